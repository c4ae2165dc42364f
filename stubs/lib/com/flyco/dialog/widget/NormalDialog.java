// Stand-in for the FlycoDialog library (not served by any registry): a plain alert, centred title
// and message, buttons sharing the bottom row.
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public NormalDialog(Context context) {
        super(context, false);
    }
}
