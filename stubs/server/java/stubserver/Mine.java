package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's 个人中心 (G3): the user's profile, own posts and the posts of the people
 * they follow (from Circle's posts), follows both ways, lesson tickets by order with their rating,
 * vouchers and messages. People are known by phone: accounts, or the seed's other people.
 */
public class Mine implements StubServer.Module {

    public static final int PAGE_SIZE = 10;
    /** phone → the phones that person follows. */
    public final Map<String, Set<String>> follows = new LinkedHashMap<>();
    /** People who are not accounts, by phone: name, avatar, fans_type (1 student, 2 teacher). */
    public final Map<String, JsonObject> people = new HashMap<>();
    /** phone → the user's bought courses, each with its "tickets" (ticket_id, status 0 unused, evaluation). */
    public final Map<String, List<JsonObject>> orders = new HashMap<>();
    public final Map<String, List<JsonObject>> vouchers = new HashMap<>();
    /** phone → messages (title, content, add_time, type 1 = order, path: the link under the server). */
    public final Map<String, List<JsonObject>> messages = new HashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        JsonObject seed = StubServer.seed("mine");
        for (Map.Entry<String, JsonElement> person : seed.getAsJsonObject("people").entrySet()) {
            people.put(person.getKey(), person.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("follows").entrySet()) {
            for (JsonElement phone : user.getValue().getAsJsonArray()) {
                following(user.getKey()).add(phone.getAsString());
            }
        }
        load(seed, "orders", orders);
        load(seed, "vouchers", vouchers);
        load(seed, "messages", messages);

        server.route("index.php/Student/User/getUserInfo", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            }
            JsonObject info = user.deepCopy();
            info.remove("password");
            return StubServer.g3(0, "ok", info);
        });
        server.route("index.php/Student/User/getMyAction", r -> posts(r, false));
        server.route("index.php/Student/User/getRelation", r -> posts(r, true));
        server.route("index.php/Student/User/getMyAttention", r -> relations(r, false));
        server.route("index.php/Student/User/getMyFans", r -> relations(r, true));
        server.route("index.php/Student/User/addAttention", r -> {
            JsonObject user = server.accounts.user(r);
            String phone = r.param("person_id");
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            } else if (person(phone) == null || phone.equals(phone(user))) {
                return StubServer.g3(1, "用户不存在", null);
            }
            following(phone(user)).add(phone);
            return StubServer.g3(0, "关注成功", null);
        });
        server.route("index.php/Student/User/cancelAttention", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            } else if (!following(phone(user)).remove(r.param("person_id"))) {
                return StubServer.g3(1, "没有关注此人", null);
            }
            return StubServer.g3(0, "已取消关注", null);
        });
        server.route("index.php/Student/User/person", r -> {
            JsonObject person = person(r.param("person_id"));
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>"
                    + (person == null ? "用户不存在" : person.get("name").getAsString().replace("<", "&lt;")) + "</h3></body></html>";
        });
        server.route("index.php/Student/User/getMyTicket", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : list(orders, user)) {
                JsonObject row = order.deepCopy();
                row.remove("tickets");
                int remain = 0;
                for (JsonElement ticket : order.getAsJsonArray("tickets")) {
                    remain += ticket.getAsJsonObject().get("status").getAsInt() == 0 ? 1 : 0;
                }
                row.addProperty("remain", remain);
                row.addProperty("course_period", order.getAsJsonArray("tickets").size());
                list.add(row);
            }
            return StubServer.g3(0, "ok", StubServer.page(list, r.intParam("page", 1), PAGE_SIZE));
        });
        server.route("index.php/Student/User/getTicketList", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : list(orders, user)) {
                if (order.get("order_id").getAsString().equals(r.param("order_id"))) {
                    for (JsonElement ticket : order.getAsJsonArray("tickets")) {
                        JsonObject row = order.deepCopy();
                        row.remove("tickets");
                        ticket.getAsJsonObject().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                        list.add(row);
                    }
                }
            }
            return StubServer.g3(0, "ok", list);
        });
        server.route("index.php/Student/User/evaluation", r -> {
            JsonObject user = server.accounts.user(r);
            JsonObject ticket = user == null ? null : ticket(user, r.param("ticket_id"));
            int score = r.intParam("score", -1);
            String content = r.param("content");
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            } else if (ticket == null) {
                return StubServer.g3(1, "课程券不存在", null);
            } else if (ticket.get("status").getAsInt() == 0) {
                return StubServer.g3(1, "上过课后才能评价", null);
            } else if (!ticket.get("evaluation").getAsBoolean()) {
                return StubServer.g3(1, "已经评价过了", null);
            } else if (content == null || content.trim().isEmpty() || score < 0 || score > 5) {
                return StubServer.g3(1, "请填写评价和评分", null);
            }
            ticket.addProperty("evaluation", false);
            ticket.addProperty("comment", content);
            ticket.addProperty("score", score);
            return StubServer.g3(0, "评价成功", null);
        });
        server.route("index.php/Student/User/getMyVoucher", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            }
            return StubServer.g3(0, "ok", StubServer.page(list(vouchers, user), r.intParam("page", 1), PAGE_SIZE));
        });
        server.route("index.php/Student/User/getMessageList", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请先登录", null);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject message : StubServer.page(list(messages, user), r.intParam("page", 1), PAGE_SIZE)) {
                JsonObject row = message.deepCopy();
                row.addProperty("link", message.get("path").getAsString().isEmpty() ? "" : StubServer.baseUrl() + message.get("path").getAsString());
                list.add(row);
            }
            return StubServer.g3(0, "ok", list);
        });
    }

    private static void load(JsonObject seed, String name, Map<String, List<JsonObject>> into) {
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject(name).entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            user.getValue().getAsJsonArray().forEach(item -> list.add(item.getAsJsonObject()));
            into.put(user.getKey(), list);
        }
    }

    private static String phone(JsonObject user) {
        return user.get("phone").getAsString();
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> map, JsonObject user) {
        return map.computeIfAbsent(phone(user), k -> new ArrayList<>());
    }

    public Set<String> following(String phone) {
        return follows.computeIfAbsent(phone, k -> new LinkedHashSet<>());
    }

    /** An account or one of the other people: name, avatar, fans_type. */
    private JsonObject person(String phone) {
        JsonObject user = phone == null ? null : server.accounts.users.get(phone);
        if (user == null) {
            return phone == null ? null : people.get(phone);
        }
        JsonObject person = new JsonObject();
        person.add("name", user.get("name"));
        person.add("avatar", user.get("avatar"));
        person.addProperty("fans_type", 1);
        return person;
    }

    private JsonObject ticket(JsonObject user, String ticketId) {
        for (JsonObject order : list(orders, user)) {
            for (JsonElement ticket : order.getAsJsonArray("tickets")) {
                if (ticket.getAsJsonObject().get("ticket_id").getAsString().equals(ticketId)) {
                    return ticket.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** My posts, or (circle) the posts of the people I follow, newest first. */
    private Object posts(StubServer.Request r, boolean circle) throws Exception {
        JsonObject user = server.accounts.user(r);
        if (user == null) {
            return StubServer.g3(1, "请先登录", null);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : server.circle.posts) {
            String author = post.get("phone").getAsString();
            if (circle ? following(phone(user)).contains(author) : author.equals(phone(user))) {
                list.add(post);
            }
        }
        return StubServer.g3(0, "ok", server.circle.withUrls(StubServer.page(list, r.intParam("page", 1), PAGE_SIZE)));
    }

    /** The people I follow (is_me_fan: they follow me back), or my fans (is_me_fan: I follow them back). */
    private Object relations(StubServer.Request r, boolean fans) throws Exception {
        JsonObject user = server.accounts.user(r);
        if (user == null) {
            return StubServer.g3(1, "请先登录", null);
        }
        String me = phone(user);
        List<String> phones = new ArrayList<>();
        for (String phone : fans ? follows.keySet() : following(me)) {
            if ((!fans || following(phone).contains(me)) && person(phone) != null) {
                phones.add(phone);
            }
        }
        JsonArray list = new JsonArray();
        for (String phone : StubServer.page(phones, r.intParam("page", 1), PAGE_SIZE)) {
            JsonObject row = person(phone).deepCopy();
            row.addProperty("person_id", phone);
            row.addProperty("is_me_fan", fans ? following(me).contains(phone) : following(phone).contains(me));
            row.addProperty("personUrl", StubServer.baseUrl() + "index.php/Student/User/person?person_id=" + phone);
            list.add(row);
        }
        return StubServer.g3(0, "ok", list);
    }
}
