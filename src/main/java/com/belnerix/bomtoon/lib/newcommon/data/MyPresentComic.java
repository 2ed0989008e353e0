package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 선물받은 작품의 상태 및 대여상태 값을 가지고 있는 객체
 */
public class MyPresentComic implements Serializable {
	// 선물 type
	@JsonProperty("type")
	private String type;

	//상태
	@JsonProperty("status")
	private String status;

	//대기 카운트
	@JsonProperty("wait_count")
	private int waitCount;

	/**
	 * Only type "R" is a rental gift; any other value, including null, is not.
	 */
	public boolean isRentGift(){
		return "R".equals(type);
	}

	public int getIntWaitCount(){
		return waitCount;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	/**
	 * True only for status "F"; null or any other status gives false.
	 */
	public boolean isAllUse(){
		return "F".equals(status);
	}

	/**
	 * String form of waitCount for display; use getIntWaitCount for arithmetic.
	 */
	public String getWaitCount() {
		return String.valueOf(waitCount);
	}
}
