/*
 * Stand-in for the Eltetec offerwall SDK's CustomOfferwallView911247 (the SDK is not served by Maven Central): the offerwall view
 * that EltetecOfferwall picks for app id 911247. Ads are not rebuilt, so it is the stand-in default view.
 */
package com.eltetec.offerwall.core;

import androidx.fragment.app.FragmentActivity;

public class CustomOfferwallView911247 extends DefaultOfferwallView {

    public CustomOfferwallView911247(FragmentActivity activity, OfferwallUserInfo userInfo) {
        super(activity, userInfo);
    }
}
