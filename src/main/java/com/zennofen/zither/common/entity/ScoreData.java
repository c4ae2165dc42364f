package com.zennofen.zither.common.entity;

import java.util.List;

/**
 * Answer of r=api/score: data holds one ScoreDataBean (the points total and its history).
 */
public class ScoreData extends BaseABS {

    private List<ScoreDataBean> data;

    public List<ScoreDataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ScoreData{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
