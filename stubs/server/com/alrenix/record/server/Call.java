/* Part of the server stand-in (stubs/server): one request's parameters, files and caller. */
package com.alrenix.record.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {

    /** An uploaded file part. */
    public static class Upload {
        public final String fileName;
        public final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    public final ApiServer server;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();

    Call(ApiServer server, HttpExchange ex, byte[] body) {
        this.server = server;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // "/api/name/&a=1" or "/api/name/?a=1": the parameters follow the name
            int start = query.startsWith("/api/") ? query.indexOf('/', 5) + 1 : 0;
            parseForm(query.substring(start).replaceFirst("^[?&]", ""));
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Upload(fileName, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A parameter, or "" when it was not sent. */
    public String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A required parameter: refused with the message when it is empty. */
    public String need(String name, String message) throws ApiServer.Fail {
        String value = p(name).trim();
        if (value.isEmpty()) {
            throw new ApiServer.Fail(400, message);
        }
        return value;
    }

    /** The user of the session_id sent, or null. */
    public Store.User userOrNull() {
        return server.store.sessions.get(p("session_id"));
    }

    /** The user of the session_id sent; refused as offline without a valid one. */
    public Store.User user() throws ApiServer.Fail {
        Store.User user = userOrNull();
        if (user == null) {
            throw new ApiServer.Fail(ApiServer.OFFLINE, "登录已失效，请重新登录");
        }
        return user;
    }

    /** Keeps the uploaded file of this part and gives its URL, or null when none was sent. */
    public String keep(String part) throws IOException {
        Upload upload = files.get(part);
        return upload == null ? null : server.keep(upload.fileName, upload.content);
    }
}
