/*
 * Holds a user's score totals as strings plus the list of ScoreDataBeanPO detail entries under
 * Score; the fields are declared at the end of the class but behave the same as if declared first.
 */
package com.zennofen.zither.common.entity;

import java.util.List;

public class ScoreDataBean {

    public ScoreDataBean() {
    }

    @Override
    public String toString() {
        // Score is printed through the list's toString, which in turn calls each entry's toString.
        return "ScoreDataBean{" +
                "inter_id='" + inter_id + '\'' +
                ", initial='" + initial + '\'' +
                ", now_integrel='" + now_integrel + '\'' +
                ", last_integrel='" + last_integrel + '\'' +
                ", uid='" + uid + '\'' +
                ", Score=" + Score +
                '}';
    }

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

    /**
     * The parameter is lower-case score, so the plain assignment already targets the field Score
     * without this.
     */
    public void setScore(List<ScoreDataBeanPO> score) {
        Score = score;
    }

    /**
     * Here the parameter shares the name Score with the field, so this. is what writes the field;
     * the list reference is stored as given, so later changes the caller makes to that list show
     * up here.
     */
    public ScoreDataBean(String inter_id, String initial, String now_integrel, String last_integrel, String uid, List<ScoreDataBeanPO> Score) {
        this.inter_id = inter_id;
        this.initial = initial;
        this.now_integrel = now_integrel;
        this.last_integrel = last_integrel;
        this.uid = uid;
        this.Score = Score;
    }

    private String inter_id;
    private String initial;
    private String now_integrel;
    private String last_integrel;
    private String uid;
    /**
     * Unset string fields read as null; nothing here converts the integrel values to numbers.
     */
    private List<ScoreDataBeanPO> Score;

}
