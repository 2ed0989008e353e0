package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A recommended taste tag of the older main page's answer (MainResponseVO, "recommend_tag"). It holds the
 * members that the built older classes call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TasteTagItemVO {
}
