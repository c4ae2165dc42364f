/*
 * Checks that the two payment check boxes of GeneralPayActivity exclude each other, whether the
 * row around a box or the box itself is clicked.
 */
package com.zennofen.zither.ui.general;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.common.custom.SmoothCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneralPayActivityTest {

    @Before
    public void enableClicks() throws Exception {
        ServerTest.enableClicks();
    }

    @Test
    public void theTwoPayChoicesExcludeEachOther() {
        // setup() drives the activity through create, start and resume, so its click handlers are
        // in place before the clicks.
        GeneralPayActivity pay = Robolectric.buildActivity(GeneralPayActivity.class).setup().get();
        SmoothCheckBox alipay = (SmoothCheckBox) pay.findViewById(R.id.radio_btn_alipay);
        SmoothCheckBox weixin = (SmoothCheckBox) pay.findViewById(R.id.radio_btn_weixin);

        pay.findViewById(R.id.layout_alipay).performClick();
        // Idles the main looper so any work the click posts has run before the boxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alipay.isChecked());
        assertFalse(weixin.isChecked());

        pay.findViewById(R.id.layout_weixin_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(weixin.isChecked());
        assertFalse(alipay.isChecked());

        alipay.performClick(); // the box itself, not its row
        // No idle after this click: the change is expected to be visible at once.
        assertTrue(alipay.isChecked());
        assertFalse(weixin.isChecked());
    }
}
