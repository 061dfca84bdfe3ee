package stubserver;

import com.google.gson.JsonObject;

/**
 * The stand-in server's profile paths (G3): saving the logged-in user's profile fields and
 * moving the account to a new phone, with the code sent to the new phone (code) and, when one is
 * bound, to the bound one (old_code). The fields live on the user of Accounts, so getUserInfo
 * returns what is saved here.
 */
public class Profile implements StubServer.Module {

    private static final String[] FIELDS = {"name", "avatar", "sex", "hobby", "intro"};

    @Override
    public void register(StubServer server) {
        server.route("index.php/Student/User/changeUserInfo", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            }
            for (String field : FIELDS) {
                if (r.param(field) != null) {
                    user.addProperty(field, r.param(field));
                }
            }
            if (r.param("education") != null) {
                user.addProperty("education", r.intParam("education", 0));
            }
            return StubServer.g3(0, "修改成功", null);
        });
        server.route("index.php/Student/User/changePhone", r -> {
            JsonObject user = server.accounts.user(r);
            String phone = r.param("phone");
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            }
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StubServer.g3(1, "手机号格式错误", null);
            }
            if (server.accounts.users.containsKey(phone)) {
                return StubServer.g3(1, "该手机号已被绑定", null);
            }
            if (!server.accounts.checkCode(phone, r.param("code"))) {
                return StubServer.g3(1, "验证码错误或已过期", null);
            }
            String bound = user.get("phone").getAsString();
            if (!bound.isEmpty() && !server.accounts.checkCode(bound, r.param("old_code"))) {
                return StubServer.g3(1, "原手机验证码错误或已过期", null);
            }
            server.accounts.changePhone(user, phone);
            return StubServer.g3(0, "更换成功", null);
        });
    }
}
