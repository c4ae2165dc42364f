/*
 * Holds one score detail entry as strings and makes entries comparable by create_time, so a list
 * of them can be sorted with the usual Java sort methods. compareTo parses both create_time values
 * through UtilDate with the pattern yyyy-MM-dd HH-mm-ss, whose time part uses hyphens, and
 * compares the two resulting longs.
 */
package com.zennofen.zither.common.entity;

import android.support.annotation.NonNull;

import com.zennofen.zither.common.utils.UtilDate;

import java.text.ParseException;

public class ScoreDataBeanPO implements Comparable<ScoreDataBeanPO> {
    public ScoreDataBeanPO() {
    }

    @Override
    public String toString() {
        // Every string field is printed in quotes, so a null field appears as 'null'.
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

    private String details_id;
    private String score_id;
    private String user_id;
    private String insert_integrel;
    private String clean_integrel;
    private String insert_reason;
    private String create_time;
    private String clean_reason;

    /**
     * 只比较时间的前后
     *
     * @param another 另外一个比较对象
     * @return int
     */
    @Override
    public int compareTo(@NonNull ScoreDataBeanPO another) {
        // Zero is the fallback each side keeps when its parse throws.
        long me = 0;
        long ano = 0;
        try {
            me = UtilDate.getInstance().stringToLong(getCreate_time(), "yyyy-MM-dd HH-mm-ss");
        } catch (ParseException e) {
            // compareTo cannot declare the checked ParseException, so it is caught here and the
            // comparison goes on with 0 for this side.
            e.printStackTrace();
        }
        try {
            // Parsed on its own, so a time that fails on either side is kept as 0 for that side only.
            ano = UtilDate.getInstance().stringToLong(another.getCreate_time(), "yyyy-MM-dd HH-mm-ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Long.compare avoids the overflow that subtracting two longs and casting to int could
        // cause; for example me = 5000 and ano = 0 from a failed parse gives 1, so the entry with
        // the unparsable time sorts first in ascending order, and two failed parses compare as
        // equal.
        return Long.compare(me, ano);
    }
}
