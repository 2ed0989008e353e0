/*
 * Pop-up that shows a count of free coins and reports its closing to a listener. The count and the
 * listener live only in fields set before it is shown, not in its arguments, so a copy the system
 * recreates shows 0 and has no listener. The close button calls the listener if there is one and
 * otherwise dismisses the dialog itself; a cancel from back or an outside tap also calls the
 * listener.
 */
package com.belnerix.bomtoon.lib.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;

import java.text.NumberFormat;

/**
 * The older offerwall's pop-up (renewal.main.OfferwallActivity): the coins to be had for free. Its close button,
 * and closing it otherwise, call the dismiss listener, which the screen uses to go on to the offerwall.
 */
public class FreeCoinDialog extends DialogFragment {

    public interface DismissListener {
        void dismiss();
    }

    private int coin;
    private Activity activity;
    private DismissListener dismissListener;

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.dialog_free_coin, container, false);
        TextView coinText = view.findViewById(IdRes.free_coin_dialog_text);
        // NumberFormat uses the default locale, so 12000 shows as 12,000 in English before it
        // fills the format string.
        coinText.setText(getString(StringRes.free_coin_dialog_format, NumberFormat.getInstance().format(coin)));
        view.findViewById(IdRes.free_coin_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the button leaves closing to it and does not dismiss here.
                if (dismissListener != null) {
                    dismissListener.dismiss();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }
}
