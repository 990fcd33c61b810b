// Stand-in for the app's server: account, dictionary and version operations (log-in, register, PINs,
// profiles, avatar, certified workers, dictionaries, version check), working on the "users" table and
// the dictionary keys of stub-data.json.
//
// Seed accounts (PIN → stored as its md5 hex, what the app sends):
//   worker   13800000001 / 123456 (approved, role @!@5001, job @!@1001)
//   worker   13800000002 / 123456 (approved, role @!@5002, job @!@1002)
//   customer 13900000001 / 123456 (approved, shop)
//   customer 13800000003 / 123456 (registered only, flag "0")
//   worker   13800000004 / 123456 (profile sent, flag "1")
//
// Approval rule (no admin here): the worker's profile (LL004) sets isFlag "1". A log-in (LL001) answers
// the flag as it stands, then approves a pending profile: isFlag "2" and, when none is set, the role of
// its job type (@!@1001 → @!@5001 木门安装工, @!@1002 → @!@5002 地板安装工). So the first log-in after
// sending the profile shows "under review", the next one goes home.
package com.galdetor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The stand-in server's account, dictionary and version operations. */
public final class AccountOps {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] LOGIN_FIELDS = {"memberId", "loginName", "userName", "moblie", "headImg", "isFlag",
            "companyName", "companyType", "address", "zone", "star", "workYear", "jobType", "gender"};

    /** The last SMS code the server issued for the phone (what the SMS would have carried), or null. */
    public static String smsCode(StubServer s, String phone) { return str(s.store.db.getAsJsonObject("smsCodes"), phone, null); }

    static void install(StubServer s) {
        final StubServer.Store st = s.store;
        st.db.add("smsCodes", new JsonObject());
        JsonObject version = st.db.getAsJsonObject("version");
        final String updateUrl = s.saveFile(str(version, "file", "app-update.apk"),
                str(version, "fileText", "").getBytes(StandardCharsets.UTF_8));

        s.on("LL001", c -> {
            JsonObject u = st.byId("users", "loginName", c.need("loginName"));
            if (u == null || !str(u, "password", "").equals(c.need("password"))) throw new StubServer.Fail("手机号或密码错误");
            JsonObject bean = loginBean(u);
            bean.addProperty("sessionId", c.login(u));
            if ("1".equals(str(u, "isFlag", ""))) {
                u.addProperty("isFlag", "2");
                if (str(u, "role", "").isEmpty()) u.addProperty("role", "@!@1002".equals(str(u, "jobType", "")) ? "@!@5002" : "@!@5001");
            }
            return bean;
        });
        s.on("LL002", c -> { c.logout(); return new JsonObject(); });
        s.on("LL005", c -> {
            JsonObject u = user(st, c, c.p("userId"));
            u.addProperty("pushToken", str(c.fields, "token"));
            u.addProperty("pushRole", str(c.fields, "userRole"));
            u.addProperty("pushDevice", str(c.fields, "device"));
            return str(c.fields, "token");
        });

        s.on("R0001", c -> {
            String phone = c.need("loginName");
            if (!phone.matches("1\\d{10}")) throw new StubServer.Fail("手机号格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.db.getAsJsonObject("smsCodes").addProperty(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return new JsonObject();
        });
        s.on("R0002", c -> {
            String phone = c.need("loginName");
            checkCode(st, phone, c.p("vcode"));
            if (st.byId("users", "loginName", phone) != null) throw new StubServer.Fail("该手机号已注册");
            JsonObject u = new JsonObject();
            u.addProperty("memberId", st.newId());
            u.addProperty("loginName", phone);
            u.addProperty("moblie", phone);
            u.addProperty("password", c.need("password"));
            u.addProperty("userType", "customer");
            u.addProperty("isFlag", "0");
            u.addProperty("headImg", "");
            u.addProperty("star", "0");
            copy(c, u, "province", "city", "zone", "companyName", "companyType", "address");
            st.table("users").add(u);
            st.db.getAsJsonObject("smsCodes").remove(phone);
            return u.get("memberId").getAsString();
        });
        s.on("R0003", c -> {
            String phone = c.need("loginName");
            JsonObject u = st.byId("users", "loginName", phone);
            if (u == null) throw new StubServer.Fail("该手机号未注册");
            checkCode(st, phone, c.p("vcode"));
            u.addProperty("password", c.need("password"));
            st.db.getAsJsonObject("smsCodes").remove(phone);
            return new JsonObject();
        });
        s.on("R0004", c -> {
            JsonObject u = c.p("memberId") != null ? st.byId("users", "memberId", c.p("memberId")) : st.byId("users", "loginName", c.need("loginName"));
            if (u == null) throw new StubServer.Fail("用户不存在");
            if (!str(u, "password", "").equals(c.need("oldPassword"))) throw new StubServer.Fail("原密码错误");
            u.addProperty("password", c.need("newPassword"));
            return new JsonObject();
        });

        s.on("D0002", c -> st.db.getAsJsonObject("shopTypes"));
        s.on("LL003", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("jobTypes")) {
                JsonObject t = e.getAsJsonObject(), row = new JsonObject();
                JsonArray items = new JsonArray();
                for (Map.Entry<String, JsonElement> tab : t.getAsJsonObject("tabs").entrySet()) items.addAll(tab.getValue().getAsJsonArray());
                row.addProperty("key", str(t, "key", ""));
                row.addProperty("value", str(t, "value", ""));
                row.add("subDtoList", items);
                out.add(row);
            }
            return out;
        });
        s.on("OR008", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("jobTypes")) {
                JsonObject t = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("key", str(t, "key", ""));
                row.addProperty("value", str(t, "value", ""));
                row.addProperty("specialJson", str(t, "specialJson", ""));
                out.add(row);
            }
            return out;
        });
        s.on("OR005", c -> {
            JsonObject t = st.byId("jobTypes", "key", c.need("professionalType"));
            if (t == null) throw new StubServer.Fail("没有这个安装类型");
            return t.getAsJsonObject("tabs");
        });

        s.on("LL004", c -> {
            JsonObject u = user(st, c, c.p("memberId"));
            if (c.p("jobType") != null) { // the worker's profile, sent for review
                String job = c.need("jobType");
                checkPrices(c.need("professionalJson"));
                copy(c, u, "userName", "jobType", "workYear", "cardNo", "address", "occupation", "train", "description");
                prices(u).addProperty(job, c.p("professionalJson"));
                u.addProperty("clean", str(c.fields, "descriptionJson"));
                u.addProperty("userType", "worker");
                u.addProperty("isFlag", "1");
            } else { // the customer's name and shop
                copy(c, u, "userName", "companyName", "companyType", "address", "province", "city", "zone");
            }
            return loginBean(u);
        });
        s.on("LL006", c -> {
            JsonObject u = user(st, c, c.p("memberId"));
            String job = c.p("jobType") == null || c.p("jobType").isEmpty() ? str(u, "jobType", "") : c.p("jobType");
            JsonObject member = new JsonObject();
            for (String k : new String[]{"userName", "headImg", "address", "workYear", "star", "evaluate", "occupation", "description", "train"}) {
                member.addProperty(k, str(u, k, ""));
            }
            member.add("evaluateStar", u.get("evaluateStar"));
            List<JsonObject> reviews = st.where("reviews", "workerId", str(u, "memberId", ""));
            reviews.sort(Comparator.comparingLong((JsonObject r) -> r.has("createDate") ? r.get("createDate").getAsLong() : 0).reversed());
            JsonArray images = new JsonArray();
            for (JsonObject r : reviews) {
                if (r.has("imageList") && r.get("imageList").isJsonArray()) images.addAll(r.getAsJsonArray("imageList"));
            }
            JsonObject bean = new JsonObject();
            bean.add("workerMember", member);
            bean.addProperty("professionalJson", str(prices(u), job, ""));
            bean.add("imageList", images);
            if (!reviews.isEmpty()) {
                JsonObject r = reviews.get(0), dto = new JsonObject();
                for (String k : new String[]{"orderCode", "star", "createDate", "evaluateContent", "evaluatePerson", "evaluatePersonId", "hsid", "headImg"}) {
                    if (r.has(k)) dto.add(k, r.get(k));
                }
                bean.add("evalutedDto", dto);
            }
            return bean;
        });
        s.on("LL007", c -> {
            JsonObject u = user(st, c, c.p("memberId"));
            JsonObject bean = new JsonObject();
            bean.addProperty("professionalJson", str(prices(u), str(u, "jobType", ""), ""));
            bean.addProperty("hsid", str(u, "jobType", ""));
            return bean;
        });
        s.on("LL008", c -> {
            JsonObject u = user(st, c, c.p("memberId"));
            checkPrices(c.need("professionalJson"));
            String job = c.p("professionalId") == null || c.p("professionalId").isEmpty() ? str(u, "jobType", "") : c.p("professionalId");
            prices(u).addProperty(job, c.p("professionalJson"));
            if (c.p("descriptionJson") != null) u.addProperty("clean", c.p("descriptionJson"));
            return "修改成功";
        });

        s.on("R0005", c -> {
            String role = c.p("dictId") == null ? "" : c.p("dictId");
            List<JsonObject> workers = new ArrayList<JsonObject>();
            for (JsonObject u : st.where("users", "isFlag", "2")) if ("worker".equals(str(u, "userType", ""))) workers.add(u);
            workers.sort(Comparator.comparingDouble((JsonObject u) -> -num(str(u, "star", "0"))));
            JsonArray roles = new JsonArray();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : st.table("roles")) {
                String code = str(e.getAsJsonObject(), "code", "");
                int count = 0;
                for (JsonObject u : workers) if (code.equals(str(u, "role", ""))) count++;
                if (count == 0) continue;
                JsonObject r = new JsonObject();
                r.addProperty("name", code);
                r.addProperty("count", String.valueOf(count));
                roles.add(r);
            }
            for (JsonObject u : workers) {
                if (!role.isEmpty() && !role.equals(str(u, "role", ""))) continue;
                JsonObject row = new JsonObject();
                JsonObject r = st.byId("roles", "code", str(u, "role", ""));
                row.addProperty("memberId", str(u, "memberId", ""));
                row.addProperty("userName", str(u, "userName", ""));
                row.addProperty("star", str(u, "star", "0"));
                row.addProperty("province", "上海市");
                row.addProperty("city", str(u, "address", ""));
                row.addProperty("workYear", str(u, "workYear", ""));
                row.addProperty("value", r == null ? "" : str(r, "value", ""));
                rows.add(row);
            }
            StubServer.Paged page = new StubServer.Paged(rows, c.num("page", 1), c.num("pageNo", 0));
            JsonObject bean = new JsonObject();
            JsonArray members = new JsonArray();
            for (Object row : page.slice) members.add((JsonElement) row);
            bean.add("workerMemberDtoList", members);
            bean.add("workerRoleList", roles);
            return new StubServer.Paged(bean, page);
        });

        s.on("V0001", c -> {
            int mine = c.num("versionCode", 0);
            JsonObject bean = new JsonObject();
            if (mine < (int) num(str(version, "versionCode", "0"))) {
                for (String k : new String[]{"versionCode", "versionName", "title", "msg"}) bean.addProperty(k, str(version, k, ""));
                bean.addProperty("url", updateUrl);
                bean.addProperty("isupdate", mine < (int) num(str(version, "minVersionCode", "0")) ? "1" : "0");
            } else {
                bean.addProperty("versionCode", String.valueOf(mine));
                bean.addProperty("versionName", str(c.fields, "versionName"));
                bean.addProperty("isupdate", "0");
            }
            return bean;
        });

        s.upload("face", c -> {
            JsonObject u = c.p("memberId") != null && st.byId("users", "memberId", c.p("memberId")) != null
                    ? st.byId("users", "memberId", c.p("memberId")) : c.needMe();
            StubServer.Part image = null;
            for (StubServer.Part p : c.files) if (image == null || "profile_picture".equals(p.field)) image = p;
            if (image == null || image.bytes.length == 0) throw new StubServer.Fail("没有收到头像图片");
            String url = c.saveFile(image);
            u.addProperty("headImg", url);
            return url;
        });
    }

    /** The user the request names by memberId (or userId), else the session's user. */
    private static JsonObject user(StubServer.Store st, StubServer.Call c, String id) throws StubServer.Fail {
        if (id == null || id.isEmpty()) return c.needMe();
        JsonObject u = st.byId("users", "memberId", id);
        if (u == null) throw new StubServer.Fail("用户不存在");
        return u;
    }

    /** The UserLoginBean fields of a user row. */
    private static JsonObject loginBean(JsonObject u) {
        JsonObject bean = new JsonObject();
        for (String k : LOGIN_FIELDS) bean.addProperty(k, str(u, k, ""));
        return bean;
    }

    private static void checkCode(StubServer.Store st, String phone, String vcode) throws StubServer.Fail {
        String sent = str(st.db.getAsJsonObject("smsCodes"), phone, null);
        if (sent == null || !sent.equals(vcode)) throw new StubServer.Fail("验证码错误");
    }

    /** Refuses price texts not in the app's "namexprice/unit:..." form with whole-number prices. */
    private static void checkPrices(String text) throws StubServer.Fail {
        for (String item : text.split(":")) {
            if (!item.matches("[^x/]+x\\d+/.+")) throw new StubServer.Fail("价格格式不正确: " + item);
        }
    }

    /** The user's prices: job type → "namexprice/unit:..." text. */
    private static JsonObject prices(JsonObject u) {
        if (!u.has("prices") || !u.get("prices").isJsonObject()) u.add("prices", new JsonObject());
        return u.getAsJsonObject("prices");
    }

    private static void copy(StubServer.Call c, JsonObject u, String... keys) {
        for (String k : keys) if (c.p(k) != null) u.addProperty(k, c.p(k));
    }

    private static String str(Map<String, String> fields, String k) { return fields.get(k) == null ? "" : fields.get(k); }

    private static String str(JsonObject o, String k, String dflt) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? dflt : e.getAsString();
    }

    private static double num(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }
}
