package com.belnerix.bomtoon.lib;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.model.CoinChargeItem;
import com.belnerix.bomtoon.lib.model.PurchaseTypeItem;
import com.belnerix.bomtoon.lib.network.request.FormRequest;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The older charge screen's base (renewal.main.RenewalChargeActivity): the coin products and the ways to pay
 * that the charge page offers, asked of the server when the screen opens (a POST of the charge page's address:
 * {result, items[{idx, item_code, name, coin, bonus, pay_money, real_money}], purchase_types[{title, type, url}]}),
 * and the payment of one product outside the Play Store, on the payment type's page.
 */
public class BasePaymentActivity extends BaseActivity {

    protected Vector<CoinChargeItem> coinChargeItems = new Vector<>();
    protected Vector<PurchaseTypeItem> purchaseTypeItems = new Vector<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCoinChargeItems();
    }

    private void requestCoinChargeItems() {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey() == null ? "" : AppController.getUserData().getViewKey());
        params.put("store", AppController.getInstance().getStoreName());
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, Globals.getInstance().paymentChargeUrl(),
                params, json -> readCoinChargeItems(json), error -> { }));
    }

    private void readCoinChargeItems(JSONObject json) {
        if (json == null || !json.optBoolean("result")) {
            return;
        }
        coinChargeItems.clear();
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            CoinChargeItem item = new CoinChargeItem(o.optString("item_code"), o.optInt("coin"), o.optInt("bonus"),
                    o.optInt("pay_money"), o.optBoolean("is_popular"));
            item.Name = o.optString("name");
            item.IsValid = true;
            item.setIndex(o.optInt("idx"));
            item.setRealMoney(o.optInt("real_money"));
            coinChargeItems.add(item);
        }
        purchaseTypeItems.clear();
        JSONArray types = json.optJSONArray("purchase_types");
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject o = types.optJSONObject(i);
            PurchaseTypeItem.BillingType type;
            try {
                type = PurchaseTypeItem.BillingType.valueOf(o.optString("type"));
            } catch (IllegalArgumentException e) {
                continue;
            }
            purchaseTypeItems.add(new PurchaseTypeItem(o.optString("title"), type, o.optString("url")));
        }
    }

    /**
     * Pays for the product with the payment type: its page (the type's billing address for the user, with the
     * product's index and code), in the web screen. An unknown product or type is refused.
     */
    public void startLocalPayment(CoinChargeItem item, PurchaseTypeItem purchaseType) {
        if (item == null || purchaseType == null || purchaseType.getBillingUrl(AppController.getUserData().getIndex()) == null) {
            Toast.makeText(this, "This product is not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = purchaseType.getBillingUrl(AppController.getUserData().getIndex());
        url += (url.contains("?") ? "&" : "?") + "item_idx=" + item.getIndex() + "&item_code=" + item.ItemCode;
        RenewalWebViewActivity.start(this, purchaseType.getTitle(), url);
    }

    /** Hides the loading panel (the page's "close loading" call). */
    public void closeLoading() {
        hideLoading();
    }

    /** Hides the loading panel once a purchase is done. */
    public void dismissLoading() {
        hideLoading();
    }
}
