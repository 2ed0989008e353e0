/*
 * Stand-in for the Eltetec offerwall SDK's CustomOfferwallView910620 (the SDK is not served by Maven Central): the offerwall view
 * that EltetecOfferwall picks for app id 910620. Ads are not rebuilt, so it is the stand-in default view.
 */
package com.eltetec.offerwall.core;

import androidx.fragment.app.FragmentActivity;

public class CustomOfferwallView910620 extends DefaultOfferwallView {

    public CustomOfferwallView910620(FragmentActivity activity, OfferwallUserInfo userInfo) {
        super(activity, userInfo);
    }
}
