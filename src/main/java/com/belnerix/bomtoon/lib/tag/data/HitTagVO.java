package com.belnerix.bomtoon.lib.tag.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A popular tag of the older novel home page's answer (NovelHomeResponseVO). It holds the members that the
 * built older classes call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HitTagVO {
}
