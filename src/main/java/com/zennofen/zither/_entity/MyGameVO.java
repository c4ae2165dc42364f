/*
 * Carries a list of MyGamePO entries as data on top of the BaseABS fields.
 */
package com.zennofen.zither._entity;

import java.util.List;

public class MyGameVO extends BaseABS {


    private List<MyGamePO> data;

    public List<MyGamePO> getData() {
        return data;
    }

    public void setData(List<MyGamePO> data) {
        this.data = data;
    }
}
