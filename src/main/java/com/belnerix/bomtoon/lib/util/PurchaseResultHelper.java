/*
 * Shows the outcome of a coin purchase or rental held in a PaymentResultVO: showSuccess shows a
 * toast, and execute shows a failure dialog. Callers set the activity and the response first.
 * showResult, setEpisodeId and setEpisodeIndex then write what was tried into that response, and
 * each does nothing while no response is set. The dialog's title tells a rental from a purchase by
 * the type's enum name, and a charge button is added when the answer calls for one.
 */
package com.belnerix.bomtoon.lib.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;

/**
 * Shows the outcome of a purchase or rental paid with coins: a short note on success; on a refusal the server's
 * message with its buttons (the charge page for too few coins, or close), naming what was tried.
 */
public class PurchaseResultHelper {

    private Activity activity;
    private PaymentResultVO response;
    private FragmentManager fragmentManager;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setResponse(PaymentResultVO response) {
        this.response = response;
    }

    public void showSuccess() {
        // Without an activity or a response there is nothing to show, so it returns silently.
        if (activity == null || response == null) {
            return;
        }
        String message = response.getMessage();
        // The server's message is used when it is non-empty; otherwise the app's purchase_done
        // text is shown.
        Toast.makeText(activity, message != null && !message.isEmpty() ? message : activity.getString(StringRes.purchase_done),
                Toast.LENGTH_SHORT).show();
    }

    /** What was tried (type, comic and the answer's text); execute() shows it. */
    public void showResult(FragmentManager fragmentManager, Globals.EPISODE_OWN_TYPE type, String comicKey, String json) {
        this.fragmentManager = fragmentManager;
        // The purchase details are written only when a response already exists, so setResponse
        // must come first.
        if (response != null) {
            response.setPurchaseType(type);
            response.setPurchaseComicId(comicKey);
        }
    }

    public void setEpisodeId(String episodeId) {
        if (response != null) {
            response.setPurchaseEpisodeId(episodeId);
        }
    }

    public void setEpisodeIndex(String packageIndex) {
        if (response != null) {
            response.setPurchasePackageId(packageIndex);
        }
    }

    public void execute() {
        // A finishing activity is skipped as well, since the dialog needs a live window.
        if (activity == null || response == null || activity.isFinishing()) {
            return;
        }
        // Any overlay of a BaseActivity is hidden before the dialog appears.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideOverlay();
        }
        // The message is chosen in order: the server's message, then its fail message, then the
        // app's purchase_failed text. An empty string counts as missing at each step.
        String message = response.getMessage();
        if (message == null || message.isEmpty()) {
            message = response.getFailMsg();
        }
        if (message == null || message.isEmpty()) {
            message = activity.getString(StringRes.purchase_failed);
        }
        // Any type whose enum name begins with RENT selects the rental title; a null type or any
        // other name selects the purchase title.
        boolean rent = response.getPurchaseType() != null && response.getPurchaseType().name().startsWith("RENT");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(rent ? StringRes.rent_failed_title : StringRes.purchase_failed_title)
                .setMessage(message)
                .setNegativeButton(StringRes.cancel, null);
        // The charge button appears when the answer's code is "coin" or any of its buttons points
        // to the charge page. Its click opens the charge page only from a BaseActivity.
        if ("coin".equals(response.getCode()) || hasChargeButton()) {
            builder.setPositiveButton(StringRes.charge_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).openChargePageWithTitle(activity, activity.getString(StringRes.charge_title));
                    }
                }
            });
        }
        builder.show();
    }

    private boolean hasChargeButton() {
        // No button list means no charge button; otherwise the first button whose isChargePage is
        // true decides.
        if (response.getButtons() == null) {
            return false;
        }
        for (PaymentResultVO.Buttons button : response.getButtons()) {
            if (button.isChargePage()) {
                return true;
            }
        }
        return false;
    }
}
