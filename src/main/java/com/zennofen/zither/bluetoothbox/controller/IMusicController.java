package com.zennofen.zither.bluetoothbox.controller;

import com.actions.ibluz.manager.BluzManagerData;

/**
 * Description:接收音乐播放状态的变化
 */
public interface IMusicController {

    //    当模式改变
    void onStateChanged(int state);
    //    当loop模式改变
    void onLoopChanged(int loop);

    //    当音乐数据改变
    void currentPlayMusicChange(BluzManagerData.MusicEntry entry);
}
