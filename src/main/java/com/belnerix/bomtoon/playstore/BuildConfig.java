package com.belnerix.bomtoon.playstore;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.belnerix.bomtoon.playstore";
    public static final String BUILD_TYPE = "release";
    public static final String XPlatform = "AND_PLAY";
    public static final int VERSION_CODE = 175;
    public static final String VERSION_NAME = "3.0.2";
}
