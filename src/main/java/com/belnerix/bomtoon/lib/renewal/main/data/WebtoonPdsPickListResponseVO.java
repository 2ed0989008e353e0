/*
 * Wraps a response whose "data" object holds a theme list and a comic list, both read back only
 * through getters.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonPdsPickListResponseVO {
    @JsonProperty("data")
    private ComicListDataVO data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ComicListDataVO {
        private ArrayList<ComicItemVO> comicItemVOS;
        /**
         * Only this list carries an explicit JSON key, "theme"; comicItemVOS has no annotation
         * naming its key.
         */
        @JsonProperty("theme")
        private ArrayList<ThemeItemVO> themeItemVOS;

        public ArrayList<ComicItemVO> getComicItemVOS() {
            return this.comicItemVOS;
        }

        public ArrayList<ThemeItemVO> getThemeItemVOS() {
            return this.themeItemVOS;
        }
    }

    public ComicListDataVO getData() {
        return this.data;
    }
}
