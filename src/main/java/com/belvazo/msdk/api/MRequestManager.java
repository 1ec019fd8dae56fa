/*
 * Checks a login token against a verify server. Each call reads the URL and app id from the shared
 * BelvaZoCore config on the calling thread, then posts a JSON body on a new thread and hands
 * either the body or an error text to the callback. One of the two callback methods runs per
 * request, on the main thread or on the worker thread, as the caller chooses.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.msdk.BelvaZoCore;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Sends requests to the login-verify server, whose URL is verify_url in assets/msdk_config.properties.
 */
public class MRequestManager {
    private final Context context;

    public MRequestManager(Context context) {
        this.context = context;
    }

    /**
     * Posts {pdata, token, appid} off the main thread; the answer comes back on the main thread when
     * onMainThread is true, else on the request thread.
     */
    public void verifyTokenRequst(final String pdata, final String token, final MRequestCallBack callBack, final boolean onMainThread) {
        // Read before the thread starts. When the config lacks verify_url the URL is null, the
        // request fails inside the try, and the callback gets the error text.
        final String url = BelvaZoCore.getConfig(context).getProperty("verify_url");
        final String appid = BelvaZoCore.getConfig(context).getProperty("appid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                String error = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("pdata", pdata);
                    body.put("token", token);
                    body.put("appid", appid);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        // The JSON body is sent as UTF-8; with setDoOutput true, this write sends
                        // it as the body of the POST.
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Any status other than 200 becomes an error and the body is not read.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                            // The \A delimiter makes the whole stream one token; an empty body has
                            // no token and gives an empty string.
                            content = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                        }
                    } else {
                        error = "HTTP " + connection.getResponseCode();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // String.valueOf gives the exception class name and message, and that becomes
                    // the error text.
                    error = String.valueOf(e);
                }
                // Copied into final locals so the callback runnable can capture them; a non-null
                // error is reported even if a body was read before a later step threw.
                final String result = content;
                final String errorMsg = error;
                Runnable answer = new Runnable() {
                    @Override
                    public void run() {
                        if (errorMsg == null) {
                            callBack.onRequestSuccess(result);
                        } else {
                            BelvaZoCore.sendLog("验证请求失败: " + errorMsg);
                            callBack.onRequestError(errorMsg);
                        }
                    }
                };
                if (onMainThread) {
                    // Posting to the main looper lets UI code run in the callback; otherwise the
                    // callback runs on the worker thread.
                    new Handler(Looper.getMainLooper()).post(answer);
                } else {
                    answer.run();
                }
            }
        }).start();
    }
}
