/*
 * Describes one top banner of the main screen; JSON keys it does not declare are ignored. The
 * image address is assembled from three stored parts. The link target is exposed both raw and as a
 * number, and a comic key and a theme index are cut from the link's last path segment, by the same
 * rule EpisodeItemVO uses.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainTopBannerVO implements Serializable {
	@JsonProperty("S3")
	private String domain;					//이미지 도메인

	@JsonProperty("file_name")
	private String fileName;				//이미지명

	@JsonProperty("link_url")
	private String linkUrl;					//링크

	@JsonProperty("url_path")
	private String urlPath;				//이미지 경로

	@JsonProperty("app_target")
	private String target;					//링크 타켓

	public int _target_type = 0;

	@JsonProperty("webtoon_index")
	private String webtoonIndex;					//앱이동시 인덱스값

	@JsonProperty("tab_type")
	private String tabType;					//탭타입

	public String getAppTarget() {
		return target;
	}

	/**
	 * Same last-segment rule as themeIndex but unguarded: a null linkUrl throws
	 * NullPointerException.
	 */
	public String getComicKey() {
		String[] item = linkUrl.split("/");
		return item[item.length - 1];
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Concatenates domain, urlPath and fileName with no separator added, so any slashes must
	 * already be in the values; a null part becomes the text null.
	 */
	public String getImageUrl() {
		return domain +  urlPath + fileName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTabType() {
		return (tabType != null && !tabType.isEmpty()) ? tabType : "";
	}

	public int getTargetType() {
		return AppUtil.toInt(target);
	}

	public String getUrlPath() {
		return urlPath;
	}

	public String getWebtoonIndex() {
		return webtoonIndex;
	}

	/**
	 * Returns 0 when linkUrl is null or empty, or when its last segment is not an int, since every
	 * exception is swallowed.
	 */
	public int themeIndex() {
		int tab_theme = 0;

		try {
			if (linkUrl != null && !linkUrl.isEmpty()) {
				if (linkUrl.contains("/")) {
					String[] item = linkUrl.split("/");
					tab_theme = Integer.valueOf(item[item.length - 1]);
				} else {
					tab_theme = Integer.valueOf(linkUrl);
				}
			}
		} catch (Exception ex) {}

		return tab_theme;
	}
}
