// Stand-in for the app's server: a small HTTP server on this machine. State lives in memory, seeded from
// stub-data.json beside this class. Form POSTs pick their operation by the field "code"; multipart POSTs to
// /app/upload/<name> pick it by <name>. Every reply is the envelope {returnCode, returnMsg, data, curPage,
// totalPageCount}. Uploaded files are kept in memory and served back at /files/<name>.
package com.galdetor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String SUCCESS = "0000000";
    public static final String RELOGIN = "0000004";

    public interface Op { Object run(Call c) throws Fail; }

    /** A refusal: its code and message reach the app's Listener.onError. */
    public static final class Fail extends Exception {
        final String code;
        public Fail(String code, String msg) { super(msg); this.code = code; }
        public Fail(String msg) { this("0000001", msg); }
    }

    /** One uploaded file. */
    public static final class Part {
        public final String field, filename;
        public final byte[] bytes;
        Part(String field, String filename, byte[] bytes) { this.field = field; this.filename = filename; this.bytes = bytes; }
    }

    /** A page of a list: the data is the slice, curPage and totalPageCount go beside it. */
    public static final class Paged {
        final List<?> slice; final int curPage, totalPageCount;
        final Object data;
        /** pageIndex counts from 1; pageSize <= 0 means everything on one page. */
        public Paged(List<?> all, int pageIndex, int pageSize) {
            int size = pageSize > 0 ? pageSize : Math.max(all.size(), 1);
            totalPageCount = (all.size() + size - 1) / size;
            curPage = Math.max(pageIndex, 1);
            int from = Math.min((curPage - 1) * size, all.size());
            slice = new ArrayList<Object>(all.subList(from, Math.min(from + size, all.size())));
            data = null;
        }
        /** Other data (holding the page's rows) with that page's numbers beside it. */
        public Paged(Object data, Paged of) {
            this.data = data; slice = of.slice; curPage = of.curPage; totalPageCount = of.totalPageCount;
        }
    }

    /** One request: its form fields, its files and the session's user. */
    public final class Call {
        public final Map<String, String> fields;
        public final List<Part> files;
        final String session;
        String newSession;

        Call(Map<String, String> fields, List<Part> files, String session) {
            this.fields = fields; this.files = files; this.session = session;
        }
        /** A field, or null when absent. */
        public String p(String name) { return fields.get(name); }
        /** A field that must be there and not empty. */
        public String need(String name) throws Fail {
            String v = fields.get(name);
            if (v == null || v.isEmpty()) throw new Fail("0000002", "缺少参数 " + name);
            return v;
        }
        /** An int field, or the default when absent or not a number. */
        public int num(String name, int dflt) {
            try { return Integer.parseInt(fields.get(name).trim()); } catch (Exception e) { return dflt; }
        }
        /** The user this session logged in as, or null. */
        public JsonObject me() { String id = sessions.get(session == null ? "" : session); return id == null ? null : store.byId("users", "memberId", id); }
        /** The session's user; refuses with "log in again" when there is none. */
        public JsonObject needMe() throws Fail { JsonObject u = me(); if (u == null) throw new Fail(RELOGIN, "请重新登录"); return u; }
        /** Starts a session for the user; its id goes back as the JSESSIONID cookie and is returned. */
        public String login(JsonObject user) {
            newSession = UUID.randomUUID().toString().replace("-", "");
            sessions.put(newSession, user.get("memberId").getAsString());
            return newSession;
        }
        public void logout() { if (session != null) sessions.remove(session); }
        /** Keeps a file and answers its absolute URL. */
        public String saveFile(Part part) { return StubServer.this.saveFile(part.filename, part.bytes); }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Op> ops = new HashMap<String, Op>();
    private final Map<String, Op> uploads = new HashMap<String, Op>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private StubServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        AccountOps.install(this);
        OrderOps.install(this);
    }

    /** Starts the server on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://localhost:" + port(); }
    public void stop() { http.stop(0); }

    /** Registers a form operation by its code. */
    public void on(String code, Op op) { ops.put(code, op); }
    /** Registers a multipart operation at /app/upload/<name>. */
    public void upload(String name, Op op) { uploads.put(name, op); }

    /** Keeps the bytes under a fresh name and answers the absolute URL they are served at. */
    public String saveFile(String filename, byte[] bytes) {
        String clean = filename == null ? "file" : filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = UUID.randomUUID().toString().substring(0, 8) + "-" + clean;
        files.put(name, bytes);
        return baseUrl() + "/files/" + name;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] body = files.get(path.substring("/files/".length()));
                if (body == null) { ex.sendResponseHeaders(404, -1); return; }
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = new HashMap<String, String>();
            List<Part> parts = new ArrayList<Part>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, parts);
            } else {
                parseForm(new String(raw, StandardCharsets.UTF_8), fields);
            }
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            Call call = new Call(fields, parts, cookie(ex, "JSESSIONID"));
            Op op = path.startsWith("/app/upload/") ? uploads.get(path.substring("/app/upload/".length())) : ops.get(fields.get("code"));
            JsonObject env = new JsonObject();
            try {
                if (op == null) throw new Fail("0000404", "未知操作 " + path + " " + fields.get("code"));
                Object data;
                synchronized (store) { data = op.run(call); }
                env.addProperty("returnCode", SUCCESS);
                env.addProperty("returnMsg", "成功");
                if (data instanceof Paged) {
                    Paged pg = (Paged) data;
                    env.add("data", gson.toJsonTree(pg.data != null ? pg.data : pg.slice));
                    env.addProperty("curPage", pg.curPage);
                    env.addProperty("totalPageCount", pg.totalPageCount);
                } else {
                    env.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
                }
            } catch (Fail f) {
                env.addProperty("returnCode", f.code);
                env.addProperty("returnMsg", f.getMessage());
            }
            if (call.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + call.newSession + "; Path=/");
            }
            byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> all = ex.getRequestHeaders().get("Cookie");
        if (all == null) return null;
        for (String header : all) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private static void parseForm(String body, Map<String, String> into) throws IOException {
        if (body == null || body.isEmpty()) return;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> fields, List<Part> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int bodyEnd = next - 2; // the CRLF before the boundary
            byte[] body = new byte[Math.max(bodyEnd - headEnd - 4, 0)];
            System.arraycopy(raw, headEnd + 4, body, 0, body.length);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) parts.add(new Part(name, filename, body));
            else if (name != null) fields.put(name, new String(body, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The start command: serves on the port given (default 8080) until stopped. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.baseUrl());
    }

    /** The in-memory state: the data file's tables as JSON arrays of objects. */
    public static final class Store {
        public final JsonObject db;
        private int next = 1000;

        private Store(JsonObject db) { this.db = db; }

        static Store load() throws IOException {
            try (InputStream in = StubServer.class.getResourceAsStream("stub-data.json")) {
                return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }

        /** A table of the data file, made empty when it has none. */
        public JsonArray table(String name) {
            if (!db.has(name)) db.add(name, new JsonArray());
            return db.getAsJsonArray(name);
        }

        /** The first row whose field equals the value, or null. */
        public JsonObject byId(String table, String field, String value) {
            for (JsonElement e : table(table)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
            }
            return null;
        }

        /** Rows whose field equals the value. */
        public List<JsonObject> where(String table, String field, String value) {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement e : table(table)) {
                JsonObject o = e.getAsJsonObject();
                if (value == null || (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value))) out.add(o);
            }
            return out;
        }

        /** A fresh id. */
        public String newId() { return String.valueOf(++next); }
    }
}
