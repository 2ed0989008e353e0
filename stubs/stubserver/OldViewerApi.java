/*
 * Stand-in server, the older viewers' paths (lib/renewal/viewer): an episode's viewer data (viewer, freeseries/ep_view),
 * the move to the next or previous episode (comic/goNextEpisode ..., freeseries/goNextEpisode ...), buying an episode
 * with coins (comic/purchaseEpisode, comic/rentEpisode, freeseries/purchaseEpisode), the favourite and the like
 * marks, the "episode read" report (viewer/complete) and the opinion sent to the author (comic/set_opinion_proc).
 * The data is old-viewer.json; what the user changes (episodes bought, coins spent, favourites, likes, episodes read,
 * opinions) is kept for each server (BackendState).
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
import java.util.WeakHashMap;

final class OldViewerApi implements OldApi.Area {

    private final JsonObject data = OldApi.data("old-viewer.json");

    /** What the users of one server changed; used with that BackendState locked. */
    private static final class Memory {
        final Set<String> bought = new HashSet<>();      // "user|episode"
        final Set<String> favourites = new HashSet<>();  // "user|comic"
        final Set<String> likes = new HashSet<>();       // "user|episode"
        final Set<String> read = new HashSet<>();        // "user|episode"
        final List<JsonObject> opinions = new ArrayList<>();
    }

    private final Map<BackendState, Memory> memories = new WeakHashMap<>();

    private Memory memory(BackendState state) {
        synchronized (memories) {
            return memories.computeIfAbsent(state, s -> new Memory());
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
        if (favouriteOf != null && comic(favouriteOf) == null) {
            return null;
        }
        String comicId = params.getOrDefault("comic_id", "");
        boolean known = comic(favouriteOf != null ? favouriteOf : comicId) != null;
        switch (path) {
            case "api/viewer":
            case "api/freeseries/ep_view":
            case "api/viewer/complete":
            case "api/comic/goNextEpisode":
            case "api/comic/goPrevEpisode":
            case "api/freeseries/goNextEpisode":
            case "api/freeseries/goPrevEpisode":
            case "api/comic/purchaseEpisode":
            case "api/comic/rentEpisode":
            case "api/freeseries/purchaseEpisode":
            case "api/comic/setLikeComicEpisode":
                if (!known) {
                    return null;
                }
                break;
            case "api/comic/set_opinion_proc":
                break;
            default:
                if (favouriteOf == null) {
                    return null;
                }
        }
        synchronized (state) {
            Memory memory = memory(state);
            JsonObject user = state.userByAuthKey(params.get("auth_key"));
            String userId = user == null ? null : user.get("id").getAsString();
            String episodeId = params.getOrDefault("episode_id", "");
            if (favouriteOf != null) {
                return favourite(memory, userId, favouriteOf, "on".equals(params.get("set")));
            }
            switch (path) {
                case "api/viewer":
                case "api/freeseries/ep_view":
                    return viewer(state, memory, userId, comicId, episodeId);
                case "api/viewer/complete":
                    if (userId != null) {
                        memory.read.add(userId + "|" + episodeId);
                    }
                    return result(true, "", "");
                case "api/comic/goNextEpisode":
                case "api/freeseries/goNextEpisode":
                    return move(state, memory, user, comicId, episodeId, 1, "T".equals(params.get("smart_auto")));
                case "api/comic/goPrevEpisode":
                case "api/freeseries/goPrevEpisode":
                    return move(state, memory, user, comicId, episodeId, -1, "T".equals(params.get("smart_auto")));
                case "api/comic/purchaseEpisode":
                case "api/comic/rentEpisode":
                case "api/freeseries/purchaseEpisode":
                    return buy(state, memory, user, comicId, episodeId);
                case "api/comic/setLikeComicEpisode":
                    return like(memory, userId, episodeId, "on".equals(params.get("set")));
                case "api/comic/set_opinion_proc":
                    return opinion(memory, userId, params);
                default:
                    return null;
            }
        }
    }

    // ---- the data set

    private JsonObject comic(String comicId) {
        if (comicId == null) {
            return null;
        }
        for (JsonElement c : data.getAsJsonArray("comics")) {
            if (c.getAsJsonObject().get("comic_id").getAsString().equals(comicId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static int indexOf(JsonObject comic, String episodeId) {
        JsonArray episodes = comic.getAsJsonArray("episodes");
        for (int i = 0; i < episodes.size(); i++) {
            if (episodes.get(i).getAsJsonObject().get("episode_id").getAsString().equals(episodeId)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean owned(Memory memory, String userId, JsonObject episode) {
        return episode.get("coin").getAsInt() == 0
                || (userId != null && memory.bought.contains(userId + "|" + episode.get("episode_id").getAsString()));
    }

    private static int coins(BackendState state, JsonObject user) {
        return user.get("coins").getAsInt() + state.coins(user.get("id").getAsString());
    }

    private static String encode(String address) {
        return Base64.getUrlEncoder().encodeToString(address.getBytes(StandardCharsets.UTF_8));
    }

    // ---- answers

    /** ViewerResponseVO: the episode with its (encoded) images or its text, or a code when it can't be read. */
    private BackendState.Reply viewer(BackendState state, Memory memory, String userId, String comicId, String episodeId) {
        JsonObject comic = comic(comicId);
        int index = indexOf(comic, episodeId);
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("comic_id", comicId);
        o.addProperty("episode_id", episodeId);
        o.addProperty("use_present", false);
        if (index < 0) {
            o.addProperty("result", false);
            o.addProperty("code", "error_not_found");
            o.addProperty("message", "This episode cannot be found.");
            return new BackendState.Reply(200, o);
        }
        JsonObject episode = comic.getAsJsonArray("episodes").get(index).getAsJsonObject();
        if (!owned(memory, userId, episode)) {
            o.addProperty("result", false);
            o.addProperty("code", userId == null ? "login" : "error_not_purchased");
            o.addProperty("message", userId == null ? "Please log in first." : "Buy this episode first.");
            return new BackendState.Reply(200, o);
        }
        o.addProperty("result", true);
        o.addProperty("code", "");
        o.addProperty("message", "");
        String kind = comic.get("kind").getAsString();
        JsonObject d = new JsonObject();
        JsonArray encImages = new JsonArray();
        JsonArray infos = new JsonArray();
        if (episode.has("images")) {
            for (JsonElement e : episode.getAsJsonArray("images")) {
                JsonObject image = e.getAsJsonObject();
                String enc = encode(state.baseUrl() + "images/" + image.get("name").getAsString() + ".png");
                encImages.add(enc);
                JsonObject info = new JsonObject();
                info.addProperty("width", String.valueOf(image.get("width").getAsInt()));
                info.addProperty("height", String.valueOf(image.get("height").getAsInt()));
                info.addProperty("enc_path", enc);
                infos.add(info);
            }
        }
        d.add("enc_images", encImages);
        d.add("image_infos", infos);
        d.addProperty("is_publish_viewer", kind.equals("publication"));
        d.addProperty("publish_viewer_direction", comic.has("direction") ? comic.get("direction").getAsString() : "L");
        d.addProperty("is_copyright", comic.has("copyright"));
        d.addProperty("copyright", comic.has("copyright")
                ? state.baseUrl() + "images/" + comic.get("copyright").getAsString() + ".png" : "");
        d.addProperty("is_expired", false);
        d.addProperty("is_comment", true);
        d.addProperty("has_prev_episode", index > 0);
        d.addProperty("comment_count", episode.get("comments").getAsInt());
        JsonObject c = new JsonObject();
        c.addProperty("comic_id", comicId);
        c.addProperty("comic_name", comic.get("comic_name").getAsString());
        c.addProperty("is_favorite_comic", userId != null && memory.favourites.contains(userId + "|" + comicId));
        c.addProperty("is_rent_comic", false);
        c.addProperty("is_purchase_comic_episode", episode.get("coin").getAsInt() > 0 && owned(memory, userId, episode));
        d.add("comic", c);
        JsonObject ep = new JsonObject();
        ep.addProperty("episode_id", episodeId);
        ep.addProperty("episode_title", episode.get("title").getAsString());
        ep.addProperty("episode_subtitle", episode.get("subtitle").getAsString());
        ep.addProperty("title", comic.get("comic_name").getAsString());
        ep.addProperty("content_type", kind.equals("novel") || kind.equals("freeseries") ? "2" : "1");
        ep.addProperty("content", episode.has("content") ? episode.get("content").getAsString() : "");
        ep.addProperty("free_coin", String.valueOf(episode.get("coin").getAsInt()));
        ep.addProperty("is_purchase", episode.get("coin").getAsInt() > 0 && owned(memory, userId, episode));
        ep.addProperty("is_like_comic_episode", userId != null && memory.likes.contains(userId + "|" + episodeId));
        ep.addProperty("is_usable_present", false);
        JsonObject rent = new JsonObject();
        rent.addProperty("is_rent", false);
        ep.add("rent", rent);
        JsonArray novel = new JsonArray();
        if (episode.has("parts")) {
            int order = 1;
            for (JsonElement e : episode.getAsJsonArray("parts")) {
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
     * The neighbouring episode: opened when free or bought (or bought now with auto purchase and enough coins);
     * else the purchase popup (buy, or charge when the coins don't reach), "login" without a user.
     */
    private BackendState.Reply move(BackendState state, Memory memory, JsonObject user, String comicId, String episodeId,
                                    int step, boolean smartAuto) {
        JsonObject comic = comic(comicId);
        JsonArray episodes = comic.getAsJsonArray("episodes");
        int index = indexOf(comic, episodeId);
        int target = index + step;
        if (index < 0 || target < 0 || target >= episodes.size()) {
            JsonObject o = new JsonObject();
            o.addProperty("result", false);
            o.addProperty("code", step > 0 ? "error_last_episode" : "error_first_episode");
            o.addProperty("message", step > 0 ? "This is the last episode." : "This is the first episode.");
            JsonArray buttons = new JsonArray();
            buttons.add(button("cancel", "OK", "white"));
            o.add("buttons", buttons);
            return new BackendState.Reply(200, o);
        }
        JsonObject episode = episodes.get(target).getAsJsonObject();
        String userId = user == null ? null : user.get("id").getAsString();
        String targetId = episode.get("episode_id").getAsString();
        if (owned(memory, userId, episode)) {
            return opened(targetId);
        }
        if (user == null) {
            return result(false, "login", "Please log in first.");
        }
        int price = episode.get("coin").getAsInt();
        int coins = coins(state, user);
        if (smartAuto && coins >= price) {
            state.creditCoins(userId, -price);
            memory.bought.add(userId + "|" + targetId);
            return opened(targetId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("status", 200);
        o.addProperty("episode_id", targetId);
        o.addProperty("episode_title", episode.get("title").getAsString());
        o.addProperty("episode_coin", price);
        o.addProperty("coins", String.valueOf(coins));
        o.addProperty("need_coins", String.valueOf(Math.max(0, price - coins)));
        JsonArray buttons = new JsonArray();
        if (coins >= price) {
            o.addProperty("code", "need_purchase");
            o.addProperty("message", episode.get("title").getAsString() + " costs " + price + " coins. You have " + coins + ".");
            buttons.add(button("episode", "Buy for " + price + " coins", "pink"));
        } else {
            o.addProperty("code", "need_charge");
            o.addProperty("message", episode.get("title").getAsString() + " costs " + price + " coins. You have " + coins + ".");
            buttons.add(button("charge", "Charge coins", "black"));
        }
        buttons.add(button("cancel", "Cancel", "white"));
        o.add("buttons", buttons);
        return new BackendState.Reply(200, o);
    }

    private BackendState.Reply buy(BackendState state, Memory memory, JsonObject user, String comicId, String episodeId) {
        if (user == null) {
            return result(false, "login", "Please log in first.");
        }
        JsonObject comic = comic(comicId);
        int index = indexOf(comic, episodeId);
        if (index < 0) {
            return result(false, "error_not_found", "This episode cannot be found.");
        }
        JsonObject episode = comic.getAsJsonArray("episodes").get(index).getAsJsonObject();
        String userId = user.get("id").getAsString();
        if (owned(memory, userId, episode)) {
            return result(true, "", "You own this episode already.");
        }
        int price = episode.get("coin").getAsInt();
        int coins = coins(state, user);
        if (coins < price) {
            JsonObject o = result(false, "need_charge", "You need " + (price - coins) + " more coins.").body;
            o.addProperty("episode_id", episodeId);
            JsonArray buttons = new JsonArray();
            buttons.add(button("charge", "Charge coins", "black"));
            buttons.add(button("cancel", "Cancel", "white"));
            o.add("buttons", buttons);
            return new BackendState.Reply(200, o);
        }
        state.creditCoins(userId, -price);
        memory.bought.add(userId + "|" + episodeId);
        JsonObject o = result(true, "", "").body;
        o.addProperty("episode_id", episodeId);
        o.addProperty("coins", String.valueOf(coins - price));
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

    private BackendState.Reply like(Memory memory, String userId, String episodeId, boolean on) {
        if (userId == null) {
            return result(false, "login", "Please log in first.");
        }
        if (on) {
            memory.likes.add(userId + "|" + episodeId);
        } else {
            memory.likes.remove(userId + "|" + episodeId);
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
