/*
 * Sends form-encoded POST requests, each on its own new thread, and hands the outcome to a
 * RequestCallback on the main looper. getRequest and toLogin differ only in name: both call post.
 * The params string is written to the body as given, so any URL-encoding is up to the caller. Only
 * an HTTP 200 counts as success. Because results come back through a main-looper Handler, a
 * Robolectric caller must idle the main looper before its callback runs.
 */
package com.u8.control;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：POST表单，在子线程发送，结果回到主线程。
 */
public class ControlModel {

    private static ControlModel instance;

    private ControlModel() {

    }

    public static ControlModel getInstance() {
        if (instance == null) {
            instance = new ControlModel();
        }
        return instance;
    }

    public void getRequest(String url, String params, RequestCallback callback) {
        post(url, params, callback);
    }

    public void toLogin(String url, String params, RequestCallback callback) {
        post(url, params, callback);
    }

    private void post(final String url, final String params, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String content;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                    // Any other status, such as a 400 from the server, goes to onFail with the
                    // error body as its content.
                    success = conn.getResponseCode() == 200;
                    content = read(success ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                } catch (IOException e) {
                    // A connect or I/O failure leaves success false, so onFail receives the
                    // exception's message, which may be null.
                    content = e.getMessage();
                }
                Log.e("hz", "url:" + url + " success:" + success + " content:" + content);
                final boolean ok = success;
                final String result = content;
                // Posting to the main looper means onSuccess or onFail never runs on the network
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body, and that case gives "".
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
