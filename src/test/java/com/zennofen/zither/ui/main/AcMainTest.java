/*
 * Drives AcMain under Robolectric against the test server, logged in as a student or a teacher.
 * The tests cover the tool tiles each role gets, the centre record button, the action-bar icon per
 * tab, and back-key handling during an upload. They also cover the version check and download, the
 * prompt to bind a phone, pushed items, and starts from a partner app carrying a userId extra. The
 * helpers start the activity and idle its looper, read the next started activity by class name or
 * action, click every tile in turn, and collect dialog texts and click dialog buttons.
 */
package com.zennofen.zither.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.bluetoothbox.ZitherElectBaseActivity;
import com.zennofen.zither.common.entity.DiscoverResultPO;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.component.versionupdate.UpdateService;
import com.zennofen.zither.ui.discover.AcDiscoverDetail;
import com.zennofen.zither.ui.record.AcRecordNoOptimize;
import com.zennofen.zither.ui.tools.mystudents.MainMyStudentsActivity;
import com.zennofen.zither.ui.tools.opemLibrary.Activity.OpemActivity;
import com.zennofen.zither.ui.tools.others.AcBeat;
import com.zennofen.zither.ui.tools.others.AcTuner;
import com.zennofen.zither.ui.tools.others.AcTunerMini;
import com.zennofen.zither.ui.tools.others.zitherManager.ZitherManagerActivity;
import com.zennofen.zither.ui.tools.youbeieducation.YoubeiMainActivity;
import com.zennofen.zither.ui.tools.zitherStore.GoodsStoreActivity;
import com.zennofen.zither.ui.zone.SettingActivity;
import com.zennofen.zither.ui.zone.group.AcBootLoginTest;
import com.zennofen.zither.ui.zone.group.AcLogin;
import com.zennofen.zither.ui.zone.others.ActivitySendMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tabs, the tools tab's tiles, the centre button, prompts and outside starts. */
@Config(qualifiers = "w360dp-h1000dp")
public class AcMainTest extends ServerTest {

    /**
     * Builds and resumes AcMain with the intent, then runs 100 ms of main-looper work so startup
     * tasks posted with a short delay have run.
     */
    private static AcMain start(Intent intent) {
        AcMain main = Robolectric.buildActivity(AcMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return main;
    }

    private static AcMain start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), AcMain.class));
    }

    /**
     * Pops the next started activity and returns its class name for an explicit intent, its action
     * for an implicit one, or null if none was started.
     */
    private static String next(AcMain main) {
        Intent i = shadowOf(main).getNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /**
     * Opens the tools tab, waits for the expected number of tiles, clicks each tile in position
     * order, and returns what each click opened, one entry per tile.
     */
    private static List<String> tilesOpen(final AcMain main, int expected) {
        main.findViewById(R.id.main_tab_tool).performClick();
        // The tiles list sits inside the pager's second page and reuses the view_main id, so it is
        // looked up within that page rather than from the activity.
        final RecyclerView tiles = (RecyclerView) ((ViewGroup) ((ViewPager) main.findViewById(R.id.view_main))
                .getChildAt(1)).findViewById(R.id.view_main);
        final int n = expected;
        waitFor(n + " tiles", new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                // Both counts must match, because findViewHolderForAdapterPosition returns null
                // for a tile that is not laid out, and the clicks below would then fail.
                return tiles.getAdapter().getItemCount() == n && tiles.getChildCount() == n;
            }
        });
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout_fmtool_item).performClick();
            // Each click's result is read at once, so every entry belongs to its own tile.
            opened.add(next(main));
        }
        return opened;
    }

    @Test
    public void eachToolTileOpensItsScreenAndTeachersSeeTheirStudents() {
        loginAs("10001");
        List<String> student = tilesOpen(start(), 8);
        // A student gets eight tiles in this order.
        assertEquals(names(AcTuner.class, AcBeat.class, OpemActivity.class, ZitherManagerActivity.class,
                GoodsStoreActivity.class, AcTunerMini.class, ZitherElectBaseActivity.class,
                YoubeiMainActivity.class), student);

        loginAs("10002");
        List<String> teacher = tilesOpen(start(), 9);
        // A teacher gets a ninth tile, for the student list.
        assertEquals(MainMyStudentsActivity.class.getName(), teacher.get(8));
    }

    private static List<String> names(Class<?>... classes) {
        List<String> out = new ArrayList<String>();
        for (Class<?> c : classes) {
            out.add(c.getName());
        }
        return out;
    }

    @Test
    public void theCentreButtonRecordsAndTheActionBarIconFollowsTheTab() {
        loginAs("10001");
        AcMain main = start();
        main.findViewById(R.id.main_tab_microphone).performClick();
        assertEquals(AcRecordNoOptimize.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A start for result is also listed among plain starts; popping it here keeps next() below
        // from returning the recorder.
        shadowOf(main).getNextStartedActivity();

        View icon = main.findViewById(R.id.cusactionbar_right1IV_LIN);
        // The icon is hidden on the first tab.
        assertEquals(View.GONE, icon.getVisibility());
        main.findViewById(R.id.main_tab_zone).performClick();
        icon.performClick();
        assertEquals(SettingActivity.class.getName(), next(main));

        main.findViewById(R.id.main_tab_zy).performClick();
        icon.performClick();
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // On the songs tab the icon sends songmenu_delete, checked as the latest broadcast.
        assertEquals("songmenu_delete", sent.get(sent.size() - 1).getAction());

        main.findViewById(R.id.main_tab_discover).performClick();
        assertEquals(View.GONE, icon.getVisibility());
        // a saved score detail brings the songs tab back
        main.sendBroadcast(new Intent("曲谱详情"));
        shadowOf(Looper.getMainLooper()).idle();
        // Broadcasting 曲谱详情 switches the pager to item 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_main)).getCurrentItem());
    }

    @Test
    public void backIsRefusedDuringAnUploadAndLeavesOnTheSecondPress() {
        loginAs("10001");
        AcMain main = start();
        // One key-down event serves for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ((APPZither) main.getApplication()).setIsUploading(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("正在上传，请勿退出", ShadowToast.getTextOfLatestToast());
        // While an upload runs, back only shows a toast.
        assertFalse(main.isFinishing());

        ((APPZither) main.getApplication()).setIsUploading(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Once the upload flag is off, the first press warns and the second finishes.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() {
        loginAs("10001");
        AcMain upToDate = start();
        // Waits for one request on the version route; with the installed version as set up, no
        // dialog follows.
        waitForRoute("version", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        upToDate.finish();

        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // A low version code makes the server's 2.1.2 count as newer.
        installed.versionCode = 11;
        // Storage permission is granted before start; the download service is then expected to
        // start with no permission request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final AcMain main = start();
        waitFor("the update dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("最新版本：2.1.2"));
        // Confirming starts UpdateService with the download URL as an extra.
        click(dialog, "确定");
        waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedService() != null;
            }
        });
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://app.vendor.example:6060/update/download.php", service.getStringExtra("DOWNLOAD_APK_URL"));
    }

    @Test
    public void anAccountWithoutAPhoneIsAskedToBindOne() {
        loginAs("10001");
        // An empty mobile number on the server, with logType 0, makes AcMain ask for a phone;
        // confirming opens ActivitySendMsg.
        state().user("10001").mobile = "";
        UtilsSP.getInstance(UtilsSP.SPName.account).put("logType", "0", true);
        final AcMain main = start();
        waitFor("the prompt", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("您的账号还未绑定手机号");
            }
        });
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(ActivitySendMsg.class.getName(), next(main));
    }

    @Test
    public void pushedItemsOpenTheirPlace() {
        loginAs("10001");
        // go_type 2 opens an implicit VIEW intent, 4 the recorder, 5 the fourth tab with no new
        // screen, and 6 the discover detail.
        assertEquals("android.intent.action.VIEW", next(start(push(2))));
        assertEquals(AcRecordNoOptimize.class.getName(), next(start(push(4))));
        AcMain profile = start(push(5));
        assertEquals(3, ((ViewPager) profile.findViewById(R.id.view_main)).getCurrentItem());
        assertNull(next(profile));
        assertEquals(AcDiscoverDetail.class.getName(), next(start(push(6))));
    }

    private static Intent push(int goType) {
        // Only go_type varies; type, title and url stay fixed.
        DiscoverResultPO po = new Gson().fromJson("{\"go_type\":" + goType + ",\"type\":6,\"title\":\"t\","
                + "\"url\":\"http://share.example/index.php?r=api/page&id=1\"}", DiscoverResultPO.class);
        return new Intent(RuntimeEnvironment.getApplication(), AcMain.class)
                .putExtra(AcMain.INTENT_KEY_discoverResultPO, po);
    }

    @Test
    public void aPartnerAppsStartBindsTheAccountAndOpensTheRecorder() {
        Intent partner = new Intent(RuntimeEnvironment.getApplication(), AcMain.class)
                .putExtra("userId", "partner-77").putExtra("identity", "学生");
        AcMain signedOut = start(partner);
        // With nobody logged in, the partner start opens AcLogin for a result.
        Intent toLogin = shadowOf(signedOut).getNextStartedActivityForResult().intent;
        assertEquals(AcLogin.class.getName(), toLogin.getComponent().getClassName());
        // the SMS login binds the partner account before AcMain opens the recorder
        final AcLogin login = Robolectric.buildActivity(AcLogin.class, toLogin).setup().get();
        // The login screen is told AcMain called it, as it would be after a start for result.
        shadowOf(login).setCallingActivity(new android.content.ComponentName(login, AcMain.class));
        AcBootLoginTest.askCode(login, "13800000002");
        // The code is the last one the server sent to that number.
        AcBootLoginTest.type(login, R.id.login_codeET, state().lastCode("13800000002"));
        login.findViewById(R.id.login_loginBTN).performClick();
        waitFor("the login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The SMS login binds the partner id to the account that logged in.
        assertEquals("partner-77", state().userByMobile("13800000002").partnerId);
        signedOut.finish();

        // The first binding is undone, so the check below rests on the second start alone.
        state().userByMobile("13800000002").partnerId = null;
        loginAs("10001");
        final AcMain main = start(partner);
        waitFor("the recorder", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivityForResult() != null;
            }
        });
        // When already logged in, the partner start opens the recorder for a result and binds the
        // partner id to 10001.
        assertEquals(AcRecordNoOptimize.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("partner-77", state().user("10001").partnerId);
    }

    @Test
    public void aPartnerAppsStartLeftAtTheLoginOpensNoRecorder() {
        AcMain main = start(new Intent(RuntimeEnvironment.getApplication(), AcMain.class)
                .putExtra("userId", "partner-77").putExtra("identity", "学生"));
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AcLogin.class.getName(), toLogin.getComponent().getClassName());
        // A cancelled login result must not lead to the recorder.
        shadowOf(main).receiveResult(toLogin, android.app.Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /**
     * Collects every TextView's text depth-first, a parent before its children.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Clicks the view carrying the given text, then runs 600 ms of main-looper work so the
     * dialog's follow-up has happened.
     */
    static void click(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }
}
