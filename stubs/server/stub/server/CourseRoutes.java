// Server stand-in (for the app's sport-api backend): courses (cl/*), ping-pong courses (pp/*), action library and training (lib/*), my courses.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Tables (seed.json): courseTypes, courses (columnId), clChapters / ppChapters (courseId, pricType {value: 1 VIP free,
 * 2 free, 3 paid}, price, priceVip, freeTimes, url), ppCourses, ppBanners, actionTypes, actions (actTypeId,
 * elaboration 1 = VIP only), trains (actionIds). Written here: clCollects/ppCollects, clComments/ppComments
 * (prentId: course id or comment id), clCommentLikes/ppCommentLikes, courseOrders (state "unpaid" until a test
 * marks one "paid"). A chapter plays when it is free, VIP-free for a VIP, or in a paid order of the user.
 */
public class CourseRoutes implements RouteSet {
    public void register(StubServer s) {
        s.route("cl/queryTypePages", call -> {
            String type = call.str("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : s.db.table("courseTypes")) {
                if (type == null || type.isEmpty() || type.equals(Db.str(t, "type"))) rows.add(t);
            }
            return Call.okResult(rows);
        });
        s.route("cl/queryCLPages", call -> {
            List<JsonObject> rows = listed(s, call, "courses");
            return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });
        s.route("pp/queryPingpangPages", call ->
            Call.okResult(Db.page(listed(s, call, "ppCourses"), call.intArg("pageNum", 1), call.intArg("pageSize", 10))));
        s.route("pp/queryBannerPages", call ->
            Call.okResult(Db.page(listed(s, call, "ppBanners"), call.intArg("pageNum", 1), call.intArg("pageSize", 10))));

        for (String p : new String[]{"cl", "pp"}) {
            String courses = p.equals("cl") ? "courses" : "ppCourses";
            String chapters = p + "Chapters";
            both(s, p + (p.equals("cl") ? "/getCLDetails" : "/getPingPongDetails"), call -> {
                JsonObject c = s.db.find(courses, call.str("id"));
                if (c == null) return Call.notOk("课程不存在");
                JsonObject d = Db.copy(c);
                String user = user(call);
                d.addProperty("collect", user != null && s.db.has(p + "Collects", Db.str(c, "id"), user));
                return Call.okResult(d);
            });
            both(s, p + "/addCollect", call -> collect(s, call, p, courses, true));
            both(s, p + "/cancelCollect", call -> collect(s, call, p, courses, false));
            both(s, p + "/queryChapterPages", call -> {
                String courseId = call.str("courseId") != null ? call.str("courseId") : call.str("id");
                String user = user(call);
                JsonArray out = new JsonArray();
                for (JsonObject ch : s.db.where(chapters, "courseId", courseId)) {
                    JsonObject c = Db.copy(ch);
                    c.remove("url");
                    boolean open = playable(s, ch, user);
                    JsonObject state = new JsonObject();
                    state.addProperty("value", open ? 1 : 0);
                    state.addProperty("name", open ? "可播放" : "试看");
                    c.add("viewState", state);
                    c.addProperty("selectedState", open ? 1 : 0);
                    out.add(c);
                }
                return Call.okResult(out);
            });
            both(s, p + "/palyVdo", call -> {
                JsonObject ch = s.db.find(chapters, call.str("id"));
                if (ch == null) return Call.notOk("章节不存在");
                JsonObject url = new JsonObject();
                url.addProperty("url", Db.str(ch, "url"));
                JsonArray content = new JsonArray();
                content.add(url);
                JsonObject data = new JsonObject();
                data.add("content", content);
                return Call.okResult(data);
            });
            both(s, p + "/selectComment", call -> {
                String reader = user(call);
                List<JsonObject> rows = s.db.where(p + "Comments", "prentId", call.str("id"));
                List<JsonObject> all = new ArrayList<>();
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JsonObject c = Db.copy(rows.get(i));
                    c.addProperty("like", reader != null && s.db.has(p + "CommentLikes", Db.str(c, "id"), reader));
                    all.add(c);
                }
                JsonObject answer = new JsonObject();
                answer.add("data", Db.page(all, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
                answer.addProperty("count", all.size());
                return Call.ok(answer);
            });
            both(s, p + "/addComment", call -> {
                String user = user(call);
                if (user == null) return Call.notOk("请先登录");
                String content = call.str("content");
                if (content == null || content.trim().isEmpty()) return Call.notOk("评论内容不能为空");
                JsonObject author = s.db.find("users", user);
                JsonObject c = new JsonObject();
                c.addProperty("prentId", call.str("prentId"));
                c.addProperty("objId", call.str("objId"));
                c.addProperty("userId", user);
                c.addProperty("nickName", author != null ? Db.str(author, "nickname") : "用户" + user);
                c.addProperty("headImage", author != null ? Db.str(author, "headImage") : "");
                c.addProperty("content", content);
                c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                c.addProperty("likeCount", 0);
                c.addProperty("contentCount", 0);
                s.db.insert(p + "Comments", c);
                JsonObject parent = s.db.find(p + "Comments", call.str("prentId"));
                if (parent != null) parent.addProperty("contentCount", parent.get("contentCount").getAsInt() + 1);
                return Call.okResult(null);
            });
            both(s, p + "/addLike", call -> like(s, call, p, true));
            both(s, p + "/cancelLike", call -> like(s, call, p, false));
        }

        // an order is created and stays unpaid: no payment reaches this stand-in
        both(s, "cl/orderCurriculum", call -> {
            String user = user(call);
            if (user == null) return Call.notOk("请先登录");
            JsonObject o = new JsonObject();
            o.addProperty("userId", user);
            o.addProperty("curriculumId", call.str("curriculumId"));
            JsonElement ids = call.body().get("chapterIds");
            o.add("chapterIds", ids != null ? ids : new JsonArray());
            o.addProperty("buyAll", "true".equals(call.str("buyAll")));
            o.addProperty("state", "unpaid");
            s.db.insert("courseOrders", o);
            JsonObject pay = new JsonObject();
            // The prepay fields are fixed values, and prepayid and noncestr both reuse the new
            // order's id. The sign is never computed. A real WeChat Pay app request needs the
            // merchant's registered appid and partnerid, a prepay id issued by WeChat, and a sign
            // calculated over these fields, so no payment started from this reply can complete.
            pay.addProperty("appid", "wx-stand-in");
            pay.addProperty("partnerid", "stand-in");
            pay.addProperty("prepayid", Db.str(o, "id"));
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", Db.str(o, "id"));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("sign", "unsigned");
            return Call.okResult(pay.toString());
        });
        s.route("myCenter/selectCurriculumList", call -> {
            String user = user(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.db.where("courseOrders", "userId", user)) {
                JsonObject c = s.db.find("courses", Db.str(o, "curriculumId"));
                if (c == null) c = s.db.find("ppCourses", Db.str(o, "curriculumId"));
                if ("paid".equals(Db.str(o, "state")) && c != null && !rows.contains(c)) rows.add(c);
            }
            return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });
        s.route("myCenter/selectCurriculumCollect", call -> collected(s, call, "cl", "courses"));
        s.route("myCenter/selectPingPongCollect", call -> collected(s, call, "pp", "ppCourses"));

        s.route("lib/lib-action-type/page-detail", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Db.page(s.db.table("actionTypes"), call.intArg("pageNum", 1), call.intArg("pageSize", 10))) {
                JsonObject t = Db.copy(e.getAsJsonObject());
                JsonArray acts = new JsonArray();
                for (JsonObject a : s.db.where("actions", "actTypeId", Db.str(t, "id"))) acts.add(a);
                t.add("libActionDtoList", acts);
                out.add(t);
            }
            return Call.okResult(out);
        });
        s.route("lib/lib-action/page-relation", call -> Call.okResult(Db.page(
            s.db.where("actions", "actTypeId", call.str("typeId")), call.intArg("pageNum", 1), call.intArg("pageSize", 10))));
        s.route("lib/lib-action/one-detail", call -> {
            JsonObject a = s.db.find("actions", call.str("id"));
            if (a == null) return Call.notOk("动作不存在");
            JsonObject d = Db.copy(a);
            JsonArray about = new JsonArray();
            for (JsonObject r : s.db.where("actions", "actTypeId", Db.str(a, "actTypeId"))) about.add(r);
            d.add("libActionDtoList", about);
            return Call.okResult(d);
        });
        s.route("lib/lib-train/page", call ->
            Call.okResult(Db.page(s.db.table("trains"), call.intArg("pageNum", 1), call.intArg("pageSize", 10))));
        s.route("lib/lib-train/one-detail", call -> {
            JsonObject t = s.db.find("trains", call.str("id"));
            return t == null ? Call.notOk("训练不存在") : Call.okResult(t);
        });
        s.route("lib/lib-train/train-action", call -> {
            JsonObject t = s.db.find("trains", call.str("trainId"));
            List<JsonObject> acts = new ArrayList<>();
            if (t != null && t.has("actionIds")) {
                for (JsonElement id : t.getAsJsonArray("actionIds")) {
                    JsonObject a = s.db.find("actions", id.getAsString());
                    if (a != null) acts.add(a);
                }
            }
            return Call.okResult(Db.page(acts, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });
    }

    /** The table's rows of the asked columnId whose title holds the asked title (each only when asked). */
    private static List<JsonObject> listed(StubServer s, Call call, String table) {
        String column = call.str("columnId"), title = call.str("title");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.db.table(table)) {
            if (column != null && !column.isEmpty() && !column.equals(Db.str(r, "columnId"))) continue;
            if (title == null || String.valueOf(Db.str(r, "title")).contains(title)) rows.add(r);
        }
        return rows;
    }

    /** The app writes some of these paths with a double slash (…/v2.3.0//cl/…): both forms answer. */
    private static void both(StubServer s, String path, Handler h) {
        s.route(path, h);
        s.route(StubServer.PREFIX + "/" + path, h);
    }

    /** The logged-in user (Token), else the userId/user_id the body names. */
    private static String user(Call call) {
        String u = call.userId();
        if (u == null) u = call.str("userId");
        if (u == null) u = call.str("user_id");
        return u == null || u.isEmpty() ? null : u;
    }

    private static boolean playable(StubServer s, JsonObject chapter, String user) {
        JsonElement t = chapter.get("pricType");
        int type = t != null && t.isJsonObject() ? t.getAsJsonObject().get("value").getAsInt() : 3;
        if (type == 2) return true;
        if (user == null) return false;
        JsonObject u = s.db.find("users", user);
        if (type == 1 && u != null && u.has("isVip") && u.get("isVip").getAsInt() == 1) return true;
        for (JsonObject o : s.db.where("courseOrders", "userId", user)) {
            if (!"paid".equals(Db.str(o, "state")) || !Db.str(chapter, "courseId").equals(Db.str(o, "curriculumId"))) continue;
            if (o.get("buyAll").getAsBoolean()) return true;
            for (JsonElement id : o.getAsJsonArray("chapterIds")) if (id.getAsString().equals(Db.str(chapter, "id"))) return true;
        }
        return false;
    }

    private static JsonObject collect(StubServer s, Call call, String p, String courses, boolean add) {
        String user = user(call);
        if (user == null) return Call.notOk("请先登录");
        String id = call.str("courseId");
        if (s.db.has(p + "Collects", id, user) != add) s.db.toggle(p + "Collects", courses, id, user, "collectAmount");
        return Call.okResult(null);
    }

    private static JsonObject like(StubServer s, Call call, String p, boolean add) {
        String user = user(call);
        if (user == null) return Call.notOk("请先登录");
        String id = call.str("id");
        if (s.db.has(p + "CommentLikes", id, user) != add) s.db.toggle(p + "CommentLikes", p + "Comments", id, user, "likeCount");
        return Call.okResult(null);
    }

    private static JsonObject collected(StubServer s, Call call, String p, String courses) {
        String user = user(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.db.where(p + "Collects", "userId", user)) {
            JsonObject c = s.db.find(courses, Db.str(r, "targetId"));
            if (c != null) rows.add(c);
        }
        return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
    }
}
