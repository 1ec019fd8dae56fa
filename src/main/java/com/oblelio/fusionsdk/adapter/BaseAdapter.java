/*
 * The channel adapter that the game drives. createAdapter is the start: it creates
 * SDK<sdk name>Adapter from the configured SDK name and hands it the game's result listener. A
 * channel adapter reports each result through the after* methods, which pass it to that listener;
 * a channel login first goes through the fusion login server, whose exts are merged into the
 * stored login exts.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.IFusionSDKListener;
import com.oblelio.fusionsdk.util.JyLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance holds the game listener given by createAdapter, so an adapter built any other way
 * has a null listener and its first after* call throws. mainHandler is bound to the main looper
 * when the adapter is constructed.
 */
public abstract class BaseAdapter {
    private IFusionSDKListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 按渠道名创建对应的适配器，并交给它游戏的结果回调
     */
    public static BaseAdapter createAdapter(IFusionSDKListener listener) throws ReflectiveOperationException {
        // For example, a configured name Demo becomes
        // com.oblelio.fusionsdk.adapter.SDKdemoAdapter; Locale.ROOT keeps the lower-casing
        // independent of the device language.
        String sdkName = FusionConfigHelper.getInstance().getSdkName();
        String adapterName = "com.oblelio.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.ROOT) + "Adapter";
        // Needs a no-argument constructor; a missing class or constructor, or an access problem,
        // reaches the caller as a ReflectiveOperationException.
        BaseAdapter adapter = (BaseAdapter) Class.forName(adapterName).getDeclaredConstructor().newInstance();
        // The listener is set only after the constructor returns, so an adapter's constructor must
        // not report results.
        adapter.listener = listener;
        return adapter;
    }

    public abstract void initSDK(Activity activity);

    public abstract void login(Activity activity, String platformName);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs);

    public abstract void exit(Activity activity);

    public abstract void showFloatView(Activity activity, boolean isShow);

    public abstract void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo);

    public void onDestroy(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * The defaults describe an adapter without extras: no exit dialog, no optional methods, and
     * callFunction returns null.
     */
    public boolean isShowExitDialog() {
        return false;
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public String callFunction(Activity activity, int funcType, String funcParams) {
        return null;
    }

    protected String getSdkParam(String key) {
        return FusionConfigHelper.getInstance().getSdkParam(key);
    }

    /**
     * Unlike login, these after* methods call the listener directly, on whatever thread the
     * adapter calls them from.
     */
    protected void afterInitSDK() {
        listener.onInitSuccess();
    }

    protected void afterInitSDKFailed(int code, String msg) {
        listener.onInitFailed(code, msg);
    }

    /**
     * 渠道登录成功后，带着登录扩展参数到融合登录服务器登录
     */
    protected void afterLoginSDK(Activity activity, ApiLoginAccount account, String platformName, IAdapterCallback callback) {
        // Sends the exts saved by the last successful fusion login, so a repeated login reuses
        // what the server returned before; callback runs only after this login succeeds.
        fusionLogin(account, FsLocalSaveHelper.getInstance().getFsLoginExts(), platformName, callback);
    }

    /**
     * 切换账号后的登录，带着该账号自己的扩展参数
     */
    protected void afterLoginSDK(ApiLoginAccount account) {
        // Used for a login after an account switch: it sends the account's own exts under the
        // configured SDK name and runs no callback.
        fusionLogin(account, account.getExts(), FusionConfigHelper.getInstance().getSdkName(), null);
    }

    protected void afterLoginSDKFailed(int code, String msg) {
        listener.onLoginFailed(code, msg);
    }

    protected void afterLogoutSDK() {
        listener.onLogout();
    }

    protected void afterPaySDK() {
        listener.onPaySuccess();
    }

    protected void afterPaySDKFailed(int code, String msg) {
        listener.onPayFailed(code, msg);
    }

    protected void afterExitSDK() {
        listener.onExit();
    }

    private void fusionLogin(final ApiLoginAccount account, Map<String, String> exts, final String platformName,
                             final IAdapterCallback callback) {
        // A private copy, so the caller's map is never changed and the worker thread fills a map
        // of its own; null exts become an empty map.
        final Map<String, String> loginExts = exts == null ? new HashMap<String, String>() : new HashMap<>(exts);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject();
                    request.put("token", account.getToken());
                    request.put("platform", platformName);
                    request.put("exts", new JSONObject(loginExts));
                    // post throws on any status but 200, and a body that is not JSON throws here;
                    // both end in the catch below with code -1.
                    JSONObject answer = new JSONObject(post(FusionConfigHelper.getInstance().getFusionLoginUrl(), request.toString()));
                    // An answer without a code counts as code -1 and fails the login.
                    final int code = answer.optInt("code", -1);
                    if (code != 0) {
                        failLogin(code, answer.optString("msg"));
                        return;
                    }
                    // For example, sent exts {a: 1, b: 2} and returned {b: 3, c: 4} give {a: 1, b:
                    // 3, c: 4}. A missing data or exts object throws and fails the login.
                    JSONObject returned = answer.getJSONObject("data").getJSONObject("exts");
                    Iterator<String> keys = returned.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        loginExts.put(key, returned.getString(key));
                    }
                    // Saving and reporting run on the main thread, saving first, so the listener
                    // and then the callback already see the new exts when they read them.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FsLocalSaveHelper.getInstance().setFsLoginExts(loginExts);
                            listener.onLoginSuccess(new ApiLoginAccount(account.getToken(), loginExts));
                            if (callback != null) {
                                callback.onCallback();
                            }
                        }
                    });
                } catch (Exception e) {
                    JyLog.e("融合登录失败", e);
                    failLogin(-1, "融合登录失败: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Failures are posted to the main thread as well, so fusionLogin delivers every login result
     * to the game on that thread.
     */
    private void failLogin(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                afterLoginSDKFailed(code, msg);
            }
        });
    }

    /**
     * Blocking, and called only from fusionLogin's worker thread. It reads the body until the
     * stream ends and decodes it as UTF-8; the finally block disconnects whether or not the
     * request failed.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
