/*
 * Shows a seven-band equalizer with volume, mute and playback controls for a Bluetooth speaker,
 * and passes user changes to the device through the static managers held by PlayController. Each
 * band slider runs from 0 to 24, where 12 means flat, and its progress minus 12 is stored in
 * mEqLevel. Releasing any band slider saves all seven values to Preferences and sends them to the
 * device in one call. A broadcast receiver for the action "volume" copies the device's volume and
 * mute state into the volume slider and mute icon; it is registered in onCreateView and
 * unregistered in onDestroyView, so those two calls must stay paired. The IMusicController
 * callbacks record the play state and the current track, which onClick and onResume later read.
 */
package com.zennofen.zither.bluetoothbox.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actions.ibluz.manager.BluzManagerData;
import com.zennofen.zither.bluetoothbox.R;
import com.zennofen.zither.bluetoothbox.controller.IMusicController;
import com.zennofen.zither.bluetoothbox.controller.PlayController;
import com.zennofen.zither.bluetoothbox.custom.VerticalSeekBar;
import com.zennofen.zither.bluetoothbox.utils.LogBluetoothbox;
import com.zennofen.zither.bluetoothbox.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页-功能页面-音效调节
 */
public class EqualizerFragment extends Fragment implements View.OnClickListener, IMusicController {
    /**
     * Posted to mHandler in onResume and removed in onPause, so it is never left pending while the
     * fragment is paused.
     */
    private static final int MESSAGE_REFRESH_UI = 1;
    private static final int MESSAGE_GET_PLISTENTRY = 4;

    private Context mContext;

    private int mSelectedMode = -1;

    private ImageView image_mute, image_play_next, image_play_conitue, image_play_pre;
    private TextView text_music_name;
    /**
     * Holds the last volume the user dragged to; values set by the receiver are not copied here.
     */
    private int mSeekBarVolume;
    private Button btn_reset_eq;
    private TextView text_durationText, text_currentText;
    private SeekBar seekbar_volume, seekbar_music;


    /**
     * Stays -1 until onStateChanged reports a state; onClick calls play() only when this is 2, and
     * calls pause() for any other value, including the initial -1.
     */
    private int mPlayStatePreset = -1;
    /**
     * Last loop mode reported through onLoopChanged, or -1 before any report.
     */
    private int mLoopPreset = -1;

    /**
     * Stays null until currentPlayMusicChange runs; refreshUIWidget ignores a null entry, so
     * onResume is harmless before the first track arrives.
     */
    private BluzManagerData.MusicEntry mCurrentMusicEntry;

    private List<BluzManagerData.PListEntry> mPListEntryList = new ArrayList<>();

    /**
     * Keeps the volume widgets in line with the device; a missing volume extra falls back to 15
     * and a missing mute flag to false.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                //蓝牙音量改变,需要更新音量
                case "volume":
                    boolean mute = intent.getBooleanExtra("boolean_mute", false);
                    int bVolume = intent.getIntExtra("int_volume_b", 15);
                    // setProgress here has fromUser false, so the volume listener does not send
                    // this value back to the device.
                    seekbar_volume.setProgress(bVolume);
                    // While muted the slider is disabled so the user cannot change the volume; the
                    // icon shown is the "muteoff" drawable.
                    if (mute) {
                        image_mute.setImageResource(R.drawable.selector_muteoff_button);
                        seekbar_volume.setEnabled(false);
                    } else {
                        image_mute.setImageResource(R.drawable.selector_muteon_button);
                        seekbar_volume.setEnabled(true);
                    }
                    break;
            }
        }
    };

    //handler controller
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int message = msg.what;
        }
    };
    //////////////////////////////
    //EQ
    //////////////////////////////
    private List<int[]> mEqBandLevel = new ArrayList<>();
    /**
     * Current offset of each band, from -12 to 12, indexed 80Hz, 200Hz, 500Hz, 1kHz, 4kHz, 8kHz,
     * 16kHz; the zeros match the initial slider progress of 12.
     */
    private int[] mEqLevel = new int[]{0, 0, 0, 0, 0, 0, 0};
    /**
     * Filled in initEQSetingViews in the same index order as mEqLevel.
     */
    private VerticalSeekBar[] mEqSeekBar;
    private TextView[] mTextViewArr;
    private boolean isStopEQTrackingTouch = false;

    /**
     * One listener is shared by all seven band sliders and tells them apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Converts slider progress to a signed offset: progress 17 gives 5, progress 0 gives
            // -12 and progress 24 gives 12; valuediv2 (5 gives 2.5) is only logged.
            int value = seekBar.getProgress() - 12;

            int id = seekBar.getId();
            double valuediv2 = (double) value / 2.0;
            LogBluetoothbox.e(String.valueOf(valuediv2));
            // An id other than the seven band ids leaves mEqLevel unchanged.
            if (id == R.id.frequency80HzBar) {
                mEqLevel[0] = value;
                LogBluetoothbox.e("=====80==EQ====" + value);
            } else if (id == R.id.frequency200HzBar) {
                mEqLevel[1] = value;
                LogBluetoothbox.e("=====200==EQ====" + value);
            } else if (id == R.id.frequency500HzBar) {
                mEqLevel[2] = value;
                LogBluetoothbox.e("=====500==EQ====" + value);
            } else if (id == R.id.frequency1KHzBar) {
                mEqLevel[3] = value;
                LogBluetoothbox.e("=====1k==EQ====" + value);
            } else if (id == R.id.frequency4KHzBar) {
                mEqLevel[4] = value;
                LogBluetoothbox.e("=====4k==EQ====" + value);
            } else if (id == R.id.frequency8KHzBar) {
                mEqLevel[5] = value;
                LogBluetoothbox.e("=====8k==EQ====" + value);
            } else if (id == R.id.frequency16KHzBar) {
                mEqLevel[6] = value;
                LogBluetoothbox.e("=====16k==EQ====" + value);
            }

            //判断是否停止EQ调节
            if (isStopEQTrackingTouch) {
                isStopEQTrackingTouch = false;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogBluetoothbox.e("Eq调节停止");
            LogBluetoothbox.e("=====mogogogo====");
            for (int i = 0; i < mEqLevel.length; i++) {

                LogBluetoothbox.e("=====eqV====" + mEqLevel[i]);

            }
            // Passes the live mEqLevel array itself, so it is both saved and sent in full.
            sendEQParam(mEqLevel);
        }
    };


    /////////////////////////////////
    //
    //
    //生命周期
    //
    //
    /////////////////////////////////
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        // mContext must be set before initViews and any EQ save, because Preferences and the
        // Toasts use it.
        mContext = getActivity();

        // The receiver runs on the main thread, so it cannot fire before initViews on the next
        // line has set the views it writes to.
        registerBroadcast();

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the title of a track that may have been reported while the view was away.
        refreshUIWidget(mCurrentMusicEntry);

        mHandler.sendEmptyMessage(MESSAGE_REFRESH_UI);

    }

    @Override
    public void onPause() {
        super.onPause();

        mHandler.removeMessages(MESSAGE_REFRESH_UI);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so each new view registers the receiver
        // exactly once.
        getActivity().unregisterReceiver(mBroadcastReceiver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /////////////////////////////////
    //
    //
    //功能函数
    //
    //
    /////////////////////////////////

    //注册广播
    private void registerBroadcast() {

        // Only the custom action "volume" is delivered to the receiver.
        IntentFilter filter = new IntentFilter();
        //接收音量变化的消息
        filter.addAction("volume");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 更新界面显示
     */

    private void refreshUIWidget(BluzManagerData.MusicEntry currentMusicEntry) {

        //更新歌曲
        if (null != currentMusicEntry) {
            //歌曲名字
            LogBluetoothbox.e("===================shine===changeSongInfor==========================");
            text_music_name.setText(currentMusicEntry.title);

        }


    }

    private void updateStateChanged(int playState) {
        // State 1 shows the play_pause image; every other state value shows play_continue.
        if (playState == 1) {
            image_play_conitue.setImageResource(R.drawable.play_pause);
        } else {
            image_play_conitue.setImageResource(R.drawable.play_continue);
        }

    }

    private void updateLoopChanged(int loopMode) {
        // Modes 0, 1 and 3 each show their own message; any other value, for example 2, switches
        // the device to mode 0 with setLoopMode(0) and shows the same message as mode 0.
        if (loopMode == 0) {
            Toast.makeText(mContext, "循环播放", Toast.LENGTH_SHORT).show();;
        } else if (loopMode == 1) {
            Toast.makeText(mContext, "单曲循环", Toast.LENGTH_SHORT).show();;

        } else if (loopMode == 3) {
            Toast.makeText(mContext, "随机播放", Toast.LENGTH_SHORT).show();;

        } else {
            PlayController.mMusicManager.setLoopMode(0);
            Toast.makeText(mContext, "循环播放", Toast.LENGTH_SHORT).show();;

        }
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initViews(View view) {

        // Band sliders are set up first so mEqSeekBar exists before any other view work.
        initEQSetingViews(view);

        image_mute = (ImageView) view.findViewById(R.id.image_mute);
        image_mute.setImageResource(R.drawable.selector_muteon_button);//初始化
        image_mute.setOnClickListener(this);

        image_play_next = (ImageView) view.findViewById(R.id.image_play_next);
        image_play_next.setOnClickListener(this);
        image_play_conitue = (ImageView) view.findViewById(R.id.image_play_continue);
        image_play_conitue.setOnClickListener(this);
        image_play_pre = (ImageView) view.findViewById(R.id.image_play_pre);
        image_play_pre.setOnClickListener(this);


        text_music_name = (TextView) view.findViewById(R.id.text_musicname);

        btn_reset_eq = (Button) view.findViewById(R.id.btn_reset_eq);
        btn_reset_eq.setOnClickListener(this);


        seekbar_volume = (SeekBar) view.findViewById(R.id.volume);
        // Starts at 15, the same value the receiver uses when the volume extra is missing.
        seekbar_volume.setProgress(15);

        seekbar_music = (SeekBar) view.findViewById(R.id.musicSeekBar);
        text_currentText = (TextView) view.findViewById(R.id.musicCurrentText);
        text_currentText.setOnClickListener(this);
        text_durationText = (TextView) view.findViewById(R.id.musicDurationText);
        text_durationText.setOnClickListener(this);


        seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent, so progress set by the receiver does not echo back to
                // the device.
                if (fromUser) {

                    mSeekBarVolume = progress;
                    LogBluetoothbox.e("seekbar_volume 调节音量==" + progress);

                    PlayController.mBluzManager.setVolume(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Start and stop of a drag also send the current progress, so the device ends on
                // the slider's final value.
                PlayController.mBluzManager.setVolume(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayController.mBluzManager.setVolume(seekBar.getProgress());
            }
        });
    }

    //保存eq参数并发送到蓝牙芯片
    private void sendEQParam(int... eqLevels) {
        // Saves before sending; both steps index positions 0 to 6, so the caller must pass at
        // least seven levels or saveEQData throws ArrayIndexOutOfBoundsException.
        saveEQData(eqLevels);

        PlayController.mBluzManager.setEQParam(eqLevels);


    }

    //恢复保存的EQ值，包括发送给蓝牙端和UI的显示
    private void setDefaultEQUI() {
        // Any band never saved reads back as 0, so before the first save this sends a flat curve.
        int[] defaultEQValues = getEQData();
        sendEQParam(defaultEQValues);

        //设置UI VerticalSeekBar的进度
        for (int i = 0; i < 7; i++) {
            mEqSeekBar[i].setProgressAndThumb(defaultEQValues[i]);
        }
    }


    private void saveEQData(int... eqLevels) {
        // Keys end in 1 to 7 for indices 0 to 6; getEQData reads the same keys in the same order.
        Preferences.setPreferences(mContext, "key_default_eq_data1", eqLevels[0]);
        Preferences.setPreferences(mContext, "key_default_eq_data2", eqLevels[1]);
        Preferences.setPreferences(mContext, "key_default_eq_data3", eqLevels[2]);
        Preferences.setPreferences(mContext, "key_default_eq_data4", eqLevels[3]);
        Preferences.setPreferences(mContext, "key_default_eq_data5", eqLevels[4]);
        Preferences.setPreferences(mContext, "key_default_eq_data6", eqLevels[5]);
        Preferences.setPreferences(mContext, "key_default_eq_data7", eqLevels[6]);

    }

    private int[] getEQData() {
        // The stored Object is cast to Integer; the default 0 is used when the key is absent.
        int eq1 = (Integer) Preferences.getPreferences(mContext, "key_default_eq_data1", 0);
        int eq2 = (Integer) Preferences.getPreferences(mContext, "key_default_eq_data2", 0);
        int eq3 = (Integer) Preferences.getPreferences(mContext, "key_default_eq_data3", 0);
        int eq4 = (Integer) Preferences.getPreferences(mContext, "key_default_eq_data4", 0);
        int eq5 = (Integer) Preferences.getPreferences(mContext, "key_default_eq_data5", 0);
        int eq6 = (Integer) Preferences.getPreferences(mContext, "key_default_eq_data6", 0);
        int eq7 = (Integer) Preferences.getPreferences(mContext, "key_default_eq_data7", 0);
        int[] eqLevel = {eq1, eq2, eq3, eq4, eq5, eq6, eq7};
        return eqLevel;

    }

    /*
     * Initialize the equalizer views.
     */
    private void initEQSetingViews(View view) {

        // The order here fixes the band index used by mEqLevel, saveEQData and getEQData.
        mEqSeekBar = new VerticalSeekBar[7];
        mEqSeekBar[0] = (VerticalSeekBar) view.findViewById(R.id.frequency80HzBar);
        mEqSeekBar[1] = (VerticalSeekBar) view.findViewById(R.id.frequency200HzBar);
        mEqSeekBar[2] = (VerticalSeekBar) view.findViewById(R.id.frequency500HzBar);
        mEqSeekBar[3] = (VerticalSeekBar) view.findViewById(R.id.frequency1KHzBar);
        mEqSeekBar[4] = (VerticalSeekBar) view.findViewById(R.id.frequency4KHzBar);
        mEqSeekBar[5] = (VerticalSeekBar) view.findViewById(R.id.frequency8KHzBar);
        mEqSeekBar[6] = (VerticalSeekBar) view.findViewById(R.id.frequency16KHzBar);


        mTextViewArr = new TextView[7];
        mTextViewArr[0] = (TextView) view.findViewById(R.id.text80Hz);
        mTextViewArr[1] = (TextView) view.findViewById(R.id.text200Hz);
        mTextViewArr[2] = (TextView) view.findViewById(R.id.text500Hz);
        mTextViewArr[3] = (TextView) view.findViewById(R.id.text1KHz);
        mTextViewArr[4] = (TextView) view.findViewById(R.id.text4KHz);
        mTextViewArr[5] = (TextView) view.findViewById(R.id.text8KHz);
        mTextViewArr[6] = (TextView) view.findViewById(R.id.text16KHz);

        for (int i = 0; i < mEqSeekBar.length; i++) {
            // 25 steps from 0 to 24 with the thumb at 12 give offsets from -12 to 12, starting
            // flat.
            mEqSeekBar[i].setMaximum(24);
            mEqSeekBar[i].setProgress(12);
            mEqSeekBar[i].setOnSeekBarChangeListener(mSeekBarChangeListener);
        }
        mEqBandLevel.clear();

    }

    // Puts every band slider back to the middle (0 dB).
    private void equalizerUpdateDisplay() {
        for (int i = 0; i < 7; i++) {
            // Progress 12 is offset 0, the flat position.
            mEqSeekBar[i].setProgressAndThumb(12);
        }
    }


    /////////////////////////////////
    //
    //
    //系统接口
    //
    //
    /////////////////////////////////
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.image_mute) {
            // Only the device state is toggled here; the icon and slider change only in the volume
            // receiver.
            PlayController.mBluzManager.switchMute();
        } else if (id == R.id.btn_reset_eq) {
            resetEQui();
        } else if (id == R.id.text_musicname) {
        } else if (id == R.id.image_play_continue) {


            if (mPlayStatePreset == 2) {
                PlayController.mMusicManager.play();
            } else {
                PlayController.mMusicManager.pause();
            }

        } else if (id == R.id.image_play_pre) {

            PlayController.mMusicManager.previous();

        } else if (id == R.id.image_play_next) {
            PlayController.mMusicManager.next();

        }

    }

    private void resetEQui() {
        // Zeros go through sendEQParam, so the flat curve is both saved and sent before the
        // sliders move back to the middle.
        sendEQParam(0, 0, 0, 0, 0, 0, 0);
        equalizerUpdateDisplay();
    }


    /////////////////////////////////
    //
    //
    //回调接口
    //
    //
    /////////////////////////////////

    @Override
    public void onLoopChanged(int playLoop) {
        // The mode is stored before the message is shown; a value outside 0, 1 and 3 also resets
        // the device to mode 0.
        mLoopPreset = playLoop;
        updateLoopChanged(mLoopPreset);
    }

    @Override
    public void onStateChanged(int playState) {
        // Storing the state lets the next tap on the play button choose between play and pause.
        mPlayStatePreset = playState;
        updateStateChanged(mPlayStatePreset);
    }

    @Override
    public void currentPlayMusicChange(BluzManagerData.MusicEntry currentMusicEntry) {
        LogBluetoothbox.e("");
        // Stored so onResume can show this title again after the view returns.
        mCurrentMusicEntry = currentMusicEntry;
        LogBluetoothbox.e("===================shine===changesongrefreshUI=========================");
        refreshUIWidget(currentMusicEntry);

    }


}
