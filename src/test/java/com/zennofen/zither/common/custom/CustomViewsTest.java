/*
 * Checks three of the app's custom views inside a plain Robolectric activity. ActionBar shows or
 * hides its slots from XML-style attributes; Dialog_input trims the texts it hands to its
 * listener; SmoothCheckBox reports only real changes. NumberRunningTextView ends on the number it
 * was given, and shows a non-number directly.
 */
package com.zennofen.zither.common.custom;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennofen.zither.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * A field initializer, so each test method's fresh instance gets its own activity to use as
     * context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void actionBarShowsTheSlotsItsAttributesTurnOn() {
        // Visibility "1" shows a slot and "0" hides it as GONE; slots with no attribute at all
        // stay GONE too, as left2IVLIN and right1IVLIN show.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.left1IV_src, "@drawable/beat_wheel_pointer")
                .addAttribute(R.attr.left1IV_visibility, "1")
                .addAttribute(R.attr.left1TV_text, "曲单")
                .addAttribute(R.attr.left1TV_visibility, "1")
                .addAttribute(R.attr.right1TV_text, "编辑")
                .addAttribute(R.attr.right1TV_visibility, "0")
                .build();
        ActionBar bar = new ActionBar(activity, attrs);
        assertEquals(View.VISIBLE, bar.left1IVLIN.getVisibility());
        assertNotNull(((ImageView) bar.left1IVLIN.getChildAt(0)).getDrawable());
        assertEquals(View.VISIBLE, bar.left1TVLIN.getVisibility());
        assertEquals("曲单", ((TextView) bar.left1TVLIN.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, bar.right1TVLIN.getVisibility());
        assertEquals(View.GONE, bar.left2IVLIN.getVisibility());
        assertEquals(View.GONE, bar.right1IVLIN.getVisibility());
    }

    @Test
    public void inputDialogHandsOnTheTrimmedTexts() {
        final List<Object> got = new ArrayList<Object>();
        Dialog_input dialog = new Dialog_input(activity, R.style.CusDialogStyle, new Dialog_input.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(String nameStr, String introStr, boolean isShared) {
                got.add(nameStr);
                got.add(introStr);
                got.add(isShared);
            }

            @Override
            public void onNegativeButtonClick() {
                got.add("cancel");
            }
        });
        dialog.show();
        // Leading and trailing spaces must be gone by the time the name reaches
        // onPositiveButtonClick.
        dialog.setNamePre("  春江花月夜 ");
        ((EditText) dialog.findViewById(R.id.dialog_introET)).setText("练习");
        dialog.findViewById(R.id.dialog_shareCB).performClick();
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        assertEquals("春江花月夜", got.get(0));
        assertEquals("练习", got.get(1));
        assertEquals(true, got.get(2));
        // Confirming both calls the listener and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkBoxToggleAndCounterRun() {
        SmoothCheckBox box = new SmoothCheckBox(activity);
        final List<Boolean> changes = new ArrayList<Boolean>();
        box.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        // The click checks the box (one event); setChecked(true) again changes nothing and adds no
        // event; setChecked(false) adds the second, so two events with the last false.
        box.performClick();
        assertTrue(box.isChecked());
        box.setChecked(true);
        box.setChecked(false);
        assertEquals(2, changes.size());
        assertFalse(changes.get(1));

        NumberRunningTextView counter = new NumberRunningTextView(activity);
        counter.setContent("120");
        // The count runs on main-looper messages; two seconds of idling let it reach "120".
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("120", counter.getText().toString());
        // A non-numeric value is shown at once, with no idling needed.
        counter.setContent("暂无");
        assertEquals("暂无", counter.getText().toString());
    }
}
