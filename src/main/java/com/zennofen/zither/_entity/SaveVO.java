/*
 * Adds a SavePO data payload to the BaseABS fields.
 */
package com.zennofen.zither._entity;

public class SaveVO extends BaseABS {

    private SavePO data;

    public SavePO getData() {
        return data;
    }

    public void setData(SavePO data) {
        this.data = data;
    }
}
