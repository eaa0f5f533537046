// Server stand-in (for the app's sport-api backend): app config, entrances, splash adverts and their logs, push id, new-user gift, version.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class StartRoutes implements RouteSet {
    @Override
    public void register(StubServer s) {
        // the config file of each app version: {showLiveColumn, showLibVip, zixunWX}
        s.route("/config/app_config_android_2.3.0.json", call -> Call.ok(s.db.find("appConfig", "2.3.0")));

        // entrance links (match pages): sszs and the main one
        s.route("entrance/sszs", call -> entrance(s, "sszs"));
        s.route("entrance", call -> entrance(s, "main"));

        // adverts of the asked type and position, at most num of them
        s.route("adverts/type-position", call -> {
            JsonArray out = new JsonArray();
            int num = call.intArg("num", 1);
            for (JsonObject ad : s.db.where("adverts", "typeCode", call.str("type"))) {
                if (out.size() >= num) break;
                if (Db.str(ad, "positionCode").equals(call.str("position"))) out.add(ad);
            }
            return Call.okResult(out);
        });
        // exposure and click logs: each kept, and the advert's count moves on
        s.route("adverts/logs/exposures", call -> logAdvert(s, call, "advertExposures", "exposures"));
        s.route("adverts/logs/click", call -> logAdvert(s, call, "advertClicks", "clicks"));

        // the push registration id of a user (one per user)
        s.route("sys/push", call -> {
            String userId = call.str("userId");
            JsonObject row = s.db.findBy("pushIds", "userId", userId);
            if (row == null) row = s.db.insert("pushIds", new JsonObject());
            row.addProperty("userId", userId);
            row.addProperty("registrationId", call.str("registrationId"));
            return Call.okResult(null);
        });

        // new-user gift: "one" tells whether it was taken; taking it twice fails
        s.route("intrgral/new/user/one", call ->
            Call.okResult(s.db.findBy("newUserGifts", "userId", call.str("userId")) != null));
        s.route("intrgral/new/user", call -> {
            String userId = call.str("userId");
            if (s.db.find("users", userId) == null) return Call.notOk("用户不存在");
            if (s.db.findBy("newUserGifts", "userId", userId) != null) return Call.notOk("已领取");
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            s.db.insert("newUserGifts", row);
            PointsRoutes.addPoints(s, userId, 50, "新人礼包");
            return Call.okResult(true);
        });
        // getVersion: LoginRoutes
    }

    private static JsonObject entrance(StubServer s, String id) {
        JsonObject row = s.db.find("entrances", id);
        return row == null ? Call.notOk("无入口") : Call.okResult(Db.copy(row));
    }

    private static JsonObject logAdvert(StubServer s, Call call, String table, String countField) {
        JsonObject ad = s.db.findBy("adverts", "advertId", call.str("advertId"));
        if (ad == null) return Call.notOk("广告不存在");
        JsonObject row = new JsonObject();
        row.addProperty("advertId", call.str("advertId"));
        row.addProperty("orderId", call.str("orderId"));
        s.db.insert(table, row);
        ad.addProperty(countField, (ad.has(countField) ? ad.get(countField).getAsInt() : 0) + 1);
        return Call.okResult(null);
    }
}
