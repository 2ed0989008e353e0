/*
 * Collects a text message for a comic episode and sends it through ViewerDataLoader.sendOpinion.
 * The comic id, comic name, episode index and cp index sent with it are read from the launching
 * intent in onCreate. The send button checks login, empty text and a 500-character cap, in that
 * order, before it submits; a logged-out user gets the login fragment instead. The JSON reply
 * decides the outcome: a true "result" closes the screen, and a false one shows the server message
 * and keeps the screen open for another try.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOpinionActivity extends BaseActivity {


    /**
     * Holds this activity so the anonymous listeners below can pass a Context to Toast and call
     * finish without qualifying the outer class.
     */
    private Activity activity = this;

    private ImageView backButton;

    private TextView sendButton;
    private TextView opinionInput;
    private TextView hiddenText;
    private TextView titleText;

    private String comicId;
    private String comicName;
    private String episodeIdx;
    private String cpIdx;

    private void submitOpinion() {
        // The opinion text is read when this call is built, so it is the same text the send button
        // has just validated.
        new com.belnerix.bomtoon.lib.renewal.viewer.loader.ViewerDataLoader().sendOpinion(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject jsonObject) {
                // A null reply hides the overlay and leaves the screen open. hideOverlay is called
                // only here and in the JSONException branch.
                if (jsonObject == null) {
                    hideOverlay();
                    return;
                }

                try {
                    // A missing "result" key makes get throw JSONException, which is handled by
                    // the catch below.
                    Boolean result = (Boolean) jsonObject.get("result");
                    Log.i("json", jsonObject.toString());

                    if (result) {
                        // On success the message is optional. An absent or empty message skips the
                        // toast, and any other message is rendered as HTML before the screen
                        // finishes.
                        String msg = jsonObject.has("message") ? jsonObject.get("message").toString() : "";
                        if (!"".equals(msg)) {
                            Toast.makeText(activity, Html.fromHtml(msg), Toast.LENGTH_SHORT).show();
                        }
                        activity.finish();
                    } else {
                        // On failure "message" is required: if it is absent, get throws
                        // JSONException and the catch hides the overlay. This text is shown as
                        // plain text, not HTML.
                        Toast.makeText(activity, jsonObject.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideOverlay();
                }
            }
        }, comicId, comicName, episodeIdx, cpIdx, opinionInput.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_send_opinion);

        sendButton = findViewById(IdRes.send_button);
        backButton = findViewById(IdRes.back_button);
        opinionInput = findViewById(IdRes.opinion_input);
        hiddenText = findViewById(IdRes.hidden_text);
        hiddenText.setVisibility(View.GONE);
        titleText = findViewById(IdRes.title_text);
        titleText.setText("작가님께 응원 보내기");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeIdx = getIntent().getStringExtra("episode_idx");
        cpIdx = getIntent().getStringExtra("cp_idx");
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);;
        // Requests the soft keyboard for the input field as soon as the screen is created.
        imm.showSoftInput(opinionInput, InputMethodManager.SHOW_FORCED);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getUserData().isLogin()) {
                    // Only exactly empty text is rejected, so whitespace-only text passes on to
                    // the length check.
                    if (!"".equals(opinionInput.getText().toString())) {
                        // A length of exactly 500 is sent, while 501 characters show the too-long
                        // toast and nothing is sent.
                        if (opinionInput.getText().length() > 500) {
                            Toast.makeText(activity, getString(StringRes.opinion_too_long), Toast.LENGTH_SHORT).show();
                        } else {
                            submitOpinion();
                        }
                    } else {
                        Toast.makeText(activity, getString(StringRes.opinion_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Both login callbacks are empty, so after a successful login the user has to
                    // tap send again.
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String userId) {
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });
                }
            }
        });
    }

}
