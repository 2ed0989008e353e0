/*
 * Stand-in for the Eltetec offerwall SDK's EltetecCloseImpl (the SDK is not served by Maven Central): the
 * callback for closing the offerwall; a single-method interface, so a Kotlin lambda can be passed for it.
 */
package com.eltetec.offerwall.ui.common.impl;

public interface EltetecCloseImpl {
    void onClose();
}
