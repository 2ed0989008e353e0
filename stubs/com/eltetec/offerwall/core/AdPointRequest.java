/*
 * Stand-in for the Eltetec offerwall SDK's AdPointRequest (the SDK is not served by Maven Central). The ad server
 * is not reached: the request answers an empty EltetecAdPointInfo.
 */
package com.eltetec.offerwall.core;

import android.content.Context;

import com.eltetec.offerwall.util.point.impl.EltetecAdPointImpl;
import com.eltetec.offerwall.util.point.model.EltetecAdPointInfo;

public class AdPointRequest {
    private final EltetecAdPointImpl callback;

    public AdPointRequest(Context context, String supId, EltetecAdPointImpl callback) {
        this.callback = callback;
    }

    public void request() {
        callback.onReceivePoint(new EltetecAdPointInfo());
    }
}
