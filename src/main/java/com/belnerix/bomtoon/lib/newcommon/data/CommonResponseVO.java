/*
 * Read-only holder for a response's "result" flag and "status" string, filled by Jackson from
 * those JSON keys.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CommonResponseVO implements Serializable {

	@JsonProperty("result")
	private boolean result;
	@JsonProperty("status")
	private String status;

	public String getStatus() {
		return status;
	}

	public boolean isResult() {
		return result;
	}
}
