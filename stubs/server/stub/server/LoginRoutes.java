// Server stand-in (for the app's sport-api backend): register, password login, forgotten password, third-party login, phone binding, user info edits, app version.
package stub.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

public class LoginRoutes implements RouteSet {
    private static final Random random = new Random();

    @Override
    public void register(StubServer s) {
        // register and forgotten-password codes: same smsCodes table as the login code
        s.route("sms/getRegCode", call -> s.db.findBy("users", "phone", call.str("phone")) != null
                ? Call.notOk("该手机号已注册") : issueCode(s, call.str("phone")));
        s.route("sms/getForgetPwdCode", call -> s.db.findBy("users", "phone", call.str("phone")) == null
                ? Call.notOk("该手机号未注册") : issueCode(s, call.str("phone")));

        s.route("user/regUserByPhone", call -> {
            String phone = call.str("phone");
            if (!useCode(s, phone, call.str("code"))) return Call.notOk("验证码错误");
            if (s.db.findBy("users", "phone", phone) != null) return Call.notOk("该手机号已注册");
            JsonObject user = newUser(phone, "用户" + phone.substring(phone.length() - 4));
            user.addProperty("password", call.str("password"));
            user.addProperty("haspwd", true);
            s.db.insert("users", user);
            return Call.okResult(null);
        });

        s.route("user/loginBypwd", call -> {
            JsonObject user = s.db.findBy("users", "phone", call.str("phone"));
            String psw = Db.str(user, "password");
            if (psw == null || !psw.equals(call.str("password"))) return Call.notOk("账号或密码错误");
            return login(s, user);
        });

        s.route("user/forgetPwdByCode", call -> {
            String phone = call.str("phone");
            if (!useCode(s, phone, call.str("code"))) return Call.notOk("验证码错误");
            JsonObject user = s.db.findBy("users", "phone", phone);
            if (user == null) return Call.notOk("该手机号未注册");
            user.addProperty("password", call.str("password"));
            user.addProperty("haspwd", true);
            return Call.okResult(null);
        });

        // the account bound to (otherType, otherAccount), made on first sign-in; it has no phone yet
        s.route("user/loginByOther", call -> {
            String account = call.str("otherAccount"), type = call.str("otherType");
            JsonObject user = null;
            for (JsonObject b : s.db.where("userBinds", "otherAccount", account)) {
                if (String.valueOf(type).equals(Db.str(b, "otherType"))) user = s.db.find("users", Db.str(b, "userId"));
            }
            if (user == null) {
                user = s.db.insert("users", newUser("", call.str("nickname")));
                user.addProperty("headImage", call.str("headImage"));
                JsonObject b = new JsonObject();
                b.addProperty("userId", Db.str(user, "id"));
                b.addProperty("otherAccount", account);
                b.addProperty("otherType", type);
                s.db.table("userBinds").add(b);
            }
            return login(s, user);
        });

        // data: whether the user has a phone
        s.route("us/bind/one", call -> {
            JsonObject user = s.db.find("users", call.str("userId"));
            if (user == null) return Call.notOk("用户不存在");
            String phone = Db.str(user, "phone");
            return Call.okResult(phone != null && !phone.isEmpty());
        });
        // data: whether the phone is bound to an account
        s.route("us/bind/phone/one", call -> Call.okResult(s.db.findBy("users", "phone", call.str("phone")) != null));
        s.route("us/bind/phone", call -> {
            String phone = call.str("phone");
            JsonObject user = s.db.find("users", call.str("provider"));
            if (user == null) return Call.notOk("用户不存在");
            if (s.db.findBy("users", "phone", phone) != null) return Call.notOk("该手机号已被绑定");
            if (!useCode(s, phone, call.str("code"))) return Call.notOk("验证码错误");
            user.addProperty("phone", phone);
            JsonObject r = new JsonObject();
            r.addProperty("code", 200);
            r.addProperty("ok", true);
            r.addProperty("msg", "绑定成功");
            return Call.ok(r);
        });

        // from 6: password (authcode = old password, empty when setting the first one); from 7: personal profile text
        s.route("user/updateUserInfo", call -> {
            String uid = call.str("uid");
            if (call.userId() == null || !call.userId().equals(uid)) return Call.notOk("请先登录");
            JsonObject user = s.db.find("users", uid);
            if (call.intArg("from", 0) == 6) {
                String old = call.str("authcode");
                if (old != null && !old.isEmpty() && !old.equals(Db.str(user, "password"))) return Call.notOk("原密码错误");
                user.addProperty("password", call.str("newPassword"));
                user.addProperty("haspwd", true);
            } else if (call.intArg("from", 0) == 7) {
                if (!user.has("userInfoDto")) user.add("userInfoDto", new JsonObject());
                user.getAsJsonObject("userInfoDto").addProperty("synopsis", call.str("nickname"));
            }
            return Call.okResult(null);
        });

        // versions of the package, newest (highest version number) first; StubServer serves each apkPath
        s.route("getVersion", call -> {
            List<JsonObject> rows = s.db.where("versions", "versionPackage", call.str("versionPackage"));
            rows.sort((a, b) -> sortKey(Db.str(b, "versionName")).compareTo(sortKey(Db.str(a, "versionName"))));
            return Call.okResult(rows);
        });
    }

    /** "2.10.0" -> "000020001000000": compares as the numbers do */
    private static String sortKey(String version) {
        StringBuilder k = new StringBuilder();
        for (String n : version.split("\\.")) k.append(String.format("%05d", Integer.parseInt(n)));
        return k.toString();
    }

    /** A 6-digit code per phone, kept in table smsCodes until used. */
    static JsonObject issueCode(StubServer s, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return Call.notOk("手机号格式不正确");
        JsonObject row = s.db.findBy("smsCodes", "phone", phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            s.db.table("smsCodes").add(row);
        }
        row.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        return Call.okResult(null);
    }

    /** Whether code is the one issued to phone; a matching code is used up. */
    private boolean useCode(StubServer s, String phone, String code) {
        JsonObject sent = s.db.findBy("smsCodes", "phone", phone);
        if (sent == null || code == null || !code.equals(Db.str(sent, "code"))) return false;
        s.db.table("smsCodes").remove(sent);
        return true;
    }

    private JsonObject newUser(String phone, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("nickname", nickname);
        user.addProperty("headImage", "");
        user.addProperty("haspwd", false);
        user.addProperty("isVip", 0);
        user.add("userInfoDto", new JsonObject());
        return user;
    }

    /** A new token for the user; the answer leaves out the password. */
    private JsonObject login(StubServer s, JsonObject user) {
        user.addProperty("token", s.db.issueToken(Db.str(user, "id")));
        JsonObject out = Db.copy(user);
        out.remove("password");
        return Call.okResult(out);
    }
}
