package com.belnerix.bomtoon.lib.renewal.main.view;

import com.belnerix.bomtoon.lib.R;

/**
 * The home page's popup at the first login in the plus package: the welcome coins.
 */
public class PlusCoinPopupFragment extends MainPopupFragment {

    @Override
    protected String getMessage() {
        return getString(R.string.main_plus_coin_message);
    }
}
