/*
 * Wraps a detail result: an int state, a text message and one OpemDetialsPO payload. It is built
 * either empty and filled by setters, or all at once by the three-argument constructor. toString
 * embeds the payload's own toString.
 */
package com.zennofen.zither.ui.tools.opemLibrary.Bean;

public class OpemDetials {
    /**
     * With the no-argument constructor, state starts at 0 and message and data start as null.
     */
    private int state;
    private String message;
    private OpemDetialsPO data;

    public OpemDetials() {
    }

    @Override
    public String toString() {
        return "OpemDetials{" +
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

    public OpemDetialsPO getData() {
        return data;
    }

    public void setData(OpemDetialsPO data) {
        this.data = data;
    }

    public OpemDetials(int state, String message, OpemDetialsPO data) {
        this.state = state;
        this.message = message;
        this.data = data;
    }
}
