/*
 * Records a performance either as audio, written to a WAV file after noise filtering and
 * equalisation, or as video with the camera and MediaRecorder into an MP4 file. A microphone tap
 * runs a server check, a permission request and a three-second countdown. The countdown's last
 * tick starts AudioRecordTask or recordVideo, while AscTimerTask counts duration and
 * CheckMemTimerTask polls free storage. Saving goes through Dialog_input and SaveAsyncTask, which
 * stops recording and stores a ZoneMusicPO row. Flags set on the UI thread steer the background
 * audio loop: mIsAudioRecording ends it, mIsAudioPause idles it, and RECORD_STATE_ending decides
 * whether the WAV header is written.
 */
package com.zennofen.zither.group;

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
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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

import com.bumptech.glide.Glide;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zennofen.visualizer.RecordingSampler;
import com.zennofen.visualizer.VisualizerView;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._cus.Dialog_input;
import com.zennofen.zither._entity.CheckMusicBean;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither._sundry.CSetEQ;
import com.zennofen.zither._sundry.PuJianFa;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilIO;
import com.zennofen.zither._sundry.UtilPermission;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;
import com.zennofen.zither.main.AcMain;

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

import okhttp3.Call;

/**
 * Holds at most one camera and one MediaRecorder at a time, plus three java.util.Timer fields. A
 * timer is cancelled and set to null when stopped, then recreated on the next start, because a
 * cancelled Timer accepts no more tasks. Timer tasks hop to the UI thread with runOnUiThread, so
 * most state is touched there. AudioRecordTask's loop reads the recording flags from a pool
 * thread.
 */
public class AcRecordNoOptimize extends AppCompatActivity {

    /**
     * Broadcast action sent after a successful save, but only when the screen was opened with
     * score images in the "music_pic" extra.
     */
    private static final String ACTION_FROM = "曲谱详情";

    /**
     * State that record is doing nothing, resetAllRecord call will update UI and
     * change state to this value
     */
    private static final int RECORD_STATE_default = 101;

    /** state that record is working */
    private static final int RECORD_STATE_recording = 102;

    /** state that record is pause */
    private static final int RECORD_STATE_pause = 103;

    /** record type */
    private enum RECORD_TYPE {
        audio, video
    }

    /**
     * Only the audio path reads this. With cancel, the audio task skips the WAV header and
     * onPostExecute deletes the file. With finish, the header is written.
     */
    private enum ENDING_RECORD_STATE {
        cancel, finish
    }

    /**
     * Starts as finish. cancelRecord sets cancel and SaveAsyncTask sets finish again, each before
     * clearing mIsAudioRecording, so the loop sees the right value when it exits.
     */
    private ENDING_RECORD_STATE RECORD_STATE_ending = ENDING_RECORD_STATE.finish;

    /** the type of recording currently being shown */
    public RECORD_TYPE RECORD_TYPE_current = RECORD_TYPE.audio;


    private ViewGroup mVideoWrap;
    private VisualizerView mVisualizerView;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ViewGroup mAudioWrap;
    private CamcorderProfile cProfile;
    private Camera mCamera;
    private ViewGroup.LayoutParams mSurfaceViewLP;
    private int mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;// 当前所使用的摄像头，默认为后置摄像头
    private KProgressHUD mHud;
    private ImageView mMicrophoneIV;
    private ViewGroup mCountdownWrap;
    private TextView mCountdownTV;
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();
    private View mSaveTV;
    private ViewGroup mIndicatorWrap;
    private TextView mAudioIndicatorTV;
    private TextView mVideoIndicatorTV;

    private TextView mAscTimerTV;
    private TextView text_timing;

    private ActionBar mActionbar;
    private int mOrientation;
    /** 开始倒计时的时间 */
    private int mCountdownStartTime = 3;
    /** desc timer to count down 3 seconds */
    Timer mDescTimer = new Timer();
    /**
     * Non-null while a countdown is scheduled. cancelDescTimer nulls it, and the microphone
     * handler only starts a countdown when it is null.
     */
    private TimerTask mDescTask;
    /**
     * Set true on the first countdown tick rather than when the countdown is scheduled, so the
     * phone listener only restarts a countdown that has already ticked at least once.
     */
    private boolean mIsCountdowning = false;

    /** asc timer to count record duration */
    Timer mAscTimer = new Timer();
    /**
     * Recorded milliseconds. AscTimerTask adds a full 1000 per tick and cancelAscTimer adds the
     * part of the current second. The save handler requires at least 3000.
     */
    private long mRecordDuration;
    /**
     * Wall-clock start of the second now being counted. It is reset on every tick and every
     * startAscTimer, and a zero value makes cancelAscTimer skip its accumulation.
     */
    private long mRecordThisSecondStartTime;
    private TimerTask mAscTask;
    /**
     * True from the start of AudioRecordTask.doInBackground until cancel, save, reset or destroy
     * clears it. The recording loop runs while it stays true, and UI handlers also use it to tell
     * whether an audio take is active.
     */
    private boolean mIsAudioRecording = false;
    /** asc timer to check mem */
    Timer mCheckMemTimer = new Timer();
    private CheckMemTimerTask mCheckMemTask;

    private ViewGroup mWaveWrap;
    private WaveLoadingView mWaveLoadingView;

    private TextView mPromptTV;
    private ImageView mGuideIV;

    private Context mContext;
    private MediaRecorder mMediarecorder;
    /**
     * While true, the audio loop neither reads the microphone nor writes to the file; it sleeps
     * mPauseAudioInterval (50 ms) per pass instead.
     */
    private boolean mIsAudioPause = false;
    private boolean mIsShared;
    /**
     * Cached by getRecordFileDir and getRecordFileName until resetAllRecord nulls them, so all
     * calls within one recording agree on the same directory and base name.
     */
    private String mRecordFileDir;
    private String mRecordFileName;
    private String mCurrentRecordingAudioPath;
    private RecordingSampler mRecordingSampler;

    private GestureDetector mGestureDetector;
    private Dialog_input mDialog_input;
    /**
     * True during the 200 ms indicator animation. Gestures and tab clicks are ignored meanwhile,
     * so a single drag cannot switch modes twice.
     */
    private boolean mIsChangeRecordTypeAnimation = false;
    private long mPauseAudioInterval = 50;
    private boolean mIsVideoRecording = false;
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    /**
     * Cleared when opening or configuring the camera throws. It then blocks the video start button
     * and makes kill_camera skip stopPreview.
     */
    private boolean isRecordVideoPermission = true;
    /**
     * Set only after MediaRecorder.start succeeds; SaveAsyncTask renames this file for a video
     * save.
     */
    private String mVideoPath;
    private ViewPager viewpager_opempic;
    /**
     * Pattern passed to getFormatNowDateTime for record file names and for the per-recording video
     * folder.
     */
    private String fileNameFormat = "MM月dd日HH时mm分ss秒";
    private OrientationEventListener_ext mOrientationEventListenerExt;
    /**
     * True when the intent carried score images. It blocks the left swipe to video, and a
     * successful save then also starts AcMain and sends the ACTION_FROM broadcast.
     */
    private Boolean isFromOpemDetials = false;
    private PhoneStateListener_ext mPhoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record);
        ButterKnife.bind(this);
        mContext = this;

        // 监控来电
        TelephonyManager tpm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Call state changes pause recording while the phone rings and resume it afterwards; the
        // listener is removed again in onDestroy.
        mPhoneStateListener = new PhoneStateListener_ext();
        tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // 手势
        mGestureDetector = new GestureDetector(mContext,
                new OnGestureListener_imp());
        // 监控设备方向
        mOrientationEventListenerExt = new OrientationEventListener_ext(this, SensorManager.SENSOR_DELAY_NORMAL);
        // mOrientation only updates while this listener runs. Video recording starts only when
        // mOrientation reads 270, so without orientation sensing a video take cannot start.
        if (mOrientationEventListenerExt.canDetectOrientation()) {
            mOrientationEventListenerExt.enable();//启用监听
        } else {
            ToastUtil.showShortToast(mContext, "无法监听设备方向");
        }
        // 初始化actionbar
        initActionbar(mOnClickListener_imp);
        // Views are found by id and share mOnClickListener_imp, whose switch on the view id
        // dispatches each click.
        mMicrophoneIV = (ImageView) findViewById(R.id_2.record_microphone_IV);
        mMicrophoneIV.setOnClickListener(mOnClickListener_imp);
        mCountdownWrap = (ViewGroup) findViewById(R.id_2.record_countdown_wrap);
        mCountdownTV = (TextView) findViewById(R.id_2.record_countdown_TV);
        mAscTimerTV = (TextView) findViewById(R.id_2.record_timerTV);
        text_timing = (TextView) findViewById(R.id_2.text_timing);
        View cancelTV = findViewById(R.id_2.record_cancelTV);
        cancelTV.setOnClickListener(mOnClickListener_imp);
        mSaveTV = findViewById(R.id_2.record_saveTV);
        mSaveTV.setOnClickListener(mOnClickListener_imp);
        mIndicatorWrap = (ViewGroup) findViewById(R.id_2.record_indicatorWrap);
        mAudioIndicatorTV = (TextView) findViewById(R.id_2.record_indicatorAudioTV);
        mAudioIndicatorTV.setOnClickListener(mOnClickListener_imp);
        mVideoIndicatorTV = (TextView) findViewById(R.id_2.record_indicatorVideoTV);
        mVideoIndicatorTV.setOnClickListener(mOnClickListener_imp);

        // 音频相关
        mAudioWrap = (ViewGroup) findViewById(R.id_2.record_audio_waveWrap);
        mVisualizerView = (VisualizerView) findViewById(R.id_2.recordNo_audio_visualizer);
        mRecordingSampler = new RecordingSampler(false);
        mRecordingSampler
                .setVolumeListener(new CalculateVolumeListener_imp());
        // The sampler is linked to mVisualizerView and is fed raw buffers from AudioRecordTask
        // through onProgressUpdate; its volume callback only logs.
        mRecordingSampler.setSamplingInterval(500);
        mRecordingSampler.link(mVisualizerView);
        mRecordingSampler.setInitializedVolume(40);

        // 从曲谱详情进来时显示曲谱图片
        viewpager_opempic = (ViewPager) findViewById(R.id_2.viewpager_opempic);
        // With score images, the visualizer, the video tab and the main timer are hidden and
        // text_timing shows the duration instead. Each image URL gets its own ImageView, loaded by
        // Glide and paged in a ViewPager.
        ArrayList<String> opempic_list = getIntent().getStringArrayListExtra("music_pic");
        if (opempic_list != null && !opempic_list.isEmpty()) {//判断从曲谱进来的图片是不能为空
            isFromOpemDetials = true;
            LogUtils.e("opempic_list==========" + opempic_list.toString());
            mVisualizerView.setVisibility(View.GONE);
            viewpager_opempic.setVisibility(View.VISIBLE);
            mVideoIndicatorTV.setVisibility(View.GONE);
            mAscTimerTV.setVisibility(View.GONE);
            text_timing.setVisibility(View.VISIBLE);
            ArrayList<ImageView> imageViews = new ArrayList<>();
            for (int i = 0; i < opempic_list.size(); i++) {
                ImageView imageView = new ImageView(this);
                Glide.with(this).load(opempic_list.get(i)).placeholder(R.mipmap.default_error).crossFade().into(imageView);
                imageViews.add(imageView);
            }
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(imageViews);
            viewpager_opempic.setAdapter(viewPagerAdapter);
        }


        // 视频相关
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mVideoWrap = (ViewGroup) findViewById(R.id_2.record_video_waveWrap);
        mSurfaceView = (SurfaceView) findViewById(R.id_2.record_video_surfaceView);
        mSurfaceViewLP = mSurfaceView.getLayoutParams();
        mSurfaceHolder = mSurfaceView.getHolder();
        // surfaceCreated starts the camera preview once the surface exists.
        // SURFACE_TYPE_PUSH_BUFFERS is the type the legacy Camera preview needs on old platform
        // levels.
        mSurfaceHolder.addCallback(new SurfaceHolderCallback_imp());
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mWaveWrap = (ViewGroup) findViewById(R.id_2.pub_waveWrap);
        mWaveLoadingView = (WaveLoadingView) findViewById(R.id_2.pub_waveLoadingView);

        // 指引
        mGuideIV = (ImageView) findViewById(R.id_2.record_guideIV);
        // The guide image is shown only once. While the "guide" preference is empty, it is set to
        // "1" and a tap on the image hides it.
        String guide = (String) UtilSP.get(mContext, "account", "guide", "");
        if (guide == null || guide.equals("")) {
            mGuideIV.setVisibility(View.VISIBLE);
            UtilSP.put(mContext, "account", "guide", "1");
            mGuideIV.setOnClickListener(mOnClickListener_imp);
        }

        mPromptTV = (TextView) findViewById(R.id_2.record_promptTV);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on while recording. It is released in onPause,
        // reacquired in onResume, and released again in onDestroy with errors ignored.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        wakeLock.acquire();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets UtilPermission run the granted or denied callback registered in
        // gotoRecord for request codes 100 and 101.
        UtilPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in video mode the camera is reopened. If surfaceDestroyed cleared mSurfaceHolder, a
        // fresh callback is added so surfaceCreated starts the preview. Failures are ignored here
        // because OpenCameraAndSetSurfaceviewSize already shows a toast and clears
        // isRecordVideoPermission.
        if (RECORD_TYPE_current == RECORD_TYPE.video) {
            if (mSurfaceHolder == null) {
                mSurfaceHolder = mSurfaceView.getHolder();
                mSurfaceHolder.addCallback(new SurfaceHolderCallback_imp());
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            try {
                OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
            } catch (Exception e) {
            }
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // umeng 统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Leaving the screen abandons any countdown. The timer is cancelled, the count goes back
        // to 3 and the overlay is hidden, so the next start begins a fresh countdown.
        cancelDescTimer();
        mIsCountdowning = false;
        mCountdownStartTime = 3;
        mCountdownWrap.setVisibility(View.GONE);
        // Audio is only paused: the background loop keeps the microphone open and idles. Video
        // cannot be paused, so its recorder is released and the take cancelled, which deletes its
        // folder. The camera is then released and is reopened by onResume in video mode.
        if (mIsAudioRecording || mMediarecorder != null) {// 如果正在录制，直接暂停
            updateUIForStateChange(RECORD_STATE_pause);
            if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                mIsAudioPause = true;
                // 暂停动画
                updateUIForStateChange(RECORD_STATE_pause);
                cancelAscTimer();
            } else {
                releaseMediaRecorder();
                cancelRecord();
            }
        }
        kill_camera();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
        // umeng 统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends the background audio loop. RECORD_STATE_ending keeps whatever
        // value it had, so the loop may still write the WAV header.
        mIsAudioRecording = false;
        kill_camera();
        resetAllRecord();
        super.onDestroy();
        // onPause may already have released the lock, so any error from a second release is
        // swallowed.
        if (wakeLock != null) {
            LogUtils.e("Releasing wakelock");
            try {
                wakeLock.release();
            } catch (Throwable th) {
                // ignoring this exception, probably wakeLock was already released
            }
        } else {
            LogUtils.e("Wakelock reference is null");
        }
        mOrientationEventListenerExt.disable();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        cancelCheckMemTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch not consumed by a child view goes to the gesture detector, whose onScroll
        // handles mode switching.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a take asks before leaving and consumes the key. Audio is paused first;
        // video keeps recording while the confirm dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsAudioRecording) {
                if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                    pauseAll();
                }
                showConfirmDialog();
                return true;
            } else if (mIsVideoRecording) {
                showConfirmDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The two right actionbar buttons, quality and camera flip, start hidden and only show in
     * video mode.
     */
    private void initActionbar(View.OnClickListener onClickListener_imp) {
        mActionbar = (ActionBar) findViewById(R.id_2.main_actionbar);
        // left
        mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
        // right
        mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right1IVLIN.setVisibility(View.GONE);
        mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right2IVLIN.setVisibility(View.GONE);
        mActionbar.right1IVLIN.setBackgroundResource(R.drawable.biaoqing);
    }

    /**
     * Asks the server whether this user may record; requestType is "2" for audio and "3" for
     * video. A network error still proceeds to gotoRecord. A reply proceeds only for state 5;
     * state 3 shows the not-logged-in message and any other state shows the points message. The
     * HUD is dismissed in both callbacks.
     */
    private void isCanableRecord(String requestType) {
        mHud = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("请稍后").setDimAmount(0.5f);
        mHud.show();
        String string = (String) UtilSP.get(mContext, "account", "token", "");
        String uid = (String) UtilSP.get(mContext, "account", "uid", "");
        OkHttpUtils
                .get()
                .url("http://share.recorder.example/index.php?r=api/clean-score")
                .addParams("music_id", "")
                .addParams("uid", uid)
                .addParams("type", requestType)
                .addParams("token", string)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.showToast(mContext, "网络请求错误");
                        mHud.dismiss();
                        gotoRecord();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        mHud.dismiss();
                        if (s != null) {
                            Type type = new TypeToken<CheckMusicBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Gson maps the reply to CheckMusicBean. A null body skips every
                            // branch, so nothing starts.
                            CheckMusicBean checkMusicResult = gson.fromJson(s, type);
                            LogUtils.e("AcRecord:isCanableRecord()==" + checkMusicResult.toString());

                            LogUtils.e(checkMusicResult.getMessage());

                            int state = checkMusicResult.getState();
                            if (state == 5) {
                                gotoRecord();
                            } else if (state == 3) {
                                ToastUtils.showToast(mContext, "用户未登录");
                            } else {
                                ToastUtils.showToast(mContext, "您的积分不足，无法录制");
                            }
                        }
                    }
                });
    }

    /**
     * Requests the permission for the current mode and starts the countdown when it is granted.
     * Video also needs mOrientation to be 270, the device turned left into landscape as the toast
     * asks. Otherwise only a hint is shown and nothing starts.
     */
    private void gotoRecord() {
        switch (RECORD_TYPE_current) {
            case audio:
                UtilPermission.requestPermissions(mContext, 100, new String[]{Manifest.permission.RECORD_AUDIO},
                        new UtilPermission.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                mCountdownWrap.setVisibility(View.VISIBLE);
                                mCountdownTV.setText("" + mCountdownStartTime);
                                startDescTimer();
                            }
                            @Override
                            public void onPermissionDenied() {
                                UtilPermission.showTipsDialog(mContext);
                            }
                        });
                break;
            case video:
                UtilPermission.requestPermissions(mContext, 101, new String[]{Manifest.permission.CAMERA},
                        new UtilPermission.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                if (mOrientation == 270) {
                                    mCountdownWrap.setVisibility(View.VISIBLE);
                                    mCountdownTV.setText("" + mCountdownStartTime);
                                    startDescTimer();
                                } else {
                                    ToastUtil.showShortToast(mContext, "向左旋转屏幕至水平，方可录制");
                                }
                            }
                            @Override
                            public void onPermissionDenied() {
                                UtilPermission.showTipsDialog(mContext);
                            }
                        });

                break;
            default:
                break;
        }
    }

    /**
     * The pages are ImageViews created up front. instantiateItem adds the same instance for a
     * position and destroyItem removes it, and isViewFromObject compares by identity because the
     * page key is the view itself.
     */
    class ViewPagerAdapter extends PagerAdapter {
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

    /**
     * 音频文件目录
     */
    private synchronized String getRecordFileDir(String childDirName) {
        // The directory is computed once per recording and cached, so childDirName only counts on
        // the first call after resetAllRecord. Example: recordVideo passes a date-time name first
        // and gets root + package + "/" + name + "/". A later call with null returns that same
        // path.
        if (mRecordFileDir == null) {
            String childDirNameTmp = "";
            if (childDirName != null && !childDirName.equals("")) {
                childDirNameTmp = childDirName + "/";
            }
            mRecordFileDir = UtilIO.getInstance().getRootFilePath()
                    + mContext.getPackageName() + "/" + childDirNameTmp;
        }
        return mRecordFileDir;
    }

    /** 文件名 没有类型 */
    private synchronized String getRecordFileName(boolean isNew) {
        // isNew=true always builds a new date-time name. false reuses the cached name and only
        // builds one when none exists. The result has no extension; callers add ".wav" or ".mp4".
        mRecordFileName = isNew ? null : mRecordFileName;
        if (mRecordFileName == null) {
            mRecordFileName = UtilZither.getInstance().getFormatNowDateTime(fileNameFormat,
                    System.currentTimeMillis());
        }
        return mRecordFileName;
    }

    /**
     * update UI for state change
     *
     * @param state
     */
    private void updateUIForStateChange(int state) {
        // The tag, not the icon, carries the state. Default and pause share the same icon but
        // differ in tag, and the click handler parses that tag to decide whether a microphone tap
        // starts a new take or resumes.
        switch (state) {
            case RECORD_STATE_default:
                mMicrophoneIV.setTag(RECORD_STATE_default);
                mCountdownWrap.setVisibility(View.GONE);
                mMicrophoneIV
                        .setImageResource(R.drawable.record_microphone_default);
                break;
            case RECORD_STATE_recording:
                mMicrophoneIV.setTag(RECORD_STATE_recording);
                mCountdownWrap.setVisibility(View.GONE);
                mMicrophoneIV
                        .setImageResource(R.drawable.record_microphone_recording);
                break;
            case RECORD_STATE_pause:
                mMicrophoneIV.setTag(RECORD_STATE_pause);
                mCountdownWrap.setVisibility(View.GONE);
                mMicrophoneIV
                        .setImageResource(R.drawable.record_microphone_default);
                break;
            default:
                break;
        }
    }

    /**
     * 切换纯音频和视频录制显示
     */
    private void changePreview() {
        // Called when the indicator animation ends, so the wraps' visibility follows the mode
        // already set by switchToAudio or switchToVideo.
        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
            mAudioWrap.setVisibility(View.VISIBLE);
            mVideoWrap.setVisibility(View.GONE);
        } else if (RECORD_TYPE_current == RECORD_TYPE.video) {
            mAudioWrap.setVisibility(View.GONE);
            mVideoWrap.setVisibility(View.VISIBLE);
        }
    }

    /** reset all record params */
    private void resetAllRecord() {
        // Clearing the cached directory and name makes the next recording get new files, and
        // setting mIsAudioRecording false stops any running audio loop. cancelAscTimer also stops
        // the storage check. mIsVideoRecording and RECORD_STATE_ending are left as they are.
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

    /** show confirm the cancel of record Dialog */
    private void showConfirmDialog() {
        // The left button resumes: audio clears its pause and restarts the duration timer, and
        // both modes get the recording icon back. The right button confirms and calls
        // cancelRecord. Taps outside cannot dismiss the dialog.
        final MaterialDialog materialDialog = new MaterialDialog(mContext);
        BaseAnimatorSet mBasIn = new BounceTopEnter();
        BaseAnimatorSet mBasOut = new SlideBottomExit();
        materialDialog.content("取消录制将删除本次录制文件")
                .btnText("取消", "确定").title("确定取消录制?")
                .showAnim(mBasIn)
                .dismissAnim(mBasOut).show();
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                materialDialog.dismiss();
                if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                    mIsAudioPause = false;
                    startAscTimer(false);
                }
                updateUIForStateChange(RECORD_STATE_recording);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                cancelRecord();
                materialDialog.dismiss();
            }
        });
    }

    /** cancel the current record */
    private void cancelRecord() {
        // RECORD_STATE_ending is set before the flags are cleared, so the audio loop skips the
        // header when it exits and onPostExecute deletes the WAV. For video, the recorder is
        // released on a separate thread and the whole recording folder is deleted. The folder is
        // only looked up when mRecordFileDir is set, so nothing is deleted if no file was made.
        RECORD_STATE_ending = ENDING_RECORD_STATE.cancel;
        mIsAudioRecording = false;
        mIsVideoRecording = false;
        if (RECORD_TYPE_current == RECORD_TYPE.video) {
            pauseRecordVideo();
            boolean isDeleted = mRecordFileDir != null && UtilIO.getInstance().DeleteFolder(
                    getRecordFileDir(null));
            if (isDeleted) {
                ToastUtil.showShortToast(mContext, "删除成功");
            } else {
                ToastUtil.showShortToast(mContext, "删除失败");
            }

        }
        resetAllRecord();
    }

    /** pause all timer task */
    private void pauseAll() {
        // Audio pauses through the loop flag and shows the default icon. Video has no pause, so
        // pauseRecordVideo releases the recorder. Both modes stop the duration and storage timers.
        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
            mIsAudioPause = true;
            updateUIForStateChange(RECORD_STATE_default);
        }
        if (RECORD_TYPE_current == RECORD_TYPE.video) {
            pauseRecordVideo();
        }
        cancelAscTimer();
    }

    /** switch to audio record */
    private void switchToAudio() {

        // A positive shift of a quarter of the indicator width slides the tabs right; for example,
        // a width of 400 gives +100. The quality and flip buttons are hidden again.
        changeTypeAnimation(mIndicatorWrap.getWidth() / 4);
        RECORD_TYPE_current = RECORD_TYPE.audio;
        mActionbar.right1IVLIN.setVisibility(View.GONE);
        mActionbar.right2IVLIN.setVisibility(View.GONE);
        ((TextView) mActionbar.left1TVLIN.getChildAt(0)).setText("记录");
    }

    /** switch to video record */
    private void switchToVideo() {

        // Video is refused when the application reports isYdd_isYddCall. Otherwise the tabs slide
        // left by a quarter width and the video buttons appear, and the camera opens when the
        // animation ends.
        boolean isYdd = ((APPZither) ((Activity) mContext).getApplication())
                .isYdd_isYddCall();
        if (isYdd) {
            ToastUtil.showShortToast(mContext, "艺点点用户无法录制视频");
        } else {
            changeTypeAnimation(-mIndicatorWrap.getWidth() / 4);
            RECORD_TYPE_current = RECORD_TYPE.video;
            mActionbar.right1IVLIN.setVisibility(View.VISIBLE);
            mActionbar.right2IVLIN.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滑动监听
     * 左右滑一次 切换一次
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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // onScroll fires many times during one drag, so a switch is only accepted when no take
            // is running and no switch animation is already playing.
            if (!mIsAudioRecording && !mIsVideoRecording
                    && !mIsChangeRecordTypeAnimation) {
                // Only drags more horizontal than vertical count. A rightward drag goes to audio
                // and always releases the camera. A leftward drag goes to video unless the screen
                // shows score images.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // 当左右滑的距离大于上下滑的时候
                    // 右滑
                    if (e2.getX() > e1.getX()) {
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            switchToAudio();
                        }
                        kill_camera();
                    } else if (!isFromOpemDetials
                            && RECORD_TYPE_current == RECORD_TYPE.audio) {// 左滑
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

    /** CalculateVolumeListener_imp */
    private class CalculateVolumeListener_imp implements
            RecordingSampler.CalculateVolumeListener {
        @Override
        public void onCalculateVolume(int volume) {
            LogUtils.d(String.valueOf(volume));
        }
    }

    /** SurfaceHolder.Callback_imp */
    private class SurfaceHolderCallback_imp implements SurfaceHolder.Callback {
        /**
         * surfaceCreated attaches and starts the preview when a camera is open. surfaceDestroyed
         * clears mSurfaceHolder, which onResume checks before re-registering, and releases the
         * recorder.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // 开启预览
            setAndStartPreview(holder);

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            releaseMediaRecorder();
        }
    }

    /**
     * Fires every second after a one-second delay. Starting from 3, the ticks show 2, 1 and 0. The
     * fourth tick reaches -1, which cancels the timer, resets the count to 3, shows the save
     * button and starts the take, about four seconds after scheduling.
     */
    private class DescTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsCountdowning = true;
                    mCountdownStartTime--;
                    mCountdownTV.setText("" + mCountdownStartTime);
                    if (mCountdownStartTime < 0) {
                        mSaveTV.setVisibility(View.VISIBLE);
                        mIsCountdowning = false;
                        mCountdownStartTime = 3;
                        cancelDescTimer();
                        updateUIForStateChange(RECORD_STATE_recording);

                        // 倒计时结束，按录制类型开始录制
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            // Video counts duration only if recordVideo left mIsVideoRecording
                            // true. Audio runs its task on the thread pool, so it does not queue
                            // behind other AsyncTasks on the serial executor.
                            recordVideo();
                            if (mIsVideoRecording) {
                                startAscTimer(true);
                            }
                        } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            AudioRecordTask audioRecordTask = new AudioRecordTask();
                            audioRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            startAscTimer(false);
                        }
                    }
                }
            });

        }

    }

    /**
     * Each tick adds a full second and restarts the sub-second clock, so cancelAscTimer later adds
     * only the unfinished part. Both timer labels are updated because either one may be the
     * visible label.
     */
    private class AscTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecordDuration += 1000;
                    mRecordThisSecondStartTime = System.currentTimeMillis();
                    String duration = UtilZither.getInstance().formateMillis(
                            mRecordDuration);
                    mAscTimerTV.setText(duration);
                    text_timing.setText(duration);
                }
            });
        }
    }

    /**
     * Runs at once and then every 10 seconds. When isMemFree reports false, the take pauses with a
     * toast and the check stops.
     */
    private class CheckMemTimerTask extends TimerTask {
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
     * Runs microphone capture on a pool thread. It samples mono 16-bit PCM at 44100 Hz and
     * estimates noise from the first frame. It then filters each hop by spectral subtraction,
     * equalises it and appends it to the WAV file. The path is returned for onPostExecute.
     */
    private class AudioRecordTask extends AsyncTask<Void, short[], String> {

        int forVisualizerIndex = 0;
        short[] bufShortArr = new short[0];

        @Override
        protected String doInBackground(Void... params) {
            // Set here on the background thread, so between the countdown's end and this line the
            // UI still sees no audio take.
            mIsAudioRecording = true;
            // 音频播放配置
            int frequence = 44100;
            // 44100 samples per second × 2 bytes × 1 channel = 88200 bytes per second, the byte
            // rate later passed to the header writer.
            int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
            // getRecordFileName(false) reuses any cached name, so this WAV shares its base name
            // with earlier calls in the same recording.
            String wavDir = getRecordFileDir(null);
            String wavName = getRecordFileName(false) + ".wav";
            mCurrentRecordingAudioPath = wavDir
                    + wavName;
            File wavFile = UtilIO.getInstance().createFile(wavDir,
                    wavName);
            if (wavFile != null) {
                LogUtils.d("录音创建的文件：----file = "
                        + wavFile.toString());
            }
            DataOutputStream dos = null;
            AudioRecord record = null;
            try {
                dos = new DataOutputStream(
                        new BufferedOutputStream(new FileOutputStream(wavFile)));
                // getMinBufferSize returns a byte count, and the same number is used as the length
                // of the short buffer, so buffer holds minBufferSize samples.
                int minBufferSize = AudioRecord.getMinBufferSize(frequence,
                        channelConfig, audioEncoding);
                LogUtils.d("-----------------MediaRecorder.AudioSource.MIC = "
                        + MediaRecorder.AudioSource.MIC + " frequence = "
                        + frequence + " channelConfig = " + channelConfig
                        + " audioEncoding = " + audioEncoding
                        + " bufferSize = " + minBufferSize);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        frequence, channelConfig, audioEncoding, minBufferSize);

                // 缓存区
                short[] buffer = new short[minBufferSize];

                CSetEQ setEQ = new CSetEQ();
                setEQ.init_equliazer(10);

                // 滤音
                PuJianFa puJianFa = new PuJianFa();
                // length, shift, smul and lambda all start at zero, so the four checks below
                // always pick the PuJianFa defaults.
                int m0, istrt, lpow2, half_pow2, i, length = 0, shift = 0;
                double smul = 0, lambda = 0;
                double ar, ai, power, kk, qq;
                double[] win, frame, noise, pre, rev_win;
                short[] is, ix;
                int leneff, j, in;
                byte[] temp = new byte[512];

                if (length == 0) {
                    length = puJianFa.DEFAULT_LENGTH;
                }
                if (shift == 0) {
                    shift = puJianFa.DEFAULT_SHIFT;
                }
                if (0 == smul) {
                    smul = puJianFa.DEFAULT_MULTIPLE;
                }
                if (0 == lambda) {
                    lambda = puJianFa.DEFAULT_SMOOTHING;
                }

                // istrt is half the frame length rounded up, and length is made even. lpow2
                // doubles until it reaches length. Example with a length of 400: istrt is 200, and
                // lpow2 grows 1, 2, 4 … 512 in nine doublings, so m0 is 9 and half_pow2 is 256.
                m0 = 0;
                lpow2 = 1;
                istrt = (length + 1) / 2;
                length = istrt + istrt;
                while (lpow2 < length) {
                    lpow2 += lpow2;
                    m0++;
                }
                half_pow2 = lpow2 / 2;


                // frame has lpow2 + 2 slots so the spectrum loops can read frame[j + 1] at j =
                // lpow2. noise holds one magnitude per bin, half_pow2 + 1 of them, and pre keeps
                // the overlap tail of the previous frame.
                win = new double[length];
                frame = new double[lpow2 + 2];
                noise = new double[half_pow2 + 1];
                pre = new double[shift];
                rev_win = new double[shift + shift];
                is = new short[length];
                ix = new short[shift];


                for (i = 0; i < length; i++) {
                    win[i] = 0.5 - 0.5 * Math.cos(2.0 * puJianFa.PI * i / length); /* Hanning */
                }

                // rev_win covers 2 × shift samples centred on istrt. Each value is a raised cosine
                // divided by the Hanning weight at the same position, so synthesis divides out the
                // analysis window before overlap-add.
                for (i = -shift; i < shift; i++) {
                    rev_win[i + shift] = (0.5 + 0.5 * Math.cos(puJianFa.PI * i / shift))
                            / win[i + istrt];
                }

                // If the microphone cannot start, the failure is posted to the UI thread, the
                // stream is closed and the path returned; the loop never runs.
                try {
                    record.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUIForStateChange(RECORD_STATE_default);
                            ToastUtil.showShortToast(mContext, "请确定录音权限已打开");
                            cancelRecord();
                        }
                    });
                    dos.close();
                    return wavDir + wavName;
                }


                // A recorder that is uninitialised, or not recording after startRecording, is
                // reported and cancelled the same way.
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    final int recordState = record.getState() == AudioRecord.STATE_UNINITIALIZED
                            ? AudioRecord.STATE_UNINITIALIZED : record.getRecordingState();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUIForStateChange(RECORD_STATE_default);
                            switch (recordState) {
                                case AudioRecord.STATE_UNINITIALIZED:
                                    ToastUtil
                                            .showLongToast(mContext,
                                                    "AudioRecord is not successfully initialized");
                                    break;
                                case AudioRecord.RECORDSTATE_STOPPED:
                                    ToastUtil.showLongToast(mContext,
                                            "AudioRecord is not recording");
                                    break;
                                default:
                                    break;
                            }
                            cancelRecord();
                        }
                    });
                    dos.close();
                    return wavDir + wavName;
                } else {
                    // This first read of one full frame is the noise sample.
                    // ERROR_INVALID_OPERATION from it is treated as a disabled microphone
                    // permission.
                    int bufferReadResult = record.read(buffer, 0, length);

                    if (AudioRecord.ERROR_INVALID_OPERATION == bufferReadResult) {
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
                }


                //数据滤波
                for (i = 0, j = 0; j < length; j++) is[i++] = buffer[j];
                // Noise estimate: the first frame is windowed, zero-padded to lpow2 and
                // transformed. The magnitude of each bin is then stored, with real and imaginary
                // parts read as pairs at j and j + 1.
                puJianFa.multirr(length, is, win, frame);
                for (i = length; i < lpow2; i++) {
                    frame[i] = 0.;
                }
                puJianFa.rfft(m0, frame);
                for (in = 0, j = 0; j <= lpow2; j += 2) {
                    noise[in] = Math.sqrt(frame[j] * frame[j] + frame[j + 1] * frame[j + 1]);
                    in++;
                }
                for (i = 0; i < shift; i++) pre[i] = 0.;

                // 循环录音
                LogUtils.d("----------------- 循环录音开始前");
                // Each pass handles one hop of shift samples; mIsAudioRecording ends the loop and
                // mIsAudioPause idles it.
                while (mIsAudioRecording) {
                    if (!mIsAudioPause) {
                        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            // forVisualizerIndex counts 1 to 5 and, on the sixth pass, resets and
                            // publishes, so the visualizer gets every sixth raw buffer.
                            if (forVisualizerIndex < 5) {
                                forVisualizerIndex++;
                            } else {
                                forVisualizerIndex = 0;
                                publishProgress(buffer);
                            }
                        }
                        //滤波
                        puJianFa.multirr(length, is, win, frame);
                        for (i = length; i < lpow2; i++) {
                            frame[i] = 0.;
                        }
                        puJianFa.rfft(m0, frame);
                        for (in = 0, j = 0; j <= lpow2; j += 2) {
                            ar = frame[j];
                            ai = frame[j + 1];
                            // Spectral subtraction per bin. Normalising ar and ai keeps the phase,
                            // and the magnitude becomes (|X|^0.4 − 0.9·|N|^0.4)^2.5, floored at
                            // zero. Example: |X| = 100 and |N| = 50 give 6.31 − 4.30 = 2.01, which
                            // becomes about 5.7. A bin whose noise is close to the signal becomes
                            // 0. The 1e-30 keeps a silent bin from dividing by zero.
                            power = Math.sqrt(ar * ar + ai * ai + 1.e-30);
                            ar /= power;
                            ai /= power;
                            kk = Math.pow(power, 0.4) - 0.9 * Math.pow(noise[in], 0.4);
                            if (kk < 0.0) kk = 0.0;
                            kk = Math.pow(kk, 2.5);
                            qq = kk;
                            frame[j] = ar * qq * puJianFa.DEFAULT_AGCKK;
                            frame[j + 1] = ai * qq * puJianFa.DEFAULT_AGCKK;
                            in++;
                        }
                        puJianFa.irfft(m0, frame);
                        // Overlap-add: each output sample is the stored tail of the previous frame
                        // plus the head of this frame, both weighted by rev_win. The tail of this
                        // frame is kept in pre for the next pass.
                        for (i = 0; i < shift; i++) {
                            ar = pre[i] + frame[i + istrt - shift] * rev_win[i];
                            ix[i] = (short) ar;
                            pre[i] = frame[i + istrt] * rev_win[i + shift];
                        }

                        setEQ.iir(ix);
                        // record
                        record.read(buffer, 0, shift);

                        // write data to file
                        leneff = length - shift;
                        // The read just above put the next shift samples at the start of buffer.
                        // Here the analysis frame slides left by shift, and the loop below appends
                        // those new samples at its end.
                        for (in = j = 0; j < leneff; j++) {
                            is[in++] = is[j + shift];
                        }
                        in = leneff;
                        // Little-endian 16-bit, as WAV uses: low byte first, then the high byte
                        // from an arithmetic shift. Example: 0x1234 is written as 0x34, 0x12, and
                        // −2 as 0xFE, 0xFF.
                        for (i = 0, j = 0; j < shift; j++) {
                            temp[i++] = (byte) (ix[j] & 0xFF);
                            temp[i++] = (byte) (ix[j] >> 8);
                            is[in++] = buffer[j];
                        }
                        // The whole 512-byte temp array is written each pass, of which the loop
                        // above fills 2 × shift bytes.
                        dos.write(temp);

                    } else {// 暂停
                        LogUtils.d("----------------- 暂停录音");
                        SystemClock.sleep(mPauseAudioInterval);
                    }
                }

                LogUtils.d("----------------- 录音结束 释放audioRecord");
                // After the loop the recorder is stopped and released and the stream closed. The
                // finally block releases and closes again so the early-return and exception paths
                // also free them.
                record.stop();
                record.release();

                dos.close();
                // 写文件头
                if (RECORD_STATE_ending == ENDING_RECORD_STATE.finish) {
                    // Only a finished take gets a header. writeWaveFileHeader2 receives file
                    // length − 44 as the data size and that plus 36 as the RIFF size, with 44100
                    // Hz, one channel and 88200 bytes per second. Example: an 88244-byte file
                    // gives 88200 and 88236.
                    LogUtils.d("----------------- 录音结束 写入文件头");
                    RandomAccessFile out = new RandomAccessFile(wavDir + wavName, "rw");
                    UtilZither.getInstance().writeWaveFileHeader2(out, out.length() - 44L,
                            out.length() + 36L - 44L, 44100L, 1, 88200L);
                    LogUtils.d("----------------- 写入结束");
                }
            } catch (FileNotFoundException e) {
                LogUtils.e("new FileOutputStream(wavFile)报错");
                e.printStackTrace();
            } catch (IOException e) {
                LogUtils.e("dos.close() 或 WriteWaveFileHeader2 报错");
                e.printStackTrace();
            } finally {
                if (record != null) {
                    record.release();
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return wavDir + wavName;
        }

        @Override
        protected void onProgressUpdate(short[]... values) {
            // Runs on the UI thread with the buffer that was handed to publishProgress.
            mRecordingSampler.updateVisualizerViews(values[0]);
        }

        @Override
        protected void onPostExecute(final String result) {

            // 结束后判断状态 是否是取消  删除录制文件
            if (RECORD_STATE_ending == ENDING_RECORD_STATE.cancel && RECORD_TYPE_current == RECORD_TYPE.audio) {
                // Only a cancelled audio take is deleted, on a plain thread so the file work stays
                // off the UI thread, with the result toasted back. The save button is hidden after
                // every run.
                ToastUtil.showShortToast(mContext, "取消录音 正在删除文件");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 删除录制文件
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
            mSaveTV.setVisibility(View.INVISIBLE);
        }

    }

    /** 开始描述Timer */
    private void startDescTimer() {
        // The prompt text depends on the mode. The first tick comes after one second and then one
        // arrives every second.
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

    /** 取消描述Timer */
    private void cancelDescTimer() {
        // The Timer itself is nulled because a cancelled Timer takes no new tasks; startDescTimer
        // builds a new one.
        if (mDescTimer != null) {
            mDescTimer.cancel();
            mDescTimer = null;
        }
        mDescTask = null;
    }

    /** 开始内存Timer */
    private void startCheckMemTimer() {
        // A delay of zero runs the first storage check at once, then every 10 seconds.
        if (mCheckMemTimer == null) {
            mCheckMemTimer = new Timer();
        }
        mCheckMemTask = new CheckMemTimerTask();
        mCheckMemTimer.schedule(mCheckMemTask, 0, 10000);
    }

    /** 取消内存Timer */
    private void cancelCheckMemTimer() {
        if (mCheckMemTimer != null) {
            mCheckMemTimer.cancel();
            mCheckMemTimer = null;
        }
    }

    /** 开始计时Timer */
    private void startAscTimer(boolean startRecordAudio) {
        // Resetting the sub-second clock keeps a resumed take from being charged for the time
        // spent paused. startRecordAudio is true only from the video path, where mIsAudioRecording
        // is false, so that branch just logs.
        if (mAscTimer == null) {
            mAscTimer = new Timer();
        }
        // 重置秒表开始时间
        mRecordThisSecondStartTime = System.currentTimeMillis();
        mAscTask = new AscTimerTask();
        mAscTimer.schedule(mAscTask, 1000, 1000);
        startCheckMemTimer();

        if (startRecordAudio) {
            if (!mIsAudioRecording) {// 没有开始记录过音频时只输出日志
                LogUtils.d("开始录制音频******************************");
            } else {
                // 结束暂停
                mIsAudioPause = false;
            }
        }
    }

    /** 取消计时Timer，并累计录制时长 */
    private void cancelAscTimer() {
        // Adds the part of the current second before stopping. Example: five ticks give 5000 ms,
        // and cancelling 400 ms into the sixth second gives 5400 ms. Nothing is added when no
        // timer runs or the start time is zero.
        if (mAscTimer != null && mRecordThisSecondStartTime != 0) {
            // 加上本秒开始计时以来已录制的时长
            mRecordDuration += System.currentTimeMillis()
                    - mRecordThisSecondStartTime;
            mAscTimer.cancel();
            mAscTimer = null;
            String duration = UtilZither.getInstance().formateMillis(mRecordDuration);
            mAscTimerTV.setText(duration);
            text_timing.setText(duration);
        }
        // 同时停止内存检查
        cancelCheckMemTimer();
    }

    /** startTranslateAnimation */
    private void startTranslateAnimation(final float toXDelta) {
        // Animates the tab strip, then fixes its final place in the layout margins. Example:
        // toXDelta −100 gives a left margin of −100 and raises the right margin by 100; toXDelta
        // +100 gives a left margin of 0 and lowers the right margin by 100. In video mode the
        // camera then opens; if that throws, the early return also skips changePreview.
        mIsChangeRecordTypeAnimation = true;

        TranslateAnimation translateAnimation_indicator = new TranslateAnimation(
                0, toXDelta, 0, 0);
        translateAnimation_indicator.setDuration(200);
        translateAnimation_indicator.setFillAfter(true);
        translateAnimation_indicator
                .setInterpolator(new DecelerateInterpolator());
        translateAnimation_indicator
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIndicatorWrap.clearAnimation();
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIndicatorWrap
                                .getLayoutParams();
                        int margin_left = toXDelta < 0 ? (int) toXDelta : 0;
                        lp.setMargins(margin_left, lp.topMargin, lp.rightMargin
                                - (int) toXDelta, lp.bottomMargin);
                        mIndicatorWrap.setLayoutParams(lp);
                        LogUtils.d("左侧位置: " + margin_left);
                        mIsChangeRecordTypeAnimation = false;

                        // 切换到视频录制时，在此打开摄像头并开启预览
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            try {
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
     * A positive delta means going to audio, so the audio wrap fades in and the video wrap fades
     * out over 200 ms. A negative delta does the reverse.
     */
    private void startAlphaAnimation(float toXDelta) {
        final View showView, hideView;

        if (toXDelta > 0) {
            showView = mAudioWrap;
        } else {
            showView = mVideoWrap;
        }
        if (toXDelta > 0) {
            hideView = mVideoWrap;
        } else {
            hideView = mAudioWrap;
        }
        AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(200);
        showAnimation.setFillAfter(true);
        showAnimation.setInterpolator(new DecelerateInterpolator());

        final AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);
        hideAnimation.setInterpolator(new DecelerateInterpolator());

        showView.startAnimation(showAnimation);
        hideView.startAnimation(hideAnimation);
    }

    private void changeTypeAnimation(float toXDelta) {
        // left布局发生变化的时候的动画
        startTranslateAnimation(toXDelta);
        // 整体录制界面的过渡动画
        startAlphaAnimation(toXDelta);
    }

    /**
     * 开启摄像头，设置对焦模式和显示方向并开启预览
     *
     * @param cameraID 摄像头ID
     * @throws Exception
     */
    private void OpenCameraAndSetSurfaceviewSize(int cameraID) throws Exception {
        // Opens the camera only when none is held, so switching facing needs kill_camera first. It
        // prefers continuous-picture focus, rotates the display 90 degrees and starts the preview.
        // On any failure it toasts, clears isRecordVideoPermission and rethrows so callers stop.
        if (mCamera == null) {
            mCamera = Camera.open(cameraID);
        }
        try {
            Camera.Parameters pa =  mCamera.getParameters();
            if(pa.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                pa.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setDisplayOrientation(90);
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

    /** setAndStartPreview */
    private void setAndStartPreview(SurfaceHolder holder) {
        // Does nothing unless both a surface holder and a camera exist. surfaceCreated and the
        // animation end each call it, so whichever comes second starts the preview.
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
     * The camera is reopened and unlocked before MediaRecorder.setCamera, and the sources are set
     * before setProfile, the order MediaRecorder needs. setProfile fills format, encoders and
     * sizes, and the setters after it repeat profile values before fixing the frame rate at 30.
     * The file goes into a date-time folder when no folder is cached yet, under a new base name. A
     * failure in prepare or start releases the recorder and cancels.
     */
    private void recordVideo() {
        mIsVideoRecording = true;
        if (mMediarecorder == null) {
            mMediarecorder = new MediaRecorder();
        }
        kill_camera();

        try {
            OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
        } catch (Exception e) {
            return;
        }

        mCamera.unlock();
        mMediarecorder.setCamera(mCamera);
        mMediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediarecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        // cProfile keeps the quality chosen in the popup; 720p is used when none was chosen.
        if (cProfile == null) {
            cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        }
        try {
            mMediarecorder.setProfile(cProfile);
        } catch (Exception e) {
        }

        mMediarecorder.setVideoFrameRate(cProfile.videoFrameRate);
        LogUtils.d("帧率帧率帧率--------------------------->" + cProfile.videoFrameRate);

        mMediarecorder
                .setVideoSize(cProfile.videoFrameWidth, cProfile.videoFrameHeight);
        mMediarecorder.setVideoEncodingBitRate(cProfile.videoBitRate);
        mMediarecorder.setAudioEncodingBitRate(cProfile.audioBitRate);
        mMediarecorder.setAudioChannels(cProfile.audioChannels);
        mMediarecorder.setAudioSamplingRate(cProfile.audioSampleRate);
        System.out.println("=======================6================");
        mMediarecorder.setVideoFrameRate(30);
        System.out.println("=======================7================");
        mMediarecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        System.out.println("=======================8================");

        File videoMp4 = UtilIO.getInstance()
                .createFile(getRecordFileDir(UtilZither.getInstance().getFormatNowDateTime(
                        fileNameFormat,System.currentTimeMillis())), getRecordFileName(true) + ".mp4");

        mMediarecorder.setOutputFile(videoMp4.getAbsolutePath());
        try {
            mMediarecorder.prepare();
            LogUtils.d("开始录制视频1******************************");
            mMediarecorder.start();
            LogUtils.d("开始录制视频2******************************");
            mVideoPath = videoMp4.getAbsolutePath();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            cancelRecord();
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            cancelRecord();
        }

    }

    /** 弹出窗口 */
    private void showPopupWindow() {

        // 加载弹出框的布局
        View popupWindowView = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popupwindow_list, null, true);
        // 创建 PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置标准画质
        TextView biaoqing = (TextView) popupWindowView
                .findViewById(R.id_2.pop_biaoqing);
        // Each option replaces cProfile, which the next recordVideo applies, and swaps the quality
        // icon on the actionbar.
        biaoqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                mActionbar.right1IVLIN.setBackgroundResource(R.drawable.biaoqing);
                popupWindow.dismiss();

            }
        });
        // 设置高清画质
        TextView gaoqing = (TextView) popupWindowView
                .findViewById(R.id_2.pop_gaoqoing);
        gaoqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                mActionbar.right1IVLIN.setBackgroundResource(R.drawable.gaoqing);
                popupWindow.dismiss();
            }
        });
        // 设置超清画质
        TextView chaoqing = (TextView) popupWindowView
                .findViewById(R.id_2.pop_chaoqing);
        chaoqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                mActionbar.right1IVLIN.setBackgroundResource(R.drawable.chaoqing);

                popupWindow.dismiss();
            }
        });
        // 这行代码是将该弹出框的标签背景置为空
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(mActionbar.right1IVLIN);
        popupWindow.update();
    }

    /** 处理界面点击 */
    private class OnClickListener_imp implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches by view id to cancel, start/pause/resume, save, quality, camera flip, the
            // two mode tabs and the guide image.
            switch (v.getId()) {
                // Cancel during video asks at once, and during audio it pauses first. With nothing
                // recording, it closes the screen.
                case R.id_2.record_cancelTV:
                    if (mIsVideoRecording) {
                        showConfirmDialog();
                        break;
                    } else if (mIsAudioRecording) {
                        pauseAll();
                        showConfirmDialog();
                        break;
                    } else {
                        finish();
                        break;
                    }
                case R.id_2.record_microphone_IV:
                    // A microphone tap is refused whenever storage is reported low.
                    if (!UtilIO.getInstance().isMemFree(mContext)) {
                        ToastUtil.showLongToast(mContext, "存储不足100兆，清除存储后再录制");
                        break;
                    } else {
                        switch (RECORD_TYPE_current) {
                            case audio:
                                int typeAudio = Integer.parseInt(v.getTag().toString());
                                // Requiring mDescTask to be null stops a second countdown while
                                // one runs. A tap in the recording state pauses and a tap in the
                                // paused state resumes, stopping or restarting the duration timer
                                // to match.
                                if (typeAudio == RECORD_STATE_default && mDescTask == null) {
                                    isCanableRecord("2");
                                } else if (typeAudio == RECORD_STATE_recording) {
                                    mIsAudioPause = true;
                                    updateUIForStateChange(RECORD_STATE_pause);
                                    cancelAscTimer();
                                } else if (typeAudio == RECORD_STATE_pause) {
                                    updateUIForStateChange(RECORD_STATE_recording);
                                    mIsAudioPause = false;
                                    startAscTimer(false);
                                }
                                break;
                            case video:
                                if (!isRecordVideoPermission) {
                                    ToastUtil.showShortToast(mContext, "请确定摄像头权限已打开");
                                    break;
                                }
                                // Video only starts from the default state; this button gives a
                                // running video no pause.
                                int typeVideo = Integer.parseInt(v.getTag().toString());
                                if (typeVideo == RECORD_STATE_default && mDescTask == null) {
                                    isCanableRecord("3");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case R.id_2.record_saveTV:
                    // Saving needs an active take with at least 3000 ms of counted time. It halts
                    // audio or releases the video recorder and stops the timers before the name
                    // dialog opens. The dialog is built once and then reused.
                    if (mIsAudioRecording || mIsVideoRecording) {
                        // 如果录制时间太短，提示
                        if (mRecordDuration < 3000) {
                            ToastUtil.showShortToast(mContext, "录制太短，无法保存");
                        } else {
                            if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                                mIsAudioPause = true;
                                updateUIForStateChange(RECORD_STATE_default);
                            }
                            if (RECORD_TYPE_current == RECORD_TYPE.video) {
                                pauseRecordVideo();
                            }

                            cancelAscTimer();
                            if (mDialog_input == null) {
                                mDialog_input = new Dialog_input(AcRecordNoOptimize.this,
                                        R.style.CusDialogStyle);
                                mDialog_input
                                        .setOnButtonClickListener(new OnButtonClickListener_IMP());
                                mDialog_input.show();
                                mDialog_input.setNameTitle("编辑名字");
                                // The name field is prefilled with a freshly generated date-time
                                // name; getRecordFileName(true) also replaces the cached name.
                                mDialog_input.setNamePre(getRecordFileName(true));
                                mDialog_input.setInputETSingleLine(true);
                                mDialog_input.setCanceledOnTouchOutside(false);
                                // Dismissing the dialog without saving cancels a video take, whose
                                // recorder is already released, and resumes an audio take.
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
                case R.id_2.cusactionbar_right1IV_LIN:// 清晰度
                    showPopupWindow();
                    break;
                case R.id_2.cusactionbar_right2IV_LIN:// 翻转
                    if (RECORD_TYPE_current == RECORD_TYPE.video
                            && !mIsAudioRecording && !mIsVideoRecording) {
                        // Flip is allowed only in video mode, with nothing recording and more than
                        // one camera. The camera is released before reopening because
                        // OpenCameraAndSetSurfaceviewSize keeps a camera it already holds.
                        int camera_number = Camera.getNumberOfCameras();
                        if (camera_number > 1) {
                            // 切换所用的摄像头
                            if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                            } else {
                                mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                            }
                            kill_camera();
                            try {
                                OpenCameraAndSetSurfaceviewSize(mCurrentCameraFacing);
                            } catch (Exception e) {
                                break;
                            }
                            setAndStartPreview(mSurfaceHolder);
                        }
                    }
                    break;
                case R.id_2.record_indicatorAudioTV:
                    if (!mIsAudioRecording && !mIsChangeRecordTypeAnimation && RECORD_TYPE_current == RECORD_TYPE.video) {
                        if (!mIsVideoRecording) {
                            switchToAudio();
                        }

                    }
                    break;
                case R.id_2.record_indicatorVideoTV:
                    if (!mIsAudioRecording && !mIsChangeRecordTypeAnimation && RECORD_TYPE_current == RECORD_TYPE.audio) {
                        if (!mIsVideoRecording) {
                            switchToVideo();
                        }

                    }
                    break;
                case R.id_2.record_guideIV:
                    mGuideIV.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onPreExecute sets RECORD_STATE_ending to finish before clearing mIsAudioRecording, so the
     * audio loop writes the WAV header as it exits. A video recorder is stopped and released here
     * on the UI thread.
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaveWrap.setVisibility(View.VISIBLE);
            mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
            mWaveLoadingView.setTopTitle("");
            mWaveLoadingView.setBottomTitle("");
            mWaveLoadingView.setProgressValue(60);
            // 暂停 保证录制结束
            RECORD_STATE_ending = ENDING_RECORD_STATE.finish;
            mIsAudioRecording = false;
            // 视频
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
            // The one-second pause runs before the preference update and the file rename below.
            SystemClock.sleep(1000);

            if (RECORD_TYPE_current == RECORD_TYPE.video) {
            }

            // 把录制时长与上次录制累计
            Long preDuration = (Long) UtilSP.get(mContext, "account", "duration", 0L);
            // The total recorded time across saves is kept in preferences. For example, a stored
            // 60000 ms plus a 45000 ms take stores 105000 ms.
            Long newDuration = preDuration + mRecordDuration;
            UtilSP.put(mContext, "account", "duration", newDuration);

            DbUtils dbUtils = DbUtils.create(mContext);
            ZoneMusicPO zoneMusicPO = new ZoneMusicPO();
            zoneMusicPO.setUserId((String) UtilSP.get(mContext, "account", "uid", ""));
            zoneMusicPO.setMusicName(params[0]);
            zoneMusicPO.setIntro(params[1]);
            zoneMusicPO.setCanShare(mIsShared);
            String currentDate = UtilZither.getInstance().getCurDate();
            // The file is renamed to uid-date plus its extension. That id and the returned path
            // are stored with the name, intro, share flag, video flag, timestamp and formatted
            // length, and a DbException makes the task report failure.
            String fileId = UtilSP.get(mContext, "account", "uid", "") + "-" + currentDate;
            if (RECORD_TYPE_current == RECORD_TYPE.video) {
                String fileNewName = UtilIO.getInstance().fileRename(mVideoPath, fileId + ".mp4");
                zoneMusicPO.setFilePath(fileNewName);
            } else {
                String fileNewName = UtilIO.getInstance().fileRename(mCurrentRecordingAudioPath, fileId + ".wav");
                zoneMusicPO.setFilePath(fileNewName);
            }
            zoneMusicPO.setIsVideo(RECORD_TYPE_current == RECORD_TYPE.video ? true : false);
            zoneMusicPO.setRecordTime(System.currentTimeMillis() + "");
            zoneMusicPO.setFileId(fileId);
            String formateMillis = UtilZither.getInstance()
                    .formateMillis(mRecordDuration);
            zoneMusicPO.setTime_length(formateMillis);
            boolean isSaveCompleted = true;
            try {
                dbUtils.save(zoneMusicPO);
            } catch (DbException e) {
                isSaveCompleted = false;
                e.printStackTrace();
            }
            return isSaveCompleted;
        }

        @Override
        protected void onPostExecute(Boolean isSaveCompleted) {
            // A successful save resets state, returns RESULT_OK and finishes. When the screen was
            // opened from score images, it also starts AcMain and sends ACTION_FROM. A failed save
            // keeps the screen open.
            super.onPostExecute(isSaveCompleted);
            resetAllRecord();
            mWaveWrap.setVisibility(View.GONE);
            if (isSaveCompleted) {

                ToastUtil.showShortToast(mContext, "保存成功，正在上传...");
                Intent returnIntent = new Intent(AcRecordNoOptimize.this, AcMain.class);
                setResult(RESULT_OK, returnIntent);
                if (isFromOpemDetials){
                    startActivity(returnIntent);
                    Intent intentBro = new Intent(ACTION_FROM);
                    sendBroadcast(intentBro);
                    LogUtils.e("AcRecordNoActivity 发送广播");
                }

                finish();
            } else {
                ToastUtil.showShortToast(mContext, "保存失败，重新录制");
            }
        }
    }


    /**
     * Video cannot pause, so this releases the recorder on a short-lived thread after 100 ms.
     * mIsAudioPause is also set, though only the audio loop reads it.
     */
    private void pauseRecordVideo() {
        mIsAudioPause = true;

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
     * Synchronized because pauseRecordVideo calls it from its own thread while the UI thread may
     * call it too. MediaRecorder.stop throws RuntimeException when nothing valid was recorded, so
     * that is caught and release still runs.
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
     * stopPreview is skipped once camera setup has failed. The reference is cleared so the next
     * OpenCameraAndSetSurfaceviewSize opens a new camera.
     */
    private void kill_camera() {

        if (mCamera != null) {
            if (isRecordVideoPermission) {
                mCamera.stopPreview();
            }
            mCamera.release();
            mCamera = null;
        }

    }

    // 来电监听
    private class PhoneStateListener_ext extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing pauses an active audio take and stops its duration timer, and stops a
            // running countdown. Idle resumes audio timing and restarts a countdown that had
            // ticked. The restarted countdown continues from its current count, since
            // mCountdownStartTime is not reset here.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 待机状态
                    // 如果暂停了录制音频，则重新开始录制
                    if (mIsAudioRecording
                            && RECORD_TYPE_current != RECORD_TYPE.video) {
                        mIsAudioPause = false;
                        startAscTimer(false);
                    }
                    if (mIsCountdowning) {
                        startDescTimer();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 来电响铃
                    if (mIsAudioRecording) {// 如果正在录制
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
                default:
                    break;
            }
        }
    }

    /**
     * Confirming clears mIsVideoRecording and starts SaveAsyncTask with the name and intro.
     * Cancelling discards a video take or resumes an audio one, as the dialog's cancel listener
     * does.
     */
    private class OnButtonClickListener_IMP implements
            Dialog_input.OnButtonClickListener {
        @Override
        public void onPositiveButtonClick(String nameStr, String introStr, boolean isShared) {
            mIsVideoRecording = false;
            mIsShared = isShared;
            SaveAsyncTask saveAsyncTask = new SaveAsyncTask();
            saveAsyncTask.execute(nameStr, introStr);
            cancelAscTimer();
        }

        /**
         * 取消
         */
        @Override
        public void onNegativeButtonClick() {
            if (RECORD_TYPE_current == RECORD_TYPE.video) {
                cancelRecord();
            } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                mIsAudioPause = false;
                startAscTimer(false);
                updateUIForStateChange(RECORD_STATE_recording);
            }
        }
    }

    /** 方向改变 文字显示 */
    private class OrientationEventListener_ext extends OrientationEventListener {

        public OrientationEventListener_ext(Context context) {
            super(context);
        }

        public OrientationEventListener_ext(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                return;

            // Rounds the sensor angle to the nearest multiple of 90: 300 gives (345 / 90) × 90 =
            // 270, and 350 gives 360 % 360 = 0. Only changes are handled. In video mode the title
            // asks for landscape until the value is 270, the one gotoRecord accepts.
            int newOrientation = ((orientation + 45) / 90 * 90) % 360;
            if (newOrientation != mOrientation) {
                mOrientation = newOrientation;
                TextView titleTV = (TextView) mActionbar.left1TVLIN.getChildAt(0);
                if (RECORD_TYPE_current == RECORD_TYPE.video) {
                    if ((mOrientation == 270)) {
                        titleTV.setText("录制");
                    } else {
                        ((TextView) mActionbar.left1TVLIN.getChildAt(0))
                                .setText("请旋转屏幕至水平");
                    }
                } else {
                    titleTV.setText("录制");
                }
            }
        }
    }

}
