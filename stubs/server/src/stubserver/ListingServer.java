// Stand-in for the brokers' listing server: serves the app's XML-over-POST protocol on
// 127.0.0.1 from data.txt, with sessions, subscriptions (billing: only grant() makes one),
// followed communities and kept feedback held in memory.
package stubserver;

import com.ValdeFen.NJNI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.Data.Broker;
import stubserver.Data.Community;
import stubserver.Data.House;

/**
 * Serves the protocol from one in-memory Data snapshot. Each request goes through exchange, which
 * merges query and body parameters and passes them to handle; the reply is sent as XML, or as a
 * plain-text 500 if anything is thrown. Sessions, subscriptions, follows and feedback live only in
 * this object's maps, and reset() clears them. Only grant() creates a subscription.
 */
public final class ListingServer {
    static final List<String> TYPES = List.of("sa", "sr", "fr", "br");
    private static final Map<String, String> TYPE_NAMES = Map.of("sa", "个人售房", "sr", "个人公寓", "fr", "个人民宅", "br", "合作房源");
    private static final List<String> LAYOUTS = List.of("", "UnitOne", "UnitTwo", "UnitThree", "UnitFour", "UnitFive", "UnitMore");
    private static final List<String> AGES = List.of("d0", "d1", "d2", "d3", "d4");
    private static final int[] AGE_DAYS = {3, 7, 30, 90, 365};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String SESSION_GONE = "您的账号已在其他设备登录，请重新登录";
    /** Newest first: time descending, then id descending. */
    private static final Comparator<House> NEWEST = Comparator.comparingLong(House::time)
            .thenComparing(House::id, ListingServer::compareIds).reversed();

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private Data data;
    private final Map<String, String> tokens = new HashMap<>(), auths = new HashMap<>();
    private final Map<String, Map<String, Long>> subscriptions = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private long nextId;

    private ListingServer() throws IOException {
        reset();
        // Port 0 asks the system for any free port, so callers must read url() after start()
        // instead of assuming a port.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/move/index", this::exchange);
    }

    /** Binds 127.0.0.1 on a free port and serves the data file's state. */
    public static ListingServer start() throws IOException {
        ListingServer s = new ListingServer();
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/move/index";
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the data file's state: no sessions, no subscriptions, the file's follows, no feedback. */
    public synchronized void reset() {
        try {
            data = Data.load(System.currentTimeMillis());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        auths.clear();
        subscriptions.clear();
        follows.clear();
        feedback.clear();
        data.brokers.values().forEach(b -> follows.put(b.phone(), new LinkedHashSet<>(b.follows())));
        nextId = 9001;
    }

    /** Billing: activates subscription sa|sr|fr for a registered broker, expiring in {@code days} days. */
    public synchronized void grant(String phone, String type, int days) {
        if (!data.brokers.containsKey(phone)) throw new IllegalArgumentException("not a registered broker: " + phone);
        if (!TYPES.contains(type) || "br".equals(type)) throw new IllegalArgumentException("no subscription type " + type);
        // The expiry is an absolute time counted from the call, so grant(phone, "sa", -1) stores
        // an already expired subscription: user() then reports sa as 0 with "已过期", and listing sa
        // houses gets the renewal message from notSubscribed.
        subscriptions.computeIfAbsent(phone, p -> new HashMap<>()).put(type, System.currentTimeMillis() + days * 86_400_000L);
    }

    /** Adds a house of type sa|sr|fr|br (br ones are for sale) in that community, published now; returns its id. */
    public synchronized String addHouse(String communityId, String type) {
        Community c = data.communities.get(communityId);
        if (c == null) throw new IllegalArgumentException("unknown community " + communityId);
        if (!TYPES.contains(type)) throw new IllegalArgumentException("unknown type " + type);
        boolean sale = "sa".equals(type) || "br".equals(type);
        String id;
        // Counts up from 9001 after each reset and skips any id the data file already uses, so
        // added ids never collide with loaded ones.
        do id = String.valueOf(nextId++); while (house(id) != null);
        data.houses.add(new House(id, type, sale, communityId, System.currentTimeMillis() / 1000 * 1000,
                c.name() + (sale ? "新上两居出售" : "新上两居出租"), sale ? "450" : "5500", "2室1厅", "80", "5", "12",
                "未核", "南北", "住宅", "精装", sale ? "商品房" : "", sale ? "" : "整租", "新上房源，欢迎预约看房",
                "br".equals(type) ? "安居地产望京店" : "个人", "林先生", "13733330000"));
        return id;
    }

    public synchronized List<Map<String, String>> feedback() {
        return feedback.stream().map(m -> Map.copyOf(m)).toList();
    }

    public synchronized List<String> followed(String phone) {
        return List.copyOf(follows.getOrDefault(phone, Set.of()));
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            // The client sends "Content-Encoding: gzip" over a plain body: the header is ignored.
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            int status = 200;
            byte[] out;
            try {
                out = handle(params).xml().getBytes(StandardCharsets.UTF_8);
            } catch (Throwable t) {
                t.printStackTrace();
                status = 500;
                out = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- protocol ----

    synchronized Reply handle(Map<String, String> p) {
        String t = p.getOrDefault("type", "");
        switch (t) {
            case "0": return login(p, t);
            case "4": return feedback(p, t);
            case "11": return areas(p, t);
            default:
        }
        String phone = get(p, "phone"), token = get(p, "token");
        Broker me = null;
        if (!phone.isEmpty() && !token.isEmpty()) {
            if (!token.equals(tokens.get(phone))) return new Reply("2", t, SESSION_GONE);
            me = data.brokers.get(phone);
        }
        // A token that does not match the phone's current one gets result 2. Type 1 without a
        // valid session also gets result 2, while the other member-only types answer 0 with a
        // login prompt.
        if ("1".equals(t)) return me == null ? new Reply("2", t, SESSION_GONE) : user(new Reply("1", t, null), me);
        if (me == null && List.of("21", "31", "2", "3").contains(t)) return new Reply("0", t, "请先登录");
        return switch (t) {
            case "51" -> list(p, t, me);
            case "41" -> detail(p, t, me);
            case "61" -> phone(p, t, me);
            case "21" -> communities(new Reply("1", t, null), follows.get(me.phone()));
            case "31" -> search(p, t);
            case "2" -> saveFollows(p, t, me);
            case "3" -> newHouses(p, t, me);
            default -> new Reply("0", t, "不支持的请求类型");
        };
    }

    private Reply login(Map<String, String> p, String t) {
        String phone = get(p, "phone");
        if (phone.isEmpty()) return new Reply("0", t, "请输入手机号码");
        Broker b = data.brokers.get(phone);
        if (b == null) return new Reply("0", t, "该手机号码尚未签约，请致电客服 " + data.sp1 + " 办理签约");
        tokens.put(phone, hex(16));
        auths.put(phone, hex(8));
        return user(new Reply("1", t, "登录成功"), b);
    }

    private Reply user(Reply r, Broker b) {
        r.attr("a", auths.get(b.phone())).attr("tk", tokens.get(b.phone())).attr("cn", b.company()).attr("un", b.name());
        for (String type : List.of("fr", "sa", "sr")) {
            Long until = subscriptions.getOrDefault(b.phone(), Map.of()).get(type);
            r.attr(type, active(b, type) ? "1" : "0").attr(type + "t", until == null ? "未开通"
                    : DAY.format(Instant.ofEpochMilli(until).atZone(ZoneId.systemDefault())) + (active(b, type) ? "到期" : "已过期"));
        }
        return r;
    }

    private Reply feedback(Map<String, String> p, String t) {
        String text = get(p, "context").strip();
        if (text.isEmpty()) return new Reply("0", t, "请填写反馈内容");
        if (text.length() > 200) return new Reply("0", t, "反馈内容不能超过200字");
        feedback.add(new LinkedHashMap<>(p));
        return new Reply("1", t, "感谢您的反馈！");
    }

    private Reply areas(Map<String, String> p, String t) {
        Reply r = new Reply("1", t, null).attr("l", data.version).attr("sp1", data.sp1).attr("sp2", data.sp2);
        String since = get(p, "time");
        Long sinceTime = since.isEmpty() ? null : tryParseTime(since);
        if (sinceTime != null && sinceTime >= parseTime(data.version)) return r;
        data.districts.values().forEach(a -> r.child("ct", "Id", a.id(), "Text", a.name(), "py", a.py()));
        data.plates.values().forEach(a -> r.child("bd", "Id", a.id(), "Text", a.name(), "Parent", a.parent(), "py", a.py()));
        return r;
    }

    private Reply list(Map<String, String> p, String t, Broker me) {
        boolean push = "push".equals(get(p, "uf"));
        Predicate<House> keep;
        if (push) {
            if (me == null) return new Reply("0", t, "请先登录");
            Set<String> mine = follows.get(me.phone());
            keep = h -> mine.contains(h.community()) && may(me, h.type());
        } else {
            String pt = get(p, "pt");
            if (!pt.isEmpty() && !TYPES.contains(pt)) return new Reply("0", t, "房源类型参数错误");
            if (!pt.isEmpty() && !may(me, pt)) return notSubscribed(t, me, pt);
            keep = pt.isEmpty() ? h -> may(me, h.type()) : h -> h.type().equals(pt);
        }
        String ct = get(p, "ct"), bd = get(p, "bd"), lt = get(p, "lt"), li = get(p, "li");
        int layout = LAYOUTS.indexOf(get(p, "ut")), age = AGES.indexOf(get(p, "dt"));
        if (layout < 0 || (age < 0 && !get(p, "dt").isEmpty())) return new Reply("0", t, "筛选参数错误");
        if (!ct.isEmpty()) keep = keep.and(h -> ct.equals(district(h)));
        if (!bd.isEmpty()) keep = keep.and(h -> bd.equals(plate(h)));
        if (layout > 0) keep = keep.and(h -> layout == 6 ? h.rooms() > 5 : h.rooms() == layout);
        if (age >= 0) {
            long from = System.currentTimeMillis() - AGE_DAYS[age] * 86_400_000L;
            keep = keep.and(h -> h.time() >= from);
        }
        List<House> rows = data.houses.stream().filter(keep).sorted(NEWEST).toList();
        int total = rows.size();
        if (!lt.isEmpty()) {
            Long after = tryParseTime(lt);
            if (after == null) return new Reply("0", t, "分页参数错误");
            rows = rows.stream().filter(h -> h.time() < after
                    || (h.time() == after && !li.isEmpty() && compareIds(h.id(), li) < 0)).toList();
        }
        int size = 20;
        try {
            size = Integer.parseInt(get(p, "pagesize"));
        } catch (NumberFormatException ignored) {
        }
        size = size <= 0 ? 20 : Math.min(size, 100);
        List<House> page = rows.subList(0, Math.min(size, rows.size()));
        House last = page.isEmpty() ? null : page.get(page.size() - 1);
        Reply r = new Reply("1", t, total == 0 ? "没有符合条件的房源" : null).attr("c", total);
        if (push) r.attr("tl", total);
        r.attr("e", page.size() == rows.size() ? "1" : "0")
                .attr("lt", last == null ? lt : format(last.time())).attr("pp", last == null ? li : last.id());
        for (House h : page) {
            r.child("h", "id", h.id(), "tt", h.title(), "a", h.area(), "p", h.price(), "u", h.layout(), "f", h.floor(),
                    "tf", h.floors(), "st", h.status(), "ut", format(h.time()), "rs", h.sale() ? "1" : "0", "ht", h.type());
        }
        return r;
    }

    private Reply detail(Map<String, String> p, String t, Broker me) {
        House h = house(get(p, "id"));
        if (h == null) return new Reply("0", t, "该房源不存在或已下架");
        if (!may(me, h.type())) return notSubscribed(t, me, h.type());
        String unitPrice = "";
        try {
            double price = Double.parseDouble(h.price()), area = Double.parseDouble(h.area());
            if (h.sale() && price > 0 && area > 0) unitPrice = String.valueOf(Math.round(price * 10000 / area));
        } catch (NumberFormatException ignored) {
        }
        return new Reply("1", t, null).attr("a", h.area()).attr("ct", data.districts.get(district(h)).name())
                .attr("ut", format(h.time())).attr("rm", h.remark()).attr("in", h.decoration()).attr("os", h.ownership())
                .attr("st", h.status()).attr("tf", h.floors()).attr("f", h.floor()).attr("u", h.layout())
                .attr("ht", h.building()).attr("tw", h.facing()).attr("tt", h.title()).attr("p", h.price())
                .attr("ap", unitPrice).attr("rw", h.sale() ? "" : h.rentWay()).attr("bn", h.agency());
    }

    private Reply phone(Map<String, String> p, String t, Broker me) {
        House h = house(get(p, "id"));
        if (h == null) return new Reply("0", t, "该房源不存在或已下架");
        if (!may(me, h.type())) return notSubscribed(t, me, h.type());
        String key = get(p, "key");
        // The key is the client's NJNI.EnCode of MD5(id): decode it with the key library itself.
        if (key.isEmpty() || !md5(h.id()).equals(NJNI.DeCode(null, key))) return new Reply("0", t, "校验失败，无法查看联系方式");
        return new Reply("1", t, null).attr("un", h.contact()).attr("p", h.contactPhone());
    }

    private Reply communities(Reply r, Iterable<String> ids) {
        for (String id : ids) r.child("h", "ci", id, "cn", data.communities.get(id).name());
        return r;
    }

    private Reply search(Map<String, String> p, String t) {
        String kw = get(p, "kw").strip();
        if (kw.isEmpty()) return new Reply("0", t, "请输入小区关键字");
        List<String> found = data.communities.values().stream().filter(c -> c.name().contains(kw)).map(Community::id).toList();
        return communities(new Reply("1", t, found.isEmpty() ? "没有找到相关小区" : null), found);
    }

    private Reply saveFollows(Map<String, String> p, String t, Broker me) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : get(p, "commid").split("\\|")) {
            if (id.isBlank()) continue;
            if (!data.communities.containsKey(id.strip())) return new Reply("0", t, "小区不存在：" + id);
            ids.add(id.strip());
        }
        if (ids.size() > 5) return new Reply("0", t, "最多只能关注5个小区");
        follows.put(me.phone(), ids);
        return new Reply("1", t, "关注楼盘设置成功");
    }

    private Reply newHouses(Map<String, String> p, String t, Broker me) {
        String since = get(p, "updatetime");
        Long sinceTime = since.isEmpty() ? Long.valueOf(Long.MIN_VALUE) : tryParseTime(since);
        if (sinceTime == null) return new Reply("0", t, "时间参数错误");
        Set<String> mine = follows.get(me.phone());
        List<House> fresh = data.houses.stream().filter(h -> mine.contains(h.community()) && may(me, h.type())
                && h.time() > sinceTime).sorted(NEWEST).toList();
        return new Reply("1", t, null).attr("c", fresh.size()).attr("l", fresh.isEmpty() ? since : format(fresh.get(0).time()));
    }

    // ---- helpers ----

    private Reply notSubscribed(String t, Broker me, String type) {
        Long until = me == null ? null : subscriptions.getOrDefault(me.phone(), Map.of()).get(type);
        return new Reply("3", t, (until == null ? "您尚未开通" + TYPE_NAMES.get(type) : "您的" + TYPE_NAMES.get(type) + "服务已到期")
                + "，请致电客服 " + data.sp1 + (until == null ? " 开通" : " 续费"));
    }

    /** br is open to everybody; sa, sr and fr need an active, unexpired subscription. */
    private boolean may(Broker me, String type) {
        return "br".equals(type) || (me != null && active(me, type));
    }

    private boolean active(Broker b, String type) {
        Long until = subscriptions.getOrDefault(b.phone(), Map.of()).get(type);
        return until != null && until > System.currentTimeMillis();
    }

    private House house(String id) {
        return data.houses.stream().filter(h -> h.id().equals(id)).findFirst().orElse(null);
    }

    private String plate(House h) {
        return data.communities.get(h.community()).plate();
    }

    private String district(House h) {
        return data.plates.get(plate(h)).parent();
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** Numeric ids by value, others (and mixed) as text. */
    private static int compareIds(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) {
            String x = a.replaceFirst("^0+(?=.)", ""), y = b.replaceFirst("^0+(?=.)", "");
            return x.length() != y.length() ? Integer.compare(x.length(), y.length()) : x.compareTo(y);
        }
        return a.compareTo(b);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Lowercase hex MD5 of the id's chars taken as bytes, as the client's HouseUtil.MD5 does. */
    static String md5(String s) {
        byte[] in = new byte[s.length()];
        for (int i = 0; i < in.length; i++) in[i] = (byte) s.charAt(i);
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(in));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String format(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    static long parseTime(String s) {
        return LocalDateTime.parse(s.strip(), TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static Long tryParseTime(String s) {
        try {
            return parseTime(s.length() > 19 ? s.substring(0, 19) : s);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
