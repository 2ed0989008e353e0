/*
 * A mutable holder for one novel-viewer item, which is either text or an image, as marked by
 * isTextType. Text is kept as a CharSequence, so it can carry spans. Image width and height are
 * stored as strings and parsed each time they are read; isSetSpan is only stored and returned.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

public class NoveViewerVO {
    private CharSequence text;
    private String imageUrl;
    private String imageWidth;
    private String imageHeight;
    private boolean isSetSpan = false;

    private boolean isTextType;

    public CharSequence getText() {
        return text;
    }

    public boolean isTextType() {
        return isTextType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A null or empty string gives 0 and "640" gives 640. A non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getImageWidth() {
        if (imageWidth == null || imageWidth.isEmpty()) {
            return 0;
        } else {
            return Integer.valueOf(imageWidth);
        }
    }

    /**
     * Same parsing as getImageWidth: null or empty gives 0, and non-numeric text throws
     * NumberFormatException.
     */
    public int getImageHeight() {
        if (imageHeight == null || imageHeight.isEmpty()) {
            return 0;
        } else {
            return Integer.valueOf(imageHeight);
        }
    }

    public boolean isSetSpan() {
        return isSetSpan;
    }

    public void setSetSpan(boolean setSpan) {
        isSetSpan = setSpan;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setTextType(boolean textType) {
        isTextType = textType;
    }
}
