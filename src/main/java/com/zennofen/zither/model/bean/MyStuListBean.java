/*
 * Carries a reply of an int state, a message and a list of student entries, each with an id, name,
 * creation time, grade and picture string. Values pass through getters and setters unchanged, and
 * toString at both levels renders the whole reply for logging.
 */
package com.zennofen.zither.model.bean;

import java.util.List;

public class MyStuListBean {

    private int state;
    private String message;
    /**
     * Null until setData runs; getData returns this same reference, not a copy.
     */
    private List<DataBean> data;

    @Override
    public String toString() {
        // With nothing set it yields MyStuListBean{state=0, message='null', data=null}, since
        // string concatenation prints null references as the text null.
        return "MyStuListBean{" +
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
     * Plain holder of five String fields, each null until its setter runs.
     */
    public static class DataBean {

        private String student_user_id;
        private String student_user_name;
        /**
         * Stored as raw text; nothing here parses or checks its format, so any date handling falls
         * to callers.
         */
        private String create_time;
        /**
         * Held as a String, so ordering by it is lexical: "10" sorts before "9" unless the caller
         * converts it to a number first.
         */
        private String student_grade;
        private String USER_PIC_STR;

        @Override
        public String toString() {
            return "DataBean{" +
                    "student_user_id='" + student_user_id + '\'' +
                    ", student_user_name='" + student_user_name + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", student_grade='" + student_grade + '\'' +
                    ", USER_PIC_STR='" + USER_PIC_STR + '\'' +
                    '}';
        }

        public String getStudent_user_id() {
            return student_user_id;
        }

        public void setStudent_user_id(String student_user_id) {
            this.student_user_id = student_user_id;
        }

        public String getStudent_user_name() {
            return student_user_name;
        }

        public void setStudent_user_name(String student_user_name) {
            this.student_user_name = student_user_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getStudent_grade() {
            return student_grade;
        }

        public void setStudent_grade(String student_grade) {
            this.student_grade = student_grade;
        }

        public String getUSER_PIC_STR() {
            return USER_PIC_STR;
        }

        public void setUSER_PIC_STR(String USER_PIC_STR) {
            this.USER_PIC_STR = USER_PIC_STR;
        }
    }
}
