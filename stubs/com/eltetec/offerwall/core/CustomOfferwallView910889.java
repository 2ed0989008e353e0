/*
 * Stand-in for the Eltetec offerwall SDK's CustomOfferwallView910889 (the SDK is not served by Maven Central): the offerwall view
 * that EltetecOfferwall picks for app id 910889. Ads are not rebuilt, so it is the stand-in default view.
 */
package com.eltetec.offerwall.core;

import androidx.fragment.app.FragmentActivity;

public class CustomOfferwallView910889 extends DefaultOfferwallView {

    public CustomOfferwallView910889(FragmentActivity activity, OfferwallUserInfo userInfo) {
        super(activity, userInfo);
    }
}
