/*
 * Stand-in for the Eltetec offerwall SDK's OfferwallView (the SDK is not served by Maven Central): what
 * EltetecOfferwall does with the offerwall view it builds.
 */
package com.eltetec.offerwall.core;

import android.view.View;

import com.eltetec.offerwall.ui.common.impl.EltetecCloseImpl;

public interface OfferwallView {
    View createView(EltetecCloseImpl closeImpl);

    void destroy();

    void refresh();
}
