/*
 * Runs a recording screen that captures microphone audio to a WAV file, or camera video in MP4
 * segments alongside that audio, and then saves the result as a local record. Tapping the
 * microphone starts a countdown on a Timer. When it ends, an AsyncTask reads PCM from AudioRecord,
 * removes noise by spectral subtraction, runs an equalizer and streams the samples to disk. In
 * video mode a MediaRecorder also writes one MP4 per segment. The flags mIsAudioRecording,
 * mIsAudioPause and RECORD_STATE_ending are shared by the UI thread, the timers and the background
 * loop, and the ending state must be set before the loop stops. Saving merges the segments, mixes
 * them with the WAV into an AVI, renames the file and stores a ZoneMusicPO row.
 */
package com.zennofen.zither.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.encodermix.Interface;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.zennofen.visualizer.RecordingSampler;
import com.zennofen.visualizer.VisualizerView;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._cus.Dialog_input;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither._sundry.CSetEQ;
import com.zennofen.zither._sundry.PuJianFa;
import com.zennofen.zither._sundry.UtilIO;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilToast;
import com.zennofen.zither._sundry.UtilZither;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Activity that owns the camera, the MediaRecorder, the wake lock and every timer for one
 * recording session; most state lives in fields shared between the UI thread, Timer threads and
 * AsyncTask threads.
 */
public class AcRecord extends AppCompatActivity {

	/**
	 * 结束录制时的状态 音频或视频录制结束时都必须先设定此标志
	 */
	private enum ENDING_RECORD_STATE {
		/**
		 * Read by AudioRecordTask after its loop exits: finish writes the WAV header, while cancel
		 * leads onPostExecute to delete the audio file in audio mode.
		 */
		cancel, finish
	}

	/**
	 * Only cancelRecord sets cancel and only SaveAsyncTask.onPreExecute sets it back to finish;
	 * resetAllRecord leaves it unchanged.
	 */
	private ENDING_RECORD_STATE RECORD_STATE_ending = ENDING_RECORD_STATE.finish;

	/**
	 * These three values are stored as the microphone view's tag, and the click handler parses the
	 * tag back, so the view needs a numeric tag before its first click.
	 */
	private static final int RECORD_STATE_default = 101;
	private static final int RECORD_STATE_recording = 102;
	private static final int RECORD_STATE_pause = 103;

	private Context mContext;
	/** 录制模式:视频 音频 */
	private RECORD_TYPE RECORD_TYPE_current = RECORD_TYPE.audio;

	/**
	 * Chosen by swipes or by tapping the indicators; it decides whether the countdown starts only
	 * the audio task or also a MediaRecorder segment.
	 */
	private enum RECORD_TYPE {
		audio, video
	}

	/** Actionbar */
	private ActionBar mActionbar;
	// ------------------------------------/录音
	/** 麦克风 音频开始、暂停、继续都是在此改变形态 */
	private ImageView mMicrophoneIV;
	/** 过场实现 3，2，1，Go! */
	private ViewGroup mCountdownWrap;
	private TextView mCountdownTV;
	/** 计时信息 */
	private TextView mAscTimerTV;
	/** 保存 */
	private View mSaveTV;
	/** 模式指示 */
	private ViewGroup mIndicatorWrap;
	/** 音频模式指示 */
	private TextView mAudioIndicatorTV;
	/** 视频模式指示 */
	private TextView mVideoIndicatorTV;
	// ------------------------------------/音频录制需要
	/** 音频波形图 */
	private ViewGroup mAudioWrap;
	// 定义显示视图变量
	private VisualizerView mVisualizerView;
	// 使用RecordingSampler库显示音波
	private RecordingSampler mRecordingSampler;

	// ------------------------------------/视频录制需要
	/** 视频预览 */
	private ViewGroup mVideoWrap;
	private SurfaceView mSurfaceView;
	private ViewGroup.LayoutParams mSurfaceViewLP;
	private SurfaceHolder mSurfaceHolder;
	// ------------------------------------/公用指引
	/** 保存时波纹图标 */
	private ViewGroup mWaveWrap;
	private WaveLoadingView mWaveLoadingView;
	/** 引导图标 */
	private ImageView mGuideIV;
	private TextView mPromptTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.record);
		// The activity itself is used as the Context for toasts, dialogs, preferences and the
		// database.
		this.mContext = this;

		// 监听电话来电
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Kept in a field so onDestroy can unregister the same instance with LISTEN_NONE.
		this.mPhoneStateListener = new PhoneStateListener_ext();
		tpm.listen(this.mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// 滑动手势
		mGestureDetector = new GestureDetector(mContext, new OnGestureListener_imp());
		// --------------------/方向 屏幕旋转事件监听器
		mOrientationEventListenerExt = new OrientationEventListener_ext(this, SensorManager.SENSOR_DELAY_NORMAL);
		// The listener keeps mOrientation updated, and video recording can only start when that
		// value is 270.
		if (mOrientationEventListenerExt.canDetectOrientation()) {
			mOrientationEventListenerExt.enable();
		}
		else {
			UtilToast.showShortToast(this.mContext, "无法监听设备方向");
		}

		this.initActionbar(this.mOnClickListener_imp);
		this.mMicrophoneIV = (ImageView) this.findViewById(R.id.record_microphone_IV);// 麦克风图标
		this.mMicrophoneIV.setOnClickListener(mOnClickListener_imp);
		this.mCountdownWrap = (ViewGroup) this
				.findViewById(R.id.record_countdown_wrap);
		this.mCountdownTV = (TextView) this
				.findViewById(R.id.record_countdown_TV);// 倒数
		this.mAscTimerTV = (TextView) this.findViewById(R.id.record_timerTV);
		View cancelTV = this.findViewById(R.id.record_cancelTV);
		cancelTV.setOnClickListener(mOnClickListener_imp);
		this.mSaveTV = this.findViewById(R.id.record_saveTV);
		this.mSaveTV.setOnClickListener(mOnClickListener_imp);
		this.mIndicatorWrap = (ViewGroup) this.findViewById(R.id.record_indicatorWrap);
		this.mAudioIndicatorTV = (TextView) this.findViewById(R.id.record_indicatorAudioTV);
		this.mAudioIndicatorTV.setOnClickListener(mOnClickListener_imp);
		this.mVideoIndicatorTV = (TextView) this.findViewById(R.id.record_indicatorVideoTV);
		this.mVideoIndicatorTV.setOnClickListener(mOnClickListener_imp);
		this.mAudioWrap = (ViewGroup) this.findViewById(R.id.record_audio_waveWrap);
		this.mVisualizerView = (VisualizerView) findViewById(R.id.record_audio_visualizer);
		// 实例化，不使用Visualizer效果
		this.mRecordingSampler = new RecordingSampler(false);
		// The volume callback only logs the value it receives.
		this.mRecordingSampler.setVolumeListener(new CalculateVolumeListener_imp());
		// 设置间隔时间
		this.mRecordingSampler.setSamplingInterval(500);
		// mRecordingSampler作为链接者，将可视化视图控件mVisualizerView绑定在一起
		this.mRecordingSampler.link(this.mVisualizerView);
		// 设置录制音频初始化游标值
		this.mRecordingSampler.setInitializedVolume(40);
		// --------------------/视频
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.mVideoWrap = (ViewGroup) this.findViewById(R.id.record_video_waveWrap);
		this.mSurfaceView = (SurfaceView) this.findViewById(R.id.record_video_surfaceView);
		this.mSurfaceViewLP = mSurfaceView.getLayoutParams();
		this.mSurfaceHolder = mSurfaceView.getHolder();
		// The callback starts the camera preview as soon as the surface exists, if a camera is
		// already open.
		this.mSurfaceHolder.addCallback(new SurfaceHolderCallback_imp());
		this.mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 这个设置将会过期，但是由于可以兼容旧版本，所以现在还在使用
		// --------------------/
		this.mWaveWrap = (ViewGroup) this.findViewById(R.id.pub_waveWrap);
		this.mWaveLoadingView = (WaveLoadingView) this
				.findViewById(R.id.pub_waveLoadingView);
		this.mGuideIV = (ImageView) this.findViewById(R.id.record_guideIV);
		// When no guide value is stored yet, the guide image is shown once and a marker is written
		// so later launches skip it.
		String guide = (String) UtilSP.get(this.mContext, "account", "guide", "");
		if (guide == null || guide.equals("")) {
			this.mGuideIV.setVisibility(View.VISIBLE);
			UtilSP.put(mContext, "account", "guide", "1");
			this.mGuideIV.setOnClickListener(mOnClickListener_imp);
		}
		this.mPromptTV = (TextView) this.findViewById(R.id.record_promptTV);
		
		// 录制期间保持屏幕常亮
		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE); 
		// Held while the activity is in the foreground; onPause releases it and onResume takes it again.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock"); 
		// Taken here for the first foreground period; onResume skips acquiring again while it is
		// still held.
		this.wakeLock.acquire(); 
	}

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	private PhoneStateListener_ext mPhoneStateListener;

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the camera after returning to video mode. The holder is fetched again when
		// surfaceDestroyed has cleared it, and failures are swallowed because
		// OpenCameraAndSetSurfaceviewSize already shows a toast and clears the permission flag.
		if (this.RECORD_TYPE_current == RECORD_TYPE.video) {
			if (this.mSurfaceHolder==null) {
				this.mSurfaceHolder = this.mSurfaceView.getHolder();
				this.mSurfaceHolder.addCallback(new SurfaceHolderCallback_imp());
				this.mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}

			try {
				this.OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
			} catch (Exception e) {
			}
		}
		// The isHeld check keeps the first onResume from acquiring a second time on top of
		// onCreate's acquire.
		if (!this.wakeLock.isHeld()) {
			this.wakeLock.acquire();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Stops any countdown, resets it to 3 and hides the overlay, so a countdown cut off by
		// leaving the screen starts from the beginning next time.
		this.cancelDescTimer();
		this.mIsCountdowning = false;
		this.mCountdownStartTime = 3;
		this.mCountdownWrap.setVisibility(View.GONE);
		// While recording, audio mode only pauses the loop and the task keeps running idle; video
		// mode finishes the current segment and then cancels the whole recording, which deletes
		// its folder.
		if (this.mIsAudioRecording) {
			this.updateUIForStateChange(RECORD_STATE_pause);
			if (this.RECORD_TYPE_current == RECORD_TYPE.audio) {
				this.mIsAudioPause = true;
				this.updateUIForStateChange(RECORD_STATE_pause);
				this.cancelAscTimer();
			}
			else {
				this.pauseRecordVideo();
				this.cancelRecord();
			}
		}
		// The camera is released on every pause so other apps can use it; onResume reopens it in
		// video mode.
		this.kill_camera();
		if (this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag makes the background audio loop exit on its next pass.
		this.mIsAudioRecording = false;
		this.kill_camera();
		this.resetAllRecord();
		super.onDestroy();
		
		// release is wrapped because onPause has normally released the lock already, and releasing
		// a lock that is not held throws a RuntimeException.
		if (this.wakeLock!=null) { 
			LogUtils.e("Releasing wakelock"); 
			try { 
				this.wakeLock.release(); 
			} catch (Throwable th) { 
			// ignoring this exception, probably wakeLock was already released 
			} 
		} 
		else { 
			LogUtils.e("Wakelock reference is null"); 
		} 
		
		// Stops orientation sensing and unregisters the phone listener that was registered in
		// onCreate.
		this.mOrientationEventListenerExt.disable();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				this.mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		this.cancelCheckMemTimer();
	}

	private GestureDetector mGestureDetector;

	private class OnGestureListener_imp implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			// Mode changes are refused while a recording is running or while the switch animation
			// is still moving the indicator.
			if (mIsAudioRecording || mIsChangeRecordTypeAnimation) {
				return false;
			}
			// Only mostly horizontal drags count. A rightward drag (end x greater than start x)
			// selects audio and always releases the camera; a leftward drag selects video.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				if (e2.getX() > e1.getX()) {
					if (RECORD_TYPE_current == RECORD_TYPE.video) {
						switchToAudio();
					}
					kill_camera();
				}
				else {
					if (RECORD_TYPE_current == RECORD_TYPE.audio) {
						switchToVideo();
					}
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes through the detector, and only onScroll acts on it.
		return this.mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back during a recording pauses it and asks for confirmation instead of leaving;
				// with no recording it behaves normally.
				if (this.mIsAudioRecording) {
					this.pauseAll();
					this.showConfirmDialog();
				}
				else {
					return super.onKeyDown(keyCode, event);
				}
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private void initActionbar(final View.OnClickListener onClickListener_imp) {

		this.mActionbar = (ActionBar) this.findViewById(R.id.main_actionbar);

		// right1 is the camera-switch button. It starts hidden because audio is the initial mode,
		// and switchToVideo shows it.
		this.mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
		this.mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
		this.mActionbar.right1IVLIN.setVisibility(View.GONE);
		this.mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
	}

	/** 录制文件目录 为空时重新生成 */
	private String mRecordFileDir;

	/**
	 * The folder is fixed by the first call and cached; later arguments are ignored until
	 * resetAllRecord clears the cache. For example, a first call with child X gives root + package
	 * + "/X/", while a first call with null or empty gives root + package + "/".
	 */
	private synchronized String getRecordFileDir(String childDirName) {

		if (this.mRecordFileDir == null) {
			if (childDirName == null || childDirName.equals("")) {
				childDirName = "";
			}
			else {
				childDirName = childDirName + "/";
			}
			this.mRecordFileDir = UtilIO.getInstance().getRootFilePath()
					+ mContext.getPackageName() + "/" + childDirName;
		}
		return this.mRecordFileDir;
	}

	/**
	 * 录制文件名，按月日时分秒格式生成
	 */
	private String mRecordFileName;
	private String fileNameFormat = "MM月dd日HH时mm分ss秒";

	/**
	 * true makes a new name from the current time with second resolution, false reuses the last
	 * name. Two calls within the same second therefore give the same name, which is why merged
	 * segment names add the list size.
	 */
	private synchronized String getRecordFileName(boolean resetCount) {

		this.mRecordFileName = resetCount ? null : this.mRecordFileName;

		if (this.mRecordFileName == null) {
			this.mRecordFileName = UtilZither.getInstance().getFormatNowDateTime(
					this.fileNameFormat, System.currentTimeMillis());
		}
		return this.mRecordFileName;
	}

	/**
	 * 根据录制状态更新麦克风图标及标记，并隐藏倒数区域
	 */
	private void updateUIForStateChange(int recordState) {
		// The tag set here is what the microphone click handler branches on; default and pause
		// show the same icon and differ only in the tag.
		switch (recordState) {
			case RECORD_STATE_default :
				this.mMicrophoneIV.setTag(RECORD_STATE_default);
				this.mCountdownWrap.setVisibility(View.GONE);
				this.mMicrophoneIV.setImageResource(R.drawable.record_microphone_default);
				break;
			case RECORD_STATE_recording : 
				this.mMicrophoneIV.setTag(RECORD_STATE_recording);
				this.mCountdownWrap.setVisibility(View.GONE);
				this.mMicrophoneIV.setImageResource(R.drawable.record_microphone_recording);
				break;
			case RECORD_STATE_pause : 
				this.mMicrophoneIV.setTag(RECORD_STATE_pause);
				this.mCountdownWrap.setVisibility(View.GONE);
				this.mMicrophoneIV.setImageResource(R.drawable.record_microphone_default);
				break;
		}
	}

	// 切换波形图或视频预览窗口
	private void changePreview() {
		// Shows the waveform panel in audio mode and the camera preview panel in video mode.
		if (this.RECORD_TYPE_current == RECORD_TYPE.audio) {
			this.mAudioWrap.setVisibility(View.VISIBLE);
			this.mVideoWrap.setVisibility(View.GONE);
		}
		else if (this.RECORD_TYPE_current == RECORD_TYPE.video) {
			this.mAudioWrap.setVisibility(View.GONE);
			this.mVideoWrap.setVisibility(View.VISIBLE);
		}
	}

	/** 是否正在录制音频 */
	private boolean mIsAudioRecording = false;
	private boolean mIsAudioPause = false;
	/** Set when a ringing call paused a running recording. */
	private boolean mIsPausedByCall = false;
	/** 是否正在进行录制模式切换动画 */
	private boolean mIsChangeRecordTypeAnimation = false;

	/**
	 * Clearing mIsAudioRecording ends the audio loop. Clearing the folder and name makes the next
	 * recording create new ones, and emptying the segment list drops references to earlier MP4
	 * files.
	 */
	private void resetAllRecord() {

		this.mIsAudioPause = false;
		this.mIsAudioRecording = false;
		this.mIsCountdowning = false;
		this.mRecordFileDir = null;
		this.mRecordFileName = null;
		this.mCurrentRecordingAudioPath = null;
		this.mCurrentRecordingVideoNameList.clear();
		this.mRecordDuration = 0;
		this.mAscTimerTV.setText("00:00:00");
		this.cancelAscTimer();
		this.updateUIForStateChange(RECORD_STATE_default);
	}

	/** 取消录制的确认Dialog，选择取消则继续录制 */
	private void showConfirmDialog() {
		// Called after pauseAll, so the first button resumes the paused recording and the second
		// cancels it and deletes its files.
		final MaterialDialog materialDialog = new MaterialDialog(this.mContext);
		BaseAnimatorSet mBasIn = new BounceTopEnter();
		BaseAnimatorSet mBasOut = new SlideBottomExit();
		materialDialog.content("取消录制将删除本次录制文件").btnText("取消", "确定")
				.title("确定取消录制?").showAnim(mBasIn).dismissAnim(mBasOut).show();
		// Outside taps are ignored so the user must pick resume or cancel; otherwise the recording
		// would stay paused with no choice made.
		materialDialog.setCanceledOnTouchOutside(false);
		materialDialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				materialDialog.dismiss();
				// In video mode resuming starts a new MP4 segment and unpauses the audio loop
				// through startAscTimer(true); in audio mode only the loop is unpaused.
				if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
					AcRecord.this.recordVideo();
					AcRecord.this.startAscTimer(true);
				}
				else if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.audio) {
					AcRecord.this.mIsAudioPause = false;
					AcRecord.this.startAscTimer(false);
				}
				AcRecord.this.updateUIForStateChange(RECORD_STATE_recording);
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				// cancelRecord sets the cancel ending state before clearing the running flag, so
				// the audio task deletes rather than finalises the file.
				AcRecord.this.cancelRecord();
				materialDialog.dismiss();
			}
		});
	}

	// -------------------------------------------录制倒数----------------------------
	private TimerTask mDescTask;

	/** 开始录制倒数 */
	Timer mDescTimer = new Timer();
	/** 开始录制倒数开始 */
	private int mCountdownStartTime = 3;
	/** 是否正在录制倒数 */
	private boolean mIsCountdowning = false;

	/** 开始倒数：改提示语、开始计时 */
	private void startDescTimer() {
		// 改提示语
		if (this.RECORD_TYPE_current == RECORD_TYPE.audio) {
			// The prompt text depends on the mode because the countdown gives the user time to
			// place the phone.
			this.mPromptTV.setText("请将手机放在琴架上");
		}
		else {
			this.mPromptTV.setText("请将手机放在合适位置");
		}

		// A cancelled Timer cannot take new tasks, so cancelDescTimer drops it and a new one is
		// built here.
		if (this.mDescTimer == null) {
			this.mDescTimer = new Timer();
		}
		// A non-null mDescTask also tells the click handler that a countdown is running, which
		// blocks a second one.
		this.mDescTask = new DescTimerTask();
		// The first tick comes after one second and then every second.
		this.mDescTimer.schedule(this.mDescTask, 1000, 1000);
	}

	/** 取消倒数 */
	private void cancelDescTimer() {
		// Clearing mDescTask lets the microphone start a new countdown.
		if (this.mDescTimer != null) {
			this.mDescTimer.cancel();
			this.mDescTimer = null;
		}
		this.mDescTask = null;
	}

	// 倒数 任务
	private class DescTimerTask extends TimerTask {
		@Override
		public void run() {
			// Timer tasks run on the timer thread, so all view and state changes are posted to the
			// UI thread.
			AcRecord.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					AcRecord.this.mIsCountdowning = true;
					// Trace from 3: the ticks show 2, 1, 0, and the fourth tick reaches -1 and
					// starts recording about four seconds after the tap.
					--AcRecord.this.mCountdownStartTime;
					AcRecord.this.mCountdownTV.setText("" + AcRecord.this.mCountdownStartTime);

					if (AcRecord.this.mCountdownStartTime < 0) {
						AcRecord.this.mSaveTV.setVisibility(View.VISIBLE);
						AcRecord.this.mIsCountdowning = false;
						// Reset so the next countdown again starts at 3.
						AcRecord.this.mCountdownStartTime = 3;
						AcRecord.this.cancelDescTimer();
						AcRecord.this.updateUIForStateChange(RECORD_STATE_recording);

						// 开始录制视频或者音频
						if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {

							// recordVideo runs first so that the audio task started by
							// startAscTimer(true) finds the video's folder already cached.
							AcRecord.this.recordVideo();
							AcRecord.this.startAscTimer(true);

						} else if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.audio) {

							// Runs on the thread pool so the long-lived recording loop does not
							// hold up the default serial AsyncTask executor.
							new AudioRecordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							AcRecord.this.startAscTimer(false);
						}
					}
				}
			});
		}
	}

	// ---------------------------------------录制时间计时---------------------------------
	/** 录制计时器 */
	Timer mAscTimer = new Timer();

	private TimerTask mAscTask;

	/** 检查存储是否剩余大于100兆的定时器 */
	Timer mCheckMemTimer = new Timer();

	private CheckMemTimerTask mCheckMemTask;

	/** 开始录制计时 */
	private void startAscTimer(boolean startRecordAudio) {
		// true follows recordVideo, which leaves no recorder when its segment failed to start.
		if (startRecordAudio && this.mMediarecorder == null) {
			return;
		}

		// Built again after cancelAscTimer has cancelled and dropped the previous timer.
		if(mAscTimer == null){
			mAscTimer = new Timer();
		}

		// Marks the start of the current second so cancelAscTimer can add the partial second that
		// has passed.
		this.mRecordThisSecondStartTime = System.currentTimeMillis();
		this.mAscTask = new AscTimerTask();
		// The storage check is started together with the timer, and cancelAscTimer stops both.
		mAscTimer.schedule(mAscTask, 1000, 1000);// 1秒后运行 每1000毫秒重复运行

		// 开始检查存储状态
		this.startCheckMemTimer();

		// true is used by video paths: it starts the audio task if none is running, or else
		// unpauses the existing loop so one WAV covers all segments.
		if (startRecordAudio) {
			if (!this.mIsAudioRecording) {
				LogUtils.d("开始录制音频******************************");
				new AudioRecordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				this.mIsAudioPause = false;
			}
		}
	}

	// 对 每秒返回的原子时间进行处理 格式化秒表 任务
	private class AscTimerTask extends TimerTask {
		@Override
		public void run() {
			AcRecord.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Adds exactly one second per tick and restarts the second's start mark.
					// Example: five ticks followed by a pause 400 ms later give 5000 + 400 = 5400
					// ms.
					AcRecord.this.mRecordDuration = AcRecord.this.mRecordDuration + 1000;
					AcRecord.this.mRecordThisSecondStartTime = System.currentTimeMillis();
					String hms = UtilZither.getInstance().formateMillis(AcRecord.this.mRecordDuration);
					AcRecord.this.mAscTimerTV.setText(hms);

				}
			});
		}
	}

	/** 录制持续时间（方便更好的剔除掉mAscTask累加不准确的影响） */
	private long mRecordDuration;
	/** 当前这一秒计时开始的时间 */
	private long mRecordThisSecondStartTime;

	/** 取消计时 */
	private void cancelAscTimer() {

		// mRecordThisSecondStartTime stays 0 only until the first startAscTimer. When the timer
		// exists, the time since the last tick is added before the display is refreshed.
		if (this.mAscTimer != null && this.mRecordThisSecondStartTime != 0) {
			this.mRecordDuration = this.mRecordDuration + System.currentTimeMillis()
					- this.mRecordThisSecondStartTime;
			this.mAscTimer.cancel();
			this.mAscTimer = null;
			String hms = UtilZither.getInstance().formateMillis(this.mRecordDuration);
			this.mAscTimerTV.setText(hms);
		}
		
		// The storage check always stops with the timer, so it runs only while time is being
		// counted.
		this.cancelCheckMemTimer();
	}

	private void startCheckMemTimer() {
		// Recreated because cancelCheckMemTimer cancels and drops the old Timer.
		if(mCheckMemTimer == null){
			mCheckMemTimer = new Timer();
		}
		mCheckMemTask = new CheckMemTimerTask();
		// Checks at once and then every ten seconds.
		mCheckMemTimer.schedule(mCheckMemTask, 0, 1000 * 10);
	}
	
	/**
	 * 检查存储是否剩余100兆空间 如果空间不足，暂停录制
	 */
	private class CheckMemTimerTask extends TimerTask {
		@Override
		public void run() {
			AcRecord.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// When space runs out, recording is paused rather than stopped, so what was
					// recorded can still be saved.
					Boolean isFree = UtilIO.getInstance().isMemFree(AcRecord.this.mContext);
					if(!isFree){
						// 暂停录制
						AcRecord.this.pauseAll();
						UtilToast.showLongToast(AcRecord.this.mContext, "存储不足100兆，清除存储后再录制");
						// 取消存储监听定时器
						AcRecord.this.cancelCheckMemTimer();
					}
				}
			});
		}
	}

	private void cancelCheckMemTimer() {
		// Safe to call repeatedly: it does nothing once the timer has been dropped.
		if(mCheckMemTimer != null){
			mCheckMemTimer.cancel();
			mCheckMemTimer = null;
		}
	}
	
	// -----------------------------------动画---------------------------------------
	/**
	 * 模式指示平移动画 音频往右边，视频往左边 动画结束后切换预览
	 */
	private void startTranslateAnimation(final float toXDelta) {

		// The flag blocks swipes and indicator taps until onAnimationEnd clears it.
		this.mIsChangeRecordTypeAnimation = true;
		TranslateAnimation translateAnimation_indicator = new TranslateAnimation(
				0.0f, toXDelta, 0.0f, 0.0f);
		translateAnimation_indicator.setDuration(200);
		// fillAfter keeps the indicator at its end position until the margins below take over
		// after clearAnimation.
		translateAnimation_indicator.setFillAfter(true);
		translateAnimation_indicator.setInterpolator(new DecelerateInterpolator());
		translateAnimation_indicator.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Converts the visual shift into real margins. With width 400, video uses -100:
				// left margin -100 and right margin +100. Audio uses +100: left margin 0 and right
				// margin 100 smaller.
				AcRecord.this.mIndicatorWrap.clearAnimation();
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) AcRecord.this.mIndicatorWrap.getLayoutParams();
				int left = 0;
				if (toXDelta < 0.0f) {
					left = (int) toXDelta;
				}
				lp.setMargins(left, lp.topMargin, lp.rightMargin
						- (int) toXDelta, lp.bottomMargin);// setMargins(left, top, right, bottom)
				AcRecord.this.mIndicatorWrap.setLayoutParams(lp);
				LogUtils.d("左侧位置: " + left);
				AcRecord.this.mIsChangeRecordTypeAnimation = false;

				// The camera opens only after the slide. If opening fails, the method returns
				// before changePreview, so the preview panel is not switched.
				if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
					try {
						AcRecord.this.OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
					} catch (Exception e) {
						return;
					}
					AcRecord.this.setAndStartPreview(AcRecord.this.mSurfaceHolder);
				}
				AcRecord.this.changePreview();
			}
		});
		this.mIndicatorWrap.startAnimation(translateAnimation_indicator);
	}

	private void startAlphaAnimation(float toXDelta) {
		View showView, hideView;
		// A positive delta means a move to audio, so the waveform fades in and the preview fades
		// out; a negative delta does the reverse.
		if (toXDelta > 0.0f) {
			showView = this.mAudioWrap;
		}
		else {
			showView = this.mVideoWrap;
		}
		if (toXDelta > 0.0f) {
			hideView = this.mVideoWrap;
		}
		else {
			hideView = this.mAudioWrap;
		}
		AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
		showAnimation.setDuration(200);
		showAnimation.setFillAfter(true);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(200);
		hideAnimation.setFillAfter(true);
		hideAnimation.setInterpolator(new DecelerateInterpolator());
		showView.startAnimation(showAnimation);
		hideView.startAnimation(hideAnimation);
	}

	/**
	 * @param toXDelta 目标
	 */
	private void changeTypeAnimation(final float toXDelta) {
		// The slide and the fade run at the same time, each for 200 ms.
		this.startTranslateAnimation(toXDelta);
		this.startAlphaAnimation(toXDelta);
	}

	// --------------------视频录制----------
	private Camera mCamera;
	/**
	 * Passed to Camera.open; the switch button toggles it between 0 and 1.
	 */
	private int mCurrentCameraFacing = 0;
    /**
     * Dropped to null whenever a segment ends or fails, and recordVideo creates a new one when it
     * is null.
     */
    private MediaRecorder mMediarecorder;

	/**
	 * 打开摄像头，并设置预览旋转90度
	 *
	 * @param cameraId 要打开的摄像头，0：后置，1：前置
	 * @throws Exception 设置预览方向失败时抛出
	 */
	private void OpenCameraAndSetSurfaceviewSize(int cameraId) throws Exception {

		// An open camera is reused, so callers that need a different camera must call kill_camera
		// first.
		if (this.mCamera == null) {
			this.mCamera = Camera.open(cameraId);
		}

		// 设置摄像头旋转角度
		try {
			// A failure here clears isRecordVideoPermission. Nothing in this class sets it back to
			// true, so video starts stay blocked for the rest of this activity.
			this.mCamera.setDisplayOrientation(90);
		} catch (Exception e) {
			UtilToast.showShortToast(this.mContext, "请确定摄像头权限已打开");
			this.isRecordVideoPermission = false;
			throw e;
		}
	}

	/**
	 * 设置holder并开始显示视图在界面上
	 *
	 * @param holder 由SurfaceView的getHolder()返回
	 */
	private void setAndStartPreview(SurfaceHolder holder) {

		// Either order of surface creation and camera opening works, because each path calls this
		// and it returns until both exist.
		if (holder == null || this.mCamera == null) {
			return;
		}
		try {
			this.mCamera.setPreviewDisplay(holder);
			this.mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void recordVideo() {

		// 创建一个MediaRecoder实例
		if (this.mMediarecorder == null) {
			// One recorder is built per segment; pauseRecordVideo and the failure paths set it to
			// null after use.
			this.mMediarecorder = new MediaRecorder();
		}
		// Releases the preview camera and opens it again before handing it to the recorder.
		this.kill_camera();
		try {
			this.OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
		} catch (Exception e) {
			// The folder is fixed here too, so the audio task does not settle on the package directory.
			this.getRecordFileDir(UtilZither.getInstance().getFormatNowDateTime(this.fileNameFormat,
					System.currentTimeMillis()));
			return;
		}
		// 在MediaRecoder处理过程中，摄像头不可用，所以设置录像之前要解锁
		this.mCamera.unlock();

		// Step 1: Unlock and set camera to MediaRecorder
		this.mMediarecorder.setCamera(this.mCamera);
		// Step 2: Set sources
		this.mMediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// 使用低质量视频参数
		CamcorderProfile cProfile = CamcorderProfile
				.get(CamcorderProfile.QUALITY_LOW);

		try {
			// If setProfile throws, the settings below still apply the low-quality profile's
			// values one by one.
			this.mMediarecorder.setProfile(cProfile);
		} catch (Exception e) {
			// 设置失败时使用下面单独设置的参数
		}
		this.mMediarecorder.setVideoFrameRate(cProfile.videoFrameRate);
		LogUtils.d("帧率帧率帧率--------------------------->" + cProfile.videoFrameRate);
		this.mMediarecorder.setVideoSize(cProfile.videoFrameWidth,
				cProfile.videoFrameHeight);
		this.mMediarecorder.setVideoEncodingBitRate(cProfile.videoBitRate);
		this.mMediarecorder.setAudioEncodingBitRate(cProfile.audioBitRate);
		this.mMediarecorder.setAudioChannels(cProfile.audioChannels);
		this.mMediarecorder.setAudioSamplingRate(cProfile.audioSampleRate);

		System.out.println("=======================6================");

		System.out.println("=======================7================");
		// The recorder draws its preview on the same holder the camera preview uses.
		this.mMediarecorder.setPreviewDisplay(this.mSurfaceHolder.getSurface());

		System.out.println("=======================8================");

		// Step 4: Set output file
		String fileName = UtilZither.getInstance().getFormatNowDateTime(this.fileNameFormat,
				System.currentTimeMillis());
		// The first segment fixes a time-named folder; later segments reuse that cached folder,
		// and each gets a fresh time-based file name.
		File mp4File = UtilIO.getInstance().createFile(this.getRecordFileDir(fileName),
				this.getRecordFileName(true) + ".mp4");

		// Each segment has its own file; SaveAsyncTask later joins them in list order.
		this.mMediarecorder.setOutputFile(mp4File.getAbsolutePath());

		// Step 6: Prepare configured MediaRecorder
		try {
			// Only segments that prepared and started are added to the list, so every listed file
			// was actually recorded into.
			this.mMediarecorder.prepare();
			LogUtils.d("开始录制视频1******************************");
			this.mMediarecorder.start();
			LogUtils.d("开始录制视频2******************************");
			this.mCurrentRecordingVideoNameList.add(mp4File.getAbsolutePath());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// After a failure the recorder is released and set to null, which makes the following
			// startAscTimer(true) return without starting the timer.
			this.mMediarecorder.release();
			this.mMediarecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			this.mMediarecorder.release();
			this.mMediarecorder = null;
		}
	}

	/**
	 * 暂停视频录制 与音频不同，这里是录制完成，即MediaRecorder所录文件写入完毕，并非暂停
	 */
	private void pauseRecordVideo() {
		// Also pauses the audio loop, so the WAV stops growing while no video segment is open.
		this.mIsAudioPause = true;
		// The recorder is detached first so a quick resume builds a new one. stop runs off the UI
		// thread after 100 ms, can throw RuntimeException when the segment holds too little data,
		// and the recorder is released in either case.
		final MediaRecorder recorder = this.mMediarecorder;
		this.mMediarecorder = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(100);
				if (recorder != null) {
					try {
						recorder.stop();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					recorder.release();
				}
			}
		}).start();
		this.updateUIForStateChange(RECORD_STATE_pause);
	}

	/**
	 * 停止预览并释放相机
	 */
	private void kill_camera() {
		if (this.mCamera != null) {
			// stopPreview is skipped once a camera failure has cleared the permission flag;
			// release always runs.
			if (this.isRecordVideoPermission) {
				this.mCamera.stopPreview();
			}
			// Important: Release the camera for other applications
			this.mCamera.release();
			this.mCamera = null;
		}
	}

	/** 取消录制 */
	private void cancelRecord() {
		// Must be set before the running flag is cleared so the audio task sees cancel when its
		// loop ends.
		this.RECORD_STATE_ending = ENDING_RECORD_STATE.cancel;
		this.mIsAudioRecording = false; // 结束音频录制循环
		if (this.RECORD_TYPE_current == RECORD_TYPE.video) {
			// In video mode this deletes the cached recording folder, which holds the segments and
			// the WAV; in audio mode the WAV is deleted by the task's onPostExecute.
			boolean isDeleted = UtilIO.getInstance().DeleteFolder(this.getRecordFileDir(null));
			if (isDeleted) {
				UtilToast.showShortToast(this.mContext, "删除成功");
			}
			else {
				UtilToast.showShortToast(this.mContext, "删除失败");
			}
		}
		this.resetAllRecord();
	}

	/** 根据模式暂停相关组件 */
	private void pauseAll() {
		// Audio mode sets the microphone tag to default, and video mode sets it to pause through
		// pauseRecordVideo; both stop the timer and the storage check.
		if (this.RECORD_TYPE_current == RECORD_TYPE.audio) {
			// 暂停音频 更新按钮图标
			this.mIsAudioPause = true;
			this.updateUIForStateChange(RECORD_STATE_default);
		}
		if (this.RECORD_TYPE_current == RECORD_TYPE.video) {
			this.pauseRecordVideo();
		}
		this.cancelAscTimer();
	}

	private void switchToAudio() {
		// A quarter of the indicator width to the right; switchToVideo uses the same distance to
		// the left, so repeated switches stay balanced.
		this.changeTypeAnimation(this.mIndicatorWrap.getWidth() / 4);
		this.RECORD_TYPE_current = RECORD_TYPE.audio;
		this.mActionbar.right1IVLIN.setVisibility(View.GONE);
		((TextView) this.mActionbar.left1TVLIN.getChildAt(0)).setText("记录");
	}

	private void switchToVideo() {
		// An application-level flag forbids video mode for some users, and the mode stays audio.
		if (((APPZither) ((Activity) this.mContext).getApplication()).isYdd_isYddCall()) {
			UtilToast.showShortToast(mContext, "艺点点用户无法录制视频");
			return;
		}
		this.changeTypeAnimation(-this.mIndicatorWrap.getWidth() / 4);
		this.RECORD_TYPE_current = RECORD_TYPE.video;
		this.mActionbar.right1IVLIN.setVisibility(View.VISIBLE);
	}

	// -------------------------音频录制------------
	/**
	 * 当前录制的音频文件路径
	 */
	private String mCurrentRecordingAudioPath;

	private class AudioRecordTask extends AsyncTask<Void, short[], String> {
		
		/**
		 * Counts loop passes so only every sixth buffer goes to the visualizer: the index climbs 0
		 * to 5, and the pass that finds 5 publishes and resets it.
		 */
		int forVisualizerIndex = 0;
		short[] bufShortArr = new short[0];

		// 在后台执行耗时运算，执行过程中可以调用publishProgress()来更新任务的进度
		@Override
		protected String doInBackground(Void... params) {

			// Set on the worker thread when the task starts; the click, phone and back handlers
			// treat the recording as running from then on.
			AcRecord.this.mIsAudioRecording = true;
			// 44.1 kHz mono 16-bit PCM; the WAV header below uses the same rate and one channel.
			int frequence = 44100, channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 单声道
			int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; // 16位PCM

			String wavDir = AcRecord.this.getRecordFileDir(null);
			String wavName = AcRecord.this.getRecordFileName(false) + ".wav";
			// Stored so SaveAsyncTask can mix or rename this file.
			AcRecord.this.mCurrentRecordingAudioPath = wavDir + wavName;
			File wavFile = UtilIO.getInstance().createFile(wavDir, wavName);
			LogUtils.d("-----------------file = " + wavFile.toString());

			DataOutputStream dos;
			try {
				dos = new DataOutputStream(new BufferedOutputStream(
						new FileOutputStream(wavFile)));

				// The first read takes BlkLen samples and later reads take Shift, so the buffer
				// must hold at least BlkLen shorts.
				int bufferSize = AudioRecord.getMinBufferSize(frequence,
						channelConfig, audioEncoding);

				LogUtils.d("-----------------MediaRecorder.AudioSource.MIC = " + MediaRecorder.AudioSource.MIC + " frequence = " + frequence + " channelConfig = " + channelConfig + " audioEncoding = " + audioEncoding + " bufferSize = " + bufferSize);
				final AudioRecord audioRecord = new AudioRecord(
						MediaRecorder.AudioSource.MIC, frequence, channelConfig,
						audioEncoding, bufferSize);

				short[] buffer = new short[bufferSize];

				// The equalizer filters each output block before it is written.
				CSetEQ mEq = new CSetEQ();
				mEq.init_equliazer(10);

				PuJianFa pjf = new PuJianFa();

				// *******************************************************************************
				//以下代码属于频谱减法算法  也就是降噪算法
				int Len = 0, Shift = 0;
				// Both start at zero, so these checks always pick the PuJianFa defaults here.
				if (Len == 0)
				{
					Len = pjf.DEFAULT_LENGTH;
				}
				if (Shift == 0)
				{
					Shift = pjf.DEFAULT_SHIFT;
				}
				double Multiple = 0.0, Smooth = 0.0;
				if (0.0 == Multiple)
				{
					Multiple = pjf.DEFAULT_MULTIPLE;
				}
				if (0.0 == Smooth)
				{
					Smooth = pjf.DEFAULT_SMOOTHING;
				}
				int BlkLen = Len;
				int again;
				// Nfr 为FFT阶数，Half 为半块长度
				int BufLen = 1, Nfr = 0;
				int Half;
				int FftLen, BufLen2;
				int k, m;
				int p, q;
				// Rounds the block length up to an even number: a length of 255 gives Half 128 and
				// BlkLen 256.
				Half = (BlkLen + 1) / 2;
				BlkLen = Half + Half;
				// Doubles BufLen up to the first power of two that is at least BlkLen, counting
				// the doublings in Nfr. For example, BlkLen 256 gives BufLen 256 and Nfr 8, and
				// 300 gives 512 and 9.
				while (BufLen < BlkLen)
				{
					BufLen += BufLen;
					Nfr++;
				}
				// The magnitude loops step by two through index BufLen+1, which is why FftBuf has
				// two extra slots and Noise has FftLen+1 bins.
				FftLen = BufLen / 2;
				again = 2 * Shift;
				BufLen2 = BufLen + 2;

				double[] Window = new double[BlkLen];
				double[] FftBuf = new double[BufLen2];
				double[] Noise = new double[FftLen + 1];
				double[] Rear = new double[Shift];
				double[] RcpWin = new double[again];

				short[] Input = new short[BlkLen];
				short[] Output = new short[Shift];

				// Hann analysis window over the whole block.
				for (p = 0; p < BlkLen; p++)
				{
					Window[p] = 0.5 - 0.5 * Math.cos(2.0 * pjf.PI * (double) p / (double)BlkLen);
				}

				// Synthesis weights for the middle 2*Shift samples: a raised cosine divided by the
				// Hann value at the same spot. q+Half must stay in range, so Shift may not exceed
				// Half.
				for (q = -Shift, p = 0; q < Shift; q++, p++)
				{
					RcpWin[p] = (0.5 + 0.5 * Math.cos(pjf.PI * (double)q / (double)Shift)) / Window[q + Half];
				}
				// *******************************************************************************

				try {
					// Without microphone access startRecording can throw. The UI is reset on the
					// main thread, and the recorder and stream are closed before the early return.
					audioRecord.startRecording();
				} catch (Exception e) {
					e.printStackTrace();
					AcRecord.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AcRecord.this.updateUIForStateChange(RECORD_STATE_default);
							UtilToast.showShortToast(AcRecord.this.mContext, "请确定录音权限已打开");
							AcRecord.this.cancelRecord();
						}
					});
					audioRecord.release();
					dos.close(); // 关闭写入流
					return wavDir + wavName;
				}

				// A recorder that did not enter the recording state is handled like a failed
				// start: the UI is reset, the recording is cancelled and resources are closed.
				if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
					AcRecord.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AcRecord.this.updateUIForStateChange(RECORD_STATE_default);

							switch (audioRecord.getRecordingState()) {
								case AudioRecord.STATE_UNINITIALIZED:
									UtilToast.showLongToast(AcRecord.this.mContext, "AudioRecord is not successfully initialized");
									break;
								case AudioRecord.RECORDSTATE_STOPPED:
									UtilToast.showLongToast(AcRecord.this.mContext, "AudioRecord is not recording");
									break;
								default:
									break;
							}
							AcRecord.this.cancelRecord();
						}
					});
					audioRecord.release();
					dos.close(); // 关闭写入流
					return wavDir + wavName;
				}

				// -3 即 ERROR_INVALID_OPERATION
				int bufferReadResult = audioRecord.read(buffer, 0, BlkLen);
				if (-3 == bufferReadResult) {
					audioRecord.release();
					AcRecord.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AcRecord.this.updateUIForStateChange(RECORD_STATE_default);
							UtilToast.showShortToast(AcRecord.this.mContext, "录音权限已被禁用，请先开启");
							AcRecord.this.cancelRecord();
						}
					});
					dos.close();
					return wavDir + wavName;
				}
				// *******************************************************************************
				for (p = 0, q = 0; p < BlkLen; p++)
				{
					Input[p] = buffer[q++];
				}
				pjf.multirr(BlkLen, Input, Window, FftBuf); //多路乘法
				for (p = BlkLen; p < BufLen; p++)
				{
					FftBuf[p] = 0.0;
				}
				pjf.rfft(Nfr, FftBuf);
				// The magnitude spectrum of this first block becomes the fixed noise profile for
				// the whole recording. k runs from 0 to FftLen, filling every Noise bin.
				for (q = 0, k = 0; q <= BufLen; q += 2, k++) //谱幅度
				{
					Noise[k] = (double)Math.sqrt(FftBuf[q] * FftBuf[q] + FftBuf[q + 1] * FftBuf[q + 1]);
				}
				// Rear holds the overlap tail carried into the next output block and starts
				// silent.
				for (m = 0; m < Shift; m++)
				{
					Rear[m] = 0.0;
				}
				LogUtils.d("----------------- 循环录音开始前");
				// Holds the little-endian bytes of one output block. The whole array is written
				// each pass, and Shift samples fill 2*Shift bytes, so Shift must not exceed 256.
				byte[] data = new byte[512];
				// Runs until mIsAudioRecording is cleared by cancel, save, destroy or reset; while
				// paused it only sleeps.
				while (mIsAudioRecording) {
					if (!AcRecord.this.mIsAudioPause) {

						// Visualizer（可视化）音波数据
						if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.audio) {
							if(forVisualizerIndex < 5){
								forVisualizerIndex ++;
							}else{
								forVisualizerIndex = 0;
								publishProgress(buffer);
							}
						}

						// Each pass windows the current block, pads it with zeros and moves it to
						// the frequency domain.
						pjf.multirr(BlkLen, Input, Window, FftBuf);
						for (q = BlkLen; q < BufLen; q++)
						{
							FftBuf[q] = 0.0f;
						}
						pjf.rfft(Nfr, FftBuf);

						for (p = 0, k = 0; p <= BufLen; k++, p += 2)
						{
							// *********************************************************************************
							double r, im, mag, nmag, gain;

							r = FftBuf[p];		// Re
							im = FftBuf[p + 1];	// Im
							// The tiny constant keeps silent bins from dividing by zero when the
							// phase is normalised below.
							mag = (double)Math.sqrt(r * r + im * im + 1e-30);
							r /= mag;
							im /= mag;
							nmag = (double)Math.pow(mag, 0.4) - (double)0.9 * (double)Math.pow(Noise[k], 0.4);	// 0.4频谱指数，0.9为噪声消除因子
							// Bins quieter than the scaled noise are muted. Example: magnitude
							// 1000 and noise 100 give about 15.85 - 0.9 * 6.31 = 10.17, which
							// rises to about 330 after the 2.5 power.
							if (nmag < 0.0)
							{
								nmag = 0.0;
							}
							nmag = (double)Math.pow(nmag, 2.5);						// 2.5 还原频谱幅度

							gain = pjf.DEFAULT_AGCKK;
							mag = nmag;
							// Rebuilds each bin from its original phase and its reduced magnitude,
							// scaled by the default gain.
							FftBuf[p] = r * mag * gain;
							FftBuf[p + 1] = im * mag * gain;
							// *********************************************************************************
						}
						// Back to the time domain, then overlap-add: Output takes the stored tail
						// plus the weighted first half of the middle span, and Rear keeps the
						// weighted second half for the next pass.
						pjf.irfft(Nfr, FftBuf);
						for (p = 0, q = Half - Shift; p < Shift; p++, q++)
						{
							double t;
							t = Rear[p] + FftBuf[q] * RcpWin[p];
							Output[p] = (short)t;
							t = FftBuf[q + Shift] * RcpWin[p + Shift];
							Rear[p] = (double)t;
						}
						mEq.iir(Output);
						// Reads the next Shift samples, which are appended to Input after the
						// existing samples slide left by Shift.
						audioRecord.read(buffer, 0, Shift);
						q = BlkLen - Shift;
						for (p = 0; p < q; p++)
						{
							Input[p] = Input[p + Shift];
						}
						for (k = 0, q = 0; k < Shift; k++)
						{
							// The low byte is written first, the byte order a PCM WAV file uses.
							data[q++] = (byte) (Output[k] & 0xFF);
							data[q++] = (byte) (Output[k] >> 8); //short int: 2 bytes
							Input[p++] = buffer[k];
						}
						// *******************************************************************************
						try {
							dos.write(data); // 采样byte数组到文件
						} catch (IOException e) {
							// Leaves the loop so the recorder and stream are still closed below.
							e.printStackTrace();
							break;
						}

					}
					else {
						LogUtils.d("----------------- 暂停录音");
						// Polls the pause flag every mPauseAudioInterval ms instead of blocking,
						// so resume and stop are noticed quickly.
						SystemClock.sleep(AcRecord.this.mPauseAudioInterval);
					}
				}

				LogUtils.d("----------------- 录音结束 释放audioRecord");
				// Runs after every loop exit, whether it was a normal stop, a cancel or a write
				// error.
				audioRecord.stop();
				audioRecord.release();
				dos.close(); // 关闭写入流

				// 将 录音数据DataOutputStream(pcm)写入WAVE文件头
				if (AcRecord.this.RECORD_STATE_ending == ENDING_RECORD_STATE.finish) {
					LogUtils.d("----------------- 录音结束 写入文件头");
					long longSampleRate = frequence;
					int channels = 1;
					// 16 bits × 44100 Hz × 1 channel / 8 gives 88200 bytes per second.
					long byteRate = 16 * frequence * channels / 8;
					RandomAccessFile out = new RandomAccessFile(wavDir + wavName, "rw");
					// 44 即为文件头本身长度
					long totalAudioLen = out.length() - 44;
					long totalDataLen = totalAudioLen + 36;
					UtilZither.getInstance().writeWaveFileHeader2(out, totalAudioLen,
							totalDataLen, longSampleRate, channels, byteRate);
					LogUtils.d("----------------- 写入结束");
				}

			} catch (FileNotFoundException e) {
				LogUtils.e("new FileOutputStream(wavFile)报错");
				e.printStackTrace();
			} catch (IOException e) {
				LogUtils.e("dos.close() 或 WriteWaveFileHeader2 报错");
				e.printStackTrace();
			}

			return wavDir + wavName;
		}

		// 在UI线程中执行此方法
		// 可以调用publishProgress方法显示进度,然后此方法显示在界面UI上
		@Override
		protected void onProgressUpdate(short[]... values) {
			// Passes the latest raw buffer to the sampler, which redraws the linked
			// VisualizerView.
			AcRecord.this.mRecordingSampler.updateVisualizerViews(values[0]);
		}

		// 当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中
		// 这里参数为音频文件路径
		@Override
		protected void onPostExecute(final String result) {
			// 取消录音时删除音频文件
			if (AcRecord.this.RECORD_STATE_ending == ENDING_RECORD_STATE.cancel
					&& AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.audio) {
				// Deletion runs on its own thread and posts the result toast back to the UI
				// thread.
				UtilToast.showShortToast(AcRecord.this.mContext, "取消录音 正在删除文件");
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean isDeleted = UtilIO.getInstance().deleteFile(result);
						final String deleteToastStr = isDeleted ? "删除成功" : "删除失败，重新删除";
						AcRecord.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								UtilToast.showShortToast(AcRecord.this.mContext, deleteToastStr);
							}
						});
					}
				}).start();
			}

			// The save button is hidden again whenever the task ends, for any reason.
			AcRecord.this.mSaveTV.setVisibility(View.INVISIBLE);
		}
	}

	// *******************************************************************************
	/** 录制的视频文件名集合 */
	private ArrayList<String> mCurrentRecordingVideoNameList = new ArrayList<String>();
	private OrientationEventListener_ext mOrientationEventListenerExt;
	/** 音频暂停时的轮询间隔毫秒 */
	private long mPauseAudioInterval = 50;
	/** 屏幕方向 */
	private int mOrientation;

	/** 保存录制文件并写入数据库 */
	private class SaveAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows a fixed-progress wave while the files are processed.
			AcRecord.this.mWaveWrap.setVisibility(View.VISIBLE);
			AcRecord.this.mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
			AcRecord.this.mWaveLoadingView.setTopTitle("");
			AcRecord.this.mWaveLoadingView.setBottomTitle("");
			AcRecord.this.mWaveLoadingView.setProgressValue(60);

			// Setting finish before clearing the running flag makes the audio task write the WAV
			// header instead of discarding it.
			AcRecord.this.RECORD_STATE_ending = ENDING_RECORD_STATE.finish;
			AcRecord.this.mIsAudioRecording = false;

			if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
				if (AcRecord.this.mMediarecorder != null) {
					// Closes a segment that is still recording; after a pause the recorder is
					// already null and nothing happens.
					AcRecord.this.mMediarecorder.stop();
					AcRecord.this.mMediarecorder.release();
					AcRecord.this.mMediarecorder = null;
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// This one-second wait is the only step between stopping the audio loop and reading
			// its WAV file here.
			SystemClock.sleep(1000);

			String aviPath = null;
			if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video
					&& AcRecord.this.mCurrentRecordingVideoNameList.size() != 0) {
				String h264Path;
				Interface encoderInterface = new Interface();
				// 合并MP4 每次合并前两个，直到只剩一个
				if (AcRecord.this.mCurrentRecordingVideoNameList.size() > 1) {
					while (AcRecord.this.mCurrentRecordingVideoNameList.size() > 1) {
						String combinedMP4Name = AcRecord.this.getRecordFileDir(null)
								+ AcRecord.this.getRecordFileName(true)
								+ AcRecord.this.mCurrentRecordingVideoNameList.size() + ".mp4";
						encoderInterface.combineMP4(AcRecord.this.mCurrentRecordingVideoNameList
										.get(0), AcRecord.this.mCurrentRecordingVideoNameList
										.get(1), combinedMP4Name);
						UtilIO.getInstance().deleteFile(
								AcRecord.this.mCurrentRecordingVideoNameList.get(0));
						UtilIO.getInstance().deleteFile(
								AcRecord.this.mCurrentRecordingVideoNameList.get(1));
						AcRecord.this.mCurrentRecordingVideoNameList.remove(0);
						AcRecord.this.mCurrentRecordingVideoNameList.remove(0);
						AcRecord.this.mCurrentRecordingVideoNameList.add(0, combinedMP4Name);
						if (AcRecord.this.mCurrentRecordingVideoNameList.size() < 2) {
							break;
						}
						SystemClock.sleep(300);
					}
				}

				// The merged MP4 is turned into raw H.264 and then deleted, so only the H.264 file
				// and the WAV remain for mixing.
				h264Path = AcRecord.this.getRecordFileDir(null) + AcRecord.this.getRecordFileName(true)
						+ ".h264";
				encoderInterface.decodeMP4ToH264(AcRecord.this.mCurrentRecordingVideoNameList.get(0),
						h264Path);
				UtilIO.getInstance().deleteFile(AcRecord.this.mCurrentRecordingVideoNameList.get(0));

				aviPath = AcRecord.this.getRecordFileDir(null) + AcRecord.this.getRecordFileName(true)
						+ ".avi";
				LogUtils.d("h264Path: " + h264Path);
				LogUtils.d("mCurrentRecordingAudioPath: " + AcRecord.this.mCurrentRecordingAudioPath);
				LogUtils.d("aviPath: " + aviPath);
				// Mixes the video track with the session's WAV into one AVI, then deletes both
				// inputs.
				encoderInterface.mixH264WavToAvi(h264Path,
						AcRecord.this.mCurrentRecordingAudioPath, aviPath);
				UtilIO.getInstance().deleteFile(h264Path);
				UtilIO.getInstance().deleteFile(AcRecord.this.mCurrentRecordingAudioPath);
			}

			// 在本机保存录制记录
			Long preDuration = (Long) UtilSP.get(AcRecord.this.mContext, "account", "duration", 0L);
			Long newDuration = preDuration + AcRecord.this.mRecordDuration;
			UtilSP.put(AcRecord.this.mContext, "account", "duration", newDuration);
			DbUtils dbUtils = DbUtils.create(AcRecord.this.mContext);
			ZoneMusicPO zoneMusicPO = new ZoneMusicPO();
			zoneMusicPO.setUserId((String) UtilSP.get(AcRecord.this.mContext, "account", "uid", ""));
			// 名称取自保存对话框的输入
			zoneMusicPO.setMusicName(params[0]);

			// The stored file name is the user id joined with the current date by a hyphen; the
			// same value becomes the row's file id.
			String fileId = UtilSP.get(AcRecord.this.mContext, "account", "uid", "") + "-"
					+ UtilZither.getInstance().getCurDate();
			if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
				// The AVI or WAV is renamed, and the path returned by the rename is what the
				// database row keeps.
				String newFilePath = UtilIO.getInstance().fileRename(aviPath, fileId + ".avi");
				zoneMusicPO.setFilePath(newFilePath);
			}
			else {
				String newFilePath = UtilIO.getInstance().fileRename(
						AcRecord.this.mCurrentRecordingAudioPath, fileId + ".wav");
				zoneMusicPO.setFilePath(newFilePath);
			}

			boolean isRecordingVideo = AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video ? true
					: false;
			zoneMusicPO.setIsVideo(isRecordingVideo);
			zoneMusicPO.setRecordTime("" + System.currentTimeMillis());
			zoneMusicPO.setFileId(fileId);
			String hms = UtilZither.getInstance().formateMillis(AcRecord.this.mRecordDuration);// 录制以毫秒为单位
			zoneMusicPO.setTime_length(hms);
			boolean isSaveCompleted = true;
			try {
				// Only a database failure makes the save count as failed; file steps report
				// nothing here.
				dbUtils.save(zoneMusicPO);
			} catch (DbException e) {
				isSaveCompleted = false;
				e.printStackTrace();
			}

			return isSaveCompleted;
		}

		@Override
		protected void onPostExecute(Boolean isSaveCompleted) {
			super.onPostExecute(isSaveCompleted);
			// The session is reset either way. On success the activity returns RESULT_OK and
			// closes; on failure it stays open for a new recording.
			AcRecord.this.resetAllRecord();
			AcRecord.this.mWaveWrap.setVisibility(View.GONE);

			if (isSaveCompleted) {
				UtilToast.showShortToast(AcRecord.this.mContext, "保存成功，正在上传...");
				Intent returnIntent = new Intent();
				AcRecord.this.setResult(RESULT_OK, returnIntent);

				AcRecord.this.finish();
			}
			else {
				UtilToast.showShortToast(AcRecord.this.mContext, "保存失败，重新录制");
			}
		}
	}

	// *******************************************************************************

	/**
	 * 保存对话框按钮点击监听：保存录制或继续录制
	 */
	private class OnButtonClickListener_IMP implements Dialog_input.OnButtonClickListener {
		@Override
		public void onPositiveButtonClick(String nameStr, String introStr, boolean
			isShared) {// 保存
			// The name typed in the dialog becomes params[0], the record's music name.
			new SaveAsyncTask().execute(nameStr);
			AcRecord.this.cancelAscTimer();
		}

		@Override
		public void onNegativeButtonClick() {// 取消保存 继续录制
			// Continue works like resuming from the pause: a new segment in video mode, or an
			// unpaused loop in audio mode.
			if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
				AcRecord.this.recordVideo();
				AcRecord.this.startAscTimer(true);
			}
			else if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.audio) {
				AcRecord.this.mIsAudioPause = false;
				AcRecord.this.startAscTimer(false);
			}
			AcRecord.this.updateUIForStateChange(RECORD_STATE_recording);
		}
	}

	// 保存时输入名字的对话框
	private Dialog_input mDialog_input;

	private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();

	private class OnClickListener_imp implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Switching cameras is allowed only in video mode before recording starts and only
				// on devices with more than one camera; the preview restarts on the other camera.
				case R.id.cusactionbar_right1IV_LIN : // 切换前后摄像头
					if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
						if (!AcRecord.this.mIsAudioRecording) {

							int camera_number = android.hardware.Camera.getNumberOfCameras();
							if (camera_number > 1) {
								if (AcRecord.this.mCurrentCameraFacing == 1) {
									AcRecord.this.mCurrentCameraFacing = 0;
								}
								else {
									AcRecord.this.mCurrentCameraFacing = 1;
								}
								AcRecord.this.kill_camera();
								try {
									AcRecord.this.OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
								} catch (Exception e) {
									return;
								}
								AcRecord.this.setAndStartPreview(AcRecord.this.mSurfaceHolder);
							}
						}
					}
					break;
				case R.id.record_indicatorAudioTV : // 切换到声音模式
					// Mode taps follow the same guards as swipes: no change while recording or
					// while the switch animation runs.
					if (!AcRecord.this.mIsAudioRecording && !AcRecord.this.mIsChangeRecordTypeAnimation) {
						if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
							AcRecord.this.switchToAudio();
						}
					}
					break;
				case R.id.record_indicatorVideoTV : // 切换到视频模式
					if (!AcRecord.this.mIsAudioRecording && !AcRecord.this.mIsChangeRecordTypeAnimation) {
						if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.audio) {
							AcRecord.this.switchToVideo();
						}
					}
					break;
				case R.id.record_cancelTV : // 取消录制
					// A running recording is paused and confirmed first, so leaving never drops a
					// recording silently.
					if (AcRecord.this.mIsAudioRecording) {
						AcRecord.this.pauseAll();
						AcRecord.this.showConfirmDialog();
					}
					else {
						AcRecord.this.finish();
					}
					break;
				case R.id.record_microphone_IV :

					// 在录制之前检测磁盘空间
					if (!UtilIO.getInstance().isMemFree(AcRecord.this.mContext)) {
						UtilToast.showLongToast(AcRecord.this.mContext, "存储不足100兆，清除存储后再录制");
						return;
					}

					switch (AcRecord.this.RECORD_TYPE_current) {
						case audio : // 录音
							int tagAudio = Integer.parseInt(v.getTag().toString());
							// A default tag starts the countdown only when none is running.
							if (tagAudio == RECORD_STATE_default && AcRecord.this.mDescTask == null) { // 开始录音
								AcRecord.this.mCountdownWrap.setVisibility(View.VISIBLE);// 显示过场提示
								AcRecord.this.mCountdownTV.setText("" + AcRecord.this.mCountdownStartTime);
								AcRecord.this.startDescTimer();
							}
							else if (tagAudio == RECORD_STATE_recording) { // 正在录音-->暂停录音
								AcRecord.this.mIsAudioPause = true;
								AcRecord.this.updateUIForStateChange(RECORD_STATE_pause);
								AcRecord.this.cancelAscTimer();
							}
							else if (tagAudio == RECORD_STATE_pause) { // 暂停录音-->继续录音
								AcRecord.this.updateUIForStateChange(RECORD_STATE_recording);
								AcRecord.this.mIsAudioPause = false;
								AcRecord.this.startAscTimer(false);
							}
							break;
						case video : // 录像
							// Refused for good after a camera failure has cleared the flag.
							if (!AcRecord.this.isRecordVideoPermission) {
								UtilToast.showShortToast(AcRecord.this.mContext, "请确定摄像头权限已打开");
								return;
							}
							int tagVideo = Integer.parseInt(v.getTag().toString());
							if (tagVideo == RECORD_STATE_default && AcRecord.this.mDescTask == null) { // 开始录像
								// Video starts only when the snapped orientation is 270, the
								// landscape angle the prompt asks the user to turn to.
								if (AcRecord.this.mOrientation == 270) {
									AcRecord.this.mCountdownWrap.setVisibility(View.VISIBLE);
									// 显示过场提示
									AcRecord.this.mCountdownTV.setText("" + AcRecord.this.mCountdownStartTime);
									AcRecord.this.startDescTimer();
								}
								else {
									UtilToast.showShortToast(AcRecord.this.mContext, "向左旋转屏幕至水平，方可录制");
								}
							}
							else if (tagVideo == RECORD_STATE_recording) { // 正在录像--暂停录像
								// Ends the current segment; pauseRecordVideo sets the pause tag,
								// so the next tap resumes with a new segment.
								AcRecord.this.pauseRecordVideo();
								AcRecord.this.cancelAscTimer();
							}
							else if (tagVideo == RECORD_STATE_pause) { // 暂停录像 继续录像
								AcRecord.this.updateUIForStateChange(RECORD_STATE_recording);
								AcRecord.this.recordVideo();
								AcRecord.this.startAscTimer(true);
							}
							break;
						default :
							break;
					}
					break;
				case R.id.record_saveTV : // 保存录制 录制时间不足3秒不允许保存
					if (AcRecord.this.mIsAudioRecording) {
						// mRecordDuration is in milliseconds and is updated by the timer ticks and
						// by cancelAscTimer, so this needs at least three counted seconds.
						if (AcRecord.this.mRecordDuration < 3 * 1000) {
							UtilToast.showShortToast(AcRecord.this.mContext, "录制太短，无法保存");
							return;
						}
						if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.audio) {
							// 暂停音频 更新按钮图标
							AcRecord.this.mIsAudioPause = true;
							// Audio is paused with the default tag. If the save dialog is
							// cancelled, its cancel listener changes the tag to pause so the next
							// tap resumes.
							AcRecord.this.updateUIForStateChange(RECORD_STATE_default);
						}
						if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
							AcRecord.this.pauseRecordVideo();
						}
						AcRecord.this.cancelAscTimer();

						// The dialog is created once and shown again later, so its listeners and
						// settings are set only on the first save.
						if (AcRecord.this.mDialog_input == null) {
							AcRecord.this.mDialog_input = new Dialog_input(AcRecord.this.mContext, R.style.CusDialogStyle);
							AcRecord.this.mDialog_input.setOnButtonClickListener(new OnButtonClickListener_IMP());
							AcRecord.this.mDialog_input.show();
							AcRecord.this.mDialog_input.setTitle("编辑名字:");
							AcRecord.this.mDialog_input.setNamePre(AcRecord.this.getRecordFileName(true));
							AcRecord.this.mDialog_input.setInputETSingleLine(true);
							AcRecord.this.mDialog_input.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									AcRecord.this.updateUIForStateChange(RECORD_STATE_pause);
								}
							});
						}
						else {
							AcRecord.this.mDialog_input.show();
						}
					}
					else {
						UtilToast.showShortToast(AcRecord.this.mContext, "没什么可保存的");
					}
					break;
				case R.id.record_guideIV : // 关闭引导图
					AcRecord.this.mGuideIV.setVisibility(View.GONE);
					break;
				default :
					break;
			}
		}
	}

	// --------------------视频录制----------
	/** 记录是否允许录制视频的标志 */
	private boolean isRecordVideoPermission = true;

	// 视图的创建 回调
	private class SurfaceHolderCallback_imp implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Starts the preview if a camera is already open; otherwise the camera-opening path
			// starts it later.
			AcRecord.this.setAndStartPreview(holder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the holder makes onResume fetch it again and register a new callback.
			AcRecord.this.mSurfaceHolder = null;
			AcRecord.this.mMediarecorder = null;
		}
	}

	private class CalculateVolumeListener_imp implements RecordingSampler.CalculateVolumeListener {
		@Override
		public void onCalculateVolume(int volume) {
			LogUtils.d(String.valueOf(volume));
		}
	}

	private class PhoneStateListener_ext extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				// Resumes after a call only if recording was running when the ring started and is
				// still paused; a recording the user paused earlier stays paused.
				case TelephonyManager.CALL_STATE_IDLE :
					// 来电结束或挂断后继续录制
					if (AcRecord.this.mIsAudioRecording && AcRecord.this.mIsPausedByCall
							&& AcRecord.this.mIsAudioPause) {
						AcRecord.this.updateUIForStateChange(RECORD_STATE_recording);
						if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
							AcRecord.this.recordVideo();
							AcRecord.this.startAscTimer(true);
						}
						else {
							AcRecord.this.mIsAudioPause = false;
							AcRecord.this.startAscTimer(false);
						}
					}
					AcRecord.this.mIsPausedByCall = false;
					// A countdown cut off by a ring continues from the number it reached, since
					// ringing cancels only the timer and leaves mIsCountdowning and
					// mCountdownStartTime set.
					if (AcRecord.this.mIsCountdowning) {
						AcRecord.this.startDescTimer();
					}
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK : // 接起来电
					break;

				case TelephonyManager.CALL_STATE_RINGING :
					if (AcRecord.this.mIsAudioRecording) {
						// The OR keeps the marker once set across repeated ring events, and it
						// records whether recording was running rather than already paused.
						AcRecord.this.mIsPausedByCall |= !AcRecord.this.mIsAudioPause;
						if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
							// In video mode ringing ends the current segment; audio mode only
							// idles the loop.
							AcRecord.this.pauseRecordVideo();
						}
						else {
							AcRecord.this.mIsAudioPause = true;
						}
						AcRecord.this.cancelAscTimer();
					}
					if (AcRecord.this.mIsCountdowning) {
						AcRecord.this.cancelDescTimer();
					}
					break;
			}
		}
	}

	// 方向 屏幕旋转事件监听器
	private class OrientationEventListener_ext extends OrientationEventListener {

		public OrientationEventListener_ext(Context context) {
			super(context);
		}

		public OrientationEventListener_ext(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == ORIENTATION_UNKNOWN)
				return;// 手机平放时，检测不到有效的角度

			// 只检测是否有四个角度的改变
			int orientationTemp = (orientation + 45) / 90 * 90 % 360;
			// Only a change to another snapped angle updates the title.
			if (orientationTemp == AcRecord.this.mOrientation)
				return;

			// 保存新的方向
			AcRecord.this.mOrientation = orientationTemp;
			TextView titleTV = (TextView) AcRecord.this.mActionbar.left1TVLIN.getChildAt(0);

			if (AcRecord.this.RECORD_TYPE_current == RECORD_TYPE.video) {
				// In video mode the title asks for rotation until the device is at 270; audio mode
				// always shows the normal title.
				if (AcRecord.this.mOrientation == 270) {
					titleTV.setText("录制");
				}
				else {
					((TextView) AcRecord.this.mActionbar.left1TVLIN.getChildAt(0)).setText("请旋转屏幕至水平");
				}
			}
			else {
				titleTV.setText("录制");
			}

		}
	}
}
