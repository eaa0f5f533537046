// Server stand-in (for the app's sport-api backend): SMS codes, login by phone and user info.
package stub.server;

import com.google.gson.JsonObject;

public class AccountRoutes implements RouteSet {
    @Override
    public void register(StubServer s) {
        Handler issue = call -> LoginRoutes.issueCode(s, call.str("phone"));
        s.route("sms/getLoginCode", issue);
        s.route("sms/getBindingCode", issue);
        s.route("sms/code-intention", issue);

        // the code must match the one issued; the user is found by phone or made; a new token is issued
        s.route("user/loginByPhone", call -> {
            String phone = call.str("phone");
            JsonObject sent = s.db.findBy("smsCodes", "phone", phone);
            if (sent == null || !Db.str(sent, "code").equals(call.str("code"))) return Call.notOk("验证码错误");
            s.db.table("smsCodes").remove(sent);
            JsonObject user = s.db.findBy("users", "phone", phone);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("phone", phone);
                user.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
                user.addProperty("headImage", "");
                user.addProperty("haspwd", false);
                user.addProperty("isVip", 0);
                s.db.insert("users", user);
            }
            user.addProperty("token", s.db.issueToken(Db.str(user, "id")));
            return Call.okResult(Db.copy(user));
        });

        s.route("myCenter/getUserInfo", call -> {
            JsonObject user = s.db.find("users", call.str("userId"));
            return user == null ? Call.notOk("用户不存在") : Call.okResult(Db.copy(user));
        });
    }
}
