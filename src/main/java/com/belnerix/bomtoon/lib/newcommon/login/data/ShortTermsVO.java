/*
 * Wraps a short terms response. Its data object carries a title, the contents text and a detail
 * link, each bound by Jackson from its own JSON key.
 */
package com.belnerix.bomtoon.lib.newcommon.login.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShortTermsVO {

    @JsonProperty("data")
    private TermsVO data;

    public TermsVO getData() {
        return data;
    }

    /**
     * Unknown keys inside data are skipped instead of failing the mapping. The outer wrapper
     * carries no such annotation.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TermsVO {
        @JsonProperty("detail_link")
        private String detailLink;
        @JsonProperty("contents")
        private String contents;
        @JsonProperty("title")
        private String title;
        public String getContents() {
            return contents;
        }

        public String getDetailLink() {
            return detailLink;
        }

        public String getTitle() {
            return title;
        }
    }
}
