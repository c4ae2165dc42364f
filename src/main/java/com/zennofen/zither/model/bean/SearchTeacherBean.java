/*
 * Carries a reply of an int state, a message and a list of entries. Each entry pairs a user id,
 * nickname and picture string with a teacher id, a teacher nickname and an untyped student_type
 * value. Accessors store and return values unchanged, and toString at both levels renders the
 * reply for logging.
 */
package com.zennofen.zither.model.bean;

import java.util.List;

public class SearchTeacherBean {

    private int state;
    private String message;
    /**
     * Null until setData runs; getData returns this reference, not a copy.
     */
    private List<DataBean> data;

    @Override
    public String toString() {
        return "SearchTeacherBean{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * USER_ID and teacher_user_id, like NICK_NAME and teacher_nick_name, are independent fields;
     * setting one of a pair leaves the other unchanged.
     */
    public static class DataBean {

        private String USER_ID;
        private String NICK_NAME;
        private String teacher_nick_name;
        /**
         * Declared Object, so any value can be stored; callers must test its class before casting,
         * and it may be null.
         */
        private Object student_type;
        private String teacher_user_id;
        private String USER_PIC_STR;

        @Override
        public String toString() {
            // student_type is concatenated without quotes since it is an Object, so null prints as
            // a bare null while the String fields print as 'null'.
            return "DataBean{" +
                    "USER_ID='" + USER_ID + '\'' +
                    ", NICK_NAME='" + NICK_NAME + '\'' +
                    ", teacher_nick_name='" + teacher_nick_name + '\'' +
                    ", student_type=" + student_type +
                    ", student_user_id='" + teacher_user_id + '\'' +
                    ", USER_PIC_STR='" + USER_PIC_STR + '\'' +
                    '}';
        }

        public String getUSER_ID() {
            return USER_ID;
        }

        public void setUSER_ID(String USER_ID) {
            this.USER_ID = USER_ID;
        }

        public String getNICK_NAME() {
            return NICK_NAME;
        }

        public void setNICK_NAME(String NICK_NAME) {
            this.NICK_NAME = NICK_NAME;
        }

        public String getTeacher_nick_name() {
            return teacher_nick_name;
        }

        public String getTeacher_user_id() {
            return teacher_user_id;
        }

        public void setTeacher_user_id(String teacher_user_id) {
            this.teacher_user_id = teacher_user_id;
        }

        public void setTeacher_nick_name(String teacher_nick_name) {
            this.teacher_nick_name = teacher_nick_name;
        }

        public Object getStudent_type() {
            return student_type;
        }

        public void setStudent_type(Object student_type) {
            this.student_type = student_type;
        }

        public String getUSER_PIC_STR() {
            return USER_PIC_STR;
        }

        public void setUSER_PIC_STR(String USER_PIC_STR) {
            this.USER_PIC_STR = USER_PIC_STR;
        }
    }
}
