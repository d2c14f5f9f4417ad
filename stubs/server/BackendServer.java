// Stand-in for the app's backend (the Struts-style "*.action" server that every host name in the app's URLs
// points at). A small in-memory server: it loads the seed file at start, keeps its tables while it runs and
// computes each answer from them and the request's parameters. It routes by path alone, so it answers both
// request-line forms (origin form "/path?q" and the absolute form "http://host/path?q" it gets as the JVM's
// http proxy).
// Run: java -cp fastjson.jar stubs/server/BackendServer.java <port> stubs/server/seed.json
// Adding an action: one on("namespace/action!method", r -> ...) line (or a small method) in ACTIONS below.
// Also served: /img/<name> (a generated placeholder PNG), /files/<name> (files uploaded in multipart posts,
// found by name under any folder of /files/, e.g. the app's /files/resources/static/topic/<type>/<id>/<name>),
// any path ending in download/update.json (the update check), GET /__state?table=<name> (a table, for tests;
// a POST with a JSON body sets it, e.g. the update a test offers).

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

/**
 * The tables live in db, a fastjson object read from the seed file, and the actions change its
 * rows in place. Every action, and every /__state or update.json request, runs inside synchronized
 * (LOCK), so only one request at a time touches the tables even though eight pool threads accept
 * requests. FILES and UPLOADS are filled while multipart bodies are parsed, which happens before
 * the lock is taken, so they are a concurrent map and an atomic counter.
 */
public class BackendServer {

    /** One request: its action key and its parameters (query string and form or multipart body). */
    static class Req {
        /**
         * The HTTP method, and the decoded path with its query left out.
         */
        String method, path;
        /**
         * Query parameters go in first and body fields after them, so a key sent in both places
         * keeps the body's value. LinkedHashMap keeps the order in which the parameters were sent.
         */
        Map<String, String> p = new LinkedHashMap<>();
        /**
         * The file parts of a multipart body, keyed by their form field name (for example
         * "imagefile"). A later part with the same field name replaces the earlier one.
         */
        Map<String, Upload> files = new LinkedHashMap<>();

        /**
         * Never returns null: a missing parameter reads as "", and a present one is trimmed, so "
         * 12 " reads as "12" and handlers can compare with equals or isEmpty without null checks.
         */
        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        /**
         * A missing parameter reads as "", and Integer.parseInt("") throws, so missing and
         * non-numeric values both give def. For example, page.pageSize=abc gives 10 in page().
         */
        int i(String k, int def) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return def; } }
    }

    /** A file from a multipart post, kept in memory and served back at {@code path}. */
    static class Upload {
        /**
         * path is "/files/" followed by the stored name, which is the upload counter and the
         * sanitised file name. filename is the name exactly as the client sent it.
         */
        String filename, contentType, path;
        byte[] bytes;
    }

    /**
     * handle serialises whatever an action returns. A String is sent exactly as it is (nullData
     * relies on this), null becomes an empty body, and anything else is written as JSON.
     */
    interface Action { Object run(Req r) throws Exception; }

    /**
     * The key is the request path with its leading slash and ".action" removed, for example
     * "app/users!getAdvertList". It is filled only by the static initialisers below, before main
     * starts the server.
     */
    static final Map<String, Action> ACTIONS = new HashMap<>();
    /**
     * Keyed by stored name, which is the last path segment, plus the extra "site_" names added by
     * uploadPic. Files are kept in memory only, so they are lost when the server stops.
     */
    static final Map<String, Upload> FILES = new ConcurrentHashMap<>();
    /**
     * Makes stored names unique. Two uploads of a.png become "1-a.png" and "2-a.png", so the
     * second does not overwrite the first in FILES.
     */
    static final AtomicInteger UPLOADS = new AtomicInteger();
    static final Object LOCK = new Object();
    /**
     * Maps each table name to a JSONArray of row objects. It is set once in main, and a POST to
     * /__state can replace single tables.
     */
    static JSONObject db;

    /**
     * A later on() with the same key replaces the earlier action.
     */
    static void on(String key, Action a) { ACTIONS.put(key, a); }

    static {
        // ---- accounts (TransitionActivity, LoginActivity, MainActivity) ----
        on("users!isRegPerson", r -> obj("isSuccess", !r.p("phone").isEmpty() && person(r.p("phone")) != null));
        // Returns isSuccess and sessionid rather than success, because the account actions answer
        // in that shape.
        on("users!loginUser", BackendServer::loginUser);
        on("users!jointLogin", BackendServer::jointLogin);
        // There are three cases. If ownComp finds a company that the session's person may see,
        // that row is returned. Otherwise, with no userid, the row of the session's own account is
        // returned as it is stored. Otherwise the named account is returned through profile. A
        // null from either of the last two makes handle send an empty body.
        on("users!seeInfo", r -> ownComp(r) != null ? ownComp(r) : r.p("userid").isEmpty() ? sessionUser(r.p("token"), r.p("accountType"))
                : profile(account(r.p("userid"), r.p("accountType"))));   // bare record, or an empty answer
        // The peruser parameter is a JSON object that carries the session token, plus the fields
        // to set on that person's row.
        on("users!updatePer", r -> updateUser(r.p("peruser"), "person"));
        on("users!updateComp", r -> updateUser(r.p("compuser"), "comp"));
        // userid and accountType must both match. str turns the numeric userId of a row into text,
        // so the parameter "1002" matches the stored number 1002.
        on("app/users!updateAppVersion", r -> {
            JSONObject u = first("users", x -> str(x, "userId").equals(r.p("userid")) && str(x, "accountType").equals(r.p("accountType")));
            if (u != null) u.put("appVersion", r.p("appVersion"));
            return obj("success", u != null);
        });
        // ---- adverts: start-up advert (WelcomeActivity), home banner (MainActivity) ----
        on("app/users!getAdvertList", r -> obj("success", true, "data", where("adverts", a -> "start".equals(a.getString("place")))));
        // The start-up advert action and this banner action read the same adverts table and differ
        // only in the place field.
        on("app/users!getAdvertZdwz", r -> obj("success", true, "data", where("adverts", a -> "banner".equals(a.getString("place")))));
        // success is false when no advert has that id, because count returns whether it found a
        // row.
        on("app/users!increaseAdvertPv", r -> obj("success", count("adverts", "id", r.p("advertId"), "pv")));
        on("app/users!increaseAdvertLinkNum", r -> obj("success", count("adverts", "id", r.p("advertId"), "linkNum")));
        // ---- home topic lists (MainActivity) ----
        on("app/publishs!getNewIsMain", r -> obj("success", true, "data", newest(where("topics", t -> published(t) && t.getIntValue("isMain") == 1))));
        // Lists the published topics whose condition key is ZHULIQIANG, the same key that
        // receiveKey handles with boosts.
        on("app/publishs!zlqTopicList", r -> page(r, where("topics", t -> published(t) && "ZHULIQIANG".equals(t.getString("topicConditionKey")))));
        // Each filter passes when its parameter is blank. topicCondition may equal either
        // topicConditionKey or zlqRule. A blank searchName passes every row, because contains("")
        // is always true.
        on("app/publishs!topicList", r -> page(r, where("topics", t -> published(t)
                && (r.p("topic.topicType").isEmpty() || r.p("topic.topicType").equals(t.getString("topicType")))
                && matches(r.p("topic.topicCondition"), t, "topicConditionKey", "zlqRule") && matches(r.p("topic.topicTag"), t, "topicTag")
                && str(t, "topicTheme").contains(r.p("topic.searchName")))));
        // Returns a list with at most one element: the newest published topic that has any
        // topicZxTheme.
        on("app/publishs!getNewOneZx", r -> obj("success", true, "data", newest(where("topics", t -> published(t) && !str(t, "topicZxTheme").isEmpty()))));
        // A blank topic.topicZxTheme lists every published topic that has a theme, and a given
        // theme lists only the topics with exactly that theme.
        on("app/publishs!zxTopicList", r -> page(r, where("topics", t -> published(t) && !str(t, "topicZxTheme").isEmpty()
                && (r.p("topic.topicZxTheme").isEmpty() || r.p("topic.topicZxTheme").equals(t.getString("topicZxTheme"))))));
        // ---- home, topic lists, search ----
        on("app/publishs!tagList", r -> obj("success", true, "data", where("tags", g -> g.getIntValue("authType") != 2
                || (str(g, "userId").equals(r.p("userId")) && str(g, "userType").equals(r.p("userType"))))));

        // ---- topic detail, taking part, publisher profile, template topics ----
        on("app/publishs!view", BackendServer::view);
        // An unknown topic id gives success false with an empty list, because topicPics returns an
        // empty list for null.
        on("app/publishs!getTopicPic", r -> obj("success", topic(r.p("topic.topicId")) != null, "data", topicPics(topic(r.p("topic.topicId")))));
        // For an unknown topic, topicStatistics returns an empty object, and success is false.
        on("app/stat!queryTopicStatistics", r -> obj("success", topic(r.p("topic.topicId")) != null, "data", topicStatistics(topic(r.p("topic.topicId")))));
        // Only the publisher's published topics count. pvNum is the sum of their pv counters, and
        // num is how many such topics there are.
        on("app/publishs!getPublisherMessage", r -> {
            List<JSONObject> l = where("topics", t -> str(t, "userId").equals(r.p("topic.userId")) && str(t, "userType").equals(r.p("topic.userType")) && published(t));
            int pv = 0;
            for (JSONObject t : l) pv += t.getIntValue("pv");
            return obj("success", true, "pvNum", pv, "num", l.size());
        });
        // data is a boolean. The names are IM names such as "person_1002", and a friend row counts
        // in either direction.
        on("app/publishs!checkFriend", r -> obj("success", true, "data", friends(r.p("imOwerName"), r.p("imFriendName"))));
        on("app/chats!AddFriends", BackendServer::addFriends);
        on("app/publishs!checkReceiveInfo", BackendServer::checkReceiveInfo);
        on("app/publishs!insertParticipate", BackendServer::insertParticipate);
        on("app/publishs!insertDetailes", BackendServer::insertDetailes);
        // Looks up the ticket by topicId and userId only, not by userType. On success, data is
        // just the detailsid.
        on("app/publishs!getDetailsIdByUserIdAndTopicId", r -> {
            JSONObject d = detail(r.p("topicId"), r.p("userId"));
            return d == null ? obj("success", false, "msg", "没有领取记录") : obj("success", true, "data", d.get("detailsid"));
        });
        // Returns the whole ticket row, including message, cardnum, state and useTime.
        on("app/publishs!getParticipateDetailesById", r -> {
            JSONObject d = first("details", x -> str(x, "detailsid").equals(r.p("participateDetailes.detailsid")));
            return d == null ? obj("success", false, "msg", "没有领取记录") : obj("success", true, "data", d);
        });
        // When the topic had run out of card codes at claim time, cardnum is "".
        on("app/publishs!getTicketNum", r -> {
            JSONObject d = first("details", x -> str(x, "detailsid").equals(r.p("detailsId")));
            return d == null ? obj("success", false) : obj("success", true, "data", obj("cardnum", str(d, "cardnum")));
        });
        on("app/publishs!useDetailes", BackendServer::useDetailes);
        on("app/publishs!findParticipateList", BackendServer::findParticipateList);
        on("app/publishs!getUserReceiveInfo", BackendServer::getUserReceiveInfo);
        on("app/publishs!findRank", BackendServer::findRank);
        on("app/publishs!findTopicPromoteList", r -> page(r, where("promotes", x -> str(x, "topicId").equals(r.p("topicPromote.topicId"))
                && (r.p("topicPromote.participateId").isEmpty() || str(x, "participateId").equals(r.p("topicPromote.participateId"))))));
        on("app/publishs!insertTopicPromote", BackendServer::insertTopicPromote);
        // Counts one forward of the topic. success is false when the id names no topic.
        on("app/publishs!transform", r -> obj("success", count("topics", "topicId", r.p("topic.topicId"), "transformNum")));
        // An empty report text and an unknown topic both give the same failure message.
        on("app/publishs!insertReport", r -> {
            if (r.p("report.reportDesc").isEmpty() || topic(r.p("report.topicId")) == null) return obj("success", false, "msg", "举报内容不能为空");
            table("reports").add(obj("reportId", nextId("reports", "reportId"), "topicId", r.i("report.topicId", 0), "userId", r.p("report.userId"),
                    "reportDesc", r.p("report.reportDesc"), "createTime", now()));
            return obj("success", true, "msg", "举报成功");
        });
        // The publisher's own view shows drafts and withdrawn topics too. With userId 1002 and
        // checkUserId 1003, only state-1 topics pass. With checkUserId blank or equal to 1002,
        // every state passes.
        on("app/publishs!userTopicList", r -> page(r, where("topics", t -> str(t, "userId").equals(r.p("topic.userId")) && str(t, "userType").equals(r.p("topic.userType"))
                && (published(t) || r.p("topic.checkUserId").isEmpty() || r.p("topic.userId").equals(r.p("topic.checkUserId")))   // others see what is published
                && (r.p("topic.topicType").isEmpty() || r.p("topic.topicType").equals(t.getString("topicType"))))));
        // The address points at /template/<tempId>.html on the app's host, and handle serves it
        // from the template row's html field.
        on("app/publishs!getTempUrl", r -> {
            JSONObject t = first("templates", x -> str(x, "tempId").equals(r.p("tempId")));
            return t == null ? obj("success", false, "msg", "没有此模板") : obj("success", true, "data", "http://www.server.example/template/" + r.p("tempId") + ".html");
        });
        // Returns the first plan row for the topic, or failure when the topic has none.
        on("app/users!getPlanByTopicId", r -> {
            JSONObject p = first("plans", x -> str(x, "topicId").equals(r.p("topic.topicId")));
            return p == null ? obj("success", false, "msg", "没有转发方案") : obj("success", true, "data", p);
        });
        // commentPara is a JSON object that names businessId and commentType. The default page
        // size of 20 is written into r.p before page() reads it, because page's own default is 10.
        on("app/comments!listComment", r -> {
            JSONObject c = JSON.parseObject(r.p("commentPara").isEmpty() ? "{}" : r.p("commentPara"));
            if (r.p("page.pageSize").isEmpty()) r.p.put("page.pageSize", "20");
            return page(r, where("comments", x -> str(x, "businessId").equals(str(c, "businessId")) && str(x, "commentType").equals(str(c, "commentType"))));
        });
        // Replies come oldest first and without paging, unlike page(), which sorts newest first.
        on("app/comments!listReply", r -> {
            JSONObject c = JSON.parseObject(r.p("commentPara").isEmpty() ? "{}" : r.p("commentPara"));
            List<JSONObject> l = where("comments", x -> x.getIntValue("commentType") == 2 && str(x, "parentId").equals(str(c, "parentId")));
            l.sort((a, b) -> str(a, "createTime").compareTo(str(b, "createTime")));
            return obj("success", true, "total", l.size(), "data", l);
        });
        on("app/comments!insertComment", BackendServer::insertComment);
        // A missing comment gives success false with no data key, because fastjson leaves out null
        // values by default.
        on("app/comments!findCommentById", r -> {
            JSONObject c = first("comments", x -> str(x, "commentId").equals(r.p("comment.commentId")));
            return obj("success", c != null, "data", c);
        });
        // Only ratings (commentType 1) of the business count. Each rank is rounded and clamped to
        // 1..5 for its bucket. For example, ranks 4.6, 3 and 5 go to count5, count3 and count5,
        // and the average is 12.6/3, written as "4.2". With no ratings the average stays "0.0".
        on("app/comments!getRankCountMap", r -> {
            JSONObject c = JSON.parseObject(r.p("commentPara").isEmpty() ? "{}" : r.p("commentPara"));
            List<JSONObject> l = where("comments", x -> x.getIntValue("commentType") == 1 && str(x, "businessId").equals(str(c, "businessId")));
            JSONObject m = obj("count", l.size(), "countavg", "0.0");
            double sum = 0;
            for (int s = 1; s <= 5; s++) m.put("count" + s, 0);
            for (JSONObject x : l) { int s = Math.max(1, Math.min(5, Math.round(x.getFloatValue("rank")))); sum += x.getFloatValue("rank"); m.put("count" + s, m.getIntValue("count" + s) + 1); }
            if (!l.isEmpty()) m.put("countavg", String.format("%.1f", sum / l.size()));
            return obj("success", true, "data", Arrays.asList(m));
        });
        // success tells whether this user has collected the topic.
        on("app/collections!isCollection", r -> obj("success", collection(r.p("topicId"), r.p("userId")) != null));
        // Adding twice leaves one row. topicId and userId are stored as numbers through r.i, and
        // later lookups still match because str compares the text forms.
        on("app/collections!add", r -> {
            if (topic(r.p("topicId")) == null || r.p("userId").isEmpty()) return obj("success", false, "msg", "参数错误");
            if (collection(r.p("topicId"), r.p("userId")) == null)
                table("collections").add(obj("collectionId", nextId("collections", "collectionId"), "topicId", r.i("topicId", 0), "userId", r.i("userId", 0), "createTime", now()));
            return obj("success", true);
        });
        // success tells whether any row was removed. Removing a collection that does not exist
        // gives false.
        on("app/collections!deleteFavonites", r -> obj("success", table("collections").removeIf(x -> str((JSONObject) x, "topicId").equals(r.p("userFavonites.topicId"))
                && str((JSONObject) x, "userId").equals(r.p("userFavonites.userId")))));

        // ---- stars, received topics, ratings, My page, messages, collections ----
        on("app/msg-pushs!msgCount", BackendServer::msgCount);
        // Pages through the same rows that myMsgs selects.
        on("app/msg-pushs!msgPushList", r -> page(r, myMsgs(r)));
        // Marks every matching message read (state 1), not just one page of them, which brings
        // msgCount to zero for those types.
        on("app/msg-pushs!updateState", r -> { myMsgs(r).forEach(m -> m.put("state", 1)); return obj("success", true); });
        // The handler is topicReceiveList, which can also limit the tickets to child topics and to
        // a time range.
        on("app/publishs!topicReceiveList", BackendServer::topicReceiveList);
        // Lists every ticket claimed for the topic, from any user, newest first.
        on("app/publishs!receiveList", r -> page(r, where("details", d -> str(d, "topicId").equals(r.p("search.topicId")))));
        // Lists the topics the user took part in without claiming a ticket. detail() matches on
        // topicId and userId only.
        on("app/publishs!findParticipateNotReceive", r -> page(r, topicsOf(where("participates", p -> str(p, "userId").equals(r.p("topic.userId"))
                && str(p, "userType").equals(r.p("topic.userType")) && detail(str(p, "topicId"), str(p, "userId")) == null))));
        // Lists the topics whose tickets the user holds but has not yet rated: there is no
        // commentType-1 comment by the same user on that topic.
        on("app/publishs!userTopicListByComment", r -> page(r, topicsOf(where("details", d -> str(d, "userId").equals(r.p("topic.userId"))
                && str(d, "userType").equals(r.p("topic.userType")) && first("comments", c -> c.getIntValue("commentType") == 1
                && str(c, "businessId").equals(str(d, "topicId")) && str(c, "userId").equals(str(d, "userId"))) == null))));
        // Returns every published child topic at once, without paging.
        on("app/publishs!getIsChildList", r -> obj("success", true, "data", where("topics", t -> published(t) && t.getIntValue("isChild") == 1)));
        // Turns the user's collections into topic copies. Collections whose topic no longer exists
        // are skipped by topicsOf.
        on("app/collections!favonites", r -> page(r, topicsOf(where("collections", c -> str(c, "userId").equals(r.p("userFavonites.userId"))))));
        // result is the /files/ path, and filename is its last segment, which is the stored name
        // that insertComment recognises inside imgUrls.
        on("app/comments!uploadSrcPic", r -> {
            Upload f = r.files.get("imagefile");
            return f == null ? obj("success", false, "msg", "没有图片") : obj("success", true, "result", f.path, "filename", f.path.substring(f.path.lastIndexOf('/') + 1));
        });

        // ---- register, passwords, settings, profiles, company accounts ----
        on("users!getCountByShortName", r -> obj("count", where("users", x -> r.p("phone").isEmpty()
                ? "comp".equals(x.getString("accountType")) && r.p("nikeName").equals(x.getString("shortName"))
                : "person".equals(x.getString("accountType")) && r.p("phone").equals(x.getString("phone"))).size()));
        // The handler is registered. It expects the phone number, the password and nothing else.
        on("users!registered", BackendServer::registered);
        // Changes the password by phone number, without any session token. An unknown phone and an
        // empty new password each get their own message.
        on("users!updatePassword", r -> {
            JSONObject u = r.p("phone").isEmpty() ? null : person(r.p("phone"));
            if (u == null || r.p("newpassword").isEmpty()) return obj("isSuccess", false, "msg", u == null ? "该手机号没有注册" : "请输入新密码");
            u.put("password", r.p("newpassword"));
            return obj("isSuccess", true);
        });
        // Needs a session token and the current password. The type filter is accountType, so
        // company sessions can use it too.
        on("users!rePassword", r -> {
            JSONObject u = sessionUser(r.p("token"), r.p("accountType"));
            if (u == null) return obj("isSuccess", false, "msg", "登录已失效，请重新登录");
            if (!r.p("oldpassword").equals(u.getString("password"))) return obj("isSuccess", false, "msg", "原密码错误");
            u.put("password", r.p("newpassword"));
            return obj("isSuccess", true);
        });
        // Like the line below, this hands over to uploaded, which records the file in the uploads
        // table and answers with an absolute address.
        on("users!uploadSrcPic", BackendServer::uploaded);
        on("app/users!uploadAuthPic", BackendServer::uploaded);
        // Both spellings of send-code store a code under the account string, a phone here and an
        // e-mail address on the next line.
        on("users!sendVlidateCodePer", r -> sendCode(r.p("phone")));
        on("users!sendValidateCode", r -> sendCode(r.p("email")));
        // A code can be used once: it is removed from codes on success. An empty checkCode never
        // matches, even if the stored code were empty.
        on("users!validateCode", r -> {
            JSONObject c = first("codes", x -> r.p("account").equals(x.getString("account")));
            boolean ok = c != null && !r.p("checkCode").isEmpty() && r.p("checkCode").equals(c.getString("code"));
            if (ok) table("codes").remove(c);
            return obj("isSuccess", ok, "msg", ok ? "" : "验证码错误");
        });
        // Counts the company accounts that have this e-mail address, ignoring case. A blank email
        // always gives 0.
        on("users!selectRegBusinessCount", r -> obj("count", where("users", x -> "comp".equals(x.getString("accountType"))
                && !r.p("email").isEmpty() && r.p("email").equalsIgnoreCase(x.getString("email"))).size()));
        // Answers with a bare JSON array of dictionary rows, not wrapped in success and data.
        on("userinfo/users!industry", r -> where("dictionaries", x -> "industry".equals(x.getString("dicType"))));
        // Lists every company of the session's person, whatever their audit status.
        on("users!findAllPerCompInfo", r -> {
            JSONObject me = sessionUser(r.p("token"), "person");
            return me == null ? obj("success", false, "msg", "登录已失效") : obj("success", true, "data", ownedComps(me));
        });
        // Gives count 0 when the token is not a person's session.
        on("users!getBindCompCountByToken", r -> {
            JSONObject me = sessionUser(r.p("token"), "person");
            return obj("count", me == null ? 0 : ownedComps(me).size());
        });
        // The handler is changAccount, which issues a new session for the chosen account.
        on("users!changAccount", BackendServer::changAccount);
        on("users!insertcompUser", BackendServer::insertcompUser);
        on("app/users!addCompAuth", BackendServer::addCompAuth);
        // Returns the newest application of the company, or success false with data null when the
        // company has none.
        on("users!getWSHCompAuth", r -> {
            List<JSONObject> l = where("compAuths", x -> str(x, "userId").equals(r.p("compAuth.userId")));
            return obj("success", !l.isEmpty(), "total", l.size(), "data", l.isEmpty() ? null : newest(l).get(0));
        });
        // Only the person who owns the company can delete it, and only while it is not approved
        // (auditStatus 2). The company row and all its applications are removed together.
        on("users!deleteAudit", r -> {
            JSONObject me = sessionUser(r.p("token"), "person");
            JSONObject c = me == null ? null : first("users", x -> "comp".equals(x.getString("accountType"))
                    && str(x, "userId").equals(r.p("compuserid")) && str(x, "perUserId").equals(str(me, "userId")) && x.getIntValue("auditStatus") != 2);
            if (c == null) return obj("isSuccess", false, "msg", "没有可删除的申请");
            table("users").remove(c);
            table("compAuths").removeAll(where("compAuths", x -> str(x, "userId").equals(str(c, "userId"))));
            return obj("isSuccess", true);
        });

        // ---- publishing and managing topics, QR codes, tickets ----
        on("publishs!getAllPara", r -> {
            // Builds one key per paraGroup, skipping PARTINFO, each holding [key, label] pairs in
            // table order. For example, {"TOPICCONDITION": [["ZHULIQIANG", label], ...]}.
            JSONObject data = new JSONObject(true);
            for (JSONObject p : where("paras", x -> !"PARTINFO".equals(x.getString("paraGroup")))) {
                if (!data.containsKey(p.getString("paraGroup"))) data.put(p.getString("paraGroup"), new JSONArray());
                data.getJSONArray(p.getString("paraGroup")).add(Arrays.asList(p.getString("paraKey"), p.getString("paraLabel")));
            }
            return obj("success", true, "data", data);
        });
        // For example, with rows NAME and TEL, the answer is {"key": ["NAME", "TEL"], "NAME":
        // label, "TEL": label}.
        on("publishs!getPara", r -> {   // PARTINFO: {"key": [keys in order], key: label, ...}
            JSONObject info = obj("key", new JSONArray());
            for (JSONObject p : where("paras", x -> "PARTINFO".equals(x.getString("paraGroup")))) {
                info.getJSONArray("key").add(p.getString("paraKey"));
                info.put(p.getString("paraKey"), p.getString("paraLabel"));
            }
            return obj("success", true, "data", obj("PARTINFO", info));
        });
        // Returns the stored row itself, drafts included, with no check of who is asking.
        on("publishs!GetTopic", r -> {
            JSONObject t = topic(r.p("topic.topicId"));
            return t == null ? obj("success", false, "msg", "no such topic") : obj("success", true, "data", t);
        });
        // The handler is uploadPic, which needs a session and adds the "site_" name.
        on("publishs!uploadPic", BackendServer::uploadPic);
        // result is the /files/ path alone, not an absolute address as uploaded() gives.
        on("users!uploadPicture", r -> {
            Upload f = r.files.get("imagefile");
            return f == null ? obj("success", false, "msg", "no file") : obj("success", true, "result", f.path);
        });
        // The handler is addTag, which reuses a matching tag instead of adding a duplicate.
        on("publishs!addTag", BackendServer::addTag);
        // Only a custom tag (authType 2) of the session's own account can be deleted. Anything
        // else gives success false and deletes nothing.
        on("publishs!delTag", r -> {
            JSONObject u = sessionUser(r.p("token"), ""), tag = first("tags", x -> str(x, "id").equals(r.p("tag.id")));
            boolean mine = u != null && tag != null && tag.getIntValue("authType") == 2
                    && str(tag, "userId").equals(str(u, "userId")) && str(tag, "userType").equals(str(u, "accountType"));
            if (mine) table("tags").remove(tag);
            return obj("success", mine);
        });
        // The handler is saveTopic, which either updates a draft or adds a new topic.
        on("publishs!saveTopic", BackendServer::saveTopic);
        // For example, "person_1002,comp_2001" looks up account("1002", "person") and
        // account("2001", "comp"). A bare "1002" is treated as a person. Names that match nobody
        // add a null entry, which keeps the answer in step with the request.
        on("chats!findListByIds", r -> {   // IM user names ("person_1002", "comp_2001" or "1002") -> one profile each, in their order
            List<JSONObject> found = new ArrayList<>();
            for (String n : r.p("idsArray").split(",")) if (!n.trim().isEmpty())
                found.add(searchUser(account(n.trim().replaceFirst("^(person|comp)_", ""), n.trim().startsWith("comp_") ? "comp" : "person")));
            return obj("success", true, "data", found);
        });
        // When topic.state is missing or not a number, r.i falls back to the current state, so the
        // topic is left unchanged. Sessions that do not own the topic get success false.
        on("publishs!upState", r -> {   // withdraw (2) or publish (1) one of the session's own topics
            JSONObject u = sessionUser(r.p("token"), ""), t = topic(r.p("topic.topicId"));
            if (owns(u, t)) t.put("state", r.i("topic.state", t.getIntValue("state")));
            return obj("success", owns(u, t));
        });
        // Only the topic's publisher gets its ticket rows.
        on("publishs!exportUserReceiveToExcel", r -> {
            JSONObject u = sessionUser(r.p("token"), ""), t = topic(r.p("search.topicId"));
            if (!owns(u, t)) return obj("success", false, "msg", "无权导出");
            return obj("success", true, "data", where("details", d -> str(d, "topicId").equals(str(t, "topicId"))));
        });
        // Collects ids from participates first, then from details, keeping only the first
        // occurrence of each. A user who took part and also claimed appears once.
        on("publishs!searchOnCreateGroup", r -> {   // condition 1: every participant, 2: those who received it; their user ids
            JSONObject u = sessionUser(r.p("token"), ""), t = topic(r.p("topicId"));
            if (!owns(u, t)) return obj("success", false, "msg", "无权建群");
            List<String> ids = new ArrayList<>();
            for (String table : r.i("searchConditionNum", 1) == 2 ? Arrays.asList("details") : Arrays.asList("participates", "details"))
                for (JSONObject x : where(table, x -> str(x, "topicId").equals(str(t, "topicId"))))
                    if (!ids.contains(str(x, "userId"))) ids.add(str(x, "userId"));
            return obj("success", true, "data", ids);
        });

        // ---- Free Ring, friends ----
        on("app/publishs!recommendList", r -> page(r, where("topics", t -> published(t) && t.getIntValue("isRecommend") == 1)));
        // The handler is findAttentList, which looks friends up in one direction only.
        on("app/attents!findAttentList", BackendServer::findAttentList);
        // The key really ends in "()", so the request path must contain it. nullData keeps a null
        // data in the output, so an unknown phone shows as "data": null.
        on("app/chats!getPersonByPhone()", r -> nullData(searchUser(person(r.p("phone")))));
        // Unlike the phone search, a missing company gives no data key at all, because fastjson
        // drops null values by default.
        on("app/chats!getCompByEmail()", r -> obj("success", true, "data", searchUser(first("users", x -> "comp".equals(x.getString("accountType"))
                && !r.p("email").isEmpty() && r.p("email").equalsIgnoreCase(x.getString("email"))))));
        // Searches persons by nickname or short name containing the text, or by a phone equal to
        // it. A blank condition gives an empty list.
        on("app/chats!getPersonByCondition", r -> obj("success", true, "data", searchUsers("person", r.p("chat.condition"))));
        // Runs the same text search twice, once over persons and once over companies.
        on("app/users!getUserIdList", r -> obj("success", true, "person", searchUsers("person", r.p("nikeName")), "comp", searchUsers("comp", r.p("nikeName"))));

        // ---- AR hub, treasures, magic mirror ----
        on("app/users!lbsSearchTypeTopic", r -> obj("success", true, "data", nearGifts(r, r.p("lbsOnly"))));
        // The next line and this one search every channel.
        on("app/users!lbsSearchC", r -> obj("success", true, "data", nearGifts(r, "")));
        on("app/users!lbsSearchD", r -> obj("success", true, "data", nearGifts(r, "")));
        on("app/users!lbsSearchDanMu", BackendServer::lbsSearchDanMu);
        // Lists every published topic that has an lbsOnly channel, whatever its position.
        on("app/publishs!arTopicList", r -> page(r, where("topics", t -> published(t) && !str(t, "lbsOnly").isEmpty())));
        // The handler is findTopicCollectNumByIds, which fails the whole request on any unknown
        // id.
        on("app/stat!findTopicCollectNumByIds", BackendServer::findTopicCollectNumByIds);
        // The gifs table holds two kinds of rows, told apart by kind: "mark" here and "gif" in the
        // next action.
        on("app/publishs!getAdminMark", r -> obj("success", true, "data", where("gifs", g -> "mark".equals(g.getString("kind")))));
        on("app/publishs!gifList", r -> obj("success", true, "data", where("gifs", g -> "gif".equals(g.getString("kind")))));
        // A blank face id gives the failure answer without searching, so a topic whose topicFaceId
        // is empty can't be found this way.
        on("app/publishs!viewFaceTopic", r -> {
            JSONObject t = r.p("topic.topicFaceId").isEmpty() ? null
                    : first("topics", x -> published(x) && r.p("topic.topicFaceId").equals(x.getString("topicFaceId")));
            return t == null ? obj("success", false, "msg", "没有这个人脸礼包") : obj("success", true, "data", t);
        });
        // Here the /files/ path is wrapped as data.filename, not returned as result.
        on("app/publishs!uploadVedio", r -> {
            Upload f = r.files.get("imagefile");
            return f == null ? obj("success", false, "msg", "no file") : obj("success", true, "data", obj("filename", f.path));
        });

        // ---- feedback (FeedBackActivity) ----
        on("app/infos!insertInfo", r -> {
            // Feedback needs a non-empty info.infoRemark. The other fields are stored as they
            // came, "" when missing.
            if (r.p("info.infoRemark").isEmpty()) return obj("success", false, "msg", "empty feedback");
            table("feedback").add(obj("infoId", nextId("feedback", "infoId"), "creator", r.p("info.creator"),
                    "type", r.p("info.type"), "infoRemark", r.p("info.infoRemark"), "createTime", now()));
            return obj("success", true);
        });
    }

    // ---------------------------------------------------------------- actions written out

    /** Phone (person) or e-mail (comp) and password; a new session on success. */
    static Object loginUser(Req r) {
        // accountType defaults to person.
        String type = r.p("accountType").isEmpty() ? "person" : r.p("accountType");
        // The account text may be either the phone number or the e-mail address of an account of
        // that type.
        JSONObject u = first("users", x -> type.equals(x.getString("accountType"))
                && (r.p("account").equals(x.getString("phone")) || r.p("account").equals(x.getString("email"))));
        if (u == null) return obj("isSuccess", false, "msg", "账号不存在");
        if (!r.p("password").equals(u.getString("password"))) return obj("isSuccess", false, "msg", "密码错误");
        // newSession also writes the new token onto the user's row.
        return obj("isSuccess", true, "sessionid", newSession(u));
    }

    /** QQ / WeChat sign-in: the person with this unionid, made on first sign-in; a new session. */
    static Object jointLogin(Req r) {
        // On a first sign-in the person row is built from the perModel.* fields. On later sign-ins
        // those fields are ignored.
        String unionid = r.p("perModel.unionid");
        if (unionid.isEmpty()) return obj("success", false, "msg", "no unionid");
        // Matches the unionid on an account of any type.
        JSONObject u = first("users", x -> unionid.equals(x.getString("unionid")));
        if (u == null) {
            // sex defaults to 2 when it is missing or not a number. The new account has no phone,
            // so receiveKey answers b2 for it until a phone is set.
            u = obj("userId", nextId("users", "userId"), "accountType", "person", "unionid", unionid,
                    "nickname", r.p("perModel.nickname"), "avatar", r.p("perModel.avatar"), "sex", r.i("perModel.sex", 2),
                    "source", r.p("perModel.source"), "state", 0, "createTime", now());
            table("users").add(u);
        }
        // Each sign-in adds a new session, and older tokens stay valid in the sessions table.
        return obj("success", true, "sessionid", newSession(u));
    }

    /** Sets the fields of the JSON given (e.g. the push alias) on the account whose session token it names. */
    static Object updateUser(String json, String type) {
        // An empty parameter becomes an empty object, whose null token finds no session, so the
        // answer is false.
        JSONObject in = json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
        JSONObject u = sessionUser(in.getString("token"), type);
        // Every key except token and userId is copied onto the stored row, replacing any value
        // already there.
        if (u != null) for (Map.Entry<String, Object> e : in.entrySet())
            if (!e.getKey().equals("token") && !e.getKey().equals("userId")) u.put(e.getKey(), e.getValue());
        // Answers with both success and isSuccess, so callers may read either key.
        return obj("success", u != null, "isSuccess", u != null);
    }

    // ---- home, topic lists, search ----

    /** A list filter: true when the filter value is blank or equals one of the row's fields. */
    static boolean matches(String value, JSONObject row, String... fields) {
        // For example, value "ZHULIQIANG" passes a row whose topicConditionKey or zlqRule equals
        // it.
        for (String f : fields) if (value.equals(str(row, f))) return true;
        // A blank value passes every row, and any other value that no field matched fails.
        return value.isEmpty();
    }

    // ---- topic detail, taking part, publisher profile, template topics ----

    static JSONObject topic(String id) { return id.isEmpty() ? null : first("topics", t -> str(t, "topicId").equals(id)); }

    /** The account with this id (of this type, if one is given). */
    static JSONObject account(String id, String type) {
        // A blank id gives null without searching. A blank type accepts the first account with
        // that id, whatever its type.
        return id.isEmpty() ? null : first("users", u -> str(u, "userId").equals(id) && (type.isEmpty() || str(u, "accountType").equals(type)));
    }

    /** Another user's record as a viewer sees it: without password and session. */
    static JSONObject profile(JSONObject u) {
        // Works on a shallow copy, so removing the keys does not touch the stored row.
        if (u == null) return null;
        JSONObject c = new JSONObject(new LinkedHashMap<>(u));
        c.remove("password");
        c.remove("token");
        return c;
    }

    /**
     * Companies show their shortName and persons their nickname. A null account gives "".
     */
    static String nameOf(JSONObject u) { return u == null ? "" : "comp".equals(u.getString("accountType")) ? str(u, "shortName") : str(u, "nickname"); }

    /** A time field as milliseconds: a number as it is, or "yyyy-MM-dd[ HH:mm:ss]"; 0 if there is none. */
    static long ms(Object v) {
        // Numbers are taken as milliseconds as they are.
        if (v instanceof Number) return ((Number) v).longValue();
        // The longest pattern is tried first, because parse accepts a matching prefix:
        // "yyyy-MM-dd" alone would read a full timestamp and drop its time. Missing or blank
        // values fail all three patterns and give 0, which callers treat as "no bound".
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"})
            try { return new SimpleDateFormat(f).parse(String.valueOf(v)).getTime(); } catch (Exception ignored) { }
        return 0;
    }

    /** IM friends ("<type>_<id>" names) either way round. */
    static boolean friends(String a, String b) {
        // A single friend row counts for both names, whichever one is the owner.
        return first("friends", f -> (str(f, "owerName").equals(a) && str(f, "friendName").equals(b)) || (str(f, "owerName").equals(b) && str(f, "friendName").equals(a))) != null;
    }

    /**
     * Matches on topicId and userId only, so userType is not compared.
     */
    static JSONObject participation(String topicId, String userId) {
        return first("participates", p -> str(p, "topicId").equals(topicId) && str(p, "userId").equals(userId));
    }

    /**
     * promoteNum starts at 0, and insertTopicPromote raises it. The caller passes the time, so a
     * claim and its participation share the same createTime.
     */
    static JSONObject newParticipation(JSONObject t, JSONObject u, String time) {
        JSONObject p = obj("participateId", nextId("participates", "participateId"), "topicId", t.get("topicId"), "userId", u.get("userId"),
                "userType", u.getString("accountType"), "nickname", nameOf(u), "avatar", str(u, "avatar"), "promoteNum", 0, "createTime", time);
        table("participates").add(p);
        return p;
    }

    /**
     * Returns the user's collection row for the topic, or null.
     */
    static JSONObject collection(String topicId, String userId) {
        return first("collections", c -> str(c, "topicId").equals(topicId) && str(c, "userId").equals(userId));
    }

    /**
     * Counts the collections of a topic across all users.
     */
    static int favNum(String topicId) { return where("collections", c -> str(c, "topicId").equals(topicId)).size(); }

    /** The topic with the viewer's visit id (a new visitor counts one pv), its collection count and the viewer's participation. */
    static Object view(Req r) {
        // The face id is used only when no topicId is given.
        JSONObject t = r.p("topic.topicId").isEmpty() && !r.p("topic.topicFaceId").isEmpty()
                ? first("topics", x -> str(x, "topicFaceId").equals(r.p("topic.topicFaceId"))) : topic(r.p("topic.topicId"));
        if (t == null) return obj("success", false, "msg", "话题不存在");
        String uv = r.p("freelaUVID");
        // A blank freelaUVID counts as a new visitor: it adds one pv and gets a fresh id back. A
        // client that sends that id on later views is not counted again.
        if (uv.isEmpty()) { uv = UUID.randomUUID().toString(); t.put("pv", t.getIntValue("pv") + 1); }
        // Works on a copy, so the extra fields (freelaUVID, favNum, sitethumbnail, participateId)
        // are never stored in the topics table.
        JSONObject d = new JSONObject(new LinkedHashMap<>(t));
        d.put("freelaUVID", uv);
        d.put("favNum", favNum(str(t, "topicId")));
        d.put("sitethumbnail", str(t, "thumbnail"));   // the picture's full address (the AR success page shows it)
        JSONObject p = participation(str(t, "topicId"), r.p("userId"));
        // participateId is present only when this userId has already taken part.
        if (p != null) d.put("participateId", p.get("participateId"));
        return obj("success", true, "data", d);
    }

    /**
     * businesstype 1 is the cover and 2 is a detail picture. For example, thumbnail "c.png" and
     * detailchart "a.png, b.png" give three entries, with the spaces trimmed.
     */
    static List<JSONObject> topicPics(JSONObject t) {
        List<JSONObject> l = new ArrayList<>();
        if (t == null) return l;
        if (!str(t, "thumbnail").isEmpty()) l.add(obj("businesstype", 1, "filename", str(t, "thumbnail"), "url", str(t, "thumbnail")));
        for (String s : str(t, "detailchart").split(","))
            if (!s.trim().isEmpty()) l.add(obj("businesstype", 2, "filename", s.trim(), "url", s.trim()));
        return l;
    }

    /**
     * commentNum counts only plain comments (type 0) and judgeNum only ratings (type 1); replies
     * (type 2) are in neither.
     */
    static JSONObject topicStatistics(JSONObject t) {
        if (t == null) return new JSONObject();
        String id = str(t, "topicId");
        return obj("topicId", t.get("topicId"), "pv", t.getIntValue("pv"), "transformNum", t.getIntValue("transformNum"),
                "commentNum", where("comments", c -> str(c, "businessId").equals(id) && c.getIntValue("commentType") == 0).size(),
                "judgeNum", where("comments", c -> str(c, "businessId").equals(id) && c.getIntValue("commentType") == 1).size(),
                "favNum", favNum(id),
                "participateNum", where("participates", p -> str(p, "topicId").equals(id)).size(),
                "receiveNum", t.getIntValue("receiveNum"));
    }

    static Object addFriends(Req r) {
        String a = r.p("owerName"), b = r.p("friendName");
        // Refuses blank names, adding oneself, and a name that ends in "_", which is an IM name
        // with an empty id such as "person_". The refusal answers statusCode 400.
        if (a.isEmpty() || b.isEmpty() || a.equals(b) || a.endsWith("_")) return obj("success", false, "data", obj("statusCode", "400"));
        // A pair that is already friends in either direction adds no row, yet still answers 200.
        if (!friends(a, b)) table("friends").add(obj("friendId", nextId("friends", "friendId"), "owerName", a, "friendName", b, "createTime", now()));
        return obj("success", true, "data", obj("statusCode", "200"));
    }

    /**
     * Maps each buttonKey from receiveKey to the message sent with it.
     */
    static final Map<String, String> RECEIVE_MSG = new HashMap<>();
    static {
        String[] m = {"b2", "请先绑定手机号", "b3", "参数错误", "b4", "不能领取自己发布的活动", "b5", "活动已下架", "b6", "已抢光", "b7", "活动未开始",
                "b8", "活动已结束", "b10", "已领取", "b11", "可以领取", "b12", "请先关注发布者", "b14", "请先转发", "b15", "可以领取", "b16", "请发起助力",
                "b17", "请继续发起助力", "b20", "已领取", "b22", "您和发布者不是好友"};
        // The array above holds key, message pairs one after the other.
        for (int k = 0; k < m.length; k += 2) RECEIVE_MSG.put(m[k], m[k + 1]);
    }

    /** What the user may do with the topic now (the app's buttonKey): b11 and b15 may claim. */
    static String receiveKey(JSONObject t, String userId, String userType) {
        // The checks run in order and the first one that applies wins. So a publisher always gets
        // b4, even on an expired topic, and a user who already holds a ticket gets b10 or b20
        // before any sold-out check.
        JSONObject u = t == null ? null : account(userId, userType);
        // An unknown topic and an unknown user both give b3.
        if (u == null) return "b3";
        // Only persons need a phone; company accounts skip this check.
        if ("person".equals(str(u, "accountType")) && str(u, "phone").isEmpty()) return "b2";
        // Both sides are built in the "type_id" form that the IM friend rows use, for example
        // "person_1002".
        String self = str(u, "accountType") + "_" + userId, pub = str(t, "userType") + "_" + str(t, "userId");
        if (self.equals(pub)) return "b4";
        if (!published(t)) return "b5";
        long now = System.currentTimeMillis();
        // A missing startTime gives 0, so it never blocks.
        if (ms(t.get("startTime")) > now) return "b7";
        // An endTime of 0 means the topic never ends.
        if (ms(t.get("endTime")) > 0 && ms(t.get("endTime")) < now) return "b8";
        boolean zlq = "ZHULIQIANG".equals(str(t, "topicConditionKey"));
        if (detail(str(t, "topicId"), userId) != null) return zlq ? "b20" : "b10";
        // topicNum 0 means no limit. With topicNum 50 and receiveNum 50, the answer is b6.
        if (t.getIntValue("topicNum") > 0 && t.getIntValue("receiveNum") >= t.getIntValue("topicNum")) return "b6";
        if ("FRIEND".equals(str(t, "topicRange")) && !friends(self, pub)) return "b22";
        JSONObject p = participation(str(t, "topicId"), userId);
        switch (str(t, "topicConditionKey")) {
            // The boost goal is at least 1. With lowestNum 3: no participation gives b16, 2 boosts
            // give b17 and 3 boosts give b11. With lowestNum 0 a single boost is enough.
            case "ZHULIQIANG": return p == null ? "b16" : p.getIntValue("promoteNum") >= Math.max(1, t.getIntValue("lowestNum")) ? "b11" : "b17";
            case "GUANZHULING": return friends(self, pub) ? "b11" : "b12";
            // Taking part (insertParticipate) counts as having forwarded, which unlocks b15.
            case "ZHUANFALING": return p == null ? "b14" : "b15";
            // Any other condition key, or none, may claim at once.
            default: return "b11";
        }
    }

    static Object checkReceiveInfo(Req r) {
        String key = receiveKey(topic(r.p("participate.topicId")), r.p("participate.userId"), r.p("participate.userType"));
        // Only b11 and b15 give success true. The message and the key are returned either way.
        return obj("success", key.equals("b11") || key.equals("b15"), "msg", RECEIVE_MSG.get(key), "buttonKey", key);
    }

    static Object insertParticipate(Req r) {
        // The participation row is built from the account looked up with this userId and userType.
        JSONObject t = topic(r.p("participate.topicId")), u = account(r.p("participate.userId"), r.p("participate.userType"));
        if (t == null || u == null) return obj("success", false, "msg", "参数错误");
        JSONObject p = participation(str(t, "topicId"), r.p("participate.userId"));
        // A second join gives success false but still returns the existing participateId.
        if (p != null) return obj("success", false, "msg", "已参与过", "participateId", p.get("participateId"));
        p = newParticipation(t, u, now());
        return obj("success", true, "msg", "参与成功", "participateId", p.get("participateId"));
    }

    /** Claims the topic when the user may (see receiveKey): a ticket row, the next of the topic's card codes, one more received, a participation. */
    static Object insertDetailes(Req r) {
        JSONObject t = topic(r.p("participateDetailes.topicId"));
        String userId = r.p("participateDetailes.userId"), key = receiveKey(t, userId, r.p("participateDetailes.userType"));
        // Checks through receiveKey again, so a claim follows the same rules as checkReceiveInfo.
        if (!key.equals("b11") && !key.equals("b15")) return obj("success", false, "msg", RECEIVE_MSG.get(key), "buttonKey", key);
        if (!str(t, "partInfo").isEmpty() && !filled(str(t, "partInfo"), r.p("participateDetailes.message"))) return obj("success", false, "msg", "请填写领取信息");
        JSONObject u = account(userId, r.p("participateDetailes.userType"));
        // The nth claim takes the nth code. With cardnums "A1,A2" the third claimant gets cardnum
        // "". A topic with no cardnums splits into one empty code.
        String[] codes = str(t, "cardnums").split(",");
        // n counts the topic's tickets before this one is added, so it is the index of the next
        // unused code.
        int n = where("details", d -> str(d, "topicId").equals(str(t, "topicId"))).size();
        String time = now();
        JSONObject d = obj("detailsid", nextId("details", "detailsid"), "topicId", t.get("topicId"), "userId", u.get("userId"),
                "userType", u.getString("accountType"), "nickname", nameOf(u), "avatar", str(u, "avatar"), "message", r.p("participateDetailes.message"),
                "createTime", time, "receiveTime", time, "useTime", "", "invalidTime", str(t, "invalidTime"), "state", 0,
                "publisherId", t.get("userId"), "publishName", str(t, "nickName"), "publishType", str(t, "userType"), "thumbnail", str(t, "thumbnail"),
                "topicTheme", str(t, "topicTheme"), "topicType", str(t, "topicType"), "topicTag", str(t, "topicTag"),
                "topicCondition", str(t, "topicConditionKey"), "cardnum", n < codes.length ? codes[n].trim() : "");
        table("details").add(d);
        // receiveNum feeds the sold-out (b6) check in receiveKey.
        t.put("receiveNum", t.getIntValue("receiveNum") + 1);
        // Adds a participation only when there is none, reusing the ticket's time.
        if (participation(str(t, "topicId"), userId) == null) newParticipation(t, u, time);   // who claims takes part
        return obj("success", true, "time", time, "detailsid", d.get("detailsid"));
    }

    /** Whether the receive info answers every field the topic asks: a {"key": [...], label: value} object needs each label's value. */
    static boolean filled(String partInfo, String message) {
        // A message that is not a JSON object only has to be non-empty.
        if (!message.startsWith("{")) return !message.isEmpty();
        JSONObject m = JSON.parseObject(message);
        for (String f : partInfo.split(","))
            if (!f.trim().isEmpty() && str(m, PART_LABELS.getOrDefault(f.trim(), f.trim())).trim().isEmpty()) return false;
        return true;
    }

    /** Marks an unused ticket used; only for the topic's publisher when a creator is named. */
    static Object useDetailes(Req r) {
        // The creator, topicId and checkUser parameters are all optional.
        JSONObject d = first("details", x -> str(x, "detailsid").equals(r.p("participateDetailes.detailsid")));
        if (d == null) return obj("success", false, "msg", "没有此券");
        // When a topicId is given, the ticket must belong to that topic.
        if (!r.p("participateDetailes.topicId").isEmpty() && !r.p("participateDetailes.topicId").equals(str(d, "topicId"))) return obj("success", false, "msg", "不是本活动的券");
        String creator = r.p("participateDetailes.creator");
        // When a creator is named, it must be the ticket's publisherId.
        if (!creator.isEmpty() && !creator.equals(str(d, "publisherId"))) return obj("success", false, "msg", "无权使用此券");
        // A used ticket (state 1) can't be used a second time.
        if (d.getIntValue("state") == 1) return obj("success", false, "msg", "该券已使用");
        d.put("state", 1);
        d.put("useTime", now());
        d.put("checkUser", r.p("participateDetailes.checkUser"));
        return obj("success", true, "msg", "使用成功");
    }

    /** A topic's participants, most boosts first (then earliest), each with its rank. */
    static List<JSONObject> ranked(String topicId) {
        // Sorts by boosts, most first, and ties by createTime text, earliest first. For example, C
        // with 7 boosts, B with 5 and A with 5 but later than B rank C 1, B 2, A 3.
        List<JSONObject> l = where("participates", p -> str(p, "topicId").equals(topicId));
        l.sort((a, b) -> a.getIntValue("promoteNum") != b.getIntValue("promoteNum") ? b.getIntValue("promoteNum") - a.getIntValue("promoteNum")
                : str(a, "createTime").compareTo(str(b, "createTime")));
        List<JSONObject> out = new ArrayList<>();
        // Ranks are put on copies, so they are never stored in the table.
        for (JSONObject p : l) { JSONObject c = new JSONObject(new LinkedHashMap<>(p)); c.put("rank", out.size() + 1); out.add(c); }
        return out;
    }

    static Object findParticipateList(Req r) {
        List<JSONObject> l = ranked(r.p("participate.topicId"));
        // The nickname filter runs after ranking, so each row keeps its rank among all
        // participants.
        if (!r.p("participate.nickname").isEmpty()) l.removeIf(p -> !str(p, "nickname").contains(r.p("participate.nickname")));
        // Pages like page() with a default size of 20, but keeps the rank order instead of sorting
        // by createTime. currentPage 2 with size 20 starts at index 20.
        int size = Math.max(1, r.i("page.pageSize", 20)), from = (Math.max(1, r.i("page.currentPage", 1)) - 1) * size;
        return obj("success", true, "total", l.size(), "data", from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size)));
    }

    static Object findRank(Req r) {
        for (JSONObject p : ranked(r.p("participate.topicId")))
            if (str(p, "participateId").equals(r.p("participate.participateId"))) return obj("success", true, "data", p);
        return obj("success", false, "msg", "没有参与记录");
    }

    static Object insertTopicPromote(Req r) {
        // The participation must belong to the named topic.
        JSONObject p = first("participates", x -> str(x, "participateId").equals(r.p("topicPromote.participateId")) && str(x, "topicId").equals(r.p("topicPromote.topicId")));
        String helper = r.p("topicPromote.userToId");
        if (p == null || helper.isEmpty()) return obj("success", false, "msg", "参数错误");
        // The participant can't boost their own participation.
        if (str(p, "userId").equals(helper)) return obj("success", false, "msg", "不能为自己助力");
        // Each helper can boost a given participation only once.
        if (first("promotes", x -> str(x, "participateId").equals(str(p, "participateId")) && str(x, "userToId").equals(helper)) != null)
            return obj("success", false, "msg", "您已经助力过了");
        // The helper is looked up as a person. An unknown helper is still counted, with an empty
        // nickname and avatar.
        JSONObject u = account(helper, "person");
        table("promotes").add(obj("promoteId", nextId("promotes", "promoteId"), "topicId", p.get("topicId"), "participateId", p.get("participateId"),
                "userToId", helper, "sourceId", r.p("topicPromote.sourceId"), "nickname", nameOf(u), "avatar", u == null ? "" : str(u, "avatar"), "createTime", now()));
        // promoteNum drives both the ZHULIQIANG check in receiveKey and the order in ranked.
        p.put("promoteNum", p.getIntValue("promoteNum") + 1);
        return obj("success", true, "msg", "助力成功");
    }

    /**
     * Maps partInfo field keys to the labels used as keys in the JSON messages of tickets.
     */
    static final Map<String, String> PART_LABELS = new HashMap<>();
    static { PART_LABELS.put("NAME", "姓名"); PART_LABELS.put("TEL", "电话"); PART_LABELS.put("ADDRESS", "地址"); }

    /** For each field the topic asks (partInfo), what the user gave last time, else what the profile knows. */
    static Object getUserReceiveInfo(Req r) {
        JSONObject u = account(r.p("topic.userId"), "person");
        // data is an ordered JSONObject, so the fields come out in partInfo order.
        JSONObject data = new JSONObject(true), last = new JSONObject();
        // Keeps the last JSON message in table order. Later tickets are appended, so this is the
        // most recent answer.
        for (JSONObject d : where("details", x -> str(x, "userId").equals(r.p("topic.userId")) && str(x, "message").startsWith("{")))
            last = JSON.parseObject(str(d, "message"));
        for (String f : r.p("topic.partInfo").split(",")) {
            if (f.trim().isEmpty()) continue;
            String label = PART_LABELS.getOrDefault(f.trim(), f.trim());
            // A previous answer comes first. Without one, TEL comes from the profile's phone and
            // ADDRESS from its address, and every other field, NAME included, is "". For example,
            // with no earlier ticket, partInfo "NAME,TEL" gives {"NAME": "", "TEL": phone}.
            String v = last.containsKey(label) ? str(last, label) : u == null ? "" : f.trim().equals("TEL") ? str(u, "phone")
                    : f.trim().equals("ADDRESS") ? str(u, "address") : f.trim().equals("NAME") ? "" : "";
            data.put(f.trim(), v);
        }
        return obj("success", true, "data", data);
    }

    /** A comment (0), a rating (1) or a reply (2, which belongs to its parent's topic). */
    static Object insertComment(Req r) {
        JSONObject c = JSON.parseObject(r.p("commentPara").isEmpty() ? "{}" : r.p("commentPara"));
        // An explicit userId wins over the session token.
        JSONObject u = r.p("userId").isEmpty() ? sessionUser(r.p("token"), r.p("userType")) : account(r.p("userId"), r.p("userType"));
        // Empty content and an unknown user both answer with the same message.
        if (str(c, "content").trim().isEmpty() || u == null) return obj("success", false, "msg", "内容不能为空");
        int type = c.getIntValue("commentType");
        JSONObject parent = first("comments", x -> str(x, "commentId").equals(str(c, "parentId")));
        // A reply takes the businessId of its parent, so replies are counted and found under the
        // parent's topic.
        String business = type == 2 && parent != null ? str(parent, "businessId") : str(c, "businessId");
        List<String> imgs = new ArrayList<>();
        // A bare stored name from an upload, such as "3-a.png", becomes "/files/3-a.png". Any
        // other entry, such as a full address, is kept as it is.
        for (String s : str(c, "imgUrls").split(",")) if (!s.trim().isEmpty()) imgs.add(FILES.containsKey(s.trim()) ? "/files/" + s.trim() : s.trim());
        // parentId is "0" for a top-level comment.
        JSONObject row = obj("commentId", nextId("comments", "commentId"), "businessId", business, "commentType", type,
                "parentId", str(c, "parentId").isEmpty() ? "0" : str(c, "parentId"), "content", str(c, "content"), "userId", u.get("userId"),
                "userType", u.getString("accountType"), "nickname", nameOf(u), "avatar", str(u, "avatar"), "createTime", now(),
                "rank", c.getFloatValue("rank"), "imgUrls", str(c, "imgUrls"), "listImgURL", imgs);
        table("comments").add(row);
        return obj("success", true, "data", row);
    }

    // ---- stars, received topics, ratings, My page, messages, collections ----

    /** The messages pushed to msgPush.targetUserId / targetUserType whose msgType is one of "types" (e.g. "1,6,7,8"). */
    static List<JSONObject> myMsgs(Req r) {
        // A blank types parameter matches messages of every type.
        List<String> types = Arrays.asList(r.p("types").split(","));
        return where("msgPushs", m -> str(m, "targetUserId").equals(r.p("msgPush.targetUserId"))
                && str(m, "targetUserType").equals(r.p("msgPush.targetUserType")) && (r.p("types").isEmpty() || types.contains(str(m, "msgType"))));
    }

    /** The unread messages of each asked type: count1, count6, ... */
    static Object msgCount(Req r) {
        JSONObject out = obj("success", true);
        // Each asked type starts at zero, so types with no unread messages still appear. For
        // example, types "1,6" with two unread type-6 messages give count1 0 and count6 2.
        for (String type : r.p("types").split(",")) if (!type.isEmpty()) out.put("count" + type.trim(), 0);
        // Only unread messages (state 0) are counted.
        for (JSONObject m : myMsgs(r)) if (m.getIntValue("state") == 0) out.put("count" + str(m, "msgType"), out.getIntValue("count" + str(m, "msgType")) + 1);
        return out;
    }

    /**
     * Matches on topicId and userId only.
     */
    static JSONObject detail(String topicId, String userId) {
        return first("details", d -> str(d, "topicId").equals(topicId) && str(d, "userId").equals(userId));
    }

    /** The topics that rows (participations, tickets, collections) name, each with the row's detailsid and useTime if it has them. */
    static List<JSONObject> topicsOf(List<JSONObject> rows) {
        // Rows whose topic no longer exists are skipped. Each topic is copied, so the added fields
        // are not stored.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject t = topic(str(row, "topicId"));
            if (t == null) continue;
            JSONObject c = new JSONObject(new LinkedHashMap<>(t));
            // Only ticket rows have a detailsid, so only tickets add detailsid and useTime.
            if (row.containsKey("detailsid")) { c.put("detailsid", row.get("detailsid")); c.put("useTime", row.get("useTime")); }
            out.add(c);
        }
        return out;
    }

    /** The tickets a user received; for the star road only those of child topics (isChild) received between startTime and endTime. */
    static Object topicReceiveList(Req r) {
        String child = r.p("participateDetailes.isChild");
        // A blank or unreadable date gives 0 through ms, which leaves that side of the range open.
        // Both bounds are inclusive.
        long from = ms(r.p("participateDetailes.startTime")), to = ms(r.p("participateDetailes.endTime"));
        return page(r, where("details", d -> str(d, "userId").equals(r.p("participateDetailes.userId")) && str(d, "userType").equals(r.p("participateDetailes.userType"))
                && (child.isEmpty() || (topic(str(d, "topicId")) != null && str(topic(str(d, "topicId")), "isChild").equals(child)))
                && (from == 0 || ms(d.get("createTime")) >= from) && (to == 0 || ms(d.get("createTime")) <= to)));
    }

    // ---- register, passwords, settings, profiles, company accounts ----

    /** A person account from a phone and a password (the phone's code was checked before). */
    static Object registered(Req r) {
        String phone = r.p("phone");
        // The phone must be 11 digits starting with 1.
        if (!phone.matches("1\\d{10}") || r.p("password").isEmpty()) return obj("isSuccess", false, "msg", "请输入手机号和密码");
        if (person(phone) != null) return obj("isSuccess", false, "msg", "该手机号已注册");
        // The default nickname masks the middle four digits: "13800000000" becomes "138****0000".
        table("users").add(obj("userId", nextId("users", "userId"), "accountType", "person", "phone", phone, "password", r.p("password"),
                "nickname", phone.substring(0, 3) + "****" + phone.substring(7), "sex", 2, "source", "", "state", 0, "createTime", now()));
        return obj("isSuccess", true);
    }

    /** An uploaded picture (field imagefile): its address on this server (as the seed's pictures); "uploads" lists them. */
    static Object uploaded(Req r) {
        Upload f = r.files.get("imagefile");
        // A missing imagefile gives success false with an empty result.
        if (f == null) return obj("success", false, "result", "");
        table("uploads").add(obj("path", f.path, "filename", f.filename, "createTime", now()));
        // The answer is the file's /files/ path behind the app's fixed host name.
        return obj("success", true, "result", "http://www.appserver.example" + f.path);
    }

    /** A six-digit code for a phone or an e-mail address, kept in "codes" (a test reads it there, as a user reads the message). */
    static Object sendCode(String account) {
        if (account.isEmpty()) return obj("isSuccess", false, "msg", "请输入手机号或邮箱");
        // Any earlier code for the account is dropped, so only the newest code validates.
        table("codes").removeAll(where("codes", x -> account.equals(x.getString("account"))));
        // Pads to six digits: 4821 becomes "004821".
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        table("codes").add(obj("account", account, "code", code, "createTime", now()));
        return obj("isSuccess", true, "msg", "验证码已发送");
    }

    /** For seeInfo of a company (accountType comp, userid): that company, when the session is its owner's or one of the owner's companies'. */
    static JSONObject ownComp(Req r) {
        // Only used when accountType is comp. The session itself may be either a person's or a
        // company's.
        JSONObject me = "comp".equals(r.p("accountType")) ? sessionUser(r.p("token"), "") : null;
        // A company session is resolved to its owning person through perUserId.
        JSONObject owner = me == null ? null : "person".equals(me.getString("accountType")) ? me : first("users", x -> "person".equals(x.getString("accountType")) && str(x, "userId").equals(str(me, "perUserId")));
        // For example, if person 1002 owns companies 2001 and 2002, a session of 2001 asking for
        // userid 2002 gets the row of 2002.
        return owner == null ? null : first("users", x -> ownedComps(owner).contains(x) && str(x, "userId").equals(r.p("userid")));
    }

    /**
     * Returns every company whose perUserId is this person, whatever its audit status.
     */
    static List<JSONObject> ownedComps(JSONObject person) {
        return where("users", x -> "comp".equals(x.getString("accountType")) && str(x, "perUserId").equals(str(person, "userId")));
    }

    /** Switches the person of the session (token) to one of its approved companies, or back to itself: a new session. */
    static Object changAccount(Req r) {
        // Only a person's session can switch accounts, even when switching back to itself.
        JSONObject me = sessionUser(r.p("token"), "person");
        if (me == null) return obj("isSuccess", false, "msg", "登录已失效，请重新登录");
        // A company is found by e-mail, ignoring case, among the person's own companies. The
        // person itself is found only by its own phone.
        JSONObject u = "comp".equals(r.p("accountType"))
                ? first("users", x -> ownedComps(me).contains(x) && r.p("account").equalsIgnoreCase(x.getString("email")))
                : r.p("account").equals(me.getString("phone")) ? me : null;
        if (u == null || !r.p("password").equals(u.getString("password"))) return obj("isSuccess", false, "msg", "账号或密码错误");
        // Only approved companies (auditStatus 2) can be entered; switching back to the person
        // itself skips this check.
        if (u != me && u.getIntValue("auditStatus") != 2) return obj("isSuccess", false, "msg", "该商家账号尚未通过审核");
        // Older tokens stay in sessions and keep resolving.
        return obj("isSuccess", true, "sessionid", newSession(u));
    }

    /** A company account of the session's person, waiting for its application (addCompAuth). */
    static Object insertcompUser(Req r) {
        // Answers with an "info" key rather than success.
        JSONObject me = sessionUser(r.p("token"), "person");
        JSONObject in = r.p("compuser").isEmpty() ? new JSONObject() : JSON.parseObject(r.p("compuser"));
        if (me == null || str(in, "email").isEmpty() || str(in, "password").isEmpty()) return obj("info", false, "msg", "资料不全");
        // Company e-mail addresses are unique, ignoring case.
        if (!where("users", x -> "comp".equals(x.getString("accountType")) && str(in, "email").equalsIgnoreCase(x.getString("email"))).isEmpty())
            return obj("info", false, "msg", "该邮箱已被注册");
        JSONObject c = obj("userId", nextId("users", "userId"), "accountType", "comp", "perUserId", me.get("userId"));
        // Fields with empty values are skipped.
        for (Map.Entry<String, Object> e : in.entrySet()) if (!str(in, e.getKey()).isEmpty()) c.put(e.getKey(), e.getValue());
        // The audit, role and state fields are set after the copy, so the client's JSON can't
        // choose them.
        c.put("auditStatus", 0);
        c.put("authorizationRole", "2");
        c.put("state", 0);
        c.put("createTime", now());
        table("users").add(c);
        return obj("info", true, "userId", c.get("userId"));
    }

    /** The company's application (a new one, or the one named by compAuth.authId again): under review (auditStatus 1). */
    static Object addCompAuth(Req r) {
        JSONObject me = sessionUser(r.p("token"), "person");
        JSONObject c = me == null ? null : first("users", x -> ownedComps(me).contains(x) && str(x, "userId").equals(r.p("compAuth.userId")));
        if (c == null || r.p("compAuth.compName").isEmpty() || r.p("compAuth.shortName").isEmpty()) return obj("success", false, "msg", "资料不全");
        // A matching authId of this company updates the existing application, and any other authId
        // adds a new one.
        JSONObject a = first("compAuths", x -> str(x, "authId").equals(r.p("compAuth.authId")) && str(x, "userId").equals(str(c, "userId")));
        if (a == null) table("compAuths").add(a = obj("authId", nextId("compAuths", "authId"), "userId", c.get("userId")));
        // Fields that are missing are stored as "".
        for (String k : new String[] {"userType", "creator", "compName", "shortName", "legalPerson", "businessLicenseNum", "businessLicensePic"})
            a.put(k, r.p("compAuth." + k));
        a.put("auditStatus", 1);
        a.put("reason", "");
        a.put("approverTime", "");
        a.put("createTime", now());
        // The company mirrors the under-review status. None of these actions ever sets 2, so
        // changAccount keeps refusing the company.
        c.put("auditStatus", 1);
        c.put("shortName", r.p("compAuth.shortName"));
        c.put("legalPerson", r.p("compAuth.legalPerson"));
        c.put("businessLicensePic", r.p("compAuth.businessLicensePic"));
        return obj("success", true);
    }

    // ---- publishing and managing topics, QR codes, tickets ----

    /** Whether the account (of a session) published the topic. */
    static boolean owns(JSONObject u, JSONObject t) {
        // Both the id and the account type must match, so a person and a company with the same id
        // are not confused.
        return u != null && t != null && str(t, "userId").equals(str(u, "userId")) && str(t, "userType").equals(str(u, "accountType"));
    }

    /** A topic picture (cover: picType 1-3, detail: 4): stored, and served also under the "site_" name the screens ask for. */
    static Object uploadPic(Req r) {
        Upload f = r.files.get("imagefile");
        // Needs a valid session of any type as well as the file.
        if (f == null || sessionUser(r.p("token"), "") == null) return obj("success", false, "msg", "no file or no session");
        String name = f.path.substring(f.path.lastIndexOf('/') + 1);
        // For example, stored "5-cover.png" is also served as "site_5-cover.png". The /files/
        // lookup goes by last segment, so any folder before that name works.
        FILES.put("site_" + name, f);
        return obj("success", true, "data", obj("result", f.path, "filename", name));
    }

    /** A custom tag of the session's account (authType 2, deletable); total counts the account's tags. */
    static Object addTag(Req r) {
        JSONObject u = sessionUser(r.p("token"), ""), in = r.p("topicTag").isEmpty() ? new JSONObject() : JSON.parseObject(r.p("topicTag"));
        String name = str(in, "tagName").trim();
        if (u == null || name.isEmpty()) return obj("success", false, "total", 0, "msg", "no session or no name");
        Predicate<JSONObject> own = x -> str(x, "userId").equals(str(u, "userId")) && str(x, "userType").equals(str(u, "accountType"));
        // Reuses a tag with the same name when it is one of this account's own tags or a public
        // one (authType not 2). Another account's custom tag with that name does not count, and a
        // new one is added.
        JSONObject tag = first("tags", x -> name.equals(x.getString("tagName")) && (own.test(x) || x.getIntValue("authType") != 2));
        if (tag == null) {
            tag = obj("id", nextId("tags", "id"), "tagName", name, "authType", 2, "userId", u.get("userId"),
                    "userType", u.getString("accountType"), "creator", str(in, "creator"), "createTime", now());
            table("tags").add(tag);
        }
        // total counts every tag of the account, not only the one just added.
        return obj("success", true, "total", where("tags", own).size(), "data", tag);
    }

    /**
     * Saves (state 0) or publishes (state 1) the topic in topicPara as a row of "topics", in the shape the lists
     * read. A draft (operType 0) of the same account is updated in place; anything else becomes a new topic.
     */
    static Object saveTopic(Req r) {
        JSONObject u = sessionUser(r.p("token"), ""), in = r.p("topicPara").isEmpty() ? new JSONObject() : JSON.parseObject(r.p("topicPara"));
        if (u == null) return obj("success", false, "msg", "no session");
        String userType = u.getString("accountType");
        // Only operType "0" with the topicId of one of this account's own topics updates in place.
        // Anything else adds a new topic.
        JSONObject t = "0".equals(str(in, "operType")) ? first("topics", x -> str(x, "topicId").equals(str(in, "topicId"))
                && str(x, "userId").equals(str(u, "userId")) && userType.equals(x.getString("userType"))) : null;
        if (t == null) {
            // A new topic starts with zeroed counters and is not a main topic.
            t = obj("topicId", nextId("topics", "topicId"), "userId", u.get("userId"), "userType", userType,
                    "createTime", now(), "pv", 0, "receiveNum", 0, "commentCount", 0, "transformNum", 0, "isMain", 0, "topicZxTheme", "", "url", "");
            table("topics").add(t);
        }
        for (Map.Entry<String, Object> e : in.entrySet())
            if (!Arrays.asList("topicId", "operType", "detailId", "userId", "userType", "topicCondition").contains(e.getKey())) t.put(e.getKey(), e.getValue());
        JSONObject cond = first("paras", x -> "TOPICCONDITION".equals(x.getString("paraGroup")) && str(x, "paraKey").equals(str(in, "topicCondition")));
        t.put("topicConditionKey", str(in, "topicCondition"));
        // topicConditionKey keeps the key, and topicCondition gets its label, or "" when the key
        // is unknown.
        t.put("topicCondition", cond == null ? "" : cond.getString("paraLabel"));
        t.put("nickName", nameOf(u));
        t.put("avatar", str(u, "avatar"));
        t.put("title", str(in, "topicTheme"));
        t.put("description", str(in, "topicExplain"));
        // A relative thumbnail path such as "/files/5-cover.png" is made absolute with the app's
        // host name, as uploaded() does.
        if (str(t, "thumbnail").startsWith("/")) t.put("thumbnail", "http://www.appserver.example" + t.getString("thumbnail"));
        List<String> pics = new ArrayList<>();
        // Relative detail pictures are made absolute the same way, and empty pieces are dropped.
        for (String d : str(t, "detailchart").split(",")) if (!d.isEmpty()) pics.add(d.startsWith("/") ? "http://www.appserver.example" + d : d);
        t.put("detailchart", String.join(",", pics));
        t.put("newDate", now());
        return obj("success", true, "data", t);
    }

    // ---- Free Ring, friends ----

    /** The published topics of the publishers the user follows (IM friends "type_id"), with "favonites" saying whether the user collected each. */
    static Object findAttentList(Req r) {
        // The user is written in the IM form, for example "person_1002".
        String owner = r.p("userType") + "_" + r.p("userId");
        List<JSONObject> out = new ArrayList<>();
        // Uses only the friend rows where this user is the owner, unlike friends(), which checks
        // both directions.
        for (JSONObject f : where("friends", x -> owner.equals(x.getString("owerName"))))
            for (JSONObject t : where("topics", t -> published(t) && f.getString("friendName").equals(t.getString("userType") + "_" + t.getString("userId")))) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(t);
                // Sets one of two fixed labels, chosen by whether the user has collected the
                // topic.
                copy.put("favonites", collection(str(t, "topicId"), r.p("userId")) != null ? "取消收藏" : "收藏");
                out.add(copy);
            }
        // page sorts the collected topics newest first and slices them.
        return page(r, out);
    }

    /** What a friend search shows of an account (no password or session); null stays null. */
    static JSONObject searchUser(JSONObject u) {
        if (u == null) return null;
        JSONObject o = obj("userId", u.get("userId"));
        // Only the fields the account has are copied, so a person usually lacks shortName and
        // email.
        for (String k : new String[] {"nickname", "shortName", "avatar", "phone", "email"}) if (u.get(k) != null) o.put(k, u.get(k));
        return o;
    }

    /** Accounts of this type whose nickname, short name or phone holds the text. */
    static List<JSONObject> searchUsers(String type, String text) {
        List<JSONObject> out = new ArrayList<>();
        // Names match by substring and phones only when equal. An empty text gives an empty list
        // rather than every account.
        if (!text.isEmpty()) for (JSONObject u : where("users", x -> type.equals(x.getString("accountType"))
                && (str(x, "nickname").contains(text) || str(x, "shortName").contains(text) || str(x, "phone").equals(text)))) out.add(searchUser(u));
        return out;
    }

    /** {success, data} with a null data written out as JSON null (the phone search tells "nobody" so). */
    static String nullData(Object data) {
        // With WriteMapNullValue a null data is written out as null. The String result is sent by
        // handle as it is.
        return JSON.toJSONString(obj("success", true, "data", data), SerializerFeature.WriteMapNullValue);
    }

    // ---- AR hub, treasures, magic mirror ----

    /** Metres between two "lon,lat" points (haversine); a point that can't be read is infinitely far. */
    static double metres(String a, String b) {
        try {
            // Points are "lon,lat", so index 0 is the longitude and index 1 the latitude.
            String[] p = a.split(","), q = b.split(",");
            double lat1 = Math.toRadians(Double.parseDouble(p[1].trim())), lat2 = Math.toRadians(Double.parseDouble(q[1].trim()));
            double dLng = Math.toRadians(Double.parseDouble(q[0].trim()) - Double.parseDouble(p[0].trim()));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            // 6371008.8 is the mean Earth radius in metres. min(1, ...) keeps asin inside its
            // domain when rounding pushes the value just over 1. 0.001 degrees of latitude comes
            // to about 111 m.
            return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
        } catch (RuntimeException e) {
            // A missing part or a non-number throws a runtime exception, so that point is never
            // within any distance.
            return Double.MAX_VALUE;
        }
    }

    /**
     * Builds the same "lon,lat" order that metres reads.
     */
    static String location(JSONObject t) { return str(t, "longitude") + "," + str(t, "latitude"); }

    /** Published AR gifts (topics with an lbsOnly channel and a position) within `distance` metres of `positon`
     *  ("lon,lat"), of the given channel if one is given, as the map search's records (MapData). */
    static List<JSONObject> nearGifts(Req r, String lbsOnly) {
        List<JSONObject> out = new ArrayList<>();
        // The distance defaults to 500 m. The position comes from the parameter spelled positon.
        for (JSONObject t : where("topics", x -> published(x) && !str(x, "lbsOnly").isEmpty()
                && (lbsOnly.isEmpty() || lbsOnly.equals(str(x, "lbsOnly")))
                && metres(r.p("positon"), location(x)) <= r.i("distance", 500)))
            out.add(obj("_id", t.get("topicId"), "_location", location(t), "_name", str(t, "topicTheme"), "_address", str(t, "address"),
                    "_createtime", str(t, "createTime"), "_updatetime", str(t, "createTime"), "_province", str(t, "province"),
                    "_city", str(t, "city"), "_district", str(t, "district"), "topicId", str(t, "topicId"), "userId", str(t, "userId"),
                    "pictureCode", str(t, "pictureCode"), "lbsOnly", str(t, "lbsOnly"),
                    "detilschartUrl", str(t, str(t, "detailchart").isEmpty() ? "thumbnail" : "detailchart"),
                    "topicPublisher", str(t, "nickName"), "topicPublisherIcon", str(t, "avatar")));
        return out;
    }

    /** Bullet comments: the comments on the gifts of this channel near the position, with their writers' avatars. */
    static Object lbsSearchDanMu(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : nearGifts(r, r.p("lbsOnly")))
            for (JSONObject c : where("comments", x -> str(x, "businessId").equals(str(g, "topicId")))) {
                // Looks the writer up by id with any account type.
                JSONObject u = account(str(c, "userId"), "");
                out.add(obj("avatar", u == null ? "" : str(u, "avatar"), "content", str(c, "content")));
            }
        return obj("success", true, "data", out);
    }

    /** The collect (like) counts of the topics named, in their order; none when an id names no topic. */
    static Object findTopicCollectNumByIds(Req r) {
        List<String> nums = new ArrayList<>();
        for (String id : r.p("idsArray").split(",")) {
            // An empty idsArray splits into one empty id, which names no topic, so it fails too.
            if (topic(id.trim()) == null) return obj("success", false, "msg", "no topic " + id);
            nums.add(String.valueOf(favNum(id.trim())));
        }
        // The counts are joined in request order, for example "3,0".
        return obj("success", true, "data", obj("collentionNums", String.join(",", nums)));
    }

    // ---------------------------------------------------------------- state helpers

    static JSONArray table(String name) {
        // A table missing from the seed is created empty on first use, so where, nextId and add
        // work on it.
        JSONArray t = db.getJSONArray(name);
        if (t == null) db.put(name, t = new JSONArray());
        return t;
    }

    /**
     * Returns the stored rows, not copies, so changing them changes db.
     */
    static List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        // Assumes every element of a table is a JSON object.
        for (Object o : table(name)) if (test.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    /**
     * Scans the whole table through where and returns the earliest row in table order.
     */
    static JSONObject first(String name, Predicate<JSONObject> test) {
        List<JSONObject> l = where(name, test);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * A missing key gives "", and numbers become text, so the stored 1002 and the parameter "1002"
     * compare equal.
     */
    static String str(JSONObject o, String k) { Object v = o.get(k); return v == null ? "" : String.valueOf(v); }

    /**
     * Returns the largest id plus one: ids 3 and 7 give 8, and an empty table gives 1. Ids that
     * are not numbers count as 0.
     */
    static int nextId(String name, String idField) {
        int max = 0;
        for (Object o : table(name)) max = Math.max(max, ((JSONObject) o).getIntValue(idField));
        return max + 1;
    }

    /** Adds one to a counter field of the row whose key field has this value; false if there is no such row. */
    static boolean count(String name, String keyField, String key, String counter) {
        // Only the first row with that key value is counted.
        JSONObject row = first(name, x -> str(x, keyField).equals(key));
        if (row != null) row.put(counter, row.getIntValue(counter) + 1);
        return row != null;
    }

    /**
     * Returns the person account with exactly this phone, or null.
     */
    static JSONObject person(String phone) {
        return first("users", x -> "person".equals(x.getString("accountType")) && phone.equals(x.getString("phone")));
    }

    /** The account a session token belongs to (of the given type, if one is given), or null. */
    static JSONObject sessionUser(String token, String type) {
        if (token == null || token.isEmpty()) return null;
        JSONObject s = first("sessions", x -> token.equals(x.getString("token")));
        // A session of a different type than the one asked for gives null. A blank type accepts
        // any session.
        if (s == null || (!type.isEmpty() && !type.equals(s.getString("accountType")))) return null;
        // Returns the account's stored row, found by both userId and accountType.
        return first("users", x -> str(x, "userId").equals(str(s, "userId")) && str(x, "accountType").equals(str(s, "accountType")));
    }

    static String newSession(JSONObject u) {
        // A random UUID with its dashes removed, in upper case: 32 hexadecimal characters.
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        table("sessions").add(obj("token", token, "userId", u.get("userId"), "accountType", u.getString("accountType"), "createTime", now()));
        // The token is also written on the account row, which updateUser relies on to reach it,
        // and profile() strips it.
        u.put("token", token);
        return token;
    }

    /**
     * Only state 1 counts as published. upState uses 2 for a withdrawn topic, and saveTopic takes
     * whatever state the input gives.
     */
    static boolean published(JSONObject topic) { return topic.getIntValue("state") == 1; }

    /** The newest row by createTime, as a list of one (or none). */
    static List<JSONObject> newest(List<JSONObject> l) {
        // Sorts the caller's list in place. Comparing createTime as text works because the
        // "yyyy-MM-dd HH:mm:ss" format sorts in time order.
        l.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return l.isEmpty() ? l : l.subList(0, 1);
    }

    /** A paged list answer: page.currentPage (from 1) and page.pageSize (10), newest first. */
    static JSONObject page(Req r, List<JSONObject> l) {
        l.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        // currentPage counts from 1, and values below 1 are treated as 1. With 25 rows, size 10
        // and page 3, from is 20 and the page holds rows 20 to 24. A page beyond the end is empty.
        int size = Math.max(1, r.i("page.pageSize", 10)), from = (Math.max(1, r.i("page.currentPage", 1)) - 1) * size;
        List<JSONObject> data = from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
        // total is the count before paging.
        return obj("success", true, "total", l.size(), "data", data);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        // Arguments must come as key, value pairs. A null value is kept in the map but left out
        // when written without WriteMapNullValue.
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        return o;
    }

    /**
     * Uses the server's local time zone, in the first pattern that ms tries.
     */
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---------------------------------------------------------------- HTTP

    public static void main(String[] args) throws Exception {
        // Headless mode lets BufferedImage and ImageIO build placeholder PNGs without a display.
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        // args[1] is the seed file. OrderedField keeps each object's keys in file order, so
        // answers list fields as the seed does.
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8), Feature.OrderedField);
        // Listens only on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        // Printed and flushed once the server has started, so a process reading stdout knows the
        // port is ready.
        System.out.println("ready " + port);
        System.out.flush();
    }

    static void handle(HttpExchange ex) {
        int status = 200;
        try {
            // Only the path and the raw query are used, so the host of an absolute-form request is
            // ignored.
            URI uri = ex.getRequestURI();   // absolute or origin form: only the path and the query count
            String path = uri.getPath() == null ? "/" : uri.getPath();
            // The body is read in full before dispatch, even for static paths that don't use it.
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) { send(ex, 200, "image/png", png(path)); return; }
            // Serves a template's html field as a page, or 404 with an empty body.
            if (path.startsWith("/template/")) { JSONObject t = first("templates", x -> path.equals("/template/" + str(x, "tempId") + ".html")); send(ex, t == null ? 404 : 200, "text/html;charset=UTF-8", (t == null ? "" : str(t, "html")).getBytes(StandardCharsets.UTF_8)); return; }
            if (path.startsWith("/files/")) {
                // Looks the file up by the last path segment only, so
                // "/files/resources/static/topic/x/5-a.png" finds "5-a.png".
                Upload f = FILES.get(path.substring(path.lastIndexOf('/') + 1));
                if (f == null) { send(ex, status = 404, "text/plain", "no such file".getBytes()); return; }
                send(ex, 200, f.contentType, f.bytes);
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = path;
            // The query comes first, so body fields with the same name replace query values.
            parseForm(uri.getRawQuery(), r);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            // Multipart parts are parsed into parameters and files, and any other body is read as
            // a URL-encoded form.
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) multipart(body, ct, r);
            else parseForm(new String(body, StandardCharsets.UTF_8), r);
            Object answer;
            synchronized (LOCK) {
                // POST replaces the named table with the JSON body and echoes it back. A blank
                // table name stores the body under the key "".
                if (path.equals("/__state") && "POST".equals(r.method)) db.put(r.p("table"), answer = JSON.parse(new String(body, StandardCharsets.UTF_8), Feature.OrderedField));
                else if (path.equals("/__state")) answer = r.p("table").isEmpty() ? db : db.get(r.p("table"));
                else if (path.endsWith("download/update.json")) answer = db.get("update");
                else {
                    Action a = action(path);
                    // A path that maps to no action gets 404 with a JSON reason.
                    if (a == null) { status = 404; answer = obj("success", false, "msg", "no such action: " + path); }
                    else answer = a.run(r);
                }
            }
            String text = answer == null ? "" : answer instanceof String ? (String) answer
                    : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
            send(ex, status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            // Any exception, including one thrown by an action, becomes a 500 whose body is the
            // exception text.
            e.printStackTrace();
            // If the headers were already sent, this second send fails and is ignored.
            try { send(ex, status = 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            // Logs each request with the status it ended with.
            System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    /** "/app/users!getAdvertList.action" -> "app/users!getAdvertList"; leading segments (a context path) are dropped until one matches. */
    static Action action(String path) {
        // For example, "/ctx/app/users!seeInfo.action" tries "ctx/app/users!seeInfo", then
        // "app/users!seeInfo", then "users!seeInfo", which matches.
        if (!path.endsWith(".action")) return null;
        String key = path.substring(1, path.length() - ".action".length());
        while (true) {
            Action a = ACTIONS.get(key);
            // Stops at the first match, or once no '/' is left, returning null.
            if (a != null || key.indexOf('/') < 0) return a;
            key = key.substring(key.indexOf('/') + 1);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpExchange treats -1 as no body, while 0 would start a chunked body.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /**
     * URLDecoder turns '+' into a space. A repeated key keeps its last value, and a key with no
     * '=' gets "".
     */
    static void parseForm(String s, Req r) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * NAME and FILENAME read a part's Content-Disposition header, PART_TYPE reads its own
     * Content-Type, and BOUNDARY reads the request header, with or without quotes.
     */
    static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\""),
            PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)"), BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    /** Text fields become parameters; files are kept in FILES and in r.files under their field name. */
    static void multipart(byte[] b, String contentType, Req r) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        // ISO-8859-1 maps each character to one byte, so the delimiter can be searched for in the
        // raw body.
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" straight after a delimiter marks the closing one, and running out of bytes ends
            // the loop too.
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            // Skips the CRLF after the delimiter.
            start += 2;
            int next = indexOf(b, delim, start), headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            // Stops at a part with no following delimiter or no blank line ending its headers.
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            // The content stops two bytes before the next delimiter, leaving out the CRLF that
            // precedes it. max() gives an empty part no bytes rather than a reversed range.
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = NAME.matcher(head), fn = FILENAME.matcher(head), pt = PART_TYPE.matcher(head);
            String name = n.find() ? n.group(1) : "";
            // A part without a filename is a text field and replaces a query parameter with the
            // same name.
            if (!fn.find()) r.p.put(name, new String(content, StandardCharsets.UTF_8));
            else {
                Upload f = new Upload();
                f.filename = fn.group(1);
                f.contentType = pt.find() ? pt.group(1).trim() : "application/octet-stream";
                f.bytes = content;
                // Characters outside letters, digits, '.', '_' and '-' become '_'. As the third
                // upload, "my photo.png" is stored as "3-my_photo.png".
                String stored = UPLOADS.incrementAndGet() + "-" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                f.path = "/files/" + stored;
                FILES.put(stored, f);
                r.files.put(name, f);
            }
            // The next delimiter becomes the start of the next part.
            pos = next;
        }
    }

    /**
     * A plain byte-by-byte search: returns the first index at or after from where sub begins, or
     * -1.
     */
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
        // The hue comes from the low eight bits of the path's hashCode, so the same path always
        // gives the same colour.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
