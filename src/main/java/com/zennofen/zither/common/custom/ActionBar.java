/*
 * Builds a custom bar by inflating a layout of wrapper slots. Each slot is a LinearLayout whose
 * first child is the ImageView or TextView that shows content. The XML constructor reads the
 * actionbar styleable by index in pairs: a drawable or text, then a visibility flag. It passes
 * each pair to setImageResource or setText, which fill the child only when the flag is 1 and
 * otherwise hide the whole slot with GONE. The public fields and getters hand the slots to callers
 * for click handlers or later changes.
 */
package com.zennofen.zither.common.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennofen.zither.R;

public class ActionBar extends RelativeLayout {

	public LinearLayout left1IVLIN;  // 自定义actionbar的第一个图片按钮
	public LinearLayout left2IVLIN;//自定义actionbar的第二个图片按钮
	public LinearLayout left1TVLIN;//自定义actionbar的一个TV
	public LinearLayout right1IVLIN;//自定义actionbar的第一个图片按钮

	public LinearLayout right1TVLIN;//自定义actionbar的第一个TV

	public LinearLayout right2IVLIN;//自定义actionbar的第二个图片按钮
	public LinearLayout right3IVLIN;//自定义actionbar的第三个图片按钮
	public LinearLayout right2TVLIN;
	public ImageView iv_rightone;

	public LinearLayout getRight2TVLIN() {
		return right2TVLIN;
	}

	public LinearLayout getLeft1IVLIN() {
		return left1IVLIN;
	}

	public LinearLayout getLeft2IVLIN() {
		return left2IVLIN;
	}

	public LinearLayout getLeft1TVLIN() {
		return left1TVLIN;
	}

	public LinearLayout getRight1IVLIN() {
		return right1IVLIN;
	}

	public LinearLayout getRight1TVLIN() {
		return right1TVLIN;
	}

	public LinearLayout getRight2IVLIN() {
		return right2IVLIN;
	}

	public LinearLayout getRight3IVLIN() {
		return right3IVLIN;
	}

	public ImageView getIv_rightone() {
		return iv_rightone;
	}

	/**
	 * This constructor inflates nothing, so every slot field stays null and the getters return
	 * null on this path.
	 */
	public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Used when the bar is inflated from XML. The layout is inflated into this view first, so the
	 * findViewById lookups below can find the slots.
	 */
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cus_actionbar, this, true);
		left1IVLIN = (LinearLayout) findViewById(R.id.cusactionbar_left1IV_LIN);
		left2IVLIN = (LinearLayout) findViewById(R.id.cusactionbar_left2IV_LIN);
		left1TVLIN = (LinearLayout) findViewById(R.id.cusactionbar_left1TV_LIN);
		right1IVLIN = (LinearLayout) findViewById(R.id.cusactionbar_right1IV_LIN);
		right1TVLIN = (LinearLayout) findViewById(R.id.cusactionbar_right1TV_LIN);
		right2IVLIN = (LinearLayout) findViewById(R.id.cusactionbar_right2IV_LIN);
		right3IVLIN = (LinearLayout) findViewById(R.id.cusactionbar_right3IV_LIN);
		right2TVLIN = (LinearLayout) findViewById(R.id.cusactionbar_right2TV_LIN);
		iv_rightone = (ImageView) findViewById(R.id.iv_rightone);

		//初始化自定义属性，并获得对应的值
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.actionbar);
		//获得每一个属性，其中1和3分别代表数组中对应值的索引
		int left1IV_resourceId = typeArray.getResourceId(0, 0);
		// The flag is read as a plain int with default 0, so a slot whose flag attribute is
		// missing is hidden; only 1 shows it.
		int left1IV_visibility = typeArray.getInt(1, 0);
		//设置对应值
		setImageResource(left1IVLIN, left1IV_resourceId, left1IV_visibility);

		int left2IV_resourceId = typeArray.getResourceId(2, 0);
		int left2IV_visibility = typeArray.getInt(3, 0);
		setImageResource(left2IVLIN, left2IV_resourceId, left2IV_visibility);


		// Pairs are read by index, not in declaration order: indices 6 and 7 feed the first right
		// text slot before 4 and 5 feed the left one. This is harmless because each pair targets
		// its own slot.
		String right1TV_text = typeArray.getString(6);
		int right1TV_visibility = typeArray.getInt(7, 0);
		setText(right1TVLIN, right1TV_text, right1TV_visibility);


		String left1TV_text = typeArray.getString(4);
		int left1TV_visibility = typeArray.getInt(5, 0);
		setText(left1TVLIN, left1TV_text, left1TV_visibility);

		int right1IV_resourceId = typeArray.getResourceId(8, 0);
		int right1IV_visibility = typeArray.getInt(9, 0);
		setImageResource(right1IVLIN, right1IV_resourceId, right1IV_visibility);


		int right2IV_resourceId = typeArray.getResourceId(10, 0);
		int right2TV_visibility = typeArray.getInt(11, 0);
		setImageResource(right2IVLIN, right2IV_resourceId, right2TV_visibility);


		int right3IV_resourceId = typeArray.getResourceId(12, 0);
		int right3TV_visibility = typeArray.getInt(13, 0);
		setImageResource(right3IVLIN, right3IV_resourceId, right3TV_visibility);

		typeArray.getResourceId(14, 0);
		typeArray.getInt(15, 0);
		typeArray.recycle();
	}

	/**
	 * 根据前面的所定义的索引，集中设置对应值
	 */
	public void setImageResource(LinearLayout ivLIN, int resourceId, int visibility) {

		// With a flag of 1, the wrapper's first child receives the drawable and the wrapper is
		// shown. Otherwise the child is left untouched and the wrapper goes GONE, so a hidden slot
		// keeps whatever image it had.
		if (1 == visibility) {
			View view = ivLIN.getChildAt(0);
		((ImageView) view).setImageResource(resourceId);
		}
		ivLIN.setVisibility(1 == visibility ? View.VISIBLE : View.GONE);
	}


	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE rather than the 1/0 flag,
	 * and always sets the image, even when hiding.
	 */
	public void setImageResourceByVis(LinearLayout ivLIN, int resourceId, int visibility) {
		View view = ivLIN.getChildAt(0);
		((ImageView) view).setImageResource(resourceId);
		ivLIN.setVisibility(visibility);
	}


	/**
	 * Same rule as setImageResource: only a flag of 1 writes the text, so a null text from a
	 * missing attribute never reaches a hidden slot.
	 */
	public void setText(LinearLayout tvLIN, String text, int visibility) {

		if (1 == visibility) {
		View view = tvLIN.getChildAt(0);
		((TextView) view).setText(text);
		}
		tvLIN.setVisibility(1 == visibility ? View.VISIBLE : View.GONE);
	}
}
