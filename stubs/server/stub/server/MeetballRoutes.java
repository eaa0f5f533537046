// Server stand-in (for the app's sport-api backend): meet-ups (约球) by city, detail, join/quit, comments, publish, my meet-ups.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Tables: acts (uid: the organizer, area: city without 市, actNumbers, status {name, value}: 1 报名中, 2 已报满,
 * 3 报名截止, 4 已取消, 5 已结束), actJoins (projectId, userId). Comments sit in newsComments (newsId: the meet-up,
 * prentId: the meet-up for a comment, the comment for a reply), so news/addNewsLike likes them.
 */
public class MeetballRoutes implements RouteSet {
    @Override
    public void register(StubServer s) {
        // the city's meet-ups, newest first
        s.route("act/queryByPages", call -> {
            String area = city(call.str("area"));
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> acts = s.db.table("acts");
            for (int i = acts.size() - 1; i >= 0; i--) {
                if (area.isEmpty() || area.equals(city(Db.str(acts.get(i), "area")))) rows.add(view(s, acts.get(i)));
            }
            return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });

        s.route("act/queryByActProject", call -> {
            JsonObject act = s.db.find("acts", call.str("projectId"));
            return act == null ? Call.notOk("球局不存在") : Call.okResult(view(s, act));
        });

        s.route("act/updateByUserJoin", call -> {
            String user = call.userId();
            if (user == null) return Call.notOk("请先登录");
            JsonObject act = s.db.find("acts", call.str("projectId"));
            if (act == null) return Call.notOk("球局不存在");
            if (user.equals(Db.str(act, "uid"))) return Call.notOk("不能加入自己发起的球局");
            if (join(s, Db.str(act, "id"), user) != null) return Call.notOk("已加入");
            if (status(act) != 1) return Call.notOk("当前不可报名");
            JsonObject row = new JsonObject();
            row.addProperty("projectId", Db.str(act, "id"));
            row.addProperty("userId", user);
            s.db.insert("actJoins", row);
            if (joins(s, act) >= act.get("actNumbers").getAsInt()) setStatus(act, "已报满", 2);
            return Call.okResult(null);
        });

        s.route("act/updateByUserQuit", call -> {
            String user = call.userId();
            if (user == null) return Call.notOk("请先登录");
            JsonObject act = s.db.find("acts", call.str("projectId"));
            JsonObject row = act == null ? null : join(s, Db.str(act, "id"), user);
            if (row == null) return Call.notOk("未加入该球局");
            s.db.table("actJoins").remove(row);
            if (status(act) == 2) setStatus(act, "报名中", 1);
            return Call.okResult(null);
        });

        // comments under a meet-up id, or replies under a comment id; newest first
        s.route(StubServer.PREFIX + "/act/selectComment", call -> {
            String reader = call.userId();
            List<JsonObject> all = new ArrayList<>();
            List<JsonObject> rows = s.db.where("newsComments", "prentId", call.str("id"));
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject c = Db.copy(rows.get(i));
                c.addProperty("like", reader != null && s.db.has("newsCommentLikes", Db.str(c, "id"), reader));
                all.add(c);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", Db.page(all, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
            answer.addProperty("count", all.size());
            return Call.ok(answer);
        });

        // type 1: a comment on objId (the meet-up); type 2: a reply under prentId
        s.route(StubServer.PREFIX + "/act/addComment", call -> {
            String user = call.userId();
            if (user == null) return Call.notOk("请先登录");
            String content = call.str("content");
            if (content == null || content.trim().isEmpty()) return Call.notOk("评论内容不能为空");
            String act = call.str("objId");
            String parent = call.intArg("type", 1) == 2 ? call.str("prentId") : act;
            if (s.db.find("acts", act) == null && s.db.find("newsComments", parent) == null) return Call.notOk("球局不存在");
            JsonObject author = s.db.find("users", user);
            JsonObject c = new JsonObject();
            c.addProperty("newsId", act);
            c.addProperty("prentId", parent);
            c.addProperty("userId", user);
            c.addProperty("nickName", author != null ? Db.str(author, "nickname") : "用户" + user);
            c.addProperty("headImage", author != null ? Db.str(author, "headImage") : "");
            c.addProperty("content", content);
            c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.addProperty("likeCount", 0);
            c.addProperty("contentCount", 0);
            s.db.insert("newsComments", c);
            JsonObject up = s.db.find("newsComments", parent);
            if (up != null) up.addProperty("contentCount", up.get("contentCount").getAsInt() + 1);
            return Call.okResult(null);
        });

        s.route("act/addActProjectByApp", call -> {
            String user = call.userId();
            if (user == null) return Call.notOk("请先登录");
            JsonObject body = call.body();
            for (String f : new String[]{"name", "addrs", "actStartTime", "actEndTime"}) {
                if (Db.str(body, f) == null || Db.str(body, f).trim().isEmpty()) return Call.notOk("请填写完整的球局信息");
            }
            if (call.intArg("actNumbers", 0) <= 0) return Call.notOk("请填写人数");
            JsonObject act = body.deepCopy();
            act.remove("id");
            act.addProperty("uid", user);
            act.addProperty("area", city(Db.str(body, "area")));
            setStatus(act, "报名中", 1);
            s.db.insert("acts", act);
            return Call.okResult(view(s, act));
        });

        s.route("myCenter/selectJoinActProjectList", call -> mine(s, call, true));
        s.route("myCenter/selectCreateActProjectList", call -> mine(s, call, false));
    }

    private static JsonObject mine(StubServer s, Call call, boolean joined) {
        String user = call.userId();
        if (user == null) return Call.notOk("请先登录");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> acts = s.db.table("acts");
        for (int i = acts.size() - 1; i >= 0; i--) {
            JsonObject act = acts.get(i);
            boolean mine = joined ? join(s, Db.str(act, "id"), user) != null : user.equals(Db.str(act, "uid"));
            if (mine) rows.add(view(s, act));
        }
        return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
    }

    // 全国 (the app's CityConstants.NATIONWIDE): every city
    private static String city(String name) {
        return name == null || name.trim().equals("全国") ? "" : name.trim().replaceAll("市$", "");
    }

    private static int status(JsonObject act) {
        return act.getAsJsonObject("status").get("value").getAsInt();
    }

    private static void setStatus(JsonObject act, String name, int value) {
        JsonObject st = new JsonObject();
        st.addProperty("name", name);
        st.addProperty("value", value);
        act.add("status", st);
    }

    private static JsonObject join(StubServer s, String projectId, String user) {
        for (JsonObject r : s.db.where("actJoins", "projectId", projectId)) {
            if (user.equals(Db.str(r, "userId"))) return r;
        }
        return null;
    }

    private static int joins(StubServer s, JsonObject act) {
        return s.db.where("actJoins", "projectId", Db.str(act, "id")).size();
    }

    // the record with its organizer, its members and their count
    private static JsonObject view(StubServer s, JsonObject act) {
        JsonObject row = Db.copy(act);
        JsonArray members = new JsonArray();
        for (JsonObject r : s.db.where("actJoins", "projectId", Db.str(act, "id"))) {
            JsonObject u = s.db.find("users", Db.str(r, "userId"));
            if (u != null) members.add(person(u));
        }
        row.add("userJoinsList", members);
        row.addProperty("joinsNumbers", members.size());
        JsonObject organizer = s.db.find("users", Db.str(act, "uid"));
        if (organizer != null) row.add("userProject", person(organizer));
        return row;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String f : new String[]{"id", "nickname", "headImage"}) p.addProperty(f, Db.str(user, f));
        return p;
    }
}
