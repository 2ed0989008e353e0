/*
 * Stand-in server, older API: the lists of the quick-menu pages and tab models that OldMainApi doesn't answer (the
 * comics of a list as its parameters ask, a page at a time from the "offset" parameter: onecoin, rent, genre, bl,
 * scroll, my/present (the comics of the user's gifts not received yet, OldLeftMenuApi's) and their "/list" next
 * pages; OldMainApi's tab lists go through the same page), the quick menu's hot-click list (the clips that
 * OldMainApi gives the hot-clip pager), the free coins of the offerwall, and the charge screen's coin products and
 * the check of a Play Store purchase. Data: old-list.json beside this file. The real backend can't be had.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class OldListApi implements OldApi.Area {

    private final JsonObject data = OldApi.data("old-list.json");
    // the comics of the lists and the tabs that a sort names: the main area's (OldMainApi's data set)
    private final JsonArray allComics = OldApi.data("old-main.json").getAsJsonArray("comics");
    private final JsonObject tabs = OldApi.data("old-main.json").getAsJsonObject("tabs");

    /** The web pages of the charge screen (its coin products), of the local payment and of the offerwall's POINT tab. */
    OldListApi() {
        OldApi.PAGES.add(java.util.regex.Pattern.compile("api/payment/(payment_charge|and_payment_proc|freebenefit)"));
    }

    @Override
    public synchronized BackendState.Reply answer(BackendState state, String method, String path, Map<String, String> params,
                                                   String body) {
        switch (method + " " + path) {
            case "POST api/hotclip":
                // the same clips, in the same order, as the hot-clip pager's (OldMainApi's api/hotclip/details/...),
                // so that a clip's position opens the pager at it
                return OldApi.area(OldMainApi.class).answer(state, method, "api/hotclip/details/list", params, body);
            case "POST api/payment/payment_charge":
                return coinProducts();
            case "POST api/payment/verify_play_store_in_app":
                return verifyPurchase(state, params);
            case "GET api/payment/point_park/check_coins":
                return freeCoins();
            default:
                break;
        }
        if (!method.equals("POST")) {
            return null;
        }
        // a list's first page (api/rent) and its next pages (api/rent/list)
        String list = path.replaceFirst("/list$", "");
        if (list.equals("api/my/present")) {
            JsonArray ids = new JsonArray();
            synchronized (state) {
                JsonObject user = state.oldUser(params.get("auth_key"));
                for (JsonObject gift : OldApi.area(OldLeftMenuApi.class).giftsToReceive(state,
                        user == null ? null : user.get("id").getAsString())) {
                    ids.add(gift.get("comic_idx"));
                }
            }
            return comicList(state, list, ids, params);
        }
        if (data.getAsJsonObject("lists").has(list)) {
            return comicList(state, list, data.getAsJsonObject("lists").getAsJsonArray(list), params);
        }
        return null;
    }

    /** {result, data:{comics, total_comcis_count, top_banners, sort}}: one page of the list's comics. */
    private BackendState.Reply comicList(BackendState state, String list, JsonArray ids, Map<String, String> params) {
        JsonObject d = page(list, comics(state, ids, OldApi.allowsAdult(params)), params);
        d.add("top_banners", new JsonArray());
        d.addProperty("sort", params.getOrDefault("sort", ""));
        return OldApi.ok(d);
    }

    /**
     * {comics, total_comcis_count}: the comics of a list (of the path, without "/list") that the parameters ask for,
     * pageSize of them from "offset". "genre": a code of the path's genreCodes (another value keeps all); "week":
     * the comics of that day ("all": of any day); "type": the free series of its types ("best_challenge": best or
     * challenge); "sort": "1" or "popular" the most read first, "2" or "recent" the last updated first, a tab of
     * old-main.json (weekly, complete, publish) or a genre of api/genre's codes (bl, romance) keeps its comics,
     * another sort keeps the list's order. A ranking is not paged.
     */
    JsonObject page(String path, JsonArray comics, Map<String, String> params) {
        JsonObject codes = data.getAsJsonObject("genreCodes");
        String genre = params.get("genre");
        genre = genre != null && codes.has(path) && codes.getAsJsonObject(path).has(genre)
                ? codes.getAsJsonObject(path).get(genre).getAsString() : null;
        String week = params.get("week");
        String type = params.get("type");
        String sort = params.getOrDefault("sort", "");
        boolean sortGenre = codes.getAsJsonObject("api/genre").entrySet().stream()
                .anyMatch(e -> e.getValue().getAsString().equals(sort));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : comics) {
            JsonObject c = e.getAsJsonObject();
            if ((genre == null || c.getAsJsonArray("genres").contains(new JsonPrimitive(genre)))
                    && (week == null || c.has("week") && (week.equals("all") || week.equals(c.get("week").getAsString())))
                    && (type == null || c.has("fs_type") && List.of(type.split("_")).contains(c.get("fs_type").getAsString()))
                    && (!tabs.has(sort) || tabs.getAsJsonArray(sort).contains(c.get("comic_id")))
                    && (!sortGenre || c.getAsJsonArray("genres").contains(new JsonPrimitive(sort)))) {
                list.add(c);
            }
        }
        if (sort.equals("1") || sort.equals("popular")) {
            list.sort(Comparator.comparingInt((JsonObject c) -> c.get("view_count").getAsInt()).reversed());
        } else if (sort.equals("2") || sort.equals("recent")) {
            list.sort(Comparator.comparing((JsonObject c) -> c.get("upd_date").getAsString()).reversed());
        }
        // a ranking (api/rank, api/novel/rank) is one top list, sent whole: the app asks no next page of it
        int size = path.endsWith("rank") ? list.size() : data.get("pageSize").getAsInt();
        int offset = number(params.get("offset"));
        JsonArray page = new JsonArray();
        for (int i = Math.min(offset, list.size()); i < Math.min(offset + size, list.size()); i++) {
            page.add(list.get(i));
        }
        JsonObject d = new JsonObject();
        d.add("comics", page);
        d.addProperty("total_comcis_count", list.size());
        return d;
    }

    /** {result, items, purchase_types}: the coin products of the charge screen and its ways to pay. */
    private BackendState.Reply coinProducts() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("items", coinProductItems());
        o.add("purchase_types", data.getAsJsonArray("purchaseTypes").deepCopy());
        return new BackendState.Reply(200, o);
    }

    /** The coin products as the older charge screen reads them: backend-data.json's products (idx = id, item_code =
     *  code, coin = coins, pay_money and real_money = amount in cents). The charge page lists them too. */
    static JsonArray coinProductItems() {
        JsonArray items = new JsonArray();
        for (JsonElement e : BackendState.load().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("idx", p.get("id").getAsInt());
            item.addProperty("item_code", p.get("code").getAsString());
            item.addProperty("name", p.get("name").getAsString());
            item.addProperty("coin", p.get("coins").getAsInt());
            item.addProperty("bonus", p.get("bonus").getAsInt());
            int cents = Math.round(p.get("amount").getAsFloat() * 100);
            item.addProperty("pay_money", cents);
            item.addProperty("real_money", cents);
            item.addProperty("is_popular", false);
            items.add(item);
        }
        return items;
    }

    /** The check of a Play Store purchase: a new token that the store issued for a known product, for a known user,
     *  credits the product's coins and mileage ({status "200", result true, message}); any other token, an unknown
     *  product or user is refused ({status "200", result false, purchase_state 1 (cancelled, as Google's purchase API
     *  counts: 0 purchased, 1 cancelled, 2 pending), message}). */
    private BackendState.Reply verifyPurchase(BackendState state, Map<String, String> params) {
        JsonObject product = null;
        for (JsonElement e : coinProductItems()) {
            if (e.getAsJsonObject().get("item_code").getAsString().equals(params.get("product"))) {
                product = e.getAsJsonObject();
            }
        }
        String token = params.get("token");
        String userId = params.get("user_id");
        // the app sends the login id that the login answered; the coins are its user's
        for (JsonElement e : OldApi.data("old-base.json").getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("loginId").getAsString().equals(userId)) {
                userId = e.getAsJsonObject().get("userId").getAsString();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        if (product == null || userId == null || !userId.matches("\\d+") || !state.useToken(token, params.get("product"))) {
            o.addProperty("result", false);
            o.addProperty("purchase_state", 1);
            o.addProperty("message", "This purchase can't be used.");
            return new BackendState.Reply(200, o);
        }
        int coins = state.creditPurchase(userId, params.get("product"));
        o.addProperty("result", true);
        o.addProperty("message", coins + " coins were charged.");
        return new BackendState.Reply(200, o);
    }

    /** {coins}: the free coins that the offerwall offers. */
    private BackendState.Reply freeCoins() {
        JsonObject o = new JsonObject();
        o.addProperty("coins", String.valueOf(data.get("freeCoins").getAsInt()));
        return new BackendState.Reply(200, o);
    }

    /** The main area's comics of a list of ids, their images on this server; adult comics only when adult. */
    private JsonArray comics(BackendState state, JsonArray ids, boolean adult) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement e : allComics) {
                if (e.getAsJsonObject().get("comic_id").getAsString().equals(id.getAsString())
                        && (adult || !e.getAsJsonObject().get("is_adult_comic").getAsBoolean())) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("thumbnail", state.baseUrl() + c.get("thumbnail").getAsString());
                    out.add(c);
                }
            }
        }
        return out;
    }

    private static int number(String text) {
        return text != null && text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }
}
