/*
 * Holds the present block of an episode: two flags that Jackson fills from is_use_purchase_present
 * and is_use_rent_present, exposed read-only.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EpisodePresentItemVO implements Serializable {
	@JsonProperty("is_use_purchase_present")
	private boolean isUsePurchasePresent;

	@JsonProperty("is_use_rent_present")
	private boolean isUseRentPresent;

	public boolean isUsePurchasePresent() {
		return isUsePurchasePresent;
	}

	public boolean isUseRentPresent() {
		return isUseRentPresent;
	}
}
