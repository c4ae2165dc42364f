/*
 * Robolectric tests that drive the song menu fragment against the local test server and its
 * on-disk and database state. Static helpers host a fragment in a bare activity, lay out its
 * RecyclerView so rows can be found by text, click options in the latest dialog, and create
 * recordings either directly (file plus database row) or through the real recorder activity. The
 * tests cover audio and video upload, merging server rows with local ones, rename and delete,
 * favourites, the share switch, Wi-Fi gating and failures, checking each result on the server
 * state, the database and the screen. Every hosted controller goes into hosts, which the @After
 * method tears down.
 */
package com.zennofen.zither.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.common.entity.ZoneFavoritePO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.UtilIO;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.greendao.db.GreenDaoHelper;
import com.zennofen.zither.model.db.DbHelper;
import com.zennofen.zither.ui.discover.AcDiscoverDetail;
import com.zennofen.zither.ui.record.AcRecordNoOptimize;
import com.zennofen.zither.ui.record.AcRecordNoOptimizeTest;
import com.zennofen.zither.ui.zone.others.AcPlay;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import localserver.State;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class FmSongMenuTest extends ServerTest {
    private final List<ActivityController<?>> hosts = new ArrayList<ActivityController<?>>();

    @After
    public void closeHosts() {
        for (ActivityController<?> c : hosts) {
            c.pause().stop().destroy();
        }
    }

    /** Hosts the fragment in a plain activity, as AcMain's pager does. */
    static <F extends Fragment> F host(F fragment, List<ActivityController<?>> hosts) {
        // The controller is added to hosts before the fragment is attached, so the @After method
        // tears it down even if a later step throws.
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        hosts.add(c);
        // commitNow attaches synchronously; idling the main looper then runs any work posted while
        // the fragment started.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The list's row views, laid out. */
    static RecyclerView list(Fragment f) {
        RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.view_main);
        // An exact 1080 by 8000 size lays out many rows at once; RecyclerView only creates
        // children for rows that fit, so lookups see only those.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /**
     * Returns the first laid-out row whose subtree holds the text, or null if no row within the
     * laid-out area has it.
     */
    static View row(Fragment f, String text) {
        RecyclerView rv = list(f);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (find(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    static void clickInDialog(String text) {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A dialog's views have no size until measured and laid out, and find needs laid-out
        // views; AT_MOST lets the dialog size itself within 1080 by 1920.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        View v = find(decor, text);
        // A list-dialog option only reacts through its ListView's item-click listener, so it is
        // clicked via performItemClick at its position; other views take a plain click.
        if (v.getParent() instanceof android.widget.ListView) {
            android.widget.ListView lv = (android.widget.ListView) v.getParent();
            lv.performItemClick(v, lv.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A recording as the recorder saves it: <root>/<package>/<uid>-<date>.wav and its row. */
    static ZoneMusicPO record(String uid, String fileId, String name, boolean video, int bytes) throws Exception {
        // Same directory the recorder uses: the storage root plus the package name. A video
        // recording gets the .mp4 name but the same WAV bytes.
        File file = new File(UtilIO.getInstance().getRootFilePath() + RuntimeEnvironment.getApplication().getPackageName(),
                fileId + (video ? ".mp4" : ".wav"));
        file.getParentFile().mkdirs();
        byte[] pcm = new byte[bytes];
        // bytes/2 sixteen-bit samples of a 440 Hz sine at 44100 Hz, amplitude 8000, stored
        // little-endian (low byte first). For example, 1000 bytes give 500 samples.
        for (int i = 0; i < bytes / 2; i++) {
            short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 44100));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // Skips the 44-byte header area, which writeWaveFileHeader2 fills after the samples are
        // written.
        out.seek(44);
        out.write(pcm);
        // The values fit 16-bit mono at 44100 Hz: byte rate 44100 × 2 = 88200, and bytes + 36 is
        // the RIFF size counted after the first 8 header bytes.
        UtilZither.getInstance().writeWaveFileHeader2(out, bytes, bytes + 36, 44100, 1, 88200);
        ZoneMusicPO po = new ZoneMusicPO();
        po.setUserId(uid);
        po.setMusicName(name);
        po.setIntro("第一遍");
        po.setFilePath(file.getAbsolutePath());
        po.setIsVideo(video);
        po.setRecordTime(String.valueOf(System.currentTimeMillis()));
        po.setFileId(fileId);
        // The length is fixed at four seconds whatever the byte count.
        po.setTime_length("00:00:04");
        new DbHelper().insertZoneMusicPo(po);
        return po;
    }

    /** Records 3 s of a tone in the recorder, as AcMain's centre button opens it, and saves it. */
    static ZoneMusicPO recordInTheRecorder(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the recorder does not stop to request them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter lives across reads, so the tone continues smoothly from one
            // buffer to the next.
            private long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    data[offset + i] = (short) (6000 * Math.sin(2 * Math.PI * 440 * n / 44100));
                }
                // Sleeps as long as the samples would take to record: 4410 samples park for 100
                // ms. This keeps the recorder's timer in step with real time.
                LockSupport.parkNanos(size * 1000000000L / 44100);
                return size;
            }
        });
        ActivityController<AcRecordNoOptimize> c = Robolectric.buildActivity(AcRecordNoOptimize.class,
                new Intent(app, AcRecordNoOptimize.class)).setup();
        final AcRecordNoOptimize recorder = c.get();
        recorder.findViewById(R.id.record_microphone_IV).performClick();
        final TextView timer = (TextView) recorder.findViewById(R.id.record_timerTV);
        // The recorder's timer text reaching 00:00:03 marks three seconds captured.
        waitFor("3 s recorded", new Callable<Boolean>() {
            public Boolean call() {
                return timer.getText().toString().equals("00:00:03");
            }
        });
        recorder.findViewById(R.id.record_saveTV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_nameET)).setText(name);
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        // The recorder finishes itself once the save completes, so isFinishing signals that the
        // row is stored.
        waitFor("the recording saved", new Callable<Boolean>() {
            public Boolean call() {
                return recorder.isFinishing();
            }
        });
        c.pause().stop().destroy();
        // The audio source is cleared so that later recordings in the same run do not read this
        // tone.
        ShadowAudioRecord.clearSource();
        // get(0) is this recording only when no earlier row precedes it in the query result.
        return new DbHelper().queryAllZoneMusicPo().get(0);
    }

    @Test
    @Config(shadows = AcRecordNoOptimizeTest.BlockingSleepClock.class)
    public void recordingUploadsToOssAndThenListsFromTheServer() throws Exception {
        loginAs("10001");
        UtilSP.put(RuntimeEnvironment.getApplication(), "set", "is4UP", true);
        new DbHelper();
        ZoneMusicPO po = recordInTheRecorder("渔舟唱晚 第三段");
        final String fileId = po.getFileId();
        // The saved bytes are kept to compare byte for byte with what reaches OSS.
        final byte[] wav = java.nio.file.Files.readAllBytes(new File(po.getFilePath()).toPath());

        // Hosting the menu is what starts the pending upload; the wait ends once the server has
        // recorded the upload report.
        final FmSongMenu menu = host(new FmSongMenu(), hosts);
        waitFor("the upload's report", new Callable<Boolean>() {
            public Boolean call() {
                return state().recording(fileId) != null;
            }
        });
        assertTrue(java.util.Arrays.equals(wav, state().ossObject(fileId + ".wav")));
        State.Recording rec = state().recording(fileId);
        assertEquals("渔舟唱晚 第三段", rec.name);
        assertEquals("http://oss.zither.example/" + fileId + ".wav", rec.fileUrl);
        // The share icon shows only once the row counts as uploaded, so its visibility is polled
        // rather than checked once.
        waitFor("the row marked uploaded", new Callable<Boolean>() {
            public Boolean call() {
                View row = row(menu, "渔舟唱晚 第三段");
                return row != null && row.findViewById(R.id.zone_lvi_music_shareIV).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(new DbHelper().queryZoneMusiPoByFileId(fileId).isUploaded());
        assertFalse(APPZither.getInstance().isFileUploading());

        // On a new install the list comes from the server, the file found where the recorder put it.
        closeHosts();
        // hosts is cleared after closing, so the @After method does not tear these controllers
        // down a second time.
        hosts.clear();
        // Dropping the database handle and the user-record-db file leaves no local rows, as on a
        // new install.
        forgetDatabase();
        RuntimeEnvironment.getApplication().deleteDatabase("user-record-db");
        final FmSongMenu again = host(new FmSongMenu(), hosts);
        waitFor("the server's list", new Callable<Boolean>() {
            public Boolean call() {
                // Both the new upload and the seed's 茉莉花 视频 must come back from the server.
                return row(again, "渔舟唱晚 第三段") != null && row(again, "茉莉花 视频") != null;
            }
        });
        ZoneMusicPO stored = new DbHelper().queryZoneMusiPoByFileId(fileId);
        assertTrue(stored.isUploaded());
        // The rebuilt row points at the recorder's file path, because the file is still on disk.
        assertEquals(po.getFilePath(), stored.getFilePath());
        assertEquals(View.GONE, row(again, "渔舟唱晚 第三段").findViewById(R.id.zone_lvi_music_rateDonut).getVisibility());
    }

    /** The seed's audio work 10001-002, its file kept where the recorder put it. */
    static File seedFileOnDisk() throws Exception {
        File file = new File(UtilIO.getInstance().getRootFilePath() + RuntimeEnvironment.getApplication().getPackageName(),
                "10001-002.wav");
        file.getParentFile().mkdirs();
        // Only the file's presence matters, so four header bytes are enough; the delete test
        // checks it is removed.
        java.nio.file.Files.write(file.toPath(), new byte[]{'R', 'I', 'F', 'F'});
        return file;
    }

    static void waitForRow(final Fragment f, final String text, final boolean shown) {
        waitFor((shown ? "row " : "no row ") + text, new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the row's presence matches shown, so the same helper waits for a row
                // to appear or to disappear.
                return (row(f, text) != null) == shown;
            }
        });
    }

    @Test
    public void renameAndDeleteReachTheServerAndTheDisk() throws Exception {
        loginAs("10001");
        File file = seedFileOnDisk();
        final FmSongMenu menu = host(new FmSongMenu(), hosts);
        waitForRow(menu, "高山流水 片段", true);

        // A long click opens the edit dialog holding the name and intro fields.
        row(menu, "高山流水 片段").performLongClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_nameET)).setText("高山流水 全曲");
        ((EditText) input.findViewById(R.id.dialog_introET)).setText("第二遍");
        input.findViewById(R.id.dialog_btn_confirm).performClick();
        waitForRow(menu, "高山流水 全曲", true);
        // The rename reaches the server as the name and the intro as remark, and the local row's
        // intro changes too.
        assertEquals("高山流水 全曲", state().recording("10001-002").name);
        assertEquals("第二遍", state().recording("10001-002").remark);
        assertEquals("第二遍", new DbHelper().queryZoneMusiPoByFileId("10001-002").getIntro());

        // AcMain's action-bar icon of this tab sends songmenu_delete: delete mode.
        menu.getActivity().sendBroadcast(new Intent("songmenu_delete"));
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(menu, "高山流水 全曲");
        // Delete mode shows a check box on each row; a plain click then selects the row instead of
        // opening it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.zone_lvi_music_checkCB).getVisibility());
        row.performClick();
        menu.getView().findViewById(R.id.songmenu_lvi_user_deleteTV).performClick();
        // Confirms the deletion in the dialog the delete button opened.
        clickInDialog("确定");
        waitForRow(menu, "高山流水 全曲", false);
        // Only the selected work goes: 10001-001 stays on the server, and 渔舟唱晚 练习 stays in the
        // list.
        assertNull(state().recording("10001-002"));
        assertNotNull(state().recording("10001-001"));
        assertFalse(file.exists());
        assertNull(new DbHelper().queryZoneMusiPoByFileId("10001-002"));
        // The OSS object name is queued for deletion as file id plus .wav.
        assertTrue(APPZither.getInstance().getDeleteOSSList().contains("10001-002.wav"));
        assertNotNull(row(menu, "渔舟唱晚 练习"));
    }

    @Test
    public void favouriteOpensAndUnfavourites() throws Exception {
        loginAs("10001");
        final FmSongMenu menu = host(new FmSongMenu(), hosts);
        waitForRow(menu, "渔舟唱晚 练习", true);
        TabLayout tabs = (TabLayout) menu.getView().findViewById(R.id.tablayout);
        // Tab 1 shows the favourites, loaded separately from the recordings.
        tabs.getTabAt(1).select();
        waitForRow(menu, "春江花月夜 示范", true);

        row(menu, "春江花月夜 示范").performClick();
        Intent opened = shadowOf(menu.getActivity()).getNextStartedActivity();
        assertEquals(AcDiscoverDetail.class.getName(), opened.getComponent().getClassName());
        // The favourite travels under the extra bean; the detail page loads its share_url.
        ZoneFavoritePO favourite = (ZoneFavoritePO) opened.getSerializableExtra("bean");
        assertEquals("10002-001", favourite.getFile_id());
        ActivityController<AcDiscoverDetail> detail = Robolectric.buildActivity(AcDiscoverDetail.class, opened).setup();
        hosts.add(detail);
        ViewGroup frame = (ViewGroup) ((ViewGroup) detail.get().findViewById(R.id.layout_main)).getChildAt(0);
        assertEquals(favourite.getShare_url(), shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl());
        assertNotNull(find(detail.get().findViewById(R.id.detail_actionbar), "我的收藏"));

        row(menu, "春江花月夜 示范").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The long click's confirm sends delete-collect once; collect is then waited on with a
        // count of 2, and the server's favourites for 10001 end up empty.
        waitForRoute("delete-collect", 1);
        waitForRoute("collect", 2);
        assertTrue(state().favourites("10001").isEmpty());
    }

    /** Each switch reaches the server (share_state) and, once answered, the stored row. */
    @Test
    public void shareStateIsSwitchedOnAndOffFromTheShareIcon() throws Exception {
        loginAs("10001");
        final FmSongMenu menu = host(new FmSongMenu(), hosts);
        waitForRow(menu, "茉莉花 视频", true);
        assertFalse(state().recording("10001-003").shareable);

        for (final boolean on : new boolean[]{true, false}) {
            row(menu, "茉莉花 视频").findViewById(R.id.zone_lvi_music_shareIV).performClick();
            clickInDialog(on ? "开启分享" : "关闭分享");
            waitFor("share_state " + on, new Callable<Boolean>() {
                public Boolean call() {
                    return state().recording("10001-003").shareable == on
                            && "分享状态改变成功".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // The toast is reset so the next round's wait cannot pass on this round's success
            // toast.
            ShadowToast.reset();
            // detachAll clears greenDAO's cached entities, so the query reads the stored value
            // rather than an object already in memory.
            GreenDaoHelper.getZoneMusicPODao().detachAll();
            assertEquals(on, new DbHelper().queryZoneMusiPoByFileId("10001-003").isCanShare());
        }
    }

    @Test
    public void videoRecordingUploadsToYoukuAndIsReported() throws Exception {
        loginAs("10001");
        UtilSP.put(RuntimeEnvironment.getApplication(), "set", "is4UP", true);
        final String fileId = "10001-20260102040506";
        // 100000 bytes of WAV data written under an .mp4 name serve as the video file.
        ZoneMusicPO po = record("10001", fileId, "茉莉花 视频二", true, 100000);
        byte[] mp4 = java.nio.file.Files.readAllBytes(new File(po.getFilePath()).toPath());
        host(new FmSongMenu(), hosts);
        waitFor("the upload's report", new Callable<Boolean>() {
            public Boolean call() {
                return state().recording(fileId) != null;
            }
        });
        State.Recording rec = state().recording(fileId);
        assertEquals("3", rec.type);
        // The first key of the uploaded videos map is taken as this upload's id; its bytes must
        // match the file, and the reported fileUrl must contain it.
        String videoId = state().youkuVideos().keySet().iterator().next();
        assertTrue(java.util.Arrays.equals(mp4, state().youkuVideos().get(videoId)));
        assertTrue(rec.fileUrl.contains(videoId));
    }

    static void network(int type) {
        // Marks a connected network of the given type as active for the code under test.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Server rows join the local ones by file id: no duplicates, counts from the server, local rows kept. */
    @Test
    public void serverRowsMergeIntoTheLocalOnes() throws Exception {
        loginAs("10001");
        network(ConnectivityManager.TYPE_MOBILE);
        ZoneMusicPO mine = record("10001", "10001-001", "渔舟唱晚 本机", false, 1000);
        // The local copy is marked uploaded with a like count of 0, so the merge shows whether the
        // server's count replaces it.
        mine.setIsUploaded(true);
        mine.setLike_count("0");
        new DbHelper().updateZoneMusicPo(mine);
        // One local row not yet uploaded, and one belonging to another user (10003).
        record("10001", "10001-20260103000000", "未上传", false, 1000);
        record("10003", "10003-20260103000000", "别人的", false, 1000);

        final FmSongMenu menu = host(new FmSongMenu(), hosts);
        waitForRow(menu, "高山流水 片段", true);
        // Four rows with no duplicate for 10001-001: its local name is shown instead of the
        // server's, and the other user's row is left out.
        assertEquals(4, list(menu).getAdapter().getItemCount());
        assertNotNull(row(menu, "渔舟唱晚 本机"));
        assertNull(row(menu, "渔舟唱晚 练习"));
        assertNull(row(menu, "别人的"));
        // The server's like count replaces the local 0.
        assertEquals("5", new DbHelper().queryZoneMusiPoByFileId("10001-001").getLike_count());
        // A work known only from the server is stored with the string "null" as its path, having
        // no local file.
        assertEquals("null", new DbHelper().queryZoneMusiPoByFileId("10001-002").getFilePath());
        assertEquals(View.VISIBLE, row(menu, "未上传").findViewById(R.id.zone_lvi_music_rateDonut).getVisibility());

        // A work kept only on the server plays from its download address.
        row(menu, "高山流水 片段").performClick();
        Intent play = shadowOf(menu.getActivity()).getNextStartedActivity();
        assertEquals(AcPlay.class.getName(), play.getComponent().getClassName());
        // With no local file, the player gets the server's download address as the path.
        assertEquals("http://oss.zither.example/10001-002.wav",
                ((ZoneMusicPO) play.getSerializableExtra(AcPlay.INTENT_KET_zoneMusicPO)).getFilePath());
    }

    /** On mobile data a recording waits for Wi-Fi, unless uploads on mobile data are switched on. */
    @Test
    public void uploadWaitsForWifiOnMobileData() throws Exception {
        loginAs("10001");
        network(ConnectivityManager.TYPE_MOBILE);
        final String fileId = "10001-20260104000000";
        record("10001", fileId, "等待上传", false, 1000);
        final FmSongMenu menu = host(new FmSongMenu(), hosts);
        // waitForRoute("me", 1) is awaited before checking, then every request made so far is
        // checked for the file id.
        waitForRoute("me", 1);
        waitForRow(menu, "高山流水 片段", true);
        for (String r : server.requests()) {
            assertFalse(r, r.contains(fileId));
        }

        network(ConnectivityManager.TYPE_WIFI);
        // Calling local_MusicData(false) re-runs the local pass now that the network is Wi-Fi,
        // which sends the waiting upload.
        menu.local_MusicData(false);
        waitFor("the upload on Wi-Fi", new Callable<Boolean>() {
            public Boolean call() {
                return state().recording(fileId) != null;
            }
        });
    }

    /** An upload that fails is told to the user. */
    @Test
    public void aFailedUploadIsTold() throws Exception {
        loginAs("10001");
        network(ConnectivityManager.TYPE_WIFI);
        ZoneMusicPO po = record("10001", "10001-20260106000000", "文件已删", false, 1000);
        // The file is removed after its row is stored, so the upload finds a row with no file to
        // send.
        assertTrue(new File(po.getFilePath()).delete());
        host(new FmSongMenu(), hosts);
        waitFor("the failure told", new Callable<Boolean>() {
            public Boolean call() {
                return "音频上传失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void refusedRenameKeepsTheLocalName() throws Exception {
        loginAs("10001");
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data this row stays local, so the server has no work under its id and refuses
        // the rename.
        record("10001", "10001-20260105000000", "只在本机", false, 1000);
        final FmSongMenu menu = host(new FmSongMenu(), hosts);
        waitForRow(menu, "只在本机", true);

        row(menu, "只在本机").performLongClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_nameET)).setText("新名字");
        input.findViewById(R.id.dialog_btn_confirm).performClick();
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "修改资料失败作品不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The row keeps its old name on screen, and, after detachAll drops cached entities, in the
        // database.
        assertNotNull(row(menu, "只在本机"));
        GreenDaoHelper.getZoneMusicPODao().detachAll();
        assertEquals("只在本机", new DbHelper().queryZoneMusiPoByFileId("10001-20260105000000").getMusicName());
    }

    @Test
    public void withNoFavouritesTheDeleteButtonStillEditsTheRecordings() throws Exception {
        loginAs("10002");
        final FmSongMenu menu = host(new FmSongMenu(), hosts);
        // User 10002 has a recording of their own, so the recordings tab is not empty even though
        // the favourites tab is.
        waitForRow(menu, "春江花月夜 示范", true);
        ((TabLayout) menu.getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        waitFor("no favourites", new Callable<Boolean>() {
            public Boolean call() {
                return "没有收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        menu.getActivity().sendBroadcast(new Intent("songmenu_delete"));
        shadowOf(Looper.getMainLooper()).idle();
        // The edit bar still appears after the delete broadcast, even though the favourites tab is
        // selected and has no rows.
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.songmenu_editwrap).getVisibility());
    }
}
