/*
 * Maps the rental listing reply: the "data" object carries a comic list, a total count and a sort
 * string, each handed back unchanged by its getter.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonRentResponseVO {

    @JsonProperty("data")
    private RentDataVO rentData;

    public RentDataVO getRentData() {
        return rentData;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RentDataVO {

        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> rentComicItem;

        /**
         * Sort arrives as a plain string, so any value the server sends is stored; a missing key
         * leaves it null.
         */
        @JsonProperty("sort")
        private String sort;

        public ArrayList<ComicItemVO> getRentComicItem() {
            return rentComicItem;
        }

        public String getSort() {
            return sort;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }
}
