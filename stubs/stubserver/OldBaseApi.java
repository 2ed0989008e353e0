/*
 * Stand-in server, the older shared base's account paths (lib/BaseActivity, lib/util/AccountApi): the id login and
 * the SNS login (login/app_login_proc, login/app_login_sns_proc), the logout (login/logout) and the smart automatic
 * payment state after the charge screen (payment/check_my_smart_auto). The data is old-base.json (the logins of
 * backend-data.json's users); who is logged in is kept for each server. The real backend can't be had.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class OldBaseApi implements OldApi.Area {

    private final JsonObject data = OldApi.data("old-base.json");

    /** The older web screen's pages that the shared base opens (RenewalWebViewActivity): terms, policies, the work
     *  proposal, adult verification, the gift box, notices, FAQ, events and joining; and the Kakao login page
     *  (KakaoLoginActivity), a plain page that signs no one in (Kakao sign-in is not rebuilt). */
    OldBaseApi() {
        OldApi.PAGES.add(java.util.regex.Pattern.compile(
                "api/(template/[a-z_]+|adult/(certify|index_mobile|adult_auth_mobilians)|my/present|Notice|faq|event(/\\d+)?|join(/auth_mobile_pw)?|login/app_login_kakao)"));
    }

    @Override
    public BackendState.Reply answer(BackendState state, String method, String path, Map<String, String> params, String body) {
        if (!method.equals("POST")) {
            return null;
        }
        switch (path) {
            case "api/login/app_login_proc":
                return login(state, account(state, "loginId", params.get("user_id"), params.get("user_pw")));
            case "api/login/app_login_sns_proc":
                return login(state, snsAccount(params.get("sns_type"), params.get("sns_id")));
            case "api/login/logout":
                return logout(state, params.get("auth_key"));
            case "api/payment/check_my_smart_auto":
                return smartAuto(state, params.get("auth_key"));
            default:
                return null;
        }
    }

    /** The account of the login id and password (the one changed last, if the user changed it), or null. */
    private JsonObject account(BackendState state, String key, String value, String password) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get(key).getAsString().equals(value) && (password == null
                    || state.password(a.get("userId").getAsString(), a.get("password").getAsString()).equals(password))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject snsAccount(String type, String snsId) {
        if (type == null || snsId == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject sns = e.getAsJsonObject().getAsJsonObject("sns");
            if (sns.has(type) && sns.get(type).getAsString().equals(snsId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** backend-data.json's user of the account (by its auth key). */
    private JsonObject userOf(BackendState state, JsonObject account) {
        return state.oldUser(account.get("authKey").getAsString());
    }

    /** {result, result_cd, idx, id, nickname, auth_key, adult, auto_charge, smart_auto}, or result false. */
    private BackendState.Reply login(BackendState state, JsonObject account) {
        JsonObject user = account == null ? null : userOf(state, account);
        if (user == null) {
            return BackendState.oldFail("The ID or password is wrong.");
        }
        String authKey = user.get("authKey").getAsString();
        synchronized (state) {
            loggedIn(state).add(authKey);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("result_cd", "0");
        o.addProperty("idx", Integer.parseInt(user.get("id").getAsString()));
        o.addProperty("id", account.get("loginId").getAsString());
        o.addProperty("nickname", user.get("name").getAsString());
        o.addProperty("auth_key", authKey);
        o.addProperty("adult", account.get("adult").getAsString());
        o.addProperty("auto_charge", account.get("autoCharge").getAsString());
        o.addProperty("smart_auto", account.get("smartAuto").getAsString());
        return new BackendState.Reply(200, o);
    }

    /** The auth keys logged in on this server; used with the BackendState locked. */
    private Set<String> loggedIn(BackendState state) {
        return state.areaMemory(this, HashSet::new);
    }

    /** Result true for a logged-in auth key, which is then logged out. */
    private BackendState.Reply logout(BackendState state, String authKey) {
        boolean was;
        synchronized (state) {
            was = loggedIn(state).remove(authKey);
        }
        if (!was) {
            return BackendState.oldFail("You are not logged in.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("message", "You are logged out.");
        return new BackendState.Reply(200, o);
    }

    /** {result, smart_auto} of the auth key's user. */
    private BackendState.Reply smartAuto(BackendState state, String authKey) {
        JsonObject user = state.oldUser(authKey);
        JsonObject account = user == null ? null : account(state, "userId", user.get("id").getAsString(), null);
        if (account == null) {
            return BackendState.oldFail("Log in first.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("smart_auto", account.get("smartAuto").getAsString());
        return new BackendState.Reply(200, o);
    }
}
