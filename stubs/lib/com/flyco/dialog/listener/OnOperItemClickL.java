// Stand-in for the FlycoDialog library (not served by any registry): a click on an item of a
// list or action sheet dialog.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
