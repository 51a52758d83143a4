// Stand-in for the SDK's own servers (billing and sign-in), which can't be had here: one small
// HTTP server on the loopback address that the settings name, keeping its data in memory.
package com.caltanix.server;

import com.caltanix.sdk.utils.EncryptionUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    public static final int PORT = 18480;

    private final HttpServer server;
    private final Map<String, String> prices = new HashMap<>();
    private int lastOrder;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/payment/alipay_sign_data/", this::alipaySignData);
    }

    /** Puts a product on the price list that the payment orders take their amount from. */
    public void putPrice(String productId, String amount) {
        prices.put(productId, amount);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes an Alipay order for a signed request of a listed product. */
    private void alipaySignData(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String amount = prices.get(form.get("product_id"));
        boolean signed = EncryptionUtils.makeSignatureV3(form).equals(exchange.getRequestHeaders().getFirst("Authorization"));
        JSONObject answer = new JSONObject();
        try {
            if (!signed || amount == null) {
                answer.put("status", "error").put("data", new JSONObject()
                        .put("code", signed ? 4004 : 4001)
                        .put("message", signed ? "unknown product" : "bad signature"));
            } else {
                String orderId = "ali" + (++lastOrder);
                answer.put("status", "ok").put("order_id", orderId)
                        .put("data", "app_id=" + form.get("appid") + "&out_trade_no=" + orderId
                                + "&subject=" + form.get("product_id") + "&total_amount=" + amount)
                        .put("extra_data", new JSONObject().put("amount", amount).toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, answer);
    }

    /** The form fields of a request body, as Volley posts them. */
    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
