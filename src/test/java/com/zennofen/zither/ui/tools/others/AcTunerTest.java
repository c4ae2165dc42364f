/*
 * Tests the tuner screen under Robolectric, with a simulated microphone as its audio source. Each
 * test installs the Microphone before the activity is built and plucks a frequency. It then runs
 * the main looper through awaitPrompt until the prompt shows the expected text, and checks the
 * frequency readouts and the dashboard background. Spinners choose the mode and the temperament,
 * and in manual mode a wheel row chooses the string. The last test calls countStringNum directly
 * on the mode D just-intonation table. Teardown destroys the activity first and closes the
 * microphone after it.
 */
package com.zennofen.zither.ui.tools.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennofen.zither.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AcTunerTest {
    private Microphone mic;
    private ActivityController<AcTuner> controller;
    private AcTuner tuner;

    @Before
    public void open() {
        // Done before setup, so the record permission is granted and the shadow AudioRecord has
        // this source when the activity starts.
        mic = Microphone.install();
        // as the tools tab starts it
        controller = Robolectric.buildActivity(AcTuner.class,
                new Intent(RuntimeEnvironment.getApplication(), AcTuner.class)).setup();
        tuner = controller.get();
    }

    @After
    public void close() throws Exception {
        // The activity is destroyed before the microphone closes. Any read still running after
        // close throws instead of producing more audio.
        controller.pause().stop().destroy();
        mic.close();
    }

    private String text(int id) {
        return ((TextView) tuner.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper in 200 ms steps until the prompt matches this text exactly, and fails
     * after 30 s.
     */
    private void awaitPrompt(final String prompt) throws Exception {
        Microphone.await(prompt, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prompt.equals(text(R.id.main_prompt));
            }
        });
    }

    private int background() {
        // Gives the drawable resource the dashboard's background was created from, so it can be
        // compared with R.drawable ids.
        return shadowOf(tuner.findViewById(R.id.main_dashboardWrap).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aStringPluckedAtItsPitchReadsInTune() throws Exception {
        // manual tuning starts on the first string: 1192 Hz in mode D, just intonation
        assertEquals("手动", text(R.id.main_textautoSwitch));
        mic.pluck(1192);
        awaitPrompt("调弦成功");
        assertEquals("当前：1192Hz", text(R.id.text_currentFreq));
        assertEquals("#1 1192Hz", text(R.id.text_Strings_rightHz));
        assertEquals(R.drawable.dashboard_ok_bg, background());
    }

    @Test
    public void aStringOffPitchReadsSharpOrFlat() throws Exception {
        // 25 cents sharp is 1192 × 2^(25/1200) ≈ 1192 × 1.0145 ≈ 1209.3 Hz, shown rounded as 1209.
        // The flat pluck below is 1192 / 1.0145 ≈ 1174.9 Hz, shown as 1175.
        mic.pluck(1192 * Math.pow(2, 25 / 1200.0));
        awaitPrompt("音调偏高 请放松琴弦");
        assertEquals("当前：1209Hz", text(R.id.text_currentFreq));
        assertEquals(R.drawable.dashboard_default_bg, background());
        mic.pluck(1192 * Math.pow(2, -25 / 1200.0));
        awaitPrompt("音调偏低 请张紧琴弦");
        assertEquals("当前：1175Hz", text(R.id.text_currentFreq));
    }

    @Test
    public void automaticTuningFindsTheStringPlucked() throws Exception {
        tuner.findViewById(R.id.main_textautoSwitch).performClick();
        // The mode switch opens a popup; its auto entry is found through the latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.text_auto_actuner).performClick();
        assertEquals("自动", text(R.id.main_textautoSwitch));
        // 440 Hz is the eighth string in mode D
        mic.pluck(440);
        awaitPrompt("调弦成功");
        assertEquals("#8 440Hz", text(R.id.text_Strings_rightHz));
    }

    @Test
    public void lowStringsAreReadAnOctaveUpInTheChosenTemperament() throws Exception {
        ((Spinner) tuner.findViewById(R.id.Spinner_rhythm_Mode)).setSelection(1); // 十二平均律
        // The spinner's selection reaches the screen only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // the wheel lists string 21 first: the 19th string is the third row after the offset
        WheelView wheel = (WheelView) tuner.findViewById(R.id.main_wv);
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(2 + 2).performClick();
        mic.pluck(92.4422);
        awaitPrompt("调弦成功");
        assertEquals("#19 92Hz", text(R.id.text_Strings_rightHz));
        assertEquals("当前：92Hz", text(R.id.text_currentFreq));
        // 30 cents sharp is 92.4422 × 2^(30/1200) ≈ 94.06 Hz.
        mic.pluck(92.4422 * Math.pow(2, 30 / 1200.0));
        awaitPrompt("音调偏高 请放松琴弦");
    }

    @Test
    public void afterLeavingAndComingBackTheDialReadsAgain() throws Exception {
        // Pauses and resumes; the pluck afterwards checks that readings continue.
        controller.pause().resume();
        mic.pluck(1192);
        awaitPrompt("调弦成功");
        assertEquals("当前：1192Hz", text(R.id.text_currentFreq));
    }

    @Test
    public void theFifteenthStringInModeGTunesToE() throws Exception {
        ((Spinner) tuner.findViewById(R.id.Spinner_Music_Mode)).setSelection(1); // 调式G
        ((Spinner) tuner.findViewById(R.id.Spinner_rhythm_Mode)).setSelection(1); // 十二平均律
        shadowOf(Looper.getMainLooper()).idle();
        // The wheel lists strings from 21 downward, so row 6 after the two-row offset is string 21
        // − 6 = 15.
        WheelView wheel = (WheelView) tuner.findViewById(R.id.main_wv);
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(6 + 2).performClick();
        mic.pluck(164.8);
        awaitPrompt("调弦成功");
        // 164.8 Hz is shown rounded as 165.
        assertEquals("#15 165Hz", text(R.id.text_Strings_rightHz));
    }

    @Test
    public void aPitchGoesToTheNearerStringOfTheTable() {
        double[] d = new AttuneInformation().DPureLawFreq;
        // 1300 Hz lies above every entry, so the nearest is index 0, the first string at 1192 Hz.
        assertEquals(0, tuner.countStringNum(1300, d));
        // 410 − 372 = 38 and 440 − 410 = 30, so index 7 (440 Hz) wins. At 400 Hz the gaps are 28
        // and 40, so index 8 (372 Hz) wins.
        assertEquals(7, tuner.countStringNum(410, d));  // nearer 440 than 372
        assertEquals(8, tuner.countStringNum(400, d));
        // 60 Hz lies below the whole table and goes to index 20, the 21st and last string.
        assertEquals(20, tuner.countStringNum(60, d));
    }
}
