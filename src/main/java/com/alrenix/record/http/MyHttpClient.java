/*
 * Wraps one shared loopj AsyncHttpClient behind static helpers. post and get resolve a relative
 * endpoint path against BASE_URL, log it, and hand the request and its handler to the client,
 * which answers asynchronously. getForWIFI targets port 3358 on MyApplication.mSerIP, and
 * getForWIFIDaoHang takes a full URL, so neither uses BASE_URL. Every helper shares the client,
 * its timeout and its per-request context setup.
 */
package com.alrenix.record.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.alrenix.record.MyApplication;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求
 *
 */
public class MyHttpClient {

    private static AsyncHttpClient mClient = new AsyncHttpClient() { // 实例话对象
        /** Each request keeps its connection in a context of its own: the client's one is shared by all its threads. */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // A BasicHttpContext built on a parent looks up missing attributes in that parent but
            // stores new ones locally. Client-wide attributes therefore stay visible, while
            // per-request state does not leak between threads.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    /** The API server's origin: system property record.server, else the app's own server. */
    public static final String SERVER = System.getProperty("record.server", "http://203.0.113.10:82");
    /** The dash-cam's address on its Wi-Fi: system property record.device, else the device's own. */
    public static final String DEVICE = System.getProperty("record.device", "192.168.43.1");
    public static final String BASE_URL = SERVER + "/?/api/";

    static {
        // Runs once, after the field initialisers above. The value is in milliseconds, so the
        // limit is ten seconds.
        mClient.setTimeout(10000); // 设置链接超时
    }

    /**
     * 用相对url发起post请求
     */
    public static void post(String urlString, RequestParams params,
                            AsyncHttpResponseHandler res) {
        mClient.post(getAbsoluteUrl(urlString), params, res);
    }

    public static void get(String urlString, RequestParams params,
                           AsyncHttpResponseHandler res) {
        mClient.get(getAbsoluteUrl(urlString), params, res);
    }

    public static void getForWIFI(RequestParams params,
                                  AsyncHttpResponseHandler res) {
        // The params are sent as the query string of a GET; BASE_URL and its logging are bypassed.
        String url = "http://" + MyApplication.mSerIP + ":3358/";
        mClient.get(url, params, res);
    }

    public static void getForWIFIDaoHang(String url, AsyncHttpResponseHandler res) {
        mClient.get(url, null, res);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Every post and get logs the resolved URL twice, once to standard output and once to
        // logcat.
        System.out.println("请求地址:"+BASE_URL + relativeUrl);
        Log.i("TAG",BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }
}
