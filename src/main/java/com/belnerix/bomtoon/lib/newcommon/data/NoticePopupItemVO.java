/*
 * Holds a notice popup's url and the server's view flag, filled by Jackson and only read back.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class NoticePopupItemVO implements Serializable {
	@JsonProperty("url")
	private String url;							//팝업주소

	@JsonProperty("view")
	private boolean isView;       //당일하루 오픈여부.

	public String getUrl() {
		return url;
	}

	public boolean isView() {
		return isView;
	}
}
