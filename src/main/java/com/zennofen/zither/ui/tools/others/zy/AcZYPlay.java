/*
 * Remote-controls music playback for a Bluetooth device. The play/pause, previous and next buttons
 * each send a broadcast whose action comes from UtilBluz, and they keep an animated
 * MusicPlayerView in step with that command. While the screen is resumed, a receiver listens for
 * the music-entry-changed action and shows its "musicName" extra as the song title. isPlaying is
 * the play state the screen assumes: it starts as playing and only this screen's buttons change
 * it, never the device.
 */
package com.zennofen.zither.ui.tools.others.zy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.mobiwise.playerview.MusicPlayerView;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.ui.tools.others.zitherManager.FmZY;

public class AcZYPlay extends BaseActivity {

    /**
     * The animated disc view. Its own controls and progress are hidden, so only setPlayBtnState
     * starts and stops it after onCreate.
     */
    private MusicPlayerView mpv;

    private ActionBar mActionbar;
    private TextView mMusicNameTV;

    /**
     * One listener instance serves both the actionbar and the transport buttons. It is created
     * when the field is initialised, so it already exists when onCreate hands it to the init
     * methods.
     */
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();
    /**
     * Non-null exactly while registered: onResume creates and registers it, and onPause
     * unregisters it and sets it to null.
     */
    private OnMusicEntryChangedReceiver mOnMusicEntryChangedReceiver;
    private Context mContext;

    /**
     * Starts true to match mpv.start() in onCreate; the play button flips it.
     */
    private boolean isPlaying = true;
    private ImageView mPlayIV;

    private IMusicManager mMusicManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.zyplay);

        // Both init methods look views up by id, so they must run after setContentView.
        initActionbar(mOnClickListener_imp);
        initMusicController();

        mMusicNameTV = (TextView) findViewById(R.id.zyplay_musicNameTV);
        mpv = (MusicPlayerView) findViewById(R.id.zyplay_mpv);
        mpv.setControlBtnVisibility(false);
        mpv.setProgressVisibility(false);
        // The animation starts running on entry, which matches the initial isPlaying of true.
        mpv.setAutoProgress(true);
        mpv.setMax(300000000);
        mpv.start();
    }

    private class OnClickListener_imp implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                // The three transport buttons share one Intent. The inner switch picks its action,
                // and a single sendBroadcast below sends it with no extras.
                case R.id.zyplay_playIV:
                case R.id.zyplay_previousIV:
                case R.id.zyplay_nextIV:
                    Intent intent = new Intent();
                    switch (v.getId()) {
                        case R.id.zyplay_playIV:
                            // Example: while isPlaying is true, a tap shows the play icon, stops
                            // the animation and broadcasts the pause action. The state changes
                            // before any reply arrives, so it shows the request, not a confirmed
                            // result.
                            if(isPlaying){
                                setPlayBtnState(false, mPlayIV);
                                intent.setAction(UtilBluz.BROADCAST_action_pause);
                            }else{
                                setPlayBtnState(true, mPlayIV);
                                intent.setAction(UtilBluz.BROADCAST_action_play);
                            }
                            break;
                        case R.id.zyplay_previousIV:
                            // Previous and next always switch the UI to playing, whatever the
                            // state was before.
                            setPlayBtnState(true, mPlayIV);
                            intent.setAction(UtilBluz.BROADCAST_action_previous);
                            break;
                        case R.id.zyplay_nextIV:
                            setPlayBtnState(true, mPlayIV);
                            intent.setAction(UtilBluz.BROADCAST_action_next);
                            break;
                    }
                    AcZYPlay.this.sendBroadcast(intent);
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause sets the field to null, so each resume normally builds a fresh receiver.
        if(mOnMusicEntryChangedReceiver == null){
            mOnMusicEntryChangedReceiver = new OnMusicEntryChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        //当音乐信息改变时改变歌曲名
        filter.addAction(UtilBluz.getInstance().getBroadcast_action_onMusicEntryChangedListener());
        // Paired with the unregister in onPause, so the title only updates while the screen is in
        // the foreground.
        registerReceiver(mOnMusicEntryChangedReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mOnMusicEntryChangedReceiver != null){
            unregisterReceiver(mOnMusicEntryChangedReceiver);
            // Setting it to null marks it as unregistered, so onDestroy does not unregister it a
            // second time.
            mOnMusicEntryChangedReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a normal onPause the field is already null and this branch is skipped.
        if(mOnMusicEntryChangedReceiver != null){
            mContext.unregisterReceiver(mOnMusicEntryChangedReceiver);
        }
    }

    /**初始化ActionBar*/
    private void initActionbar(View.OnClickListener mOnClickListener_imp){
        mActionbar = (ActionBar) findViewById(R.id.zyplay_actionbar);
        // onClick has a case only for the left item, so taps on the right items match no case.
        mActionbar.left1IVLIN.setOnClickListener(mOnClickListener_imp);
        mActionbar.right1IVLIN.setOnClickListener(mOnClickListener_imp);
        mActionbar.right1IVLIN.setVisibility(View.GONE);
        mActionbar.right2IVLIN.setOnClickListener(mOnClickListener_imp);
    }

    /**初始化音乐播放控制按钮*/
    private void initMusicController(){
        // Kept in a field because setPlayBtnState needs it to swap the icon.
        mPlayIV = (ImageView) findViewById(R.id.zyplay_playIV);
        mPlayIV.setOnClickListener(mOnClickListener_imp);
        ImageView previousIV = (ImageView) findViewById(R.id.zyplay_previousIV);
        previousIV.setOnClickListener(mOnClickListener_imp);
        ImageView nextIV = (ImageView) findViewById(R.id.zyplay_nextIV);
        nextIV.setOnClickListener(mOnClickListener_imp);
    }

    /**初始化音频管理器*/
    private void initMusicManager(){
        // Reads FmZY's static mBluzManager, so that field must already be non-null. The ready
        // callback is empty, and the entry-changed listener comes from the UtilBluz singleton.
        mMusicManager = FmZY.mBluzManager.getMusicManager(
                new BluzManagerData.OnManagerReadyListener() {
                    @Override
                    public void onReady() {

                    }
                });
        mMusicManager.setOnMusicEntryChangedListener(
                //音乐信息改变监听接口
                UtilBluz.getInstance().getmMusicEntryChangedListener());
    }



    /**设置如果当前手机播放状态为暂停，则设置为播放，图片乘播放图片。相反，则为暂停*/
    private void setPlayBtnState(boolean isToPlay, ImageView musicPlayIV){
        // true shows the pause icon and starts the animation; false shows the play icon and stops
        // it. The icon shows what the next tap will do.
        if(isToPlay){
            isPlaying = true;
            musicPlayIV.setImageResource(R.drawable.zy_play_pause);
            mpv.start();
        }else{
            isPlaying = false;
            musicPlayIV.setImageResource(R.drawable.zy_play_play);
            mpv.stop();
        }
    }

    /**音乐信息改变广播接受者*/
    public class OnMusicEntryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is absent this is null, and TextView.setText(null) shows empty text.
            String musicName = intent.getStringExtra("musicName");
            mMusicNameTV.setText(musicName);
        }
    }

}
