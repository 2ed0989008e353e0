/*
 * Models the main-screen reply: a top-level data object whose MainDataVO groups banner lists,
 * several comic lists, themes, menus and flags, all filled by Jackson with unknown keys ignored.
 * Most getters return the parsed objects directly, but three reshape the data first.
 * getNewComicItem returns one of two slices of the new comics and flips a stored preference so the
 * slices alternate, getNewPdsPicks caps the themes at four, and getSinbakComics splits its comics
 * into rows of four. Those three build fresh lists, so a caller editing the result does not change
 * the parsed lists.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BonusCoinVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainPresentInfoVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainQuickMenuVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.NoticePopupItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainResponseVO extends CommonResponseVO implements Serializable {

    /**
     * The screen's content sits under the data key; a reply without that key leaves getData()
     * null.
     */
    @JsonProperty("data")
    private MainDataVO data;

    public MainDataVO getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MainDataVO implements Serializable {

        @JsonProperty("bottom_banners")
        private ArrayList<BottomBannerItemVO> bottomBanner;

        @JsonProperty("popup_banner")
        private BannerItemVO popupBanner;

        @JsonProperty("floating_banner")
        private BannerItemVO floatingBanner;

        @JsonProperty("middle_banner")
        private MiddleBannerItemVO middleBanner;

        /**
         * Count sent by the server for the sinbak comics; getSinbakComics takes the smaller of
         * this and the list size to decide how many rows to build.
         */
        @JsonProperty("sinbak_comics_count")
        private int sinbackComicsCount;

        /**
         * Booleans and ints missing from the reply keep their defaults of false and 0.
         */
        @JsonProperty("has_new_hotclip")
        private boolean isNewHotClip;

        @JsonProperty("sinbak_comics")
        private ArrayList<ComicItemVO> sinbakComicsItem;

        @JsonProperty("main_themes")
        private ArrayList<ThemeItemVO> mainThemes;

        @JsonProperty("is_show_ten_days")
        private boolean isShowTenDays;

        @JsonProperty("main_menu")
        private ArrayList<MainQuickMenuVO> mainQuickMenuVO;

        @JsonProperty("new_comics")
        private ArrayList<ComicItemVO> newComicItem;

        @JsonProperty("recommend_comics")
        private ArrayList<ComicItemVO> recommendComics;

        @JsonProperty("for_u_comics")
        private ArrayList<ComicItemVO> forUComics;

        @JsonProperty("recommend_tag")
        private ArrayList<TasteTagItemVO> tasteTagItemVO;

        @JsonProperty("sale_banners")
        private ArrayList<BannerItemVO> saleBnnerItem;

        @JsonProperty("rank_comics")
        private ArrayList<ComicItemVO> rankComicItem;

        @JsonProperty("wait_free_comics")
        private ArrayList<ComicItemVO> waitFreeComicItem;

        @JsonProperty("recent_comics")
        private ArrayList<ComicItemVO> recentComics;

        @JsonProperty("ten_days_comics")
        private ArrayList<ComicItemVO> tenDaysComics;

        @JsonProperty("recent_update_comics")
        private ArrayList<ComicItemVO> recentUpdateComicItem;

        @JsonProperty("new_comics_count")
        private int newComicItemCount;

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> topBanners;

        @JsonProperty("main_top_target_banner")
        private MainTopBannerVO mainTopBannerVO;

        /**
         * Each entry is a titled group holding its own comic list; see MillionResponseVO.
         */
        @JsonProperty("millions")
        private ArrayList<MillionResponseVO> millionComics;

        @JsonProperty("notice_banner")
        private NoticePopupItemVO noticePopupItemVO;

        @JsonProperty("wait_free_bom_comics")
        private ArrayList<ComicItemVO> waitFreeBelneRix;

        @JsonProperty("bonuscoin_popup_banner")
        private ArrayList<BonusCoinVO> bonusCoinVOS;

        @JsonProperty("new_popup_banner_list")
        private ArrayList<RenewBannerItemVO> renewBannerItemVOS;

        @JsonProperty("benefit_coin")
        private int freeCoin;

        @JsonProperty("main_menu_present")
        private MainPresentInfoVO mainPresentInfoVO;

        public ArrayList<BonusCoinVO> getBonusCoinVOS() {
            return bonusCoinVOS;
        }

        public ArrayList<BottomBannerItemVO> getBottomBanner() {
            return bottomBanner;
        }

        public BannerItemVO getFloatingBanner() {
            return floatingBanner;
        }

        public ArrayList<ComicItemVO> getForUComics() {
            return forUComics;
        }

        public int getFreeCoin() {
            return freeCoin;
        }

        public MainPresentInfoVO getMainPresentInfoVO() {
            return mainPresentInfoVO;
        }

        public ArrayList<MainQuickMenuVO> getMainQuickMenuVO() {
            return mainQuickMenuVO;
        }

        public ArrayList<ThemeItemVO> getMainThemes() {
            return mainThemes;
        }

        public MainTopBannerVO getMainTopBannerVO() {
            return mainTopBannerVO;
        }

        public MiddleBannerItemVO getMiddleBanner() {
            return middleBanner;
        }

        public ArrayList<MillionResponseVO> getMillionComics() {
            return millionComics;
        }

        /**
         * The result depends on the PREF_SHOW_NEW_COMIC flag in AppPreferences, not only on this
         * object, and each call with more than four comics writes the flipped flag back. With ten
         * comics and the flag false, the call returns items 0 to 3 and stores true; the next call,
         * even on a new response, returns items 4 to 9 and stores false. With four or fewer, the
         * whole list is copied and the flag stays as it is. Call it once per display, since a
         * second call gives the other slice. newComicItem must be non-null, as its size() is read.
         */
        public ArrayList<ComicItemVO> getNewComicItem() {
            ArrayList<ComicItemVO> tempArray = new ArrayList<>();
            boolean isChecked = AppPreferences.getInstance().getBoolean("PREF_SHOW_NEW_COMIC");

            // alternates between the first four new comics and the rest on each call
            if (newComicItem.size() > 4) {
                if (!isChecked) {
                    tempArray.addAll(0, newComicItem.subList(0, 4));
                    AppPreferences.getInstance().putBoolean("PREF_SHOW_NEW_COMIC", true);
                } else {
                    tempArray.addAll(0, newComicItem.subList(4, newComicItem.size()));
                    AppPreferences.getInstance().putBoolean("PREF_SHOW_NEW_COMIC", false);
                }
            } else {
                tempArray.addAll(0, newComicItem);
            }
            return tempArray;
        }


        public int getNewComicItemCount() {
            return newComicItemCount;
        }

        /**
         * Copies at most the first four main themes: seven themes give items 0 to 3, three themes
         * give all three. mainThemes must be non-null.
         */
        public ArrayList<ThemeItemVO> getNewPdsPicks() {
            ArrayList<ThemeItemVO> tempArray = new ArrayList<>();

            if (mainThemes.size() > 4) {
                tempArray.addAll(0, mainThemes.subList(0, 4));
            } else {
                tempArray.addAll(0, mainThemes);
            }

            return tempArray;
        }

        public NoticePopupItemVO getNoticePopupItemVO() {
            return noticePopupItemVO;
        }

        public BannerItemVO getPopupBanner() {
            return popupBanner;
        }

        public ArrayList<ComicItemVO> getRankComicItem() {
            return rankComicItem;
        }

        public ArrayList<ComicItemVO> getRecentComics() {
            return recentComics;
        }

        public ArrayList<ComicItemVO> getRecentUpdateComicItem() {
            return recentUpdateComicItem;
        }

        public ArrayList<ComicItemVO> getRecommendComics() {
            return recommendComics;
        }

        public ArrayList<RenewBannerItemVO> getRenewBannerItemVOS() {
            return renewBannerItemVOS;
        }

        public ArrayList<BannerItemVO> getSaleBnnerItem() {
            return saleBnnerItem;
        }

        public int getSinbackComicsCount() {
            return sinbackComicsCount;
        }

        /**
         * Groups the sinbak comics into rows of up to four, and a null or empty list yields an
         * empty result. comicsSize, the smaller of the list size and sinbackComicsCount, only
         * decides how many rows are cut; the last row always runs to the end of the list. For
         * example, ten comics with a count of 6 give comicsSize 6 and so two rows, items 0 to 3
         * and items 4 to 9.
         */
        public ArrayList<ArrayList<ComicItemVO>> getSinbakComics() {
            ArrayList<ArrayList<ComicItemVO>> tempArray = new ArrayList<>();
            if (sinbakComicsItem == null || sinbakComicsItem.size() == 0) {
                return tempArray;
            }
            ArrayList<ComicItemVO> rowItem = new ArrayList<>();
            // Since comicsSize never exceeds the list size, each fixed subList bound below, such
            // as 4 or 8, lies within the list.
            int comicsSize = sinbakComicsItem.size() < sinbackComicsCount ? sinbakComicsItem.size() : sinbackComicsCount;
            // A count of 0 or less also lands here, so the whole list goes into one row whatever
            // its length; for example, a count of 0 with seven comics gives a single row of seven.
            if (comicsSize <= 4) {
                rowItem.addAll(0, sinbakComicsItem);
                tempArray.add(rowItem);
            } else if (comicsSize <= 8) {
                rowItem.addAll(0, sinbakComicsItem.subList(0, 4));
                tempArray.add(rowItem);
                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(4, sinbakComicsItem.size()));
                tempArray.add(rowItem);
            } else if (comicsSize <= 12) {
                rowItem.addAll(0, sinbakComicsItem.subList(0, 4));
                tempArray.add(rowItem);

                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(4, 8));
                tempArray.add(rowItem);
                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(8, sinbakComicsItem.size()));
                tempArray.add(rowItem);
            } else if (comicsSize <= 16) {
                rowItem.addAll(0, sinbakComicsItem.subList(0, 4));
                tempArray.add(rowItem);

                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(4, 8));
                tempArray.add(rowItem);

                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(8, 12));
                tempArray.add(rowItem);

                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(12, sinbakComicsItem.size()));
                tempArray.add(rowItem);
            } else if (comicsSize <= 20) {
                // Seventeen to twenty: four fixed rows, then a fifth from index 16 to the end.
                rowItem.addAll(0, sinbakComicsItem.subList(0, 4));
                tempArray.add(rowItem);

                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(4, 8));
                tempArray.add(rowItem);

                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(8, 12));
                tempArray.add(rowItem);

                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(12, 16));
                tempArray.add(rowItem);

                rowItem = new ArrayList<>();
                rowItem.addAll(0, sinbakComicsItem.subList(16, sinbakComicsItem.size()));
                tempArray.add(rowItem);
            }

            // When comicsSize is above 20, no branch runs and the result is an empty list even
            // though comics exist.
            return tempArray;
        }

        public ArrayList<TasteTagItemVO> getTasteTagItemVO() {
            return tasteTagItemVO;
        }

        public ArrayList<ComicItemVO> getTenDaysComics() {
            return tenDaysComics;
        }

        public ArrayList<BannerItemVO> getTopBanners() {
            return topBanners;
        }

        public ArrayList<ComicItemVO> getWaitFreeBelneRix() {
            return waitFreeBelneRix;
        }

        public ArrayList<ComicItemVO> getWaitFreeComicItem() {
            return waitFreeComicItem;
        }

        public boolean isNewHotClip() {
            return isNewHotClip;
        }

        public boolean isShowTenDays() {
            return isShowTenDays;
        }
    }
}
