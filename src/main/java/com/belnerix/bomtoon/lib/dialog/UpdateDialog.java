package com.belnerix.bomtoon.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.belnerix.bomtoon.lib.StringRes;

/**
 * The older splash's update that can't be put off (plus package): the message, a button that updates and one that
 * opens the download in the browser; its listener does each.
 */
public class UpdateDialog extends DialogFragment {

    public interface Listener {
        void onConfirm();

        void onOpenBrowser();
    }

    private Listener listener;

    public static UpdateDialog newInstance(String content) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringRes.update_title)
                .setMessage(getArguments().getString("content"))
                .setPositiveButton(StringRes.update_button, (d, which) -> listener.onConfirm())
                .setNeutralButton("브라우저로 받기", (d, which) -> listener.onOpenBrowser())
                .create();
    }
}
