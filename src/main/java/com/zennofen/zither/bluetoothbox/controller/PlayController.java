/*
 * Connects the box's music manager to two UI receivers. The constructor takes its receivers from
 * the two fragments, reads the connector and global manager from the activity, and then asks for
 * the music manager with a ready listener. When that listener fires, ready() tells the remote
 * panel and registers the UI and entry listeners. After that, track changes go to both receivers,
 * while loop and state changes go only to the equalizer side. The managers, receivers and play
 * state are static, so each new instance overwrites them for every instance's callbacks.
 */
package com.zennofen.zither.bluetoothbox.controller;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IGlobalManager;
import com.actions.ibluz.manager.IMusicManager;
import com.zennofen.zither.bluetoothbox.ZitherElectBaseActivity;
import com.zennofen.zither.bluetoothbox.fragment.EqualizerFragment;
import com.zennofen.zither.bluetoothbox.fragment.RemoteMusicFragment;
import com.zennofen.zither.bluetoothbox.utils.LogBluetoothbox;

/**
 * Description:控制状态
 */
public class PlayController {
    public ZitherElectBaseActivity mActivity;

    /**
     * Static, so it is shared by all instances and replaced by the latest constructor call.
     */
    public static IGlobalManager mBluzManager;
    public static IBluzDevice mBluzConnector;
    public static IMusicManager mMusicManager;
    /** The play state last reported by the box (1 playing, 2 paused), for the media buttons. */
    public static int mPlayState = -1;

    public static IPlayController iPlayController;
    public static IMusicController iMusicController;


    /**
     * 初始化管理
     * @param remoteMusicFragment
     * @param equalizerFragment
     */
    public PlayController(ZitherElectBaseActivity activity, RemoteMusicFragment remoteMusicFragment, EqualizerFragment equalizerFragment) {
        this.mActivity = activity;
        // The receivers are assigned before the manager is requested, so they are already set when
        // the ready listener passes them events.
        instantiationInterfa(remoteMusicFragment, equalizerFragment);
        mBluzConnector = mActivity.getBluzConnector();
        mBluzManager = mActivity.getIGlobalManager();
        BluzManagerData.OnManagerReadyListener onManagerReadyListener = new BluzManagerData.OnManagerReadyListener() {
            @Override
            public void onReady() {
                ready();
            }
        };
        // ready() registers listeners on this field, so the field must hold the manager returned
        // here.
        mMusicManager = activity.getIBluzManager().getMusicManager(onManagerReadyListener);
    }

    private void instantiationInterfa(RemoteMusicFragment remoteMusicFragment, EqualizerFragment equalizerFragment) {
        iPlayController = remoteMusicFragment;
        iMusicController = equalizerFragment;
    }

    public void ready() {
        iPlayController.ready();
        // The listeners are only attached once the manager reports ready, so no loop, state or
        // track events are forwarded before that.
        mMusicManager.setOnMusicUIChangedListener(mMusicUIChangedListener);
        mMusicManager.setOnMusicEntryChangedListener(mMusicEntryChangedListener);
    }

    /**
     * 设置监听事件
     */
    private BluzManagerData.OnMusicUIChangedListener mMusicUIChangedListener = new BluzManagerData.OnMusicUIChangedListener() {
        public void onLoopChanged(int loop) {
            LogBluetoothbox.e("loop==" + loop);
            PlayController.this.onLoopChanged(loop);
        }

        public void onStateChanged(int state) {
            LogBluetoothbox.e("state===" + state);
            PlayController.this.onStateChanged(state);
        }
    };


    private BluzManagerData.OnMusicEntryChangedListener mMusicEntryChangedListener = new BluzManagerData.OnMusicEntryChangedListener() {
        public void onChanged(BluzManagerData.MusicEntry entry) {
            LogBluetoothbox.e("详细信息：" + entry.toString());
            PlayController.this.currentPlayMusicChange(entry);
        }
    };

    /**
     * 当前播放状态
     */
    public void currentPlayMusicChange(BluzManagerData.MusicEntry entry) {
        // The remote panel is notified before the equalizer fragment.
        iPlayController.currentPlayMusicChange(entry);
        iMusicController.currentPlayMusicChange(entry);

    }

    /**
     * 循环模式
     */
    public void onLoopChanged(int loop) {
        iMusicController.onLoopChanged(loop);
    }

    /**
     * 当前播放模式
     */
    public void onStateChanged(int state) {
        // The state is cached before forwarding, so a receiver that reads mPlayState during the
        // callback already sees the new value.
        mPlayState = state;
        iMusicController.onStateChanged(state);
    }
}
