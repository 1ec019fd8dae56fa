/*
 * The game's result listener: the adapter's after* callbacks hand every channel result to it.
 */
package com.oblelio.fusionsdk.inf;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;

public interface IFusionSDKListener {
    void onInitSuccess();

    void onInitFailed(int code, String msg);

    void onLoginSuccess(ApiLoginAccount account);

    void onLoginFailed(int code, String msg);

    void onLogout();

    void onPaySuccess();

    void onPayFailed(int code, String msg);

    void onExit();
}
