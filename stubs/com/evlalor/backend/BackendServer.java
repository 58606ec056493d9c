/*
 * Stand-in for the app's backend: the HTTP API under /api/v2/client/ that config/JZUrlConfig names, the
 * image upload host (/UploadFile.inc.php, /upload.php) and the H5 package manifest and download. A small
 * in-memory server on the JDK's com.sun.net.httpserver, started on a loopback port by runs and tests; it
 * keeps users, sessions, applications, favourites, messages, tasks and balances and answers from them.
 */
package com.evlalor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class BackendServer {

    /** Decrypts the KCDek layer of the logs `stats` receives; KCDek::decrypt unless whoever starts the server sets another. */
    public interface Decoder {
        byte[] decrypt(byte[] data, byte[] key) throws Exception;
    }

    static final String API = "/api/v2/client/";
    static final String COOKIE = "evlalor_melon";
    static final int PAGE_SIZE = 10;
    static final String[] TASK_TEXT = {"", "立即申请", "提交任务", "审核中", "已结束", "名额已满", "今日已申请",
            "已完成", "进行中的任务过多", "已下线", "活动已结束"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer server;
    private Decoder logDecoder = com.evlalor.dek.KCDek::decrypt;
    private byte[] logKey = appKey("remote.evlalor");
    private LongSupplier clock = System::currentTimeMillis;
    private PrintStream log;

    // seed
    private final List<JsonObject> cities = new ArrayList<>();
    private final JsonArray filters;
    private final JsonArray tags;
    private final JsonArray messageTypes;
    private final JsonObject merchants;
    private final JsonObject baseScore;
    private final double scoreRate;
    private final int applyDailyLimit;
    private final int maxOngoingTasks;
    private final Map<Integer, JsonObject> jobs = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tasks = new LinkedHashMap<>();

    // state
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, Integer> taskStock = new HashMap<>();
    private final Map<String, JsonObject> discussions = new LinkedHashMap<>();
    private final Map<String, Card> cards = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Map<String, Map<String, String>> pushBindings = new LinkedHashMap<>();
    private final Map<String, String> imTokens = new HashMap<>();
    private final Map<String, String> imPush = new HashMap<>();
    private final Map<String, List<Msg>> messages = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, List<String>> thirdApps = new HashMap<>();
    private final List<String> receivedLogs = new ArrayList<>();
    private final List<Pkg> packages = new ArrayList<>();
    private final Map<String, Integer> callCounts = new HashMap<>();
    private final Map<String, Map<String, String>> lastHeaders = new HashMap<>();
    private int userSeq = 10000;
    private int seq = 1;

    static final class User {
        String id, mobile, password, inviteCode, invitedBy, certificateNum, imageFront, imageBack;
        int score;
        long balanceCents;
        boolean auth;
        JsonObject resume = new JsonObject();
        JsonObject weixin;
        final List<Map<String, String>> accounts = new ArrayList<>();
        final Map<String, String> scoreDays = new HashMap<>();
        final Map<Integer, App> apps = new LinkedHashMap<>();
        final LinkedHashSet<Integer> favourites = new LinkedHashSet<>();
        final List<Cash> cash = new ArrayList<>();
        final Map<Integer, UserTask> tasks = new LinkedHashMap<>();
    }

    static final class App {
        int jobId;
        String addrId, inviteCode, source;
        long time;
        boolean cancelled;
    }

    static final class Cash {
        int id;
        long cents;
        String type, title, account, status;
        long time;
    }

    static final class UserTask {
        int taskId, status;
        long appliedAt, deadline, auditEnd, doneAt;
        JsonObject proof;
    }

    static final class Msg {
        int id, type;
        String title, content, urd;
        long time;
        boolean read;
    }

    static final class Card {
        String grid, tuid, content, postTitle;
        int status;
        long time;
    }

    static final class Pkg {
        String name, version, requiredVersion;
        File file;
    }

    static final class ApiError extends RuntimeException {
        final int status, code;
        final String name;

        ApiError(int status, int code, String name, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.name = name;
        }
    }

    /** A raw answer (files, pages, packages). */
    static final class Raw {
        final byte[] body;
        final String type;

        Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** One request: method, path, query, body (JSON, form or bytes) and the session's user. */
    final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        JsonObject json;
        Map<String, String> form = Collections.emptyMap();
        final List<String> setCookies = new ArrayList<>();
        String sessionToken;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            boolean binary = contentType.startsWith("multipart/") || contentType.startsWith("image/")
                    || contentType.startsWith("application/octet-stream");
            if (!binary && text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, -1, "bad_request", "请求体不是有效的 JSON");
                }
            } else if (!binary && text.contains("=")) {
                form = parseForm(text);
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String part : header.split(";")) {
                        String p = part.trim();
                        if (p.startsWith(COOKIE + "=")) {
                            sessionToken = p.substring(COOKIE.length() + 1);
                        }
                    }
                }
            }
        }

        /** The first non-empty value under one of the names, from the query, the form or the JSON body. */
        String param(String... names) {
            for (String n : names) {
                String v = query.get(n);
                if (isEmpty(v)) v = form.get(n);
                if (isEmpty(v) && json != null && json.has(n) && !json.get(n).isJsonNull()) {
                    JsonElement e = json.get(n);
                    v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
                if (!isEmpty(v)) return v;
            }
            return null;
        }

        User user() {
            String id = sessionToken == null ? null : sessions.get(sessionToken);
            return id == null ? null : users.get(id);
        }

        User requireUser() {
            User u = user();
            if (u == null) throw new ApiError(401, -100, "not_login", "请先登录");
            return u;
        }

        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort());
        }
    }

    public BackendServer() throws IOException {
        this(null);
    }

    /**
     * @param seedFile the seed data; null reads com/evlalor/backend/seed.json from the class path, else
     *                 from the file named by -Dbackend.seed, else stubs/com/evlalor/backend/seed.json
     */
    public BackendServer(File seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(readSeed(seedFile)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("cities")) cities.add(e.getAsJsonObject());
        filters = seed.getAsJsonArray("filters");
        tags = seed.getAsJsonArray("tags");
        messageTypes = seed.getAsJsonArray("message_types");
        merchants = seed.getAsJsonObject("merchants");
        baseScore = seed.getAsJsonObject("base_score");
        scoreRate = seed.get("score_rate").getAsDouble();
        applyDailyLimit = seed.get("apply_daily_limit").getAsInt();
        maxOngoingTasks = seed.get("max_ongoing_tasks").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("jobs")) {
            JsonObject job = e.getAsJsonObject();
            job.addProperty("applied", 0);
            jobs.put(job.get("id").getAsInt(), job);
        }
        for (JsonElement e : seed.getAsJsonArray("online_tasks")) {
            JsonObject t = e.getAsJsonObject();
            tasks.put(t.get("id").getAsInt(), t);
            taskStock.put(t.get("id").getAsInt(), t.get("stock").getAsInt());
        }
    }

    private static String readSeed(File seedFile) throws IOException {
        if (seedFile == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String prop = System.getProperty("backend.seed");
            seedFile = new File(prop != null ? prop : "stubs/com/evlalor/backend/seed.json");
        }
        return new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- lifecycle and settings

    /** Starts on the loopback interface; port 0 takes any free port. */
    public synchronized BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to give the app (JZUrlConfig.setHttpUrl). */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * A key of the app's settings file, as NativeUtil hands it out (the logs use remote.evlalor): read from
     * src/main/assets/native.properties, or the file -Dbackend.keys names; empty when there is none.
     */
    static byte[] appKey(String name) {
        java.util.Properties keys = new java.util.Properties();
        try (InputStream in = new java.io.FileInputStream(System.getProperty("backend.keys", "src/main/assets/native.properties"))) {
            keys.load(in);
        } catch (IOException e) {
            return new byte[0];
        }
        return keys.getProperty(name, "").getBytes(StandardCharsets.UTF_8);
    }

    public synchronized void setLogDecoder(Decoder decoder) {
        logDecoder = decoder;
    }

    /** The key the app encrypts its logs with (the value its settings file gives NativeUtil). */
    public synchronized void setLogKey(byte[] key) {
        logKey = key;
    }

    /** For tests of time limits. */
    public synchronized void setClock(LongSupplier clock) {
        this.clock = clock;
    }

    /** Each request and issued SMS code is written here when set. */
    public synchronized void setLog(PrintStream out) {
        log = out;
    }

    /** Offers an H5 package in the manifest and serves its file. */
    public synchronized void setPackage(String name, File file, String version, String requiredVersion) {
        packages.removeIf(p -> p.name.equals(name));
        Pkg p = new Pkg();
        p.name = name;
        p.file = file;
        p.version = version;
        p.requiredVersion = requiredVersion;
        packages.add(p);
    }

    // ---------------------------------------------------------------- state for runs and tests

    public synchronized String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<String> getReceivedLogs() {
        return new ArrayList<>(receivedLogs);
    }

    /** How many requests reached a call, e.g. "devicetoken", "apply/3" or "dek/html/manifest". */
    public synchronized int getCallCount(String call) {
        return callCounts.getOrDefault(call, 0);
    }

    /** The device tokens handed out so far. */
    public synchronized List<String> getDeviceTokens() {
        return new ArrayList<>(deviceTokens.values());
    }

    /** The headers (first value of each, names in any case) of the last request to a call, e.g. "ucenter/invitecode". */
    public synchronized Map<String, String> getLastHeaders(String call) {
        return lastHeaders.get(call);
    }

    /** The user id of a mobile, or null. */
    public synchronized String getUserId(String mobile) {
        User u = byMobile(mobile);
        return u == null ? null : u.id;
    }

    /** A verified user's identity check as sent: certificate number, front and back image URLs; null before one. */
    public synchronized String[] getIdentity(String userId) {
        User u = users.get(userId);
        return u == null || !u.auth ? null : new String[]{u.certificateNum, u.imageFront, u.imageBack};
    }

    public synchronized List<Integer> getFavourites(String userId) {
        User u = users.get(userId);
        return u == null ? Collections.emptyList() : new ArrayList<>(u.favourites);
    }

    /** The work address id of the user's live application to a job, or null. */
    public synchronized String getAppliedAddress(String userId, int jobId) {
        User u = users.get(userId);
        App a = u == null ? null : u.apps.get(jobId);
        return a == null || a.cancelled ? null : a.addrId;
    }

    /** The push tokens (push registration ids) bound through bindDevToken, one per device. */
    public synchronized List<String> getPushTokens() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> b : pushBindings.values()) out.add(b.get("Token"));
        return out;
    }

    /** Adds a message for a user id (or any other owner key the app uses, e.g. a device token). */
    public synchronized void addMessage(String owner, int type, String title, String content, String urd) {
        Msg m = new Msg();
        m.id = seq++;
        m.type = type;
        m.title = title;
        m.content = content;
        m.urd = urd;
        m.time = now();
        messages.computeIfAbsent(owner, k -> new ArrayList<>()).add(0, m);
    }

    public synchronized int getUnreadCount(String owner) {
        int n = 0;
        for (Msg m : messages.getOrDefault(owner, Collections.emptyList())) if (!m.read) n++;
        return n;
    }

    /** A card message a merchant sent into a discussion; its status is read by im/cardmes. */
    public synchronized void addCard(String grid, String tuid, int jobId, String content) {
        Card c = card(grid, tuid);
        JsonObject job = jobs.get(jobId);
        c.postTitle = job == null ? "" : job.get("title").getAsString();
        c.content = content;
    }

    /** The reviewer's verdict on a submitted online task. */
    public synchronized void auditTask(String userId, int taskId, boolean pass) {
        User u = users.get(userId);
        UserTask ut = u == null ? null : u.tasks.get(taskId);
        if (ut == null || ut.status != 3) throw new IllegalStateException("no task in review");
        if (pass) {
            approve(u, ut);
        } else {
            u.tasks.remove(taskId);
            taskStock.merge(taskId, 1, Integer::sum);
            addMessage(u.id, 3, "任务审核未通过", tasks.get(taskId).get("title").getAsString(),
                    "evlalor://OnlineTaskDetail?task_id=" + taskId);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) {
        int status = 200;
        Object out;
        Req r = null;
        try {
            r = new Req(ex);
            synchronized (this) {
                out = route(r);
            }
        } catch (ApiError e) {
            status = e.status;
            out = map("code", e.code, "name", e.name, "message", e.getMessage(), "msg", e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = map("code", -1, "name", "error", "message", String.valueOf(e));
        }
        PrintStream l = log;
        if (l != null) l.println("backend: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        try {
            byte[] body;
            String type;
            if (out instanceof Raw) {
                body = ((Raw) out).body;
                type = ((Raw) out).type;
            } else {
                body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            if (r != null && status == 200) {
                for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            }
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Object route(Req r) throws Exception {
        String p = r.path;
        if (p.equals("/UploadFile.inc.php") || p.equals("/upload.php")) { // the app reads the body as the URL
            return new Raw(String.valueOf(((Map<?, ?>) upload(r)).get("url")).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
        if (p.startsWith("/files/")) {
            byte[] b = files.get(p.substring(7));
            if (b == null) throw notFound();
            return new Raw(b, p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        }
        if (p.startsWith("/dek/")) return dekFile(r, p.substring(5).split("/"));
        if (p.equals("/duiba/mall")) return duibaMall(r);
        if (p.startsWith("/share/")) return sharePage(p.substring(7).split("/"));
        if (!p.startsWith(API)) throw notFound();
        String call = p.substring(API.length());
        while (call.endsWith("/")) call = call.substring(0, call.length() - 1);
        callCounts.merge(call, 1, Integer::sum);
        Map<String, String> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        r.ex.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
        lastHeaders.put(call, headers);
        String[] seg = call.split("/");
        switch (seg[0]) {
            case "devicetoken":
            case "bindDevToken":
            case "stats":
            case "thirdapps":
                return device(r, seg[0]);
            case "mobilecode":
            case "login":
            case "register":
            case "reset":
            case "logout":
            case "inviter":
                return account(r, seg[0]);
            case "ucenter":
                return ucenter(r, seg.length > 1 ? seg[1] : "");
            case "list":
            case "detail":
            case "apply":
            case "collect":
            case "share":
            case "callstatus":
                return jobCall(r, seg);
            case "pointsmall":
            case "duiba":
                return points(r, seg[0]);
            case "im":
                return im(r, seg);
            case "message":
                return message(r, seg.length > 1 ? seg[1] : "");
            case "onlinetask":
                return onlineTask(r, seg);
            case "latlng":
            case "citys":
                return city(r, seg);
            case "dek":
                return manifestList(r);
            case "upload":
                return upload(r);
            default:
                throw notFound();
        }
    }

    // ---------------------------------------------------------------- device token, push binding, logs

    private Object device(Req r, String call) throws Exception {
        switch (call) {
            case "devicetoken": {
                String key = r.param("key");
                if (isEmpty(key)) throw bad("缺少设备标识");
                String token = deviceTokens.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", ""));
                return map("token", token);
            }
            case "bindDevToken": {
                Map<String, String> b = new LinkedHashMap<>();
                for (String k : new String[]{"AppID", "UserID", "DeviceID", "Token", "Platform", "Version", "deviceToken"}) {
                    b.put(k, r.param(k));
                }
                if (isEmpty(b.get("DeviceID"))) throw bad("缺少设备标识");
                pushBindings.put(b.get("DeviceID"), b);
                return map("code", 0, "bound", b.get("UserID"));
            }
            case "stats": {
                String data = r.param("data");
                if (isEmpty(data)) throw bad("缺少日志数据");
                List<String> lines = decodeLogs(data);
                receivedLogs.addAll(lines);
                return map("code", 0, "count", lines.size());
            }
            default: {
                String apps = r.param("apps", "data");
                String owner = r.user() != null ? r.user().id : String.valueOf(r.param("key", "deviceId"));
                thirdApps.put(owner, apps == null ? Collections.emptyList() : Arrays.asList(apps.split(",")));
                return map("code", 0);
            }
        }
    }

    /** Base64 → KCDek → Base64 → gzip → lines (Log.getEncodeLogStr, reversed). */
    private List<String> decodeLogs(String data) throws Exception {
        byte[] encrypted = Base64.getDecoder().decode(data.trim().replace(' ', '+'));
        byte[] zipped64 = logDecoder.decrypt(encrypted, logKey);
        byte[] zipped = Base64.getDecoder().decode(new String(zipped64, StandardCharsets.US_ASCII).trim());
        String text;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\r?\n")) if (!line.trim().isEmpty()) lines.add(line.trim());
        return lines;
    }

    // ---------------------------------------------------------------- account

    private Object account(Req r, String call) {
        String mobile = r.param("mobile");
        switch (call) {
            case "mobilecode": {
                if (mobile == null || !mobile.matches("1\\d{10}")) throw bad(-301, "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                if (log != null) log.println("backend: SMS code for " + mobile + ": " + code);
                return map("code", 0, "message", "验证码已发送");
            }
            case "login": {
                if (isEmpty(mobile)) throw bad(-301, "请输入手机号");
                User u = byMobile(mobile);
                String code = r.param("code");
                String password = r.param("password");
                boolean isReg = false;
                String[] invite = {"", ""};
                if (!isEmpty(code)) {
                    checkSms(mobile, code);
                    if (u == null) {
                        u = newUser(mobile, null);
                        isReg = true;
                        invite = applyInvite(u, r.param("invite_code"));
                    }
                } else if (!isEmpty(password)) {
                    if (u == null) throw new ApiError(404, -313, "not_registered", "该手机号尚未注册，是否去注册？");
                    if (!password.equals(u.password)) {
                        throw new ApiError(403, -312, "wrong_password", "密码错误，可使用短信验证码登录");
                    }
                } else {
                    throw bad(-311, "请输入验证码或密码");
                }
                return startSession(r, u, isReg, invite);
            }
            case "register": {
                if (isEmpty(mobile) || isEmpty(r.param("code"))) throw bad(-311, "请输入手机号和验证码");
                if (byMobile(mobile) != null) throw new ApiError(409, -310, "registered", "该手机号已注册，请直接登录");
                checkSms(mobile, r.param("code"));
                User u = newUser(mobile, r.param("password"));
                return startSession(r, u, true, applyInvite(u, r.param("invite_code")));
            }
            case "reset": {
                User u = byMobile(mobile);
                if (u == null) throw new ApiError(404, -313, "not_registered", "该手机号尚未注册");
                checkSms(mobile, r.param("code"));
                if (!isEmpty(r.param("password"))) u.password = r.param("password");
                return startSession(r, u, false, new String[]{"", ""});
            }
            case "logout": {
                // the app clears its cookie before it posts this, so the body names the user
                User u = r.user();
                if (u == null) {
                    User named = users.get(String.valueOf(r.param("userId")));
                    if (named != null && named.mobile.equals(mobile)) u = named;
                }
                if (u != null) {
                    String id = u.id;
                    sessions.values().removeIf(id::equals);
                }
                return map("code", 0);
            }
            default: { // inviter
                User inviter = byInviteCode(r.param("invite_code"));
                if (inviter == null) throw new ApiError(404, -320, "invalid_invite_code", "邀请码不存在");
                return map("code", 0, "invite_code", inviter.inviteCode, "user_id", inviter.id,
                        "nick_name", nickName(inviter), "mobile", maskMobile(inviter.mobile),
                        "logo", str(inviter.resume, "logo"));
            }
        }
    }

    private void checkSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new ApiError(403, -311, "wrong_code", "验证码错误或已过期");
        }
        smsCodes.remove(mobile);
    }

    private User newUser(String mobile, String password) {
        User u = new User();
        u.id = String.valueOf(++userSeq);
        u.mobile = mobile;
        u.password = isEmpty(password) ? null : password;
        u.inviteCode = Integer.toString(Integer.parseInt(u.id) * 7 + 100000, 36).toUpperCase(Locale.ROOT);
        users.put(u.id, u);
        addMessage(u.id, 2, "欢迎加入", "注册成功，完善简历后即可报名兼职。", "evlalor://Resume");
        return u;
    }

    /** {inviteState, inviteStateMessage} for an invite code sent with a registration. */
    private String[] applyInvite(User u, String code) {
        if (isEmpty(code)) return new String[]{"", ""};
        User inviter = byInviteCode(code);
        if (inviter == null || inviter == u) return new String[]{"0", "邀请码无效"};
        u.invitedBy = inviter.id;
        return new String[]{"1", "邀请码已生效"};
    }

    private Object startSession(Req r, User u, boolean isReg, String[] invite) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        r.setCookies.add(COOKIE + "=" + token + "; Path=/");
        return map("userId", u.id, "mobile", u.mobile, "isReg", isReg ? 1 : 0, "inviteState", invite[0],
                "inviteStateMessage", invite[1], "score", u.score,
                "score_rate", map("rate", scoreRate, "base_score", baseScore));
    }

    // ---------------------------------------------------------------- user centre

    private Object ucenter(Req r, String call) throws Exception {
        User u = r.requireUser();
        int page = page(r);
        switch (call) {
            case "index": {
                int applied = 0;
                for (App a : u.apps.values()) if (!a.cancelled) applied++;
                return map("user_id", u.id, "mobile", u.mobile, "nick_name", nickName(u), "logo", str(u.resume, "logo"),
                        "score", u.score, "balance", money(u.balanceCents), "is_auth", u.auth,
                        "resume_complete", resumeComplete(u), "apply_count", applied,
                        "favorite_count", u.favourites.size(), "task_count", u.tasks.size(),
                        "unread_count", getUnreadCount(u.id), "invite_code", u.inviteCode,
                        "income", money(income(u, null)));
            }
            case "balance":
                return map("balance", money(u.balanceCents), "total_income", money(income(u, null)),
                        "today_income", money(income(u, today())), "is_auth", u.auth, "mobile", u.mobile);
            case "cashrecord": {
                List<Object> items = new ArrayList<>();
                for (Cash c : u.cash) {
                    items.add(map("id", c.id, "type", c.type, "title", c.title, "amount", money(c.cents),
                            "account", c.account, "status", c.status, "create_time", time(c.time)));
                }
                return pageOf(items, page);
            }
            case "applylist": {
                List<Object> items = new ArrayList<>();
                for (App a : u.apps.values()) {
                    JsonObject job = jobs.get(a.jobId);
                    items.add(map("id", a.jobId, "post_id", a.jobId, "title", job.get("title").getAsString(),
                            "salary", job.get("salary").getAsInt() + job.get("salary_type").getAsString(),
                            "addr_id", a.addrId, "status", a.cancelled ? 2 : 1,
                            "status_str", a.cancelled ? "已取消" : "已报名", "apply_time", time(a.time),
                            "urd", "evlalor://JobDetail?job_id=" + a.jobId));
                }
                Collections.reverse(items);
                return pageOf(items, page);
            }
            case "collectlist": {
                List<Object> items = new ArrayList<>();
                for (int id : u.favourites) items.add(jobSummary(jobs.get(id), u));
                Collections.reverse(items);
                return pageOf(items, page);
            }
            case "invitecode": {
                List<Object> invited = new ArrayList<>();
                for (User o : users.values()) {
                    if (u.id.equals(o.invitedBy)) invited.add(map("user_id", o.id, "mobile", maskMobile(o.mobile)));
                }
                return map("invite_code", u.inviteCode, "invited_count", invited.size(), "invited", invited);
            }
            case "resume":
                if (r.method.equals("PUT") || r.method.equals("POST")) {
                    if (r.json == null) throw bad("缺少简历数据");
                    for (Map.Entry<String, JsonElement> e : r.json.entrySet()) u.resume.add(e.getKey(), e.getValue());
                    return map("code", 0, "complete", resumeComplete(u));
                }
                return resume(u);
            case "applycash":
                return r.method.equals("POST") ? applyCash(r, u) : map("mobile", u.mobile,
                        "balance", money(u.balanceCents), "is_auth", u.auth, "payment_account", u.accounts);
            case "payaccount": {
                String type = r.param("type");
                if (isEmpty(type) || isEmpty(r.param("account"))) throw bad("请填写账户");
                if (r.method.equals("DELETE")) {
                    u.accounts.removeIf(a -> type.equals(a.get("type")));
                } else {
                    saveAccount(u, type, r.param("account"), r.param("name"));
                }
                return map("code", 0, "payment_account", u.accounts);
            }
            case "userauth":
                if (r.method.equals("POST")) {
                    String num = r.param("certificate_num");
                    if (num == null || !num.matches("\\d{15}|\\d{17}[\\dXx]")) throw bad(-410, "身份证号格式不正确");
                    if (isEmpty(r.param("image_front")) || isEmpty(r.param("image_back"))) {
                        throw bad(-411, "请上传身份证正反面照片");
                    }
                    u.certificateNum = num;
                    u.imageFront = r.param("image_front");
                    u.imageBack = r.param("image_back");
                    u.auth = true;
                    return map("code", 0, "is_auth", true);
                }
                return map("is_auth", u.auth, "certificate_num", u.certificateNum == null ? ""
                                : u.certificateNum.substring(0, 4) + "**********" + u.certificateNum.substring(u.certificateNum.length() - 4),
                        "image_front", u.imageFront, "image_back", u.imageBack);
            case "weixin":
                if (r.method.equals("DELETE")) {
                    u.weixin = null;
                    u.accounts.removeIf(a -> "weixin".equals(a.get("type")));
                    return map("code", "0");
                }
                if (r.json == null || isEmpty(r.param("openid"))) throw bad("缺少微信信息");
                u.weixin = r.json;
                saveAccount(u, "weixin", r.param("openid"), r.param("nickname"));
                return map("code", "0", "nickname", r.param("nickname"));
            case "follow-wechat":
                return map("is_bind", u.weixin != null, "nickname", u.weixin == null ? "" : str(u.weixin, "nickname"));
            case "tasklist": {
                String status = r.param("status");
                List<Object> items = new ArrayList<>();
                for (UserTask ut : new ArrayList<>(u.tasks.values())) {
                    Map<String, Object> s = taskState(tasks.get(ut.taskId), u);
                    if (!u.tasks.containsKey(ut.taskId)) continue; // lapsed just now
                    if (isEmpty(status) || status.equals(String.valueOf(s.get("btn_status")))) {
                        s.put("task_id", ut.taskId);
                        s.put("title", tasks.get(ut.taskId).get("title").getAsString());
                        s.put("reward", money(cents(tasks.get(ut.taskId))));
                        s.put("apply_time", time(ut.appliedAt));
                        items.add(s);
                    }
                }
                return pageOf(items, page);
            }
            case "income": {
                List<Object> items = new ArrayList<>();
                for (Cash c : u.cash) {
                    if ("income".equals(c.type)) items.add(map("title", c.title, "amount", money(c.cents), "time", time(c.time)));
                }
                Map<String, Object> out = pageOf(items, page);
                out.put("total_income", money(income(u, null)));
                out.put("today_income", money(income(u, today())));
                out.put("balance", money(u.balanceCents));
                return out;
            }
            default:
                throw notFound();
        }
    }

    private Object resume(User u) {
        JsonObject s = u.resume;
        List<Object> chosen = new ArrayList<>();
        List<String> ids = Arrays.asList(str(s, "tags").split(","));
        for (JsonElement t : tags) if (ids.contains(t.getAsJsonObject().get("id").getAsString())) chosen.add(t);
        int gender = integer(s, "gender");
        int atSchool = integer(s, "at_school");
        String birth = str(s, "birth_date");
        return map("real_name", str(s, "real_name"), "nick_name", str(s, "nick_name"), "gender", gender,
                "gender_str", gender == 1 ? "男" : gender == 2 ? "女" : "", "at_school", atSchool,
                "at_school_str", atSchool == 1 ? "在校生" : atSchool == 2 ? "已毕业" : "",
                "birth_date", birth.isEmpty() ? "0" : birth, "account", str(s, "account"),
                "certificate_num", str(s, "certificate_num"), "school_name", str(s, "school_name"),
                "major", str(s, "major"), "enrol_date", integer(s, "enrol_date"), "tags", chosen, "tags_list", tags,
                "declaration", str(s, "declaration"), "logo", str(s, "logo"), "mobile", u.mobile,
                "is_complete", resumeComplete(u));
    }

    private boolean resumeComplete(User u) {
        int gender = integer(u.resume, "gender");
        return !str(u.resume, "real_name").isEmpty() && (gender == 1 || gender == 2);
    }

    private Object applyCash(Req r, User u) {
        if (!u.auth) throw new ApiError(403, -401, "not_auth", "请先完成实名认证");
        String type = r.param("type");
        long cents;
        try {
            cents = Math.round(Double.parseDouble(String.valueOf(r.param("amount"))) * 100);
        } catch (NumberFormatException e) {
            throw bad(-402, "请输入提现金额");
        }
        if (cents <= 0) throw bad(-402, "请输入提现金额");
        checkSms(u.mobile, r.param("code"));
        if (cents > u.balanceCents) throw new ApiError(403, -403, "balance", "余额不足");
        String account;
        if ("alipay".equals(type)) {
            if (isEmpty(r.param("account")) || isEmpty(r.param("name"))) throw bad(-404, "请填写支付宝账户和姓名");
            account = r.param("account");
            saveAccount(u, "alipay", account, r.param("name"));
        } else {
            account = null;
            for (Map<String, String> a : u.accounts) if (a.get("type").equals(type)) account = a.get("account");
            if (account == null) throw new ApiError(403, -405, "no_account", "请先绑定提现账户");
        }
        u.balanceCents -= cents;
        Cash c = addCash(u, "cash", -cents, "提现到" + ("alipay".equals(type) ? "支付宝" : "weixin".equals(type) ? "微信" : "银行卡"),
                account, "审核中");
        addMessage(u.id, 2, "提现申请已提交", "提现 " + money(cents) + " 元，预计1-3个工作日到账。", "evlalor://UserWallet");
        return map("code", 0, "balance", money(u.balanceCents), "record_id", c.id, "message", "提现申请已提交");
    }

    private void saveAccount(User u, String type, String account, String name) {
        u.accounts.removeIf(a -> type.equals(a.get("type")));
        Map<String, String> a = new LinkedHashMap<>();
        a.put("type", type);
        a.put("account", account);
        a.put("name", name == null ? "" : name);
        u.accounts.add(a);
    }

    private Cash addCash(User u, String type, long cents, String title, String account, String status) {
        Cash c = new Cash();
        c.id = seq++;
        c.type = type;
        c.cents = cents;
        c.title = title;
        c.account = account;
        c.status = status;
        c.time = now();
        u.cash.add(0, c);
        return c;
    }

    private long income(User u, String day) {
        long sum = 0;
        for (Cash c : u.cash) if ("income".equals(c.type) && (day == null || day.equals(day(c.time)))) sum += c.cents;
        return sum;
    }

    // ---------------------------------------------------------------- jobs

    private Object jobCall(Req r, String[] seg) {
        String call = seg[0];
        User u = r.user();
        if (call.equals("list")) {
            if (seg.length > 1 && seg[1].equals("filter")) return map("filter_data", filters);
            return jobList(r, u);
        }
        if (call.equals("share")) {
            JsonObject job = job(r.param("post_id"));
            return shareList(job.get("title").getAsString(), str(job, "description"),
                    r.base() + "/share/job/" + job.get("id").getAsInt(), str(job, "image"));
        }
        if (call.equals("detail") && seg.length > 1 && seg[1].equals("old")) {
            JsonObject job = job(r.param("post_id"));
            return map("is_old", !hash(job).equals(r.param("hash")));
        }
        JsonObject job = job(seg.length > 1 && !call.equals("collect") ? seg[1] : r.param("postId", "post_id", "job_id"));
        int id = job.get("id").getAsInt();
        switch (call) {
            case "detail":
                return jobDetail(job, u);
            case "callstatus":
                r.requireUser();
                return map("phone", job.get("consulting_info").getAsString(), "contact_person",
                        job.get("contact_person").getAsString());
            case "collect": {
                User me = r.requireUser();
                if (seg.length > 1 && seg[seg.length - 1].equals("update")) {
                    me.favourites.remove(id);
                } else {
                    me.favourites.add(id);
                }
                return map("code", 0, "is_collect", me.favourites.contains(id), "count", me.favourites.size());
            }
            default: { // apply
                User me = r.requireUser();
                App a = me.apps.get(id);
                if (r.method.equals("PUT")) {
                    if (a == null || a.cancelled) throw new ApiError(409, -105, "not_applied", "尚未报名该职位");
                    a.cancelled = true;
                    job.addProperty("applied", job.get("applied").getAsInt() - 1);
                    return map("can_apply", "1");
                }
                int status = applyStatus(job, me);
                if (status == 1) {
                    if (!resumeComplete(me)) throw new ApiError(403, -101, "resume", "请先完善简历");
                    int gender = job.get("gender").getAsInt();
                    if (gender != 0 && gender != integer(me.resume, "gender")) {
                        throw new ApiError(403, gender == 1 ? -124 : -125, "gender", gender == 1 ? "该职位仅限男生" : "该职位仅限女生");
                    }
                    if (isEmpty(r.param("addr_id"))) throw bad(-102, "请选择工作地点");
                    me.apps.remove(id);
                    a = new App();
                    a.jobId = id;
                    a.addrId = r.param("addr_id");
                    a.inviteCode = r.param("invite_code");
                    a.source = r.param("ca_source");
                    a.time = now();
                    me.apps.put(id, a);
                    job.addProperty("applied", job.get("applied").getAsInt() + 1);
                    addMessage(me.id, 1, "报名成功", "你已报名「" + job.get("title").getAsString() + "」，请保持电话畅通。",
                            "evlalor://JobDetail?job_id=" + id);
                    return map("can_apply", "-104", "unApplyCount", Math.max(0, applyDailyLimit - appliedToday(me)),
                            "notice", "报名成功");
                }
                String[] why = status == -104 ? new String[]{"applied", "你已经报过名了"}
                        : status == -122 ? new String[]{"outdated", "职位已过期"}
                        : status == -107 ? new String[]{"full", "报名人数已满"}
                        : new String[]{"too_many", "今日报名次数已用完，每天最多报名" + applyDailyLimit + "次"};
                throw new ApiError(403, status, why[0], why[1]);
            }
        }
    }

    /** The can_apply code of a job for a user (1 = may apply). */
    private int applyStatus(JsonObject job, User u) {
        App a = u == null ? null : u.apps.get(job.get("id").getAsInt());
        if (a != null && !a.cancelled) return -104;
        if (LocalDate.parse(job.get("date_end").getAsString()).isBefore(LocalDate.parse(today()))) return -122;
        if (job.get("applied").getAsInt() >= job.get("quota").getAsInt()) return -107;
        if (u != null && appliedToday(u) >= applyDailyLimit) return -106;
        return 1;
    }

    private int appliedToday(User u) {
        int n = 0;
        for (App a : u.apps.values()) if (day(a.time).equals(today())) n++;
        return n;
    }

    private Object jobList(Req r, User u) {
        String city = r.param("city_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : jobs.values()) {
            boolean ok = job.get("city_id").getAsString().equals(isEmpty(city) ? "12" : city);
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                String v = q.getValue();
                if (!ok || !job.has(q.getKey()) || q.getKey().equals("city_id") || v.isEmpty() || v.equals("0")) continue;
                ok = Arrays.asList(v.split(",")).contains(job.get(q.getKey()).getAsString());
            }
            String keyword = r.param("keyword");
            if (ok && (isEmpty(keyword) || job.get("title").getAsString().contains(keyword))) found.add(job);
        }
        String order = String.valueOf(r.param("order"));
        if (order.equals("1")) found.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        if (order.equals("2")) found.sort((a, b) -> b.get("salary").getAsInt() - a.get("salary").getAsInt());
        List<Object> items = new ArrayList<>();
        for (JsonObject job : found) items.add(jobSummary(job, u));
        return pageOf(items, page(r));
    }

    private Map<String, Object> jobSummary(JsonObject job, User u) {
        int status = applyStatus(job, u);
        return map("id", job.get("id").getAsInt(), "title", job.get("title").getAsString(),
                "salary", job.get("salary").getAsInt(), "salaryTypeStr", job.get("salary_type").getAsString(),
                "postArea", job.getAsJsonArray("postList").get(0).getAsJsonObject().get("name").getAsString(),
                "dateStartStr", job.get("date_start").getAsString(), "dateEndStr", job.get("date_end").getAsString(),
                "applyStatus", status, "applyStatusStr", status == 1 ? "可报名" : status == -104 ? "已报名" : "不可报名",
                "image", str(job, "image"), "job_type", job.get("job_type").getAsString(),
                "city_id", job.get("city_id").getAsInt(), "district_id", job.get("district_id").getAsString(),
                "urd", "evlalor://JobDetail?job_id=" + job.get("id").getAsInt());
    }

    private Object jobDetail(JsonObject job, User u) {
        JsonObject d = job.deepCopy();
        int id = job.get("id").getAsInt();
        d.addProperty("post_id", id);
        d.addProperty("can_apply", String.valueOf(applyStatus(job, u)));
        d.addProperty("isCollectedPost", u != null && u.favourites.contains(id));
        d.addProperty("unApplyCount", u == null ? applyDailyLimit : Math.max(0, applyDailyLimit - appliedToday(u)));
        d.addProperty("date", job.get("date_start").getAsString() + " 至 " + job.get("date_end").getAsString());
        d.addProperty("hash", hash(job));
        String group = "";
        if (u != null) {
            JsonObject disc = discussions.get(u.id + "|" + id + "|" + job.get("user_id").getAsString());
            if (disc != null) group = disc.get("group_id").getAsString();
        }
        d.addProperty("im_group_id", group);
        JsonObject m = merchants.getAsJsonObject(job.get("user_id").getAsString());
        d.addProperty("company_name", m == null ? "" : m.get("user_name").getAsString());
        return d;
    }

    private JsonObject job(String id) {
        JsonObject job = null;
        try {
            job = id == null ? null : jobs.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
            // not a job id
        }
        if (job == null) throw new ApiError(404, -102, "job_not_found", "没有找到该职位");
        return job;
    }

    private String hash(JsonObject job) {
        JsonObject stable = job.deepCopy();
        stable.remove("applied");
        return Integer.toHexString(stable.toString().hashCode());
    }

    private Object shareList(String title, String text, String url, String image) {
        return map("share", Collections.singletonList(map("type", 0, "title", title, "url", url, "image", image, "text", text)));
    }

    // ---------------------------------------------------------------- points

    private Object points(Req r, String call) {
        User u = r.requireUser();
        if (call.equals("duiba")) {
            String redirect = r.param("dbredirect");
            return map("url", r.base() + "/duiba/mall?uid=" + u.id
                    + (isEmpty(redirect) ? "" : "&redirect=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8)));
        }
        String type = String.valueOf(r.param("type"));
        if (!baseScore.has(type)) throw bad(-501, "未知的积分类型");
        String mark = type.equals("register") ? "ever" : today();
        if (mark.equals(u.scoreDays.get(type))) {
            throw new ApiError(409, -500, "score_done", type.equals("signin") ? "今天已经签到过了" : "今天已获得过该积分");
        }
        int add = baseScore.get(type).getAsInt();
        u.scoreDays.put(type, mark);
        u.score += add;
        return map("code", 0, "score", add, "total", u.score,
                "notice", (type.equals("signin") ? "签到成功" : "获得积分") + "，积分+" + add);
    }

    private Object duibaMall(Req r) {
        User u = users.get(String.valueOf(r.query.get("uid")));
        if (u == null) throw notFound();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分商城</title></head><body>"
                + "<h1>积分商城</h1><p>当前积分：" + u.score + "</p></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The page a shared link opens: /share/job/<id> or /share/task/<id>. */
    private Object sharePage(String[] seg) {
        JsonObject o = null;
        try {
            o = seg.length != 2 ? null : (seg[0].equals("job") ? jobs : tasks).get(Integer.parseInt(seg[1]));
        } catch (NumberFormatException ignored) {
            // not an id
        }
        if (o == null) throw notFound();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(o, "title") + "</title></head><body>"
                + "<h1>" + str(o, "title") + "</h1><p>" + str(o, "description") + "</p></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---------------------------------------------------------------- IM

    private Object im(Req r, String[] seg) {
        String call = seg.length > 1 ? seg[1] : "";
        String uid = r.param("uid");
        switch (call) {
            case "token": {
                if (isEmpty(uid) || !users.containsKey(uid)) return map("code", 0, "message", "用户不存在");
                return map("code", 1, "token", imTokens.computeIfAbsent(uid, io.rong.imlib.RongIMStore::issueToken));
            }
            case "userinfo": {
                User u = isEmpty(uid) ? null : users.get(uid);
                if (u != null) return map("user_id", u.id, "user_name", nickName(u), "portrait_uri", str(u.resume, "logo"));
                JsonObject m = isEmpty(uid) ? null : merchants.getAsJsonObject(uid);
                if (m == null) throw new ApiError(404, -1, "not_found", "用户不存在");
                return map("user_id", uid, "user_name", m.get("user_name").getAsString(),
                        "portrait_uri", m.get("portrait_uri").getAsString());
            }
            case "group": {
                if (seg.length > 2) {
                    for (JsonObject d : discussions.values()) {
                        if (d.get("group_id").getAsString().equals(seg[2])) return map("code", 0, "data", d);
                    }
                    return map("code", -1, "message", "讨论组不存在");
                }
                String key = r.param("client_user_id") + "|" + r.param("post_id") + "|" + r.param("biz_user_id");
                if (r.method.equals("POST")) {
                    if (isEmpty(r.param("group_id"))) throw bad("缺少讨论组");
                    JsonObject job = job(r.param("post_id"));
                    JsonObject d = discussions.get(key);
                    if (d == null) {
                        d = new JsonObject();
                        d.addProperty("id", seq++);
                        d.addProperty("post_id", r.param("post_id"));
                        d.addProperty("client_user_id", r.param("client_user_id"));
                        d.addProperty("biz_user_id", r.param("biz_user_id"));
                        d.addProperty("city_id", job.get("city_id").getAsInt());
                        d.addProperty("portrait_uri", str(job, "image"));
                        d.addProperty("ext_values", "");
                        d.addProperty("name", job.get("title").getAsString());
                        d.addProperty("create_at", now());
                        d.addProperty("status", 1);
                        discussions.put(key, d);
                    }
                    d.addProperty("group_id", r.param("group_id"));
                    d.addProperty("modify_at", now());
                    return map("code", 0, "data", d);
                }
                JsonObject d = discussions.get(key);
                return d == null ? map("code", 0, "data", "") : map("code", 1, "data", d);
            }
            case "cardmes": {
                Card c = card(r.param("grid"), r.param("tuid"));
                return map("code", 1, "data", map("msg_status", c.status,
                        "msg_content", c.content, "post_title", c.postTitle));
            }
            case "cardack": {
                Card c = card(r.param("grid"), r.param("tuid"));
                if (c.status == 2) return map("code", 2, "message", "卡片已过期");
                c.status = 1;
                return map("code", 1);
            }
            case "pushstatus":
            case "pushcheck": {
                String uids = r.param("uids");
                if (isEmpty(uids)) throw bad("缺少用户");
                Map<String, Object> data = new LinkedHashMap<>();
                for (String id : uids.split(",")) {
                    if (call.equals("pushstatus")) {
                        imPush.put(id, "off".equals(r.param("status")) ? "off" : "on");
                    }
                    data.put(id, imPush.getOrDefault(id, "on"));
                }
                return map("code", "", "data", data);
            }
            default:
                throw notFound();
        }
    }

    private Card card(String grid, String tuid) {
        if (isEmpty(grid)) throw bad("缺少消息");
        Card c = cards.get(grid);
        if (c == null) {
            c = new Card();
            c.grid = grid;
            c.tuid = tuid;
            c.content = "";
            c.postTitle = "";
            c.time = now();
            cards.put(grid, c);
        }
        if (c.status == 0 && now() - c.time > 7L * 24 * 3600 * 1000) c.status = 2;
        return c;
    }

    // ---------------------------------------------------------------- messages

    /** Messages belong to the session's user, else the uid the app sends, else its device token. */
    private Object message(Req r, String call) {
        User u = r.user();
        String owner = u != null ? u.id : r.param("uid", "userId", "user_id");
        if (isEmpty(owner) || !users.containsKey(owner)) {
            String token = r.param("device_token", "deviceToken", "token");
            owner = isEmpty(token) ? (isEmpty(owner) ? "guest" : owner) : token;
        }
        List<Msg> list = messages.computeIfAbsent(owner, k -> new ArrayList<>());
        int type;
        try {
            type = Integer.parseInt(String.valueOf(r.param("message_type", "messageType", "stick", "type")).trim());
        } catch (NumberFormatException e) {
            type = 0;
        }
        switch (call) {
            case "": {
                List<Object> items = new ArrayList<>();
                for (Msg m : list) {
                    if (type == 0 || m.type == type) {
                        items.add(map("id", m.id, "title", m.title, "content", m.content, "push_time", time(m.time),
                                "urd", m.urd, "message_type", m.type, "is_read", m.read ? 1 : 0));
                    }
                }
                Map<String, Object> out = pageOf(items, page(r));
                out.put("unread", getUnreadCount(owner));
                return out;
            }
            case "all": {
                List<Object> out = new ArrayList<>();
                for (JsonElement e : messageTypes) {
                    JsonObject t = e.getAsJsonObject();
                    int mt = t.get("message_type").getAsInt();
                    int count = 0;
                    Msg last = null;
                    for (Msg m : list) {
                        if (m.type != mt) continue;
                        if (last == null) last = m;
                        if (!m.read) count++;
                    }
                    out.add(map("title", t.get("title").getAsString(), "message_type", mt, "count", count,
                            "description", last == null ? t.get("description").getAsString() : last.title,
                            "business_date", last == null ? "" : time(last.time)));
                }
                return out;
            }
            case "isread": {
                String ids = r.param("ids", "nid", "nids");
                List<String> idList = isEmpty(ids) ? null : Arrays.asList(ids.replaceAll("[\\[\\]\" ]", "").split(","));
                for (Msg m : list) {
                    if ((type == 0 || m.type == type) && (idList == null || idList.contains(String.valueOf(m.id)))) {
                        m.read = true;
                    }
                }
                return map("error_type", 0, "unread", getUnreadCount(owner));
            }
            default:
                throw notFound();
        }
    }

    // ---------------------------------------------------------------- online tasks

    private Object onlineTask(Req r, String[] seg) {
        String call = seg.length > 1 ? seg[1] : "list";
        User u = r.user();
        if (call.equals("list")) {
            String city = r.param("city_id");
            List<Object> items = new ArrayList<>();
            for (JsonObject t : tasks.values()) {
                boolean inCity = isEmpty(city) || t.getAsJsonArray("city_ids").size() == 0;
                for (JsonElement c : t.getAsJsonArray("city_ids")) inCity |= c.getAsString().equals(city);
                if (!inCity) continue;
                Map<String, Object> item = taskState(t, u);
                item.put("id", t.get("id").getAsInt());
                item.put("title", t.get("title").getAsString());
                item.put("reward", money(cents(t)));
                item.put("image", str(t, "image"));
                item.put("urd", "evlalor://OnlineTaskDetail?task_id=" + t.get("id").getAsInt());
                items.add(item);
            }
            return pageOf(items, page(r));
        }
        String id = seg.length > 2 ? seg[2] : r.param("task_id", "taskId", "id");
        JsonObject t = null;
        try {
            t = id == null ? null : tasks.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
            // not a task id
        }
        if (t == null) throw new ApiError(404, -600, "task_not_found", "任务不存在");
        int taskId = t.get("id").getAsInt();
        switch (call) {
            case "detail": {
                JsonObject d = t.deepCopy();
                d.addProperty("reward", money(cents(t)));
                for (Map.Entry<String, Object> e : taskState(t, u).entrySet()) d.add(e.getKey(), gson.toJsonTree(e.getValue()));
                return d;
            }
            case "taskstatus":
                return map("code", 1000, "data", taskState(t, u));
            case "usershare":
                return shareList(t.get("title").getAsString(), "赏金 " + money(cents(t)) + " 元：" + str(t, "description"),
                        r.base() + "/share/task/" + taskId, str(t, "image"));
            case "taskapply": {
                User me = r.requireUser();
                Map<String, Object> state = taskState(t, me);
                int btn = (Integer) state.get("btn_status");
                if (btn != 1) return map("code", 1000 + btn, "msg", TASK_TEXT[btn], "data", state);
                UserTask ut = new UserTask();
                ut.taskId = taskId;
                ut.status = 2;
                ut.appliedAt = now();
                ut.deadline = now() + t.get("finish_minutes").getAsLong() * 60_000;
                me.tasks.put(taskId, ut);
                taskStock.merge(taskId, -1, Integer::sum);
                return map("code", 1000, "msg", "申请成功", "data", taskState(t, me));
            }
            case "tasksubmit": {
                User me = r.requireUser();
                taskState(t, me);
                UserTask ut = me.tasks.get(taskId);
                if (ut == null || ut.status != 2) throw new ApiError(409, -601, "not_in_progress", "任务不在进行中");
                ut.proof = new JsonObject();
                ut.proof.addProperty("images", String.valueOf(r.param("images", "image", "imgs")));
                ut.proof.addProperty("text", String.valueOf(r.param("text", "content")));
                ut.status = 3;
                ut.auditEnd = now() + t.get("audit_hours").getAsLong() * 3_600_000;
                return map("code", 1000, "msg", "提交成功", "data", taskState(t, me));
            }
            default:
                throw notFound();
        }
    }

    /** btn_status, btn_text, task_type, stock and the remaining seconds of a task for a user; applies lapsed time limits. */
    private Map<String, Object> taskState(JsonObject t, User u) {
        int taskId = t.get("id").getAsInt();
        UserTask ut = u == null ? null : u.tasks.get(taskId);
        if (ut != null && ut.status == 2 && now() > ut.deadline) {
            u.tasks.remove(taskId);
            taskStock.merge(taskId, 1, Integer::sum);
            addMessage(u.id, 3, "任务已超时", t.get("title").getAsString() + " 未在规定时间内提交，名额已释放。",
                    "evlalor://OnlineTaskDetail?task_id=" + taskId);
            ut = null;
        }
        if (ut != null && ut.status == 3 && now() >= ut.auditEnd) approve(u, ut);
        int btn;
        if (!t.get("online").getAsBoolean()) btn = 9;
        else if (ut != null) btn = ut.status;
        else if (LocalDate.parse(t.get("end_date").getAsString()).isBefore(LocalDate.parse(today()))) btn = 10;
        else if (taskStock.get(taskId) <= 0) btn = 5;
        else if (u != null && ongoing(u) >= maxOngoingTasks) btn = 8;
        else btn = 1;
        Map<String, Object> s = map("btn_status", btn, "btn_text", TASK_TEXT[btn],
                "task_type", t.get("task_type").getAsString(), "stock", taskStock.get(taskId));
        if (btn == 2) s.put("finish_time", (int) Math.max(0, (ut.deadline - now()) / 1000));
        if (btn == 3) s.put("audit_end_time", (int) Math.max(0, (ut.auditEnd - now()) / 1000));
        return s;
    }

    private int ongoing(User u) {
        int n = 0;
        for (UserTask ut : u.tasks.values()) if (ut.status == 2 || ut.status == 3) n++;
        return n;
    }

    private void approve(User u, UserTask ut) {
        JsonObject t = tasks.get(ut.taskId);
        ut.status = 7;
        ut.doneAt = now();
        u.balanceCents += cents(t);
        addCash(u, "income", cents(t), "任务收入：" + t.get("title").getAsString(), "", "已到账");
        addMessage(u.id, 3, "任务审核通过", "赏金 " + money(cents(t)) + " 元已存入钱包。", "evlalor://OnlineIncome");
    }

    private static long cents(JsonObject task) {
        return Math.round(task.get("reward").getAsDouble() * 100);
    }

    // ---------------------------------------------------------------- cities

    private Object city(Req r, String[] seg) {
        if (seg[0].equals("citys")) return cities;
        String latlng = seg.length > 1 ? decode(seg[1]) : r.param("latlng", "location");
        if (isEmpty(latlng) && r.param("lat") != null) latlng = r.param("lat") + "," + r.param("lng");
        double lat, lng;
        try {
            String[] parts = latlng.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            throw bad("坐标格式应为 lat,lng");
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject c : cities) {
            double dLat = c.get("latitude").getAsDouble() - lat;
            double dLng = (c.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- H5 packages and uploads

    private Object manifestList(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            list.add(map("code", i, "manifestUrl", r.base() + "/dek/" + packages.get(i).name + "/manifest", "ID", i));
        }
        return map("list", list);
    }

    /** /dek/<name>/manifest (version, requiredVersion, downloadUrl) and /dek/<name>/<version>.dek. */
    private Object dekFile(Req r, String[] seg) throws IOException {
        callCounts.merge("dek/" + String.join("/", seg), 1, Integer::sum);
        Pkg p = null;
        for (Pkg each : packages) if (seg.length == 2 && each.name.equals(seg[0])) p = each;
        if (p == null) throw notFound();
        if (seg[1].equals("manifest")) {
            return map("name", p.name, "version", p.version, "requiredVersion", p.requiredVersion,
                    "downloadUrl", r.base() + "/dek/" + p.name + "/" + p.version + ".dek");
        }
        if (!seg[1].equals(p.version + ".dek")) throw notFound();
        return new Raw(Files.readAllBytes(p.file.toPath()), "application/octet-stream");
    }

    /** Stores an upload (multipart file part, raw body, or a Base64 form/JSON field) and answers its URL. */
    private Object upload(Req r) {
        byte[] data = r.body;
        String name = "";
        if (r.contentType.startsWith("multipart/")) {
            String boundary = r.ex.getRequestHeaders().getFirst("Content-Type") // as sent: boundaries keep their case
                    .replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[][] part = multipartFile(r.body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
            if (part == null) throw bad("没有上传文件");
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(part[0], StandardCharsets.UTF_8));
            name = m.find() ? m.group(1) : "";
            data = part[1];
        } else {
            String b64 = r.param("file", "image", "data");
            if (b64 != null) data = Base64.getMimeDecoder().decode(b64);
        }
        if (data.length == 0) throw bad("没有上传文件");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)
                : data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png"
                : (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "jpg" : "bin";
        String file = (seq++) + "." + ext;
        files.put(file, data);
        return map("code", 0, "url", r.base() + "/files/" + file);
    }

    /** {headers, content} of the first multipart part that carries a file name (or the first part). */
    private static byte[][] multipartFile(byte[] body, byte[] boundary) {
        byte[][] first = null;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                byte[] headers = Arrays.copyOfRange(body, start, headerEnd);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                byte[][] part = {headers, content};
                if (new String(headers, StandardCharsets.UTF_8).contains("filename=")) return part;
                if (first == null) first = part;
            }
            pos = next;
        }
        return first;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User byInviteCode(String code) {
        if (isEmpty(code)) return null;
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    private static String nickName(User u) {
        String nick = str(u.resume, "nick_name");
        return nick.isEmpty() ? maskMobile(u.mobile) : nick;
    }

    private static String maskMobile(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private long now() {
        return clock.getAsLong();
    }

    private String day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private String today() {
        return day(now());
    }

    private static String time(long millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    private static String money(long cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    private static int page(Req r) {
        try {
            return Math.max(1, Integer.parseInt(String.valueOf(r.param("page"))));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Map<String, Object> pageOf(List<Object> items, int page) {
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        return map("data", new ArrayList<>(items.subList(from, to)), "page", page, "total", items.size(),
                "has_more", to < items.size());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int integer(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            else if (!pair.isEmpty()) m.put(decode(pair), "");
        }
        return m;
    }

    private static ApiError bad(String message) {
        return bad(-1, message);
    }

    private static ApiError bad(int code, String message) {
        return new ApiError(400, code, "bad_request", message);
    }

    private static ApiError notFound() {
        return new ApiError(404, -404, "not_found", "接口不存在");
    }

    /**
     * Starts the stand-in: {@code BackendServer <port> [name=file,version,requiredVersion ...]} (port 0 = any free
     * port); prints the port on the first line, then logs requests and issued SMS codes to stderr.
     */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer();
        backend.setLog(System.err);
        for (int i = 1; i < args.length; i++) {
            String[] nameRest = args[i].split("=", 2);
            String[] parts = nameRest[1].split(",");
            backend.setPackage(nameRest[0], new File(parts[0]), parts[1], parts.length > 2 ? parts[2] : "0");
        }
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.getPort());
        System.out.flush();
    }
}
