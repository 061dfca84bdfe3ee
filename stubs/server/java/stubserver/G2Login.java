package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * G2 login and registration (api.Config: index.php/Student/Login/login and /register), replies
 * {status, msg, data}; the SMS code that SMSSDK asks for (smssdk/getVerificationCode), issued and
 * checked by Accounts. The accounts are G1's (user = phone), so the older screens find a user
 * registered here; the session keys are G2's own.
 */
public class G2Login implements StubServer.Module {

    private final SecureRandom random = new SecureRandom();
    /** session_key → phone. */
    private final Map<String, String> sessions = new HashMap<>();

    /** The phone whose session the key is, or null. */
    public String phone(String sessionKey) {
        return sessions.get(sessionKey);
    }

    @Override
    public void register(StubServer server) {
        Accounts accounts = server.accounts;
        Map<String, JsonObject> users = server.g1.users;
        server.route("smssdk/getVerificationCode", r -> {
            accounts.issueCode(r.param("phone"));
            return Collections.singletonMap("status", 200);
        });
        server.route("index.php/Student/Login/register", r -> {
            String phone = r.param("phone"), pass = r.param("pass"), verify = r.param("verify");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StubServer.g2(101, "非法手机号", null);
            }
            if (pass == null || pass.isEmpty()) {
                return StubServer.g2(102, "密码不能为空", null);
            }
            if (verify == null || verify.isEmpty()) {
                return StubServer.g2(103, "验证码不能为空", null);
            }
            if (users.containsKey(phone)) {
                return StubServer.g2(109, "手机已注册", null);
            }
            if (!accounts.checkCode(phone, verify)) {
                return verify.equals(accounts.code(phone)) ? StubServer.g2(105, "验证码过期", null) : StubServer.g2(104, "验证码错误", null);
            }
            JsonObject user = new JsonObject();
            for (String[] field : new String[][]{{"user", phone}, {"pass", pass}, {"name", phone}, {"tel", phone},
                    {"dizhi", ""}, {"sex", ""}, {"yue", "0"}, {"pic", ""}}) {
                user.addProperty(field[0], field[1]);
            }
            users.put(phone, user);
            return StubServer.g2(0, "注册成功", Collections.singletonMap("session_key", session(phone)));
        });
        server.route("index.php/Student/Login/login", r -> {
            JsonObject user = users.get(r.param("phone"));
            if (user == null) {
                return StubServer.g2(106, "用户账号不存在", null);
            }
            if (!user.get("pass").getAsString().equals(r.param("pass"))) {
                return StubServer.g2(107, "密码错误", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("session_key", session(r.param("phone")));
            JsonObject profile = user.deepCopy();
            profile.remove("pass");
            String pic = user.get("pic").getAsString();
            profile.addProperty("pic", pic.isEmpty() ? "" : StubServer.baseUrl() + "api/pic?c=" + pic);
            data.put("user_profile", profile);
            return StubServer.g2(0, "登录成功", data);
        });
    }

    private String session(String phone) {
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(key, phone);
        return key;
    }
}
