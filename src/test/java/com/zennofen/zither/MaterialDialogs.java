/*
 * Robolectric helpers that find the latest showing MaterialDialog and click its list items or
 * action buttons, idling the main looper around each click so that posted work runs.
 */
package com.zennofen.zither;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;

/** Taps on the dialog (MaterialDialog) that a screen showed last, as a user would. */
public final class MaterialDialogs {
    private MaterialDialogs() {
    }

    public static MaterialDialog latest() {
        // Idling first lets a dialog shown through a posted task become the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof MaterialDialog) || !d.isShowing()) {
            throw new AssertionError("no MaterialDialog showing: " + d);
        }
        return (MaterialDialog) d;
    }

    /** Taps the list item at the position. */
    public static void clickItem(int position) {
        RecyclerView list = latest().getRecyclerView();
        // A fresh RecyclerView has no view holders until it is measured and laid out, and the
        // fixed 1000 by 2000 box must hold the row, or the lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(DialogAction which) {
        latest().getActionButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
