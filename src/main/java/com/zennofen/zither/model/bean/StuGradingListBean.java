/*
 * Carries a reply of an int state, a message and a list of graded audio entries, each holding
 * eleven String fields including ids, a time, names, two URL fields, status flags and a score.
 * Neither level overrides toString, so printing a reply or entry yields only its class name and
 * hash code.
 */
package com.zennofen.zither.model.bean;

import java.util.List;

public class StuGradingListBean {

    /**
     * Primitive int, so it is 0 until setState runs.
     */
    private int state;
    private String message;
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, or null when setData was never called.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String USER_ID;
        private String AUDIO_ID;
        private String AUDIO_TIME;
        private String AUDIO_ZW_NAME;
        private String type;
        /**
         * AUDIO_URL and url are separate fields; getUrl reads only url, so a value set through
         * setAUDIO_URL is not seen there.
         */
        private String AUDIO_URL;
        private String remark;
        private String share_state;
        /**
         * STATUS and share_state are unrelated strings here; no code keeps them consistent.
         */
        private String STATUS;
        private String url;
        /**
         * Held as a String, so ranking by it is lexical ("100" before "95"); parse it first with
         * Double.parseDouble or similar, which throws on null or non-numeric text.
         */
        private String student_score;

        public String getStudent_score() {
            return student_score;
        }

        public void setStudent_score(String student_score) {
            this.student_score = student_score;
        }

        public String getUSER_ID() {
            return USER_ID;
        }

        public void setUSER_ID(String USER_ID) {
            this.USER_ID = USER_ID;
        }

        public String getAUDIO_ID() {
            return AUDIO_ID;
        }

        public void setAUDIO_ID(String AUDIO_ID) {
            this.AUDIO_ID = AUDIO_ID;
        }

        public String getAUDIO_TIME() {
            return AUDIO_TIME;
        }

        public void setAUDIO_TIME(String AUDIO_TIME) {
            this.AUDIO_TIME = AUDIO_TIME;
        }

        public String getAUDIO_ZW_NAME() {
            return AUDIO_ZW_NAME;
        }

        public void setAUDIO_ZW_NAME(String AUDIO_ZW_NAME) {
            this.AUDIO_ZW_NAME = AUDIO_ZW_NAME;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAUDIO_URL() {
            return AUDIO_URL;
        }

        public void setAUDIO_URL(String AUDIO_URL) {
            this.AUDIO_URL = AUDIO_URL;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShare_state() {
            return share_state;
        }

        public void setShare_state(String share_state) {
            this.share_state = share_state;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
