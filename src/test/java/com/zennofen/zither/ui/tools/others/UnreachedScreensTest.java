package com.zennofen.zither.ui.tools.others;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.ui.tools.others.zitherElect.ZitherElectActivity;
import com.zennofen.zither.ui.tools.youbeieducation.CourseDetailsActivity;
import com.zennofen.zither.ui.tools.youbeieducation.CoursesListActivity;
import com.zennofen.zither.ui.zone.others.ActivityMyAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The screens that nothing in the app opens (wireless pickup, older recorder, my account, smart
 * zither placeholder, courses) start from the manifest with their layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Before
    public void setUp() throws Exception {
        ServerTest.forgetDatabase();
        ServerTest.enableClicks();
    }

    @Test
    public void eachScreenStarts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // STAActivity1 writes its recording to external storage, as a phone has it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a bound phone number: ActivityMyAccount asks the server only when none is stored
        UtilSP.put(app, "account", "mobile", "13800138000");
        Class<?>[] screens = {AcPickup.class, STAActivity.class, STAActivity1.class,
                TimeroutActivity.class, ApconfigActivity.class, TRecordActivity.class,
                ActivityMyAccount.class, ZitherElectActivity.class, CoursesListActivity.class,
                CourseDetailsActivity.class};
        for (Class<?> c : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(c.getSimpleName(), a.findViewById(android.R.id.content));
            assertFalse(c.getSimpleName(), a.isFinishing());
        }
    }
}
