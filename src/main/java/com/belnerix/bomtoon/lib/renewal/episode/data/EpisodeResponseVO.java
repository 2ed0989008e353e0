/*
 * Maps an episode detail response: CommonResponseVO covers the shared response fields, and
 * everything under the data key goes into one EpisodeDataVO. That object gathers the comic, its
 * authors, the episode list, notices, related comics, package and purchase totals, sort lists,
 * reward info and many comic-level flags, each filled from the JSON key named on its field. Four
 * nested value types hold the next episode to open, the reward event, the first and last sort
 * lists, and the rent totals. Unknown keys are ignored at every level, and isCurrentTabRent is the
 * only field with a setter.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//에피소드 상세 정보 리스트
@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodeResponseVO extends CommonResponseVO {

    /**
     * Stays null if the response has no data key, so callers of getData get null rather than an
     * empty object.
     */
    @JsonProperty("data")
    private EpisodeDataVO data;

    public EpisodeDataVO getData() {
        return data;
    }

    /**
     * Java serialization of an instance also needs its element types and banner entries to be
     * serializable. AuthorVO, PackageVO and TotalPurchaseVO shown here implement Serializable, as
     * do the four nested types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EpisodeDataVO implements Serializable {

        @JsonProperty("authors")
        private List<AuthorVO> authors;

        @JsonProperty("comic")
        private ComicItemVO comicItem;

        @JsonProperty("comment_count")
        private int commentCount;

        /**
         * Banner entries are typed as Object, so Jackson fills them with generic maps, lists or
         * plain values rather than a dedicated class.
         */
        @JsonProperty("banner")
        private List<Object> episodeBanner;

        @JsonProperty("episodes")
        private List<EpisodeItemVO> episodeItemList;

        @JsonProperty("is_adult_comic")
        private boolean isAdultComic;

        @JsonProperty("is_alarm")
        private boolean isAlarm;

        @JsonProperty("is_comment")
        private boolean isComment;

        @JsonProperty("is_complete_comic")
        private boolean isCompleteComic;

        @JsonProperty("is_expired")
        private boolean isExpired;

        @JsonProperty("is_favorite")
        private boolean isFavorite;

        @JsonProperty("is_fs_pass")
        private boolean isFsPass;

        /**
         * Filled from the is_pay_comic key, while the field and getter keep the name isPayFsComic.
         */
        @JsonProperty("is_pay_comic")
        private boolean isPayFsComic;

        @JsonProperty("is_wait_free")
        private boolean isWaitFree;

        @JsonProperty("next_order_episode_idx")
        private int nextOrderEpisodeIdx;

        @JsonProperty("next_order_episode_info")
        private NextOrderEpisodeInfo nextOrderEpisodeInfo;

        @JsonProperty("next_order_episode_title")
        private String nextOrderEpisodeTitle;

        @JsonProperty("notices")
        private List<NoticeVO> notices;

        @JsonProperty("package")
        private PackageVO packageInfo;

        @JsonProperty("purchasable_episode")
        private boolean purchasableEpisode;

        /**
         * Zero when the key is missing or the server sends 0. isRecentViewEpisode treats 0 as no
         * recent episode, and getRecentEpisodeIdx and getRecentViewEpisodeIdx both return this
         * same value.
         */
        @JsonProperty("recent_episode_idx")
        private int recentEpisodeIdx;

        @JsonProperty("related_comics")
        private List<ComicItemVO> relatedComics;

        @JsonProperty("reward")
        private RewordVO reward;

        @JsonProperty("sort")
        private SortList sortList;

        @JsonProperty("total_purchase")
        private TotalPurchaseVO totalPurchase;

        @JsonProperty("total_rent_purchase")
        private TotalRentVO totalRentVO;

        /**
         * Has no JsonProperty key. It starts false and is written by setCurrentTabRent, the only
         * setter in this class.
         */
        private boolean isCurrentTabRent = false;

        public List<AuthorVO> getAuthors() {
            return authors;
        }

        public ComicItemVO getComicItem() {
            return comicItem;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public List<Object> getEpisodeBanner() {
            return episodeBanner;
        }

        public List<EpisodeItemVO> getEpisodeItemList() {
            return episodeItemList;
        }

        public NextOrderEpisodeInfo getNextOrderEpisodeInfo() {
            return nextOrderEpisodeInfo;
        }

        public String getNextOrderEpisodeTitle() {
            return nextOrderEpisodeTitle;
        }

        public List<NoticeVO> getNotices() {
            return notices;
        }

        public PackageVO getPackageInfo() {
            return packageInfo;
        }

        public int getRecentEpisodeIdx() {
            return recentEpisodeIdx;
        }

        public int getRecentViewEpisodeIdx() {
            return recentEpisodeIdx;
        }

        public List<ComicItemVO> getRelatedComics() {
            return relatedComics;
        }

        public RewordVO getReward() {
            return reward;
        }

        public SortList getSortList() {
            return sortList;
        }

        public TotalPurchaseVO getTotalPurchase() {
            return totalPurchase;
        }

        public TotalRentVO getTotalRentVO() {
            return totalRentVO;
        }

        public boolean isAdultComic() {
            return isAdultComic;
        }

        public boolean isAlarm() {
            return isAlarm;
        }

        public boolean isComment() {
            return isComment;
        }

        public boolean isCompleteComic() {
            return isCompleteComic;
        }

        public boolean isCurrentTabRent() {
            return isCurrentTabRent;
        }

        public void setCurrentTabRent(boolean currentTabRent) {
            isCurrentTabRent = currentTabRent;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public boolean isFsPass() {
            return isFsPass;
        }

        public boolean isPayFsComic() {
            return isPayFsComic;
        }

        public boolean isPurchasableEpisode() {
            return purchasableEpisode;
        }

        /**
         * Derived rather than parsed: recent_episode_idx 57 yields true, while a missing key
         * leaves 0 and so yields false.
         */
        public boolean isRecentViewEpisode() {
            return recentEpisodeIdx != 0;
        }

        public boolean isWaitFree() {
            return isWaitFree;
        }

        /**
         * Identifies the next episode by comic and episode id strings, with an is_usable flag.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class NextOrderEpisodeInfo implements Serializable {

            @JsonProperty("comic_id")
            private String comicId;

            @JsonProperty("episode_id")
            private String episodeId;

            @JsonProperty("is_usable")
            private boolean isUsable;

            public String getComicId() {
                return comicId;
            }

            public String getEpisodeId() {
                return episodeId;
            }

            public boolean isUsable() {
                return isUsable;
            }
        }

        /**
         * The ing key fills isReward, while eventUrl and insigniaUrl carry the event and insignia
         * links.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class RewordVO implements Serializable {

            @JsonProperty("event_url")
            private String eventUrl;

            @JsonProperty("insignia_url")
            private String insigniaUrl;

            @JsonProperty("ing")
            private boolean isReward;

            public String getEventUrl() {
                return eventUrl;
            }

            public String getInsigniaUrl() {
                return insigniaUrl;
            }

            public boolean isReward() {
                return isReward;
            }
        }

        /**
         * Holds the string lists from the first and last keys under sort; either list is null when
         * its key is absent.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class SortList implements Serializable {
            @JsonProperty("first")
            private ArrayList<String> sortFirst;
            @JsonProperty("last")
            private ArrayList<String> sortLast;

            public ArrayList<String> getSortFirst() {
                return sortFirst;
            }

            public ArrayList<String> getSortLast() {
                return sortLast;
            }
        }

        /**
         * Rent totals as a coin amount and a count; EpisodePurchaseVO keeps one of these as its
         * rent purchase info.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class TotalRentVO implements Serializable {
            @JsonProperty("coin")
            private int coin;
            @JsonProperty("count")
            private int count;

            public int getCoin() {
                return coin;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
