// Server stand-in (for the app's sport-api backend): home columns, news feeds, news detail, specials, likes, collects and comments.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Tables: columns (parentId "0" for the home tabs, else the column they sit under), news (columnId; specialId for
 * the items of a special), rotations (home banner), newsComments (prentId: the news id for a comment, the comment id
 * for a reply), newsLikes / newsCommentLikes / newsCollects (targetId, userId).
 */
public class HomeNewsRoutes implements RouteSet {
    /** where each reader's recommendation feed stands */
    private final Map<String, Integer> cursors = new HashMap<>();

    @Override
    public void register(StubServer s) {
        // body "0": the home tabs; a column id: the columns under it
        s.route("column/getColumn", call -> {
            String parent = call.bodyText.trim().replace("\"", "");
            return Call.okResult(s.db.where("columns", "parentId", parent.isEmpty() ? "0" : parent));
        });

        // batches of 10: recomType 0 (first) and 2 (refresh) start again, 1 (load more) goes on
        s.route("news/recommend", call -> {
            String reader = String.valueOf(call.str("userId"));
            int from = call.intArg("recomType", 0) == 1 ? cursors.getOrDefault(reader, 0) : 0;
            List<JsonObject> all = feed(s, null, reader(s, call));
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + 10); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("type", "news");
                row.add("newsDto", all.get(i));
                rows.add(row);
            }
            cursors.put(reader, Math.min(all.size(), from + 10));
            JsonObject data = new JsonObject();
            data.add("detailDtoList", rows);
            data.addProperty("raceTime", String.valueOf(from + rows.size()));
            JsonObject answer = new JsonObject();
            answer.addProperty("ok", true);
            answer.addProperty("msg", rows.size() == 0 ? "暂无更多新闻,请刷新" : "");
            answer.add("data", data);
            return Call.ok(answer);
        });

        s.route("ov/rotations/list", call -> {
            JsonObject data = new JsonObject();
            data.add("relationDtoList", Db.json(s.db.table("rotations")));
            return Call.okResult(data);
        });

        // a column's news (columnId), a search (title) or all news, 10 a page
        s.route("news/selectNewsPage", call -> {
            List<JsonObject> all = new ArrayList<>();
            String title = call.str("title");
            for (JsonObject n : feed(s, call.str("columnId"), reader(s, call))) {
                if (title == null || Db.str(n, "title").contains(title)) all.add(n);
            }
            return page(all, call);
        });

        s.route("news/selectSpecialNewsPage", call -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject n : s.db.where("news", "specialId", call.str("specialId"))) all.add(seenBy(s, n, reader(s, call)));
            return page(all, call);
        });

        s.route("news/selectNewsDetail", call -> {
            JsonObject n = s.db.find("news", call.str("id"));
            return n == null ? Call.notOk("资讯不存在") : Call.okResult(seenBy(s, n, reader(s, call)));
        });

        // type 1 likes a news item, 2 a comment
        s.route("news/addNewsLike", call -> like(s, call, true));
        s.route("news/cancelLike", call -> like(s, call, false));
        s.route("news/addNewsCollect", call -> collect(s, call, true));
        s.route("news/cancelCollect", call -> collect(s, call, false));

        s.route("news/addNewsComment", call -> {
            String user = user(call, "userId");
            if (user == null) return Call.notOk("请先登录");
            String content = call.str("content");
            if (content == null || content.trim().isEmpty()) return Call.notOk("评论内容不能为空");
            String newsId = call.str("newsId");
            String parent = call.str("prentId");
            if (parent == null || parent.isEmpty()) parent = newsId;
            JsonObject author = s.db.find("users", user);
            JsonObject c = new JsonObject();
            c.addProperty("newsId", newsId);
            c.addProperty("prentId", parent);
            c.addProperty("userId", user);
            c.addProperty("nickName", author != null ? Db.str(author, "nickname") : "用户" + user);
            c.addProperty("headImage", author != null ? Db.str(author, "headImage") : "");
            c.addProperty("content", content);
            c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.addProperty("likeCount", 0);
            c.addProperty("contentCount", 0);
            s.db.insert("newsComments", c);
            bump(s.db.find("newsComments", parent), "contentCount");
            bump(s.db.find("news", newsId), "commentAmount");
            return Call.okResult(null);
        });

        // comments under a news id, or replies under a comment id; newest first
        s.route("news/selectNewsComment", call -> {
            String reader = reader(s, call);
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
    }

    /** The logged-in user (Token), else the id the body names. */
    private static String user(Call call, String field) {
        String u = call.userId();
        if (u == null) u = call.str(field);
        return u == null || u.isEmpty() ? null : u;
    }

    private static String reader(StubServer s, Call call) {
        String u = user(call, "userId");
        return u != null ? u : user(call, "user_id");
    }

    /** Feed news (items of a special are shown on its page only), optionally of one column. */
    private static List<JsonObject> feed(StubServer s, String columnId, String reader) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : s.db.table("news")) {
            if (n.has("specialId")) continue;
            if (columnId != null && !columnId.isEmpty() && !columnId.equals(Db.str(n, "columnId"))) continue;
            out.add(seenBy(s, n, reader));
        }
        return out;
    }

    /** A copy of a news record with like and collect as the reader sees them. */
    private static JsonObject seenBy(StubServer s, JsonObject n, String reader) {
        JsonObject c = Db.copy(n);
        String id = Db.str(n, "id");
        c.addProperty("like", reader != null && s.db.has("newsLikes", id, reader));
        c.addProperty("collect", reader != null && s.db.has("newsCollects", id, reader));
        return c;
    }

    private static JsonObject page(List<JsonObject> all, Call call) {
        JsonObject answer = new JsonObject();
        answer.add("data", Db.page(all, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        answer.addProperty("count", all.size());
        return Call.ok(answer);
    }

    private static void bump(JsonObject row, String field) {
        if (row != null) row.addProperty(field, (row.has(field) ? row.get(field).getAsInt() : 0) + 1);
    }

    private static JsonObject like(StubServer s, Call call, boolean add) {
        String user = user(call, "user_id");
        if (user == null) return Call.notOk("请先登录");
        boolean comment = call.intArg("type", 1) == 2;
        String id = call.str("id");
        String table = comment ? "newsComments" : "news";
        if (id == null || s.db.find(table, id) == null) return Call.notOk(comment ? "评论不存在" : "资讯不存在");
        String rel = comment ? "newsCommentLikes" : "newsLikes";
        if (s.db.has(rel, id, user) == add) return Call.notOk(add ? "已点赞" : "尚未点赞");
        return Call.okResult(s.db.toggle(rel, table, id, user, comment ? "likeCount" : "likeAmount"));
    }

    private static JsonObject collect(StubServer s, Call call, boolean add) {
        String user = user(call, "userId");
        if (user == null) return Call.notOk("请先登录");
        String id = call.str("newsId");
        if (id == null || s.db.find("news", id) == null) return Call.notOk("资讯不存在");
        if (s.db.has("newsCollects", id, user) == add) return Call.notOk(add ? "已收藏" : "尚未收藏");
        return Call.okResult(s.db.toggle("newsCollects", "news", id, user, null));
    }
}
