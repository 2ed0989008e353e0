/*
 * Shows an id and password form, and its button sends the login through the host BaseActivity's
 * loginWithId. A success and every later close are tied together by the loggedIn flag. The success
 * handler sets the flag, dismisses the dialog and relays onSuccess. onDismiss runs on every close
 * and reads the flag together with the app's user data to decide whether the caller also hears
 * onFailure. It then passes the close on to the DismissListener.
 */
package com.belnerix.bomtoon.lib.network.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;

/**
 * The older screens' login dialog: id and password, logged in through the older API by the host screen
 * (BaseActivity.loginWithId). A login closes it and answers the callback's onSuccess; a refused login shows the
 * answer's message and keeps it open; closing it without a login answers onFailure. The dismiss listener hears
 * every close.
 */
public class LoginFragment extends DialogFragment {

    /**
     * Told of every close after the login outcome has been reported.
     */
    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * The caller's callback; it may stay null, and each use checks for that.
     */
    private BaseActivity.LoginCallback loginCallback;
    private DismissListener dismissListener;
    /**
     * Set by the login success before the dismiss, so onDismiss does not also report a failure for
     * that close.
     */
    private boolean loggedIn = false;

    public void setLoginCallback(BaseActivity.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** Whether back and a touch outside close the dialog. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_login_dialog, container, false);
        final EditText idEdit = view.findViewById(IdRes.login_id_edit);
        final EditText pwEdit = view.findViewById(IdRes.login_pw_edit);
        final TextView messageText = view.findViewById(IdRes.login_message_text);
        final View loginButton = view.findViewById(IdRes.login_button);

        // An empty id after trimming, or an empty password, shows the input message and sends
        // nothing. The password is not trimmed, so spaces count as input.
        loginButton.setOnClickListener(v -> {
            String id = idEdit.getText().toString().trim();
            String pw = pwEdit.getText().toString();
            if (id.isEmpty() || pw.isEmpty()) {
                messageText.setText(StringRes.login_input_message);
                return;
            }
            // A host that is not a BaseActivity has no loginWithId, so the tap does nothing and
            // the button stays enabled.
            if (!(getActivity() instanceof BaseActivity)) {
                return;
            }
            // Disabled while the request is out so a second tap can't send another login; only
            // onFailure enables it again.
            loginButton.setEnabled(false);
            ((BaseActivity) getActivity()).loginWithId(id, pw, new BaseActivity.LoginCallback() {
                @Override
                public void onSuccess(String message) {
                    loggedIn = true;
                    // Skips the dismiss when the fragment is no longer attached, but the caller's
                    // onSuccess still runs.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                    if (loginCallback != null) {
                        loginCallback.onSuccess(message);
                    }
                }

                @Override
                public void onFailure(String message) {
                    loginButton.setEnabled(true);
                    // A null or empty server message falls back to the default failure text; the
                    // dialog stays open for another try.
                    messageText.setText(message == null || message.isEmpty() ? messageText.getContext().getString(StringRes.login_fail_message) : message);
                }
            });
        });
        // This close goes through onDismiss like back or a tap outside, so closing without a login
        // reports onFailure.
        view.findViewById(IdRes.login_close_button).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The user data check means a login completed by another path before this close is not
        // reported as a failure. The failure is reported with an empty message.
        if (!loggedIn && !AppController.getUserData().isLogin() && loginCallback != null) {
            loginCallback.onFailure("");
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
