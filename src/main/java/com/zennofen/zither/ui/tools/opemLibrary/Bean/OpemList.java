package com.zennofen.zither.ui.tools.opemLibrary.Bean;

import java.util.List;

/**
 * Reply of the score catalogue (music-search) and of my library (music-me).
 */
public class OpemList {
    private int state;
    private String message;
    private List<OpemBean> songData;

    public int getState() {
        return state;
    }

    public List<OpemBean> getSongData() {
        return songData;
    }

    @Override
    public String toString() {
        return "OpemList{state=" + state + ", message='" + message + "', songData=" + songData + '}';
    }
}
