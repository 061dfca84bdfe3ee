package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The stand-in server's 音悦圈 (G3): posts with pictures or a video, the feed by category
 * (1 newest, 2 most praised, 3 pictures, 4 videos) and page, a post's page, reports, deleting
 * one's own post and new posts.
 */
public class Circle implements StubServer.Module {

    public static final int PAGE_SIZE = 10;
    public static final String FEED = "index.php/Student/Circle/musicHome";
    /** Newest first; each post keeps its author's phone as "phone" and its reporters. */
    public final List<JsonObject> posts = new ArrayList<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (JsonElement seed : StubServer.seed("circle").getAsJsonArray("posts")) {
            JsonObject post = seed.getAsJsonObject();
            JsonArray attach = new JsonArray();
            for (JsonElement name : post.getAsJsonArray("attach")) {
                attach.add(picture(name.getAsString()));
            }
            post.add("attach", attach);
            if (!post.get("viePic").getAsString().isEmpty()) {
                post.addProperty("viePic", picture(post.get("viePic").getAsString()));
            }
            if (post.has("video")) {
                post.addProperty("video", server.storeDataFile(post.get("video").getAsString()));
            }
            posts.add(post);
        }
        server.route(FEED, this::feed);
        server.route("index.php/Student/Circle/detail", r -> {
            JsonObject post = find(r.param("id"));
            if (post == null) {
                return "<html><body>动态不存在</body></html>";
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><p>")
                    .append(post.get("nick").getAsString()).append(" ").append(post.get("add_time").getAsString())
                    .append("</p><p>").append(post.get("content").getAsString().replace("<", "&lt;")).append("</p>");
            for (JsonElement img : post.getAsJsonArray("attach")) {
                html.append("<img width=\"100%\" src=\"").append(img.getAsString()).append("\"/>");
            }
            if (post.has("video")) {
                html.append("<video width=\"100%\" controls src=\"").append(post.get("video").getAsString()).append("\"></video>");
            }
            return html.append("</body></html>").toString();
        });
        server.route("index.php/Student/Circle/report", r -> {
            JsonObject user = server.accounts.user(r);
            JsonObject post = find(r.param("id"));
            if (user == null) {
                return StubServer.g3(1, "请登录！", null);
            } else if (post == null) {
                return StubServer.g3(1, "动态不存在", null);
            }
            if (!post.has("reports")) {
                post.add("reports", new JsonArray());
            }
            post.getAsJsonArray("reports").add(user.get("phone").getAsString());
            return StubServer.g3(0, "举报成功", null);
        });
        server.route("index.php/Student/Circle/deletePost", r -> {
            JsonObject user = server.accounts.user(r);
            JsonObject post = find(r.param("id"));
            if (user == null || post == null || !post.get("phone").getAsString().equals(user.get("phone").getAsString())) {
                return StubServer.g3(1, "只能删除自己的动态", null);
            }
            posts.remove(post);
            return StubServer.g3(0, "删除成功", null);
        });
        server.route("index.php/Student/Circle/sendPost", r -> {
            JsonObject user = server.accounts.user(r);
            String content = r.param("content");
            int type = r.intParam("type", 0);
            String pics = r.param("pics") == null ? "" : r.param("pics");
            if (user == null) {
                return StubServer.g3(1, "请登录！", null);
            } else if (content == null || content.trim().isEmpty() || (type == 1 ? pics : type == 2 ? r.params.getOrDefault("video", "") : "").isEmpty()) {
                return StubServer.g3(1, "内容不完整", null);
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", String.valueOf(server.newId()));
            post.addProperty("phone", user.get("phone").getAsString());
            post.addProperty("picOrVie", type);
            post.addProperty("title", user.get("name").getAsString() + "的动态");
            post.addProperty("content", content);
            JsonArray attach = new JsonArray();
            for (String pic : pics.split(",")) {
                attach.add(pic);
            }
            post.add("attach", type == 1 ? attach : new JsonArray());
            post.addProperty("viePic", type == 2 ? pics : "");
            if (type == 2) {
                post.addProperty("video", r.param("video"));
            }
            post.addProperty("nick", user.get("name").getAsString());
            post.addProperty("avatar", user.get("avatar").getAsString());
            post.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            post.addProperty("praise_num", 0);
            post.addProperty("comment_num", 0);
            posts.add(0, post);
            return StubServer.g3(0, "发布成功", null);
        });
    }

    /** The feed: a category's posts, one page. */
    public Object feed(StubServer.Request r) throws Exception {
        int category = r.intParam("category", 1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : posts) {
            if (category < 3 || post.get("picOrVie").getAsInt() == category - 2) {
                list.add(post);
            }
        }
        if (category == 2) {
            list.sort(Comparator.comparingInt((JsonObject p) -> -p.get("praise_num").getAsInt()));
        }
        return StubServer.g3(0, "ok", withUrls(StubServer.page(list, r.intParam("page", 1), PAGE_SIZE)));
    }

    /** A seed picture: a plain PNG of a colour taken from its name, stored and served back. */
    private String picture(String name) {
        try {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(name.hashCode() | 0x404040));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            StubServer.Upload upload = new StubServer.Upload();
            upload.fileName = name + ".png";
            upload.bytes = png.toByteArray();
            return server.store(upload);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public JsonObject find(String id) {
        for (JsonObject post : posts) {
            if (post.get("id").getAsString().equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** Copies of the posts with their page's address as post_url. */
    public List<JsonObject> withUrls(List<JsonObject> list) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject post : list) {
            JsonObject copy = post.deepCopy();
            copy.addProperty("post_url", StubServer.baseUrl() + "index.php/Student/Circle/detail?id=" + post.get("id").getAsString());
            out.add(copy);
        }
        return out;
    }
}
