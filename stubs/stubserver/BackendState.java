/*
 * Stand-in for the service backend, which can't be had: the data set (backend-data.json beside this file) and the
 * in-memory state of one BackendStub (push keys and agreements, trades, used purchase tokens, credited coins and the
 * usage history's credits), with the answers the API computes from them. JSON field names follow
 * com.belnerix.bomtoon.lib.network.data.
 */
package stubserver;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import javax.imageio.ImageIO;

final class BackendState {

    /** One answer: an HTTP status and a JSON body. */
    static final class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final JsonObject data;
    private final String baseUrl;

    // push keys and agreement flags, by "user|device"
    private final Map<String, String> pushKeys = new HashMap<>();
    private final Map<String, Map<String, String>> pushAgreements = new HashMap<>();
    private final Map<String, Integer> pushClicks = new HashMap<>();
    // trades by tradeId, purchase tokens already used (by both purchase checks), coins credited by userId
    private final Map<String, JsonObject> trades = new HashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    private final Map<String, Integer> creditedCoins = new HashMap<>();
    // coins spent on the older API's purchases and rentals, by userId
    private final Map<String, Integer> spentCoins = new HashMap<>();
    private int tradeSeq;
    // what each area of the older API (OldApi.AREAS, shared by all servers) remembers on this server
    private final Map<Object, Object> areaMemories = new HashMap<>();

    BackendState(String baseUrl) {
        this.baseUrl = baseUrl;
        this.data = load();
    }

    /** The memory that an area of the older API keeps on this server, made on first use (under its own lock). */
    @SuppressWarnings("unchecked")
    <M> M areaMemory(Object area, Supplier<M> make) {
        synchronized (areaMemories) {
            return (M) areaMemories.computeIfAbsent(area, a -> make.get());
        }
    }

    static JsonObject load() {
        try (InputStream in = BackendState.class.getResourceAsStream("backend-data.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver/backend-data.json is not on the class path");
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- app set-up ----

    Reply version(Map<String, String> query) {
        String current = first(query, "appVersion", "version", "app_version");
        if (current == null || current.isEmpty()) {
            return fail(400, "INVALID_PARAMETER", "appVersion is missing", null);
        }
        JsonObject app = data.getAsJsonObject("app");
        boolean older = compareVersions(current, app.get("latestVersion").getAsString()) < 0;
        boolean belowMin = compareVersions(current, app.get("minVersion").getAsString()) < 0;
        JsonObject d = new JsonObject();
        d.addProperty("hasNewApp", older);
        d.addProperty("version", app.get("latestVersion").getAsString());
        d.addProperty("title", app.get("title").getAsString());
        d.addProperty("description", app.get("description").getAsString());
        d.addProperty("address", app.get("address").getAsString());
        d.addProperty("isCancelable", !belowMin);
        d.addProperty("downloadType", app.get("downloadType").getAsString());
        d.addProperty("downloadPath", baseUrl + app.get("downloadPath").getAsString());
        return success(d);
    }

    /** null for a code that the data set does not hold. */
    Reply domain(String code) {
        for (JsonElement known : data.getAsJsonArray("domainCodes")) {
            if (known.getAsString().equals(code)) {
                JsonObject o = new JsonObject();
                o.addProperty("domain", baseUrl);
                o.addProperty("flex", baseUrl);
                return new Reply(200, o);
            }
        }
        return null;
    }

    Reply localized() {
        JsonObject o = new JsonObject();
        o.add("localized", data.getAsJsonObject("localized").deepCopy());
        return new Reply(200, o);
    }

    // ---- the older API (api/..., form parameters; answers carry result true/false) ----

    /** app/checkAppVersion: an update is offered (result true) to a version below the latest; below the minimum it
     *  can't be put off. The plus store downloads the APK from this server, the others go to the store address. */
    Reply oldVersionCheck(Map<String, String> form) {
        String current = form.get("version");
        if (current == null || current.isEmpty()) {
            return oldFail("version is missing");
        }
        JsonObject app = data.getAsJsonObject("app");
        JsonObject o = new JsonObject();
        o.addProperty("result", compareVersions(current, app.get("latestVersion").getAsString()) < 0);
        o.addProperty("versionName", app.get("latestVersion").getAsString());
        o.addProperty("message", app.get("description").getAsString());
        boolean plus = "plus".equals(form.get("store"));
        o.addProperty("address", plus ? baseUrl + app.get("downloadPath").getAsString() : app.get("address").getAsString());
        o.addProperty("cancellable", compareVersions(current, app.get("minVersion").getAsString()) >= 0);
        o.addProperty("type", 1);
        o.addProperty("isBrowserDown", false);
        return new Reply(200, o);
    }

    /** my/get_my_info: the user of the auth key, with the coins of the data set and those credited since. */
    synchronized Reply myInfo(Map<String, String> form) {
        JsonObject user = null;
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("authKey").getAsString().equals(form.get("auth_key"))) {
                user = u.getAsJsonObject();
            }
        }
        if (user == null) {
            return oldFail("login required");
        }
        String id = user.get("id").getAsString();
        int coins = user.get("coins").getAsInt() + creditedCoins.getOrDefault(id, 0) - spentCoins.getOrDefault(id, 0);
        JsonObject info = new JsonObject();
        info.addProperty("u_id", id);
        info.addProperty("u_nm", user.get("name").getAsString());
        info.addProperty("coins", coins);
        info.addProperty("point", points(id));
        info.addProperty("b_coins", String.valueOf(bronzeCoins(id)));
        info.addProperty("all_coin", coins + bronzeCoins(id));
        for (OldApi.Area area : OldApi.AREAS) {
            if (area instanceof OldApi.InfoPart) {
                ((OldApi.InfoPart) area).addInfo(this, id, info);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("coin", coins);
        o.addProperty("point", points(id));
        o.add("info", info);
        return new Reply(200, o);
    }

    /** emoticon/get_emoticon_list: the data set's primary and secondary sets, each with its tab icons and its count of
     *  emoticons (idx 1..count), every image an images/ path of this server. */
    Reply emoticonList() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        for (String kind : new String[]{"primary", "secondary"}) {
            JsonArray sets = new JsonArray();
            for (JsonElement e : data.getAsJsonObject("emoticons").getAsJsonArray(kind)) {
                String idx = e.getAsJsonObject().get("idx").getAsString();
                JsonObject icon = new JsonObject();
                icon.addProperty("idx", idx);
                icon.addProperty("on_full_url", baseUrl + "images/emoticon_tab_" + idx + "_on.png");
                icon.addProperty("off_full_url", baseUrl + "images/emoticon_tab_" + idx + "_off.png");
                JsonArray emoticons = new JsonArray();
                for (int i = 1; i <= e.getAsJsonObject().get("count").getAsInt(); i++) {
                    JsonObject emoticon = new JsonObject();
                    emoticon.addProperty("emoticon_idx", idx);
                    emoticon.addProperty("idx", String.valueOf(i));
                    emoticon.addProperty("full_url", baseUrl + "images/emoticon_" + idx + "_" + i + ".png");
                    emoticons.add(emoticon);
                }
                JsonObject set = new JsonObject();
                set.add("tab_icon", icon);
                set.add("emoticons", emoticons);
                sets.add(set);
            }
            o.add(kind + "_sets", sets);
        }
        return new Reply(200, o);
    }

    /** A refusal of the older API: result false and its message. */
    static Reply oldFail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("message", message);
        return new Reply(200, o);
    }

    // ---- coins outside purchases ----

    Reply pointPark() {
        JsonObject park = data.getAsJsonObject("pointPark");
        int sum = 0;
        for (JsonElement offer : park.getAsJsonArray("offers")) {
            sum += offer.getAsJsonObject().get("point").getAsInt();
        }
        JsonObject o = new JsonObject();
        o.addProperty("sum", sum);
        o.addProperty("url", baseUrl + park.get("path").getAsString());
        return new Reply(200, o);
    }

    /** OfferwallSumData: status "00" and the user's offerwall earnings of the data set (0 for a user it doesn't hold),
     *  "01" without a user. */
    Reply offerwallSum(Map<String, String> query) {
        String user = first(query, "usrkey", "userId");
        JsonObject o = new JsonObject();
        if (user == null || user.isEmpty()) {
            o.addProperty("status", "01");
            o.addProperty("ad_coin", "0");
        } else {
            o.addProperty("status", "00");
            JsonObject earnings = data.getAsJsonObject("offerwallEarnings");
            o.addProperty("ad_coin", earnings.has(user) ? earnings.get(user).getAsString() : "0");
        }
        return new Reply(200, o);
    }

    synchronized int coins(String userId) {
        return creditedCoins.getOrDefault(userId, 0);
    }

    // ---- push ----

    synchronized Reply sendPushKey(String auth, Map<String, String> body) {
        String user = user(auth);
        if (user == null) {
            return fail(401, "UNAUTHORIZED", "Authorization is missing", null);
        }
        String pushKey = body.get("pushKey");
        if (pushKey == null || pushKey.isEmpty()) {
            return fail(200, "EMPTY_PUSH_KEY", "pushKey is empty", null);
        }
        pushKeys.put(user + "|" + device(body), pushKey);
        return success(null);
    }

    synchronized Reply sendIsAgreePush(String auth, Map<String, String> body) {
        String user = user(auth);
        if (user == null) {
            return fail(401, "UNAUTHORIZED", "Authorization is missing", null);
        }
        Map<String, String> flags = new HashMap<>();
        for (String name : new String[] {"isAgreePush", "isAgreePushNight", "isAgreePushContents", "isAgreePushFreetime"}) {
            String value = body.get(name);
            if (value == null) {
                continue;
            }
            if (!value.equals("true") && !value.equals("false")) {
                return fail(400, "INVALID_PARAMETER", name + " must be true or false", value);
            }
            flags.put(name, value);
        }
        if (!flags.containsKey("isAgreePush")) {
            return fail(400, "INVALID_PARAMETER", "isAgreePush is missing", null);
        }
        pushAgreements.computeIfAbsent(user + "|" + device(body), k -> new HashMap<>()).putAll(flags);
        return success(null);
    }

    /** Logout: removes the user's push key for this device, or every one equal to the body's pushKey. */
    synchronized Reply logout(String auth, Map<String, String> body) {
        String user = user(auth);
        if (user == null) {
            return fail(401, "UNAUTHORIZED", "Authorization is missing", null);
        }
        String pushKey = body.get("pushKey");
        boolean removed = pushKeys.remove(user + "|" + device(body)) != null;
        if (pushKey != null && !pushKey.isEmpty()) {
            removed |= pushKeys.entrySet().removeIf(e -> e.getKey().startsWith(user + "|") && pushKey.equals(e.getValue()));
        }
        return removed ? success(null) : fail(200, "NOT_FOUND", "no push key stored", null);
    }

    synchronized Reply pushClick(Map<String, String> body) {
        String pushId = body.get("appPushId");
        if (pushId == null || pushId.isEmpty()) {
            return fail(400, "INVALID_PARAMETER", "appPushId is missing", null);
        }
        pushClicks.merge(pushId, 1, Integer::sum);
        return success(null);
    }

    /** What the push calls recorded: the push key and the agreement flags of a user's device, the clicks of a push. */
    synchronized String pushKey(String user, String deviceId) {
        return pushKeys.get(user + "|" + deviceId);
    }

    synchronized Map<String, String> pushAgreement(String user, String deviceId) {
        return new HashMap<>(pushAgreements.getOrDefault(user + "|" + deviceId, new HashMap<>()));
    }

    synchronized int pushClicks(String pushId) {
        return pushClicks.getOrDefault(pushId, 0);
    }

    // ---- payment ----

    /** Payment {result, data}: a new trade for the product and user of the request. */
    synchronized Reply reservePayment(Map<String, String> body) {
        JsonObject product = product(first(body, "productCode", "productId", "coinProductId"));
        String userId = body.get("userId");
        JsonObject o = new JsonObject();
        if (product == null || userId == null || !userId.matches("\\d+")) {
            o.addProperty("result", "FAIL");
            return new Reply(200, o);
        }
        JsonObject pay = data.getAsJsonObject("payment");
        tradeSeq++;
        String tradeId = String.format("TRD%08d", tradeSeq);
        JsonObject trade = new JsonObject();
        trade.addProperty("tradeId", tradeId);
        trade.addProperty("productId", product.get("id").getAsInt());
        trade.addProperty("productName", product.get("name").getAsString());
        trade.addProperty("productCode", product.get("code").getAsString());
        trade.addProperty("amount", product.get("amount").getAsFloat());
        trade.addProperty("userId", Integer.parseInt(userId));
        trade.addProperty("userEmail", body.getOrDefault("userEmail", ""));
        trade.addProperty("currency", product.get("currency").getAsString());
        trade.addProperty("paymentProviderName", pay.get("providerName").getAsString());
        trade.addProperty("paymentProviderMethod", pay.get("providerMethod").getAsString());
        trade.addProperty("paymentProviderMethodCode", pay.get("providerMethodCode").getAsString());
        trades.put(tradeId, trade);

        // state kept beside the PaymentData fields; only those go out here
        JsonObject sent = trade.deepCopy();
        trade.addProperty("tradeSeq", String.valueOf(tradeSeq));
        trade.addProperty("paymentMenu", body.getOrDefault("paymentMenu", "COIN"));
        trade.addProperty("status", "RESERVED");
        o.addProperty("result", "SUCCESS");
        o.add("data", sent);
        return new Reply(200, o);
    }

    /** Transaction: the trade must exist and be unpaid, the token new and the store's for the trade's product; credits
     *  the product's coins and mileage. */
    synchronized Reply transaction(Map<String, String> body) {
        String tradeId = body.get("tradeId");
        String token = first(body, "token", "purchaseToken");
        JsonObject trade = tradeId == null ? null : trades.get(tradeId);
        if (trade == null) {
            return fail(200, "TRADE_NOT_FOUND", "unknown tradeId", tradeId);
        }
        if (token == null || token.isEmpty()) {
            return fail(200, "EMPTY_TOKEN", "purchase token is empty", tradeId);
        }
        if (usedTokens.contains(token)) {
            return fail(200, "TOKEN_USED", "purchase token was used before", tradeId);
        }
        if (!"RESERVED".equals(trade.get("status").getAsString())) {
            return fail(200, "TRADE_DONE", "trade is already paid", tradeId);
        }
        if (!useToken(token, trade.get("productCode").getAsString())) {
            return fail(200, "INVALID_TOKEN", "the store issued no such purchase token for the product", tradeId);
        }
        JsonObject product = product(trade.get("productCode").getAsString());
        JsonObject pay = data.getAsJsonObject("payment");
        long now = System.currentTimeMillis();
        int coin = product.get("coins").getAsInt();
        int bonus = product.get("bonus").getAsInt();
        trade.addProperty("status", "COMPLETE");
        trade.addProperty("transactionId", orderId(token));
        // the app appends the result to it as a query: "?result=...&chargeCoin=..."
        trade.addProperty("redirectUrl", baseUrl + "callback/payment");
        trade.addProperty("chargeCoin", coin);
        trade.addProperty("chargeBonusCoin", bonus);
        trade.addProperty("chargeMileage", product.get("mileage").getAsInt());
        trade.addProperty("coinExpiredAt", now + pay.get("coinDays").getAsLong() * DAY_MS);
        trade.addProperty("bonusCoinExpiredAt", now + pay.get("bonusCoinDays").getAsLong() * DAY_MS);
        trade.addProperty("mileageExpiredAt", now + pay.get("mileageDays").getAsLong() * DAY_MS);
        creditPurchase(trade.get("userId").getAsString(), product.get("code").getAsString());

        JsonObject d = new JsonObject();
        d.addProperty("userId", trade.get("userId").getAsLong());
        copy(trade, d, "redirectUrl", "amount", "currency", "tradeId", "tradeSeq", "paymentProviderName",
                "transactionId", "paymentMenu", "chargeCoin", "chargeBonusCoin", "chargeMileage", "coinExpiredAt",
                "bonusCoinExpiredAt", "mileageExpiredAt");
        d.addProperty("serviceId", data.get("serviceId").getAsString());
        return success(d);
    }

    /** Inquiry for one trade; the path id and the tradeId query must agree when both are given. */
    synchronized Reply inquiry(String pathId, String queryId) {
        if (queryId != null && !queryId.equals(pathId)) {
            return fail(400, "INVALID_PARAMETER", "tradeId differs from the path", queryId);
        }
        JsonObject trade = trades.get(pathId);
        if (trade == null) {
            return fail(404, "TRADE_NOT_FOUND", "unknown tradeId", pathId);
        }
        JsonObject d = new JsonObject();
        copy(trade, d, "redirectUrl", "tradeId", "tradeSeq", "transactionId", "currency", "status", "amount",
                "paymentMenu", "paymentProviderName", "paymentProviderMethod", "productCode", "chargeCoin",
                "chargeBonusCoin", "chargeMileage", "coinExpiredAt", "bonusCoinExpiredAt", "mileageExpiredAt");
        d.addProperty("serviceId", data.get("serviceId").getAsString());
        d.addProperty("etc", "");
        return success(d);
    }

    // ---- web pages ----

    /** Titles of one type ("comic", "cartoon", "novel"; null for all), one page of pageSize. */
    List<JsonObject> titles(String type, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement t : data.getAsJsonArray("titles")) {
            if (type == null || type.equals(t.getAsJsonObject().get("type").getAsString())) {
                all.add(t.getAsJsonObject());
            }
        }
        int size = data.get("pageSize").getAsInt();
        int from = Math.max(0, page - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** A title's share image (share/{id}.png): a small PNG in a colour made from its id; null for an unknown title. */
    byte[] shareImage(int id) throws IOException {
        for (JsonElement t : data.getAsJsonArray("titles")) {
            if (t.getAsJsonObject().get("id").getAsInt() == id) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64; i++) {
                    image.setRGB(i % 8, i / 8, id * 0x010305);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    // ---- helpers ----

    /** -1, 0 or 1; "3.0.10" is newer than "3.0.9", missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[^0-9]+");
        String[] y = b.trim().split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private JsonObject product(String idOrCode) {
        if (idOrCode == null) {
            return null;
        }
        JsonArray products = data.getAsJsonArray("products");
        for (JsonElement p : products) {
            JsonObject o = p.getAsJsonObject();
            if (idOrCode.equals(o.get("code").getAsString()) || idOrCode.equals(o.get("id").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /**
     * A purchase token that Google's purchase API accepts for the product, taken so that it pays once: a new one that
     * the stand-in store (com.android.billingclient.api.BillingClient) issued for that product and recorded; a server
     * without the store behind it (started alone) knows of none.
     */
    synchronized boolean useToken(String token, String productCode) {
        return productCode.equals(BillingClient.issuedProduct(token)) && usedTokens.add(token);
    }

    /** A paid product (code) of the data set: its coins with their bonus, and its mileage, credited to the user; the coins. */
    synchronized int creditPurchase(String userId, String productCode) {
        JsonObject product = product(productCode);
        int coins = product.get("coins").getAsInt() + product.get("bonus").getAsInt();
        creditCoins(userId, coins, product.get("mileage").getAsInt(), "Purchase: " + product.get("name").getAsString());
        return coins;
    }

    /**
     * The store's order id of a purchase token, as Google's purchase API gives it to the real backend: the
     * stand-in store (com.android.billingclient.api.BillingClient) makes "token-PRODUCT-N" for order
     * "GPA.0000-0000-0000-N".
     */
    private static String orderId(String token) {
        return "GPA.0000-0000-0000-" + token.substring(token.lastIndexOf('-') + 1);
    }

    /** The token after "Bearer ", or the whole header; null when empty. */
    private static String user(String auth) {
        if (auth == null) {
            return null;
        }
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
        return token.isEmpty() ? null : token;
    }

    private static String device(Map<String, String> body) {
        String id = first(body, "deviceId", "device_id", "uuid");
        return id == null ? "" : id;
    }

    static String first(Map<String, String> map, String... names) {
        for (String name : names) {
            if (map.get(name) != null) {
                return map.get(name);
            }
        }
        return null;
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            to.add(name, from.has(name) ? from.get(name).deepCopy() : null);
        }
    }

    private static Reply success(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "SUCCESS");
        if (d != null) {
            o.add("data", d);
        }
        return new Reply(200, o);
    }

    static Reply fail(int status, String code, String message, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("detail", detail == null ? "" : detail);
        JsonObject o = new JsonObject();
        o.addProperty("result", "FAIL");
        o.add("error", error);
        return new Reply(status, o);
    }

    // ---- the user's points and bronze coins (the older API's areas change them) ----

    private final Map<String, Integer> pointChanges = new HashMap<>();
    private final Map<String, Integer> bronzeCoins = new HashMap<>();

    /** The data set's user of an auth key ("id", "name", "coins", "point"), or null. */
    synchronized JsonObject userByAuthKey(String authKey) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("authKey").getAsString().equals(authKey)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's points: the data set's and those added or spent since. */
    synchronized int points(String userId) {
        int base = 0;
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(userId)) {
                base = u.getAsJsonObject().get("point").getAsInt();
            }
        }
        return base + pointChanges.getOrDefault(userId, 0);
    }

    synchronized void addPoints(String userId, int delta) {
        pointChanges.merge(userId, delta, Integer::sum);
    }

    /** The user's bronze coins (bonus coins), none in the data set. */
    synchronized int bronzeCoins(String userId) {
        return bronzeCoins.getOrDefault(userId, 0);
    }

    synchronized void addBronzeCoins(String userId, int coins) {
        bronzeCoins.merge(userId, coins, Integer::sum);
    }

    /** Coins given to the user (a purchase, a coupon, a gift) and the mileage (points) that comes with them. */
    synchronized void creditCoins(String userId, int coins, int mileage, String title) {
        creditedCoins.merge(userId, coins, Integer::sum);
        addPoints(userId, mileage);
        recordCredit(userId, title, coins, mileage);
    }

    // the usage history's rows {title, date, amount} of what credited coins or mileage, newest first, by "userId|charge"
    // and "userId|mileage"
    private final Map<String, List<JsonObject>> history = new HashMap<>();

    /** A credit in the user's usage history: a charge row of its coins, a mileage row of the points it adds or takes. */
    synchronized void recordCredit(String userId, String title, int coins, int mileage) {
        for (Map.Entry<String, Integer> e : Map.of("charge", coins, "mileage", mileage).entrySet()) {
            if (e.getValue() != 0) {
                JsonObject row = new JsonObject();
                row.addProperty("title", title);
                row.addProperty("date", LocalDate.now().toString());
                row.addProperty("amount", (e.getValue() > 0 ? "+" : "") + e.getValue());
                history.computeIfAbsent(userId + "|" + e.getKey(), k -> new ArrayList<>()).add(0, row);
            }
        }
    }

    /** The user's rows of the usage history's "charge" or "mileage" list, newest first. */
    synchronized JsonArray historyRows(String userId, String list) {
        JsonArray rows = new JsonArray();
        history.getOrDefault(userId + "|" + list, List.of()).forEach(row -> rows.add(row.deepCopy()));
        return rows;
    }

    /** "http://127.0.0.1:PORT/": the server's own address, for the images/ paths of answers. */
    String baseUrl() {
        return baseUrl;
    }

    // ---- the older API's users and their coins (what my/get_my_info shows) ----

    /** The data set's user (id, name, coins ...) of an older API auth key, or null. */
    synchronized JsonObject oldUser(String authKey) {
        if (authKey == null) {
            return null;
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("authKey").getAsString().equals(authKey)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The coins a user holds now: the data set's, plus those credited, less those spent. */
    synchronized int oldCoins(String userId) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(userId)) {
                return u.getAsJsonObject().get("coins").getAsInt() + creditedCoins.getOrDefault(userId, 0)
                        - spentCoins.getOrDefault(userId, 0);
            }
        }
        return 0;
    }

    /** Takes coins from a user: false, and nothing taken, when the user holds fewer. */
    synchronized boolean spendOldCoins(String userId, int coins) {
        if (coins < 0 || oldCoins(userId) < coins) {
            return false;
        }
        spentCoins.merge(userId, coins, Integer::sum);
        return true;
    }

    // ---- the users' passwords, as changed since the server started (older API: my/change_pwd_proc) ----

    private final Map<String, String> changedPasswords = new HashMap<>();

    /** The user's password: the one set last, else the given one of the data set. */
    synchronized String password(String userId, String initial) {
        return changedPasswords.getOrDefault(userId, initial);
    }

    synchronized void changePassword(String userId, String password) {
        changedPasswords.put(userId, password);
    }
}
