package com.zennofen.zither.common.entity;

/**
 * Answer of r=api/post-register (the education partner account): IsSuccess tells the outcome and
 * message is shown either way.
 */
public class YouBeiRigisterResu extends BaseABS {

    private boolean IsSuccess;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    @Override
    public String toString() {
        return "YouBeiRigisterResu{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", IsSuccess=" + IsSuccess +
                '}';
    }
}
