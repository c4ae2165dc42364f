/*
 * Adds a VersionPO data payload to the BaseABS fields through getData and setData.
 */
package com.zennofen.zither._entity;

public class VersionVO extends BaseABS {
    private VersionPO data;

    public VersionPO getData() {
        return data;
    }

    public void setData(VersionPO data) {
        this.data = data;
    }
}
