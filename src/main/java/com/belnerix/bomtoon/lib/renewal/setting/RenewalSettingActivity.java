/*
 * A settings screen that loads the signed-in account from the server and shows its profile, charge
 * status, phone verification, grade and four notice on/off toggles, and that opens related screens
 * and clears cached data. onCreate finds the views and wires listeners, then refreshUserInfo hides
 * the content, requests the account, and copies the response into the user info and user data held
 * by AppController. bindUserInfo then reads those shared objects back into the views. A toggle tap
 * goes through requestNoticeSetting, which restyles the pair with updateRadioState and refreshes
 * again on success. Which toggle button is selected is kept in its background, and the click
 * listeners read it.
 */
package com.belnerix.bomtoon.lib.renewal.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BalconyApplication;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.leftmenu.PassWordChangeActivity;
import com.belnerix.bomtoon.lib.leftmenu.data.LeftResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.data.UserInfoVO;
import com.belnerix.bomtoon.lib.model.UserData;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.setting.dialog.NoticeChangeDialog;
import com.belnerix.bomtoon.lib.renewal.setting.request.NoticeSettingRequest;
import com.belnerix.bomtoon.lib.util.AccountApi;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every account-dependent view is filled by bindUserInfo and can be rebound many times, because
 * refreshUserInfo runs on create, on each resume and after several actions.
 */
public class RenewalSettingActivity extends BaseActivity {

    /**
     * loadingLayout3 and contentLayout are toggled as a pair: while a refresh is in flight the
     * loading layout is visible and the content is gone.
     */
    private RelativeLayout loadingLayout3, contentLayout;
    private ImageView profileImage, gradeBadge;

    private LinearLayout membershipLayout, appVersionLayout, withdrawLayout, subscriptionLayout, cacheDeleteLayout;

    private LinearLayout waitFreeLayout;

    /**
     * Each group holds an on and an off button for one notice category; updateRadioState sets the
     * group background from whichever side is selected.
     */
    private RadioGroup eventGroup, comicGroup, waitGroup, nightGroup;
    private RadioButton eventOnButton, eventOffButton;
    private RadioButton comicOnButton, comicOffButton;
    private RadioButton waitOnButton, waitOffButton;
    private RadioButton nightOnButton, nightOffButton;
    private TextView userNameText, userIdText, versionText, chargeStatusText, profileEditView, passwordChangeText, phoneVerifyText, certifyLabel;

    private CardView profileCard;
    /**
     * Created in onCreate from this activity, so Glide ties the profile image loads to this
     * screen's lifecycle.
     */
    private RequestManager imageManager;
    /**
     * Lets the anonymous listeners and callbacks below reach the activity without writing
     * RenewalSettingActivity.this.
     */
    private BaseActivity baseActivity = this;

    /**
     * Opens the screen with request code 1009; onActivityResult in this class reacts only to
     * REQUEST_CHARGE, so the code matters only to the caller.
     */
    public static void start(Activity activity) {
        Intent i = new Intent(activity, RenewalSettingActivity.class);
        activity.startActivityForResult(i, 1009);
    }

    /**
     * Shared by both event buttons. The selected button always carries a background from
     * updateRadioState and its partner has null, so a tap on the already selected side sends
     * nothing. Tapping the on button sends "1", and any other view sends "0".
     */
    private View.OnClickListener eventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getBackground() == null) {
                requestNoticeSetting("event", v == eventOnButton ? "1" : "0", v);
            }
        }
    };

    /**
     * Same rule as the event listener: only a tap on the unselected comic button sends a request,
     * with "1" for on and "0" for off.
     */
    private View.OnClickListener comicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getBackground() == null) {
                requestNoticeSetting("comic", v == comicOnButton ? "1" : "0", v);
            }
        }
    };
    /**
     * Same rule for the wait-free category, sent under the code "wait".
     */
    private View.OnClickListener waitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getBackground() == null) {
                requestNoticeSetting("wait", v == waitOnButton ? "1" : "0", v);
            }
        }
    };
    /**
     * Same rule for the night category, sent under the code "night".
     */
    private View.OnClickListener nightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getBackground() == null) {
                requestNoticeSetting("night", v == nightOnButton ? "1" : "0", v);
            }
        }
    };

    // Empties everything in the app data directory except shared_prefs and files
    private void clearInternalCache() {
        // The app data directory is found as the parent of the internal cache directory, so the
        // cache directory itself is one of the entries that gets emptied.
        File cacheDir = getCacheDir();
        File appDir = new File(cacheDir.getParent());
        if (appDir.exists()) {
            String[] fileNames = appDir.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("shared_prefs") && !fileName.equals("files")) {
                    // deleteRecursively removes files only, so each matching entry keeps its
                    // directory tree but loses every file inside it.
                    deleteRecursively(RenewalSettingActivity.this, new File(appDir, fileName));
                }
            }

        }
    }

    private void clearExternalCache() {
        // getExternalCacheDir returns null when shared storage is not available, and in that case
        // nothing external is touched.
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        // The parent of the external cache directory is the app's own folder on shared storage;
        // the same two names are skipped there as in the internal pass.
        File appDir = new File(cacheDir.getParent());
        if (appDir.exists()) {
            String[] fileNames = appDir.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("shared_prefs") && !fileName.equals("files")) {
                    deleteRecursively(RenewalSettingActivity.this, new File(appDir, fileName));
                }
            }

        }
    }

    /**
     * Walks the tree depth-first and deletes each plain file, while the directories themselves are
     * left in place. A null root falls back to the context's cache directory. Any exception ends
     * the walk quietly, and that includes a root that cannot be listed, because the length access
     * sits inside the try.
     */
    public static void deleteRecursively(Context context, File rootFile) {
        if (rootFile == null) {
            rootFile = context.getCacheDir();
        }
        // Covers the case where the fallback getCacheDir call also gave null.
        if (rootFile == null) {
            return;
        }
        File[] files = rootFile.listFiles();
        try {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Recursion follows subdirectories before the loop moves on, so deep trees use
                    // one stack frame per level.
                    deleteRecursively(context, files[i]);
                } else {
                    files[i].delete();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Paired with showLoading2, which refreshUserInfo calls; the content layout is switched
     * separately by the callers.
     */
    private void hideLoading2() {
        loadingLayout3.setVisibility(View.GONE);
    }

    /**
     * The account fields come from AppController's shared user info and user data, which
     * refreshUserInfo has just updated. The result argument is used only for the wait-free field
     * check and the certify flag. It needs the views found in onCreate and runs on the UI thread
     * from the refresh callback.
     */
    private void bindUserInfo(final LeftResponseVO result) {

        UserInfoVO userInfo = AppController.getInstance().getUserInfo();
        final UserData userData = AppController.getUserData();

        // 과금정보
        if (userData.isAutoCharge() || (userData.isSmartAuto() && userInfo.isSmartAuto())) {
            // The label reads as in use when the user data has auto charge set, or when both the
            // user data and the server info mark smart auto. The text is built from the status
            // text, a literal, a resource string and a trailing " >".
            String smartAutoCharge = "";
            smartAutoCharge = userInfo.getViewStatusText() + "충전 " + getResources().getString(StringRes.auto_charge_in_use);
            smartAutoCharge += " >";
            chargeStatusText.setText(smartAutoCharge);
            chargeStatusText.setTextColor(baseActivity.getResources().getColor(ColorRes.charge_status_on));
        } else {
            chargeStatusText.setText(baseActivity.getResources().getString(StringRes.auto_charge_not_in_use) + " >");
            chargeStatusText.setTextColor(baseActivity.getResources().getColor(ColorRes.charge_status_off));
        }

        // 수신설정
        if (userData.isEventNotice()) {
            // The button is styled before setChecked, so its background matches the stored flag,
            // and the click listeners later test that background.
            updateRadioState(eventOnButton, "event");
            eventOnButton.setChecked(true);
        } else {
            updateRadioState(eventOffButton, "event");
            eventOffButton.setChecked(true);
        }

        if (userData.isComicNotice()) {
            updateRadioState(comicOnButton, "comic");
            comicOnButton.setChecked(true);
        } else {
            updateRadioState(comicOffButton, "comic");
            comicOffButton.setChecked(true);
        }

        // The wait-free row is hidden when the server sends no receive data or no wait-free value.
        // No shown code makes it visible again, but its buttons are still styled below.
        if (result.getUserInfo().getReceiveVO() == null || result.getUserInfo().getReceiveVO().getWaitfreeNotiYn() == null) {
            if (waitFreeLayout != null) {
                waitFreeLayout.setVisibility(View.GONE);
            }
        }

        if (userData.isWaitFreeNotice()) {
            updateRadioState(waitOnButton, "wait");
            waitOnButton.setChecked(true);
        } else {
            updateRadioState(waitOffButton, "wait");
            waitOffButton.setChecked(true);
        }

        if (userData.isNightNotice()) {
            updateRadioState(nightOnButton, "night");
            nightOnButton.setChecked(true);
        } else {
            updateRadioState(nightOffButton, "night");
            nightOffButton.setChecked(true);
        }

        // Name and id come from the shared user info, not from the result argument.
        userNameText.setText(userInfo.getuNm());
        userIdText.setText(userInfo.getuId());

        // There are three outcomes. A certified account shows the stored number, or a register
        // prompt when none is stored, and opens the number-change web view. An uncertified account
        // with a stored number behaves the same. An uncertified account without one starts adult
        // authentication instead.
        boolean isCertify = result.getUserInfo().isCertify();
        if (isCertify) {
            certifyLabel.setText("휴대폰");
            phoneVerifyText.setText("등록하기 >");
            if (userData.getPhoneNumber() != null && !"".equals(userData.getPhoneNumber())) {
                phoneVerifyText.setText(userData.getPhoneNumber() + " >");
            }
            phoneVerifyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                    intent.putExtra("url", Globals.getInstance().changeSmsViewUrl());
                    intent.putExtra("title", "휴대폰 번호 변경");
                    // Request code 1010 has no case in onActivityResult; the refresh on returning
                    // comes from onResume.
                    startActivityForResult(intent, 1010);
                }
            });
        } else {
            certifyLabel.setText("본인인증");
            phoneVerifyText.setText("인증하기 >");
            if (userData.getPhoneNumber() != null && !"".equals(userData.getPhoneNumber())) {
                certifyLabel.setText("휴대폰");
                phoneVerifyText.setText(userData.getPhoneNumber() + " >");
                phoneVerifyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                        intent.putExtra("url", Globals.getInstance().changeSmsViewUrl());
                        intent.putExtra("title", "휴대폰 번호 변경");
                        startActivityForResult(intent, 1010);
                    }
                });
            } else {
                phoneVerifyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the account is reloaded so the label and number reflect the
                        // new verification; failure leaves the screen as it is.
                        startAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                            @Override
                            public void succesAuth() {
                                refreshUserInfo();
                            }

                            @Override
                            public void failAuth() {

                            }
                        });
                    }
                });
            }
        }
        // The profile card is a square at one fifth of the display width. For example, a 1080 px
        // wide display gives 1080 × 0.2 = 216, so the card is 216 × 216.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float scale = 0.2f;
        final int width = (int) (size.x * scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        profileCard.setLayoutParams(params);

        // Normally already set in onCreate; this only covers a call that arrives before it.
        if (imageManager == null) {
            imageManager = Glide.with(baseActivity);
        }

        // 이미지
        if (userInfo.getuImg().toLowerCase().contains(".gif")) {
            profileCard.setVisibility(View.VISIBLE);

            // dontAnimate drops Glide's transition, DATA caches the original downloaded bytes on
            // disk, and the placeholder fills the view until setResource runs.
            RequestBuilder<GifDrawable> gpr = imageManager.asGif().load(userInfo.getuImg())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(DrawableRes.profile_placeholder);
            gpr.into(new ImageViewTarget<GifDrawable>(profileImage) {
                @Override
                protected void setResource(GifDrawable gifDrawable) {

                    // Without a first frame the size cannot be computed, so the placeholder stays.
                    if (null == gifDrawable || null == gifDrawable.getFirstFrame()) {
                        return;
                    }

                    // The shorter side of the first frame is matched to the card size and the
                    // longer side is scaled to keep the aspect ratio, multiplying before dividing
                    // in integer math. For example, with a card size of 216, a 400 × 200 frame
                    // gives w = 400 × 216 / 200 = 432 and h = 216.
                    if( gifDrawable.getFirstFrame().getWidth() > gifDrawable.getFirstFrame().getHeight() ) {
                        int w = gifDrawable.getFirstFrame().getWidth() * width / gifDrawable.getFirstFrame().getHeight();
                        int h = width;
                        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(w, h);
                        profileImage.setLayoutParams(fParams);
                        profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        profileImage.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    }
                    else if( gifDrawable.getFirstFrame().getWidth() < gifDrawable.getFirstFrame().getHeight() ) {
                        int w = width;
                        // For a portrait frame the width is fixed instead: a 200 × 400 frame with
                        // a card size of 216 gives h = 216 × 400 / 200 = 432.
                        int h = width * gifDrawable.getFirstFrame().getHeight() / gifDrawable.getFirstFrame().getWidth();
                        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(w, h);
                        profileImage.setLayoutParams(fParams);
                        profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        profileImage.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    }
                    else {
                        // A square frame fills the card exactly, 216 × 216 in the example above.
                        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(width, width);
                        profileImage.setLayoutParams(fParams);
                        profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        profileImage.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    }
                }
            });
        } else {
            RequestBuilder<Bitmap> gpr =imageManager.asBitmap().load(userInfo.getuImg());
            // Centre-cropping makes the loaded bitmap fill the square target view before it is
            // wrapped.
            gpr.centerCrop();
            gpr.into(new BitmapImageViewTarget(profileImage) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    if (bitmap == null)
                        return;

                    // The card becomes visible only here, once a non-null bitmap has arrived; a
                    // null bitmap leaves it as it was.
                    RoundedBitmapDrawable drawableRound = RoundedBitmapDrawableFactory.create(baseActivity.getResources(), bitmap);
                    profileCard.setVisibility(View.VISIBLE);
                    profileImage.setImageDrawable(drawableRound);
                }
            });
        }

        // 등급
        gradeBadge.setVisibility(View.VISIBLE);
        // An empty type hides the badge and shows the membership row, and so does any value other
        // than "f", "g", "n" or "k"; each of those four sets its own badge image. The membership
        // row starts hidden in onCreate and nothing here hides it again, so once shown it stays
        // shown across refreshes.
        if ("".equals(userInfo.getTp())) {
            gradeBadge.setVisibility(View.GONE);
            membershipLayout.setVisibility(View.VISIBLE);
        } else if ("f".equals(userInfo.getTp())) {
            gradeBadge.setImageResource(DrawableRes.ic_account_type_f);
        } else if ("g".equals(userInfo.getTp())) {
            gradeBadge.setImageResource(DrawableRes.ic_account_type_g);
        } else if ("n".equals(userInfo.getTp())) {
            gradeBadge.setImageResource(DrawableRes.ic_account_type_n);
        } else if ("k".equals(userInfo.getTp())) {
            gradeBadge.setImageResource(DrawableRes.ic_account_type_k);
        } else {
            membershipLayout.setVisibility(View.VISIBLE);
            gradeBadge.setVisibility(View.GONE);
        }

        // The oval background gives the badge an oval outline, and from API 21 setClipToOutline
        // crops the badge image to it.
        final Drawable rounded = new ShapeDrawable(new OvalShape());

        if (Build.VERSION.SDK_INT >= 21) {
            gradeBadge.setClipToOutline(true);
        }

        gradeBadge.setBackground(rounded);
        // Showing the content is the last step, so the user never sees a half-bound screen.
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Styles one notice pair with the given button as selected. It gets the on or off drawable and
     * the selected text color, its partner gets a null background and the unselected color, and
     * the group background follows the selected side. v must be a RadioButton or the cast throws.
     * A button that does not belong to the named category changes nothing.
     */
    private void updateRadioState(View v, String category) {
        RadioButton selected = (RadioButton) v;
        Drawable radiobutton_on = getApplication().getResources().getDrawable(DrawableRes.radio_button_on_bg);
        Drawable radiobutton_off = getApplication().getResources().getDrawable(DrawableRes.radio_button_off_bg);
        Drawable offSelectedGroupBg = getApplication().getResources().getDrawable(DrawableRes.radio_group_off_selected_bg);
        Drawable onSelectedGroupBg = getApplication().getResources().getDrawable(DrawableRes.radio_group_on_selected_bg);
        int textOn = getApplication().getResources().getColor(ColorRes.radio_text_selected);
        int textOff = getApplication().getResources().getColor(ColorRes.radio_text_unselected);
        // The category string must be one of "comic", "event", "wait" or "night", the same codes
        // the click listeners send; any other string leaves every button unchanged.
        if (category.equals("comic")) {
            if (selected == comicOffButton) {
                selected.setBackground(radiobutton_off);
                selected.setTextColor(textOn);
                comicOnButton.setBackground(null);
                comicOnButton.setTextColor(textOff);
                comicGroup.setBackground(offSelectedGroupBg);
            } else if (selected == comicOnButton) {
                selected.setBackground(radiobutton_on);
                selected.setTextColor(textOn);
                comicOffButton.setBackground(null);
                comicOffButton.setTextColor(textOff);
                comicGroup.setBackground(onSelectedGroupBg);
            }
        } else if (category.equals("event")) {
            if (selected == eventOffButton) {
                selected.setBackground(radiobutton_off);
                selected.setTextColor(textOn);
                eventOnButton.setBackground(null);
                eventOnButton.setTextColor(textOff);
                eventGroup.setBackground(offSelectedGroupBg);
            } else if (selected == eventOnButton) {
                selected.setBackground(radiobutton_on);
                selected.setTextColor(textOn);
                eventOffButton.setBackground(null);
                eventOffButton.setTextColor(textOff);
                eventGroup.setBackground(onSelectedGroupBg);
            }
        } else if (category.equals("wait")) {
            if (selected == waitOffButton) {
                selected.setBackground(radiobutton_off);
                selected.setTextColor(textOn);
                waitOnButton.setBackground(null);
                waitOnButton.setTextColor(textOff);
                waitGroup.setBackground(offSelectedGroupBg);
            } else if (selected == waitOnButton) {
                selected.setBackground(radiobutton_on);
                selected.setTextColor(textOn);
                waitOffButton.setBackground(null);
                waitOffButton.setTextColor(textOff);
                waitGroup.setBackground(onSelectedGroupBg);
            }
        } else if (category.equals("night")) {
            if (selected == nightOffButton) {
                selected.setBackground(radiobutton_off);
                selected.setTextColor(textOn);
                nightOnButton.setBackground(null);
                nightOnButton.setTextColor(textOff);
                nightGroup.setBackground(offSelectedGroupBg);
            } else if (selected == nightOnButton) {
                selected.setBackground(radiobutton_on);
                selected.setTextColor(textOn);
                nightOffButton.setBackground(null);
                nightOffButton.setTextColor(textOff);
                nightGroup.setBackground(onSelectedGroupBg);
            }
        }
    }

    /**
     * Sends the category code and "1" or "0" to the server. Only a true result restyles the pair,
     * shows a toast and reloads the account; a false result changes no styling. A null response
     * hides the overlay from BaseActivity and returns.
     */
    private void requestNoticeSetting(final String code, String yn, final View v) {
        new NoticeSettingRequest().requestSetNoticeYn(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int next_action, JSONObject res) {
                if (res == null) {
                    hideOverlay();
                    return;
                }

                Log.d("jsonstring", res.toString());
                String ret_json = res.toString();
                try {
                    // The result flag is read with get and a cast rather than getBoolean, so it
                    // must arrive as a JSON boolean.
                    boolean result = (boolean) res.get("result");
                    if (result) {
                        Toast.makeText(baseActivity, "변경되었습니다", Toast.LENGTH_SHORT).show();
                        // Restyling first updates the backgrounds at once, before the refresh
                        // rebinds everything from the server.
                        updateRadioState(v, code);
                        refreshUserInfo();
                        if (code.equals("event")) {
                            // The date for the dialog is read again from the same response through
                            // JsonParser.toMap.
                            String event_date = (String) JsonParser.toMap(ret_json).get("date");
                            // The dialog receives the negation of the event flag currently stored
                            // in the user data.
                            NoticeChangeDialog test = NoticeChangeDialog.newInstance(baseActivity, event_date, !AppController.getUserData().isEventNotice());
                            // When findFragmentByTag finds something under "wait_free", no new dialog is
                            // shown. show below registers under the same tag, so the two strings
                            // must stay equal.
                            if (getSupportFragmentManager().findFragmentByTag("wait_free") != null) {
                                return;
                            }
                            test.show(getSupportFragmentManager(), "wait_free");
                        }
                    }
                } catch (JSONException e) {
                    Log.e("RequestSetNoticeYn", e.getMessage());
                }
            }
        }, code, yn);
    }

    /**
     * Only the loading layout is switched here; refreshUserInfo hides the content itself.
     */
    private void showLoading2() {
        loadingLayout3.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the account and rebinds the screen. It is called from onCreate, from every onResume,
     * after a successful charge result, after a successful toggle change and after adult
     * authentication, so a first launch sends two requests, one from onCreate and one from
     * onResume.
     */
    private void refreshUserInfo() {
        // Content stays hidden from here until bindUserInfo finishes, or the request fails, and
        // shows it again.
        showLoading2();
        contentLayout.setVisibility(View.GONE);
        new AccountApi().requestUserInfo(new AccountApi.ApiResponseListener() {
            @Override
            public void onResponse(AccountApi accountApi, int requestID, JSONObject res) {

                // A null response leaves the shared account data as it was and shows the previous
                // content again.
                if (res == null) {
                    showUnrefreshedContent();
                    return;
                }

                // The response is handed to AppUtil with whatever activity AppController reports
                // as current, which may not be this one.
                AppUtil.applyResponse(AppController.getInstance().getCurrentActivity(), res);

                try {
                    if (res.getBoolean("result")) {

                        // The whole response is parsed into a LeftResponseVO, and its user info
                        // becomes the shared copy for the rest of the app.
                        LeftResponseVO vo = JsonParser.fromJson(res.toString(), LeftResponseVO.class);
                        UserInfoVO userInfo = vo.getUserInfo();

                        AppController.getInstance().setUserInfo(userInfo);

                        // syncUserData runs before the setters below, so the adult state and
                        // notice flags written afterwards are the ones that stay.
                        AppController.getInstance().syncUserData();
                        AppController.getUserData().setAdultState(userInfo.isAdult());

                        // Without receive data these five setters are skipped, and the toggles are
                        // then bound from whatever the user data already holds.
                        if (userInfo.getReceiveVO() != null) {
                            AppController.getUserData().setIsComicNotice(userInfo.getReceiveVO().isComicNotiYn());
                            AppController.getUserData().setIsEventNotice(userInfo.getReceiveVO().isEventNotiYn());
                            AppController.getUserData().setWaitFreeNotice(userInfo.getReceiveVO().isWaitFreeNotiYn());
                            AppController.getUserData().setNightNotice(userInfo.getReceiveVO().isNightNotiYn());
                            AppController.getUserData().setPhoneNumber(userInfo.getReceiveVO().getSmsTarget());
                        }

                        // After a true result the loading layout is hidden once it is bound; a failure
                        // hides it in showUnrefreshedContent.
                        bindUserInfo(vo);
                        hideLoading2();
                    } else {
                        showUnrefreshedContent();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showUnrefreshedContent();
                }
            }
        });
    }

    /** A failed refresh shows the content as it was, rather than the loading layout for good. */
    private void showUnrefreshedContent() {
        hideLoading2();
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only a successful return from the charge screen triggers an extra refresh here. Request
     * codes 1009, 1010 and 1112 are not handled, and those returns are covered by the refresh in
     * onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHARGE) {
            if (resultCode == Activity.RESULT_OK) {
                refreshUserInfo();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, and every field used by
        // bindUserInfo is assigned before the refresh at the end.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_renewal_setting);

        // A request manager bound to this activity, reused by every profile image load.
        imageManager = Glide.with(this);
        userNameText = (TextView) findViewById(IdRes.user_name_text);
        userIdText = (TextView) findViewById(IdRes.user_id_text);

        contentLayout = (RelativeLayout) findViewById(IdRes.content_layout);
        // Content stays hidden until the first bindUserInfo completes or its request fails.
        contentLayout.setVisibility(View.GONE);

        profileImage = (ImageView) findViewById(IdRes.profile_image);
        profileCard = (CardView) findViewById(IdRes.profile_card);
        gradeBadge = (ImageView) findViewById(IdRes.grade_badge);
        waitFreeLayout = (LinearLayout) findViewById(IdRes.wait_free_layout);

        appVersionLayout = (LinearLayout) findViewById(IdRes.app_version_layout);

        appVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RenewalSettingActivity.this, RenewalAppVersionActivity.class);
                startActivity(intent);
            }
        });

        versionText = (TextView) findViewById(IdRes.version_text);
        // The version text comes from the application instance and is set once, since it does not
        // depend on the account.
        versionText.setText(BalconyApplication.instance.getAppVersion());

        membershipLayout = (LinearLayout) findViewById(IdRes.membership_layout);
        // Hidden until bindUserInfo finds an empty or unrecognised account type.
        membershipLayout.setVisibility(View.GONE);

        profileEditView = (TextView) findViewById(IdRes.profile_edit_text);
        chargeStatusText = (TextView) findViewById(IdRes.charge_status_text);
        passwordChangeText = (TextView) findViewById(IdRes.password_change_text);

        phoneVerifyText = (TextView) findViewById(IdRes.phone_verify_text);
        certifyLabel = (TextView) findViewById(IdRes.certify_label);

        withdrawLayout = (LinearLayout) findViewById(IdRes.withdraw_layout);

        loadingLayout3 = (RelativeLayout) findViewById(IdRes.loading_layout);
        subscriptionLayout = (LinearLayout) findViewById(IdRes.subscription_layout);

        // The subscription row is hidden only when AppController reports the Google package type.
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
            subscriptionLayout.setVisibility(View.GONE);
        }

        cacheDeleteLayout = (LinearLayout) findViewById(IdRes.cache_delete_layout);

        // Opens a confirmation that cannot be cancelled by tapping outside. Confirming clears the
        // internal tree, then the external one, on the UI thread, and shows a toast; closing only
        // dismisses the dialog.
        cacheDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(baseActivity);
                alert_confirm.setCancelable(false);
                alert_confirm.setTitle(StringRes.cache_delete_title);
                alert_confirm.setMessage(StringRes.cache_delete_message);
                alert_confirm.setPositiveButton("삭제",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearInternalCache();
                                clearExternalCache();

                                Toast.makeText(RenewalSettingActivity.this, "캐시 삭제되었습니다.", Toast.LENGTH_SHORT).show();
                            }
                        });
                alert_confirm.setNegativeButton("닫기",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert_confirm.show();
            }
        });

        eventGroup = (RadioGroup) findViewById(IdRes.event_group);
        comicGroup = (RadioGroup) findViewById(IdRes.comic_group);
        waitGroup = (RadioGroup) findViewById(IdRes.wait_group);
        nightGroup = (RadioGroup) findViewById(IdRes.night_group);

        eventOnButton = (RadioButton) findViewById(IdRes.event_on_button);
        eventOffButton = (RadioButton) findViewById(IdRes.event_off_button);

        comicOnButton = (RadioButton) findViewById(IdRes.comic_on_button);
        comicOffButton = (RadioButton) findViewById(IdRes.comic_off_button);

        waitOnButton = (RadioButton) findViewById(IdRes.wait_on_button);
        waitOffButton = (RadioButton) findViewById(IdRes.wait_off_button);

        nightOnButton = (RadioButton) findViewById(IdRes.night_on_button);
        nightOffButton = (RadioButton) findViewById(IdRes.night_off_button);

        // Each pair shares one listener, which tells on from off by comparing the tapped view with
        // the on button.
        eventOnButton.setOnClickListener(eventClickListener);
        eventOffButton.setOnClickListener(eventClickListener);

        comicOnButton.setOnClickListener(comicClickListener);
        comicOffButton.setOnClickListener(comicClickListener);

        nightOnButton.setOnClickListener(nightClickListener);
        nightOffButton.setOnClickListener(nightClickListener);

        waitOnButton.setOnClickListener(waitClickListener);
        waitOffButton.setOnClickListener(waitClickListener);

        // Profile changes are made in a web view under request code 1010; the refresh in onResume
        // picks them up.
        profileEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().getProfileChangeViewUrl());
                intent.putExtra("title", "프로필 수정");
                startActivityForResult(intent, 1010);
            }
        });

        // When auto charge is off, the screen either shows a guide dialog or opens the charge
        // screen with the payment URL and the extra "t" set to "a". When it is on, the charge
        // screen opens the management URL without that extra. Both charge-screen launches use
        // REQUEST_CHARGE. Unlike the label in bindUserInfo, this branch looks only at the
        // auto-charge flag.
        chargeStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Globals.getInstance().paymentChargeUrl();
                if (!AppController.getUserData().isAutoCharge()) {
                    // The guide dialog applies only when the running package name equals this one
                    // hard-coded value.
                    if (AppController.getInstance().getPackageName().equals("com.belnerix.bomtoon.tstore")) {
                        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(baseActivity);
                        alert_confirm.setCancelable(false);
                        alert_confirm.setTitle(StringRes.auto_charge_guide_title);
                        alert_confirm.setMessage(StringRes.auto_charge_guide_message);
                        alert_confirm.setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming the guide opens a fixed page in an external
                                        // browser.
                                        AppUtil.openBrowser(baseActivity, "https://comics.example/event/AutoGuide");
                                    }
                                });
                        alert_confirm.setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alert_confirm.show();

                    } else {
                        Intent intent = new Intent(RenewalSettingActivity.this, RenewalChargeActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", baseActivity.getResources().getString(StringRes.auto_charge_apply_title));
                        intent.putExtra("t", "a");
                        startActivityForResult(intent, REQUEST_CHARGE);
                    }
                } else {
                    url = Globals.getInstance().myAutoChargeUrl();
                    Intent intent = new Intent(RenewalSettingActivity.this, RenewalChargeActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", baseActivity.getResources().getString(StringRes.auto_charge_manage_title));
                    startActivityForResult(intent, REQUEST_CHARGE);
                }
            }
        });

        // The password screen uses its own request code, 1112, which nothing here handles.
        passwordChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PassWordChangeActivity.class);
                startActivityForResult(intent, 1112);
            }
        });

        // Withdrawal runs in the web view under 1010, like the profile and phone screens.
        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.getInstance().leaveMemberViewUrl());
                intent.putExtra("title", "회원탈퇴");
                startActivityForResult(intent, 1010);
            }
        });

        // The back button follows the same path as the system back key.
        findViewById(IdRes.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalSettingActivity.this.onBackPressed();
            }
        });

        // The first load; it runs before onResume, which starts a second one.
        refreshUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }
}
