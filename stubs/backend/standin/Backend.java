// Stand-in for the app's mRechargeWSA web service (not the real server): an HTTPS server on
// 127.0.0.1:443 that the tests and the start command run in-process. It takes the SOAP 1.2 posts
// to /mRechargeWSA/*.asmx (method = the body element, sRequest = the URL-encoded <MRREQ> XML) and
// the form posts to service.asmx/DoLogin, DoLogout, ValidateOTP, keeps its state in memory, seeded
// from seed.json beside this file, and answers {"MRRESP":{"STCODE":..,"STMSG":..}} computed from
// that state and the request. A plain GET gets a generated picture (images) or the UPI payment page.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** One server method: computes the reply from the state and the request. */
    public interface Method {
        JSONObject call(Backend b, Request r) throws JSONException;
    }

    /** What the app sent: the method name and the tags of its inner request. */
    public static final class Request {
        public final String method;
        public final String xml;
        public final JSONObject member;

        Request(String method, String xml, JSONObject member) {
            this.method = method;
            this.xml = xml;
            this.member = member;
        }

        public String tag(String name) {
            Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
            return m.find() ? m.group(1).trim() : "";
        }

        public double amount(String name) {
            String v = tag(name);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }
    }

    private static Backend running;
    private final Map<String, Method> methods = new HashMap<>();
    public JSONObject state;

    public static synchronized Backend start() throws Exception {
        if (running == null) {
            Backend b = new Backend();
            b.reset();
            Methods.register(b);
            b.listen();
            running = b;
        }
        return running;
    }

    public void on(String name, Method m) {
        methods.put(name.toLowerCase(Locale.ROOT), m);
    }

    /** Reloads the seed data: every test starts from the same state. */
    public synchronized void reset() throws IOException, JSONException {
        // seed.json, then each area's seed-*.json adds its own keys.
        File dir = new File(System.getProperty("standin.dir", "stubs/backend"));
        state = read(new File(dir, "seed.json"));
        File[] areas = dir.listFiles((d, name) -> name.startsWith("seed-") && name.endsWith(".json"));
        Arrays.sort(areas);
        for (File area : areas) {
            JSONObject extra = read(area);
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                state.put(key, extra.get(key));
            }
        }
    }

    private static JSONObject read(File f) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private void listen() throws Exception {
        char[] pass = System.getProperty("standin.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        // SunJSSE's server breaks once Conscrypt is the first provider (as under Robolectric).
        SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        // Each test JVM may take its own loopback address (standin.ip), as the hosts file says.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("GET")) {
            page(ex, path.toLowerCase(Locale.ROOT), ex.getRequestURI().getQuery());
            return;
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(buf);
            reply = dispatch(path, buf.toString("UTF-8"));
        } catch (Exception e) {
            reply = error(1, "Stand-in error: " + e);
        }
        // A handler page (.ashx) answers its own JSON; the web services wrap theirs in MRRESP.
        JSONObject body = path.toLowerCase(Locale.ROOT).endsWith(".ashx") ? reply : new JSONObject(Map.of("MRRESP", reply));
        send(ex, 200, "text/xml; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** What the app loads by plain GET: a generated picture for an image, the UPI payment page for UPIPay.aspx. */
    private synchronized void page(HttpExchange ex, String path, String query) throws IOException {
        if (path.matches(".*\\.(jpe?g|png)")) {
            send(ex, 200, "image/png", Methods.picture(path));
        } else if (path.endsWith("/upipay.aspx") && query != null) {
            try {
                String order = query.replaceFirst("(?i)^(.*&)?ORDID=([^&]*).*$", "$2");
                send(ex, 200, "text/html; charset=utf-8", WalletMethods.upiPage(this, order).getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized JSONObject dispatch(String path, String body) throws Exception {
        String p = path.toLowerCase(Locale.ROOT);
        String method;
        String xml;
        if (p.contains(".asmx/")) {
            // Form post: one field holds the raw <MRREQ> XML, whatever its name.
            method = path.substring(path.lastIndexOf('/') + 1);
            String field = body.contains("=") ? body.substring(body.indexOf('=') + 1) : body;
            xml = URLDecoder.decode(field.split("&")[0], "UTF-8");
        } else if (p.endsWith(".ashx")) {
            // A handler page: its file name is the method, the whole (form) body its request.
            method = path.substring(path.lastIndexOf('/') + 1);
            xml = body;
        } else {
            Matcher m = Pattern.compile("<soap:Body>\\s*<([A-Za-z0-9_]+)").matcher(body);
            if (!m.find()) {
                return error(1, "No SOAP method in the request");
            }
            method = m.group(1);
            Matcher s = Pattern.compile("<sRequest>(.*?)</sRequest>", Pattern.DOTALL).matcher(body);
            xml = s.find() ? URLDecoder.decode(s.group(1), "UTF-8") : "";
        }
        Request r = new Request(method, xml, null);
        JSONObject member = findMember(r.tag("MOBILENO"), r.tag("SMSPWD"));
        Method m = methods.get(method.toLowerCase(Locale.ROOT));
        if (m == null) {
            return error(1, "Unknown method " + method);
        }
        return m.call(this, new Request(method, xml, member));
    }

    /** The member the request speaks for: by login mobile and SMS password. */
    JSONObject findMember(String mobile, String smsPwd) throws JSONException {
        JSONArray members = state.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject mem = members.getJSONObject(i);
            if (mem.getString("MOBNO").equals(mobile) && mem.getString("SMSPWD").equals(smsPwd)) {
                return mem;
            }
        }
        return null;
    }

    public static JSONObject ok(Object msg) throws JSONException {
        return new JSONObject().put("STCODE", 0).put("STMSG", msg);
    }

    public static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("STCODE", code).put("STMSG", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
