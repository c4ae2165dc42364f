package com.zennofen.zither.ui.tools.opemLibrary.Bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of the score catalogue (music-search) and of my library (music-me): the scores grouped by
 * initial letter, then by name.
 */
public class OpemList {
    private int state;
    private String message;
    private List<HashMap<String, List<Map<String, List<OpemBean>>>>> songData;

    public int getState() {
        return state;
    }

    public List<HashMap<String, List<Map<String, List<OpemBean>>>>> getSongData() {
        return songData;
    }

    @Override
    public String toString() {
        return "OpemList{state=" + state + ", message='" + message + "', songData=" + songData + '}';
    }
}
