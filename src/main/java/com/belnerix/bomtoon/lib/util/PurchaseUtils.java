package com.belnerix.bomtoon.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The item id that a Play purchase carries as its obfuscated account id (PurchaseManager): encoded when the
 * purchase is launched, decoded when it comes back. Base64 (URL-safe, no padding), which Play's 64-character limit
 * takes; a missing or unreadable id decodes to "0" (no item), which PurchaseManager reads as a purchase to be
 * recovered.
 */
public final class PurchaseUtils {

    private PurchaseUtils() {
    }

    public static String encode(String itemId) {
        return Base64.encodeToString(itemId.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "0";
        }
        try {
            String itemId = new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8);
            Integer.parseInt(itemId);
            return itemId;
        } catch (IllegalArgumentException e) {
            return "0";
        }
    }
}
