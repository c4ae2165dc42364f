/*
 * Carries a reply whose data is a list of audio entries, each holding fifteen String fields: ids,
 * a time, status flags, names, two URL fields and share, collect and like counts. Nothing converts
 * or validates these values: setters store them, getters return them, and toString at both levels
 * renders the whole reply. Numeric-looking fields therefore reach callers as text and must be
 * parsed wherever arithmetic is needed.
 */
package com.zennofen.zither.model.bean;

import java.util.List;

public class MyStuMusicListBean {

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
     * Returns the stored list reference, or null if setData was never called.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through List.toString, which calls DataBean.toString for each entry, so one
        // call shows every field of every entry.
        return "MyStuMusicListBean{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Fields are declared in the order DataBean.toString prints them, with url last even though
     * its accessors come first.
     */
    public static class DataBean {

        private String USER_ID;
        private String AUDIO_ID;
        /**
         * Kept as a String; no parsing of its format happens here.
         */
        private String AUDIO_TIME;
        /**
         * STATUS and share_state are separate strings; changing one leaves the other as it was.
         */
        private String STATUS;
        private String AUDIO_ZW_NAME;
        /**
         * Lowercase type and AUDIO_TYPE are distinct fields with no link between them.
         */
        private String type;
        private String AUDIO_LOG_STR;
        private String AUDIO_URL;
        private String AUDIO_TYPE;
        /**
         * SHARECOUNT, collect_count and like_count are Strings, so summing or comparing them needs
         * Integer.parseInt or similar, which throws on null or non-digit text; compared as text,
         * "9" ranks above "10".
         */
        private String SHARECOUNT;
        private String collect_count;
        private String like_count;
        private String remark;
        private String share_state;
        /**
         * Independent of AUDIO_URL: getUrl returns only this field, so code reading one URL does
         * not see a value set on the other.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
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

        public String getAUDIO_LOG_STR() {
            return AUDIO_LOG_STR;
        }

        public void setAUDIO_LOG_STR(String AUDIO_LOG_STR) {
            this.AUDIO_LOG_STR = AUDIO_LOG_STR;
        }

        public String getAUDIO_URL() {
            return AUDIO_URL;
        }

        public void setAUDIO_URL(String AUDIO_URL) {
            this.AUDIO_URL = AUDIO_URL;
        }

        public String getAUDIO_TYPE() {
            return AUDIO_TYPE;
        }

        public void setAUDIO_TYPE(String AUDIO_TYPE) {
            this.AUDIO_TYPE = AUDIO_TYPE;
        }

        public String getSHARECOUNT() {
            return SHARECOUNT;
        }

        public void setSHARECOUNT(String SHARECOUNT) {
            this.SHARECOUNT = SHARECOUNT;
        }

        public String getCollect_count() {
            return collect_count;
        }

        public void setCollect_count(String collect_count) {
            this.collect_count = collect_count;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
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

        @Override
        public String toString() {
            // Single-quotes each value, so a null field appears as 'null'.
            return "DataBean{" +
                    "USER_ID='" + USER_ID + '\'' +
                    ", AUDIO_ID='" + AUDIO_ID + '\'' +
                    ", AUDIO_TIME='" + AUDIO_TIME + '\'' +
                    ", STATUS='" + STATUS + '\'' +
                    ", AUDIO_ZW_NAME='" + AUDIO_ZW_NAME + '\'' +
                    ", type='" + type + '\'' +
                    ", AUDIO_LOG_STR='" + AUDIO_LOG_STR + '\'' +
                    ", AUDIO_URL='" + AUDIO_URL + '\'' +
                    ", AUDIO_TYPE='" + AUDIO_TYPE + '\'' +
                    ", SHARECOUNT='" + SHARECOUNT + '\'' +
                    ", collect_count='" + collect_count + '\'' +
                    ", like_count='" + like_count + '\'' +
                    ", remark='" + remark + '\'' +
                    ", share_state='" + share_state + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
