// Stand-in for the app's backend server: a small HTTP server on this machine that answers the
// payment and user requests from the orders and users of backend.json; a charge is made only for
// the order's own total.
package com.solrario.apploader.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class BackendServer {
    public static final String METHODS_PATH = "/api/order/payMethods/";
    public static final String CHARGE_PATH = "/api/order/charge";
    public static final String OFFLINE_PATH = "/api/order/offlinePay";
    public static final String USER_PATH = "/api/user/";
    private final JsonObject data;
    private final HttpServer server;

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public BackendServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUri() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        JsonObject request = post ? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        JsonObject answer = null;
        int status = 200;
        if (exchange.getRequestHeaders().getFirst("appToken") == null) {
            status = 401;
        } else if (!post && path.startsWith(METHODS_PATH)) {
            JsonObject order = find("orders", "orderNo", path.substring(METHODS_PATH.length()));
            if (order != null) {
                answer = new JsonObject();
                answer.add("paymentMethodList", order.get("paymentMethodList"));
                answer.add("totalAmount", order.get("totalAmount"));
            }
        } else if (post && path.equals(CHARGE_PATH)) {
            JsonObject order = find("orders", "orderId", request.get("orderId").getAsString());
            JsonElement amount = request.getAsJsonObject("chargeItem").get("amount");
            if (order != null && amount != null && amount.getAsDouble() == order.get("totalAmount").getAsDouble()) {
                JsonObject charge = new JsonObject();
                charge.addProperty("object", "charge");
                charge.addProperty("order_no", order.get("orderNo").getAsString());
                charge.addProperty("channel", request.getAsJsonObject("chargeItem").get("channel").getAsString());
                charge.addProperty("amount", Math.round(order.get("totalAmount").getAsDouble() * 100));
                answer = new JsonObject();
                answer.add("body", charge);
            }
        } else if (post && path.equals(OFFLINE_PATH)) {
            JsonObject order = find("orders", "orderId", request.get("orderId").getAsString());
            if (order != null) {
                boolean offered = false;
                for (JsonElement method : order.getAsJsonArray("paymentMethodList")) {
                    offered |= "OFFLINE_PAY".equals(method.getAsJsonObject().get("paymentMethod").getAsString());
                }
                answer = new JsonObject();
                answer.addProperty("result", offered);
                answer.addProperty("msg", offered ? "线下支付已确认" : "该订单不支持线下支付");
            }
        } else if (!post && path.startsWith(USER_PATH)) {
            JsonObject user = find("users", "id", path.substring(USER_PATH.length()));
            if (user != null) {
                answer = user.deepCopy();
                answer.remove("id");
            }
        }
        if (status == 200 && answer == null) {
            status = 404;
        }
        byte[] body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
