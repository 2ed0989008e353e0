/*
 * Sends the current password and the new one twice, in a form POST with the user's auth key, and
 * passes the JSON answer to the caller's listener.
 */
package com.belnerix.bomtoon.lib.leftmenu.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import java.util.Map;

/**
 * The user's password change.
 */
public class PasswordChangeApi {

    /** my/change_pwd_proc: {result, message, auto_login_key}. */
    public void changePassword(ApiRequest.JsonResponseListener listener, String currentPassword, String newPassword,
                               String confirmPassword) {
        // The map already holds the auth key, so the three password fields go in beside it.
        Map<String, String> params = LeftMenuRequest.params();
        params.put("user_pwd", currentPassword);
        params.put("new_pwd", newPassword);
        params.put("new_pwd_confirm", confirmPassword);
        LeftMenuRequest.post(Globals.getInstance().changePwdProcUrl(), params, listener);
    }
}
