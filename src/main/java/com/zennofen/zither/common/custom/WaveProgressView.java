/*
 * Wraps a circular wave loading view from the waveloadingview library, preset with empty titles
 * and a progress of 60. Only the one-argument constructor runs quickConfig. The two XML
 * constructors add no child, so this view declared in a layout shows nothing of its own.
 */
package com.zennofen.zither.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennofen.zither.R;

import me.itangqi.waveloadingview.WaveLoadingView;

public class WaveProgressView extends LinearLayout {
	private ViewGroup mWaveWrap;
	private WaveLoadingView mWaveLoadingView;

	public WaveProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaveProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WaveProgressView(Context context) {
		super(context);

		quickConfig();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void quickConfig() {
		// The layout is inflated without attaching and then added with addView, which keeps the
		// layout root's own layout params for the added child.
		View view = LayoutInflater.from(getContext()).
				inflate(R.layout.cus_progress_wave, this, false);
		mWaveWrap = (ViewGroup) view.findViewById(R.id.pub_waveWrap);
		mWaveLoadingView = (WaveLoadingView) view.findViewById(R.id.pub_waveLoadingView);

		mWaveWrap.setVisibility(View.VISIBLE);

		mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
		mWaveLoadingView.setTopTitle("");
		mWaveLoadingView.setBottomTitle("");
		mWaveLoadingView.setProgressValue(60);

		addView(view);
	}

}
