/*
 * Models the JSON reply for the interview section as a tree of Jackson-bound value objects: the
 * root holds one "data" object, which carries three independent lists, each mapped to its own
 * nested type. Jackson fills the private fields directly through their @JsonProperty names, since
 * there are no setters, and every nested class skips JSON keys it does not declare. After parsing,
 * the objects are read-only through their getters, and any list or string whose key was missing
 * stays null. Every class implements Serializable, so a parsed tree can go through Java
 * serialization as a whole.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Root wrapper whose whole payload sits under the "data" key; getData returns null when that key
 * is absent.
 */
public class BomterviewResponseVO implements Serializable {

    @JsonProperty("data")
    private MainDataVO data;

    public MainDataVO getData() {
        return data;
    }

    /**
     * Holds the three lists found inside "data"; they are parsed independently, so one may be null
     * or empty while the others are filled.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MainDataVO implements Serializable {

        @JsonProperty("interview")
        private ArrayList<InterviewVO> interview;

        @JsonProperty("main_interview")
        private ArrayList<MainInterviewVO> mainInterview;

        @JsonProperty("comic_interview")
        private ArrayList<ComicInterviewVO> comicInterview;

        public ArrayList<ComicInterviewVO> getComicInterview() {
            return comicInterview;
        }

        public ArrayList<InterviewVO> getInterview() {
            return interview;
        }

        public ArrayList<MainInterviewVO> getMainInterview() {
            return mainInterview;
        }

        /**
         * Flat interview entry whose Java field names keep the JSON snake_case spelling, which is
         * why its getters read getComic_name and the like; start_date stays an unparsed string.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class InterviewVO implements Serializable {

            @JsonProperty("idx")
            private String idx;

            @JsonProperty("app_target")
            private String app_target;

            @JsonProperty("link_url")
            private String link_url;

            @JsonProperty("target")
            private String target;

            @JsonProperty("thumbnail")
            private String thumbnail;

            @JsonProperty("comic_name")
            private String comic_name;

            @JsonProperty("comic_author")
            private String comic_author;

            @JsonProperty("start_date")
            private String start_date;

            public String getApp_target() {
                return app_target;
            }

            public String getComic_author() {
                return comic_author;
            }

            public String getComic_name() {
                return comic_name;
            }

            public String getIdx() {
                return idx;
            }

            public String getLink_url() {
                return link_url;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getTarget() {
                return target;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class MainInterviewVO implements Serializable {

            @JsonProperty("idx")
            private String idx;

            @JsonProperty("app_target")
            private String appTarget;

            @JsonProperty("link_url")
            private String linkUrl;

            @JsonProperty("thumbnail")
            private String thumbnail;

            @JsonProperty("title")
            private String title;

            @JsonProperty("description")
            private String description;

            /**
             * Null when the entry has no "tags" key; an empty JSON array gives an empty list.
             */
            @JsonProperty("tags")
            private ArrayList<Tags> tags;

            public String getAppTarget() {
                return appTarget;
            }

            public String getDescription() {
                return description;
            }

            public String getIdx() {
                return idx;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public ArrayList<Tags> getTags() {
                return tags;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Tags implements Serializable {

                @JsonProperty("idx")
                private String idx;

                @JsonProperty("text")
                private String text;

                public String getIdx() {
                    return idx;
                }

                /**
                 * The hash sign is added at read time and the stored text stays raw: "romance"
                 * returns "#romance", and a missing text returns "#null" through string
                 * concatenation.
                 */
                public String getText() {
                    return "#" + text;
                }
            }
        }

        /**
         * Interview tied to one comic; order_no and comic_idx arrive as strings and are never
         * converted to numbers here.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ComicInterviewVO implements Serializable {

            @JsonProperty("idx")
            private String idx;

            @JsonProperty("order_no")
            private String order_no;

            @JsonProperty("comic_idx")
            private String comic_idx;

            @JsonProperty("name")
            private String name;

            @JsonProperty("author")
            private String author;

            /**
             * The JSON key "comics" is bound to the shared ComicItemVO type; Java serialization of
             * this object needs that type to be Serializable as well.
             */
            @JsonProperty("comics")
            private ArrayList<ComicItemVO> comicItemVO;

            public String getAuthor() {
                return author;
            }

            public ArrayList<ComicItemVO> getComicItemVO() {
                return comicItemVO;
            }

            public String getComic_idx() {
                return comic_idx;
            }

            public String getIdx() {
                return idx;
            }

            public String getName() {
                return name;
            }

            public String getOrder_no() {
                return order_no;
            }
        }
    }
}
