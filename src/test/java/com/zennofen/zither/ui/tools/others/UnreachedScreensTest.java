/*
 * Builds screens straight from their classes under Robolectric and checks that they start. The
 * pickup test lets the wireless pickup screen listen on local port 25001 and connects a socket to
 * it, as the audio module does. It streams zero bytes into the screen and checks that a Stop click
 * starts a second file in the mounted external storage. The other test builds ten activities one
 * after another. It asserts that each has a content view and is not finishing. Before each test,
 * setUp calls ServerTest.forgetDatabase and enableClicks.
 */
package com.zennofen.zither.ui.tools.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.ui.tools.others.zitherElect.ZitherElectActivity;
import com.zennofen.zither.ui.tools.youbeieducation.CourseDetailsActivity;
import com.zennofen.zither.ui.tools.youbeieducation.CoursesListActivity;
import com.zennofen.zither.ui.zone.others.ActivityMyAccount;

import java.io.File;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The screens that nothing in the app opens (wireless pickup, older recorder, my account, smart
 * zither placeholder, courses) start from the manifest with their layouts.
 */
@RunWith(RobolectricTestRunner.class)
// the pickup test runs first: eachScreenStarts leaves the pickup screens listening on their port
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnreachedScreensTest {

    @Before
    public void setUp() throws Exception {
        ServerTest.forgetDatabase();
        ServerTest.enableClicks();
    }

    /** After Stop the wireless pickup's next take goes into a new file. */
    @Test
    public void aPickupRecordsAgainAfterStop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<STAActivity> c = Robolectric.buildActivity(STAActivity.class).setup();
        File dir = new File(Environment.getExternalStorageDirectory(), "data/files");
        // Setup has already created the first recording file. The later check for exactly two
        // files relies on it being the only entry here.
        File first = dir.listFiles()[0];
        Socket module = null;
        // The screen may not be listening yet when setup returns, so the connection is retried
        // every 20 ms until it is accepted.
        while (module == null) {
            try {
                module = new Socket("127.0.0.1", 25001);
            } catch (ConnectException e) {
                Thread.sleep(20);
            }
        }
        OutputStream audio = module.getOutputStream();
        // 20000 bytes is more than the 8192 that waitForData requires the file to reach.
        audio.write(new byte[20000]);
        waitForData(first);
        Thread.sleep(1100); // file names count seconds
        c.get().findViewById(R.id.stopRecoder).performClick();

        audio.write(new byte[20000]);
        File[] files = dir.listFiles();
        // Two files: the first take and the one started after Stop.
        assertEquals(2, files.length);
        // listFiles gives no order, so the new file is whichever one is not the first.
        waitForData(files[0].equals(first) ? files[1] : files[0]);
        // Destroys the screen before the socket closes, which ends the take.
        c.pause().stop().destroy();
        module.close();
    }

    private static void waitForData(File file) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms until the file holds at least 8192 bytes, and fails the assertion once
        // 15 s have passed.
        while (file.length() < 8192) {
            assertTrue("no data in " + file, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void eachScreenStarts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // STAActivity1 writes its recording to external storage, as a phone has it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a bound phone number: ActivityMyAccount asks the server only when none is stored
        UtilSP.put(app, "account", "mobile", "13800138000");
        // Each class is built with its default intent and no extras.
        Class<?>[] screens = {AcPickup.class, STAActivity.class, STAActivity1.class,
                TimeroutActivity.class, ApconfigActivity.class, TRecordActivity.class,
                ActivityMyAccount.class, ZitherElectActivity.class, CoursesListActivity.class,
                CourseDetailsActivity.class};
        for (Class<?> c : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
            // Lets work the screen posts during startup run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(c.getSimpleName(), a.findViewById(android.R.id.content));
            // A screen that calls finish() during startup fails here, named by its class.
            assertFalse(c.getSimpleName(), a.isFinishing());
        }
    }
}
