// Stand-in for the eschao ElasticListView library (not served by any registry): the header that
// appears as the list is pulled down and tells what letting go will do.
package com.eschao.android.widget.elasticlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

public class UpdateHeader extends TextView {
    /** RELEASE_TO_UPDATE: the update starts when the pulled list is let go. */
    public enum UpdateAction { RELEASE_TO_UPDATE }

    private UpdateAction action = UpdateAction.RELEASE_TO_UPDATE;

    UpdateHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setLayoutParams(new AbsListView.LayoutParams(-1, 0));
    }

    public void setUpdateAction(UpdateAction action) {
        this.action = action;
    }

    void setPull(int h) {
        getLayoutParams().height = Math.max(0, h);
        // ListView measures a header of height 0 as unspecified, so the text's own height folds too.
        setHeight(getLayoutParams().height);
    }
}
