// Server stand-in (for the app's sport-api backend): my news and video collections, VIP plans and VIP orders (never paid here).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/*
 * Tables: newsCollects (targetId: a news id, userId; written by news/addNewsCollect), vips (title, price, showPrice,
 * selected, days), vipOrders (userId, vipId, payType "1" Alipay / "2" WeChat, price, status "unpaid" | "paid").
 * An order stays unpaid: only markPaid (a test's own call) pays it.
 */
public class MineRoutes implements RouteSet {
    @Override
    public void register(StubServer s) {
        s.route("myCenter/selectNewsCollectList", call -> collects(s, call, false));
        s.route("myCenter/selectVideoNewsCollectList", call -> collects(s, call, true));

        s.route("user/queryVipList", call -> {
            List<JsonObject> plans = new ArrayList<>();
            for (JsonObject v : s.db.table("vips")) plans.add(Db.copy(v));
            return Call.okResult(plans);
        });

        // the app's path ends in a space; the server matches it trimmed
        s.route("user/orderVip", call -> {
            String user = user(call);
            if (user == null || s.db.find("users", user) == null) return Call.notOk("请先登录");
            JsonObject vip = s.db.find("vips", call.str("vipId"));
            if (vip == null) return Call.notOk("套餐不存在");
            String payType = call.str("payType");
            if (!"1".equals(payType) && !"2".equals(payType)) return Call.notOk("请选择支付方式");
            JsonObject order = new JsonObject();
            order.addProperty("userId", user);
            order.addProperty("vipId", Db.str(vip, "id"));
            order.addProperty("payType", payType);
            order.add("price", vip.get("price"));
            order.addProperty("status", "unpaid");
            s.db.insert("vipOrders", order);
            String id = Db.str(order, "id");
            if ("1".equals(payType)) {
                return Call.okResult("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + id
                        + "&total_amount=" + Db.str(vip, "price") + "&subject=" + Db.str(vip, "title"));
            }
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-stand-in");
            wx.addProperty("partnerid", "stand-in");
            wx.addProperty("prepayid", id);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", s.db.newId());
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "unsigned");
            return Call.okResult(wx.toString());
        });
    }

    /** Marks an order paid and its user a VIP: for tests only; nothing in the app's paths pays. */
    public static void markPaid(StubServer s, String orderId) {
        synchronized (s.db) {
            JsonObject order = s.db.find("vipOrders", orderId);
            order.addProperty("status", "paid");
            s.db.find("users", Db.str(order, "userId")).addProperty("isVip", 1);
        }
    }

    /** The logged-in user (Token), else the userId the body names. */
    private static String user(Call call) {
        String u = call.userId();
        if (u == null) u = call.str("userId");
        return u == null || u.isEmpty() ? null : u;
    }

    /** The user's collected news, newest first: videos (type value 1) or the rest; newsId is the news id. */
    private static JsonObject collects(StubServer s, Call call, boolean videos) {
        String user = user(call);
        if (user == null) return Call.err(401, "请先登录");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> mine = s.db.where("newsCollects", "userId", user);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject n = s.db.find("news", Db.str(mine.get(i), "targetId"));
            if (n == null) continue;
            JsonObject type = n.getAsJsonObject("type");
            boolean video = type != null && type.has("value") && type.get("value").getAsInt() == 1;
            if (video != videos) continue;
            JsonObject row = Db.copy(n);
            row.addProperty("newsId", Db.str(n, "id"));
            row.addProperty("collect", true);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        answer.addProperty("count", rows.size());
        return Call.ok(answer);
    }
}
