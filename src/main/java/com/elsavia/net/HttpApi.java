/*
 * Sends HttpRequests to the server whose base URL comes from GameSdkManager. execute() does one
 * synchronous form POST and turns every outcome into an HttpResponse, using code -1 for transport,
 * HTTP-status and parse failures. send() runs execute() on a new thread and posts the result to
 * the main looper, where the callback gets either a flat string map of "data" or the code and
 * message. Request and response bodies may be Base64-wrapped; headers tell the server which sides
 * are wrapped.
 */
package com.elsavia.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.elsavia.core.GameSdkManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends HttpRequests to the platform server: execute() blocks, send() answers on the main thread.
 */
public class HttpApi {

    public static HttpResponse execute(HttpRequest request) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            // The full URL is the server base URL followed directly by request.path, so the base
            // must end where the path begins, e.g. base ".../api/" + "stat/login".
            conn = (HttpURLConnection) new URL(GameSdkManager.getInstance().getServerUrl() + request.path)
                    .openConnection();
            // POST with a body every time; HttpRequest.setPost() does not change this.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The same timeout bounds connecting and each read, 15000 ms unless setTimeout()
            // changed it.
            conn.setConnectTimeout(request.timeout);
            conn.setReadTimeout(request.timeout);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // body() also computes the sign when addSignature() was called, so it must run before
            // the body is written.
            byte[] body = request.body().getBytes(StandardCharsets.UTF_8);
            if (request.encryptRequest) {
                // The request side is Base64 text without line breaks, and the X-Encrypt header
                // marks it for the server.
                body = Base64.encode(body, Base64.NO_WRAP);
                conn.setRequestProperty("X-Encrypt", "1");
            }
            if (request.encryptResponse) {
                conn.setRequestProperty("X-Encrypt-Response", "1");
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // Any status other than 200 gives code -1 with the status in the message, and the body
            // is not read.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                response.code = -1;
                response.msg = "网络错误(" + status + ")";
                return response;
            }
            String text = read(conn.getInputStream());
            // The server marks a Base64 response with its own X-Encrypt header; the check uses
            // that header, not request.encryptResponse.
            if ("1".equals(conn.getHeaderField("X-Encrypt"))) {
                text = new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
            }
            JSONObject json = new JSONObject(text);
            // getInt throws when "code" is missing or not a number, and the catch below turns that
            // into code -1.
            response.code = json.getInt("code");
            response.msg = json.optString("msg", "");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            response.code = -1;
            response.msg = "网络错误: " + e.getMessage();
            response.data = null;
        } finally {
            // The connection is released on every path, including the early return for a non-200
            // status.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    public static void send(final HttpRequest request, final ResponseCallback<Map<String, String>> callback) {
        // The Handler is bound to the main looper, so send() can be called from any thread and the
        // callback still runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // A new thread per request, named after its path to tell requests apart in thread dumps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = execute(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback does not stop the request; only the delivery is skipped.
                        if (callback == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            // On success data may be null, and flatten() then gives an empty map.
                            callback.onSuccess(flatten((JSONObject) response.data));
                        } else {
                            callback.onFailure(response.code, response.msg);
                        }
                    }
                });
            }
        }, "HttpApi-" + request.path).start();
    }

    /** data as a flat map; non-string values become their JSON text. */
    private static Map<String, String> flatten(JSONObject data) {
        // optString turns numbers, booleans and nested objects into text, e.g. {"n":5,"o":{"a":1}}
        // → n="5", o="{"a":1}".
        Map<String, String> map = new HashMap<String, String>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, data.optString(key));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        in.close();
        // The whole stream is buffered and decoded as UTF-8 in one go, so a multi-byte character
        // split across 4096-byte chunks still decodes.
        return buf.toString("UTF-8");
    }
}
