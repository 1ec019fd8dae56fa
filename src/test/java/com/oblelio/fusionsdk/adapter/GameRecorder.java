/*
 * Each callback appends a short text to results, such as "login 1" with the is_new_account ext or
 * "payFailed 205" with the code. onLoginSuccess also keeps the account so tests can check its
 * token and exts.
 */
package com.oblelio.fusionsdk.adapter;

import android.os.Looper;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.inf.IFusionSDKListener;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The game's listener in the tests: records each result and waits for the next one. */
class GameRecorder implements IFusionSDKListener {
    final List<String> results = new ArrayList<>();
    ApiLoginAccount account;

    /**
     * Polls for up to 10 s until results has an entry at index, counting from 0 over the whole
     * test. Each round runs the main looper's queued tasks so callbacks posted to the main thread
     * reach this listener, then sleeps 10 ms for background work. A timeout gives null rather than
     * throwing.
     */
    String next(int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() <= index && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.size() > index ? results.get(index) : null;
    }

    public void onInitSuccess() { results.add("init"); }
    public void onInitFailed(int code, String msg) { results.add("initFailed " + code); }
    /**
     * A login whose exts lack is_new_account is recorded as "login null".
     */
    public void onLoginSuccess(ApiLoginAccount a) { account = a; results.add("login " + a.getExts().get("is_new_account")); }
    public void onLoginFailed(int code, String msg) { results.add("loginFailed " + code); }
    public void onLogout() { results.add("logout"); }
    public void onPaySuccess() { results.add("paid"); }
    public void onPayFailed(int code, String msg) { results.add("payFailed " + code); }
    public void onExit() { results.add("exit"); }
}
