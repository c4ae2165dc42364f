/*
 * Two callbacks the remote panel receives: readiness of the music manager and each new track
 * entry.
 */
package com.zennofen.zither.bluetoothbox.controller;

import com.actions.ibluz.manager.BluzManagerData;

/**
 * Description:控制遥控面板的状态
 */
public interface IPlayController {

    void currentPlayMusicChange(BluzManagerData.MusicEntry entry);

    void ready();

}
