/*
 * Draws a bitmap through its own matrix and lets a drag rotate it about the bitmap's centre. At
 * ACTION_DOWN the drawn matrix is copied into savedMatrix. Each move rebuilds the drawn matrix as
 * savedMatrix plus the angle swept from the down point, so moves within one gesture never stack.
 * getAngle also tracks the step since the previous move, corrected across the 0/360 seam, and both
 * values go to the RotateListener. On release only the listener's saveMatrix is called.
 */
package com.zennofen.zither.common.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.zennofen.zither.R;
import com.zennofen.zither.component.LogPrintUtil;

public class RotateImageView extends AppCompatImageView {
	private Matrix useMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private RotateListener mRotateListener;
	private Bitmap mFinalBM;
	private PointF mMid = new PointF();
	private float mDownX;
	private float mDownY;

	private Context mContext;
	private float mLastAngle;//上次角度
	private float mDiffAngle;
	private float mNowAngle;
	//这2个参数是由xml属性决定的，可以根据需要，设置成统一固定数值
	private boolean mIsInvalidate;//是否重绘view
	private boolean mIsTouchable;//圆圈是否可触摸

	//实例化当前类
	public RotateImageView(Activity activity) {
		// This constructor loads the bitmap unscaled and leaves mMid at 0,0 and touch off, so any
		// rotation here turns about the top-left corner.
		super(activity);

		mFinalBM = BitmapFactory.decodeResource(getResources(), R.drawable.beat_wheel_pointer);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		useMatrix = new Matrix();
	}

	//实例化当前类,需要有参数，用于图片路径的传递，以及尺寸大小
	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		//先用TypedArray存储每个属性的一些实例值
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.rotateWheel);
		// getDimension returns pixels; a missing size falls back to 150 pixels, and the bitmap is
		// scaled to a square of that side.
		Integer size = (int) ta.getDimension(0, 150); //设置默认转盘大小
		mIsInvalidate = ta.getBoolean(1, false);
		mIsTouchable = ta.getBoolean(2, false);
		int src_rotate = ta.getResourceId(3, R.drawable.beat_wheel_pointer);
		//释放资源
		ta.recycle();

		//图片的需要有个原始尺寸文件，才能在原始文件的基础上再进行各种缩放
		Bitmap originalBM = BitmapFactory.decodeResource(getResources(), src_rotate);
		mFinalBM = Bitmap.createScaledBitmap(originalBM, size, size, true);

		// The bitmap is drawn at the origin, so its centre is size/2 on both axes; integer
		// division makes a 151-pixel size give 75.
		mMid.set(size / 2, size / 2);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		useMatrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.drawBitmap(mFinalBM, useMatrix, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//先判断view是否可被触摸
		if (!mIsTouchable) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			//首次触摸
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				//这个方法是设置savedMatrix与useMatrix完全一样！
				savedMatrix.set(useMatrix);
				break;
			//触摸移动
			case MotionEvent.ACTION_MOVE:
				mNowAngle = getAngle(event, mMid);
				//获取角度信息接口
				if (mRotateListener != null) {
					mRotateListener.getRotateInfo(mNowAngle, mDiffAngle);
				}
				//后续所有的旋转，都是在当前旋转的基础上再旋转
				useMatrix.set(savedMatrix);
				useMatrix.postRotate(mNowAngle, mMid.x, mMid.y);
				// With invalidation off, the matrix still changes but nothing redraws until the
				// view is invalidated some other way, such as through invalidateRotate.
				if (mIsInvalidate) {
					invalidate();
				}
				break;
			//触摸离开
			case MotionEvent.ACTION_UP:
				// Resetting here makes the next gesture's first step measured from 0.
				mLastAngle = 0;
				//保存最后的状态信息
				if (mRotateListener != null) {
					mRotateListener.saveMatrix();
				}
				break;
		}
		return true; //返回true，让View可交互
	}

	/**
	 * 手动定点定数据旋转
	 */
	public void invalidateRotate(float angle) {
		// Builds from savedMatrix, so after a drag that was not saved with saveMatrix, the angle
		// applies to the base from before that drag.
		useMatrix.set(savedMatrix);
		useMatrix.postRotate(angle, mMid.x, mMid.y);
		invalidate();
	}
	/**
	 * 保存useMatrix转盘状态到（属性）savedMatrix，以便于下次修改
	 */
	public void saveMatrix() {
		savedMatrix.set(useMatrix);
	}
	/**
	 * 保存useMatrix转盘状态到（属性）savedMatrix，以便于下次修改
	 */
	public void saveMatrix(float angle) {
		Matrix temp = new Matrix();
		temp.setRotate(angle, mMid.x, mMid.y);
		savedMatrix.set(temp);
	}


	/*
	 * 根据触点和中心点确定旋转角度信息
	 * */

	public float getAngle(MotionEvent moveEvent, PointF centerPoint) {
		double angle1 = Math.atan2((mDownY - centerPoint.y), (mDownX - centerPoint.x)) * 180d / Math.PI;
		double angle2 = Math.atan2((moveEvent.getY() - centerPoint.y), (moveEvent.getX() - centerPoint.x)) * 180d / Math.PI;
		// Example: a down point at 170 degrees and a move at -170 give -340, and (-340 + 360) %
		// 360 = 20, so the result lies in 0 to 360.
		double angle = angle2 - angle1;
		//转规定的角度范围中
		angle = (angle + 360) % 360;//角度范围0-360

		float nowAngle = (float) angle;

		float diffAngle = nowAngle - mLastAngle;

		if ((diffAngle >= 0 && diffAngle < 300) || diffAngle < -300) {
			//正向
			//如果原角度大于本次测量，即为圆环顶端处理，加上差值
			//example:359 -> 10  diffAngle:11 = (360-359+10) -> correctAngle:11=359+11
			if (diffAngle < 0) {
				diffAngle = nowAngle + (360 - mLastAngle);
			}
			LogPrintUtil.loge("getAngle------正向 " + diffAngle);
		} else {
			//反向
			//同上，反向处理
			if (diffAngle > 300) {
				diffAngle = -((360 - nowAngle) + mLastAngle);
			}
			LogPrintUtil.loge("getAngle------反向 " + diffAngle);
		}

		mDiffAngle = diffAngle;
		mLastAngle = (float) angle;

		return (float) angle;
	}

	/**
	 * 设置接口监听器
	 */
	public void setOnRotateListener(RotateListener rotateListener) {
		this.mRotateListener = rotateListener;
	}

	/**
	 * 接口
	 */
	public interface RotateListener {
		public void getRotateInfo(float nowAngle, float diffAngle);
		public void saveMatrix();
	}

}
