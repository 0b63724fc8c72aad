/*
 * Sends one form POST on a new background thread and delivers the result on the main thread
 * through an IFRequestHandler. The worker builds the URL-encoded body, writes it, reads the whole
 * answer from the input or error stream, and tries to parse it as a JSON object. The outcome is
 * reduced to a status code, the parsed object and a message. A main-thread runnable then picks the
 * success or failure callback from the status alone.
 */
package com.garlavel.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.pay.handler.IFRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IFNetworkUtil {

    /**
     * Posts the fields as a URL-encoded form off the main thread and calls the handler back on
     * the main thread: onRequestSuccess for a 2xx JSON answer, else onRequestFailure (status -1
     * when there is no connection, 0 when the answer is not JSON).
     */
    public static void sendPostRequest(final String url, final HashMap<String, String> postData, final IFRequestHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if anything throws before a response code is read, which marks a
                // connection failure.
                int status = -1;
                JSONObject result = null;
                String message;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : postData.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        // Example: {a=1, b=x y} encodes to a=1&b=x+y, since URLEncoder turns
                        // spaces into +. Pair order follows the HashMap's iteration, and a null
                        // value is sent as an empty field.
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Ten-second limits for connecting and for each read. Either timeout throws
                    // and ends in status -1.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();

                    status = connection.getResponseCode();
                    // For codes of 400 and above the body is on the error stream, because
                    // getInputStream throws for them.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // The error stream can be null when there is no body, which leaves the body
                    // empty.
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            body.write(buffer, 0, count);
                        }
                        in.close();
                    }
                    connection.disconnect();
                    try {
                        // Text that isn't a JSON object ends as a null result, whether parsing
                        // throws or returns null.
                        result = JSONObject.parseObject(body.toString("UTF-8"));
                    } catch (Exception e) {
                        result = null;
                    }
                    // A server "message" field takes precedence over the plain "HTTP 500" style
                    // text.
                    if (result != null && result.getString("message") != null) {
                        message = result.getString("message");
                    } else {
                        message = "HTTP " + status;
                    }
                    // Only a 2xx answer that isn't JSON becomes status 0, so it reaches
                    // onRequestFailure. Example: 200 with body "ok" gives 0 and "Bad answer: ok",
                    // while a non-JSON 404 keeps 404 and "HTTP 404".
                    if (result == null && status >= 200 && status < 300) {
                        status = 0;
                        message = "Bad answer: " + body.toString("UTF-8");
                    }
                } catch (Exception e) {
                    // Any exception, including a malformed URL or a timeout, gives status -1 with
                    // the exception's text as the message.
                    message = String.valueOf(e);
                    status = -1;
                }

                // Copied into finals so the main-thread runnable can capture them.
                final int statusCode = status;
                final JSONObject answer = result;
                final String errorMessage = message;
                // A Handler on the main looper runs the callback on the UI thread, so handlers may
                // touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Non-JSON 2xx answers were turned into 0 above, so answer is never null
                        // in the success branch.
                        if (statusCode >= 200 && statusCode < 300) {
                            handler.onRequestSuccess(answer);
                        } else {
                            handler.onRequestFailure(statusCode, errorMessage);
                        }
                    }
                });
            }
        }).start();
    }
}
