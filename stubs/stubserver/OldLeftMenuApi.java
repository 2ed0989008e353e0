/*
 * Stand-in server, the older left menu's paths (lib/leftmenu): points and their exchange, the alarm box, the coupon
 * box, the left banners, the gift box, the author home's one-time code, the found ids and the password change. The
 * data is old-leftmenu.json; what the user changes is kept for each server (BackendState), the points, coins and
 * passwords (those of old-base.json's logins) in BackendState itself.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OldLeftMenuApi implements OldApi.Area, OldApi.InfoPart {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final JsonObject data = OldApi.data("old-leftmenu.json");
    private final JsonObject logins = OldApi.data("old-base.json");

    /** What the users of one server changed; used with that BackendState locked. */
    private static final class Memory {
        final Map<String, Integer> captcha = new HashMap<>();
        final Map<String, Set<String>> usedCoupons = new HashMap<>();
        final Map<String, Set<String>> receivedGifts = new HashMap<>();
        final Map<String, String> bronzeDates = new HashMap<>();
        int captchaSeq;
        int loginKeySeq;
    }

    /** The web pages that the left menu opens and no other area names: the collection, the usage history and the
     *  auto charge's management. */
    OldLeftMenuApi() {
        OldApi.PAGES.add(java.util.regex.Pattern.compile("api/(collection|my/my_use_info|my/my_auto_charge)"));
    }

    @Override
    public BackendState.Reply answer(BackendState state, String method, String path, Map<String, String> params, String body) {
        if (!method.equals("POST") && !method.equals("GET")) {
            return null;
        }
        switch (path) {
            case "api/my/check_mileage":
            case "api/my/trans_mileage":
            case "api/Alarm":
            case "api/coupon":
            case "api/coupon/refreshCaptcha":
            case "api/coupon/insertCoupon":
            case "api/etc/get_left_banners":
            case "api/present":
            case "api/present/recvPresentComic":
            case "api/my/get_freeseries_otp":
            case "api/login/find_id_result":
            case "api/my/change_pwd_proc":
                break;
            default:
                return null;
        }
        synchronized (state) {
            Memory memory = state.areaMemory(this, Memory::new);
            JsonObject user = state.userByAuthKey(params.get("auth_key"));
            String id = user == null ? null : user.get("id").getAsString();
            switch (path) {
                case "api/my/check_mileage":
                    return checkPoints(state, id);
                case "api/my/trans_mileage":
                    return exchangePoints(state, memory, id, params.get("point"));
                case "api/Alarm":
                    return alarms(state, id, params.get("page"), params.get("category"));
                case "api/coupon":
                case "api/coupon/refreshCaptcha":
                    return captcha(state, memory, id);
                case "api/coupon/insertCoupon":
                    return useCoupon(state, memory, id, params);
                case "api/etc/get_left_banners":
                    return banners(state);
                case "api/present":
                    return gifts(state, memory, id);
                case "api/present/recvPresentComic":
                    return receiveGift(memory, id, params.get("idx"), params.get("present_idx"));
                case "api/my/get_freeseries_otp":
                    return otp(id);
                case "api/login/find_id_result":
                    return foundIds(params.get("find_id_key"));
                default:
                    return changePassword(state, memory, id, params);
            }
        }
    }

    /** The left menu's fields of the user's info: login type, image, certification, bronze coins' date, alarms,
     *  coupons, gifts and the auto charge (old-base.json's account: a_c 1 with auto charge, a_c_v_s "6" smart). */
    @Override
    public void addInfo(BackendState state, String userId, JsonObject info) {
        Memory memory = state.areaMemory(this, Memory::new);
        JsonObject profile = profile(userId);
        info.addProperty("tp", profile.has("tp") ? profile.get("tp").getAsString() : "");
        String image = profile.has("u_img") ? profile.get("u_img").getAsString() : "";
        info.addProperty("u_img", image.isEmpty() ? "" : state.baseUrl() + image);
        info.addProperty("is_certify", profile.has("is_certify") && profile.get("is_certify").getAsBoolean());
        info.addProperty("bronze_date", memory.bronzeDates.getOrDefault(userId, ""));
        info.addProperty("my_alarm_cnt", userAlarms(userId).size());
        int unused = 0;
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            if (!memory.usedCoupons.getOrDefault(userId, Set.of()).contains(c.getAsJsonObject().get("code").getAsString())) {
                unused++;
            }
        }
        info.addProperty("has_new_coupon", unused > 0);
        info.addProperty("has_download_coupon", String.valueOf(unused));
        int total = userGifts(userId).size();
        int received = total - giftsToReceive(state, userId).size();
        JsonObject present = new JsonObject();
        present.addProperty("has_new_present", received < total);
        present.addProperty("received_count", received);
        present.addProperty("total_count", total);
        info.add("present", present);
        addPresentCounts(state, userId, info);
        JsonObject account = new JsonObject();
        for (JsonElement e : logins.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                account = e.getAsJsonObject();
            }
        }
        info.addProperty("a_c", account.has("autoCharge") && account.get("autoCharge").getAsBoolean() ? 1 : 0);
        info.addProperty("a_c_v_s", account.has("smartAuto") && account.get("smartAuto").getAsBoolean() ? "6" : "0");
    }

    /** The user's gifts not received yet (the gift box's); with the state locked. */
    List<JsonObject> giftsToReceive(BackendState state, String userId) {
        Memory memory = state.areaMemory(this, Memory::new);
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonElement g : userGifts(userId)) {
            if (!isReceived(memory, userId, g.getAsJsonObject())) {
                gifts.add(g.getAsJsonObject());
            }
        }
        return gifts;
    }

    /** my_present_cnt (the gifts not received yet) and my_new_present_cnt (those of them not ended). */
    void addPresentCounts(BackendState state, String userId, JsonObject into) {
        List<JsonObject> gifts = giftsToReceive(state, userId);
        into.addProperty("my_present_cnt", gifts.size());
        gifts.removeIf(OldLeftMenuApi::ended);
        into.addProperty("my_new_present_cnt", gifts.size());
    }

    private static boolean ended(JsonObject gift) {
        return gift.get("end_datetime").getAsString().compareTo(date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")) < 0;
    }

    // ---- points ----

    private BackendState.Reply checkPoints(BackendState state, String id) {
        JsonObject o = new JsonObject();
        if (id == null) {
            o.addProperty("result", false);
            o.addProperty("need_login", true);
            o.addProperty("message", "Please log in.");
            return new BackendState.Reply(200, o);
        }
        int points = state.points(id);
        int minimum = exchange("minimum");
        o.addProperty("result", points >= minimum);
        o.addProperty("need_login", false);
        o.addProperty("point", points);
        if (points < minimum) {
            o.addProperty("message", String.format(Locale.US, "You have %,d M. Points can be exchanged from %,d M on.", points, minimum));
        }
        return new BackendState.Reply(200, o);
    }

    /** At least the minimum, in whole steps, not above the user's points: points go, bronze coins come. */
    private BackendState.Reply exchangePoints(BackendState state, Memory memory, String id, String point) {
        if (id == null) {
            return result(false, "Please log in.");
        }
        int value;
        try {
            value = Integer.parseInt(point == null ? "" : point.trim());
        } catch (NumberFormatException e) {
            return result(false, "Choose how many points to exchange.");
        }
        int minimum = exchange("minimum");
        int step = exchange("step");
        if (value < minimum || value % step != 0) {
            return result(false, String.format(Locale.US, "Points are exchanged from %,d M on, in steps of %,d M.", minimum, step));
        }
        if (value > state.points(id)) {
            return result(false, "You don't have that many points.");
        }
        int coins = value / exchange("pointsPerBronzeCoin");
        state.addPoints(id, -value);
        state.addBronzeCoins(id, coins);
        state.recordCredit(id, String.format(Locale.US, "Exchange: %,d M", value), coins, -value);
        memory.bronzeDates.put(id, date(System.currentTimeMillis() + exchange("bronzeDays") * DAY_MS, "yyyy-MM-dd"));
        return result(true, String.format(Locale.US, "%,d M exchanged for %d bronze coins.", value, coins));
    }

    private int exchange(String name) {
        return data.getAsJsonObject("pointExchange").get(name).getAsInt();
    }

    // ---- alarms ----

    /** One page (perList) of the user's alarms, of one alarm type when a category is given. */
    private BackendState.Reply alarms(BackendState state, String id, String pageText, String category) {
        JsonObject o = new JsonObject();
        JsonObject alarms = data.getAsJsonObject("alarms");
        int perList = alarms.get("perList").getAsInt();
        if (id == null) {
            // the screen reads the data's count in any answer: none for a user who isn't logged in
            JsonObject none = new JsonObject();
            none.addProperty("perList", perList);
            none.addProperty("page", 1);
            none.addProperty("total_cnt", 0);
            none.add("alarm_list", new JsonArray());
            o.addProperty("status", "401");
            o.addProperty("result", false);
            o.add("data", none);
            return new BackendState.Reply(200, o);
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageText == null ? "1" : pageText.trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray all = new JsonArray();
        for (JsonElement a : userAlarms(id)) {
            if (category == null || category.equals(a.getAsJsonObject().get("alarm_type").getAsString())) {
                JsonObject alarm = a.getAsJsonObject().deepCopy();
                String link = alarm.get("link_url").getAsString();
                alarm.addProperty("link_url", link.isEmpty() ? "" : state.baseUrl() + link);
                alarm.addProperty("thumbnail", "");
                alarm.addProperty("image_url", "");
                alarm.addProperty("type", alarm.get("alarm_type").getAsString());
                all.add(alarm);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perList; i < Math.min(all.size(), page * perList); i++) {
            list.add(all.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("perList", perList);
        d.addProperty("page", page);
        d.addProperty("total_cnt", all.size());
        d.add("alarm_list", list);
        o.addProperty("status", "200");
        o.addProperty("result", true);
        o.add("data", d);
        return new BackendState.Reply(200, o);
    }

    // ---- coupons ----

    /** A new captcha (its idx and image) for the user's coupon form. */
    private BackendState.Reply captcha(BackendState state, Memory memory, String id) {
        JsonObject o = new JsonObject();
        if (id == null) {
            o.addProperty("status", "401");
            o.addProperty("result", false);
            o.addProperty("message", "Please log in.");
            return new BackendState.Reply(200, o);
        }
        int idx = ++memory.captchaSeq;
        memory.captcha.put(id, idx);
        o.addProperty("status", "200");
        o.addProperty("result", true);
        o.addProperty("idx", idx);
        o.addProperty("captcha", state.baseUrl() + "images/captcha_" + idx + ".png");
        return new BackendState.Reply(200, o);
    }

    /** The code with its pin, for the user's last captcha, once a user: the coupon's coins are credited. */
    private BackendState.Reply useCoupon(BackendState state, Memory memory, String id, Map<String, String> params) {
        JsonObject o = new JsonObject();
        if (id == null) {
            o.addProperty("status", "401");
            o.addProperty("result", false);
            o.addProperty("message", "Please log in.");
            return new BackendState.Reply(200, o);
        }
        o.addProperty("status", "200");
        String code = params.getOrDefault("coupon_code", "").trim();
        String pin = params.getOrDefault("coupon_pin", "").trim();
        Integer captcha = memory.captcha.get(id);
        JsonObject coupon = null;
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                coupon = c.getAsJsonObject();
            }
        }
        String refused = null;
        if (captcha == null || !String.valueOf(captcha).equals(params.get("idx"))) {
            refused = "The captcha has changed. Please try again.";
        } else if (coupon == null || !coupon.get("pin").getAsString().equals(pin)) {
            refused = "The coupon code or PIN is wrong.";
        } else if (memory.usedCoupons.getOrDefault(id, Set.of()).contains(coupon.get("code").getAsString())) {
            refused = "This coupon has been used already.";
        }
        if (refused != null) {
            o.addProperty("result", false);
            o.addProperty("message", refused);
            return new BackendState.Reply(200, o);
        }
        int coins = coupon.get("coin").getAsInt();
        memory.usedCoupons.computeIfAbsent(id, k -> new HashSet<>()).add(coupon.get("code").getAsString());
        memory.captcha.remove(id);
        state.creditCoins(id, coins, 0, "Coupon " + coupon.get("code").getAsString());
        o.addProperty("result", true);
        o.addProperty("coin", String.valueOf(coins));
        o.addProperty("date", date(System.currentTimeMillis(), "yyyy-MM-dd"));
        o.addProperty("message", coins + " coins were added.");
        return new BackendState.Reply(200, o);
    }

    // ---- banners ----

    private BackendState.Reply banners(BackendState state) {
        JsonObject banners = data.getAsJsonObject("banners").deepCopy();
        for (String key : new String[] {"thumbnail_1", "thumbnail_2"}) {
            banners.addProperty(key, state.baseUrl() + banners.get(key).getAsString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("banners", banners);
        return new BackendState.Reply(200, o);
    }

    // ---- gifts ----

    private BackendState.Reply gifts(BackendState state, Memory memory, String id) {
        JsonObject o = new JsonObject();
        if (id == null) {
            o.addProperty("status", "401");
            o.addProperty("result", false);
            return new BackendState.Reply(200, o);
        }
        JsonArray list = new JsonArray();
        for (JsonElement g : userGifts(id)) {
            JsonObject gift = g.getAsJsonObject().deepCopy();
            gift.addProperty("user_idx", id);
            gift.addProperty("status", isReceived(memory, id, gift) ? "F" : "N");
            gift.addProperty("thumbnail", state.baseUrl() + gift.get("thumbnail").getAsString());
            list.add(gift);
        }
        JsonObject d = new JsonObject();
        d.add("present", list);
        o.addProperty("status", "200");
        o.addProperty("result", true);
        o.add("data", d);
        return new BackendState.Reply(200, o);
    }

    /** Receives one of the user's gifts: status "200"; "402" (verify first) for an adult gift of a user not verified;
     *  one received already or past its end is refused. */
    private BackendState.Reply receiveGift(Memory memory, String id, String idx, String presentIdx) {
        JsonObject o = new JsonObject();
        if (id == null) {
            o.addProperty("status", "401");
            o.addProperty("result", false);
            return new BackendState.Reply(200, o);
        }
        JsonObject gift = null;
        for (JsonElement g : userGifts(id)) {
            JsonObject candidate = g.getAsJsonObject();
            if (candidate.get("idx").getAsString().equals(idx) && candidate.get("present_idx").getAsString().equals(presentIdx)) {
                gift = candidate;
            }
        }
        String refused = gift == null ? "No such gift." : isReceived(memory, id, gift) ? "This gift has been received already."
                : ended(gift) ? "This gift has expired." : null;
        if (refused != null) {
            o.addProperty("status", "400");
            o.addProperty("result", false);
            o.addProperty("message", refused);
            return new BackendState.Reply(200, o);
        }
        o.addProperty("result", true);
        if ("1".equals(gift.get("adult_status").getAsString()) && !(profile(id).has("is_certify") && profile(id).get("is_certify").getAsBoolean())) {
            o.addProperty("status", "402");
            o.addProperty("message", "Please verify your age first.");
            return new BackendState.Reply(200, o);
        }
        memory.receivedGifts.computeIfAbsent(id, k -> new HashSet<>()).add(idx);
        o.addProperty("status", "200");
        return new BackendState.Reply(200, o);
    }

    private JsonArray userAlarms(String id) {
        JsonObject alarms = data.getAsJsonObject("alarms").getAsJsonObject("lists");
        return id != null && alarms.has(id) ? alarms.getAsJsonArray(id) : new JsonArray();
    }

    private JsonArray userGifts(String id) {
        JsonObject gifts = data.getAsJsonObject("gifts");
        return id != null && gifts.has(id) ? gifts.getAsJsonArray(id) : new JsonArray();
    }

    private static boolean isReceived(Memory memory, String id, JsonObject gift) {
        return "F".equals(gift.get("status").getAsString())
                || memory.receivedGifts.getOrDefault(id, Set.of()).contains(gift.get("idx").getAsString());
    }

    // ---- author home, found ids, password ----

    /** A one-time code for the free-series author home, for a certified user. */
    private BackendState.Reply otp(String id) {
        JsonObject o = new JsonObject();
        if (id == null || !profile(id).has("is_certify") || !profile(id).get("is_certify").getAsBoolean()) {
            o.addProperty("result", false);
            o.addProperty("code", id == null ? "login" : "certify");
            o.addProperty("message", id == null ? "Please log in." : "Please verify your phone first.");
            return new BackendState.Reply(200, o);
        }
        o.addProperty("result", true);
        o.addProperty("otp", "otp-" + id + "-" + Long.toString(System.nanoTime() % 100000, 36));
        return new BackendState.Reply(200, o);
    }

    private BackendState.Reply foundIds(String findIdKey) {
        JsonObject found = data.getAsJsonObject("findIds");
        JsonObject o = new JsonObject();
        if (findIdKey == null || !found.has(findIdKey)) {
            o.addProperty("status", "404");
            o.addProperty("result", false);
            return new BackendState.Reply(200, o);
        }
        o.addProperty("status", "200");
        o.addProperty("result", true);
        o.add("member_list", found.getAsJsonArray(findIdKey).deepCopy());
        return new BackendState.Reply(200, o);
    }

    /** The password of the user's id login in old-base.json (the logins of OldBaseApi), or "". */
    private String loginPassword(String id) {
        for (JsonElement e : logins.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(id)) {
                return e.getAsJsonObject().get("password").getAsString();
            }
        }
        return "";
    }

    /** The current password, then a new one of 8 to 20 characters of two kinds (letters, digits, others), twice,
     *  not the current one: the new password is kept and a new auto-login key given. */
    private BackendState.Reply changePassword(BackendState state, Memory memory, String id, Map<String, String> params) {
        if (id == null) {
            return result(false, "Please log in.");
        }
        String current = state.password(id, loginPassword(id));
        String old = params.getOrDefault("user_pwd", "");
        String next = params.getOrDefault("new_pwd", "");
        if (!current.equals(old)) {
            return result(false, "The current password is wrong.");
        }
        if (!validPassword(next)) {
            return result(false, "Use 8 to 20 characters with at least two of letters, digits and symbols.");
        }
        if (!next.equals(params.getOrDefault("new_pwd_confirm", ""))) {
            return result(false, "The new passwords differ.");
        }
        if (next.equals(current)) {
            return result(false, "The new password is the current one.");
        }
        state.changePassword(id, next);
        BackendState.Reply reply = result(true, "Your password has been changed.");
        reply.body.addProperty("auto_login_key", "alk-" + id + "-" + (++memory.loginKeySeq));
        return reply;
    }

    static boolean validPassword(String password) {
        if (password.length() < 8 || password.length() > 20) {
            return false;
        }
        int letters = 0;
        int digits = 0;
        int others = 0;
        for (char ch : password.toCharArray()) {
            if (Character.isLetter(ch)) {
                letters++;
            } else if (Character.isDigit(ch)) {
                digits++;
            } else {
                others++;
            }
        }
        return (letters > 0 ? 1 : 0) + (digits > 0 ? 1 : 0) + (others > 0 ? 1 : 0) >= 2;
    }

    // ---- helpers ----

    private JsonObject profile(String id) {
        JsonObject profiles = data.getAsJsonObject("profiles");
        return id != null && profiles.has(id) ? profiles.getAsJsonObject(id) : new JsonObject();
    }

    private static BackendState.Reply result(boolean result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return new BackendState.Reply(200, o);
    }

    private static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
