/*
 * Runs the recorder activity end to end under Robolectric against the local test server. A fake
 * microphone feeds a noisy tone in real time, and a blocking sleep gives the recording thread time
 * to finish the file before it is renamed. The helpers are meant to be called in order: open
 * builds a fresh activity and destroys any earlier one, startRecording waits until recording runs,
 * recordThreeSecondsAndSave saves through the name dialog, and checkSaved inspects the toast, the
 * result, the database row and the stored duration. The audio test also parses the WAV header and
 * measures the tone and the remaining noise, while other tests cover video, the points answers, a
 * failing microphone and the minimum length.
 */
package com.zennofen.zither.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennofen.visualizer.VisualizerView;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.common.custom.Dialog_input;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.model.db.DbHelper;
import com.zennofen.zither.ui.main.AcMain;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import localserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The recorder as AcMain opens it: the points check, the countdown, audio from the microphone
 * through noise reduction and EQ into a WAV, video through the camera, and saving.
 */
@Config(shadows = AcRecordNoOptimizeTest.BlockingSleepClock.class)
public class AcRecordNoOptimizeTest extends ServerTest {
    /**
     * This one rate drives both the generated samples and the sample rate and byte rate expected
     * in the WAV header.
     */
    private static final int RATE = 44100;
    /**
     * The tone is a 1000 Hz sine with a peak of 6000 sample units over Gaussian noise with a
     * standard deviation of 300. That is a 20:1 amplitude ratio, far inside the 16-bit range.
     */
    private static final double TONE_HZ = 1000, TONE = 6000, NOISE = 300;
    /** The microphone hears only the room's noise for this many samples before the zither plays. */
    private static final int SILENT = 4096;

    /**
     * Kept so that tearDown and the next open can pause, stop and destroy the recorder that is
     * currently running.
     */
    private Application app;
    private ActivityController<AcRecordNoOptimize> controller;

    /**
     * SystemClock.sleep blocks, as on a device (Robolectric's only moves its clock): the recorder
     * leaves its thread a second to write the WAV header before the file is renamed.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class BlockingSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // Parks the calling thread for real time, with milliseconds converted to nanoseconds,
            // so that other threads such as the recording thread actually make progress meanwhile.
            LockSupport.parkNanos(millis * 1000000L);
            // Then advances the paused Robolectric clock by the same amount, so code that reads
            // uptime also sees the time pass.
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    /** The microphone: a tone with noise at 44100 Hz, delivered no faster than real time. */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * The fixed seed makes the noise the same on every run.
         */
        private final Random random = new Random(7);
        /**
         * Counts every sample produced since construction; it sets the sine's phase and the
         * pacing.
         */
        private long samples;
        /**
         * The nanoTime of the first read; 0 means no read has happened yet.
         */
        private long start;

        /**
         * Synchronized, so concurrent reads cannot interleave their updates of samples and start.
         */
        @Override
        public synchronized int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            // The first read fixes the time origin for pacing.
            if (start == 0) {
                start = System.nanoTime();
            }
            for (int i = 0; i < size; i++, samples++) {
                double v = NOISE * random.nextGaussian();
                // The first 4096 samples, about 93 ms at 44100 Hz, carry noise only.
                if (samples >= SILENT) {
                    // The phase comes from the absolute sample count, so the sine stays continuous
                    // across reads of any size.
                    v += TONE * Math.sin(2 * Math.PI * TONE_HZ * samples / RATE);
                }
                // With a 6000 peak and noise of σ 300, rounding stays far within the short range
                // in practice.
                data[offset + i] = (short) Math.round(v);
            }
            // Parks until the wall time at which the samples delivered so far would have been
            // heard; for example, after 44100 samples that is start plus one second. If the reader
            // is already late, the argument is negative and parkNanos returns at once.
            LockSupport.parkNanos(start + samples * 1000000000L / RATE - System.nanoTime());
            return size;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front lets the recorder's permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Every AudioRecord read in this test goes to this source, unless a test sets its own, as
        // the blocked-microphone test does.
        ShadowAudioRecord.setSource(new Microphone());
        new DbHelper();     // AcMain's song list opens the recordings' database before the recorder can be reached
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Tears the recorder down through its lifecycle so that it does not carry into the
            // next test.
            controller.pause().stop().destroy();
        }
        // Cleared so that a later test does not inherit this source.
        ShadowAudioRecord.clearSource();
    }

    /** Opened from AcMain's centre button (startActivityForResult with a plain intent). */
    private AcRecordNoOptimize open() {
        // Only one recorder is kept alive at a time; the earlier one is destroyed before a new one
        // is built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup takes the activity through create, start and resume, so its views are ready to
        // tap.
        controller = Robolectric.buildActivity(AcRecordNoOptimize.class, new Intent(app, AcRecordNoOptimize.class)).setup();
        return controller.get();
    }

    private static void idleFor(final long ms) {
        // Measured in wall time because the recording thread and the Microphone's pacing both run
        // in real time.
        final long end = System.currentTimeMillis() + ms;
        waitFor(ms + " ms", new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    private static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so a later toast replaces any earlier match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void waitForVisible(final String what, final View v) {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Taps the microphone and waits through the points check and the countdown until recording runs. */
    private static void startRecording(final AcRecordNoOptimize a) {
        a.findViewById(R.id.record_microphone_IV).performClick();
        // The countdown appears first, and the save button becomes visible only once recording
        // runs, so both waits together mark the start.
        waitForVisible("the countdown", a.findViewById(R.id.record_countdown_wrap));
        waitForVisible("the save button", a.findViewById(R.id.record_saveTV));
    }

    /** Records until the timer shows 3 s, saves with a name and intro and waits for the screen to close. */
    private static void recordThreeSecondsAndSave(final AcRecordNoOptimize a) {
        final TextView timer = (TextView) a.findViewById(R.id.record_timerTV);
        waitFor("3 s of recording", new Callable<Boolean>() {
            public Boolean call() {
                // Saving once the timer reads 00:00:03 puts the recording just at the three-second
                // minimum that savesOnlyThreeSecondsOrMore checks.
                return timer.getText().toString().equals("00:00:03");
            }
        });
        a.findViewById(R.id.record_saveTV).performClick();
        // The save tap opens the name dialog, so the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_nameET)).setText("渔舟唱晚");
        ((EditText) dialog.findViewById(R.id.dialog_introET)).setText("第一段");
        // Confirming saves the recording, and the activity then finishes, which the wait below
        // watches for.
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        waitFor("the recorder to close", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Checks the saved row and file and the result handed back to AcMain; returns the file. */
    private File checkSaved(AcRecordNoOptimize a, boolean video, long durationBefore) {
        assertEquals("保存成功，正在上传...", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result handed back names AcMain as its component.
        assertEquals(AcMain.class.getName(), shadowOf(a).getResultIntent().getComponent().getClassName());

        // A fresh DbHelper reads the recordings the recorder stored; each test saves a single
        // recording, so one row is expected.
        List<ZoneMusicPO> rows = new DbHelper().queryAllZoneMusicPo();
        assertEquals(1, rows.size());
        ZoneMusicPO row = rows.get(0);
        assertEquals("10001", row.getUserId());
        assertEquals("渔舟唱晚", row.getMusicName());
        assertEquals("第一段", row.getIntro());
        assertEquals(video, row.getIsVideo());
        // The file id is the user id, a dash and 14 digits.
        assertTrue(row.getFileId(), row.getFileId().matches("10001-\\d{14}"));
        File file = new File(row.getFilePath());
        // The extension follows the video flag: .mp4 for video and .wav for audio.
        assertEquals(row.getFileId() + (video ? ".mp4" : ".wav"), file.getName());
        assertTrue(file.isFile());

        // The stored duration grows by the length recorded. With 60000 ms before and about 3 s
        // recorded, it must land between 63000 and 65999; the 6 s upper bound allows for the delay
        // between the timer tick and the save.
        long duration = (Long) UtilSP.get(a, "account", "duration", 0L);
        assertTrue("duration " + duration, duration >= durationBefore + 3000 && duration < durationBefore + 6000);
        return file;
    }

    @Test
    public void recordsAudioThroughNoiseReductionAndSavesAWav() throws Exception {
        loginAs("10001");
        // Presets the duration so that checkSaved can see it grow from a known value.
        UtilSP.put(app, "account", "duration", 60000L);
        // Reads the points from the server state before recording, so the cost can be checked
        // against this value.
        int points = state().user("10001").points();
        AcRecordNoOptimize a = open();

        startRecording(a);
        assertEquals(points - 5, state().user("10001").points());     // recording audio costs 5 points
        recordThreeSecondsAndSave(a);
        File wav = checkSaved(a, false, 60000L);

        // the level view was fed the microphone's read buffer (22050 samples, 256 fresh each read):
        // with the tone playing it shows about 53 dB, the noise alone would give about 36
        Field levels = VisualizerView.class.getDeclaredField("mVolumes");
        // mVolumes is private to VisualizerView, so it is read by reflection. The last element is
        // the most recent level and is allowed to be within 5 of 53.
        levels.setAccessible(true);
        int[] shown = (int[]) levels.get(a.findViewById(R.id.recordNo_audio_visualizer));
        assertEquals(53, shown[shown.length - 1], 5);

        byte[] bytes = new byte[(int) wav.length()];
        RandomAccessFile in = new RandomAccessFile(wav, "r");
        in.readFully(bytes);
        in.close();
        // WAV's RIFF fields are little-endian.
        ByteBuffer h = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        // The RIFF size excludes the 8 bytes of "RIFF" and the size field itself. The data size
        // below excludes the whole 44-byte header, so both sizes are only right if the header was
        // rewritten after recording ended.
        assertEquals(bytes.length - 8, h.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20));               // PCM
        assertEquals(1, h.getShort(22));               // mono
        assertEquals(RATE, h.getInt(24));
        // The byte rate is 44100 samples × 1 channel × 2 bytes = 88200, and the block align of 2
        // is the bytes per mono 16-bit sample.
        assertEquals(2 * RATE, h.getInt(28));
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        assertEquals(bytes.length - 44, h.getInt(40));
        double seconds = (bytes.length - 44) / 2.0 / RATE;      // the 3 s recorded, less the first frame
        // Accepts 2.5 to 4 s to allow for timing slack around the three-second save.
        assertTrue("seconds of audio: " + seconds, seconds > 2.5 && seconds < 4);

        // one second from the middle: the tone stays, the noise under it mostly goes
        int n = RATE, from = 44 + 2 * RATE;
        double c = 0, s = 0;
        double[] x = new double[n];
        // Correlates the samples with a cosine and a sine at 1000 Hz. One second holds exactly
        // 1000 whole cycles, so scaling by 2/n below yields the in-phase and quadrature
        // amplitudes, and hypot gives the tone's amplitude whatever its phase.
        for (int i = 0; i < n; i++) {
            x[i] = h.getShort(from + 2 * i);
            c += x[i] * Math.cos(2 * Math.PI * TONE_HZ * i / RATE);
            s += x[i] * Math.sin(2 * Math.PI * TONE_HZ * i / RATE);
        }
        c *= 2.0 / n;
        s *= 2.0 / n;
        double rest = 0;
        for (int i = 0; i < n; i++) {
            // Subtracting the fitted sinusoid leaves everything that is not the 1000 Hz tone; the
            // mean of its squares gives an RMS noise figure.
            double r = x[i] - c * Math.cos(2 * Math.PI * TONE_HZ * i / RATE) - s * Math.sin(2 * Math.PI * TONE_HZ * i / RATE);
            rest += r * r;
        }
        double tone = Math.hypot(c, s);
        double noise = Math.sqrt(rest / n);
        // The tone must keep 3600 to 6600 of its 6000 peak, which leaves room for gain changes
        // from the EQ.
        assertTrue("tone " + tone, tone > 0.6 * TONE && tone < 1.1 * TONE);
        // The remaining RMS must fall below 150, half the input noise's standard deviation.
        assertTrue("noise " + noise, noise < 0.5 * NOISE);
    }

    @Test
    public void recordsVideoWhenHeldLandscapeAndSavesAnMp4() throws Exception {
        // Registers a back camera as id 0 and a front camera as id 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Adds a 720P camcorder profile for camera 0, which the video recording uses.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                10, 1, 30, 5000000, 2, 1280, 720, 3, 96000, 44100, 1, CamcorderProfile.QUALITY_720P));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Adds an accelerometer so the recorder can react to how the device is held.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        loginAs("10001");
        // This test starts from a duration of 0, which is why checkSaved receives 0 below.
        UtilSP.put(app, "account", "duration", 0L);
        AcRecordNoOptimize a = open();
        View qualityButton = a.findViewById(R.id.cusactionbar_right1IV_LIN);

        // a user who came from the partner platform may not record video
        APPZither.getInstance().setYdd_isYddCall(true);
        // With the flag set, the tap only shows a toast, and the quality button stays hidden.
        a.findViewById(R.id.record_indicatorVideoTV).performClick();
        assertEquals("示例平台用户无法录制视频", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, qualityButton.getVisibility());
        // The flag lives on the application instance, so it is reset before the real switch to
        // video.
        APPZither.getInstance().setYdd_isYddCall(false);

        a.findViewById(R.id.record_indicatorVideoTV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));      // the switch animation
        assertEquals(View.VISIBLE, qualityButton.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.record_video_waveWrap).getVisibility());

        // held upright it refuses; turned left to landscape (270°) it records
        a.findViewById(R.id.record_microphone_IV).performClick();
        // The tap first goes through one request on the clean-score route, and only after that
        // comes the refusal about how the device is held.
        waitForRoute("clean-score", 1);
        waitForToast("向左旋转屏幕至水平，方可录制");
        // Gravity of 9.8 along the x axis, with y and z at zero, is the reading for the device
        // turned on its side; after it, the next tap records.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{9.8f, 0, 0}).build());
        startRecording(a);
        recordThreeSecondsAndSave(a);
        checkSaved(a, true, 0L);
    }

    @Test
    public void pointsAnswerDecidesWhetherToRecord() throws Exception {
        // too few points
        State.PointEntry spent = new State.PointEntry();
        // A −8 entry in user 10003's history, added before login, leaves too few points to record
        // audio.
        spent.delta = -8;
        spent.reason = "录制音频";
        state().user("10003").history.add(spent);
        loginAs("10003");
        AcRecordNoOptimize a = open();
        a.findViewById(R.id.record_microphone_IV).performClick();
        waitForToast("您的积分不足，无法录制");
        assertEquals(View.GONE, a.findViewById(R.id.record_countdown_wrap).getVisibility());

        // not logged in
        UtilSP.put(app, "account", "token", "");
        UtilSP.put(app, "account", "uid", "");
        a = open();
        a.findViewById(R.id.record_microphone_IV).performClick();
        waitForToast("用户未登录");
        assertEquals(View.GONE, a.findViewById(R.id.record_countdown_wrap).getVisibility());

        // the server can't be reached: it records anyway
        loginAs("10001");
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening
        // there. Pointing the HTTP proxy at that port makes every request fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            a = open();
            a.findViewById(R.id.record_microphone_IV).performClick();
            waitForToast("网络请求错误");
            // Even after the network error toast, the countdown still appears, so recording goes
            // ahead.
            waitForVisible("the countdown", a.findViewById(R.id.record_countdown_wrap));
        } finally {
            // The proxy is restored in finally so that later tests reach the test server even if
            // an assertion above fails.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Test
    public void aBlockedMicrophoneEndsTheRecordingWithAMessage() {
        // Every read reports ERROR_INVALID_OPERATION, as a blocked microphone would.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        loginAs("10001");
        AcRecordNoOptimize a = open();
        a.findViewById(R.id.record_microphone_IV).performClick();
        waitForVisible("the countdown", a.findViewById(R.id.record_countdown_wrap));
        waitFor("the message", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("录音权限已被禁用，请先开启");
            }
        });
        // The microphone button's tag holds its state: 101 here, against 102 while recording in
        // savesOnlyThreeSecondsOrMore.
        assertEquals(101, Integer.parseInt(a.findViewById(R.id.record_microphone_IV).getTag().toString()));  // ready again
    }

    @Test
    public void savesOnlyThreeSecondsOrMore() {
        loginAs("10001");
        AcRecordNoOptimize a = open();
        View save = a.findViewById(R.id.record_saveTV);
        // Before any recording, the save tap only reports that there is nothing to save.
        save.performClick();
        assertEquals("没什么可保存的", ShadowToast.getTextOfLatestToast());

        startRecording(a);
        // 1.5 s of wall time is below the three-second minimum, so the save below is refused.
        idleFor(1500);
        save.performClick();
        assertEquals("录制太短，无法保存", ShadowToast.getTextOfLatestToast());
        // The name dialog must not have opened for the short recording.
        assertFalse(ShadowDialog.getLatestDialog() instanceof Dialog_input);
        assertFalse(a.isFinishing());
        assertEquals(102, Integer.parseInt(a.findViewById(R.id.record_microphone_IV).getTag().toString()));  // still recording
    }
}
