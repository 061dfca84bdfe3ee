package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * G2 (api.Config, replies {status, msg, data}): the upload token for a session key
 * (index.php/Student/Index/getToken), the user's own videos, newest first and paged
 * (index.php/Student/Video/getVideoList), a video added when its Qiniu upload, made with that
 * token, carries a title (x:title, x:class, x:content, x:duration), and the area component
 * (index.php/Student/Index/getAreaComponent: current city, hot cities, all cities).
 */
public class G2Video implements StubServer.Module {

    public static final int PER = 10;
    /** phone → the user's videos, newest first. */
    public final Map<String, List<JsonObject>> videos = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        JsonObject seed = StubServer.seed("g2video");
        try {
            for (Map.Entry<String, JsonElement> own : seed.getAsJsonObject("videos").entrySet()) {
                for (JsonElement element : own.getValue().getAsJsonArray()) {
                    JsonObject video = element.getAsJsonObject();
                    video.addProperty("play_url", server.store(StubServer.dataFile(video.remove("file").getAsString())));
                    video.addProperty("thumb", server.store(StubServer.dataFile(video.get("thumb").getAsString())));
                    add(server, own.getKey(), video);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("index.php/Student/Index/getToken", r -> {
            String phone = server.g2Login.phone(r.param("session_key"));
            return phone == null ? StubServer.g2(110, "请先登录", null)
                    : StubServer.g2(0, "ok", Map.of("token", server.qiniu.token(phone)));
        });
        server.route("index.php/Student/Video/getVideoList", r -> {
            String phone = server.g2Login.phone(r.param("session_key"));
            if (phone == null) {
                return StubServer.g2(110, "请先登录", null);
            }
            List<JsonObject> all = videos.getOrDefault(phone, new ArrayList<>());
            int page = r.intParam("page", 1), per = r.intParam("per", PER);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cur", page);
            data.put("per", per);
            data.put("has_more", page * per < all.size() ? 1 : 0);
            data.put("list", StubServer.page(all, page, per));
            return StubServer.g2(0, "ok", data);
        });
        server.qiniu.listeners.add((policy, form, url) -> {
            if (policy.has("endUser")) {
                String title = form.param("x:title");
                if (title == null || title.trim().isEmpty()) {
                    throw new IllegalArgumentException("标题不能为空");
                }
                JsonObject video = new JsonObject();
                video.addProperty("title", title);
                video.addProperty("class", form.params.getOrDefault("x:class", ""));
                video.addProperty("content", form.params.getOrDefault("x:content", ""));
                video.addProperty("duration", form.params.getOrDefault("x:duration", ""));
                video.addProperty("thumb", "");
                video.addProperty("play_url", url);
                add(server, policy.get("endUser").getAsString(), video);
            }
        });
        server.route("index.php/Student/Index/getAreaComponent", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("current", seed.get("current").getAsString());
            data.put("hot", seed.get("hot"));
            data.put("list", seed.get("list"));
            return StubServer.g2(0, "ok", data);
        });
    }

    private void add(StubServer server, String phone, JsonObject video) {
        video.addProperty("id", server.newId());
        videos.computeIfAbsent(phone, p -> new ArrayList<>()).add(0, video);
    }
}
