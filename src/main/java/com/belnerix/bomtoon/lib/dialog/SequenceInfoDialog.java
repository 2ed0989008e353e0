package com.belnerix.bomtoon.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.StringRes;

/**
 * The older viewers' confirm dialog for the per-comic "auto purchase of the next episode" setting: it tells what
 * the setting does, with a cancel and a confirm button (or the confirm button alone when not in two-button mode).
 * The buttons call the viewer's listeners with the button view.
 */
public class SequenceInfoDialog extends DialogFragment {

    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;
    private boolean twoButtons = true;

    public void setButtons(View.OnClickListener cancel, View.OnClickListener ok) {
        cancelListener = cancel;
        okListener = ok;
    }

    public void setButtonListeners(View.OnClickListener cancel, View.OnClickListener ok) {
        setButtons(cancel, ok);
    }

    /** True shows both buttons, false the confirm button alone. */
    public void setDismissible(boolean twoButtons) {
        this.twoButtons = twoButtons;
    }

    public void setConfirmMode(boolean twoButtons) {
        setDismissible(twoButtons);
    }

    public void setTwoButtonMode(boolean twoButtons) {
        setDismissible(twoButtons);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(StringRes.sequence_info_title)
                .setMessage(StringRes.sequence_info_message)
                .setPositiveButton(StringRes.sequence_info_ok, (dialog, which) -> click(dialog, which, okListener));
        if (twoButtons) {
            builder.setNegativeButton(StringRes.sequence_info_cancel, (dialog, which) -> click(dialog, which, cancelListener));
        }
        return builder.create();
    }

    private static void click(DialogInterface dialog, int which, View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(((AlertDialog) dialog).getButton(which));
        }
    }
}
