package com.zennofen.zither.common.entity;

/**
 * Common head of the server's JSON answers: {"state": int, "message": string, ...}. Subclasses add
 * their own data field and read state and message directly, so both stay protected.
 */
public abstract class BaseABS {

    protected int state;
    protected String message;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
