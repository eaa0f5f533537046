// Server stand-in routes for clubs and coaches (in/in-club/*, in/in/club/user-club/*, in/coachs*, independent/coach*, sms/code-intention).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/*
 * Tables: clubs, clubMembers {clubId, userId, identity{name,value}, status{name,value}} (status 0 in review,
 * 1 approved; identity 0 creator, 1 admin, 2 member, 3 coach), coaches {clubId (null: independent), userId},
 * clubNotices, clubTrains, trainEnlists, clubVideos, clubVideoLikes, clubIntentions, clubOptions (the distance,
 * sort and scale choices, by "kind"); SMS codes (sms/code-intention) are AccountRoutes' smsCodes.
 */
public class ClubRoutes implements RouteSet {
    static final String[] IDENTITY = {"创建者", "管理员", "成员", "教练", "会员"};

    private static String user(Call call) {
        String id = call.str("userId");
        return id == null || id.isEmpty() || id.equals("null") ? call.userId() : id;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject type(String name, int value) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("value", value);
        return t;
    }

    private static int num(JsonObject o, String field, int def) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return def;
        if (e.isJsonObject()) return num(e.getAsJsonObject(), "value", def);
        try {
            return (int) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException x) {
            return def;
        }
    }

    private static List<JsonObject> page(List<JsonObject> rows, Call call) {
        int size = call.intArg("pageSize", 10), page = call.intArg("pageNum", 1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.page(rows, page, size)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    /** The membership row of userId in clubId with the given status (null: any), or null. */
    static JsonObject member(StubServer s, String clubId, String userId, Integer status) {
        if (clubId == null || userId == null) return null;
        for (JsonObject m : s.db.where("clubMembers", "clubId", clubId)) {
            if (userId.equals(Db.str(m, "userId")) && (status == null || num(m, "status", 0) == status)) return m;
        }
        return null;
    }

    private static boolean manager(StubServer s, String clubId, String userId) {
        JsonObject m = member(s, clubId, userId, 1);
        return m != null && num(m, "identity", 2) <= 1;
    }

    /** A member row as the app lists it: the user as userCustomForClubDto (with identity), coachDto for coaches. */
    private static JsonObject memberView(StubServer s, JsonObject m) {
        JsonObject v = m.deepCopy();
        JsonObject u = s.db.find("users", Db.str(m, "userId"));
        JsonObject dto = new JsonObject();
        dto.addProperty("id", Db.str(m, "userId"));
        if (u != null) {
            dto.addProperty("nickname", Db.str(u, "nickname"));
            dto.addProperty("headImage", Db.str(u, "headImage"));
        }
        dto.add("identity", m.get("identity"));
        v.add("userCustomForClubDto", dto);
        JsonObject coach = null;
        for (JsonObject c : s.db.where("coaches", "clubId", Db.str(m, "clubId"))) {
            if (Db.str(m, "userId").equals(Db.str(c, "userId"))) coach = c;
        }
        if (coach != null) {
            JsonObject cd = new JsonObject();
            cd.addProperty("id", Db.str(coach, "id"));
            cd.addProperty("coachName", Db.str(coach, "name"));
            v.add("coachDto", cd);
        }
        return v;
    }

    private static JsonObject userDto(StubServer s, String clubId, String userId) {
        JsonObject u = s.db.find("users", userId);
        JsonObject dto = new JsonObject();
        dto.addProperty("id", userId);
        if (u != null) {
            dto.addProperty("nickname", Db.str(u, "nickname"));
            dto.addProperty("headImage", Db.str(u, "headImage"));
        }
        JsonObject m = member(s, clubId, userId, 1);
        dto.add("identity", m != null ? m.get("identity") : type(IDENTITY[2], 2));
        return dto;
    }

    private static JsonObject clubDto(StubServer s, String clubId) {
        JsonObject c = s.db.find("clubs", clubId);
        JsonObject d = new JsonObject();
        d.addProperty("id", clubId);
        d.addProperty("clubName", c == null ? null : Db.str(c, "clubName"));
        return d;
    }

    private static JsonObject videoView(StubServer s, JsonObject v, String userId) {
        JsonObject o = v.deepCopy();
        o.addProperty("like", userId != null && s.db.has("clubVideoLikes", Db.str(v, "id"), userId));
        o.add("clubDto", clubDto(s, Db.str(v, "clubId")));
        o.add("userCustomForClubDto", userDto(s, Db.str(v, "clubId"), Db.str(v, "publishById")));
        return o;
    }

    /** Clubs filtered as GoodClubActivity asks (city, 全国 for all; name, distance, scales) and sorted. */
    private static List<JsonObject> clubs(StubServer s, Call call) {
        List<JsonObject> out = new ArrayList<>();
        String city = call.str("city"), name = call.str("clubName");
        String distance = call.str("distance"), members = call.str("memberNum"), square = call.str("squareMeters");
        int venue = call.intArg("tableNum", 2);
        for (JsonObject c : s.db.table("clubs")) {
            if (num(c, "status", 0) == 1) continue;
            if (city != null && !city.isEmpty() && !city.equals("全国") && !city.equals(Db.str(c, "city"))) continue;
            if (name != null && !name.isEmpty() && !String.valueOf(Db.str(c, "clubName")).contains(name)) continue;
            if (distance != null && !distance.isEmpty() && num(c, "distance", 0) > Double.parseDouble(distance)) continue;
            if (!inRange(members, num(c, "peopleNum", 0)) || !inRange(square, num(c, "squareMeters", 0))) continue;
            if (venue != 2 && (num(c, "tableNum", 0) > 0 ? 1 : 0) != venue) continue;
            out.add(c);
        }
        String sort = call.str("sort");
        if ("DISTANCE".equals(sort)) out.sort(Comparator.comparingInt(c -> num(c, "distance", 0)));
        else if ("PEOPLE".equals(sort)) out.sort(Comparator.comparingInt(c -> -num(c, "peopleNum", 0)));
        else if ("HOT".equals(sort) || sort == null || sort.isEmpty()) out.sort(Comparator.comparingInt(c -> -num(c, "hot", 0)));
        return out;
    }

    /** A scale value "min-max" (either end may be empty) holds n; an empty value holds all. */
    private static boolean inRange(String range, int n) {
        if (range == null || range.isEmpty()) return true;
        String[] p = range.split("-", -1);
        return (p[0].isEmpty() || n >= Integer.parseInt(p[0])) && (p.length < 2 || p[1].isEmpty() || n < Integer.parseInt(p[1]));
    }

    private static List<JsonObject> options(StubServer s, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.db.where("clubOptions", "kind", kind)) {
            JsonObject c = new JsonObject();
            c.addProperty("name", Db.str(o, "name"));
            c.addProperty("value", Db.str(o, "value"));
            out.add(c);
        }
        return out;
    }

    private void coachPaths(StubServer s) {
        // a club's coaches (ClubDetailActivity)
        s.route("in/coachs", call -> Call.okResult(arr(s.db.where("coaches", "clubId", call.str("id")))));
        // every coach (FindCoachActivity)
        s.route("independent/coachs/page", call -> Call.okResult(arr(page(s.db.table("coaches"), call))));
        // my coaches: the coaches of the clubs the user is an approved member of
        s.route("in/coachs/page", call -> {
            String uid = user(call);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : s.db.table("coaches")) {
                if (member(s, Db.str(c, "clubId"), uid, 1) != null && !uid.equals(Db.str(c, "userId"))) mine.add(c);
            }
            return Call.okResult(arr(page(mine, call)));
        });
        // create a coach profile (CreateCoachActivity)
        s.route("independent/coach", call -> {
            String uid = user(call);
            if (uid == null) return Call.notOk("请先登录");
            JsonObject b = call.body();
            if (Db.str(b, "name") == null || Db.str(b, "name").isEmpty()) return Call.notOk("请填写姓名");
            JsonObject c = new JsonObject();
            c.addProperty("userId", uid);
            c.addProperty("name", Db.str(b, "name"));
            c.addProperty("synopsis", Db.str(b, "synopsis"));
            JsonObject u = s.db.find("users", uid);
            c.addProperty("headImage", u == null ? "" : Db.str(u, "headImage"));
            return Call.okResult(s.db.insert("coaches", c));
        });
    }

    private void clubPaths(StubServer s) {
        s.route("in/in-club/distance", call -> Call.okResult(arr(options(s, "distance"))));
        s.route("in/in-club/sort", call -> Call.okResult(arr(options(s, "sort"))));
        s.route("in/in-club/scales", call -> Call.okResult(arr(options(s, call.str("clubScaleEnum")))));
        s.route("in/in-club/page", call -> Call.okResult(arr(page(clubs(s, call), call))));
        // my clubs: those the user (MyClub.id) is an approved member of
        s.route("in/in-club/own", call -> {
            String uid = call.str("id");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : s.db.table("clubs")) if (member(s, Db.str(c, "id"), uid, 1) != null) mine.add(c);
            return Call.okResult(arr(mine));
        });
        // ClubDetailAo sends the id as addressId
        s.route("in/in-club/one", call -> {
            JsonObject c = s.db.find("clubs", call.str("addressId"));
            return c == null ? Call.notOk("俱乐部不存在") : Call.okResult(c);
        });
        s.route("in/in/club/user-club/one", call -> {
            JsonObject m = member(s, call.str("clubId"), user(call), 1);
            return m == null ? Call.notOk("不是俱乐部成员") : Call.okResult(m);
        });
        s.route("in/in/club/user-club/one-status", call -> {
            JsonObject m = member(s, call.str("clubId"), user(call), 0);
            return m == null ? Call.notOk("没有申请") : Call.okResult(m);
        });
        // apply to join: a member row in review
        s.route("in/in-club/user-club", call -> {
            String clubId = call.str("clubId"), uid = user(call);
            if (uid == null) return Call.notOk("请先登录");
            if (s.db.find("clubs", clubId) == null) return Call.notOk("俱乐部不存在");
            if (member(s, clubId, uid, null) != null) return Call.notOk("已申请或已加入");
            JsonObject m = new JsonObject();
            m.addProperty("clubId", clubId);
            m.addProperty("userId", uid);
            m.add("identity", type(IDENTITY[2], 2));
            m.add("status", type("待审核", 0));
            m.addProperty("createTime", now());
            return Call.okResult(s.db.insert("clubMembers", m));
        });
        s.route("in/in-club/user-club/page-id", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.db.where("clubMembers", "clubId", call.str("clubId"))) {
                if (num(m, "status", 0) == 1) rows.add(memberView(s, m));
            }
            rows.sort(Comparator.comparingInt(m -> num(m, "identity", 2)));
            return Call.okResult(arr(page(rows, call)));
        });
        s.route("in/in-club/user-club-inreview", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.db.where("clubMembers", "clubId", call.str("clubId"))) {
                if (num(m, "status", 0) == 0) rows.add(memberView(s, m));
            }
            return Call.okResult(arr(page(rows, call)));
        });
        // JoinClub: userId is the reviewer, id the member row
        s.route("in/in-club/user-club-approved", call -> {
            String clubId = call.str("clubId");
            if (!manager(s, clubId, user(call))) return Call.notOk("没有审核权限");
            JsonObject m = s.db.find("clubMembers", call.str("id"));
            if (m == null || num(m, "status", 0) != 0) return Call.notOk("申请不存在");
            m.add("status", type("已通过", 1));
            JsonObject c = s.db.find("clubs", clubId);
            c.addProperty("peopleNum", num(c, "peopleNum", 0) + 1);
            return Call.okResult(m);
        });
        s.route("in/in-club/user-club-refuse", call -> {
            if (!manager(s, call.str("clubId"), user(call))) return Call.notOk("没有审核权限");
            JsonObject m = s.db.find("clubMembers", call.str("id"));
            if (m == null || num(m, "status", 0) != 0) return Call.notOk("申请不存在");
            s.db.table("clubMembers").remove(m);
            return Call.okResult(null);
        });
        s.route("in/in-club/user-club/out", call -> {
            String clubId = call.str("clubId");
            JsonObject m = member(s, clubId, user(call), 1);
            if (m == null) return Call.notOk("不是俱乐部成员");
            if (num(m, "identity", 2) == 0) return Call.notOk("创建者不能退出俱乐部");
            s.db.table("clubMembers").remove(m);
            JsonObject c = s.db.find("clubs", clubId);
            c.addProperty("peopleNum", Math.max(0, num(c, "peopleNum", 0) - 1));
            return Call.okResult(null);
        });
        // the creator sets a member's identity (TeamSettingActivity): 1 admin, 2 member
        s.route("in/in-club/user-club-identity", call -> {
            JsonObject me = member(s, call.str("clubId"), user(call), 1);
            if (me == null || num(me, "identity", 2) != 0) return Call.notOk("只有创建者可以设置");
            JsonObject m = s.db.find("clubMembers", call.str("id"));
            int v = call.intArg("identity", 2);
            if (m == null || num(m, "identity", 2) == 0 || v < 1 || v > 2) return Call.notOk("设置失败");
            m.add("identity", type(IDENTITY[v], v));
            return Call.okResult(m);
        });
        // uploads to the store (CreateVideoActivity's OSS client, pointed here by the host setting): kept in ossObjects
        s.route("/sports-club-video/*", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", call.path);
            o.addProperty("size", call.bodyText.length());
            s.db.table("ossObjects").add(o);
            return new JsonObject();
        });
        // without a clubId: a new club (CreateClubFragment), its sender the creator;
        // dissolve: the creator's request marks the club (status 1), which then leaves the lists
        s.route("in/in-club", call -> {
            if (call.str("clubId") == null) return create(s, call);
            JsonObject m = member(s, call.str("clubId"), user(call), 1);
            if (m == null || num(m, "identity", 2) != 0) return Call.notOk("只有创建者可以解散俱乐部");
            JsonObject c = s.db.find("clubs", call.str("clubId"));
            c.add("status", type("已解散", 1));
            return Call.okResult(null);
        });
        s.route("in/in-club/intention", call -> {
            JsonObject b = call.body();
            JsonObject sent = s.db.findBy("smsCodes", "phone", Db.str(b, "phone"));
            if (sent == null || !String.valueOf(Db.str(sent, "code")).equals(Db.str(b, "code"))) return Call.notOk("验证码错误");
            s.db.table("smsCodes").remove(sent);
            b.remove("code");
            b.addProperty("createTime", now());
            return Call.okResult(s.db.insert("clubIntentions", b));
        });
    }

    private static JsonObject create(StubServer s, Call call) {
        String uid = user(call);
        if (uid == null) return Call.notOk("请先登录");
        JsonObject b = call.body();
        if (Db.str(b, "clubName") == null || Db.str(b, "clubName").isEmpty()) return Call.notOk("请填写俱乐部名称");
        JsonObject c = new JsonObject();
        for (String f : new String[]{"clubName", "city", "addrArea", "doorplate", "synopsis"}) c.addProperty(f, Db.str(b, f));
        c.addProperty("peopleNum", 1);
        c.addProperty("distance", "0");
        c.addProperty("hot", 0);
        c.add("status", type("正常", 0));
        c.add("tableNum", type("无", 0));
        c.addProperty("establishDate", now());
        JsonObject club = s.db.insert("clubs", c);
        JsonObject m = new JsonObject();
        m.addProperty("clubId", Db.str(club, "id"));
        m.addProperty("userId", uid);
        m.add("identity", type(IDENTITY[0], 0));
        m.add("status", type("已通过", 1));
        m.addProperty("createTime", now());
        s.db.insert("clubMembers", m);
        return Call.okResult(club);
    }

    private void contentPaths(StubServer s) {
        s.route("in/in-club/notices/page", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : s.db.where("clubNotices", "clubId", call.str("clubId"))) {
                JsonObject v = n.deepCopy();
                v.add("userCustomForClubDto", userDto(s, Db.str(n, "clubId"), Db.str(n, "userId")));
                rows.add(0, v);
            }
            return Call.okResult(arr(page(rows, call)));
        });
        s.route("in/in-club/notices/one", call -> {
            JsonObject n = s.db.find("clubNotices", call.str("addressId"));
            if (n == null) return Call.notOk("公告不存在");
            JsonObject v = n.deepCopy();
            v.add("userCustomForClubDto", userDto(s, Db.str(n, "clubId"), Db.str(n, "userId")));
            return Call.okResult(v);
        });
        // POST creates a notice (club managers); DELETE removes one's own
        s.route("in/in-club/notice", call -> {
            String uid = user(call);
            if ("DELETE".equals(call.method)) {
                JsonObject n = s.db.find("clubNotices", call.str("id"));
                if (n == null || !String.valueOf(uid).equals(Db.str(n, "userId"))) return Call.notOk("不能删除");
                s.db.table("clubNotices").remove(n);
                return Call.okResult(null);
            }
            if (!manager(s, call.str("clubId"), uid)) return Call.notOk("只有管理员可以发布公告");
            JsonObject n = call.body();
            n.addProperty("userId", uid);
            n.addProperty("publishTime", now());
            return Call.okResult(s.db.insert("clubNotices", n));
        });
        // a club's trainings, or every club's (hot trainings) when no clubId is sent
        s.route("in/in-club/trains/page", call -> {
            String clubId = call.str("clubId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : s.db.table("clubTrains")) if (clubId == null || clubId.equals(Db.str(t, "clubId"))) rows.add(0, t);
            return Call.okResult(arr(page(rows, call)));
        });
        s.route("in/in-club/trains/one", call -> {
            JsonObject t = s.db.find("clubTrains", call.str("id"));
            return t == null ? Call.notOk("训练不存在") : Call.okResult(t);
        });
        s.route("in/in-club/train", call -> {
            String uid = user(call);
            if (member(s, call.str("clubId"), uid, 1) == null) return Call.notOk("您未加入当前俱乐部");
            JsonObject t = call.body();
            t.addProperty("userId", uid);
            t.addProperty("enlistNum", 0);
            t.addProperty("publishTime", now());
            return Call.okResult(s.db.insert("clubTrains", t));
        });
        s.route("in/in-club/trains/enlist", call -> {
            String uid = user(call), trainId = call.str("trainId");
            JsonObject t = s.db.find("clubTrains", trainId);
            if (t == null) return Call.notOk("训练不存在");
            for (JsonObject e : s.db.where("trainEnlists", "trainId", trainId)) {
                if (String.valueOf(uid).equals(Db.str(e, "userId"))) return Call.notOk("您已报名");
            }
            JsonObject e = call.body();
            e.addProperty("userId", uid);
            s.db.insert("trainEnlists", e);
            t.addProperty("enlistNum", num(t, "enlistNum", 0) + 1);
            return Call.okResult(t);
        });
        s.route("in/in-club/trains/enlist/one-status", call -> {
            String uid = user(call);
            for (JsonObject e : s.db.where("trainEnlists", "trainId", call.str("trainId"))) {
                if (String.valueOf(uid).equals(Db.str(e, "userId"))) return Call.okResult(e);
            }
            return Call.notOk("未报名");
        });
        s.route("in/in-club/videos/page", call -> {
            String clubId = call.str("clubId"), uid = user(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : s.db.table("clubVideos")) {
                if (clubId == null || clubId.equals(Db.str(v, "clubId"))) rows.add(0, videoView(s, v, uid));
            }
            return Call.okResult(arr(page(rows, call)));
        });
        s.route("in/in-club/videos/hot", call -> {
            String uid = user(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : s.db.table("clubVideos")) rows.add(videoView(s, v, uid));
            rows.sort(Comparator.comparingInt(v -> -num(v, "likeAmount", 0)));
            return Call.okResult(arr(page(rows, call)));
        });
        s.route("in/in-club/videos/one", call -> {
            JsonObject v = s.db.find("clubVideos", call.str("id"));
            return v == null ? Call.notOk("视频不存在") : Call.okResult(videoView(s, v, user(call)));
        });
        // POST likes, PUT takes the like back
        s.route("in/in-club/like", call -> {
            String uid = user(call), id = call.str("videoId");
            if (uid == null) return Call.notOk("请先登录");
            if (s.db.find("clubVideos", id) == null) return Call.notOk("视频不存在");
            boolean liked = s.db.has("clubVideoLikes", id, uid);
            if ("PUT".equals(call.method) != liked) return Call.notOk(liked ? "已点赞" : "未点赞");
            return Call.okResult(s.db.toggle("clubVideoLikes", "clubVideos", id, uid, "likeAmount"));
        });
        // POST uploads (CreateVideo), PUT deletes one's own (deleteVideoNoticeStudy)
        s.route("in/in-club/video", call -> {
            String uid = user(call);
            if ("PUT".equals(call.method)) {
                JsonObject v = s.db.find("clubVideos", call.str("id"));
                if (v == null || !String.valueOf(uid).equals(Db.str(v, "publishById"))) return Call.notOk("不能删除");
                s.db.table("clubVideos").remove(v);
                return Call.okResult(null);
            }
            if (member(s, call.str("clubId"), uid, 1) == null) return Call.notOk("您未加入当前俱乐部");
            JsonObject b = call.body();
            JsonObject v = new JsonObject();
            v.addProperty("clubId", Db.str(b, "clubId"));
            v.addProperty("title", Db.str(b, "title"));
            v.add("coverImg", b.get("coverImg"));
            v.add("vdoUrl", b.get("vdoUrl"));
            v.addProperty("publishById", uid);
            v.addProperty("publishTime", now());
            v.addProperty("likeAmount", 0);
            return Call.okResult(s.db.insert("clubVideos", v));
        });
    }

    @Override
    public void register(StubServer s) {
        coachPaths(s);
        clubPaths(s);
        contentPaths(s);
    }
}
