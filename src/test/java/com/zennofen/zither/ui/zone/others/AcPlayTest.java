/*
 * Robolectric tests for the playback screen AcPlay and the comment screen ACCMT, run against the
 * local server. The playback tests register a fake media source with ShadowMediaPlayer, open
 * AcPlay with a ZoneMusicPO from work, fire the surface callbacks by hand and read the play
 * button's drawable. The comment tests post through the server's own route with commentAs and find
 * rows by polling cmtRow inside waitFor. The last test stores a token the server rejects and
 * expects ACCMT to clear it and go back to AcBoot.
 */
package com.zennofen.zither.ui.zone.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.ui.zone.group.AcBoot;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AcPlayTest extends ServerTest {

    /** A work as the recordings list hands it on. */
    static ZoneMusicPO work(String fileId, String path) {
        // The counts are set as strings, and the first test expects AcPlay to show them as they
        // are in its three counters.
        ZoneMusicPO po = new ZoneMusicPO();
        po.setUserId("10001");
        po.setFileId(fileId);
        po.setMusicName("高山流水 片段");
        po.setFilePath(path);
        po.setIsUploaded(true);
        po.setShare_count("3");
        po.setLike_count("7");
        po.setComment_count("1");
        return po;
    }

    /** The comment list's row holding the text, laid out. */
    static View cmtRow(Activity ac, String text) {
        // Each call measures and lays out the list, since rows exist only after layout, then scans
        // the rows on screen. It returns null until the text shows, which is why callers poll it
        // with waitFor.
        ListView lv = (ListView) ac.findViewById(R.id.cmt_lv);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (find(lv.getChildAt(i), text) != null) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    /** The drawable the play/pause button shows. */
    static int playButton(Activity ac) {
        // Reads the resource id that the shadow recorded when the drawable was made, which tells
        // the pause and play icons apart.
        return shadowOf(((ImageView) ac.findViewById(R.id.play_pauseBtn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRecordingPlaysWithItsCountsAndOpensItsComments() throws Exception {
        loginAs("10001");
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/10001-002.wav";
        // Registers a 65000 ms duration with no preparation delay for this path, so the shadow
        // player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcPlay.class)
                .putExtra(AcPlay.INTENT_KET_zoneMusicPO, work("10001-002", path));
        AcPlay play = Robolectric.buildActivity(AcPlay.class, intent).setup().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, and it must be the A2DP mode action.
        assertEquals(UtilBluz.BROADCAST_action_mode_A2DP, sent.get(sent.size() - 1).getAction());
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_audio_waveWrap).getVisibility());
        assertEquals("3", ((TextView) play.findViewById(R.id.play_audio_headphoneTV)).getText().toString());
        assertEquals("7", ((TextView) play.findViewById(R.id.play_audio_flowerTV)).getText().toString());
        assertEquals("1", ((TextView) play.findViewById(R.id.play_audio_commentTV)).getText().toString());

        SurfaceView surface = (SurfaceView) play.findViewById(R.id.play_surface);
        // Robolectric makes no real surface, so every callback registered on the fake holder is
        // told that the surface exists. Idling the main looper then lets the player start.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The pause icon shows while playing; one click pauses playback and shows the play icon.
        assertEquals(R.drawable.play_pause, playButton(play));
        play.findViewById(R.id.play_pauseBtn).performClick();
        assertEquals(R.drawable.play_play, playButton(play));

        play.findViewById(R.id.play_audio_commentWrap).performClick();
        Intent cmt = shadowOf(play).getNextStartedActivity();
        // The comment counter opens ACCMT with the same work.
        assertEquals(ACCMT.class.getName(), cmt.getComponent().getClassName());
        assertEquals("10001-002", ((ZoneMusicPO) cmt.getSerializableExtra(ACCMT.INTENT_zoneMusicPO)).getFileId());
    }

    @Test
    @Config(qualifiers = "land")
    public void aVideoOpenedInLandscapePlays() {
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/10001-003.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ZoneMusicPO video = work("10001-003", path);
        video.setIsVideo(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcPlay.class)
                .putExtra(AcPlay.INTENT_KET_zoneMusicPO, video);
        AcPlay play = Robolectric.buildActivity(AcPlay.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) play.findViewById(R.id.play_surface);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        play.findViewById(R.id.play_pauseBtn).performClick();
        assertEquals(R.drawable.play_pause, playButton(play));
    }

    /** Another listener's comment on the work, through the server's own route. */
    static void commentAs(String token, String fileId, String text) throws Exception {
        // POSTs a form body with the file id and the UTF-8 URL-encoded text under the given token.
        // It then reads the response to its end so the comment is stored before the test goes on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://share.example/index.php?r=api/add-comment&token=" + token)
                .openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("file_id=" + fileId + "&comment=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        while (in.read() >= 0) {
        }
        in.close();
    }

    @Test
    public void aReplyPostedShowsAndDeletingItRemovesIt() throws Exception {
        loginAs("10001");
        commentAs("seed-token-10002", "10001-002", "换气可以再自然些");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACCMT.class)
                .putExtra(ACCMT.INTENT_zoneMusicPO, work("10001-002", "null"));
        final ACCMT cmt = Robolectric.buildActivity(ACCMT.class, intent).setup().get();
        // This is asserted before any wait, and it matches the work's comment_count of 1.
        assertEquals("评论（1）", ((TextView) cmt.findViewById(R.id.cmt_numTV)).getText().toString());
        waitFor("the comment", new Callable<Boolean>() {
            public Boolean call() {
                return cmtRow(cmt, "换气可以再自然些") != null;
            }
        });

        // Replying goes through an input dialog. The wait ends when that comment's reply block is
        // visible and shows the reply text.
        cmtRow(cmt, "换气可以再自然些").findViewById(R.id.cmt_replyTV).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_introET)).setText("好的，谢谢老师");
        input.findViewById(R.id.dialog_btn_confirm).performClick();
        waitFor("the reply", new Callable<Boolean>() {
            public Boolean call() {
                View row = cmtRow(cmt, "换气可以再自然些");
                return row.findViewById(R.id.cmt_reply_wrap).getVisibility() == View.VISIBLE
                        && "好的，谢谢老师".equals(((TextView) row.findViewById(R.id.cmt_reply_cmtTV)).getText().toString());
            }
        });
        // The server holds the reply as a second comment on the work.
        assertEquals(2, state().comments("10001-002").size());

        cmtRow(cmt, "换气可以再自然些").findViewById(R.id.cmt_reply_deleteIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting hides the reply block again, and the server goes back to one comment.
        waitFor("the reply gone", new Callable<Boolean>() {
            public Boolean call() {
                return cmtRow(cmt, "换气可以再自然些").findViewById(R.id.cmt_reply_wrap).getVisibility() == View.GONE;
            }
        });
        assertEquals(1, state().comments("10001-002").size());
    }

    /** State 3 (not logged in): the token is forgotten and the user goes back to AcBoot. */
    @Test
    public void anExpiredTokenSendsTheUserBackToTheStart() throws Exception {
        loginAs("10001");
        // Overwrites the stored token after login so that the server refuses the comment request.
        UtilSP.put(RuntimeEnvironment.getApplication(), "account", "token", "expired-token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACCMT.class)
                .putExtra(ACCMT.INTENT_zoneMusicPO, work("10001-001", "null"));
        final ACCMT cmt = Robolectric.buildActivity(ACCMT.class, intent).setup().get();
        waitFor("the way back", new Callable<Boolean>() {
            public Boolean call() {
                return cmt.isFinishing();
            }
        });
        // The token is expected as an empty string rather than the null default, so it is stored
        // empty rather than removed.
        assertEquals("", UtilSP.get(cmt, "account", "token", null));
        assertEquals(AcBoot.class.getName(), shadowOf(cmt).getNextStartedActivity().getComponent().getClassName());
    }
}
