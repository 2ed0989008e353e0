/*
 * Stand-in for the Eltetec offerwall SDK's OfferwallUserInfo (the SDK is not served by Maven Central): the user
 * and the options that EltetecOfferwall sets, carried in the SDK's start intents (so it is Serializable).
 * Written from EltetecOfferwall's calls.
 */
package com.eltetec.offerwall.core;

import android.content.Context;

import java.io.Serializable;

public class OfferwallUserInfo implements Serializable {
    public static final String EXTRA_KEY = "ELTETEC_OFFERWALL_USER_INFO";

    private final String userId;
    private final String userKey;
    private final Options options = new Options();
    private final BridgeInfo bridgeInfo = new BridgeInfo();
    private int category;
    private String batteryInfo;
    private String powerSource;
    private String batteryPresent;

    public OfferwallUserInfo(String userId, String userKey) {
        this.userId = userId;
        this.userKey = userKey;
    }

    public void initialize(Context context) {
    }

    // The app id is the id the publisher passes to EltetecOfferwall.init.
    public String getAppId() {
        return userId;
    }

    public Options getOptions() {
        return options;
    }

    public BridgeInfo getBridgeInfo() {
        return bridgeInfo;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setBatteryInfo(String batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public void setPowerSource(String powerSource) {
        this.powerSource = powerSource;
    }

    public void setBatteryPresent(String batteryPresent) {
        this.batteryPresent = batteryPresent;
    }

    public static class Options implements Serializable {
        private boolean enableTab;
        private int offerwallType;
        private String themeColor;
        private String title;
        private boolean adDetail;
        private boolean enableScrollTopButton;
        private boolean disableCps;
        private boolean unity;
        private boolean landscape;
        private int darkMode;
        private boolean disableTermsPopup;
        private int themeType;
        private int defaultNightMode;
        private boolean compactMode;
        private int headerImage;

        public void setEnableTab(boolean enableTab) {
            this.enableTab = enableTab;
        }

        public void setOfferwallType(int offerwallType) {
            this.offerwallType = offerwallType;
        }

        public void setThemeColor(String themeColor) {
            this.themeColor = themeColor;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAdDetail(boolean adDetail) {
            this.adDetail = adDetail;
        }

        public void setEnableScrollTopButton(boolean enableScrollTopButton) {
            this.enableScrollTopButton = enableScrollTopButton;
        }

        public void setDisableCps(boolean disableCps) {
            this.disableCps = disableCps;
        }

        public void setUnity(boolean unity) {
            this.unity = unity;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }

        public void setDarkMode(int darkMode) {
            this.darkMode = darkMode;
        }

        public void setDisableTermsPopup(boolean disableTermsPopup) {
            this.disableTermsPopup = disableTermsPopup;
        }

        // The view is never switched off in the stand-in.
        public boolean isViewDisabled() {
            return false;
        }

        // Layout type 1 is the only layout of the stand-in.
        public int getLayoutType() {
            return 1;
        }

        public boolean isAdDetailHidden() {
            return false;
        }

        public int getThemeType() {
            return themeType;
        }

        public void setThemeType(int themeType) {
            this.themeType = themeType;
        }

        public void setDefaultNightMode(int defaultNightMode) {
            this.defaultNightMode = defaultNightMode;
        }

        public void setCompactMode(boolean compactMode) {
            this.compactMode = compactMode;
        }

        public void setHeaderImage(int headerImage) {
            this.headerImage = headerImage;
        }
    }

    public static class BridgeInfo implements Serializable {
        private int price;

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
