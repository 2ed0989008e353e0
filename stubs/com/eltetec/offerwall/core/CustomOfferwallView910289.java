/*
 * Stand-in for the Eltetec offerwall SDK's CustomOfferwallView910289 (the SDK is not served by Maven Central): the offerwall view
 * that EltetecOfferwall picks for app id 910289. Ads are not rebuilt, so it is the stand-in default view.
 */
package com.eltetec.offerwall.core;

import androidx.fragment.app.FragmentActivity;

public class CustomOfferwallView910289 extends DefaultOfferwallView {

    public CustomOfferwallView910289(FragmentActivity activity, OfferwallUserInfo userInfo) {
        super(activity, userInfo);
    }
}
