/*
 * Holds a middle banner with two slots: fields ending in _1 feed the left slot and _2 the right
 * one, and unknown JSON keys are ignored. Each side offers the same derived values: the link
 * target converted to int through AppUtil.toInt, a comic key and a theme index taken from the last
 * path segment of its link, and a tab type with null turned into the empty string. linkCount is
 * passed through as the server sent it; nothing here checks it against which sides are filled.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MiddleBannerItemVO implements Serializable {
	@JsonProperty("link_count")
	private int linkCount;					//카운트

	@JsonProperty("adult_status_1")
	private String adultStatusLeft;		//성인 업데이트 표시

	@JsonProperty("adult_status_2")
	private String adultStatusRight;		//성인 업데이트 표시

	@JsonProperty("thumbnail_1")
	private String leftImageUrl;			//썸네일 이미지 링크

	@JsonProperty("link_url_1")
	private String linkUrlLeft;				//링크

	@JsonProperty("app_target_1")
	private String appTargetLeft;						//링크 타켓

	@JsonProperty("webtoon_index_1")
	private String webtoonIndexLeft;					//앱이동시 인덱스값

	@JsonProperty("tab_type_1")
	private String tabTypeLeft;					//탭타입

	@JsonProperty("thumbnail_2")
	private String rightImageUrl;			//썸네일 이미지 링크

	@JsonProperty("link_url_2")
	private String linkUrlRight;				//링크

	@JsonProperty("app_target_2")
	private String appTargetRight;							//링크 타켓

	@JsonProperty("webtoon_index_2")
	private String webtoonIndexRight;					//앱이동시 인덱스값

	@JsonProperty("tab_type_2")
	private String tabTypeRight;					//탭타입

	public String getAdultStatusLeft() {
		return adultStatusLeft;
	}

	public String getAdultStatusRight() {
		return adultStatusRight;
	}

	/**
	 * Converted on every call; unlike MainTopBannerVO there is no getter for the raw target text.
	 */
	public int getAppTargetLeft() {
		return AppUtil.toInt(appTargetLeft);
	}

	public int getAppTargetRight() {
		return AppUtil.toInt(appTargetRight);
	}

	/**
	 * Text after the last slash of linkUrlLeft; throws NullPointerException when that link is
	 * null, so a missing left link must be ruled out first.
	 */
	public String getLeftBannerComicKey() {
		String[] item = linkUrlLeft.split("/");
		return item[item.length - 1];

	}

	public String getLeftImageUrl() {
		return leftImageUrl;
	}

	public int getLinkCount() {
		return linkCount;
	}

	public String getLinkUrlLeft() {
		return linkUrlLeft;
	}

	public String getLinkUrlRight() {
		return linkUrlRight;
	}

	/**
	 * Right-side twin of getLeftBannerComicKey, with the same non-null precondition on
	 * linkUrlRight.
	 */
	public String getRightBannerComicKey() {
		String[] item = linkUrlRight.split("/");
		return item[item.length - 1];

	}

	public String getRightImageUrl() {
		return rightImageUrl;
	}

	/**
	 * Null and empty both become the empty string; the right side follows the same rule.
	 */
	public String getTabTypeLeft() {
		return (tabTypeLeft != null && !tabTypeLeft.isEmpty()) ? tabTypeLeft : "";
	}

	public String getTabTypeRight() {
		return (tabTypeRight != null && !tabTypeRight.isEmpty()) ? tabTypeRight : "";
	}

	public String getWebtoonIndexLeft() {
		return webtoonIndexLeft;
	}

	public String getWebtoonIndexRight() {
		return webtoonIndexRight;
	}

	/**
	 * Last path segment of linkUrlLeft as an int, so "/theme/5" gives 5; a null, empty or
	 * non-numeric link gives 0 because any exception is swallowed.
	 */
	public int themeLeftIndex() {
		int tab_theme = 0;

		try {
			if (linkUrlLeft != null && !linkUrlLeft.isEmpty()) {
				if (linkUrlLeft.contains("/")) {
					String[] item = linkUrlLeft.split("/");
					tab_theme = Integer.valueOf(item[item.length - 1]);
				} else {
					tab_theme = Integer.valueOf(linkUrlLeft);
				}
			}
		} catch (Exception ex) {}

		return tab_theme;
	}

	/**
	 * Same parsing as themeLeftIndex, applied to linkUrlRight.
	 */
	public int themeRightIndex() {
		int tab_theme = 0;

		try {
			if (linkUrlRight != null && !linkUrlRight.isEmpty()) {
				if (linkUrlRight.contains("/")) {
					String[] item = linkUrlRight.split("/");
					tab_theme = Integer.valueOf(item[item.length - 1]);
				} else {
					tab_theme = Integer.valueOf(linkUrlRight);
				}
			}
		} catch (Exception ex) {}

		return tab_theme;
	}
}
