/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves. Sends real
 * POST requests on a background thread (form fields, or multipart when a file is among them) and
 * downloads to a file (resuming a partial file, renaming to the server's file name when asked),
 * and reports on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    private interface Work<T> {
        ResponseInfo<T> run() throws Exception;
    }

    private <T> void start(final RequestCallBack<T> callBack, final Work<T> work) {
        callBack.onStart();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<T> info = work.run();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    fail(callBack, e);
                } catch (final Exception e) {
                    fail(callBack, new HttpException(0, e.toString(), e));
                }
            }
        });
    }

    private <T> void fail(final RequestCallBack<T> callBack, final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private static void check(HttpURLConnection connection) throws IOException, HttpException {
        int status = connection.getResponseCode();
        if (status >= 300) {
            throw new HttpException(status, connection.getResponseMessage(), null);
        }
    }

    /**
     * Returns nothing, so a request cannot be cancelled. The method argument is ignored:
     * setDoOutput makes every request a POST with the params as its body. xUtils instead returns
     * an HttpHandler and sends the method asked for.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        start(callBack, new Work<String>() {
            @Override
            public ResponseInfo<String> run() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                body(connection, params, callBack);
                check(connection);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(connection.getInputStream(), new Progress(out, connection.getContentLength(), callBack, false));
                return new ResponseInfo<String>(out.toString("UTF-8"));
            }
        });
    }

    /**
     * Also returns nothing, where xUtils returns an HttpHandler that can stop the download.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        start(callBack, new Work<File>() {
            @Override
            public ResponseInfo<File> run() throws Exception {
                File file = new File(target);
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long have = autoResume && file.isFile() ? file.length() : 0;
                if (have > 0) {
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                check(connection);
                boolean append = have > 0 && connection.getResponseCode() == 206;
                try (OutputStream out = new FileOutputStream(file, append)) {
                    copy(connection.getInputStream(), new Progress(out, connection.getContentLength(), callBack, false));
                }
                String disposition = connection.getHeaderField("Content-Disposition");
                if (autoRename && disposition != null && disposition.contains("filename=")) {
                    String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
                    File renamed = new File(file.getParentFile(), new File(name).getName());
                    if (file.renameTo(renamed)) {
                        file = renamed;
                    }
                }
                return new ResponseInfo<File>(file);
            }
        });
    }

    private static String form(RequestParams params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Object[] field : params.fields) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode((String) field[0], "UTF-8")).append('=')
                    .append(field[1] == null ? "" : URLEncoder.encode(String.valueOf(field[1]), "UTF-8"));
        }
        return form.toString();
    }

    private void body(HttpURLConnection connection, RequestParams params, RequestCallBack<?> callBack) throws IOException {
        if (!params.hasFiles()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form(params).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String boundary = "----xutils" + System.nanoTime();
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                .setCharset(StandardCharsets.UTF_8).setBoundary(boundary);
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        for (Object[] field : params.fields) {
            if (field[1] instanceof File) {
                builder.addBinaryBody((String) field[0], (File) field[1]);
            } else {
                builder.addTextBody((String) field[0], field[1] == null ? "" : (String) field[1], text);
            }
        }
        HttpEntity entity = builder.build();
        // the header ends at the boundary, as before (the entity's own type would add "; charset=UTF-8" after it)
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(entity.getContentLength());
        try (OutputStream out = connection.getOutputStream()) {
            entity.writeTo(new Progress(out, entity.getContentLength(), callBack, true));
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
    }

    /** Passes the bytes on and reports how many have gone so far to the callback, on the main thread. */
    private class Progress extends FilterOutputStream {
        private final long total;
        private final RequestCallBack<?> callBack;
        private final boolean uploading;
        private long done;

        Progress(OutputStream out, long total, RequestCallBack<?> callBack, boolean uploading) {
            super(out);
            this.total = total;
            this.callBack = callBack;
            this.uploading = uploading;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            done += len;
            final long current = done;
            // Posts an onLoading call for every write, where xUtils spaces these calls out by the
            // callback's rate.
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, uploading);
                }
            });
        }
    }
}
