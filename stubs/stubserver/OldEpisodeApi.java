/*
 * Stand-in server, continued: the older API's comic homes (episode lists, alarm, favourite, purchases and rentals
 * paid with the user's coins, packages, gifts), comments, search and taste tags, notice settings, library and
 * history, answered from old-episode.json and what the users did since (kept here; coins are BackendState's, the
 * episodes read are the viewers' area's). Its comics are old-episode.json's and the main area's others
 * (old-main.json, without episodes): one set for the older areas.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OldEpisodeApi implements OldApi.Area, OldApi.InfoPart {

    private final JsonObject data = OldApi.data("old-episode.json");
    private final int pageSize = data.get("pageSize").getAsInt();
    private final List<JsonObject> comics = comics();

    /** old-episode.json's comics, then the main area's that it doesn't hold (by comic_id or idx). */
    private List<JsonObject> comics() {
        List<JsonObject> list = new ArrayList<>();
        data.getAsJsonArray("comics").forEach(e -> list.add(e.getAsJsonObject()));
        data.getAsJsonArray("freeseries").forEach(e -> list.add(e.getAsJsonObject()));
        Set<String> keys = new HashSet<>();
        list.forEach(c -> keys.addAll(List.of(c.get("comic_id").getAsString(), c.get("idx").getAsString())));
        for (JsonElement e : OldApi.data("old-main.json").getAsJsonArray("comics")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (keys.contains(c.get("comic_id").getAsString())) {
                continue;
            }
            c.addProperty("type", isTrue(c, "is_novel_comic") ? "n" : "c");
            c.addProperty("wait_free", isTrue(c, "is_wait_free_comic"));
            c.addProperty("comic_desc", "");
            c.add("tags", new JsonArray());
            c.add("episodes", new JsonArray());
            list.add(c);
        }
        return list;
    }

    @Override
    public BackendState.Reply answer(BackendState state, String method, String path, Map<String, String> params,
                                     String body) {
        Session session = session(state);
        // the server's state first, as my/get_my_info (addInfo) and the viewers' area take them: no deadlock
        synchronized (state) {
            synchronized (session) {
                return session.answer(state, method, path, params, body);
            }
        }
    }

    /** Whether the user marked the comic (any of its keys) a favourite; with the state locked. */
    boolean isFavourite(BackendState state, String userId, String key) {
        Session session = session(state);
        synchronized (session) {
            JsonObject comic = session.comic(key);
            return userId != null && comic != null && session.favorites.contains(userId + "|" + comic.get("comic_id").getAsString());
        }
    }

    /** The notice settings (my/my_noti_proc) in the user's info: recv_info. */
    @Override
    public void addInfo(BackendState state, String userId, JsonObject info) {
        Session session = session(state);
        synchronized (session) {
            JsonObject recv = new JsonObject();
            recv.addProperty("event_noti_yn", Integer.parseInt(session.notices.getOrDefault(userId + "|event", "1")));
            recv.addProperty("comic_noti_yn", Integer.parseInt(session.notices.getOrDefault(userId + "|comic", "1")));
            recv.addProperty("wait_noti_yn", session.notices.getOrDefault(userId + "|wait", "1"));
            recv.addProperty("night_noti_yn", session.notices.getOrDefault(userId + "|night", "0"));
            recv.addProperty("sms_target", "");
            info.add("recv_info", recv);
        }
    }

    private Session session(BackendState state) {
        return state.areaMemory(this, Session::new);
    }

    /** What the users of one server did since it started. */
    private final class Session {

        // what the users did, by "userId|comicId[|episodeId]"
        private final Set<String> owned = new HashSet<>();
        private final Set<String> rented = new HashSet<>();
        private final List<String> got = new ArrayList<>(); // "userId|comicId", the comic got last first
        private final Set<String> favorites = new HashSet<>();
        private final Set<String> alarms = new HashSet<>();
        private final Set<String> reports = new HashSet<>();
        private final Set<String> waitFreeUsed = new HashSet<>();
        private final Set<String> giftsReceived = new HashSet<>();
        private final Map<String, Integer> rentTickets = new HashMap<>();
        private final Map<String, Integer> ownTickets = new HashMap<>();
        private final Set<String> boughtPackages = new HashSet<>();
        private final Map<String, List<JsonObject>> coinUse = new HashMap<>();
        private final Map<String, String> notices = new HashMap<>();
        // comments: all of them, with idx, and the likes and reports by "userId|idx"
        private final List<JsonObject> comments = new ArrayList<>();
        private final Set<String> commentLikes = new HashSet<>();
        private final Set<String> commentReports = new HashSet<>();
        private int commentSeq;

        Session() {
            for (JsonElement e : data.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("idx", ++commentSeq);
                comments.add(c);
            }
        }

        BackendState.Reply answer(BackendState state, String method, String path,
                                                      Map<String, String> params, String body) {
            if (!method.equals("POST") || !path.startsWith("api/")) {
                return null;
            }
            String p = path.substring("api/".length());
            JsonObject user = state.oldUser(params.get("auth_key"));
            String uid = user != null ? user.get("id").getAsString() : null;
            if (p.startsWith("comic/ep_list/")) {
                return episodeList(state, uid, p.substring("comic/ep_list/".length()), false);
            }
            if (p.startsWith("freeseries/ep_list/")) {
                return episodeList(state, uid, p.substring("freeseries/ep_list/".length()), true);
            }
            if (p.startsWith("comic/setPushComic") || p.startsWith("freeseries/setPushComic")) {
                return toggle(uid, alarms, params, "is_alarm");
            }
            if (p.startsWith("comic/setFavoriteComic") || p.startsWith("freeseries/setFavoriteComic")) {
                return toggle(uid, favorites, params, "is_favorite");
            }
            if (p.startsWith("freeseries/setReportComic/")) {
                return reportComic(uid, p.substring("freeseries/setReportComic/".length()));
            }
            switch (p) {
                case "comic/purchaseEpisode":
                    return buy(state, uid, params.get("comic_id"), List.of(params.getOrDefault("episode_id", "")), false, null);
                case "comic/purchaseEpisodeAll":
                    return buy(state, uid, params.get("comic_id"), null, false, null);
                case "comic/purchasePackage":
                    return buy(state, uid, params.get("comic_id"), null, false, params.get("package_idx"));
                case "comic/rentEpisode":
                    return buy(state, uid, params.get("comic_id"), List.of(params.getOrDefault("episode_id", "")), true, null);
                case "comic/rentEpisodeAll":
                    return buy(state, uid, params.get("comic_id"), null, true, null);
                case "comic/rentPackage":
                    return buy(state, uid, params.get("comic_id"), null, true, params.get("package_idx"));
                case "freeseries/purchaseEpisode":
                    return freeSeriesPass(uid, params.get("comic_id"), params.get("episode_id"));
                case "present/recv_present_comic_all":
                    return receiveGift(uid, params.get("comic_idx"));
                case "comment/list":
                    return commentList(state, uid, params);
                case "comment/regist":
                    return writeComment(state, uid, user, params);
                case "comment/remove":
                    return removeComment(uid, params.get("idx"));
                case "comment/setGoodComment":
                    return likeComment(uid, params.get("idx"), params.get("status"));
                case "comment/setReportComment":
                    return reportComment(uid, params.get("idx"));
                case "search/get":
                    return search(state, params.getOrDefault("keyword", ""), offset(params), OldApi.allowsAdult(params));
                case "search":
                    return tagRanks(state);
                case "tag/get_tag_list":
                    return tagList(params.getOrDefault("type", "c"));
                case "tag/get_taste_tags":
                    return tasteTags(state, params.getOrDefault("tags", ""), params.getOrDefault("type", "c"), offset(params));
                case "my/my_noti_proc":
                    return noticeSetting(uid, params.get("code"), params.get("yn"));
                case "my/library":
                    return library(state, uid, params);
                case "my/my_use_info":
                    return history(state, uid);
                default:
                    return null;
            }
        }

        // ---- comic homes ----

        private BackendState.Reply episodeList(BackendState state, String uid, String key, boolean freeSeries) {
            JsonObject comic = comic(key);
            if (comic == null || freeSeries != isFreeSeries(comic)) {
                JsonObject o = ok();
                o.addProperty("data", false);
                return reply(o);
            }
            String cid = comic.get("comic_id").getAsString();
            JsonArray episodes = new JsonArray();
            int totalCoin = 0;
            int totalCount = 0;
            int rentCoin = 0;
            int rentCount = 0;
            boolean anyOwned = false;
            for (JsonElement e : comic.getAsJsonArray("episodes")) {
                JsonObject ep = e.getAsJsonObject();
                String eid = ep.get("episode_id").getAsString();
                int coin = intOf(ep, "coin");
                int rent = intOf(ep, "rent_coin");
                boolean isOwned = uid != null && owned.contains(uid + "|" + cid + "|" + eid);
                boolean isRented = uid != null && rented.contains(uid + "|" + cid + "|" + eid);
                anyOwned |= isOwned;
                if (coin > 0 && !isOwned) {
                    totalCoin += coin;
                    totalCount++;
                    if (!isRented) {
                        rentCoin += rent;
                        rentCount++;
                    }
                }
                episodes.add(episode(state, comic, ep, uid, isOwned, isRented));
            }
            JsonObject d = new JsonObject();
            d.add("comic", comicJson(state, comic, uid, anyOwned));
            d.add("episodes", episodes);
            JsonArray authors = new JsonArray();
            JsonObject author = new JsonObject();
            author.addProperty("nick_name", comic.get("comic_author").getAsString());
            JsonArray byAuthor = new JsonArray();
            JsonArray related = new JsonArray();
            for (JsonObject other : allComics()) {
                if (other == comic) {
                    continue;
                }
                if (other.get("comic_author").getAsString().equals(comic.get("comic_author").getAsString())) {
                    byAuthor.add(comicJson(state, other, uid, false));
                } else {
                    related.add(comicJson(state, other, uid, false));
                }
            }
            author.add("comics", byAuthor);
            authors.add(author);
            d.add("authors", authors);
            d.add("related_comics", related);
            d.addProperty("comment_count", commentsOf(cid).size());
            d.addProperty("is_favorite", uid != null && favorites.contains(uid + "|" + cid));
            d.addProperty("is_alarm", uid != null && alarms.contains(uid + "|" + cid));
            d.addProperty("is_comment", true);
            d.addProperty("is_adult_comic", isTrue(comic, "is_adult_comic"));
            d.addProperty("is_expired", false);
            d.addProperty("is_wait_free", isTrue(comic, "wait_free"));
            d.addProperty("is_fs_pass", freeSeries && hasPass(uid));
            d.addProperty("is_pay_comic", isTrue(comic, "pay"));
            d.addProperty("purchasable_episode", totalCount > 0);
            d.addProperty("recent_episode_idx", recentEpisodeIdx(state, uid, comic));
            JsonObject total = new JsonObject();
            total.addProperty("coin", totalCoin);
            total.addProperty("count", totalCount);
            d.add("total_purchase", total);
            JsonObject totalRent = new JsonObject();
            totalRent.addProperty("coin", rentCoin);
            totalRent.addProperty("count", rentCount);
            d.add("total_rent_purchase", totalRent);
            if (comic.has("package")) {
                JsonObject pkg = comic.getAsJsonObject("package").deepCopy();
                boolean bought = uid != null && boughtPackages.contains(uid + "|" + cid + "|" + pkg.get("idx").getAsString());
                pkg.addProperty("is_purchase", bought);
                pkg.add("rent_episode_idxs", pkg.get("episode_idxs"));
                pkg.addProperty("purchase_yn", "Y");
                pkg.addProperty("rent_yn", "Y");
                d.add("package", pkg);
            }
            JsonObject o = ok();
            o.addProperty("result", true);
            o.add("data", d);
            return reply(o);
        }

        private JsonObject episode(BackendState state, JsonObject comic, JsonObject ep, String uid, boolean isOwned,
                                   boolean isRented) {
            String cid = comic.get("comic_id").getAsString();
            int coin = intOf(ep, "coin");
            JsonObject o = new JsonObject();
            o.addProperty("idx", ep.get("idx").getAsString());
            o.addProperty("comic_idx", comic.get("idx").getAsString());
            o.addProperty("episode_id", ep.get("episode_id").getAsString());
            o.addProperty("episode_title", ep.get("title").getAsString());
            o.addProperty("pub_date", ep.get("pub_date").getAsString());
            o.addProperty("thumbnail", state.baseUrl() + "images/" + ep.get("episode_id").getAsString() + ".png");
            o.addProperty("content_type", ep.has("content_type") ? ep.get("content_type").getAsString() : "1");
            o.addProperty("is_adult", false);
            o.addProperty("is_purchase", isOwned);
            JsonObject coinInfo = new JsonObject();
            coinInfo.addProperty("coin", coin);
            coinInfo.addProperty("org_coin", coin);
            coinInfo.addProperty("free_code", ep.has("free_code") ? ep.get("free_code").getAsString() : "free");
            coinInfo.addProperty("is_purchase", isOwned);
            o.add("coin_info", coinInfo);
            JsonObject rent = new JsonObject();
            rent.addProperty("coin", intOf(ep, "rent_coin"));
            rent.addProperty("original_coin", intOf(ep, "rent_coin"));
            rent.addProperty("status", isRented ? "R" : "N");
            rent.addProperty("is_rent", isRented);
            o.add("rent", rent);
            boolean waitFree = comic.has("wait_free") && comic.get("wait_free").getAsBoolean() && coin > 0 && !isOwned && !isRented
                    && (uid == null || !waitFreeUsed.contains(uid + "|" + cid));
            JsonObject wait = new JsonObject();
            wait.addProperty("status", waitFree ? "N" : "E");
            o.add("wait_free_info", wait);
            o.addProperty("is_wait_free", waitFree);
            JsonObject present = new JsonObject();
            present.addProperty("is_use_purchase_present",
                    uid != null && coin > 0 && !isOwned && ownTickets.getOrDefault(uid + "|" + cid, 0) > 0);
            present.addProperty("is_use_rent_present",
                    uid != null && coin > 0 && !isOwned && !isRented && rentTickets.getOrDefault(uid + "|" + cid, 0) > 0);
            o.add("present", present);
            return o;
        }

        private JsonObject comicJson(BackendState state, JsonObject comic, String uid, boolean anyOwned) {
            String cid = comic.get("comic_id").getAsString();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"idx", "comic_id", "comic_name", "comic_author", "comic_desc"}) {
                o.add(k, comic.get(k));
            }
            o.addProperty("pd_talk", comic.has("pd_talk") ? comic.get("pd_talk").getAsString() : "");
            o.addProperty("thumbnail", state.baseUrl() + "images/" + cid + ".png");
            o.addProperty("share_image", state.baseUrl() + "images/" + cid + "_share.png");
            o.add("genres", comic.get("genres"));
            o.add("tag_arr", comic.get("tags"));
            JsonArray tags = new JsonArray();
            int n = 0;
            for (JsonElement t : comic.getAsJsonArray("tags")) {
                JsonObject tag = new JsonObject();
                tag.addProperty("order_no", String.valueOf(++n));
                tag.addProperty("text", t.getAsString());
                tag.addProperty("type", "1");
                tags.add(tag);
            }
            o.add("comic_tag", tags);
            o.addProperty("sales_type", comic.has("sales_type") ? comic.get("sales_type").getAsInt() : 1);
            o.addProperty("is_fs_comic", isFreeSeries(comic));
            o.addProperty("is_novel_comic", "n".equals(comic.get("type").getAsString()));
            o.addProperty("is_wait_free_comic", comic.has("wait_free") && comic.get("wait_free").getAsBoolean());
            o.addProperty("is_favorite_comic", uid != null && favorites.contains(uid + "|" + cid));
            o.addProperty("is_push_comic", uid != null && alarms.contains(uid + "|" + cid));
            o.addProperty("is_report_comic", uid != null && reports.contains(uid + "|" + cid));
            o.addProperty("is_purchase_comic_episode", anyOwned);
            JsonArray presents = new JsonArray();
            if (comic.has("present") && (uid == null || !giftsReceived.contains(uid + "|" + cid))) {
                JsonObject present = comic.getAsJsonObject("present").deepCopy();
                present.addProperty("comic_idx", comic.get("idx").getAsString());
                presents.add(present);
            }
            o.add("present", presents);
            return o;
        }

        private BackendState.Reply toggle(String uid, Set<String> set, Map<String, String> params, String key) {
            if (uid == null) {
                return fail("401", "login", "Log in first.");
            }
            JsonObject comic = comic(params.get("comic_id"));
            if (comic == null) {
                return fail("404", null, "No such comic.");
            }
            String cid = comic.get("comic_id").getAsString();
            boolean on = "on".equals(params.get("status"));
            if (on) {
                set.add(uid + "|" + cid);
            } else {
                set.remove(uid + "|" + cid);
            }
            JsonObject o = ok();
            o.addProperty("result", "true");
            o.addProperty(key, on);
            return reply(o);
        }

        private BackendState.Reply reportComic(String uid, String cid) {
            if (uid == null) {
                return fail("401", "login", "Log in first.");
            }
            JsonObject o = ok();
            boolean first = reports.add(uid + "|" + cid);
            o.addProperty("result", first);
            o.addProperty("is_report", true);
            return reply(o);
        }

        /** A purchase (rent false) or rental of the episodes named, or of every one still to have (episodeIds null),
         *  or of a package; paid with a gift ticket, a wait-free turn or the user's coins. */
        private BackendState.Reply buy(BackendState state, String uid, String cid, List<String> episodeIds, boolean rent,
                                       String packageIdx) {
            if (uid == null) {
                return payFail(401, "login", "Log in first.", 0, 0);
            }
            JsonObject comic = comic(cid);
            if (comic == null) {
                return payFail(404, "no_comic", "No such comic.", 0, 0);
            }
            cid = comic.get("comic_id").getAsString();
            List<JsonObject> targets = new ArrayList<>();
            int price = 0;
            JsonObject pkg = null;
            if (packageIdx != null) {
                pkg = comic.has("package") ? comic.getAsJsonObject("package") : null;
                if (pkg == null || !pkg.get("idx").getAsString().equals(packageIdx)) {
                    return payFail(404, "no_package", "No such package.", 0, 0);
                }
                if (!rent && boughtPackages.contains(uid + "|" + cid + "|" + packageIdx)) {
                    return payFail(409, "owned", "You own this package already.", 0, 0);
                }
                Set<String> idxs = new HashSet<>();
                pkg.getAsJsonArray("episode_idxs").forEach(x -> idxs.add(x.getAsString()));
                for (JsonElement e : comic.getAsJsonArray("episodes")) {
                    if (idxs.contains(e.getAsJsonObject().get("idx").getAsString())) {
                        targets.add(e.getAsJsonObject());
                    }
                }
                price = pkg.get(rent ? "rent_purchase_coin" : "purchase_coin").getAsInt();
            } else {
                for (JsonElement e : comic.getAsJsonArray("episodes")) {
                    JsonObject ep = e.getAsJsonObject();
                    String key = uid + "|" + cid + "|" + ep.get("episode_id").getAsString();
                    boolean named = episodeIds == null || episodeIds.contains(ep.get("episode_id").getAsString());
                    boolean had = owned.contains(key) || (rent && rented.contains(key));
                    if (named && intOf(ep, "coin") > 0 && !had) {
                        targets.add(ep);
                        price += intOf(ep, rent ? "rent_coin" : "coin");
                    }
                }
                if (targets.isEmpty()) {
                    if (episodeIds != null && episodeOf(comic, episodeIds.get(0)) == null) {
                        return payFail(404, "no_episode", "No such episode.", 0, 0);
                    }
                    JsonObject o = payOk("Nothing more to buy.", state.oldCoins(uid));
                    return reply(o);
                }
            }
            String how = "coins";
            String ticketKey = uid + "|" + cid;
            Map<String, Integer> tickets = rent ? rentTickets : ownTickets;
            if (packageIdx == null && targets.size() == 1) {
                if (tickets.getOrDefault(ticketKey, 0) > 0) {
                    tickets.merge(ticketKey, -1, Integer::sum);
                    price = 0;
                    how = "ticket";
                } else if (rent && isTrue(comic, "wait_free") && waitFreeUsed.add(ticketKey)) {
                    price = 0;
                    how = "wait_free";
                }
            }
            if (!state.spendOldCoins(uid, price)) {
                return payFail(200, "coin", "Not enough coins: " + price + " needed, you have " + state.oldCoins(uid) + ".",
                        price, state.oldCoins(uid));
            }
            for (JsonObject ep : targets) {
                String key = uid + "|" + cid + "|" + ep.get("episode_id").getAsString();
                (rent ? rented : owned).add(key);
            }
            if (pkg != null && !rent) {
                boughtPackages.add(uid + "|" + cid + "|" + packageIdx);
            }
            got.remove(ticketKey);
            got.add(0, ticketKey);
            if (price > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("title", (rent ? "Rent: " : "Own: ") + comic.get("comic_name").getAsString()
                        + (targets.size() == 1 ? " - " + targets.get(0).get("title").getAsString() : " (" + targets.size() + " episodes)"));
                row.addProperty("date", LocalDate.now().toString());
                row.addProperty("amount", "-" + price);
                coinUse.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, row);
            }
            JsonObject o = payOk(rent ? "Rented." : "Purchased.", state.oldCoins(uid));
            o.addProperty("use_wait_free", how.equals("wait_free"));
            o.addProperty("episode_id", targets.size() == 1 ? targets.get(0).get("episode_id").getAsString() : "");
            return reply(o);
        }

        /** An episode of a free series: free, or with a pay one (is_pay_comic) for a user who holds the pass. */
        private BackendState.Reply freeSeriesPass(String uid, String cid, String eid) {
            JsonObject comic = comic(cid);
            if (comic == null || !isFreeSeries(comic) || episodeOf(comic, eid) == null) {
                return payFail(404, "error_fs_comic_pass", "No such episode.", 0, 0);
            }
            if (isTrue(comic, "pay") && !hasPass(uid)) {
                return payFail(uid == null ? 401 : 200, uid == null ? "login" : "error_fs_comic_pass",
                        uid == null ? "Log in first." : "This series needs a free series pass.", 0, 0);
            }
            return reply(payOk("", 0));
        }

        private boolean hasPass(String uid) {
            for (JsonElement e : data.getAsJsonArray("fsPassUsers")) {
                if (e.getAsString().equals(uid)) {
                    return true;
                }
            }
            return false;
        }

        /** The idx of the comic's episode that the user read last, 0 for none. */
        private int recentEpisodeIdx(BackendState state, String uid, JsonObject comic) {
            for (String[] read : OldApi.area(OldViewerApi.class).reads(state, uid)) {
                JsonObject episode = comic == comic(read[0]) ? episodeOf(comic, read[1]) : null;
                if (episode != null) {
                    return episode.get("idx").getAsInt();
                }
            }
            return 0;
        }

        private BackendState.Reply receiveGift(String uid, String comicIdx) {
            if (uid == null) {
                return fail("401", "login", "Log in first.");
            }
            for (JsonObject comic : allComics()) {
                if (comic.get("idx").getAsString().equals(comicIdx) && comic.has("present")) {
                    String cid = comic.get("comic_id").getAsString();
                    if (!giftsReceived.add(uid + "|" + cid)) {
                        return fail("200", "received", "You received this gift already.");
                    }
                    JsonObject present = comic.getAsJsonObject("present");
                    // "R" rent tickets, any other type ownership tickets
                    ("R".equals(present.get("type").getAsString()) ? rentTickets : ownTickets)
                            .merge(uid + "|" + cid, present.get("count").getAsInt(), Integer::sum);
                    JsonObject o = ok();
                    o.addProperty("result", true);
                    o.addProperty("target_txt", present.get("title").getAsString());
                    return reply(o);
                }
            }
            return fail("404", null, "No gift for this comic.");
        }

        // ---- comments ----

        private List<JsonObject> commentsOf(String cid) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments) {
                if (c.get("comic_id").getAsString().equals(cid)) {
                    list.add(c);
                }
            }
            return list;
        }

        private BackendState.Reply commentList(BackendState state, String uid, Map<String, String> params) {
            return reply(commentPage(state, uid, params.get("comic_id"), params.get("episode_id"), params.getOrDefault("sort", "recent"),
                    offset(params)));
        }

        private JsonObject commentPage(BackendState state, String uid, String cid, String eid, String sort, int offset) {
            JsonObject comic = comic(cid);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : commentsOf(cid)) {
                if (eid == null || eid.isEmpty() || eid.equals(c.get("episode_id").getAsString())) {
                    list.add(c);
                }
            }
            Comparator<JsonObject> recent = Comparator.comparing((JsonObject c) -> c.get("date").getAsString())
                    .thenComparingInt(c -> c.get("idx").getAsInt()).reversed();
            if ("good".equals(sort)) {
                list.sort(Comparator.comparingInt((JsonObject c) -> c.get("good").getAsInt()).reversed().thenComparing(recent));
            } else {
                list.sort(recent);
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < list.size() && i < offset + pageSize; i++) {
                JsonObject c = list.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("idx", c.get("idx").getAsInt());
                o.addProperty("content", c.get("content").getAsString());
                o.addProperty("date", c.get("date").getAsString());
                o.addProperty("episode_id", c.get("episode_id").getAsString());
                o.addProperty("good", String.valueOf(c.get("good").getAsInt()));
                o.addProperty("user_id", c.get("user_id").getAsString());
                o.addProperty("user_idx", c.has("user_idx") ? c.get("user_idx").getAsString() : "");
                o.addProperty("user_thumbnail", "");
                o.addProperty("is_mine", uid != null && uid.equals(c.has("user_idx") ? c.get("user_idx").getAsString() : null));
                o.addProperty("is_good", uid != null && commentLikes.contains(uid + "|" + c.get("idx").getAsInt()));
                o.addProperty("is_report", uid != null && commentReports.contains(uid + "|" + c.get("idx").getAsInt()));
                o.addProperty("is_best", c.get("good").getAsInt() >= 5);
                o.addProperty("is_block", false);
                o.addProperty("is_approval", true);
                String image = c.has("image") ? c.get("image").getAsString() : "";
                o.addProperty("emoticon_url", image);
                o.addProperty("emoticon_image_full_url", image.isEmpty() ? "" : state.baseUrl() + "images/emoticon_" + image + ".png");
                page.add(o);
            }
            JsonObject names = new JsonObject();
            if (comic != null) {
                for (JsonElement e : comic.getAsJsonArray("episodes")) {
                    names.addProperty(e.getAsJsonObject().get("episode_id").getAsString(), e.getAsJsonObject().get("title").getAsString());
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("comic_name", comic != null ? comic.get("comic_name").getAsString() : "");
            d.add("comments", page);
            d.add("episode_names", names);
            d.addProperty("img_url", state.baseUrl() + "images/");
            d.addProperty("total_comments_count", list.size());
            JsonObject o = ok();
            o.addProperty("result", true);
            o.add("data", d);
            return o;
        }

        private BackendState.Reply writeComment(BackendState state, String uid, JsonObject user, Map<String, String> params) {
            if (uid == null) {
                return fail("200", "login", "Log in first.");
            }
            String cid = params.get("comic_id");
            String content = params.getOrDefault("content", "").trim();
            String image = params.getOrDefault("image", "");
            if (comic(cid) == null) {
                return fail("200", null, "No such comic.");
            }
            if (content.isEmpty() && image.isEmpty()) {
                return fail("200", null, "Write something first.");
            }
            JsonObject c = new JsonObject();
            c.addProperty("idx", ++commentSeq);
            c.addProperty("comic_id", cid);
            String eid = params.getOrDefault("episode_id", "");
            c.addProperty("episode_id", eid);
            c.addProperty("user_id", user.get("name").getAsString());
            c.addProperty("user_idx", uid);
            c.addProperty("content", content);
            c.addProperty("image", image);
            c.addProperty("date", LocalDate.now().toString().replace('-', '.'));
            c.addProperty("good", 0);
            comments.add(c);
            return reply(commentPage(state, uid, cid, eid, "recent", 0));
        }

        private JsonObject commentByIdx(String idx) {
            for (JsonObject c : comments) {
                if (String.valueOf(c.get("idx").getAsInt()).equals(idx)) {
                    return c;
                }
            }
            return null;
        }

        private BackendState.Reply removeComment(String uid, String idx) {
            JsonObject c = commentByIdx(idx);
            if (uid == null || c == null || !c.has("user_idx") || !uid.equals(c.get("user_idx").getAsString())) {
                return fail("200", null, "Only your own comments can be deleted.");
            }
            comments.remove(c);
            JsonObject o = ok();
            o.addProperty("result", true);
            return reply(o);
        }

        private BackendState.Reply likeComment(String uid, String idx, String status) {
            JsonObject c = commentByIdx(idx);
            if (uid == null || c == null) {
                return fail("200", null, uid == null ? "Log in first." : "No such comment.");
            }
            String key = uid + "|" + idx;
            boolean changed = "on".equals(status) ? commentLikes.add(key) : commentLikes.remove(key);
            if (changed) {
                c.addProperty("good", c.get("good").getAsInt() + ("on".equals(status) ? 1 : -1));
            }
            JsonObject o = ok();
            o.addProperty("result", true);
            return reply(o);
        }

        private BackendState.Reply reportComment(String uid, String idx) {
            if (uid == null || commentByIdx(idx) == null) {
                return fail("200", null, uid == null ? "Log in first." : "No such comment.");
            }
            JsonObject o = ok();
            o.addProperty("result", commentReports.add(uid + "|" + idx));
            return reply(o);
        }

        // ---- search and tags ----

        private BackendState.Reply search(BackendState state, String keyword, int offset, boolean adult) {
            String k = keyword.trim().toLowerCase(Locale.ROOT);
            boolean tag = k.startsWith("#");
            String word = tag ? k.substring(1) : k;
            List<JsonObject> found = new ArrayList<>();
            if (!word.isEmpty()) {
                for (JsonObject comic : allComics()) {
                    boolean match;
                    if (tag) {
                        match = false;
                        for (JsonElement t : comic.getAsJsonArray("tags")) {
                            match |= t.getAsString().toLowerCase(Locale.ROOT).equals(word);
                        }
                    } else {
                        match = comic.get("comic_name").getAsString().toLowerCase(Locale.ROOT).contains(word)
                                || comic.get("comic_author").getAsString().toLowerCase(Locale.ROOT).contains(word);
                    }
                    if (match && (adult || !isTrue(comic, "is_adult_comic"))) {
                        found.add(comic);
                    }
                }
            }
            return reply(comicPage(state, found, offset));
        }

        private JsonObject comicPage(BackendState state, List<JsonObject> found, int offset) {
            JsonArray list = new JsonArray();
            for (int i = offset; i < found.size() && i < offset + pageSize; i++) {
                list.add(comicJson(state, found.get(i), null, false));
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            o.add("list", list);
            o.addProperty("total_count", found.size());
            return o;
        }

        private BackendState.Reply tagRanks(BackendState state) {
            JsonArray ranks = new JsonArray();
            int n = 0;
            for (JsonElement e : data.getAsJsonArray("tagRanks")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("order_no", String.valueOf(++n));
                o.addProperty("tag_idx", String.valueOf(n));
                o.addProperty("text", r.get("text").getAsString());
                o.addProperty("arrow_status", r.get("arrow_status").getAsString());
                JsonArray comics = new JsonArray();
                for (JsonObject comic : allComics()) {
                    for (JsonElement t : comic.getAsJsonArray("tags")) {
                        if (t.getAsString().equals(r.get("text").getAsString())) {
                            comics.add(comicJson(state, comic, null, false));
                        }
                    }
                }
                o.add("comics", comics);
                ranks.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            o.add("tag_ranks", ranks);
            o.add("list", new JsonArray());
            return reply(o);
        }

        private List<JsonObject> tagsOf(String type) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("tags")) {
                if (e.getAsJsonObject().get("types").getAsString().contains(type)) {
                    list.add(e.getAsJsonObject());
                }
            }
            return list;
        }

        private BackendState.Reply tagList(String type) {
            List<JsonObject> tags = tagsOf(type);
            Map<String, Integer> sizes = new HashMap<>();
            for (JsonObject t : tags) {
                sizes.merge(t.get("section_name").getAsString(), 1, Integer::sum);
            }
            JsonArray list = new JsonArray();
            for (JsonObject t : tags) {
                JsonObject o = new JsonObject();
                o.add("name", t.get("name"));
                o.add("display_name", t.get("display_name"));
                o.add("section_name", t.get("section_name"));
                o.addProperty("section_size", String.valueOf(sizes.get(t.get("section_name").getAsString())));
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            o.add("tags", list);
            return reply(o);
        }

        private BackendState.Reply tasteTags(BackendState state, String tags, String type, int offset) {
            List<String> wanted = new ArrayList<>();
            for (String t : tags.split(",")) {
                if (!t.trim().isEmpty()) {
                    wanted.add(t.trim());
                }
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject comic : allComics()) {
                Set<String> has = new HashSet<>();
                comic.getAsJsonArray("tags").forEach(t -> has.add(t.getAsString()));
                if (comic.get("type").getAsString().equals(type) && !wanted.isEmpty() && has.containsAll(wanted)) {
                    found.add(comic);
                }
            }
            return reply(comicPage(state, found, offset));
        }

        // ---- settings, library, history ----

        private BackendState.Reply noticeSetting(String uid, String code, String yn) {
            if (uid == null) {
                return fail("401", "login", "Log in first.");
            }
            if (code == null || !List.of("event", "comic", "wait", "night").contains(code) || !("1".equals(yn) || "0".equals(yn))) {
                return fail("400", null, "Unknown setting.");
            }
            notices.put(uid + "|" + code, yn);
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            o.addProperty("date", LocalDate.now().toString());
            o.addProperty("value", yn);
            return reply(o);
        }

        /** The user's comics (page_type "1" those with an episode owned, else rented ones too; filter "1" webtoons,
         *  "2" novels, else all; sort "1" by name, else the one got last first), favourites, and the comics read,
         *  the one read last first. */
        private BackendState.Reply library(BackendState state, String uid, Map<String, String> params) {
            if (uid == null) {
                return fail("401", "login", "Log in first.");
            }
            String type = Map.of("1", "c", "2", "n").get(params.getOrDefault("filter", "0"));
            List<JsonObject> list = new ArrayList<>();
            for (String key : got) {
                JsonObject comic = key.startsWith(uid + "|") ? comic(key.substring(uid.length() + 1)) : null;
                boolean owns = false;
                for (String ownedKey : owned) {
                    owns |= ownedKey.startsWith(key + "|");
                }
                if (comic != null && (owns || !"1".equals(params.get("page_type")))
                        && (type == null || type.equals(comic.get("type").getAsString()))) {
                    list.add(comic);
                }
            }
            if ("1".equals(params.get("sort"))) {
                list.sort(Comparator.comparing(c -> c.get("comic_name").getAsString()));
            }
            JsonArray mine = new JsonArray();
            list.forEach(comic -> mine.add(comicJson(state, comic, uid, true)));
            JsonArray favs = new JsonArray();
            for (JsonObject comic : allComics()) {
                if (favorites.contains(uid + "|" + comic.get("comic_id").getAsString())) {
                    favs.add(comicJson(state, comic, uid, false));
                }
            }
            Set<JsonObject> read = new LinkedHashSet<>();
            for (String[] r : OldApi.area(OldViewerApi.class).reads(state, uid)) {
                if (comic(r[0]) != null) {
                    read.add(comic(r[0]));
                }
            }
            JsonArray recent = new JsonArray();
            read.forEach(comic -> recent.add(comicJson(state, comic, uid, false)));
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            o.addProperty("secret_use", false);
            o.add("my_list", mine);
            o.add("favorite_list", favs);
            o.add("recent_list", recent);
            return reply(o);
        }

        /** The user's coin use (kept here) and the credits of coins and mileage (BackendState's). */
        private BackendState.Reply history(BackendState state, String uid) {
            if (uid == null) {
                return fail("401", "login", "Log in first.");
            }
            JsonArray coins = new JsonArray();
            for (JsonObject row : coinUse.getOrDefault(uid, new ArrayList<>())) {
                coins.add(row);
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            o.add("charge_list", state.historyRows(uid, "charge"));
            o.add("coin_list", coins);
            o.add("mileage_list", state.historyRows(uid, "mileage"));
            return reply(o);
        }

        // ---- data and answers ----

        private List<JsonObject> allComics() {
            return comics;
        }

        private JsonObject comic(String key) {
            if (key == null) {
                return null;
            }
            for (JsonObject c : allComics()) {
                if (c.get("comic_id").getAsString().equals(key) || c.get("idx").getAsString().equals(key)) {
                    return c;
                }
            }
            return null;
        }

        private boolean isFreeSeries(JsonObject comic) {
            for (JsonElement e : data.getAsJsonArray("freeseries")) {
                if (e.getAsJsonObject() == comic) {
                    return true;
                }
            }
            return false;
        }
    }

    private static JsonObject episodeOf(JsonObject comic, String eid) {
        for (JsonElement e : comic.getAsJsonArray("episodes")) {
            if (e.getAsJsonObject().get("episode_id").getAsString().equals(eid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static boolean isTrue(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static int offset(Map<String, String> params) {
        String s = params.getOrDefault("offset", "0");
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        return o;
    }

    private static BackendState.Reply fail(String status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("result", false);
        if (code != null) {
            o.addProperty("code", code);
        }
        o.addProperty("message", message);
        return reply(o);
    }

    private static JsonObject payOk(String message, int coins) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("status", 200);
        o.addProperty("message", message);
        o.addProperty("coins", String.valueOf(coins));
        return o;
    }

    private static BackendState.Reply payFail(int status, String code, String message, int need, int coins) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("need_coins", String.valueOf(need));
        o.addProperty("coins", String.valueOf(coins));
        JsonArray buttons = new JsonArray();
        if ("coin".equals(code)) {
            JsonObject charge = new JsonObject();
            charge.addProperty("action", "charge");
            charge.addProperty("message", "Charge coins");
            buttons.add(charge);
        }
        JsonObject cancel = new JsonObject();
        cancel.addProperty("action", "cancel");
        cancel.addProperty("message", "Close");
        buttons.add(cancel);
        o.add("buttons", buttons);
        return reply(o);
    }

    private static BackendState.Reply reply(JsonObject o) {
        return new BackendState.Reply(200, o);
    }
}
