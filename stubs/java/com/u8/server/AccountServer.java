/*
 * Stand-in for the SDK's account and pay server (a sign-in and billing server that can't be had
 * here), JDK only. It reads the SDK's assets/ydConfig, listens on the host and port its URLs name,
 * answers the four actions it names, prints each request and answer, and answers from what it got.
 * It does no real-name check: every user comes back unverified (authState 0, age 0, no birthday).
 * Run alone: java stubs/java/com/u8/server/AccountServer.java
 */
package com.u8.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each handle call joins a base URL key and an action key from ydConfig into one path and
 * registers a handler there; the handler decodes the url-encoded body into a sorted form, records
 * it in requests, calls the action and records the answer in answers. need throws
 * IllegalArgumentException on a missing or empty field, which the handler turns into a 400 JSON
 * body. reportLogin numbers users from 10001 in order of first login, keyed by appID/openUserId,
 * so the first user gets 10001.
 */
public class AccountServer {

    /** The last form and the last answer of each action, by its ydConfig key. */
    public final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> uids = new HashMap<>();
    private final AtomicInteger orders = new AtomicInteger();
    private final HttpServer server;

    private interface Action {
        String answer(Map<String, String> form);
    }

    public AccountServer(String configFile) throws IOException {
        Properties config = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(configFile))) {
            config.load(reader);
        }
        URI base = URI.create(config.getProperty("URL_LOGIN"));
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        handle(config, "URL_LOGIN", "ACTIONG_DEVICE_ACTIVE", this::deviceActive);
        handle(config, "URL_LOGIN", "ACTIONG_REPORTLOGIN", this::reportLogin);
        handle(config, "URL_LOGIN", "ACTIONG_CREATE_ROLE", this::createRole);
        handle(config, "URL_PAY", "ACTIONG_GETORDER", this::getOrder);
        server.start();
        System.out.println("account server on " + server.getAddress());
    }

    public static void main(String[] args) throws IOException {
        new AccountServer(args.length > 0 ? args[0] : "src/main/assets/ydConfig");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(Properties config, String base, String action, Action answer) {
        String path = URI.create(config.getProperty(base) + config.getProperty(action)).getPath();
        server.createContext(path, exchange -> {
            Map<String, String> form = new TreeMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(keyValue[0], URLDecoder.decode(keyValue[1], UTF_8));
                }
            }
            System.out.println("server <- " + path + " " + form);
            requests.put(action, form);
            int status = 200;
            String body;
            try {
                body = answer.answer(form);
            } catch (IllegalArgumentException e) {
                status = 400;
                body = "{\"statusCode\":400,\"message\":\"" + e.getMessage() + "\"}";
            }
            answers.put(action, body);
            System.out.println("server -> " + status + " " + body);
            byte[] bytes = body.getBytes(UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private static String need(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(key + " is missing");
        }
        return value;
    }

    private String deviceActive(Map<String, String> form) {
        need(form, "appID");
        return "{}";
    }

    private String reportLogin(Map<String, String> form) {
        String user = need(form, "appID") + "/" + need(form, "openUserId");
        Integer uid = uids.computeIfAbsent(user, key -> 10001 + uids.size());
        String openId = UUID.nameUUIDFromBytes(user.getBytes(UTF_8)).toString().replace("-", "");
        return "{\"uid\":\"" + uid + "\",\"userName\":\"" + form.getOrDefault("nickName", "")
                + "\",\"openId\":\"" + openId + "\",\"authState\":\"0\",\"birthday\":\"\",\"age\":\"0\",\"token\":\""
                + UUID.randomUUID() + "\"}";
    }

    private String createRole(Map<String, String> form) {
        need(form, "appID");
        need(form, "roleId");
        need(form, "zoneId");
        return "{}";
    }

    private String getOrder(Map<String, String> form) {
        Map<String, String> order = new HashMap<>();
        Matcher field = Pattern.compile("\"(\\w+)\":\"?([^\",}]*)").matcher(need(form, "json"));
        while (field.find()) {
            order.put(field.group(1), field.group(2));
        }
        String cpOrderNo = need(order, "orderNo");
        need(order, "amount");
        return "{\"orderNo\":\"YD" + System.currentTimeMillis() + orders.incrementAndGet()
                + "\",\"cpOrderNo\":\"" + cpOrderNo + "\"}";
    }
}
