/*
 * Tag entry read from JSON, skipping unknown keys, plus an isCheck flag that starts false and
 * changes through setCheck.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComicTagVO implements Serializable {

	@JsonProperty("order_no")
	private String orderNo;
	@JsonProperty("text")
	private String tagText;
	@JsonProperty("type")
	private String type;
	private boolean isCheck = false;

	public String getOrderNo(){
		return orderNo;
	}
	public String getTagText(){
		return tagText;
	}
	public String getType(){
		return type;
	}
	
	public boolean isCheck(){
		return isCheck;
	}
	
	/**
	 * Only type "C" is excluded; any other type, null included, counts as searchable.
	 */
	public boolean isSearchPossible(){
		return !"C".equals(type);
	}
	
	public void setCheck(boolean flag){
		this.isCheck = flag;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setTagText(String tagText) {
		this.tagText = tagText;
	}
	public void setType(String type) {
		this.type = type;
	}
	

}
