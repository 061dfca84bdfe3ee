package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's accounts (G3): users by phone with their passwords, login tokens
 * (sent back by the app as stu_key) and the SMS codes it issues and checks.
 */
public class Accounts implements StubServer.Module {

    private final SecureRandom random = new SecureRandom();
    /** phone → the user's profile (UserEntity's keys) plus "password". */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> issued = new HashMap<>();
    /** How long an SMS code stays valid. */
    public long codeMillis = 10 * 60 * 1000;

    @Override
    public void register(StubServer server) {
        for (Map.Entry<String, JsonElement> user : StubServer.seed("accounts").getAsJsonObject("users").entrySet()) {
            users.put(user.getKey(), user.getValue().getAsJsonObject());
        }
    }

    /** The user whose token the request carries as stu_key, or null. */
    public JsonObject user(StubServer.Request request) {
        String phone = tokens.get(request.param("stu_key"));
        return phone == null ? null : users.get(phone);
    }

    public JsonObject create(String phone, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("password", password == null ? "" : password);
        user.addProperty("have_pass", password != null && !password.isEmpty());
        user.addProperty("name", phone);
        user.addProperty("education", 0);
        user.addProperty("sex", "");
        user.addProperty("avatar", "");
        user.addProperty("intro", "");
        user.addProperty("hobby", "");
        String code = "YQ" + phone, link = "http://wx.coursehub.example/link/register?invitation=" + code;
        user.addProperty("invitation", code);
        user.addProperty("invitation_str", "好友注册时填写你的邀请码，双方各得一张代金券");
        user.addProperty("qrhref", link);
        user.addProperty("wxshare_title", "学音悦送你代金券");
        user.addProperty("wxshare_desc", "填写邀请码" + code + "，领取代金券");
        user.addProperty("wxshare_img", "");
        user.addProperty("wxshare_href", link);
        users.put(phone, user);
        return user;
    }

    /** Moves the account (kept by phone, or by platform and open id) to a new phone; its login tokens stay valid. */
    public void changePhone(JsonObject user, String newPhone) {
        String key = users.entrySet().stream().filter(entry -> entry.getValue() == user).findFirst().get().getKey();
        users.remove(key);
        user.addProperty("phone", newPhone);
        users.put(newPhone, user);
        tokens.replaceAll((token, owner) -> owner.equals(key) ? newPhone : owner);
    }

    /** A new login token for the user. */
    public String login(String phone) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, phone);
        return token;
    }

    /** Issues a six-digit SMS code for the phone and returns it. */
    public String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        issued.put(phone, System.currentTimeMillis());
        return code;
    }

    /** The code last issued for the phone (what the SMS would carry), or null. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** Whether the code is the one last issued for the phone and not expired; a right code is used up. */
    public boolean checkCode(String phone, String code) {
        if (code != null && code.equals(codes.get(phone)) && System.currentTimeMillis() - issued.get(phone) <= codeMillis) {
            codes.remove(phone);
            return true;
        }
        return false;
    }
}
