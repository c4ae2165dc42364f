/*
 * Checks the points screen against the history the server keeps for the user. The list holds a
 * header with the total, then one row per entry, newest first, with the change signed and
 * coloured; the header links to the rules screen. The second test stores an expired token, so the
 * server refuses the request, and the screen shows the server's message and an empty list.
 */
package com.zennofen.zither.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.ui.zone.group.ScoreRuleActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScoreActivityTest extends ServerTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHistoryMatchesWhatTheServerCounted() {
        State.User me = loginAs("10001");
        final List<State.PointEntry> history = me.history;
        ScoreActivity screen = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.view_main);
        waitFor("the header and every entry", new Callable<Boolean>() {
            public Boolean call() {
                // The list's first child is the header, so a full list has one more child than the
                // history has entries.
                return list.getChildCount() == history.size() + 1;
            }
        });
        // Two seconds of looper time let the header reach its final number before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the total counts up
        View head = list.getChildAt(0);
        assertEquals(String.valueOf(me.points()), text(head, R.id.tv_score));
        for (int i = 0; i < history.size(); i++) {
            // Row i+1 shows entry size-1-i. With three entries, row 1 shows entry 2 and row 3
            // shows entry 0.
            State.PointEntry e = history.get(history.size() - 1 - i); // newest first
            View row = list.getChildAt(i + 1);
            assertEquals(e.reason, text(row, R.id.score_text_reason));
            // A change of -5 shows as "-5" in red, and 5 shows as "+5" in green. Zero counts as a
            // gain.
            assertEquals((e.delta < 0 ? "-" : "+") + Math.abs(e.delta), text(row, R.id.score_changeNum));
            assertEquals(screen.getResources().getColor(e.delta < 0 ? R.color.font_red : R.color.pure_green),
                    ((TextView) row.findViewById(R.id.score_changeNum)).getCurrentTextColor());
        }

        head.findViewById(R.id.tv_scorerule).performClick();
        assertEquals(ScoreRuleActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedRequestShowsTheServersMessageAndNoList() {
        loginAs("10001");
        // Overwriting the token after login makes the server refuse the request with its own
        // message, which the screen shows as a toast.
        UtilsSP.getInstance(UtilsSP.SPName.account).put("token", "expired", true);
        ScoreActivity screen = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        waitFor("the message", new Callable<Boolean>() {
            public Boolean call() {
                return "用户未登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The adapter stays empty, yet the list itself stays visible.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.view_main)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_main).getVisibility());
    }
}
