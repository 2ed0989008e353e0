package com.belnerix.bomtoon.lib.renewal.main.view;

import com.belnerix.bomtoon.lib.newcommon.data.BonusCoinVO;

/**
 * The home page's popup of a bonus coin given to the user: its text and the balance.
 */
public class BonusCoinFragment extends MainPopupFragment {

    private BonusCoinVO bonusCoin;

    public void setBonusCoin(BonusCoinVO bonusCoin) {
        this.bonusCoin = bonusCoin;
    }

    @Override
    protected String getMessage() {
        if (bonusCoin == null) {
            return "";
        }
        return bonusCoin.getBonusText() + " (" + bonusCoin.getBalance() + ")";
    }
}
