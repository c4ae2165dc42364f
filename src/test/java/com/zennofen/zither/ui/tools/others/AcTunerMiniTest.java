/*
 * Robolectric tests for the AcTunerMini string trainer. Microphone.install() is called before the
 * screen is built. Each test then selects a string and a pressing position, plucks frequencies
 * through the returned microphone, and waits until the prompt text matches. The arrows helper
 * reports which of the left, centre and right arrow images are visible, as L, C and R.
 */
package com.zennofen.zither.ui.tools.others;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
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
public class AcTunerMiniTest {
    private Microphone mic;
    private ActivityController<AcTunerMini> controller;
    private AcTunerMini trainer;

    @Before
    public void open() {
        mic = Microphone.install();
        // as the tools tab starts it
        controller = Robolectric.buildActivity(AcTunerMini.class,
                new Intent(RuntimeEnvironment.getApplication(), AcTunerMini.class)).setup();
        trainer = controller.get();
    }

    @After
    public void close() throws Exception {
        // The screen is destroyed before the microphone is closed.
        controller.pause().stop().destroy();
        mic.close();
    }

    private String text(int id) {
        return ((TextView) trainer.findViewById(id)).getText().toString();
    }

    /**
     * Microphone.await polls the given condition until the prompt shows exactly this text.
     */
    private void awaitPrompt(final String prompt) throws Exception {
        Microphone.await(prompt, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prompt.equals(text(R.id.mainMini_prompt));
            }
        });
    }

    private String arrows() {
        return (trainer.findViewById(R.id.image_arrow_left).getVisibility() == View.VISIBLE ? "L" : "")
                + (trainer.findViewById(R.id.image_arrow_center).getVisibility() == View.VISIBLE ? "C" : "")
                + (trainer.findViewById(R.id.image_arrow_right).getVisibility() == View.VISIBLE ? "R" : "");
    }

    @Test
    public void aPressedNoteReadsAgainstThePositionChosen() throws Exception {
        // Before any string is chosen only the centre arrow shows; choosing string 9 switches to
        // the left one.
        assertEquals("C", arrows());
        // string 9: open 396 Hz, pressed to 417 or 440 Hz
        trainer.findViewById(R.id.text_strings9).performClick();
        assertEquals("L", arrows());
        mic.pluck(396);
        awaitPrompt("按弦力度准确");
        assertEquals("当前：396Hz", text(R.id.text_MinicurrentFreq));

        // Once the right pressed position is chosen, 396 Hz reads as low, while 440 Hz is in tune.
        trainer.findViewById(R.id.image_press_after_right).performClick();
        assertEquals("R", arrows());
        mic.pluck(396);
        awaitPrompt("音高偏低，按弦力度再大一些");
        mic.pluck(440);
        awaitPrompt("按弦力度准确");
        assertEquals("当前：440Hz", text(R.id.text_MinicurrentFreq));
    }

    @Test
    public void lowStringsAreReadAnOctaveUp() throws Exception {
        trainer.findViewById(R.id.text_strings19).performClick();
        // 2^(20/1200) raises 99 Hz by 20 cents, to about 100.15 Hz, which reads as high for string
        // 19.
        mic.pluck(99 * Math.pow(2, 20 / 1200.0));
        awaitPrompt("音高偏高，按弦力度再小一些");
        mic.pluck(99);
        awaitPrompt("按弦力度准确");
        assertEquals("当前：99Hz", text(R.id.text_MinicurrentFreq));
    }
}
