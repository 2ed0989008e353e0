/*
 * Builds a one-button alert whose message is filled from two values stored in the fragment's
 * argument Bundle, so the text survives the dialog being recreated.
 */
package com.belnerix.bomtoon.lib.renewal.setting.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.StringRes;

/**
 * Tells the user that the event notice agreement changed: on or off, and the date of the change.
 */
public class NoticeChangeDialog extends DialogFragment {

    private static final String KEY_DATE = "date";
    private static final String KEY_AGREED = "agreed";

    public static NoticeChangeDialog newInstance(BaseActivity activity, String date, boolean agreed) {
        NoticeChangeDialog dialog = new NoticeChangeDialog();
        Bundle args = new Bundle();
        args.putString(KEY_DATE, date);
        args.putBoolean(KEY_AGREED, agreed);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing date becomes an empty string in the message rather than null.
        String date = requireArguments().getString(KEY_DATE, "");
        boolean agreed = requireArguments().getBoolean(KEY_AGREED);
        // The message format takes the date first, then the agreed or refused wording.
        String message = getString(StringRes.notice_change_message, date,
                getString(agreed ? StringRes.notice_change_agreed : StringRes.notice_change_refused));
        // The confirm button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(StringRes.notice_change_title)
                .setMessage(message)
                .setPositiveButton(StringRes.confirm, null)
                .create();
    }
}
