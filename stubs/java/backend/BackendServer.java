// Stand-in for the app's backend (the real service cannot be had), written from the app's calls.
// Serves, under http://127.0.0.1:<port>/api, every path the app posts to (/user, /product, /order,
// /payment, /search, /activity, /integral, /notice), plus /file/uploadImage (multipart), GET
// /file/images/<name>, /activity/appUpdate, /activity/getH5Config and GET /h5/<page>. Every JSON
// reply is HTTP 200 {"footer":{"status","desc"},"body":{"data":...}}; status 401 = no valid token.
// State is in memory; the catalogue (dictionaries, banners, H5 pages, seed tutors, RSA key, update
// info) comes from stubs/backend-data.json. SMS codes are printed as "[sms] <phone> code <code>".
// Payments are never completed here: requestPay only returns the channel's pay string, unsigned.
// Start: java -cp <classes>:<fastjson.jar> [-Dxiaoshifu.port=8089] [-Dxiaoshifu.data=stubs/backend-data.json] backend.BackendServer
// Tests: BackendServer.start(0), port(), stop(); public state: smsCodes (phone -> last code sent),
// users, tokens, orders (orderId -> Order: set paymentStatus "PAYED" and status "COMPLETED" to mark
// one paid; everything that follows from payment is computed from the orders when read), data.
// Requests are served one at a time while holding the server's monitor: edit state inside synchronized (server).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    public static class User {
        public long userId, gmtCreate;
        public String phone, deviceToken, alipay = "", wechat = "";
        public JSONObject baseUser = new JSONObject();
        public JSONArray values = new JSONArray(), work = new JSONArray(), edu = new JSONArray();
        public JSONObject service;                                   // tutorServiceEntity, null until prices are set
        public int isFollow;
        public List<String> followAreas = new ArrayList<>(), followPositions = new ArrayList<>();
        public Long inviterId;
        public LinkedHashMap<Long, Long> stars = new LinkedHashMap<>();   // tutorId -> time, oldest first
        public List<long[]> browses = new ArrayList<>();                 // {tutorId, time}, oldest first
        public List<JSONObject> integrals = new ArrayList<>(), notices = new ArrayList<>(), cashOuts = new ArrayList<>();
        public Map<String, Long> readUntil = new HashMap<>();           // bizType -> time of last read
    }

    public static class Order {
        public String orderId, publisher, headUrl, publisherName, publisherTitle, dicount, status, paymentStatus,
                paySeriesNum, payType, title, jobArea;
        public int userId, priceStage, provideId, price, totalPrice, integralDicount;
        public long payTime, gmtCreate, dueTime;
    }

    interface Handler { Object handle(Req r) throws Exception; }

    static class Refuse extends RuntimeException {
        final String status;
        Refuse(String status, String desc) { super(desc); this.status = status; }
    }

    private record Quote(User tutor, int price, int stage) { }

    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    public final List<JSONObject> comments = new ArrayList<>();
    public JSONObject data;

    private static final long DAY = 86_400_000L;
    private static final String[][] BIZ = {{"ORDER", "订单消息"}, {"FEEDBACK", "互动消息"}, {"ACCOUNT", "账户消息"},
            {"ACTIVITY", "活动消息"}, {"SYSTEM", "系统消息"}};
    private static final String[] EDITABLE = {"identityName", "identityCard", "jobArea", "workingAge", "company", "position",
            "introduce", "cityName", "communicationStyle", "miniHeadUrl", "headUrl", "nick", "industry", "canGiveHelp", "gpsCityName"};
    private static final String[] TEXT = {"identityName", "nick", "headUrl", "miniHeadUrl", "introduce", "labels", "position",
            "company", "cityName", "canGiveHelp", "jobArea", "communicationStyle", "roleLevel"};
    private final Map<String, Long> codeSentAt = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new SecureRandom();
    private HttpServer http;
    private String base;
    private PrivateKey rsaKey;
    private long nextUserId = 10001, seq = 1, clock;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.base = "http://127.0.0.1:" + s.port() + "/api";
        try {
            s.load(Files.readString(Paths.get(System.getProperty("xiaoshifu.data", "stubs/backend-data.json"))));
        } catch (Exception e) {
            s.http.stop(0);
            throw new IOException("cannot load backend data: " + e, e);
        }
        s.routes();
        s.http.createContext("/api/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.getInteger("xiaoshifu.port", 8089));
        System.out.println("backend listening on " + s.base);
    }

    // ---------------------------------------------------------------- loading

    private void load(String text) throws Exception {
        data = JSON.parseObject(text.replace("{base}", base));
        rsaKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(data.getString("rsaPrivateKey"))));
        for (Map.Entry<String, Object> e : data.getJSONObject("images").entrySet()) {
            String[] spec = e.getValue().toString().split("[ x]");     // "RRGGBB WxH"
            images.put(e.getKey(), png(Integer.parseInt(spec[1]), Integer.parseInt(spec[2]), Integer.parseInt(spec[0], 16)));
        }
        for (Object o : data.getJSONArray("tutors")) {
            JSONObject t = (JSONObject) o;
            User u = newUser(t.getString("cellphone"), t.getLongValue("userId"));
            u.baseUser.putAll(t.getJSONObject("baseUser"));
            u.baseUser.put("role", 1);
            u.baseUser.put("idCertified", true);
            u.isFollow = 1;
            setService(u, t.getString("prices"), String.join(",", stages()));
            u.service.put("preSaleSupport", t.getIntValue("preSaleSupport"));
            JSONArray values = new JSONArray();
            for (Object v : t.getJSONArray("values")) values.add(obj("myValue", v));
            u.values = entries(u, values, "userValueId", "myValue");
            u.work = entries(u, t.getJSONArray("work"), "id", "moodyhas");
            u.edu = entries(u, t.getJSONArray("edu"), "id", "organization");
        }
    }

    private List<String> stages() { return data.getJSONArray("priceStages").toJavaList(String.class); }

    private User newUser(String phone, long id) {
        User u = new User();
        u.userId = id > 0 ? id : nextUserId;
        nextUserId = Math.max(nextUserId, u.userId + 1);
        u.phone = phone;
        u.gmtCreate = now();
        String coding;
        do { coding = String.valueOf(100000 + random.nextInt(900000)); } while (byCoding(coding) != null);
        u.baseUser.putAll(obj("cellphone", phone, "nick", "用户" + phone.substring(phone.length() - 4), "role", 2, "status", 1,
                "coding", coding, "idCertified", false, "labels", "", "businessFunctions", ""));
        users.put(u.userId, u);
        int bonus = data.getIntValue("integralOnRegister");
        u.integrals.add(obj("desc", "注册奖励", "gmtCreate", now(), "integral", bonus));
        notice(u, "SYSTEM", "欢迎加入", "注册成功，赠送您" + bonus + "小师币");
        return u;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(4);   // drop "/api"
        byte[] out;
        String type = "application/json;charset=utf-8";
        int code = 200;
        if (path.startsWith("/file/images/")) {
            out = images.get(path.substring(13));
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (path.startsWith("/h5/")) {
            JSONObject page = data.getJSONObject("h5Pages").getJSONObject(path.substring(4));
            out = page == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width,initial-scale=1\"><title>" + page.getString("title") + "</title></head><body><h3>"
                    + page.getString("title") + "</h3>" + page.getString("body") + "</body></html>").getBytes(UTF_8);
            type = "text/html;charset=utf-8";
        } else {
            out = reply(path, ex).toJSONString().getBytes(UTF_8);
        }
        if (out == null) {
            code = 404;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject reply(String path, HttpExchange ex) {
        String status = "200", desc = "成功";
        Object result = null;
        try {
            Handler h = routes.get(path);
            if (h == null) throw new Refuse("404", "接口不存在");
            result = h.handle(new Req(params(ex), ex.getRequestHeaders()));
        } catch (Refuse r) {
            status = r.status;
            desc = r.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = "500";
            desc = "服务器繁忙，请稍后重试";
        }
        JSONObject body = new JSONObject();
        if (result != null) body.put("data", result);
        return obj("footer", obj("status", status, "desc", desc), "body", body);
    }

    /** Query string, form body, JSON object body (a JSON array body lands under "list") and multipart fields, merged. */
    private static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject();
        form(p, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && b.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int i = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                if (i < 0 || !n.find()) continue;
                String content = part.substring(i + 4);
                byte[] bytes = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(ISO_8859_1);
                if (f.find() && f.start() < i) {
                    p.put(n.group(1), bytes);
                    p.put(n.group(1) + "Name", new String(f.group(1).getBytes(ISO_8859_1), UTF_8));
                } else {
                    p.put(n.group(1), new String(bytes, UTF_8));
                }
            }
        } else {
            String s = new String(body, UTF_8).trim();
            if (s.startsWith("{")) p.putAll(JSON.parseObject(s));
            else if (s.startsWith("[")) p.put("list", JSON.parseArray(s));
            else form(p, s);
        }
        return p;
    }

    private static void form(JSONObject p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    class Req {
        final JSONObject p;
        final Headers headers;
        final String token;

        Req(JSONObject p, Headers headers) {
            this.p = p;
            this.headers = headers;
            token = headers.getFirst("token") == null ? "" : headers.getFirst("token");
        }

        User viewer() {
            Long id = tokens.get(token);
            return id == null ? null : users.get(id);
        }

        User me() {
            User u = viewer();
            if (u == null) throw new Refuse("401", "登录已失效，请重新登录");
            return u;
        }

        String s(String k) { return p.get(k) == null ? "" : p.get(k).toString().trim(); }

        String need(String k, String what) {
            if (s(k).isEmpty()) throw new Refuse("400", "请填写" + what);
            return s(k);
        }

        int i(String k) {
            try {
                return s(k).isEmpty() ? 0 : (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw new Refuse("400", "参数格式错误");
            }
        }

        /** The paging object: nested baseQuery when present, else the body itself. */
        JSONObject q() { return p.getJSONObject("baseQuery") != null ? p.getJSONObject("baseQuery") : p; }
    }

    // ---------------------------------------------------------------- endpoints

    private void on(String path, Handler h) { routes.put(path, h); }

    private void routes() {
        // login and session
        on("/user/sendVcode", r -> {
            String phone = phone(r), code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(phone, code);
            codeSentAt.put(phone, now());
            System.out.println("[sms] " + phone + " code " + code);
            return true;
        });
        on("/user/userLogin", r -> {
            String phone = phone(r), code = r.need("vcode", "验证码");
            Long sent = codeSentAt.get(phone);
            if (sent == null || !code.equals(smsCodes.get(phone))) throw fail("验证码错误");
            if (now() - sent > 10 * 60_000) throw fail("验证码已过期，请重新获取");
            User u = users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
            if (u == null) {
                String invite = r.s("inviteCode");
                User inviter = invite.isEmpty() ? null : byCoding(invite);
                if (!invite.isEmpty() && inviter == null) throw fail("邀请码不存在");
                u = newUser(phone, 0);
                if (inviter != null) {
                    u.inviterId = inviter.userId;
                    int n = data.getIntValue("integralOnInvite");
                    inviter.integrals.add(obj("desc", "邀请好友注册：" + name(u), "gmtCreate", now(), "integral", n));
                    notice(inviter, "ACTIVITY", "邀请成功", name(u) + "通过您的邀请码注册，奖励您" + n + "小师币");
                }
            }
            codeSentAt.remove(phone);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.userId);
            return userBean(u, u, token);
        });
        on("/user/bindDeviceToken", r -> {
            r.me().deviceToken = r.s("deviceToken");
            return true;
        });
        on("/user/userLogout", r -> {
            r.me();
            tokens.remove(r.token);
            return true;
        });
        on("/user/getUserInfo", r -> userBean(r.me(), r.me(), r.token));
        on("/user/getUserForMy", r -> {
            User u = r.me();
            JSONObject m = new JSONObject();
            for (String k : new String[]{"identityName", "position", "jobArea", "roleLevel", "workingAge", "coding", "miniHeadUrl"}) {
                m.put(k, str(u.baseUser, k));
            }
            m.putAll(obj("role", u.baseUser.getIntValue("role"), "integral", balance(u), "myTracks", u.browses.size(),
                    "starNum", u.stars.size(), "income", account(u).getIntValue("historyTotalAmount")));
            return m;
        });

        // profile
        on("/user/getTutorInfo", r -> {
            User v = r.me(), t = user(r.need("tutorId", "导师"));
            if (t != v) {
                String day = day(now());
                v.browses.removeIf(b -> b[0] == t.userId && day(b[1]).equals(day));
                v.browses.add(new long[]{t.userId, now()});
            }
            return userBean(t, v, t == v ? r.token : null);
        });
        on("/user/saveOrUpdateUserInfo", r -> {
            User u = r.me();
            JSONObject b = r.p.getJSONObject("baseUser");
            if (b == null) throw new Refuse("400", "请填写资料");
            for (String k : EDITABLE) if (b.containsKey(k)) u.baseUser.put(k, b.getString(k));
            return true;
        });
        on("/user/bindDentityCard", r -> {
            User u = r.me();
            String name = r.need("identityName", "真实姓名"), card = r.need("identityCard", "身份证号").toUpperCase();
            if (!card.matches("\\d{17}[\\dX]")) throw fail("身份证号格式不正确");
            u.baseUser.putAll(obj("identityName", name, "identityCard", card, "idCertified", true));
            return true;
        });
        on("/user/saveOrUpdateUserValue", r -> {
            User u = r.me();
            u.values = entries(u, r.p.getJSONArray("userValues"), "userValueId", "myValue");
            return true;
        });
        on("/user/saveOrUpdateWorkHistory", r -> {
            User u = r.me();
            u.work = entries(u, r.p.getJSONArray("userWorkHistorys"), "id", "moodyhas");
            return true;
        });
        on("/user/saveOrUpdateEduExperience", r -> {
            User u = r.me();
            u.edu = entries(u, r.p.getJSONArray("userEduExperiences"), "id", "organization");
            return true;
        });
        on("/user/bindLabels", r -> {
            r.me().baseUser.put("labels", commaList(r.s("labels")));
            return true;
        });
        on("/user/bindBusinessFunctions", r -> {
            r.me().baseUser.put("businessFunctions", commaList(r.s("businessFunctions")));
            return true;
        });
        on("/user/auditTutor", r -> {
            User u = r.me();
            JSONObject b = u.baseUser;
            String missing = str(b, "miniHeadUrl").isEmpty() || str(b, "headUrl").isEmpty() ? "请先上传头像和形象照"
                    : !b.getBooleanValue("idCertified") ? "请先完成实名认证"
                    : str(b, "position").isEmpty() || str(b, "jobArea").isEmpty() || str(b, "introduce").isEmpty() ? "请完善个人资料"
                    : number(str(b, "workingAge")) < 6 ? "抱歉，成为老司机至少6年工作经历！"
                    : u.service == null ? "请先设置服务价格"
                    : u.values.isEmpty() ? "请至少填写一条我的价值"
                    : u.work.isEmpty() ? "请至少填写一段工作经历"
                    : str(b, "labels").isEmpty() ? "请至少添加一个标签" : null;
            if (missing != null) return obj("success", false, "result", missing);
            if (b.getIntValue("role") != 1) {
                b.put("role", 1);
                b.put("roleLevel", data.getString("newTutorLevel"));
                notice(u, "SYSTEM", "审核通过", "恭喜您成为老司机，学员现在可以拜您为师了");
            }
            return obj("success", true, "result", "审核通过");
        });

        // dictionaries
        on("/user/getJobDict", r -> {
            JSONArray out = new JSONArray();
            int id = 1;
            for (Object o : data.getJSONArray("jobDict")) {
                JSONObject c = (JSONObject) o;
                int cate = id++;
                JSONArray jobs = new JSONArray();
                for (Object j : c.getJSONArray("jobs")) {
                    jobs.add(obj("jobName", j, "letfNode", 1, "parentId", cate, "lv", 2, "cateId", id++, "childCount", 0));
                }
                out.add(obj("jobName", c.getString("jobName"), "cateId", cate, "jobDictList", jobs));
            }
            return out;
        });
        on("/user/hotRealmDict", r -> data.getJSONArray("realms").stream().map(x -> obj("realm", x, "selected", 0)).collect(Collectors.toList()));
        on("/user/hotJobAndPostion", r -> obj("hotJobAreas", data.getJSONArray("hotJobAreas"), "hotPostions", data.getJSONArray("hotPositions")));
        on("/order/getPriceStage", r -> stages().stream().map(s -> obj("stage", s)).collect(Collectors.toList()));

        // follow, star, track
        on("/user/follow", r -> {
            User u = r.me();
            JSONArray list = r.p.getJSONArray("list");
            if (list == null) throw new Refuse("400", "请选择关注内容");
            for (Object o : list) {
                JSONObject f = (JSONObject) o;
                Object v = f.get("follows");
                List<String> values = v instanceof JSONArray ? ((JSONArray) v).toJavaList(String.class)
                        : v == null || v.toString().isEmpty() ? new ArrayList<>() : JSON.parseArray(v.toString(), String.class);
                if (f.getIntValue("type") == 1) u.followAreas = values;
                else if (f.getIntValue("type") == 2) u.followPositions = values;
            }
            u.isFollow = 1;
            return true;
        });
        on("/user/starTutor", r -> {
            User u = r.me(), t = user(r.need("tutorId", "导师"));
            if (t == u) throw fail("不能关注自己");
            u.stars.remove(t.userId);
            if ("1".equals(r.s("action"))) u.stars.put(t.userId, now());
            return true;
        });
        on("/user/getStarTutor", r -> {
            List<Long> ids = new ArrayList<>(r.me().stars.keySet());
            Collections.reverse(ids);
            int[] pg = pg(r.q(), "pageNum", "pageSize", 10);
            return obj("query", pageInfo(ids, pg), "infoList", slice(ids, pg).stream().map(id -> simpleItem(users.get(id))).collect(Collectors.toList()));
        });
        on("/user/tutorBrowseRecord", r -> {
            List<long[]> records = new ArrayList<>(r.me().browses);
            Collections.reverse(records);
            int[] pg = pg(r.q(), "pageNum", "pageSize", 10);
            JSONArray groups = new JSONArray();
            JSONObject last = null;
            for (long[] b : slice(records, pg)) {
                if (last == null || !day(b[1]).equals(last.getString("timeStr"))) groups.add(last = obj("timeStr", day(b[1]), "infoList", new JSONArray()));
                last.getJSONArray("infoList").add(simpleItem(users.get(b[0])));
            }
            return obj("query", pageInfo(records, pg), "browseRecordByTimes", groups);
        });

        // tutors, discover, search
        on("/user/totorList", r -> {
            String position = r.s("position");
            List<User> ts = tutors(t -> position.isEmpty() || position.equals(t.baseUser.getString("position")));
            return obj("list", slice(ts, pg(r.q(), "pageNum", "pageSize", 20)).stream().map(this::teacherItem).collect(Collectors.toList()));
        });
        on("/user/getTutorDueInfo", r -> obj("status", dueStatus(r.me(), user(r.need("tutorId", "导师")))));
        on("/search/search", r -> {
            Set<String> reserved = Set.of("from", "size", "q", "removeself", "tutorId");
            String q = r.s("q").toLowerCase();
            List<User> ts = tutors(t -> (q.isEmpty() || Arrays.stream(new String[]{"identityName", "nick", "position", "jobArea", "labels",
                    "introduce", "company", "businessFunctions"}).anyMatch(k -> str(t.baseUser, k).toLowerCase().contains(q)))
                    && r.p.entrySet().stream().allMatch(e -> reserved.contains(e.getKey()) || e.getValue() == null || matches(t, e.getKey(), e.getValue())));
            int[] pg = pg(r.p, "from", "size", 20);
            return obj("baseQuery", pageInfo(ts, pg), "tutorESInfos", slice(ts, pg).stream().map(this::infoItem).collect(Collectors.toList()));
        });
        on("/search/searchByFollow", r -> {
            User v = r.viewer();
            boolean removeSelf = r.i("removeself") == 1;
            String shown = r.s("tutorId");
            List<User> ts = tutors(t -> !removeSelf || (t != v && !String.valueOf(t.userId).equals(shown)));
            if (v != null) {
                List<User> followed = ts.stream().filter(t -> v.followAreas.contains(str(t.baseUser, "jobArea"))
                        || v.followPositions.contains(str(t.baseUser, "position"))).collect(Collectors.toList());
                if (!followed.isEmpty()) ts = followed;
            }
            int[] pg = pg(r.p, "from", "size", 10);
            return obj("baseQuery", pageInfo(ts, pg), "tutorESInfos", slice(ts, pg).stream().map(this::infoItem).collect(Collectors.toList()));
        });

        // activity
        on("/activity/getBannerActivity", r -> data.getJSONArray("banners"));
        on("/activity/getSpreadFunc", r -> data.getJSONArray("spread"));
        on("/activity/getH5Config", r -> data.getJSONArray("h5"));
        on("/activity/tutorActivityForHome", r -> data.getJSONArray("homeGroups").stream().map(o -> {
            JSONObject g = (JSONObject) o, out = new JSONObject(new HashMap<>(g));
            out.put("infoList", tutors(t -> matches(t, g.getString("key"), g.getString("value"))).stream().limit(6)
                    .map(this::infoItem).collect(Collectors.toList()));
            return out;
        }).collect(Collectors.toList()));
        on("/activity/appUpdate", r -> {
            JSONObject a = data.getJSONObject("appUpdate");
            boolean need = compareVersions(String.valueOf(r.headers.getFirst("version")), a.getString("version")) < 0;
            return obj("needUpdate", need, "mandatoryUpgrade", need && a.getBooleanValue("mandatory"), "appUrl", a.getString("appUrl"),
                    "title", a.getString("title"), "desc", a.getString("desc"));
        });
        on("/activity/rankingForWeek", r -> {
            User u = r.me();
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long weekStart = c.getTimeInMillis();
            List<JSONObject> ranking = new ArrayList<>();
            for (User x : users.values()) {
                List<User> week = invitees(x).stream().filter(i -> i.gmtCreate >= weekStart).collect(Collectors.toList());
                int tutorNum = (int) week.stream().filter(i -> i.baseUser.getIntValue("role") == 1).count();
                if (!week.isEmpty()) ranking.add(obj("idName", name(x), "total", week.size(), "userNum", week.size() - tutorNum, "tutorNum", tutorNum));
            }
            ranking.sort((a, b) -> b.getIntValue("total") - a.getIntValue("total"));
            JSONObject res = inviteSummary(u);
            res.put("type", r.s("type").isEmpty() ? 1 : r.i("type"));
            res.put("ranking", ranking.subList(0, Math.min(20, ranking.size())));
            return res;
        });
        on("/user/inviteRecord", r -> {
            User u = r.me();
            List<User> invited = invitees(u);
            Collections.reverse(invited);
            int[] pg = pg(r.p, "pageNum", "pageSize", 10);
            List<JSONObject> bills = bills(u);
            JSONObject res = inviteSummary(u);
            res.put("baseQuery", pageInfo(invited, pg));
            res.put("inviteRecords", slice(invited, pg).stream().map(i -> obj("userId", u.userId, "recommendedUserId", i.userId,
                    "recommendedRole", i.baseUser.getIntValue("role"), "nick", name(i), "miniHeadUrl", i.baseUser.getString("miniHeadUrl"),
                    "gmtCreate", i.gmtCreate, "totalAmount", bills.stream().filter(b -> b.getLongValue("from") == i.userId)
                            .mapToInt(b -> b.getIntValue("amount")).sum())).collect(Collectors.toList()));
            return res;
        });

        // tutor service
        on("/product/saveOrUpdateTutorProvide", r -> {
            String stage = r.s("priceStage");
            setService(r.me(), r.need("prices", "服务价格"), stage.isEmpty() ? String.join(",", stages()) : stage);
            return true;
        });
        on("/product/updateTutorProvideStatus", r -> {
            User u = r.me();
            if (u.service == null) throw fail("请先设置服务价格");
            if (!r.s("provideId").isEmpty() && !r.s("provideId").equals(u.service.getString("provideId"))) throw fail("服务不存在");
            for (String k : new String[]{"status", "preSaleSupport"}) {
                if (r.s(k).isEmpty()) continue;
                if (r.i(k) != 1 && r.i(k) != 2) throw new Refuse("400", "参数格式错误");
                u.service.put(k, r.i(k));
            }
            return true;
        });

        // orders and payment
        on("/order/orderRender", r -> {
            User u = r.me();
            Quote q = quote(r, u);
            int integral = Math.min(balance(u), q.price());
            JSONObject b = q.tutor().baseUser;
            return obj("miniHeadUrl", b.getString("miniHeadUrl"), "identityName", name(q.tutor()), "position", str(b, "position"),
                    "jobArea", str(b, "jobArea"), "price", q.price(), "priceStage", String.valueOf(q.stage()), "integral", integral,
                    "actualPrice", q.price() - integral);
        });
        on("/order/orderSubmit", r -> {
            User u = r.me();
            Quote q = quote(r, u);
            int integral = r.i("integral");
            if (integral < 0 || integral > Math.min(balance(u), q.price())) throw fail("小师币余额不足");
            User t = q.tutor();
            Order o = new Order();
            o.gmtCreate = now();
            o.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.gmtCreate)) + String.format("%04d", seq++ % 10000);
            o.userId = (int) u.userId;
            o.publisher = String.valueOf(t.userId);
            o.provideId = t.service.getIntValue("provideId");
            o.headUrl = t.baseUser.getString("miniHeadUrl");
            o.publisherName = name(t);
            o.publisherTitle = str(t.baseUser, "position");
            o.title = name(t) + "-" + str(t.baseUser, "position");
            o.jobArea = str(t.baseUser, "jobArea");
            o.priceStage = q.stage();
            o.totalPrice = q.price();
            o.integralDicount = integral;
            o.price = q.price() - integral;
            o.dicount = String.valueOf(integral);
            o.status = "SUBMITED";
            o.paymentStatus = "UNPAY";
            o.dueTime = o.gmtCreate + data.getIntValue("orderPayMinutes") * 60_000L;
            orders.put(o.orderId, o);
            notice(u, "ORDER", "订单已提交", "您拜" + o.publisherName + "为师的订单已提交，请在" + data.getIntValue("orderPayMinutes") + "分钟内完成支付");
            return obj("orderId", o.orderId);
        });
        on("/order/orderListByStatus", r -> {
            User u = r.me();
            int[] pg = pg(r.q(), "pageNum", "pageSize", 10);
            List<Order> mine = orders().stream().filter(o -> o.userId == u.userId)
                    .sorted((a, b) -> Long.compare(b.gmtCreate, a.gmtCreate)).collect(Collectors.toList());
            JSONObject res = new JSONObject();
            String[][] keys = {{"COMPLETED", "completedOrders"}, {"SUBMITED", "submitOrders"}, {"CLOSED", "expireOrders"}};
            for (String[] k : keys) {
                List<Order> l = mine.stream().filter(o -> k[0].equals(o.status)).collect(Collectors.toList());
                res.put(k[1], slice(l, pg));
                if (k[0].equals(r.s("status"))) res.put("baseQuery", pageInfo(l, pg));
            }
            return res;
        });
        on("/order/getOrder", r -> order(r, r.me(), true));
        on("/order/commentPush", r -> {
            User u = r.me();
            String coding = r.s("coding"), content = r.s("content");
            if (coding.isEmpty() && content.isEmpty()) throw new Refuse("400", "请填写内容");
            if (!coding.isEmpty() && byCoding(coding) == null) throw fail("导师编号不存在");
            comments.add(obj("userId", u.userId, "type", r.i("type"), "title", r.s("title"), "coding", coding, "content", content, "gmtCreate", now()));
            notice(u, "FEEDBACK", r.i("type") == 1 ? "退款申请已受理" : "感谢您的反馈",
                    r.i("type") == 1 ? "我们会尽快核实并处理您的退款申请" : "我们已收到您的意见，会尽快处理");
            return true;
        });
        on("/payment/requestPay", r -> {
            Order o = order(r, r.me(), false);
            if (!"SUBMITED".equals(o.status) || "PAYED".equals(o.paymentStatus)) throw fail("订单已支付或已关闭");
            if (!r.s("amount").isEmpty() && r.i("amount") != o.price) throw fail("支付金额与订单不符");
            String type = r.s("serviceType");
            String pb = "alipay_app".equals(type) ? alipayOrder(o) : "wechat_app".equals(type) ? wechatOrder(o) : null;
            if (pb == null) throw fail("不支持的支付方式");
            o.payType = type;
            return obj("pb", pb);
        });

        // wallet
        on("/user/getUserAccount", r -> account(r.me()));
        on("/user/getPayInfo", r -> {
            User u = r.me();
            return obj("userId", u.userId, "alipay", u.alipay, "wechat", u.wechat);
        });
        on("/user/bindWechatOrAlipay", r -> {
            User u = r.me();
            String plain;
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, rsaKey);
                plain = new String(c.doFinal(Base64.getMimeDecoder().decode(r.need("alipay", "支付宝账号"))), UTF_8).trim();
            } catch (Refuse e) {
                throw e;
            } catch (Exception e) {
                throw fail("账号信息无法识别，请重新输入");
            }
            if (plain.isEmpty()) throw new Refuse("400", "请填写支付宝账号");
            u.alipay = plain;
            return true;
        });
        on("/user/getUserIncomeRecords", r -> obj("totleRecods", bills(r.me())));
        on("/payment/requestCash", r -> {
            User u = r.me();
            int amount = r.i("cashAmount");
            if (u.alipay.isEmpty()) throw fail("请绑定提现账户");
            if (amount < data.getIntValue("cashMin")) throw fail("每次提现金额不能少于" + data.getIntValue("cashMin") / 100 + "元");
            if (amount > data.getIntValue("cashMax")) throw fail("每次提现金额不能多于" + data.getIntValue("cashMax") / 100 + "元");
            if (amount > account(u).getIntValue("cashAmount")) throw fail("可提现金额不足");
            String maskedAccount = u.alipay.length() > 7 ? u.alipay.substring(0, 3) + "****" + u.alipay.substring(u.alipay.length() - 4) : u.alipay;
            u.cashOuts.add(bill("CASH_OUT", "提现到支付宝（" + maskedAccount + "）", now(), amount, 0));
            return true;
        });

        // integral
        on("/integral/integralRank", r -> {
            User u = r.me();
            Map<User, Integer> earned = new HashMap<>();
            for (User x : users.values()) earned.put(x, earned(x));
            List<User> all = new ArrayList<>(users.values());
            all.sort((a, b) -> !earned.get(b).equals(earned.get(a)) ? earned.get(b) - earned.get(a) : Long.compare(a.userId, b.userId));
            int[] pg = pg(r.p, "pageNum", "pageSize", 10);
            List<JSONObject> rows = new ArrayList<>();
            for (User x : slice(all, pg)) rows.add(rankRow(x, all.indexOf(x) + 1, earned.get(x)));
            return obj("integral", balance(u), "myRanking", rankRow(u, all.indexOf(u) + 1, earned.get(u)), "baseQuery", pageInfo(all, pg), "ranking", rows);
        });
        on("/integral/integralDetailed", r -> {
            List<JSONObject> rows = integralRows(r.me()).stream().map(x -> {
                int n = x.getIntValue("integral");
                return obj("desc", x.getString("desc"), "gmtCreate", x.getLongValue("gmtCreate"), "integral", (n >= 0 ? "+" : "") + n);
            }).collect(Collectors.toList());
            Collections.reverse(rows);
            int[] pg = pg(r.p, "pageNum", "pageSize", 10);
            return obj("baseQuery", pageInfo(rows, pg), "detaileds", slice(rows, pg));
        });

        // notices
        on("/notice/getUnReadNum", r -> {
            User u = r.me();
            return (int) notices(u).stream().filter(n -> unread(u, n)).count();
        });
        on("/notice/queryNoticesInfo", r -> {
            User u = r.me();
            List<JSONObject> all = notices(u);
            JSONArray items = new JSONArray();
            for (String[] t : BIZ) {
                List<JSONObject> l = all.stream().filter(n -> t[0].equals(n.getString("bizType"))).collect(Collectors.toList());
                items.add(obj("bizType", t[0], "bizTypeDesc", t[1], "unReadNum", (int) l.stream().filter(n -> unread(u, n)).count(),
                        "topNotices", l.subList(Math.max(0, l.size() - 3), l.size())));
            }
            return obj("items", items);
        });
        on("/notice/readNotices", r -> {
            r.me().readUntil.put(r.need("bizType", "消息类型"), now());
            return obj("isSuccess", true);
        });
        on("/notice/queryNotifications", r -> {
            String type = r.s("bizType");
            List<JSONObject> l = notices(r.me()).stream().filter(n -> type.equals(n.getString("bizType"))).collect(Collectors.toList());
            Collections.reverse(l);
            int[] pg = pg(r.p, "pageNum", "pageSize", 10);
            return obj("page", pageInfo(l, pg), "counts", l.size(), "noticeList", slice(l, pg));
        });

        // images
        on("/file/uploadImage", r -> {
            r.me();
            if (!(r.p.get("file") instanceof byte[] bytes) || bytes.length == 0) throw new Refuse("400", "请选择图片");
            String name = "img" + seq++ + (r.s("fileName").toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            images.put(name, bytes);
            return base + "/file/images/" + name;
        });
    }

    // ---------------------------------------------------------------- projections of the state

    private JSONObject userBean(User u, User viewer, String token) {
        JSONObject b = new JSONObject(new HashMap<>(u.baseUser));
        b.put("userId", String.valueOf(u.userId));
        b.put("isTutorForMe", viewer != u && serviceEnd(viewer, u) > now());
        if (viewer != u) {
            b.remove("cellphone");
            b.remove("identityCard");
        }
        JSONObject r = obj("userId", String.valueOf(u.userId), "baseUser", b, "isFollow", u.isFollow);
        if (!u.values.isEmpty()) r.put("userValues", u.values);
        if (!u.work.isEmpty()) r.put("userWorkHistorys", u.work);
        if (!u.edu.isEmpty()) r.put("userEduExperiences", u.edu);
        if (u.service != null) {
            JSONObject s = new JSONObject(new HashMap<>(u.service));
            s.put("star", viewer.stars.containsKey(u.userId));
            r.put("tutorServiceEntity", s);
        }
        if (viewer == u) {
            r.put("token", token);
            r.put("userAccount", account(u));
        }
        return r;
    }

    private JSONObject infoItem(User t) {
        JSONObject b = t.baseUser, s = t.service, m = new JSONObject();
        for (String k : TEXT) m.put(k, str(b, k));
        String root = data.getJSONArray("jobDict").stream().map(o -> (JSONObject) o)
                .filter(c -> c.getJSONArray("jobs").contains(str(b, "position"))).map(c -> c.getString("jobName")).findFirst().orElse("");
        m.putAll(obj("id", t.userId, "userId", String.valueOf(t.userId), "providerId", s.getIntValue("provideId"), "status", b.getIntValue("status"),
                "recommend", "0", "workingAge", number(str(b, "workingAge")), "description", str(b, "introduce"), "gender", 0,
                "idCertified", String.valueOf(b.getBooleanValue("idCertified")), "bindAlipay", t.alipay.isEmpty() ? "0" : "1",
                "bindWechat", t.wechat.isEmpty() ? "0" : "1", "role", b.getIntValue("role"), "rootPosition", root,
                "provideStatus", s.getIntValue("status"), "preSaleSupport", s.getIntValue("preSaleSupport"),
                "title", name(t) + "-" + str(b, "position"), "priceStage", s.getString("priceStage"), "prices", s.getString("prices"),
                "gmtCreate", String.valueOf(t.gmtCreate), "gmtUpdate", String.valueOf(t.gmtCreate)));
        return m;
    }

    private JSONObject simpleItem(User t) {
        JSONObject b = t.baseUser;
        int price = t.service == null ? 0 : Arrays.stream(t.service.getString("prices").split(",")).mapToInt(Integer::parseInt).min().orElse(0);
        return obj("userId", String.valueOf(t.userId), "tutorId", String.valueOf(t.userId), "headUrl", str(b, "headUrl"),
                "miniHeadUrl", str(b, "miniHeadUrl"), "idName", name(t), "jobArea", str(b, "jobArea"), "position", str(b, "position"),
                "roleLevel", str(b, "roleLevel"), "price", price, "labels", str(b, "labels"));
    }

    private JSONObject teacherItem(User t) {
        JSONObject b = t.baseUser, s = t.service;
        return obj("userId", String.valueOf(t.userId), "title", name(t) + "-" + str(b, "position"), "detail", str(b, "introduce"),
                "headUrl", str(b, "headUrl"), "industry", str(b, "industry"), "provideId", s.getString("provideId"),
                "preSaleSupport", s.getString("preSaleSupport"), "jobAreaName", str(b, "jobArea"), "prices", s.getString("prices"),
                "priceStage", s.getString("priceStage"), "roleLevel", str(b, "roleLevel"), "introduce", str(b, "introduce"), "labels", str(b, "labels"));
    }

    private JSONObject rankRow(User x, int ranking, int earned) {
        return obj("idName", name(x), "miniHeadUrl", str(x.baseUser, "miniHeadUrl"), "ranking", ranking, "tmp", 0, "integral", earned, "userId", x.userId);
    }

    /** Listed tutors (role 1, service status 1) that pass the filter, oldest first. */
    private List<User> tutors(Predicate<User> filter) {
        return users.values().stream().filter(t -> t.baseUser.getIntValue("role") == 1 && t.service != null
                && t.service.getIntValue("status") == 1 && filter.test(t)).collect(Collectors.toList());
    }

    /** A search key/value filter: the tutor's profile (or service) field equals the value or one of the listed values. */
    private static boolean matches(User t, String key, Object want) {
        String have = t.baseUser.containsKey(key) ? str(t.baseUser, key) : t.service.containsKey(key) ? t.service.getString(key) : "";
        List<String> wanted = want instanceof JSONArray ? ((JSONArray) want).toJavaList(String.class) : List.of(String.valueOf(want));
        return wanted.stream().allMatch(String::isEmpty) || wanted.stream().anyMatch(w -> w.equals(have) || Arrays.asList(have.split(",")).contains(w));
    }

    private List<User> invitees(User u) {
        return users.values().stream().filter(i -> Objects.equals(i.inviterId, u.userId)).collect(Collectors.toList());
    }

    private JSONObject inviteSummary(User u) {
        List<User> invited = invitees(u);
        int tutors = (int) invited.stream().filter(i -> i.baseUser.getIntValue("role") == 1).count();
        return obj("userCount", invited.size() - tutors, "tutorCount", tutors,
                "totalAmount", (int) sum(bills(u), "COMMISSION", "USER_COMMISSION"));
    }

    // ---------------------------------------------------------------- orders and what follows from them

    /** All orders, after applying time: an unpaid order past its due time closes; a paid one gets its pay time when first seen. */
    private List<Order> orders() {
        for (Order o : orders.values()) {
            if ("PAYED".equals(o.paymentStatus) && o.payTime <= 0) {
                o.payTime = now();
                if (o.paySeriesNum == null) o.paySeriesNum = "PAY" + o.orderId;
            }
            if ("SUBMITED".equals(o.status) && !"PAYED".equals(o.paymentStatus) && o.dueTime > 0 && now() > o.dueTime) o.status = "CLOSED";
        }
        return new ArrayList<>(orders.values());
    }

    private Order order(Req r, User u, boolean tutorMayRead) {
        orders();
        Order o = orders.get(r.need("orderId", "订单号"));
        if (o == null || !(o.userId == u.userId || tutorMayRead && String.valueOf(u.userId).equals(o.publisher))) throw fail("订单不存在");
        return o;
    }

    private Quote quote(Req r, User u) {
        User t = user(r.need("publisher", "导师"));
        if (t == u) throw fail("不能拜自己为师");
        if (t.baseUser.getIntValue("role") != 1 || t.service == null || t.service.getIntValue("status") != 1) throw fail("该老司机暂未开放服务");
        if (!r.s("provideId").isEmpty() && !r.s("provideId").equals(t.service.getString("provideId"))) throw fail("服务已变更，请刷新后重试");
        List<String> stages = Arrays.asList(t.service.getString("priceStage").split(","));
        int idx = stages.indexOf(String.valueOf(r.i("priceStage")));
        if (idx < 0) throw fail("请选择服务周期");
        int price = Integer.parseInt(t.service.getString("prices").split(",")[idx]);
        if (!r.s("price").isEmpty() && r.i("price") != price) throw fail("服务价格已变更，请刷新后重试");
        return new Quote(t, price, r.i("priceStage"));
    }

    /** End of the viewer's paid service with the tutor (latest pay time + stage days), 0 if none. */
    private long serviceEnd(User v, User t) {
        if (v == null) return 0;
        return orders().stream().filter(o -> "PAYED".equals(o.paymentStatus) && o.userId == v.userId && String.valueOf(t.userId).equals(o.publisher))
                .mapToLong(o -> o.payTime + o.priceStage * DAY).max().orElse(0);
    }

    /** 0 = chat allowed (active service, or trial chat on), 1 = service ends within 3 days, 2 = expired or none. */
    private int dueStatus(User v, User t) {
        long end = serviceEnd(v, t);
        if (end > 0) return now() < end - 3 * DAY ? 0 : now() < end ? 1 : 2;
        return t.service != null && t.service.getIntValue("preSaleSupport") == 1 ? 0 : 2;
    }

    /** The user's bills: payments, tutor income and invite commissions of paid orders, plus withdrawals; newest first. */
    private List<JSONObject> bills(User u) {
        List<JSONObject> l = new ArrayList<>(u.cashOuts);
        for (Order o : orders()) {
            if (!"PAYED".equals(o.paymentStatus)) continue;
            User buyer = users.get((long) o.userId), tutor = users.get(Long.parseLong(o.publisher));
            int invite = share(o, "inviteRate");
            if (buyer == u) l.add(bill("PAY_ORDER", "拜师：" + o.title, o.payTime, o.price, 0));
            if (tutor == u) l.add(bill("TUTOR_COMMISSION", "学员拜师收入：" + name(buyer), o.payTime, share(o, "tutorRate"), 0));
            if (buyer != null && Objects.equals(buyer.inviterId, u.userId)) {
                l.add(bill("USER_COMMISSION", "邀请的小司机拜师佣金：" + name(buyer), o.payTime, invite, buyer.userId));
            }
            if (tutor != null && Objects.equals(tutor.inviterId, u.userId)) {
                l.add(bill("COMMISSION", "邀请的老司机收入佣金：" + name(tutor), o.payTime, invite, tutor.userId));
            }
        }
        l.sort((a, b) -> Long.compare(b.getLongValue("tsp"), a.getLongValue("tsp")));
        return l;
    }

    private int share(Order o, String rateKey) { return (int) ((long) o.totalPrice * data.getIntValue(rateKey) / 100); }

    private static JSONObject bill(String type, String desc, long time, int amount, long from) {
        return obj("type", type, "desc", desc, "tsp", String.valueOf(time), "amount", String.valueOf(amount), "from", from);
    }

    private static long sum(List<JSONObject> bills, String... types) {
        List<String> t = Arrays.asList(types);
        return bills.stream().filter(b -> t.contains(b.getString("type"))).mapToLong(b -> b.getLongValue("amount")).sum();
    }

    private JSONObject account(User u) {
        List<JSONObject> bills = bills(u);
        int income = (int) sum(bills, "COMMISSION", "USER_COMMISSION", "TUTOR_COMMISSION"), out = (int) sum(bills, "CASH_OUT");
        // A withdrawal is on its way (frozen) for its first 24 hours, then paid out.
        long dayAgo = now() - DAY;
        int frozen = (int) sum(bills.stream().filter(b -> b.getLongValue("tsp") > dayAgo).collect(Collectors.toList()), "CASH_OUT");
        return obj("userId", String.valueOf(u.userId), "cashAmount", income - out, "frozenAmount", frozen, "totalAmount", income - out,
                "historyTotalAmount", income, "cashAlreadyAmount", out - frozen, "canUseAmount", income - out, "rechargeAmount", 0, "status", 1);
    }

    /** Integral ledger rows {desc, gmtCreate, integral:int}: stored rewards plus order deductions and refunds; oldest first. */
    private List<JSONObject> integralRows(User u) {
        List<JSONObject> l = new ArrayList<>(u.integrals);
        for (Order o : orders()) {
            if (o.userId != u.userId || o.integralDicount <= 0) continue;
            l.add(obj("desc", "拜师抵扣：" + o.title, "gmtCreate", o.gmtCreate, "integral", -o.integralDicount));
            if ("CLOSED".equals(o.status)) l.add(obj("desc", "订单关闭退回", "gmtCreate", o.dueTime, "integral", o.integralDicount));
        }
        l.sort(Comparator.comparingLong(x -> x.getLongValue("gmtCreate")));
        return l;
    }

    private int balance(User u) { return integralRows(u).stream().mapToInt(x -> x.getIntValue("integral")).sum(); }

    private int earned(User u) { return integralRows(u).stream().mapToInt(x -> Math.max(0, x.getIntValue("integral"))).sum(); }

    /** Stored notices plus those that follow from bills and closed orders; oldest first. */
    private List<JSONObject> notices(User u) {
        List<JSONObject> l = new ArrayList<>(u.notices);
        for (JSONObject b : bills(u)) {
            String type = b.getString("type"), yuan = String.format("%.2f", b.getIntValue("amount") / 100.0);
            long t = b.getLongValue("tsp");
            if (type.equals("PAY_ORDER")) l.add(note("ORDER", "支付成功", b.getString("desc") + "，实付￥" + yuan, t));
            else if (type.equals("CASH_OUT")) l.add(note("ACCOUNT", "提现申请已提交", b.getString("desc") + "￥" + yuan + "，资金24小时内到账", t));
            else l.add(note("ACCOUNT", "收入到账", b.getString("desc") + "，￥" + yuan, t));
        }
        for (Order o : orders()) {
            if (o.userId == u.userId && "CLOSED".equals(o.status)) l.add(note("ORDER", "订单已关闭", "订单" + o.orderId + "超时未支付，已自动关闭", o.dueTime));
        }
        l.sort(Comparator.comparingLong(x -> x.getLongValue("gmtCreate")));
        return l;
    }

    private static JSONObject note(String bizType, String title, String content, long time) {
        return obj("bizType", bizType, "noticeTitle", title, "content", content, "gmtCreate", time);
    }

    private void notice(User u, String bizType, String title, String content) { u.notices.add(note(bizType, title, content, now())); }

    private boolean unread(User u, JSONObject n) { return n.getLongValue("gmtCreate") > u.readUntil.getOrDefault(n.getString("bizType"), 0L); }

    // ---------------------------------------------------------------- pay strings (unsigned: no payment is made here)

    /** The order string AliPay hands to PayTask.payV2 unread. */
    private String alipayOrder(Order o) {
        String biz = obj("out_trade_no", o.orderId, "total_amount", String.format("%.2f", o.price / 100.0), "subject", o.title).toJSONString();
        // Alipay's own order strings for alipay.trade.app.pay also carry charset, sign_type,
        // timestamp, version and sign next to app_id, method and biz_content. This string carries
        // only those three, so the Alipay SDK gets no signature to verify.
        return "app_id=" + data.getString("alipayAppId") + "&method=alipay.trade.app.pay&biz_content=" + URLEncoder.encode(biz, UTF_8);
    }

    /** The PayReq fields WxPay parses from this JSON text (it sets packageValue itself). */
    private String wechatOrder(Order o) {
        // With WeChat Pay, prepayId is an id that WeChat Pay's own order API issues, and the reply
        // to the app also carries a sign over these fields. Here prepayId is made up from "wx" and
        // the order id, and no sign field is sent.
        return obj("appId", data.getString("wechatAppId"), "partnerId", data.getString("wechatMchId"), "prepayId", "wx" + o.orderId,
                "nonceStr", UUID.randomUUID().toString().replace("-", ""), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).toJSONString();
    }

    // ---------------------------------------------------------------- small helpers

    private void setService(User u, String prices, String priceStage) {
        List<String> p = Arrays.asList(prices.split(",")), s = Arrays.asList(priceStage.split(","));
        if (p.size() != s.size()) throw fail("服务价格与服务周期数量不一致");
        for (int i = 0; i < p.size(); i++) {
            if (number(p.get(i)) < 10000 || !p.get(i).trim().matches("\\d+")) throw fail("服务价格不能低于100元");
            if (number(s.get(i)) <= 0) throw fail("服务周期格式不正确");
        }
        if (u.service == null) {
            u.service = obj("provideId", String.valueOf(20000 + seq++), "userId", String.valueOf(u.userId), "status", 1, "preSaleSupport", 2);
        }
        u.service.put("prices", p.stream().map(String::trim).collect(Collectors.joining(",")));
        u.service.put("priceStage", s.stream().map(String::trim).collect(Collectors.joining(",")));
    }

    /** A whole-list replacement: each entry needs its main text; new entries (id 0) get an id; all get the owner's userId. */
    private JSONArray entries(User u, JSONArray list, String idKey, String mainKey) {
        if (list == null) throw new Refuse("400", "请填写内容");
        JSONArray out = new JSONArray();
        for (Object o : list) {
            JSONObject e = new JSONObject(new HashMap<>((JSONObject) o));
            if (str(e, mainKey).isEmpty()) throw new Refuse("400", "请填写完整");
            if (e.getIntValue(idKey) == 0) e.put(idKey, (int) seq++);
            e.put("userId", String.valueOf(u.userId));
            out.add(e);
        }
        return out;
    }

    private User user(String id) {
        User u = id.matches("\\d{1,18}") ? users.get(Long.parseLong(id)) : null;
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private User byCoding(String coding) {
        return users.values().stream().filter(x -> coding.equals(x.baseUser.getString("coding"))).findFirst().orElse(null);
    }

    private static String phone(Req r) {
        String phone = r.need("cellphone", "手机号");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        return phone;
    }

    private static String name(User u) {
        if (u == null) return "";
        String n = str(u.baseUser, "identityName");
        return n.isEmpty() ? str(u.baseUser, "nick") : n;
    }

    private static String str(JSONObject o, String k) { return o.getString(k) == null ? "" : o.getString(k); }

    private static int number(String s) {
        Matcher m = Pattern.compile("\\d+").matcher(s == null ? "" : s);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    private static String commaList(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.joining(","));
    }

    private static int compareVersions(String a, String b) {
        String[] aParts = a.split("\\."), bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            int diff = (i < aParts.length ? number(aParts[i]) : 0) - (i < bParts.length ? number(bParts[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static String day(long time) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)); }

    /** Strictly increasing milliseconds, so "read up to now" never covers a notice made in the same millisecond. */
    private long now() { return clock = Math.max(clock + 1, System.currentTimeMillis()); }

    private static Refuse fail(String desc) { return new Refuse("500", desc); }

    private static int[] pg(JSONObject q, String numKey, String sizeKey, int defaultSize) {
        int size = q.getIntValue(sizeKey);
        return new int[]{Math.max(1, q.getIntValue(numKey)), size > 0 ? size : defaultSize};
    }

    private static <T> List<T> slice(List<T> all, int[] pg) {
        long from = (long) (pg[0] - 1) * pg[1];
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pg[1])));
    }

    private static JSONObject pageInfo(List<?> all, int[] pg) {
        return obj("pageNum", pg[0], "pageSize", pg[1], "cucrrentNum", pg[0], "totalNum", all.size(), "hasNextPage", (long) pg[0] * pg[1] < all.size());
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A solid-colour PNG (stands in for catalogue pictures). */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(idat)) {
            for (int y = 0; y < h; y++) deflater.write(row);
        }
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(ISO_8859_1));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
