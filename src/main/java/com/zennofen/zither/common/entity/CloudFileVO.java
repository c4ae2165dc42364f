/*
 * Response entity pairing the inherited state and message with a CloudFileListPO as data.
 */
package com.zennofen.zither.common.entity;

public class CloudFileVO extends BaseABS {

    private CloudFileListPO data;

    public CloudFileListPO getData() {
        return data;
    }

    public void setData(CloudFileListPO data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Reads state and message directly, so it depends on BaseABS giving these fields
        // non-private access.
        return "CloudFileVO{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
