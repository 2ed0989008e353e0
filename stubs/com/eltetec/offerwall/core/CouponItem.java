/*
 * Stand-in for the Eltetec offerwall SDK's CouponItem (the SDK is not served by Maven Central): a coupon in the
 * coupon box as TicketViewModel fills it.
 */
package com.eltetec.offerwall.core;

public class CouponItem {
    private String pinNo;
    private String payDate;
    private String expireDate;
    private String brand;
    private String name;
    private String img;
    private int minusPoint;
    private String ktShopText;
    private String ktShopUrl;

    public void setPinNo(String pinNo) {
        this.pinNo = pinNo;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMinusPoint(int minusPoint) {
        this.minusPoint = minusPoint;
    }

    public void setKtShopText(String ktShopText) {
        this.ktShopText = ktShopText;
    }

    public void setKtShopUrl(String ktShopUrl) {
        this.ktShopUrl = ktShopUrl;
    }
}
