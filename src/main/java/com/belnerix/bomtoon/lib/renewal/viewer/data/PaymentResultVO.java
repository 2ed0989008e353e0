/*
 * Jackson maps a payment or purchase response onto this object. It carries the outcome (result,
 * status, code, message, fail message), coin balances, package and episode prices, wait-free and
 * present flags, and the buttons to show. Nested ComicPackage and Buttons objects map the
 * "comic_package" and "buttons" entries. Four purchase fields have no JSON key and are filled
 * through setters by the code that makes the purchase. Buttons turns its action and style strings
 * into boolean checks and resource ids.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentResultVO {
    @JsonProperty("result")
    private boolean result;

    @JsonProperty("status")
    private int status;

    @JsonProperty("message")
    private String message;

    @JsonProperty("fail_msg")
    private String failMsg;

    /**
     * Stays null when the reply has no "buttons" key, and getButtons returns this same list.
     */
    @JsonProperty("buttons")
    private ArrayList<Buttons> buttons;

    @JsonProperty("code")
    private String code;

    /**
     * Coin and money amounts are kept as unparsed strings, unlike the int totals below.
     */
    @JsonProperty("coins")
    private String coins;

    @JsonProperty("need_coins")
    private String needCoins;

    @JsonProperty("need_cnt")
    private String needCnt;

    @JsonProperty("b_coins")
    private String bCoins;

    @JsonProperty("o_money")
    private String oMoney;

    @JsonProperty("p_money")
    private String pMoney;

    @JsonProperty("res_coins")
    private String resCoins;

    @JsonProperty("per")
    private String per;

    @JsonProperty("comic_package")
    private ComicPackage comicPackage;

    /**
     * These totals and prices are ints and stay 0 when their keys are missing.
     */
    @JsonProperty("total_count")
    private int totalCount;

    @JsonProperty("total_coin")
    private int totalCoin;

    @JsonProperty("total_rent_count")
    private int totalRentCount;

    @JsonProperty("total_rent_coin")
    private int totalRentCoin;

    @JsonProperty("episode_coin")
    private int episodeCoin;

    @JsonProperty("episode_rent_coin")
    private int episodeRentCoin;

    @JsonProperty("episode_id")
    private String episodeId;

    @JsonProperty("episode_title")
    private String episodeTitle;

    @JsonProperty("is_rent_comic")
    private boolean isRentComic;

    @JsonProperty("is_weekly_comic")
    private boolean isWeeklyComic;

    @JsonProperty("is_wait_free_episode")
    private boolean isWaitFreeEpisode;

    @JsonProperty("is_publish_comic")
    private boolean isPublishComic;

    @JsonProperty("open_date")
    private String openDate;

    /**
     * This flag comes from "is_usable_wait_free" and is separate from isUseWaitFree, which comes
     * from "use_wait_free".
     */
    @JsonProperty("is_usable_wait_free")
    private boolean usableWaitFree;

    // 자동충전
    @JsonProperty("auto_charge_idx")
    private String autoChargeIdx;

    @JsonProperty("is_usable_present")
    private boolean isUsablePresent;

    /**
     * Holds the present type as a raw string; isNextEpisodeIsRent compares it with "rent".
     */
    @JsonProperty("is_usable_present_type")
    private String isUsablePresentType;

    @JsonProperty("use_wait_free")
    private boolean isUseWaitFree;

    private String purchaseComicId;

    private String purchaseEpisodeId;

    private String purchasePackageId;

    private Globals.EPISODE_OWN_TYPE purchaseType;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getCoins() {
        return coins;
    }

    public String getNeedCoins() {
        return needCoins;
    }

    public String getNeedCnt() {
        return needCnt;
    }

    public String getbCoins() {
        return bCoins;
    }

    public String getoMoney() {
        return oMoney;
    }

    public String getpMoney() {
        return pMoney;
    }

    public String getResCoins() {
        return resCoins;
    }

    public String getPer() {
        return per;
    }

    public ComicPackage getComicPackage() {
        return comicPackage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public int getTotalRentCount() {
        return totalRentCount;
    }

    public int getTotalRentCoin() {
        return totalRentCoin;
    }

    public int getEpisodeCoin() {
        return episodeCoin;
    }

    public int getEpisodeRentCoin() {
        return episodeRentCoin;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public boolean isRentComic() {
        return isRentComic;
    }

    public boolean isWeeklyComic() {
        return isWeeklyComic;
    }

    public boolean isWaitFreeEpisode() {
        return isWaitFreeEpisode;
    }

    public boolean isPublishComic() {
        return isPublishComic;
    }

    public String getOpenDate() {
        return openDate;
    }

    /**
     * Puts openDate into a fixed sentence. A null date is replaced by a fixed placeholder word,
     * while an empty string is inserted as it is and leaves the slot blank.
     */
    public String getOpenDateString() {
        String date = "미정";
        if (getOpenDate() != null) {
            date = openDate;
        }

        return "다음 업데이트는 " + date + " 입니다";
    }

    public boolean isUsableWaitFree() {
        return usableWaitFree;
    }

    public String getAutoChargeIdx() {
        return autoChargeIdx;
    }

    public ArrayList<Buttons> getButtons() {
        return buttons;
    }

    public String getIsUsablePresentType() {
        return isUsablePresentType;
    }

    public boolean isUsablePresent() {
        return isUsablePresent;
    }

    public boolean isUseWaitFree() {
        return isUseWaitFree;
    }

    /**
     * True only when the present type is exactly "rent". A null or any other value gives false,
     * and isRentComic has no effect on the result.
     */
    public boolean isNextEpisodeIsRent() {
        if ("rent".equals(isUsablePresentType)) {
            return true;
        } else {
            return false;
        }
    }

    public void setPurchaseComicId(String purchaseComicId) {
        this.purchaseComicId = purchaseComicId;
    }

    public String getPurchaseComicId() {
        return purchaseComicId;
    }

    public void setPurchaseEpisodeId(String purchaseEpisodeId) {
        this.purchaseEpisodeId = purchaseEpisodeId;
    }

    public String getPurchaseEpisodeId() {
        return purchaseEpisodeId;
    }

    public void setPurchasePackageId(String purchasePackageId) {
        this.purchasePackageId = purchasePackageId;
    }

    public String getPurchasePackageId() {
        return purchasePackageId;
    }

    public void setPurchaseType(Globals.EPISODE_OWN_TYPE purchaseType) {
        this.purchaseType = purchaseType;
    }

    public Globals.EPISODE_OWN_TYPE getPurchaseType() {
        return purchaseType;
    }

    /**
     * Unlike the outer class, this type ignores unknown keys, so extra fields inside
     * "comic_package" are skipped. Being Serializable, it can be written with Java serialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ComicPackage implements Serializable {
        @JsonProperty("idx")
        private String idx;

        @JsonProperty("title")
        private String title;

        /**
         * The rent and purchase counts and coin prices below are ints and stay 0 when their keys
         * are missing.
         */
        @JsonProperty("is_rentable")
        private boolean isRentable;

        @JsonProperty("is_purchasable")
        private boolean isPurchasable;

        @JsonProperty("rent_count")
        private int rentCount;

        @JsonProperty("purchase_count")
        private int purchaseCount;

        @JsonProperty("rent_coin")
        private int rentCoin;

        @JsonProperty("purchase_coin")
        private int purchaseCoin;


        public String getIdx() {
            return idx;
        }

        public String getTitle() {
            return title;
        }

        public boolean isRentable() {
            return isRentable;
        }

        public boolean isPurchasable() {
            return isPurchasable;
        }

        public int getRentCount() {
            return rentCount;
        }

        public int getPurchaseCount() {
            return purchaseCount;
        }

        public int getRentCoin() {
            return rentCoin;
        }

        public int getPurchaseCoin() {
            return purchaseCoin;
        }
    }

    /**
     * Describes one popup button. Unknown keys inside a button object are ignored, and the class
     * is Serializable like ComicPackage.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Buttons implements Serializable {
        @JsonProperty("action")
        private String action;

        @JsonProperty("message")
        private String message;

        @JsonProperty("style")
        private String style;

        @JsonProperty("url")
        private String url;

        public String getAction() {
            return action;
        }

        public String getMessage() {
            return message;
        }

        public String getStyle() {
            return style;
        }

        public String getUrl() {
            return url;
        }

        /**
         * These checks compare action exactly and are case-sensitive. At most one of them is true,
         * and a null or unlisted action makes all three false.
         */
        public boolean isBuyEpisode() {
            if ("episode".equals(action)) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isChargePage() {
            if ("charge".equals(action)) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isCancelPopup() {
            if ("cancel".equals(action)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * "pink" and "black" get their own shapes. Any other style, including null and "white",
         * gets the white shape.
         */
        public int getButtonColor() {
            if ("pink".equals(style)) {
                return DrawableRes.shape_button_rounded_pink;
            } else if ("black".equals(style)) {
                return DrawableRes.shape_button_rounded_black;
            } else  {
                return DrawableRes.shape_button_rounded_white;
            }
        }

        /**
         * Only "white" gets black text. Every other style, including null, gets white text.
         */
        public int getButtonTextColor() {
            if ("white".equals(style)) {
                return ColorRes.user_pref_text_black;
            } else {
                return ColorRes.user_pref_white;
            }
        }
    }
}
