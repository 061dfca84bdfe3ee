package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The stand-in server's G1 part: the app_config_path_api_* paths of the oldest screens (view/,
 * model/service), each in the bare JSON shape its service reads. G1 keeps its own accounts
 * (user, pass). Lists are filtered by city and type, ordered by price or distance and paged.
 * An order is priced from the card bought; paying it from the balance is refused when the balance
 * is short; a paid order becomes a course whose lessons are each signed once.
 */
public class G1 implements StubServer.Module {

    static final int PAGE = 5;
    static final int NEWS_PAGE = 6;

    /** The data file; tests may add news to it. */
    public JsonObject seed;
    /** user name → {user, pass, name, tel, dizhi, sex, yue, pic}. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** "small_class", "recommend", "teacher" → rows. */
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    /** card id (aid) → card; "kind:id" (teacher: "teacher:course:way") → its cards. */
    private final Map<String, JsonObject> cards = new LinkedHashMap<>();
    public final Map<String, List<JsonObject>> cardsOf = new HashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> courses = new ArrayList<>();
    private final List<JsonObject> lessons = new ArrayList<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        seed = StubServer.seed("g1");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(str(user.getAsJsonObject(), "user"), user.getAsJsonObject());
        }
        for (String kind : new String[]{"small_class", "recommend", "teacher"}) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : seed.getAsJsonArray(kind)) {
                rows.add(row.getAsJsonObject());
            }
            lists.put(kind, rows);
        }
        for (String kind : new String[]{"small_class", "recommend"}) {
            for (JsonObject item : lists.get(kind)) {
                int n = 0;
                for (JsonElement card : item.getAsJsonArray("cards")) {
                    addCard(kind + ":" + str(item, "id"), kind.charAt(0) + str(item, "id") + "-" + (++n),
                            str(card.getAsJsonObject(), "ks"), str(card.getAsJsonObject(), "jg"), str(item, "title"), str(item, "lx"), "");
                }
            }
        }
        String[] prices = {"smjg", "xsjg", "sxjg"};
        for (JsonObject teacher : lists.get("teacher")) {
            for (JsonElement video : teacher.getAsJsonArray("videos")) {
                video.getAsJsonObject().addProperty("url", server.storeDataFile(str(video.getAsJsonObject(), "url")));
            }
            for (JsonElement element : teacher.getAsJsonArray("courses")) {
                JsonObject course = element.getAsJsonObject();
                for (int way = 1; way <= 3; way++) {
                    for (JsonElement count : seed.getAsJsonArray("teacher_card_lessons")) {
                        int ks = count.getAsInt();
                        addCard("teacher:" + str(course, "id") + ":" + way, "t" + str(course, "id") + "-" + way + "-" + ks, String.valueOf(ks),
                                money(ks * Double.parseDouble(str(course, prices[way - 1]))), str(course, "title"), str(teacher, "kecheng"), str(teacher, "name"));
                    }
                }
            }
        }
        for (JsonElement course : seed.getAsJsonArray("courses")) {
            JsonObject c = course.getAsJsonObject();
            addCourse(str(c, "user"), str(c, "title"), str(c, "lx"), Integer.parseInt(str(c, "ks")), str(c, "dh"), c.get("signed").getAsInt());
        }

        server.route("api/users_login", r -> {
            JsonObject user = users.get(r.param("user"));
            return user != null && str(user, "pass").equals(r.param("pass")) ? profile(user) : failure();
        });
        server.route("api/users_register", r -> {
            String name = r.param("user");
            if (name == null || name.isEmpty() || r.param("pass") == null || r.param("pass").isEmpty() || users.containsKey(name)) {
                return failure();
            }
            JsonObject user = new JsonObject();
            for (String[] field : new String[][]{{"user", name}, {"pass", r.param("pass")}, {"name", name}, {"tel", name},
                    {"dizhi", ""}, {"sex", ""}, {"yue", "0"}, {"pic", ""}}) {
                user.addProperty(field[0], field[1]);
            }
            users.put(name, user);
            return profile(user);
        });
        server.route("api/edit", r -> {
            JsonObject user = byTel(r.param("user"));
            if (user == null) {
                return failure();
            }
            for (String[] field : new String[][]{{"name", "name"}, {"sex", "sex"}, {"address", "dizhi"}, {"dizhi", "dizhi"}}) {
                if (r.param(field[0]) != null) {
                    user.addProperty(field[1], r.param(field[0]));
                }
            }
            return profile(user);
        });

        server.route("api/city", r -> {
            JsonArray reply = new JsonArray();
            for (JsonElement city : seed.getAsJsonArray("cities")) {
                reply.add(obj("city", city.getAsString()));
            }
            return reply;
        });
        server.route("api/small_class", r -> classes("small_class", r));
        server.route("api/recommend", r -> classes("recommend", r));
        server.route("api/teacher", r -> {
            JsonArray reply = new JsonArray();
            for (JsonObject t : list("teacher", r, distanceOf(r))) {
                JsonObject row = copy(t, "id", "jxts", "pic", "jlf", "rz", "smjg", "name", "kecheng");
                row.addProperty("pic", pic(str(t, "pic")));
                row.addProperty("lbs", km(distanceOf(r).apply(t)));
                reply.add(row);
            }
            return reply;
        });
        server.route("api/order_type_small_class", r -> types("small_class"));
        server.route("api/order_type_recommend", r -> types("recommend"));
        server.route("api/order_type_teacher", r -> types("teacher"));

        server.route("api/small_class_details", r -> details("small_class", r.param("id")));
        server.route("api/recommend_details", r -> details("recommend", r.param("id")));
        server.route("api/small_class_address", r -> {
            JsonArray reply = new JsonArray();
            JsonObject item = find("small_class", r.param("id"));
            if (item != null) {
                List<JsonObject> places = new ArrayList<>();
                for (JsonElement place : item.getAsJsonArray("addresses")) {
                    places.add(place.getAsJsonObject());
                }
                places.sort(Comparator.comparingDouble(distanceOf(r)::apply));
                for (JsonObject place : places) {
                    JsonObject row = copy(place, "title", "teacher_lx", "dizhi", "teacher_name");
                    row.addProperty("teacher_face", pic(str(place, "teacher_face")));
                    row.addProperty("lbs", km(distanceOf(r).apply(place)));
                    reply.add(row);
                }
            }
            return reply;
        });
        server.route("api/small_class_cards", r -> cardsOf.getOrDefault("small_class:" + r.param("aid"), new ArrayList<>()));
        server.route("api/recommend_cards", r -> cardsOf.getOrDefault("recommend:" + r.param("aid"), new ArrayList<>()));
        server.route("api/teacher_card", r -> cardsOf.getOrDefault("teacher:" + r.param("aid") + ":" + (r.param("sm") == null ? "1" : r.param("sm")), new ArrayList<>()));
        server.route("api/teacher_course", r -> {
            JsonArray reply = new JsonArray();
            for (JsonObject t : lists.get("teacher")) {
                if (str(t, "teacher_user").equals(r.param("user"))) {
                    for (JsonElement course : t.getAsJsonArray("courses")) {
                        reply.add(copy(course.getAsJsonObject(), "id", "title", "smjg", "xsjg", "sxjg"));
                    }
                }
            }
            return reply;
        });
        server.route("api/teacher_details", r -> {
            JsonArray reply = new JsonArray();
            JsonObject t = find("teacher", r.param("id"));
            if (t != null) {
                JsonObject row = copy(t, "teacher_user", "name", "kecheng", "jlf", "smjg", "dizhi", "over_ks", "over_xs");
                row.addProperty("pic", pic(str(t, "pic")));
                JsonArray videos = new JsonArray();
                for (JsonElement video : t.getAsJsonArray("videos")) {
                    JsonObject v = new JsonObject();
                    v.addProperty("pic", pic(str(video.getAsJsonObject(), "pic")));
                    v.addProperty("url", str(video.getAsJsonObject(), "url"));
                    videos.add(v);
                }
                row.add("teacher_video", videos);
                row.addProperty("date", page("teacher", str(t, "id"), "syllabus"));
                row.addProperty("experience", page("teacher", str(t, "id"), "experience"));
                row.addProperty("about", page("teacher", str(t, "id"), "about"));
                reply.add(row);
            }
            return reply;
        });

        server.route("api/order", r -> {
            JsonArray reply = new JsonArray();
            JsonObject user = users.get(r.param("user"));
            JsonObject card = cards.get(r.param("aid"));
            if (user == null || card == null) {
                return reply;
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(server.newId()));
            order.addProperty("dh", "G" + (100000 + orders.size() + 1));
            order.addProperty("aid", str(card, "aid"));
            order.addProperty("title", str(card, "title"));
            order.addProperty("ks", str(card, "ks"));
            order.addProperty("fuser", str(card, "fuser"));
            order.addProperty("tuser", str(user, "user"));
            order.addProperty("name", str(user, "name"));
            order.addProperty("tel", r.param("tel") == null ? str(user, "tel") : r.param("tel"));
            order.addProperty("dizhi", r.param("dizhi") == null ? str(user, "dizhi") : r.param("dizhi"));
            order.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            order.addProperty("zj", Double.parseDouble(str(card, "jg")));
            order.addProperty("paid", false);
            orders.add(order);
            JsonObject row = copy(order, "id", "dizhi", "aid", "date", "name", "dh", "fuser", "tuser", "zj", "tel", "title");
            row.addProperty("yue", str(user, "yue"));
            reply.add(row);
            return reply;
        });
        server.route("api/order_pay", r -> {
            JsonArray reply = new JsonArray();
            JsonObject order = order(r.param("id"));
            if (order == null || order.get("paid").getAsBoolean() || !str(order, "tuser").equals(r.param("user"))) {
                return reply;
            }
            double total = order.get("zj").getAsDouble();
            double wallet = "-1".equals(r.param("yue")) ? Math.min(total, Double.parseDouble(str(users.get(r.param("user")), "yue"))) : 0;
            // "no": the balance covers it all and pays it; else the rest goes to Alipay
            boolean fromBalance = total > 0 && wallet >= total;
            order.addProperty("zhifu", fromBalance ? "no" : "yes");
            order.addProperty("wallet", wallet);
            JsonObject row = copy(order, "dh", "id", "zhifu");
            row.addProperty("zj", money(total));
            row.addProperty("ygzj", money(fromBalance ? total : total - wallet));
            row.addProperty("fukuan", money(fromBalance ? total : total - wallet));
            reply.add(row);
            return reply;
        });
        server.route("api/pay_use_balance", r -> {
            JsonObject order = order(r.param("id"));
            boolean over = false;
            if (order != null && !order.get("paid").getAsBoolean() && "no".equals(str(order, "zhifu"))) {
                JsonObject user = users.get(str(order, "tuser"));
                double balance = Double.parseDouble(str(user, "yue"));
                double total = order.get("zj").getAsDouble();
                if (balance >= total) {
                    user.addProperty("yue", money(balance - total));
                    order.addProperty("paid", true);
                    addCourse(str(user, "user"), str(order, "title"), str(cards.get(str(order, "aid")), "lx"),
                            Integer.parseInt(str(order, "ks")), str(order, "dh"), 0);
                    over = true;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("over", over);
            return reply;
        });
        server.route("api/my_order", r -> {
            List<JsonObject> mine = new ArrayList<>();
            boolean unpaid = "1".equals(r.param("id"));
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i);
                if (str(order, "tuser").equals(r.param("user")) && (r.param("id") == null || order.get("paid").getAsBoolean() != unpaid)) {
                    mine.add(order);
                }
            }
            JsonArray reply = new JsonArray();
            for (JsonObject order : StubServer.page(mine, r.intParam("page", 1), 10)) {
                JsonObject row = copy(order, "id", "title", "ks", "dh", "date", "dizhi", "tel");
                row.addProperty("zj", money(order.get("zj").getAsDouble()));
                row.addProperty("over", order.get("paid").getAsBoolean() ? "已付款" : "未付款");
                row.addProperty("tuser", str(order, "fuser"));
                reply.add(row);
            }
            return reply;
        });
        server.route("api/my_course", r -> {
            JsonArray reply = new JsonArray();
            for (JsonObject course : courses) {
                if (str(course, "user").equals(r.param("user"))) {
                    reply.add(copy(course, "id", "time", "open", "title", "lx", "over"));
                }
            }
            return reply;
        });
        server.route("api/attendance", r -> {
            JsonArray reply = new JsonArray();
            for (JsonObject lesson : lessons) {
                if (str(lesson, "course").equals(r.param("id"))) {
                    reply.add(copy(lesson, "id", "uid", "over"));
                }
            }
            return reply;
        });
        server.route("api/sign", r -> {
            boolean ok = false;
            for (JsonObject lesson : lessons) {
                if (str(lesson, "id").equals(r.param("id")) && "0".equals(str(lesson, "over"))) {
                    lesson.addProperty("over", "1");
                    for (JsonObject course : courses) {
                        if (str(course, "id").equals(str(lesson, "course"))) {
                            course.addProperty("over", String.valueOf(Integer.parseInt(str(course, "over")) + 1));
                            course.addProperty("open", String.valueOf(Integer.parseInt(str(course, "open")) - 1));
                        }
                    }
                    ok = true;
                }
            }
            JsonArray reply = new JsonArray();
            JsonObject row = new JsonObject();
            row.addProperty("ok", ok);
            reply.add(row);
            return reply;
        });

        server.route("api/news", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement news : seed.getAsJsonArray("news")) {
                all.add(news.getAsJsonObject());
            }
            JsonObject reply = new JsonObject();
            int i = 0;
            for (JsonObject news : StubServer.page(all, r.intParam("page", 1), NEWS_PAGE)) {
                JsonObject row = copy(news, "id", "title", "con");
                row.addProperty("pic", pic(str(news, "pic")));
                row.addProperty("date", page("news", str(news, "id"), "con"));
                reply.add(String.valueOf(i++), row);
            }
            JsonArray banner = new JsonArray();
            for (JsonElement colour : seed.getAsJsonArray("banner")) {
                banner.add(obj("pic", pic(colour.getAsString())));
            }
            reply.add("banner", banner);
            return reply;
        });
        server.route("api/search", r -> {
            String key = r.param("key") == null ? "" : r.param("key");
            JsonObject reply = new JsonObject();
            String[][] groups = {{"private", "recommend", "title", "lx", "jg"}, {"coffee", "small_class", "title", "lx", "jg"},
                    {"teacher", "teacher", "name", "kecheng", "smjg"}};
            for (String[] group : groups) {
                JsonArray rows = new JsonArray();
                for (JsonObject item : lists.get(group[1])) {
                    if (str(item, group[2]).contains(key) || str(item, group[3]).contains(key)) {
                        JsonObject row = obj("id", str(item, "id"));
                        row.addProperty("title", str(item, group[2]));
                        row.addProperty("lx", str(item, group[3]));
                        row.addProperty("jg", str(item, group[4]));
                        row.addProperty("pic", pic(str(item, "pic")));
                        rows.add(row);
                    }
                }
                reply.add(group[0], rows);
            }
            reply.addProperty("city", seed.getAsJsonArray("cities").get(0).getAsString());
            return reply;
        });

        server.route("api/detail", r -> {
            JsonObject item = "news".equals(r.param("kind")) ? findIn(seed.getAsJsonArray("news"), r.param("id")) : find(r.param("kind"), r.param("id"));
            return "<html><body>" + (item == null ? "" : str(item, r.param("part"))) + "</body></html>";
        });
        server.route("api/pic", r -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Integer.parseInt(r.param("c"), 16)).getRGB();
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
    }

    // ---- lists ----

    private List<JsonObject> list(String kind, StubServer.Request r, java.util.function.Function<JsonObject, Double> distance) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : lists.get(kind)) {
            if ((r.param("city") == null || r.param("city").equals(str(item, "city")))
                    && (r.param("lx") == null || r.param("lx").equals(str(item, kind.equals("teacher") ? "kecheng" : "lx")))) {
                rows.add(item);
            }
        }
        // jg: 1 price low to high, 2 high to low; juli: 1 first to last (teachers: near to far), 2 reversed
        String price = kind.equals("teacher") ? "smjg" : "jg";
        if (r.param("jg") != null) {
            rows.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, price))));
        } else if (kind.equals("teacher")) {
            rows.sort(Comparator.comparingDouble(distance::apply));
        }
        if ("2".equals(r.param("jg")) || (r.param("jg") == null && "2".equals(r.param("juli")))) {
            java.util.Collections.reverse(rows);
        }
        return StubServer.page(rows, Math.max(1, r.intParam("page", 1)), PAGE);
    }

    private JsonArray classes(String kind, StubServer.Request r) throws Exception {
        JsonArray reply = new JsonArray();
        for (JsonObject item : list(kind, r, null)) {
            JsonObject row = copy(item, "title", "city", "jg", "yjg", "lx");
            row.addProperty("id", item.get("id").getAsInt());
            row.addProperty("pic", pic(str(item, "pic")));
            reply.add(row);
        }
        return reply;
    }

    private JsonArray types(String kind) {
        LinkedHashSet<String> types = new LinkedHashSet<>();
        for (JsonObject item : lists.get(kind)) {
            types.add(str(item, kind.equals("teacher") ? "kecheng" : "lx"));
        }
        JsonArray reply = new JsonArray();
        for (String type : types) {
            reply.add(obj("lx", type));
        }
        return reply;
    }

    private JsonArray details(String kind, String id) throws Exception {
        JsonArray reply = new JsonArray();
        JsonObject item = find(kind, id);
        if (item != null) {
            JsonObject row = copy(item, "id", "title", "jg", "yjg", "city", "lx", "time");
            row.addProperty("about", page(kind, id, "about"));
            JsonArray pics = new JsonArray();
            pics.add(pic(str(item, "pic")));
            row.add("pic", pics);
            reply.add(row);
        }
        return reply;
    }

    private java.util.function.Function<JsonObject, Double> distanceOf(StubServer.Request r) {
        double lat = parse(r.param("y")), lng = parse(r.param("x"));
        return o -> {
            double dLat = Math.toRadians(o.get("y").getAsDouble() - lat), dLng = Math.toRadians(o.get("x").getAsDouble() - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(o.get("y").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        };
    }

    // ---- orders and courses ----

    private void addCard(String owner, String aid, String ks, String jg, String title, String type, String teacher) {
        JsonObject card = obj("aid", aid);
        card.addProperty("ks", ks);
        card.addProperty("dh", aid.toUpperCase());
        card.addProperty("jg", jg);
        card.addProperty("title", title);
        card.addProperty("fuser", teacher);
        card.addProperty("lx", type);
        cards.put(aid, card);
        cardsOf.computeIfAbsent(owner, k -> new ArrayList<>()).add(card);
    }

    private void addCourse(String user, String title, String type, int count, String orderNumber, int signed) {
        JsonObject course = obj("id", String.valueOf(server.newId()));
        course.addProperty("user", user);
        course.addProperty("title", title);
        course.addProperty("lx", type);
        course.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        course.addProperty("over", String.valueOf(signed));
        course.addProperty("open", String.valueOf(count - signed));
        courses.add(course);
        for (int i = 0; i < count; i++) {
            JsonObject lesson = obj("id", String.valueOf(server.newId()));
            lesson.addProperty("course", str(course, "id"));
            lesson.addProperty("uid", orderNumber);
            lesson.addProperty("over", i < signed ? "1" : "0");
            lessons.add(lesson);
        }
    }

    private JsonObject order(String id) {
        for (JsonObject order : orders) {
            if (str(order, "id").equals(id)) {
                return order;
            }
        }
        return null;
    }

    // ---- helpers ----

    private JsonObject profile(JsonObject user) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("0", copy(user, "user", "name", "tel", "dizhi", "sex", "yue"));
        reply.getAsJsonObject("0").addProperty("pic", str(user, "pic").isEmpty() ? "" : pic(str(user, "pic")));
        return reply;
    }

    private static JsonObject failure() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        return reply;
    }

    private JsonObject byTel(String tel) {
        for (JsonObject user : users.values()) {
            if (str(user, "tel").equals(tel) || str(user, "user").equals(tel)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject find(String kind, String id) {
        return lists.containsKey(kind) ? findIn(lists.get(kind), id) : null;
    }

    private static JsonObject findIn(Iterable<? extends JsonElement> rows, String id) {
        for (JsonElement row : rows) {
            if (str(row.getAsJsonObject(), "id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String page(String kind, String id, String part) throws Exception {
        return StubServer.baseUrl() + "api/detail?kind=" + kind + "&id=" + id + "&part=" + part;
    }

    private static String pic(String colour) throws Exception {
        return StubServer.baseUrl() + "api/pic?c=" + colour;
    }

    private static String str(JsonObject o, String name) {
        return o == null || o.get(name) == null || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }

    private static JsonObject obj(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static JsonObject copy(JsonObject from, String... names) {
        JsonObject to = new JsonObject();
        for (String name : names) {
            to.add(name, from.get(name));
        }
        return to;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The distance in km, as the bare number that the screens follow with "km". */
    private static String km(double distance) {
        return String.format("%.1f", distance);
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }
}
