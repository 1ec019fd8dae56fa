package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.cgamex.usdk.api.CGamexSDK;
import com.cgamex.usdk.api.GameInfo;
import com.cgamex.usdk.api.IEventHandler;
import com.cgamex.usdk.api.IExitGameListener;
import com.cgamex.usdk.api.PayParams;
import com.cgamex.usdk.api.SDKConfig;
import com.cgamex.usdk.api.UserInfo;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.sy37sdk.utils.Util;

import java.util.HashMap;

/**
 * Bridges the host Platform hooks to CGamexSDK: init registers a single event handler that answers
 * login, payment and logout through listener fields stored by the calling methods, and the role
 * methods push GameInfo snapshots whose extra bundle carries a type code. Every call casts context
 * to Activity, so a non-Activity context throws ClassCastException.
 */
public class BTlianmeng extends Platform {
	/**
	 * Filled only by the login-success event, from the SDK's UserInfo, then passed to loginServer
	 * as the puid.
	 */
	private String PUID;
	/**
	 * Cached by the three role-info methods so that logout can send the last known role to
	 * CGamexSDK.exit; all stay null until one of them runs.
	 */
	private String roleId = null, roleName = null, roleLevel = null, serverId = null, serverName = null,vip=null,partyName = null,balance=null,roleCTime=null,roleLTime=null;
	/**
	 * Becomes true once the host forwards onStart or onResume, which keeps initPlatform from
	 * sending those two calls a second time.
	 */
	private boolean isOnstarted;
	/**
	 * Replaced on every payPlatform call; the payment events always answer the most recent payment
	 * request.
	 */
	private SQResultListener pay_listener,switch_listener;

	public BTlianmeng(Context context, InitBean init,
			SQResultListener initListener) {
		super(context, init, initListener);
		BelvaZoCore.sendLog("初始化完成");
	}

	@Override
	protected void initPlatform() {
		init();
		CGamexSDK.onCreate((Activity) context);
		// When the host's onStart/onResume ran before initPlatform, they already set the flag, so
		// only onCreate is sent here; otherwise onStart and onResume are sent here right after
		// onCreate.
		if (!isOnstarted) {
			CGamexSDK.onStart((Activity) context);
			CGamexSDK.onResume((Activity) context);
		}
	}

	private void init() {
		BelvaZoCore.sendLog("BT联盟初始化");
		SDKConfig sdkConfig = new SDKConfig();
		// The app id must be a numeric string; anything else makes Long.valueOf throw
		// NumberFormatException before the SDK is configured.
		sdkConfig.setAppId(Long.valueOf(init.getAppid()));
		sdkConfig.setAppKey(init.getAppkey());
		sdkConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The handler outlives this call and reads the listener fields when an event fires, so
        // those fields must be set before the matching SDK action is started.
        boolean initialized = CGamexSDK.init(sdkConfig, new IEventHandler() {

            @Override
            public void handleEvent(int code, Bundle bundle) {
                switch (code) {
                    case 17: // login success
                        BelvaZoCore.sendLog("bt联盟登录成功");
                        // The user id and token are forwarded to loginServer together with the
                        // listener stored by loginPlatform or changeAccount.
                        UserInfo user = (UserInfo) bundle
                                .getSerializable("key_user");
                        PUID = user.getUserId();
                        String token = user.getToken();
                        loginServer(token, PUID,
                                listener);
                        break;
                    case 18: // login failed
                        BelvaZoCore.sendLog("bt联盟登录失败");
                        listener.onFailture(205, "登陆失败");
                        break;
                    case 20: // pay success
                        BelvaZoCore.sendLog("bt联盟支付成功");
                        bundle.getString("key_out_order_id");
                        // The caller receives an empty bundle; the order id read on the line above
                        // is not passed on.
                        pay_listener.onSuccess(new Bundle());
                        break;
                    case 21: // pay failed
                        BelvaZoCore.sendLog("bt联盟支付失败");
                        pay_listener.onFailture(205, "支付失败");
                        break;
                    case 23: // logout
                    	BelvaZoCore.sendLog("bt联盟注销");
                        // The inherited back2GameListener is notified with an empty bundle.
                        back2GameListener.onSuccess(new Bundle());
                        break;
                    default:
                        break;
                }
            }

        });
		// When init returns false, initListener gets no callback.
		if (initialized) {
			if (initListener != null) {
				BelvaZoCore.sendLog("初始化回调成功");
				initListener.onSuccess(new Bundle());
			} else {
				// No listener to tell: the missing callback is only logged.
				BelvaZoCore.sendLog("初始化回调失败");
			}
		}
	}

	@Override
	protected void loginPlatform(final SQResultListener loginListener) {
		upingData25g=false;
		// Kept in a field because the outcome arrives later through the event handler, not through
		// CGamexSDK.login.
		listener = loginListener;
		CGamexSDK.login((Activity) context);

	}

	/**
	 * Sends a JSON body holding only the puid, with the token as a separate argument, to
	 * MRequestManager for verification; the response text goes to loginSuccessCallBack, and a
	 * request error is reported as code 203.
	 */
	public void loginServer(String token, String puid,
			final SQResultListener loginListener) {
		HashMap<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("puid", puid);
		String pdata = mapToJson(loginMap);
		MRequestManager mRequestManager = new MRequestManager(context);
		mRequestManager.verifyTokenRequst(pdata, token, new MRequestCallBack() {

			@Override
			public void onRequestSuccess(String content) {
				upingData25g=false;
				loginSuccessCallBack(content, loginListener);
			}

			@Override
			public void onRequestError(String errorMsg) {
				upingData25g=false;
				loginListener.onFailture(203, "登录失败");
			}
		},true);
	}

	@Override
	protected void payPlatform(Context context, String doid,
			String dpt, String dcn, String dsid,
			String dsname, String dext, String drid,
			String drname, int drlevel, float dmoney, int dradio,
			String moid, String data,
			final SQResultListener payListener) {
		BelvaZoCore.sendLog("BT联盟支付");
		pay_listener = payListener;
		PayParams payParams = new PayParams();
		// The int cast drops the fraction: 6.99 becomes 6.
		payParams.setPrice((int) dmoney);
		payParams.setOrderId(moid);
		payParams.setRoleId(drid);
		payParams.setRoleName(drname);
		// doid travels in ext1 while moid is sent twice, as the order id and as ext2.
		payParams.setExt1(doid);
		payParams.setExt2(moid);
		payParams.setServerId(dsid);
		BelvaZoCore.sendLog("bt支付参数" + payParams.toString());
		CGamexSDK.pay((Activity) context, payParams);
	}

	@Override
	public void logout(Context context, final SQResultListener logOutlistener) {
		// The role fields sent here come from the last role-info call; logOutlistener succeeds
		// only when the SDK calls onSdkExit.
		super.logout(context, logOutlistener);
		GameInfo gameInfo = new GameInfo();
		gameInfo.setRoleId(roleId);
		gameInfo.setRoldName(roleName);
		gameInfo.setRoleLevel(roleLevel);
		gameInfo.setServerId(serverId);
		gameInfo.setServerName(serverName);
		Bundle bundle = new Bundle();
		bundle.putString("balance",balance);
		// A missing vip level is sent as "1", both here and in the role-info methods.
		bundle.putString("vip",vip==null?"1":vip);
		bundle.putString("partyName",partyName);
		bundle.putString("roleCTime", roleCTime);
		bundle.putString("roleLevelMTime", roleLTime);
		// Type "4" marks the exit call; the role methods send "1" for create, "2" for submit and
		// "3" for upgrade.
		bundle.putString("type","4");
		gameInfo.setExtra(bundle);
		BelvaZoCore.sendLog(gameInfo.toString());
		CGamexSDK.exit((Activity) context, gameInfo, new IExitGameListener() {
			@Override
			public void onSdkExit() {
				logOutlistener.onSuccess(new Bundle());
			}
		});
	}

	@Override
	public void setSwitchAccountListener(SQResultListener listener) {
		super.setSwitchAccountListener(listener);
		switch_listener = listener;

	}

	@Override
	public void changeAccount(Context context,
			final SQResultListener changeListener) {
		super.changeAccount(context, changeListener);
		// Switching accounts reruns the normal login, so its result arrives through the login
		// events and the new listener replaces the previous one.
		listener = changeListener;
		loginPlatform(listener);
	}

	@Override
	public void creatRoleInfo(HashMap<String, String> userInfoMap) {
		super.creatRoleInfo(userInfoMap);
		// Each role method overwrites the inherited userMap and every cached role field, including
		// those missing from the new map, which become null.
		userMap = userInfoMap;
		BelvaZoCore.sendLog("调用BT联盟的提交角色信息接口");
		roleId = userMap.get("roleId");
		roleName = userMap.get("roleName");
		roleLevel = userMap.get("roleLevel");
		serverId = userMap.get("serverId");
		serverName = userMap.get("serverName");
		vip = userMap.get("vipLevel");
		partyName = userMap.get("partyName");
		balance = userMap.get("balance");
		roleCTime = userMap.get("roleCTime");
		roleLTime = userMap.get("roleLevelMTime");
		// Integer division by 1000: "1500000000123" becomes "1500000000", while a value of five
		// characters or fewer such as "12345" is kept as it is.
		if(roleCTime.length()>5){
			roleCTime = String.valueOf(Long.valueOf(roleCTime) / 1000);
		}
		// Unlike the creation time, this value is always divided, so "1500000000123" becomes
		// "1500000000" and "999" becomes "0".
		roleLTime = String.valueOf(Long.valueOf(roleLTime) / 1000);
		// An empty or missing party name is replaced by a fixed placeholder before it is cached
		// and sent.
		if(partyName==null||"".equals(partyName)){
			partyName = "无帮派";
		}
		GameInfo gameInfo = new GameInfo();
		gameInfo.setRoleId(roleId);
		gameInfo.setRoldName(roleName);
		gameInfo.setRoleLevel(roleLevel);
		gameInfo.setServerId(serverId);
		gameInfo.setServerName(serverName);
		Bundle bundle = new Bundle();
		bundle.putString("balance",balance);
		bundle.putString("vip",vip==null?"1":vip);
		bundle.putString("partyName",partyName);
		bundle.putString("roleCTime", roleCTime);
		bundle.putString("roleLevelMTime", roleLTime);
		bundle.putString("type", "1");
		gameInfo.setExtra(bundle);
		BelvaZoCore.sendLog(gameInfo.toString());
		CGamexSDK.submitGameInfo(gameInfo);
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> userInfoMap) {
		super.submitRoleInfo(userInfoMap);
		userMap = userInfoMap;
		BelvaZoCore.sendLog("调用BT联盟的提交角色信息接口");
		roleId = userMap.get("roleId");
		roleName = userMap.get("roleName");
		roleLevel = userMap.get("roleLevel");
		serverId = userMap.get("serverId");
		serverName = userMap.get("serverName");
		vip = userMap.get("vipLevel");
		partyName = userMap.get("partyName");
		balance = userMap.get("balance");
		roleCTime = userMap.get("roleCTime");
		roleLTime = userMap.get("roleLevelMTime");
		if(roleCTime.length()>5){
			roleCTime = String.valueOf(Long.valueOf(roleCTime) / 1000);
		}
		roleLTime = String.valueOf(Long.valueOf(roleLTime) / 1000);
		if(partyName==null||"".equals(partyName)){
			partyName = "无帮派";
		}
		GameInfo gameInfo = new GameInfo();
		gameInfo.setRoleId(roleId);
		gameInfo.setRoldName(roleName);
		gameInfo.setRoleLevel(roleLevel);
		gameInfo.setServerId(serverId);
		gameInfo.setServerName(serverName);
		Bundle bundle = new Bundle();
		bundle.putString("balance",balance);
		bundle.putString("vip",vip==null?"1":vip);
		bundle.putString("partyName",partyName);
		bundle.putString("roleCTime", roleCTime);
		bundle.putString("roleLevelMTime", roleLTime);
		// Apart from this type code, submitRoleInfo caches, converts and sends the role exactly as
		// creatRoleInfo does.
		bundle.putString("type", "2");
		gameInfo.setExtra(bundle);
		BelvaZoCore.sendLog(gameInfo.toString());
		CGamexSDK.submitGameInfo(gameInfo);
	}

	@Override
	public void upgradeRoleInfo(HashMap<String, String> userInfoMap) {
		super.upgradeRoleInfo(userInfoMap);
		userMap = userInfoMap;
		BelvaZoCore.sendLog("调用BT联盟的升级角色信息接口");
		roleId = userMap.get("roleId");
		roleName = userMap.get("roleName");
		roleLevel = userMap.get("roleLevel");
		serverId = userMap.get("serverId");
		serverName = userMap.get("serverName");
		vip = userMap.get("vipLevel");
		partyName = userMap.get("partyName");
		balance = userMap.get("balance");
		roleCTime = userMap.get("roleCTime");
		roleLTime = userMap.get("roleLevelMTime");
		if(roleCTime.length()>5){
			roleCTime = String.valueOf(Long.valueOf(roleCTime) / 1000);
		}
		roleLTime = String.valueOf(Long.valueOf(roleLTime) / 1000);
		if(partyName==null||"".equals(partyName)){
			partyName = "无帮派";
		}
		GameInfo gameInfo = new GameInfo();
		gameInfo.setRoleId(roleId);
		gameInfo.setRoldName(roleName);
		gameInfo.setRoleLevel(roleLevel);
		gameInfo.setServerId(serverId);
		gameInfo.setServerName(serverName);
		Bundle bundle = new Bundle();
		bundle.putString("balance",balance);
		bundle.putString("vip",vip==null?"1":vip);
		bundle.putString("partyName",partyName);
		bundle.putString("roleCTime", roleCTime);
		bundle.putString("roleLevelMTime", roleLTime);
		// Type "3" separates level-up reports from creation and submission; the conversion above
		// matches creatRoleInfo.
		bundle.putString("type", "3");
		gameInfo.setExtra(bundle);
		BelvaZoCore.sendLog(gameInfo.toString());
		CGamexSDK.submitGameInfo(gameInfo);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is set even when getIsSpecialSDK suppresses the forward, so initPlatform will
		// skip its own onStart/onResume in that case too.
		isOnstarted = true;
		if(!Util.getIsSpecialSDK(context)){
			CGamexSDK.onStart((Activity) context);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// As in onStart, the flag is set whether or not the resume is forwarded to the SDK.
		isOnstarted = true;
		if(!Util.getIsSpecialSDK(context)){
			CGamexSDK.onResume((Activity) context);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if(!Util.getIsSpecialSDK(context)){
			CGamexSDK.onRestart((Activity) context);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results always reach the SDK, unlike the other lifecycle calls, which
		// getIsSpecialSDK can suppress.
		CGamexSDK.onActivityResult((Activity) context, requestCode, resultCode,
				data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(!Util.getIsSpecialSDK(context)){
			CGamexSDK.onNewIntent((Activity) context, intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(!Util.getIsSpecialSDK(context)){
			CGamexSDK.onPause((Activity) context);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(!Util.getIsSpecialSDK(context)){
			CGamexSDK.onStop((Activity) context);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// When getIsSpecialSDK returns true, the SDK receives no pause, stop, restart, new-intent
		// or destroy calls from this class.
		if(!Util.getIsSpecialSDK(context)){
			CGamexSDK.onDestroy((Activity) context);
		}
	}

}
