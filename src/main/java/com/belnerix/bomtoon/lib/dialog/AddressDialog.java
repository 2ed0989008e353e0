package com.belnerix.bomtoon.lib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.util.AppUtil;

/**
 * The older splash's notice that the app is to be had at another address (version check type 3): it shows the
 * address, and its button opens it in the browser and closes the app's screen.
 */
public class AddressDialog extends DialogFragment {

    public static AddressDialog newInstance(Activity activity, String address) {
        AddressDialog dialog = new AddressDialog();
        Bundle args = new Bundle();
        args.putString("address", address);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String address = getArguments().getString("address");
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringRes.update_title)
                .setMessage(address)
                .setPositiveButton(StringRes.update_button, (d, which) -> {
                    AppUtil.openBrowser(getActivity(), address);
                    getActivity().finish();
                })
                .create();
    }
}
