/*
 * Maps a JSON reply whose data member is one object holding two keyed entries, read through Gson's
 * @SerializedName from the JSON keys "2" and "22". Both entries describe an audio item with the
 * same field names. The "22" type declares AUDIO_LOG_STR and AUDIO_TYPE as Object, so their
 * runtime class depends on the JSON value. Only _$2Bean overrides toString, so a logged reply
 * shows data only as DataBean's class name and hash code.
 */
package com.zennofen.zither.model.bean;

import com.google.gson.annotations.SerializedName;

public class MyStuSongMenuBean {

    /**
     * Primitive int, so a reply without a state key leaves it at 0.
     */
    private int state;
    private String message;
    /**
     * A single object, not a list: Gson throws JsonSyntaxException if the JSON data value is an
     * array.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed through DataBean's inherited Object.toString, so neither entry's fields
        // appear here; print get_$2() directly to see the "2" entry's fields.
        return "MyStuSongMenuBean{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Only the keys "2" and "22" are read from the data object; Gson skips any other keys there,
     * and a missing key leaves its field null.
     */
    public static class DataBean {

        /**
         * A Java identifier cannot start with a digit, so the annotation supplies the JSON key;
         * without it Gson would look for the key _$2 instead.
         */
        @SerializedName("2")
        private _$2Bean _$2;
        /**
         * Same mapping for key "22", whose value is read into _$22Bean rather than _$2Bean, so the
         * two entries differ in how AUDIO_LOG_STR and AUDIO_TYPE are typed.
         */
        @SerializedName("22")
        private _$22Bean _$22;

        /**
         * Returns null when the "2" key was absent, so callers must check before reading its
         * fields.
         */
        public _$2Bean get_$2() {
            return _$2;
        }

        public void set_$2(_$2Bean _$2) {
            this._$2 = _$2;
        }

        /**
         * Returns null when the "22" key was absent.
         */
        public _$22Bean get_$22() {
            return _$22;
        }

        public void set_$22(_$22Bean _$22) {
            this._$22 = _$22;
        }

        /**
         * All fourteen fields are Strings with no annotations, so with Gson's default naming each
         * is filled from a JSON key spelled and cased exactly like the field.
         */
        public static class _$2Bean {

            private String USER_ID;
            private String AUDIO_ID;
            private String AUDIO_TIME;
            private String STATUS;
            private String AUDIO_ZW_NAME;
            private String type;
            private String AUDIO_LOG_STR;
            private String AUDIO_URL;
            private String AUDIO_TYPE;
            /**
             * Counts are Strings; Gson reads a JSON number into a String field as its text, so 12
             * becomes "12", and arithmetic needs a parse first.
             */
            private String SHARECOUNT;
            private String collect_count;
            private String like_count;
            private String remark;
            private String share_state;

            public String getUSER_ID() {
                return USER_ID;
            }

            public void setUSER_ID(String USER_ID) {
                this.USER_ID = USER_ID;
            }

            /**
             * Lists all fourteen fields in declaration order under the prefix _$2Bean, quoting
             * each so a null value shows as 'null'.
             */
            @Override
            public String toString() {
                return "_$2Bean{" +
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
                        '}';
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
        }

        /**
         * Same field names as _$2Bean, so both entries can be filled from identically shaped JSON;
         * it has no toString, so printing it gives only class name and hash code.
         */
        public static class _$22Bean {

            private String USER_ID;
            private String AUDIO_ID;
            private String AUDIO_TIME;
            private String STATUS;
            private String AUDIO_ZW_NAME;
            private String type;
            /**
             * Declared Object, so Gson picks the runtime type from the JSON: a string gives
             * String, a number gives Double (3 becomes 3.0), true or false gives Boolean, an
             * object a LinkedTreeMap, an array an ArrayList, and null stays null.
             */
            private Object AUDIO_LOG_STR;
            private String AUDIO_URL;
            /**
             * Also Object, unlike the String AUDIO_TYPE in _$2Bean, so the same JSON field may
             * arrive as a different class depending on which key it sits under.
             */
            private Object AUDIO_TYPE;
            private String SHARECOUNT;
            private String collect_count;
            private String like_count;
            private String remark;
            private String share_state;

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

            /**
             * Casting the result straight to String throws ClassCastException when the JSON held a
             * number or object; check with instanceof first.
             */
            public Object getAUDIO_LOG_STR() {
                return AUDIO_LOG_STR;
            }

            public void setAUDIO_LOG_STR(Object AUDIO_LOG_STR) {
                this.AUDIO_LOG_STR = AUDIO_LOG_STR;
            }

            public String getAUDIO_URL() {
                return AUDIO_URL;
            }

            public void setAUDIO_URL(String AUDIO_URL) {
                this.AUDIO_URL = AUDIO_URL;
            }

            public Object getAUDIO_TYPE() {
                return AUDIO_TYPE;
            }

            /**
             * Accepts any object; on serialization Gson writes it according to its runtime class,
             * so a Map becomes a nested JSON object.
             */
            public void setAUDIO_TYPE(Object AUDIO_TYPE) {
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
        }
    }
}
