/*
 * Maps a banners object into BannerData, which holds two parallel banner slots. Keys ending in _1
 * fill the top fields and keys ending in _2 fill the bottom ones. Besides plain getters,
 * BannerData derives values from each slot's link URL (its last path segment as a string key or an
 * integer index). It also converts app target strings with AppUtil.toInt and turns a null or empty
 * tab type into the empty string. Top and bottom methods come in matching pairs that differ only
 * in the slot they read.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LogoutBannerVO {
    @JsonProperty("banners")
    private BannerData bannerData;

    public BannerData getBannerData() {
        return bannerData;
    }

    public class BannerData {

        @JsonProperty("exposure_2")
        private String exposureBottom;

        @JsonProperty("exposure_1")
        private String exposureTop;

        @JsonProperty("webtoon_index_2")
        private String webtoonIndexBottom;

        @JsonProperty("webtoon_index_1")
        private String webtoonIndexTop;

        @JsonProperty("link_url_2")
        private String linkUrlBottom;

        @JsonProperty("link_url_1")
        private String linkUrlTop;

        @JsonProperty("thumbnail_2")
        private String bottomImageUrl;

        @JsonProperty("thumbnail_1")
        private String topImageUrl;

        @JsonProperty("view_status_2")
        private String bottomViewStatus;

        @JsonProperty("view_status_1")
        private String topViewStatus;

        @JsonProperty("app_target_2")
        private String bottomTarget;

        @JsonProperty("app_target_1")
        private String topTarget;

        @JsonProperty("tab_type_1")
        private String tabTypeTop;

        @JsonProperty("tab_type_2")
        private String tabTypeBottom;

        /**
         * Returns the text after the last slash; for example a/b/123 gives 123, and a link with no
         * slash comes back whole. split drops trailing empty strings, so a/b/ gives b.
         * linkUrlBottom must be non-null and not made only of slashes, since "/" splits to an
         * empty array and indexing it throws.
         */
        public String getBottomBannerComicKey() {
            String[] tokens = linkUrlBottom.split("/");

            return tokens[tokens.length - 1];
        }

        public String getBottomImageUrl() {
            return bottomImageUrl;
        }

        /**
         * Conversion of the raw app_target_2 string is left entirely to AppUtil.toInt.
         */
        public int getBottomTarget() {
            return AppUtil.toInt(bottomTarget);
        }

        public String getBottomViewStatus() {
            return bottomViewStatus;
        }

        public String getExposureBottom() {
            return exposureBottom;
        }

        public String getExposureTop() {
            return exposureTop;
        }

        public String getLinkUrlBottom() {
            return linkUrlBottom;
        }

        public String getLinkUrlTop() {
            return linkUrlTop;
        }

        public String getTabTypeBottom() {
            // A null or empty tab_type_2 both come back as the empty string, so callers can
            // compare the result without a null check.
            if (tabTypeBottom == null || tabTypeBottom.isEmpty()) {
                return "";
            }

            return tabTypeBottom;
        }

        public String getTabTypeTop() {
            if (tabTypeTop == null || tabTypeTop.isEmpty()) {
                return "";
            }

            return tabTypeTop;
        }

        /**
         * Same last-segment rule as the bottom key, applied to linkUrlTop, with the same need for
         * a non-null link that is not made only of slashes.
         */
        public String getTopBannerComicKey() {
            String[] tokens = linkUrlTop.split("/");

            return tokens[tokens.length - 1];
        }

        public String getTopImageUrl() {
            return topImageUrl;
        }

        public int getTopTarget() {
            return AppUtil.toInt(topTarget);
        }

        public String getTopViewStatus() {
            return topViewStatus;
        }

        public String getWebtoonIndexBottom() {
            return webtoonIndexBottom;
        }

        public String getWebtoonIndexTop() {
            return webtoonIndexTop;
        }

        /**
         * Parses the last path segment of linkUrlBottom as an int, or the whole value when it has
         * no slash; for example x/y/42 and 42 both give 42. Null, empty, non-numeric text, or x/y/
         * (last segment y) all end as 0, because every exception is swallowed and target keeps its
         * start value.
         */
        public int themeBotoomIndex() {
            int target = 0;
            try {
                if (linkUrlBottom != null && !linkUrlBottom.isEmpty()) {
                    if (linkUrlBottom.contains("/")) {
                        String[] tokens = linkUrlBottom.split("/");
                        target = Integer.valueOf(tokens[tokens.length - 1]);
                    } else {
                        target = Integer.valueOf(linkUrlBottom);
                    }
                }
            } catch (Exception ignored) {
            }

            return target;
        }

        /**
         * Same rules as the bottom index, applied to linkUrlTop; unlike getTopBannerComicKey it
         * never throws and returns 0 for anything it cannot parse.
         */
        public int themeTopIndex() {
            int target = 0;
            try {
                if (linkUrlTop != null && !linkUrlTop.isEmpty()) {
                    if (linkUrlTop.contains("/")) {
                        String[] tokens = linkUrlTop.split("/");
                        target = Integer.valueOf(tokens[tokens.length - 1]);
                    } else {
                        target = Integer.valueOf(linkUrlTop);
                    }
                }
            } catch (Exception ignored) {
            }

            return target;
        }
    }
}
