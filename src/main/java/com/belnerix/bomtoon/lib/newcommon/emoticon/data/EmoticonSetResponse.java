package com.belnerix.bomtoon.lib.newcommon.emoticon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The emoticon list: the primary sets come first in the keyboard's tabs, then the secondary ones.
 */
public class EmoticonSetResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("primary_sets")
    private List<EmoticonSet> primarySets;
    @JsonProperty("secondary_sets")
    private List<EmoticonSet> secondarySets;

    public List<EmoticonSet> getPrimarySets() {
        return primarySets;
    }

    public List<EmoticonSet> getSecondarySets() {
        return secondarySets;
    }

    /** One set: its tab icon (on and off) and its emoticons. */
    public static class EmoticonSet implements Serializable {

        private static final long serialVersionUID = 1L;

        @JsonProperty("tab_icon")
        private EmoticonInfoVO tabIcon;
        @JsonProperty("emoticons")
        private List<EmoticonImageVO> emoticons;

        public EmoticonInfoVO getTabIcon() {
            return tabIcon;
        }

        public List<EmoticonImageVO> getEmoticons() {
            return emoticons;
        }
    }
}
