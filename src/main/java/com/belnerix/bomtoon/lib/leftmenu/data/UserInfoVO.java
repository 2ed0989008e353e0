/*
 * Carries the account summary that Jackson reads from JSON: coin and point balances, auto-charge
 * settings, counts, history lists as string maps, a nested present summary and a ReceiveVO of
 * notification settings. Most getters return fields as stored. A few turn numeric or string codes
 * into booleans or display text, and the present-related getters read through the nested
 * PresentResponseVO.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class UserInfoVO {

    @JsonProperty("adult")
    private int             adult;
    @JsonProperty("all_coin")
    private int             allCoin;
    @JsonProperty("bronze_date")
    private String          bronzeDate;
    @JsonProperty("coins")
    private int             coins;
    @JsonProperty("has_download_coupon")
    private String          couponCount;
    @JsonProperty("has_new_coupon")
    private boolean         hasNewCoupon;
    @JsonProperty("is_certify")
    private boolean         isCertify;
    @JsonProperty("point")
    private int             point;
    @JsonProperty("tp")
    private String          tp;
    @JsonProperty("u_id")
    private String          uId;
    @JsonProperty("u_img")
    private String          uImg;
    @JsonProperty("u_nm")
    private String          uNm;
    @JsonProperty("a_c")
    private int             autoCharge;
    @JsonProperty("a_c_v_s")
    private String          autoChargeType;
    @JsonProperty("b_coins")
    private String          bronzeCoin;
    @JsonProperty("fav_cnt")
    private int             favCnt;
    @JsonProperty("rec_cnt")
    private int             recCnt;
    @JsonProperty("present")
    private PresentResponseVO presentResponseVO;
    @JsonProperty("my_alarm_cnt")
    private int             myAlarmCnt;
    @JsonProperty("my_present_cnt")
    private int             myPresentCnt;
    @JsonProperty("m_list")
    private List<Map<String, String>>    mileageList;
    @JsonProperty("u_list")
    private List<Map<String, String>>    useList;
    @JsonProperty("p_list")
    private List<Map<String, String>>    pointList;
    @JsonProperty("lib_cnt")
    private int             libCnt;
    @JsonProperty("recv_info")
    private ReceiveVO       receiveVO;

    public int getAllCoin() {
        return allCoin;
    }

    public String getAutoChargeType() {
        return autoChargeType;
    }

    public String getBronzeCoin() {
        return bronzeCoin;
    }

    public String getBronzeDate() {
        return bronzeDate;
    }

    public int getCoins() {
        return coins;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public int getLibCnt() {
        return libCnt;
    }

    public List<Map<String, String>> getMileageList() {
        return mileageList;
    }

    public int getMyAlarmCnt() {
        return myAlarmCnt;
    }

    public int getMyPresentCnt() {
        // Reads the total from the nested present object, so the JSON must have carried a
        // "present" object. Without it presentResponseVO is null and this call throws
        // NullPointerException.
        return presentResponseVO.getTotalCount();
    }

    public int getPoint() {
        return point;
    }

    public List<Map<String, String>> getPointList() {
        return pointList;
    }

    public PresentResponseVO getPresentResponseVO() {
        return presentResponseVO;
    }

    public int getRecCnt() {
        return recCnt;
    }

    public ReceiveVO getReceiveVO() {
        return receiveVO;
    }

    public String getTp() {
        return tp;
    }

    public List<Map<String, String>> getUseList() {
        return useList;
    }

    public String getViewStatusText() {
        // Picks a label from autoChargeType: "5" gives the monthly recurring label and "7" the
        // first-charge monthly one. "6" gives the smart-auto label, and any other value, including
        // null, gives the first-charge smart-auto label.
        return !"5".equals(autoChargeType) && !"7".equals(autoChargeType)  ?
                "6".equals(autoChargeType) ? "스마트 자동" : "[첫 충전] 스마트 자동" :
                "5".equals(autoChargeType) ? "월 정기 자동" : "[첫 충전] 월 정기 자동" ;
    }

    public String getuId() {
        return uId;
    }

    public String getuImg() {
        return uImg;
    }

    public String getuNm() {
        // Null, empty and the literal text "null" all fall back to a placeholder name, so callers
        // always get a non-null string.
        return uNm == null || "".equals(uNm) || "null".equals(uNm) ? "이름없는 당신" : uNm;
    }

    public boolean isAdult() {
        return 1 == adult;
    }

    public boolean isAutoCharge() {
        // Only autoCharge 1 counts as on here, while isSmartAuto checks the same field for 6 or 8,
        // so the two can't both be true for one value.
        return autoCharge == 1;
    }

    public boolean isCertify() {
        return isCertify;
    }

    public boolean isNewCoupon() {
        return hasNewCoupon;
    }

    public boolean isNewGift() {
        // Same precondition as getMyPresentCnt: a missing "present" object makes this throw.
        return presentResponseVO.getIsNewPresent();
    }

    public boolean isSmartAuto() {
        return autoCharge == 6 || autoCharge == 8;
    }

    /**
     * Nested summary of presents under the "present" key. Its getIsNewPresent and getTotalCount
     * feed isNewGift and getMyPresentCnt of the outer object.
     */
    public class PresentResponseVO {
        @JsonProperty("has_new_present")
        private boolean isNewPresent;
        @JsonProperty("received_count")
        private int     receivedCount;
        @JsonProperty("total_count")
        private int     totalCount;

        public boolean getIsNewPresent() {
            return isNewPresent;
        }

        public int getReceivedCount() {
            return receivedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
