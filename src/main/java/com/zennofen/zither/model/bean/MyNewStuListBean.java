/*
 * Carries a reply of an int state, a message string and a list of entries, where each entry holds
 * five string fields for one student record. Getters and setters store and return values unchanged
 * with no checks. Both levels override toString, so an entire reply can be logged on one line.
 */
package com.zennofen.zither.model.bean;

import java.util.List;

public class MyNewStuListBean {

    /**
     * Primitive, so it reads 0 until setState is called; no range is enforced.
     */
    private int state;
    private String message;
    /**
     * Stays null until setData is called, so callers should test it before iterating.
     */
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
     * Hands back the held list itself rather than a copy, so changes made through it alter this
     * object.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The list part uses List.toString, which calls DataBean.toString per element; state 1,
        // message ok and an empty list give MyNewStuListBean{state=1, message='ok', data=[]}.
        return "MyNewStuListBean{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Every field is a String that starts null; no setter validates or trims its argument.
     */
    public static class DataBean {

        private String student_user_id;
        private String student_type;
        private String student_content;
        private String student_user_name;
        private String USER_PIC_STR;

        @Override
        public String toString() {
            return "DataBean{" +
                    "student_user_id='" + student_user_id + '\'' +
                    ", student_type='" + student_type + '\'' +
                    ", student_content='" + student_content + '\'' +
                    ", student_user_name='" + student_user_name + '\'' +
                    ", USER_PIC_STR='" + USER_PIC_STR + '\'' +
                    '}';
        }

        public String getStudent_user_id() {
            return student_user_id;
        }

        public void setStudent_user_id(String student_user_id) {
            this.student_user_id = student_user_id;
        }

        public String getStudent_type() {
            return student_type;
        }

        public void setStudent_type(String student_type) {
            this.student_type = student_type;
        }

        public String getStudent_content() {
            return student_content;
        }

        public void setStudent_content(String student_content) {
            this.student_content = student_content;
        }

        public String getStudent_user_name() {
            return student_user_name;
        }

        public void setStudent_user_name(String student_user_name) {
            this.student_user_name = student_user_name;
        }

        public String getUSER_PIC_STR() {
            return USER_PIC_STR;
        }

        public void setUSER_PIC_STR(String USER_PIC_STR) {
            this.USER_PIC_STR = USER_PIC_STR;
        }
    }
}
