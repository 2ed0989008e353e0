/*
 * Stand-in for the Eltetec offerwall SDK's EltetecAdPointImpl (the SDK is not served by Maven Central): the
 * callback that receives the ad points.
 */
package com.eltetec.offerwall.util.point.impl;

import com.eltetec.offerwall.util.point.model.EltetecAdPointInfo;

public interface EltetecAdPointImpl {
    void onReceivePoint(EltetecAdPointInfo info);
}
