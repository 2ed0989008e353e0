/*
 * Jackson maps the home response, whose "data" object bundles banners, themes, hit tags and
 * several comic lists, each bound to its own JSON key. Most getters return the parsed list as is,
 * which may be null when the key is absent. Two getters reshape data for paged display: new comics
 * are split into pages of four, and themes into rows of four. One field holding the clicked hit
 * tag is set by the app through its setter, not read from a fixed JSON key.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.belnerix.bomtoon.lib.tag.data.HitTagVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 웹소설 > 홈
 */
public class NovelHomeResponseVO {
    @JsonProperty("data")
    private PublishDataVO homeData;

    /**
     * Skips JSON properties it does not declare, so any additional home sections in the response
     * are not mapped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublishDataVO {
        @JsonProperty("novel_event")
        private ArrayList<BannerItemVO> novelEvent;

        @JsonProperty("novel_home_themes")
        private ArrayList<ThemeItemVO> novelThemes;

        public ArrayList<BannerItemVO> getNovelEvent() {
            return novelEvent;
        }

        public ArrayList<ThemeItemVO> getNovelThemes() {
            return novelThemes;
        }

        /**
         * Returns 0 for both a null and an empty theme list, so callers need no null check.
         */
        public int getNovelThemesCount() {
            if(novelThemes == null || novelThemes.size() == 0) {
                return 0;
            }
            return novelThemes.size();
        }
        public ArrayList<ComicItemVO> getOnevolumeOnecoinComics() {
            return onevolumeOnecoinComics;
        }

        @JsonProperty("onecoin_comics")
        private ArrayList<ComicItemVO> onevolumeOnecoinComics;

        @JsonProperty("rank_comics")
        private ArrayList<ComicItemVO> onevolumeRankComics;

        public ArrayList<ComicItemVO> getOnevolumeRankComics() {
            return onevolumeRankComics;
        }

        /**
         * Kept as the raw string sent by the server.
         */
        @JsonProperty("only_bom_tag_idx")
        private String onlyBomTagIdx;
        public String getOnlyBomTagIdx() {
            return onlyBomTagIdx;
        }
        @JsonProperty("fs_comics")
        private ArrayList<ComicItemVO> freePublushComics;

        public ArrayList<ComicItemVO> getFreePublushComics() {
            return freePublushComics;
        }

        @JsonProperty("present_comics")
        private ArrayList<ComicItemVO> giftComicsItem;

        public ArrayList<ComicItemVO> getGiftComicsItem() {
            return giftComicsItem;
        }

        /**
         * hit_tag lists the tags, hit_tag_default_idx names the one selected by default, and
         * hit_tag_comics holds the comics loaded for it.
         */
        @JsonProperty("hit_tag")
        private ArrayList<HitTagVO> hitTags;

        @JsonProperty("hit_tag_default_idx")
        private String hitTagDefaultIdx;

        @JsonProperty("hit_tag_comics")
        private ArrayList<ComicItemVO> hitTagComics;
        private String hitTagClickIdex = "";

        public ArrayList<HitTagVO> getHitTags() {
            return hitTags;
        }
        public String getHitTagDefaultIdx() {
            return hitTagDefaultIdx;
        }
        public ArrayList<ComicItemVO> getHitTagComics() {
            return hitTagComics;
        }
        public String getHitTagClickIdex() {
            return hitTagClickIdex;
        }
        public void setHitTagClickIdex(String hitTagClickIdex) {
            this.hitTagClickIdex = hitTagClickIdex;
        }


        @JsonProperty("wait_free_comics")
        private ArrayList<ComicItemVO> waitFreeComicsItem;

        public ArrayList<ComicItemVO> getWaitFreeComicsItem() {
            return waitFreeComicsItem;
        }

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> publishTopBannerItem;

        public ArrayList<BannerItemVO> getPublishTopBannerItem() {
            return publishTopBannerItem;
        }

        @JsonProperty("new_comics")
        private ArrayList<ComicItemVO> onevolumeSinbakComics;

        /**
         * Splits the new comics into pages of at most four, and at most three pages. The third
         * page takes everything from index 8 on, so 10 comics give pages of 4, 4 and 2, while 20
         * comics give 4, 4 and 12. A null or empty list gives an empty outer list, not null.
         */
        public ArrayList<ArrayList<ComicItemVO>> getOnevolumeSinbakComics() {
            ArrayList<ArrayList<ComicItemVO>> viewList = new ArrayList<>();
            if (onevolumeSinbakComics == null || onevolumeSinbakComics.size() == 0) {
            } else if (onevolumeSinbakComics.size() <= 4) {
                ArrayList<ComicItemVO> list = new ArrayList<>();
                // The elements are copied into new lists, so the returned pages are independent of
                // the parsed list.
                list.addAll(0, onevolumeSinbakComics);
                viewList.add(list);
            } else if (onevolumeSinbakComics.size() <= 8) {
                ArrayList<ComicItemVO> list1 = new ArrayList<>();
                list1.addAll(0, onevolumeSinbakComics.subList(0, 4));
                viewList.add(list1);

                ArrayList<ComicItemVO> list2 = new ArrayList<>();
                list2.addAll(0, onevolumeSinbakComics.subList(4, onevolumeSinbakComics.size()));
                viewList.add(list2);
            } else {
                ArrayList<ComicItemVO> list1 = new ArrayList<>();
                list1.addAll(0, onevolumeSinbakComics.subList(0, 4));
                viewList.add(list1);

                ArrayList<ComicItemVO> list2 = new ArrayList<>();
                list2.addAll(0,  onevolumeSinbakComics.subList(4, 8));
                viewList.add(list2);

                ArrayList<ComicItemVO> list3 = new ArrayList<>();
                list3.addAll(0, onevolumeSinbakComics.subList(8, onevolumeSinbakComics.size()));
                viewList.add(list3);
            }
            return viewList;
        }

        public int getOnevolumeSinbakComicsCount() {
            return onevolumeSinbakComicsCount;
        }

        /**
         * Taken as sent by the server; it is not the size of the new_comics list.
         */
        @JsonProperty("new_comics_count")
        private int onevolumeSinbakComicsCount;

        @JsonProperty("only_bom_novel_comics")
        private ArrayList<ComicItemVO> onlyBomNovelComics;

        public ArrayList<ComicItemVO> getOnlyBomNovelComics() {
            return onlyBomNovelComics;
        }

        /**
         * Builds rows of four themes, returning as many full rows as fit, up to four. With fewer
         * than four themes, one row holds all of them. Themes after the last full row are not
         * returned: 10 themes give two rows of 4 and drop the last 2, and 20 themes give four rows
         * and drop 4.
         */
        public ArrayList<ArrayList<ThemeItemVO>> getPdsPickComics() {
            ArrayList<ArrayList<ThemeItemVO>> viewList = new ArrayList<>();
            //전체 아이템이 없거나 0개이면 리턴함.
            if (novelThemes == null || novelThemes.size() == 0) {
                return viewList;
            }

            //전체 아이템 사이즈를 구한다.
            int itemSize = novelThemes.size();
            // rows of four themes, at most four rows
            ArrayList<ThemeItemVO> list = new ArrayList<ThemeItemVO>();
            // The nesting checks thresholds of 8, 12 and 16 themes, and each level adds one more
            // row of four.
            if (itemSize >= 8)  {
                if(itemSize >= 12) {
                    if(itemSize >= 16) {
                        list = new ArrayList<ThemeItemVO>();
                        list.addAll(0,novelThemes.subList(0,4));
                        viewList.add(list);
                        list = new ArrayList<ThemeItemVO>();
                        list.addAll(0, novelThemes.subList(4, 8));
                        viewList.add(list);
                        list = new ArrayList<ThemeItemVO>();
                        list.addAll(0, novelThemes.subList(8, 12));
                        viewList.add(list);
                        list = new ArrayList<ThemeItemVO>();
                        list.addAll(0, novelThemes.subList(12, 16));
                        viewList.add(list);
                    }else {
                        list = new ArrayList<ThemeItemVO>();
                        list.addAll(0,novelThemes.subList(0,4));
                        viewList.add(list);
                        list = new ArrayList<ThemeItemVO>();
                        list.addAll(0, novelThemes.subList(4, 8));
                        viewList.add(list);
                        list = new ArrayList<ThemeItemVO>();
                        list.addAll(0, novelThemes.subList(8, 12));
                        viewList.add(list);
                    }
                }else {
                    list = new ArrayList<ThemeItemVO>();
                    list.addAll(0,novelThemes.subList(0,4));
                    viewList.add(list);
                    list = new ArrayList<ThemeItemVO>();
                    list.addAll(0, novelThemes.subList(4, 8));
                    viewList.add(list);
                }
            }else {
                // With one to three themes, the single row holds all of them; with four to seven,
                // it holds only the first four.
                if(itemSize < 4) {
                    list.addAll(0, novelThemes.subList(0, itemSize));
                    viewList.add(list);
                }else {
                    list.addAll(0, novelThemes.subList(0, 4));
                    viewList.add(list);
                }
            }
            return viewList;
        }
    }

    public PublishDataVO getHomeData() {
        return homeData;
    }
}
