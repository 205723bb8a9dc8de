/*
 * Stand-in for the app's backend (the real server can't be had): one handler per method the app calls,
 * with the rules worked out from the app's callers. "100" is success unless noted; a refusal throws
 * Refused, which the server turns into {code, msg: sentence, data: the empty shape the caller expects}.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.Store.*;

import java.time.LocalDate;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Handlers {
    /** What "data" holds when a call is refused, so a caller that reads it still finds its shape. */
    enum Shape {
        TEXT, LIST, OBJECT;
        Object empty(String sentence) {
            return this == TEXT ? sentence : this == LIST ? List.of() : Map.of();
        }
    }
    record Route(Shape shape, Function<Call, Reply> handler) {}

    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Refused(String code, String msg) { super(msg); this.code = code; }
    }
    static Refused no(String msg) { return new Refused("105", msg); }

    private final BackendServer server;
    private final Store st;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    Handlers(BackendServer server) {
        this.server = server;
        this.st = server.store;
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Reply ok(Object data) { return new Reply("100", data instanceof String s ? s : "成功", data); }

    private void on(String method, Shape shape, Function<Call, Reply> handler) {
        routes.put(method, new Route(shape, handler));
    }
    private User me(Call c) {
        User u = c.uid == null ? null : st.users.get(c.uid);
        if (u == null) throw new Refused("120", "请先登录");
        return u;
    }
    private User agent(Call c) {
        User u = me(c);
        if (!u.agent()) throw no("只有代理商可以进行此操作");
        return u;
    }
    private static String need(Call c, String key, String sentence) {
        String v = c.s(key);
        if (v.isEmpty()) throw no(sentence);
        return v;
    }
    private static int integer(Call c, String key, int fallback) {
        try {
            return Integer.parseInt(c.s(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
    private static String mobile(Call c, String key) {
        String phone = c.s(key);
        if (!phone.matches("1\\d{10}")) throw no("手机号码格式有误");
        return phone;
    }
    private static String password(Call c, String key) {
        String pw = c.s(key);
        if (pw.length() < 6) throw no("密码不能少于6位");
        return pw;
    }
    /** Uses up the SMS code printed for the phone, refusing a wrong one. */
    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.pendingCode.get(phone))) throw no("验证码错误");
        st.pendingCode.remove(phone);
    }
    /** A URL this server handed out is stored as its relative path, so it follows the server's port. */
    private static String imageRef(String url) {
        int i = url.indexOf("/files/");
        return url.startsWith("http") && i >= 0 ? url.substring(i + 1) : url;
    }
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + Math.max(size, 1)));
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> userJson(Call c, User u) {
        return obj("id", "" + u.id, "username", u.username, "root_id", "" + u.root, "father_id", "" + u.father,
                "invite_code", u.inviteCode, "avatar", c.url(u.avatar), "type", u.type, "grandpa_id", "" + u.grandpa,
                "alipay", u.alipay, "address", u.address, "shop_name", u.shopName);
    }
    private List<Object> itemsJson(Call c, Order o) {
        List<Object> list = new ArrayList<>();
        for (Item it : o.items) {
            list.add(obj("name", it.name, "image", c.url(it.image), "num", "" + it.num, "price", Store.money(it.price)));
        }
        return list;
    }
    private Map<String, Object> orderJson(Call c, Order o) {
        return obj("id", o.id, "uid", "" + o.uid, "status", "" + o.status, "Logistics", o.logistics,
                "express", "" + o.express, "order_price", Store.money(o.price), "total_num", "" + o.totalNum,
                "post_time", o.postTime, "address", obj("address", o.address, "phone_num", o.phone),
                "products", itemsJson(c, o));
    }
    private static Map<String, Object> flowJson(Flow f) {
        return obj("id", "" + f.id, "uid", "" + f.uid, "status", "" + f.status, "direction", "" + f.direction,
                "is_handle", "" + f.isHandle, "order_id", "" + f.orderId, "money", Store.money(f.money),
                "title", f.title, "time", f.time, "remark", f.remark);
    }
    private static Map<String, Object> cardJson(Card k, boolean showCode) {
        return obj("id", "" + k.id, "card_name", k.name, "card_value", k.value,
                "card_end_time", k.end.format(Store.DAY), "card_code", showCode ? k.code : "");
    }
    private Map<String, Object> productJson(Call c, Product p) {
        return obj("id", p.id, "name", p.name, "image", c.url(p.image), "price", Store.money(p.price),
                "old_price", Store.money(p.oldPrice), "sell_num", "" + p.sellNum, "view_num", "" + p.viewNum);
    }
    private List<Topic> replies(Topic t) {
        return st.topics.values().stream().filter(r -> r.father == t.id && !r.deleted).collect(Collectors.toList());
    }
    private Map<String, Object> author(Call c, int id, boolean withId) {
        User a = st.users.get(id);
        Map<String, Object> m = obj("username", a == null ? "" : a.username, "avatar", a == null ? "" : c.url(a.avatar));
        if (withId) m.put("id", id);
        return m;
    }
    private static int liked(Call c, Topic t) { return c.uid != null && t.likes.contains(c.uid) ? 1 : 0; }

    // ---------------------------------------------------------------- methods

    Map<String, Route> routes() {
        accounts();
        agents();
        shop();
        orders();
        money();
        cards();
        circle();
        return routes;
    }

    private void accounts() {
        on("getRegisterCode", Shape.TEXT, c -> {
            String phone = mobile(c, "phone_num");
            String code = String.format("%06d", st.random.nextInt(1_000_000));
            st.lastCode.put(phone, code);
            st.pendingCode.put(phone, code);
            // The code only goes to the console here, and no SMS is sent. The reply still tells
            // the app that the code was sent, so a tester must read it from the server's output.
            System.out.println("[SMS] " + phone + " 验证码 " + code);
            return ok("验证码已发送，请注意查收");
        });
        on("register2", Shape.TEXT, c -> {
            String name = need(c, "username", "请输入用户名");
            String phone = mobile(c, "phone_num");
            String pw = password(c, "password");
            String code = need(c, "register_code", "请输入验证码");
            if (st.byPhone(phone) != null) throw no("该手机号已注册");
            String invite = c.s("invite_code");
            User inviter = invite.isEmpty() ? null : st.byInvite(invite);
            if (!invite.isEmpty() && inviter == null) throw no("邀请码不存在");
            checkCode(phone, code);
            User u = st.addUser(st.nextId(), "0", phone, pw, name);
            User father = inviter != null ? inviter : st.users.get(st.defaultStore);
            u.father = father.id; u.grandpa = father.father; u.root = father.root;
            if (inviter != null) st.addCoupon(u.id, "新人红包", st.couponValue, 30);
            return new Reply("130", "注册成功", "注册成功");
        });
        on("login", Shape.OBJECT, c -> {
            User u = st.byPhone(c.s("phone_num"));
            if (u == null || !u.password.equals(c.s("password"))) throw no("手机号或密码错误");
            c.login(u.id);
            return new Reply("100", "登录成功", userJson(c, u));
        });
        on("getIndex", Shape.OBJECT, c -> {
            User u = me(c);
            long first = st.users.values().stream().filter(x -> x.father == u.id).count();
            long second = st.users.values().stream().filter(x -> x.grandpa == u.id).count();
            return ok(obj("data", obj("first_num", "" + first, "second_num", "" + second, "profit", Store.money(u.thaw))));
        });
        on("changePassword", Shape.TEXT, c -> {
            User u = me(c);
            if (!u.password.equals(c.s("old_password"))) throw no("原密码错误");
            u.password = password(c, "new_password");
            server.sessions.values().removeIf(id -> id == u.id); // the app logs out and back in
            return ok("密码修改成功，请重新登录");
        });
        on("findPassword", Shape.TEXT, c -> {
            String phone = mobile(c, "phone_num");
            User u = st.byPhone(phone);
            if (u == null) throw no("该手机号未注册");
            String pw = password(c, "password");
            checkCode(phone, need(c, "code", "请输入验证码"));
            u.password = pw;
            return ok("密码已重置，请使用新密码登录");
        });
        on("updateBaseInfo", Shape.TEXT, c -> {
            User u = me(c);
            // ChangeActivity sends "" for the field the user's type hides: empty keeps the stored value
            if (!c.s("avatar").isEmpty()) u.avatar = imageRef(c.s("avatar"));
            if (!c.s("username").isEmpty()) u.username = c.s("username");
            if (!c.s("address").isEmpty()) u.address = c.s("address");
            if (!c.s("alipay").isEmpty()) u.alipay = c.s("alipay");
            return ok("资料修改成功");
        });
        on("uploadImage", Shape.TEXT, c -> {
            String text = need(c, "image", "请选择图片");
            if (text.startsWith("data:") && text.contains(",")) text = text.substring(text.indexOf(',') + 1);
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(text);
            } catch (IllegalArgumentException e) {
                throw no("图片数据有误");
            }
            String ext = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' ? "png"
                    : bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8 ? "jpg" : null;
            if (ext == null) throw no("只支持JPG或PNG图片");
            String name = "upload/img" + st.nextId() + "." + ext;
            st.uploads.put(name, bytes);
            return new Reply("100", "上传成功", c.url("files/" + name));
        });
        on("postSuggest", Shape.TEXT, c -> {
            String content = need(c, "content", "请输入反馈内容");
            System.out.println("[suggestion] " + content);
            return ok("感谢您的反馈");
        });
        on("checkNewAndroid", Shape.TEXT, c -> {
            int newest = st.newestVersion;
            if (newest > integer(c, "android_version", 0)) {
                return new Reply("101", obj("url", c.url("files/update-" + newest + ".apk"), "version", "" + newest),
                        "发现新版本");
            }
            return ok("当前已是最新版本");
        });
    }

    /** Checks an agent form's papers: a store's name, address and code, or a person's id number and photo. */
    private static String[] agentPapers(Call c, String type) {
        if (!type.equals("1")) {
            need(c, "id_num", "请输入身份证号");
            need(c, "id_image", "请上传手持身份证照片");
            return new String[] {"", ""};
        }
        String[] shop = {need(c, "shop_name", "请输入店铺名称"), need(c, "shop_address", "请输入店铺地址")};
        need(c, "shop_code", "请输入组织机构代码");
        return shop;
    }

    private void agents() {
        on("Zagent", Shape.TEXT, c -> {
            User u = me(c);
            if (u.agent()) throw no("您已经是代理商");
            String type = c.s("type2");
            if (!type.equals("1") && !type.equals("2")) throw no("请选择申请类型");
            need(c, "contact", "请输入联系人");
            String[] shop = agentPapers(c, type);
            if (type.equals("1")) {
                u.shopName = shop[0]; u.address = shop[1];
                u.root = u.id; // a store is its own root
            }
            u.type = type; // the review happens outside the app; the stand-in approves at once
            return ok("申请已通过，重新登录后生效");
        });
        on("applyAgent", Shape.TEXT, c -> {
            String type = c.s("type2");
            if (!type.equals("1") && !type.equals("2")) throw no("请选择申请类型");
            String contact = need(c, "contact", "请输入联系人");
            String phone = mobile(c, "phone_num");
            String pw = password(c, "password");
            String code = need(c, "code", "请输入验证码");
            if (st.byPhone(phone) != null) throw no("该手机号已注册");
            String[] shop = agentPapers(c, type);
            checkCode(phone, code);
            User u = st.addUser(st.nextId(), type, phone, pw, contact);
            u.shopName = shop[0]; u.address = shop[1];
            if (type.equals("1")) {
                u.root = u.id;
            } else { // a personal agent joins the seeded store, as a member without an invite code does
                User store = st.users.get(st.defaultStore);
                u.father = store.id; u.grandpa = store.father; u.root = store.root;
            }
            return ok("申请已通过，请使用该手机号登录");
        });
    }

    private void shop() {
        on("getCategoryList", Shape.LIST, c -> ok(st.categories.values().stream()
                .map(k -> obj("id", k.id, "name", k.name, "icon", c.url(k.icon))).collect(Collectors.toList())));
        on("getProductList", Shape.LIST, c -> {
            int category = integer(c, "category_id", -1);
            if (!st.categories.containsKey(category)) return new Reply("104", "该分类不存在", List.of());
            Comparator<Product> order = switch (c.s("sort").isEmpty() ? "sell_num desc" : c.s("sort")) {
                case "sell_num desc" -> Comparator.comparingInt((Product p) -> p.sellNum).reversed();
                case "sell_num asc" -> Comparator.comparingInt((Product p) -> p.sellNum);
                case "price desc" -> Comparator.comparingLong((Product p) -> p.price).reversed();
                case "price asc" -> Comparator.comparingLong((Product p) -> p.price);
                default -> throw no("排序方式不正确");
            };
            List<Product> all = st.products.values().stream().filter(p -> p.category == category)
                    .sorted(order.thenComparingInt(p -> p.id)).collect(Collectors.toList());
            List<Product> shown = page(all, integer(c, "page", 1), integer(c, "page_size", 10));
            if (shown.isEmpty()) return new Reply("104", all.isEmpty() ? "该分类暂无商品" : "没有更多商品了", List.of());
            return ok(shown.stream().map(p -> productJson(c, p)).collect(Collectors.toList()));
        });
        on("getProductDetail", Shape.OBJECT, c -> {
            Product p = st.products.get(integer(c, "id", 0));
            if (p == null) throw no("商品不存在");
            p.viewNum++;
            return ok(obj("id", "" + p.id, "image", c.url(p.image), "name", p.name, "description", p.description,
                    "category_id", "" + p.category, "view_num", "" + p.viewNum, "sell_num", "" + p.sellNum,
                    "price", Store.money(p.price), "old_price", Store.money(p.oldPrice), "collection_id", "0"));
        });
        on("getAddress", Shape.OBJECT, c -> {
            User u = me(c);
            return ok(obj("address", u.deliveryAddress, "phone_num", u.deliveryPhone));
        });
        on("saveAddress", Shape.TEXT, c -> {
            User u = me(c);
            String address = need(c, "address", "请输入收货地址");
            u.deliveryPhone = mobile(c, "phone_num");
            u.deliveryAddress = address;
            return ok("收货地址已保存");
        });
        on("addOrder", Shape.TEXT, c -> {
            User u = me(c);
            if (u.agent()) throw no("代理商账号不能下单");
            String list = need(c, "products", "请选择商品");
            Map<Integer, Integer> wanted = new LinkedHashMap<>();
            for (String pair : list.split(",")) {
                String[] kv = pair.trim().split(":");
                int id, num;
                try {
                    id = Integer.parseInt(kv[0].trim());
                    num = Integer.parseInt(kv[1].trim());
                } catch (RuntimeException e) {
                    throw no("商品参数有误");
                }
                if (!st.products.containsKey(id)) throw no("商品不存在");
                if (num <= 0) throw no("商品数量有误");
                wanted.merge(id, num, Integer::sum);
            }
            String express = c.s("express");
            if (!express.equals("0") && !express.equals("1")) throw no("请选择配送方式");
            if (express.equals("1") && u.deliveryAddress.isEmpty()) throw no("请先填写收货地址");
            st.placeOrder(u, wanted, Integer.parseInt(express));
            return ok("下单成功");
        });
    }

    private void orders() {
        on("getOrderList", Shape.LIST, c -> {
            User u = me(c);
            int status = integer(c, "status", -1);
            if (status < 0 || status > 2) throw no("订单状态有误");
            List<Order> all = st.orders.values().stream()
                    .filter(o -> o.status == status && (u.agent() ? st.isAgentOf(u, o) : o.uid == u.id))
                    .sorted(Comparator.comparingInt((Order o) -> o.id).reversed()).collect(Collectors.toList());
            List<Order> shown = page(all, integer(c, "page", 1), integer(c, "page_size", 10));
            if (shown.isEmpty()) return new Reply("101", "没有更多数据", List.of());
            List<Object> data = new ArrayList<>();
            for (Order o : shown) {
                Map<String, Object> m = orderJson(c, o);
                m.put("count", all.size());
                data.add(m);
            }
            return ok(data);
        });
        on("getOrderDetailInfo", Shape.OBJECT, c -> ok(orderJson(c, visibleOrder(c, me(c)))));
        on("apporderdeal", Shape.OBJECT, c -> {
            User u = agent(c);
            Order o = st.orders.get(integer(c, "order_id", 0));
            if (o == null || !st.isAgentOf(u, o)) throw no("订单不存在");
            if (!c.s("uid").isEmpty() && !c.s("uid").equals("" + o.uid)) throw no("订单与用户不符");
            if (o.express != 1) throw no("自提订单无需发货");
            if (o.status != 0) throw no("该订单已发货");
            o.logistics = need(c, "Logistics", "请填写运单号");
            o.status = 1;
            // OrderDetailActivity reads this reply with the detail's handler, so data is the order
            return new Reply("100", "发货成功", orderJson(c, o));
        });
        Function<Call, Reply> confirm = c -> {
            User u = me(c);
            Order o = st.orders.get(integer(c, "order_id", 0));
            if (o == null || o.uid != u.id) throw no("订单不存在");
            if (o.status == 2) throw no("该订单已完成");
            if (o.express == 1 && o.status == 0) throw no("商家尚未发货");
            st.complete(o);
            return new Reply("112", "确认收货成功", "确认收货成功");
        };
        on("confirmReceipt2", Shape.TEXT, confirm);
        on("confirmReceipt", Shape.TEXT, confirm);
    }

    private Order visibleOrder(Call c, User u) {
        Order o = st.orders.get(integer(c, "order_id", 0));
        if (o == null || (o.uid != u.id && !st.isAgentOf(u, o))) throw no("订单不存在");
        return o;
    }

    private void money() {
        on("getFlowIn", Shape.LIST, c -> flows(c, 1));
        on("getFlowOut", Shape.LIST, c -> flows(c, 2));
        on("Icomedetail", Shape.OBJECT, c -> {
            User u = me(c);
            Flow f = st.flows.get(integer(c, "id", 0));
            Order o = f == null || f.uid != u.id ? null : st.orders.get(f.orderId);
            if (o == null) throw no("暂无数据");
            return ok(obj("post_time", o.postTime, "total_num", "" + o.totalNum, "order_price", Store.money(o.price),
                    "products", itemsJson(c, o)));
        });
        on("takeOutMoney", Shape.OBJECT, c -> {
            User u = me(c);
            return ok(obj("thaw", Store.money(u.thaw), "freeze", Store.money(st.frozen(u)), "is_handle", Store.money(u.handling)));
        });
        on("applyTakeOutMoney", Shape.TEXT, c -> {
            User u = me(c);
            Long amount = Store.cents(c.s("apply_num"));
            if (amount == null) throw no("请输入正确的提现金额");
            if (amount <= 0) throw no("提现金额必须大于0");
            if (amount > u.thaw) throw no("可提现金额不足");
            u.thaw -= amount;
            u.handling += amount;
            st.addFlow(u.id, 2, amount, 0, "提现", u.alipay.isEmpty() ? "提现申请" : "提现到支付宝 " + u.alipay);
            return ok("提现申请已提交，等待处理");
        });
    }

    private Reply flows(Call c, int direction) {
        User u = me(c);
        List<Flow> all = st.flows.values().stream().filter(f -> f.uid == u.id && f.direction == direction)
                .sorted(Comparator.comparingInt((Flow f) -> f.id).reversed()).collect(Collectors.toList());
        List<Flow> shown = page(all, integer(c, "page", 1), integer(c, "pagesize", 10));
        if (shown.isEmpty()) return new Reply("101", "没有更多数据", List.of());
        return ok(shown.stream().map(Handlers::flowJson).collect(Collectors.toList()));
    }

    private void cards() {
        on("saveShare2", Shape.TEXT, c -> {
            User u = agent(c);
            String name = need(c, "card_name", "请输入卡券名称");
            Long value = Store.cents(c.s("card_value"));
            if (value == null || value <= 0) throw no("请输入正确的金额");
            int days = integer(c, "card_date", 0);
            if (days <= 0) throw no("请输入正确的有效期");
            Card k = new Card();
            k.id = st.nextId(); k.agentId = u.id; k.name = name; k.value = c.s("card_value");
            k.end = LocalDate.now().plusDays(days); k.code = st.newCardCode(); k.text = c.s("card_text");
            st.cards.put(k.id, k);
            return new Reply("102", k.id, "卡券已保存"); // WebActivity reads the new id with getInt("msg")
        });
        on("detailShare", Shape.TEXT, c -> {
            User u = agent(c);
            Card k = st.cards.get(integer(c, "id", 0));
            if (k == null || k.agentId != u.id || k.memberId != 0) throw no("卡券不存在");
            return new Reply("100", "可以分享", "" + k.id);
        });
        on("cardDetail2", Shape.TEXT, c -> {
            User u = me(c);
            Card k = st.cards.get(integer(c, "id", 0));
            boolean mine = k != null && (u.agent() ? k.agentId == u.id && k.memberId == 0 : k.memberId == u.id);
            if (!mine) throw no("卡券不存在");
            User shop = st.users.get(k.agentId);
            Map<String, Object> m = cardJson(k, !u.agent());
            m.remove("id");
            m.put("shop_name", shop == null ? "" : shop.shopName);
            m.put("card_text", k.text);
            return new Reply("102", m, "");
        });
        on("getPerCard3", Shape.OBJECT, c -> {
            User u = me(c);
            return cardLists(st.cards.values().stream().filter(k -> k.memberId == u.id), true);
        });
        on("getCardList2", Shape.OBJECT, c -> {
            User u = agent(c);
            return cardLists(st.cards.values().stream().filter(k -> k.agentId == u.id && k.memberId == 0), false);
        });
        on("checkCard", Shape.TEXT, c -> {
            User u = agent(c);
            String code = need(c, "card_code", "请输入验证码");
            Card k = st.cards.values().stream().filter(x -> x.memberId != 0 && x.agentId == u.id && x.code.equals(code))
                    .findFirst().orElseThrow(() -> no("卡券码无效"));
            if (k.used) throw no("该卡券已使用");
            if (k.expired()) throw no("该卡券已过期");
            k.used = true;
            return ok("验证成功：" + k.name + " ¥" + k.value);
        });
        on("getcoupon", Shape.OBJECT, c -> ok(obj("value", Store.money(st.couponValue))));
        on("getCouList2", Shape.OBJECT, c -> {
            User u = me(c);
            List<Object> can = new ArrayList<>(), old = new ArrayList<>();
            for (Coupon k : st.coupons.values()) {
                if (k.uid != u.id) continue;
                (k.usable() ? can : old).add(obj("id", "" + k.id, "title", k.title, "value", Store.money(k.value),
                        "over_date", k.overDate.format(Store.DAY), "is_delete", k.deleted ? "1" : "0", "is_used", k.used ? "1" : "0"));
            }
            return ok(obj("canuser", can, "olduser", old));
        });
    }

    private Reply cardLists(java.util.stream.Stream<Card> cards, boolean showCode) {
        List<Object> can = new ArrayList<>(), old = new ArrayList<>();
        cards.sorted(Comparator.comparingInt((Card k) -> k.id).reversed())
                .forEach(k -> (k.used || k.expired() ? old : can).add(cardJson(k, showCode)));
        return ok(obj("canuse", can, "olduse", old));
    }

    private void circle() {
        on("getTopicIndex", Shape.OBJECT, c -> {
            User store = st.users.get(integer(c, "root_id", 0));
            if (store == null || store.root != store.id) store = st.storeOf(me(c)); // not a circle: the caller's own
            int circle = store.id;
            List<Topic> all = st.topics.values().stream().filter(t -> t.circle == circle && t.father == 0 && !t.deleted)
                    .sorted(Comparator.comparingInt((Topic t) -> t.id).reversed()).collect(Collectors.toList());
            List<Object> list = new ArrayList<>();
            for (Topic t : page(all, integer(c, "page", 1), integer(c, "page_size", 4))) {
                List<Topic> replies = replies(t);
                List<Object> firstThree = replies.stream().limit(3).map(r -> obj("content", r.content,
                        "images", c.url(r.images), "author", obj("username", author(c, r.author, false).get("username"))))
                        .collect(Collectors.toList());
                boolean canDel = c.uid != null && (c.uid == t.author || c.uid == circle);
                list.add(obj("id", t.id, "father_topic_id", 0, "can_del", canDel ? 1 : 0, "is_like", liked(c, t),
                        "like_num", t.likes.size(), "subTopicNum", replies.size(), "images", c.url(t.images),
                        "create_time", t.time, "content", t.content, "author", author(c, t.author, true),
                        "subTopicList", firstThree));
            }
            Map<String, Object> shop = obj("username", store.shopName.isEmpty() ? store.username : store.shopName, "address", store.address,
                    "avatar", c.url(store.avatar), "id", store.id);
            return ok(obj("topicListCount", all.size(), "shopInfo", shop, "topicList", list));
        });
        on("topicDetail", Shape.OBJECT, c -> {
            Topic t = topic(c);
            List<Topic> replies = replies(t);
            Map<String, Object> info = obj("id", t.id, "content", t.content, "create_time", t.time, "images", c.url(t.images),
                    "author", author(c, t.author, false), "like_num", t.likes.size(), "subTopicNum", replies.size(),
                    "is_like", liked(c, t));
            List<Object> subs = replies.stream().map(r -> obj("id", r.id, "create_time", r.time, "content", r.content,
                    "is_like", liked(c, r), "like_num", r.likes.size(), "images", c.url(r.images),
                    "author", author(c, r.author, false))).collect(Collectors.toList());
            return ok(obj("topicInfo", info, "subTopicList", subs));
        });
        on("setLike2", Shape.TEXT, c -> {
            User u = me(c);
            Topic t = topic(c);
            if (t.likes.remove(u.id)) return new Reply("103", "已取消点赞", "" + t.likes.size());
            t.likes.add(u.id);
            return new Reply("102", "点赞成功", "" + t.likes.size());
        });
        on("delete2", Shape.TEXT, c -> {
            User u = me(c);
            Topic t = st.topics.get(integer(c, "id", 0));
            if (t == null || t.deleted) throw new Refused("111", "话题不存在");
            if (u.id != t.author && u.id != t.circle) throw new Refused("111", "只能删除自己发表的话题");
            t.deleted = true;
            replies(t).forEach(r -> r.deleted = true);
            return new Reply("110", "删除成功", "删除成功");
        });
        on("addTopic", Shape.TEXT, c -> {
            User u = me(c);
            String content = need(c, "content", "请输入内容");
            int father = integer(c, "father_topic_id", 0);
            Topic t = new Topic();
            if (father != 0) {
                Topic f = st.topics.get(father);
                if (f == null || f.deleted || f.father != 0) throw no("回复的话题不存在");
                t.circle = f.circle;
            } else {
                t.circle = u.root;
            }
            t.id = st.nextId(); t.author = u.id; t.father = father; t.content = content;
            t.images = imageRef(c.s("images")); t.time = Store.now();
            st.topics.put(t.id, t);
            return ok(father == 0 ? "发表成功" : "回复成功");
        });
    }

    private Topic topic(Call c) {
        Topic t = st.topics.get(integer(c, "id", 0));
        if (t == null || t.deleted) throw no("话题不存在");
        return t;
    }
}
