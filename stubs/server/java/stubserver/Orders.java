package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's orders (G3): each user's orders by type (1 unpaid, 2 paid, 3 refunded),
 * deleting them, an order's web page (with the pay://, share:// and back:// links the app takes)
 * and the Ping++ charge for paying an unpaid order.
 */
public class Orders implements StubServer.Module {

    /** phone → that user's orders. */
    public final Map<String, List<JsonObject>> orders = new HashMap<>();
    /** Charges made, by id. */
    public final Map<String, JsonObject> charges = new HashMap<>();

    @Override
    public void register(StubServer server) {
        for (Map.Entry<String, JsonElement> user : StubServer.seed("orders").getAsJsonObject("orders").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            user.getValue().getAsJsonArray().forEach(order -> list.add(order.getAsJsonObject()));
            orders.put(user.getKey(), list);
        }
        server.route("index.php/Student/Order/getOrderInfo", r -> {
            JsonObject user = server.accounts.user(r);
            if (user == null) {
                return StubServer.g3(1, "请登录！", null);
            }
            int type = r.intParam("type", 1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : mine(user)) {
                if (order.get("type").getAsInt() == type) {
                    JsonObject copy = order.deepCopy();
                    // the app appends order_id to a refund's link itself
                    copy.addProperty("link", StubServer.baseUrl() + "index.php/Student/Order/detail?order_id="
                            + (type == 3 ? "" : order.get("order_id").getAsString()));
                    list.add(copy);
                }
            }
            return StubServer.g3(0, "ok", list);
        });
        server.route("index.php/Student/Order/deleteOrder", r -> {
            JsonObject user = server.accounts.user(r);
            JsonObject order = user == null ? null : find(mine(user), r.param("order_id"));
            if (order == null) {
                return StubServer.g3(1, "订单不存在", null);
            }
            mine(user).remove(order);
            return StubServer.g3(0, "删除成功", null);
        });
        server.route("index.php/Student/Order/detail", r -> {
            JsonObject order = null;
            String phone = null;
            for (Map.Entry<String, List<JsonObject>> entry : orders.entrySet()) {
                if (find(entry.getValue(), r.param("order_id")) != null) {
                    order = find(entry.getValue(), r.param("order_id"));
                    phone = entry.getKey();
                }
            }
            if (order == null) {
                return "<html><body>订单不存在</body></html>";
            }
            String id = order.get("order_id").getAsString();
            String title = order.get("title").getAsString();
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><p>")
                    .append(title).append("</p><p>总价：￥").append(order.get("payable").getAsString())
                    .append("</p><p>").append(order.get("status").getAsString()).append("</p>");
            if (order.get("type").getAsInt() == 1) {
                html.append("<a href=\"pay://api.coursehub.example?out_trade_no=").append(id).append("&channel=alipay&amount=")
                        .append(cents(order)).append("\">支付宝支付</a> <a href=\"pay://api.coursehub.example?out_trade_no=")
                        .append(id).append("&channel=wx&amount=").append(cents(order)).append("\">微信支付</a>");
            } else if (order.get("type").getAsInt() == 2) {
                html.append("<a href=\"share://api.coursehub.example?course_id=").append(id).append("&phone=").append(phone)
                        .append("&title=").append(java.net.URLEncoder.encode(title, "UTF-8")).append("\">分享代金券</a>");
            }
            return html.append(" <a href=\"back://api.coursehub.example\">返回</a></body></html>").toString();
        });
        server.route("index.php/Student/Order/charge", r -> {
            JsonObject user = server.accounts.user(r);
            JsonObject order = user == null ? null : find(mine(user), r.param("out_trade_no"));
            if (order == null || order.get("type").getAsInt() != 1) {
                return StubServer.g3(1, "订单不存在或已支付", null);
            } else if (!String.valueOf(cents(order)).equals(r.param("amount"))) {
                return StubServer.g3(1, "金额不符", null);
            }
            // Unlike a charge made by Ping++, which carries a credential object with the channel's
            // payment parameters for the client SDK, this one has no credential, and its livemode
            // and paid are fixed at false.
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + server.newId());
            charge.addProperty("object", "charge");
            charge.addProperty("livemode", false);
            charge.addProperty("paid", false);
            charge.addProperty("channel", r.param("channel"));
            charge.addProperty("order_no", order.get("order_id").getAsString());
            charge.addProperty("amount", cents(order));
            charge.addProperty("currency", "cny");
            charge.addProperty("subject", order.get("title").getAsString());
            charges.put(charge.get("id").getAsString(), charge);
            return charge;
        });
        for (String page : new String[]{"paySuccess", "payCancel"}) {
            server.route("Pay/Order/" + page, r -> "<html><head><meta charset=\"utf-8\"></head><body><p>"
                    + (page.equals("paySuccess") ? "支付完成，等待确认" : "支付未完成") + "</p><a href=\"back://api.coursehub.example\">返回</a></body></html>");
        }
    }

    private List<JsonObject> mine(JsonObject user) {
        return orders.computeIfAbsent(user.get("phone").getAsString(), phone -> new ArrayList<>());
    }

    private static JsonObject find(List<JsonObject> list, String orderId) {
        for (JsonObject order : list) {
            if (order.get("order_id").getAsString().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** Ping++ amounts are in fen. */
    private static long cents(JsonObject order) {
        return Math.round(Double.parseDouble(order.get("payable").getAsString()) * 100);
    }
}
