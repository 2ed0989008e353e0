/*
 * Stand-in server, the older viewers' paths (lib/renewal/viewer): an episode's viewer data (viewer, freeseries/ep_view),
 * the move to the next or previous episode (comic/goNextEpisode ..., freeseries/goNextEpisode ...), the like mark, the
 * "episode read" report (viewer/complete), the opinion sent to the author (comic/set_opinion_proc), and, for the comics
 * that only the viewers' data holds, buying an episode and the favourite mark.
 *
 * One world with the episode lists: for a comic that another area serves (its comic/ep_list or freeseries/ep_list
 * answers), the order of the episodes, their titles and prices, what the user owns or rents, the tickets and the
 * wait-free turn that the user can use, and the favourite are read from that answer, and an automatic purchase or
 * rental goes to that area's comic/purchaseEpisode or comic/rentEpisode; old-viewer.json gives what the
 * viewer shows (images, subtitle, a novel's text). A comic that only old-viewer.json holds (the publication comics)
 * is served from it alone, with what the user bought and marked kept here for each server (BackendState). Coins are
 * BackendState's (oldCoins, spendOldCoins).
 *
 * Image paths go out encoded, as the app expects them (enc_images, image_infos[].enc_path): the URL-safe Base64 of
 * the image's address, <baseUrl>images/NAME.png. The app's ViewerApi.decodeImagePath reads them back.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OldViewerApi implements OldApi.Area {

    private final JsonObject data = OldApi.data("old-viewer.json");

    /** What the users of one server changed; used with that BackendState locked. */
    private static final class Memory {
        final Set<String> bought = new HashSet<>();      // "user|comic|episode", comics of old-viewer.json alone
        final Set<String> favourites = new HashSet<>();  // "user|comic", comics of old-viewer.json alone
        final Set<String> likes = new HashSet<>();       // "user|comic|episode"
        final List<String> read = new ArrayList<>();     // "user|comic|episode", the one read last first
        final List<JsonObject> opinions = new ArrayList<>();
    }

    /** One episode as a viewer sees it. */
    private static final class Episode {
        String id;
        String title;
        String subtitle;
        int coin;
        int rentCoin;
        boolean owned;      // free, bought or rented
        boolean purchased;
        boolean rented;
        boolean waitFree;   // the comic's wait-free turn opens it
        boolean rentTicket;
        boolean ownTicket;
        JsonObject content;
    }

    /** A comic's episodes in order, with where they come from. */
    private static final class Listing {
        String comicId;
        String comicName;
        String kind;
        JsonObject mine;
        boolean external;
        boolean favourite;
        boolean rentComic;
        boolean purchaseComic;
        final List<Episode> episodes = new ArrayList<>();

        int indexOf(String episodeId) {
            for (int i = 0; i < episodes.size(); i++) {
                if (episodes.get(i).id.equals(episodeId)) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public BackendState.Reply answer(BackendState state, String method, String path, Map<String, String> params, String body) {
        if (!method.equals("POST") && !method.equals("GET")) {
            return null;
        }
        String favouriteOf = null;
        if (path.startsWith("api/comic/setFavoriteComic/")) {
            favouriteOf = path.substring("api/comic/setFavoriteComic/".length());
        } else if (path.startsWith("api/freeseries/setFavoriteComic/")) {
            favouriteOf = path.substring("api/freeseries/setFavoriteComic/".length());
        }
        boolean ownPathOnly = favouriteOf != null || path.equals("api/comic/purchaseEpisode")
                || path.equals("api/comic/rentEpisode") || path.equals("api/freeseries/purchaseEpisode");
        boolean viewerPath;
        switch (path) {
            case "api/viewer":
            case "api/freeseries/ep_view":
            case "api/viewer/complete":
            case "api/comic/goNextEpisode":
            case "api/comic/goPrevEpisode":
            case "api/freeseries/goNextEpisode":
            case "api/freeseries/goPrevEpisode":
            case "api/comic/setLikeComicEpisode":
                viewerPath = true;
                break;
            case "api/comic/set_opinion_proc":
                viewerPath = false;
                break;
            default:
                if (!ownPathOnly) {
                    return null;
                }
                viewerPath = false;
        }
        synchronized (state) {
            Memory memory = state.areaMemory(this, Memory::new);
            String authKey = params.get("auth_key");
            JsonObject user = state.oldUser(authKey);
            String userId = user == null ? null : user.get("id").getAsString();
            String comicId = favouriteOf != null ? favouriteOf : params.getOrDefault("comic_id", "");
            String episodeId = params.getOrDefault("episode_id", "");
            if (path.equals("api/comic/set_opinion_proc")) {
                return opinion(memory, userId, params);
            }
            boolean freeSeries = path.startsWith("api/freeseries/");
            if (ownPathOnly) {
                // the comics of old-viewer.json alone; another area's purchases and favourites are its own
                if (mine(comicId) == null || external(state, comicId, authKey, freeSeries) != null) {
                    return null;
                }
                if (favouriteOf != null) {
                    return favourite(memory, userId, comicId, "on".equals(params.get("status")));
                }
                return buy(state, memory, userId, listing(state, memory, userId, authKey, comicId, freeSeries), episodeId);
            }
            Listing listing = listing(state, memory, userId, authKey, comicId, freeSeries);
            if (viewerPath && listing == null) {
                return null;
            }
            switch (path) {
                case "api/viewer":
                case "api/freeseries/ep_view":
                    return viewer(state, memory, userId, listing, episodeId);
                case "api/viewer/complete":
                    if (userId != null) {
                        memory.read.remove(userId + "|" + comicId + "|" + episodeId);
                        memory.read.add(0, userId + "|" + comicId + "|" + episodeId);
                    }
                    return result(true, "", "");
                case "api/comic/goNextEpisode":
                case "api/freeseries/goNextEpisode":
                    return move(state, memory, userId, authKey, listing, episodeId, 1, "T".equals(params.get("smart_auto")),
                            "T".equals(params.get("is_rent")));
                case "api/comic/goPrevEpisode":
                case "api/freeseries/goPrevEpisode":
                    return move(state, memory, userId, authKey, listing, episodeId, -1, "T".equals(params.get("smart_auto")),
                            "T".equals(params.get("is_rent")));
                case "api/comic/setLikeComicEpisode":
                    return like(memory, userId, comicId + "|" + episodeId, "on".equals(params.get("status")));
                default:
                    return null;
            }
        }
    }

    /** What the user read (viewer/complete), the one read last first: {comic id, episode id}; with the state locked. */
    List<String[]> reads(BackendState state, String userId) {
        List<String[]> reads = new ArrayList<>();
        for (String key : state.areaMemory(this, Memory::new).read) {
            String[] read = key.split("\\|");
            if (read[0].equals(userId)) {
                reads.add(new String[]{read[1], read[2]});
            }
        }
        return reads;
    }

    // ---- the episodes: another area's list, or old-viewer.json's

    private JsonObject mine(String comicId) {
        for (JsonElement c : data.getAsJsonArray("comics")) {
            if (c.getAsJsonObject().get("comic_id").getAsString().equals(comicId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject mineEpisode(JsonObject mine, String episodeId) {
        if (mine == null) {
            return null;
        }
        for (JsonElement e : mine.getAsJsonArray("episodes")) {
            if (e.getAsJsonObject().get("episode_id").getAsString().equals(episodeId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Another area's episode list of the comic (its "data": comic and episodes), or null. */
    private JsonObject external(BackendState state, String comicId, String authKey, boolean freeSeries) {
        if (comicId == null || comicId.isEmpty()) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", authKey == null ? "" : authKey);
        params.put("comic_id", comicId);
        String[] kinds = freeSeries ? new String[]{"freeseries", "comic"} : new String[]{"comic", "freeseries"};
        for (String kind : kinds) {
            for (OldApi.Area area : OldApi.AREAS) {
                if (area == this) {
                    continue;
                }
                BackendState.Reply reply = area.answer(state, "POST", "api/" + kind + "/ep_list/" + comicId, params, "");
                if (reply != null && reply.body != null && reply.body.has("data") && reply.body.get("data").isJsonObject()
                        && reply.body.getAsJsonObject("data").has("episodes")) {
                    return reply.body.getAsJsonObject("data");
                }
            }
        }
        return null;
    }

    private Listing listing(BackendState state, Memory memory, String userId, String authKey, String comicId,
                            boolean freeSeries) {
        JsonObject mine = mine(comicId);
        JsonObject ext = external(state, comicId, authKey, freeSeries);
        if (mine == null && ext == null) {
            return null;
        }
        Listing l = new Listing();
        l.comicId = comicId;
        l.mine = mine;
        l.external = ext != null;
        if (ext != null) {
            JsonObject comic = ext.getAsJsonObject("comic");
            l.comicName = comic.has("comic_name") ? comic.get("comic_name").getAsString() : comicId;
            l.favourite = comic.has("is_favorite_comic") && comic.get("is_favorite_comic").getAsBoolean();
            boolean novel = comic.has("is_novel_comic") && comic.get("is_novel_comic").getAsBoolean();
            boolean fs = comic.has("is_fs_comic") && comic.get("is_fs_comic").getAsBoolean();
            l.kind = mine != null ? mine.get("kind").getAsString() : fs ? "freeseries" : novel ? "novel" : "webtoon";
            l.rentComic = comic.has("sales_type") && comic.get("sales_type").getAsInt() == 3;
            l.purchaseComic = comic.has("is_purchase_comic_episode") && comic.get("is_purchase_comic_episode").getAsBoolean();
            for (JsonElement e : ext.getAsJsonArray("episodes")) {
                JsonObject ep = e.getAsJsonObject();
                Episode episode = new Episode();
                episode.id = ep.get("episode_id").getAsString();
                episode.title = ep.has("episode_title") ? ep.get("episode_title").getAsString() : episode.id;
                JsonObject coinInfo = ep.has("coin_info") ? ep.getAsJsonObject("coin_info") : new JsonObject();
                episode.coin = coinInfo.has("coin") ? coinInfo.get("coin").getAsInt() : 0;
                JsonObject rent = ep.has("rent") ? ep.getAsJsonObject("rent") : new JsonObject();
                JsonObject present = ep.has("present") ? ep.getAsJsonObject("present") : new JsonObject();
                episode.rentCoin = rent.has("coin") ? rent.get("coin").getAsInt() : episode.coin;
                episode.rented = rent.has("is_rent") && rent.get("is_rent").getAsBoolean();
                episode.purchased = ep.has("is_purchase") && ep.get("is_purchase").getAsBoolean();
                episode.waitFree = ep.has("is_wait_free") && ep.get("is_wait_free").getAsBoolean();
                episode.rentTicket = present.has("is_use_rent_present") && present.get("is_use_rent_present").getAsBoolean();
                episode.ownTicket = present.has("is_use_purchase_present") && present.get("is_use_purchase_present").getAsBoolean();
                episode.owned = episode.coin == 0 || episode.purchased || episode.rented;
                episode.content = mineEpisode(mine, episode.id);
                episode.subtitle = episode.content != null && episode.content.has("subtitle")
                        ? episode.content.get("subtitle").getAsString() : "";
                l.episodes.add(episode);
            }
        } else {
            l.comicName = mine.get("comic_name").getAsString();
            l.kind = mine.get("kind").getAsString();
            l.favourite = userId != null && memory.favourites.contains(userId + "|" + comicId);
            for (JsonElement e : mine.getAsJsonArray("episodes")) {
                JsonObject ep = e.getAsJsonObject();
                Episode episode = new Episode();
                episode.id = ep.get("episode_id").getAsString();
                episode.title = ep.get("title").getAsString();
                episode.subtitle = ep.has("subtitle") ? ep.get("subtitle").getAsString() : "";
                episode.coin = ep.get("coin").getAsInt();
                episode.rentCoin = episode.coin;
                episode.purchased = userId != null && memory.bought.contains(userId + "|" + comicId + "|" + episode.id);
                episode.owned = episode.coin == 0 || episode.purchased;
                l.purchaseComic |= episode.purchased;
                episode.content = ep;
                l.episodes.add(episode);
            }
        }
        return l;
    }

    private static String encode(String address) {
        return Base64.getUrlEncoder().encodeToString(address.getBytes(StandardCharsets.UTF_8));
    }

    // ---- answers

    /** ViewerResponseVO: the episode with its (encoded) images or its text, or a code when it can't be read. */
    private BackendState.Reply viewer(BackendState state, Memory memory, String userId, Listing listing, String episodeId) {
        int index = listing.indexOf(episodeId);
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("comic_id", listing.comicId);
        o.addProperty("episode_id", episodeId);
        o.addProperty("use_present", false);
        if (index < 0) {
            o.addProperty("result", false);
            o.addProperty("code", "error_not_found");
            o.addProperty("message", "This episode cannot be found.");
            JsonObject d = new JsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("comic_id", listing.comicId);
            c.addProperty("comic_name", listing.comicName);
            d.add("comic", c);
            d.add("enc_images", new JsonArray());
            d.add("image_infos", new JsonArray());
            d.addProperty("publish_viewer_direction", "L");
            o.add("data", d);
            return new BackendState.Reply(200, o);
        }
        Episode episode = listing.episodes.get(index);
        // a refused episode still comes with its comic and titles (the viewers read them before the code)
        JsonObject content = episode.content != null && episode.owned ? episode.content : new JsonObject();
        if (!episode.owned) {
            o.addProperty("result", false);
            o.addProperty("code", userId == null ? "login" : "error_not_purchased");
            o.addProperty("message", userId == null ? "Please log in first." : "Buy this episode first.");
        } else {
            o.addProperty("result", true);
            o.addProperty("code", "");
            o.addProperty("message", "");
        }
        JsonObject mine = listing.mine != null ? listing.mine : new JsonObject();
        boolean text = listing.kind.equals("novel") || listing.kind.equals("freeseries");
        JsonObject d = new JsonObject();
        JsonArray encImages = new JsonArray();
        JsonArray infos = new JsonArray();
        JsonArray images = content.has("images") ? content.getAsJsonArray("images") : new JsonArray();
        if (!text && images.size() == 0 && episode.owned) {
            // an episode without images in old-viewer.json: three pages named after it
            for (int i = 1; i <= 3; i++) {
                JsonObject image = new JsonObject();
                image.addProperty("name", "viewer_" + episode.id + "_" + i);
                image.addProperty("width", 720);
                image.addProperty("height", 1080);
                images.add(image);
            }
        }
        for (JsonElement e : images) {
            JsonObject image = e.getAsJsonObject();
            String enc = encode(state.baseUrl() + "images/" + image.get("name").getAsString() + ".png");
            encImages.add(enc);
            JsonObject info = new JsonObject();
            info.addProperty("width", String.valueOf(image.get("width").getAsInt()));
            info.addProperty("height", String.valueOf(image.get("height").getAsInt()));
            info.addProperty("enc_path", enc);
            infos.add(info);
        }
        d.add("enc_images", encImages);
        d.add("image_infos", infos);
        d.addProperty("is_publish_viewer", listing.kind.equals("publication"));
        d.addProperty("publish_viewer_direction", mine.has("direction") ? mine.get("direction").getAsString() : "L");
        d.addProperty("is_copyright", mine.has("copyright"));
        d.addProperty("copyright", mine.has("copyright")
                ? state.baseUrl() + "images/" + mine.get("copyright").getAsString() + ".png" : "");
        d.addProperty("is_expired", false);
        d.addProperty("is_comment", true);
        d.addProperty("has_prev_episode", index > 0);
        d.addProperty("comment_count", content.has("comments") ? content.get("comments").getAsInt() : 0);
        JsonObject c = new JsonObject();
        c.addProperty("comic_id", listing.comicId);
        c.addProperty("comic_name", listing.comicName);
        c.addProperty("is_favorite_comic", listing.favourite);
        c.addProperty("is_rent_comic", listing.rentComic);
        c.addProperty("is_purchase_comic_episode", listing.purchaseComic);
        d.add("comic", c);
        JsonObject ep = new JsonObject();
        ep.addProperty("episode_id", episode.id);
        ep.addProperty("episode_title", episode.title);
        ep.addProperty("episode_subtitle", episode.subtitle);
        ep.addProperty("title", listing.comicName);
        ep.addProperty("content_type", text ? "2" : "1");
        ep.addProperty("content", content.has("content") ? content.get("content").getAsString() : "");
        ep.addProperty("free_coin", String.valueOf(episode.coin));
        ep.addProperty("is_purchase", episode.purchased);
        ep.addProperty("is_like_comic_episode", userId != null
                && memory.likes.contains(userId + "|" + listing.comicId + "|" + episode.id));
        ep.addProperty("is_usable_present", episode.ownTicket);
        JsonObject rent = new JsonObject();
        rent.addProperty("is_rent", episode.rented);
        ep.add("rent", rent);
        JsonArray novel = new JsonArray();
        if (content.has("parts")) {
            int order = 1;
            for (JsonElement e : content.getAsJsonArray("parts")) {
                JsonObject part = e.getAsJsonObject();
                JsonObject n = new JsonObject();
                n.addProperty("order_no", String.valueOf(order++));
                if (part.has("text")) {
                    n.addProperty("content_type", "2");
                    n.addProperty("content_txt", part.get("text").getAsString());
                } else {
                    n.addProperty("content_type", "1");
                    n.addProperty("content_txt", "");
                    n.addProperty("content_img_url_path", "/images/");
                    n.addProperty("content_img_file_name", part.get("image").getAsString() + ".png");
                    n.addProperty("content_img_width", String.valueOf(part.get("width").getAsInt()));
                    n.addProperty("content_img_height", String.valueOf(part.get("height").getAsInt()));
                }
                novel.add(n);
            }
        }
        ep.add("novel_info", novel);
        d.add("episode", ep);
        o.add("data", d);
        return new BackendState.Reply(200, o);
    }

    /**
     * The neighbouring episode: opened when free, owned or rented, or rented now with the user's rent ticket or the
     * comic's wait-free turn, as the episode list does (or bought, rented when the viewer reads by renting, with
     * auto purchase and enough coins); else the popup to buy or rent it (or charge when the coins don't reach: code
     * "coin"), "login" without a user.
     */
    private BackendState.Reply move(BackendState state, Memory memory, String userId, String authKey, Listing listing,
                                    String episodeId, int step, boolean smartAuto, boolean rent) {
        int index = listing.indexOf(episodeId);
        int target = index + step;
        if (index < 0 || target < 0 || target >= listing.episodes.size()) {
            JsonObject o = result(false, step > 0 ? "error_last_episode" : "error_first_episode",
                    step > 0 ? "This is the last episode." : "This is the first episode.").body;
            JsonArray buttons = new JsonArray();
            buttons.add(button("cancel", "OK", "white"));
            o.add("buttons", buttons);
            return new BackendState.Reply(200, o);
        }
        Episode episode = listing.episodes.get(target);
        if (episode.owned) {
            return opened(episode.id);
        }
        if (userId == null) {
            return result(false, "login", "Please log in first.");
        }
        if (episode.rentTicket || episode.waitFree) {
            JsonObject rented = buyElsewhere(state, authKey, "api/comic/rentEpisode", listing.comicId, episode.id);
            if (rented != null && rented.has("result") && rented.get("result").getAsBoolean()) {
                JsonObject o = opened(episode.id).body;
                o.addProperty("use_present", episode.rentTicket);
                o.addProperty("use_present_nm", "Rent ticket");
                o.addProperty("use_present_cnt", "1");
                o.addProperty("use_wait_free", !episode.rentTicket);
                return new BackendState.Reply(200, o);
            }
        }
        int price = rent ? episode.rentCoin : episode.coin;
        int coins = state.oldCoins(userId);
        if (smartAuto && coins >= price) {
            JsonObject bought = listing.external
                    ? buyElsewhere(state, authKey, rent ? "api/comic/rentEpisode" : "api/comic/purchaseEpisode", listing.comicId, episode.id)
                    : buy(state, memory, userId, listing, episode.id).body;
            if (bought != null && bought.has("result") && bought.get("result").getAsBoolean()) {
                return opened(episode.id);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("status", 200);
        o.addProperty("episode_id", episode.id);
        o.addProperty("episode_title", episode.title);
        o.addProperty("episode_coin", price);
        o.addProperty("coins", String.valueOf(coins));
        o.addProperty("need_coins", String.valueOf(Math.max(0, price - coins)));
        o.addProperty("message", episode.title + " costs " + price + " coins" + (rent ? " to rent" : "") + ". You have " + coins + ".");
        JsonArray buttons = new JsonArray();
        if (coins >= price) {
            o.addProperty("code", "need_purchase");
            buttons.add(button("episode", (rent ? "Rent for " : "Buy for ") + price + " coins", "pink"));
        } else {
            o.addProperty("code", "coin");
            buttons.add(button("charge", "Charge coins", "black"));
        }
        buttons.add(button("cancel", "Cancel", "white"));
        o.add("buttons", buttons);
        return new BackendState.Reply(200, o);
    }

    /** The purchase or rental by the area that serves the comic (its answer of the path). */
    private JsonObject buyElsewhere(BackendState state, String authKey, String path, String comicId, String episodeId) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", authKey == null ? "" : authKey);
        params.put("comic_id", comicId);
        params.put("episode_id", episodeId);
        for (OldApi.Area area : OldApi.AREAS) {
            if (area == this) {
                continue;
            }
            BackendState.Reply reply = area.answer(state, "POST", path, params, "");
            if (reply != null) {
                return reply.body;
            }
        }
        return null;
    }

    /** A purchase of an episode of old-viewer.json's own comics. */
    private BackendState.Reply buy(BackendState state, Memory memory, String userId, Listing listing, String episodeId) {
        if (userId == null) {
            return result(false, "login", "Please log in first.");
        }
        int index = listing.indexOf(episodeId);
        if (index < 0) {
            return result(false, "error_not_found", "This episode cannot be found.");
        }
        Episode episode = listing.episodes.get(index);
        if (episode.owned) {
            return result(true, "", "You own this episode already.");
        }
        if (!state.spendOldCoins(userId, episode.coin)) {
            int coins = state.oldCoins(userId);
            JsonObject o = result(false, "coin", "You need " + (episode.coin - coins) + " more coins.").body;
            o.addProperty("episode_id", episodeId);
            o.addProperty("need_coins", String.valueOf(episode.coin - coins));
            o.addProperty("coins", String.valueOf(coins));
            JsonArray buttons = new JsonArray();
            buttons.add(button("charge", "Charge coins", "black"));
            buttons.add(button("cancel", "Cancel", "white"));
            o.add("buttons", buttons);
            return new BackendState.Reply(200, o);
        }
        memory.bought.add(userId + "|" + listing.comicId + "|" + episodeId);
        JsonObject o = result(true, "", "Purchased.").body;
        o.addProperty("episode_id", episodeId);
        o.addProperty("coins", String.valueOf(state.oldCoins(userId)));
        return new BackendState.Reply(200, o);
    }

    private BackendState.Reply favourite(Memory memory, String userId, String comicId, boolean on) {
        if (userId == null) {
            return result(false, "login", "Please log in first.");
        }
        if (on) {
            memory.favourites.add(userId + "|" + comicId);
        } else {
            memory.favourites.remove(userId + "|" + comicId);
        }
        JsonObject o = result(true, "", "").body;
        o.addProperty("is_favorite", String.valueOf(on));
        return new BackendState.Reply(200, o);
    }

    private BackendState.Reply like(Memory memory, String userId, String key, boolean on) {
        if (userId == null) {
            return result(false, "login", "Please log in first.");
        }
        if (on) {
            memory.likes.add(userId + "|" + key);
        } else {
            memory.likes.remove(userId + "|" + key);
        }
        return result(true, "", "");
    }

    /** At most 500 characters, not empty, once a user. */
    private BackendState.Reply opinion(Memory memory, String userId, Map<String, String> params) {
        if (userId == null) {
            return result(false, "login", "Please log in first.");
        }
        String text = params.getOrDefault("opinion", "").trim();
        if (text.isEmpty() || text.length() > 500) {
            return result(false, "error_opinion", "Please write up to 500 characters.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("user", userId);
        o.addProperty("comic_id", params.getOrDefault("comic_id", ""));
        o.addProperty("episode_idx", params.getOrDefault("episode_idx", ""));
        o.addProperty("opinion", text);
        memory.opinions.add(o);
        return result(true, "", "Your message was sent to the author.");
    }

    private static BackendState.Reply opened(String episodeId) {
        JsonObject o = result(true, "", "").body;
        o.addProperty("episode_id", episodeId);
        o.addProperty("use_present", false);
        return new BackendState.Reply(200, o);
    }

    private static JsonObject button(String action, String message, String style) {
        JsonObject b = new JsonObject();
        b.addProperty("action", action);
        b.addProperty("message", message);
        b.addProperty("style", style);
        b.addProperty("url", "");
        return b;
    }

    private static BackendState.Reply result(boolean ok, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return new BackendState.Reply(200, o);
    }
}
