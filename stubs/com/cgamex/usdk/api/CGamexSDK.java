/*
 * Stand-in for the BT channel SDK (com.cgamex.usdk), a sign-in and billing service that can't be
 * had here. It signs a player in with a token that the server stand-in can check, never takes
 * payment (event 21), lets the game exit at once and records every call it receives.
 */
package com.cgamex.usdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import standin.GameServerStandIn;

public class CGamexSDK {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> RECEIVED = new ArrayList<>();
    private static SDKConfig config;
    private static IEventHandler handler;
    private static boolean usable;
    private static String account;
    private static int accounts;

    public static boolean init(SDKConfig sdkConfig, IEventHandler eventHandler) {
        config = sdkConfig;
        handler = eventHandler;
        usable = sdkConfig.getAppId() > 0 && sdkConfig.getAppKey() != null && !sdkConfig.getAppKey().isEmpty();
        RECEIVED.add("init " + usable);
        return usable;
    }

    /**
     * Signs in the player's account (a new one after a channel logout) with a fresh token:
     * puid.nonce.signature, the signature made with the app key.
     */
    public static void login(Activity activity) {
        RECEIVED.add("login");
        if (!usable) {
            handler.handleEvent(18, new Bundle());
            return;
        }
        if (account == null) {
            account = "bt" + (++accounts);
        }
        String signed = account + "." + Long.toHexString(RANDOM.nextLong());
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_user",
                new UserInfo(account, signed + "." + GameServerStandIn.sign(config.getAppKey(), signed)));
        handler.handleEvent(17, bundle);
    }

    public static void pay(Activity activity, PayParams payParams) {
        RECEIVED.add("pay " + payParams);
        Bundle bundle = new Bundle();
        bundle.putString("key_out_order_id", payParams.getOrderId());
        handler.handleEvent(21, bundle);
    }

    public static void submitGameInfo(GameInfo gameInfo) {
        RECEIVED.add("submitGameInfo " + gameInfo);
    }

    public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        RECEIVED.add("exit " + gameInfo);
        listener.onSdkExit();
    }

    /**
     * Plays the player logging out in the channel's own UI: the account is signed out and event 23
     * fires.
     */
    public static void userLogsOutInChannel() {
        account = null;
        handler.handleEvent(23, new Bundle());
    }

    /**
     * Every call received so far, oldest first.
     */
    public static List<String> received() {
        return RECEIVED;
    }

    public static void onCreate(Activity activity) {
        RECEIVED.add("onCreate");
    }

    public static void onStart(Activity activity) {
        RECEIVED.add("onStart");
    }

    public static void onResume(Activity activity) {
        RECEIVED.add("onResume");
    }

    public static void onRestart(Activity activity) {
        RECEIVED.add("onRestart");
    }

    public static void onPause(Activity activity) {
        RECEIVED.add("onPause");
    }

    public static void onStop(Activity activity) {
        RECEIVED.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        RECEIVED.add("onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        RECEIVED.add("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RECEIVED.add("onActivityResult " + requestCode + " " + resultCode);
    }
}
