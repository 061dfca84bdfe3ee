package stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

/**
 * G3 login, registration and password reset (index.php/Student/Login/...): SMS codes issued and
 * checked by Accounts, passwords, QQ/WeChat accounts by open id. A login answers data.token.
 */
public class Login implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        Accounts accounts = server.accounts;
        server.route("index.php/Student/Login/getVerification", r -> {
            String phone = r.param("phone");
            if (!isPhone(phone)) {
                return StubServer.g3(1, "手机号格式错误", null);
            }
            accounts.issueCode(phone);
            return StubServer.g3(0, "验证码已发送", null);
        });
        server.route("index.php/Student/Login/verificationLogin", r -> {
            String phone = r.param("phone");
            if (!isPhone(phone) || !accounts.checkCode(phone, r.param("code"))) {
                return StubServer.g3(1, "验证码错误或已过期", null);
            }
            if (!accounts.users.containsKey(phone)) {
                accounts.create(phone, null);
            }
            return login(accounts, phone, r);
        });
        server.route("index.php/Student/Login/pwdLogin", r -> {
            JsonObject user = accounts.users.get(r.param("phone"));
            String pwd = r.param("pwd");
            if (user == null || pwd == null || pwd.isEmpty() || !pwd.equals(user.get("password").getAsString())) {
                return StubServer.g3(1, "手机号或密码错误", null);
            }
            return login(accounts, r.param("phone"), r);
        });
        server.route("index.php/Student/Login/otherLogin", r -> {
            String openId = r.param("open_id"), platform = r.param("platform");
            if (openId == null || openId.isEmpty() || !("qq".equals(platform) || "wechat".equals(platform))) {
                return StubServer.g3(1, "授权信息不完整", null);
            }
            // a QQ/WeChat account has no phone: it is kept under its platform and open id
            String key = platform + ":" + openId;
            if (!accounts.users.containsKey(key)) {
                JsonObject user = accounts.create(key, null);
                user.addProperty("phone", "");
                user.addProperty("name", r.param("name"));
                user.addProperty("avatar", r.param("avatar"));
                user.addProperty("open_id", openId);
            }
            return login(accounts, key, r);
        });
        server.route("index.php/Student/Login/regist", r -> {
            String phone = r.param("phone"), pwd = r.param("pwd"), invitation = r.param("invitation");
            if (!isPhone(phone)) {
                return StubServer.g3(1, "手机号格式错误", null);
            }
            if (accounts.users.containsKey(phone)) {
                return StubServer.g3(2, "该手机号已注册", null);
            }
            if (pwd == null || pwd.isEmpty()) {
                return StubServer.g3(3, "请设置密码", null);
            }
            boolean invited = invitation != null && !invitation.isEmpty();
            if (invited && accounts.users.values().stream().noneMatch(u -> u.has("invitation") && invitation.equals(u.get("invitation").getAsString()))) {
                return StubServer.g3(4, "邀请码不存在", null);
            }
            if (!accounts.checkCode(phone, r.param("code"))) {
                return StubServer.g3(5, "验证码错误或已过期", null);
            }
            accounts.create(phone, pwd).addProperty("invitation_code", invited);
            return login(accounts, phone, r);
        });
        server.route("index.php/Student/Login/forgetPwd", r -> {
            String phone = r.param("phone"), pwd = r.param("pwd");
            JsonObject user = accounts.users.get(phone);
            if (user == null) {
                return StubServer.g3(1, "该手机号未注册", null);
            }
            if (pwd == null || pwd.isEmpty()) {
                return StubServer.g3(2, "请输入新密码", null);
            }
            if (!accounts.checkCode(phone, r.param("code"))) {
                return StubServer.g3(3, "验证码错误或已过期", null);
            }
            user.addProperty("password", pwd);
            user.addProperty("have_pass", true);
            return StubServer.g3(0, "密码已重置，请登录", null);
        });
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static Map<String, Object> login(Accounts accounts, String key, StubServer.Request r) {
        if (r.param("device_token") != null) {
            accounts.users.get(key).addProperty("device_token", r.param("device_token"));
        }
        return StubServer.g3(0, "登录成功", Collections.singletonMap("token", accounts.login(key)));
    }
}
