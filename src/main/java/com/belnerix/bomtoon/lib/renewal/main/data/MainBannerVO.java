/*
 * Holds one banner record read by Jackson, with unknown keys skipped. Each value, flags such as
 * adult_status, view_status and check_login included, is kept as a raw string, so callers compare
 * text rather than booleans, and each getter is named isX yet returns that string.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainBannerVO {

    @JsonProperty("idx")
    private String index;

    /**
     * url_m_path fills urlPath, file_m_path fills linkPath and link_url fills linkUrl; trace a
     * value by these JSON keys, not by the field names.
     */
    @JsonProperty("url_m_path")
    private String urlPath;

    @JsonProperty("file_m_path")
    private String linkPath;

    @JsonProperty("link_url")
    private String linkUrl;

    @JsonProperty("view_status")
    private String viewStatus;

    @JsonProperty("adult_status")
    private String adultStatus;

    @JsonProperty("target")
    private String target;

    @JsonProperty("app_target")
    private String appTarget;

    @JsonProperty("check_login")
    private String checkLogin;

    @JsonProperty("order_no")
    private String orderNumber;

    @JsonProperty("description")
    private String description;

    public String isAdultStatus() {
        return adultStatus;
    }

    public String isAppTarget() {
        return appTarget;
    }

    public String isCheckLogin() {
        return checkLogin;
    }

    public String isDescription() {
        return description;
    }

    public String isIndex() {
        return index;
    }

    public String isLinkPath() {
        return linkPath;
    }

    public String isLinkUrl() {
        return linkUrl;
    }

    public String isOrderNumber() {
        return orderNumber;
    }

    public String isTarget() {
        return target;
    }

    public String isUrlPath() {
        return urlPath;
    }

    public String isViewStatus() {
        return viewStatus;
    }
}
