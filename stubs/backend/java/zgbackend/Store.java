// Stands in for the app's backend (com.garbedor.zgorderassistant): state, loaded from stubs/backend/data.json
// and src/main/assets/address_data.xml at start and kept in memory, and the logic of every endpoint.
package zgbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import javax.xml.parsers.SAXParserFactory;

public class Store {
    /** Every path of EntryPageName.getURL. */
    static final Set<String> PATHS = Set.of("service/login", "service/order/receiverchange",
            "service/mobile/sendVaildeCode", "service/orderv2/orderlist", "service/orderv2/orderdetail",
            "service/order/ordercancel", "service/mobile/bindMobile", "service/order/orderpay", "service/push/query",
            "service/push/set", "service/feedback/addFeedback", "service/recaddress/v2/add", "service/recaddress/v2/list",
            "service/recaddress/v2/detail", "service/recaddress/v2/edit", "service/recaddress/defaultAddress",
            "service/recaddress/delete", "service/user/queryUserInfo", "service/orderv2/prolongReceive",
            "service/orderv2/confirmRecevie", "account/mobileV2/validNum", "account/mobileV2/submitValid",
            "account/mobileV2/sendVaildeCode", "service/sendVcodeToModPass", "service/inputCodeToModPass",
            "service/updatePassword", "account/mobileV2/submitPassword", "service/orderv2/ordercancel");
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    static final long CODE_TTL = 10 * 60_000L, CODE_INTERVAL = 60_000L, PROLONG = 3 * DAY;
    static final int CODES_PER_DAY = 10, MAX_ADDRESSES = 10;
    static final String[] STATUS = {"待审核", "已驳回", "待支付", "待发货", "待收货", "已收货", "交易完成", "交易关闭"};

    /** Answered as a plaintext RequestError {"isError":"1","errCode":…,"mess":…}. */
    static class Fail extends Exception {
        final String errCode;
        Fail(String errCode, String mess) { super(mess); this.errCode = errCode; }
    }

    static class User {
        String userId, loginName, email, mobile, password, nickname, appId, channelId;
        boolean repairShop = true, canPush = true;
    }

    static class Address {
        String receiverAddressId, userId, receiverName, mobilePhoneNum, detailedAddress;
        int provinceId, cityId, townId, defaultFlag = 1;
        long updateTime;
    }

    static class Goods { String goodsSkuName, goodsSkuCode, unitPrice; int quantity; }

    static class Order {
        String orderId, orderNo, userId, distributor, distributorName, distributorMobile, distributorTel;
        String consigneeId, receiverName, receiverPhone, areaIds, receiverAddress, rejectReason, cancelReason;
        int orderType, orderStatus, isProlongTime, deliveryType;
        double placedHoursAgo, payHoursLeft = 24, receiptHoursLeft = 240, deleteHoursLeft = 168;
        JsonArray items;
        transient long placeOrderTime, payDeadline, receiptDeadline, deleteDeadline;
        transient List<Goods> goods = new ArrayList<>();
    }

    static class Version { String versionCode, title, message, apkName; }

    static class Data {
        String rsaPrivateKey;
        Version version;
        List<User> users;
        List<Address> addresses;
        Map<String, String[]> goodsCatalog, distributors;
        List<Order> orders;
    }

    static class Session {
        String token, userId, key, bindMobile;
        boolean bindOnly; // logged in with respCode 21: may only bind a mobile
    }

    static class Code { String code; long madeAt; boolean used; }

    static class Region { int id, parent; String name; char level; }

    final String rsaPrivateKey;
    String baseUrl;
    private final Version version;
    private final List<User> users;
    private final List<Address> addresses;
    private final List<Order> orders;
    private final Map<Integer, Region> regions = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> mobileKeys = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();          // purpose:mobile -> code
    private final Map<String, List<Long>> codeTimes = new HashMap<>(); // purpose:mobile -> send times
    private final Map<String, Long> verified = new HashMap<>();        // purpose:mobile -> valid until
    private final Map<String, String> lastCodes = new HashMap<>();     // mobile -> last code
    private final List<JsonObject> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextAddressId = 1;

    Store(Path dataFile, Path regionFile) throws IOException {
        loadRegions(regionFile);
        Data d;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Data.class);
        }
        rsaPrivateKey = d.rsaPrivateKey;
        version = d.version;
        users = d.users;
        addresses = d.addresses;
        orders = d.orders;
        long now = System.currentTimeMillis();
        for (Address a : addresses) {
            a.updateTime = now;
            nextAddressId = Math.max(nextAddressId, Integer.parseInt(a.receiverAddressId) + 1);
        }
        for (Order o : orders) {
            o.placeOrderTime = now - (long) (o.placedHoursAgo * HOUR);
            o.payDeadline = now + (long) (o.payHoursLeft * HOUR);
            o.receiptDeadline = now + (long) (o.receiptHoursLeft * HOUR);
            o.deleteDeadline = now + (long) (o.deleteHoursLeft * HOUR);
            String[] dist = d.distributors.get(o.distributor);
            o.distributorName = dist[0];
            o.distributorMobile = dist[1];
            o.distributorTel = dist[2];
            for (JsonElement it : o.items) {
                String sku = it.getAsJsonArray().get(0).getAsString();
                Goods g = new Goods();
                g.goodsSkuCode = sku;
                g.goodsSkuName = d.goodsCatalog.get(sku)[0];
                g.unitPrice = d.goodsCatalog.get(sku)[1];
                g.quantity = it.getAsJsonArray().get(1).getAsInt();
                o.goods.add(g);
            }
            Address a = address(o.userId, o.consigneeId);
            if (o.receiverName == null && a != null) {
                o.receiverName = a.receiverName;
                o.receiverPhone = a.mobilePhoneNum;
                o.areaIds = a.provinceId + "," + a.cityId + "," + a.townId;
                o.receiverAddress = a.detailedAddress;
            }
        }
    }

    /** Reads the region table the way the app's XmlParserHandler does (attribute 0 = name, 1 = id). */
    private void loadRegions(Path file) throws IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(file.toFile(), new DefaultHandler() {
                final int[] open = new int[2];
                @Override
                public void startElement(String uri, String local, String q, Attributes at) {
                    int lvl = q.equals("province") ? 0 : q.equals("city") ? 1 : q.equals("district") ? 2 : -1;
                    if (lvl < 0) return;
                    Region r = new Region();
                    r.name = at.getValue(0);
                    r.id = Integer.parseInt(at.getValue(1).trim());
                    r.level = "pcd".charAt(lvl);
                    r.parent = lvl == 0 ? 0 : open[lvl - 1];
                    if (lvl < 2) open[lvl] = r.id;
                    regions.put(r.id, r);
                }
            });
        } catch (Exception e) {
            throw new IOException("cannot read " + file, e);
        }
    }

    /** The three region names if province > city > district is a real chain of the table, else null. */
    String[] regionNames(int p, int c, int t) {
        Region rp = regions.get(p), rc = regions.get(c), rt = regions.get(t);
        if (rp == null || rc == null || rt == null || rp.level != 'p' || rc.level != 'c' || rt.level != 'd'
                || rc.parent != p || rt.parent != c) return null;
        return new String[]{rp.name, rc.name, rt.name};
    }

    int[] areaIds(String s) {
        try {
            String[] a = s.split(",");
            int[] ids = {Integer.parseInt(a[0].trim()), Integer.parseInt(a[1].trim()), Integer.parseInt(a[2].trim())};
            return a.length == 3 && regionNames(ids[0], ids[1], ids[2]) != null ? ids : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject resp(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("respCode", code);
        o.addProperty("message", message);
        return o;
    }

    static String s(JsonObject p, String name) {
        String v = Server.str(p, name);
        return v == null ? null : v.trim();
    }

    static int i(JsonObject p, String name, int def) {
        try {
            return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsInt() : def;
        } catch (Exception e) {
            return def;
        }
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static boolean validMobile(String m) { return m != null && m.matches("1\\d{10}"); }

    static boolean validPassword(String p) { return p != null && p.length() >= 6 && !p.matches(".*\\s.*"); }

    long now() { return System.currentTimeMillis(); }

    User user(String id) {
        for (User u : users) if (u.userId.equals(id)) return u;
        return null;
    }

    User userByMobile(String mobile) {
        if (blank(mobile)) return null;
        for (User u : users) if (mobile.trim().equals(u.mobile)) return u;
        return null;
    }

    Address address(String userId, String addressId) {
        for (Address a : addresses) if (a.userId.equals(userId) && a.receiverAddressId.equals(addressId)) return a;
        return null;
    }

    String avatarUrl(User u) { return baseUrl + Server.AVATAR_DIR + u.userId + ".png"; }

    String apkName() { return version.apkName; }

    JsonObject versionJson() {
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", version.versionCode);
        o.addProperty("url", baseUrl + Server.APK_DIR + version.apkName);
        o.addProperty("title", version.title);
        o.addProperty("message", version.message);
        return o;
    }

    Session session(String token) { return token == null ? null : sessions.get(token); }

    String mobileKey(String mobile) { return mobile == null ? null : mobileKeys.get(mobile.trim()); }

    String lastCode(String mobile) {
        synchronized (this) {
            return lastCodes.get(mobile);
        }
    }

    private void dropSessions(String userId) { sessions.values().removeIf(x -> x.userId.equals(userId)); }

    // ------------------------------------------------------------------ verification codes

    /** Makes a 6-digit code for purpose:mobile (60 s apart, at most 10 a day) and prints it. */
    JsonObject sendCode(String purpose, String mobile) {
        String k = purpose + ":" + mobile;
        long now = now();
        List<Long> times = codeTimes.computeIfAbsent(k, x -> new ArrayList<>());
        times.removeIf(t -> now - t > DAY);
        if (!times.isEmpty() && now - times.get(times.size() - 1) < CODE_INTERVAL) return resp(2, "一分钟只能获取一次");
        if (times.size() >= CODES_PER_DAY) return resp(11, "动态密码获取次数过多,请24小时后重试");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.madeAt = now;
        codes.put(k, c);
        times.add(now);
        lastCodes.put(mobile, c.code);
        System.out.println("[zgbackend] SMS code for " + mobile + " (" + purpose + "): " + c.code);
        return resp(0, "短信已发送");
    }

    /** 0 = right (and used up), 1 = wrong or none, 2 = expired. */
    int checkCode(String purpose, String mobile, String code) {
        Code c = codes.get(purpose + ":" + mobile);
        if (c == null || c.used || code == null || !c.code.equals(code.trim())) return 1;
        if (now() - c.madeAt > CODE_TTL) return 2;
        c.used = true;
        return 0;
    }

    boolean takeVerified(String purpose, String mobile) {
        Long until = verified.remove(purpose + ":" + mobile);
        return until != null && until >= now();
    }

    // ------------------------------------------------------------------ login and pre-login requests

    JsonObject login(JsonObject p) {
        String name = s(p, "loginName"), password = Server.str(p, "password");
        User u = null;
        if (!blank(name))
            for (User x : users)
                if (name.equals(x.loginName) || name.equals(x.mobile) || name.equalsIgnoreCase(String.valueOf(x.email))) u = x;
        if (u == null) return resp(1, "您输入的账户名不存在");
        if (!u.password.equals(password)) return resp(2, "您输入的密码不正确");
        if (!u.repairShop) return resp(100, "不是修理厂用户");
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.userId = u.userId;
        s.key = Server.str(p, "encKey");
        s.bindOnly = blank(u.mobile);
        sessions.put(s.token, s);
        JsonObject o = s.bindOnly ? resp(21, "您的账号未绑定手机号码") : resp(0, "登录成功");
        o.addProperty("tokenId", s.token);
        o.addProperty("mobile", u.mobile);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatorUrl", avatarUrl(u));
        return o;
    }

    /** Forgot password, step 1; also registers the new AES key for the mobile. */
    JsonObject validNum(JsonObject p, String topMobile, String key) {
        String mobile = blank(s(p, "mobile")) ? topMobile : s(p, "mobile");
        if (topMobile != null) mobileKeys.put(topMobile.trim(), key);
        if (mobile != null) mobileKeys.put(mobile, key);
        User u = userByMobile(mobile);
        if (u == null) return resp(1, "该手机号未注册");
        if (!u.repairShop) return resp(2, "您的账户不是修理厂用户");
        return resp(0, "验证通过");
    }

    JsonObject mobileRequest(String path, String topMobile, JsonObject p) {
        String mobile = blank(s(p, "mobile")) ? topMobile.trim() : s(p, "mobile");
        User u = userByMobile(mobile);
        switch (path) {
            case "account/mobileV2/sendVaildeCode":
                if (u == null) return resp(1, "该手机号未注册");
                return sendCode("reset", mobile);
            case "account/mobileV2/submitValid": {
                if (u == null) return resp(3, "该手机号未注册");
                int c = checkCode("reset", mobile, s(p, "validCode"));
                if (c != 0) return resp(c, c == 1 ? "验证码无效" : "验证码过期");
                verified.put("reset:" + mobile, now() + CODE_TTL);
                JsonObject o = resp(0, "验证成功");
                o.addProperty("userId", u.userId);
                o.addProperty("mobile", u.mobile);
                return o;
            }
            default: // account/mobileV2/submitPassword
                return setPassword("reset", s(p, "userId"), mobile, Server.str(p, "password"), null, "密码重置成功");
        }
    }

    /** submitPassword / updatePassword: 0 ok, 1 failed, 2 userId or mobile missing, 3 no such user. */
    JsonObject setPassword(String purpose, String userId, String mobile, String password, Session s, String okText) {
        if (blank(userId) || blank(mobile)) return resp(2, "用户ID或者手机号码为空");
        User u = user(userId);
        if (u == null || !mobile.equals(u.mobile)) return resp(3, "该用户不存在");
        if (s != null && !s.userId.equals(userId)) return resp(1, "更新失败");
        if (!validPassword(password)) return resp(1, "密码格式不正确");
        if (!takeVerified(purpose, mobile)) return resp(1, "请先完成短信验证");
        u.password = password;
        dropSessions(u.userId);
        return resp(0, okText);
    }

    // ------------------------------------------------------------------ requests with a session

    JsonObject tokenRequest(String path, Session s, JsonObject p) throws Fail {
        User u = user(s.userId);
        if (s.bindOnly && !path.equals("service/mobile/bindMobile") && !path.equals("service/mobile/sendVaildeCode")
                && !path.equals("service/user/queryUserInfo")) throw new Fail("2004", "请先绑定手机号码");
        switch (path) {
            case "service/orderv2/orderlist": return orderList(u, p);
            case "service/orderv2/orderdetail": {
                Order o = order(u, null, s(p, "orderNo"));
                if (o == null) return resp(1, "订单不存在");
                JsonObject r = resp(0, "查询成功");
                r.add("orderInfoDetailList", orderJson(o, true));
                return r;
            }
            case "service/order/ordercancel":
            case "service/orderv2/ordercancel": return cancel(u, p);
            case "service/order/orderpay": return pay(u, p);
            case "service/orderv2/confirmRecevie": {
                Order o = order(u, s(p, "orderId"), s(p, "orderNo"));
                if (o == null) return resp(1, "订单不存在");
                if (o.orderStatus != 4) return resp(3, "该订单" + STATUS[o.orderStatus] + "，不能确认收货");
                o.orderStatus = 5;
                return resp(0, "收货成功");
            }
            case "service/orderv2/prolongReceive": {
                Order o = order(u, s(p, "orderId"), null);
                if (o == null) return resp(200, "订单不存在");
                if (o.orderStatus != 4 || o.isProlongTime != 0) return resp(101, "该订单不能延长收货");
                o.isProlongTime = 1;
                o.receiptDeadline += PROLONG;
                return resp(0, String.valueOf(PROLONG));
            }
            case "service/order/receiverchange": return changeReceiver(u, p);
            case "service/recaddress/v2/list": {
                JsonObject r = resp(0, "查询成功");
                JsonArray a = new JsonArray();
                List<Address> mine = addressesOf(u);
                mine.sort(Comparator.comparingInt((Address x) -> x.defaultFlag).thenComparing(x -> -x.updateTime));
                for (Address x : mine) a.add(addressJson(x));
                if (!mine.isEmpty()) r.add("receiverAddresses", a); // the app shows its empty row for a null list
                return r;
            }
            case "service/recaddress/v2/detail": {
                Address a = address(u.userId, s(p, "addressId"));
                if (a == null) return resp(1001, "地址不存在");
                JsonObject r = addressJson(a);
                r.addProperty("respCode", 0);
                r.addProperty("message", "查询成功");
                return r;
            }
            case "service/recaddress/v2/add":
            case "service/recaddress/v2/edit": return saveAddress(u, p, path.endsWith("add"));
            case "service/recaddress/defaultAddress": {
                Address a = address(u.userId, s(p, "addressId"));
                if (a == null) return resp(1001, "地址不存在");
                makeDefault(a);
                return resp(0, "设置默认地址成功");
            }
            case "service/recaddress/delete": {
                Address a = address(u.userId, s(p, "addressId"));
                if (a == null) throw new Fail("2003", "地址不存在");
                addresses.remove(a);
                keepOneDefault(u);
                return resp(0, "删除成功");
            }
            case "service/push/query": {
                JsonObject r = resp(0, "查询成功");
                r.addProperty("canPush", u.canPush);
                return r;
            }
            case "service/push/set": {
                int c = i(p, "canPush", -1);
                if (c != 0 && c != 1) return resp(1, "参数错误");
                u.canPush = c == 0;
                if (!blank(s(p, "appId"))) u.appId = s(p, "appId");
                if (!blank(s(p, "channelId"))) u.channelId = s(p, "channelId");
                return resp(0, "设置成功");
            }
            case "service/feedback/addFeedback": {
                String text = s(p, "feedbackContent");
                if (blank(text)) return resp(1, "反馈内容不能为空");
                JsonObject f = new JsonObject();
                f.addProperty("userId", u.userId);
                f.addProperty("loginAccount", s(p, "loginAccount"));
                f.addProperty("feedbackContent", text);
                f.addProperty("time", now());
                feedback.add(f);
                return resp(0, "提交成功");
            }
            case "service/user/queryUserInfo": {
                JsonObject r = new JsonObject();
                r.addProperty("nickname", u.nickname);
                r.addProperty("mobilePhone", u.mobile);
                r.addProperty("avatorUrl", avatarUrl(u));
                return r;
            }
            case "service/mobile/sendVaildeCode": { // bind a mobile, step 1
                String m = s(p, "mobile");
                if (!validMobile(m)) return resp(4, "手机号码格式不正确");
                User other = userByMobile(m);
                if (other != null && other != u) return resp(3, "该手机号已被其他账号绑定");
                JsonObject r = sendCode("bind", m);
                if (r.get("respCode").getAsInt() == 0) s.bindMobile = m;
                return r;
            }
            case "service/mobile/bindMobile": { // bind a mobile, step 2
                String m = blank(s(p, "mobile")) ? s.bindMobile : s(p, "mobile");
                if (m == null) return resp(1, "验证码无效");
                if (!validMobile(m)) return resp(4, "手机号码格式不正确");
                User other = userByMobile(m);
                if (other != null && other != u) return resp(3, "该手机号已被其他账号绑定");
                int c = checkCode("bind", m, s(p, "validCode"));
                if (c != 0) return resp(c, c == 1 ? "验证码无效" : "验证码过期");
                u.mobile = m;
                for (Session x : sessions.values()) if (x.userId.equals(u.userId)) x.bindOnly = false;
                return resp(0, "绑定成功");
            }
            case "service/sendVcodeToModPass": {
                String m = s(p, "mobile");
                if (blank(m) || !m.equals(u.mobile)) return resp(1, "手机号码不存在");
                return sendCode("modpass", m);
            }
            case "service/inputCodeToModPass": {
                String m = s(p, "mobile");
                if (blank(m) || !m.equals(u.mobile)) return resp(1, "验证码无效");
                int c = checkCode("modpass", m, s(p, "validCode"));
                if (c != 0) return resp(c, c == 1 ? "验证码无效" : "验证码过期");
                verified.put("modpass:" + m, now() + CODE_TTL);
                JsonObject r = resp(0, "验证成功");
                r.addProperty("userId", u.userId);
                return r;
            }
            case "service/updatePassword":
                return setPassword("modpass", s(p, "userId"), s(p, "mobile"), Server.str(p, "password"), s, "密码修改成功");
            default:
                throw new Fail("2001", "未知请求");
        }
    }

    // ------------------------------------------------------------------ orders

    Order order(User u, String orderId, String orderNo) {
        for (Order o : orders)
            if (o.userId.equals(u.userId) && ((orderNo != null && orderNo.equals(o.orderNo))
                    || (orderNo == null && orderId != null && orderId.equals(o.orderId)))) return o;
        return null;
    }

    static String total(Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Goods g : o.goods) sum = sum.add(new BigDecimal(g.unitPrice).multiply(BigDecimal.valueOf(g.quantity)));
        return sum.setScale(2).toPlainString();
    }

    JsonObject orderList(User u, JsonObject p) {
        String filter = s(p, "orderStatus");
        Set<Integer> wanted = new HashSet<>();
        if (!blank(filter))
            for (String t : filter.split(","))
                try { wanted.add(Integer.parseInt(t.trim())); } catch (NumberFormatException ignored) { }
        List<Order> l = new ArrayList<>();
        for (Order o : orders)
            if (o.userId.equals(u.userId) && (blank(filter) || wanted.contains(o.orderStatus))) l.add(o);
        Comparator<Order> byTime = Comparator.comparingLong(o -> o.placeOrderTime);
        l.sort("asc".equalsIgnoreCase(s(p, "sortRule")) ? byTime : byTime.reversed());
        int size = i(p, "pageSize", 0), num = i(p, "pageNum", 0);
        if (size <= 0) size = 15;
        if (num <= 0) num = 1;
        JsonArray page = new JsonArray();
        for (int k = (num - 1) * size; k < Math.min(l.size(), num * size); k++) page.add(orderJson(l.get(k), false));
        JsonObject r = resp(0, "查询成功");
        r.addProperty("sumOrderCnt", l.size());
        r.add("orderInfoList", page);
        return r;
    }

    /** List rows carry expireTime as the pay deadline (epoch ms); the detail carries the remaining ms. */
    JsonObject orderJson(Order o, boolean detail) {
        long now = now();
        JsonObject j = new JsonObject();
        j.addProperty("orderId", o.orderId);
        j.addProperty("orderNo", o.orderNo);
        j.addProperty("distributorName", o.distributorName);
        j.addProperty("distributorMobile", o.distributorMobile);
        j.addProperty("distributorTel", o.distributorTel);
        j.addProperty("isProlongTime", o.isProlongTime);
        j.addProperty("expireTime", o.orderStatus != 2 ? 0 : detail ? Math.max(0, o.payDeadline - now) : o.payDeadline);
        j.addProperty("remainingReceiptTime", o.orderStatus == 4 ? Math.max(0, o.receiptDeadline - now) : 0);
        j.addProperty("sumUnitPrice", total(o));
        int q = 0;
        for (Goods g : o.goods) q += g.quantity;
        j.addProperty("sumQuantity", q);
        j.addProperty("placeOrderTime", o.placeOrderTime);
        j.addProperty("orderType", o.orderType);
        j.addProperty("orderStatus", o.orderStatus);
        if (detail) {
            j.addProperty("remainingPayTime", o.orderStatus == 7 ? Math.max(0, o.deleteDeadline - now) : 0);
            j.addProperty("consigneeId", o.consigneeId);
            j.addProperty("receiverName", o.receiverName);
            j.addProperty("receiverPhone", o.receiverPhone);
            j.addProperty("areaIds", o.areaIds);
            int[] ids = o.areaIds == null ? null : areaIds(o.areaIds);
            j.addProperty("areaNames", ids == null ? "" : String.join(" ", regionNames(ids[0], ids[1], ids[2])));
            j.addProperty("receiverAddress", o.receiverAddress);
            j.addProperty("rejectReason", o.rejectReason);
            j.addProperty("deliveryType", o.deliveryType);
        }
        JsonArray goods = new JsonArray();
        for (Goods g : o.goods) {
            JsonObject x = new JsonObject();
            x.addProperty("goodsSkuName", g.goodsSkuName);
            x.addProperty("quantity", g.quantity);
            x.addProperty("unitPrice", g.unitPrice);
            x.addProperty("goodsSkuCode", g.goodsSkuCode);
            goods.add(x);
        }
        j.add("goodsInfoList", goods);
        return j;
    }

    /** Both cancel paths: 0 or 2 -> 7; 3 -> refund slip and 7 (54); otherwise 50 (ERP) or 51 + status. */
    JsonObject cancel(User u, JsonObject p) {
        Order o = order(u, s(p, "orderId"), s(p, "orderNo"));
        if (o == null) return resp(3, "订单不存在");
        if (o.orderType == 2) return resp(50, "该订单为ERP订单，不能取消订单");
        int st = o.orderStatus;
        if (st == 0 || st == 2 || st == 3) {
            o.orderStatus = 7;
            o.cancelReason = s(p, "cancelReason");
            o.deleteDeadline = now() + 7 * DAY;
            return st == 3 ? resp(54, "已生成退款单，请登录示例商城查看") : resp(0, "订单取消成功");
        }
        return resp(51 + st, "该订单" + (st == 1 ? "已驳回" : STATUS[st]) + "，不能取消订单");
    }

    /** A prepay for an unpaid order; the order stays in status 2 until a payment notice (none here). */
    JsonObject pay(User u, JsonObject p) {
        Order o = order(u, s(p, "orderId"), s(p, "orderNo"));
        if (o == null) return resp(1, "订单不存在");
        if (o.orderStatus != 2) return resp(2, "该订单" + STATUS[o.orderStatus] + "，不能支付");
        long left = o.payDeadline - now();
        if (left <= 0) return resp(3, "订单已超过支付时间");
        if (blank(o.receiverName) || blank(o.receiverPhone) || blank(o.receiverAddress) || o.areaIds == null)
            return resp(15, "请选择收货地址");
        String sent = s(p, "sumUnitPrice");
        try {
            if (sent != null && new BigDecimal(sent).compareTo(new BigDecimal(total(o))) != 0)
                return resp(6, "订单金额已变化，请刷新后重试");
        } catch (NumberFormatException e) {
            return resp(6, "订单金额不正确");
        }
        StringBuilder body = new StringBuilder();
        for (Goods g : o.goods) body.append(body.length() > 0 ? "，" : "").append(g.goodsSkuName).append("×").append(g.quantity);
        String info = "partner=\"\"&seller_id=\"\"&out_trade_no=\"" + o.orderNo + "\"&subject=\"" + o.distributorName
                + "订单" + o.orderNo + "\"&body=\"" + body + "\"&total_fee=\"" + total(o)
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\""
                + Math.max(1, left / 60_000) + "m\"&return_url=\"m.alipay.com\"";
        JsonObject r = resp(0, "下单成功");
        r.addProperty("prePayCode", info);
        return r;
    }

    JsonObject changeReceiver(User u, JsonObject p) {
        Order o = order(u, s(p, "orderId"), s(p, "orderNo"));
        if (o == null) return resp(1, "订单不存在");
        String[] refused = {"订单已支付", "订单待收货", "订单已收货", "订单交易完成", "订单交易关闭"};
        if (o.orderStatus > 2) return resp(o.orderStatus + 4, refused[o.orderStatus - 3]);
        String name = s(p, "receiverName"), phone = s(p, "receiverPhone"), addr = s(p, "receiverAddress");
        if (blank(name) || blank(phone) || blank(addr)) return resp(12, "收货信息不完整");
        int[] ids = areaIds(String.valueOf(s(p, "areaIds")));
        if (ids == null) return resp(13, "所在区域不存在");
        o.receiverName = name;
        o.receiverPhone = phone;
        o.receiverAddress = addr;
        o.areaIds = ids[0] + "," + ids[1] + "," + ids[2];
        o.consigneeId = s(p, "consigneeId");
        for (Address a : addressesOf(u)) // the app sends the old consigneeId; find the address it chose
            if (a.receiverName.equals(name) && a.mobilePhoneNum.equals(phone) && a.detailedAddress.equals(addr)
                    && a.provinceId == ids[0] && a.cityId == ids[1] && a.townId == ids[2]) o.consigneeId = a.receiverAddressId;
        return resp(0, "修改成功");
    }

    // ------------------------------------------------------------------ addresses (defaultFlag 0 = default)

    List<Address> addressesOf(User u) {
        List<Address> l = new ArrayList<>();
        for (Address a : addresses) if (a.userId.equals(u.userId)) l.add(a);
        return l;
    }

    JsonObject addressJson(Address a) {
        String[] n = regionNames(a.provinceId, a.cityId, a.townId);
        JsonObject j = new JsonObject();
        j.addProperty("receiverAddressId", a.receiverAddressId);
        j.addProperty("receiverName", a.receiverName);
        j.addProperty("mobilePhoneNum", a.mobilePhoneNum);
        j.addProperty("provinceId", a.provinceId);
        j.addProperty("provinceName", n == null ? "" : n[0]);
        j.addProperty("cityId", a.cityId);
        j.addProperty("cityName", n == null ? "" : n[1]);
        j.addProperty("townId", a.townId);
        j.addProperty("townName", n == null ? "" : n[2]);
        j.addProperty("detailedAddress", a.detailedAddress);
        j.addProperty("defaultFlag", a.defaultFlag);
        j.addProperty("updateTime", a.updateTime);
        return j;
    }

    void makeDefault(Address a) {
        for (Address x : addresses) if (x.userId.equals(a.userId)) x.defaultFlag = 1;
        a.defaultFlag = 0;
    }

    /** Exactly one default while the user has addresses: the most recently changed one if none is. */
    void keepOneDefault(User u) {
        Address newest = null;
        for (Address a : addressesOf(u)) {
            if (a.defaultFlag == 0) return;
            if (newest == null || a.updateTime >= newest.updateTime) newest = a;
        }
        if (newest != null) newest.defaultFlag = 0;
    }

    JsonObject saveAddress(User u, JsonObject p, boolean add) {
        Address a;
        if (add) {
            if (addressesOf(u).size() >= MAX_ADDRESSES) return resp(1003, "已经创建了10个收货地址");
            a = new Address();
        } else {
            a = address(u.userId, s(p, "addressId"));
            if (a == null) return resp(1001, "地址不存在");
        }
        String name = s(p, "receiverName"), phone = s(p, "mobilePhoneNum"), detail = s(p, "detailAddress");
        if (detail == null) detail = s(p, "detailedAddress");
        if (blank(name) || blank(phone) || blank(detail)) return resp(1002, "收货信息不完整");
        int pr = i(p, "provinceId", 0), ci = i(p, "cityId", 0), to = i(p, "townId", 0);
        if (regionNames(pr, ci, to) == null) return resp(1002, "所在地区不存在");
        a.receiverName = name;
        a.mobilePhoneNum = phone;
        a.detailedAddress = detail;
        a.provinceId = pr;
        a.cityId = ci;
        a.townId = to;
        a.updateTime = now();
        if (add) {
            a.userId = u.userId;
            a.receiverAddressId = String.valueOf(nextAddressId++);
            addresses.add(a);
        }
        if (i(p, "defaultFlag", 1) == 0) makeDefault(a);
        else a.defaultFlag = 1;
        keepOneDefault(u);
        JsonObject r = resp(0, add ? "添加成功" : "修改成功");
        if (add) r.addProperty("addressId", a.receiverAddressId);
        return r;
    }
}
