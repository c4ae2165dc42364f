/*
 * Response entity carrying a single SavePO as its data.
 */
package com.zennofen.zither.common.entity;

public class SaveVO extends BaseABS {
    private SavePO data;

    public SavePO getData() {
        return data;
    }

    public void setData(SavePO data) {
        this.data = data;
    }
}
