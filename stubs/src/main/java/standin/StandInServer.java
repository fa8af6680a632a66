/*
 * Stand-in for the app's backend, which can't be had here. It serves, on 127.0.0.1, the API the app
 * calls and the web pages it opens, computing every answer from standin/data.json: keyword search
 * and pages of 20, details and answers, the home content, a plain stand-in for the sign-in service
 * (a code per phone, login by that code, a token per user), invite codes, favourites by id, the
 * version check and the event tracker's uploads.
 *
 * Start it with (after mvn install): mvn -q -o -pl stubs org.codehaus.mojo:exec-maven-plugin:3.1.0:java
 *     -Dexec.mainClass=standin.StandInServer [-Dstandin.port=8090]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StandInServer {
    private static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Set<String> usedInviteCodes = Collections.synchronizedSet(new HashSet<>());
    /** Every event the tracker uploaded, in order. */
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.getInteger("standin.port", 8090));
        System.out.println("Stand-in server on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last issued to phone, as the SMS would carry it. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", png(path));
            } else if (path.endsWith("/index.html")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object[] reply = api(path, query, body);
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", (Integer) reply[0]);
                envelope.addProperty("msg", (String) reply[1]);
                envelope.add("data", reply.length > 2 ? (JsonElement) reply[2] : null);
                envelope.addProperty("stime", System.currentTimeMillis());
                int status = reply[0].equals(404) ? 404 : 200;
                send(exchange, status, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {code, msg[, data]}: code 1 is success. */
    private Object[] api(String path, Map<String, String> q, String body) {
        switch (path) {
            case "/api/searchList/all_v2": {
                JsonObject result = new JsonObject();
                result.addProperty("priority", 1);
                result.add("materialList", firstPage(search(items("materials"), q.get("keyword"))));
                result.add("courseList", firstPage(search(items("courses"), q.get("keyword"))));
                return ok(result);
            }
            case "/api/searchList/material_v2":
                return ok(page(search(items("materials"), q.get("keyword")), q.get("pageNum")));
            case "/api/searchList/course_v2":
                return ok(page(search(items("courses"), q.get("keyword")), q.get("pageNum")));
            case "/api/material/all":
                return ok(page(search(items("materials"), q.get("keyword")), q.get("pageNum")));
            case "/api/course/all": {
                List<JsonObject> courses = new ArrayList<>();
                for (JsonObject course : items("courses")) {
                    String platform = q.get("platformId");
                    if (platform == null || platform.isEmpty() || platform.equals(str(course, "platformId"))) courses.add(course);
                }
                return ok(page(courses, q.get("pageNum")));
            }
            case "/api/hot/terms":
                return ok(listEntity(data.getAsJsonArray("hotWords"), 1, 1, data.getAsJsonArray("hotWords").size()));
            case "/api/detail/material_v2":
                return detail(find("materials", q.get("id")));
            case "/api/detail/course_v2":
                return detail(find("courses", q.get("id")));
            case "/api/detail/materialIsbn_v2":
                for (JsonObject material : items("materials")) {
                    if (str(material, "isbn").equals(q.get("isbn"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", str(material, "id"));
                        item.addProperty("url", image("cover-" + str(material, "id")));
                        return ok(item);
                    }
                }
                return fail(0, "未找到该条形码对应的教材");
            case "/api/answer/material_v2":
                return answer(find("materials", q.get("materialId")), q.get("chapterId"));
            case "/api/answer/course_v2":
                return answer(find("courses", q.get("courseId")), q.get("chapterId"));
            case "/api/promotion/acquire":
                return ok(banners());
            case "/api/index/material":
                return ok(page(items("materials"), "1"));
            case "/api/index/platform": {
                JsonArray platforms = new JsonArray();
                for (JsonObject platform : items("platforms")) {
                    JsonObject copy = platform.deepCopy();
                    copy.addProperty("cover", image("platform-" + str(platform, "id")));
                    platforms.add(copy);
                }
                return ok(listEntity(platforms, 1, 1, platforms.size()));
            }
            case "/kc-main-commodity/api/commodity/column/noauth/list": {
                JsonArray courses = new JsonArray();
                for (JsonObject course : items("columnCourses")) {
                    JsonObject copy = course.deepCopy();
                    copy.addProperty("urlApp", absolute(str(course, "urlApp")));
                    courses.add(copy);
                }
                return ok(listEntity(courses, 1, 1, courses.size()));
            }
            case "/api/index/shareConf": {
                JsonObject quota = new JsonObject();
                quota.add("readQuota", data.getAsJsonArray("readQuota"));
                return ok(quota);
            }
            case "/api/upgrade/newCheck":
                return ok(upgrade(q.get("ver")));
            case "/api/account/getVerifyCode": {
                String phone = q.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) return fail(0, "请输入正确的手机号");
                String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("Stand-in server: code " + code + " for " + phone);
                return ok(success(true, "验证码已发送"));
            }
            case "/api/account/login": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                String phone = str(request, "loginName");
                String code = codes.get(phone);
                if (code == null || !code.equals(str(request, "verifyCode"))) return fail(0, "验证码错误");
                codes.remove(phone);
                JsonObject user = users.values().stream().filter(u -> phone.equals(str(u, "phone"))).findFirst().orElse(null);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("uid", 1000 + users.size());
                    user.addProperty("phone", phone);
                    user.addProperty("nickName", "用户" + phone.substring(7));
                    user.addProperty("vip", false);
                }
                String token = Long.toHexString(random.nextLong());
                user.addProperty("token", token);
                users.put(token, user);
                return ok(user);
            }
            case "/api/account/getUserInfo": {
                JsonObject user = users.get(String.valueOf(q.get("token")));
                return user == null ? fail(30004, "token失效") : ok(user);
            }
            case "/api/promotion/responseInvite": {
                String code = q.get("InviteCode");
                boolean valid = false;
                for (JsonElement known : data.getAsJsonArray("inviteCodes")) valid |= known.getAsString().equals(code);
                if (!valid) return fail(0, "邀请码无效");
                if (!usedInviteCodes.add(code)) return fail(0, "邀请码已使用");
                return ok(success(true, "邀请码提交成功"));
            }
            case "/api/collect/material":
                return ok(collected("materials", q.get("ids")));
            case "/api/collect/course":
                return ok(collected("courses", q.get("ids")));
            case "/api/record/point": {
                for (JsonElement event : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
                    events.add(event.getAsJsonObject());
                }
                JsonObject status = new JsonObject();
                status.addProperty("code", 1);
                return ok(status);
            }
            default:
                return fail(404, "not found: " + path);
        }
    }

    private Object[] ok(JsonElement value) {
        return new Object[]{1, "ok", value};
    }

    private Object[] fail(int code, String msg) {
        return new Object[]{code, msg};
    }

    private JsonObject success(boolean success, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("msg", msg);
        return result;
    }

    private List<JsonObject> items(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) list.add(element.getAsJsonObject());
        return list;
    }

    private JsonObject find(String name, String id) {
        for (JsonObject item : items(name)) if (str(item, "id").equals(id)) return item;
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private List<JsonObject> search(List<JsonObject> all, String keyword) {
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : all) {
            String text = (str(item, "title") + " " + str(item, "author") + " " + str(item, "teacher")).toLowerCase(Locale.ROOT);
            if (text.contains(word)) found.add(item);
        }
        return found;
    }

    /** An item as the app's lists show it: no chapters or private fields, with a cover. */
    private JsonObject summary(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("chapters");
        copy.remove("isbn");
        copy.addProperty("cover", image("cover-" + str(item, "id")));
        return copy;
    }

    private JsonArray firstPage(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(PAGE_SIZE, items.size()); i++) list.add(summary(items.get(i)));
        return list;
    }

    private JsonObject page(List<JsonObject> items, String pageNum) {
        int page = pageNum == null || pageNum.isEmpty() ? 1 : Integer.parseInt(pageNum);
        int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, items.size()); i++) list.add(summary(items.get(i)));
        return listEntity(list, page, pages, items.size());
    }

    private JsonObject listEntity(JsonArray list, int page, int pages, int total) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalPage", pages);
        pageInfo.addProperty("pageCount", pages);
        pageInfo.addProperty("pageSize", PAGE_SIZE);
        pageInfo.addProperty("totalCount", total);
        pageInfo.addProperty("pageNum", page);
        pageInfo.addProperty("currentPage", page);
        pageInfo.addProperty("hasNext", page < pages);
        pageInfo.addProperty("nextPage", page < pages ? page + 1 : 0);
        pageInfo.addProperty("hasPrevious", page > 1);
        JsonObject entity = new JsonObject();
        entity.add("list", list);
        entity.add("page", pageInfo);
        return entity;
    }

    private Object[] detail(JsonObject item) {
        if (item == null) return fail(0, "内容不存在");
        JsonObject detail = summary(item);
        JsonArray chapters = new JsonArray();
        for (JsonElement chapter : item.getAsJsonArray("chapters")) {
            JsonObject copy = chapter.getAsJsonObject().deepCopy();
            copy.remove("answers");
            chapters.add(copy);
        }
        detail.add("chapterList", chapters);
        return ok(detail);
    }

    private Object[] answer(JsonObject item, String chapterId) {
        if (item == null) return fail(0, "内容不存在");
        for (JsonElement element : item.getAsJsonArray("chapters")) {
            JsonObject chapter = element.getAsJsonObject();
            if (!str(chapter, "id").equals(chapterId)) continue;
            JsonArray list = new JsonArray();
            for (int i = 1; i <= chapter.get("answers").getAsInt(); i++) {
                JsonObject image = new JsonObject();
                image.addProperty("id", str(item, "id") + "-" + chapterId + "-" + i);
                image.addProperty("url", image("answer-" + str(item, "id") + "-" + chapterId + "-" + i));
                list.add(image);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return ok(answer);
        }
        return fail(0, "章节不存在");
    }

    private JsonObject banners() {
        JsonObject banners = data.getAsJsonObject("banners").deepCopy();
        for (String key : new String[]{"homeBanner", "myBanner", "answerBanner", "homePopup"}) {
            JsonObject banner = banners.getAsJsonObject(key);
            banner.addProperty("cover", image(key));
            banner.addProperty("link", absolute(str(banner, "link")));
            for (String button : new String[]{"buttonLeft", "buttonRight"}) {
                if (banner.has(button)) {
                    banner.getAsJsonObject(button).addProperty("link", absolute(str(banner.getAsJsonObject(button), "link")));
                }
            }
        }
        return banners;
    }

    private JsonObject collected(String name, String ids) {
        JsonArray list = new JsonArray();
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject item = find(name, id.trim());
                if (item != null) list.add(summary(item));
            }
        }
        return listEntity(list, 1, 1, list.size());
    }

    private JsonObject upgrade(String version) {
        JsonObject info = data.getAsJsonObject("upgrade");
        JsonObject bean = new JsonObject();
        bean.addProperty("upgrade", compare(version, str(info, "latest")) < 0 ? 1 : 0);
        bean.addProperty("forceUpdate", compare(version, str(info, "minimum")) < 0 ? 1 : 0);
        bean.addProperty("summary", str(info, "summary"));
        bean.addProperty("url", absolute("/download/index.html"));
        return bean;
    }

    /** Compares dotted versions number by number; a missing version counts as 0. */
    static int compare(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOrZero(x[i]) : 0;
            int r = i < y.length ? parseOrZero(y[i]) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    private static int parseOrZero(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String absolute(String link) {
        return link.startsWith("/") ? baseUrl() + link.substring(1) : link;
    }

    private String image(String name) {
        return baseUrl() + "images/" + name + ".png";
    }

    /** The web pages: a title, their text, and the bridge calls their buttons make. */
    private String page(String path) {
        String name = path.substring(1, path.indexOf('/', 1));
        String title;
        String body;
        switch (name) {
            case "download": title = "下载"; body = "<p>下载最新版本。</p>"; break;
            case "disclaimer": title = "免责申明"; body = "<p>本应用内容仅供学习参考。</p>"; break;
            case "privacy": title = "隐私政策"; body = "<p>我们只收集提供服务所需的信息。</p>"; break;
            case "regAgreement": title = "用户协议"; body = "<p>使用本应用即表示同意本协议。</p>"; break;
            case "feedback": title = "意见反馈"; body = "<textarea id='text'></textarea><button onclick='bridge(\"goBack\",{type:\"2\"})'>提交</button>"; break;
            case "searchAnswer": title = "搜题"; body = "<input type='file' accept='image/*'><button onclick='bridge(\"getAppInfo\",{callback:\"onAppInfo\"})'>拍照搜题</button>"; break;
            case "inputBarcode": title = "输入条形码"; body = "<input id='isbn'><button onclick='bridge(\"goBack\",{type:\"1\"})'>查询</button>"; break;
            case "noResult": title = "未找到结果"; body = "<p>没有找到这本书。</p><button onclick='bridge(\"goBack\",{type:\"2\"})'>返回</button>"; break;
            default: title = name; body = "";
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title>"
                + "<script>function bridge(action,extra){location.href='mivaza://webviewmessage?action='"
                + "+encodeURIComponent(JSON.stringify({action:action,response:'onResponse',extra:extra}));}"
                + "function onResponse(code,action){}function onAppInfo(info){}</script></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** A small solid image, its colour from the name, so different images look different. */
    private static byte[] png(String name) throws IOException {
        int size = 32;
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
