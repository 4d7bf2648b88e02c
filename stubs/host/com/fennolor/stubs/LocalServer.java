/*
 * Stand-in for the servers the app talks to: the share SDK's server (initSdk and uploadPicture; its
 * game-share page is an HTTPS page, which the WebView loads) and the monitor's config CDN (a config
 * per app id: MONITOR_DISABLED_APP is disabled, MONITOR_MASKED_APP has a block mask, any other is
 * enabled with none). One small HTTP
 * server on this machine, reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort, set by the
 * build's test configuration), so that no request leaves the machine. It does the work: it knows the
 * app ids it is given, checks each upload's sign and keeps the picture.
 * CONNECT (HTTPS) and unknown hosts are refused.
 */
package com.fennolor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class LocalServer implements HttpHandler {
    private static final String SHARE_SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    public static final String MONITOR_DISABLED_APP = "apm-disabled";
    public static final String MONITOR_MASKED_APP = "apm-masked";
    public static final int MONITOR_MASK = 6;
    private static final String SERVER_KEY = LocalServer.class.getName() + ".server";
    private static final String HANDLER_KEY = LocalServer.class.getName() + ".handler";
    private static LocalServer instance;

    private final Set<String> shareAppIds = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, byte[]> pictures = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The server on the proxy port of this JVM, started on first use. Robolectric loads this class
     * once per sandbox, so the one server and the handler it hands each request to are kept in the
     * system properties, and each sandbox's instance takes the requests over when asked for.
     */
    @SuppressWarnings("unchecked")
    public static synchronized LocalServer get() {
        if (instance == null) {
            instance = new LocalServer();
        }
        final AtomicReference<HttpHandler> target;
        if (System.getProperties().get(SERVER_KEY) == null) {
            target = new AtomicReference<HttpHandler>();
            try {
                int port = Integer.parseInt(System.getProperty("http.proxyPort"));
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        target.get().handle(exchange);
                    }
                });
                server.start();
                System.getProperties().put(SERVER_KEY, server);
                System.getProperties().put(HANDLER_KEY, target);
            } catch (IOException e) {
                throw new IllegalStateException("local server could not start", e);
            }
        } else {
            target = (AtomicReference<HttpHandler>) System.getProperties().get(HANDLER_KEY);
        }
        target.set(instance);
        return instance;
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(SERVER_KEY);
        if (server != null) {
            server.stop(0);
        }
        instance = null;
    }

    /** An app id that initSdk accepts. */
    public LocalServer registerShareApp(String appId) {
        shareAppIds.add(appId);
        return this;
    }

    /** The picture kept under an id that uploadPicture answered. */
    public byte[] picture(String picId) {
        return pictures.get(picId);
    }

    /** Each request so far, as "METHOD http://host/path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            requests.add(exchange.getRequestMethod() + " " + uri);
            if ("CONNECT".equals(exchange.getRequestMethod())) {
                answer(exchange, 403, "text/plain", "no connection leaves this machine");
                return;
            }
            String host = uri.getHost() == null ? "" : uri.getHost();
            String path = uri.getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (host.equals("tieba.baidu.com") && path.equals("/gameshare/system/initSdk")) {
                initSdk(exchange, parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (host.equals("c.tieba.baidu.com") && path.equals("/c/s/uploadPicture")) {
                uploadPicture(exchange, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (host.equals("cdn.example") && path.startsWith("/cube/com/apmcc/")) {
                String appId = path.substring("/cube/com/apmcc/".length());
                answer(exchange, 200, "application/json", appId.equals(MONITOR_DISABLED_APP)
                        ? "{\"enabled\":false,\"block_mask\":-1}"
                        : "{\"enabled\":true,\"block_mask\":" + (appId.equals(MONITOR_MASKED_APP) ? MONITOR_MASK : -1) + "}");
            } else {
                answer(exchange, 404, "text/plain", "unknown host or path: " + uri);
            }
        } finally {
            exchange.close();
        }
    }

    private void initSdk(HttpExchange exchange, Map<String, String> form) throws IOException {
        String appId = form.get("app_id");
        if (appId != null && shareAppIds.contains(appId)) {
            answer(exchange, 200, "application/json", "{\"error_code\":0,\"error_msg\":\"success\",\"info\":{\"can_share\":1}}");
        } else {
            answer(exchange, 200, "application/json",
                    "{\"error_code\":110003,\"error_msg\":\"app_id " + appId + " is not registered\",\"info\":{\"can_share\":0}}");
        }
    }

    private void uploadPicture(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        String boundary = contentType == null ? null : contentType.replaceFirst(".*boundary=", "");
        StringBuilder signed = new StringBuilder();
        String sign = null;
        byte[] pic = null;
        // ISO-8859-1 keeps each byte as one char, so the picture's bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : boundary == null ? new String[0] : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                if (name.equals("pic")) {
                    pic = value.getBytes(StandardCharsets.ISO_8859_1);
                }
            } else if (name.equals("sign")) {
                sign = value;
            } else {
                signed.append(name).append('=').append(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (sign == null || !sign.equals(md5(signed + SHARE_SIGN_KEY))) {
            answer(exchange, 200, "application/json", "{\"error_code\":230,\"error_msg\":\"sign error\"}");
        } else if (pic == null || pic.length == 0) {
            answer(exchange, 200, "application/json", "{\"error_code\":231,\"error_msg\":\"no picture\"}");
        } else {
            String picId;
            synchronized (pictures) {
                picId = "pic" + (pictures.size() + 1);
                pictures.put(picId, pic);
            }
            answer(exchange, 200, "application/json",
                    "{\"error_code\":0,\"error_msg\":\"success\",\"info\":{\"pic_id\":\"" + picId + "\"}}");
        }
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
