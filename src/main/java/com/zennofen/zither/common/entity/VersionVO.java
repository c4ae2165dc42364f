/*
 * Response entity pairing the inherited state and message with a VersionPO as data.
 */
package com.zennofen.zither.common.entity;

public class VersionVO extends BaseABS {

    private VersionPO data;

    public VersionPO getData() {
        return data;
    }

    public void setData(VersionPO data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Like CloudFileVO, prints the inherited state and message along with data.
        return "VersionVO{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
