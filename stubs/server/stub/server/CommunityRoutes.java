// Server stand-in (for the app's sport-api backend): community routes (posts, circles, authors, followers).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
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

    /** The inner answer {ok:false, code:1, msg}. */
    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", false);
        r.addProperty("code", 1);
        r.addProperty("msg", msg);
        return Call.ok(r);
    }

    /** The body's userId, else the user of the Token header; null for a guest. */
    static String uid(Call call) {
        String u = call.str("userId");
        return u == null || u.isEmpty() ? call.userId() : u;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int num(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    static void add(JsonObject o, String field, int by) {
        if (o != null) o.addProperty(field, Math.max(0, num(o, field) + by));
    }

    /** {content:[{url}]}, the shape image fields have in details */
    static JsonObject images(String url) {
        JsonObject c = new JsonObject();
        c.addProperty("url", url == null ? "" : url);
        JsonArray a = new JsonArray();
        a.add(c);
        JsonObject o = new JsonObject();
        o.add("content", a);
        return o;
    }

    /** Adds (on) or removes the pair (targetId, userId) in relTable; the count field of the target moves with it. */
    static boolean set(StubServer s, String relTable, JsonObject target, String userId, String countField, boolean on) {
        String targetId = Db.str(target, "id");
        if (s.db.has(relTable, targetId, userId) == on) return false;
        if (on) {
            JsonObject r = new JsonObject();
            r.addProperty("targetId", targetId);
            r.addProperty("userId", userId);
            s.db.table(relTable).add(r);
        } else {
            s.db.table(relTable).removeIf(r -> targetId.equals(Db.str(r, "targetId")) && userId.equals(Db.str(r, "userId")));
        }
        if (countField != null) add(target, countField, on ? 1 : -1);
        return true;
    }

    /** The user's membership record of a circle, or null. */
    static JsonObject member(StubServer s, String circleId, String userId) {
        for (JsonObject m : s.db.table("circleMembers"))
            if (String.valueOf(circleId).equals(Db.str(m, "circleId")) && String.valueOf(userId).equals(Db.str(m, "userId"))) return m;
        return null;
    }

    /** "02" 版主, "01" 副版主, "00" 成员, null when not a member */
    static String identity(StubServer s, String circleId, String userId) {
        JsonObject m = member(s, circleId, userId);
        return m == null ? null : Db.str(m, "identity");
    }

    static JsonObject code(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    /** Posts as the feed rows read them: {detailDtoList:[{type:"post", coPostDto}]} */
    static JsonObject feed(StubServer s, List<JsonObject> rows, String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject p : rows) {
            JsonObject d = new JsonObject();
            d.addProperty("type", "post");
            d.add("coPostDto", post(s, p, userId));
            list.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("detailDtoList", list);
        return o;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject p) -> String.valueOf(Db.str(p, "createTime"))).reversed());
        return out;
    }

    static List<JsonObject> page(List<JsonObject> rows, Call call) {
        JsonArray a = Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10));
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) out.add(a.get(i).getAsJsonObject());
        return out;
    }

    static JsonObject user(StubServer s, String id) {
        JsonObject u = s.db.find("users", id);
        return u == null ? new JsonObject() : u;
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
        // 热门圈子 (榜单, 帖子多在前), 置顶圈子 (推荐, top 为 true)
        s.route("co/circles/hot", call -> {
            List<JsonObject> rows = new ArrayList<>(s.db.table("circles"));
            rows.sort(Comparator.comparingInt((JsonObject c) -> num(c, "postCount")).reversed());
            return inner(rows);
        });
        s.route("co/circle/top", call -> inner(s.db.where("circles", "top", "true")));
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
            String key = call.str("title");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.db.table("posts")) {
                String text = Db.str(p, "contentText") + " " + Db.str(p, "title");
                if (key == null || text.contains(key)) rows.add(p);
            }
            return inner(Db.page(posts(s, rows, uid(call)), call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });

        // 推荐: 全部帖子, 新的在前
        s.route("co/posts/recommend", call ->
                inner(feed(s, page(newestFirst(s.db.table("posts")), call), uid(call))));
        // 关注: 所关注作者的帖子
        s.route("co/post/attention/page", call -> {
            String me = uid(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.db.table("posts"))
                if (me != null && s.db.has("follows", Db.str(p, "postBy"), me)) rows.add(p);
            return inner(feed(s, page(newestFirst(rows), call), me));
        });
        // 帖子详情
        s.route("co/post/app/one", call -> {
            JsonObject p = s.db.find("posts", call.str("id"));
            if (p == null) return fail("帖子已删除");
            String me = uid(call);
            JsonObject o = post(s, p, me);
            JsonObject c = s.db.find("circles", Db.str(p, "circleId"));
            o.addProperty("likeAuthor", me != null && s.db.has("follows", Db.str(p, "postBy"), me));
            o.addProperty("likeCircle", member(s, Db.str(p, "circleId"), me) != null);
            o.addProperty("top", p.has("top") && p.get("top").getAsBoolean());
            o.addProperty("number", num(c, "memberCount"));
            o.add("headImage", images(Db.str(c, "headImage")));
            return inner(o);
        });
        // 评论: prentId 为帖子 id 时是一级评论, 否则是该评论的回复; orderType 2 热门 1 最新
        s.route("co/post/comment/page", call -> {
            String postId = call.str("postId"), prentId = call.str("prentId"), me = uid(call);
            boolean top = prentId == null || prentId.equals(postId);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.db.table("postComments")) {
                if (top ? postId != null && postId.equals(Db.str(c, "postId")) && num(c, "level") == 1
                        : prentId.equals(Db.str(c, "prentId")) && num(c, "level") > 1) rows.add(c);
            }
            rows = newestFirst(rows);
            if (top && call.intArg("orderType", 2) == 2) rows.sort(Comparator.comparingInt((JsonObject c) -> num(c, "likeCount")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject c : page(rows, call)) {
                JsonObject o = Db.copy(c);
                o.addProperty("like", me != null && s.db.has("commentLikes", Db.str(c, "id"), me));
                JsonObject t = new JsonObject();
                t.addProperty("value", num(c, "level"));
                o.add("type", t);
                data.add(o);
            }
            JsonObject r = new JsonObject();
            r.addProperty("code", 0);
            r.addProperty("count", rows.size());
            r.add("data", data);
            return Call.ok(r);
        });
        // 发评论: type 1 评帖子, 2 回复评论, 3 回复回复 (挂在同一条一级评论下)
        s.route("co/post/comment", call -> {
            String me = uid(call), content = call.str("content");
            JsonObject p = s.db.find("posts", call.str("postId"));
            if (me == null) return fail("请先登录");
            if (content == null || content.trim().isEmpty()) return fail("评论内容不能为空");
            if (p == null) return fail("帖子已删除");
            int level = call.intArg("type", 1);
            JsonObject c = new JsonObject();
            c.addProperty("postId", Db.str(p, "id"));
            c.addProperty("prentId", level == 1 ? Db.str(p, "id") : call.str("prentId"));
            c.addProperty("level", level);
            c.addProperty("userId", me);
            c.addProperty("nickName", Db.str(user(s, me), "nickname"));
            c.addProperty("userHeadImage", Db.str(user(s, me), "headImage"));
            c.addProperty("content", content);
            c.addProperty("createTime", now());
            c.addProperty("likeCount", 0);
            c.addProperty("contentCount", 0);
            if (level == 3) c.addProperty("repNickName", Db.str(user(s, call.str("replyUserId")), "nickname"));
            s.db.insert("postComments", c);
            if (level == 1) add(p, "commentAmount", 1);
            else add(s.db.find("postComments", call.str("prentId")), "contentCount", 1);
            return Call.okResult(c);
        });
        // 点赞 (POST) / 取消 (DELETE): coTypeId 1 帖子, 2 评论
        s.route("co/post/like", call -> {
            String me = uid(call);
            if (me == null) return fail("请先登录");
            boolean comment = call.intArg("coTypeId", 1) == 2;
            JsonObject t = s.db.find(comment ? "postComments" : "posts", call.str("id"));
            if (t == null) return fail("内容已删除");
            boolean on = !"DELETE".equals(call.method);
            set(s, comment ? "commentLikes" : "postLikes", t, me, comment ? "likeCount" : "likeAmount", on);
            return Call.okResult(num(t, comment ? "likeCount" : "likeAmount"));
        });
        // 收藏: 查询, 加 (POST), 取消 (PUT), 我的收藏
        s.route("co/post/collect/one", call -> inner(s.db.has("postCollects", call.str("postId"), uid(call))));
        s.route("co/post/collect", call -> {
            String me = uid(call);
            JsonObject p = s.db.find("posts", call.str("postId"));
            if (me == null || p == null) return fail("收藏失败");
            set(s, "postCollects", p, me, null, "POST".equals(call.method));
            return Call.okResult(null);
        });
        s.route("co/post/collect/page", call -> {
            String owner = uid(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.db.table("posts")) if (s.db.has("postCollects", Db.str(p, "id"), owner)) rows.add(p);
            return inner(posts(s, page(rows, call), call.str("postBy")));
        });
        // 置顶 (POST) / 取消置顶 (PUT): 版主与副版主
        s.route("co/post/change/top", call -> {
            JsonObject p = s.db.find("posts", call.str("postId"));
            if (p == null) return fail("帖子已删除");
            String id = identity(s, Db.str(p, "circleId"), uid(call));
            if (!"01".equals(id) && !"02".equals(id)) return fail("没有权限");
            p.addProperty("top", "POST".equals(call.method));
            return Call.okResult(null);
        });
        // 发帖 (POST); 删帖 (PUT 或 DELETE): 作者本人或版主/副版主
        s.route("co/post", call -> {
            String me = uid(call);
            if (me == null) return fail("请先登录");
            if ("POST".equals(call.method)) {
                JsonObject c = s.db.find("circles", call.str("circleId"));
                String title = call.str("title"), text = call.str("contentText");
                if (c == null) return fail("请选择圈子");
                if ((title == null || title.trim().isEmpty()) && (text == null || text.trim().isEmpty())) return fail("内容不能为空");
                JsonObject p = new JsonObject();
                p.addProperty("circleId", Db.str(c, "id"));
                p.addProperty("circleName", Db.str(c, "name"));
                p.addProperty("postBy", me);
                p.addProperty("nickName", Db.str(user(s, me), "nickname"));
                p.addProperty("userHeadImage", Db.str(user(s, me), "headImage"));
                p.addProperty("title", title == null ? "" : title);
                p.addProperty("contentText", text == null ? "" : text);
                p.addProperty("createTime", now());
                p.add("type", Db.json(code(call.intArg("type", 0) == 1 ? "视频" : "图文", null)));
                p.getAsJsonObject("type").addProperty("value", call.intArg("type", 0));
                p.addProperty("likeAmount", 0);
                p.addProperty("commentAmount", 0);
                p.addProperty("forWordAmount", 0);
                s.db.insert("posts", p);
                add(c, "postCount", 1);
                return Call.okResult(p);
            }
            JsonObject p = s.db.find("posts", call.str("postId"));
            if (p == null) return fail("帖子已删除");
            String id = identity(s, Db.str(p, "circleId"), me);
            if (!me.equals(Db.str(p, "postBy")) && !"01".equals(id) && !"02".equals(id)) return fail("没有权限");
            s.db.table("posts").remove(p);
            add(s.db.find("circles", Db.str(p, "circleId")), "postCount", -1);
            return Call.okResult(null);
        });
        // 行为日志: 转发 (actionType "00") 计入帖子的转发数
        s.route("co/behavior/log/app", call -> {
            JsonObject log = call.body();
            s.db.insert("behaviorLogs", log);
            JsonObject p = s.db.find("posts", call.str("objId"));
            if (p != null && "00".equals(call.str("actionType"))) add(p, "forWordAmount", 1);
            return Call.okResult(null);
        });
        // 关注/取消关注作者 (切换)
        s.route("co/post/author", call -> {
            String me = uid(call), author = call.str("postBy");
            if (me == null) return fail("请先登录");
            if (me.equals(author)) return fail("不能关注自己");
            JsonObject target = new JsonObject();
            target.addProperty("id", author);
            boolean on = !s.db.has("follows", author, me);
            set(s, "follows", target, me, null, on);
            JsonObject d = new JsonObject();
            d.add("type", code(on ? "关注" : "未关注", on ? "1" : "0"));
            return inner(d);
        });
        // 个人主页
        s.route("co/post/user/info", call -> {
            String owner = call.str("postBy"), me = uid(call);
            JsonObject u = s.db.find("users", owner);
            if (u == null) return fail("用户不存在");
            JsonObject d = new JsonObject();
            d.addProperty("nickname", Db.str(u, "nickname"));
            d.addProperty("headImage", Db.str(u, "headImage"));
            d.addProperty("synopsis", u.has("userInfoDto") ? Db.str(u.getAsJsonObject("userInfoDto"), "synopsis") : "");
            int posts = 0, likes = 0;
            for (JsonObject p : s.db.where("posts", "postBy", owner)) {
                posts++;
                likes += num(p, "likeAmount");
            }
            d.addProperty("contentCount", posts);
            d.addProperty("likeCount", likes);
            d.addProperty("attentionCount", s.db.where("follows", "userId", owner).size());
            d.addProperty("fansCount", s.db.where("follows", "targetId", owner).size());
            boolean like = me != null && s.db.has("follows", owner, me);
            d.addProperty("like", like);
            d.add("type", code(like ? "关注" : "未关注", like ? "1" : "0"));
            return inner(d);
        });
        // 个人主页: 发帖 (userId 是主页的人, postBy 是看的人)
        s.route("co/post/user/circle/page", call ->
                inner(posts(s, page(newestFirst(s.db.where("posts", "postBy", call.str("userId"))), call), call.str("postBy"))));
        // 个人主页: 回帖
        s.route("co/post/user/comment/page", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : page(newestFirst(s.db.where("postComments", "userId", call.str("userId"))), call)) {
                JsonObject p = s.db.find("posts", Db.str(c, "postId"));
                if (p == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("appStyle", Math.min(3, num(c, "level")));
                o.addProperty("circleId", Db.str(p, "circleId"));
                o.addProperty("content", Db.str(c, "content"));
                o.addProperty("createTime", Db.str(c, "createTime"));
                o.addProperty("nickName", Db.str(c, "nickName"));
                o.addProperty("userHeadImage", Db.str(c, "userHeadImage"));
                o.addProperty("userId", Db.str(c, "userId"));
                o.addProperty("postBy", Db.str(p, "postBy"));
                o.addProperty("postId", Db.str(p, "id"));
                o.addProperty("postTitle", Db.str(p, "title"));
                JsonObject parent = num(c, "level") > 1 ? s.db.find("postComments", Db.str(c, "prentId")) : null;
                if (parent != null) {
                    JsonObject pc = new JsonObject();
                    pc.addProperty("nickName", Db.str(parent, "nickName"));
                    pc.addProperty("content", Db.str(parent, "content"));
                    o.add("prentComment", pc);
                }
                data.add(o);
            }
            return inner(data);
        });
        // 个人主页: 文章/视频 (作者发布的资讯; type "1" 为视频)
        s.route("co/post/news/page", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : s.db.where("news", "authorId", call.str("userId")))
                if ("1".equals(call.str("type")) == (num(n, "appStyle") == 4)) rows.add(n);
            return inner(page(rows, call));
        });
        // 关注列表 (type "00") / 粉丝列表: 每行是列出的那个人
        s.route("co/post/attention", call -> {
            String owner = call.str("userId");
            boolean follows = "00".equals(call.str("type"));
            JsonArray data = new JsonArray();
            for (JsonObject f : s.db.where("follows", follows ? "userId" : "targetId", owner)) {
                String other = Db.str(f, follows ? "targetId" : "userId");
                JsonObject u = user(s, other);
                JsonObject o = new JsonObject();
                o.addProperty("userId", follows ? owner : other);
                o.addProperty("fansUserId", follows ? other : owner);
                o.addProperty("name", Db.str(u, "nickname"));
                o.addProperty("headImage", Db.str(u, "headImage"));
                o.addProperty("synopsis", u.has("userInfoDto") ? Db.str(u.getAsJsonObject("userInfoDto"), "synopsis") : "");
                o.addProperty("attention", s.db.has("follows", owner, other) && s.db.has("follows", other, owner));
                data.add(o);
            }
            return inner(data);
        });
        // 圈子: 详情, 我的身份, 加入 (POST) / 退出 (PUT, DELETE), 版主列表
        s.route("co/circle/app/one", call -> {
            JsonObject c = s.db.find("circles", call.str("id"));
            if (c == null) return fail("话题不存在");
            String id = Db.str(c, "id");
            JsonObject d = new JsonObject();
            d.addProperty("name", Db.str(c, "name"));
            d.addProperty("synopsis", Db.str(c, "synopsis"));
            d.addProperty("level", c.has("level") ? num(c, "level") : 1);
            d.addProperty("attention", member(s, id, uid(call)) != null);
            d.addProperty("fansCount", num(c, "memberCount"));
            d.addProperty("postCount", num(c, "postCount"));
            d.add("headImage", images(Db.str(c, "headImage")));
            int vice = 0;
            for (JsonObject m : s.db.where("circleMembers", "circleId", id)) {
                if ("01".equals(Db.str(m, "identity"))) vice++;
                if ("02".equals(Db.str(m, "identity"))) {
                    JsonObject mod = new JsonObject();
                    mod.addProperty("name", Db.str(user(s, Db.str(m, "userId")), "nickname"));
                    d.add("theModerator", mod);
                }
            }
            d.addProperty("viceWebmasterCount", vice);
            return inner(d);
        });
        s.route("co/circle/identity", call -> {
            String id = identity(s, call.str("circleId"), uid(call));
            JsonObject d = new JsonObject();
            if (id != null) d.add("identity", code("02".equals(id) ? "版主" : "01".equals(id) ? "副版主" : "成员", id));
            return inner(d);
        });
        s.route("co/circle/member", call -> {
            String me = uid(call), circleId = call.str("circleId");
            JsonObject c = s.db.find("circles", circleId);
            if (me == null || c == null) return fail("操作失败");
            JsonObject m = member(s, circleId, me);
            if ("POST".equals(call.method)) {
                if (m != null) return fail("已关注");
                m = new JsonObject();
                m.addProperty("circleId", circleId);
                m.addProperty("userId", me);
                m.addProperty("identity", "00");
                s.db.insert("circleMembers", m);
                add(c, "memberCount", 1);
            } else {
                if (m == null) return fail("未关注");
                s.db.table("circleMembers").remove(m);
                add(c, "memberCount", -1);
            }
            return Call.okResult(null);
        });
        s.route("co/circle/member/list", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject m : s.db.where("circleMembers", "circleId", call.str("circleId"))) {
                String id = Db.str(m, "identity");
                if (!"01".equals(id) && !"02".equals(id)) continue;
                JsonObject u = user(s, Db.str(m, "userId"));
                JsonObject o = new JsonObject();
                o.addProperty("userId", Db.str(m, "userId"));
                o.addProperty("circleId", Db.str(m, "circleId"));
                o.addProperty("name", Db.str(u, "nickname"));
                o.addProperty("headImage", Db.str(u, "headImage"));
                o.add("identity", code("02".equals(id) ? "版主" : "副版主", id));
                data.add(o);
            }
            return inner(data);
        });
        // 申请版主/副版主 (identity "02"/"01"); 带 status 时是版主审核 ("1" 通过, "2" 拒绝)
        s.route("co/post/identity", call -> {
            String me = uid(call), circleId = call.str("circleId");
            if (me == null) return fail("请先登录");
            if (call.str("status") == null) {
                if (member(s, circleId, me) == null) return fail("请先关注本话题");
                for (JsonObject a : s.db.where("identityApplies", "circleId", circleId))
                    if (me.equals(Db.str(a, "userId")) && "0".equals(Db.str(a, "status"))) return fail("已提交申请, 请等待审核");
                JsonObject a = new JsonObject();
                a.addProperty("circleId", circleId);
                a.addProperty("userId", me);
                a.addProperty("reason", call.str("reason"));
                a.addProperty("identity", call.str("identity"));
                a.addProperty("status", "0");
                s.db.insert("identityApplies", a);
                JsonObject r = new JsonObject();
                r.addProperty("ok", true);
                r.addProperty("msg", "申请已提交");
                return Call.ok(r);
            }
            if (!"02".equals(identity(s, circleId, me))) return fail("没有权限");
            JsonObject a = s.db.find("identityApplies", call.str("id"));
            if (a == null || !"0".equals(Db.str(a, "status"))) return fail("申请已处理");
            boolean pass = "1".equals(call.str("status"));
            a.addProperty("status", pass ? "1" : "2");
            JsonObject m = member(s, circleId, Db.str(a, "userId"));
            if (pass && m != null) m.addProperty("identity", Db.str(a, "identity"));
            JsonObject r = new JsonObject();
            r.addProperty("ok", true);
            r.addProperty("msg", pass ? "已通过" : "已拒绝");
            return Call.ok(r);
        });
        s.route("co/circle/master/apply/app/page", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject a : s.db.where("identityApplies", "circleId", call.str("circleId"))) {
                if (!"0".equals(Db.str(a, "status"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Db.str(a, "id"));
                o.addProperty("applyId", Db.str(a, "userId"));
                o.addProperty("circleId", Db.str(a, "circleId"));
                o.addProperty("applyReason", Db.str(a, "reason"));
                o.add("userDto", user(s, Db.str(a, "userId")));
                data.add(o);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) rows.add(data.get(i).getAsJsonObject());
            return inner(page(rows, call));
        });
        // 创建子话题
        s.route("co/circle/app", call -> {
            String me = uid(call), name = call.str("name");
            JsonObject parent = s.db.find("circles", call.str("parentId"));
            if (me == null || parent == null) return fail("创建失败");
            if (name == null || name.trim().isEmpty()) return fail("请输入话题名称");
            JsonObject c = new JsonObject();
            c.addProperty("groupId", Db.str(parent, "groupId"));
            c.addProperty("parentId", Db.str(parent, "id"));
            c.addProperty("level", call.intArg("level", 1));
            c.addProperty("name", name);
            c.addProperty("synopsis", call.str("synopsis"));
            c.addProperty("headImage", "");
            c.addProperty("memberCount", 0);
            c.addProperty("postCount", 0);
            s.db.insert("circles", c);
            return Call.okResult(c);
        });
        // 举报: 理由列表 (GET), 提交 (POST)
        s.route("co/report/app", call -> {
            if ("GET".equals(call.method)) return inner(s.db.table("reportReasons"));
            if (call.str("reportId") == null || s.db.find("posts", call.str("postId")) == null) return fail("举报失败");
            s.db.insert("reports", call.body());
            return inner(null);
        });
    }
}
