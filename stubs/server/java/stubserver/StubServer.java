package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (stubs/server): a small working server on 127.0.0.1, data in
 * memory, seeded from the JSON files in stubs/server/data. Its port is the one in the app's own
 * setting, the string app_config_path_api_server. Each module registers the paths of one part of
 * the app; replies keep each generation's envelope.
 */
public class StubServer {

    /** A path's work: returns the reply (serialised with Gson; a String or byte[] goes out as is). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One part of the backend. */
    public interface Module {
        void register(StubServer server);
    }

    /** One uploaded file of a multipart form. */
    public static class Upload {
        public String fileName;
        public byte[] bytes;
    }

    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public static final Gson GSON = new Gson();
    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Upload> stored = new HashMap<>();
    private int nextId = 1;
    public final Accounts accounts = new Accounts();
    public final G1 g1 = new G1();
    public final G2Login g2Login = new G2Login();
    public final G2Video g2Video = new G2Video();
    public final Circle circle = new Circle();
    public final Qiniu qiniu = new Qiniu();
    public final Vr vr = new Vr();
    public final Orders orders = new Orders();
    public final Mine mine = new Mine();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        for (Module module : new Module[]{accounts, g1, g2Login, new Login(), vr, circle, qiniu, new Profile(), orders, new Settings(), mine, new Browse(), g2Video}) {
            module.register(this);
        }
    }

    /** Starts the server once per process (waiting while another process holds the port). */
    public static synchronized StubServer start() throws Exception {
        if (running != null) {
            return running;
        }
        long deadline = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                running = new StubServer(port());
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        running.http.start();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The server setting of the app: src/main/res/values/strings.xml. */
    public static String baseUrl() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"app_config_path_api_server\">([^<]+)<").matcher(xml);
        if (!m.find()) {
            throw new IOException("no app_config_path_api_server");
        }
        return m.group(1);
    }

    static int port() throws IOException {
        Matcher m = Pattern.compile(":(\\d+)/").matcher(baseUrl());
        return m.find() ? Integer.parseInt(m.group(1)) : 80;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A seed file of stubs/server/data. */
    public static JsonObject seed(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/" + name + ".json");
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A file of stubs/server/data (its path there), as an upload to store. */
    public static Upload dataFile(String path) throws IOException {
        Upload upload = new Upload();
        upload.fileName = path.substring(path.lastIndexOf('/') + 1);
        try (InputStream in = StubServer.class.getResourceAsStream("/" + path)) {
            upload.bytes = in.readAllBytes();
        }
        return upload;
    }

    /** Stores a file of stubs/server/data and returns the URL it is served back from. */
    public String storeDataFile(String path) {
        try {
            return store(dataFile(path));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int newId() {
        return nextId++;
    }

    /** Keeps an uploaded file and returns the URL it is served back from. */
    public synchronized String store(Upload upload) throws IOException {
        String name = newId() + "_" + (upload.fileName == null ? "file" : upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        stored.put(name, upload);
        return baseUrl() + "files/" + name;
    }

    // ---- envelopes ----

    /** G3: {error, msg, data}, error 0 = ok. */
    public static Map<String, Object> g3(int error, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error", error);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    /** G2: {status, msg, data}, status 0 = ok. */
    public static Map<String, Object> g2(int status, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    /** Items page (1-based) of a list. */
    public static <T> java.util.List<T> page(java.util.List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new java.util.ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            Request request = parse(exchange);
            if (request.path.startsWith("files/")) {
                Upload upload;
                synchronized (this) {
                    upload = stored.get(request.path.substring("files/".length()));
                }
                if (upload == null) {
                    code = 404;
                    body = new byte[0];
                } else {
                    body = upload.bytes;
                    type = "application/octet-stream";
                }
            } else {
                Handler handler = routes.get(request.path);
                Object reply;
                if (handler == null) {
                    code = 404;
                    reply = g3(404, "no such path: " + request.path, null);
                } else {
                    synchronized (this) {
                        reply = handler.handle(request);
                    }
                }
                if (reply instanceof byte[]) {
                    body = (byte[]) reply;
                } else if (reply instanceof String) {
                    body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                    if (((String) reply).startsWith("<")) {
                        type = "text/html; charset=utf-8";
                    }
                } else {
                    body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        form(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), request);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void form(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    Upload upload = new Upload();
                    upload.fileName = file.group(1);
                    upload.bytes = content;
                    request.files.put(name.group(1), upload);
                } else {
                    request.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + baseUrl());
        Thread.currentThread().join();
    }
}
