// Server stand-in (for the app's sport-api backend): community routes (posts, circles, authors, followers).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CommunityRoutes implements RouteSet {
    /** The inner answer these screens parse: {ok:true, code:0, msg:"", data}. */
    static JsonObject inner(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", true);
        r.addProperty("code", 0);
        r.addProperty("msg", "");
        r.add("data", Db.json(data));
        return Call.ok(r);
    }

    /** A post as the lists show it, with the caller's like flag. */
    static JsonObject post(StubServer s, JsonObject p, String userId) {
        JsonObject o = Db.copy(p);
        o.addProperty("like", userId != null && s.db.has("postLikes", Db.str(p, "id"), userId));
        return o;
    }

    static List<JsonObject> posts(StubServer s, List<JsonObject> rows, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) out.add(post(s, p, userId));
        return out;
    }

    public void register(StubServer s) {
        // 圈子广场: 分类及其圈子
        s.route("co/circle/app/list", call -> {
            JsonArray groups = new JsonArray();
            for (JsonObject g : s.db.table("circleGroups")) {
                JsonObject o = Db.copy(g);
                JsonArray circles = new JsonArray();
                for (JsonObject c : s.db.where("circles", "groupId", Db.str(g, "id"))) circles.add(c);
                o.add("circleList", circles);
                groups.add(o);
            }
            return inner(groups);
        });
        // 热门圈子 (榜单), 置顶圈子 (推荐)
        s.route("co/circles/hot", call -> inner(s.db.table("circles")));
        s.route("co/circle/top", call -> inner(s.db.table("circles")));
        // 一个圈子的热帖, 多赞在前
        s.route("co/posts/hot", call -> {
            String circleId = call.str("circleId");
            List<JsonObject> rows = circleId == null || circleId.isEmpty()
                    ? new ArrayList<>(s.db.table("posts")) : s.db.where("posts", "circleId", circleId);
            rows.sort(Comparator.comparingInt((JsonObject p) -> p.has("likeAmount") ? p.get("likeAmount").getAsInt() : 0).reversed());
            return inner(posts(s, rows, call.userId()));
        });
        // 帖子搜索
        s.route("co/post/search/page", call -> {
            String key = call.str("keyWord");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.db.table("posts")) {
                String text = Db.str(p, "contentText") + " " + Db.str(p, "title");
                if (key == null || text.contains(key)) rows.add(p);
            }
            return inner(Db.page(posts(s, rows, call.userId()), call.intArg("page", 1), call.intArg("size", 10)));
        });
    }
}
