/*
 * Connects the views of the registration screen to the matching fields of YoubeiMainActivity
 * through ButterKnife. bind looks up each view by its id inside source, casts it to the field's
 * type and stores it on target. The two buttons also get click listeners that pass the tapped view
 * to target.onViewClicked. unbind sets the same seven fields back to null, so the fields can be
 * read only between bind and unbind.
 */
package com.zennofen.zither.ui.tools.youbeieducation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class YoubeiMainActivity$$ViewBinder<T extends YoubeiMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One View variable is reused for every lookup, and the listeners are attached to it
        // before it is moved on to the next id.
        View view;
        view = finder.findRequiredView(source, R.id.text_tips1, "field 'textTips1'");
        target.textTips1 = finder.castView(view, R.id.text_tips1, "field 'textTips1'");
        view = finder.findRequiredView(source, R.id.imageview_tips, "field 'imageviewTips'");
        target.imageviewTips = finder.castView(view, R.id.imageview_tips, "field 'imageviewTips'");
        // The description names both the field and the click method, so the error for a missing id
        // tells which binding failed.
        view = finder.findRequiredView(source, R.id.btn_single, "field 'btnSingle' and method 'onViewClicked'");
        target.btnSingle = finder.castView(view, R.id.btn_single, "field 'btnSingle'");
        // ButterKnife's debouncing listener drops rapid repeat taps. Both buttons call the same
        // handler with the tapped view, because onViewClicked picks its action by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_team, "field 'btnTeam' and method 'onViewClicked'");
        target.btnTeam = finder.castView(view, R.id.btn_team, "field 'btnTeam'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_tips2, "field 'textTips2'");
        target.textTips2 = finder.castView(view, R.id.text_tips2, "field 'textTips2'");
        view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
        target.viewMain = finder.castView(view, R.id.view_main, "field 'viewMain'");
        view = finder.findRequiredView(source, R.id.text_tips_youbei_info, "field 'textTipsYoubeiInfo'");
        target.textTipsYoubeiInfo = finder.castView(view, R.id.text_tips_youbei_info, "field 'textTipsYoubeiInfo'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners set in bind stay on the views.
        target.textTips1 = null;
        target.imageviewTips = null;
        target.btnSingle = null;
        target.btnTeam = null;
        target.textTips2 = null;
        target.viewMain = null;
        target.textTipsYoubeiInfo = null;
    }
}
