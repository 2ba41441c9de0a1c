/*
 * A plain stand-in for the game's server, which is not part of this project, for running the app
 * and its tests on this machine. It runs the JDK's HttpServer on 127.0.0.1 with a free port inside
 * the same JVM; start() sets the system property "hdt.server" to its url, and the SDK's HTTP layer
 * then sends each request for https://<host><path> to <hdt.server>/<host><path>.
 *
 * A request's form field QSwjJHTE holds the encrypted request JSON; the answer is the encrypted
 * JSON {"_yw": state, "dxczeo_vg": data as a string, "tnskpqcifx": msg}, keyed by the original
 * host. State: 1 success, 0 refused, 2 server error, -1 web pay. The server keeps accounts,
 * orders and posted events (events) in memory and computes every answer from the request. GET /page/<name> and
 * /pay/<order> give a small HTML page for the web dialog and the web pay page.
 *
 * Settings a test may change (set(key, value), kept until changed unless noted):
 * - "initCode", "pollCode", "payQueryCode" (int, default 0): the `code` of the init config, the
 *   poll and the pay query answers. 2 (poll) adds a message, 3 adds mptguide_content and
 *   mptguide_url, 4 and 5 add ewdzccbf and mptguide_nurl.
 * - "payWay" ("web" or "wallet"; used by the next order only): "web" answers the order with
 *   state -1 and a pay url on this server; "wallet" adds the wallet package WALLET_PKG and its texts.
 * - "walletCode" (int, default 0): wat_code of a wallet order (1 makes the wallet mandatory).
 * - "initWallet" (int, default 0): when not 0, the init config names the wallet package WALLET_PKG
 *   with this version.
 * - "roleAnswer" (JSON text, default {}): fields added to the role report's answer (url, inapp).
 * failNext(path, state, msg) makes the next request to that path (as "/<host><path>" or as the
 * params class's https url) answer that state (0 or 2) with that message.
 */
package server;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.framework.safe.SDKEncrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer implements HttpHandler {

    public static final String WALLET_PKG = "com.example.wallet";
    private static final String G = "/api.gamesdk.example";
    private static final String S = "/api.sdk.example";

    private static GameServer running;

    private final HttpServer http;
    private final String url;
    private final Map<String, Object> settings = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();      // by name
    private final Map<String, String> identities = new HashMap<>();     // "type:id" -> name
    private final Map<String, Order> orders = new LinkedHashMap<>();    // by m-order id
    /** The requests of the event posts received, oldest first. */
    public final List<JSONObject> events = new ArrayList<>();
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private static class Account {
        String id, name, password, token, bindId, bindType;
    }

    private static class Order {
        String id, user, product, cpOrder, money;
        boolean delivered, reported;
    }

    /** Starts the server once and sets "hdt.server"; later calls return the running server. */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                running = new GameServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("hdt.server", running.url);
        return running;
    }

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    /** Stops the server and forgets its state; the next start() begins afresh. */
    public void stop() {
        synchronized (GameServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
                System.clearProperty("hdt.server");
            }
        }
    }

    public synchronized GameServer set(String key, Object value) {
        settings.put(key, value);
        return this;
    }

    public synchronized GameServer failNext(String path, int state, String msg) {
        settings.put("fail " + path.replaceFirst("^https?://", "/"), new Object[]{state, msg});
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "text/plain; charset=utf-8";
        String body;
        try {
            synchronized (this) {
                if (path.startsWith("/page/") || path.startsWith("/pay/")) {
                    type = "text/html; charset=utf-8";
                    body = page(path);
                } else {
                    String host = path.length() > 1 ? path.substring(1).split("/")[0] : "";
                    String field = formField(new String(
                            exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "QSwjJHTE");
                    JSONObject req = new JSONObject(SDKEncrypt.decryptDInfo(
                            HdtConstants.ENCRYPT_KEY, HdtConstants.ENCRYPT_IV, field));
                    Object[] fail = (Object[]) settings.remove("fail " + path);
                    String answer = fail != null ? answer((Integer) fail[0], null, (String) fail[1])
                            : route(path, req);
                    if (answer == null) {
                        status = 404;
                        body = "not found";
                    } else {
                        body = SDKEncrypt.encryptDInfo(host, HdtConstants.ENCRYPT_IV, answer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer JSON for one API request, or null for an unknown path. */
    private String route(String path, JSONObject req) throws Exception {
        Account user;
        switch (path) {
            case G + "/FsZz/k7zH": // ExtParam: the referrer package
                return ok(new JSONObject().put("kobdm", req.optString("kobdm", "0")));
            case G + "/KFDw/N8hy5": // DeviceInfoParam: the device config
                return ok(config(req));
            case G + "/Reg/nW8a": // RegisterParams
                if (accounts.containsKey(req.optString("tgfxwa"))) {
                    return refuse("account already exists");
                }
                return ok(userData(create(req.optString("tgfxwa"), req.optString("igcl")), "0"));
            case G + "/Xff/Xzt": // LoginParams (UserSessionParam): account login
            case S + "/HpEK/HR2a": // UserInfoParams: quick login of the last account
                return passwordLogin(req);
            case S + "/E3t/Qa3S": // PingParams: guest login
                Account guest = create("guest" + nextUserId, newSecret().substring(0, 8));
                return ok(userData(guest, "0"));
            case G + "/8pFa/n7nT": // ChannelLoginParam
                return channelLogin(req);
            case S + "/azM/7MRHD": // TokenParams: pre-check before a Google or Facebook login
                return ok(new JSONObject());
            case S + "/pTdNN/WmCwA4": // BindParams (LoginInfoParams)
                return bind(req);
            case G + "/eZJh/bcZC": // RoleInfoParam: float-window menu
                user = authed(req);
                return user == null ? refuse("login expired") : ok(menu(user));
            case G + "/PDEj8/i4Bn3": // PollParam
                user = authed(req);
                if (user == null) {
                    return refuse("login expired");
                }
                JSONObject poll = withCode(new JSONObject(), "pollCode");
                return answer(1, poll, poll.getInt("code") == 2 ? "Message from the game server." : "success");
            case G + "/h6Y/yj8jW": // PayOrderDetailParam: a new order
                return newOrder(req);
            case G + "/iTD47/hT2Q": // PayOrderParam: the product for Google billing or the wallet
                return payOrder(req);
            case G + "/w8c/hbX5": // OrderStatusParam: purchase verification
                Order order = orders.get(req.optString("cedanogyq"));
                JSONObject verify = new JSONObject().put("verify", req.optString("zkpdjaqbt"));
                if (order == null) {
                    return answer(0, verify, "order not found");
                }
                order.delivered = true;
                return ok(verify);
            case G + "/Akdh/tTjYC": // MPayQueryParam
                return payQuery(req);
            case S + "/mzyeWF/kQC2": // RoleInfoParams: role report
                return ok(new JSONObject((String) settings.getOrDefault("roleAnswer", "{}")).put("c", 2));
            case S + "/xnrY/Kmc": // DeviceInfoParams: event post
                events.add(req);
                return ok(new JSONObject());
            case G + "/Jb5/c8y6DB": // EventReportParam: analytics report
                return ok(new JSONObject());
            default:
                return null;
        }
    }

    // Accounts

    private Account create(String name, String password) {
        Account a = new Account();
        a.id = String.valueOf(nextUserId++);
        a.name = name;
        a.password = password;
        a.token = newSecret();
        accounts.put(name, a);
        return a;
    }

    /** The account named by tgfxwa when buihc is its current token, else null. */
    private Account authed(JSONObject req) {
        Account a = accounts.get(req.optString("tgfxwa"));
        return a != null && a.token.equals(req.optString("buihc")) ? a : null;
    }

    private String passwordLogin(JSONObject req) throws JSONException {
        Account a = accounts.get(req.optString("tgfxwa"));
        if (a == null) {
            return refuse("account not found");
        }
        if (!a.password.equals(req.optString("igcl"))) {
            return refuse("wrong password");
        }
        return login(a);
    }

    private String login(Account a) throws JSONException {
        a.token = newSecret();
        return ok(userData(a, "1"));
    }

    /** ujtisc "1" Google, "2" Facebook: one account per identity; "4": the stored account. */
    private String channelLogin(JSONObject req) throws JSONException {
        if (req.has("tgfxwa")) {
            return passwordLogin(req);
        }
        String identity = identity(req);
        if (identity == null) {
            return refuse("identity missing");
        }
        Account a = accounts.get(identities.get(identity));
        if (a != null) {
            return login(a);
        }
        a = create("user" + nextUserId, newSecret().substring(0, 8));
        setBind(a, identity);
        return ok(userData(a, "0"));
    }

    private String bind(JSONObject req) throws JSONException {
        Account a = authed(req);
        if (a == null) {
            return refuse("login expired");
        }
        String identity = identity(req);
        if (identity == null) {
            return refuse("identity missing");
        }
        String owner = identities.get(identity);
        if (owner != null && !owner.equals(a.name)) {
            return refuse("this identity is bound to another account");
        }
        if (a.bindType != null) {
            identities.remove(a.bindType + ":" + a.bindId);
        }
        setBind(a, identity);
        return ok(userData(a, "1"));
    }

    /** "type:id" from ujtisc and the emyak JSON (playerID, userID, or bid with btype), or null. */
    private static String identity(JSONObject req) throws JSONException {
        String emyak = req.optString("emyak");
        JSONObject e = new JSONObject(emyak.isEmpty() ? "{}" : emyak);
        String id = e.optString("playerID", e.optString("userID", e.optString("bid")));
        return id.isEmpty() ? null : e.optString("btype", req.optString("ujtisc")) + ":" + id;
    }

    private void setBind(Account a, String identity) {
        a.bindType = identity.substring(0, identity.indexOf(':'));
        a.bindId = identity.substring(identity.indexOf(':') + 1);
        identities.put(identity, a.name);
    }

    /** The user fields the SDK parses; utype "0" for a new account, "1" for an existing one. */
    private static JSONObject userData(Account a, String utype) throws JSONException {
        JSONObject d = new JSONObject()
                .put("azmvf", a.id)
                .put("buihc", a.token)
                .put("tgfxwa", a.name)
                .put("igcl", a.password)
                .put("utype", utype);
        if (a.bindType != null) {
            d.put("cbyafup", a.bindId).put("ujtisc", a.bindType);
        }
        return d;
    }

    // Init, menu

    private JSONObject config(JSONObject req) throws Exception {
        JSONObject c = withCode(new JSONObject(), "initCode")
                .put("b_cko", md5(req.optString("androidid") + req.optString("mac")))
                .put("is_xfc", 1)
                .put("vspjvpozxl", "300")
                .put("vregkyoajm", "Welcome! This is the game server on this machine.")
                .put("landpl", "1")
                .put("devtoken", "local-dev-key")
                .put("rpgldqfzi", "100000000000001")
                .put("txbmyzsro", "local-client-token")
                .put("is_yk_login", "1")
                .put("privacy_addr", "");
        int wallet = (Integer) settings.getOrDefault("initWallet", 0);
        return wallet == 0 ? c : c.put("wallet_pkgid", WALLET_PKG).put("wallet_version", wallet)
                .put("wallet_uurl", url + "/page/wallet");
    }

    /** Menu items that reach each action of the float menu: web dialog, outside link, fan page. */
    private JSONArray menu(Account a) throws JSONException {
        return new JSONArray()
                .put(item("other", "Notice", "1").put("url", url + "/page/notice?user=" + a.id))
                .put(item("comment", "Service", "0").put("url", url + "/page/service").put("inapp", 1))
                .put(item("forum", "Forum", "0").put("url", url + "/page/forum"))
                .put(item("gpdownload", "More games", "0").put("pkgUrl", url + "/page/games"))
                .put(item("lianshu", "Fan page", "0").put("fbid", "100000000000001"));
    }

    private static JSONObject item(String key, String title, String red) throws JSONException {
        return new JSONObject().put("key", key).put("title", title).put("icon", "").put("red", red);
    }

    /** Sets `code` from the setting and adds the fields its callers read for that code. */
    private JSONObject withCode(JSONObject o, String setting) throws JSONException {
        int code = (Integer) settings.getOrDefault(setting, 0);
        o.put("code", code);
        if (code == 3) {
            o.put("mptguide_content", "A new version is ready.").put("mptguide_url", url + "/page/update");
        } else if (code == 4 || code == 5) {
            o.put("ewdzccbf", "Notice from the game server.").put("mptguide_nurl", url + "/page/notice");
        }
        return o;
    }

    // Pay

    private String newOrder(JSONObject req) throws JSONException {
        Account a = accounts.get(req.optString("tgfxwa"));
        if (a == null || !a.id.equals(req.optString("azmvf"))) {
            return refuse("account not found");
        }
        Order o = new Order();
        o.id = "M" + nextOrder++;
        o.user = a.name;
        o.product = req.optString("yopx");
        o.cpOrder = req.optString("odqplkjyr");
        o.money = req.optString("vbk_fopgu");
        orders.put(o.id, o);
        JSONObject d = new JSONObject().put("ws_fyx", o.id);
        Object way = settings.remove("payWay");
        if ("web".equals(way)) {
            return answer(-1, d.put("lwoz", url + "/pay/" + o.id).put("code", 1), "success");
        }
        if ("wallet".equals(way)) {
            wallet(d).put("wat_code", settings.getOrDefault("walletCode", 0));
        }
        return ok(d);
    }

    private String payOrder(JSONObject req) throws JSONException {
        Account a = authed(req);
        if (a == null) {
            return refuse("login expired");
        }
        Order o = orders.get(req.optString("ws_fyx"));
        if (o == null || !o.user.equals(a.name)) {
            return refuse("order not found");
        }
        JSONObject d = new JSONObject().put("evlhwu", o.product).put("cedanogyq", o.id);
        if ("google_wallet".equals(req.optString("htje_sb"))) {
            wallet(d).put("className", WALLET_PKG + ".PayActivity");
        }
        return ok(d);
    }

    private JSONObject wallet(JSONObject d) throws JSONException {
        return d.put("pkgid", WALLET_PKG)
                .put("wat_title", "Wallet")
                .put("wat_content", "Install the wallet app to pay.")
                .put("wallet_uurl", url + "/page/wallet");
    }

    /** Reports each delivered order of the user once, in wmcallback. */
    private String payQuery(JSONObject req) throws JSONException {
        Account a = authed(req);
        if (a == null) {
            return refuse("login expired");
        }
        JSONArray reports = new JSONArray();
        for (Order o : orders.values()) {
            if (o.user.equals(a.name) && o.delivered && !o.reported) {
                o.reported = true;
                reports.put(new JSONObject().put("uuid", o.id).put("money", o.money).put("productId", o.product));
            }
        }
        return ok(withCode(new JSONObject().put("wmcallback", reports), "payQueryCode"));
    }

    // Helpers

    private String page(String path) {
        String text = "Page " + path.substring(path.lastIndexOf('/') + 1) + " of the game server.";
        Order o = path.startsWith("/pay/") ? orders.get(path.substring(5)) : null;
        if (o != null) {
            text = "Order " + o.id + ": " + o.product + ", " + o.money;
        }
        return "<html><body><p>" + text + "</p></body></html>";
    }

    private static String ok(Object data) throws JSONException {
        return answer(1, data, "success");
    }

    private static String refuse(String msg) throws JSONException {
        return answer(0, null, msg);
    }

    private static String answer(int state, Object data, String msg) throws JSONException {
        return new JSONObject()
                .put("_yw", state)
                .put("dxczeo_vg", data == null ? "" : data.toString())
                .put("tnskpqcifx", msg)
                .toString();
    }

    private static String newSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
