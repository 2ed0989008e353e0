/*
 * Jackson maps one viewer image entry onto this object: an encrypted path plus width and height
 * kept as strings. getWidth and getHeightOri parse the raw numbers. getHeight rescales the height
 * to the width given by BITMAP_STANDARD and uses getWidth to get the scale.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ViewerImageInfoVO {
    /**
     * The width that getHeight scales every image to.
     */
    private static final float BITMAP_STANDARD =  720;

    @JsonProperty("height")
    private String height;

    @JsonProperty("width")
    private String width;

    @JsonProperty("enc_path")
    private String encImg;

    public String getEncImg() {
        return encImg;
    }

    // Height scaled to the standard bitmap width, or the raw height when no width is known
    public int getHeight() {
        // The width is parsed on every call. Width 1440 and height 2000 give 0.5 and 1000, while
        // width 1080 and height 1000 give 666 after the cast truncates. A width of 0 makes the
        // float division infinite, so the raw height is used.
        float percent = BITMAP_STANDARD / getWidth();
        if (!Float.isInfinite(percent)) {
            if (height == null || height.isEmpty()) {
                return 0;
            } else {
                return (int) (Integer.valueOf(height) * percent);
            }
        } else {
            if (height == null || height.isEmpty()) {
                return 0;
            } else {
                return Integer.valueOf(height);
            }

        }
    }

    public int getHeightOri() {
        if (height == null || height.isEmpty()) {
            return 0;
        } else {
            return Integer.valueOf(height);
        }
    }

    /**
     * A null or empty width gives 0, and getHeight relies on that 0 to detect an unknown width.
     * Non-numeric text throws NumberFormatException.
     */
    public int getWidth() {
        if (width == null || width.isEmpty()) {
            return 0;
        } else {
            return Integer.valueOf(width);
        }
    }
}
