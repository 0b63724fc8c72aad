// Stand-in for the game's pay-sign server that IFChannelPayManager posts to (<Domain>vivo/paysign).
// JDK HttpServer on 127.0.0.1 only. sign = HMAC-SHA256 (hex) of the non-empty posted fields and the
// order, sorted by key and joined as key=value with &; key: system property paysign.key.
package paysign;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PaySignServer {
    private static final AtomicLong orderCount = new AtomicLong();

    private final HttpServer server;
    private final int port;

    private PaySignServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static PaySignServer start(int port) throws IOException {
        return new PaySignServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        int status = 200;
        Map<String, String> fields = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && !keyValue[1].isEmpty()) {
                fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        if (!exchange.getRequestURI().getPath().endsWith("vivo/paysign")) {
            status = 404;
            answer.put("message", "not found");
        } else if (!fields.containsKey("applicationID") || !fields.containsKey("productId")
                || !fields.containsKey("orderAmount")) {
            status = 400;
            answer.put("message", "applicationID, productId and orderAmount are required");
        } else {
            String order = "PS" + System.currentTimeMillis() + "_" + orderCount.incrementAndGet();
            fields.put("order", order);
            answer.put("order", order);
            answer.put("callbackUrl", "http://localhost:" + port + "/vivo/notify");
            answer.put("sign", sign(fields));
            answer.put("attach", fields.get("productId"));
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String sign(Map<String, String> sortedFields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : sortedFields.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
        }
        byte[] key = System.getProperty("paysign.key", "paysign-stand-in-key").getBytes(StandardCharsets.UTF_8);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return String.format("%064x", new BigInteger(1, mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18601;
        start(port);
        System.out.println("PaySignServer listening on http://127.0.0.1:" + port + "/vivo/paysign");
    }
}
