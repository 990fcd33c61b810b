// Stand-in for the app's server: the order, bid and review operations (worker: WR001 WR002 BI001 BI002 WR005
// WR004 LL009; customer: OR002 OR004 OR006 OR009 and the uploads "order" and "valuation").
// Tables of stub-data.json kept here:
//   orders  {hsid, orderCode, customerId, jobType, professionalJson ("<type>x<qty><unit>" rows joined by ":", as the
//            app sends them), specialJson, description, address, province, city, zone, installTime, createTime (ms),
//            imageList (URLs), workerId (the chosen worker, "" before), competitiveId (the chosen bid), totalPrice,
//            customerStar (the chosen worker's mark for the customer, "" before)}
//   bids    {hsid, orderId, workerId, totalPrice, competitiveJson ("namexpricexqty:..."), description, specialJson,
//            status, createTime}
//   reviews {hsid, orderId, orderCode, workerId, star, createDate, evaluateContent, evaluatePerson, evaluatePersonId,
//            headImg (the reviewer's avatar), imageList}
// Rules: an order is open for bids until its customer chooses a bid or its install time has passed. Order status
// (this stand-in's own codes; the app only tests 6013/6015): @!@6011 open, @!@6012 worker chosen, @!@6013 closed
// (install time passed with no choice), @!@6015 the chosen worker has rated the customer. A bid stays @!@6031 while
// bidding, becomes @!@6032 won or @!@6033 lost when the customer chooses, and reads @!@6034 expired when its order
// closed with no choice. Seed pictures named without "http" are drawn as plain coloured squares at start.
// The seed's times (installTime, createTime, createDate) are days from today's local midnight, made ms at start.
package com.galdetor.stub.server;

import com.galdetor.stub.server.StubServer.Call;
import com.galdetor.stub.server.StubServer.Fail;
import com.galdetor.stub.server.StubServer.Paged;
import com.galdetor.stub.server.StubServer.Part;
import com.galdetor.stub.server.StubServer.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** The stand-in server's order, bid and review operations. */
final class OrderOps {
    static final String BIDDING = "@!@6031", WON = "@!@6032", LOST = "@!@6033", EXPIRED = "@!@6034";
    static final String OPEN = "@!@6011", CHOSEN = "@!@6012", CLOSED = "@!@6013", WORKER_RATED = "@!@6015";
    /** One item row of an order: type, quantity, unit ("门套x10米"). */
    private static final Pattern ITEM = Pattern.compile("(.*)x(\\d+)(.*)");
    /** One row of a worker's price list: name, price, unit ("门套x30/米"). */
    private static final Pattern PRICE = Pattern.compile("(.*)x([^/]*)/?(.*)");
    private static final String[] TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日"};

    static void install(StubServer s) {
        Store st = s.store;
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (String t : new String[] {"orders", "bids", "reviews"}) for (JsonObject row : st.where(t, null, null)) {
            for (String k : new String[] {"installTime", "createTime", "createDate"}) {
                if (row.has(k)) row.addProperty(k, today + Math.round(row.get(k).getAsDouble() * 1440) * 60000);
            }
        }
        drawSeedPictures(s, "orders");
        drawSeedPictures(s, "reviews");

        // Open orders for workers: filtered by the non-empty area codes, sorted by install time ("asc"/"desc").
        s.on("WR001", c -> {
            List<JsonObject> open = new ArrayList<JsonObject>();
            for (JsonObject o : st.where("orders", null, null)) {
                if (OPEN.equals(orderStatus(o)) && same(o, c, "province") && same(o, c, "city") && same(o, c, "zone")) open.add(o);
            }
            sort(open, "installTime", !"asc".equals(c.p("time")));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : open) rows.add(task(st, o, null));
            return new Paged(rows, c.num("page", 1), c.num("pageNo", 0));
        });

        // Order detail (TaskDetailWorkerInfoBean): the order with its customer, its bids and its pictures.
        s.on("WR002", c -> {
            JsonObject o = order(st, c.need("orderHsId"));
            JsonObject customer = user(st, str(o, "customerId"));
            JsonObject dto = new JsonObject();
            copy(o, dto, "hsid", "orderCode", "customerId", "workerId", "description", "address");
            dto.addProperty("orderStatus", orderStatus(o));
            dto.addProperty("jobJson", jobJson(o));
            dto.addProperty("installTime", o.get("installTime").getAsLong());
            dto.addProperty("userName", str(customer, "userName"));
            dto.addProperty("headImg", str(customer, "headImg"));
            dto.addProperty("star", star(customer));
            JsonArray bids = new JsonArray();
            for (JsonObject b : st.where("bids", "orderId", str(o, "hsid"))) {
                JsonObject w = user(st, str(b, "workerId")), row = new JsonObject();
                copy(b, row, "hsid", "workerId", "description", "totalPrice", "competitiveJson");
                copy(w, row, "loginName", "userName", "headImg");
                row.addProperty("star", star(w));
                bids.add(row);
            }
            JsonArray images = new JsonArray();
            for (JsonElement url : o.getAsJsonArray("imageList")) {
                JsonObject img = new JsonObject();
                img.add("imgUrl", url);
                images.add(img);
            }
            JsonObject out = new JsonObject();
            out.add("workOrderDetailDto", dto);
            out.add("workOrderCompetitiveDtoList", bids);
            out.add("workOrderImageDtoList", images);
            return out;
        });

        // Price prefill: each item of the order priced from the bidding worker's own list ("namexprice/unit:...").
        s.on("BI001", c -> {
            JsonObject o = st.byId("orders", "orderCode", c.need("orderCode"));
            if (o == null) throw new Fail("订单不存在");
            JsonObject w = user(st, c.need("memberId"));
            JsonObject prices = w.has("prices") ? w.getAsJsonObject("prices") : new JsonObject();
            String list = str(prices, str(o, "jobType"));
            if (list.isEmpty()) list = str(prices, str(w, "jobType"));
            Map<String, String[]> mine = new HashMap<String, String[]>();
            for (String row : list.split(":")) {
                Matcher m = PRICE.matcher(row);
                if (m.matches()) mine.put(m.group(1), new String[] {m.group(2), m.group(3)});
            }
            StringBuilder json = new StringBuilder();
            for (String[] item : items(o)) {
                String[] p = mine.get(item[0]);
                String unit = p != null && !p[1].isEmpty() ? p[1] : item[2].isEmpty() ? "项" : item[2];
                json.append(json.length() > 0 ? ":" : "").append(item[0]).append('x').append(p == null ? "" : p[0]).append('/').append(unit);
            }
            JsonObject out = new JsonObject();
            out.addProperty("professionalJson", json.toString());
            out.addProperty("competitiveCount", String.valueOf(st.where("bids", "orderId", str(o, "hsid")).size()));
            return out;
        });

        // A bid by an approved worker on an open order; a second bid by the same worker replaces the first.
        s.on("BI002", c -> {
            JsonObject o = order(st, c.need("orderId"));
            if (!OPEN.equals(orderStatus(o))) throw new Fail("该订单已停止抢标");
            if (!md5(str(o, "orderCode")).equals(c.p("uutoken"))) throw new Fail("订单校验失败");
            JsonObject w = st.byId("users", "memberId", c.need("memberId"));
            if (w == null || !"2".equals(str(w, "isFlag"))) throw new Fail("账号尚未通过审核");
            JsonObject bid = null;
            for (JsonObject b : st.where("bids", "orderId", str(o, "hsid"))) {
                if (str(b, "workerId").equals(str(w, "memberId"))) bid = b;
            }
            if (bid == null) {
                bid = new JsonObject();
                bid.addProperty("hsid", st.newId());
                bid.addProperty("orderId", str(o, "hsid"));
                bid.addProperty("workerId", str(w, "memberId"));
                st.table("bids").add(bid);
            }
            bid.addProperty("totalPrice", c.need("totalPrice"));
            bid.addProperty("competitiveJson", c.need("competitiveJson"));
            bid.addProperty("description", c.p("description") == null ? "" : c.p("description"));
            bid.addProperty("specialJson", "1".equals(c.p("specialJson")) ? "1" : "0");
            bid.addProperty("status", BIDDING);
            bid.addProperty("createTime", System.currentTimeMillis());
            return bid;
        });

        // The worker's tasks (one per bid, newest first), by bid status or "WORKER_EVALUATED" (rated the customer).
        s.on("WR005", c -> {
            String status = c.p("competitiveStatus"), type = c.p("orderStatusType");
            List<JsonObject> bids = st.where("bids", "workerId", c.need("workerId"));
            sort(bids, "createTime", true);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject b : bids) {
                JsonObject o = st.byId("orders", "hsid", str(b, "orderId"));
                if (status != null && !status.isEmpty() && !status.equals(bidStatus(st, b))) continue;
                if ("WORKER_EVALUATED".equals(type) && !(WON.equals(bidStatus(st, b)) && WORKER_RATED.equals(orderStatus(o)))) continue;
                rows.add(task(st, o, b));
            }
            return new Paged(rows, c.num("page", 1), c.num("pageNo", 0));
        });

        // The chosen worker rates the customer of the order once; the customer's star becomes the mean of such marks.
        s.on("WR004", c -> {
            JsonObject o = order(st, c.need("orderHsId"));
            if (!c.need("workerId").equals(str(o, "workerId"))) throw new Fail("只有中标工人可以评价");
            if (!c.need("customerId").equals(str(o, "customerId"))) throw new Fail("客户与订单不符");
            if (!str(o, "customerStar").isEmpty()) throw new Fail("该订单已评价");
            o.addProperty("customerStar", mark(c.need("star")));
            float sum = 0;
            int n = 0;
            for (JsonObject x : st.where("orders", "customerId", str(o, "customerId"))) {
                if (!str(x, "customerStar").isEmpty()) { sum += Float.parseFloat(str(x, "customerStar")); n++; }
            }
            JsonObject customer = st.byId("users", "memberId", str(o, "customerId"));
            if (customer != null) customer.addProperty("star", String.format(Locale.ROOT, "%.1f", sum / n));
            return "评价成功";
        });

        // The reviews customers wrote about this worker, newest first, with the reviewer's current avatar.
        s.on("LL009", c -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject r : st.where("reviews", "workerId", c.need("memberId"))) {
                JsonObject row = r.deepCopy();
                row.addProperty("headImg", str(user(st, str(r, "evaluatePersonId")), "headImg"));
                rows.add(row);
            }
            sort(rows, "createDate", true);
            return new Paged(rows, c.num("page", 1), c.num("pageNo", 0));
        });

        // The customer's own orders (orderStatusType "A14": all of them), by install time, newest first,
        // with the number of bids and their price range.
        s.on("OR002", c -> {
            List<JsonObject> mine = st.where("orders", "customerId", c.need("customerId"));
            sort(mine, "installTime", true);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : mine) {
                JsonObject row = new JsonObject();
                copy(o, row, "hsid", "createTime", "installTime", "address", "jobType");
                List<JsonObject> bids = st.where("bids", "orderId", str(o, "hsid"));
                row.addProperty("competitiveNum", String.valueOf(bids.size()));
                if (!bids.isEmpty()) {
                    float min = Float.MAX_VALUE, max = 0;
                    for (JsonObject b : bids) {
                        min = Math.min(min, Float.parseFloat(str(b, "totalPrice")));
                        max = Math.max(max, Float.parseFloat(str(b, "totalPrice")));
                    }
                    row.addProperty("minCompetitivePrice", money(min));
                    row.addProperty("maxCompetitivePrice", money(max));
                }
                rows.add(row);
            }
            return new Paged(rows, c.num("page", 1), c.num("pageNo", 0));
        });

        // The session's customer chooses a bid of an open order: that bid is won, the others lost.
        s.on("OR004", c -> {
            JsonObject me = c.needMe(), o = order(st, c.need("orderHsId"));
            if (!str(me, "memberId").equals(str(o, "customerId"))) throw new Fail("不是您的订单");
            if (!OPEN.equals(orderStatus(o))) throw new Fail("该订单已不能选择工人");
            JsonObject bid = st.byId("bids", "hsid", c.need("competitiveId"));
            if (bid == null || !str(bid, "orderId").equals(str(o, "hsid")) || !str(bid, "workerId").equals(c.need("workerId"))) {
                throw new Fail("竞标不存在");
            }
            for (JsonObject b : st.where("bids", "orderId", str(o, "hsid"))) b.addProperty("status", b == bid ? WON : LOST);
            o.addProperty("workerId", str(bid, "workerId"));
            o.addProperty("competitiveId", str(bid, "hsid"));
            o.addProperty("totalPrice", str(bid, "totalPrice"));
            return new JsonObject();
        });

        // A worker's rating summary: "C" counts this month's reviews, "A" all of them; best = 4 stars or more, worst = 2 or less.
        s.on("OR006", c -> {
            JsonObject w = st.byId("users", "memberId", c.need("workerId"));
            if (w == null) throw new Fail("工人不存在");
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            int[] n = new int[4];
            for (JsonObject r : st.where("reviews", "workerId", str(w, "memberId"))) {
                float star = Float.parseFloat(str(r, "star"));
                boolean now = month.equals(new SimpleDateFormat("yyyyMM").format(new Date(r.get("createDate").getAsLong())));
                if (star >= 4) { n[0]++; if (now) n[2]++; }
                if (star <= 2) { n[1]++; if (now) n[3]++; }
            }
            JsonObject out = new JsonObject();
            out.addProperty("hsid", str(w, "jobType"));
            copy(w, out, "headImg", "userName");
            out.addProperty("star", star(w));
            out.addProperty("bestTimesA", String.valueOf(n[0]));
            out.addProperty("worstTimesA", String.valueOf(n[1]));
            out.addProperty("bestTimesC", String.valueOf(n[2]));
            out.addProperty("worstTimesC", String.valueOf(n[3]));
            out.add("dictionarySubList", new JsonArray());
            return out;
        });

        // The orders this customer has rated (ValuatedWorkerBean), by install time, newest first.
        s.on("OR009", c -> {
            List<JsonObject> orders = new ArrayList<JsonObject>();
            for (JsonObject r : st.where("reviews", "evaluatePersonId", c.need("customerId"))) {
                JsonObject o = st.byId("orders", "hsid", str(r, "orderId"));
                if (o != null) orders.add(o);
            }
            sort(orders, "installTime", true);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : orders) {
                JsonObject r = st.byId("reviews", "orderId", str(o, "hsid")), w = user(st, str(o, "workerId")), row = new JsonObject();
                row.addProperty("workerName", str(w, "userName"));
                row.addProperty("headImg", str(w, "headImg"));
                copy(r, row, "star", "evaluateContent");
                row.addProperty("installTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.get("installTime").getAsLong())));
                rows.add(row);
            }
            return new Paged(rows, c.num("page", 1), c.num("pageNo", 0));
        });

        // The customer rates the chosen worker of an order once, with photos; the worker's star becomes the mean of reviews.
        s.upload("valuation", c -> {
            JsonObject o = order(st, c.need("orderId"));
            if (!c.need("workerId").equals(str(o, "workerId"))) throw new Fail("只能评价选中的工人");
            if (!c.need("evaluatePersonId").equals(str(o, "customerId"))) throw new Fail("只能评价自己的订单");
            if (st.byId("reviews", "orderId", str(o, "hsid")) != null) throw new Fail("该订单已评价");
            JsonObject r = new JsonObject();
            r.addProperty("hsid", st.newId());
            copy(o, r, "orderCode", "workerId");
            r.addProperty("orderId", str(o, "hsid"));
            r.addProperty("star", mark(c.need("orderStar")));
            r.addProperty("createDate", System.currentTimeMillis());
            r.addProperty("evaluateContent", c.p("evaluateContent") == null ? "" : c.p("evaluateContent"));
            r.addProperty("evaluatePerson", c.p("evaluatePerson") == null ? "" : c.p("evaluatePerson"));
            r.addProperty("evaluatePersonId", str(o, "customerId"));
            r.addProperty("headImg", str(user(st, str(o, "customerId")), "headImg"));
            r.add("imageList", saveAll(c));
            st.table("reviews").add(r);
            float sum = 0;
            List<JsonObject> all = st.where("reviews", "workerId", str(o, "workerId"));
            for (JsonObject x : all) sum += Float.parseFloat(str(x, "star"));
            JsonObject w = st.byId("users", "memberId", str(o, "workerId"));
            if (w != null) w.addProperty("star", String.format(Locale.ROOT, "%.1f", sum / all.size()));
            return r;
        });

        // A customer publishes an order with its photos; it is open for bids at once. Answers the new order's hsid.
        s.upload("order", c -> {
            if (st.byId("users", "memberId", c.need("customerId")) == null) throw new Fail("用户不存在");
            for (String row : c.need("professionalJson").split(":")) {
                if (!ITEM.matcher(row).matches()) throw new Fail("安装数量有误: " + row);
            }
            long now = System.currentTimeMillis(), install = time(c.need("installTime"));
            if (install < now) throw new Fail("安装时间已过");
            JsonObject o = new JsonObject();
            String id = st.newId();
            o.addProperty("hsid", id);
            o.addProperty("orderCode", "GD" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id);
            o.addProperty("customerId", c.need("customerId"));
            o.addProperty("jobType", c.need("professional"));
            for (String k : new String[] {"professionalJson", "specialJson", "description", "address", "province", "city", "zone"}) {
                o.addProperty(k, c.p(k) == null ? "" : c.p(k));
            }
            o.addProperty("installTime", install);
            o.addProperty("createTime", now);
            o.add("imageList", saveAll(c));
            for (String k : new String[] {"workerId", "competitiveId", "totalPrice", "customerStar"}) o.addProperty(k, "");
            st.table("orders").add(o);
            return id;
        });
    }

    /** The order's status by the rules at the top. */
    static String orderStatus(JsonObject o) {
        if (!str(o, "workerId").isEmpty()) return str(o, "customerStar").isEmpty() ? CHOSEN : WORKER_RATED;
        return o.get("installTime").getAsLong() < System.currentTimeMillis() ? CLOSED : OPEN;
    }

    static String bidStatus(Store st, JsonObject bid) {
        String status = str(bid, "status");
        JsonObject o = st.byId("orders", "hsid", str(bid, "orderId"));
        return BIDDING.equals(status) && CLOSED.equals(orderStatus(o)) ? EXPIRED : status;
    }

    /** A BiddingBean row: the order, and for a task the bid's status and price (and the customer's phone when won). */
    private static JsonObject task(Store st, JsonObject o, JsonObject bid) {
        JsonObject row = new JsonObject();
        copy(o, row, "hsid", "installTime", "address", "jobType");
        row.addProperty("jobJson", jobJson(o));
        row.addProperty("orderStatus", orderStatus(o));
        if (bid != null) {
            String status = bidStatus(st, bid);
            row.addProperty("competitiveStatus", status);
            row.addProperty("totalPrice", str(bid, "totalPrice"));
            if (WON.equals(status)) row.addProperty("mobile", str(user(st, str(o, "customerId")), "loginName"));
        }
        return row;
    }

    /** The order's items as {type, quantity, unit}. */
    private static List<String[]> items(JsonObject o) {
        List<String[]> out = new ArrayList<String[]>();
        for (String row : str(o, "professionalJson").split(":")) {
            Matcher m = ITEM.matcher(row);
            if (m.matches()) out.add(new String[] {m.group(1), m.group(2), m.group(3)});
        }
        return out;
    }

    /** The items as the app reads them: "<type>x<qty>" rows joined by ":" (BiddingActivity parses the quantity). */
    private static String jobJson(JsonObject o) {
        StringBuilder b = new StringBuilder();
        for (String[] item : items(o)) b.append(b.length() > 0 ? ":" : "").append(item[0]).append('x').append(item[1]);
        return b.toString();
    }

    private static JsonObject order(Store st, String hsid) throws Fail {
        JsonObject o = st.byId("orders", "hsid", hsid);
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    /** A user row, or an empty object when there is none. */
    private static JsonObject user(Store st, String memberId) {
        JsonObject u = st.byId("users", "memberId", memberId);
        return u == null ? new JsonObject() : u;
    }

    /** The user's star as the app parses it ("0" when none). */
    private static String star(JsonObject u) {
        return str(u, "star").isEmpty() ? "0" : str(u, "star");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }

    /** True when the request leaves the field empty or the order has the same value. */
    private static boolean same(JsonObject o, Call c, String field) {
        String want = c.p(field);
        return want == null || want.isEmpty() || want.equals(str(o, field));
    }

    private static void sort(List<JsonObject> rows, String field, boolean newestFirst) {
        Comparator<JsonObject> by = Comparator.comparingLong(o -> o.get(field).getAsLong());
        rows.sort(newestFirst ? by.reversed() : by);
    }

    /** A star mark sent by the app, checked to be a number. */
    private static String mark(String text) throws Fail {
        try {
            float f = Float.parseFloat(text.trim());
            return f == Math.rint(f) ? String.valueOf((int) f) : String.valueOf(f);
        } catch (NumberFormatException e) {
            throw new Fail("评分有误");
        }
    }

    private static String money(float f) {
        return f == Math.rint(f) ? String.valueOf((long) f) : String.format(Locale.ROOT, "%.2f", f);
    }

    /** An install time as sent by the app: epoch milliseconds or a date text. */
    private static long time(String text) throws Fail {
        if (text.matches("\\d{10,}")) return Long.parseLong(text);
        for (String f : TIME_FORMATS) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f);
                fmt.setLenient(false);
                return fmt.parse(text.trim()).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        throw new Fail("安装时间有误: " + text);
    }

    private static JsonArray saveAll(Call c) {
        JsonArray urls = new JsonArray();
        for (Part p : c.files) urls.add(c.saveFile(p));
        return urls;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces the seed's picture names (no "http") by served plain-colour squares. */
    private static void drawSeedPictures(StubServer s, String table) {
        for (JsonObject row : s.store.where(table, null, null)) {
            JsonArray urls = new JsonArray();
            for (JsonElement e : row.getAsJsonArray("imageList")) {
                String name = e.getAsString();
                urls.add(name.startsWith("http") ? name : s.saveFile(name, square(name.hashCode() & 0xffffff)));
            }
            row.add("imageList", urls);
        }
    }

    private static byte[] square(int rgb) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
