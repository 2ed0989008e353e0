/*
 * Stand-in for the Eltetec offerwall SDK's CustomOfferwallView911088 (the SDK is not served by Maven Central): the offerwall view
 * that EltetecOfferwall picks for app id 911088. Ads are not rebuilt, so it is the stand-in default view.
 */
package com.eltetec.offerwall.core;

import androidx.fragment.app.FragmentActivity;

public class CustomOfferwallView911088 extends DefaultOfferwallView {

    public CustomOfferwallView911088(FragmentActivity activity, OfferwallUserInfo userInfo) {
        super(activity, userInfo);
    }
}
