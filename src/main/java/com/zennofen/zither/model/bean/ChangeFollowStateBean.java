package com.zennofen.zither.model.bean;

/**
 * Answer of r=api/follow-state. Setting a mode answers state 1; the query (state "3") answers
 * state 2 with data.USER_TYPE: "0" review requests by hand, "1" pass all, "2" reject all.
 */
public class ChangeFollowStateBean {

    private int state;
    private String message;
    private DataBean data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ChangeFollowStateBean{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private String USER_TYPE;

        public String getUSER_TYPE() {
            return USER_TYPE;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "USER_TYPE='" + USER_TYPE + '\'' +
                    '}';
        }
    }
}
