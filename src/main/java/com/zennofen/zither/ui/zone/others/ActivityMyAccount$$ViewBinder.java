/*
 * Binds the account screen's views into an ActivityMyAccount through ButterKnife. bind looks up
 * each required view in source, casts it and stores it in the target's field; the two layout rows
 * also get a click listener that forwards to onViewClicked. unbind drops those field references
 * again.
 */
package com.zennofen.zither.ui.zone.others;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class ActivityMyAccount$$ViewBinder<T extends ActivityMyAccount>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string is what ButterKnife puts in its error if the id is missing from
		// the layout.
		view = (View) finder.findRequiredView(source, R.id.text_mynick,
				"field 'textMynick'");
		target.textMynick = finder.castView(view, R.id.text_mynick,
				"field 'textMynick'");
		view = (View) finder.findRequiredView(source, R.id.layout_mynick,
				"field 'layoutMynick' and method 'onViewClicked'");
		target.layoutMynick = finder.castView(view, R.id.layout_mynick,
				"field 'layoutMynick'");
		// The debouncing listener ignores rapid repeat clicks, so onViewClicked is not fired twice
		// by a double tap on the nickname row.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_phonenum,
				"field 'textPhonenum'");
		target.textPhonenum = finder.castView(view, R.id.text_phonenum,
				"field 'textPhonenum'");
		view = (View) finder.findRequiredView(source, R.id.image_arrow,
				"field 'imageArrow'");
		target.imageArrow = finder.castView(view, R.id.image_arrow,
				"field 'imageArrow'");
		view = (View) finder.findRequiredView(source, R.id.layout_phoneNum,
				"field 'layoutPhoneNum' and method 'onViewClicked'");
		target.layoutPhoneNum = finder.castView(view, R.id.layout_phoneNum,
				"field 'layoutPhoneNum'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
	}

	/**
	 * Nulls every field that bind assigned so the activity no longer holds its views; the click
	 * listeners remain on the views themselves.
	 */
	@Override
	public void unbind(T target) {
		target.textMynick = null;
		target.layoutMynick = null;
		target.textPhonenum = null;
		target.imageArrow = null;
		target.layoutPhoneNum = null;
	}
}
