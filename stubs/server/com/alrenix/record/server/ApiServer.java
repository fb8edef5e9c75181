/*
 * Stand-in for the app's back-end server (not part of the app): plain Java, in memory.
 * The app posts to <origin>/?/api/<name>/ ; this server dispatches on <name> and answers in the
 * app's envelope {"code":...,"message":...,"data":...}. Uploaded files are kept and served back
 * under <origin>/uploads/. Operator data (categories, goods, texts...) comes from data.json.
 * Start: java ... com.alrenix.record.server.ApiServer [port]  (default: the port of record.server)
 */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One endpoint: computes the "data" of the reply, or throws {@link Fail}. */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** A refusal: the reply carries this code and message. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply whose message is not the default one, as the app reads it (e.g. "remove"). */
    public static class Said {
        final String message;
        final Object data;

        public Said(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** A reply sent as it stands, outside the envelope, as a broken server or a proxy's page answers. */
    public static class Raw {
        final String body;

        public Raw(String body) {
            this.body = body;
        }
    }

    /** The code the app reads as "the session is not valid, log in again". */
    public static final int OFFLINE = 20102;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    public final Store store;
    public final File uploads;
    public final String origin;

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        uploads = Files.createTempDirectory("record-uploads").toFile();
        store = new Store(this);
        PageApi.register(this);
        AccountApi.register(this);
        FeedApi.register(this);
        PublishApi.register(this);
        RecordApi.register(this);
        PeopleApi.register(this);
        ShopApi.register(this);
        FeedbackApi.register(this);
        DeviceApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : URI.create(System.getProperty("record.server", "http://127.0.0.1:18082")).getPort();
        System.out.println("server stand-in at " + new ApiServer(port).origin);
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the endpoint that the app calls as "name/". */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The endpoint registered as name, for an endpoint that does another's work too. */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** Keeps an uploaded file and gives the URL that serves it. */
    public String keep(String fileName, byte[] content) throws IOException {
        String name = System.nanoTime() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, name).toPath(), content);
        return origin + "/uploads/" + name;
    }

    /** Keeps a file of the operator data, given in Base64, and gives its URL; a failure stops the start. */
    public String keepBase64(String fileName, String base64) {
        try {
            return keep(fileName, Base64.getDecoder().decode(base64));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                File file = new File(uploads, path.substring("/uploads/".length()));
                if (!file.isFile() || !file.getParentFile().equals(uploads)) {
                    send(ex, 404, "application/octet-stream", new byte[0]);
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            if (path.startsWith("/page/")) {
                Endpoint page = endpoints.get(path.substring(1));
                Call call = new Call(this, ex, readAll(ex.getRequestBody()));
                Object html;
                synchronized (store) {
                    html = page == null ? null : page.handle(call);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        String.valueOf(html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query == null || !query.startsWith("/api/")) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String name = query.substring(5);
            int end = name.indexOf('/');
            name = end < 0 ? name : name.substring(0, end);
            Endpoint endpoint = endpoints.get(name);
            JSONObject reply = new JSONObject(true);
            if (endpoint == null) {
                send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                Object data;
                synchronized (store) {
                    data = endpoint.handle(new Call(this, ex, readAll(ex.getRequestBody())));
                }
                if (data instanceof Raw) {
                    send(ex, 200, "text/html; charset=utf-8", ((Raw) data).body.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply.put("code", 200);
                reply.put("message", data instanceof Said ? ((Said) data).message : "成功");
                reply.put("data", data instanceof Said ? ((Said) data).data : data);
            } catch (Fail f) {
                reply.put("code", f.code);
                reply.put("message", f.getMessage());
                reply.put("data", null);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
