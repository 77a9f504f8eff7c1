// Stand-in for the payment gateway (a billing service, not rebuilt): a plain JSON-over-HTTP server on this
// machine's loopback that the payment library's TokenRepository really calls. It derives aliases, masked
// numbers, tokens, redirect URLs, registrations and DCC conversions from each request and from its rate data
// (gateway-data.json beside it). It takes no payment: /authorize answers "unpaid" unless a test's own call
// acceptPayments(true) says otherwise.
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PaymentGatewayServer implements AutoCloseable {

    private final HttpServer server;
    private final JsonObject data;
    /**
     * Aliases, transactions and 3-D Secure passes live only in this server object's memory, so a
     * new server starts with none, where the gateway keeps aliases for later payments.
     */
    private final Map<String, String> numbersByAlias = new ConcurrentHashMap<>();
    private final Map<String, String> aliasesByTransaction = new ConcurrentHashMap<>();
    private final Set<String> authenticated = ConcurrentHashMap.newKeySet();
    private final AtomicLong sequence = new AtomicLong(1000);
    private volatile boolean acceptPayments;

    private PaymentGatewayServer() throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/servers/gateway/gateway-data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PaymentGatewayServer start() throws IOException {
        return new PaymentGatewayServer();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Only a test calls this: whether /authorize takes the payment. */
    public void acceptPayments(boolean accept) {
        acceptPayments = accept;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                send(exchange, 200, page(path));
                return;
            }
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject tokenRequest = request.getAsJsonObject("tokenRequest");
            JsonElement merchantId = (tokenRequest != null ? tokenRequest : request).get("merchantId");
            // A request that names no merchant passes, and no password is asked, where the gateway
            // checks each merchant's credentials.
            if (merchantId != null && !data.getAsJsonArray("merchants").contains(merchantId)) {
                throw new Refusal(401, "unknown merchant " + merchantId);
            }
            JsonObject answer;
            switch (path) {
                case "alias": answer = alias(request); break;
                case "dcc": answer = dcc(request); break;
                case "token": answer = token(request); break;
                case "redirect": answer = redirect(request); break;
                case "register": answer = register(request); break;
                case "authorize": answer = authorize(request); break;
                default: throw new Refusal(404, "no such service " + path);
            }
            send(exchange, 200, answer.toString());
        } catch (Refusal refusal) {
            send(exchange, refusal.status, "{\"error\":\"" + refusal.getMessage() + "\"}");
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":\"bad request\"}");
        }
    }

    private String page(String path) throws Refusal {
        String id = path.substring(path.indexOf('/') + 1);
        if (!aliasesByTransaction.containsKey(id)) throw new Refusal(404, "unknown transaction");
        if (path.startsWith("3ds/")) {
            // Merely loading this page counts as passing 3-D Secure, where with the gateway the
            // card's issuer authenticates the cardholder.
            authenticated.add(id);
            return "<html><body>Transaction " + id + " authenticated</body></html>";
        }
        return "<html><body>Transaction " + id + ": " + (acceptPayments ? "ready to pay" : "unpaid") + "</body></html>";
    }

    private JsonObject alias(JsonObject request) throws Refusal {
        String number = text(request.getAsJsonObject("card"), "number");
        if (number == null || !luhn(number)) throw new Refusal(400, "invalid card number");
        String alias = "AL" + hash(text(request, "merchantId") + number).substring(0, 16);
        numbersByAlias.put(alias, number);
        JsonObject answer = transaction(alias);
        answer.addProperty("alias", alias);
        answer.addProperty("maskedNumber", number.substring(0, 6) + "x".repeat(number.length() - 10) + number.substring(number.length() - 4));
        return answer;
    }

    private JsonObject dcc(JsonObject request) throws Refusal {
        String alias = text(request, "alias");
        String number = alias != null ? numbersByAlias.get(alias) : text(request, "number");
        if (number == null) throw new Refusal(400, "unknown card");
        String currency = text(request, "currency");
        String cardCurrency = null;
        int longest = 0;
        for (Map.Entry<String, JsonElement> bin : data.getAsJsonObject("binCurrencies").entrySet()) {
            if (number.startsWith(bin.getKey()) && bin.getKey().length() > longest) {
                longest = bin.getKey().length();
                cardCurrency = bin.getValue().getAsString();
            }
        }
        JsonObject answer = transaction(alias == null ? "" : alias);
        JsonObject rates = currency == null ? null : data.getAsJsonObject("rates").getAsJsonObject(currency);
        if (cardCurrency == null || rates == null || !rates.has(cardCurrency)) return answer;
        BigDecimal rate = rates.get(cardCurrency).getAsBigDecimal();
        BigDecimal markup = data.get("markupPercentage").getAsBigDecimal();
        BigDecimal amount = request.get("amount").getAsBigDecimal().multiply(rate)
                .multiply(BigDecimal.ONE.add(markup.movePointLeft(2))).setScale(0, RoundingMode.HALF_UP);
        answer.addProperty("currency", cardCurrency);
        answer.addProperty("amount", amount.longValueExact());
        answer.addProperty("rate", rate.toPlainString());
        answer.addProperty("markupPercentage", markup.toPlainString());
        return answer;
    }

    private JsonObject token(JsonObject request) throws Refusal {
        JsonObject tokenRequest = request.getAsJsonObject("tokenRequest");
        if (!data.getAsJsonArray("currencies").contains(tokenRequest.get("currency"))) throw new Refusal(400, "unsupported currency");
        String type = text(request, "paymentMethodType");
        String refno = text(tokenRequest, "refno");
        String currency = text(tokenRequest, "currency");
        long amount = tokenRequest.get("amount").getAsLong();
        String alias = "AL" + hash(type + refno).substring(0, 16);
        JsonObject answer = transaction(alias);
        answer.addProperty("token", "TK" + hash(type + refno + amount + currency).substring(0, 24));
        answer.addProperty("alias", alias);
        answer.addProperty("message", type + " token for " + refno);
        if ("KLARNA".equals(type)) {
            JsonObject klarna = data.getAsJsonObject("klarna");
            boolean served = klarna.getAsJsonArray("currencies").contains(tokenRequest.get("currency"));
            // The category is chosen by amount alone, where Klarna itself decides which
            // categories, possibly several, a session offers.
            answer.addProperty("categories", !served ? "" : amount <= klarna.get("payLaterUpTo").getAsLong() ? "pay_later" : "pay_over_time");
        }
        return answer;
    }

    private JsonObject redirect(JsonObject request) {
        JsonObject answer = transaction("");
        answer.addProperty("url", url() + "/pay/" + answer.get("transactionId").getAsString());
        return answer;
    }

    private JsonObject register(JsonObject request) throws Refusal {
        String alias = text(request, "alias");
        if (alias == null || alias.isEmpty()) throw new Refusal(400, "no alias");
        JsonObject details = request.getAsJsonObject("details");
        JsonObject answer = new JsonObject();
        answer.addProperty("token", "RG" + hash(alias + details).substring(0, 24));
        answer.addProperty("message", "Alias " + alias + " registered with " + details.size() + " details");
        return answer;
    }

    private JsonObject authorize(JsonObject request) throws Refusal {
        String transactionId = text(request, "transactionId");
        String alias = transactionId != null ? aliasesByTransaction.get(transactionId) : text(request, "alias");
        if (alias == null || (transactionId == null && !numbersByAlias.containsKey(alias))) {
            throw new Refusal(400, "unknown transaction or alias");
        }
        JsonObject answer = transactionId != null ? new JsonObject() : transaction(alias);
        if (transactionId == null) transactionId = answer.get("transactionId").getAsString();
        answer.addProperty("transactionId", transactionId);
        String number = numbersByAlias.getOrDefault(alias, "");
        boolean threeDs = false;
        for (JsonElement bin : data.getAsJsonArray("threeDsBins")) threeDs |= number.startsWith(bin.getAsString());
        if (threeDs && !authenticated.contains(transactionId)) {
            answer.addProperty("status", "redirect");
            answer.addProperty("url", url() + "/3ds/" + transactionId);
        } else if (acceptPayments) {
            answer.addProperty("status", "paid");
            answer.addProperty("token", "PT" + hash(transactionId).substring(0, 24));
        } else {
            answer.addProperty("status", "unpaid");
        }
        return answer;
    }

    private JsonObject transaction(String alias) {
        String id = sequence.incrementAndGet() + hash(alias + sequence.get()).substring(0, 8);
        aliasesByTransaction.put(id, alias);
        JsonObject answer = new JsonObject();
        answer.addProperty("transactionId", id);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = Character.digit(number.charAt(number.length() - 1 - i), 10);
            if (digit < 0) return false;
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return number.length() >= 12 && sum % 10 == 0;
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
