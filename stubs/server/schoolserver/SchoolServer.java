// Stand-in for the school's web API. The school's real server cannot be had, so this small
// working replacement serves one school's data (school-data.json) on 127.0.0.1: the form-POST
// API under <host>/demo_school_superadmin/api/ (login base) and <host>/demo_school/api/ (school
// base), and the school portal's pages, files and a payment-gateway stand-in under <host>/demo_school/.
package schoolserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public class SchoolServer {
    private static volatile boolean gatewayPaid;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final Portal portal;
    private final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

    private SchoolServer(HttpServer http, ExecutorService pool) throws Exception {
        this.http = http;
        this.pool = pool;
        SchoolData data = new SchoolData(SchoolData.load(), base() + "demo_school/");
        this.api = new Api(data);
        this.portal = new Portal(data, api);
    }

    /** Starts the server on 127.0.0.1 at that port (0 = any free port). */
    public static SchoolServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        SchoolServer server;
        try {
            server = new SchoolServer(http, pool);
        } catch (Exception e) {
            http.stop(0);
            pool.shutdownNow();
            throw new IOException("cannot load the school data", e);
        }
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The fixed login base (ParentLogin, getChildDetails and the app-wide Retrofit calls). */
    public String apiUrl() {
        return base() + "demo_school_superadmin/api/";
    }

    /** The school base that getChildDetails hands out as school_url. */
    public String schoolUrl() {
        return base() + "demo_school/api/";
    }

    /** The parameters of the last call to that API endpoint (e.g. "ParentLogin"), or null: what the server got. */
    public Map<String, String> lastCall(String endpoint) {
        return received.get(endpoint);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Only tests call this: makes the payment-gateway stand-in report payments as paid. */
    public static void setGatewayPaid(boolean paid) {
        gatewayPaid = paid;
    }

    static boolean gatewayPaid() {
        return gatewayPaid;
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server (stand-in) running");
        System.out.println("  login base : " + server.apiUrl());
        System.out.println("  school base: " + server.schoolUrl());
        System.out.println("  portal     : " + server.base() + "demo_school/");
    }

    // ---- HTTP ----

    /** An answer: status, content type and body. */
    record Reply(int status, String type, byte[] body) {
        static Reply json(JSONObject o) {
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String page) {
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            reply = route(URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8), params(ex));
        } catch (Exception e) {
            reply = Reply.json(Api.fail("Server error: " + e));
        }
        if (reply == null) reply = Reply.notFound();
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(String path, Map<String, String> p) throws Exception {
        for (String apiBase : new String[] {"/demo_school_superadmin/api/", "/demo_school/api/"})
            if (path.startsWith(apiBase)) {
                received.put(path.substring(apiBase.length()), p);
                return api.call(path.substring(apiBase.length()), p);
            }
        if (path.startsWith("/demo_school/")) return portal.serve(path.substring("/demo_school/".length()), p);
        return null;
    }

    /** Query string and form body (application/x-www-form-urlencoded, UTF-8) parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
