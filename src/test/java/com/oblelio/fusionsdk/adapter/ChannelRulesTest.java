package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.cgamex.usdk.api.CGamexSDK;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import standin.GameServerStandIn;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
    private final GameRecorder game = new GameRecorder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private BaseAdapter startedAdapter() throws Exception {
        // received() is a static list shared by every test, so it is cleared before the adapter
        // starts, leaving only this test's calls.
        CGamexSDK.received().clear();
        BaseAdapter adapter = BaseAdapter.createAdapter(game);
        adapter.initSDK(activity);
        return adapter;
    }

    @Test
    public void channelLoginFailureGives205() throws Exception {
        final String[] failure = new String[1];
        // With an empty app key, the login is expected to reach onFailture with code 205 and its
        // message.
        BelvaZoCore.getInstance().init(activity, "", null);
        BelvaZoCore.getInstance().login(activity, new SQResultListener() {
            public void onSuccess(Bundle bundle) { failure[0] = "ok"; }
            public void onFailture(int code, String msg) { failure[0] = code + " " + msg; }
        });
        assertEquals("205 登陆失败", failure[0]);
    }

    @Test
    public void initWithoutListenerStillStartsChannel() {
        CGamexSDK.received().clear();
        BelvaZoCore.getInstance().init(activity, "bt-local-app-key", null);
        assertEquals(List.of("init true", "onCreate", "onStart", "onResume"), CGamexSDK.received());
    }

    @Test
    public void verifyServerDownGives203() throws Exception {
        // No GameServerStandIn is started here, so nothing listens for the verify call, and the
        // game must see login failure 203 at index 1.
        BaseAdapter adapter = startedAdapter();
        adapter.login(activity, "37wan");
        assertEquals("loginFailed 203", game.next(1));
    }

    @Test
    public void fusionServerRefusalIsLoginFailure() throws Exception {
        // The token has three dot-separated parts, but its last part is not sign(appKey,
        // "bt1.00"). accountOf therefore returns null, and fusionLogin answers 1002, which must
        // reach the game as loginFailed 1002.
        GameServerStandIn server = GameServerStandIn.start();
        try {
            BaseAdapter adapter = startedAdapter();
            HashMap<String, String> exts = new HashMap<>();
            adapter.afterLoginSDK(new ApiLoginAccount("bt1.00.forged", exts));
            assertEquals("loginFailed 1002", game.next(1));
        } finally {
            // Stopping in finally frees the loopback port even when the assertion fails, so later
            // tests can bind it again.
            server.stop();
        }
    }

    @Test
    public void roleConversionRules() throws Exception {
        BaseAdapter adapter = startedAdapter();
        // Exit before any role report is expected to send vip=1.
        adapter.exit(activity);
        assertTrue(CGamexSDK.received().get(CGamexSDK.received().size() - 1).contains("vip=1"));
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleID("r2");
        // An empty family name must become 无帮派. The small create time 12345 must pass through
        // unchanged, while the level-up time 999 with data type 2 must be sent as 0.
        role.setFamilyName("");
        role.setCreateRoleTime(12345);
        role.setLevelupTime(999);
        role.setDataType(2);
        adapter.submitGameRoleInfo(activity, role);
        String sent = CGamexSDK.received().get(CGamexSDK.received().size() - 1);
        assertTrue(sent, sent.contains("partyName=无帮派, roleCTime=12345, roleLevelMTime=0"));
    }

    @Test
    public void specialSdkHoldsLifecycleButNotActivityResult() throws Exception {
        BaseAdapter adapter = startedAdapter();
        // The flag is set on the shared channel config and reset in finally so other tests keep
        // normal forwarding. While it is set, pause and stop must not reach the channel, but an
        // activity result still must.
        BelvaZoCore.getConfig(activity).setProperty("isSpecialSDK", "true");
        try {
            CGamexSDK.received().clear();
            adapter.onPause(activity);
            adapter.onStop(activity);
            adapter.onActivityResult(activity, 9, 0, null);
            assertEquals(List.of("onActivityResult 9 0"), CGamexSDK.received());
        } finally {
            BelvaZoCore.getConfig(activity).setProperty("isSpecialSDK", "false");
        }
    }
}
