// Stand-in for the app's backend (/api/v1/...), which can't be had here; see README.md (Stand-ins).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * In-memory stand-in for the backend. The whole state comes from a seed JSON file; every reply is
 * computed from that state and the request, and POST/PUT calls change the state.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject state;
    private final HttpServer server;
    private final ExecutorService pool;

    /** A refusal: an envelope with a non-200 status, a reason and data null. */
    private static final class Refuse extends RuntimeException {
        final int status;
        Refuse(int status, String why) { super(why); this.status = status; }
    }

    private record Reply(String descript, JsonElement data) {}

    private StubServer(JsonObject state, HttpServer server, ExecutorService pool) {
        this.state = state;
        this.server = server;
        this.pool = pool;
    }

    public static StubServer start(String seedFile, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        JsonObject st;
        try (Reader r = Files.newBufferedReader(Path.of(seedFile), StandardCharsets.UTF_8)) {
            st = JsonParser.parseReader(r).getAsJsonObject();
        }
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer s = new StubServer(st, hs, pool);
        hs.createContext("/", s::handle);
        hs.setExecutor(pool);
        hs.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live in-memory state (changed by POST/PUT calls). */
    public JsonObject state() { return state; }

    public static void main(String[] args) throws Exception {
        String seed = args.length > 0 ? args[0] : "stubs/server/seed.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer s = start(seed, port);
        System.out.println(s.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase();
            if (path.startsWith("/img/") && method.equals("GET")) {
                send(ex, 200, "image/png", png(path.substring(5)));
                return;
            }
            if (!path.startsWith("/api/v1/")) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> seg = new ArrayList<>();
            for (String x : path.substring("/api/v1/".length()).split("/")) if (!x.isEmpty()) seg.add(x);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (!method.equals("GET")) {
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            JsonObject env = new JsonObject();
            synchronized (state) {
                try {
                    Reply r = route(method, seg, p);
                    if (r == null) {
                        send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    env.addProperty("status", 200);
                    env.addProperty("descript", r.descript());
                    env.add("data", r.data() == null ? JsonNull.INSTANCE : r.data());
                } catch (Refuse e) {
                    env.addProperty("status", e.status);
                    env.addProperty("descript", e.getMessage());
                    env.add("data", JsonNull.INSTANCE);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A 32x32 solid-colour PNG whose colour comes from the name's hash. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color((name.hashCode() & 0x7F7F7F) + 0x404040));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // ---------------------------------------------------------------- routing

    private Reply route(String m, List<String> s, Map<String, String> p) {
        switch (m + " " + String.join("/", s)) {
            case "GET global/wxUrl": {
                JsonObject o = new JsonObject();
                o.add("wxUrl", state.get("wxUrl"));
                JsonArray a = new JsonArray();
                a.add(o);
                return ok("获取成功", a);
            }
            case "POST global/version": return version(p);
            case "GET sendSms/code": return sendSms(p);
            case "POST user/create": return create(p, null, null);
            case "POST user": return login(p);
            case "PUT user/change_pwd": return changePwd(p);
            case "POST user/check": return checkScores(p);
            case "POST user/sctocash": return scToCash(p);
            case "GET getbanks": return ok("获取成功", page(arr(state, "banks"), p));
            case "POST user/bind_account": return bindAccount(p);
            case "POST user/unbind_account": return unbindAccount(p);
            case "POST attention/cancle": return cancelAttention(p);
            case "GET banner": return ok("获取成功", page(arr(state, "banners"), p));
            case "GET industry": return ok("获取成功", page(arr(state, "industries"), p));
            case "GET area": return ok("获取成功", page(arr(state, "areas"), p));
            case "GET shop_recommend": return shopRecommend(p);
            case "GET shop": return shopList(p);
            case "GET shop_search": return shopSearch(p);
            case "GET reward/grant": return ok("获取成功", wrap(page(arr(obj(state, "rewards"), "grant"), p)));
            case "GET reward/wait": return ok("获取成功", wrap(page(arr(obj(state, "rewards"), "wait"), p)));
            case "POST user/getcash": return getCash(p);
            default: break;
        }
        int n = s.size();
        String a0 = n > 0 ? s.get(0) : "";
        if (m.equals("GET") && n == 3 && a0.equals("user") && s.get(1).equals("check")) return checkPhone(s.get(2));
        if (m.equals("GET") && n == 3 && a0.equals("user") && s.get(1).equals("sum-score")) {
            JsonObject u = user(s.get(2));
            JsonObject o = new JsonObject();
            o.add("cashScores", num(dbl(u.get("cashScores"))));
            o.add("shopScores", num(dbl(u.get("shopScores"))));
            return ok("获取成功", o);
        }
        if (m.equals("POST") && n == 4 && a0.equals("user") && s.get(1).equals("create")) return create(p, s.get(2), s.get(3));
        if (m.equals("GET") && n == 2 && a0.equals("user_info")) {
            JsonObject u = user(s.get(1));
            JsonObject o = new JsonObject();
            o.addProperty("name", str(u, "name"));
            o.addProperty("head", str(u, "head"));
            o.addProperty("phone", str(u, "phone"));
            o.addProperty("pay_pwd_status", !str(u, "pay_pwd").isEmpty());
            return ok("获取成功", o);
        }
        if (m.equals("GET") && n == 2 && a0.equals("attention")) return attention(s.get(1), p);
        if (m.equals("GET") && n == 2 && a0.equals("shop")) return ok("获取成功", shopOut(shop(s.get(1)), null));
        if (m.equals("POST") && n == 3 && a0.equals("order") && s.get(2).equals("comment")) return comment(s.get(1), p);
        if (m.equals("GET") && n == 4 && a0.equals("user") && s.get(3).equals("getconsumptionscore")
                && (s.get(2).equals("1") || s.get(2).equals("2"))) {
            JsonObject u = user(s.get(1));
            return ok("获取成功", wrap(page(arr(u, s.get(2).equals("1") ? "income" : "spend"), p)));
        }
        if (n == 3 && a0.equals("user")) return userAction(m, s.get(1), s.get(2), p);
        return null;
    }

    private Reply userAction(String m, String uid, String action, Map<String, String> p) {
        switch (m + " " + action) {
            case "GET getcash_account": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(user(uid), "accounts")) {
                    JsonObject a = e.getAsJsonObject(), o = new JsonObject();
                    for (String k : new String[]{"id", "bank", "bank_account", "bank_name"}) o.add(k, a.get(k));
                    out.add(o);
                }
                return ok("获取成功", page(out, p));
            }
            case "GET subuser": {
                user(uid);
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(state, "users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (!uid.equals(str(u, "tj_id"))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("name", str(u, "name"));
                    o.addProperty("phone", str(u, "phone"));
                    o.addProperty("time", str(u, "time"));
                    out.add(o);
                }
                return ok("获取成功", wrap(page(out, p)));
            }
            case "GET messages": return ok("获取成功", page(arr(user(uid), "messages"), p));
            case "GET scorecost_list": return ok("获取成功", page(arr(user(uid), "scorecost_list"), p));
            case "GET getcash_list": {
                JsonArray all = arr(user(uid), "getcash_list");
                double sum = 0;
                for (JsonElement e : all) sum += dbl(e.getAsJsonObject().get("money"));
                JsonObject o = new JsonObject();
                o.add("summary", num(sum));
                o.add("data", page(all, p));
                return ok("获取成功", o);
            }
            case "GET costscorelist": {
                JsonArray all = arr(user(uid), "costscorelist");
                double sum = 0;
                for (JsonElement e : all) sum += dbl(e.getAsJsonObject().get("score"));
                JsonObject o = new JsonObject();
                o.addProperty("summary", num(sum).getAsString());
                o.add("data", page(all, p));
                return ok("获取成功", o);
            }
            case "PUT reset_pay_pass": {
                JsonObject u = user(uid);
                String pp = need(p, "paypass", "请输入支付密码");
                checkCode(str(u, "phone"), p);
                u.addProperty("pay_pwd", pp);
                return ok("支付密码设置成功", new JsonArray());
            }
            case "PUT change_pay_pass": {
                JsonObject u = user(uid);
                if (str(u, "pay_pwd").isEmpty()) throw new Refuse(400, "尚未设置支付密码");
                if (!str(u, "pay_pwd").equals(p.getOrDefault("old_paypass", ""))) throw new Refuse(400, "原支付密码错误");
                u.addProperty("pay_pwd", need(p, "paypass", "请输入新支付密码"));
                return ok("支付密码修改成功", new JsonArray());
            }
            case "POST sign": {
                JsonObject u = user(uid);
                String today = LocalDate.now().toString();
                if (today.equals(str(u, "sign_date"))) throw new Refuse(400, "今天已经签到过了");
                u.addProperty("sign_date", today);
                u.add("shopScores", num(dbl(u.get("shopScores")) + dbl(state.get("signPoints"))));
                JsonObject o = new JsonObject();
                o.add("shopScores", u.get("shopScores"));
                return ok("签到成功", o);
            }
            case "POST address": {
                JsonObject u = user(uid);
                JsonObject a = new JsonObject();
                a.addProperty("name", need(p, "name", "请填写收货人"));
                a.addProperty("phone", need(p, "phone", "请填写联系电话"));
                a.addProperty("address", need(p, "address", "请填写详细地址"));
                String def = p.getOrDefault("is_default", "0");
                a.addProperty("is_default", def);
                JsonArray list = arr(u, "addresses");
                if (def.equals("1") || def.equalsIgnoreCase("true")) {
                    for (JsonElement e : list) e.getAsJsonObject().addProperty("is_default", "0");
                }
                a.addProperty("id", String.valueOf(list.size() + 1));
                list.add(a);
                return ok("地址保存成功", new JsonArray());
            }
            case "GET third_account": return ok("获取成功", page(arr(user(uid), "third_accounts"), p));
            case "GET book": return ok("获取成功", wrap(page(arr(user(uid), "book"), p)));
            case "GET order_done": return ok("获取成功", wrap(page(arr(user(uid), "order_done"), p)));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- handlers

    private Reply version(Map<String, String> p) {
        if (!state.has("version")) throw new Refuse(404, "暂无版本信息");
        JsonObject v = obj(state, "version");
        JsonObject o = new JsonObject();
        o.addProperty("maintain", str(v, "maintain"));
        o.addProperty("maincontent", str(v, "maincontent"));
        o.addProperty("update", str(v, "latest").equals(p.getOrDefault("version", "")) ? "1" : "0");
        o.addProperty("content", str(v, "content"));
        o.addProperty("url", str(v, "url"));
        return ok("获取成功", o);
    }

    private Reply checkPhone(String phone) {
        JsonObject u = userByPhone(phone);
        JsonObject o = new JsonObject();
        o.addProperty("static", u != null);
        if (u != null) o.addProperty("user_id", str(u, "user_id"));
        return ok(u != null ? "该手机号码已注册" : "该手机号码未注册", o);
    }

    private Reply sendSms(Map<String, String> p) {
        String phone = need(p, "phone", "请输入手机号码");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        if (!state.has("smsCodes")) state.add("smsCodes", new JsonObject());
        obj(state, "smsCodes").addProperty(phone, code);
        return ok("验证码已发送", new JsonObject());
    }

    /** The code goes only to the phone (kept in smsCodes); the request that uses it must carry it. */
    private void checkCode(String phone, Map<String, String> p) {
        String sent = str(obj(state, "smsCodes"), phone);
        if (sent.isEmpty() || !sent.equals(p.getOrDefault("code", ""))) throw new Refuse(400, "验证码有误，请重新输入");
        obj(state, "smsCodes").remove(phone);
    }

    private Reply create(Map<String, String> p, String tjId, String tjType) {
        String phone = need(p, "phone", "请输入手机号码");
        String pwd = need(p, "pwd", "请输入密码");
        if (userByPhone(phone) != null) throw new Refuse(400, "该手机号码已注册");
        if (!pwd.equals(p.getOrDefault("verify_pwd", ""))) throw new Refuse(400, "两次输入的密码不一致");
        checkCode(phone, p);
        long max = 0;
        for (JsonElement e : arr(state, "users")) {
            try { max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "user_id"))); } catch (NumberFormatException ignored) { }
        }
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(max + 1));
        u.addProperty("phone", phone);
        u.addProperty("pwd", pwd);
        u.addProperty("pay_pwd", "");
        u.addProperty("name", phone);
        u.addProperty("head", "");
        u.addProperty("cashScores", 0);
        u.addProperty("shopScores", 0);
        u.addProperty("tj_id", tjId == null ? "" : tjId);
        u.addProperty("tj_type", tjType == null ? "" : tjType);
        u.addProperty("time", LocalDateTime.now().format(TIME));
        for (String k : new String[]{"follows", "messages", "scorecost_list", "getcash_list", "costscorelist", "income",
                "spend", "accounts", "third_accounts", "book", "order_done", "addresses"}) u.add(k, new JsonArray());
        arr(state, "users").add(u);
        return ok("注册成功", new JsonObject());
    }

    private Reply login(Map<String, String> p) {
        JsonObject u = userByPhone(p.getOrDefault("phone", ""));
        if (u == null || !str(u, "pwd").equals(p.getOrDefault("pwd", ""))) throw new Refuse(400, "账号或密码错误");
        if (p.containsKey("user_ip")) u.addProperty("last_ip", p.get("user_ip"));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", str(u, "user_id"));
        o.addProperty("phone", str(u, "phone"));
        o.addProperty("user_name", str(u, "name"));
        o.addProperty("user_head", str(u, "head"));
        return ok("登录成功", o);
    }

    private Reply changePwd(Map<String, String> p) {
        JsonObject u = user(p.getOrDefault("user_id", ""));
        String pwd = need(p, "pwd", "请输入新密码");
        if (!pwd.equals(p.getOrDefault("verify_pwd", ""))) throw new Refuse(400, "两次输入的密码不一致");
        checkCode(str(u, "phone"), p);
        u.addProperty("pwd", pwd);
        return ok("密码修改成功", new JsonArray());
    }

    private JsonObject scoresUser(Map<String, String> p) {
        return user(p.containsKey("uid") ? p.get("uid") : p.getOrDefault("user_id", ""));
    }

    private Reply checkScores(Map<String, String> p) {
        JsonObject u = scoresUser(p);
        double shop = dbl(u.get("shopScores"));
        JsonObject o = new JsonObject();
        o.add("needshopscores", num(shop));
        o.add("tocashscores", num(shop * dbl(state.get("rate"))));
        return ok("获取成功", o);
    }

    private Reply scToCash(Map<String, String> p) {
        JsonObject u = scoresUser(p);
        double shop = dbl(u.get("shopScores"));
        if (shop < 1) throw new Refuse(400, "积分不足");
        u.add("cashScores", num(dbl(u.get("cashScores")) + shop * dbl(state.get("rate"))));
        u.add("shopScores", num(0));
        JsonObject o = new JsonObject();
        o.add("cashScores", u.get("cashScores"));
        o.add("shopScores", u.get("shopScores"));
        return ok("兑换成功", o);
    }

    private Reply bindAccount(Map<String, String> p) {
        JsonObject u = user(p.getOrDefault("user_id", ""));
        String account = need(p, "bank_account", "请输入银行账号");
        String name = need(p, "name", "请输入持卡人姓名");
        checkCode(p.getOrDefault("phone", ""), p);
        long max = 0;
        for (JsonElement ue : arr(state, "users")) {
            for (JsonElement e : arr(ue.getAsJsonObject(), "accounts")) {
                try { max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "id"))); } catch (NumberFormatException ignored) { }
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(max + 1));
        a.addProperty("bank", p.getOrDefault("bank", ""));
        a.addProperty("bank_account", account);
        a.addProperty("bank_name", p.getOrDefault("bank_name", ""));
        a.addProperty("bank_id", p.getOrDefault("bank_id", ""));
        a.addProperty("name", name);
        arr(u, "accounts").add(a);
        return ok("绑定成功", new JsonArray());
    }

    private Reply unbindAccount(Map<String, String> p) {
        JsonObject u = user(p.getOrDefault("user_id", ""));
        JsonObject a = account(u, p.getOrDefault("account_id", ""));
        arr(u, "accounts").remove(a);
        return ok("解绑成功", new JsonArray());
    }

    private JsonObject account(JsonObject u, String id) {
        for (JsonElement e : arr(u, "accounts")) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        throw new Refuse(400, "该账户不存在");
    }

    private Reply attention(String uid, Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement id : arr(user(uid), "follows")) {
            JsonObject s = findShop(id.getAsString());
            if (s == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("shop_id", str(s, "shop_id"));
            o.addProperty("name", str(s, "title"));
            o.addProperty("shop_logo", str(obj(s, "logo"), "big"));
            o.addProperty("avg_cost", str(s, "avg_cost"));
            o.addProperty("cost_order_sum", str(s, "order_sum"));
            o.addProperty("city", str(s, "city"));
            o.addProperty("district", str(s, "district"));
            out.add(o);
        }
        return ok("获取成功", page(out, p));
    }

    private Reply cancelAttention(Map<String, String> p) {
        JsonObject u = user(p.getOrDefault("user_id", ""));
        String sid = p.getOrDefault("shop_id", "");
        JsonArray f = arr(u, "follows");
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i).getAsString().equals(sid)) {
                f.remove(i);
                return ok("取消关注成功", new JsonArray());
            }
        }
        throw new Refuse(400, "尚未关注该商户");
    }

    private Reply getCash(Map<String, String> p) {
        JsonObject u = user(p.getOrDefault("user_id", ""));
        if (str(u, "pay_pwd").isEmpty()) throw new Refuse(400, "请先设置支付密码");
        if (!str(u, "pay_pwd").equals(p.getOrDefault("paypass", ""))) throw new Refuse(400, "支付密码错误");
        double money;
        try { money = Double.parseDouble(p.getOrDefault("money", "").trim()); } catch (NumberFormatException e) { money = -1; }
        if (!(money > 0) || Double.isInfinite(money)) throw new Refuse(400, "请输入正确的提现金额");
        double cash = dbl(u.get("cashScores"));
        if (money > cash + 1e-9) throw new Refuse(400, "可提现积分不足");
        JsonObject a = account(u, p.getOrDefault("account_id", ""));
        u.add("cashScores", num(cash - money));
        JsonObject rec = new JsonObject();
        rec.add("money", num(money));
        rec.addProperty("bank", str(a, "bank_name"));
        rec.addProperty("time", LocalDateTime.now().format(TIME));
        JsonArray list = arr(u, "getcash_list"), fresh = new JsonArray();
        fresh.add(rec);
        fresh.addAll(list);
        u.add("getcash_list", fresh);
        return ok("提现申请已提交", new JsonArray());
    }

    private Reply comment(String orderNo, Map<String, String> p) {
        JsonObject u = user(p.getOrDefault("user_id", ""));
        JsonObject order = null;
        boolean exists = false;
        for (JsonElement ue : arr(state, "users")) {
            for (JsonElement e : arr(ue.getAsJsonObject(), "order_done")) {
                if (!orderNo.equals(str(e.getAsJsonObject(), "order_number"))) continue;
                exists = true;
                if (ue == u) order = e.getAsJsonObject();
            }
        }
        if (!exists) throw new Refuse(404, "订单不存在");
        if (order == null) throw new Refuse(400, "该订单不属于此用户");
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) throw new Refuse(400, "请填写评价内容");
        order.addProperty("score", p.getOrDefault("score", ""));
        order.addProperty("content", content);
        order.addProperty("is_comment", true);
        return ok("评价成功", new JsonArray());
    }

    // ---------------------------------------------------------------- shops

    private Reply shopRecommend(Map<String, String> p) {
        String region = "";
        String areaId = p.getOrDefault("areaId", "").trim();
        if (!areaId.isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(areaId);
                if (e.isJsonObject()) region = str(e.getAsJsonObject(), "REGION_ID");
                else if (e.isJsonPrimitive()) region = e.getAsString();
            } catch (RuntimeException ex) {
                region = areaId;
            }
        }
        String r = region.equals("null") ? "" : region;
        JsonArray list = shops(s -> r.isEmpty() || r.equals(str(s, "region")), p.get("location"));
        JsonObject o = new JsonObject();
        o.add("contents", page(list, p));
        return ok("获取成功", o);
    }

    private Reply shopList(Map<String, String> p) {
        String ind = p.getOrDefault("id", "").trim();
        String area = p.getOrDefault("area", "").trim();
        JsonArray list = shops(s -> (ind.isEmpty() || ind.equals(str(s, "industry")))
                && (area.isEmpty() || area.equals(str(s, "city"))), p.get("location"));
        JsonObject o = new JsonObject();
        o.add("contents", page(list, p));
        return ok("获取成功", o);
    }

    private Reply shopSearch(Map<String, String> p) {
        String kw = p.getOrDefault("keyword", "").trim();
        if (kw.isEmpty()) throw new Refuse(400, "请输入搜索关键字");
        JsonArray list = shops(s -> str(s, "title").contains(kw), p.get("location"));
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject(), t = new JsonObject();
            t.addProperty("tags", str(s, "shop_type"));
            s.addProperty("shop_type", GSON.toJson(t));
        }
        return ok(list.isEmpty() ? "没有找到相关商户" : "获取成功", page(list, p));
    }

    private JsonArray shops(Predicate<JsonObject> keep, String location) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(state, "shops")) if (keep.test(e.getAsJsonObject())) out.add(shopOut(e.getAsJsonObject(), location));
        return out;
    }

    private JsonObject shop(String id) {
        JsonObject s = findShop(id);
        if (s == null) throw new Refuse(404, "商户不存在");
        return s;
    }

    private JsonObject findShop(String id) {
        for (JsonElement e : arr(state, "shops")) if (id.equals(str(e.getAsJsonObject(), "shop_id"))) return e.getAsJsonObject();
        return null;
    }

    /** A copy of the shop with `distance` in metres from location "lon,lat" (0 without one). */
    private static JsonObject shopOut(JsonObject shop, String location) {
        JsonObject o = shop.deepCopy();
        long d = 0;
        if (location != null && location.contains(",")) {
            try {
                String[] ll = location.split(",");
                double lon1 = Double.parseDouble(ll[0].trim()), lat1 = Double.parseDouble(ll[1].trim());
                double lat2 = dbl(shop.get("lat")), lon2 = dbl(shop.get("lon"));
                double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
                double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                        * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
                d = Math.round(2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))));
            } catch (RuntimeException ignored) {
                d = 0;
            }
        }
        o.addProperty("distance", d);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject user(String uid) {
        for (JsonElement e : arr(state, "users")) if (uid.equals(str(e.getAsJsonObject(), "user_id"))) return e.getAsJsonObject();
        throw new Refuse(404, "用户不存在");
    }

    private JsonObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (JsonElement e : arr(state, "users")) if (phone.equals(str(e.getAsJsonObject(), "phone"))) return e.getAsJsonObject();
        return null;
    }

    private static Reply ok(String descript, JsonElement data) { return new Reply(descript, data); }

    private static String need(Map<String, String> p, String key, String why) {
        String v = p.getOrDefault(key, "").trim();
        if (v.isEmpty()) throw new Refuse(400, why);
        return v;
    }

    /** The slice for `limit`/`page` (page from 1); the whole list without a usable limit. */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int limit = intParam(p.get("limit"), 0), page = Math.max(1, intParam(p.get("page"), 1));
        if (limit <= 0) return all.deepCopy();
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * limit;
        for (long i = from; i < Math.min(all.size(), from + limit); i++) out.add(all.get((int) i).deepCopy());
        return out;
    }

    private static int intParam(String v, int dflt) {
        try { return v == null ? dflt : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double dbl(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        try { return e.getAsDouble(); } catch (RuntimeException ex) { return 0; }
    }

    /** A number rounded to 2 decimals, written as an integer when whole. */
    private static JsonPrimitive num(double d) {
        double r = Math.round(d * 100) / 100.0;
        return r == Math.rint(r) && Math.abs(r) < 1e15 ? new JsonPrimitive((long) r) : new JsonPrimitive(r);
    }
}
