/*
 * Tests for submitting a recording to a match from AcMyGame, run against the local server. Each
 * test enters the user into a match with join and opens AcMyGame with a work built by work. It
 * then finds the match row with matchRow, confirms the dialog and checks the server's sign-up
 * record.
 */
package com.zennofen.zither.ui.zone.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.ui.main.FmSongMenuTest;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AcMyGameTest extends ServerTest {

    /** The user enters the match through the server's own route (ACGameDetail does this). */
    static void join(String matchId) throws Exception {
        // The name is URL-encoded as UTF-8, and the body is read to its end and discarded so the
        // request has finished before the test goes on.
        InputStream in = new URL("http://app.example/index.php?r=api/join-match&user_id=10001&match_id=" + matchId
                + "&user_name=" + URLEncoder.encode("林小筝", "UTF-8")).openStream();
        while (in.read() >= 0) {
        }
        in.close();
    }

    /** My recordings list opens AcMyGame from a row's share icon with these extras. */
    static AcMyGame open(ZoneMusicPO po) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcMyGame.class)
                .putExtra(AcMyGame.INTENT_KEY_zoneMusicPO, po)
                .putExtra(AcMyGame.INTENT_KEY_file_type, po.isVideo() ? 3 : 2);
        return Robolectric.buildActivity(AcMyGame.class, intent).setup().get();
    }

    static View matchRow(final AcMyGame ac, final String name) {
        waitFor(name, new Callable<Boolean>() {
            public Boolean call() {
                ListView lv = (ListView) ac.findViewById(R.id.mygame_lv);
                // A ListView creates its child rows only during layout, so each poll measures and
                // lays it out at a fixed 1080 by 4000 size before searching for the title.
                lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                lv.layout(0, 0, 1080, 4000);
                return find(lv, name) != null;
            }
        });
        View title = find(ac.findViewById(R.id.mygame_lv), name);
        // The row is taken as the title's grandparent, so this depends on the title sitting two
        // levels below the row's root.
        return (View) title.getParent().getParent();
    }

    static ZoneMusicPO work(String fileId, boolean video) {
        ZoneMusicPO po = new ZoneMusicPO();
        po.setFileId(fileId);
        po.setIsVideo(video);
        // The share URL is built on the server's API base, so the first test can build the
        // expected file URL from it.
        po.setShareUrl(localserver.State.API + "page&kind=file&id=" + fileId);
        return po;
    }

    @Test
    public void aRecordingIsSubmittedToAMatchEntered() throws Exception {
        loginAs("10001");
        join("1");
        AcMyGame games = open(work("10001-001", false));
        matchRow(games, "春季古筝公开赛").findViewById(R.id.zone_lvi_game_btnWrap).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the entry", new Callable<Boolean>() {
            public Boolean call() {
                return "参加成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The recorded file URL is the work's share URL with uid and id appended: for 10001-001
        // that is the share URL plus &uid=10001&id=10001-001.
        assertEquals(localserver.State.API + "page&kind=file&id=10001-001&uid=10001&id=10001-001",
                state().signup("1", "10001").fileUrl);
        assertEquals("0", state().signup("1", "10001").state);
    }

    /** A match for one kind of file takes no other kind. */
    @Test
    public void aVideoIsNotSubmittedToAnAudioMatch() throws Exception {
        loginAs("10001");
        join("2");
        AcMyGame games = open(work("10001-003", true));
        matchRow(games, "筝友邀请赛").findViewById(R.id.zone_lvi_game_btnWrap).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择与文件类型相符的比赛", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the my-match count at one, and no file URL is recorded for match 2.
        assertEquals(1, count("my-match"));
        assertNull(state().signup("2", "10001").fileUrl);
    }
}
