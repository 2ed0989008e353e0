package com.belnerix.bomtoon.lib.util;

import android.net.Uri;
import android.os.Build;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BalconyApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters that every request of the older API carries (app version, store, device, OS), taken once when
 * it is made: as a map that the caller adds its own to (getParams), and as the query that the caller appends to
 * the URL (getQuery, "?" and getCommonParams).
 */
public class RequestParams {

    private final Map<String, String> common = new LinkedHashMap<>();

    public RequestParams() {
        common.put("version", BalconyApplication.instance.getAppVersion());
        common.put("store", AppController.getInstance().getStoreName());
        common.put("device_id", BalconyApplication.instance.getDeviceId_2());
        common.put("os", "android");
        common.put("os_version", Build.VERSION.RELEASE);
    }

    /** A new map holding the common parameters. */
    public Map<String, String> getParams() {
        return new HashMap<>(common);
    }

    /** The common parameters as a query text without "?", e.g. "version=1.0&store=google&...". */
    public String getCommonParams() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : common.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    /** "?" and the common parameters, to append to a URL without a query. */
    public String getQuery() {
        return "?" + getCommonParams();
    }
}
