/*
 * Each test logs in, builds SettingActivity and drives one control. It then checks what is kept in
 * preferences or on the local server, or which activity or service starts next. The update test
 * runs in two stages. First, the installed version counts as current and the screen shows a toast.
 * Then the installed versionCode is lowered, the update dialog's positive button starts
 * UpdateService, and the service is driven directly through DownloadManager and the
 * download-complete broadcast.
 */
package com.zennofen.zither.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.zennofen.zither.MaterialDialogs;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.component.versionupdate.UpdateService;
import com.zennofen.zither.ui.main.AcMain;
import com.zennofen.zither.ui.zone.group.AcBoot;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Settings: the upload switch, the student-approval mode, the update check and download, sign out. */
public class SettingActivityTest extends ServerTest {

    @Test
    public void signingOutClearsTheAccountClosesTheScreensAndReturnsToTheStart() {
        loginAs("10001");
        // AcMain is built first so the test can check that signing out finishes it as well as the
        // settings screen.
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_sign_out).performClick();
        MaterialDialogs.click(DialogAction.POSITIVE);

        // After sign-out the boot screen starts. The token must be stored as an empty string,
        // which the default "x" tells apart from a missing key.
        assertEquals(AcBoot.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("", UtilsSP.getInstance(UtilsSP.SPName.account).getString("token", "x"));
    }

    @Test
    public void theUploadSwitchIsKept() {
        loginAs("10001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton sw = (CompoundButton) settings.findViewById(R.id.switch_btn_isupload);
        boolean was = sw.isChecked();
        // The new state is checked in a fresh screen and in the is4UP value of the "set"
        // preferences. The old value is passed as the default, so a value that was never written
        // fails the check.
        sw.setChecked(!was);
        settings.finish();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!was, ((CompoundButton) again.findViewById(R.id.switch_btn_isupload)).isChecked());
        assertEquals(!was, UtilSP.get(again, "set", "is4UP", was));
    }

    @Test
    public void theStudentApprovalRowShowsTheServersModeAndSendsTheOneChosen() {
        // Robolectric's own spinner selection skips the real one, whose position the screen shows
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        loginAs("10002");
        // The server's mode is set before the screen loads, and the spinner position is expected
        // to equal the mode's number.
        state().user("10002").followMode = "1";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final Spinner modes = (Spinner) settings.findViewById(R.id.spinner_status_watch);
        waitFor("the mode", new Callable<Boolean>() {
            public Boolean call() {
                return modes.getSelectedItemPosition() == 1;
            }
        });
        assertEquals("全部通过", modes.getSelectedItem());
        // Exactly one follow-state call has reached the server by the time the spinner shows the
        // mode.
        assertEquals(1, count("follow-state"));

        // Choosing position 2 must store mode "2" on the server.
        modes.setSelection(2);
        waitFor("the choice", new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(state().user("10002").followMode);
            }
        });
    }

    @Test
    public void checkingForAnUpdateSaysWhenTheAppIsCurrentAndDownloadsANewerOne() {
        loginAs("10001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_app_update).performClick();
        waitFor("the answer", new Callable<Boolean>() {
            public Boolean call() {
                return "已是最新版本哦".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Lowering the installed versionCode to 3 makes the next check offer an update. The
        // storage permission is granted in advance.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 3;
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new screen is built so that its check reads the lowered version.
        final SettingActivity older = Robolectric.buildActivity(SettingActivity.class).setup().get();
        older.findViewById(R.id.layout_app_update).performClick();
        waitFor("the update dialog", new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                        && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work run, so the service start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(older).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        // the service downloads the APK and opens the installer when the download completes
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, service).create();
        // startCommand runs onStartCommand with flags 0 and start id 1. The service must then have
        // queued one download from the server's address.
        controller.startCommand(0, 1);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("http://app.vendor.example:6060/update/download.php",
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        // The installer is started from the application context, so it is read from the
        // application's shadow and not the activity's.
        Intent install = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(install.getData().toString().isEmpty());
    }

    @Test
    public void theUpdateServiceRestartedByTheSystemWithoutAnIntentKeepsRunning() {
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class).create();
        // The system passes a null intent when it restarts the service. Both the call and destroy
        // must complete without throwing.
        controller.get().onStartCommand(null, 0, 1);
        controller.destroy();
    }
}
