/*
 * Holds the publish listing reply, which Jackson reads from the "data" object into PublishDataVO.
 * Most getters hand back the parsed lists and counts unchanged, so a key absent from the reply
 * leaves its list null and its count 0. Three getters reshape the main-theme and sinbak lists into
 * capped or paged copies for display. Each of them checks for a null or empty source first and
 * returns an empty list in that case rather than null.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.PublishThemeItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonPublishResponseVO {

    /**
     * The whole payload sits under the "data" key; if that key is missing, getPublishData returns
     * null, so callers must check it before reading.
     */
    @JsonProperty("data")
    private PublishDataVO publishData;

    public PublishDataVO getPublishData() {
        return publishData;
    }

    /**
     * ignoreUnknown lets the reply carry keys this class does not map without breaking parsing of
     * this nested object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublishDataVO {

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> publishTopBannerItem;

        /**
         * The key string must match the server's spelling exactly, or the field silently stays 0.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> publishComicItem;

        @JsonProperty("themes")
        private ArrayList<PublishThemeItemVO> publishThemeItem;

        /**
         * This count is stored as sent; nothing here ties it to the size of onevolumeSinbakComics.
         */
        @JsonProperty("onevolume_sinbak_comics_count")
        private int onevolumeSinbakComicsCount;

        @JsonProperty("onevolume_event")
        private ArrayList<BannerItemVO> onevolumeEventBanner;

        @JsonProperty("onevolume_rent_comics")
        private ArrayList<ComicItemVO> onevolumeRentComics;

        @JsonProperty("onevolume_sinbak_comics")
        private ArrayList<ComicItemVO> onevolumeSinbakComics;

        @JsonProperty("onevolume_onecoin_comics")
        private ArrayList<ComicItemVO> onevolumeOnecoinComics;

        /**
         * The raw theme list, which getMainThemesCount, getOnevolumeMainThemes and
         * getPdsPickComics each read in a different way.
         */
        @JsonProperty("onevolume_main_themes")
        private ArrayList<ThemeItemVO> onevolumeMainThemes;

        @JsonProperty("onevolume_rank_comics")
        private ArrayList<ComicItemVO> onevolumeRankComics;

        /**
         * Gives the full size of the theme list and is not capped at 4 as getOnevolumeMainThemes
         * is, so 6 themes give 6 here while that getter yields 4 items; a null list gives 0.
         */
        public int getMainThemesCount() {
            if (onevolumeMainThemes != null && onevolumeMainThemes.size() != 0) {
                return onevolumeMainThemes.size();
            } else {
                return 0;
            }
        }

        public ArrayList<BannerItemVO> getOnevolumeEventBanner() {
            return onevolumeEventBanner;
        }

        /**
         * Caps the themes at the first 4; a null or empty list yields a new empty list.
         */
        public ArrayList<ThemeItemVO> getOnevolumeMainThemes() {
            ArrayList<ThemeItemVO> cloneOnevolumeMainThemes = new ArrayList<>();

            if (onevolumeMainThemes == null || onevolumeMainThemes.size() == 0) {
                return cloneOnevolumeMainThemes;
            }

            // With 4 or fewer themes the parsed list itself is returned, not a copy, so changes
            // the caller makes reach this field. Above 4, a new list holding items 0 to 3 is
            // returned, e.g. 7 themes give items 0..3.
            if (onevolumeMainThemes.size() <= 4) {
                return onevolumeMainThemes;
            }

            cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(0, 4));

            return cloneOnevolumeMainThemes;
        }

        public ArrayList<ComicItemVO> getOnevolumeOnecoinComics() {
            return onevolumeOnecoinComics;
        }

        public ArrayList<ComicItemVO> getOnevolumeRankComics() {
            return onevolumeRankComics;
        }

        public ArrayList<ComicItemVO> getOnevolumeRentComics() {
            return onevolumeRentComics;
        }

        // Splits the comics into pages: 4, then 4, then the rest.
        public ArrayList<ArrayList<ComicItemVO>> getOnevolumeSinbakComics() {
            ArrayList<ArrayList<ComicItemVO>> POJOonevolumeSinbakComics = new ArrayList<>();

            // A null or empty source gives an empty outer list, never null.
            if (onevolumeSinbakComics == null || onevolumeSinbakComics.size() == 0) {
                return POJOonevolumeSinbakComics;
            }

            ArrayList<ComicItemVO> oneVolumeSinbakComicList = new ArrayList<>();

            // Each page is a new list that copies items out of a subList view, so pages share no
            // storage with the source. For example, 6 comics give pages of 4 and 2, and 11 give 4,
            // 4 and 3. 20 give 4, 4 and 12, since the third page takes everything from index 8 on.
            if (onevolumeSinbakComics.size() <= 4) {
                oneVolumeSinbakComicList.addAll(0, onevolumeSinbakComics);
                POJOonevolumeSinbakComics.add(oneVolumeSinbakComicList);
            } else if (onevolumeSinbakComics.size() <= 8) {
                oneVolumeSinbakComicList.addAll(0, onevolumeSinbakComics.subList(0, 4));
                POJOonevolumeSinbakComics.add(oneVolumeSinbakComicList);

                oneVolumeSinbakComicList = new ArrayList<>();
                oneVolumeSinbakComicList.addAll(0, onevolumeSinbakComics.subList(4, onevolumeSinbakComics.size()));
                POJOonevolumeSinbakComics.add(oneVolumeSinbakComicList);
            } else {
                oneVolumeSinbakComicList.addAll(0, onevolumeSinbakComics.subList(0, 4));
                POJOonevolumeSinbakComics.add(oneVolumeSinbakComicList);

                oneVolumeSinbakComicList = new ArrayList<>();
                oneVolumeSinbakComicList.addAll(0, onevolumeSinbakComics.subList(4, 8));
                POJOonevolumeSinbakComics.add(oneVolumeSinbakComicList);

                oneVolumeSinbakComicList = new ArrayList<>();
                oneVolumeSinbakComicList.addAll(0, onevolumeSinbakComics.subList(8, onevolumeSinbakComics.size()));
                POJOonevolumeSinbakComics.add(oneVolumeSinbakComicList);
            }

            return POJOonevolumeSinbakComics;
        }

        public int getOnevolumeSinbakComicsCount() {
            return onevolumeSinbakComicsCount;
        }

        // Groups the main themes into full pages of 4, at most 4 pages.
        public ArrayList<ArrayList<ThemeItemVO>> getPdsPickComics() {
            // The outer list stays empty when the theme list is null or empty.
            ArrayList<ArrayList<ThemeItemVO>> pdsPickComics = new ArrayList<>();

            ArrayList<ThemeItemVO> cloneOnevolumeMainThemes = new ArrayList<>();

            if (onevolumeMainThemes == null || onevolumeMainThemes.size() == 0) {
                return pdsPickComics;
            }

            // The page count is count divided by 4, rounded down, with at least one page and at
            // most four. Themes beyond the last full page are left out. For example, 10 themes
            // give pages 0..3 and 4..7, dropping themes 8 and 9, and 20 themes give four pages,
            // dropping 16..19.
            int comicCount = onevolumeMainThemes.size();

            if (comicCount < 8) {
                // Below 4, the single page holds all of the themes; this is the only case where a
                // page has fewer than 4 items, e.g. 3 themes give one page of 3.
                if (comicCount < 4) {
                    cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(0, comicCount));
                    pdsPickComics.add(cloneOnevolumeMainThemes);
                } else {
                    cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(0, 4));
                    pdsPickComics.add(cloneOnevolumeMainThemes);
                }
            } else {
                if (comicCount < 12) {
                    cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(0, 4));
                    pdsPickComics.add(cloneOnevolumeMainThemes);

                    // A fresh list for each page keeps the pages from sharing storage with one
                    // another.
                    cloneOnevolumeMainThemes = new ArrayList<>();
                    cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(4, 8));
                    pdsPickComics.add(cloneOnevolumeMainThemes);
                } else {
                    if (comicCount < 16) {
                        cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(0, 4));
                        pdsPickComics.add(cloneOnevolumeMainThemes);

                        cloneOnevolumeMainThemes = new ArrayList<>();
                        cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(4, 8));
                        pdsPickComics.add(cloneOnevolumeMainThemes);

                        cloneOnevolumeMainThemes = new ArrayList<>();
                        cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(8, 12));
                        pdsPickComics.add(cloneOnevolumeMainThemes);
                    } else {
                        cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(0, 4));
                        pdsPickComics.add(cloneOnevolumeMainThemes);

                        cloneOnevolumeMainThemes = new ArrayList<>();
                        cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(4, 8));
                        pdsPickComics.add(cloneOnevolumeMainThemes);

                        cloneOnevolumeMainThemes = new ArrayList<>();
                        cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(8, 12));
                        pdsPickComics.add(cloneOnevolumeMainThemes);

                        cloneOnevolumeMainThemes = new ArrayList<>();
                        cloneOnevolumeMainThemes.addAll(0, onevolumeMainThemes.subList(12, 16));
                        pdsPickComics.add(cloneOnevolumeMainThemes);
                    }
                }
            }

            return pdsPickComics;
        }

        public ArrayList<ComicItemVO> getPublishComicItem() {
            return publishComicItem;
        }

        public ArrayList<PublishThemeItemVO> getPublishThemeItem() {
            return publishThemeItem;
        }

        public ArrayList<BannerItemVO> getPublishTopBannerItem() {
            return publishTopBannerItem;
        }

        /**
         * Returned as sent; no check ties it to the size of getPublishComicItem.
         */
        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }
}
