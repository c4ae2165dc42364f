/*
 * Records either noise-reduced microphone audio into a WAV file or camera video into an MP4 file,
 * then saves the result as a local database record. A tap on the microphone first goes through a
 * server points check (isCanableRecord) and a permission request. It then runs a countdown
 * (DescTimerTask) and starts either AudioRecordTask, which loops on a worker thread, or
 * recordVideo, which drives MediaRecorder; AscTimerTask and CheckMemTimerTask run alongside. The
 * UI thread steers the recording thread only through shared fields: mIsAudioRecording,
 * mIsAudioPause and RECORD_STATE_ending decide whether it runs, idles, keeps its file or leaves it
 * for deletion. Saving goes through Dialog_input and SaveAsyncTask, which rename the file, insert
 * a ZoneMusicPO and close the screen; cancelling goes through cancelRecord and deletes the file.
 * Swipes or indicator taps switch between audio and video modes with a short animation, and video
 * only starts when the device is held at 270 degrees.
 */
package com.zennofen.zither.ui.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zennofen.visualizer.RecordingSampler;
import com.zennofen.visualizer.VisualizerView;
import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.custom.Dialog_input;
import com.zennofen.zither.common.entity.CheckMusicBean;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.sundry.CSetEQ;
import com.zennofen.zither.common.sundry.PuJianFa;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilIO;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.greendao.db.GreenDaoHelper;
import com.zennofen.zither.ui.main.AcMain;

import io.reactivex.functions.Consumer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Keeps the whole recording session in fields. resetAllRecord returns the audio-related ones to
 * their starting values and runs after a save, after a cancel and on destroy.
 */
public class AcRecordNoOptimize extends BaseActivity {

    // <---- 录制类型 区分 是音频录制还是视频录制
    private enum RECORD_TYPE {
        /**
         * Held in RECORD_TYPE_current. Audio is the starting mode; video is entered only through
         * switchToVideo, after camera, storage and microphone permission are granted.
         */
        audio,
        video,
    }

    // <---- 结束状态 区分 录制完成和取消录制
    private enum ENDING_RECORD_STATE {
        /**
         * cancelRecord sets this to cancel and SaveAsyncTask.onPreExecute sets it back to finish.
         * AudioRecordTask reads it only after its loop ends, to decide between writing the WAV
         * header and deleting the file.
         */
        cancel,
        finish
    }

    /**
     * Start/pause button. Its view tag carries one of the RECORD_STATE_ values, and the click
     * handler parses that tag to decide what a tap does.
     */
    private ImageView mMicrophoneIV;
    private Context mContext;

    // <---- 录制状态 录音机状态
    private static final int RECORD_STATE_default = 101;
    /**
     * These values live as the microphone view's tag, written by updateUIForStateChange, not in a
     * field. Pause and default show the same icon and differ only in the tag.
     */
    private static final int RECORD_STATE_recording = 102;
    private static final int RECORD_STATE_pause = 103;

    // <---- 音量计量视图
    private VisualizerView mVisualizerView;
    /**
     * AudioRecordTask hands raw sample buffers to this sampler through onProgressUpdate, and the
     * sampler is linked to mVisualizerView in onCreate.
     */
    private RecordingSampler mRecordingSampler;

    private ViewGroup.LayoutParams mSurfaceViewLP;

    private TextView mAudioIndicatorTV;                                 // <--- 录音 录制进度指示器 "录音"
    private TextView mVideoIndicatorTV;                                 // <--- 录视频 录制进度指示器 "录像"


    private ViewGroup mAudioWrap;                                       // <--- 录音 vs 录视频 布局切换-音波容器
    private ViewGroup mVideoWrap;                                       // <--- 录音 vs 录视频 布局切换-视频容器

    private ViewGroup mCountdownWrap;                                   // <--- 倒计时容器
    private TextView mCountdownTV;                                      // <--- 倒计时数字

    private TextView mAscTimerTV;                                       // <--- 录音 计时器数字
    private TextView text_timing;                                       // <--- 录视频 计时器数字
    private View mSaveTV;                                               // <--- 录制时的保存按钮

    private ViewGroup mIndicatorWrap;                                   // <--- 录音 vs 录视频 布局切换-指示器容器

    private KProgressHUD mHud;

    /**
     * The countdown shows 3, 2, 1, 0. DescTimerTask decrements it each second and starts recording
     * once it drops below zero; DescTimerTask and onPause put it back to 3.
     */
    private int mCountdownStartTime = 3;                                // <--- 录制开始前 倒计时时长
    /**
     * Each cancel method sets its Timer field to null, because a cancelled java.util.Timer cannot
     * schedule again. Each start method builds a new Timer when the field is null.
     */
    Timer mDescTimer = new Timer();                                     // <--- 录制开始前 倒计时
    private TimerTask mDescTask;
    /**
     * True from the first countdown tick until recording starts. The phone listener uses it to
     * stop a countdown that is still running.
     */
    private boolean mIsCountdowning = false;                            // <--- 是否正在倒计时中

    Timer mAscTimer = new Timer();                                      // <--- 录音 正计时器
    private TimerTask mAscTask;

    /**
     * Total recorded milliseconds across pause/resume cycles. AscTimerTask ticks add whole seconds
     * and cancelAscTimer adds the partial one. The save button requires at least 3000, and
     * SaveAsyncTask stores the value.
     */
    private long mRecordDuration;                                       // <--- 总录制时长
    /**
     * Wall-clock time of the last tick or resume. Zero means the counter has never started, and
     * cancelAscTimer checks for that before adding elapsed time.
     */
    private long mRecordThisSecondStartTime;                            // <--- 本轮录制开始时间

    Timer mCheckMemTimer = new Timer();                                 // <--- 检测内存
    private CheckMemTimerTask mCheckMemTask;

    // <<我会换行<< 录制
    private boolean mIsAudioRecording = false;                          // <--- 是否正在进行 [语音] 录制
    /**
     * mIsAudioRecording, declared above, is set true by AudioRecordTask on its worker thread and
     * is the loop condition there, so any code that clears it ends the audio recording.
     * mIsVideoRecording is set by recordVideo.
     */
    private boolean mIsVideoRecording = false;                          // <--- 是否正在进行 [视频] 录制
    /**
     * While true, the audio loop keeps running but only sleeps mPauseAudioInterval (50 ms) per
     * pass instead of reading and writing. pauseRecordVideo also sets it.
     */
    private boolean mIsAudioPause = false;                              // <--- 是否暂停录音
    /**
     * Full path of the WAV file written by AudioRecordTask; SaveAsyncTask renames this file when
     * saving.
     */
    private String mCurrentRecordingAudioPath;                          // <--- 当前正在录制的音频文件路径
    /**
     * True during the 200 ms indicator slide. Swipes and indicator taps are ignored until
     * onAnimationEnd clears it.
     */
    private boolean mIsChangeRecordTypeAnimation = false;               // <--- 是否处于 "录音 vs 录像"切换动画中
    // >>行再见>> 录制

    private long mPauseAudioInterval = 50;                              // <--- 录音暂停时的线程暂停间隔
    /**
     * getRecordFileDir caches this on first use and resetAllRecord clears it, so all files of one
     * session land in one folder.
     */
    private String mRecordFileDir;                                      // <--- 本次录制文件根目录
    private String mRecordFileName;                                     // <--- 本次录制文件名 例："8月9日21时16分25秒"
    private ENDING_RECORD_STATE RECORD_STATE_ending = ENDING_RECORD_STATE.finish;  // <--- 录制结束状态
    /**
     * Read by the timers, the audio loop, the dialogs and the save task to pick their audio or
     * video branch; only the switch methods change it.
     */
    public RECORD_TYPE RECORD_TYPE_current = RECORD_TYPE.audio;

    // <<?🛎️??🛎️<< 视频录制 =======================
    private Camera mCamera;
    /**
     * Passed directly to Camera.open as the camera id. The camera-switch button flips it between
     * the two facing constants.
     */
    private int mCurrentCameraFacing = 0;                               // <--- Camera.CameraInfo.CAMERA_FACING_BACK = 0 Camera.CameraInfo.CAMERA_FACING_FRONT = 1
    /**
     * Null until the quality popup or the first recordVideo call sets it; recordVideo falls back
     * to QUALITY_720P.
     */
    private CamcorderProfile cProfile;
    /**
     * Created in recordVideo. It is released either by releaseMediaRecorder (pause, cancel,
     * surface destroyed) or directly in SaveAsyncTask.onPreExecute.
     */
    private MediaRecorder mMediarecorder;
    /**
     * Set only after MediaRecorder.start succeeds; SaveAsyncTask renames the file at this path.
     */
    private String mVideoPath;
    /**
     * surfaceDestroyed nulls this, and onResume rebuilds it when the screen is in video mode.
     */
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private ActionBar mActionbar;
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();

    private GestureDetector mGestureDetector;                           // <--- 触摸器
    /**
     * After rounding in OrientationEventListener_ext this holds 0, 90, 180 or 270. Video recording
     * starts only at 270.
     */
    private int mOrientation;                                          // <--- 根据手机朝向可得到的角度
    private OrientationEventListener_ext mOrientationEventListenerExt;  // <--- 手机朝向监听

    private WaveLoadingView mWaveLoadingView;                           // <--- 保存文件的进度
    private Dialog_input mDialog_input;                                 // <--- 命名

    /**
     * Copied from the naming dialog's share choice and stored as the saved record's share flag.
     */
    private boolean mIsShared;                                          // <--- 是否 共享此zone
    private ViewGroup mWaveWrap;

    private ImageView mGuideIV;                                         // <--- 首次引导图

    private TextView mPromptTV;                                         // <--- 提示文字

    /**
     * Shown in place of the waveform when the launching intent carries a non-empty music_pic list.
     */
    private ViewPager viewpager_opempic; //横幅轮播图

    // >>?🛎️??🛎️>> 视频录制 =======================

    private static final int REQUEST_PHONE_STATE_CODE = 0x01dc;
    /**
     * Registered only when READ_PHONE_STATE is granted, so it may stay null; onDestroy unregisters
     * it only when it is set.
     */
    private PhoneStateListener_ext mPhoneStateListener;

    /**
     * A FULL_WAKE_LOCK that keeps the screen on while this screen is visible. It is acquired in
     * onCreate and onResume and released in onPause and onDestroy.
     */
    PowerManager powerManager = null;                        //WakeLock保持屏幕常亮
    PowerManager.WakeLock wakeLock = null;


    /**
     * Binds the views and listeners, starts the orientation listener and sets up the waveform or,
     * when launched with score pictures, the image pager. It also acquires the wake lock. The
     * phone permission result arrives asynchronously, so the call listener may be registered after
     * this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.record);
        ButterKnife.bind(this);
        mContext = this;

        requestPhonePermisson();

        mGestureDetector = new GestureDetector(mContext, new OnGestureListener_imp());


        mOrientationEventListenerExt = new OrientationEventListener_ext(this, SensorManager.SENSOR_DELAY_NORMAL);
        // canDetectOrientation is false when no suitable sensor exists. mOrientation then stays 0,
        // so a video countdown can never begin.
        if (mOrientationEventListenerExt.canDetectOrientation()) {
            mOrientationEventListenerExt.enable();
        } else {
            ToastUtil.showShortToast(mContext, "无法监听设备方向");
        }

        initActionbar(mOnClickListener_imp);

        mMicrophoneIV = ((ImageView) findViewById(R.id.record_microphone_IV));
        mMicrophoneIV.setOnClickListener(mOnClickListener_imp);

        mCountdownWrap = ((ViewGroup) findViewById(R.id.record_countdown_wrap));
        mCountdownTV = ((TextView) findViewById(R.id.record_countdown_TV));
        mAscTimerTV = (TextView) findViewById(R.id.record_timerTV);

        text_timing = (TextView) findViewById(R.id.text_timing);

        View cancelTV = findViewById(R.id.record_cancelTV);
        cancelTV.setOnClickListener(mOnClickListener_imp);
        mSaveTV = findViewById(R.id.record_saveTV);
        mSaveTV.setOnClickListener(mOnClickListener_imp);

        mIndicatorWrap = ((ViewGroup) findViewById(R.id.record_indicatorWrap));
        mAudioIndicatorTV = ((TextView) findViewById(R.id.record_indicatorAudioTV));
        mAudioIndicatorTV.setOnClickListener(mOnClickListener_imp);
        mVideoIndicatorTV = ((TextView) findViewById(R.id.record_indicatorVideoTV));
        mVideoIndicatorTV.setOnClickListener(mOnClickListener_imp);

        mAudioWrap = (ViewGroup) findViewById(R.id.record_audio_waveWrap);
        mVisualizerView = (VisualizerView) findViewById(R.id.recordNo_audio_visualizer);
        mRecordingSampler = new RecordingSampler(false);
        mRecordingSampler.setVolumeListener(new CalculateVolumeListener_imp());
        mRecordingSampler.setSamplingInterval(500);
        mRecordingSampler.link(mVisualizerView);
        mRecordingSampler.setInitializedVolume(40);

        viewpager_opempic = (ViewPager) findViewById(R.id.viewpager_opempic);
        // 录制乐谱 详情界面 跳转来的 提取 乐谱图片 进行轮播图展示
        ArrayList<String> opempic_list = getIntent().getStringArrayListExtra("music_pic");
        // A non-empty music_pic extra marks a launch from the score detail screen. It hides the
        // waveform and the video indicator, shows the second timer text and makes leftward swipes
        // stop switching to video.
        if (opempic_list != null && !opempic_list.isEmpty()) {
            isFromOpemDetials = true;
            LogPrintUtil.loge("opempic_list==========" + opempic_list.toString());
            mVisualizerView.setVisibility(android.view.View.GONE);
            viewpager_opempic.setVisibility(View.VISIBLE);
            mVideoIndicatorTV.setVisibility(View.GONE);
            mAscTimerTV.setVisibility(View.GONE);
            text_timing.setVisibility(View.VISIBLE);

            // Each picture URL gets its own ImageView here, and the adapter later adds these same
            // instances to the pager.
            ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
            for (int i = 0; i < opempic_list.size(); i++) {
                ImageView imageView = new ImageView(this);
                ImageLoader.load(this, opempic_list.get(i), imageView);
                imageViews.add(imageView);
            }
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(imageViews);
            viewpager_opempic.setAdapter(viewPagerAdapter);
        }

        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
        mVideoWrap = (ViewGroup) findViewById(R.id.record_video_waveWrap);
        mSurfaceView = (SurfaceView) findViewById(R.id.record_video_surfaceView);
        mSurfaceViewLP = mSurfaceView.getLayoutParams();
        mSurfaceHolder = mSurfaceView.getHolder();
        // The callback starts the preview when the surface is created and releases the recorder
        // when it is destroyed. The push-buffers type is needed for camera preview on
        // pre-Honeycomb Android and is ignored on later versions.
        mSurfaceHolder.addCallback(new SurfaceHolderCallback_imp());
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mWaveWrap = (ViewGroup) findViewById(R.id.pub_waveWrap);
        mWaveLoadingView = (WaveLoadingView) findViewById(R.id.pub_waveLoadingView);

        mGuideIV = (ImageView) findViewById(R.id.record_guideIV);
        // An empty stored guide value means this is the first visit. The guide image is shown and
        // the flag is saved at once, so it is not shown again even if the user never taps it.
        String guide = (String) UtilSP.get(mContext, "account", "guide", "");
        if (guide == null || guide.equals("")) {
            mGuideIV.setVisibility(View.VISIBLE);
            UtilSP.put(mContext, "account", "guide", "1");
            mGuideIV.setOnClickListener(mOnClickListener_imp);
        }

        mPromptTV = (TextView) findViewById(R.id.record_promptTV);

        //屏幕休眠处理
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        wakeLock.acquire();

    }

    /**
     * Asks for READ_PHONE_STATE. Only when it is granted is a call-state listener registered,
     * which pauses or cancels recording on an incoming call. A refusal only shows a toast, and
     * recording still works without the listener.
     */
    private void requestPhonePermisson() {
        new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            final TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            mPhoneStateListener = new PhoneStateListener_ext();
                            tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                        } else {
                            ToastUtil.showLongToast(mContext, "拒绝权限将无法来在来电时暂停录制！");
                        }
                    }
                });
    }

    // ??<< 生命周期循环 =======================

    @Override
    protected void onResume() {

        super.onResume();
        // Re-acquires the lock released in onPause. The isHeld check avoids adding a second count
        // to the wake lock, which is reference-counted by default.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // In video mode this reopens the camera that onPause released, and rebuilds the holder if
        // surfaceDestroyed nulled it. An open failure is ignored here because
        // OpenCameraAndSetSurfaceviewSize has already shown a toast and cleared
        // isRecordVideoPermission.
        if (RECORD_TYPE_current == RECORD_TYPE.video) {
            if (mSurfaceHolder == null) {
                mSurfaceHolder = mSurfaceView.getHolder();
                mSurfaceHolder.addCallback(new SurfaceHolderCallback_imp());
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            try {
                OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 切器状态
     */
    @Override
    protected void onPause() {

        // Stops any countdown and restores it to 3, so the next start counts from the beginning.
        // Audio is only paused: its thread idles and the file stays open. Video is cancelled and
        // its folder deleted through cancelRecord, and that happens before kill_camera releases
        // the camera.
        cancelDescTimer();
        mIsCountdowning = false;
        mCountdownStartTime = 3;
        mCountdownWrap.setVisibility(View.GONE);
        if (mIsAudioRecording || mIsVideoRecording) {
            updateUIForStateChange(RECORD_STATE_pause);                  // <--- 校正 显示录音状态
            if (RECORD_TYPE_current == RECORD_TYPE.audio) {             // <--- 当前仍然是录音状态
                mIsAudioPause = true;                                   // <--- 激活 暂停录音机器中标记，在线程中检测停止录音机
                updateUIForStateChange(RECORD_STATE_pause);
                cancelAscTimer();
            } else {                                                    // <--- 录像中 取消录制
                cancelRecord();
            }
        }
        kill_camera();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing mIsAudioRecording ends the audio loop. The task then writes the header or
        // leaves the file for deletion, depending on RECORD_STATE_ending.
        mIsAudioRecording = false;
        kill_camera();
        resetAllRecord();
        super.onDestroy();
        if (wakeLock != null) {
            LogPrintUtil.loge("Releasing wakelock");
            // Releasing a wake lock that is not held throws, and onPause may already have released
            // it; the catch absorbs that.
            try {
                wakeLock.release();
            } catch (Throwable th) {
            }
        } else {
            LogPrintUtil.loge("Wakelock reference is null");
        }
        // Stops orientation callbacks, the storage check and call-state callbacks so none of them
        // reach the destroyed activity.
        mOrientationEventListenerExt.disable();
        cancelCheckMemTimer();
        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector; only its onScroll acts, to switch between
        // audio and video.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        // During a recording, Back shows the discard dialog instead of leaving and reports the key
        // as handled. Audio is paused first so it does not keep recording behind the dialog; video
        // keeps running while the dialog is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsAudioRecording) {                                    // <--- 取消录制音频
                if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                    pauseAll();
                }
                showConfirmDialog();
            } else if (mIsVideoRecording) {
                showConfirmDialog();
            } else {
                isHandled = super.onKeyDown(keyCode, event);
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    // ??<< 逻辑 =======================

    /**
     * 初始化 手机录音 --> 录音 上的操作栏
     *
     * @param onClickListener_imp
     */
    private void initActionbar(View.OnClickListener onClickListener_imp) {
        // right1 opens the quality popup and right2 switches cameras. Both stay hidden until
        // switchToVideo shows them and switchToAudio hides them again.
        mActionbar = ((ActionBar) findViewById(R.id.main_actionbar));
        mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right1IVLIN.setVisibility(View.GONE);
        mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);

        mActionbar.right2IVLIN.setVisibility(View.GONE);
        mActionbar.right1IVLIN.setBackgroundResource(R.drawable.biaoqing);
    }

    /**
     * 是否 可以 录制 会判断 Score 是否能扣积分 若不能扣则无法录制
     *
     * @param requestType
     */
    private void isCanableRecord(String requestType) {

        // Shows a blocking spinner and sends uid, token and type ("2" for audio, "3" for video
        // from the click handler) to the points endpoint, then parses the JSON reply with Gson. A
        // state of 5 proceeds to gotoRecord, 3 shows a not-logged-in toast, and any other value
        // shows a not-enough-points toast. A network error shows a toast but still proceeds to
        // gotoRecord. onFinished hides the spinner.
        mHud = KProgressHUD
                .create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍后")
                .setDimAmount(0.5f);
        mHud.show();
        String mInfoToken = (String) UtilSP.get(mContext, "account", "token", "");
        String uid = (String) UtilSP.get(mContext, "account", "uid", "");
        RequestParams params = new RequestParams("http://share.example/index.php?r=api/clean-score");
        params.addQueryStringParameter("music_id", "");
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("token", mInfoToken);
        params.addQueryStringParameter("type", requestType);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                // A null body does nothing further; the spinner still closes in onFinished.
                if (s != null) {
                    Type typeCheckTrite = new TypeToken<CheckMusicBean>() {
                    }.getType();
                    Gson gsonTrite = new Gson();
                    CheckMusicBean checkMusic = gsonTrite.fromJson(s, typeCheckTrite);
                    LogPrintUtil.loge("AcRecord:isCanableRecord()==" + checkMusic.toString());
                    LogPrintUtil.loge(checkMusic.getMessage());
                    if (checkMusic.getState() == 5) {
                        gotoRecord();
                    } else if (checkMusic.getState() == 3) {
                        ToastUtil.showShortToast(mContext, "用户未登录");
                    } else {
                        ToastUtil.showShortToast(mContext, "您的积分不足，无法录制");
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShortToast(mContext, "网络请求错误");
                gotoRecord();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mHud.dismiss();
            }
        });

    }

    /**
     * 积分验证通过 开始录制
     */
    private void gotoRecord() {
        // Audio needs RECORD_AUDIO and storage permission before the countdown. Video permissions
        // were already requested in switchToVideo, so video only checks that the device is at 270
        // degrees. Both paths show the current mCountdownStartTime and then schedule
        // DescTimerTask.
        switch (RECORD_TYPE_current) {
            case audio:
                new RxPermissions(AcRecordNoOptimize.this).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {

                                    // This 200 ms sleep runs on the thread that delivers the
                                    // permission result, before the countdown panel appears.
                                    SystemClock.sleep(200);
                                    mCountdownWrap.setVisibility(View.VISIBLE);
                                    mCountdownTV.setText(mCountdownStartTime + "");
                                    startDescTimer();
                                } else {
                                    ToastUtil.showShortToast(mContext, "拒绝权限将无法录制");
                                }
                            }
                        });

                break;
            case video:
                if (mOrientation == 270) {
                    mCountdownWrap.setVisibility(View.VISIBLE);
                    mCountdownTV.setText(mCountdownStartTime + "");
                    startDescTimer();
                } else {
                    ToastUtil.showShortToast(mContext, "向左旋转屏幕至水平，方可录制");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取本次录制文件根目录
     */
    private synchronized String getRecordFileDir(String childDirName) {

        // Builds the path once: root path + package name + "/" + the child name with a trailing
        // slash. For example, child "abc" gives root + package + "/abc/", and null or "" gives
        // root + package + "/". Later calls return the cached path and ignore their argument until
        // resetAllRecord clears it. The method is synchronized because AudioRecordTask calls it
        // from its worker thread.
        if (mRecordFileDir == null) {
            if (childDirName == null || childDirName.equals("")) {
                childDirName = "";
            } else {
                childDirName += "/";
            }
            mRecordFileDir = UtilIO.getInstance().getRootFilePath() + mContext.getPackageName() + "/" + childDirName;
        }
        return mRecordFileDir;
    }

    /**
     * One pattern serves both the default record name and the video folder name: month, day, hour,
     * minute and second, with no year.
     */
    private String fileNameFormat = "MM月dd日HH时mm分ss秒";

    /**
     * 获取文件 根目录下 文件 的名字
     *
     * @param isNew
     * @return
     */
    private synchronized String getRecordFileName(boolean isNew) {

        // isNew true discards the cached name and formats the current time. isNew false keeps a
        // cached name and formats a new one only when none exists, which is how the audio task
        // gets its file name. The save button calls it with true, so the name suggested in the
        // dialog can differ from the WAV file's name; the file is renamed on save anyway.
        mRecordFileName = (isNew == true) ? null : mRecordFileName;
        if (mRecordFileName == null) {
            mRecordFileName = UtilZither.getInstance().getFormatNowDateTime(fileNameFormat, System.currentTimeMillis());
        }

        return mRecordFileName;
    }

    /**
     * 型变更 切换 更新UI
     *
     * @param recordState
     */
    private void updateUIForStateChange(int recordState) {

        // Stores the state as the microphone view's tag, which the click handler reads back, and
        // hides the countdown panel. Any value other than the three constants changes nothing.
        switch (recordState) {
            case RECORD_STATE_default:
                mMicrophoneIV.setTag(RECORD_STATE_default);
                mCountdownWrap.setVisibility(View.GONE);
                mMicrophoneIV.setImageResource(R.drawable.record_microphone_default);
                break;
            case RECORD_STATE_recording:
                mMicrophoneIV.setTag(RECORD_STATE_recording);
                mCountdownWrap.setVisibility(View.GONE);
                mMicrophoneIV.setImageResource(R.drawable.record_microphone_recording);
                break;
            case RECORD_STATE_pause:
                mMicrophoneIV.setTag(RECORD_STATE_pause);
                mCountdownWrap.setVisibility(View.GONE);
                mMicrophoneIV.setImageResource(R.drawable.record_microphone_default);
                break;
        }
    }

    /**
     * 切后的UI
     */
    private void changePreview() {

        // Shows the container for the current type. It runs at the end of the slide animation,
        // after RECORD_TYPE_current has already changed.
        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
            mAudioWrap.setVisibility(View.VISIBLE);
            mVideoWrap.setVisibility(View.GONE);
        } else if (RECORD_TYPE_current == RECORD_TYPE.video) {
            mAudioWrap.setVisibility(View.GONE);
            mVideoWrap.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置--播放、录制
     */
    private void resetAllRecord() {
        // Returns to the idle state. It clears the flags and the cached folder and name so the
        // next recording gets a new folder and name, and clearing mIsAudioRecording also ends any
        // running audio loop.
        mIsAudioPause = false;
        mIsAudioRecording = false;
        mIsCountdowning = false;
        mRecordFileDir = null;
        mRecordFileName = null;
        mCurrentRecordingAudioPath = null;
        mRecordDuration = 0;
        mAscTimerTV.setText("00:00:00");
        cancelAscTimer();
        updateUIForStateChange(RECORD_STATE_default);
    }

    /**
     * 显示确认dialog 退出设置dialog
     * 点击时间：用户点击了录制界面的 取消保存
     */
    private void showConfirmDialog() {

        // The left button keeps recording. For audio it unpauses the loop and restarts the second
        // counter; for video, which was not paused on the way to this dialog, it only sets the
        // recording icon. The right button discards the recording through cancelRecord.
        final MaterialDialog materialDialog = new MaterialDialog(mContext);
        BaseAnimatorSet mBasIn = new BounceTopEnter();
        BaseAnimatorSet mBasOut = new SlideBottomExit();

        //@formatter:off
        materialDialog
                .content("取消录制将删除本次录制文件")
                .btnText("取消", "确定")
                .title("确定取消录制?")
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();
        //@formatter:on

        materialDialog.setCanceledOnTouchOutside(false);                // <--- 点击外部 不 后退
        materialDialog.setOnBtnClickL(
                new OnBtnClickL() {                                 // <--- 左边的按钮执行的代码快
                    @Override
                    public void onBtnClick() {

                        materialDialog.dismiss();
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {

                        } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            mIsAudioPause = false;
                            startAscTimer(false);
                        }
                        updateUIForStateChange(RECORD_STATE_recording);
                    }
                },
                new OnBtnClickL() {                                 // <--- 右边的按钮执行的代码快
                    @Override
                    public void onBtnClick() {

                        cancelRecord();
                        materialDialog.dismiss();
                    }
                }
        );

    }

    /**
     * 描述计时器开始---录制前的倒计时
     */
    private void startDescTimer() {

        // The prompt depends on the type. The task first fires after 1000 ms and then every 1000
        // ms. With the counter at 3 the screen shows 3, 2, 1, 0, and recording starts on the
        // fourth tick, about four seconds after this call.
        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
            mPromptTV.setText("请将手机放在琴架上");
        } else {
            mPromptTV.setText("请将手机放在合适位置");
        }

        if (mDescTimer == null) {
            mDescTimer = new Timer();
        }
        mDescTask = new DescTimerTask();
        mDescTimer.schedule(mDescTask, 1000, 1000);
    }

    /**
     * 取消倒计时计时器
     */
    private void cancelDescTimer() {

        // Drops the Timer entirely and clears mDescTask; the click handler treats a null mDescTask
        // as meaning no countdown is pending.
        if (mDescTimer != null) {
            mDescTimer.cancel();
            mDescTimer = null;
        }
        mDescTask = null;
    }

    /**
     * 检测存储计时器
     */
    private void startCheckMemTimer() {

        // Checks storage immediately and then every 10 seconds, for as long as the elapsed-time
        // counter runs.
        if (mCheckMemTimer == null) {
            mCheckMemTimer = new Timer();
        }
        mCheckMemTask = new CheckMemTimerTask();
        mCheckMemTimer.schedule(mCheckMemTask, 0, 10 * 1000);
    }

    /**
     * 取消检测存储
     */
    private void cancelCheckMemTimer() {

        // A cancelled Timer cannot be reused, so the field is nulled and startCheckMemTimer builds
        // a new one.
        if (mCheckMemTimer != null) {
            mCheckMemTimer.cancel();
            mCheckMemTimer = null;
        }
    }

    /**
     * 计时器开始
     */
    private void startAscTimer(boolean startRecordAudio) {

        // Marks the resume moment, schedules a one-second tick and starts the storage checks. With
        // startRecordAudio true, it clears mIsAudioPause only when audio is already recording;
        // otherwise it just logs. Callers that pass false clear mIsAudioPause themselves.
        if (mAscTimer == null) {
            mAscTimer = new Timer();
        }
        mRecordThisSecondStartTime = System.currentTimeMillis();
        mAscTask = new AscTimerTask();
        mAscTimer.schedule(mAscTask, 1000, 1000);
        startCheckMemTimer();

        if (startRecordAudio) {
            if (!mIsAudioRecording) {
                LogPrintUtil.loge("开始录制音频******************************");

            } else {
                mIsAudioPause = false;
            }
        }
    }

    /**
     * 计时器 取消
     */
    private void cancelAscTimer() {

        // Adds the time since the last tick, so a partial second counts. For example, ticks at 1 s
        // and 2 s followed by a pause at 2.4 s give 2400. Nulling the timer means a second cancel
        // adds nothing, and a zero start time means the counter never ran. Storage checks stop in
        // every case.
        if (mAscTimer != null && mRecordThisSecondStartTime != 0) {
            mRecordDuration += System.currentTimeMillis() - mRecordThisSecondStartTime;
            mAscTimer.cancel();
            mAscTimer = null;

            String time = UtilZither.getInstance().formateMillis(mRecordDuration);
            mAscTimerTV.setText(time);
            text_timing.setText(time);
        }
        cancelCheckMemTimer();
    }

    // ??<< 动画器 =======================

    /**
     * 位移动画
     *
     * @param toXDelta
     */
    private void startTranslateAnimation(final float toXDelta) {

        // Slides the mode indicator by toXDelta over 200 ms. A view animation moves only pixels,
        // so onAnimationEnd clears it and makes the shift permanent with margins. For example,
        // -100 gives a left margin of -100 and a right margin 100 larger; a later +100 sets left
        // back to 0 and the right margin back to its old value.
        mIsChangeRecordTypeAnimation = true;
        TranslateAnimation translateAnimation_indicator = new TranslateAnimation(0, toXDelta, 0, 0);
        translateAnimation_indicator.setDuration(200);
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

                mIndicatorWrap.clearAnimation();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIndicatorWrap.getLayoutParams();
                int left = (toXDelta < 0) ? (int) toXDelta : 0;
                lp.setMargins(left, lp.topMargin, lp.rightMargin - (int) toXDelta, lp.bottomMargin);
                mIndicatorWrap.setLayoutParams(lp);
                LogPrintUtil.loge("左侧位置: " + left);
                mIsChangeRecordTypeAnimation = false;

                // The switch methods change RECORD_TYPE_current right after this animation starts,
                // so this check sees the new mode. Entering video opens the camera and starts the
                // preview. If opening fails, the method returns early and changePreview is
                // skipped, so the audio container stays visible.
                if (RECORD_TYPE_current == RECORD_TYPE.video) {
                    try {                                                    // <--- 设置录像状态时 摄像头
                        OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
                    } catch (Exception e) {
                        return;
                    }
                    setAndStartPreview(mSurfaceHolder);
                }
                changePreview();
            }
        });
        mIndicatorWrap.startAnimation(translateAnimation_indicator);
    }

    /**
     * 切换录音、录视频时 动画
     *
     * @param toXDelta
     */
    private void startAlphaAnimation(final float toXDelta) {

        // A positive toXDelta means switching to audio: the audio container fades in and the video
        // container fades out, and a negative value does the reverse. fillAfter keeps the final
        // alpha until changePreview sets the visibility.
        final View showView = (toXDelta > 0) ? mAudioWrap : mVideoWrap;
        final View view = (toXDelta > 0) ? mVideoWrap : mAudioWrap;

        AlphaAnimation showAnimation = new AlphaAnimation(0, 1.0f);
        showAnimation.setDuration(200);
        showAnimation.setFillAfter(true);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0);
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);
        hideAnimation.setInterpolator(new DecelerateInterpolator());

        showView.startAnimation(showAnimation);                         // <--- 显示隐藏的
        view.startAnimation(hideAnimation);                             // <--- 隐藏显示的
    }

    /**
     * 转变。录音||录视频-动画
     *
     * @param toXDelta
     */
    private void changeTypeAnimation(final float toXDelta) {

        // Both animations last 200 ms, and only the translate animation has the end listener that
        // completes the switch.
        startTranslateAnimation(toXDelta);
        startAlphaAnimation(toXDelta);
    }

    // ??🛎️ 视频录制 =======================

    /**
     * 打开摄像头 设置 预览
     *
     * @param cameraId
     */
    private void OpenCameraAndSetSurfaceviewSize(int cameraId) throws Exception {
        // Opens a camera only when none is open, so callers that need a different camera call
        // kill_camera first. It uses continuous-picture focus when the device lists it and rotates
        // the preview 90 degrees. Any failure shows a toast, sets isRecordVideoPermission to false
        // and rethrows so callers can stop. That flag then blocks video starts in the click
        // handler and skips stopPreview in kill_camera.
        if (mCamera == null) {
            mCamera = Camera.open(cameraId);
        }

        try {
            Camera.Parameters pa = mCamera.getParameters();
            if (pa.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                pa.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setDisplayOrientation(90);       //摄像头进行旋转90°
            mCamera.setParameters(pa);
            mCamera.cancelAutoFocus();
            mCamera.startPreview();
            mCamera.setDisplayOrientation(90);

        } catch (Exception e) {
            ToastUtil.showShortToast(mContext, "请确定摄像头权限已打开");
            isRecordVideoPermission = false;
            throw e;
        }

    }

    /**
     * 预览
     *
     * @param holder
     */
    private void setAndStartPreview(SurfaceHolder holder) {

        // Attaches the preview to the given surface. It does nothing before the surface exists or
        // while no camera is open, which is why surfaceCreated calls it again.
        if (holder != null && mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 录制视频
     */
    private void recordVideo() {
        // The flag is set before any step that can fail and is cleared if prepare or start throws.
        mIsVideoRecording = true;

        if (mMediarecorder == null) {
            mMediarecorder = new MediaRecorder();
        }
        // Releases the preview camera and opens a fresh one for the recorder; if opening fails,
        // the method returns and no recording starts.
        kill_camera();


        try {
            OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
        } catch (Exception e) {
            return;
        }

        // MediaRecorder requires this order: unlock the camera, call setCamera, set the audio and
        // video sources, call setProfile (which also fixes the output format and encoders), apply
        // the individual settings and output file, then prepare and start.
        mCamera.unlock();
        mMediarecorder.setCamera(mCamera);

        mMediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // Defaults to 720p when the quality popup was never used. A setProfile failure is
        // swallowed, and the explicit size, bitrate and audio settings below are applied anyway.
        if (cProfile == null) {
            cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P); // 初始化为720P
        }

        try {
            mMediarecorder.setProfile(cProfile);
        } catch (Exception e) {

        }

        mMediarecorder.setVideoFrameRate(cProfile.videoFrameRate);
        LogPrintUtil.loge("帧率帧率帧率--------------------------->" + cProfile.videoFrameRate);

        mMediarecorder.setVideoSize(cProfile.videoFrameWidth, cProfile.videoFrameHeight);


        mMediarecorder.setVideoEncodingBitRate(cProfile.videoBitRate);
        mMediarecorder.setAudioEncodingBitRate(cProfile.audioBitRate);
        mMediarecorder.setAudioChannels(cProfile.audioChannels);
        mMediarecorder.setAudioSamplingRate(cProfile.audioSampleRate);

        System.out.println("=======================6================");
        // Replaces the profile frame rate applied a few lines above with a fixed 30 fps.
        mMediarecorder.setVideoFrameRate(30); // 帧率
        System.out.println("=======================7================");
        mMediarecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        System.out.println("=======================8================");
        // The folder name is a fresh timestamp, but getRecordFileDir uses it only when no folder
        // is cached yet; the file name is always regenerated.
        File mp4File = UtilIO.getInstance().createFile(getRecordFileDir(UtilZither.getInstance().getFormatNowDateTime(fileNameFormat, System.currentTimeMillis())),
                getRecordFileName(true) + ".mp4");
        mMediarecorder.setOutputFile(mp4File.getAbsolutePath());
        try {
            mMediarecorder.prepare();
            LogPrintUtil.loge("开始录制视频1******************************");
            mMediarecorder.start();
            LogPrintUtil.loge("开始录制视频2******************************");
            // mVideoPath is set only after start succeeds. On failure the flag is cleared, so save
            // and cancel treat video as not recording.
            mVideoPath = mp4File.getAbsolutePath();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mIsVideoRecording = false;
        } catch (IOException e) {
            e.printStackTrace();
            mIsVideoRecording = false;
        }
    }

    /**
     * OpenCameraAndSetSurfaceviewSize clears this when the camera fails; nothing in this class
     * sets it back to true.
     */
    private boolean isRecordVideoPermission = true;

    /**
     * 选择视频录制质量
     */
    private void showPopupWindow() {
        // Each option writes cProfile, which the next recordVideo call uses, and swaps the action
        // bar icon to match. The popup is anchored under the quality button.
        View popupWindowView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_list, null, true);
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView biaoqing = (TextView) popupWindowView.findViewById(R.id.pop_biaoqing);
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                mActionbar.right1IVLIN.setBackgroundResource(R.drawable.biaoqing);
                popupWindow.dismiss();
            }
        });

        TextView gaoqing = (TextView) popupWindowView.findViewById(R.id.pop_gaoqoing);
        gaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                mActionbar.right1IVLIN.setBackgroundResource(R.drawable.gaoqing);
                popupWindow.dismiss();
            }
        });
        TextView chaoqing = (TextView) popupWindowView.findViewById(R.id.pop_chaoqing);
        chaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                mActionbar.right1IVLIN.setBackgroundResource(R.drawable.chaoqing);
                popupWindow.dismiss();

            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(mActionbar.right1IVLIN);
        popupWindow.update();

    }

    /**
     * 暂停--录视频--核心
     */
    private void pauseRecordVideo() {
        // Video pause also sets the audio pause flag. The recorder is stopped and released on a
        // separate thread after 100 ms. No video resume path exists, so the next video start is a
        // new recording.
        mIsAudioPause = true;// 暂停录音
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100);
                releaseMediaRecorder();
            }
        }).start();
        updateUIForStateChange(RECORD_STATE_pause);
    }

    /**
     * Synchronized, since both the pause thread and surfaceDestroyed reach it. MediaRecorder.stop
     * throws a RuntimeException when no valid data was recorded; the catch lets release still run
     * and the field still be cleared.
     */
    private synchronized void releaseMediaRecorder() {
        if (mMediarecorder != null) {
            try {
                mMediarecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediarecorder.release();
            mMediarecorder = null;
        }
    }

    /**
     * 销毁回收摄像头
     */
    private void kill_camera() {
        // stopPreview is skipped when the camera failed to configure, but the camera is still
        // released and the field nulled so the next open starts fresh.
        if (mCamera != null) {
            if (isRecordVideoPermission) {
                mCamera.stopPreview();
            }
            mCamera.release();
            mCamera = null;
        }
    }

// 录音  -------

    /**
     * 取消录制 核心
     * 1、重置状态 参数
     * 2、是视频就删除文件夹
     */
    private void cancelRecord() {
        // The cancel marker is set before the flags are cleared. Clearing mIsAudioRecording ends
        // the audio loop, and the loop then reads RECORD_STATE_ending to choose between writing
        // the header and leaving the file for deletion. Video deletes the whole session folder
        // here, before resetAllRecord clears mRecordFileDir; audio deletion happens in
        // AudioRecordTask.onPostExecute.
        RECORD_STATE_ending = ENDING_RECORD_STATE.cancel;             // <--- 取消录制 这个标记在录音线程结束后被检测
        mIsAudioRecording = false;
        mIsVideoRecording = false;

        if (RECORD_TYPE_current == RECORD_TYPE.video) {
            pauseRecordVideo();
            if (mRecordFileDir != null) {
                boolean isDeleted = UtilIO.getInstance().DeleteFolder(getRecordFileDir(null)); //删除所有
                if (isDeleted) {
                    ToastUtil.showShortToast(mContext, "删除成功");
                } else {
                    ToastUtil.showShortToast(mContext, "删除失败");
                }
            }
        }
        resetAllRecord();

    }

    /**
     * 暂停一切
     */
    private void pauseAll() {

        // Pauses without ending the session. Audio leaves its thread idling and shows the default
        // icon, while video stops its recorder. The elapsed-time counter stops in both cases.
        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
            mIsAudioPause = true;
            updateUIForStateChange(RECORD_STATE_default);
        }
        if (RECORD_TYPE_current == RECORD_TYPE.video) {
            pauseRecordVideo();
        }
        cancelAscTimer();
    }

    /**
     * Set once in onCreate. It blocks switching to video and makes a successful save reopen AcMain
     * and send the score-detail broadcast.
     */
    private Boolean isFromOpemDetials = false; // 用于判断 是否从曲谱详情页面跳转而来

    /**
     * 便捷方法 录音 切换
     */
    private void switchToAudio() {
        // A positive quarter of the indicator width slides it back toward the audio label. The
        // type changes right after the animation starts, well before its end listener runs.
        changeTypeAnimation(mIndicatorWrap.getWidth() / 4);

        RECORD_TYPE_current = RECORD_TYPE.audio;
        mActionbar.right1IVLIN.setVisibility(View.GONE);
        mActionbar.right2IVLIN.setVisibility(View.GONE);
        ((TextView) mActionbar.left1TVLIN.getChildAt(0)).setText("记录");

    }

    /**
     * 便捷方法 录像 切换
     */
    private void switchToVideo() {

        // When the application reports isYdd_isYddCall, the user gets a toast and stays in audio
        // mode. Others must grant camera, storage and microphone permission before the slide runs
        // and the type becomes video; the slide distance is the negative of switchToAudio's.
        if (((APPZither) ((Activity) mContext).getApplication()).isYdd_isYddCall()) {
            ToastUtil.showShortToast(mContext, "示例平台用户无法录制视频");
        } else {
            new RxPermissions(AcRecordNoOptimize.this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                changeTypeAnimation(-mIndicatorWrap.getWidth() / 4);
                                RECORD_TYPE_current = RECORD_TYPE.video;
                                mActionbar.right1IVLIN.setVisibility(View.VISIBLE);
                                mActionbar.right2IVLIN.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showShortToast(mContext, "拒绝权限将无法录制");
                            }
                        }
                    });

        }

    }

    // ??🛎️<< 内部类 Inner Class =======================

    /**
     * 计时器
     */
    private class AscTimerTask extends TimerTask {
        /**
         * Fires on the Timer thread but posts its work to the UI thread. Each tick adds exactly
         * 1000 ms and restarts the partial-second clock that cancelAscTimer reads; both timer
         * texts show the same formatted value.
         */
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecordDuration += 1000;
                    mRecordThisSecondStartTime = System.currentTimeMillis();
                    String time = UtilZither.getInstance().formateMillis(mRecordDuration);
                    mAscTimerTV.setText(time);
                    text_timing.setText(time);
                }
            });
        }
    }

    /**
     * 存储检测 计时器
     */
    private class CheckMemTimerTask extends TimerTask {
        /**
         * Checks storage on the UI thread. When isMemFree reports false, it pauses everything,
         * shows a toast and stops further checks.
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Boolean isFree = UtilIO.getInstance().isMemFree(mContext);
                    if (!isFree) {
                        pauseAll();
                        ToastUtil.showLongToast(mContext, "存储不足100兆，清除存储后再录制");
                        cancelCheckMemTimer();
                    }
                }
            });
        }
    }

    /**
     * 描述计时器 计数
     */
    private class DescTimerTask extends TimerTask {
        /**
         * Decrements and shows the counter each second. When the counter drops below zero (the
         * fourth tick from 3), it shows the save button, restores the counter to 3, cancels this
         * timer and starts the recorder and the elapsed-time counter. Video passes true to
         * startAscTimer and audio passes false. AudioRecordTask runs on the thread-pool executor
         * rather than the default serial executor.
         */
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mIsCountdowning = true;
                    mCountdownStartTime--;
                    mCountdownTV.setText(mCountdownStartTime + "");
                    if (mCountdownStartTime < 0) {
                        mSaveTV.setVisibility(View.VISIBLE);             // <--- 开始录制 显示保存按钮

                        // 计时完成，重置相关标记参数
                        mIsCountdowning = false;
                        mCountdownStartTime = 3;
                        cancelDescTimer();
                        updateUIForStateChange(RECORD_STATE_recording);
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            recordVideo();
                            startAscTimer(true);
                        } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            new AudioRecordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// <--- 开始录音
                            startAscTimer(false);
                        }
                    }
                }
            });
        }
    }


    /**
     * 类名: AudioRecordTask
     * 描述: 录音的异步类。在一个线程中不停循环录音降噪并写入wav文件，结束时写入wav文件头
     */
    private class AudioRecordTask extends AsyncTask<Void, short[], String> {       // int 对应的 Visualizer 与 我们的 mVisualizerView 不兼容，特此改为short[]

        /**
         * Counts loop passes between waveform updates. It climbs from 0 to 5 and is reset on the
         * pass that publishes, so the waveform is redrawn on every sixth processed frame.
         */
        int forVisualizerIndex = 0;                                     //controls how often the visualizer is updated
        short[] bufShortArr = new short[]{};

        /**
         * Opens a 44.1 kHz, mono, 16-bit microphone stream and prepares the spectral-subtraction
         * denoiser. It then loops while mIsAudioRecording: each pass cleans one frame, writes it
         * as PCM and reads the next chunk. Start failures post a UI reset and cancelRecord and
         * return early. After the loop, the header is written only when the ending state is
         * finish. Every return gives the WAV path, which onPostExecute uses for deletion.
         */
        @Override
        protected String doInBackground(Void... params) {

            // This flag is the loop condition below; cancel, save and destroy clear it to end the
            // recording.
            mIsAudioRecording = true;
            int frequence = 44100;                                      // <--- 采样率
            int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;         // <--- 设置音频数据块是8位还是16位

            // The folder and name come from the per-session caches; a null child name puts the WAV
            // file directly under root + package.
            final String wavDir = getRecordFileDir(null);
            final String wavName = getRecordFileName(false) + ".wav";
            mCurrentRecordingAudioPath = wavDir + wavName;              // <--- 保存当前录制的音频文件路径

            File wavFile = UtilIO.getInstance().createFile(wavDir, wavName);
            if (wavFile != null) {
                LogPrintUtil.loge("录音创建的文件：----file = " + wavFile.toString());
            }

            DataOutputStream dos = null;
            AudioRecord audioRecordToRelease = null;
            try {

                dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(wavFile)));
                // getMinBufferSize returns a size in bytes, and the same number is used below as
                // the length of a short array. The first read takes length samples from it and the
                // later reads take shift samples.
                int bufferSize = AudioRecord.getMinBufferSize(frequence, channelConfig, audioEncoding);

                LogPrintUtil.loge("-----------------" + "MediaRecorder.AudioSource.MIC = " + MediaRecorder.AudioSource.MIC
                        + " frequence = " + frequence
                        + " channelConfig = " + channelConfig
                        + " audioEncoding = " + audioEncoding
                        + " bufferSize = " + bufferSize
                );

                final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence, channelConfig, audioEncoding, bufferSize);
                audioRecordToRelease = audioRecord;
                // buffer 是主要用于读取音频数据的容器
                short[] buffer = new short[bufferSize];

                // The equalizer is initialised with 10, and its iir method is called on every
                // output frame before it is written.
                CSetEQ setEQ = new CSetEQ();
                setEQ.init_equliazer(10);

                PuJianFa puJianFa = new PuJianFa();

                // Frame length, hop size and the two factors come from PuJianFa; the zero checks
                // below fall back to the same defaults.
                int length = puJianFa.DEFAULT_LENGTH;
                int shift = puJianFa.DEFAULT_SHIFT;
                double mltplr = puJianFa.DEFAULT_MULTIPLE;
                double stgth = puJianFa.DEFAULT_SMOOTHING;
                int m0 = 0;
                int lhlf, lpow2, lpwr2, lnze;
                double r, f;
                int i, j, k, s, n;
                double[] win, din, phs, nze, pre, rev_win;
                short[] is, os;

                if (length == 0) {
                    length = puJianFa.DEFAULT_LENGTH;
                }
                if (shift == 0) {
                    shift = puJianFa.DEFAULT_SHIFT;
                }
                if (mltplr == 0.0) {
                    mltplr = puJianFa.DEFAULT_MULTIPLE;
                }
                if (stgth == 0.0) {
                    stgth = puJianFa.DEFAULT_SMOOTHING;
                }
                m0 = 0;
                lpow2 = 1;
                // Rounds the frame length up to an even number and finds the next power of two for
                // the transform, with m0 as its exponent. For example, length 500 gives lhlf 250;
                // lpow2 climbs 1, 2, 4 … 512 with m0 = 9, and lpwr2 = 256, so phs and nze hold 257
                // bins.
                lhlf = (length + 1) / 2;
                length = lhlf + lhlf;
                while (lpow2 < length) {
                    m0++;
                    lpow2 += lpow2;
                }
                lpwr2 = lpow2 / 2;

                // din has lpow2 + 2 slots so the bin loops can read the pair at lpow2 and lpow2 +
                // 1. is holds one analysis frame of length samples, and os holds one output hop of
                // shift samples.
                win = new double[length];
                din = new double[lpow2 + 2];
                phs = new double[lpwr2 + 1];
                nze = new double[lpwr2 + 1];
                pre = new double[shift];
                rev_win = new double[shift + shift];
                is = new short[length];
                os = new short[shift];

                // Analysis window with raised-cosine weights 0.5 − 0.5·cos(2·PI·i/length).
                for (i = 0; i < length; i++) {
                    win[i] = 0.5 - 0.5 * Math.cos(2.0 * puJianFa.PI * i / length);
                }
                // Synthesis weights for overlap-add over 2·shift samples: a cosine crossfade
                // divided by the analysis window around the frame centre lhlf. Indexing win[i +
                // lhlf] for i from −shift to shift − 1 requires shift ≤ lhlf.
                for (i = -shift; i < shift; i++) {
                    rev_win[i + shift] = (0.5 + 0.5 * Math.cos(puJianFa.PI * i / shift)) / win[i + lhlf];
                }

                // On failure, the UI reset and cancelRecord are posted to the UI thread, the
                // stream is closed and the method returns early. The finally block releases the
                // AudioRecord. cancelRecord sets the cancel marker, so onPostExecute deletes the
                // empty file.
                try {
                    audioRecord.startRecording();                        // <--- 没有录音权限时可能在这里抛出异常
                } catch (Exception e) {

                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUIForStateChange(RECORD_STATE_default);
                            ToastUtil.showShortToast(mContext, "请确定录音权限已打开");                // <--- 没有录音权限
                            cancelRecord();
                        }
                    });
                    dos.close();
                    return wavDir + wavName;

                }

                // startRecording can return without throwing yet leave the recorder stopped; that
                // case takes the same cancel path.
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUIForStateChange(RECORD_STATE_default);
                            switch (audioRecord.getRecordingState()) {
                                case AudioRecord.STATE_UNINITIALIZED:
                                    ToastUtil.showLongToast(mContext, "AudioRecord is not successfully initialized");
                                    break;
                                case AudioRecord.RECORDSTATE_STOPPED:
                                    ToastUtil.showLongToast(mContext, "AudioRecord is not recording");
                                    break;
                                default:
                                    break;
                            }
                            cancelRecord();
                        }
                    });
                    dos.close();
                    return wavDir + wavName;

                }

                // The first read requests length samples into buffer, which requires length ≤
                // bufferSize. ERROR_INVALID_OPERATION is treated as disabled recording permission
                // and cancels in the same way as above.
                int bufferReadResult = audioRecord.read(buffer, 0, length);  // <--- 读算法需要输入长度的流
                if (AudioRecord.ERROR_INVALID_OPERATION == bufferReadResult) { // <--- -3 The object is not valid
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUIForStateChange(RECORD_STATE_default);
                            ToastUtil.showShortToast(mContext, "录音权限已被禁用，请先开启");
                            cancelRecord();
                        }
                    });
                    dos.close();
                    return wavDir + wavName;
                }

                // Copies the first frame into is, windows it into din, zero-fills din from length
                // up to lpow2 and transforms it before the noise estimate below reads it.
                for (i = 0, j = 0; j < length; ) {
                    is[i++] = buffer[j++];
                }
                puJianFa.multirr(length, is, win, din);
                for (j = length; j < lpow2; j++) {
                    din[j] = 0.0;
                }
                puJianFa.rfft(m0, din);

                // 以第一帧的频谱幅度作为噪声估计
                k = 0;
                // din is read as interleaved pairs, so k runs over lpwr2 + 1 bins; with lpow2 =
                // 512 that is 257 magnitudes, kept unchanged for the rest of the recording.
                for (j = 0; j <= lpow2; j = j + 2) {
                    nze[k] = Math.sqrt(din[j] * din[j] + din[j + 1] * din[j + 1]);
                    k++;
                }
                // pre holds the weighted second half of the previous frame's output for
                // overlap-add, and it starts at zero.
                for (j = 0; j < shift; j++) {
                    pre[j] = 0;
                }


                // Each pass fills 2·shift bytes, low byte first as WAV PCM expects, and writes all
                // 512 bytes, so shift must be at most 256.
                byte[] temp = new byte[512];
                LogPrintUtil.loge("----------------- 循环录音开始前");
                // Runs until another thread clears mIsAudioRecording. While paused, the
                // AudioRecord stays open and no samples are read.
                while (mIsAudioRecording) {

                    if (mIsAudioPause == false) {

                        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            // Publishes only in audio mode, on every sixth pass; the array
                            // published is the same read buffer the loop keeps filling.
                            if (forVisualizerIndex < 5) {               // <--- 音波绘制频率控制在 1/5 内 不能占用太多性能
                                forVisualizerIndex++;
                            } else {
                                forVisualizerIndex = 0;
                                publishProgress(buffer);
                            }
                        }

                        // Each pass analyses the current frame in is: it windows it, zero-pads it
                        // to lpow2 and transforms it into din.
                        puJianFa.multirr(length, is, win, din);
                        for (j = length; j < lpow2; j++) {
                            din[j] = 0.0;
                        }
                        puJianFa.rfft(m0, din);

                        // 谱减降噪
                        k = 0;
                        // For each bin, r is the magnitude (1e-30 keeps it non-zero for the
                        // divisions). The compressed magnitude r^0.4 minus 0.9 × noise^0.4 is
                        // floored at 0 and raised to 2.5, which undoes the 0.4 exponent. Both
                        // values of the pair are then scaled by that result over r and by
                        // DEFAULT_AGCKK, so their ratio is kept. For example, r = 100 and noise =
                        // 10 give 6.31 − 0.9 × 2.51 = 4.05, and 4.05^2.5 ≈ 33.
                        for (j = 0; j <= lpow2; j = j + 2) {
                            r = Math.sqrt(din[j] * din[j] + din[j + 1] * din[j + 1] + 1.0e-30);
                            phs[k] = din[j] / r;
                            f = Math.pow(r, 0.4) - 0.9 * Math.pow(nze[k], 0.4);
                            if (f < 0.0) {
                                f = 0.0;
                            }
                            f = Math.pow(f, 2.5);
                            din[j] = f * phs[k] * puJianFa.DEFAULT_AGCKK;
                            din[j + 1] = f * din[j + 1] / r * puJianFa.DEFAULT_AGCKK;
                            k++;
                        }

                        // After the inverse transform, the output hop is pre plus the new frame's
                        // samples just before the centre, each weighted by rev_win. The samples
                        // from the centre on are weighted into pre for the next pass. The sum is
                        // cast to short, so a value outside −32768..32767 wraps around instead of
                        // clipping.
                        puJianFa.irfft(m0, din);
                        for (j = 0; j < shift; j++) {
                            f = pre[j] + din[j + lhlf - shift] * rev_win[j];
                            os[j] = (short) f;
                            pre[j] = din[j + lhlf] * rev_win[j + shift];
                        }

                        setEQ.iir(os);
                        // os的数据，其实 就是去完噪音的数据
                        audioRecord.read(buffer, 0, shift);
                        // The next shift samples have just been read into the start of buffer. is
                        // slides left by shift and those samples are appended, so consecutive
                        // frames overlap by length − shift samples; for example, length 500 and
                        // shift 256 keep 244 old samples.
                        lnze = length - shift;
                        for (j = 0; j < lnze; j++) {
                            is[j] = is[j + shift];
                        }

                        for (j = 0, s = 0, n = lnze; j < shift; j++) {

                            // Low byte, then high byte: little-endian 16-bit samples.
                            temp[s++] = (byte) (os[j] & 0xFF);
                            temp[s++] = (byte) (os[j] >> 8 & 0xFF);
                            is[n++] = buffer[j];
                        }

                        dos.write(temp);
                    } else {                                            // <--- 录音需要被暂停
                        LogPrintUtil.loge("----------------- 暂停录音");
                        SystemClock.sleep(mPauseAudioInterval);
                    }
                }

                LogPrintUtil.loge("----------------- 录音结束 释放audioRecord");
                // Stops and releases the recorder after the loop; the reference is cleared right
                // after, so the finally block does not release it a second time.
                audioRecord.stop();
                audioRecord.release();
                audioRecordToRelease = null;
                dos.close();

                // 正常录制完 上面while循环结束 且 RECORD_STATE_ending == 完成
                if (RECORD_STATE_ending == ENDING_RECORD_STATE.finish) {
                    // Only a finished recording gets a header. The values passed are the file
                    // length minus 44 and that value plus 36; 88200 equals 44100 samples × 2 bytes
                    // × 1 channel. For example, an 882044-byte file passes 882000 and 882036.
                    LogPrintUtil.loge("----------------- 录音结束 写入文件头");
                    RandomAccessFile out = new RandomAccessFile(wavDir + wavName, "rw");
                    UtilZither.getInstance().writeWaveFileHeader2(out, out.length() - 44, out.length() + 36 - 44, 44100, 1, 88200);
                    LogPrintUtil.loge("----------------- 写入结束");
                }

            } catch (FileNotFoundException e) {
                LogPrintUtil.loge("new FileOutputStream(wavFile)报错");
                e.printStackTrace();
            } catch (IOException e) {
                LogPrintUtil.loge("dos.close() 或 WriteWaveFileHeader2 报错");
                e.printStackTrace();
            } finally {
                if (audioRecordToRelease != null) {
                    audioRecordToRelease.release();
                }
            }

            return wavDir + wavName;
        }

        @Override
        protected void onProgressUpdate(short[]... values) {

            // Runs on the UI thread with the buffer that was handed to publishProgress.
            mRecordingSampler.updateVisualizerViews(values[0]);           // 音波UI
        }

        /**
         * 当前这个录音任务 即 "AudioRecordTask" 完成
         * onPostExecute()：在doInBackground()执行完毕后自动执行，对doInBackground()执行的结果就行处理；
         */
        @Override
        protected void onPostExecute(final String result) {                              // <--- 录制的wav文件路径

            // For a cancelled audio recording, the file is deleted on a new thread, which posts
            // the result toast back to the UI thread. A finished recording leaves the file for
            // SaveAsyncTask. The save button is hidden either way, since this task only ends once
            // recording has stopped.
            if (RECORD_STATE_ending == ENDING_RECORD_STATE.cancel) {      // <--- 取消录制 执行 删除录制的音频
                if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                    ToastUtil.showShortToast(mContext, "取消录音 正在删除文件");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isDeleted = UtilIO.getInstance().deleteFile(result);
                            final String deleteToastStr = isDeleted ? "删除成功" : "删除失败，重新删除";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(mContext, deleteToastStr);
                                }
                            });
                        }
                    }).start();
                }
            }

            mSaveTV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 保存 记录的核心代码
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Boolean> {
        /**
         * On the UI thread, shows the wave progress at 60, marks the ending as finish and clears
         * mIsAudioRecording, so the audio loop exits and writes the WAV header. A video recorder
         * that is still held is stopped and released here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mWaveWrap.setVisibility(View.VISIBLE);
            mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
            mWaveLoadingView.setTopTitle("");
            mWaveLoadingView.setBottomTitle("");
            mWaveLoadingView.setProgressValue(60);
            RECORD_STATE_ending = ENDING_RECORD_STATE.finish;             // <--- 完成录制

            mIsAudioRecording = false;

            if (RECORD_TYPE_current == RECORD_TYPE.video) {
                if (mMediarecorder != null) {
                    mMediarecorder.stop();
                    mMediarecorder.release();
                    mMediarecorder = null;
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // 保存文件、写记录数据到数据库
            boolean isSaveCompleted = false;
            // Waits one second before touching the file. Meanwhile the audio loop, told to stop in
            // onPreExecute, closes and finalises the WAV file on its own thread.
            SystemClock.sleep(1000);
            if (RECORD_TYPE_current == RECORD_TYPE.video) {

            }

            // Adds this session's milliseconds to the running total kept under account/duration in
            // shared preferences.
            Long preDuration = (Long) UtilSP.get(mContext, "account", "duration", (long) 0);
            Long newDuration = preDuration + mRecordDuration;
            UtilSP.put(mContext, "account", "duration", newDuration);

            // The record takes the dialog's name from params[0] and its intro from params[1].
            ZoneMusicPO zoneMusicPO = new ZoneMusicPO();
            zoneMusicPO.setUserId((String) UtilSP.get(mContext, "account", "uid", ""));
            zoneMusicPO.setMusicName(params[0]);
            zoneMusicPO.setIntro(params[1]);
            zoneMusicPO.setCanShare(mIsShared);
            // fileId is the uid, a dash and getCurDate(). The recorded file is renamed to fileId
            // plus .mp4 or .wav, and the returned path is stored on the record.
            String fileId = UtilSP.get(mContext, "account", "uid", "") + "-" + UtilZither.getInstance().getCurDate();

            if (RECORD_TYPE_current == RECORD_TYPE.video) {

                String newFilePath = UtilIO.getInstance().fileRename(mVideoPath, fileId + ".mp4");
                zoneMusicPO.setFilePath(newFilePath);
            } else {
                String newFilePath = UtilIO.getInstance().fileRename(mCurrentRecordingAudioPath, fileId + ".wav");
                zoneMusicPO.setFilePath(newFilePath);
            }
            zoneMusicPO.setIsVideo(RECORD_TYPE_current == RECORD_TYPE.video);
            zoneMusicPO.setRecordTime("" + System.currentTimeMillis());
            zoneMusicPO.setFileId(fileId);
            String time = UtilZither.getInstance().formateMillis(mRecordDuration);
            zoneMusicPO.setTime_length(time);

            // The record goes into the local GreenDao table; the method returns true once the
            // insert returns.
            GreenDaoHelper.getZoneMusicPODao().insert(zoneMusicPO);
            isSaveCompleted = true;

            return isSaveCompleted;
        }

        @Override
        protected void onPostExecute(Boolean isSaveCompleted) {
            super.onPostExecute(isSaveCompleted);

            // Resets first, which clears the cached folder, name and duration before the screen
            // closes.
            resetAllRecord();                                               // <--- 保存完成 重置所有参数

            mWaveWrap.setVisibility(View.GONE);                             // <--- 隐藏波形图

            if (isSaveCompleted) {

                ToastUtil.showShortToast(mContext, "保存成功，正在上传...");
                Intent returnIntent = new Intent(AcRecordNoOptimize.this, AcMain.class);
                setResult(Activity.RESULT_OK, returnIntent);
                // When the screen was opened from the score details, AcMain is also started and a
                // broadcast with action "曲谱详情" is sent before finish; otherwise only the result
                // intent is set for the caller.
                if (isFromOpemDetials) {
                    startActivity(returnIntent);
                    Intent intentBro = new Intent("曲谱详情");
                    AcRecordNoOptimize.this.sendBroadcast(intentBro);
                    LogPrintUtil.loge("AcRecordNoActivity 发送广播");
                }

                finish();
            } else {
                ToastUtil.showShortToast(mContext, "保存失败，重新录制");
            }

        }
    }

    /**
     * 手机方向监听
     */
    private class OrientationEventListener_ext extends OrientationEventListener {
        public OrientationEventListener_ext(Context context) {
            super(context);
        }

        public OrientationEventListener_ext(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            // -1 is ORIENTATION_UNKNOWN, reported when the device lies close to flat, and is
            // ignored. Adding 45 and integer-dividing by 90 rounds to the nearest quarter turn:
            // 300 becomes 270, and 350 becomes 360, which the modulo turns into 0.
            if (orientation == -1)
                return;
            orientation = (orientation + 45) / 90 * 90;                 // <--- 根据手机朝向可得到的角度并由此转换
            int newOrientation = orientation % 360;
            // The title updates only when the quarter changes; in video mode it asks for rotation
            // until the orientation reaches 270.
            if (newOrientation != mOrientation) {
                mOrientation = newOrientation;

                TextView titleTV = ((TextView) mActionbar.left1TVLIN.getChildAt(0));
                if (RECORD_TYPE_current == RECORD_TYPE.video) {
                    if (mOrientation == 270) {         // <--- 可以开始倒计时
                        titleTV.setText("录制");
                    } else {
                        ((TextView) mActionbar.left1TVLIN.getChildAt(0)).setText("请旋转屏幕至水平");
                    }
                } else {
                    titleTV.setText("录制");
                }
            }
        }
    }

    /**
     * 手势监听
     */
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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Reacts only to horizontal swipes, and ignores them while recording or animating. A
            // rightward swipe (e2 right of e1) returns from video to audio, and any rightward
            // swipe releases the camera. A leftward swipe switches to video unless the screen was
            // opened from the score details. It always returns false, so the detector never
            // consumes the event.
            if (mIsAudioRecording || mIsVideoRecording) {                // <--- 当前正在录音或视频
                return false;
            } else if (mIsChangeRecordTypeAnimation) {                  // <--- 当前正在"录音与录像"切换动画中
                return false;
            }

            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if (e2.getX() > e1.getX()) {
                    if (RECORD_TYPE_current == RECORD_TYPE.video) {
                        switchToAudio();
                    }
                    kill_camera();
                } else {                                                // <--- 切换至 视频录制

                    if (isFromOpemDetials) {

                    } else {
                        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            switchToVideo();
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }
    }

    /**
     * 手机来电监听器
     */
    private class PhoneStateListener_ext extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);
            // Only ringing acts. Video is cancelled and its folder deleted. Audio is paused and
            // its counter stopped, while the microphone view keeps its recording tag. A running
            // countdown is cancelled.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:                  // <--- 空闲
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:               // <--- 正在通话中
                    break;
                case TelephonyManager.CALL_STATE_RINGING:               // <--- 响铃
                    if (mIsAudioRecording || mIsVideoRecording) {       // <--- 手机来电 停止录制
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            cancelRecord();
                        } else {
                            mIsAudioPause = true;
                            cancelAscTimer();
                        }
                    }
                    if (mIsCountdowning) {
                        cancelDescTimer();
                    }
                    break;
            }
        }
    }

    /**
     * 录像预览
     */
    private class SurfaceHolderCallback_imp implements SurfaceHolder.Callback {
        /**
         * surfaceDestroyed nulls the holder so onResume knows to rebuild it, and releases any
         * recorder that was drawing to the surface.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            setAndStartPreview(holder); // <--- surface 创建后重新设置预览
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            releaseMediaRecorder();
        }

    }

    /**
     * 录音计量 监听
     */
    private class CalculateVolumeListener_imp implements RecordingSampler.CalculateVolumeListener {
        /**
         * Only logs each volume value the sampler reports.
         */
        @Override
        public void onCalculateVolume(int volume) {
            LogPrintUtil.loge(String.valueOf(volume));
        }
    }

    /**
     * 控件点击监听
     */
    private class OnClickListener_imp implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // With no recording, cancel just closes the screen. During audio it pauses first and
            // then asks; during video it asks straight away.
            switch (v.getId()) {
                case R.id.record_cancelTV:                           // <--- 退出录音布局 不保存
                    if (mIsVideoRecording) {                            // <--- 正在录制视频，点击取消时，提醒用户结束录制并删除本次视频
                        showConfirmDialog();
                    } else if (mIsAudioRecording) {

                        pauseAll();                                      // <--- 如果在保存前取消录音 暂停语音录制
                        showConfirmDialog();
                    } else {
                        finish();                                       // <--- 如果没有录制 关闭活动
                    }
                    break;
                case R.id.record_microphone_IV:                      // <--- 开始 or 暂停
                    // Storage is checked on every tap, before the tag is read.
                    if (!(UtilIO.getInstance().isMemFree(mContext))) {
                        ToastUtil.showLongToast(mContext, "存储不足100兆，清除存储后再录制");
                    } else {
                        switch (RECORD_TYPE_current) {                      // 判断 是录音还是录像

                            case audio:
                                // The tag must be set before the first tap; Integer.parseInt on
                                // its string form picks the branch. The start branch also requires
                                // that no countdown task is pending, so repeated taps during a
                                // countdown are ignored.
                                int tagAudio = Integer.parseInt(v.getTag().toString());

                                if (tagAudio == RECORD_STATE_default && mDescTask == null) {     // <--- 最开始
                                    isCanableRecord("2");                   //2录音
                                } else if (tagAudio == RECORD_STATE_recording) {    // <--- 录音中
                                    mIsAudioPause = true;
                                    updateUIForStateChange(RECORD_STATE_pause);
                                    cancelAscTimer();
                                } else if (tagAudio == RECORD_STATE_pause) { // <--- 录音暂停中
                                    updateUIForStateChange(RECORD_STATE_recording);
                                    mIsAudioPause = false;
                                    startAscTimer(false);
                                }
                                break;
                            case video:
                                // Video has only a start branch, so taps during a video recording
                                // do nothing.
                                if (!(isRecordVideoPermission)) {
                                    ToastUtil.showShortToast(mContext, "请确定摄像头权限已打开");
                                    break;
                                }

                                int tagVideo = Integer.parseInt(v.getTag().toString());
                                if (tagVideo == RECORD_STATE_default && mDescTask == null) {         // <--- 开始录制
                                    isCanableRecord("3");

                                }
                                break;
                        }
                    }
                    break;
                case R.id.record_saveTV:                             // <--- 保存

                    // Saving needs an active recording of at least 3000 ms. It pauses the recorder
                    // and the counter, then shows the naming dialog. The dialog is built once and
                    // reused, and its suggested name is a fresh timestamp only when it is first
                    // built.
                    if ((mIsAudioRecording) || mIsVideoRecording) {
                        if (mRecordDuration < 3000) {
                            ToastUtil.showShortToast(mContext, "录制太短，无法保存");
                        } else {
                            if (RECORD_TYPE_current == RECORD_TYPE.audio) { // 暂停录音
                                mIsAudioPause = true;
                                updateUIForStateChange(RECORD_STATE_default);
                            }
                            if (RECORD_TYPE_current == RECORD_TYPE.video) {
                                pauseRecordVideo();
                            }
                            cancelAscTimer();
                            if (mDialog_input == null) {
                                mDialog_input = new Dialog_input(mContext, R.style.CusDialogStyle);
                                mDialog_input.setOnButtonClickListener(new OnButtonClickListener_IMP());
                                mDialog_input.show();
                                mDialog_input.setNameTitle("编辑名字");
                                mDialog_input.setNamePre(getRecordFileName(true)); // <--- "8月9日21时16分25秒"
                                mDialog_input.setInputETSingleLine(true);
                                mDialog_input.setCanceledOnTouchOutside(false);
                                // Dismissing the dialog with Back does the same as its negative
                                // button: video is discarded and audio resumes.
                                mDialog_input.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                                            cancelRecord();
                                        } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                                            mIsAudioPause = false;
                                            startAscTimer(false);
                                            updateUIForStateChange(RECORD_STATE_recording);
                                        }
                                    }
                                });
                            } else {
                                mDialog_input.show();
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, "没什么可保存的");
                    }
                    break;
                case R.id.cusactionbar_right1IV_LIN:
                    showPopupWindow();
                    break;
                case R.id.cusactionbar_right2IV_LIN:                 // <--- 切换前后摄像头
                    if (RECORD_TYPE_current == RECORD_TYPE.video) {
                        if (!mIsAudioRecording && !mIsVideoRecording) {
                            // Switching cameras needs video mode, no active recording and more
                            // than one camera. The old camera is released first, since
                            // OpenCameraAndSetSurfaceviewSize only opens a camera when none is
                            // held.
                            int camera_number = Camera.getNumberOfCameras();

                            if (camera_number > 1) {                     // 有多个摄像头时切换并重新打开、重新预览
                                if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                                } else {
                                    mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                                }
                                kill_camera();
                                try {
                                    OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
                                } catch (Exception e) {
                                    return;
                                }
                                setAndStartPreview(mSurfaceHolder);
                            }
                        }
                    }
                    break;
                case R.id.record_indicatorAudioTV:
                    // The indicator taps do what the swipes do, but each also requires the other
                    // mode to be current and no animation to be running.
                    if (!mIsAudioRecording && !mIsChangeRecordTypeAnimation) {
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            if (!mIsVideoRecording) {
                                switchToAudio();
                            }
                        }
                    }
                    break;
                case R.id.record_indicatorVideoTV:
                    if (!mIsAudioRecording && !mIsChangeRecordTypeAnimation) {
                        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            if (!mIsVideoRecording) {
                                switchToVideo();
                            }
                        }
                    }
                    break;
                case R.id.record_guideIV:
                    mGuideIV.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 保存文件
     */
    private class OnButtonClickListener_IMP implements Dialog_input.OnButtonClickListener {

        @Override
        public void onPositiveButtonClick(String nameStr, String introStr, boolean isShared) {

            // Starts the save task with the name and intro. The cancelAscTimer call adds nothing
            // here, because the save button already stopped the counter and nulled the timer.
            mIsVideoRecording = false;
            mIsShared = isShared;
            new SaveAsyncTask().execute(nameStr, introStr);             // <--- 保存文件 入库 隐藏波纹图
            cancelAscTimer();
        }

        @Override
        public void onNegativeButtonClick() {

            // For video the recording is discarded, since video has no resume path; for audio the
            // loop and counter resume.
            if (RECORD_TYPE_current == RECORD_TYPE.video) {
                cancelRecord();
            } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {      // <--- 当显示的dialog 取消时 继续录音
                mIsAudioPause = false;
                startAscTimer(false);
                updateUIForStateChange(RECORD_STATE_recording);
            }
        }
    }

    // ----------- 有关于轮播图的 ----------------
    class ViewPagerAdapter extends PagerAdapter {

        /**
         * Holds views built in onCreate. instantiateItem adds the stored ImageView and returns it
         * as the page key, isViewFromObject matches by identity, and destroyItem removes the view
         * so it can be added again later.
         */
        ArrayList<ImageView> viewArrayList;

        public ViewPagerAdapter(ArrayList<ImageView> viewArrayList) {
            this.viewArrayList = viewArrayList;
        }

        @Override
        public int getCount() {
            return viewArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = viewArrayList.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
