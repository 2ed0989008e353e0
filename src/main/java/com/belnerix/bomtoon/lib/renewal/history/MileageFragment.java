package com.belnerix.bomtoon.lib.renewal.history;

/**
 * The mileage history tab: the same list as the charge tab.
 */
public class MileageFragment extends ChargeFragment {

    public static MileageFragment newInstance() {
        return new MileageFragment();
    }
}
