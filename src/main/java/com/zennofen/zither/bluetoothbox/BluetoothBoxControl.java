package com.zennofen.zither.bluetoothbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.actions.ibluz.manager.IMusicManager;
import com.zennofen.zither.bluetoothbox.controller.PlayController;
import com.zennofen.zither.bluetoothbox.utils.LogBluetoothbox;

/**
 * Media-button receiver that ZitherElectBaseActivity registers with the AudioManager: play,
 * pause, play/pause, next and previous go on to the box's music player while the box page has
 * one. Each press acts once, on its key-down.
 */
public class BluetoothBoxControl extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        IMusicManager music = PlayController.mMusicManager;
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || music == null) {
            return;
        }
        LogBluetoothbox.e("media button " + event.getKeyCode());
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                music.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                music.pause();
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // The same rule as the play button of EqualizerFragment: only a paused box plays.
                if (PlayController.mPlayState == 2) {
                    music.play();
                } else {
                    music.pause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                music.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                music.previous();
                break;
        }
    }
}
