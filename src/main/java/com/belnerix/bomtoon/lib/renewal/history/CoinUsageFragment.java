package com.belnerix.bomtoon.lib.renewal.history;

/**
 * The coin use history tab: the same list as the charge tab.
 */
public class CoinUsageFragment extends ChargeFragment {

    public static CoinUsageFragment newInstance() {
        return new CoinUsageFragment();
    }
}
