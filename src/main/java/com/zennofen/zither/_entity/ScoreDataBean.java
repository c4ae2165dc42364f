/*
 * Groups five score summary strings with a list of ScoreDataBeanPO detail entries. Fields are set
 * through the six-argument constructor or the setters and are read back unchanged. The list is
 * stored by reference, so changes made through the list from getScore show up in this object.
 * Sorting that list uses ScoreDataBeanPO's compareTo, which orders entries by create_time.
 */
package com.zennofen.zither._entity;

import java.util.List;

/**
 * <p>
 * 描述:钻石积分-钻石明细页面的data
 */

public class ScoreDataBean {

    public ScoreDataBean() {
    }

    @Override
    public String toString() {
        return "ScoreDataBean{" +
                "inter_id='" + inter_id + '\'' +
                ", initial='" + initial + '\'' +
                ", now_integrel='" + now_integrel + '\'' +
                ", last_integrel='" + last_integrel + '\'' +
                ", uid='" + uid + '\'' +
                ", Score=" + Score +
                '}';
    }

    private String inter_id;
    private String initial;
    /**
     * All five summary values are Strings, stored without parsing or validation.
     */
    private String now_integrel;
    private String last_integrel;
    private String uid;
    /**
     * The field name is capitalised; the accessors are getScore and setScore, and toString prints
     * it as Score.
     */
    private List<ScoreDataBeanPO> Score;

    public String getInter_id() {
        return inter_id;
    }

    public void setInter_id(String inter_id) {
        this.inter_id = inter_id;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getNow_integrel() {
        return now_integrel;
    }

    public void setNow_integrel(String now_integrel) {
        this.now_integrel = now_integrel;
    }

    public String getLast_integrel() {
        return last_integrel;
    }

    public void setLast_integrel(String last_integrel) {
        this.last_integrel = last_integrel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<ScoreDataBeanPO> getScore() {
        return Score;
    }

    public void setScore(List<ScoreDataBeanPO> score) {
        Score = score;
    }

    /**
     * The last parameter is assigned to Score as the same list reference, not a copy.
     */
    public ScoreDataBean(String inter_id, String initial, String now_integrel, String last_integrel, String uid, List<ScoreDataBeanPO> scoreDataBeanPOs) {
        this.inter_id = inter_id;
        this.initial = initial;
        this.now_integrel = now_integrel;
        this.last_integrel = last_integrel;
        this.uid = uid;
        this.Score = scoreDataBeanPOs;
    }
}
