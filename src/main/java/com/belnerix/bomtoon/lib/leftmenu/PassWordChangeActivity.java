/*
 * Handles a password change form. onCreate binds the fields and buttons. The submit click checks
 * the inputs in a fixed order and stops at the first failure with an alert, so only a form that
 * passes every check reaches requestPasswordChange. That method sends the current, new and
 * confirmation values through PasswordChangeApi and handles the JSON reply in a listener. On
 * success it updates stored auto-login values when auto_login is on, then closes the screen. Both
 * methods read the EditText fields that onCreate assigns, so requestPasswordChange depends on
 * onCreate having run first.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.api.PasswordChangeApi;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PassWordChangeActivity extends AppCompatActivity {
    private LinearLayout backButton;
    private EditText currentPassword, newPassword, confirmPassword;
    private TextView submitButton;

    /**
     * Accepts 8 to 20 chars inclusive that mix at least two of three groups: letters (upper and
     * lower counted together), digits, and everything else. Example: "abcdefg1" has 7 letters and
     * 1 digit, so the first check passes; "abcdefgh" has letters only and every check fails.
     * Length counts UTF-16 chars, not code points.
     */
    private boolean isValidPassword(String str) {
        if ((8 <= str.length() && 20 >= str.length())) {
            int upper = 0;
            int lower = 0;
            int digit = 0;
            int spacial = 0;
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (Character.isUpperCase(ch)) {
                    upper++;
                } else if (Character.isLowerCase(ch)) {
                    lower++;
                } else if (Character.isDigit(ch)) {
                    digit++;
                } else {
                    // Everything that is not an upper-case letter, lower-case letter or digit
                    // counts here, including spaces and letters that have no case.
                    spacial++;
                }
            }

            if (1 <= upper + lower && 1 <= digit) {
                return true;
            }
            if ((1 <= upper + lower && 1 <= spacial)) {
                return true;
            }
            if (1 <= digit && 1 <= spacial) {
                return true;
            }
            if (1 <= digit && 1 <= upper + lower && 1 <= spacial) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Reads the three field values at call time and passes them with a listener; the reply arrives
     * later in onResponse, and a null object is handled as a failed request with a "please try
     * again" toast.
     */
    private void requestPasswordChange() {
        PasswordChangeApi view = new PasswordChangeApi();
        view.changePassword(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int code, JSONObject object) {
                if (object == null) {
                    Toast.makeText(PassWordChangeActivity.this, "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Throws NullPointerException when the Globals instance is null; only
                        // JSONException is caught below.
                        Objects.requireNonNull(Globals.getInstance());
                        // The server message is toasted whenever it is present, so on a failed
                        // change the same text can show both as a toast and in the alert below.
                        if (object.has("message")) {
                            Toast.makeText(PassWordChangeActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                        // getBoolean throws JSONException when result is missing or not a boolean,
                        // which goes to the catch with no toast or alert.
                        if (object.getBoolean("result")) {
                            // Only when auto_login is set are the saved user_password and, if the
                            // reply carries one, auto_login_key replaced with the new values.
                            if (AppPreferences.getInstance().getBoolean("auto_login")) {
                                AppPreferences.getInstance().putString("user_password", newPassword.getText().toString());
                                if (object.has("auto_login_key")) {
                                    String auto_login_key = object.getString("auto_login_key");
                                    AppPreferences.getInstance().putString("auto_login_key", auto_login_key);
                                }
                            }
                            // The screen closes only on a true result; on failure it stays open
                            // with the fields as typed.
                            finish();
                        } else {
                            if(object.has("message")) {
                                AppUtil.showAlert(PassWordChangeActivity.this, object.getString("message"));
                            } else {
                                Toast.makeText(PassWordChangeActivity.this, "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // Parsing errors are only printed to standard output.
                        System.out.println(e.getLocalizedMessage());
                    }
                }
            }
        }, currentPassword.getText().toString(), newPassword.getText().toString(), confirmPassword.getText().toString());
    }

    /**
     * Binds views by id; the casts require those ids to be a LinearLayout, three EditTexts and a
     * TextView in the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_password_change);
        backButton = (LinearLayout) findViewById(IdRes.back_button);
        currentPassword = (EditText) findViewById(IdRes.current_password);
        newPassword = (EditText) findViewById(IdRes.new_password);
        confirmPassword = (EditText) findViewById(IdRes.confirm_password);
        submitButton = (TextView) findViewById(IdRes.submit_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of checks: current password, new password present, new password rules,
                // confirmation present, match; the first failure shows its alert and returns.
                if (currentPassword.getText() == null || "".equals(currentPassword.getText().toString())) {
                    AppUtil.showAlert(PassWordChangeActivity.this, "현재 비밀번호를 입력해주세요.");
                    return;
                }

                if (newPassword.getText() == null || "".equals(newPassword.getText().toString())) {
                    AppUtil.showAlert(PassWordChangeActivity.this, "신규 비밀번호를 입력해주세요.");
                    return;
                }
                // Runs before the confirmation is looked at, so a weak new password is reported
                // even when the confirmation is empty. The alert asks for at least two of letters,
                // digits and special characters, 8 to 20 chars.
                if (isValidPassword(newPassword.getText().toString()) == false) {
                    AppUtil.showAlert(PassWordChangeActivity.this, "영문, 숫자, 특수문자 중 2개 이상 조합으로 8~20자 이내로 입력해주십시오.");
                    return;
                }

                if (confirmPassword.getText() == null || "".equals(confirmPassword.getText().toString())) {
                    AppUtil.showAlert(PassWordChangeActivity.this, "비밀번호를 다시 입력해 주세요.");
                    return;
                }
                // Exact string comparison, so one extra space in either field makes them differ.
                if (newPassword.getText().toString().equals(confirmPassword.getText().toString()) == false) {
                    AppUtil.showAlert(PassWordChangeActivity.this, "비밀번호가 일치하지 않습니다.");
                    return;
                }
                requestPasswordChange();
            }
        });
    }
}
