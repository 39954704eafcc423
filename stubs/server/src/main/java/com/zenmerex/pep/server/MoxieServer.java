package com.zenmerex.pep.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's own server, for tests on this machine. It listens on 127.0.0.1 only,
 * answers the paths of the app's Retrofit interfaces with the JSON its beans read (the envelope
 * of app.api.ApiResult: "ec", "em", "data"), and keeps everything in memory: users and sign-in
 * codes, follows, clips from the data file it ships (moxie-server-data.json), likes, comments,
 * publishing, notifications and uploads. Nothing it answers comes from any other address.
 *
 * Start: java -cp moxie-server-1.0.jar:gson-2.8.9.jar com.zenmerex.pep.server.MoxieServer [port]
 * (or -Dmoxie.server.port=N; 0 or nothing = any free port). It prints "moxie-server listening on
 * http://127.0.0.1:PORT". Tests may call {@link #start(int)} and {@link #smsCode(String)}; the
 * sign-in code it "sends" is also printed and served at GET /stub/sms?phone=...
 */
public final class MoxieServer {

    /** One endpoint: takes the request, returns the "data" of the envelope. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A failure answered as the envelope's ec/em. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope (endpoints whose result the app reads bare). */
    static final class Bare {
        final JsonElement body;

        Bare(JsonElement body) {
            this.body = body;
        }
    }

    /** A file sent in a multipart request. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: its path, its form and query fields, its file parts and the caller's token. */
    static final class Req {
        final String path;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        String token;

        Req(String path) {
            this.path = path;
        }

        String str(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(fields.get(key).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    final Store store;

    private MoxieServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        AccountEndpoints.register(this);
        ClipEndpoints.register(this);
        CommentEndpoints.register(this);
        SearchEndpoints.register(this);
        RenderEndpoints.register(this);
        ReportEndpoints.register(this);
        route("/stub/sms", req -> store.codes.get(req.str("phone")));
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server on the given port (0 = any free port). */
    public static MoxieServer start(int port) throws IOException {
        return new MoxieServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app is pointed at, e.g. http://127.0.0.1:34567 */
    public String baseUrl() {
        return store.base;
    }

    /** The last sign-in code "sent" to this phone, or null. */
    public String smsCode(String phone) {
        return store.codes.get(phone);
    }

    /**
     * Publishes an Android build: the beta version check (/v1/app/publicbeta/android) answers it
     * from now on, and its APK is served under /files/.
     */
    public void publishRelease(int build, String title, String content, byte[] apk) {
        synchronized (store) {
            String name = "moxie-" + build + ".apk";
            store.uploads.put(name, new Store.Upload(apk, "application/vnd.android.package-archive"));
            JsonObject v = new JsonObject();
            v.addProperty("url", store.base + Store.FILES + name);
            v.addProperty("content", content);
            v.addProperty("title", title);
            v.addProperty("force_update", 0);
            v.addProperty("build", build);
            store.data.add("beta_version", v);
        }
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static void main(String[] args) throws IOException {
        String arg = args.length > 0 ? args[0] : System.getProperty("moxie.server.port", "0");
        MoxieServer server = start(Integer.parseInt(arg.trim()));
        System.out.println("moxie-server listening on " + server.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            if (path.startsWith(Store.FILES)) {
                Store.Upload up = store.uploads.get(path.substring(Store.FILES.length()));
                if (up == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.contentType, up.bytes);
                }
                return;
            }
            if (path.startsWith(Store.PAGES)) {
                JsonElement title = store.data.getAsJsonObject("pages").get(path.substring(Store.PAGES.length()));
                if (title == null) {
                    send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                } else {
                    String t = title.getAsString();
                    send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                            + "</title></head><body><h1>" + t + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Handler handler = routes.get(path);
            Object out;
            if (handler == null) {
                out = new ApiError(404, "no such endpoint: " + path);
            } else {
                Req req = parse(ex, path);
                try {
                    synchronized (store) {
                        out = handler.handle(req);
                    }
                } catch (ApiError e) {
                    out = e;
                }
            }
            JsonElement body;
            if (out instanceof Bare) {
                body = ((Bare) out).body;
            } else {
                JsonObject env = new JsonObject();
                if (out instanceof ApiError) {
                    env.addProperty("ec", ((ApiError) out).code);
                    env.addProperty("em", ((ApiError) out).getMessage());
                    env.add("data", JsonNull.INSTANCE);
                } else {
                    env.addProperty("ec", 200);
                    env.addProperty("em", "ok");
                    env.add("data", out == null ? JsonNull.INSTANCE : GSON.toJsonTree(out));
                }
                body = env;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Req req = new Req(path);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req.fields);
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), req.fields);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (token == null && cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("token=")) {
                    token = c.trim().substring(6);
                }
            }
        }
        req.token = token != null ? token : req.fields.get("token");
        return req;
    }

    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: parts with a file name go to files, the others to fields. */
    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headEnd + 4, Math.max(0, dataEnd - headEnd - 4));
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            String type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (fileName != null) {
                req.files.put(name, new Part(name, fileName, type, data.toByteArray()));
            } else if (name != null) {
                req.fields.put(name, data.toString(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
