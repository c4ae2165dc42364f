/*
 * Robolectric tests for the AcBeat metronome screen. They cover the speed dial, the beat and sound
 * pickers, play and stop, the mute horn, and settings kept across a reopen. Beat sounds and lights
 * run on worker threads that sleep between beats. The class therefore installs a SystemClock
 * shadow that sleeps in real time off the main thread, while only idle and idleFor move the main
 * looper's clock. The helpers turn the dial with synthetic touch moves and set dialog pickers by
 * searching the view tree. They also rebuild the heard sequence in ticks from the SoundPool
 * shadow's playback counts, adding at most one letter per listen call.
 */
package com.zennofen.zither.ui.tools.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.common.utils.UtilBluz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The Config puts RealSleepClock in place of the paused SystemClock shadow for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AcBeatTest.RealSleepClock.class)
public class AcBeatTest {
    /**
     * The beat lights sleep half a beat on their own threads; Robolectric's SystemClock.sleep would
     * move the main looper's clock under the beats, so off the main thread it waits instead.
     */
    @Implements(SystemClock.class)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // On the main thread the paused-clock sleep is kept, which advances the looper clock
            // as usual.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the sleeping thread can still see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AcBeat beat;
    /**
     * JUnit makes a new instance for each test, so ticks starts empty every time; it holds H and L
     * in the order they were heard.
     */
    private String ticks = "";

    private ActivityController<AcBeat> open() {
        // drawing a frame does not move the clock under the beats
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // as the tools tab starts it
        ActivityController<AcBeat> c = Robolectric.buildActivity(AcBeat.class, new Intent(app, AcBeat.class)).setup();
        beat = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first frames
        return c;
    }

    private String text(int id) {
        return ((TextView) beat.findViewById(id)).getText().toString();
    }

    /** Turns the speed dial by the given degrees in steps of 10 (negative: anticlockwise). */
    private void turn(int degrees) {
        View wheel = beat.findViewById(R.id.beat_wheel_trigger);
        float c = 110, r = 100; // the dial is 220 px wide at the default density
        // The finger goes down at angle 0, right of the centre, and each move is 10 degrees
        // further around the circle. turn(100) sends ten moves ending at 100, turn(20) sends two,
        // and turn(0) sends none.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c + r, c, 0));
        int step = degrees > 0 ? 10 : -10;
        for (int a = step; Math.abs(a) <= Math.abs(degrees); a += step) {
            double rad = Math.toRadians(a);
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                    c + (float) (r * Math.cos(rad)), c + (float) (r * Math.sin(rad)), 0));
        }
        // Lifting at the centre only ends the gesture.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c, c, 0));
    }

    /** Opens the picker behind the trigger, turns its first wheel to index and confirms. */
    private void choose(int trigger, int index) {
        beat.findViewById(trigger).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) picker.getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class, null)).setValue(index);
        // The confirm button is found by the platform's OK text, not by id.
        find(root, TextView.class, app.getString(android.R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, Class<?> type, String text) {
        // Searches depth-first, parent before children, and returns the first match or null. When
        // a text is given, the match must also be a TextView showing exactly that text.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds to ticks what was played since the last call: H the accent sound, L the other one. */
    private void listen(int high, int low) {
        // The SoundPool is read from the screen's private mSoundPool field. h and l count every
        // play of each resource so far.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(beat, "mSoundPool"));
        int h = pool.getResourcePlaybacks(high).size(), l = pool.getResourcePlaybacks(low).size();
        // A letter is added only when its sound's total exceeds the number of that letter already
        // in ticks; H is checked first, and at most one letter is added per call. With ticks HL, h
        // 1 and l 2, the call adds L.
        String heard = ticks.replace("L", "").length() < h ? "H" : ticks.replace("H", "").length() < l ? "L" : "";
        ticks += heard;
    }

    /** Starts the beat and waits for the first tick (it is sent from a new thread). */
    private void start(int high, int low) throws InterruptedException {
        beat.findViewById(R.id.beat_playIV).performClick();
        // The limit uses wall-clock time of 5 s because the first tick comes from another thread;
        // each pass sleeps for real, then runs the main looper.
        long end = System.currentTimeMillis() + 5000;
        while (ticks.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            listen(high, low);
        }
    }

    @Test
    public void chosenSettingsComeBackAndTheTicksFollowThem() throws Exception {
        ActivityController<AcBeat> c = open();
        // Opening the screen first sends the A2DP mode broadcast and takes a wake lock, which is
        // released once the screen is destroyed.
        assertEquals(UtilBluz.BROADCAST_action_mode_A2DP, shadowOf(app).getBroadcastIntents().get(0).getAction());
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        assertEquals("60", text(R.id.beat_numTV));
        assertEquals("4/4", text(R.id.beat_beatPicker_triggerTV));

        // 60 + 100 / 18, rounded down, gives 65. Picker index 2 gives 3/4 and the third sound.
        turn(100); // a beat a minute more for each 18 degrees or more turned
        choose(R.id.beat_beatPicker_triggerTV, 2);
        choose(R.id.beat_voicePicker_triggerIV, 2);
        assertEquals("65", text(R.id.beat_numTV));
        assertEquals("3/4", text(R.id.beat_beatPicker_triggerTV));
        c.pause().stop().destroy();
        assertFalse(screenOn.isHeld());

        // A fresh screen shows the values chosen before the destroy.
        open();
        assertEquals("65", text(R.id.beat_numTV));
        assertEquals("3/4", text(R.id.beat_beatPicker_triggerTV));
        // the third sound: beat_6_0 on the bar's first beat, beat_6_1 on the others, 60000 / 65 ms apart
        start(R.raw.beat_6_0, R.raw.beat_6_1);
        long last = 0;
        // The clock moves 1 ms per step, for at most 10000 steps, until seven ticks have been
        // heard.
        for (int step = 0; step < 10000 && ticks.length() < 7; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            int before = ticks.length();
            listen(R.raw.beat_6_0, R.raw.beat_6_1);
            if (ticks.length() > before) {
                if (last > 0) {
                    // 60000 / 65 = 923.08, so on the looper clock the ticks are 923 ms apart.
                    assertEquals(923, SystemClock.uptimeMillis() - last);
                }
                last = SystemClock.uptimeMillis();
            }
        }
        // In 3/4 the accent falls on every third tick, starting with the first.
        assertEquals("HLLHLLH", ticks);

        // A second press stops the beat; five more seconds bring no further tick.
        beat.findViewById(R.id.beat_playIV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        listen(R.raw.beat_6_0, R.raw.beat_6_1);
        assertEquals("HLLHLLH", ticks);
    }

    @Test
    public void theDialStopsAtTwentyBeatsPerMinute() {
        open();
        // However far the dial is turned back, it holds at 20. Turning forward 20 degrees covers
        // one 18-degree step, which gives 21.
        turn(-900);
        assertEquals("20", text(R.id.beat_numTV));
        turn(20);
        assertEquals("21", text(R.id.beat_numTV));
    }

    @Test
    public void theHornSilencesTheTicks() throws Exception {
        open();
        beat.findViewById(R.id.beat_hornIV).performClick();
        beat.findViewById(R.id.beat_playIV).performClick();
        // the bar's first light comes on, without a sound
        ImageView first = (ImageView) ((GridView) beat.findViewById(R.id.beat_gv)).getChildAt(0);
        long end = System.currentTimeMillis() + 5000;
        // Waits in real time, for up to 5 s, until that light shows the selected drawable.
        while (shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.beat_indicator_3_selected
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.beat_indicator_3_selected, shadowOf(first.getDrawable()).getCreatedFromResId());
        // two more silent beats (60 a minute), then the bar's fourth is heard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        listen(R.raw.beat_1_1, R.raw.beat_1_2);
        assertEquals("", ticks);
        beat.findViewById(R.id.beat_hornIV).performClick();
        // With the horn back on, the fourth beat plays the non-accent sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        listen(R.raw.beat_1_1, R.raw.beat_1_2);
        assertEquals("L", ticks);
    }
}
