/*
 * Holds one score detail entry as eight String fields and makes entries sortable by create_time.
 * compareTo parses both timestamps with UtilDate using the pattern yyyy-MM-dd HH-mm-ss and
 * compares the resulting longs. Collections.sort on a list of these therefore orders entries by
 * ascending parsed value, and ScoreDataBean carries such a list.
 */
package com.zennofen.zither._entity;

import android.support.annotation.NonNull;

import com.zennofen.zither._sundry.UtilDate;

import java.text.ParseException;

/**
 * <p>
 * 描述:钻石明细PO
 */

public class ScoreDataBeanPO implements Comparable<ScoreDataBeanPO> {

    public ScoreDataBeanPO() {
    }

    @Override
    public String toString() {
        return "ScoreDataBeanPO{" +
                "details_id='" + details_id + '\'' +
                ", score_id='" + score_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", insert_integrel='" + insert_integrel + '\'' +
                ", clean_integrel='" + clean_integrel + '\'' +
                ", insert_reason='" + insert_reason + '\'' +
                ", create_time='" + create_time + '\'' +
                ", clean_reason='" + clean_reason + '\'' +
                '}';
    }

    private String details_id;
    private String score_id;
    private String user_id;
    private String insert_integrel;
    private String clean_integrel;
    private String insert_reason;
    /**
     * compareTo parses this with the pattern yyyy-MM-dd HH-mm-ss, which separates hour, minute and
     * second with hyphens, not colons.
     */
    private String create_time;
    private String clean_reason;

    public String getDetails_id() {
        return details_id;
    }

    public void setDetails_id(String details_id) {
        this.details_id = details_id;
    }

    public String getScore_id() {
        return score_id;
    }

    public void setScore_id(String score_id) {
        this.score_id = score_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getInsert_integrel() {
        return insert_integrel;
    }

    public void setInsert_integrel(String insert_integrel) {
        this.insert_integrel = insert_integrel;
    }

    public String getClean_integrel() {
        return clean_integrel;
    }

    public void setClean_integrel(String clean_integrel) {
        this.clean_integrel = clean_integrel;
    }

    public String getInsert_reason() {
        return insert_reason;
    }

    public void setInsert_reason(String insert_reason) {
        this.insert_reason = insert_reason;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getClean_reason() {
        return clean_reason;
    }

    public void setClean_reason(String clean_reason) {
        this.clean_reason = clean_reason;
    }

    public ScoreDataBeanPO(String details_id, String score_id, String user_id, String insert_integrel, String clean_integrel, String insert_reason, String create_time, String clean_reason) {
        this.details_id = details_id;
        this.score_id = score_id;
        this.user_id = user_id;
        this.insert_integrel = insert_integrel;
        this.clean_integrel = clean_integrel;
        this.insert_reason = insert_reason;
        this.create_time = create_time;
        this.clean_reason = clean_reason;
    }

    /**
     * Both parsed times are recomputed on every call, so a sort parses create_time strings on each
     * comparison rather than once per entry.
     */
    @Override
    public int compareTo(@NonNull ScoreDataBeanPO another) {
        // Each time is parsed on its own and stays 0 if its string fails to parse, so an
        // unparseable entry compares as time 0 and sorts ahead.
        long thisTime = 0;
        long otherTime = 0;
        try {
            thisTime = UtilDate.getInstance().stringToLong(getCreate_time(), "yyyy-MM-dd HH-mm-ss");
        } catch (ParseException e) {
            // The exception is only printed, and the comparison goes on with 0 instead of
            // propagating, so sorting does not stop on a ParseException.
            e.printStackTrace();
        }
        try {
            // If both strings fail to parse, both times are 0 and the entries compare equal, so
            // the stable Collections.sort keeps their existing relative order.
            otherTime = UtilDate.getInstance().stringToLong(another.getCreate_time(), "yyyy-MM-dd HH-mm-ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Long.compare avoids the overflow that subtracting two longs and casting to int could
        // cause; for example, times 1000 and 2000 give a negative result, which puts this entry
        // first.
        return Long.compare(thisTime, otherTime);
    }
}
