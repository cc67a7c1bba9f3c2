// Replacement for the SDK's config server (the real one cannot be had here): a small HTTP server on
// this machine that answers the SDK's requests from the files it holds under /configserver/ on its
// class path and from what it is sent. Point the SDK at it with -Ddrateno.mas.base_url=<baseUrl()>.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigServer {

    private final HttpServer server;
    /** The ad issue reports received, each the posted JSON array. */
    public final List<JsonArray> reports = new ArrayList<>();
    /** How many of the next ad issue reports to refuse (503, not kept), as an unavailable server does. */
    public final AtomicInteger reportsToRefuse = new AtomicInteger();
    private String ipInfo = resource("ip_info.json");
    /** App keys whose init is answered with another key's config. */
    private final Map<String, String> configKeys = new ConcurrentHashMap<>();

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of the loopback address. */
    public static ConfigServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ConfigServer configServer = new ConfigServer(http);
        http.createContext("/", configServer::handle);
        http.start();
        return configServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the region the ip_info endpoint answers with. */
    public void setIpInfo(String json) {
        ipInfo = json;
    }

    /** From now on answers an app key's init with the config of another key (or its own again). */
    public void setConfigOf(String appKey, String configKey) {
        configKeys.put(appKey, configKey);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/v1/init/")) {
                String appKey = path.substring("/v1/init/".length());
                String config = resource(configKeys.getOrDefault(appKey, appKey) + "/init.json");
                send(exchange, config == null ? 404 : 200, config == null ? error("unknown app key") : config);
            } else if (path.startsWith("/v1/config/")) {
                String settings = resource(path.substring("/v1/config/".length()) + "/settings.json");
                send(exchange, settings == null ? 404 : 200, settings == null ? error("unknown app key") : settings);
            } else if (path.equals("/v1/ip_info")) {
                send(exchange, 200, ipInfo);
            } else if (path.equals("/v1/debug/info")) {
                String latest = JsonParser.parseString(resource("server.json")).getAsJsonObject().get("latest_sdk_version").getAsString();
                JsonObject info = new JsonObject();
                info.addProperty("is_lasted", compareVersions(JsonParser.parseString(body).getAsJsonObject().get("sdk_version").getAsString(), latest) >= 0);
                info.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                send(exchange, 200, info.toString());
            } else if (path.equals("/v1/ad_issues/reports")) {
                if (reportsToRefuse.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                    send(exchange, 503, error("unavailable"));
                    return;
                }
                String bundle = exchange.getRequestHeaders().getFirst("X-Bundle-Id");
                String timestamp = exchange.getRequestHeaders().getFirst("X-Timestamp");
                String signature = exchange.getRequestHeaders().getFirst("X-Signature");
                if (signature == null || !signature.equals(md5("REPORT_SALT-" + bundle + "-" + timestamp))) {
                    send(exchange, 401, error("bad signature"));
                    return;
                }
                synchronized (reports) {
                    reports.add(JsonParser.parseString(body).getAsJsonArray());
                }
                send(exchange, 200, "{}");
            } else {
                send(exchange, 404, error("not found"));
            }
        } catch (Exception e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));
        }
    }

    /** Compares dotted version numbers, e.g. 4.13.2 < 4.14.0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        return json.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String resource(String name) {
        try (InputStream in = ConfigServer.class.getResourceAsStream("/configserver/" + name)) {
            return in == null ? null : new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("config server at " + start().baseUrl());
    }
}
