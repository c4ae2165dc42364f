/*
 * Adds a CloudFileListPO payload, reached through getData and setData, to the BaseABS fields.
 */
package com.zennofen.zither._entity;

public class CloudFileVO extends BaseABS {
    private CloudFileListPO data;

    public CloudFileListPO getData() {
        return data;
    }

    public void setData(CloudFileListPO data) {
        this.data = data;
    }
}
