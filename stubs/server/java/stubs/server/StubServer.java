// Stand-in for the app's remote servers (own backend, ringtone catalogue, Baidu AI, Baidu BOS) for tests and the local start; not the real services.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Local HTTP server bound to 127.0.0.1 answering the app's Retrofit calls. Catalogue and backend
 * answers come from the JSON files under stubs/server/data; Baidu answers are built from the request.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final Set<String> RECOGNITION = Set.of("rest/2.0/image-process/v1/stretch_restore",
            "rest/2.0/image-classify/v1/car", "rest/2.0/image-classify/v1/redwine", "rest/2.0/ocr/v1/vehicle_certificate",
            "rest/2.0/ocr/v1/business_license", "rest/2.0/ocr/v1/seal");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path data;
    private final List<String> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final AtomicLong logId = new AtomicLong(1000000);

    private StubServer(HttpServer server, ExecutorService pool, Path data) {
        this.server = server;
        this.pool = pool;
        this.data = data;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer stub = new StubServer(http, pool, findDataDir());
        http.createContext("/", stub::handle);
        http.setExecutor(pool);
        http.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Raw JSON bodies received by feedback/add.json, in arrival order. */
    public List<String> feedbacks() {
        synchronized (feedbacks) { return new ArrayList<>(feedbacks); }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    static Path findDataDir() {
        String prop = System.getProperty("stub.server.data");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop).toAbsolutePath();
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/server/data");
            if (Files.isDirectory(candidate)) return candidate;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstub.server.data");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            boolean post = "POST".equals(method), get = "GET".equals(method);
            if (post && path.equals("ntyyap/agmbrv/protocol/config/getConfig.json")) protocolConfig(ex);
            else if (post && path.equals("ntyyap/agmbrv/configInfo/list.json")) configInfo(ex, body);
            else if (post && path.equals("ntyyap/agmbrv/feedback/add.json")) feedback(ex, body);
            else if (get && path.startsWith("agreement/")) serveFile(ex, data.resolve("agreement"), path.substring(10), "text/html; charset=utf-8");
            else if (get && path.startsWith("files/")) serveFile(ex, data.resolve("files"), path.substring(6), null);
            else if (get && path.equals("p/q_skw")) hotWords(ex);
            else if (get && path.equals("p/q_col_sub")) columnSub(ex, q);
            else if (get && path.equals("p/q_colres")) columnRings(ex, q);
            else if (get && path.equals("p/search")) search(ex, q);
            else if (post && path.equals("oauth/2.0/token")) token(ex, q, body);
            else if (post && path.startsWith("rest/2.0/")) recognise(ex, path, q, body);
            else if (post && path.equals("file/2.0/mt/pictrans/v1")) pictureTranslation(ex, q, body);
            else if ("PUT".equals(method) && path.startsWith("v1/")) putObject(ex, path.substring(3), body);
            else if (get && path.startsWith("v1/")) getObject(ex, path.substring(3), q);
            else notFound(ex);
        } catch (IOException | RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("code", 500);
            err.addProperty("message", String.valueOf(e));
            try {
                send(ex, 500, JSON, GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the answer had already started or the client went away
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- own backend

    private void protocolConfig(HttpExchange ex) throws IOException {
        JsonArray list = readJson("getConfig.json").getAsJsonArray();
        for (JsonElement e : list) prefix(e.getAsJsonObject(), "protocolUrl");
        json(ex, wrap(200, "success", list));
    }

    private void configInfo(HttpExchange ex, byte[] body) throws IOException {
        JsonObject req = parseObject(body);
        String key = req == null ? null : str(req, "configKey");
        JsonObject all = readJson("configInfo.json").getAsJsonObject();
        if (key == null || !all.has(key)) {
            json(ex, wrap(400, "unknown configKey", null));
            return;
        }
        JsonObject entry = all.getAsJsonObject(key).deepCopy();
        if (entry.has("configValue")) {
            entry.addProperty("configValue", entry.get("configValue").getAsString().replace("{base}", baseUrl()));
        }
        json(ex, wrap(200, "success", entry));
    }

    private void feedback(HttpExchange ex, byte[] body) throws IOException {
        JsonObject req = parseObject(body);
        String content = req == null ? null : str(req, "content");
        if (content == null || content.trim().isEmpty()) {
            json(ex, wrap(400, "content is empty", null));
            return;
        }
        feedbacks.add(new String(body, StandardCharsets.UTF_8));
        json(ex, wrap(200, "success", new JsonPrimitive("ok")));
    }

    private void serveFile(HttpExchange ex, Path dir, String name, String type) throws IOException {
        Path file = dir.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(dir) || !Files.isRegularFile(file)) {
            notFound(ex);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        if (type == null) {
            String n = name.toLowerCase(Locale.ROOT);
            type = n.endsWith(".png") ? "image/png" : n.endsWith(".aac") ? "audio/aac"
                    : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-\\s*$").matcher(range.trim());
        if (m != null && m.matches()) {
            long start = Long.parseLong(m.group(1));
            if (start >= bytes.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
            byte[] part = new byte[bytes.length - (int) start];
            System.arraycopy(bytes, (int) start, part, 0, part.length);
            send(ex, 206, type, part);
        } else {
            send(ex, 200, type, bytes);
        }
    }

    // ---------------------------------------------------------------- ringtone catalogue

    private void hotWords(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        out.add("data", readJson("hot_words.json"));
        out.addProperty("desc", "");
        out.addProperty("retcode", "0000");
        out.addProperty("retdesc", "success");
        json(ex, out);
    }

    private void columnSub(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject all = readJson("ring_columns.json").getAsJsonObject();
        String id = q.getOrDefault("id", "");
        JsonArray cols = all.has(id) ? all.getAsJsonArray(id).deepCopy() : new JsonArray();
        prefixColumns(cols);
        JsonObject d = new JsonObject();
        d.add("cols", cols);
        json(ex, catalogue(d));
    }

    private void prefixColumns(JsonArray cols) {
        for (JsonElement e : cols) {
            JsonObject c = e.getAsJsonObject();
            prefix(c, "simg");
            if (c.has("cols") && c.get("cols").isJsonArray()) prefixColumns(c.getAsJsonArray("cols"));
        }
    }

    private void columnRings(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = q.getOrDefault("id", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : readJson("rings.json").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            for (JsonElement c : r.getAsJsonArray("columns")) if (c.getAsString().equals(id)) { hits.add(r); break; }
        }
        json(ex, catalogue(page(hits, q)));
    }

    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        String w = q.getOrDefault("w", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : readJson("rings.json").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String text = (str(r, "title") + "\n" + str(r, "singer")).toLowerCase(Locale.ROOT);
            if (!w.isEmpty() && text.contains(w)) hits.add(r);
        }
        json(ex, catalogue(page(hits, q)));
    }

    /** px is the 0-based page index, ps the page size: items [px*ps, px*ps+ps). */
    private JsonArray page(List<JsonObject> rings, Map<String, String> q) {
        int px = Math.max(0, intParam(q, "px", 0)), ps = Math.max(1, intParam(q, "ps", 20));
        JsonArray out = new JsonArray();
        for (long i = (long) px * ps; i < Math.min(rings.size(), (long) px * ps + ps); i++) {
            JsonObject r = rings.get((int) i).deepCopy();
            r.remove("columns");
            prefix(r, "audiourl");
            prefix(r, "imgurl");
            out.add(r);
        }
        return out;
    }

    private static JsonObject catalogue(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("retcode", "0000");
        out.addProperty("retdesc", "success");
        out.add("data", data);
        return out;
    }

    // ---------------------------------------------------------------- Baidu AI

    private void token(HttpExchange ex, Map<String, String> q, byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>(parseForm(new String(body, StandardCharsets.UTF_8)));
        p.putAll(q);
        JsonObject pair = readJson("baidu.json").getAsJsonObject();
        String ak = System.getProperty("stub.baidu.ak", str(pair, "client_id"));
        String sk = System.getProperty("stub.baidu.sk", str(pair, "client_secret"));
        if (!"client_credentials".equals(p.get("grant_type")) || ak == null || sk == null
                || !ak.equals(p.get("client_id")) || !sk.equals(p.get("client_secret"))) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "invalid_client");
            err.addProperty("error_description", "unknown client id");
            send(ex, 401, JSON, GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = "24." + UUID.randomUUID().toString().replace("-", "") + ".2592000."
                + System.currentTimeMillis() / 1000 + ".282335-stub";
        tokens.add(token);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("expires_in", 2592000);
        out.addProperty("scope", "public brain_all_scope brain_ocr_business_license brain_ocr_vehicle_certificate "
                + "brain_ocr_seal brain_car_detect brain_redwine brain_stretch_restore brain_pictrans");
        out.addProperty("session_key", UUID.randomUUID().toString().replace("-", ""));
        json(ex, out);
    }

    /** Only tokens handed out by token() are accepted. */
    private boolean validToken(String token) {
        // Tokens are kept only in memory and have no expiry. Any token handed out stays valid
        // until the server stops, and a restart forgets them all. Baidu's tokens lapse after the
        // expires_in seconds sent with them.
        return tokens.contains(token);
    }

    // Picture recognition here is a plain stand-in: no served package can recognise a car, a seal,
    // a wine label..., so every answer is built from the request (the picture sent and its size).
    private void recognise(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        String kind = path.substring(path.lastIndexOf('/') + 1);
        if (!RECOGNITION.contains(path)) {
            notFound(ex);
            return;
        }
        if (!validToken(q.getOrDefault("access_token", ""))) {
            json(ex, baiduError(110, "Access token invalid or no longer valid"));
            return;
        }
        String b64 = parseForm(new String(body, StandardCharsets.UTF_8)).get("image");
        // No limit on the picture's byte size or pixel size is checked. Baidu's recognition
        // services reject pictures that are too large or too small.
        Picture pic = Picture.decode(b64);
        if (pic == null) {
            json(ex, baiduError(216201, "image format error"));
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("log_id", logId.incrementAndGet());
        String size = pic.w + "x" + pic.h;
        switch (kind) {
            case "stretch_restore":
                // The picture comes back unchanged, as the base64 that was sent. Baidu answers
                // with a restored picture.
                out.addProperty("image", pic.base64);
                break;
            case "car": {
                out.addProperty("color_result", "替身颜色");
                out.add("location_result", box(pic));
                JsonObject car = new JsonObject();
                car.addProperty("name", "替身车型 图片 " + size);
                car.addProperty("score", 0.9);
                car.addProperty("year", "无年份信息");
                JsonObject baike = new JsonObject();
                baike.addProperty("baike_url", "");
                baike.addProperty("description", "");
                car.add("baike_info", baike);
                JsonArray result = new JsonArray();
                result.add(car);
                out.add("result", result);
                break;
            }
            case "redwine": {
                JsonObject w = new JsonObject();
                w.addProperty("wineNameCn", "替身红酒 图片 " + size);
                w.addProperty("wineNameEn", "Stand-in wine " + size);
                w.addProperty("countryCn", "替身国家");
                w.addProperty("regionCn", "替身产区");
                w.addProperty("wineryCn", "替身酒庄");
                w.addProperty("classifyByColor", "红葡萄酒");
                w.addProperty("grapeCn", "替身葡萄");
                w.addProperty("description", "本地替身服务器的结果，不是真实识别（图片 " + size + "，" + pic.bytes + " 字节）");
                w.addProperty("hasdetail", 1);
                out.add("result", w);
                break;
            }
            case "vehicle_certificate":
            case "business_license": {
                String[] fields = kind.equals("business_license")
                        ? new String[] {"单位名称", "法人", "地址", "社会信用代码", "类型", "成立日期"}
                        : new String[] {"车辆型号", "发动机号码", "车架号", "车辆品牌", "车身颜色"};
                JsonObject words = new JsonObject();
                for (String f : fields) {
                    JsonObject v = new JsonObject();
                    v.addProperty("words", "替身" + f + " 图片 " + size);
                    words.add(f, v);
                }
                out.addProperty("words_result_num", fields.length);
                out.add("words_result", words);
                break;
            }
            default: { // seal
                JsonObject seal = new JsonObject();
                seal.addProperty("type", "circle");
                seal.addProperty("probability", 0.9);
                JsonObject major = new JsonObject();
                major.addProperty("words", "替身印章 图片 " + size);
                major.addProperty("probability", 0.9);
                seal.add("major", major);
                seal.add("minor", new JsonArray());
                seal.add("location", box(pic));
                JsonArray result = new JsonArray();
                result.add(seal);
                out.addProperty("result_num", 1);
                out.add("result", result);
            }
        }
        json(ex, out);
    }

    // Stand-in as well: the "translation" only echoes the languages asked for and the picture sent.
    private void pictureTranslation(HttpExchange ex, Map<String, String> q, byte[] body) throws IOException {
        if (!tokens.contains(q.getOrDefault("access_token", ""))) {
            json(ex, wrap(110, "Access token invalid", null));
            return;
        }
        Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        Picture pic = parts.containsKey("image") ? Picture.decode(Base64.getEncoder().encodeToString(parts.get("image"))) : null;
        if (pic == null) {
            json(ex, wrap(216201, "image format error", null));
            return;
        }
        String from = text(parts, "from", "auto"), to = text(parts, "to", "zh");
        String src = "Stand-in text (" + from + ") " + pic.w + "x" + pic.h;
        String dst = "替身译文（" + from + "→" + to + "）图片 " + pic.w + "x" + pic.h;
        JsonObject line = new JsonObject();
        line.addProperty("src", src);
        line.addProperty("dst", dst);
        line.addProperty("rect", "0 0 " + pic.w + " " + pic.h);
        JsonArray content = new JsonArray();
        content.add(line);
        JsonObject d = new JsonObject();
        d.addProperty("from", from);
        d.addProperty("to", to);
        d.addProperty("sumSrc", src);
        d.addProperty("sumDst", dst);
        d.add("content", content);
        d.addProperty("pasteImg", pic.base64);
        json(ex, wrap(0, "success", d));
    }

    // ---------------------------------------------------------------- Baidu BOS

    /** Keeps the object under "bucket/key"; the signature is not checked. */
    private void putObject(HttpExchange ex, String key, byte[] body) throws IOException {
        // Any bucket name is accepted and is created implicitly by the first put. BOS answers a
        // request for a bucket that does not exist with an error.
        objects.put(key, body);
        try {
            StringBuilder etag = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) etag.append(String.format("%02x", b));
            ex.getResponseHeaders().set("ETag", etag.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        send(ex, 200, JSON, new byte[0]);
    }

    /** The stored object; with x-bce-process=image/format,f_X the picture converted to X (jpg, png, bmp). */
    private void getObject(HttpExchange ex, String key, Map<String, String> q) throws IOException {
        byte[] bytes = objects.get(key);
        if (bytes == null) {
            notFound(ex);
            return;
        }
        String process = q.get("x-bce-process");
        if (process == null) {
            send(ex, 200, "application/octet-stream", bytes);
            return;
        }
        // Only format conversion is understood. Any other x-bce-process value, including
        // operations BOS image processing accepts such as a resize, gets the 400 answer below.
        Matcher m = Pattern.compile("image/format,f_(jpg|jpeg|png|bmp)").matcher(process);
        BufferedImage img = m.matches() ? ImageIO.read(new ByteArrayInputStream(bytes)) : null;
        if (img == null) {
            JsonObject err = new JsonObject();
            err.addProperty("code", "InvalidArgument");
            err.addProperty("message", "cannot process " + process);
            send(ex, 400, JSON, GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String format = m.group(1).equals("jpg") ? "jpeg" : m.group(1);
        if (!format.equals("png")) { // jpg and bmp hold no alpha: drawn onto white
            BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(img, 0, 0, java.awt.Color.WHITE, null);
            img = rgb;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        send(ex, 200, "image/" + format, out.toByteArray());
    }

    /** Parts of a multipart/form-data body by name (the boundary comes from the Content-Type). */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (b == null || !b.find()) return parts;
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name, String fallback) {
        byte[] v = parts.get(name);
        return v == null ? fallback : new String(v, StandardCharsets.UTF_8).trim();
    }

    /** A decoded picture: the base64 as sent, its byte count and its pixel size. */
    static final class Picture {
        final String base64;
        final int bytes, w, h;

        private Picture(String base64, int bytes, int w, int h) {
            this.base64 = base64;
            this.bytes = bytes;
            this.w = w;
            this.h = h;
        }

        static Picture decode(String b64) {
            if (b64 == null || b64.isEmpty()) return null;
            String clean = b64.replace(' ', '+').replaceAll("[\r\n]", "");
            try {
                byte[] bytes = Base64.getDecoder().decode(clean);
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
                return img == null ? null : new Picture(clean, bytes.length, img.getWidth(), img.getHeight());
            } catch (IllegalArgumentException | IOException e) {
                return null;
            }
        }
    }

    private static JsonObject box(Picture pic) {
        JsonObject loc = new JsonObject();
        loc.addProperty("left", 0);
        loc.addProperty("top", 0);
        loc.addProperty("width", pic.w);
        loc.addProperty("height", pic.h);
        return loc;
    }

    private static JsonObject baiduError(int code, String msg) {
        JsonObject err = new JsonObject();
        err.addProperty("error_code", code);
        err.addProperty("error_msg", msg);
        return err;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject wrap(int code, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", data == null ? JsonNull.INSTANCE : data);
        return out;
    }

    /** Turns a path relative to the server root, stored in a data file, into a full URL. */
    private void prefix(JsonObject o, String field) {
        String v = str(o, field);
        if (v != null && !v.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) o.addProperty(field, baseUrl() + v.replaceFirst("^/+", ""));
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name), StandardCharsets.UTF_8));
    }

    private static JsonObject parseObject(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return Integer.parseInt(q.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException ignored) {
                // a malformed pair is skipped
            }
        }
        return out;
    }

    private void notFound(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", 404);
        out.addProperty("message", "not found");
        send(ex, 404, JSON, GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
