// Server stand-in (for the app's sport-api backend): live lists, live detail, reservations and my reservations.
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/*
 * Tables: lives (columnId, anchor, liveStatus {name, value}: 0 未开始, 1 直播中, 2 已结束, 3 回放),
 * liveReserves (liveId, userId). The live columns are rows of "columns" under the column with pageType 3.
 */
public class LiveRoutes implements RouteSet {
    @Override
    public void register(StubServer s) {
        // a column's lives (columnId), an anchor's (anchorId: the anchor's name), by status name (liveStatus) or title
        s.route("live/selectLivePage", call -> {
            String columnId = call.str("columnId");
            String anchor = call.str("anchorId");
            String status = call.str("liveStatus");
            String title = call.str("title");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject live : s.db.table("lives")) {
                if (has(columnId) && !columnId.equals(Db.str(live, "columnId"))) continue;
                if (has(anchor) && !anchor.equals(Db.str(live, "anchor"))) continue;
                if (has(status) && !status.equals(Db.str(live.getAsJsonObject("liveStatus"), "name"))) continue;
                if (has(title) && !String.valueOf(Db.str(live, "title")).contains(title)) continue;
                rows.add(withReserve(s, live, call.userId()));
            }
            return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });

        s.route("live/selectLiveDetail", call -> {
            JsonObject live = s.db.find("lives", call.str("liveId"));
            return live == null ? Call.notOk("直播不存在") : Call.okResult(withReserve(s, live, call.userId()));
        });

        s.route("live/addLiveReserve", call -> {
            String user = call.userId();
            if (user == null) return Call.notOk("请先登录");
            JsonObject live = s.db.find("lives", call.str("liveId"));
            if (live == null) return Call.notOk("直播不存在");
            if (reserve(s, Db.str(live, "id"), user) != null) return Call.notOk("已预约");
            JsonObject row = new JsonObject();
            row.addProperty("liveId", Db.str(live, "id"));
            row.addProperty("userId", user);
            s.db.insert("liveReserves", row);
            return Call.okResult(null);
        });

        s.route("live/delLiveReserve", call -> {
            String user = call.userId();
            if (user == null) return Call.notOk("请先登录");
            JsonObject row = reserve(s, call.str("liveId"), user);
            if (row == null) return Call.notOk("未预约");
            s.db.table("liveReserves").remove(row);
            return Call.okResult(null);
        });

        // the user's reservations: id is the reservation's, liveId the live's
        s.route("myCenter/selectLiveReserveList", call -> {
            String user = call.userId();
            if (user == null) return Call.notOk("请先登录");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : s.db.where("liveReserves", "userId", user)) {
                JsonObject live = s.db.find("lives", Db.str(r, "liveId"));
                if (live == null) continue;
                JsonObject row = withReserve(s, live, user);
                row.addProperty("liveId", Db.str(live, "id"));
                row.addProperty("id", Db.str(r, "id"));
                rows.add(row);
            }
            return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });
    }

    private static boolean has(String s) {
        return s != null && !s.isEmpty();
    }

    private static JsonObject reserve(StubServer s, String liveId, String user) {
        for (JsonObject r : s.db.where("liveReserves", "userId", user)) {
            if (String.valueOf(liveId).equals(Db.str(r, "liveId"))) return r;
        }
        return null;
    }

    private static JsonObject withReserve(StubServer s, JsonObject live, String user) {
        JsonObject row = Db.copy(live);
        row.addProperty("isReserve", user != null && reserve(s, Db.str(live, "id"), user) != null);
        return row;
    }
}
