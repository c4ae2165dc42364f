package com.zennofen.zither.common.entity;

/**
 * Answer of r=api/send-code: on state 1, data is the SMS code the server sent, which the screens
 * compare with what the user types.
 */
public class CheckPhoneNumBean extends BaseABS {

    private int data;

    public int getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CheckPhoneNumBean{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
