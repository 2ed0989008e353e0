/*
 * Builds the confirmation dialog in code: a vertical layout with a message, then cancel and
 * confirm buttons. The screen must call setPurchaseData and setButtonListeners before the dialog
 * is shown, because onCreateDialog reads these plain fields once; they are not kept in the
 * arguments.
 */
package com.belnerix.bomtoon.lib.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodePurchaseVO;

/**
 * Asks before buying (or renting) every episode of a comic at once: how many episodes and for how many coins, with
 * a cancel and a confirm button whose listeners the screen gives.
 */
public class AllPurchaseDialog extends DialogFragment {

    private boolean rent;
    private EpisodePurchaseVO purchaseData;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public void setPurchaseData(boolean rent, EpisodePurchaseVO purchaseData) {
        this.rent = rent;
        this.purchaseData = purchaseData;
    }

    public void setButtonListeners(View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView message = new TextView(requireContext());
        // Both stay 0 when no purchase data was set or the total for the chosen kind is missing,
        // so the message is then formatted with 0 and 0.
        int count = 0;
        int coin = 0;
        if (purchaseData != null) {
            // The rent flag picks which total is read and the other is never consulted; for
            // example, rent true with only a purchase total gives 0 and 0.
            if (rent && purchaseData.getRentTotalPurchaseInfoVO() != null) {
                count = purchaseData.getRentTotalPurchaseInfoVO().getCount();
                coin = purchaseData.getRentTotalPurchaseInfoVO().getCoin();
            } else if (!rent && purchaseData.getTotalPurchaseInfo() != null) {
                count = purchaseData.getTotalPurchaseInfo().getCount();
                coin = purchaseData.getTotalPurchaseInfo().getCoin();
            }
        }
        message.setText(getString(rent ? StringRes.all_rent_confirm : StringRes.all_purchase_confirm, count, coin));
        layout.addView(message);
        Button cancel = new Button(requireContext());
        cancel.setText(StringRes.cancel);
        // The cancel listener is attached as given, so this dialog does not dismiss itself on
        // cancel, and a null listener leaves the button doing nothing.
        cancel.setOnClickListener(cancelListener);
        Button confirm = new Button(requireContext());
        confirm.setText(StringRes.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog before the screen's confirm work runs, and it
                // closes even when no confirm listener was set.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        layout.addView(cancel);
        layout.addView(confirm);
        dialog.setContentView(layout);
        return dialog;
    }
}
