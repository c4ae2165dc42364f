// Stand-in for the FlycoDialog library (not served by any registry): a Material-looking alert,
// title on the left and text buttons on the right.
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {
    public MaterialDialog(Context context) {
        super(context, true);
    }
}
