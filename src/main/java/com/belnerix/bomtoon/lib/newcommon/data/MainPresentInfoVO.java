/*
 * Describes the present button on the main screen (background image, button name, target url and
 * present counts), read from JSON whose extra keys are ignored.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainPresentInfoVO implements Serializable{
	@JsonProperty("bg_img")
	private String bgImg;							//배경이미지
	@JsonProperty("my_present_cnt")
	private int myPresentCnt;					//전체카운트
	@JsonProperty("my_new_present_cnt")
	private int myNewPresentCnt;			//신규선물이 있는지 개수
	@JsonProperty("name")
	private String name;							//버튼명
	@JsonProperty("url")
	private String url;								//이동주소

	/**
	 * Prefixes Globals.webBaseUrl() on each call; a null bgImg yields the base followed by the
	 * text null.
	 */
	public String getBgImg() {
		return Globals.webBaseUrl() + bgImg;
	}

	public int getMyPresentCnt() {
		return myPresentCnt;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * True for any positive new-present count; zero means nothing new.
	 */
	public boolean isNewPresentCnt() {
		return myNewPresentCnt > 0;
	}
}
