package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A notice of a comic's episode list; the list holds them, nothing reads their fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeVO implements Serializable {
}
