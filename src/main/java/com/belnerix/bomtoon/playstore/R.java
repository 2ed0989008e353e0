package com.belnerix.bomtoon.playstore;

public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f050021;

    public static final int purple_200 = 0x7f0502bb;

    public static final int purple_500 = 0x7f0502bc;

    public static final int purple_700 = 0x7f0502bd;

    public static final int teal_200 = 0x7f0502ca;

    public static final int teal_700 = 0x7f0502cb;

    public static final int white = 0x7f0502cf;

    private color() {}
  }

  public static final class layout {
    public static final int activity_launch = 0x7f0b001d;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0d0000;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f10001c;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f100031;

    public static final int default_web_client_id = 0x7f10005e;

    public static final int facebook_app_id = 0x7f100065;

    public static final int facebook_client_token = 0x7f100066;

    public static final int fb_login_protocol_scheme = 0x7f10006a;

    public static final int firebase_database_url = 0x7f10006c;

    public static final int gcm_defaultSenderId = 0x7f10006d;

    public static final int google_api_key = 0x7f10006e;

    public static final int google_app_id = 0x7f10006f;

    public static final int google_crash_reporting_api_key = 0x7f100070;

    public static final int google_storage_bucket = 0x7f100071;

    public static final int kakao_app_key = 0x7f100076;

    public static final int project_id = 0x7f1001e5;

    private string() {}
  }

  public static final class xml {
    public static final int data_extraction_rules = 0x7f130000;

    private xml() {}
  }
}
