/*
 * Lets a host app set up and open the offerwall through one shared object. The host calls init
 * first: it saves the user id and key in OfferwallPrefs, builds the shared OfferwallUserInfo, and
 * starts a one-shot battery listener that writes battery details into that object. Most setters
 * then change that object's options, and do nothing until it passes OfferwallGuard. Each launcher
 * first reapplies forced settings to those options, then picks a view or activity class from the
 * app id in OfferwallPrefs and passes the same user info along. The last view built is kept so it
 * can be refreshed or destroyed later.
 */
package com.eltetec.offerwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.eltetec.offerwall.core.AdPointRequest;
import com.eltetec.offerwall.core.CustomOfferwallView910289;
import com.eltetec.offerwall.core.CustomOfferwallView910304;
import com.eltetec.offerwall.core.CustomOfferwallView910620;
import com.eltetec.offerwall.core.CustomOfferwallView910676;
import com.eltetec.offerwall.core.CustomOfferwallView910889;
import com.eltetec.offerwall.core.CustomOfferwallView911088;
import com.eltetec.offerwall.core.CustomOfferwallView911232;
import com.eltetec.offerwall.core.CustomOfferwallView911247;
import com.eltetec.offerwall.core.DefaultOfferwallView;
import com.eltetec.offerwall.core.DetailKeyRequester;
import com.eltetec.offerwall.core.DeviceChecker;
import com.eltetec.offerwall.core.OfferwallGuard;
import com.eltetec.offerwall.core.OfferwallPrefs;
import com.eltetec.offerwall.core.OfferwallUserInfo;
import com.eltetec.offerwall.core.OfferwallView;
import com.eltetec.offerwall.core.PermissionCallback;
import com.eltetec.offerwall.core.PermissionRequester;
import com.eltetec.offerwall.core.ToastHelper;
import com.eltetec.offerwall.ui.bridge.custom.lg.EltetecLgBridgeActivity;
import com.eltetec.offerwall.ui.common.impl.EltetecCloseImpl;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultActivity;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultDetailActivity;
import com.eltetec.offerwall.ui.custom.comico.EltetecComicoActivity;
import com.eltetec.offerwall.ui.custom.cyworldbar.EltetecCyworldBarActivity;
import com.eltetec.offerwall.ui.custom.fanplus.EltetecFanPlusActivity;
import com.eltetec.offerwall.ui.custom.hana.EltetecHanaActivity;
import com.eltetec.offerwall.ui.custom.lezhin.EltetecLezhinActivity;
import com.eltetec.offerwall.ui.custom.lpoint.EltetecLpointActivity;
import com.eltetec.offerwall.ui.custom.tmonet.EltetecTmonetActivity;
import com.eltetec.offerwall.ui.custom.toomics.EltetecToomicsActivity;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketActivity;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketTermActivity;
import com.eltetec.offerwall.ui.ticket.custom.kt.EltetecKtTicketActivity;
import com.eltetec.offerwall.ui.ticket.custom.kt.EltetecKtTicketTermActivity;
import com.eltetec.offerwall.util.point.impl.EltetecAdPointImpl;
import com.eltetec.offerwall.util.point.model.EltetecAdPointInfo;

public class EltetecOfferwall {

    /**
     * Values for setOfferwallType; applyDeviceSettings forces BAR_PREMIUM_TYPE on some devices,
     * whatever the host set.
     */
    public static final int BAR_TYPE = 1;
    public static final int BAR_PREMIUM_TYPE = 2;
    public static final int PREMIUM_TYPE = 3;

    //다크모드 여부 자동(0), 라이트(1), 다크(2)
    public static final int AUTO = 0; // 자동
    public static final int LIGHT = 1; // 라이트 모드
    public static final int DARK = 2; // 다크 모드

    /**
     * Lazily created in getInstance, so every caller shares one set of options and one current
     * view.
     */
    private static EltetecOfferwall instance;
    /**
     * Holds only the most recent view from getEltetecOfferwallView; destroyView and
     * refreshOfferwall act on it and do nothing before the first view is built.
     */
    private OfferwallView offerwallView;
    /**
     * Replaced on each init or setUserInfo call, so options set earlier on the old object are
     * lost.
     */
    private OfferwallUserInfo userInfo;

    public static EltetecOfferwall getInstance() {
        if (instance == null) {
            instance = new EltetecOfferwall();
        }
        return instance;
    }

    //오퍼월 생성시에 필요한 초기화 정보
    public void init(Context context, String userId, String userKey) {
        // The app id kept in OfferwallPrefs is what later picks the view or activity class in the
        // switches below.
        OfferwallPrefs.getInstance().setUserId(context, userId);
        OfferwallPrefs.getInstance().setUserKey(context, userKey);
        // Registered before userInfo is assigned; the receiver checks for null before storing
        // battery data, so it does not depend on this order.
        registerBatteryReceiver(context);
        userInfo = new OfferwallUserInfo(userId, userKey);
        // Setters called before this point change nothing, because OfferwallGuard.isValid fails on
        // a null or uninitialised user info.
        userInfo.initialize(context);
    }

    public void setUserInfo(OfferwallUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setEnableTab(boolean enable) {
        if (OfferwallGuard.isValid(userInfo)) {
            // This check uses the app id held in userInfo, while the launchers use the one in
            // OfferwallPrefs. For this one id the tab is always enabled, so setEnableTab(false)
            // still stores true.
            if (userInfo.getAppId().equals("910289")) {
                userInfo.getOptions().setEnableTab(true);
            } else {
                userInfo.getOptions().setEnableTab(enable);
            }
        }
    }

    public void setOfferwallType(int type) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setOfferwallType(type);
        }
    }

    public void setOfferwallThemeColor(String color) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setThemeColor(color);
        }
    }

    public void setOfferwallTitle(String title) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setTitle(title);
        }
    }

    // offerwall 상세광고 이동버튼
    public void setAdDetail(boolean visible) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setAdDetail(visible);
        }
    }

    // offerwall 리스트 최상단 이동 버튼
    public void setEnableScrollTopButton(boolean enable) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setEnableScrollTopButton(enable);
        }
    }

    // CPS 카테고리 비노출 설정
    public void setDisableCPS(boolean disable) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setDisableCps(disable);
        }
    }

    // 유니티 사용 설정
    public void setOfferwallUnity(boolean setVisibility) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setUnity(setVisibility);
        }
    }

    public void setOfferwallCategory(int offerwallCategory) {
        // Unlike the other setters, this only checks for null and not OfferwallGuard.isValid, so
        // the category can be set on a user info that fails the guard.
        if (userInfo != null) {
            this.userInfo.setCategory(offerwallCategory);
        }
    }

    public void setOrientationLandscape(boolean landscape) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setLandscape(landscape);
        }
    }

    public void setDarkMode(int mode) {
        if (OfferwallGuard.isValid(userInfo)) {
            // Only the three known constants are stored; any other value, such as 5, leaves the
            // current dark mode setting as it was.
            if (mode == AUTO) {
                userInfo.getOptions().setDarkMode(AUTO);
            } else if (mode == LIGHT) {
                userInfo.getOptions().setDarkMode(LIGHT);
            } else if (mode == DARK) {
                userInfo.getOptions().setDarkMode(DARK);
            }
        }
    }

    public void setDisableTermsPopup(boolean disableTermsPopup) {
        if (OfferwallGuard.isValid(userInfo)) {
            userInfo.getOptions().setDisableTermsPopup(disableTermsPopup);
        }
    }

    public View getEltetecOfferwallView(FragmentActivity activity, EltetecCloseImpl eltetecCloseImpl) {
        // Both early exits call onClose before returning null, so callers must handle a null view
        // and must expect the close callback to have already run.
        if (!OfferwallGuard.isValid(userInfo)) {
            OfferwallGuard.notifyInvalid(activity);
            eltetecCloseImpl.onClose();
            return null;
        }

        if (userInfo.getOptions().isViewDisabled()) {
            eltetecCloseImpl.onClose();
            return null;
        }

        // Runs before the view is built so the layout and detail rules apply to it;
        // device-specific settings are not applied on this path, unlike the activity launchers.
        this.applyOfferwallSettings();

        // Known app ids get their own view class and any other id falls back to
        // DefaultOfferwallView; the result replaces the stored offerwallView, so an earlier view
        // can no longer be reached through destroyView.
        switch (OfferwallPrefs.getInstance().getAppId(activity)) {
            case "910289": {
                offerwallView = new CustomOfferwallView910289(activity, userInfo);
                break;
            }
            case "910304": {
                offerwallView = new CustomOfferwallView910304(activity, userInfo);
                break;
            }
            case "910620": {
                offerwallView = new CustomOfferwallView910620(activity, userInfo);
                break;
            }
            case "910676": {
                offerwallView = new CustomOfferwallView910676(activity, userInfo);
                break;
            }
            case "910889": {
                offerwallView = new CustomOfferwallView910889(activity, userInfo);
                break;
            }
            case "911088": {
                offerwallView = new CustomOfferwallView911088(activity, userInfo);
                break;
            }
            case "911232": {
                offerwallView = new CustomOfferwallView911232(activity, userInfo);
                break;
            }
            case "911247": {
                offerwallView = new CustomOfferwallView911247(activity, userInfo);
                break;
            }
            default:
                offerwallView = new DefaultOfferwallView(activity, userInfo);
        }

        return offerwallView.createView(eltetecCloseImpl);
    }

    public void destroyView() {
        if (offerwallView != null) {
            offerwallView.destroy();
        }
    }

    public void refreshOfferwall() {
        if (offerwallView != null) {
            offerwallView.refresh();
        }
    }

    public void getAdPoint(Context context, String supId, EltetecAdPointImpl adPointCallback) {
        // A null callback or an empty supId returns without any callback, so the caller hears
        // nothing back in that case.
        if (adPointCallback == null || TextUtils.isEmpty(supId)) {
            return;
        }

        if (!DeviceChecker.supportsAdPoint(context)) {
            // Devices without ad point support still get a callback, with an empty
            // EltetecAdPointInfo.
            adPointCallback.onReceivePoint(new EltetecAdPointInfo());
            return;
        }

        // Supported devices get the point through AdPointRequest, which is given the callback.
        AdPointRequest adPointRequest = new AdPointRequest(context, supId, adPointCallback);
        adPointRequest.request();
    }

    public void startEltetecOfferwallActivity(Context context) {
        if (!OfferwallGuard.isValid(userInfo)) {
            OfferwallGuard.notifyInvalid(context);
            return;
        }

        // Device settings run after the offerwall settings, so on matching devices they override
        // both the host's options and the layout rules.
        applyOfferwallSettings();
        applyDeviceSettings(context);

        Intent intent;
        // Known app ids open their own activity and any other id opens EltetecDefaultActivity.
        switch (OfferwallPrefs.getInstance().getAppId(context)) {
            case "910289": {
                intent = new Intent(context, EltetecTmonetActivity.class);
                break;
            }
            case "910304": {
                intent = new Intent(context, EltetecToomicsActivity.class);
                break;
            }
            case "910620": {
                intent = new Intent(context, EltetecLezhinActivity.class);
                break;
            }
            case "910676": {
                intent = new Intent(context, EltetecFanPlusActivity.class);
                break;
            }
            case "910889": {
                intent = new Intent(context, EltetecHanaActivity.class);
                break;
            }
            case "911088": {
                intent = new Intent(context, EltetecLpointActivity.class);
                break;
            }
            case "911232": {
                intent = new Intent(context, EltetecComicoActivity.class);
                break;
            }
            case "911247": {
                intent = new Intent(context, EltetecCyworldBarActivity.class);
                break;
            }
            default:
                intent = new Intent(context, EltetecDefaultActivity.class);
                break;
        }

        // The user info, with the options set up above, goes to the activity as an extra under
        // OfferwallUserInfo.EXTRA_KEY.
        intent.putExtra(OfferwallUserInfo.EXTRA_KEY, userInfo);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that is
        // not an Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startEltetecOfferwallActivityTicket(Context context) {
        if (!OfferwallGuard.isValid(userInfo)) {
            OfferwallGuard.notifyInvalid(context);
            return;
        }

        String supId = OfferwallPrefs.getInstance().getAppId(context);

        applyOfferwallSettings();
        applyDeviceSettings(context);

        Intent intent;
        // One app id gets its own ticket screens. For every app, the terms-agreement flag in
        // OfferwallPrefs picks the terms activity when the user has not agreed yet and the ticket
        // list when they have.
        if ("910913".equals(supId)) {
            if (OfferwallPrefs.getInstance().isTermsAgreed(context)) {
                intent = new Intent(context, EltetecKtTicketActivity.class);
            } else {
                intent = new Intent(context, EltetecKtTicketTermActivity.class);
            }
        } else {
            if (OfferwallPrefs.getInstance().isTermsAgreed(context)) {
                intent = new Intent(context, EltetecDefaultTicketActivity.class);
            } else {
                intent = new Intent(context, EltetecDefaultTicketTermActivity.class);
            }
        }

        intent.putExtra(OfferwallUserInfo.EXTRA_KEY, userInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startEltetecOfferwallCustomizedContents(Context context, int price) {
        if (!OfferwallGuard.isValid(userInfo)) {
            OfferwallGuard.notifyInvalid(context);
            return;
        }

        // Settings are applied before the price check, so a call with price 0 still changes the
        // shared options but opens nothing.
        applyOfferwallSettings();
        applyDeviceSettings(context);

        if (price == 0) {
            return;
        }

        // 두 진입 경로 중 하나를 임의로 선택
        if (System.currentTimeMillis() % 2 == 0) {
            startDetailContent(context, price);
        } else {
            startLgBridgeContent(context, price);
        }
    }

    private void applyOfferwallSettings() {
        // Landscape is only kept for layout type 1; every other layout is forced to portrait with
        // the detail button shown.
        if (userInfo.getOptions().getLayoutType() != 1) {
            userInfo.getOptions().setLandscape(false);
            userInfo.getOptions().setAdDetail(true);
        }

        // Checked after the layout rule so a hidden detail setting wins. For example, layout type
        // 2 with detail hidden first sets the button to true, then back to false.
        if (userInfo.getOptions().isAdDetailHidden()) {
            userInfo.getOptions().setAdDetail(false);
        }

        applyDefaultNightMode();
    }

    private void applyDefaultNightMode() {
        // Records the app's current AppCompat night mode only once; setting theme type 1 makes
        // later calls skip this, and a device theme type of 2 also keeps it from running again.
        if (userInfo.getOptions().getThemeType() < 1) {
            userInfo.getOptions().setDefaultNightMode(AppCompatDelegate.getDefaultNightMode());
            userInfo.getOptions().setThemeType(1);
        }
    }

    private void applyDeviceSettings(Context context) {
        // Only the first matching device check applies, and each branch overrides the host's
        // choices for the options it touches.
        if (DeviceChecker.supportsAdPoint(context)) {
            userInfo.getOptions().setLandscape(false);
            userInfo.getOptions().setAdDetail(true);
            userInfo.getOptions().setEnableTab(true);
            userInfo.getOptions().setDisableCps(false);
            userInfo.getOptions().setOfferwallType(BAR_PREMIUM_TYPE);
        } else if (DeviceChecker.hasExtendedLayout(context)) {
            userInfo.getOptions().setLandscape(false);
            userInfo.getOptions().setEnableTab(true);
            userInfo.getOptions().setAdDetail(true);
            userInfo.getOptions().setEnableScrollTopButton(true);
            userInfo.getOptions().setCompactMode(true);
            userInfo.getOptions().setOfferwallType(BAR_PREMIUM_TYPE);
            userInfo.getOptions().setThemeType(2);
        } else if (DeviceChecker.hasSimpleLayout(context)) {
            userInfo.getOptions().setLandscape(false);
            userInfo.getOptions().setAdDetail(true);
            userInfo.getOptions().setCompactMode(true);
            userInfo.getOptions().setThemeType(2);
        } else if (DeviceChecker.usesTicketHeader(context)) {
            userInfo.getOptions().setLandscape(false);
            userInfo.getOptions().setAdDetail(true);
            // The header image resource is stored in the options so the launched screens can use
            // it.
            userInfo.getOptions().setHeaderImage(R.drawable.ic_eltetec_ticket_header_kt);
            userInfo.getOptions().setThemeType(2);
        }
    }

    private void startDetailContent(Context context, int price) {
        PermissionRequester permissionRequester = new PermissionRequester();
        // The detail key is only requested once permission is granted; a denial just shows a
        // toast.
        permissionRequester.request(context, userInfo, new PermissionCallback() {

            @Override
            public void onPermissionGranted() {
                DetailKeyRequester detailKeyRequester = new DetailKeyRequester(context, appKey -> {
                    // A null or empty app key means no detail content was found, so a toast is
                    // shown and no screen opens.
                    if (!TextUtils.isEmpty(appKey)) {
                        Intent intent = new Intent(context, EltetecDefaultDetailActivity.class);
                        intent.putExtra(OfferwallUserInfo.EXTRA_KEY, userInfo);
                        // The price is sent both with the key request and as an extra, so the
                        // detail activity gets the same amount the key was requested for.
                        intent.putExtra("ELTETEC_OFFERWALL_APP_KEY", appKey);
                        intent.putExtra("ELTETEC_OFFERWALL_BRIDGE_PRICE", price);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        ToastHelper.makeText(context, R.string.eltetec_offerwall_info_not_found).show();
                    }
                });
                detailKeyRequester.request(context, userInfo, price);
            }

            @Override
            public void onPermissionDenied() {
                ToastHelper.makeText(context, R.string.eltetec_offerwall_permission_dialog_finish).show();
            }
        });
    }

    private void startLgBridgeContent(Context context, int price) {
        PermissionRequester permissionRequester = new PermissionRequester();
        permissionRequester.request(context, userInfo, new PermissionCallback() {

            @Override
            public void onPermissionGranted() {
                // The price is written into the shared user info's bridge data before launch, so
                // it stays on that object after this call.
                userInfo.getBridgeInfo().setPrice(price);

                Intent intent = new Intent(context, EltetecLgBridgeActivity.class);
                intent.putExtra(OfferwallUserInfo.EXTRA_KEY, userInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                ToastHelper.makeText(context, R.string.eltetec_offerwall_permission_dialog_finish).show();
            }
        });
    }

    private void registerBatteryReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state soon after it registers. A failed registration is only logged.
            context.registerReceiver(batteryReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getPowerSourceName(int plugged) {
        // Only AC and USB get names; any other value, including
        // BatteryManager.BATTERY_PLUGGED_WIRELESS or 0 when unplugged, gives "Unknown".
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            return "AC";
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            return "USB";
        } else {
            return "Unknown";
        }
    }

    /**
     * Collects one battery snapshot into the shared user info and then unregisters itself.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action return before the unregister call below, so the receiver
            // stays registered for the next broadcast.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            try {
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // A missing extra reads as 0, false, or null for technology, and shows up that
                    // way in the summary string.
                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                    int iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                    // Builds one comma-separated key:value string, such as
                    // "health:2,icon:0,level:80,plugged:AC,...", which is stored on the user info
                    // as its battery info.
                    String batteryInfo = "health:" + health + ","
                            + "icon:" + iconSmall + ","
                            + "level:" + level + ","
                            + "plugged:" + getPowerSourceName(plugged) + ","
                            + "present:" + present + ","
                            + "scale:" + scale + ","
                            + "status:" + status + ","
                            + "technology:" + technology + ","
                            + "temperature:" + temperature + ","
                            + "voltage:" + voltage;

                    // A snapshot that arrives while userInfo is null is not stored anywhere, and
                    // the unregister below still runs.
                    if (userInfo != null) {
                        userInfo.setBatteryInfo(batteryInfo);
                        userInfo.setPowerSource(getPowerSourceName(plugged));
                        userInfo.setBatteryPresent(String.valueOf(present));
                    }
                }

                // 최초 수신 후 해제
                context.unregisterReceiver(this);
            } catch (Exception e) {
                // A failure while reading extras skips the unregister call, so the receiver can
                // run again on the next battery broadcast.
                e.printStackTrace();
            }
        }
    };
}
