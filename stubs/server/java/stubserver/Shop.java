/*
 * Part of the replacement for the app's backend (see StubServer): the in-memory state and one
 * handler per API path the app calls. Answers follow the app's request/result classes.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Keeps every member, login token and verification code in memory. call(path, params) answers each
 * request with a map holding status and msg, plus data when there is any. Seed products and
 * articles are the live catalogue, so changes to stock, sales counts and views stay in them for
 * later requests. All ids come from one counter, so ids of members' orders, cart lines, addresses,
 * banks and records never collide.
 */
class Shop {
    // ---- seed file (stubserver/seed.json) ----
    static class Seed {
        String servicePhone = "";
        Map<String, String> images = new LinkedHashMap<>();
        /**
         * Both maps are keyed by the order type as a string, "1" or "2", because index() and Bill
         * look them up with String.valueOf(type); a missing key falls back to an empty Index or an
         * all-zero Checkout.
         */
        Map<String, Index> index = new HashMap<>();
        Map<String, Checkout> checkout = new HashMap<>();
        List<Product> products = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<SeedMember> members = new ArrayList<>();
    }
    static class Index { List<Banner> banners = new ArrayList<>(); List<Coupon> coupons = new ArrayList<>(); String notice = "", agreement = ""; }
    static class Banner { String id = "", title = "", image = ""; }
    static class Coupon { String id = "", title = ""; double discount, money; }
    /**
     * firstmoney is the delivery fee and is waived once the goods sum reaches maxmoney, but only
     * when maxmoney is positive; coupons are tried in their seed order (see Bill).
     */
    static class Checkout { double firstmoney, maxmoney; List<CheckoutCoupon> coupons = new ArrayList<>(); }
    /**
     * money is the goods sum a coupon needs before it applies, and discount is the amount it takes
     * off.
     */
    static class CheckoutCoupon { String id = "", name = ""; double money, discount; }
    static class Product {
        String id = "", name = "", image = "", rate = "100%", outhinfo = "", content = "", unit = "";
        /**
         * type puts the product in section 1 or 2 (appointIndex or shopIndex); stock and sellprice
         * count only when a cart line has no unit, since price() and stock() prefer the unit's
         * values.
         */
        int type = 2, stock, sellnum;
        double price, sellprice;
        List<String> gallery = new ArrayList<>();
        List<Unit> units = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }
    static class Unit { String id = "", name = "", image = ""; double price, oldprice; int stock; }
    static class Comment { String headimg = "", nickname = "", assettime = "", content = "", replayContent = ""; int lever; List<String> assetimg = new ArrayList<>(); }
    static class Category { String id = "", title = "", des = "", icon = ""; }
    static class Article { String id = "", categoryid = "", title = "", des = "", content = "", image = "", video = "", publishtime = ""; int dataFlag = 1, topflag, views; }
    /**
     * paypwd has no default, so a seeded member without one keeps it null, which the member
     * endpoints treat as no payment password set.
     */
    static class SeedMember { String phone = "", password = "", paypwd, nickname = ""; double amount; List<SeedOrder> orders = new ArrayList<>(); }
    /** An earlier order of a seeded member: the order's own fields plus its lines by product (and unit) id. */
    static class SeedOrder extends Order { List<SeedLine> items = new ArrayList<>(); }
    /**
     * An empty or unknown unitid matches no unit, so the line falls back to the product's own
     * sellprice.
     */
    static class SeedLine { String productid = "", unitid = ""; int amount; }

    // ---- live state ----
    static class Member {
        /**
         * A null paypwd means no payment password: memberCash and balance payment refuse until
         * modifyPayPwd sets one; obtainMemberInfo reports it as paypwdFlag 0.
         */
        String id, phone, pwd, paypwd, nickname = "", headimage = "", birthday = "", email = "", province = "", city = "", area = "", register;
        int sex = 1;
        double amount;
        List<Address> addresses = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        /**
         * These rows are built with m(...) and returned as stored; wallet and messages get new
         * rows at index 0, so lists are newest first.
         */
        List<Map<String, Object>> wallet = new ArrayList<>(), messages = new ArrayList<>(), feedback = new ArrayList<>();
        /**
         * Lines of both order types share this list; lines(m, type) picks one type out of it.
         */
        List<Cart> cart = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }
    /**
     * flag 1 marks the default address; memberAddressModify clears the others first, so at most
     * one stays flagged.
     */
    static class Address { String id, name, phone, provice, city, area, address; int sex, flag; }
    static class Bank { String id, provice, bank, owner, phone, account; }
    /**
     * The same Cart objects move into Order.lines when ordered, so an order line keeps the cart
     * line's id, product, unit and amount.
     */
    static class Cart { String id; int type, amount; Product p; Unit u; }
    /**
     * In the shown code, state is 1 after ordering unpaid, 2 after balance payment, 4 after
     * confirmed receipt and 6 after cancelling; seeded orders keep the state from the seed file.
     */
    static class Order {
        String id, orderno, username, userphone, userprovince, usercity, userarea, useraddress, note, ordertime, paytime = "", receivetime = "", canclereason = "";
        int type, state, payway, payflag, refundflag;
        boolean deleted;
        double goods, fee, coupon, total;
        List<Cart> lines = new ArrayList<>();
        /**
         * Unit price of each line when the order was made, matched to lines by index; products()
         * reads prices from here rather than from the current catalogue.
         */
        List<Double> prices = new ArrayList<>();
    }

    private final Seed seed;
    private final StubServer server;
    private final List<Member> members = new ArrayList<>();
    /**
     * Each login adds a new random token for the member; no token is removed here, so earlier
     * tokens stay valid and many can point to one member.
     */
    final Map<String, Member> tokens = new HashMap<>();
    /**
     * Keyed by "phone|flag", so codes for register (1), phone binding (2) and password reset (3)
     * do not overwrite each other.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Keeps only the most recent code per phone, whatever its flag, and is not cleared when a code
     * is used.
     */
    final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * id() increments before use, so the first id handed out is "1001".
     */
    private int seq = 1000;

    Shop(Seed seed, StubServer server) {
        this.seed = seed;
        this.server = server;
        for (SeedMember s : seed.members) {
            Member m = newMember(s.phone, s.password);
            m.paypwd = s.paypwd;
            // newMember already set a default nickname from the phone's last four digits; the seed
            // replaces it only when it gives a non-empty one.
            if (!s.nickname.isEmpty()) m.nickname = s.nickname;
            m.amount = s.amount;
            for (SeedOrder o : s.orders) {
                o.id = id();
                for (SeedLine l : o.items) {
                    Cart c = new Cart();
                    c.id = id();
                    c.type = o.type;
                    c.p = product(l.productid);
                    c.u = c.p.units.stream().filter(u -> u.id.equals(l.unitid)).findFirst().orElse(null);
                    c.amount = l.amount;
                    o.lines.add(c);
                    o.prices.add(price(c));
                    o.goods = round2(o.goods + c.amount * price(c));
                }
                o.total = round2(Math.max(0, o.goods + o.fee - o.coupon));
                m.orders.add(o);
            }
        }
    }

    /** Request parameters from the JSON body; numbers and strings are both accepted. */
    static class P {
        final JsonObject o;
        P(JsonObject o) { this.o = o; }
        /**
         * A missing key, a JSON null, an array or an object all read as "", and numbers come back
         * as their text, so every reader downstream sees trimmed strings.
         */
        String s(String k) {
            JsonElement e = o.get(k);
            return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
        }
        /**
         * A missing or unparsable value gives 0, so callers cannot tell a bad number from a real
         * zero.
         */
        double d(String k) {
            try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; }
        }
        /**
         * The cast truncates toward zero: "2.9" gives 2 and "-0.5" gives 0.
         */
        int i(String k) { return (int) d(k); }
    }

    /**
     * A null data is left out of the map, while an empty string is still sent as data, which is
     * why some handlers pass "" and others null.
     */
    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = m("status", "ok", "msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }
    static Map<String, Object> err(String msg) { return m("status", "error", "msg", msg); }
    /**
     * Takes alternating key and value arguments, so it needs an even count with a String in each
     * key slot; LinkedHashMap keeps the keys in the order given.
     */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private String id() { return String.valueOf(++seq); }
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    /**
     * BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 becomes 2.68
     * under HALF_UP, and 2.674 becomes 2.67.
     */
    private static double round2(double x) { return BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).doubleValue(); }
    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the default locale: 5 gives
     * "5.00".
     */
    private static String money(double x) { return String.format(Locale.ROOT, "%.2f", x); }
    private String img(String name) {
        // null and empty names give "", names starting with http pass through, and anything else
        // is served from this server, so "a.png" becomes server.url() followed by /files/a.png.
        return name == null || name.isEmpty() || name.startsWith("http") ? (name == null ? "" : name) : server.url() + "/files/" + name;
    }
    private String imgs(List<String> names) { return names.stream().map(this::img).collect(Collectors.joining(",")); }
    /**
     * String.matches checks the whole string: 11 digits starting with 1.
     */
    private static boolean phoneOk(String p) { return p.matches("1\\d{10}"); }
    private static <T> List<T> page(List<T> all, P p) {
        // amount defaults to 10 when missing or not positive, and a page below 1 counts as page 1;
        // page 3 with amount 10 gives from 20, so items 20 to 29, and a start past the end gives
        // an empty list. The slice is copied, so callers get a list separate from the source.
        int amount = p.i("amount") > 0 ? p.i("amount") : 10, from = (Math.max(p.i("page"), 1) - 1) * amount;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + amount)));
    }

    private Member newMember(String phone, String pwd) {
        Member m = new Member();
        // The id comes from the member count, so the first member is M100000001; Math.max lets a
        // phone shorter than four characters be used whole in the nickname.
        m.id = "M" + (100000000 + members.size() + 1);
        m.phone = phone;
        m.pwd = pwd;
        m.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        m.register = now();
        members.add(m);
        return m;
    }
    private Member byPhone(String phone) {
        return members.stream().filter(m -> m.phone.equals(phone)).findFirst().orElse(null);
    }
    /**
     * 16 random bytes become a 32-character lowercase hex token mapped to the member; the data
     * carries the member id and the token.
     */
    private Object login(Member m, String msg) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b);
        tokens.put(token, m);
        return ok(msg, m("mid", m.id, "token", token));
    }
    private boolean codeOk(String phone, int flag, String code) {
        // An empty code never matches. The code stays stored after a match; only register,
        // forgotNewPwd and bindPhone remove it, so a code checked by forgotPwdAuth can be checked
        // again by forgotNewPwd.
        return !code.isEmpty() && code.equals(codes.get(phone + "|" + flag));
    }
    private void message(Member m, String title, String content) {
        // viewflag starts at 0 and the new message goes first in the list.
        m.messages.add(0, m("viewflag", 0, "id", id(), "title", title, "content", content, "createtime", now()));
    }
    private void walletRecord(Member m, int type, String money, int state) {
        // Callers use type 1 for balance payment, 2 for refund and 3 for withdrawal; state is 0
        // only for withdrawal requests and 1 otherwise.
        m.wallet.add(0, m("state", state, "id", id(), "type", type, "money", money, "createtime", now()));
    }
    private Product product(String id) {
        // Returns the seed object itself, or null when no id matches, so stock and sellnum changes
        // made through it persist in the catalogue.
        return seed.products.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }
    private static double price(Cart c) { return c.u != null ? c.u.price : c.p.sellprice; }
    private static int stock(Cart c) { return c.u != null ? c.u.stock : c.p.stock; }
    private List<Cart> lines(Member m, int type) {
        // A null member, as from an unknown or missing token, gives an empty list, so cart counts
        // are 0 for callers who are not logged in.
        return m == null ? new ArrayList<>() : m.cart.stream().filter(c -> c.type == type).collect(Collectors.toList());
    }
    private Map<String, Object> cartRow(Cart c) {
        // A non-empty unit image is preferred over the product image; stock is reported as at
        // least 1 and state is always 1.
        return m("id", c.id, "productid", c.p.id, "image", img(c.u != null && !c.u.image.isEmpty() ? c.u.image : c.p.image),
                "name", c.p.name, "unitid", c.u == null ? "" : c.u.id, "unitname", c.u == null ? "" : c.u.name,
                "amount", c.amount, "price", price(c), "stock", Math.max(stock(c), 1), "state", 1);
    }
    private Map<String, Object> addressRow(Address a) {
        return m("flag", a.flag, "id", a.id, "name", a.name, "phone", a.phone, "sex", a.sex, "provice", a.provice,
                "city", a.city, "area", a.area, "address", a.address);
    }
    private List<Address> addresses(Member m) {
        List<Address> list = new ArrayList<>(m.addresses);
        // Default (flag 1) first; List.sort is stable, so the rest keep their stored order, which
        // is newest first because new addresses are added at index 0.
        list.sort((a, b) -> b.flag - a.flag);
        return list;
    }

    /** Checkout figures for a member's cart of one type: goods, fee, applicable coupons, total. */
    private class Bill {
        final List<Cart> lines;
        double goods, fee, discount;
        final List<CheckoutCoupon> coupons = new ArrayList<>();
        /**
         * The goods sum is not rounded here. The fee is waived only when maxmoney is positive and
         * reached, and the discount is the first qualifying coupon's in seed order, not the
         * largest. With firstmoney 5, maxmoney 50 and coupons {money 30, discount 3} then {money
         * 10, discount 1}: goods 40 gives fee 5, discount 3 and total 42.00; goods 8 gives fee 5,
         * no coupon and total 13.00.
         */
        Bill(Member m, int type) {
            lines = lines(m, type);
            for (Cart c : lines) goods += c.amount * price(c);
            Checkout co = seed.checkout.getOrDefault(String.valueOf(type), new Checkout());
            fee = co.maxmoney > 0 && goods >= co.maxmoney ? 0 : co.firstmoney;
            for (CheckoutCoupon c : co.coupons) if (goods >= c.money) coupons.add(c);
            discount = coupons.isEmpty() ? 0 : coupons.get(0).discount;
        }
        /**
         * Clamped at 0 before rounding: goods 2, fee 0 and discount 3 give 0.00.
         */
        double total() { return round2(Math.max(0, goods + fee - discount)); }
    }

    /**
     * The switch handles paths that need no login. Any other path outside /account, /member,
     * /order and /pay is rejected before the token is read; inside them a missing or unknown token
     * yields status "nologin" instead of "error", and member() handles the rest, falling back to
     * the same unknown-path error.
     */
    Object call(String path, P p) {
        switch (path) {
            case "/common/authCode": return authCode(p);
            case "/account/phoneLogin": {
                Member m = byPhone(p.s("phone"));
                // An unknown phone and a wrong password give the same error.
                return m != null && m.pwd.equals(p.s("pwd")) ? login(m, "登录成功") : err("手机号或密码错误");
            }
            // Checks run in order: phone format, not yet registered, flag-1 code, then password
            // length of at least 6. The code is removed only once all pass, so a failed password
            // check leaves it usable.
            case "/account/register": {
                String phone = p.s("phone");
                if (!phoneOk(phone)) return err("请输入正确的手机号");
                if (byPhone(phone) != null) return err("该手机号已注册");
                if (!codeOk(phone, 1, p.s("authcode"))) return err("验证码错误");
                if (p.s("password").length() < 6) return err("密码至少6位");
                codes.remove(phone + "|1");
                return login(newMember(phone, p.s("password")), "注册成功");
            }
            case "/account/forgotPwdAuth":
                // Success leaves the code stored, since forgotNewPwd checks the same code again
                // before resetting.
                return codeOk(p.s("phone"), 3, p.s("authCode")) ? ok("验证成功", "") : err("验证码错误");
            case "/account/forgotNewPwd": {
                Member m = byPhone(p.s("phone"));
                // An unknown phone and a wrong code give the same error; the new password arrives
                // under the key newsPwd.
                if (m == null || !codeOk(p.s("phone"), 3, p.s("authCode"))) return err("验证码错误");
                if (p.s("newsPwd").length() < 6) return err("密码至少6位");
                codes.remove(p.s("phone") + "|3");
                m.pwd = p.s("newsPwd");
                return ok("密码已重置", null);
            }
            case "/company/infoType":
                return ok("获取成功", seed.categories.stream().map(c -> m("id", c.id, "title", c.title, "des", c.des,
                        "icon", img(c.icon), "dataFlag", 1)).collect(Collectors.toList()));
            case "/company/infoList": {
                // Higher topflag comes first, then newer publishtime; times are compared as
                // strings, so the order follows time only when all use the same zero-padded
                // format.
                List<Article> list = seed.articles.stream().filter(a -> a.categoryid.equals(p.s("typeid")))
                        .sorted((a, b) -> a.topflag != b.topflag ? b.topflag - a.topflag : b.publishtime.compareTo(a.publishtime))
                        .collect(Collectors.toList());
                return ok("获取成功", page(list, p).stream().map(this::article).collect(Collectors.toList()));
            }
            case "/company/petById": {
                Article a = seed.articles.stream().filter(x -> x.id.equals(p.s("infoid"))).findFirst().orElse(null);
                if (a == null) return err("文章不存在");
                // The view count rises on the seed article on every fetch and stays in memory.
                a.views++;
                return ok("获取成功", article(a));
            }
            case "/business/shopIndex": return index(p, 2);
            case "/business/appointIndex": return index(p, 1);
            // A missing or unknown token gives 0 through lines().
            case "/business/shoppingCartNum": return ok("获取成功", lines(tokens.get(p.s("token")), p.i("type")).size());
            case "/business/productInfo": return productInfo(p);
        }
        if (!path.matches("/(account|member|order|pay)/\\w+")) return err("接口不存在");
        Member m = tokens.get(p.s("token"));
        if (m == null) return m("status", "nologin", "msg", "请先登录");
        return member(path, p, m);
    }

    /**
     * Flag 1 is for register and 2 for phone binding, both needing an unused phone, and 3 for
     * password reset, needing a registered one. The 6-digit code is zero-padded, so 42 becomes
     * "000042", and replaces any earlier code for the same phone and flag; it is printed to
     * standard output and the data is the fixed "60".
     */
    private Object authCode(P p) {
        String phone = p.s("phone");
        int flag = p.i("flag");
        if (!phoneOk(phone)) return err("请输入正确的手机号");
        if (flag < 1 || flag > 3) return err("验证码类型有误");
        if (flag == 1 && byPhone(phone) != null) return err("该手机号已注册");
        if (flag == 2 && byPhone(phone) != null) return err("该手机号已被绑定");
        if (flag == 3 && byPhone(phone) == null) return err("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + flag, code);
        lastCodes.put(phone, code);
        System.out.println("[stubserver] verification code for " + phone + " (flag " + flag + "): " + code);
        return ok("发送成功", "60");
    }

    private Map<String, Object> article(Article a) {
        return m("id", a.id, "categoryid", a.categoryid, "title", a.title, "content", a.content, "des", a.des,
                "image", img(a.image), "video", img(a.video), "recommend", 0, "topflag", a.topflag, "hotflag", 0,
                "essenceflag", 0, "dataFlag", a.dataFlag, "publishtime", a.publishtime, "views", a.views);
    }

    /**
     * Products of the type are paged with the request's page and amount. oldprice carries price
     * and price carries sellprice; agreement and the service phone are added only for type 2.
     */
    private Object index(P p, int type) {
        Index ix = seed.index.getOrDefault(String.valueOf(type), new Index());
        List<Product> products = seed.products.stream().filter(x -> x.type == type).collect(Collectors.toList());
        Map<String, Object> data = m(
                "banners", ix.banners.stream().map(b -> m("id", b.id, "title", b.title, "image", img(b.image), "jumptype", 1, "url", "")).collect(Collectors.toList()),
                "carts", lines(tokens.get(p.s("token")), type).size(),
                "products", page(products, p).stream().map(x -> m("id", x.id, "image", img(x.image), "url", "", "name", x.name,
                        "oldprice", money(x.price), "price", money(x.sellprice), "sellnum", x.sellnum, "rate", x.rate)).collect(Collectors.toList()),
                "coupons", ix.coupons.stream().map(c -> m("id", c.id, "title", c.title, "discount", c.discount, "money", c.money)).collect(Collectors.toList()),
                "notice", ix.notice);
        if (type == 2) {
            data.put("agreement", ix.agreement);
            data.put("phone", seed.servicePhone);
        }
        return ok("获取成功", data);
    }

    private Object productInfo(P p) {
        Product x = product(p.s("productid"));
        if (x == null) return err("商品不存在");
        Member m = tokens.get(p.s("token"));
        List<Cart> cart = lines(m, x.type);
        List<Map<String, Object>> units = new ArrayList<>();
        for (Unit u : x.units) {
            // isSelected is read before the add, so only the first unit is true; sort numbers
            // units from 1.
            units.add(m("id", u.id, "name", u.name, "amount", 0, "price", u.price, "mprice", u.price, "oldprice", u.oldprice,
                    "sort", units.size() + 1, "image", img(u.image), "isSelected", units.isEmpty()));
        }
        // With units, stock is their sum, so units of 3 and 0 give 5 only if a third has 2;
        // without units it is the product's own stock.
        int stock = x.units.isEmpty() ? x.stock : x.units.stream().mapToInt(u -> u.stock).sum();
        return ok("获取成功", m("id", x.id, "categoryid", "", "goodsno", x.id, "name", x.name, "image", img(x.image),
                "gallery", imgs(x.gallery.isEmpty() ? List.of(x.image) : x.gallery), "price", money(x.price),
                "preprice", money(x.sellprice), "mprice", money(x.sellprice), "unit", x.unit, "sellnum", x.sellnum,
                "goodsstock", stock, "appraisenum", x.comments.size(), "content", x.content, "outhinfo", x.outhinfo,
                "isspec", x.units.isEmpty() ? 0 : 1, "salenum", x.sellnum, "units", units,
                "amount", cart.stream().filter(c -> c.p == x && c.u == null).mapToInt(c -> c.amount).sum(),
                "carts", cart.size(),
                "commentInfos", x.comments.stream().map(c -> m("headimg", img(c.headimg), "nickname", c.nickname,
                        "assettime", c.assettime, "lever", c.lever, "content", c.content, "assetimg", imgs(c.assetimg),
                        "replayContent", c.replayContent)).collect(Collectors.toList())));
    }

    /**
     * Handles the paths that need a logged-in member; m is the member the token maps to.
     */
    private Object member(String path, P p, Member m) {
        switch (path) {
            case "/account/obtainMemberInfo":
                // The password is sent blank; paypwdFlag is 1 once a payment password exists.
                return ok("获取成功", m("id", m.id, "username", m.phone, "pwd", "", "phone", m.phone, "realname", "",
                        "nickname", m.nickname, "headimage", m.headimage, "sex", m.sex, "birthday", m.birthday, "idcard", "",
                        "email", m.email, "province", m.province, "city", m.city, "area", m.area, "amount", round2(m.amount),
                        "historyamount", 0.0, "register", m.register, "latitude", "0.00000000", "longitude", "0.00000000",
                        "servicePhone", seed.servicePhone, "paypwdFlag", m.paypwd == null ? 0 : 1));
            case "/account/modifyMemberInfo":
                // Only non-empty fields change; sex changes only to 1 or 2, and an email of "0" is
                // ignored.
                if (!p.s("nickname").isEmpty()) m.nickname = p.s("nickname");
                if (!p.s("headimg").isEmpty()) m.headimage = p.s("headimg");
                if (p.i("sex") == 1 || p.i("sex") == 2) m.sex = p.i("sex");
                if (!p.s("email").isEmpty() && !p.s("email").equals("0")) m.email = p.s("email");
                if (!p.s("birthday").isEmpty()) m.birthday = p.s("birthday");
                if (!p.s("area").isEmpty()) m.area = p.s("area");
                if (!p.s("province").isEmpty()) m.province = p.s("province");
                if (!p.s("city").isEmpty()) m.city = p.s("city");
                return ok("修改成功", null);
            case "/account/modifyPayPwd":
                if (p.s("newspwd").length() < 6) return err("支付密码至少6位");
                // Only flag 2 requires the old payment password; any other flag sets a new one
                // without it, even when one exists.
                if (p.i("flag") == 2 && (m.paypwd == null || !m.paypwd.equals(p.s("oldpwd")))) return err("原支付密码错误");
                m.paypwd = p.s("newspwd");
                return ok("支付密码设置成功", null);
            case "/account/modifyPwd":
                if (!m.pwd.equals(p.s("oldpwd"))) return err("原密码错误");
                if (p.s("newsPwd").length() < 6) return err("新密码至少6位");
                m.pwd = p.s("newsPwd");
                return ok("密码修改成功", "");
            // Tokens keep pointing to the same Member, so after the phone changes existing logins
            // stay valid.
            case "/account/bindPhone": {
                String phone = p.s("phone");
                if (byPhone(phone) != null) return err("该手机号已被绑定");
                if (!codeOk(phone, 2, p.s("authCode"))) return err("验证码错误");
                codes.remove(phone + "|2");
                m.phone = phone;
                return ok("绑定成功", null);
            }
            case "/member/memberBankList":
                return ok("获取成功", page(m.banks, p).stream().map(b -> m("id", b.id, "provice", b.provice, "city", "", "bank", b.bank,
                        "owner", b.owner, "phone", b.phone, "account", b.account, "state", 1)).collect(Collectors.toList()));
            case "/member/memberBankAdd": {
                if (p.s("bank").isEmpty() || p.s("owner").isEmpty()) return err("请填写开户行和持卡人");
                if (!p.s("account").matches("\\d{8,}")) return err("请输入正确的银行卡号");
                // Saving an account number the member already has updates that entry instead of
                // adding a second; new cards go first.
                Bank b = m.banks.stream().filter(x -> x.account.equals(p.s("account"))).findFirst().orElse(null);
                if (b == null) {
                    b = new Bank();
                    b.id = id();
                    b.account = p.s("account");
                    m.banks.add(0, b);
                }
                b.bank = p.s("bank");
                b.owner = p.s("owner");
                b.provice = p.s("provice");
                b.phone = p.s("phone");
                return ok("保存成功", b.id);
            }
            case "/member/memberAddressList":
                return ok("获取成功", page(addresses(m), p).stream().map(this::addressRow).collect(Collectors.toList()));
            case "/member/memberAddressModify": {
                if (p.s("name").isEmpty() || p.s("phone").isEmpty() || p.s("provice").isEmpty() || p.s("address").isEmpty())
                    return err("请填写完整的收货信息");
                Address a;
                // An empty addressid creates a new address at the front; a given id must belong to
                // this member.
                if (p.s("addressid").isEmpty()) {
                    a = new Address();
                    a.id = id();
                    m.addresses.add(0, a);
                } else {
                    a = m.addresses.stream().filter(x -> x.id.equals(p.s("addressid"))).findFirst().orElse(null);
                    if (a == null) return err("地址不存在");
                }
                // Clearing every flag before setting this one keeps a single default; sex is 2
                // only when 2 is sent, otherwise 1.
                if (p.i("flag") == 1) m.addresses.forEach(x -> x.flag = 0);
                a.flag = p.i("flag") == 1 ? 1 : 0;
                a.name = p.s("name");
                a.phone = p.s("phone");
                a.sex = p.i("sex") == 2 ? 2 : 1;
                a.provice = p.s("provice");
                a.city = p.s("city");
                a.area = p.s("area");
                a.address = p.s("address");
                return ok("保存成功", a.id);
            }
            case "/member/memberWalletList": return ok("获取成功", page(m.wallet, p));
            case "/member/memberMessageList": return ok("获取成功", page(m.messages, p));
            case "/member/memberFeedback":
                if (p.s("content").isEmpty()) return err("请填写反馈内容");
                m.feedback.add(m("type", p.i("type"), "content", p.s("content"), "image", p.s("image"), "createtime", now()));
                return ok("感谢您的反馈", null);
            case "/member/memberCash": {
                if (m.paypwd == null) return err("请先设置支付密码");
                if (!m.paypwd.equals(p.s("paypwd"))) return err("支付密码错误");
                if (m.banks.stream().noneMatch(b -> b.id.equals(p.s("bankid")))) return err("请选择要提现的银行卡");
                // The amount is rounded first, so 10.005 becomes 10.01, and compared with the
                // rounded balance. The balance is reduced at once and the wallet record stays in
                // state 0.
                double money = round2(p.d("money"));
                if (money <= 0) return err("请输入提现金额");
                if (money > round2(m.amount)) return err("余额不足");
                m.amount = round2(m.amount - money);
                walletRecord(m, 3, "-" + money(money), 0);
                message(m, "提现申请已提交", "您申请提现" + money(money) + "元，请等待处理。");
                return ok("提现申请已提交", null);
            }
            case "/order/addShopCar": return addShopCar(p, m);
            case "/order/myShopCarList": return ok("获取成功", lines(m, p.i("type")).stream().map(this::cartRow).collect(Collectors.toList()));
            case "/order/delShopCar": {
                // Ids are split on commas and matched exactly; ids not in the cart are ignored.
                List<String> ids = List.of(p.s("cartids").split(","));
                m.cart.removeIf(c -> ids.contains(c.id));
                return ok("删除成功", "");
            }
            case "/order/freightByShopCar": {
                // The address is the first of the sorted list, so the default when there is one;
                // the key secondmonry is sent as spelled.
                Bill bill = new Bill(m, p.i("type"));
                List<Address> list = addresses(m);
                Map<String, Object> data = m("firstmoney", money(bill.fee), "secondmonry", "0.00",
                        "maxmoney", money(seed.checkout.getOrDefault(String.valueOf(p.i("type")), new Checkout()).maxmoney),
                        "goods", bill.lines.stream().map(this::cartRow).collect(Collectors.toList()),
                        "coupons", bill.coupons.stream().map(c -> m("state", 1, "id", c.id, "name", c.name, "begintime", "",
                                "endtime", "", "couponId", c.id, "category", 1, "money", c.money, "discount", money(c.discount)))
                                .collect(Collectors.toList()));
                if (!list.isEmpty()) data.put("address", addressRow(list.get(0)));
                return ok("获取成功", data);
            }
            case "/order/shopCarOrder": return shopCarOrder(p, m);
            case "/order/orderList": {
                List<Order> list = new ArrayList<>();
                // Walking backwards lists newest orders first; state 0 means every state, and
                // deleted orders are skipped.
                for (int i = m.orders.size() - 1; i >= 0; i--) {
                    Order o = m.orders.get(i);
                    if (!o.deleted && (p.i("state") == 0 || p.i("state") == o.state)) list.add(o);
                }
                return ok("获取成功", page(list, p).stream().map(o -> {
                    Cart first = o.lines.get(0);
                    return m("orderid", o.id, "orderno", o.orderno, "total", money(o.total), "productimg", img(first.p.image),
                            "amount", o.lines.stream().mapToInt(c -> c.amount).sum(), "typenum", o.lines.size(), "state", o.state,
                            "username", o.username, "userphone", o.userphone, "userprovince", o.userprovince, "usercity", o.usercity,
                            "userarea", o.userarea, "useraddress", o.useraddress, "ordertime", o.ordertime, "drivephpone", "",
                            "arrivetime", "", "phone", seed.servicePhone,
                            "productname", first.p.name + (o.lines.size() > 1 ? "等" + o.lines.size() + "件" : ""),
                            "unitname", first.u == null ? "" : first.u.name, "money", money(o.total), "ordertype", o.type,
                            "products", products(o));
                }).collect(Collectors.toList()));
            }
            case "/order/orderInfo": {
                Order o = order(m, p);
                if (o == null) return err("订单不存在");
                return ok("获取成功", m("id", o.id, "ordernum", o.orderno, "memberid", m.id, "driverName", "", "driverHeadimg", "",
                        "driverstatus", o.state, "receivetime", o.receivetime, "deliverytime", o.receivetime,
                        "riderphone", seed.servicePhone, "goodsmoney", money(o.goods), "delivermoney", money(o.fee),
                        "totalmoney", money(o.total), "realtotalmoney", money(o.total), "paytime", o.paytime, "needpay", money(o.fee),
                        "username", o.username, "userphone", o.userphone, "useraddress", o.useraddress, "paytype", o.payway,
                        "userprovince", o.userprovince, "usercity", o.usercity, "userarea", o.userarea, "ordertype", o.type,
                        "canclereason", o.canclereason, "couponmoney", money(o.coupon), "ordertime", o.ordertime,
                        "payflag", o.payflag, "refundflag", o.refundflag, "products", products(o), "note", o.note));
            }
            case "/order/orderCancel": return orderCancel(p, m);
            case "/pay/wxpay": {
                Order o = order(m, p);
                // Only an existing order in state 1 can ask for payment parameters.
                if (o == null || o.state != 1) return err(o == null ? "订单不存在" : "订单状态不可支付");
                String nonce = hex(sha256(id() + System.nanoTime())).substring(0, 32);
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                // The prepay id is "wx", the time in seconds and 20 hex chars from the order
                // number's SHA-256, so one order asked twice within a second gets the same prepay
                // id.
                String prepay = "wx" + ts + hex(sha256(o.orderno)).substring(0, 20);
                // The sign is the uppercase hex SHA-256 of the parameters joined in key order with
                // the same nonce, timestamp and prepay id that are returned.
                String sign = hex(sha256("appid=wxstubserver000001&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000001&prepayid="
                        + prepay + "&timestamp=" + ts)).toUpperCase();
                return ok("获取支付参数成功", m("appid", "wxstubserver000001", "partnerid", "1900000001", "prepayid", prepay,
                        "noncestr", nonce, "timestamp", ts, "sign", sign));
            }
            case "/pay/aliPay": {
                Order o = order(m, p);
                if (o == null || o.state != 1) return err(o == null ? "订单不存在" : "订单状态不可支付");
                // biz_content is built as JSON by concatenation and URL-encoded into the parameter
                // string; the sign is the Base64 SHA-256 of that string, itself URL-encoded and
                // appended, and the whole string is the data.
                String biz = "{\"out_trade_no\":\"" + o.orderno + "\",\"total_amount\":\"" + money(o.total)
                        + "\",\"subject\":\"订单" + o.orderno + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
                String content = "app_id=2021000000000001&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                        + "&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
                return ok("获取支付参数成功", content + "&sign=" + enc(Base64.getEncoder().encodeToString(sha256(content))));
            }
        }
        return err("接口不存在");
    }

    private Object addShopCar(P p, Member m) {
        Product x = product(p.s("productid"));
        if (x == null) return err("商品不存在");
        Unit u = x.units.stream().filter(y -> y.id.equals(p.s("unitid"))).findFirst().orElse(null);
        // A product with units needs a matching unitid; one without units takes a null unit.
        if (u == null && !x.units.isEmpty()) return err("请选择规格");
        // Only types 1 and 2 are taken from the request; anything else uses the product's own
        // type.
        int type = p.i("type") == 1 || p.i("type") == 2 ? p.i("type") : x.type;
        // Lines merge on type, product and unit by identity, which works because all point to the
        // seed objects; the new amount replaces the old rather than adding to it.
        Cart c = m.cart.stream().filter(y -> y.type == type && y.p == x && y.u == u).findFirst().orElse(null);
        int amount = p.i("amount");
        if (amount <= 0) {
            if (c != null) m.cart.remove(c);
            return ok("已移出购物车", "");
        }
        if (c == null) {
            c = new Cart();
            c.id = id();
            c.type = type;
            c.p = x;
            c.u = u;
            m.cart.add(c);
        }
        // Capped at stock but at least 1: stock 3 and amount 5 give 3, and stock 0 still gives 1.
        c.amount = Math.min(amount, Math.max(stock(c), 1));
        return ok("已加入购物车", c.id);
    }

    private Object shopCarOrder(P p, Member m) {
        // Any ordertype but 1 becomes type 2.
        int type = p.i("ordertype") == 1 ? 1 : 2, payway = p.i("payway");
        Bill bill = new Bill(m, type);
        if (bill.lines.isEmpty()) return err("购物车为空");
        if (p.s("username").isEmpty() || p.s("useraddress").isEmpty()) return err("请选择收货地址");
        if (payway < 1 || payway > 3) return err("请选择支付方式");
        // Because addShopCar keeps at least 1, a line of a sold-out item has amount 1 against
        // stock 0 and is refused here.
        for (Cart c : bill.lines) if (c.amount > stock(c)) return err(c.p.name + "库存不足");
        double total = bill.total();
        if (payway == 3) {
            if (m.paypwd == null) return err("请先设置支付密码");
            if (!m.paypwd.equals(p.s("paypwd"))) return err("支付密码错误");
            if (total > round2(m.amount)) return err("余额不足");
        }
        Order o = new Order();
        o.id = id();
        // The order number is "NO", the current time to the second and the order id, so it is
        // unique even within one second.
        o.orderno = "NO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.type = type;
        o.payway = payway;
        o.goods = round2(bill.goods);
        o.fee = bill.fee;
        o.coupon = bill.discount;
        o.total = total;
        o.username = p.s("username");
        o.userphone = p.s("userphone");
        o.userprovince = p.s("userprovince");
        o.usercity = p.s("usercity");
        o.userarea = p.s("userarea");
        o.useraddress = p.s("useraddress");
        o.note = p.s("note");
        o.ordertime = now();
        // The cart line objects become the order lines, and stock and sales counts change on the
        // seed product or unit.
        for (Cart c : bill.lines) {
            o.lines.add(c);
            o.prices.add(price(c));
            if (c.u != null) c.u.stock -= c.amount; else c.p.stock -= c.amount;
            c.p.sellnum += c.amount;
        }
        // Cart has no equals of its own, so removeAll drops exactly the ordered line objects and
        // leaves lines of the other type.
        m.cart.removeAll(bill.lines);
        m.orders.add(o);
        // Balance payment marks the order paid in state 2 at once; other pay ways leave it in
        // state 1 for wxpay or aliPay.
        if (payway == 3) {
            m.amount = round2(m.amount - total);
            walletRecord(m, 1, "-" + money(total), 1);
            o.state = 2;
            o.payflag = 1;
            o.paytime = now();
            message(m, "订单支付成功", "订单" + o.orderno + "已用余额支付" + money(total) + "元，等待接单。");
        } else {
            o.state = 1;
            message(m, "订单已提交", "订单" + o.orderno + "已提交，待支付" + money(total) + "元。");
        }
        return ok(payway == 3 ? "下单成功" : "订单已提交", o.id);
    }

    private Object orderCancel(P p, Member m) {
        Order o = order(m, p);
        if (o == null) return err("订单不存在");
        // Flag 1 cancels from state 1 or 2, flag 2 deletes from state 4 or later, flag 3 confirms
        // receipt from state 2 or 3; any other flag is an error.
        switch (p.i("flag")) {
            case 1:
                if (o.state != 1 && o.state != 2) return err("当前订单不能取消");
                o.state = 6;
                o.canclereason = "用户取消";
                // Stock returns to the unit or product the line was ordered from, and only paid
                // orders refund the total to the balance.
                for (Cart c : o.lines) if (c.u != null) c.u.stock += c.amount; else c.p.stock += c.amount;
                if (o.payflag == 1) {
                    m.amount = round2(m.amount + o.total);
                    o.refundflag = 1;
                    walletRecord(m, 2, "+" + money(o.total), 1);
                }
                message(m, "订单已取消", "订单" + o.orderno + "已取消" + (o.payflag == 1 ? "，" + money(o.total) + "元已退回余额。" : "。"));
                return ok("订单已取消", null);
            case 2:
                if (o.state < 4) return err("当前订单不能删除");
                o.deleted = true;
                return ok("订单已删除", null);
            case 3:
                if (o.state != 2 && o.state != 3) return err("当前订单不能确认收货");
                o.state = 4;
                o.receivetime = now();
                message(m, "订单已送达", "订单" + o.orderno + "已确认收货。");
                return ok("已确认收货", null);
        }
        return err("操作类型有误");
    }

    private Order order(Member m, P p) {
        // Deleted orders are never found, so they cannot be shown, paid or cancelled again.
        return m.orders.stream().filter(o -> !o.deleted && o.id.equals(p.s("orderid"))).findFirst().orElse(null);
    }
    private List<Map<String, Object>> products(Order o) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < o.lines.size(); i++) {
            Cart c = o.lines.get(i);
            // Prices come from the stored order prices, so later catalogue changes do not alter
            // them, while names and images come from the current product.
            list.add(m("productid", c.p.id, "productname", c.p.name, "productimg", img(c.p.image),
                    "unitname", c.u == null ? "" : c.u.name, "price", o.prices.get(i), "amount", c.amount, "unitid", c.u == null ? "" : c.u.id));
        }
        return list;
    }
    private static byte[] sha256(String s) {
        try {
            // Every Java platform must provide SHA-256, so the catch only turns the checked
            // exception into an unchecked one.
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // Formatter treats a negative byte as unsigned, so each byte gives two lowercase hex
        // digits: -1 becomes "ff".
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
    /**
     * Form encoding, so spaces become "+" and the rest of the UTF-8 bytes outside the safe set
     * become %XX.
     */
    private static String enc(String s) { return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8); }
}
