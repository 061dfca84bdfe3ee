package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in server's browsing (G3): home modules by city, hot cities, instrument categories,
 * lessons and teachers (by instrument, sex and teaching age, by home module, by keyword), each
 * list paged by "page", and a page per lesson and teacher.
 */
public class Browse implements StubServer.Module {

    public static final int PAGE_SIZE = 4;
    /** SearchActivity asks only for the first page of a keyword's results. */
    public static final int SEARCH_PAGE_SIZE = 10;
    public final List<JsonObject> modules = new ArrayList<>();
    public final List<JsonObject> lessons = new ArrayList<>();
    public final List<JsonObject> teachers = new ArrayList<>();
    private JsonObject seed;

    @Override
    public void register(StubServer server) {
        seed = StubServer.seed("browse");
        try {
            String base = StubServer.baseUrl() + "index.php/Student/Page/detail?";
            for (JsonElement element : seed.getAsJsonArray("modules")) {
                JsonObject module = element.getAsJsonObject();
                module.addProperty("model_img", server.store(StubServer.dataFile("browse/" + module.remove("image").getAsString())));
                module.addProperty("shareImg", module.get("model_img").getAsString());
                module.addProperty("link", base + "module=" + module.get("id").getAsString());
                module.addProperty("shareUrl", module.get("link").getAsString());
                modules.add(module);
            }
            for (JsonElement element : seed.getAsJsonArray("lessons")) {
                JsonObject lesson = element.getAsJsonObject();
                lesson.addProperty("img", "");
                lesson.addProperty("info_url", base + "course=" + lesson.get("course_id").getAsString());
                lesson.addProperty("shareUrl", lesson.get("info_url").getAsString());
                lessons.add(lesson);
            }
            for (JsonElement element : seed.getAsJsonArray("teachers")) {
                JsonObject teacher = element.getAsJsonObject();
                teacher.addProperty("avatar", "");
                teacher.addProperty("link", base + "teacher=" + teacher.get("id").getAsString());
                teacher.addProperty("shareUrl", teacher.get("link").getAsString());
                teachers.add(teacher);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        server.route("index.php/Student/Index/getHome", r -> {
            String city = city(r.param("city"));
            return StubServer.g3(0, "ok", StubServer.page(filter(modules, m -> {
                String own = m.get("city").getAsString();
                return own.isEmpty() || own.equals(city);
            }), r.intParam("page", 1), PAGE_SIZE));
        });
        server.route("index.php/Student/Index/getCityList", r -> {
            JsonObject data = new JsonObject();
            data.add("hot_city", seed.get("hot_city"));
            return StubServer.g3(0, "ok", data);
        });
        server.route("index.php/Student/Index/getModelTeacher", r -> {
            JsonObject module = module(r.param("modelId"), 4);
            return module == null ? StubServer.g3(1, "模块不存在", null) : StubServer.g3(0, "ok", filter(teachers, t -> has(t, "models", r.param("modelId"))));
        });
        server.route("index.php/Student/Index/getModelLesson", r -> {
            JsonObject module = module(r.param("modelId"), 6);
            return module == null ? StubServer.g3(1, "模块不存在", null) : StubServer.g3(0, "ok", filter(lessons, l -> has(l, "models", r.param("modelId"))));
        });
        server.route("index.php/Student/Search/searchData", r -> {
            String key = r.param("key") == null ? "" : r.param("key").trim();
            if (key.isEmpty()) {
                return StubServer.g3(1, "请输入关键字", null);
            }
            int page = r.intParam("page", 1);
            switch (r.intParam("type", 0)) {
                case 2:
                    return StubServer.g3(0, "ok", StubServer.page(filter(lessons, l -> contains(l, key, "title", "intro", "instrument")), page, SEARCH_PAGE_SIZE));
                case 1:
                    return StubServer.g3(0, "ok", StubServer.page(filter(teachers, t -> contains(t, key, "name", "intro") || has(t, "instrument", key)), page, SEARCH_PAGE_SIZE));
                default:
                    return StubServer.g3(1, "搜索类型错误", null);
            }
        });
        server.route("index.php/Student/Search/searchInstrument", r -> {
            JsonObject categories = seed.getAsJsonObject("categories");
            JsonArray names = categories.getAsJsonArray(String.valueOf(r.intParam("type", -1)));
            if (names == null && r.intParam("type", -1) == -1) { // no category: every instrument
                names = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : categories.entrySet()) {
                    for (JsonElement name : entry.getValue().getAsJsonArray()) {
                        if (!names.contains(name)) {
                            names.add(name);
                        }
                    }
                }
            }
            if (names == null) {
                return StubServer.g3(1, "没有这个分类", null);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement name : names) {
                JsonObject category = new JsonObject();
                category.add("name", name);
                list.add(category);
            }
            return StubServer.g3(0, "ok", list);
        });
        server.route("index.php/Student/Search/searchRecommend", r -> {
            Map<String, Object> data = new java.util.LinkedHashMap<>();
            data.put("course", StubServer.page(lessons(r), 1, PAGE_SIZE));
            data.put("teacher", StubServer.page(teachers(r), 1, PAGE_SIZE));
            return StubServer.g3(0, "ok", data);
        });
        server.route("index.php/Student/Search/searchRecommendLesson", r ->
                StubServer.g3(0, "ok", StubServer.page(lessons(r), r.intParam("page", 1), PAGE_SIZE)));
        server.route("index.php/Student/Search/searchRecommendTeacher", r ->
                StubServer.g3(0, "ok", StubServer.page(teachers(r), r.intParam("page", 1), PAGE_SIZE)));
        server.route("index.php/Student/Page/detail", r -> {
            JsonObject item = r.param("course") != null ? find(lessons, "course_id", r.param("course"))
                    : r.param("teacher") != null ? find(teachers, "id", r.param("teacher")) : find(modules, "id", r.param("module"));
            if (item == null) {
                return "<html><body>内容不存在</body></html>";
            }
            String title = (item.has("title") ? item.get("title") : item.get("name")).getAsString();
            String text = (item.has("intro") ? item.get("intro") : item.get("descinfo")).getAsString();
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        });
    }

    /** An instrument's lessons. */
    private List<JsonObject> lessons(StubServer.Request r) {
        return filter(lessons, l -> l.get("instrument").getAsString().equals(r.param("instrument")));
    }

    /** An instrument's teachers, by sex ("1" 男, "2" 女) and teaching age (a <3, b 3-4, c 5-9, d 10+ years). */
    private List<JsonObject> teachers(StubServer.Request r) {
        String sex = r.param("sex");
        String age = r.param("teacherAge");
        return filter(teachers, t -> {
            int years = t.get("teacherAge").getAsInt();
            String bucket = years < 3 ? "a" : years < 5 ? "b" : years < 10 ? "c" : "d";
            return has(t, "instrument", r.param("instrument"))
                    && (sex == null || sex.equals(t.get("sex").getAsString()))
                    && (age == null || age.equals(bucket));
        });
    }

    private JsonObject module(String id, int type) {
        JsonObject module = find(modules, "id", id);
        return module != null && module.get("type").getAsInt() == type ? module : null;
    }

    /** The city name without a trailing 市 (the geocoder's 西安市 is the list's 西安). */
    private static String city(String name) {
        return name == null ? "" : name.trim().replaceAll("市$", "");
    }

    private static List<JsonObject> filter(List<JsonObject> all, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : all) {
            if (keep.test(item)) {
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> all, String key, String value) {
        for (JsonObject item : all) {
            if (item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static boolean has(JsonObject item, String arrayKey, String value) {
        for (JsonElement element : item.getAsJsonArray(arrayKey)) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonObject item, String key, String... fields) {
        for (String field : fields) {
            if (item.get(field).getAsString().contains(key)) {
                return true;
            }
        }
        return false;
    }
}
