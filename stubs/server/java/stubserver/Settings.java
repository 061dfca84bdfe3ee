package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The stand-in server's 设置 and 邀请码 (G3): entering another user's invitation code, once (a
 * voucher for each side), and changing the password (the old one is checked when the user has one).
 */
public class Settings implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        server.route("index.php/Student/User/setInvitationCode", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请登录！", null);
            } else if (user.has("invitation_code") && user.get("invitation_code").getAsBoolean()) {
                return StubServer.g3(1, "已填写过邀请码", null);
            }
            for (JsonObject other : server.accounts.users.values()) {
                if (other != user && other.has("invitation") && other.get("invitation").getAsString().equalsIgnoreCase(r.param("code"))) {
                    user.addProperty("invitation_code", true);
                    // the invitation promises each side a voucher
                    for (JsonObject each : new JsonObject[]{user, other}) {
                        JsonObject voucher = new JsonObject();
                        voucher.addProperty("voucher_id", other.get("invitation").getAsString() + "-" + user.get("phone").getAsString());
                        voucher.addProperty("title", "邀请码代金券");
                        voucher.addProperty("money", 20);
                        voucher.addProperty("expire", LocalDate.now().plusMonths(3).toString());
                        voucher.addProperty("status", 0);
                        server.mine.vouchers.computeIfAbsent(each.get("phone").getAsString(), k -> new ArrayList<>()).add(voucher);
                    }
                    return StubServer.g3(0, "验证成功", null);
                }
            }
            return StubServer.g3(1, "邀请码不存在", null);
        });
        server.route("index.php/Student/User/changePwd", r -> {
            JsonObject user = server.accounts.user(r);
            String newPwd = r.param("new_pwd");
            if (user == null) {
                return StubServer.g3(1, "请登录！", null);
            } else if (user.get("have_pass").getAsBoolean() && !user.get("password").getAsString().equals(r.param("old_pwd"))) {
                return StubServer.g3(1, "旧密码错误", null);
            } else if (newPwd == null || newPwd.isEmpty()) {
                return StubServer.g3(1, "新密码不能为空！", null);
            }
            user.addProperty("password", newPwd);
            user.addProperty("have_pass", true);
            return StubServer.g3(0, "密码修改成功", null);
        });
    }
}
