// Stand-in for the app's outside servers (suggestions, daily feed, games, account API, dictionary
// downloads). The JVM's hosts file (target/tls/hosts) points their host names at this machine; one
// HTTP server on port 80 and one HTTPS server on port 443 (key made by keytool at build time) take
// the requests and hand them to the handler registered for the host and path. Each handler computes
// its answer from the request and the small data set in stubs/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    /** Answers one request: the body, or null for 404. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static class Request {
        public final String host;
        public final String path;
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;

        Request(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getPath();
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            parse(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.size() > 0 && (ct == null || ct.contains("x-www-form-urlencoded")))
                parse(body.toString(StandardCharsets.UTF_8));
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public static class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        final Map<String, String> headers = new LinkedHashMap<>();

        public Response withHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Response text(String s) {
            return new Response(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Response xml(String s) {
            return new Response(200, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String s) {
            return new Response(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StandInServer running;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    /** The folder of the stand-in's data (stubs/data), from -Dstandin.data. */
    public static Path data(String name) {
        return Paths.get(System.getProperty("standin.data", "stubs/data"), name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
    }

    /**
     * Starts the stand-in in a JVM of its own (the test JVM's security providers are Android's),
     * once per test JVM, and waits until it listens. It stops with the test JVM.
     */
    public static synchronized void start() throws Exception {
        if (running != null) return;
        try (java.net.Socket probe = new java.net.Socket("127.0.0.1", 80)) {
            running = new StandInServer(); // already listening (started by another test sandbox)
            return;
        } catch (IOException notYet) {
            // start it below
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dstandin.keystore=" + System.getProperty("standin.keystore"),
                "-Dstandin.data=" + System.getProperty("standin.data"), StandInServer.class.getName())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.equals("ready")) System.out.println("stand-in: " + line);
        if (line == null) throw new IllegalStateException("the stand-in server did not start");
        running = new StandInServer();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer();
        Services.register(s);
        s.listen();
        System.out.println("ready");
    }

    /** Registers a handler for a host and a path prefix. */
    public void on(String host, String pathPrefix, Handler handler) {
        handlers.put(host + pathPrefix, handler);
    }

    private void listen() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String store = System.getProperty("standin.keystore");
        if (store != null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            https.createContext("/", this::dispatch);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Response response;
        try {
            Request request = new Request(ex);
            Handler best = null;
            int bestLength = -1;
            for (Map.Entry<String, Handler> e : handlers.entrySet()) {
                String key = request.host + request.path;
                if (key.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue();
                    bestLength = e.getKey().length();
                }
            }
            // Connections are read and answered in parallel; the handlers, which share the
            // accounts and data, run one at a time.
            synchronized (this) {
                response = best == null ? null : best.handle(request);
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (response == null) response = new Response(404, "text/plain", new byte[0]);
        ex.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(response.body);
        }
    }
}
