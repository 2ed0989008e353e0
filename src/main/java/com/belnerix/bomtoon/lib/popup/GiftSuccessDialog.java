/*
 * Shows an AlertDialog titled with the comic name, with a message formatted with the target name
 * and a single button that closes it. The screen sets the activity, callback and names before
 * showing it, and onDismiss reports back once the dialog goes away.
 */
package com.belnerix.bomtoon.lib.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.StringRes;

/**
 * Tells that the comic's gift was received (the comic and what was received); closing it tells the screen
 * (onFailure) to load the list again.
 */
public class GiftSuccessDialog extends DialogFragment {

    private Activity activity;
    private BaseActivity.LoginCallback authListener;
    private String comicName = "";
    private String targetName = "";

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAuthListener(BaseActivity.LoginCallback authListener) {
        this.authListener = authListener;
    }

    public void setGiftInfo(String comicName, String targetName) {
        this.comicName = comicName;
        this.targetName = targetName;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The button has no listener of its own; AlertDialog closes itself on the click, which
        // leads to onDismiss.
        return new AlertDialog.Builder(activity != null ? activity : requireContext())
                .setTitle(comicName)
                .setMessage(getString(StringRes.gift_success_message, targetName))
                .setPositiveButton(StringRes.confirm, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether by the button, the back key or a tap outside, so the
        // callback fires whichever way the dialog closes.
        super.onDismiss(dialog);
        if (authListener != null) {
            authListener.onFailure("");
        }
    }
}
