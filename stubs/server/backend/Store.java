/*
 * Stand-in for the app's backend (the real server can't be had): the in-memory state and the seed loader.
 * Everything lives in memory and starts again from seed.txt on each start. Only the server's single
 * request thread touches it (the SMS code maps are also read by tests, hence concurrent).
 */
package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static final class User {
        int id, father, grandpa, root;
        String type = "0", phone, password, username = "", inviteCode, avatar = "files/avatar-default.png", shopName = "",
                address = "", alipay = "", deliveryAddress = "", deliveryPhone = "";
        long thaw, handling; // cents: available, being withdrawn
        boolean agent() { return !"0".equals(type); }
    }
    static final class Category { int id; String name, icon; }
    static final class Product {
        int id, category, sellNum, viewNum; long price, oldPrice; String name, image, description;
    }
    static final class Item { int num; String name, image; long price; }
    static final class Order { // root, father: the owner's store and inviter when it ordered
        int id, uid, root, father, express, status, totalNum; long price; String postTime, logistics = "", address, phone;
        List<Item> items = new ArrayList<>();
    }
    static final class Flow {
        int id, uid, direction, status, isHandle, orderId; long money; String title, time, remark;
    }
    static final class Card {
        int id, agentId, memberId; String name, value, code, text; LocalDate end; boolean used;
        boolean expired() { return LocalDate.now().isAfter(end); }
    }
    static final class Coupon {
        int id, uid; String title; long value; LocalDate overDate; boolean used, deleted;
        boolean usable() { return !used && !deleted && !LocalDate.now().isAfter(overDate); }
    }
    static final class Topic {
        int id, circle, author, father; String content, images, time; boolean deleted;
        Set<Integer> likes = new LinkedHashSet<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Flow> flows = new LinkedHashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();        // "upload/imgN.png" -> bytes
    final Map<String, String> lastCode = new ConcurrentHashMap<>();    // phone -> last code printed
    final Map<String, String> pendingCode = new ConcurrentHashMap<>(); // phone -> code not yet used
    final Random random = new Random();
    long couponValue = 10000;
    volatile int newestVersion = 2;
    int defaultStore;
    private int seq = 1000;

    int nextId() { return ++seq; }

    // ---- money and time ----
    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
    /** Yuan text to cents; null when it is not a number. */
    static Long cents(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return null;
        }
    }
    static String now() { return LocalDateTime.now().format(TIME); }

    // ---- look-ups and rules shared by several calls ----
    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }
    User byInvite(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }
    /** Six digits: the personal centre shows the code as a number (a code that is not one shows as 0). */
    String newInviteCode() {
        while (true) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            if (byInvite(code) == null) return code;
        }
    }
    String newCardCode() {
        while (true) {
            String code = String.valueOf(10000000 + random.nextInt(90000000));
            if (cards.values().stream().noneMatch(c -> c.code.equals(code))) return code;
        }
    }
    /** The store owning a member's circle: the member's root. */
    User storeOf(User u) { return users.get(u.root); }
    /** True when agent is the store (root) or the direct inviter (father) of the order's owner. */
    boolean isAgentOf(User agent, Order o) {
        return agent.agent() && (o.root == agent.id || o.father == agent.id);
    }

    User addUser(int id, String type, String phone, String password, String username) {
        User u = new User();
        u.id = id; u.type = type; u.phone = phone; u.password = password; u.username = username;
        u.inviteCode = newInviteCode();
        users.put(id, u);
        return u;
    }
    Coupon addCoupon(int uid, String title, long value, int days) {
        Coupon c = new Coupon();
        c.id = nextId(); c.uid = uid; c.title = title; c.value = value; c.overDate = LocalDate.now().plusDays(days);
        coupons.put(c.id, c);
        return c;
    }
    Flow addFlow(int uid, int direction, long money, int orderId, String title, String remark) {
        Flow f = new Flow();
        f.id = nextId(); f.uid = uid; f.direction = direction; f.money = money; f.orderId = orderId;
        f.title = title; f.remark = remark; f.time = now();
        f.status = direction == 1 ? 1 : 0; // income is settled; a withdrawal waits for processing
        f.isHandle = direction == 1 ? 0 : 1;
        flows.put(f.id, f);
        return f;
    }
    /** Places an order for a member; items are product id to quantity. */
    Order placeOrder(User member, Map<Integer, Integer> wanted, int express) {
        Order o = new Order();
        o.id = nextId(); o.uid = member.id; o.root = member.root; o.father = member.father;
        o.express = express; o.postTime = now();
        for (Map.Entry<Integer, Integer> e : wanted.entrySet()) {
            Product p = products.get(e.getKey());
            Item it = new Item();
            it.num = e.getValue(); it.name = p.name; it.image = p.image; it.price = p.price;
            o.items.add(it);
            o.price += p.price * it.num;
            o.totalNum += it.num;
            p.sellNum += it.num;
        }
        if (express == 1) {
            o.address = member.deliveryAddress; o.phone = member.deliveryPhone;
        } else {
            User store = storeOf(member);
            o.address = store == null ? "" : store.address; o.phone = member.phone;
        }
        orders.put(o.id, o);
        return o;
    }
    /** Cents frozen for a store: the price of its orders that are placed and not yet completed. */
    long frozen(User store) {
        return orders.values().stream().filter(o -> o.root == store.id && o.status != 2).mapToLong(o -> o.price).sum();
    }
    /** Completes an order and credits its store (the owner's root) with the order's price. */
    void complete(Order o) {
        o.status = 2;
        User owner = users.get(o.uid), store = users.get(o.root);
        if (store == null) return;
        addFlow(store.id, 1, o.price, o.id, "订单收入", "订单" + o.id + "，会员" + owner.username);
        store.thaw += o.price;
    }

    // ---- seed ----
    static Store load(Path seed) throws IOException {
        Store s = new Store();
        int lineNo = 0;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            lineNo++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            try {
                s.seedLine(f);
            } catch (RuntimeException e) {
                throw new IOException(seed + ":" + lineNo + ": " + e, e);
            }
        }
        return s;
    }

    private void seedLine(String[] f) {
        switch (f[0]) {
            case "setting" -> {
                if (f[1].equals("coupon_value")) couponValue = cents(f[2]);
                if (f[1].equals("android_version")) newestVersion = Integer.parseInt(f[2]);
            }
            case "category" -> {
                Category c = new Category();
                c.id = Integer.parseInt(f[1]); c.name = f[2]; c.icon = f[3];
                categories.put(c.id, c);
            }
            case "product" -> {
                Product p = new Product();
                p.id = Integer.parseInt(f[1]); p.category = Integer.parseInt(f[2]); p.name = f[3]; p.image = f[4];
                p.price = cents(f[5]); p.oldPrice = cents(f[6]);
                p.sellNum = Integer.parseInt(f[7]); p.viewNum = Integer.parseInt(f[8]); p.description = f[9];
                products.put(p.id, p);
            }
            case "user" -> {
                User u = addUser(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5]);
                u.father = Integer.parseInt(f[6]); u.grandpa = Integer.parseInt(f[7]); u.root = Integer.parseInt(f[8]);
                u.inviteCode = f[9]; u.avatar = f[10]; u.shopName = f[11]; u.address = f[12]; u.alipay = f[13];
                u.thaw = cents(f[14]);
                if (u.type.equals("1") && defaultStore == 0) defaultStore = u.id;
            }
            case "address" -> {
                User u = users.get(Integer.parseInt(f[1]));
                u.deliveryAddress = f[2]; u.deliveryPhone = f[3];
            }
            case "card" -> {
                Card c = new Card();
                c.id = Integer.parseInt(f[1]); c.agentId = Integer.parseInt(f[2]); c.memberId = Integer.parseInt(f[3]);
                c.name = f[4]; c.value = f[5]; c.end = LocalDate.now().plusDays(Integer.parseInt(f[6]));
                c.code = f[7]; c.text = f[8]; c.used = f[9].equals("1");
                cards.put(c.id, c);
            }
            case "coupon" -> addCoupon(Integer.parseInt(f[1]), f[2], cents(f[3]), Integer.parseInt(f[4])).used = f[5].equals("1");
            case "topic" -> {
                Topic t = new Topic();
                t.id = Integer.parseInt(f[1]); t.author = Integer.parseInt(f[2]); t.father = Integer.parseInt(f[3]);
                t.content = f[4]; t.images = f[5]; t.time = LocalDateTime.now().minusMinutes(60 - t.id).format(TIME);
                t.circle = users.get(t.author).root;
                topics.put(t.id, t);
            }
            case "like" -> topics.get(Integer.parseInt(f[1])).likes.add(Integer.parseInt(f[2]));
            case "order" -> {
                Map<Integer, Integer> wanted = new LinkedHashMap<>();
                for (String pair : f[4].split(",")) {
                    String[] kv = pair.split(":");
                    wanted.merge(Integer.parseInt(kv[0]), Integer.parseInt(kv[1]), Integer::sum);
                }
                Order o = placeOrder(users.get(Integer.parseInt(f[1])), wanted, Integer.parseInt(f[2]));
                o.postTime = LocalDateTime.now().minusDays(1).format(TIME);
                o.logistics = f[5];
                int status = Integer.parseInt(f[3]);
                if (status == 2) complete(o); else o.status = status;
            }
            default -> throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }
}
