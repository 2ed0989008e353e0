/*
 * Stand-in for the service backend, which can't be had: a small HTTP server on the loopback (JDK httpserver) that
 * serves the paths the app calls (ApiService, PaymentApiService, DomainApiService, the older API's paths that
 * lib.util.AccountApi and the emoticon list EmoticonApi post, and the WebView pages), computing
 * its answers in BackendState from the requests and the data set backend-data.json. The app reaches it through its
 * config (server type LOCAL and the base URL). Start alone: java -cp <classes and Gson> stubserver.BackendStub [port]
 * It also serves the notification images (images/NAME.png), and on demand the same paths over HTTPS (httpsBaseUrl),
 * with a self-signed certificate for 127.0.0.1 that sslContext() trusts.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {

    private static final Pattern INQUIRY = Pattern.compile("v1/app/(.+)/inquiry");
    private static final Pattern SHARE_IMAGE = Pattern.compile("share/(\\d+)\\.png");

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final BackendState state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpsServer httpsServer;
    private SSLContext sslContext;

    private BackendStub(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        this.state = new BackendState(baseUrl);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        BackendStub stub = new BackendStub(server, executor);
        server.createContext("/", stub::handle);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    /** "http://127.0.0.1:PORT/", with the trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /** "https://127.0.0.1:PORT/": the same paths over HTTPS, started on the first call. */
    public synchronized String httpsBaseUrl() throws Exception {
        if (httpsServer == null) {
            File store = File.createTempFile("backend-stub", ".p12");
            store.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stubpass", "-alias", "stub",
                    "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, "stubpass".toCharArray());
            }
            store.delete();
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, "stubpass".toCharArray());
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            httpsServer.createContext("/", this::handle);
            httpsServer.setExecutor(executor);
            httpsServer.start();
        }
        return "https://127.0.0.1:" + httpsServer.getAddress().getPort() + "/";
    }

    /** Trusts the HTTPS listener's certificate (null before httpsBaseUrl()). */
    public SSLContext sslContext() {
        return sslContext;
    }

    public void stop() {
        if (httpsServer != null) {
            httpsServer.stop(0);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** The push key that the user (the access token) stored for the device, or null. */
    public String pushKey(String user, String deviceId) {
        return state.pushKey(user, deviceId);
    }

    /** The push agreement flags ("isAgreePush", ...) that the user stored for the device. */
    public Map<String, String> pushAgreement(String user, String deviceId) {
        return state.pushAgreement(user, deviceId);
    }

    /** How often a click on the push was reported. */
    public int pushClicks(String pushId) {
        return state.pushClicks(pushId);
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            BackendState.Reply reply = path.startsWith("images/") ? null : route(method, path, query, auth, ex);
            Matcher image = SHARE_IMAGE.matcher(path);
            if (path.startsWith("images/") && method.equals("GET")) {
                image(ex, path);
            } else if (method.equals("GET") && image.matches()) {
                byte[] png = state.shareImage(Integer.parseInt(image.group(1)));
                if (png == null) {
                    send(ex, 404, "application/json", gson.toJson(BackendState.fail(404, "NOT_FOUND", "unknown title", path).body));
                } else {
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    ex.sendResponseHeaders(200, png.length);
                    ex.getResponseBody().write(png);
                }
            } else if (reply != null) {
                send(ex, reply.status, "application/json", gson.toJson(reply.body));
            } else if (method.equals("GET") || method.equals("POST")) {
                send(ex, 200, "text/html", page(path, query));
            } else {
                send(ex, 405, "application/json", gson.toJson(BackendState.fail(405, "METHOD_NOT_ALLOWED", method, path).body));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", gson.toJson(BackendState.fail(400, "BAD_REQUEST", String.valueOf(e.getMessage()), null).body));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer, or null for a web page. */
    private BackendState.Reply route(String method, String path, Map<String, String> query, String auth, HttpExchange ex)
            throws IOException {
        boolean get = method.equals("GET");
        if (path.endsWith("/domain.json") && get) {
            BackendState.Reply reply = state.domain(path.substring(0, path.length() - "/domain.json".length()));
            return reply != null ? reply : BackendState.fail(404, "NOT_FOUND", "unknown domain code", path);
        }
        Matcher inquiry = INQUIRY.matcher(path);
        if (inquiry.matches() && get) {
            return state.inquiry(inquiry.group(1), query.get("tradeId"));
        }
        switch (method + " " + path) {
            case "GET balcony-api/app/version":
                return state.version(query);
            case "GET api/localized":
                return state.localized();
            case "GET api/balcony/point-park":
                return state.pointPark();
            case "GET api/balcony/offerwall/sum":
            case "GET api/ad_info.pin":
                return state.offerwallSum(query);
            case "POST balcony-api/app/push":
                return state.sendPushKey(auth, body(ex));
            case "PUT balcony-api/app/push":
                return state.sendIsAgreePush(auth, body(ex));
            case "PUT balcony-api/app/logout":
                return state.logout(auth, body(ex));
            case "POST balcony-api/app/push/click":
                return state.pushClick(body(ex));
            case "POST v1/app/payment":
                return state.reservePayment(body(ex));
            case "POST v1/app/android/transaction":
                return state.transaction(body(ex));
            case "POST api/app/checkAppVersion":
                return state.oldVersionCheck(form(ex));
            case "POST api/my/get_my_info":
                return state.myInfo(form(ex));
            case "POST api/emoticon/get_emoticon_list":
                return state.emoticonList();
            default:
                break;
        }
        String raw = get ? "" : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>(query);
        if (!raw.startsWith("{")) {
            params.putAll(parseQuery(raw));
        }
        for (OldApi.Area area : OldApi.AREAS) {
            BackendState.Reply reply = area.answer(state, method, path, params, raw);
            if (reply != null) {
                return reply;
            }
        }
        if (get && OldApi.isPage(path)) {
            return null;
        }
        if (path.startsWith("api/") || path.startsWith("balcony-api/") || path.startsWith("v1/") || path.endsWith(".json")) {
            return BackendState.fail(404, "NOT_FOUND", "unknown API path", method + " " + path);
        }
        return null;
    }

    /** A minimal page naming the path; the tab pages list a page of titles (?page=N). */
    private String page(String path, Map<String, String> query) {
        String type = null;
        boolean list = true;
        switch (path) {
            case "bom/comic":
                type = "comic";
                break;
            case "bom/cartoon":
                type = "cartoon";
                break;
            case "bom/novel":
                type = "novel";
                break;
            case "play":
                break;
            default:
                list = false;
        }
        String name = escape(path.isEmpty() ? "home" : path);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(name).append("</title></head><body><h1>").append(name).append("</h1>");
        if (list) {
            int page = query.getOrDefault("page", "1").matches("\\d+") ? Integer.parseInt(query.getOrDefault("page", "1")) : 1;
            List<JsonObject> titles = state.titles(type, page);
            html.append("<ul>");
            for (JsonObject t : titles) {
                html.append("<li><a href=\"").append(baseUrl).append("episode/").append(t.get("id").getAsInt()).append("\">")
                        .append(escape(t.get("title").getAsString())).append("</a> ")
                        .append(escape(t.get("author").getAsString())).append(", ")
                        .append(t.get("episodes").getAsInt()).append(" episodes</li>");
            }
            html.append("</ul><p>page ").append(page).append("</p>");
        } else if (path.equals("api/payment/payment_charge")) {
            // the older charge page (renewal.main.RenewalChargeActivity): its coin products (the data set's), each
            // bought through the page's bridge, setLocalPayment(store, item index, Play product code)
            html.append("<ul>");
            for (JsonElement e : OldListApi.coinProductItems()) {
                JsonObject p = e.getAsJsonObject();
                html.append("<li><button id=\"").append(escape(p.get("item_code").getAsString()))
                        .append("\" onclick=\"android.setLocalPayment('google','").append(p.get("idx").getAsInt()).append("','")
                        .append(escape(p.get("item_code").getAsString())).append("')\">").append(escape(p.get("name").getAsString()))
                        .append("</button> ").append(p.get("pay_money").getAsInt()).append("</li>");
            }
            html.append("</ul>");
        } else if (path.equals("my/mypage") && query.get("userId") != null) {
            html.append("<p>coins ").append(state.coins(query.get("userId"))).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** images/NAME.png: a 32 x 32 PNG of one colour (from the name); any other image path is not found. */
    private static void image(HttpExchange ex, String path) throws IOException {
        if (!path.matches("images/[\\w-]+\\.png")) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xffffff);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private Map<String, String> body(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return map;
        }
        JsonObject json = gson.fromJson(text, JsonObject.class);
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            map.put(e.getKey(), e.getValue().isJsonNull() ? null
                    : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return map;
    }

    /** The older API's form parameters (application/x-www-form-urlencoded). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
