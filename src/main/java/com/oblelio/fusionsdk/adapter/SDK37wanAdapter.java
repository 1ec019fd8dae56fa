/*
 * Bridges the fusion SDK's adapter calls to the BelvaZoCore channel SDK: initialization, login,
 * account switching, payment, exit, role reporting, lifecycle forwarding and one extra callable
 * function. Each BelvaZoCore result listener is translated into the matching BaseAdapter after*
 * callback. Login stores the channel token, gid and pid as login extras. Once the fusion login
 * completes, it reads the is_new_account flag back into isNewAccount. submitGameRoleInfo later
 * uses that flag to mark the first role entry of a new account.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.util.JyLog;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDK37wanAdapter extends BaseAdapter {

    /**
     * Set in the login callback from the stored is_new_account extra and recomputed on role
     * submission type 3; read only when that submission is built.
     */
    boolean isNewAccount = false;

    @Override
    public void initSDK(final Activity activity) {
        // Logs only whether app_key is present, masking its value.
        JyLog.e("app_key = " + (getSdkParam("app_key") == null ? "null" : "***"));
        String appkey = getSdkParam("app_key");

        BelvaZoCore.getInstance().init(activity, appkey, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                afterInitSDK();
            }

            @Override
            public void onFailture(int code, String msg) {
                afterInitSDKFailed(code, msg);
            }
        });
        // Both the in-SDK account switch and the back-to-login action are reported to the game as
        // a logout; failures of either are ignored.
        BelvaZoCore.getInstance().setSwitchAccountListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                afterLogoutSDK();
            }

            @Override
            public void onFailture(int code, String msg) {

            }
        });
        BelvaZoCore.getInstance().setBackToGameLoginListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                afterLogoutSDK();
            }

            @Override
            public void onFailture(int code, String msg) {

            }
        });
    }

    @Override
    public void login(final Activity activity, String platformName) {
        BelvaZoCore.getInstance().login(activity, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                // The token, gid and pid come from the channel's login Bundle; pid is saved under
                // the key child_channel_id, and all three are stored via setFsLoginExts before
                // afterLoginSDK is called.
                String token = bundle.getString("token");
                String gid = bundle.getString("gid");
                String pid = bundle.getString("pid");
                HashMap<String, String> kv = new HashMap<>();
                kv.put("token", token);
                kv.put("gid", gid);
                kv.put("child_channel_id", pid);
                FsLocalSaveHelper.getInstance().setFsLoginExts(kv);

                String platformName = FusionConfigHelper.getInstance().getSdkName();
                afterLoginSDK(activity, new ApiLoginAccount(bundle.getString("token")), platformName, new IAdapterCallback() {

                    @Override
                    public void onCallback() {
                        JyLog.i("afterLoginSDK onCallback");
                        // Reads the login extras back after the fusion login finishes; only the
                        // value "1" sets isNewAccount, a missing key counts as "0", and a null map
                        // leaves the previous value untouched.
                        Map<String, String> mapExtsMap = FsLocalSaveHelper.getInstance().getFsLoginExts();
                        if (mapExtsMap != null) {
                            JyLog.i("afterLoginSDK onCallback mapExtsMap =" + mapExtsMap);
                            String is_new_account = "0";
                            if (mapExtsMap.containsKey("is_new_account")) {
                                is_new_account = mapExtsMap.get("is_new_account");
                            }
                            if (is_new_account.equals("1")) {
                                isNewAccount = true;
                            } else {
                                isNewAccount = false;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailture(int code, String msg) {
                afterLoginSDKFailed(code, msg);
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        // Logout is implemented as a channel account change, and its success is reported as a
        // fresh login with the new token rather than as a logout.
        BelvaZoCore.getInstance().changeAccount(activity, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                HashMap<String, String> kv = new HashMap<>();
                kv.put("token", bundle.getString("token"));
                afterLoginSDK(new ApiLoginAccount(bundle.getString("token"), kv));
            }

            @Override
            public void onFailture(int code, String msg) {
                afterLoginSDKFailed(code, msg);
            }
        });
    }

    @Override
    public void pay(final Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs) {

        // Amounts below 1 are rejected with a toast and no pay callback is fired, e.g. 0.5 stops
        // here.
        if (orderInfo.getPayMoney() < 1) {
            Toast.makeText(activity, "至少冲一元哦.", Toast.LENGTH_SHORT).show();
            return;
        }

        String orderId = orderInfo.getFsBillNo();
        String productDesc = orderInfo.getGoodsDesc();
        String productName = orderInfo.getGoodsName();
        String serverId = "" + roleInfo.getServerID();
        String serverName = roleInfo.getServerName();
        String ext = orderInfo.getCpExt();
        String roleId = roleInfo.getRoleID();
        String roleName = roleInfo.getRoleName();
        int roleLevel = roleInfo.getRoleLevel();
        // The int cast drops any fractional part of the pay money, e.g. 9.9 would be sent as 9.
        int money = (int) orderInfo.getPayMoney();
        int exchangeGoldRate = orderInfo.getExchangeGoldRate();
        BelvaZoCore.getInstance().pay(activity, orderId, productDesc, productName, serverId, serverName, ext, roleId, roleName, roleLevel, money,
                exchangeGoldRate, new SQResultListener() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        afterPaySDK();
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        afterPaySDKFailed(code, msg);
                    }
                });
    }

    @Override
    public void exit(final Activity activity) {
        // Only a confirmed exit reports afterExitSDK; a failure or cancel reports nothing, so the
        // game keeps running.
        BelvaZoCore.getInstance().showExitDailog(activity, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                afterExitSDK();
            }

            @Override
            public void onFailture(int code, String msg) {

            }
        });
    }

    /**
     * Intentionally empty; the channel manages its own float view.
     */
    @Override
    public void showFloatView(final Activity activity, boolean isShow) {

    }

    @Override
    public void submitGameRoleInfo(final Activity activity, GameRoleInfo roleInfo) {
        // Numeric fields are turned into strings by concatenation with "" because the channel API
        // takes a String map.
        HashMap<String, String> infos = new HashMap<String, String>();

        infos.put("serverId", "" + roleInfo.getServerID());
        infos.put("serverName", roleInfo.getServerName());
        infos.put("roleId", roleInfo.getRoleID());
        infos.put("roleName", roleInfo.getRoleName());
        infos.put("roleLevel", "" + roleInfo.getRoleLevel());
        infos.put("balance", roleInfo.getCoinNum());
        infos.put("partyName", roleInfo.getFamilyName());
        infos.put("vipLevel", "" + roleInfo.getVipLevel());
        infos.put("roleCTime", "" + roleInfo.getCreateRoleTime());
        infos.put("roleLevelMTime", "" + roleInfo.getLevelupTime());
        // Data type 1 is role creation, where roleLevelMTime is overwritten with "-1"; type 3 is
        // the role entering the game; type 2 is a level-up; any other type reports nothing.
        if (roleInfo.getDataType() == 1) {
            infos.put("roleLevelMTime", "-1");
            BelvaZoCore.getInstance().creatRoleInfo(infos);
        } else if (roleInfo.getDataType() == 3) {
            // Re-derives the new-account flag from the stored extras here too, so a value set
            // after the login callback is still picked up; if the map is null, the flag keeps
            // whatever the login callback set.
            String isNewAccountFlag = "0";
            Map<String, String> mapExtsMap = FsLocalSaveHelper.getInstance().getFsLoginExts();
            if (mapExtsMap != null) {
                if (mapExtsMap.containsKey("is_new_account")) {
                    isNewAccountFlag = mapExtsMap.get("is_new_account");
                }
                isNewAccount = isNewAccountFlag.equals("1");
                JyLog.i("mapExtsMap =" + mapExtsMap);
                JyLog.i("is_new_account =" + isNewAccountFlag);
            } else {
                JyLog.i("mapExtsMap is null");
            }
            JyLog.i("submitGameRoleInfo isNewAccount = " + isNewAccount);
            // info_type "3" is added only for a new account, so for example a returning account
            // submits the map without it.
            if (isNewAccount)
                infos.put("info_type", "3");
            BelvaZoCore.getInstance().submitRoleInfo(infos);
        } else if (roleInfo.getDataType() == 2) {
            BelvaZoCore.getInstance().upgradeRoleInfo(infos);
        }
    }

    /**
     * Each lifecycle hook runs the BaseAdapter handling first, then forwards the same event to
     * BelvaZoCore.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        BelvaZoCore.getInstance().onDestroy();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        BelvaZoCore.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        BelvaZoCore.getInstance().onPause();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        BelvaZoCore.getInstance().onStart();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        BelvaZoCore.getInstance().onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        BelvaZoCore.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BelvaZoCore.getInstance().onNewIntent(intent);
    }

    /**
     * Returns true unconditionally.
     */
    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    private final static String METHOD_SHOW_PERSIONAL_DIALOG = "showPersionalDialog";

    /**
     * showPersionalDialog is the only extra method reported as supported; every other name returns
     * false.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return methodName.equals(METHOD_SHOW_PERSIONAL_DIALOG);
    }

    @Override
    public String callFunction(Activity activity, int funcType, String funcParams) {

        // The method name is matched against funcParams, not funcType. After opening the personal
        // dialog, control still falls through to the superclass, whose result is returned.
        if (funcParams.equals(METHOD_SHOW_PERSIONAL_DIALOG)) {
            BelvaZoCore.getInstance().showSQPersonalDialog(activity);
        }

        return super.callFunction(activity, funcType, funcParams);
    }

}
