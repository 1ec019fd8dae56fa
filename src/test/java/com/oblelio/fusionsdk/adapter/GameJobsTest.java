/*
 * Robolectric tests of the normal game flows through the adapter: start-up from the manifest and
 * config, init, login and the new-account flag, account switch and channel logout, pay, role
 * reports, lifecycle forwarding, the personal dialog and exit. Each test gets a new
 * GameServerStandIn and a freshly initialised adapter. Results are read in order from
 * GameRecorder, where index 0 holds setup's init result.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.belvazo.msdk.BelvaZoCore;
import com.cgamex.usdk.api.CGamexSDK;
import com.oblelio.fusionsdk.SDKApplication;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.GameServerStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private GameServerStandIn server;
    private final GameRecorder game = new GameRecorder();
    private Activity activity;
    private BaseAdapter adapter;

    @Before
    public void start() throws Exception {
        // A new server per test starts with no seen accounts, so an account's first login in each
        // test counts as new.
        server = GameServerStandIn.start();
        // Cleared before initSDK so the init calls asserted later come only from this test.
        CGamexSDK.received().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = BaseAdapter.createAdapter(game);
        adapter.initSDK(activity);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String lastReceived() {
        List<String> received = CGamexSDK.received();
        return received.get(received.size() - 1);
    }

    private GameRoleInfo role(int type) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(3);
        role.setRoleID("r1");
        role.setRoleName("Lin");
        role.setRoleLevel(5);
        role.setFamilyName("Wolves");
        role.setVipLevel(2);
        role.setCreateRoleTime(1500000000123L);
        role.setLevelupTime(1600000000999L);
        role.setDataType(type);
        return role;
    }

    @Test
    public void appStartsFromManifestWithConfigAndAdapter() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
        assertEquals("37wan", FusionConfigHelper.getInstance().getSdkName());
        // The config's sdk_name "37wan" is expected to select SDK37wanAdapter.
        assertTrue(adapter instanceof SDK37wanAdapter);
    }

    @Test
    public void initReachesChannel() throws Exception {
        assertEquals("init", game.next(0));
        assertTrue(CGamexSDK.received().containsAll(List.of("init true", "onCreate", "onStart", "onResume")));
    }

    @Test
    public void loginIsNewOnlyTheFirstTime() throws Exception {
        adapter.login(activity, "37wan");
        assertEquals("login 1", game.next(1));
        assertEquals("10086", game.account.getExts().get("gid"));
        String pid = game.account.getExts().get("child_channel_id");
        // The channel token is puid.nonce.signature and the verify endpoint returns pid = puid, so
        // the token begins with child_channel_id plus a dot.
        assertTrue(game.account.getToken().startsWith(pid + "."));
        adapter.login(activity, "37wan");
        // The same account on the same platform is now known, so the second login reports "0".
        assertEquals("login 0", game.next(2));
        assertFalse(((SDK37wanAdapter) adapter).isNewAccount);
    }

    @Test
    public void switchAccountIsReportedAsLogin() throws Exception {
        adapter.login(activity, "37wan");
        game.next(1);
        // Logout must come back as a fresh login of the same account ("login 0"), whose exts carry
        // no gid.
        adapter.logout(activity);
        assertEquals("login 0", game.next(2));
        assertNull(game.account.getExts().get("gid"));
    }

    @Test
    public void channelLogoutReachesGameAndNextLoginIsAnotherAccount() throws Exception {
        adapter.login(activity, "37wan");
        game.next(1);
        String first = game.account.getExts().get("child_channel_id");
        CGamexSDK.userLogsOutInChannel();
        assertEquals("logout", game.next(2));
        adapter.login(activity, "37wan");
        assertEquals("login 1", game.next(3));
        assertNotEquals(first, game.account.getExts().get("child_channel_id"));
    }

    @Test
    public void payBelowOneIsRefusedAndPayEndsUnpaid() throws Exception {
        FsOrderInfo order = new FsOrderInfo();
        order.setFsBillNo("FS1");
        order.setPayMoney(0.5f);
        adapter.pay(activity, order, role(3), null);
        // 0.5 is refused with a toast before the game hears anything, so results still holds only
        // init.
        assertEquals("至少冲一元哦.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.results.size());
        order.setPayMoney(6.9f);
        adapter.pay(activity, order, role(3), null);
        assertEquals("payFailed 205", game.next(1));
        assertTrue(lastReceived().contains("price=6, orderId=M"));
        assertTrue(lastReceived().contains("ext1=FS1"));
    }

    @Test
    public void roleReportsReachChannelWithTheirType() throws Exception {
        adapter.login(activity, "37wan");
        game.next(1);
        adapter.submitGameRoleInfo(activity, role(1));
        // Expected mapping: data type 1 → channel type 1 with level-up time 0, 3 → 2, 2 → 3.
        // Millisecond times become seconds, e.g. 1500000000123 → 1500000000.
        assertTrue(lastReceived().contains("roleCTime=1500000000, roleLevelMTime=0, type=1"));
        adapter.submitGameRoleInfo(activity, role(3));
        assertTrue(lastReceived().contains("roleLevelMTime=1600000000, type=2, vip=2"));
        // isNewAccount is still expected to be true after the type 3 report.
        assertTrue(((SDK37wanAdapter) adapter).isNewAccount);
        adapter.submitGameRoleInfo(activity, role(2));
        assertTrue(lastReceived().contains("partyName=Wolves, roleCTime=1500000000, roleLevelMTime=1600000000, type=3"));
    }

    @Test
    public void lifecycleCallsReachChannel() {
        // Clearing first leaves only these calls, which must each reach the channel once, in call
        // order.
        CGamexSDK.received().clear();
        adapter.onStart(activity);
        adapter.onResume(activity);
        adapter.onPause(activity);
        adapter.onStop(activity);
        adapter.onRestart(activity);
        adapter.onNewIntent(new Intent());
        adapter.onActivityResult(activity, 4, 1, null);
        adapter.onDestroy(activity);
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult 4 1", "onDestroy"), CGamexSDK.received());
    }

    @Test
    public void personalDialogShowsLoggedInAccount() throws Exception {
        // Only the method name spelled as showPersionalDialog is supported, and share is not.
        assertTrue(adapter.isSupportMethod("showPersionalDialog"));
        assertFalse(adapter.isSupportMethod("share"));
        adapter.login(activity, "37wan");
        game.next(1);
        adapter.callFunction(activity, 0, "showPersionalDialog");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog message must end with the logged-in account's child_channel_id.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(game.account.getExts().get("child_channel_id")));
    }

    @Test
    public void exitSendsLastRole() throws Exception {
        adapter.submitGameRoleInfo(activity, role(2));
        adapter.exit(activity);
        assertEquals("exit", game.next(1));
        // Exit must resend the last reported role, r1, with channel type 4.
        assertTrue(lastReceived().startsWith("exit GameInfo{roleId=r1"));
        assertTrue(lastReceived().contains("type=4"));
    }
}
