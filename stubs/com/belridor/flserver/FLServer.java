/*
 * Answers each loopback request by parsing the query into a key-sorted map, taking out sign, and
 * recomputing it as MD5 over the decoded pairs plus key=appId with spaces dropped; a mismatch or
 * another appid gives code 1001. Issued order ids go into a concurrent set that checkToken
 * consults, numbered from a counter seeded with the start time. Every reply is HTTP 200 JSON.
 */
package com.belridor.flserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the FL platform server (the game's payment server), on loopback. It serves one app
 * id, whose sign key is the app id (as Util.sign makes it). GET .../recharge answers a new order
 * number; GET .../checkToken answers success for an order it issued and a non-blank purchase
 * token. Success is {"code":0,...}, a refusal a non-zero code.
 * Run alone: java -cp target/classes com.belridor.flserver.FLServer <port> <appid>
 */
public class FLServer {
    private final HttpServer server;
    private final String appId;
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final AtomicLong orderNo = new AtomicLong(System.currentTimeMillis());

    public FLServer(int port, String appId) throws IOException {
        this.appId = appId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String sign = params.remove("sign");
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (!appId.equals(params.get("appid")) || !sign(params).equals(sign)) {
            answer = "{\"code\":1001,\"msg\":\"unknown appid or bad sign\"}";
        } else if (path.endsWith("/recharge")) {
            String orderId = "FL" + orderNo.incrementAndGet();
            orders.add(orderId);
            answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"orderId\":\"" + orderId + "\"}}";
        } else if (path.endsWith("/checkToken")) {
            String token = params.get("purchase_token");
            boolean ok = orders.contains(params.get("order_id")) && token != null && !token.trim().isEmpty();
            answer = ok ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1002,\"msg\":\"unknown order or blank token\"}";
        } else {
            answer = "{\"code\":1004,\"msg\":\"not found\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** md5 of "k1=v1&k2=v2...&key=appid" with keys sorted and spaces removed, in lower-case hex. */
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        String text = (sb + "key=" + appId).replace(" ", "");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: FLServer <port> <appid>");
            System.exit(2);
        }
        new FLServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("FL server stand-in on http://127.0.0.1:" + args[0] + "/ for " + args[1]);
    }
}
