/*
 * Stand-in for the dash-cam (a device, not part of the app): an HTTP server on the device's
 * address, port 3358, over a folder given at its start.
 *   GET /?type=1  the videos: <folder>/collision/*.mp4 are crash videos, <folder>/normal/*.mp4 the others;
 *                 a picture of the same name with .jpg beside a video is its thumbnail
 *   GET /?type=2  the photos: <folder>/photos/*.jpg
 *   GET /files/<sub>/<name>  a file, for download
 *   GET /maps?la=..&lo=..  a navigation destination: recorded, and confirmed
 * Start: java ... com.alrenix.record.server.DashCamServer <folder>  (address: record.device)
 */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashCamServer {

    public static final int PORT = 3358;

    private final HttpServer http;
    private final File folder;
    private final String origin;
    /** the destinations pushed by /maps, as "la,lo" */
    public final List<String> destinations = new ArrayList<>();

    public DashCamServer(String address, File folder) throws IOException {
        this.folder = folder;
        origin = "http://" + address + ":" + PORT;
        http = HttpServer.create(new InetSocketAddress(address, PORT), 50);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        String address = System.getProperty("record.device", "127.0.0.1");
        new DashCamServer(address, new File(args[0]));
        System.out.println("dash-cam stand-in at http://" + address + ":" + PORT + " over " + args[0]);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        query = query == null ? "" : query;
        if (path.startsWith("/files/")) {
            File file = new File(folder, path.substring("/files/".length()));
            boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            if (inside && file.isFile()) {
                ApiServer.send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                ApiServer.send(ex, 404, "text/plain", new byte[0]);
            }
            return;
        }
        JSONObject reply = new JSONObject(true);
        if (path.startsWith("/maps")) {
            String la = param(query, "la");
            String lo = param(query, "lo");
            if (la == null || lo == null) {
                ApiServer.send(ex, 400, "text/plain", new byte[0]);
                return;
            }
            synchronized (destinations) {
                destinations.add(la + "," + lo);
            }
            reply.put("code", 200);
            reply.put("message", "ok");
        } else if ("1".equals(param(query, "type"))) {
            JSONArray data = new JSONArray();
            list(data, "collision", ".mp4", true);
            list(data, "normal", ".mp4", false);
            reply.put("data", data);
        } else if ("2".equals(param(query, "type"))) {
            JSONArray data = new JSONArray();
            list(data, "photos", ".jpg", null);
            reply.put("data", data);
        } else {
            ApiServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ApiServer.send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void list(JSONArray data, String sub, String suffix, Boolean collision) {
        File[] files = new File(folder, sub).listFiles((dir, name) -> name.endsWith(suffix));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            JSONObject item = new JSONObject(true);
            item.put("displayName", file.getName());
            item.put("path", origin + "/files/" + sub + "/" + file.getName());
            if (collision != null) {
                String thumb = file.getName().substring(0, file.getName().length() - suffix.length()) + ".jpg";
                item.put("thumbnail", new File(file.getParentFile(), thumb).isFile() ? origin + "/files/" + sub + "/" + thumb : "");
                item.put("collision", collision);
            }
            data.add(item);
        }
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
