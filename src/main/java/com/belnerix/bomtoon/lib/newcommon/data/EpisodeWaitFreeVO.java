/*
 * Wraps the status code of an episode's wait-free block and answers whether it marks a wait-free
 * comic by comparing it with a code held in a private enum.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EpisodeWaitFreeVO implements Serializable {
	@JsonProperty("status")
	private String waitFreeStatus;

	public String getWaitFreeStatus() {
		return waitFreeStatus;
	}

	private enum WaitFreeType {

		WaitFreeComic("N"), NoWaitFreeComic("E"), NoType("B"), Pucharse("P");

		public final String value;

		WaitFreeType(String type) {
			value = type;
		}

		public String getType() {
			return value;
		}
	}

	/**
	 * True only for a status of exactly "N"; null gives false because equals is called on the
	 * constant.
	 */
	public boolean isWaitComic() {
		return WaitFreeType.WaitFreeComic.getType().equals(waitFreeStatus);
	}
}
