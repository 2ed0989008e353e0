package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A theme of the older publish (comics) page's answer (WebtoonPublishResponseVO). It holds the members that the
 * built older classes call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishThemeItemVO {
}
