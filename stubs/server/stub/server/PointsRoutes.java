// Server stand-in routes for the points centre, shop, lucky draw and addresses (ap/*, intrgral/*, luck/*, address*).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PointsRoutes implements RouteSet {
    static final int SIGN_POINTS = 5, FREE_DRAWS = 1, DRAW_COST = 10, PARTNER_POINTS = 20;
    private final Random random = new Random();

    private static String user(Call call) {
        String id = call.str("userId");
        return id == null ? call.userId() : id;
    }

    /** The points record of a user, made at 0 on first use. */
    private static JsonObject account(StubServer s, String userId) {
        JsonObject a = s.db.find("userIntegral", userId);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", userId);
            a.addProperty("currentIntegral", 0);
            s.db.table("userIntegral").add(a);
        }
        return a;
    }

    private static void addPoints(StubServer s, String userId, int change, String title) {
        JsonObject a = account(s, userId);
        a.addProperty("currentIntegral", a.get("currentIntegral").getAsInt() + change);
        JsonObject log = new JsonObject();
        log.addProperty("userId", userId);
        log.addProperty("title", title);
        log.addProperty("integral", change);
        log.addProperty("createTime", LocalDate.now().toString());
        s.db.insert("integralLog", log);
    }

    private static int today(StubServer s, String table, String userId) {
        int n = 0;
        for (JsonObject r : s.db.where(table, "userId", userId)) if (LocalDate.now().toString().equals(Db.str(r, "day"))) n++;
        return n;
    }

    private static JsonObject signStatus(StubServer s, String userId) {
        JsonObject d = new JsonObject();
        d.addProperty("type", today(s, "signins", userId) > 0 ? 1 : 0);
        d.addProperty("integral", SIGN_POINTS);
        d.addProperty("tomorrowIntegral", SIGN_POINTS);
        d.addProperty("total", s.db.where("signins", "userId", userId).size());
        d.addProperty("signCount", s.db.where("signins", "userId", userId).size());
        return d;
    }

    private static JsonObject drawShop(JsonObject place) {
        JsonObject shop = new JsonObject(), type = new JsonObject(), cover = new JsonObject(), img = new JsonObject();
        JsonArray content = new JsonArray();
        shop.addProperty("id", Db.str(place, "id"));
        shop.addProperty("shopName", Db.str(place, "shopName"));
        type.addProperty("value", Db.str(place, "type"));
        shop.add("shopType", type);
        img.addProperty("url", "");
        content.add(img);
        cover.add("content", content);
        shop.add("coverImg", cover);
        return shop;
    }

    /** Marks today's task of the given kind done for a user (once a day). */
    static void finishTask(StubServer s, String userId, String kind) {
        JsonObject task = s.db.findBy("integralTasks", "kind", kind);
        if (task == null || taskDone(s, userId, Db.str(task, "id")) != null) return;
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("taskId", Db.str(task, "id"));
        row.addProperty("day", LocalDate.now().toString());
        row.addProperty("receive", false);
        s.db.insert("taskDone", row);
    }

    private static JsonObject taskDone(StubServer s, String userId, String taskId) {
        for (JsonObject r : s.db.where("taskDone", "userId", userId))
            if (Db.str(r, "taskId").equals(taskId) && LocalDate.now().toString().equals(Db.str(r, "day"))) return r;
        return null;
    }

    public void register(StubServer s) {
        // tasks: finish comes from the user's own acts (sign-in); the award is claimed once
        s.route("ap/task/user/page", call -> {
            String u = user(call);
            JsonArray out = new JsonArray();
            for (JsonObject t : s.db.table("integralTasks")) {
                JsonObject row = Db.copy(t), done = taskDone(s, u, Db.str(t, "id"));
                row.addProperty("finish", done != null);
                row.addProperty("receive", done != null && done.get("receive").getAsBoolean());
                out.add(row);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < out.size(); i++) rows.add(out.get(i).getAsJsonObject());
            return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });
        s.route("ap/task/receive/award", call -> {
            String u = user(call);
            JsonObject task = s.db.find("integralTasks", call.str("taskId"));
            JsonObject done = task == null ? null : taskDone(s, u, Db.str(task, "id"));
            if (done == null) return Call.notOk("任务未完成");
            if (done.get("receive").getAsBoolean()) return Call.notOk("已领取");
            done.addProperty("receive", true);
            addPoints(s, u, task.get("integral").getAsInt(), Db.str(task, "taskName"));
            return Call.okResult(null);
        });
        // invitation code: the inviter's user id; each user enters one, not their own; both get points
        s.route("ap/integral/partner/rel", call -> {
            String u = user(call), code = call.str("code");
            JsonObject r;
            if (code == null || s.db.find("users", code) == null) r = Call.notOk("邀请码不存在");
            else if (code.equals(u)) r = Call.notOk("不能填写自己的邀请码");
            else if (s.db.findBy("partnerRels", "userId", u) != null) r = Call.notOk("已填写过邀请码");
            else {
                JsonObject rel = new JsonObject();
                rel.addProperty("userId", u);
                rel.addProperty("partnerId", code);
                s.db.insert("partnerRels", rel);
                addPoints(s, u, PARTNER_POINTS, "填写邀请码");
                addPoints(s, code, PARTNER_POINTS, "邀请好友");
                r = Call.okResult(null);
                r.getAsJsonObject("data").addProperty("msg", "填写成功");
            }
            return r;
        });
        s.route("ap/signinlog/one", call -> Call.okResult(signStatus(s, user(call))));
        s.route("ap/signinlog", call -> {
            String u = user(call);
            if (u == null) return Call.notOk("请先登录");
            if (today(s, "signins", u) > 0) return Call.notOk("今日已签到");
            JsonObject row = new JsonObject();
            row.addProperty("userId", u);
            row.addProperty("day", LocalDate.now().toString());
            s.db.insert("signins", row);
            addPoints(s, u, SIGN_POINTS, "签到");
            finishTask(s, u, "sign");
            return Call.okResult(signStatus(s, u));
        });
        s.route("intrgral/one", call -> {
            JsonObject d = new JsonObject();
            d.addProperty("currentIntegral", account(s, user(call)).get("currentIntegral").getAsInt());
            return Call.okResult(d);
        });
        s.route("intrgral/shop/page", call -> {
            JsonObject page = call.body().has("page") ? call.body().getAsJsonObject("page") : new JsonObject();
            List<JsonObject> rows = s.db.table("integralShop");
            String sort = call.str("sort");
            if (sort != null && !sort.isEmpty()) rows = s.db.where("integralShop", "sort", sort);
            int num = page.has("pageNum") ? page.get("pageNum").getAsInt() : call.intArg("pageNum", 1);
            int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : call.intArg("pageSize", 10);
            return Call.okResult(Db.page(rows, num, size));
        });
        s.route("intrgral/shop/sort", call -> Call.okResult(Db.json(s.db.table("integralShopSort"))));
        s.route("intrgral/shop/basic", call -> {
            JsonObject item = s.db.find("integralShop", call.str("id"));
            return item == null ? Call.notOk("商品不存在") : Call.okResult(Db.copy(item));
        });
        s.route("intrgral/shop/buy", call -> {
            String u = user(call);
            JsonObject item = s.db.find("integralShop", call.str("id") != null ? call.str("id") : call.str("shopId"));
            if (u == null || item == null) return Call.notOk("兑换失败");
            int cost = item.get("integral").getAsInt();
            if (account(s, u).get("currentIntegral").getAsInt() < cost) return Call.notOk("积分不足");
            addPoints(s, u, -cost, "兑换" + Db.str(item, "shopName"));
            JsonObject order = new JsonObject();
            order.addProperty("userId", u);
            order.addProperty("shopId", Db.str(item, "id"));
            order.addProperty("shopName", Db.str(item, "shopName"));
            order.addProperty("integral", cost);
            order.addProperty("addressId", call.str("addressId"));
            order.addProperty("status", "02"); // points paid, not shipped
            return Call.okResult(Db.copy(s.db.insert("shopOrders", order)));
        });
        s.route("intrgral/shop/order/list", call -> Call.okResult(Db.json(s.db.where("shopOrders", "userId", user(call)))));
        s.route("intrgral/log/list", call -> {
            String type = call.str("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : s.db.where("integralLog", "userId", user(call))) {
                int v = r.get("integral").getAsInt();
                if (type == null || type.isEmpty() || ("1".equals(type) && v > 0) || ("2".equals(type) && v < 0)) rows.add(r);
            }
            return Call.okResult(Db.json(rows));
        });
        s.route("luck/draw/list", call -> {
            JsonArray places = new JsonArray();
            for (JsonObject p : s.db.table("luckPlaces")) {
                JsonObject o = new JsonObject();
                o.addProperty("place", p.get("place").getAsInt());
                o.add("apDrawShopDTO", drawShop(p));
                places.add(o);
            }
            JsonObject disc = new JsonObject();
            disc.add("apDiscPlaceDTOList", places);
            JsonArray list = new JsonArray();
            list.add(disc);
            return Call.okResult(list);
        });
        s.route("luck/draw-user-num", call -> {
            JsonObject d = new JsonObject();
            d.addProperty("remainNum", Math.max(0, FREE_DRAWS - today(s, "draws", user(call))));
            d.addProperty("singleConsume", DRAW_COST);
            return Call.okResult(d);
        });
        s.route("luck/draw-user-luck", call -> {
            String u = user(call);
            if (u == null) return Call.notOk("请先登录");
            if (today(s, "draws", u) >= FREE_DRAWS) {
                if (account(s, u).get("currentIntegral").getAsInt() < DRAW_COST) return Call.notOk("积分不足");
                addPoints(s, u, -DRAW_COST, "抽奖");
            }
            List<JsonObject> places = s.db.table("luckPlaces");
            JsonObject p = places.get(random.nextInt(places.size()));
            JsonObject draw = new JsonObject();
            draw.addProperty("userId", u);
            draw.addProperty("day", LocalDate.now().toString());
            draw.addProperty("status", 0);
            draw.addProperty("createTime", LocalDate.now().toString());
            draw.add("apDrawShopDTO", drawShop(p));
            s.db.insert("draws", draw);
            draw.addProperty("orderId", Db.str(draw, "id"));
            JsonObject d = new JsonObject();
            d.addProperty("place", p.get("place").getAsInt());
            d.add("apDrawShopDTO", drawShop(p));
            return Call.okResult(d);
        });
        s.route("address/list", call -> Call.okResult(Db.json(s.db.where("addresses", "userId", user(call)))));
        s.route("address/one", call -> {
            String delete = call.str("addressId");
            if (delete != null) {
                JsonObject a = s.db.find("addresses", delete);
                if (a == null) return Call.notOk("地址不存在");
                s.db.table("addresses").remove(a);
                return Call.okResult(null);
            }
            JsonObject a = s.db.find("addresses", call.str("id"));
            return a == null ? Call.notOk("地址不存在") : Call.okResult(Db.copy(a));
        });
        s.route("address", call -> {
            JsonObject body = call.body();
            JsonObject a = s.db.find("addresses", call.str("id"));
            if (a == null) { body.remove("id"); return Call.okResult(Db.copy(s.db.insert("addresses", body))); }
            for (String k : body.keySet()) a.add(k, body.get(k));
            return Call.okResult(Db.copy(a));
        });
    }
}
