/*
 * Jackson maps one novel content entry onto this object, which is either text or an image. Numbers
 * and the content type stay as strings, and the getters convert them where needed. getImageUrl
 * joins a fixed host with the path and file name fields.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class NovelInfoVO {

    @JsonProperty("order_no")
    private String orderNm;

    @JsonProperty("content_img_url_path")
    private String contentImgUrlPath;

    @JsonProperty("content_img_file_name")
    private String contentImgFileName;

    @JsonProperty("content_img_height")
    private String imageHeight;

    @JsonProperty("content_img_width")
    private String imageWidth;

    @JsonProperty("content_type")
    private String contentType;

    @JsonProperty("content_txt")
    private String contentText;

    /**
     * Only the exact string "2" counts as text; null or any other value is treated as not text.
     */
    public boolean isTextType() {
        if ("2".equals(contentType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the order number on every call. A null or non-numeric order_no throws
     * NumberFormatException.
     */
    public int getOrderNm() {
        return Integer.valueOf(orderNm);
    }

    public String getContentImgUrlPath() {
        return contentImgUrlPath;
    }

    public String getContentImgFileName() {
        return contentImgFileName;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getContentText() {
        return contentText;
    }

    public String getImageUrl() {
        // Throws NullPointerException when the Globals instance is absent; otherwise its result is
        // not used.
        Objects.requireNonNull(Globals.getInstance());
        // Joins the parts with no separator added, so a path "/a/" and a name "b.jpg" give the
        // host followed by "/a/b.jpg". A null part is concatenated as the text "null".
        return "https://image.comicservice.example" + getContentImgUrlPath() + getContentImgFileName();
    }
}
