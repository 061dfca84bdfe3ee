package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's VR classroom (G3): the VR videos of each home module, their files and
 * images served over HTTP, a share page per video, and comments with a star score (newest first).
 */
public class Vr implements StubServer.Module {

    public static final int PAGE_SIZE = 10;
    public final List<JsonObject> videos = new ArrayList<>();
    /** Newest first; each keeps its video's id as "vrId". */
    public final List<JsonObject> comments = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        JsonObject seed = StubServer.seed("vr");
        try {
            for (JsonElement element : seed.getAsJsonArray("videos")) {
                JsonObject video = element.getAsJsonObject();
                StubServer.Upload file = StubServer.dataFile("vr/" + video.remove("video").getAsString());
                String image = server.store(StubServer.dataFile("vr/" + video.remove("image").getAsString()));
                video.addProperty("videoUrl", server.store(file));
                video.addProperty("videoSize", String.format(Locale.US, "%.2f", file.bytes.length / 1048576.0));
                video.addProperty("introImageUrl", image);
                video.addProperty("vedioImageUrl", image);
                video.addProperty("shareUrl", StubServer.baseUrl() + "index.php/Student/Vr/share?vrId=" + video.get("id").getAsString());
                videos.add(video);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement comment : seed.getAsJsonArray("comments")) {
            comments.add(comment.getAsJsonObject());
        }
        server.route("index.php/Student/Vr/getVideoList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject video : videos) {
                if (video.get("modelId").getAsString().equals(r.param("modelId"))) {
                    list.add(video);
                }
            }
            return StubServer.g3(0, "ok", list);
        });
        server.route("index.php/Student/Vr/getCommentList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject comment : comments) {
                if (comment.get("vrId").getAsString().equals(r.param("vrId"))) {
                    list.add(comment);
                }
            }
            return StubServer.g3(0, "ok", StubServer.page(list, r.intParam("page", 1), PAGE_SIZE));
        });
        server.route("index.php/Student/Vr/comment", r -> {
            JsonObject user = server.accounts.user(r);
            String text = r.param("comment");
            if (user == null) {
                return StubServer.g3(1, "请登录！", null);
            } else if (find(r.param("vrId")) == null) {
                return StubServer.g3(1, "视频不存在", null);
            } else if (text == null || text.trim().isEmpty()) {
                return StubServer.g3(1, "请输入评论内容", null);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("vrId", r.param("vrId"));
            comment.addProperty("stu_name", user.get("name").getAsString());
            comment.addProperty("stu_avatar", user.get("avatar").getAsString());
            comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comment.addProperty("comment", text);
            comment.addProperty("scort", Math.max(0f, Math.min(5f, Float.parseFloat(r.param("scort")))));
            comments.add(0, comment);
            return StubServer.g3(0, "评论成功", null);
        });
        server.route("index.php/Student/Vr/share", r -> {
            JsonObject video = find(r.param("vrId"));
            if (video == null) {
                return "<html><body>视频不存在</body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + video.get("title").getAsString()
                    + "</h3><img width=\"100%\" src=\"" + video.get("introImageUrl").getAsString() + "\"/><p>"
                    + video.get("introInfo").getAsString() + "</p><video width=\"100%\" controls src=\""
                    + video.get("videoUrl").getAsString() + "\"></video></body></html>";
        });
    }

    public JsonObject find(String id) {
        for (JsonObject video : videos) {
            if (video.get("id").getAsString().equals(id)) {
                return video;
            }
        }
        return null;
    }
}
