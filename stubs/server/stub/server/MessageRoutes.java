// Server stand-in (for the app's sport-api backend): message centre notices (sys/notice-page, sys/notice).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Message centre: table notices (userId = the one notified, noticeType {name, value}: 01 评论回复, 02 点赞, 03 转发,
 * 04 收藏, 00 系统; read; contentDto; notifierDto), newest first as seeded.
 */
public class MessageRoutes implements RouteSet {
    @Override
    public void register(StubServer s) {
        // one user's notices of one type, 10 a page
        s.route("sys/notice-page", call -> {
            String userId = call.str("userId");
            String type = call.str("noticeType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : s.db.table("notices")) {
                if (!String.valueOf(userId).equals(Db.str(n, "userId"))) continue;
                if (type != null && !type.isEmpty() && !type.equals(Db.str(n.getAsJsonObject("noticeType"), "value"))) continue;
                rows.add(n);
            }
            return Call.okResult(Db.page(rows, call.intArg("pageNum", 1), call.intArg("pageSize", 10)));
        });

        // marks one notice read (postId: the notice id) for its user
        s.route("sys/notice", call -> {
            JsonObject n = s.db.find("notices", call.str("postId"));
            if (n == null || !Db.str(n, "userId").equals(call.str("userId"))) return Call.notOk("消息不存在");
            n.addProperty("read", true);
            return Call.okResult(null);
        });
    }
}
