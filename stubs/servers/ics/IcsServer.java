// Stand-in for the hotel's ICS server and the property's remote settings host: a small HTTPS
// server (JDK com.sun.net.httpserver) on this machine's loopback, with a self-signed certificate
// that the build makes with keytool into target/ and that the test JVM trusts through
// javax.net.ssl.trustStore (both set in pom.xml).
// Its property data are the ics-data-*.json files beside it, merged (one file per area). Each area of the app answers
// its own paths in its own class (CoreArea, HomeArea, DashArea, BrowserArea, MobileKeyArea: an
// IcsServer.Area found by name), computing every reply from the request and the data; "{base}"
// in a reply stands for this server's address.
package ics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IcsServer {
    /** Where the app's ICS calls go: icsUrl is {base}/ics/. */
    public static final String ICS = "/ics/";
    public static final String REMOTE_SETTINGS = "/remote-settings/property.json";
    private static final String[] AREAS = {"CoreArea", "HomeArea", "DashArea", "BrowserArea", "MobileKeyArea"};
    private static final char[] PASSWORD = "ics-stand-in".toCharArray();
    private static final File KEYSTORE = new File(System.getProperty("javax.net.ssl.trustStore", "target/ics-stand-in.p12"));

    /** One area of the ICS: registers its paths. */
    public interface Area {
        void register(IcsServer server);
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public String body;
        public JsonObject data;
        public Map<String, Object> state;

        /** The body as a JSON object. */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(JsonElement json) {
            return text(200, "application/json", json.toString());
        }

        public static Reply text(int status, String type, String text) {
            return new Reply(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Handler> mHandlers = new TreeMap<>((a, b) -> b.length() != a.length() ? b.length() - a.length() : a.compareTo(b));
    public final JsonObject data = new JsonObject();
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private HttpsServer mServer;

    /** Answers every path that starts with the prefix; the longest prefix wins. */
    public void handle(String pathPrefix, Handler handler) {
        mHandlers.put(pathPrefix, handler);
    }

    public String baseUrl() {
        return "https://localhost:" + mServer.getAddress().getPort();
    }

    public String icsUrl() {
        return baseUrl() + ICS;
    }

    public String remoteSettingsUrl() {
        return baseUrl() + REMOTE_SETTINGS;
    }

    /** Starts on an ephemeral loopback port with the data files of dataDir. */
    public static IcsServer start() throws Exception {
        return start(Paths.get("stubs/servers/ics"), 0);
    }

    public static IcsServer start(Path dataDir, int port) throws Exception {
        IcsServer server = new IcsServer();
        try (Stream<Path> files = Files.list(dataDir)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.getFileName().toString().matches("ics-data.*\\.json")).sorted()::iterator) {
                merge(server.data, JsonParser.parseString(Files.readString(file)).getAsJsonObject());
            }
        }
        for (String area : AREAS) {
            try {
                ((Area) Class.forName("ics." + area).getDeclaredConstructor().newInstance()).register(server);
            } catch (ClassNotFoundException absent) {
                // that area has no endpoints yet
            }
        }
        server.mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.mServer.createContext("/", server::exchange);
        server.mServer.start();
        return server;
    }

    /** Objects are merged key by key, arrays appended, other values replaced. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            JsonElement old = into.get(entry.getKey());
            if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonArray() && entry.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
            } else {
                into.add(entry.getKey(), entry.getValue());
            }
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The key pair the build made (pom.xml, ics-stand-in-certificate), which the test JVM trusts. */
    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        request.data = data;
        request.state = state;
        Reply reply = Reply.text(404, "text/plain", "no such path");
        for (Map.Entry<String, Handler> handler : mHandlers.entrySet()) {
            if (request.path.startsWith(handler.getKey())) {
                try {
                    reply = handler.getValue().handle(request);
                } catch (Exception e) {
                    reply = Reply.text(500, "text/plain", String.valueOf(e));
                }
                break;
            }
        }
        byte[] body = reply.body;
        if (!reply.type.startsWith("image/")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
