/*
 * One quick menu entry of the main screen with image, name and url; unknown JSON keys are ignored.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainQuickMenuVO implements Serializable {
	@JsonProperty("bg_img")
	private String bgImg;
	@JsonProperty("name")
	private String name;
	@JsonProperty("url")
	private String url;

	/**
	 * Returns the stored path prefixed with Globals.webBaseUrl(), recomputed on each call.
	 */
	public String getBgImg() {
		return Globals.webBaseUrl() + bgImg;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
