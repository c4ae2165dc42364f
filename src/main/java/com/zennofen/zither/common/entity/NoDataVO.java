package com.zennofen.zither.common.entity;

/**
 * Answer whose data is optional and untyped: absent on most routes, a string on some (up-pic
 * sends the new portrait URL), so callers cast it themselves.
 */
public class NoDataVO extends BaseABS {

    private Object data;

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NoDataVO{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
