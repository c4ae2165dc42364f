package com.zennofen.zither.common.utils;

import android.content.Intent;

import com.actions.ibluz.manager.BluzManagerData;
import com.zennofen.zither.app.APPZither;

/**
 * Broadcast actions between the speaker-box screens: mode switches (phone audio over A2DP, or the
 * box's card player), transport commands, and the change of the playing track.
 */
public class UtilBluz {
    public static final String BROADCAST_action_mode_A2DP = "com.zennofen.zither.bluz.MODE_A2DP";
    public static final String BROADCAST_action_mode_CARD = "com.zennofen.zither.bluz.MODE_CARD";
    public static final String BROADCAST_action_play = "com.zennofen.zither.bluz.PLAY";
    public static final String BROADCAST_action_pause = "com.zennofen.zither.bluz.PAUSE";
    public static final String BROADCAST_action_previous = "com.zennofen.zither.bluz.PREVIOUS";
    public static final String BROADCAST_action_next = "com.zennofen.zither.bluz.NEXT";
    private static final String BROADCAST_action_onMusicEntryChanged = "com.zennofen.zither.bluz.MUSIC_ENTRY_CHANGED";

    private static UtilBluz instance;

    /** Tells the screens the name of the new track, in the extra "musicName". */
    private final BluzManagerData.OnMusicEntryChangedListener mMusicEntryChangedListener =
            new BluzManagerData.OnMusicEntryChangedListener() {
                @Override
                public void onChanged(BluzManagerData.MusicEntry musicEntry) {
                    Intent intent = new Intent(BROADCAST_action_onMusicEntryChanged);
                    intent.putExtra("musicName", musicEntry.name);
                    APPZither.getContext().sendBroadcast(intent);
                }
            };

    public static synchronized UtilBluz getInstance() {
        if (instance == null) {
            instance = new UtilBluz();
        }
        return instance;
    }

    public String getBroadcast_action_onMusicEntryChangedListener() {
        return BROADCAST_action_onMusicEntryChanged;
    }

    public BluzManagerData.OnMusicEntryChangedListener getmMusicEntryChangedListener() {
        return mMusicEntryChangedListener;
    }
}
