/*
 * Base for channel platforms. initPlatform is called from this constructor, so it runs before a
 * subclass's own field initialisers and constructor body. pay builds an order id unique within the
 * process and a JSON copy of the order, then passes both to payPlatform. loginSuccessCallBack
 * turns a verify-server answer into a listener result that a subclass's loginPlatform can use.
 * Most hooks are empty so BelvaZoCore can forward every call whatever a subclass overrides.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A channel platform. The constructor stores the context, the init data and the init listener, then
 * runs initPlatform. login and pay lead into loginPlatform and payPlatform; the other calls are hooks
 * that a platform overrides.
 */
public abstract class Platform {
    /**
     * Shared by all platforms in the process; incrementAndGet is atomic, so two orders made in the
     * same millisecond still get different ids.
     */
    private static final AtomicInteger ORDER_SEQ = new AtomicInteger();

    protected Context context;
    protected InitBean init;
    protected SQResultListener initListener;
    protected SQResultListener listener;
    protected SQResultListener back2GameListener;
    protected boolean upingData25g;
    protected HashMap<String, String> userMap;

    public Platform(Context context, InitBean init, SQResultListener initListener) {
        this.context = context;
        this.init = init;
        this.initListener = initListener;
        initPlatform();
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener loginListener);

    protected abstract void payPlatform(Context context, String doid, String dpt, String dcn, String dsid,
                                        String dsname, String dext, String drid, String drname, int drlevel,
                                        float dmoney, int dradio, String moid, String data,
                                        SQResultListener payListener);

    public void login(SQResultListener loginListener) {
        loginPlatform(loginListener);
    }

    /**
     * Creates the order id moid and the order data, then hands the order to payPlatform.
     */
    public void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext,
                    String drid, String drname, int drlevel, float dmoney, int dradio, SQResultListener payListener) {
        // For example, the first order of the process at time T gets M, then T, an underscore and
        // 1.
        String moid = "M" + System.currentTimeMillis() + "_" + ORDER_SEQ.incrementAndGet();
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("moid", moid);
        order.put("doid", doid);
        order.put("dpt", dpt);
        order.put("dcn", dcn);
        order.put("dsid", dsid);
        order.put("dsname", dsname);
        order.put("dext", dext);
        order.put("drid", drid);
        order.put("drname", drname);
        order.put("drlevel", String.valueOf(drlevel));
        // The float is written with String.valueOf, so an amount of 6 becomes 6.0 and 0.5 stays
        // 0.5; an int money from BelvaZoCore.pay is widened to float first.
        order.put("dmoney", String.valueOf(dmoney));
        order.put("dradio", String.valueOf(dradio));
        // The same values reach payPlatform twice: as separate arguments, and as this JSON text
        // together with moid.
        String data = mapToJson(order);
        BelvaZoCore.sendLog("下单 " + data);
        payPlatform(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, moid, data,
                payListener);
    }

    public void logout(Context context, SQResultListener logOutlistener) {
    }

    public void setSwitchAccountListener(SQResultListener listener) {
    }

    /**
     * The only hook that keeps state; nothing in this class reads back2GameListener, so how it is
     * used is up to a subclass.
     */
    public void setBackToGameLoginListener(SQResultListener listener) {
        back2GameListener = listener;
    }

    public void changeAccount(Context context, SQResultListener changeListener) {
    }

    public void creatRoleInfo(HashMap<String, String> userInfoMap) {
    }

    public void submitRoleInfo(HashMap<String, String> userInfoMap) {
    }

    public void upgradeRoleInfo(HashMap<String, String> userInfoMap) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Protected so a platform can change how order data is encoded.
     */
    protected String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * Parses the verify answer {code, msg, data: {token, gid, pid}}: code 0 gives a Bundle with the
     * three values, any other code goes to onFailture with the server's message.
     */
    protected void loginSuccessCallBack(String content, SQResultListener loginListener) {
        // An answer with code 0 and a data object holding token, gid and pid yields a Bundle of
        // those three. Code 5 with msg x yields onFailture(5, x), and an answer without msg passes
        // an empty string. A missing code, a missing data field or text that is not JSON ends in
        // onFailture with 203.
        try {
            JSONObject answer = new JSONObject(content);
            int code = answer.getInt("code");
            if (code != 0) {
                loginListener.onFailture(code, answer.optString("msg"));
                return;
            }
            JSONObject data = answer.getJSONObject("data");
            Bundle bundle = new Bundle();
            bundle.putString("token", data.getString("token"));
            bundle.putString("gid", data.getString("gid"));
            bundle.putString("pid", data.getString("pid"));
            loginListener.onSuccess(bundle);
        } catch (JSONException e) {
            BelvaZoCore.sendLog("登录验证结果无法解析: " + content);
            loginListener.onFailture(203, "登录失败");
        }
    }
}
