/*
 * Stand-in server, continued: the older version's API (the paths that lib/Globals.java builds), one Area class for
 * each area of the older screens, each with its data file beside this one. The real backend can't be had.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OldApi {

    /** One area's paths: the answer, or null when the path isn't this area's. */
    interface Area {
        BackendState.Reply answer(BackendState state, String method, String path, Map<String, String> params, String body);
    }

    /** An area that adds fields of its own to the user's info (my/get_my_info), called with the state locked. */
    interface InfoPart {
        void addInfo(BackendState state, String userId, JsonObject info);
    }

    static final List<Area> AREAS = new ArrayList<>();

    /** The older API's web pages (paths under api/, opened in the app's web screens): a GET of one that no area
     *  answers gets the small HTML page, not the unknown-path answer. Each area adds its pages' patterns. */
    static final List<java.util.regex.Pattern> PAGES = new ArrayList<>();

    static boolean isPage(String path) {
        for (java.util.regex.Pattern page : PAGES) {
            if (page.matcher(path).matches()) {
                return true;
            }
        }
        return false;
    }

    static {
        AREAS.add(new OldLeftMenuApi());
        AREAS.add(new OldViewerApi());
        AREAS.add(new OldMainApi());
        AREAS.add(new OldEpisodeApi());
        AREAS.add(new OldListApi());
        AREAS.add(new OldBaseApi());
        // each area's class, added here
    }

    private OldApi() {
    }

    /** The area of the type (the one of AREAS), for an answer that reads what another area keeps. */
    static <T extends Area> T area(Class<T> type) {
        for (Area area : AREAS) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalStateException(type.getName() + " is not an area");
    }

    /** Whether a request's lists may hold adult comics: an adult user ("1", as the list models send it) or the adult
     *  age type ("3"). */
    static boolean allowsAdult(Map<String, String> params) {
        return "1".equals(params.get("adult")) || "3".equals(params.get("adult"));
    }

    /** An answer of the older API: result true and its data. */
    static BackendState.Reply ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("data", data);
        return new BackendState.Reply(200, o);
    }

    /** A data file of this folder (stubs/stubserver/NAME). */
    static JsonObject data(String name) {
        try (InputStream in = OldApi.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("stubserver/" + name + " is not on the class path");
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
