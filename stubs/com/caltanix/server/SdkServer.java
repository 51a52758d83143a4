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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an HTTP server on the loopback address that keeps a price list, guest device-to-fpid links
 * and account JSON in memory, reading form-encoded bodies and answering JSON. Every answer goes
 * through send with HTTP status 200, so errors show only in the body's code. An Alipay order needs
 * the form's EncryptionUtils.makeSignatureV3 value to equal the Authorization header and a product
 * listed by putPrice. Guest login gives a new device fpid 100001 plus the number of earlier
 * guests, then answers as the account routes do: look up by fpid, apply the route's change, return
 * the account. Call start before requests and stop after.
 */
public class SdkServer {
    public static final int PORT = 18480;

    private final HttpServer server;
    private final Map<String, String> prices = new HashMap<>();
    private int lastOrder;
    /** Accounts by fpid, and the fpid of each guest's device id. */
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> guests = new HashMap<>();

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/payment/alipay_sign_data/", this::alipaySignData);
        server.createContext("/account/guest_login", this::guestLogin);
        server.createContext("/account/info", e -> account(e, (account, form) -> { }));
        server.createContext("/account/bind_mobile", e -> account(e, (account, form) -> account.put("mobile", form.get("mobile"))));
        server.createContext("/account/bind_social", e -> account(e, (account, form) -> {
            String platform = form.get("platform");
            account.getJSONArray("bind_detail").put(platform + ":" + form.get("social_id"));
            account.getJSONObject("social_detail").put(platform, new JSONObject().put("nick_name", form.get("nick_name")));
        }));
        server.createContext("/account/delete", e -> account(e, (account, form) -> account.put("removal_status", "Pending")));
        server.createContext("/account/revoke", e -> account(e, (account, form) -> account.put("removal_status", "Normal")));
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

    /** Logs a device in as a guest: the same device gets the same account again. */
    private synchronized void guestLogin(HttpExchange exchange) throws IOException {
        String deviceId = readForm(exchange).get("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            send(exchange, error(400, "device_id missing"));
            return;
        }
        if (!guests.containsKey(deviceId)) {
            String fpid = String.valueOf(100001 + guests.size());
            guests.put(deviceId, fpid);
            try {
                accounts.put(fpid, new JSONObject().put("fpid", fpid).put("bind_detail", new JSONArray())
                        .put("social_detail", new JSONObject()).put("removal_status", "Normal"));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        account(exchange, Map.of("fpid", guests.get(deviceId)), (account, form) -> { });
    }

    interface AccountChange {
        void apply(JSONObject account, Map<String, String> form) throws JSONException;
    }

    /** Applies the change to the account the form's fpid names and answers the account. */
    private void account(HttpExchange exchange, AccountChange change) throws IOException {
        account(exchange, readForm(exchange), change);
    }

    private synchronized void account(HttpExchange exchange, Map<String, String> form, AccountChange change) throws IOException {
        JSONObject account = accounts.get(form.get("fpid"));
        if (account == null) {
            send(exchange, error(404, "no such account"));
            return;
        }
        try {
            change.apply(account, form);
            send(exchange, new JSONObject().put("code", 0).put("data", account));
        } catch (JSONException e) {
            send(exchange, error(500, e.getMessage()));
        }
    }

    static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
