// Stand-in for the monitoring server: a small JDK HTTP server on 127.0.0.1 answering the app's actions from stubs/server/data.json, held in memory.
package standin;

/*
 * How to add actions:
 * 1. Write <Area>Actions.java in this package, implementing StandInServer.Area, with a public no-arg constructor.
 *    If its name is not yet in AREAS below, add it there (one word).
 * 2. In register(s) call
 *      s.signed("action", r -> ...)   signed call (sign=sha1(salt+secret+token+rest) is checked first; r.user is the account)
 *      s.open("action", r -> ...)     unsigned call, or one that checks its own sign (see AuthActions)
 *      s.file("/path", r -> ...)      a fixed-host URL without action=, matched by path prefix (host in r.host)
 *      s.upload("/path", bytes)       a file that the app uploaded, served as it was at that path
 * 3. A handler returns the reply body: ok(), ok(dat), ok(desc, dat), err(code, desc), or any text.
 *    ok(dat) keeps "dat" last, compact, as the list callbacks need. r.param("x") gives decoded params.
 * 4. Data: s.data() is the whole JSON tree; s.array("key") a top-level array (made if absent); s.account(usr);
 *    find(array, field, value); nextId(array, field). Edit the JsonObjects in place: the next query sees the change.
 *    New top-level keys go into data.json. Error codes: ERR_* below, or the codes the app branches on.
 * Requests to the fixed hosts arrive as proxy requests (absolute URI); they are routed the same way.
 * https ones arrive as CONNECT at tlsPort(), are decrypted with standin.p12 (cert for their host) and passed on.
 * Data: accounts owner/owner123 (role 0) and vendor/vendor123 (role 2, vendor of owner and of subvendor/sub123, role 1); plant 1 of owner with collectors
 * 20230100000001 (energy-storage devices ES2301000001, devcode 2343, and ES2301000004, devcode 2360, with only PV and
 * load chart fields) and 20230100000002; visitor code DEMO2024
 * (OFF2024 disabled, OLD2020 expired); a password-reset code 246810 sent to owner (verifyCodes).
 * Tests: com.calmeto.fronussolar.testutil.StandIn.start() in @Before, loginAs(StandIn.OWNER), waitFor(() -> ...).
 * Start: java -cp target/test-classes:<gson.jar> standin.StandInServer <port> [data.json]
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {
    public static final String[] AREAS = {"AuthActions", "AccountActions", "HomeActions", "CollectorActions",
            "DeviceActions", "VendorActions", "LinkActions"};
    public static final String DATA_FILE = "stubs/server/data.json";
    public static final String KEY_STORE = "stubs/server/standin.p12";
    public static final String KEY_STORE_PASSWORD = "standin";

    public static final int ERR_FAIL = 1;
    public static final int ERR_SIGN = 2;
    public static final int ERR_TOKEN = 3;
    public static final int ERR_USER = 4;
    public static final int ERR_PASSWORD = 5;
    public static final int ERR_PARAM = 6;
    public static final int ERR_EXISTS = 8;
    public static final int ERR_NO_RECORD = 12;
    public static final int ERR_ACTION = 13;

    public interface Area {
        void register(StandInServer s);
    }

    public interface Action {
        String run(Req r) throws Exception;
    }

    /** One request: where it went, its parameters, and for signed calls the account. */
    public static class Req {
        public String method;
        public String host;
        public String path;
        public String rawQuery;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public byte[] body;
        public String token;
        public JsonObject user;

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    private static class Session {
        final String usr;
        final String secret;

        Session(String usr, String secret) {
            this.usr = usr;
            this.secret = secret;
        }
    }

    private final String dataPath;
    private final Map<String, Action> signedActions = new HashMap<>();
    private final Map<String, Action> openActions = new HashMap<>();
    private final Map<String, Action> files = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Uploaded files by the path they are served at, e.g. the avatars of uploadImg. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;
    private HttpServer http;
    private ServerSocket tls;

    public StandInServer(String dataPath) {
        this.dataPath = dataPath;
        reset();
        for (String name : AREAS) {
            try {
                ((Area) Class.forName("standin." + name).getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException ignored) {
                // that area has no actions yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = new StandInServer(args.length > 1 ? args[1] : DATA_FILE);
        s.start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + s.port() + "/public/");
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        startTls();
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (tls != null) tls.close();
        } catch (IOException ignored) {
        }
    }

    /** Port of the https proxy (CONNECT), or -1. */
    public int tlsPort() {
        return tls == null ? -1 : tls.getLocalPort();
    }

    private void startTls() throws IOException {
        java.io.File ks = new java.io.File(new java.io.File(dataPath).getParentFile(), "standin.p12");
        if (!ks.exists()) return;
        SSLContext ctx;
        try (InputStream in = new java.io.FileInputStream(ks)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, KEY_STORE_PASSWORD.toCharArray());
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tls = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!tls.isClosed()) {
                try {
                    Socket client = tls.accept();
                    new Thread(() -> tunnel(ctx, client), "stand-in tunnel").start();
                } catch (IOException ignored) {
                }
            }
        }, "stand-in tls");
        t.setDaemon(true);
        t.start();
    }

    private void tunnel(SSLContext ctx, Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                head.append((char) c);
                if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) break;
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket secure = (SSLSocket) ctx.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket("127.0.0.1", port());
            Thread up = new Thread(() -> pump(secure, plain), "stand-in tunnel up");
            up.start();
            pump(plain, secure);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Fresh data from the file; sessions are dropped. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataPath, e);
        }
        sessions.clear();
        uploads.clear();
    }

    // ---- registry ----

    public void signed(String action, Action a) {
        signedActions.put(action, a);
    }

    public void open(String action, Action a) {
        openActions.put(action, a);
    }

    public void file(String pathPrefix, Action a) {
        files.put(pathPrefix, a);
    }

    /** Keeps the bytes and serves them at the path (any host), typed by the path's file name. */
    public void upload(String path, byte[] bytes) {
        uploads.put(path, bytes);
    }

    // ---- data ----

    public JsonObject data() {
        return data;
    }

    public JsonArray array(String key) {
        if (!data.has(key) || !data.get(key).isJsonArray()) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    public JsonObject account(String usr) {
        return find(array("accounts"), "usr", usr);
    }

    public static JsonObject find(JsonArray array, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    /** The largest value of an int field in the array, plus one. */
    public static int nextId(JsonArray array, String field) {
        int max = 0;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) max = Math.max(max, o.get(field).getAsInt());
        }
        return max + 1;
    }

    /** The account's password as the app sends it, sha1 hex of the text. */
    public static String pwdSha1(JsonObject account) {
        if (account.has("pwdSha1")) return account.get("pwdSha1").getAsString();
        return sha1(account.get("pwd").getAsString());
    }

    /** A new session for the account: {token, secret}. */
    public synchronized String[] newSession(String usr) {
        String token = hex(randomBytes(20));
        String secret = hex(randomBytes(20));
        sessions.put(token, new Session(usr, secret));
        return new String[]{token, secret};
    }

    public synchronized void dropSessions(String usr) {
        sessions.values().removeIf(v -> v.usr.equals(usr));
    }

    // ---- replies ----

    public static String ok() {
        return ok("success", null);
    }

    public static String ok(JsonElement dat) {
        return ok("success", dat);
    }

    public static String ok(String desc, JsonElement dat) {
        JsonObject o = new JsonObject();
        o.addProperty("err", 0);
        o.addProperty("desc", desc);
        if (dat != null) o.add("dat", dat);
        return new Gson().toJson(o);
    }

    public static String err(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("err", code);
        o.addProperty("desc", desc);
        return new Gson().toJson(o);
    }

    // ---- crypto ----

    public static String sha1(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    public static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** The raw query text after "name=value", e.g. the signed rest after salt or token. */
    public static String rest(String rawQuery, String name) {
        int i = ("&" + rawQuery).indexOf("&" + name + "=");
        if (i < 0) return null;
        int end = rawQuery.indexOf('&', i);
        return end < 0 ? "" : rawQuery.substring(end);
    }

    /** Does sha1(prefix + signed text) equal sign? Tries the text as received and as it was before the
     *  HTTP client escaped characters (space, quotes, non-ASCII) that the app left raw. */
    public static boolean signMatches(String sign, String prefix, String signedText) {
        if (sign == null || signedText == null) return false;
        if (sign.equalsIgnoreCase(sha1(prefix + signedText))) return true;
        String unescaped = unescapeClient(signedText);
        return !unescaped.equals(signedText) && sign.equalsIgnoreCase(sha1(prefix + unescaped));
    }

    private static String unescapeClient(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                int v = Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16);
                if (v >= 0x80 || v == 0x20 || v == 0x22 || v == 0x27 || v == 0x3c || v == 0x3e || v == 0x60 || v == 0x7b || v == 0x7d
                        || v == 0x7c || v == 0x5e || v == 0x5c) {
                    out.write(v);
                    i += 2;
                    continue;
                }
            }
            out.write(in[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] upload = null;
        try {
            Req r = parse(ex);
            String action = r.param("action");
            synchronized (this) {
                if (action != null) {
                    reply = runAction(action, r);
                } else if ((upload = uploads.get(r.path)) != null) {
                    reply = "";
                    type = java.net.URLConnection.guessContentTypeFromName(r.path);
                } else {
                    Action f = null;
                    for (Map.Entry<String, Action> e : files.entrySet()) {
                        if (r.path.startsWith(e.getKey())) f = e.getValue();
                    }
                    if (f == null) {
                        status = 404;
                        reply = "not found";
                    } else {
                        reply = f.run(r);
                    }
                    type = "text/plain;charset=UTF-8";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] out = upload != null ? upload : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String runAction(String action, Req r) throws Exception {
        Action open = openActions.get(action);
        if (open != null) return open.run(r);
        Action signed = signedActions.get(action);
        if (signed == null) return err(ERR_ACTION, "unknown action " + action);
        String token = r.param("token");
        Session session = token == null ? null : sessions.get(token);
        if (session == null) return err(ERR_TOKEN, "please log in again");
        String rest = rest(r.rawQuery, "token");
        String sign = r.param("sign");
        String prefix = r.param("salt") + session.secret + token;
        boolean good = signMatches(sign, prefix, rest)
                || rest.endsWith("&source=ESS") && signMatches(sign, prefix, rest.substring(0, rest.length() - 11));
        if (!good) return err(ERR_SIGN, "bad sign");
        r.token = token;
        r.user = account(session.usr);
        if (r.user == null) return err(ERR_USER, "no such user");
        return signed.run(r);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        r.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        if (r.host != null && r.host.contains(":")) r.host = r.host.substring(0, r.host.indexOf(':'));
        r.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        r.rawQuery = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
            r.body = b.toByteArray();
        }
        addParams(r.params, r.rawQuery);
        String ct = r.headers.get("content-type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
            addParams(r.params, new String(r.body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void addParams(Map<String, String> params, String query) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
