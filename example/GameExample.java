/*
 * The example run (README's start command): Robolectric creates the app from the manifest, a plain
 * Activity stands for the game, the server stand-in runs in-process, and the game goes through each
 * job of the fusion SDK, printing every result that comes back to its listener.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.cgamex.usdk.api.CGamexSDK;
import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.IFusionSDKListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServerStandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameExample implements IFusionSDKListener {
    /**
     * Count of listener callbacks received so far; every callback method below raises it through
     * result.
     */
    private int results;
    /**
     * How many of those callbacks waitForResult has already consumed; a wait returns only once
     * results has moved past it.
     */
    private int shown;

    @Test
    public void run() throws Exception {
        // The server runs in this process for the whole play, and the finally block stops it even
        // when a step throws.
        GameServerStandIn server = GameServerStandIn.start();
        try {
            play();
        } finally {
            server.stop();
        }
    }

    private void play() throws Exception {
        // The configured SDK name is used twice: as given for the proxy application probe below,
        // and lower-cased by BaseAdapter.createAdapter to find the adapter class.
        String sdkName = FusionConfigHelper.getInstance().getSdkName();
        boolean proxy = true;
        try {
            // Only whether the class exists matters here; a missing class just clears the flag
            // printed next.
            Class.forName("com.oblelio.fusionsdk.adapter.SDK" + sdkName + "Application");
        } catch (ClassNotFoundException e) {
            proxy = false;
        }
        System.out.println("1. app started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + " (MultiDex installed), SDK name " + sdkName + ", proxy application " + (proxy ? "found" : "none"));
        // setup drives the activity through create, start and resume, so it is ready to be handed
        // to the adapter.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Fails with a ReflectiveOperationException when no adapter class matches the configured
        // name.
        BaseAdapter adapter = BaseAdapter.createAdapter(this);

        System.out.println("2. init");
        adapter.initSDK(game);
        waitForResult();

        System.out.println("3. login");
        adapter.login(game, sdkName);
        waitForResult();
        System.out.println("3. login again, same account");
        // The second login is sent while the first account is still logged in, and it still waits
        // for exactly one new result.
        adapter.login(game, sdkName);
        waitForResult();

        System.out.println("4. switch account");
        adapter.logout(game);
        waitForResult();

        System.out.println("5. the player logs out in the channel UI");
        CGamexSDK.userLogsOutInChannel();
        waitForResult();
        System.out.println("5. login, another account now");
        adapter.login(game, sdkName);
        waitForResult();

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(7);
        role.setServerName("S7 Dawn");
        role.setRoleID("r-1001");
        role.setRoleName("Lin");
        role.setRoleLevel(1);
        role.setCoinNum("0");
        role.setFamilyName("");
        role.setVipLevel(0);
        role.setCreateRoleTime(System.currentTimeMillis());
        role.setLevelupTime(System.currentTimeMillis());
        FsOrderInfo order = new FsOrderInfo();
        order.setFsBillNo("FS-20261224-1");
        order.setGoodsName("60 gems");
        order.setGoodsDesc("a pouch of 60 gems");
        order.setCpExt("cp-ext");
        order.setExchangeGoldRate(10);
        // No wait follows the first payment: its outcome is read from the latest toast, and any
        // listener result it produced would be consumed by the next wait.
        System.out.println("6. pay 0.5");
        order.setPayMoney(0.5f);
        adapter.pay(game, order, role, null);
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("6. pay 6");
        order.setPayMoney(6);
        adapter.pay(game, order, role, null);
        waitForResult();
        // Shows what the channel recorded for the successful payment, which is the last entry of
        // CGamexSDK.received.
        printReceived(1);

        // Report types in the order create, enter game, level-up; each report is checked through
        // the one channel call it adds.
        int[] types = {1, 3, 2};
        String[] names = {"create", "enter game", "level-up"};
        for (int i = 0; i < types.length; i++) {
            System.out.println("7. role report: " + names[i]);
            role.setDataType(types[i]);
            // Only the level-up report changes the role, raising the level from 1 to 2 and
            // refreshing the level-up time.
            if (types[i] == 2) {
                role.setRoleLevel(2);
                role.setLevelupTime(System.currentTimeMillis());
            }
            adapter.submitGameRoleInfo(game, role);
            printReceived(1);
        }
        // Prints the adapter's own submitGameRoleInfo log lines, which Robolectric captures under
        // the FusionSDK tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FusionSDK")) {
            if (item.msg.startsWith("submitGameRoleInfo")) {
                System.out.println("   adapter: " + item.msg + " (info_type 3 sent when true)");
            }
        }

        System.out.println("8. lifecycle calls");
        adapter.onStart(game);
        adapter.onResume(game);
        adapter.onPause(game);
        adapter.onStop(game);
        adapter.onRestart(game);
        adapter.onNewIntent(new Intent());
        adapter.onActivityResult(game, 1, Activity.RESULT_OK, null);
        adapter.onDestroy(game);
        // Eight lifecycle calls were made above, so the last eight recorded channel calls are
        // printed, one for each call.
        printReceived(8);

        System.out.println("9. isSupportMethod(showPersionalDialog) = " + adapter.isSupportMethod("showPersionalDialog")
                + ", isSupportMethod(share) = " + adapter.isSupportMethod("share"));
        // funcType 0 with the method name as funcParams; the dialog is then read back through
        // Robolectric's record of the latest AlertDialog shown.
        String answer = adapter.callFunction(game, 0, "showPersionalDialog");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("   callFunction returned " + answer + "; dialog showing " + dialog.isShowing() + ": "
                + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());

        System.out.println("10. exit");
        adapter.exit(game);
        waitForResult();
        printReceived(1);
    }

    /**
     * Prints the newest last entries of the channel's record; asking for more entries than were
     * recorded makes subList throw.
     */
    private void printReceived(int last) {
        java.util.List<String> received = CGamexSDK.received();
        for (String call : received.subList(received.size() - last, received.size())) {
            System.out.println("   channel received: " + call);
        }
    }

    /**
     * Waits up to 10 seconds for at least one callback that no earlier wait has consumed, then
     * marks every callback so far as consumed. Two results arriving together are both consumed by
     * one wait, and a result arriving after a timeout makes the next wait return at once.
     */
    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results == shown && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper; BaseAdapter delivers login results by
            // posting them there, so without idling they would never reach the listener.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (results == shown) {
            System.out.println("   (no result)");
        }
        shown = results;
    }

    private void result(String text) {
        results++;
        System.out.println("   -> " + text);
    }

    /**
     * Each callback below goes through result, so every one counts as exactly one answer for
     * waitForResult.
     */
    @Override
    public void onInitSuccess() {
        result("init ok");
    }

    @Override
    public void onInitFailed(int code, String msg) {
        result("init failed " + code + " " + msg);
    }

    @Override
    public void onLoginSuccess(ApiLoginAccount account) {
        result("login ok, exts " + account.getExts());
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        result("login failed " + code + " " + msg);
    }

    @Override
    public void onLogout() {
        result("logout");
    }

    @Override
    public void onPaySuccess() {
        result("paid");
    }

    @Override
    public void onPayFailed(int code, String msg) {
        result("pay failed " + code + " " + msg);
    }

    @Override
    public void onExit() {
        result("exit");
    }
}
