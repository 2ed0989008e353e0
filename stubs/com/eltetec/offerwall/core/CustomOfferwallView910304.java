/*
 * Stand-in for the Eltetec offerwall SDK's CustomOfferwallView910304 (the SDK is not served by Maven Central): the offerwall view
 * that EltetecOfferwall picks for app id 910304. Ads are not rebuilt, so it is the stand-in default view.
 */
package com.eltetec.offerwall.core;

import androidx.fragment.app.FragmentActivity;

public class CustomOfferwallView910304 extends DefaultOfferwallView {

    public CustomOfferwallView910304(FragmentActivity activity, OfferwallUserInfo userInfo) {
        super(activity, userInfo);
    }
}
