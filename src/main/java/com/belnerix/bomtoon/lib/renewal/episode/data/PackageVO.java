/*
 * Describes a package of episodes offered for purchase or rent, read from JSON. It holds the ids
 * of included episodes for buying and for renting, several coin amounts for each, Y/N availability
 * strings, and open and close timestamps. Some getters return raw values, while others build
 * display text: coin amounts get a 코인 suffix, episode counts become a "총 N화" label from the size
 * of an id list, and timestamps are reformatted from compact digits to a dotted date with time.
 * The Y/N strings become booleans that are true only for an exact "Y".
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PackageVO implements Serializable {

    /**
     * Expected as twelve digits in year, month, day, hour, minute order; getCloseDate reformats
     * it.
     */
    @JsonProperty("close_datetime")
    private String closeDatetime;

    @JsonProperty("coin_point")
    private int coinPoint;

    @JsonProperty("episode_idxs")
    private List<String> episodeIdxs;

    @JsonProperty("idx")
    private int idx;

    @JsonProperty("is_include_package")
    private boolean isIncludePackage;

    @JsonProperty("is_include_rent_package")
    private boolean isIncludeRentPackage;

    @JsonProperty("is_purchase")
    private boolean isPurchase;

    @JsonProperty("open_datetime")
    private String openDatetime;

    @JsonProperty("org_coin")
    private int orgCoin;

    @JsonProperty("package_desc")
    private String packageDesc;

    @JsonProperty("purchase_coin")
    private int purchaseCoin;

    @JsonProperty("purchase_yn")
    private String purchaseYn;

    @JsonProperty("rent_coin")
    private int rentCoin;

    @JsonProperty("rent_episode_idxs")
    private List<String> rentEpisodeIdxs;

    @JsonProperty("rent_org_coin")
    private int rentOrgCoin;

    @JsonProperty("rent_purchase_coin")
    private int rentPurchaseCoin;

    @JsonProperty("rent_yn")
    private String rentYn;

    @JsonProperty("sale_coin")
    private int saleCoin;

    @JsonProperty("title")
    private String title;

    /**
     * Parses closeDatetime with yyyyMMddHHmm and prints it as yyyy.MM.dd HH:mm. Both formats use
     * the default time zone, so the clock time is kept. Null or empty input returns an empty
     * string, and a string that fails to parse prints a stack trace and also returns an empty
     * string.
     */
    public String getCloseDate() {
        String formattedStringDate = "";
        if (closeDatetime != null && !"".equals(closeDatetime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            try {
                formattedStringDate = formatter.format(dateFormat.parse(closeDatetime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedStringDate;
    }

    public int getCoinPoint() {
        return coinPoint;
    }

    public List<String> getEpisodeIdxs() {
        return episodeIdxs;
    }

    public int getIdx() {
        return idx;
    }

    public boolean isIncludePackage() {
        return isIncludePackage;
    }

    public boolean isIncludeRentPackage() {
        return isIncludeRentPackage;
    }

    public boolean isPurchase() {
        return isPurchase;
    }

    /**
     * Same conversion and empty-string fallbacks as getCloseDate, applied to openDatetime.
     */
    public String getOpenDate() {
        String formattedStringDate = "";
        if (openDatetime != null && !"".equals(openDatetime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            try {
                formattedStringDate = formatter.format(dateFormat.parse(openDatetime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedStringDate;
    }

    public int getOrgCoin() {
        return orgCoin;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public int getPurchaseCoin() {
        return purchaseCoin;
    }

    public int getRentCoin() {
        return rentCoin;
    }

    /**
     * Appends 코인 to the raw amount, so rentCoin 30 gives "30코인"; the other coin String getters
     * below follow the same pattern.
     */
    public String getRentCoinPoint() {
        return rentCoin + "코인";
    }

    public List<String> getRentEpisodeIdxs() {
        return rentEpisodeIdxs;
    }

    public String getRentOrgCoin() {
        return rentOrgCoin + "코인";
    }

    /**
     * Counts the rent episode ids, so three ids give "총 3화". A null list from a missing
     * rent_episode_idxs key throws NullPointerException here.
     */
    public String getRentPackagName() {
        return "총 " + rentEpisodeIdxs.size() + "화";
    }

    public int getRentPurchaseCoin() {
        return rentPurchaseCoin;
    }

    public String getStringCoinPoint() {
        return coinPoint + "코인";
    }

    public String getStringOrgCoin() {
        return orgCoin + "코인";
    }

    /**
     * Same label built from episodeIdxs, with the same null behaviour.
     */
    public String getStringPackagName() {
        return "총 " + episodeIdxs.size() + "화";
    }

    public String getStringSaleCoin() {
        return saleCoin + "코인";
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the exact string "Y" gives true; null, "N", lowercase "y" or any other value gives
     * false.
     */
    public boolean isPurchaseYn() {

        if ("Y".equals(purchaseYn)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRentYn() {

        if ("Y".equals(rentYn)) {
            return true;
        } else {
            return false;
        }
    }
}
