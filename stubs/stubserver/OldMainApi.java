/*
 * Stand-in server, the older main screen's paths (lib/renewal/main): the home page's data (main), the present
 * count, the popup banners shown, the push registration, the app's age type, the comic lists and PD picks of
 * the list screens, the wait-free list, the side tabs' lists, the hot clips and the event lottery. The data is
 * old-main.json; what the users change (banners closed, age type, lotteries drawn, hot clip logs) is kept for
 * each server (BackendState). The presents are the left menu's gifts, the favourites the episode lists' ones, and
 * the side tabs' lists are filtered, sorted and paged as the list area's (OldListApi.page).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OldMainApi implements OldApi.Area {

    private final JsonObject data = OldApi.data("old-main.json");

    /** What the users of one server changed; used with that BackendState locked. */
    private static final class Memory {
        final Set<String> shownBanners = new HashSet<>();
        final Map<String, String> ageTypes = new HashMap<>();
        final Set<String> drawnLotteries = new HashSet<>();
        final Map<String, String> pushIds = new HashMap<>();
        final Map<String, Integer> hotClipClicks = new HashMap<>();
        final Map<String, Integer> hotClipViews = new HashMap<>();
    }

    @Override
    public BackendState.Reply answer(BackendState state, String method, String path, Map<String, String> params, String body) {
        if (!method.equals("POST") && !method.equals("GET")) {
            return null;
        }
        path = path.equals("api/free/list") ? "api/free/index" : path; // the webtoon free sub-tab's next pages
        // a side tab's list; its next pages (the tab models' loadNextPage) are {tab}/list, the novel free series'
        // freeseries/{type}_list
        String tab = path.startsWith("api/")
                ? path.substring(4).replaceFirst("/list$", "").replaceFirst("^freeseries/\\w+_list$", "novel/freeseries") : "";
        boolean known = path.equals("api/main") || path.equals("api/my/get_my_present_cnt")
                || path.equals("api/main/showed_popup_banner") || path.equals("api/app/registPush")
                || path.equals("api/my/change_show_status") || listTitle(path) != null || pdPickPath(path)
                || path.equals("api/main/wait_free_comics_list") || path.startsWith("api/hotclip/")
                || path.equals("api/event/checkLottery") || path.matches("api/event/lottery/[^/]+/do")
                || data.getAsJsonObject("tabs").has(tab);
        if (!known) {
            return null;
        }
        synchronized (state) {
            Memory memory = state.areaMemory(this, Memory::new);
            JsonObject user = state.userByAuthKey(params.get("auth_key"));
            String id = user == null ? null : user.get("id").getAsString();
            boolean adult = OldApi.allowsAdult(params);
            if (path.equals("api/main")) {
                return main(state, memory, id, adult);
            } else if (path.equals("api/my/get_my_present_cnt")) {
                return presentCount(state, id);
            } else if (path.equals("api/main/showed_popup_banner")) {
                if (id != null && params.get("banner_key") != null) {
                    memory.shownBanners.add(id + "|" + params.get("banner_key"));
                }
                return OldApi.ok(new JsonObject());
            } else if (path.equals("api/app/registPush")) {
                String regId = params.get("registration_id") != null ? params.get("registration_id") : params.get("reg_id");
                if (regId == null || regId.isEmpty()) {
                    return BackendState.oldFail("registration_id is missing");
                }
                memory.pushIds.put(id == null ? "" : id, regId);
                JsonObject o = new JsonObject();
                o.addProperty("result", 1);
                return new BackendState.Reply(200, o);
            } else if (path.equals("api/my/change_show_status")) {
                return changeAgeType(memory, id, params.get("show_status"));
            } else if (listTitle(path) != null) {
                return comicList(state, path, params.get("idx"), adult);
            } else if (pdPickPath(path)) {
                return pdPicks(state, adult);
            } else if (path.equals("api/main/wait_free_comics_list")) {
                return waitFreeList(state, params.get("category"), adult);
            } else if (path.startsWith("api/hotclip/")) {
                return hotClip(state, memory, id, path.substring("api/hotclip/".length()));
            } else if (path.equals("api/event/checkLottery")) {
                return checkLottery(state, memory, id, params.get("event_code"));
            } else if (path.startsWith("api/event/lottery/")) {
                return drawLottery(state, memory, id, path.split("/")[3]);
            }
            if (path.matches("api/freeseries/\\w+_list")) { // the free series of the type that the path names
                params.put("type", path.replaceFirst("api/freeseries/(\\w+)_list", "$1"));
            }
            JsonArray list = comics(state, data.getAsJsonObject("tabs").getAsJsonArray(tab), adult);
            return OldApi.ok(OldApi.area(OldListApi.class).page("api/" + tab, list, params));
        }
    }

    // ---- the home page ----

    private BackendState.Reply main(BackendState state, Memory memory, String id, boolean adult) {
        JsonObject lists = data.getAsJsonObject("lists");
        JsonObject d = new JsonObject();
        d.add("top_banners", images(state, data.getAsJsonArray("topBanners"), "thumbnail"));
        d.add("sale_banners", images(state, data.getAsJsonArray("saleBanners"), "thumbnail"));
        d.add("bottom_banners", images(state, data.getAsJsonArray("bottomBanners"), "thumbnail"));
        JsonObject middle = data.getAsJsonObject("middleBanner").deepCopy();
        middle.addProperty("thumbnail_1", state.baseUrl() + middle.get("thumbnail_1").getAsString());
        middle.addProperty("thumbnail_2", state.baseUrl() + middle.get("thumbnail_2").getAsString());
        d.add("middle_banner", middle);
        JsonObject floating = data.getAsJsonObject("floatingBanner").deepCopy();
        floating.addProperty("thumbnail", state.baseUrl() + floating.get("thumbnail").getAsString());
        d.add("floating_banner", floating);
        JsonObject top = data.getAsJsonObject("topTargetBanner").deepCopy();
        top.addProperty("S3", state.baseUrl());
        d.add("main_top_target_banner", top);

        JsonArray sinbak = comics(state, lists.getAsJsonArray("sinbak"), adult);
        d.add("sinbak_comics", sinbak);
        d.addProperty("sinbak_comics_count", sinbak.size());
        JsonArray fresh = comics(state, lists.getAsJsonArray("new"), adult);
        d.add("new_comics", fresh);
        d.addProperty("new_comics_count", fresh.size());
        d.add("rank_comics", ranked(state, adult));
        d.add("wait_free_comics", comics(state, lists.getAsJsonArray("waitFree"), adult));
        d.add("wait_free_bom_comics", comics(state, lists.getAsJsonArray("waitFreeBom"), adult));
        d.add("ten_days_comics", comics(state, lists.getAsJsonArray("tenDays"), adult));
        d.addProperty("is_show_ten_days", true);
        d.add("recent_update_comics", comics(state, lists.getAsJsonArray("recentUpdate"), adult));
        d.add("recommend_comics", comics(state, lists.getAsJsonArray("recommend"), adult));

        JsonArray millions = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("millions")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("idx", m.get("idx").getAsString());
            o.addProperty("title", m.get("title").getAsString());
            o.add("comics", comics(state, m.getAsJsonArray("comics"), adult));
            millions.add(o);
        }
        d.add("millions", millions);
        d.add("main_themes", themes(state, adult));
        d.add("recommend_tag", data.getAsJsonArray("tags").deepCopy());
        d.addProperty("has_new_hotclip", data.getAsJsonArray("hotClips").size() > 0);
        d.addProperty("benefit_coin", 0);

        JsonObject present = new JsonObject();
        OldApi.area(OldLeftMenuApi.class).addPresentCounts(state, id, present);
        d.add("main_menu_present", present);

        JsonArray popups = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("popupBanners")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (id != null && memory.shownBanners.contains(id + "|" + p.get("banner_key").getAsString())) {
                continue;
            }
            p.addProperty("thumbnail", state.baseUrl() + p.get("thumbnail").getAsString());
            popups.add(p);
        }
        d.add("new_popup_banner_list", popups);

        if (id != null) {
            JsonArray recent = new JsonArray();
            JsonObject byUser = data.getAsJsonObject("recentByUser");
            if (byUser.has(id)) {
                recent = comics(state, byUser.getAsJsonArray(id), adult);
            }
            d.add("recent_comics", recent);
            d.add("for_u_comics", comics(state, lists.getAsJsonArray("forU"), adult));
            JsonObject bonus = data.getAsJsonObject("bonusCoins");
            d.add("bonuscoin_popup_banner", bonus.has(id) ? bonus.getAsJsonArray(id).deepCopy() : new JsonArray());
        } else {
            d.add("recent_comics", new JsonArray());
            d.add("for_u_comics", new JsonArray());
            d.add("bonuscoin_popup_banner", new JsonArray());
        }
        return OldApi.ok(d);
    }

    private BackendState.Reply presentCount(BackendState state, String id) {
        if (id == null) {
            return BackendState.oldFail("login required");
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        OldApi.area(OldLeftMenuApi.class).addPresentCounts(state, id, o);
        return new BackendState.Reply(200, o);
    }

    /** Perfect ("1") and adult ("3") need a user who passed adult verification; all ages ("2") anyone logged in. */
    private BackendState.Reply changeAgeType(Memory memory, String id, String type) {
        if (id == null) {
            return BackendState.oldFail("Please log in first.");
        }
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return BackendState.oldFail("Unknown type.");
        }
        boolean verified = false;
        for (JsonElement e : data.getAsJsonArray("adultUsers")) {
            verified |= e.getAsString().equals(id);
        }
        if (!"2".equals(type) && !verified) {
            JsonObject o = new JsonObject();
            o.addProperty("result", false);
            o.addProperty("message", "Adult verification is needed.");
            o.addProperty("need_adult_auth", true);
            return new BackendState.Reply(200, o);
        }
        memory.ageTypes.put(id, type);
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("message", "");
        return new BackendState.Reply(200, o);
    }

    // ---- lists ----

    /** The title of a list path of the grid and list screens, or null for another path. */
    private static String listTitle(String path) {
        switch (path) {
            case "api/main/new_comics":
                return "New arrivals";
            case "api/main/million_comics":
                return "A million readers";
            case "api/theme/comics":
                return "Theme";
            case "api/publish/new_comics":
                return "New in publish";
            case "api/novel/new_comics":
                return "New novels";
            case "api/main/wait_free_comics_api":
                return "Wait free";
            default:
                return null;
        }
    }

    private static boolean pdPickPath(String path) {
        return path.equals("api/main/pd_pick") || path.equals("api/publish/pd_pick") || path.equals("api/novel/pd_pick");
    }

    private BackendState.Reply comicList(BackendState state, String path, String idx, boolean adult) {
        JsonObject lists = data.getAsJsonObject("lists");
        JsonArray ids;
        String title = listTitle(path);
        switch (path) {
            case "api/main/million_comics":
                ids = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("millions")) {
                    if (idx == null || idx.isEmpty() || e.getAsJsonObject().get("idx").getAsString().equals(idx)) {
                        ids = e.getAsJsonObject().getAsJsonArray("comics");
                        title = e.getAsJsonObject().get("title").getAsString();
                        break;
                    }
                }
                break;
            case "api/theme/comics":
                ids = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("themes")) {
                    if (idx == null || idx.isEmpty() || e.getAsJsonObject().get("idx").getAsString().equals(idx)) {
                        ids = e.getAsJsonObject().getAsJsonArray("comics");
                        title = e.getAsJsonObject().get("title").getAsString();
                        break;
                    }
                }
                break;
            case "api/publish/new_comics":
                ids = lists.getAsJsonArray("publishNew");
                break;
            case "api/novel/new_comics":
                ids = lists.getAsJsonArray("novelNew");
                break;
            case "api/main/wait_free_comics_api":
                ids = lists.getAsJsonArray("waitFreeBom");
                break;
            default:
                ids = lists.getAsJsonArray("new");
                break;
        }
        JsonObject d = new JsonObject();
        d.add("comics", comics(state, ids, adult));
        d.addProperty("date", new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date()));
        d.addProperty("title", title);
        return OldApi.ok(d);
    }

    private BackendState.Reply pdPicks(BackendState state, boolean adult) {
        JsonObject d = new JsonObject();
        d.add("theme", themes(state, adult));
        return OldApi.ok(d);
    }

    /** One category of the wait-free comics ("all", "1" webtoon, "2" novel, or a genre). */
    private BackendState.Reply waitFreeList(BackendState state, String category, boolean adult) {
        String cat = category == null || category.isEmpty() ? "all" : category;
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("comics")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("is_wait_free_comic").getAsBoolean() || (!adult && c.get("is_adult_comic").getAsBoolean())) {
                continue;
            }
            boolean novel = c.get("is_novel_comic").getAsBoolean();
            String genre = c.getAsJsonArray("genres").get(0).getAsString();
            boolean in = cat.equals("all") || (cat.equals("1") && !novel) || (cat.equals("2") && novel)
                    || cat.equals(genre) || (cat.equals("re") && c.get("is_up_comic").getAsBoolean());
            if (in) {
                list.add(comic(state, c));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("category", cat);
        o.addProperty("count", data.getAsJsonArray("waitFreeCategories").size());
        o.add("comics", list);
        return new BackendState.Reply(200, o);
    }

    // ---- hot clips and the lottery ----

    private BackendState.Reply hotClip(BackendState state, Memory memory, String id, String rest) {
        if (rest.startsWith("click/")) {
            memory.hotClipClicks.merge(rest.substring(6), 1, Integer::sum);
            return OldApi.ok(new JsonObject());
        }
        if (rest.startsWith("view/")) {
            memory.hotClipViews.merge(rest.substring(5), 1, Integer::sum);
            return OldApi.ok(new JsonObject());
        }
        JsonArray clips = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("hotClips")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("thumbnail_src", state.baseUrl() + c.get("thumbnail_src").getAsString());
            c.addProperty("favorite_yn",
                    OldApi.area(OldEpisodeApi.class).isFavourite(state, id, c.get("comic_id").getAsString()) ? "Y" : "N");
            clips.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("comics", clips);
        o.addProperty("total_comics_count", clips.size());
        return new BackendState.Reply(200, o);
    }

    /** The lottery of a screen's event code, while the user hasn't drawn it. */
    private BackendState.Reply checkLottery(BackendState state, Memory memory, String id, String code) {
        JsonObject lotteries = data.getAsJsonObject("lotteries");
        if (id == null || code == null || !lotteries.has(code)) {
            return BackendState.oldFail("no lottery");
        }
        JsonObject l = lotteries.getAsJsonObject(code);
        if (memory.drawnLotteries.contains(id + "|" + l.get("id").getAsString())) {
            return BackendState.oldFail("already drawn");
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("image", state.baseUrl() + l.get("image").getAsString());
        o.addProperty("url", state.baseUrl() + "api/event/lottery/" + l.get("id").getAsString() + "/do");
        return new BackendState.Reply(200, o);
    }

    /** A draw, once a user: the lottery's product, its points in bonus (bronze) coins, is credited. */
    private BackendState.Reply drawLottery(BackendState state, Memory memory, String id, String lotteryId) {
        JsonObject lottery = null;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("lotteries").entrySet()) {
            if (e.getValue().getAsJsonObject().get("id").getAsString().equals(lotteryId)) {
                lottery = e.getValue().getAsJsonObject();
            }
        }
        JsonObject o = new JsonObject();
        if (id == null || lottery == null) {
            o.addProperty("result", false);
            o.addProperty("code", "1");
            o.addProperty("message", id == null ? "Please log in first." : "This lottery has ended.");
            return new BackendState.Reply(200, o);
        }
        if (!memory.drawnLotteries.add(id + "|" + lotteryId)) {
            o.addProperty("result", false);
            o.addProperty("code", "2");
            o.addProperty("message", "You have already joined this lottery.");
            return new BackendState.Reply(200, o);
        }
        state.addBronzeCoins(id, lottery.get("point").getAsInt());
        state.recordCredit(id, "Lottery: " + lottery.get("product").getAsString(), lottery.get("point").getAsInt(), 0);
        o.addProperty("result", true);
        o.addProperty("code", "0");
        o.addProperty("point", lottery.get("point").getAsInt());
        o.addProperty("product", lottery.get("product").getAsString());
        o.addProperty("winner_message", "You won " + lottery.get("product").getAsString() + "!");
        return new BackendState.Reply(200, o);
    }

    // ---- helpers ----

    private JsonObject comic(BackendState state, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("thumbnail", state.baseUrl() + c.get("thumbnail").getAsString());
        if (c.get("is_wait_free_comic").getAsBoolean()) {
            // when the wait for the next free episode ends: the comic's period from now
            long end = System.currentTimeMillis() + c.get("wf_print_period").getAsLong() * 3600_000L;
            o.addProperty("next_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(end)));
        }
        return o;
    }

    /** The data set's comics of the ids, in that order; adult comics only when adult. */
    private JsonArray comics(BackendState state, JsonArray ids, boolean adult) {
        JsonArray out = new JsonArray();
        if (ids == null) {
            return out;
        }
        for (JsonElement idEl : ids) {
            for (JsonElement e : data.getAsJsonArray("comics")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("comic_id").getAsString().equals(idEl.getAsString())
                        && (adult || !c.get("is_adult_comic").getAsBoolean())) {
                    out.add(comic(state, c));
                }
            }
        }
        return out;
    }

    /** The comics by views, most first. */
    private JsonArray ranked(BackendState state, boolean adult) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("comics")) {
            JsonObject c = e.getAsJsonObject();
            if (adult || !c.get("is_adult_comic").getAsBoolean()) {
                all.add(c);
            }
        }
        all.sort((a, b) -> Integer.compare(b.get("view_count").getAsInt(), a.get("view_count").getAsInt()));
        JsonArray out = new JsonArray();
        int rank = 1;
        for (JsonObject c : all) {
            JsonObject o = comic(state, c);
            o.addProperty("current_rank", rank++);
            out.add(o);
        }
        return out;
    }

    private JsonArray themes(BackendState state, boolean adult) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("themes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("thumbnail", state.baseUrl() + t.get("thumbnail").getAsString());
            JsonArray picked = comics(state, e.getAsJsonObject().getAsJsonArray("comics"), adult);
            for (JsonElement c : picked) {
                c.getAsJsonObject().addProperty("main_comic", "0"); // none is the theme's main pick
            }
            t.add("comics", picked);
            out.add(t);
        }
        return out;
    }

    private static JsonArray images(BackendState state, JsonArray banners, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty(key, state.baseUrl() + b.get(key).getAsString());
            out.add(b);
        }
        return out;
    }
}
