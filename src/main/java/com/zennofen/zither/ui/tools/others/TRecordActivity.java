/*
 * Records audio, or video with a parallel audio track, on a countdown-then-record screen and saves
 * the result as a database entry. A tap on the microphone view starts a countdown timer whose last
 * tick launches AudioRecordTask. That task reads the microphone, denoises each hop by spectral
 * subtraction and appends 16-bit PCM to a wav file, while a second timer accumulates
 * mRecordDuration and a third polls free storage. Pausing sets mIsAudioPause so the capture loop
 * idles, and in video mode each resume starts a new MediaRecorder mp4 segment. Saving ends the
 * loop, waits for the audio task, muxes segments and wav into an avi in video mode, renames the
 * file and inserts a ZoneMusicPO; cancelling deletes the files instead. The microphone view's tag
 * carries the current state between the click, call, back-key and lifecycle handlers.
 */
package com.zennofen.zither.ui.tools.others;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.encodermix.Interface;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.zennofen.visualizer.RecordingSampler;
import com.zennofen.visualizer.VisualizerView;
import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.custom.Dialog_input;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.sundry.CSetEQ;
import com.zennofen.zither.common.sundry.PuJianFa;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilIO;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.greendao.db.GreenDaoHelper;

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

public class TRecordActivity extends BaseActivity {
    private Camera mCamera;
    /**
     * Selected mode, read on the UI thread and by the capture loop; only the swipe handler changes
     * it, and only while no session is open.
     */
    private RECORD_TYPE RECORD_TYPE_current = RECORD_TYPE.audio;
    /**
     * cancelRecord sets cancel and SaveAsyncTask sets finish before the capture loop ends;
     * AudioRecordTask reads it after the loop to choose between writing the wav header and leaving
     * the file for deletion.
     */
    private ENDING_RECORD_STATE RECORD_STATE_ending = ENDING_RECORD_STATE.finish;
    private long mRecordThisSecondStartTime; // 开始录制时的时间戳

    /**
     * Set true only inside AudioRecordTask and cleared to end its loop; it stays true while
     * paused, so it marks an open session rather than active writing.
     */
    private boolean mIsAudioRecording = false; // 是否在录音
    private boolean mIsAudioPause = false;
    private long mPauseAudioInterval = 50;//暂停录音时, 不写数据, 休眠一段时间.
    /**
     * Milliseconds: each timer tick adds 1000 and cancelAscTimer adds the partial second; saving
     * refuses anything under 3000.
     */
    private long mRecordDuration; // 录音总时长
    private TimerTask mDescTask;
    private TimerTask mAscTask;
    /**
     * Countdown value shown on screen; DescTimerTask decrements it each second and restores 3 once
     * it drops below zero.
     */
    private int mCountdownStartTime = 3;
    private ViewGroup.LayoutParams mSurfaceViewLP;
    private Context mContext;
    /**
     * A cancelled java.util.Timer cannot schedule again, so the cancel helpers null these fields
     * and the start helpers build a new Timer when they find null.
     */
    Timer mDescTimer = new Timer();//倒序倒计时3秒的timer
    private boolean mIsCountdowning = false;//是否正在倒计时
    /**
     * Set only on ringing when the session was running, so a hang-up resumes just what the call
     * paused.
     */
    private boolean mIsPausedByCall = false; // 是否因来电暂停
    private PhoneStateListener_ext mPhoneStateListener;
    private AudioRecordTask mAudioRecordTask;
    Timer mAscTimer = new Timer();

    /**
     * Last rounded device orientation in degrees (0, 90, 180 or 270) written by
     * OrientationEventListener_ext; the video countdown starts only at 270.
     */
    private int mOrientation;

    private boolean mIsChangeRecordTypeAnimation = false;

    @Bind(R.id.main_actionbar)
    ActionBar mainActionbar;

    @Bind(R.id.recordNo_audio_visualizer)
    VisualizerView recordAudioVisualizer;

    @Bind(R.id.record_audio_waveWrap)
    RelativeLayout recordAudioWaveWrap;

    @Bind(R.id.record_promptTV)
    TextView recordPromptTV;

    @Bind(R.id.record_timerTV)
    TextView recordTimerTV;

    @Bind(R.id.record_timer_waveWrap)
    LinearLayout recordTimerWaveWrap;

    @Bind(R.id.record_cancelTV)
    TextView recordCancelTV;

    @Bind(R.id.record_microphone_IV)
    ImageView recordMicrophoneIV;

    @Bind(R.id.record_saveTV)
    TextView recordSaveTV;

    @Bind(R.id.record_countdown_TV)
    TextView recordCountdownTV;

    @Bind(R.id.record_countdown_wrap)
    LinearLayout recordCountdownWrap;

    @Bind(R.id.pub_waveLoadingView)
    WaveLoadingView pubWaveLoadingView;

    @Bind(R.id.pub_waveWrap)
    LinearLayout pubWaveWrap;

    Timer mCheckMemTimer = new Timer();
    private CheckMemTimerTask mCheckMemTask;

    private String mRecordFileDir; // 当前录音文件保存的路径;
    private String mRecordFileName;
    private String mCurrentRecordingAudioPath; //当前正在录音的文件名
    /**
     * One path per successfully started mp4 segment in start order; SaveAsyncTask merges them
     * front to back.
     */
    private ArrayList<String> mCurrentRecordingVideoNameList = new ArrayList<String>(); //当前录制视频的文件名
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    private Dialog_input mDialog_input;
    private MediaRecorder mMediarecorder;
    /**
     * Cleared when setting the camera display orientation fails; it blocks the video start and
     * makes kill_camera skip stopPreview.
     */
    private boolean isRecordVideoPermission = true;

    private enum RECORD_TYPE {
        audio, video
    }

    private enum ENDING_RECORD_STATE {
        cancel, finish
    }

    /**
     * These three values are written as integer tags on recordMicrophoneIV by
     * updateUIForStateChange and parsed back in the click handlers.
     */
    private static final int RECORD_STATE_default = 101;
    private static final int RECORD_STATE_recording = 102;
    private static final int RECORD_STATE_pause = 103;

    /**
     * Date pattern used for file names and the video folder; it has one-second resolution, so two
     * names made in the same second are equal.
     */
    private String fileNameFormat = "MM月dd日HH时mm分ss秒";

    /**
     * 录音
     */
    private RecordingSampler mRecordingSampler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trecord);
        // Binding first fills the fields used below; the listeners the binder installed are then
        // replaced by OnClickListener_imp on the three views.
        ButterKnife.bind(this);
        mContext = this;
        OnClickListener_imp clickListener = new OnClickListener_imp();
        recordCancelTV.setOnClickListener(clickListener);
        recordMicrophoneIV.setOnClickListener(clickListener);
        recordSaveTV.setOnClickListener(clickListener);

        TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener_ext();
        // This registration is undone in onDestroy with LISTEN_NONE.
        tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        initActionbar();


        // AudioRecordTask feeds this sampler sample buffers through updateVisualizerViews in
        // onProgressUpdate, which redraw the linked visualizer.
        mRecordingSampler = new RecordingSampler(false);

        mRecordingSampler.setVolumeListener(new CalculateVolumeListener_imp());
        // 每隔500ms 录音音频数据
        mRecordingSampler.setSamplingInterval(500);//采样间隔
        mRecordingSampler.link(recordAudioVisualizer);
        // 设置初始底线----------------------
        mRecordingSampler.setInitializedVolume(40); //设置波线的初始偏移


        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while this screen is in the foreground;
        // onPause releases it and onResume takes it again.
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
        wakeLock.acquire();
    }

    /**
     * 绑定按钮的单击事件
     */
    @OnClick({R.id.record_cancelTV, R.id.record_microphone_IV, R.id.record_saveTV})
    public void onClick(View view) {
        // ButterKnife attaches this handler to the cancel, microphone and save views, and onCreate
        // then replaces it with OnClickListener_imp. It acts only
        // on the microphone in audio mode; video taps return and the other views fall through to
        // break.
        switch (view.getId()) {
            case R.id.record_microphone_IV:
                if (!UtilIO.getInstance().isMemFree(mContext)) {
                    ToastUtil.showLongToast(mContext, "存储不足100兆，清除存储后再录制");
                    break;
                }
                switch (RECORD_TYPE_current) {
                    case audio: { //录音状态
                        int tagAudio = Integer.parseInt(view.getTag().toString());
                        if (tagAudio == RECORD_STATE_default) { // 默认状态(未录制)
                            recordCountdownWrap.setVisibility(View.VISIBLE);
                            recordCountdownTV.setText("" + mCountdownStartTime);
                            startDescTimer();
                        } else if (tagAudio == RECORD_STATE_recording) { // 录音中
                            mIsAudioPause = true;
                            updateUIForStateChange(RECORD_STATE_pause);
                            cancelAscTimer();
                        } else if (tagAudio == RECORD_STATE_pause) { // 暂停状态
                            updateUIForStateChange(RECORD_STATE_recording);
                            mIsAudioPause = false;
                            startAscTimer(false);
                        }
                        return;
                    }
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * 单击事件监听器
     */
    private class OnClickListener_imp implements View.OnClickListener {
        /**
         * Cancel with an open session pauses it and asks for confirmation; without one it just
         * closes the screen.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.record_cancelTV:
                    if (mIsAudioRecording) {
                        pauseAll();
                        showConfirmDialog();
                    } else {
                        finish();
                    }
                    break;
                case R.id.record_microphone_IV:
                    // The free-space check runs before any state change, so with low storage a tap
                    // does nothing else.
                    if (!UtilIO.getInstance().isMemFree(mContext)) {
                        ToastUtil.showLongToast(mContext, "存储不足100兆，清除存储后再录制");
                        break;
                    }
                    switch (RECORD_TYPE_current) {
                        case audio: { //录音状态
                            // Parses the state tag written by updateUIForStateChange, so the view
                            // needs a numeric tag before the first tap; 101 starts the countdown,
                            // 102 pauses, 103 resumes.
                            int tagAudio = Integer.parseInt(v.getTag().toString());
                            if (tagAudio == RECORD_STATE_default) { // 默认状态(未录制)
                                // Only the countdown starts here; the capture itself begins on the
                                // fourth tick of DescTimerTask.
                                recordCountdownWrap.setVisibility(View.VISIBLE);
                                recordCountdownTV.setText(mCountdownStartTime + "");
                                // 启动倒计时器
                                startDescTimer();
                            } else if (tagAudio == RECORD_STATE_recording) { // 录音中
                                // 暂停录音
                                mIsAudioPause = true;
                                // Only the flag changes: the capture thread keeps its AudioRecord
                                // and idles, and cancelAscTimer folds the partial second into
                                // mRecordDuration.
                                updateUIForStateChange(RECORD_STATE_pause);
                                cancelAscTimer();
                            } else if (tagAudio == RECORD_STATE_pause) { // 暂停状态
                                updateUIForStateChange(RECORD_STATE_recording);
                                // 继续录音
                                mIsAudioPause = false;
                                startAscTimer(false); // 计时器 继续计时
                            }
                            break;
                        }

                        case video: { //录视频状态
                            // Video needs the camera flag and then the rotation at 270 degrees
                            // before the countdown can start.
                            if (!isRecordVideoPermission) {
                                ToastUtil.showShortToast(mContext, "请确定摄像头权限已打开");
                                break;
                            }
                            int tagVideo = Integer.parseInt(v.getTag().toString());
                            if (tagVideo == RECORD_STATE_default) { // 默认状态(未录制)

                                // 视频录制需要屏幕向左横置
                                if (mOrientation != 270) {
                                    ToastUtil.showShortToast(mContext, "向左旋转屏幕至水平，方可录制");
                                } else {
                                    recordCountdownWrap.setVisibility(View.VISIBLE);
                                    recordCountdownTV.setText(mCountdownStartTime + "");
                                    // 启动计时器
                                    startDescTimer();
                                }

                            } else if (tagVideo == RECORD_STATE_recording) {//录制中
                                // Stopping the recorder closes the current segment; the next
                                // resume writes a new mp4 file.
                                pauseRecordVideo();
                                cancelAscTimer();
                            } else if (tagVideo == RECORD_STATE_pause) { // 暂停状态
                                updateUIForStateChange(RECORD_STATE_recording);
                                // 继续录制视频
                                recordVideo();
                                // Passing true lets startAscTimer open AudioRecordTask only when
                                // no session exists yet, otherwise it just clears the pause flag.
                                startAscTimer(true);
                            }
                            break;
                        }

                    }
                    break;
                case R.id.record_saveTV:

                    if (mIsAudioRecording) {
                        // The check runs before cancelAscTimer below, so the current partial
                        // second is not yet counted; for example, 2999 ms accumulated is refused
                        // with a toast.
                        if (mRecordDuration < 3 * 1000) {
                            ToastUtil.showShortToast(mContext, "录制太短，无法保存");
                            break;
                        }

                        // The session is only paused while the name dialog is open, so the
                        // negative button can resume it.
                        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            mIsAudioPause = true;
                            // Audio mode moves the button to its default look here, while video
                            // mode gets the pause look from pauseRecordVideo.
                            updateUIForStateChange(RECORD_STATE_default);
                        }
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            pauseRecordVideo();
                        }
                        cancelAscTimer();

                        // The dialog is built once and reused; its suggested name is a fresh
                        // timestamp taken only when it is first created.
                        if (null == mDialog_input) {
                            mDialog_input = new Dialog_input(mContext, R.style.CusDialogStyle);
                            mDialog_input.setOnButtonClickListener(new OnButtonClickListener_IMP());
                            mDialog_input.show();
                            mDialog_input.setNameTitle("编辑名字:");
                            mDialog_input.setNamePre(getRecordFileName(true));
                            mDialog_input.setInputETSingleLine(true);
                            mDialog_input.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            });
                        } else {
                            mDialog_input.show();
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, "没什么可保存的");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * dialog_input的按钮回调接口
     */
    private class OnButtonClickListener_IMP implements Dialog_input.OnButtonClickListener {
        @Override
        public void onPositiveButtonClick(String nameStr, String introStr, boolean isShared) {
            // The typed name becomes the music name; SaveAsyncTask ends the capture loop in
            // onPreExecute before its background work waits on the task.
            new SaveAsyncTask().execute(new String[]{nameStr});
            cancelAscTimer();
            // 保存操作
        }

        @Override
        public void onNegativeButtonClick() {
            // Undoes the pause applied before the dialog opened: video starts a new segment, audio
            // unpauses the same wav.
            if (RECORD_TYPE_current == RECORD_TYPE.video) {
                recordVideo();
                startAscTimer(true);
            } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                mIsAudioPause = false;
                startAscTimer(false);
            }
            updateUIForStateChange(RECORD_STATE_recording);
            // 继续录音
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isHeld check avoids a second acquire, which on the default reference-counted lock
        // would need a second release.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        // Only the timer stops; mCountdownStartTime and mIsCountdowning keep their values.
        cancelDescTimer();
        // Clearing the call flag means a later hang-up does not auto-resume this pause.
        mIsPausedByCall = false;
        if (mIsAudioRecording) {
            updateUIForStateChange(RECORD_STATE_pause);
            if (RECORD_TYPE_current == RECORD_TYPE.audio) {

                mIsAudioPause = true;
                updateUIForStateChange(RECORD_STATE_pause);

                cancelAscTimer();
            } else {
                // Video does not survive leaving the screen: the segment stops and cancelRecord
                // deletes the session folder and resets state.
                pauseRecordVideo();
                cancelRecord();
            }
        }
        kill_camera();//释放手机摄像头
        // Pairs with the acquire in onResume so the screen is no longer held on while in the
        // background.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends AudioRecordTask's loop; RECORD_STATE_ending then decides whether
        // it writes the header.
        mIsAudioRecording = false;
        TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        kill_camera();
        resetAllRecord();
        super.onDestroy();
        if (wakeLock != null) {
            LogPrintUtil.loge("Releasing wakelock");
            try {
                wakeLock.release();
            } catch (Throwable th) {
                // ignoring this exception, probably wakeLock was already released
            }
        } else {
            LogPrintUtil.loge("Wakelock reference is null");
        }


        // cancelCheckMemTimer tolerates a timer already nulled by resetAllRecord above.
        cancelCheckMemTimer();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back with an open session, running or paused, is consumed and turned into the cancel
            // confirmation; otherwise the default back handling runs.
            if (mIsAudioRecording) {
                pauseAll();
                showConfirmDialog();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 文件路径获取
     */
    private synchronized String getRecordFileDir(String childDirName) {
        // The folder is computed once per session and cached, so later calls return it whatever
        // childDirName they pass, until resetAllRecord clears it. Example: in video mode
        // recordVideo runs first with a timestamp, giving root + package + "/" + timestamp + "/",
        // and AudioRecordTask's null then gets that same folder; in audio mode null gives root +
        // package + "/".
        if (mRecordFileDir == null) {
            // Null and empty both mean no subfolder.
            if (childDirName != null && !childDirName.equals("")) {
                childDirName = childDirName + "/";
            } else {
                childDirName = "";
            }
            mRecordFileDir = UtilIO.getInstance().getRootFilePath() + mContext.getPackageName() + "/" + childDirName;
        }
        return mRecordFileDir;
    }

    /**
     * 文件名获取
     */
    private synchronized String getRecordFileName(boolean isNew) {
        // isNew true discards the cached name and stamps a new one; false reuses it, creating one
        // on first use. A wav made with false after a segment made with true shares that segment's
        // base name.
        mRecordFileName = isNew ? null : mRecordFileName;
        if (mRecordFileName == null) {
            mRecordFileName = UtilZither.getInstance().getFormatNowDateTime(fileNameFormat, System.currentTimeMillis());
        }
        return mRecordFileName;
    }


    /**
     * 根据状态改变UI状态
     */
    private void updateUIForStateChange(int recordState) {
        // Every state hides the countdown panel and writes the tag the click handlers read; pause
        // and default share the idle icon and differ only in tag, and any other value leaves the
        // view untouched.
        switch (recordState) {
            case RECORD_STATE_default:
                recordMicrophoneIV.setTag(RECORD_STATE_default);
                recordCountdownWrap.setVisibility(View.GONE);
                recordMicrophoneIV.setImageResource(R.drawable.record_microphone_default);
                break;
            case RECORD_STATE_recording:
                recordMicrophoneIV.setTag(RECORD_STATE_recording);
                recordCountdownWrap.setVisibility(View.GONE);
                recordMicrophoneIV.setImageResource(R.drawable.record_microphone_recording);
                break;
            case RECORD_STATE_pause:
                recordMicrophoneIV.setTag(RECORD_STATE_pause);
                recordCountdownWrap.setVisibility(View.GONE);
                recordMicrophoneIV.setImageResource(R.drawable.record_microphone_default);
                break;
            default:
                break;
        }
    }


    /**
     * 暂停一切
     */
    private void pauseAll() {
        // Clearing mIsPausedByCall marks this as a user pause, so the phone listener will not
        // resume it on hang-up.
        mIsPausedByCall = false;
        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
            mIsAudioPause = true;
            updateUIForStateChange(RECORD_STATE_pause);
        }
        // pauseRecordVideo also sets mIsAudioPause, so the parallel wav pauses together with the
        // video.
        if (RECORD_TYPE_current == RECORD_TYPE.video) {
            pauseRecordVideo();
        }
        // Adds the elapsed partial second to mRecordDuration and stops the storage poll.
        cancelAscTimer();
    }

    /**
     * 重置记录以及录音
     */
    private void resetAllRecord() {

        // Clears every per-session value so the next countdown starts a new name and folder;
        // clearing mIsAudioRecording also ends a running capture loop.
        mIsAudioPause = false;

        mIsAudioRecording = false;

        mIsCountdowning = false;

        // Nulling the caches makes getRecordFileDir and getRecordFileName compute fresh values
        // next time.
        mRecordFileDir = null;

        mRecordFileName = null;

        mCurrentRecordingAudioPath = null;

        mCurrentRecordingVideoNameList.clear();

        mRecordDuration = 0;
        recordTimerTV.setText("00:00:00");

        cancelAscTimer();

        updateUIForStateChange(RECORD_STATE_default);
    }

    /**
     * 取消录音弹出的提示对话框
     */
    private void showConfirmDialog() {
        final MaterialDialog materialDialog = new MaterialDialog(mContext);
        BaseAnimatorSet mBasIn = new BounceTopEnter();
        BaseAnimatorSet mBasOut = new SlideBottomExit();

        materialDialog.content("取消录制将删除本次录制文件")
                .btnText("取消", "确定").title("确定取消录制?")
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();

        // Outside touches do not dismiss it, so the user answers through one of the two buttons.
        materialDialog.setCanceledOnTouchOutside(false);

        // The left button resumes the session the same way the other resume paths do; the right
        // one cancels.
        materialDialog.setOnBtnClickL(new OnBtnClickL() { // 左按钮: 继续录制
                    @Override
                    public void onBtnClick() {
                        materialDialog.dismiss();
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            recordVideo();
                            startAscTimer(true);
                        } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            mIsAudioPause = false;
                            startAscTimer(false);
                        }
                        updateUIForStateChange(RECORD_STATE_recording);
                    }
                },
                new OnBtnClickL() { // 右按钮: 取消录制
                    @Override
                    public void onBtnClick() {
                        // cancelRecord ends the audio loop in the cancel state, so
                        // AudioRecordTask's onPostExecute deletes the wav.
                        cancelRecord();
                        materialDialog.dismiss();
                    }
                });
    }

    /**
     * Asc计时器的Runnable
     */
    private class AscTimerTask extends TimerTask {
        @Override
        public void run() {
            // The Timer thread hops to the UI thread, so mRecordDuration and the label change only
            // there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mRecordDuration += 1000;
                    // Stamping each tick lets cancelAscTimer add just the part of a second since
                    // it; ticks at 1 s and 2 s give 2000, and a pause at 2.4 s adds 400 for 2400.
                    mRecordThisSecondStartTime = System.currentTimeMillis();
                    String hms = UtilZither.getInstance().formateMillis(mRecordDuration);
                    recordTimerTV.setText(hms);
                }
            });
        }
    }

    private class DescTimerTask extends TimerTask {
        @Override
        public void run() {
            // Starting from 3, ticks at 1, 2 and 3 s show 2, 1 and 0; the tick at 4 s makes it -1,
            // which takes the branch below, restores 3, stops the timer and starts recording.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set on each tick so the phone listener knows to restart the countdown after
                    // a call.
                    mIsCountdowning = true;
                    mCountdownStartTime -= 1;
                    recordCountdownTV.setText(mCountdownStartTime + "");
                    if (mCountdownStartTime < 0) {
                        recordSaveTV.setVisibility(View.VISIBLE);
                        mIsCountdowning = false;
                        mCountdownStartTime = 3;
                        cancelDescTimer();
                        // Switching to the recording state also hides the countdown panel, so the
                        // -1 written just above is not left showing.
                        updateUIForStateChange(RECORD_STATE_recording);
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            // Video starts the mp4 segment and then opens the wav task through
                            // startAscTimer(true); audio opens the task directly and passes false
                            // so it is not opened twice.
                            recordVideo();
                            startAscTimer(true);
                        } else if (RECORD_TYPE_current == RECORD_TYPE.audio) {

                            mAudioRecordTask = new AudioRecordTask();
                            mAudioRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            startAscTimer(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 开始倒计时的timer
     */
    private void startDescTimer() {
        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
            recordPromptTV.setText("录音即将开始");
        } else {
            recordPromptTV.setText("录制即将开始");
        }
        // A null field means the previous Timer was cancelled, so a fresh one is made; the first
        // tick comes one second after this call.
        if (null == mDescTimer) {
            mDescTimer = new Timer();
        }
        mDescTask = new DescTimerTask();
        mDescTimer.schedule(mDescTask, 1000, 1000);
    }

    /**
     * 取消倒计时的timer
     */
    private void cancelDescTimer() {
        if (mDescTimer != null) {
            mDescTimer.cancel();
            mDescTimer = null;
        }
    }

    private void startCheckMemTimer() {
        if (null == mCheckMemTimer) {
            mCheckMemTimer = new Timer();
        }
        mCheckMemTask = new CheckMemTimerTask();
        // The first check runs at once, then every 10 seconds until cancelled.
        mCheckMemTimer.schedule(mCheckMemTask, 0, 10000);
    }

    private void cancelCheckMemTimer() {
        if (mCheckMemTimer != null) {
            mCheckMemTimer.cancel();
            mCheckMemTimer = null;
        }
    }

    /**
     * 开始录制计时的timer
     */
    private void startAscTimer(boolean startRecordAudio) {
        if (null == mAscTimer) {
            mAscTimer = new Timer();
        }
        // Resetting the stamp makes a resume count from now rather than from the last tick before
        // the pause.
        mRecordThisSecondStartTime = System.currentTimeMillis();
        mAscTask = new AscTimerTask();
        mAscTimer.schedule(mAscTask, 1000, 1000);

        startCheckMemTimer();


        // With true, the first call opens the capture task and later calls only clear the pause
        // flag; with false the caller handles the audio side itself.
        if (startRecordAudio) { // 开启子线程录制音频数据文件
            if (!mIsAudioRecording) {
                LogPrintUtil.loge("开始录制音频******************************");
                mAudioRecordTask = new AudioRecordTask();
                mAudioRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mIsAudioPause = false;
            }
        }


    }

    /**
     * 取消录制计时的timer
     */
    private void cancelAscTimer() {
        // A zero stamp means counting has never started, so nothing is added. Otherwise the time
        // since the last tick is added and the timer dropped; a second call then finds mAscTimer
        // null and adds nothing.
        if (mAscTimer != null && mRecordThisSecondStartTime != 0) {
            mRecordDuration += (System.currentTimeMillis() - mRecordThisSecondStartTime);
            mAscTimer.cancel();
            mAscTimer = null;
            String hms = UtilZither.getInstance().formateMillis(mRecordDuration);
            recordTimerTV.setText(hms);
        }
        // Storage polling stops together with the counting timer and restarts in startAscTimer.
        cancelCheckMemTimer();
    }


    private class CheckMemTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On low storage it pauses the session and stops polling; polling resumes only
                    // when a later startAscTimer runs.
                    Boolean isFree = UtilIO.getInstance().isMemFree(mContext);
                    if (!isFree) { // 存储不足
                        pauseAll();
                        ToastUtil.showLongToast(mContext, "存储不足100兆，清除存储后再录制");

                        cancelCheckMemTimer();
                    }
                }
            });
        }
    }


    private class PhoneStateListener_ext extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:   //挂断
                    // 当前有录制 && 暂停状态
                    if (mIsAudioRecording && mIsPausedByCall && mIsAudioPause) {

                        // Resumes the same way the dialog's continue path does: a new video
                        // segment, or unpausing the wav.
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            recordVideo();
                            startAscTimer(true);// 继续录制视频
                        } else {
                            mIsAudioPause = false;
                            startAscTimer(false);// 继续录制音频
                        }
                        updateUIForStateChange(RECORD_STATE_recording);
                    }
                    // Cleared on every idle so a stale flag cannot resume a later, unrelated
                    // pause.
                    mIsPausedByCall = false;
                    if (mIsCountdowning) {
                        // Restarts from the value held when the call came in, since
                        // cancelDescTimer keeps mCountdownStartTime; interrupted at 1, the next
                        // ticks show 0 and then -1, and recording starts.
                        startDescTimer();
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //摘机
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃
                    // 当前录制 暂停
                    if (mIsAudioRecording) {
                        // Marks the pause as call-caused only if the session was running, so a
                        // session the user had already paused stays paused after hang-up.
                        mIsPausedByCall = !mIsAudioPause;
                        if (RECORD_TYPE_current == RECORD_TYPE.video) {
                            pauseRecordVideo();
                        } else {
                            mIsAudioPause = true;
                            updateUIForStateChange(RECORD_STATE_pause);
                        }
                        cancelAscTimer();
                    }
                    if (mIsCountdowning) {
                        // mIsCountdowning stays true so the idle branch can restart the countdown.
                        cancelDescTimer();
                    }

                    break;
            }
        }
    }

    /**
     * 手势识别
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

            // Mode changes are refused while a session exists or the switch animation flag is set.
            if (mIsAudioRecording) {
                return false;
            }
            // 动画中
            if (mIsChangeRecordTypeAnimation) {
                return false;
            }
            // Scrolls that are mostly vertical are ignored; for example, distanceX 5 with
            // distanceY 8 returns at once.
            if (Math.abs(distanceX) <= Math.abs(distanceY)) {
                return false;
            }

            /**
             * 向右滑动
             */
            if (e2.getX() > e1.getX()) {
                // Direction comes from the total movement between the down event and the current
                // one, not from this scroll step.
                if (RECORD_TYPE_current == RECORD_TYPE.video) {
                    switchToAudio();
                }
                // The camera is released on any rightward swipe, also when the mode is already
                // audio.
                kill_camera();

            } else {
                if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                    switchToVideo();
                }
            }
            // Every path returns false, so the event is not consumed.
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
     * 切换录制类型的平移动画
     */
    private void startTranslateAnimation(float toXDelta) {
        // Sets the flag that onScroll checks, then builds a 200 ms decelerating horizontal move
        // from 0 to toXDelta that keeps its end position.
        mIsChangeRecordTypeAnimation = true;
        TranslateAnimation translateAnimation_indicator = new TranslateAnimation(0,
                toXDelta, 0, 0);

        translateAnimation_indicator.setDuration(200);
        translateAnimation_indicator.setFillAfter(true);
        translateAnimation_indicator.setInterpolator(new DecelerateInterpolator());
    }

    private void startAlphaAnimation(float toXDelta) {
        // Builds matching 200 ms decelerating fade-in and fade-out animations that keep their
        // final alpha.
        AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(200);
        showAnimation.setFillAfter(true);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);
        hideAnimation.setInterpolator(new DecelerateInterpolator());
    }

    /**
     * 切换音频录音动画
     */
    private void changeTypeAnimation(float toXDelta) {
        startTranslateAnimation(toXDelta);
        startAlphaAnimation(toXDelta);
    }

    private void OpenCameraAndSetSurfaceviewSize(int cameraId) throws Exception {
        try {
            // Opens only when no camera is held, so repeated calls reuse it until kill_camera
            // releases it.
            if (mCamera == null) {
                mCamera = Camera.open(cameraId);
            }

        } catch (Exception e) {
            // Open failures go to the caller unchanged.
            throw e;
        }
        try {
            // A failure here is taken as missing camera permission: the flag blocks video
            // recording and later makes kill_camera skip stopPreview.
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            ToastUtil.showShortToast(mContext, "请确定摄像头权限已打开");
            isRecordVideoPermission = false;
            throw e;
        }
    }

    private void setAndStartPreview(SurfaceHolder holder) {
        // Needs both a holder and an open camera; if setPreviewDisplay throws, the error is only
        // logged and the preview is not started.
        if (holder != null) {
            if (mCamera != null) {
                try {
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * SurfaceHolder的Callback回调
     */
    private class SurfaceHolderCallback_imp implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            setAndStartPreview(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Drops the recorder reference when the surface goes away, so recordVideo builds a new
            // MediaRecorder next time.
            mMediarecorder = null;
        }
    }


    /**
     * 录制视频
     */
    private void recordVideo() {
        // Reuses a held recorder or makes one; pauseRecordVideo and SaveAsyncTask null the field
        // after stopping, so a resumed segment normally gets a new instance.
        if (null == mMediarecorder) {
            mMediarecorder = new MediaRecorder();
        }
        mMediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // QUALITY_LOW supplies the frame rate, size and bit rates set one by one below, which
        // still apply if setProfile throws.
        CamcorderProfile cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        try {
            mMediarecorder.setProfile(cProfile);
        } catch (Exception e) {
        }

        mMediarecorder.setVideoFrameRate(cProfile.videoFrameRate);
        LogPrintUtil.loge("帧率帧率帧率--------------------------->" + cProfile.videoFrameRate);

        mMediarecorder.setVideoSize(cProfile.videoFrameWidth, cProfile.videoFrameHeight);
        mMediarecorder.setVideoEncodingBitRate(cProfile.videoBitRate);

        // 音频
        mMediarecorder.setAudioEncodingBitRate(cProfile.audioBitRate);
        mMediarecorder.setAudioChannels(cProfile.audioChannels);
        mMediarecorder.setAudioSamplingRate(cProfile.audioSampleRate);

        System.out.println("=======================6================");
        System.out.println("=======================7================");
        System.out.println("=======================8================");


        // 文件夹设置
        File mp4File = UtilIO.getInstance().createFile(getRecordFileDir(
                UtilZither.getInstance().getFormatNowDateTime(fileNameFormat, System.currentTimeMillis())),
                getRecordFileName(true) + ".mp4"
        );

        // Each call stamps a new file name with getRecordFileName(true), while the folder comes
        // from the session cache, so all segments of one session land in one folder.
        mMediarecorder.setOutputFile(mp4File.getAbsolutePath());

        try {
            mMediarecorder.prepare();
            LogPrintUtil.loge("开始录制视频1******************************");
            mMediarecorder.start();
            LogPrintUtil.loge("开始录制视频2******************************");
            // The path is added only after start succeeds, so a failed segment is never merged
            // later.
            mCurrentRecordingVideoNameList.add(mp4File.getAbsolutePath());
        } catch (IllegalStateException e) {
            // This is thrown if the previous calls are not called with the
            // proper order
            e.printStackTrace();
            // Each failure path frees the recorder and queues a pause.
            releaseFailedRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            releaseFailedRecorder();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseFailedRecorder();
        }
    }

    private void releaseFailedRecorder() {
        if (mMediarecorder != null) {
            mMediarecorder.release();
            mMediarecorder = null;
        }
        // pauseAll is posted to the view's queue, so it runs on the UI thread after the current
        // call has returned.
        recordMicrophoneIV.post(new Runnable() {
            @Override
            public void run() {
                pauseAll();
            }
        });
    }

    /**
     * 暂停录制视频, 可连续拍摄
     */
    private void pauseRecordVideo() {
        mIsAudioPause = true;
        // stop and release run on a separate thread after 100 ms on the recorder taken from the
        // field, which is cleared at once. mIsAudioPause pauses the parallel wav capture at once.
        final MediaRecorder recorder = mMediarecorder;
        mMediarecorder = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100);
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                }
            }
        }).start();
        // The button shows the pause state at once, without waiting for the background stop.
        updateUIForStateChange(RECORD_STATE_pause);
    }

    /**
     * 切换到音频
     */
    private void switchToAudio() {
        // Hides the video-only action bar icon and resets the title held in the bar's first text
        // child.
        RECORD_TYPE_current = RECORD_TYPE.audio;
        mainActionbar.right1IVLIN.setVisibility(View.GONE);
        ((TextView) mainActionbar.left1TVLIN.getChildAt(0)).setText("记录");
    }

    /**
     * 切换到视频
     */
    private void switchToVideo() {
        // When this application flag is set, video mode is refused with a toast and the mode stays
        // unchanged.
        if (((APPZither) (((Activity) mContext).getApplication())).isYdd_isYddCall()) {
            ToastUtil.showShortToast(mContext, "示例应用用户无法录制视频");
            return;
        }

        RECORD_TYPE_current = RECORD_TYPE.video;
        mainActionbar.right1IVLIN.setVisibility(View.VISIBLE);
    }

    /**
     * 开启线程，录制音频
     */

    private class AudioRecordTask extends AsyncTask<Void, short[], String> {

        /**
         * Counts processed hops between visualizer updates: it climbs 0 to 5 and resets on the
         * sixth hop, which publishes, so there is one update per six hops in audio mode.
         */
        int forVisualizerIndex = 0;
        short[] bufShortArr = new short[0];

        //注意:需要在后台线程中运行该方法
        @Override
        protected String doInBackground(Void... params) {
            //非pause状态:录音机录制音频数据

            mIsAudioRecording = true;

            // Capture is 44100 Hz mono 16-bit PCM, matching the header written at the end: 44100
            // Hz, one channel, 88200 bytes per second (44100 × 2 bytes × 1 channel).
            int frequence = 44100;
            // 声道配置:
            int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

            // The wav uses the session folder and the current base name (isNew false), so in video
            // mode it pairs with the first segment's name.
            String wavDir = getRecordFileDir(null);
            String wavName = getRecordFileName(false) + ".wav";
            // Kept for SaveAsyncTask, which renames or muxes this file.
            mCurrentRecordingAudioPath = wavDir + wavName;

            File wavFile = UtilIO.getInstance().createFile(wavDir, wavName);

            LogPrintUtil.loge("-----------------file = " + wavFile.toString());
            DataOutputStream dos = null;
            AudioRecord heldRecord = null;
            try {
                dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(wavFile)));
                //录音机记录声音的最小缓存区

                int bufferSize = AudioRecord.getMinBufferSize(frequence, channelConfig, audioEncoding);
                LogPrintUtil.loge("-----------------MediaRecorder.AudioSource.MIC = " + MediaRecorder.AudioSource.MIC
                        + " frequence = " + frequence + " channelConfig = " + channelConfig
                        + " audioEncoding = " + audioEncoding
                        + " bufferSize = " + bufferSize);

                //创建AudioRecord对象
                final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence,
                        channelConfig, audioEncoding, bufferSize);
                // Copied to a variable declared outside the try so the finally block can release
                // the recorder on every exit path.
                heldRecord = audioRecord;

                // The minimum buffer size is used here as a sample count; reads below take winlen
                // and then shift samples into it, so both must fit in bufferSize.
                short[] buffer = new short[bufferSize];

                //均衡器
                CSetEQ setEQ = new CSetEQ();
                // setEQ.iir is applied to each output hop before it is written.
                setEQ.init_equliazer(10);


                PuJianFa puJianFa = new PuJianFa();
                int winlen = 0;
                int shift = 0;
                double smul = 0;
                double lambda = 0;
                // The four locals start at zero, so each check takes its PuJianFa default.
                if (winlen == 0) {
                    winlen = puJianFa.DEFAULT_LENGTH;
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
                int i;
                int m0;
                int lpow2;
                int lhalf;
                //数组
                double[] win;
                double[] frame;
                double[] noise;
                double[] pre;
                double[] rev_win;
                short[] is;
                short[] ix;
                int lneff;
                m0 = 0;
                lpow2 = 1;
                // Rounds the window length up to an even value: 511 gives lhalf 256 and winlen
                // 512, while 512 stays 512.
                lhalf = (winlen + 1) / 2;
                winlen = lhalf + lhalf;

                // Finds the smallest power of two at least winlen and its exponent m0 for the FFT;
                // winlen 512 gives lpow2 512 and m0 9, winlen 600 gives 1024 and m0 10.
                while (lpow2 < winlen) {
                    lpow2 += lpow2;
                    m0++;
                }
                //初始化数列
                int half_pow2 = lpow2 / 2;
                // frame holds lpow2 + 2 doubles so the lpow2/2 + 1 spectrum bins fit as real and
                // imaginary pairs; noise keeps one magnitude per bin, pre the overlap tail of
                // length shift, is the input window and ix the output hop.
                win = new double[winlen];
                frame = new double[lpow2 + 2];
                noise = new double[half_pow2 + 1];
                pre = new double[shift];
                rev_win = new double[shift + shift];
                is = new short[winlen];
                ix = new short[shift];


                // 汉宁窗
                for (i = 0; i < winlen; ++i) {
                    // Hann analysis window: 0 at i = 0 and 1 at i = winlen/2.
                    win[i] = 0.5 - 0.5 * Math.cos(puJianFa.PI * 2.0 * i / (winlen));
                }

                for (i = -shift; i < shift; ++i) {
                    // Synthesis weights: a raised cosine over 2 × shift samples divided by the
                    // analysis window around its centre lhalf, so after windowing, hops spaced by
                    // shift sum to one. The index i + lhalf stays inside win only when shift is at
                    // most lhalf.
                    rev_win[i + shift] = (0.5 + 0.5 * Math.cos(puJianFa.PI * i / (shift))) / win[i + lhalf];
                }

                // On a start failure the UI resets and cancelRecord runs on the UI thread, setting
                // the cancel state that onPostExecute checks before deleting the returned path.
                try {
                    audioRecord.startRecording();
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
                // A recorder that did not enter the recording state takes the same
                // reset-and-cancel path.
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUIForStateChange(RECORD_STATE_default);
                            switch (audioRecord.getRecordingState()) {
                                case 0:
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

                // The first winlen samples are read once to estimate the noise spectrum;
                // ERROR_INVALID_OPERATION ends the task with a null result.
                int bufferReadResult = audioRecord.read(buffer, 0, winlen);
                if (AudioRecord.ERROR_INVALID_OPERATION == bufferReadResult) {
                    ToastUtil.showShortToast(mContext, "录音权限已被禁用，请先开启");
                    dos.close();
                    return null;
                }


                for (i = 0; i < winlen; ++i) {
                    is[i] = buffer[i];
                }
                // multirr is given the samples and the window to fill frame; the loop below
                // zero-pads the rest up to lpow2.
                puJianFa.multirr(winlen, is, win, frame);


                for (i = winlen; i < lpow2; ++i) {
                    frame[i] = 0;
                }

                //噪声估计 快速傅立叶变换
                puJianFa.rfft(m0, frame);
                int fi;
                int j;
                // Magnitude of each bin from its real and imaginary pair; i steps by 2 up to
                // lpow2, so fi runs 0 to lpow2/2 and fills all of noise. This first window serves
                // as the noise profile for the whole session.
                for (i = 0, fi = 0; i <= lpow2; i += 2, ++fi) {
                    noise[fi] = Math.sqrt(frame[i] * frame[i] + frame[i + 1] * frame[i + 1]);
                }

                // The overlap tail starts at zero, so the first hop adds nothing from before.
                for (i = 0; i < shift; ++i) {
                    pre[i] = 0;
                }
                LogPrintUtil.loge("----------------- 循环录音开始前");
                // temp holds 512 bytes and is written whole on every hop; the loop below fills 2 ×
                // shift of them.
                byte[] temp = new byte[512];
                // Runs until another thread clears mIsAudioRecording; while paused it sleeps
                // instead of reading, so paused time adds no samples to the file.
                while (mIsAudioRecording) {
                    //消除噪声 如果不是暂停状态
                    if (!mIsAudioPause) {
                        if (RECORD_TYPE_current == RECORD_TYPE.audio) {
                            if (forVisualizerIndex < 5) {
                                forVisualizerIndex++;
                            } else {
                                forVisualizerIndex = 0;
                                // Passes the live buffer array, so the visualizer gets whatever it
                                // holds when onProgressUpdate runs.
                                publishProgress(buffer);
                            }
                        }

                        puJianFa.multirr(winlen, is, win, frame);


                        for (i = winlen; i < lpow2; ++i) {
                            frame[i] = 0;
                        }
                        //傅立叶变换
                        puJianFa.rfft(m0, frame);
                        double re, im;
                        double s;
                        double d;
                        //去除噪声
                        for (i = 0, fi = 0; i <= lpow2; i += 2, ++fi) {
                            re = frame[i];
                            im = frame[i + 1];
                            // The 1e-30 term keeps d at least 1e-15, so the divisions below never
                            // divide by zero on a silent bin.
                            d = Math.sqrt(re * re + im * im + 1e-30);
                            re /= d;
                            im /= d;
                            // Spectral subtraction in a compressed domain: magnitudes are raised
                            // to 0.4, 0.9 of the noise is taken away, negatives clip to zero, and
                            // raising to 2.5 undoes the compression. Example: d^0.4 = 2 and
                            // noise^0.4 = 1 give s = 1.1, and 1.1^2.5 ≈ 1.27.
                            s = Math.pow(d, 0.4) - 0.9 * Math.pow(noise[fi], 0.4);
                            if (s < 0) {
                                s = 0;
                            }
                            s = Math.pow(s, 2.5);

                            // Keeps the unit phase from re/d and im/d and scales it by the new
                            // magnitude and the fixed gain DEFAULT_AGCKK.
                            frame[i] = re * s * puJianFa.DEFAULT_AGCKK;
                            frame[i + 1] = im * s * puJianFa.DEFAULT_AGCKK;

                        }
                        //快速傅立叶逆变换
                        puJianFa.irfft(m0, frame);
                        double d1;
                        for (i = 0; i < shift; ++i) {
                            // Overlap-add: each output sample is the tail saved from the previous
                            // hop plus the weighted frame before the window centre, and the
                            // weighted part after the centre goes into pre for the next hop. The
                            // short cast drops the fraction and keeps the low 16 bits of larger
                            // values.
                            d1 = pre[i] + frame[i + lhalf - shift] * rev_win[i];
                            ix[i] = (short) d1;
                            pre[i] = frame[i + lhalf] * rev_win[i + shift];
                        }

                        setEQ.iir(ix);

                        // Reads the next shift samples; is then slides left by shift and the new
                        // samples fill its end, so consecutive windows overlap by winlen - shift
                        // samples.
                        audioRecord.read(buffer, 0, shift);
                        lneff = winlen - shift;
                        j = lneff;
                        for (i = 0; i < lneff; ++i) {
                            is[i] = is[i + shift];
                        }
                        int t = 0;
                        // 以小端序写入16位样本
                        for (i = 0; i < shift; ++i) {
                            temp[t++] = (byte) (ix[i] & 0xff);
                            temp[t++] = (byte) (ix[i] >> 8);
                            is[j++] = buffer[i];
                        }
                        dos.write(temp);
                    } else {
                        LogPrintUtil.loge("----------------- 暂停录音");
                        // While paused nothing is read; the loop sleeps 50 ms per pass and so
                        // re-checks both flags about twenty times a second.
                        SystemClock.sleep(mPauseAudioInterval);
                    }
                } // while

                LogPrintUtil.loge("----------------- 录音结束 释放audioRecord");
                audioRecord.stop();
                audioRecord.release();
                dos.close();

                // Only a finished session gets the header, with the file length as data length,
                // that plus 36 as the RIFF size, and the capture format above; a cancelled one is
                // left for onPostExecute to delete.
                if (RECORD_STATE_ending == ENDING_RECORD_STATE.finish) {
                    LogPrintUtil.loge("----------------- 录音结束 写入文件头");
                    RandomAccessFile out = new RandomAccessFile(wavDir + wavName, "rw");
                    UtilZither.getInstance().writeWaveFileHeader2(out, out.length(), out.length() + 36, 44100L, 1, 88200L);
                    LogPrintUtil.loge("----------------- 写入结束");
                }
            } catch (FileNotFoundException e) {
                LogPrintUtil.loge("new FileOutputStream(wavFile)报错");
                e.printStackTrace();
            } catch (IOException e) {
                LogPrintUtil.loge("dos.close() 或 WriteWaveFileHeader2 报错");
                e.printStackTrace();
            } finally {
                // Release in finally also covers the early returns above.
                if (heldRecord != null) {
                    heldRecord.release();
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
            // Runs on the UI thread with the buffer published by the loop.
            mRecordingSampler.updateVisualizerViews(values[0]);
        }

        @Override
        protected void onPostExecute(final String result) {

            // Deletes only for a cancelled audio session, since cancelRecord already removes the
            // folder in video mode; the delete runs on a new thread and reports back on the UI
            // thread.
            if (RECORD_STATE_ending == ENDING_RECORD_STATE.cancel && RECORD_TYPE_current == RECORD_TYPE.audio) {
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
            // 禁用状态
            recordSaveTV.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * 取消录制, 删除暂存文件
     */
    private void cancelRecord() {
        // The cancel state is set before the loop flag drops, since the task reads it right after
        // leaving the loop.
        RECORD_STATE_ending = ENDING_RECORD_STATE.cancel;
        mIsAudioRecording = false;
        if (RECORD_TYPE_current == RECORD_TYPE.video) {
            // Deletes the whole session folder; the path is read here before resetAllRecord clears
            // the cache.
            final boolean isDeleted = UtilIO.getInstance().DeleteFolder(getRecordFileDir(null));
            if (isDeleted) {
                ToastUtil.showShortToast(mContext, "删除成功");
            } else {
                ToastUtil.showShortToast(mContext, "删除失败");
            }
        }

        resetAllRecord();
    }

    /**
     * 保存任务线程
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 设置ending状态
            pubWaveWrap.setVisibility(View.VISIBLE);
            // Shows the circular loading view at a fixed progress of 60 while the save runs.
            pubWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
            pubWaveLoadingView.setTopTitle("");
            pubWaveLoadingView.setBottomTitle("");
            pubWaveLoadingView.setProgressValue(60);

            // finish is set before mIsAudioRecording drops so the capture task writes the header;
            // the video recorder is then stopped on the UI thread.
            RECORD_STATE_ending = ENDING_RECORD_STATE.finish;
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
            // Waits for the audio task to finish its header write before the wav is renamed or
            // muxed.
            if (mAudioRecordTask != null) {
                try {
                    // The audio task runs on THREAD_POOL_EXECUTOR, so it can finish while this
                    // thread blocks in get(); errors from it are only logged.
                    mAudioRecordTask.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(1000);
            String aviPath = null;

            if (RECORD_TYPE_current == RECORD_TYPE.video && mCurrentRecordingVideoNameList.size() != 0) { // 正在video录制
                Interface encoderInterface = new Interface();
                //1.mp4合并
                if (mCurrentRecordingVideoNameList.size() > 1) {
                    // Merges segments pairwise from the front until one remains. Example: [a, b,
                    // c] gives X_3 from a and b, then [X_3, c] gives Y_2, leaving [Y_2]; the
                    // suffix is the list size before each merge, so names made in the same second
                    // still differ.
                    int i = 0;
                    while (i < mCurrentRecordingVideoNameList.size()) {
                        String combinedMP4Name = getRecordFileDir(null) + getRecordFileName(true)
                                + "_" + mCurrentRecordingVideoNameList.size() + ".mp4";
                        encoderInterface.combineMP4(mCurrentRecordingVideoNameList.get(0),
                                mCurrentRecordingVideoNameList.get(1),
                                combinedMP4Name);

                        UtilIO.getInstance().deleteFile(mCurrentRecordingVideoNameList.get(0));
                        UtilIO.getInstance().deleteFile(mCurrentRecordingVideoNameList.get(1));

                        mCurrentRecordingVideoNameList.remove(0);
                        mCurrentRecordingVideoNameList.remove(0);
                        mCurrentRecordingVideoNameList.add(0, combinedMP4Name);
                        if (mCurrentRecordingVideoNameList.size() < 2) {
                            break;
                        }
                        SystemClock.sleep(300);
                    }
                }
                //2.h264提取
                String h264Path = getRecordFileDir(null) + getRecordFileName(true) + ".h264";
                // Extracts the video stream of the single merged mp4 to a raw h264 file, then
                // deletes the mp4.
                encoderInterface.decodeMP4ToH264(mCurrentRecordingVideoNameList.get(0),
                        h264Path);

                UtilIO.getInstance().deleteFile(mCurrentRecordingVideoNameList.get(0));

                //3.h264 + wav合并成avi
                aviPath = getRecordFileDir(null) + getRecordFileName(true) + ".avi";

                LogPrintUtil.loge("h264Path: " + h264Path);
                LogPrintUtil.loge("mCurrentRecordingAudioPath: " + mCurrentRecordingAudioPath);
                LogPrintUtil.loge("aviPath: " + aviPath);

                // Muxes the h264 stream with the session wav into the avi and deletes both inputs;
                // aviPath stays null in audio mode.
                encoderInterface.mixH264WavToAvi(h264Path, mCurrentRecordingAudioPath, aviPath);
                UtilIO.getInstance().deleteFile(h264Path);
                UtilIO.getInstance().deleteFile(mCurrentRecordingAudioPath);
            }

            // 更新累计录制时长
            Long preDuration = (Long) UtilSP.get(mContext, "account", "duration", 0L);
            // Adds this session's milliseconds to the running total kept under account/duration.
            Long newDuration = preDuration + mRecordDuration;
            UtilSP.put(mContext, "account", "duration", newDuration);


            // 保存数据到数据库
            ZoneMusicPO zoneMusicPO = new ZoneMusicPO();

            zoneMusicPO.setUserId((String) UtilSP.get(mContext, "account", "uid", ""));
            // The dialog text becomes the display name; fileId is the stored uid, a dash and the
            // current date, and it also becomes the renamed file's base name.
            zoneMusicPO.setMusicName(params[0]);
            String fileId = UtilSP.get(mContext, "account", "uid", "") +
                    "-" + UtilZither.getInstance().getCurDate();

            // Video stores the avi and audio stores the wav; fileRename returns the new path kept
            // in the entry.
            if (RECORD_TYPE_current == RECORD_TYPE.video) {
                String newFilePath = UtilIO.getInstance().fileRename(aviPath, fileId + ".avi");
                zoneMusicPO.setFilePath(newFilePath);
            } else {
                String newFilePath = UtilIO.getInstance().fileRename(mCurrentRecordingAudioPath, fileId + ".wav");
                zoneMusicPO.setFilePath(newFilePath);
            }

            zoneMusicPO.setIsVideo(RECORD_TYPE_current == RECORD_TYPE.video);
            // Record time is the current epoch milliseconds as a string; the length is the
            // formatted duration.
            zoneMusicPO.setRecordTime(System.currentTimeMillis() + "");

            zoneMusicPO.setFileId(fileId);


            String hms = UtilZither.getInstance().formateMillis(mRecordDuration);
            zoneMusicPO.setTime_length(hms);


            // 这里无法判断是否保存成功
            boolean isSaveCompleted = true;
            GreenDaoHelper.getZoneMusicPODao().insert(zoneMusicPO);
            return isSaveCompleted;
        }

        @Override
        protected void onPostExecute(Boolean isSaveCompleted) {
            super.onPostExecute(isSaveCompleted);
            // Clears the session and hides the loading view; with a true result it returns
            // RESULT_OK and closes the screen.
            resetAllRecord();
            pubWaveWrap.setVisibility(View.GONE);
            if (isSaveCompleted) {
                ToastUtil.showShortToast(mContext, "保存成功，正在上传...");

                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                ToastUtil.showShortToast(mContext, "保存失败，重新录制");
            }

        }
    }

    /**
     * 退出，kill掉摄像头
     */
    private void kill_camera() {
        if (null != mCamera) {
            // stopPreview is skipped when the orientation call failed, but the camera is released
            // either way and the field nulled, so the next open makes a new one.
            if (isRecordVideoPermission) {
                mCamera.stopPreview();
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 初始化自定Actionbar
     */
    private void initActionbar() {
        // Looks the bar up again by id, overwriting the bound field, and routes its three icons to
        // onClickListener.
        mainActionbar = (ActionBar) findViewById(R.id.main_actionbar);
        mainActionbar.left1IVLIN.setOnClickListener(onClickListener);
        mainActionbar.right1IVLIN.setOnClickListener(onClickListener);
        mainActionbar.right2IVLIN.setOnClickListener(onClickListener);
    }

    /**
     * 点击事件监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                // Only the left icon acts, closing the screen without the cancel confirmation; the
                // two right icons reach the default branch.
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 传感器的类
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
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // 取整到最近的90度
            int newOrientation = ((orientation + 45) / 90 * 90) % 360;
            // The title is rewritten only when the rounded value changes.
            if (newOrientation != mOrientation) {
                mOrientation = newOrientation;

                TextView titleTV = (TextView) mainActionbar.left1TVLIN.getChildAt(0);
                if (RECORD_TYPE_current == RECORD_TYPE.video) {
                    // In video mode only 270 counts as ready; any other angle shows the rotate
                    // prompt.
                    if (mOrientation == 270) {
                        titleTV.setText("录制");
                    } else {
                        ((TextView) mainActionbar.left1TVLIN.getChildAt(0)).setText("请旋转屏幕至水平");
                    }
                } else {
                    titleTV.setText("录制");
                }

            }
        }
    }


    /**
     * 录音麦克风音量监听回调接口实现类
     */
    private class CalculateVolumeListener_imp implements RecordingSampler.CalculateVolumeListener {
        @Override
        public void onCalculateVolume(int volume) {
            // Logs each volume value the sampler reports; nothing else reads it.
            LogPrintUtil.loge(String.valueOf(volume));
        }
    }


}
