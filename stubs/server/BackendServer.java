// Stand-in for the app's backend (the Struts-style "*.action" server that every host name in the app's URLs
// points at). A small in-memory server: it loads the seed file at start, keeps its tables while it runs and
// computes each answer from them and the request's parameters. It routes by path alone, so it answers both
// request-line forms (origin form "/path?q" and the absolute form "http://host/path?q" it gets as the JVM's
// http proxy).
// Run: java -cp fastjson.jar stubs/server/BackendServer.java <port> stubs/server/seed.json
// Adding an action: one on("namespace/action!method", r -> ...) line (or a small method) in ACTIONS below.
// Also served: /img/<name> (a generated placeholder PNG), /files/<name> (files uploaded in multipart posts),
// any path ending in download/update.json (the update check), GET /__state?table=<name> (a table, for tests).

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class BackendServer {

    /** One request: its action key and its parameters (query string and form or multipart body). */
    static class Req {
        String method, path;
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();

        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return def; } }
    }

    /** A file from a multipart post, kept in memory and served back at {@code path}. */
    static class Upload {
        String filename, contentType, path;
        byte[] bytes;
    }

    interface Action { Object run(Req r) throws Exception; }

    static final Map<String, Action> ACTIONS = new HashMap<>();
    static final Map<String, Upload> FILES = new ConcurrentHashMap<>();
    static final AtomicInteger UPLOADS = new AtomicInteger();
    static final Object LOCK = new Object();
    static JSONObject db;

    static void on(String key, Action a) { ACTIONS.put(key, a); }

    static {
        // ---- accounts (TransitionActivity, LoginActivity, MainActivity) ----
        on("users!isRegPerson", r -> obj("isSuccess", !r.p("phone").isEmpty() && person(r.p("phone")) != null));
        on("users!loginUser", BackendServer::loginUser);
        on("users!jointLogin", BackendServer::jointLogin);
        on("users!seeInfo", r -> sessionUser(r.p("token"), r.p("accountType")));   // bare record, or an empty answer
        on("users!updatePer", r -> updateUser(r.p("peruser"), "person"));
        on("users!updateComp", r -> updateUser(r.p("compuser"), "comp"));
        on("app/users!updateAppVersion", r -> {
            JSONObject u = first("users", x -> str(x, "userId").equals(r.p("userid")) && str(x, "accountType").equals(r.p("accountType")));
            if (u != null) u.put("appVersion", r.p("appVersion"));
            return obj("success", u != null);
        });
        // ---- adverts: start-up advert (WelcomeActivity), home banner (MainActivity) ----
        on("app/users!getAdvertList", r -> obj("success", true, "data", where("adverts", a -> "start".equals(a.getString("place")))));
        on("app/users!getAdvertZdwz", r -> obj("success", true, "data", where("adverts", a -> "banner".equals(a.getString("place")))));
        on("app/users!increaseAdvertPv", r -> obj("success", count("adverts", "id", r.p("advertId"), "pv")));
        on("app/users!increaseAdvertLinkNum", r -> obj("success", count("adverts", "id", r.p("advertId"), "linkNum")));
        // ---- home topic lists (MainActivity) ----
        on("app/publishs!getNewIsMain", r -> obj("success", true, "data", newest(where("topics", t -> published(t) && t.getIntValue("isMain") == 1))));
        on("app/publishs!zlqTopicList", r -> page(r, where("topics", t -> published(t) && "ZHULIQIANG".equals(t.getString("topicConditionKey")))));
        on("app/publishs!topicList", r -> page(r, where("topics", t -> published(t)
                && (r.p("topic.topicType").isEmpty() || r.p("topic.topicType").equals(t.getString("topicType"))))));
        on("app/publishs!getNewOneZx", r -> obj("success", true, "data", newest(where("topics", t -> published(t) && !str(t, "topicZxTheme").isEmpty()))));
        on("app/publishs!zxTopicList", r -> page(r, where("topics", t -> published(t) && !str(t, "topicZxTheme").isEmpty()
                && (r.p("topic.topicZxTheme").isEmpty() || r.p("topic.topicZxTheme").equals(t.getString("topicZxTheme"))))));
        // ---- home, topic lists, search (J06-J09) ----

        // ---- topic detail, taking part, publisher profile, template topics (J10-J13) ----

        // ---- stars, received topics, ratings, My page, messages, collections (J14, J15, J20, J21, J26, J27) ----

        // ---- register, passwords, settings, profiles, company accounts (J04, J05, J16-J19) ----

        // ---- publishing and managing topics, QR codes, tickets (J22-J25) ----

        // ---- Free Ring, friends (J28, J29) ----
        on("app/publishs!recommendList", r -> page(r, where("topics", t -> published(t) && t.getIntValue("isRecommend") == 1)));
        on("app/attents!findAttentList", BackendServer::findAttentList);
        on("app/chats!getPersonByPhone()", r -> nullData(searchUser(person(r.p("phone")))));
        on("app/chats!getCompByEmail()", r -> obj("success", true, "data", searchUser(first("users", x -> "comp".equals(x.getString("accountType"))
                && !r.p("email").isEmpty() && r.p("email").equalsIgnoreCase(x.getString("email"))))));
        on("app/chats!getPersonByCondition", r -> obj("success", true, "data", searchUsers("person", r.p("chat.condition"))));
        on("app/users!getUserIdList", r -> obj("success", true, "person", searchUsers("person", r.p("nikeName")), "comp", searchUsers("comp", r.p("nikeName"))));

        // ---- AR hub, treasures, magic mirror (J30-J35) ----

        // ---- feedback (FeedBackActivity) ----
        on("app/infos!insertInfo", r -> {
            if (r.p("info.infoRemark").isEmpty()) return obj("success", false, "msg", "empty feedback");
            table("feedback").add(obj("infoId", nextId("feedback", "infoId"), "creator", r.p("info.creator"),
                    "type", r.p("info.type"), "infoRemark", r.p("info.infoRemark"), "createTime", now()));
            return obj("success", true);
        });
    }

    // ---------------------------------------------------------------- actions written out

    /** Phone (person) or e-mail (comp) and password; a new session on success. */
    static Object loginUser(Req r) {
        String type = r.p("accountType").isEmpty() ? "person" : r.p("accountType");
        JSONObject u = first("users", x -> type.equals(x.getString("accountType"))
                && (r.p("account").equals(x.getString("phone")) || r.p("account").equals(x.getString("email"))));
        if (u == null) return obj("isSuccess", false, "msg", "账号不存在");
        if (!r.p("password").equals(u.getString("password"))) return obj("isSuccess", false, "msg", "密码错误");
        return obj("isSuccess", true, "sessionid", newSession(u));
    }

    /** QQ / WeChat sign-in: the person with this unionid, made on first sign-in; a new session. */
    static Object jointLogin(Req r) {
        String unionid = r.p("perModel.unionid");
        if (unionid.isEmpty()) return obj("success", false, "msg", "no unionid");
        JSONObject u = first("users", x -> unionid.equals(x.getString("unionid")));
        if (u == null) {
            u = obj("userId", nextId("users", "userId"), "accountType", "person", "unionid", unionid,
                    "nickname", r.p("perModel.nickname"), "avatar", r.p("perModel.avatar"), "sex", r.i("perModel.sex", 2),
                    "source", r.p("perModel.source"), "state", 0, "createTime", now());
            table("users").add(u);
        }
        return obj("success", true, "sessionid", newSession(u));
    }

    /** Sets the fields of the JSON given (e.g. the push alias) on the account whose session token it names. */
    static Object updateUser(String json, String type) {
        JSONObject in = json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
        JSONObject u = sessionUser(in.getString("token"), type);
        if (u != null) for (Map.Entry<String, Object> e : in.entrySet())
            if (!e.getKey().equals("token") && !e.getKey().equals("userId")) u.put(e.getKey(), e.getValue());
        return obj("success", u != null, "isSuccess", u != null);
    }

    // ---- home, topic lists, search (J06-J09) ----

    // ---- topic detail, taking part, publisher profile, template topics (J10-J13) ----

    // ---- stars, received topics, ratings, My page, messages, collections (J14, J15, J20, J21, J26, J27) ----

    // ---- register, passwords, settings, profiles, company accounts (J04, J05, J16-J19) ----

    // ---- publishing and managing topics, QR codes, tickets (J22-J25) ----

    // ---- Free Ring, friends (J28, J29) ----

    /** The published topics of the publishers the user follows (IM friends "type_id"), with "favonites" saying whether the user collected each. */
    static Object findAttentList(Req r) {
        String owner = r.p("userType") + "_" + r.p("userId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : where("friends", x -> owner.equals(x.getString("owerName"))))
            for (JSONObject t : where("topics", t -> published(t) && f.getString("friendName").equals(t.getString("userType") + "_" + t.getString("userId")))) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(t);
                boolean collected = first("collections", c -> str(c, "userId").equals(r.p("userId")) && str(c, "topicId").equals(str(t, "topicId"))) != null;
                copy.put("favonites", collected ? "取消收藏" : "收藏");
                out.add(copy);
            }
        return page(r, out);
    }

    /** What a friend search shows of an account (no password or session); null stays null. */
    static JSONObject searchUser(JSONObject u) {
        if (u == null) return null;
        JSONObject o = obj("userId", u.get("userId"));
        for (String k : new String[] {"nickname", "shortName", "avatar", "phone", "email"}) if (u.get(k) != null) o.put(k, u.get(k));
        return o;
    }

    /** Accounts of this type whose nickname, short name or phone holds the text. */
    static List<JSONObject> searchUsers(String type, String text) {
        List<JSONObject> out = new ArrayList<>();
        if (!text.isEmpty()) for (JSONObject u : where("users", x -> type.equals(x.getString("accountType"))
                && (str(x, "nickname").contains(text) || str(x, "shortName").contains(text) || str(x, "phone").equals(text)))) out.add(searchUser(u));
        return out;
    }

    /** {success, data} with a null data written out as JSON null (the phone search tells "nobody" so). */
    static String nullData(Object data) {
        return JSON.toJSONString(obj("success", true, "data", data), SerializerFeature.WriteMapNullValue);
    }

    // ---- AR hub, treasures, magic mirror (J30-J35) ----

    // ---------------------------------------------------------------- state helpers

    static JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) db.put(name, t = new JSONArray());
        return t;
    }

    static List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table(name)) if (test.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    static JSONObject first(String name, Predicate<JSONObject> test) {
        List<JSONObject> l = where(name, test);
        return l.isEmpty() ? null : l.get(0);
    }

    static String str(JSONObject o, String k) { Object v = o.get(k); return v == null ? "" : String.valueOf(v); }

    static int nextId(String name, String idField) {
        int max = 0;
        for (Object o : table(name)) max = Math.max(max, ((JSONObject) o).getIntValue(idField));
        return max + 1;
    }

    /** Adds one to a counter field of the row whose key field has this value; false if there is no such row. */
    static boolean count(String name, String keyField, String key, String counter) {
        JSONObject row = first(name, x -> str(x, keyField).equals(key));
        if (row != null) row.put(counter, row.getIntValue(counter) + 1);
        return row != null;
    }

    static JSONObject person(String phone) {
        return first("users", x -> "person".equals(x.getString("accountType")) && phone.equals(x.getString("phone")));
    }

    /** The account a session token belongs to (of the given type, if one is given), or null. */
    static JSONObject sessionUser(String token, String type) {
        if (token == null || token.isEmpty()) return null;
        JSONObject s = first("sessions", x -> token.equals(x.getString("token")));
        if (s == null || (!type.isEmpty() && !type.equals(s.getString("accountType")))) return null;
        return first("users", x -> str(x, "userId").equals(str(s, "userId")) && str(x, "accountType").equals(str(s, "accountType")));
    }

    static String newSession(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        table("sessions").add(obj("token", token, "userId", u.get("userId"), "accountType", u.getString("accountType"), "createTime", now()));
        u.put("token", token);
        return token;
    }

    static boolean published(JSONObject topic) { return topic.getIntValue("state") == 1; }

    /** The newest row by createTime, as a list of one (or none). */
    static List<JSONObject> newest(List<JSONObject> l) {
        l.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return l.isEmpty() ? l : l.subList(0, 1);
    }

    /** A paged list answer: page.currentPage (from 1) and page.pageSize (10), newest first. */
    static JSONObject page(Req r, List<JSONObject> l) {
        l.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int size = Math.max(1, r.i("page.pageSize", 10)), from = (Math.max(1, r.i("page.currentPage", 1)) - 1) * size;
        List<JSONObject> data = from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
        return obj("success", true, "total", l.size(), "data", data);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        return o;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---------------------------------------------------------------- HTTP

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8), Feature.OrderedField);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("ready " + port);
        System.out.flush();
    }

    static void handle(HttpExchange ex) {
        int status = 200;
        try {
            URI uri = ex.getRequestURI();   // absolute or origin form: only the path and the query count
            String path = uri.getPath() == null ? "/" : uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) { send(ex, 200, "image/png", png(path)); return; }
            if (path.startsWith("/files/")) {
                Upload f = FILES.get(path.substring(7));
                if (f == null) { send(ex, status = 404, "text/plain", "no such file".getBytes()); return; }
                send(ex, 200, f.contentType, f.bytes);
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = path;
            parseForm(uri.getRawQuery(), r);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) multipart(body, ct, r);
            else parseForm(new String(body, StandardCharsets.UTF_8), r);
            Object answer;
            synchronized (LOCK) {
                if (path.equals("/__state")) answer = r.p("table").isEmpty() ? db : db.get(r.p("table"));
                else if (path.endsWith("download/update.json")) answer = db.get("update");
                else {
                    Action a = action(path);
                    if (a == null) { status = 404; answer = obj("success", false, "msg", "no such action: " + path); }
                    else answer = a.run(r);
                }
            }
            String text = answer == null ? "" : answer instanceof String ? (String) answer
                    : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
            send(ex, status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
            try { send(ex, status = 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    /** "/app/users!getAdvertList.action" -> "app/users!getAdvertList"; leading segments (a context path) are dropped until one matches. */
    static Action action(String path) {
        if (!path.endsWith(".action")) return null;
        String key = path.substring(1, path.length() - ".action".length());
        while (true) {
            Action a = ACTIONS.get(key);
            if (a != null || key.indexOf('/') < 0) return a;
            key = key.substring(key.indexOf('/') + 1);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    static void parseForm(String s, Req r) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\""),
            PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)"), BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    /** Text fields become parameters; files are kept in FILES and in r.files under their field name. */
    static void multipart(byte[] b, String contentType, Req r) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(b, delim, start), headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = NAME.matcher(head), fn = FILENAME.matcher(head), pt = PART_TYPE.matcher(head);
            String name = n.find() ? n.group(1) : "";
            if (!fn.find()) r.p.put(name, new String(content, StandardCharsets.UTF_8));
            else {
                Upload f = new Upload();
                f.filename = fn.group(1);
                f.contentType = pt.find() ? pt.group(1).trim() : "application/octet-stream";
                f.bytes = content;
                String stored = UPLOADS.incrementAndGet() + "-" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                f.path = "/files/" + stored;
                FILES.put(stored, f);
                r.files.put(name, f);
            }
            pos = next;
        }
    }

    static int indexOf(byte[] b, byte[] sub, int from) {
        outer:
        for (int k = from; k <= b.length - sub.length; k++) {
            for (int j = 0; j < sub.length; j++) if (b[k + j] != sub[j]) continue outer;
            return k;
        }
        return -1;
    }

    /** A small one-colour PNG, the colour taken from the name, standing in for any image the seed names. */
    static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
