package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Qiniu's upload host (the form upload its SDK sends as POST / with file, key,
 * token and x: fields) and the app's upload-token path. Tokens are Qiniu-shaped
 * (accessKey:sign:base64url(policy)), signed here and checked on upload.
 */
public class Qiniu implements StubServer.Module {

    private static final String ACCESS_KEY = "stub-ak";
    private final byte[] secret = Long.toHexString(new java.security.SecureRandom().nextLong()).getBytes(StandardCharsets.UTF_8);
    private StubServer server;
    /** Told of each stored upload (the token's policy, the form with its x: fields, the file's URL); one may refuse it by throwing. */
    public interface Listener {
        void uploaded(JsonObject policy, StubServer.Request form, String url) throws Exception;
    }
    public final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("index.php/Student/Upload/getQiNiuToken", r -> server.accounts.user(r) == null
                ? StubServer.g2(1, "请先登录", null)
                : StubServer.g2(0, "ok", Map.of("token", token())));
        server.route("", this::upload);
    }

    /** A new upload token, good for an hour. */
    public String token() throws Exception {
        return token(null);
    }

    /** A new upload token naming who uploads (Qiniu's endUser), good for an hour. */
    public String token(String endUser) throws Exception {
        String policy = "{\"scope\":\"syvorix\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600)
                + (endUser == null ? "" : ",\"endUser\":" + StubServer.GSON.toJson(endUser)) + "}";
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private Object upload(StubServer.Request r) throws Exception {
        String[] token = String.valueOf(r.param("token")).split(":");
        if (token.length != 3 || !sign(token[2]).equals(token[1])) {
            throw new SecurityException("bad token");
        }
        JsonObject policy = StubServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8), JsonObject.class);
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new SecurityException("expired token");
        }
        StubServer.Upload file = r.files.get("file");
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(file.bytes)) {
            hash.append(String.format("%02x", b));
        }
        String key = r.param("key") == null ? hash.toString() : r.param("key");
        file.fileName = key;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hash", hash.toString());
        reply.put("key", key);
        reply.put("url", server.store(file));
        for (Listener listener : listeners) {
            listener.uploaded(policy, r, (String) reply.get("url"));
        }
        return reply;
    }
}
