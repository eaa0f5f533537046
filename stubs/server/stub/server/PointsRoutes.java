// Server stand-in routes for the points centre, shop, lucky draw and addresses (ap/*, intrgral/*, luck/*, address*).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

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

    public static void addPoints(StubServer s, String userId, int change, String title) {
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
        d.addProperty("signCount", streak(s, userId));
        return d;
    }

    /** Days signed in a row up to today (up to yesterday while today is not signed yet). */
    private static int streak(StubServer s, String userId) {
        Set<String> days = new HashSet<>();
        for (JsonObject r : s.db.where("signins", "userId", userId)) days.add(Db.str(r, "day"));
        LocalDate d = days.contains(LocalDate.now().toString()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        for (; days.contains(d.toString()); d = d.minusDays(1)) n++;
        return n;
    }

    private static JsonObject status(int value, String name) {
        JsonObject st = new JsonObject();
        st.addProperty("value", value);
        st.addProperty("name", name);
        return st;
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
    public static void finishTask(StubServer s, String userId, String kind) {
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
            String sort = call.str("sort"); // 00 as listed, 01 points low to high, 02 high to low
            rows = new ArrayList<>(rows);
            if ("01".equals(sort)) rows.sort((a, b) -> Double.compare(a.get("price").getAsDouble(), b.get("price").getAsDouble()));
            if ("02".equals(sort)) rows.sort((a, b) -> Double.compare(b.get("price").getAsDouble(), a.get("price").getAsDouble()));
            int num = page.has("pageNum") ? page.get("pageNum").getAsInt() : call.intArg("pageNum", 1);
            int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : call.intArg("pageSize", 10);
            return Call.okResult(Db.page(rows, num, size));
        });
        s.route("intrgral/shop/sort", call -> Call.okResult(Db.json(s.db.table("integralShopSort"))));
        s.route("intrgral/shop/basic", call -> {
            JsonObject item = s.db.find("integralShop", call.str("id"));
            return item == null ? Call.notOk("商品不存在") : Call.okResult(Db.copy(item));
        });
        // an exchange takes the points at once; the order then waits on its (cash) payment
        s.route("intrgral/shop/buy", call -> {
            String u = user(call);
            JsonObject item = s.db.find("integralShop", call.str("commodityId"));
            if (u == null || item == null) return Call.notOk("兑换失败");
            if ("00".equals(item.getAsJsonObject("shopType").get("value").getAsString()) && s.db.find("addresses", call.str("addressId")) == null)
                return Call.notOk("请选择地址");
            int cost = item.get("price").getAsInt();
            if (account(s, u).get("currentIntegral").getAsInt() < cost) return Call.notOk("积分不足");
            addPoints(s, u, -cost, "兑换" + Db.str(item, "shopName"));
            item.addProperty("soldNum", item.get("soldNum").getAsInt() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("userId", u);
            order.addProperty("orderNo", "NO" + System.currentTimeMillis());
            order.addProperty("createTime", LocalDate.now().toString());
            order.addProperty("addressId", call.str("addressId"));
            order.add("status", status(0, "待付款"));
            order.add("apIntegralShopDTO", Db.copy(item));
            return Call.okResult(Db.copy(s.db.insert("shopOrders", order)));
        });
        // cash payment stands in unpaid: the order stays 待付款
        s.route("intrgral/shop/pay", call -> {
            JsonObject order = s.db.find("shopOrders", call.str("id"));
            return order == null ? Call.notOk("订单不存在") : Call.notOk("支付未完成");
        });
        s.route("order/one", call -> {
            JsonObject order = s.db.find("shopOrders", call.str("id"));
            return order == null ? Call.notOk("订单不存在") : Call.okResult(Db.copy(order));
        });
        // cancel an unpaid order of one's own: the points come back
        s.route("order/status/update", call -> {
            String u = user(call);
            JsonObject order = s.db.find("shopOrders", call.str("id"));
            if (order == null || !Db.str(order, "userId").equals(u)) return Call.notOk("订单不存在");
            if (order.getAsJsonObject("status").get("value").getAsInt() != 0) return Call.notOk("订单不可取消");
            order.add("status", status(5, "已取消"));
            addPoints(s, u, order.getAsJsonObject("apIntegralShopDTO").get("price").getAsInt(), "取消订单");
            return Call.okResult(null);
        });
        s.route("intrgral/shop/order/list", call -> {
            String st = call.str("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.db.where("shopOrders", "userId", user(call)))
                if (st == null || st.equals(o.getAsJsonObject("status").get("value").getAsString())) rows.add(o);
            return Call.okResult(Db.json(rows));
        });
        s.route("intrgral/log/list", call -> {
            String type = call.str("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : s.db.where("integralLog", "userId", user(call))) {
                int v = r.get("integral").getAsInt();
                if (type == null || type.isEmpty() || ("00".equals(type) && v > 0) || ("01".equals(type) && v < 0)) rows.add(r);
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
            if (!"02".equals(Db.str(p, "type"))) {
                JsonObject draw = new JsonObject();
                draw.addProperty("userId", u);
                draw.addProperty("status", p.has("points") ? 1 : 0); // 0 未领取 1 已领取
                draw.addProperty("createTime", LocalDate.now().toString());
                draw.add("apDrawShopDTO", drawShop(p));
                s.db.insert("luckOrders", draw);
                if (p.has("points")) addPoints(s, u, p.get("points").getAsInt(), "抽奖获得");
            }
            JsonObject used = new JsonObject();
            used.addProperty("userId", u);
            used.addProperty("day", LocalDate.now().toString());
            s.db.insert("draws", used);
            JsonObject d = new JsonObject();
            d.addProperty("place", p.get("place").getAsInt());
            d.add("apDrawShopDTO", drawShop(p));
            return Call.okResult(d);
        });
        s.route("luck/draw-user-order/list", call -> {
            String type = call.str("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : s.db.where("luckOrders", "userId", user(call)))
                if (type == null || type.equals(Db.str(r, "status"))) {
                    JsonObject row = Db.copy(r);
                    row.addProperty("orderId", Db.str(r, "id"));
                    rows.add(row);
                }
            return Call.okResult(Db.json(rows));
        });
        s.route("luck/order/receive", call -> {
            JsonObject r = s.db.find("luckOrders", call.str("orderId"));
            if (r == null || !Db.str(r, "userId").equals(user(call))) return Call.notOk("记录不存在");
            if (r.get("status").getAsInt() == 1) return Call.notOk("已领取");
            if (s.db.find("addresses", call.str("addressId")) == null) return Call.notOk("请选择地址");
            r.addProperty("status", 1);
            r.addProperty("addressId", call.str("addressId"));
            return Call.okResult(Db.copy(r));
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
