/*
 * Process-wide singleton that fronts one channel platform. init reads the app id from the shared
 * asset config and builds the BTlianmeng platform with it. Later login, account, pay, exit and
 * role calls are forwarded to that platform, so init must come first, while platform is still
 * null. Login and account-change listeners are wrapped so the pid of the most recent successful
 * login is kept for the personal-center dialog. The config Properties are loaded once per process
 * and shared with MRequestManager through getConfig.
 */
package com.belvazo.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.BTlianmeng;
import com.belvazo.msdk.api.sdk.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * The channel SDK core: init creates the platform BTlianmeng, and every other call is handed to it.
 * The app id and the login-verify URL come from assets/msdk_config.properties.
 */
public class BelvaZoCore {
    private static final String TAG = "BelvaZoCore";
    private static final String CONFIG_FILE = "msdk_config.properties";
    private static final BelvaZoCore INSTANCE = new BelvaZoCore();
    /**
     * Loaded lazily by getConfig and kept for the process. If the asset cannot be read, the empty
     * Properties stays cached, so every key then returns null and the file is not read again.
     */
    private static Properties config;

    private Platform platform;
    /**
     * Null until a wrapped login succeeds; a failed login leaves the previous value in place.
     */
    private String loginPid;

    public static BelvaZoCore getInstance() {
        return INSTANCE;
    }

    /**
     * String.valueOf lets a null message be logged as the text null instead of failing.
     */
    public static void sendLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Synchronized so that concurrent first calls load the file only once and all get the same
     * Properties object.
     */
    public static synchronized Properties getConfig(Context context) {
        if (config == null) {
            config = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                config.load(in);
            } catch (IOException e) {
                Log.e(TAG, "读取" + CONFIG_FILE + "失败", e);
            }
        }
        return config;
    }

    public void init(Activity activity, String appkey, SQResultListener initListener) {
        // The app key comes from the caller and the app id from the config; with a missing file or
        // key the app id is null.
        InitBean initBean = new InitBean(getConfig(activity).getProperty("appid"), appkey);
        // Each call replaces the platform, and constructing it runs its initPlatform at once,
        // which is where initListener gets its answer.
        platform = new BTlianmeng(activity, initBean, initListener);
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        platform.setSwitchAccountListener(listener);
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        platform.setBackToGameLoginListener(listener);
    }

    public void login(Activity activity, SQResultListener listener) {
        platform.login(rememberAccount(listener));
    }

    public void changeAccount(Activity activity, SQResultListener listener) {
        platform.changeAccount(activity, rememberAccount(listener));
    }

    public void pay(Activity activity, String orderId, String productDesc, String productName, String serverId,
                    String serverName, String ext, String roleId, String roleName, int roleLevel, int money,
                    int exchangeGoldRate, SQResultListener listener) {
        platform.pay(activity, orderId, productDesc, productName, serverId, serverName, ext, roleId, roleName,
                roleLevel, money, exchangeGoldRate, listener);
    }

    /**
     * The exit request is mapped onto Platform.logout, whose default does nothing, so the listener
     * is answered only if the platform overrides it.
     */
    public void showExitDailog(Activity activity, SQResultListener listener) {
        platform.logout(activity, listener);
    }

    public void creatRoleInfo(HashMap<String, String> infos) {
        platform.creatRoleInfo(infos);
    }

    public void submitRoleInfo(HashMap<String, String> infos) {
        platform.submitRoleInfo(infos);
    }

    public void upgradeRoleInfo(HashMap<String, String> infos) {
        platform.upgradeRoleInfo(infos);
    }

    /**
     * A plain personal-center dialog with the logged-in account.
     */
    public void showSQPersonalDialog(Activity activity) {
        // Reads loginPid at the moment it is shown, so it reflects the last successful login made
        // through login or changeAccount.
        new AlertDialog.Builder(activity)
                .setTitle("个人中心")
                .setMessage(loginPid == null ? "未登录" : "账号: " + loginPid)
                .setPositiveButton("关闭", null)
                .show();
    }

    // Lifecycle calls can arrive before init; they are handed on only once a platform exists.
    public void onStart() {
        if (platform != null) platform.onStart();
    }

    public void onResume() {
        if (platform != null) platform.onResume();
    }

    public void onPause() {
        if (platform != null) platform.onPause();
    }

    public void onStop() {
        if (platform != null) platform.onStop();
    }

    public void onRestart() {
        if (platform != null) platform.onRestart();
    }

    public void onDestroy() {
        if (platform != null) platform.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) platform.onNewIntent(intent);
    }

    /**
     * The pid is stored before the caller's listener runs, so a personal-center dialog opened from
     * that listener already shows the new account; a Bundle without pid sets it back to null.
     */
    private SQResultListener rememberAccount(final SQResultListener listener) {
        return new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                loginPid = bundle.getString("pid");
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailture(int code, String msg) {
                listener.onFailture(code, msg);
            }
        };
    }
}
