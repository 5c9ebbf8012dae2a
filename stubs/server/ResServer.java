// Stand-in for the app's resource server (which can't be had): a small HTTP server on 127.0.0.1 answering every
// POST path of network.api.* from the JSON files of a data folder (default stubs/server/data, or the system
// property res.server.data). Lists are chosen by the request's ids, tags and types and paged by page/pageSize;
// download requests answer the entry asked for. Answers use the app's envelope (reCode, reMsg, busCode, busMsg,
// encode="false") with the payload beside it; a failed request answers reCode other than "0" and its message.
// Sealed requests ({"encode":"true","data":...}) are opened with the app's request key texts (RequestSigner).
// The files the data lists name (files.json) are made at start: placeholder PNGs, lookup-table PNGs of filters,
// and font zips holding a copy of a machine font; they are served by GET under files/. Upload signatures
// (common/obs/signature) give a PUT URL signed with a key made at start; signed PUTs are stored in the store
// folder (system property res.server.store, else a new temporary folder) and served under files/ too. Works get
// an id from api/work/uuid, are saved by api/work/save and answer api/res/template/download by that id.
// Start: start(port) (0 for any free port) returns the base URL; or run main with the port as argument.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ResServer {
    /** Key and IV texts of sealed requests, as RequestSigner has them. */
    private static final String REQUEST_KEY = "puzzle-request-key";
    private static final String REQUEST_IV = "puzzle-request-iv";
    private static final String[] TABLES = {"brands", "stickers", "colorStickers", "tags", "filters", "fonts",
            "flowers", "backgrounds", "layouts", "templates", "files"};

    private final Gson gson = new Gson();
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> workOwners = new ConcurrentHashMap<>();
    private final byte[] uploadKey = new byte[32];
    private final HttpServer http;
    private final String base;
    private final Path store;

    private ResServer(int port, Path data, Path store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new SecureRandom().nextBytes(uploadKey);
        for (String table : TABLES) {
            String text = new String(Files.readAllBytes(data.resolve(table + ".json")), StandardCharsets.UTF_8);
            tables.put(table, JsonParser.parseString(text.replace("${base}", base)).getAsJsonArray());
        }
        for (JsonElement file : tables.get("files")) {
            JsonObject spec = file.getAsJsonObject();
            files.put(spec.get("name").getAsString(), makeFile(spec));
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "res-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /**
     * Starts a server on 127.0.0.1 (port 0: any free port) and returns its base URL, e.g. http://127.0.0.1:8750/.
     */
    public static String start(int port) throws IOException {
        String store = System.getProperty("res.server.store");
        return new ResServer(port,
                Paths.get(System.getProperty("res.server.data", "stubs/server/data")),
                store != null ? Paths.get(store) : Files.createTempDirectory("res-server-store")).base;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("resource server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8750));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            switch (exchange.getRequestMethod()) {
                case "GET":
                    serveFile(exchange, path);
                    break;
                case "PUT":
                    storeUpload(exchange, path);
                    break;
                case "POST":
                    JsonObject answer;
                    try {
                        answer = answer(path, readParams(exchange.getRequestBody()));
                    } catch (Failure failure) {
                        answer = new JsonObject();
                        answer.addProperty("reCode", failure.code);
                        answer.addProperty("reMsg", failure.getMessage());
                    }
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    send(exchange, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request the server refuses, answered in the envelope as reCode/reMsg. */
    private static final class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private JsonObject readParams(InputStream body) throws IOException, Failure {
        JsonObject params;
        try {
            params = JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (params.has("encode") && "true".equals(params.get("encode").getAsString())) {
                byte[] sealed = Base64.getDecoder().decode(params.get("data").getAsString());
                params = JsonParser.parseString(new String(cipher(Cipher.DECRYPT_MODE).doFinal(sealed),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            throw new Failure("400", "unreadable request: " + e.getMessage());
        }
        return params;
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode,
                new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(REQUEST_KEY.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(MessageDigest.getInstance("MD5").digest(REQUEST_IV.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    private JsonObject answer(String path, JsonObject params) throws Exception {
        switch (path) {
            case "api/res/brand/my":
                return page(select("brands", null, params), params);
            case "api/res/brand/paster-list":
                return page(select("stickers", "brandId", params), params);
            case "api/res/paster/list":
                return page(select("colorStickers", "tagId", params), params);
            case "api/res/market/tag":
                return page(select("tags", "resType", params), params);
            case "api/res/filter/list":
                return page(select("filters", "tagId", params), params);
            case "api/res/font/my":
                return page(select("fonts", null, params), params);
            case "api/res/font/signature/list":
                return page(select("flowers", "tagId", params), params);
            case "api/res/bg/list":
                return page(select("backgrounds", null, params), params);
            case "api/res/layout/list":
                return page(select("layouts", "imgNum", params), params);
            case "api/res/template/my":
                return page(select("templates", "imgNum", params), params, "content");
            case "api/res/filter/download":
                return data(one("filters", "filterId", params));
            case "api/res/font/download":
                return data(one("fonts", "fontId", params));
            case "api/res/bg/download":
                return data(one("backgrounds", "bgId", params));
            case "api/res/template/download":
                return data(template(required(params, "templateId")));
            case "common/obs/signature":
                return data(signature(required(params, "fileName")));
            case "api/work/uuid":
                return data(createWork(required(params, "uid")));
            case "api/work/save":
                return data(saveWork(params));
            default:
                throw new Failure("404", "no such path: " + path);
        }
    }

    private static String required(JsonObject params, String name) throws Failure {
        JsonElement value = params.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new Failure("400", "missing parameter " + name);
        }
        return value.getAsString();
    }

    /** The entries of a table whose field equals the request's value of that field (all when not asked). */
    private JsonArray select(String table, String field, JsonObject params) {
        JsonArray chosen = new JsonArray();
        JsonElement wanted = field == null ? null : params.get(field);
        for (JsonElement entry : tables.get(table)) {
            JsonElement value = entry.getAsJsonObject().get(field == null ? "" : field);
            if (wanted == null || wanted.isJsonNull()
                    || (value != null && value.getAsString().equals(wanted.getAsString()))) {
                chosen.add(entry);
            }
        }
        return chosen;
    }

    private JsonObject one(String table, String field, JsonObject params) throws Failure {
        String id = required(params, field);
        for (JsonElement entry : tables.get(table)) {
            if (id.equals(entry.getAsJsonObject().get(field).getAsString())) {
                return listed(entry.getAsJsonObject());
            }
        }
        throw new Failure("404", "no " + table + " entry with " + field + " " + id);
    }

    /** count is the number chosen; list holds the page asked for (pages count from 1), less the hidden fields. */
    private JsonObject page(JsonArray chosen, JsonObject params, String... hidden) throws Failure {
        long page = number(params, "page", 1);
        long pageSize = number(params, "pageSize", Integer.MAX_VALUE);
        if (page < 1 || pageSize < 1) {
            throw new Failure("400", "page and pageSize start at 1");
        }
        JsonArray list = new JsonArray();
        for (long i = (page - 1) * pageSize; i < chosen.size() && i < page * pageSize; i++) {
            JsonObject entry = listed(chosen.get((int) i).getAsJsonObject());
            for (String field : hidden) {
                entry.remove(field);
            }
            list.add(entry);
        }
        JsonObject answer = ok();
        answer.addProperty("count", chosen.size());
        answer.add("list", list);
        return answer;
    }

    private static long number(JsonObject params, String name, long fallback) throws Failure {
        JsonElement value = params.get(name);
        try {
            return value == null || value.isJsonNull() ? fallback : Long.parseLong(value.getAsString());
        } catch (NumberFormatException e) {
            throw new Failure("400", name + " is not a number: " + value);
        }
    }

    /** A copy of an entry whose JSON-valued text fields (a layout's content, a flower's textPos) are sent as text. */
    private JsonObject listed(JsonObject entry) {
        JsonObject copy = entry.deepCopy();
        for (String field : new String[]{"content", "textPos"}) {
            if (copy.has(field) && !copy.get(field).isJsonPrimitive()) {
                copy.addProperty(field, gson.toJson(copy.get(field)));
            }
        }
        return copy;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("reCode", "0");
        answer.addProperty("reMsg", "ok");
        answer.addProperty("busCode", "0");
        answer.addProperty("busMsg", "ok");
        answer.addProperty("encode", "false");
        return answer;
    }

    private static JsonObject data(JsonObject data) {
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** A template of the data folder, its content gzipped (compressFlag 1), or a saved work as it was saved. */
    private JsonObject template(String templateId) throws Exception {
        Path saved = workFile(templateId);
        if (Files.exists(saved)) {
            JsonObject work = JsonParser.parseString(Files.readString(saved)).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("templateId", templateId);
            data.add("compressFlag", work.get("compressFlag"));
            data.add("content", work.get("content"));
            return data;
        }
        JsonObject params = new JsonObject();
        params.addProperty("templateId", templateId);
        JsonObject entry = one("templates", "templateId", params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(entry.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data = new JsonObject();
        data.addProperty("templateId", templateId);
        data.addProperty("compressFlag", 1);
        data.addProperty("content", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        return data;
    }

    private JsonObject createWork(String uid) {
        String workId = UUID.randomUUID().toString().replace("-", "");
        workOwners.put(workId, uid);
        JsonObject data = new JsonObject();
        data.addProperty("workId", workId);
        return data;
    }

    private JsonObject saveWork(JsonObject params) throws Exception {
        String workId = required(params, "workId");
        if (!required(params, "uid").equals(workOwners.get(workId))) {
            throw new Failure("404", "no work " + workId + " of this uid");
        }
        required(params, "content");
        Files.createDirectories(store.resolve("works"));
        Files.writeString(workFile(workId), gson.toJson(params));
        JsonObject data = new JsonObject();
        data.addProperty("workId", workId);
        return data;
    }

    private Path workFile(String workId) {
        return store.resolve("works").resolve(workId.replaceAll("[^A-Za-z0-9_-]", "_") + ".json");
    }

    /** The PUT URL for the storage key fileName, signed for ten minutes, and the address it is then read at. */
    private JsonObject signature(String fileName) throws Exception {
        long expires = System.currentTimeMillis() / 1000 + 600;
        JsonObject headers = new JsonObject();
        headers.addProperty("Content-Type", Files.probeContentType(Paths.get(fileName)) != null
                ? Files.probeContentType(Paths.get(fileName)) : "application/octet-stream");
        headers.addProperty("Host", "127.0.0.1:" + http.getAddress().getPort());
        JsonObject data = new JsonObject();
        data.addProperty("uploadUrl", base + "upload/" + fileName + "?expires=" + expires
                + "&signature=" + sign(fileName, expires));
        data.addProperty("imgUrl", base + "files");
        data.add("headers", headers);
        return data;
    }

    private String sign(String key, long expires) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(uploadKey, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((key + "\n" + expires).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void storeUpload(HttpExchange exchange, String path) throws Exception {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String key = path.startsWith("upload/") ? path.substring("upload/".length()) : "";
        Path target = store.resolve(key).normalize();
        long expires;
        try {
            expires = Long.parseLong(query.getOrDefault("expires", ""));
        } catch (NumberFormatException e) {
            expires = 0;
        }
        if (key.isEmpty() || !target.startsWith(store) || expires < System.currentTimeMillis() / 1000
                || !sign(key, expires).equals(query.get("signature"))) {
            send(exchange, 403, "text/plain", "bad or expired signature".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Files.createDirectories(target.getParent());
        Files.write(target, exchange.getRequestBody().readAllBytes());
        send(exchange, 200, "text/plain", new byte[0]);
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = path.startsWith("files/") ? path.substring("files/".length()) : "";
        byte[] bytes = files.get(name);
        Path uploaded = store.resolve(name).normalize();
        if (bytes == null && !name.isEmpty() && uploaded.startsWith(store) && Files.isRegularFile(uploaded)) {
            bytes = Files.readAllBytes(uploaded);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(Paths.get(name));
        send(exchange, 200, type != null ? type : "application/octet-stream", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * kind "image": a plain PNG of one colour (width, height, color #RRGGBB); "lut": the 512x512 lookup table of
     * GPUImage's lookup filter, each colour shifted by shift [r, g, b]; "fontZip": a zip holding a copy of the
     * machine font named by font.
     */
    private static byte[] makeFile(JsonObject spec) throws IOException {
        switch (spec.get("kind").getAsString()) {
            case "image": {
                int width = spec.get("width").getAsInt();
                int height = spec.get("height").getAsInt();
                int rgb = Integer.parseInt(spec.get("color").getAsString().substring(1), 16);
                byte[] pixels = new byte[width * height * 3];
                for (int i = 0; i < pixels.length; i += 3) {
                    pixels[i] = (byte) (rgb >> 16);
                    pixels[i + 1] = (byte) (rgb >> 8);
                    pixels[i + 2] = (byte) rgb;
                }
                return png(width, height, pixels);
            }
            case "lut": {
                JsonArray shift = spec.getAsJsonArray("shift");
                byte[] pixels = new byte[512 * 512 * 3];
                for (int y = 0; y < 512; y++) {
                    for (int x = 0; x < 512; x++) {
                        int blue = (y / 64) * 8 + x / 64;
                        int[] colour = {(x % 64) * 255 / 63, (y % 64) * 255 / 63, blue * 255 / 63};
                        for (int c = 0; c < 3; c++) {
                            pixels[(y * 512 + x) * 3 + c] =
                                    (byte) Math.max(0, Math.min(255, colour[c] + shift.get(c).getAsInt()));
                        }
                    }
                }
                return png(512, 512, pixels);
            }
            case "fontZip": {
                Path font = Paths.get(spec.get("font").getAsString());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(font.getFileName().toString()));
                    zip.write(Files.readAllBytes(font));
                    zip.closeEntry();
                }
                return bytes.toByteArray();
            }
            default:
                throw new IOException("unknown file kind in " + spec);
        }
    }

    /** An 8-bit RGB PNG of the given rows of pixels. */
    private static byte[] png(int width, int height, byte[] rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_SPEED))) {
            for (int y = 0; y < height; y++) {
                deflate.write(0);
                deflate.write(rgb, y * width * 3, width * 3);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(new byte[]{(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        int length = data.length;
        out.write(new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length});
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }
}
