/*
 * Holds the Jackson-bound response for works matching a tag: the "data" object maps to
 * TagComicsDataVO, whose "comics" array becomes a list of ComicItemVO.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/*태그에 해당하는 작품정보 response 정보*/
public class NovelTagComicsResponseVO {
    @JsonProperty("data")
    private TagComicsDataVO tagData;

    public TagComicsDataVO getTagData() {
        return tagData;
    }

    /**
     * Unknown keys inside "data" are skipped, so they do not make deserialization fail.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TagComicsDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> hitTagComics;

        public ArrayList<ComicItemVO> getHitTagComics() {
            return hitTagComics;
        }
    }
}
