/*
 * Stand-in for the Eltetec offerwall SDK's TicketCoupon (the SDK is not served by Maven Central): a coupon product
 * as TicketViewModel fills it.
 */
package com.eltetec.offerwall.core;

public class TicketCoupon {
    private int cpNo;
    private String brand;
    private String name;
    private String img;
    private int minusPoint;
    private String desc;

    public void setCpNo(int cpNo) {
        this.cpNo = cpNo;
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

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
