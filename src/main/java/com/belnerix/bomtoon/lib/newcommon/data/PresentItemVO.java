/*
 * Describes one held present with its serial, type, count, title and comic id, and builds a
 * display label from the type and count.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 보유중인 선물리스트를 표현한 객체
 */

public class PresentItemVO implements Serializable {
	//시리얼넘버
	@JsonProperty("idx")
	private String idx;

	// 선물 type
	@JsonProperty("type")
	private String type;

	//보유개수
	@JsonProperty("count")
	private int count;

	//타이틀명
	@JsonProperty("title")
	private String title;

	//타이틀 idx
	@JsonProperty("comic_idx")
	private String comicIdx;

	public String getComicIdx() {
		return comicIdx;
	}

	/**
	 * Count as text; getIntCount returns the same value as an int.
	 */
	public String getCount() {
		return String.valueOf(count);
	}

	/**
	 * Builds the label from type and count, so type "R" with count 3 gives "대여권 3개"; any other
	 * type, null included, uses "소장권 ".
	 */
	public String getGiftCount(){
		return (isRentGift() ? "대여권 " : "소장권 ") + getCount() + "개";
	}

	public String getIdx() {
		return idx;
	}

	public int getIntCount(){
		return count;
	}

	public String getTitle() {
		return title;
	}

	public boolean isRentGift(){
		return "R".equals(type);
	}

	public String getType() {
		return type;
	}
}
