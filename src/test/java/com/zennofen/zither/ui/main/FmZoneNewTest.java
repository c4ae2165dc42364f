/*
 * Drives the profile tab, hosted by ZoneHost, against the local test server while logged in as
 * user 10001. The first test checks the name and the points label, then taps each clickable row in
 * turn and checks which activity that tap starts. The second test overwrites the stored token so
 * that the points request is refused, and then expects the label to read zero points. The expected
 * points come from the server state rather than a fixed number.
 */
package com.zennofen.zither.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.ui.general.GeneralPayActivity;
import com.zennofen.zither.ui.general.QrCodeScanningActivity;
import com.zennofen.zither.ui.general.UserQRCodeActivity;
import com.zennofen.zither.ui.zone.AcUser;
import com.zennofen.zither.ui.zone.MyTeacherActivity;
import com.zennofen.zither.ui.zone.ScoreActivity;
import com.zennofen.zither.ui.zone.group.MyGameActivity;
import com.zennofen.zither.ui.zone.group.SuggestActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FmZoneNewTest extends ServerTest {

    @Test
    public void theTabShowsTheUserAndPointsAndOpensEachRowsScreen() {
        loginAs("10001");
        ZoneHost host = Robolectric.buildActivity(ZoneHost.class).setup().get();
        assertEquals("林小筝", ((TextView) host.findViewById(R.id.text_zone_username)).getText().toString());
        final TextView score = (TextView) host.findViewById(R.id.text_zone_myscore);
        // The points label is filled in after the tab is shown, so the test waits for it. The text
        // is the server's point count followed by the 积分 suffix.
        waitFor("the points", new Callable<Boolean>() {
            public Boolean call() {
                return (state().points("10001") + "积分").equals(score.getText().toString());
            }
        });

        // This array runs parallel to screens: the row at index i must open the activity at index
        // i. Adding a row without adding its screen breaks the loop.
        int[] rows = {R.id.imageView_zong_avatar, R.id.text_zone_username, R.id.layout_user_center,
                R.id.layout_my_score, R.id.layout_my_game, R.id.layout_suggest_feedbak, R.id.layout_my_teacher,
                R.id.imageview_qrcode_icon, R.id.btn_qrcode, R.id.btn_alpay};
        // The avatar, the name and the user-centre row all open AcUser, so that class appears
        // three times.
        Class<?>[] screens = {AcUser.class, AcUser.class, AcUser.class, ScoreActivity.class, MyGameActivity.class,
                SuggestActivity.class, MyTeacherActivity.class, UserQRCodeActivity.class, QrCodeScanningActivity.class,
                GeneralPayActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the started intent, so each pass through the loop
            // sees only the activity its own tap started.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idle(); // lets the next tap through the debouncer
        }
    }

    @Test
    public void aRefusedPointsRequestShowsZeroPoints() {
        loginAs("10001");
        // Replacing the token after login keeps the user logged in on the device while the server
        // refuses the points request.
        UtilsSP.getInstance(UtilsSP.SPName.account).put("token", "expired", true);
        ZoneHost host = Robolectric.buildActivity(ZoneHost.class).setup().get();
        // Waiting for one request on the score route means the zero is checked after the refused
        // answer, not as the label's text before any request.
        waitForRoute("score", 1);
        final TextView score = (TextView) host.findViewById(R.id.text_zone_myscore);
        waitFor("zero points", new Callable<Boolean>() {
            public Boolean call() {
                return "0积分".equals(score.getText().toString());
            }
        });
    }
}
