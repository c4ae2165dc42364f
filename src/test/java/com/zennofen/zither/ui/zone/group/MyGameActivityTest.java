/*
 * Robolectric tests for the match list (MyGameActivity) and the match detail (ACGameDetail), run
 * against the local server that ServerTest provides. Each test logs in and calls openGames to
 * build the list and wait for its rows. It then taps rows and checks the started intents, dialogs,
 * toasts and the sign-ups the server has recorded. The helpers share the games and list fields, so
 * openGames must run before joinText or tap.
 */
package com.zennofen.zither.ui.zone.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.entity.ZoneGamePO;
import com.zennofen.zither.ui.zone.others.ACGameDetail;

import java.util.concurrent.Callable;

import localserver.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyGameActivityTest extends ServerTest {
    /**
     * Both are set by openGames and read by joinText and tap, so they always refer to the list
     * from the latest openGames call.
     */
    private MyGameActivity games;
    private ListView list;

    /** Opens the list as the profile tab does and waits for the matches and my placings. */
    private void openGames(final int rows) {
        games = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        list = (ListView) games.findViewById(R.id.list_mygameactivity);
        // Loading is asynchronous, so the test polls until the adapter has exactly the expected
        // rows and the my-match-rank count is one. Waiting on the count as well keeps a late
        // placing row from changing the row count after the wait ends.
        waitFor(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows && count("my-match-rank") == 1;
            }
        });
    }

    private String joinText(int position) {
        ListAdapter a = list.getAdapter();
        // Passing a null convertView makes the adapter build a fresh row, so the label reflects
        // the adapter's current data even though the ListView was never laid out.
        return ((TextView) a.getView(position, null, list).findViewById(R.id.zone_lvi_game_joinTV)).getText().toString();
    }

    private Intent tap(int position) {
        // The clicked view is null and the position doubles as the row id. Idling the main looper
        // lets any dialog or activity start posted by the click happen before the result is read.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing, as for a match that first asks for its invite code.
        return shadowOf(games).getNextStartedActivity();
    }

    /**
     * The test calls this twice on one dialog, so a wrong code must leave the dialog open and
     * usable.
     */
    private static void typeInviteCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.dialog_ET)).setText(code);
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joiningAMatchWithAndWithoutItsInviteCode() {
        loginAs("10003");
        openGames(4); // three matches and one placing
        assertEquals("参加", joinText(0));
        // Row 3 is the placing row, and its text is read from the time label rather than the join
        // label.
        assertEquals("你获得了第5名", ((TextView) list.getAdapter().getView(3, null, list)
                .findViewById(R.id.zone_lvi_game_timeTV)).getText().toString());

        assertNull(tap(1)); // needs its code
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        typeInviteCode(codeDialog, "1234");
        assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(games).getNextStartedActivity());
        // The valid code is read from server state rather than written into the test.
        typeInviteCode(codeDialog, state().match("2").invite);
        Intent withCode = shadowOf(games).getNextStartedActivity();
        assertEquals("2", ((ZoneGamePO) withCode.getSerializableExtra("zoneGamePO")).getMatch_id());

        // This intent is kept because receiveResult has to be given the same intent that the list
        // started.
        Intent open = tap(0);
        final ACGameDetail detail = Robolectric.buildActivity(ACGameDetail.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.game_usernameET)).setText("陈小筝");
        detail.findViewById(R.id.game_joinBTN).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-up reaches the server asynchronously, and the detail finishing is the sign that
        // it succeeded.
        waitFor("the sign-up", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        State.Signup s = state().signup("1", "10003");
        assertEquals("陈小筝", s.userName);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Handing RESULT_OK back makes the list reload. The wait expects a second my-match-rank
        // count and row 0 now showing the signed-up label.
        shadowOf(games).receiveResult(open, Activity.RESULT_OK, null);
        waitFor("the list again", new Callable<Boolean>() {
            public Boolean call() {
                return count("my-match-rank") == 2 && "已报名".equals(joinText(0));
            }
        });
        ACGameDetail again = Robolectric.buildActivity(ACGameDetail.class, tap(0)).setup().get();
        assertFalse(again.findViewById(R.id.game_usernameET).isEnabled());
        assertFalse(again.findViewById(R.id.game_joinBTN).isEnabled());
    }

    @Test
    public void aNameWithASpaceIsSignedUpWhole() {
        loginAs("10003");
        openGames(4);
        final ACGameDetail detail = Robolectric.buildActivity(ACGameDetail.class, tap(0)).setup().get();
        ((EditText) detail.findViewById(R.id.game_usernameET)).setText("Lin Xiao");
        detail.findViewById(R.id.game_joinBTN).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the sign-up", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // The stored name must equal the typed one, with the space included.
        assertEquals("Lin Xiao", state().signup("1", "10003").userName);
    }

    @Test
    public void aMatchNeedsANameAndMustNotBeOver() {
        loginAs("10003");
        openGames(4);
        assertEquals("结束", joinText(2));
        ACGameDetail open = Robolectric.buildActivity(ACGameDetail.class, tap(0)).setup().get();
        open.findViewById(R.id.game_joinBTN).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        ACGameDetail over = Robolectric.buildActivity(ACGameDetail.class, tap(2)).setup().get();
        ((EditText) over.findViewById(R.id.game_usernameET)).setText("陈小筝");
        over.findViewById(R.id.game_joinBTN).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("比赛已过期", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may reach the server: there is no join-match count and no
        // sign-up for match 3.
        assertEquals(0, count("join-match"));
        assertTrue(state().signup("3", "10003") == null);
    }
}
