/*
 * Response entity whose data is a list of MyGamePO match entries.
 */
package com.zennofen.zither.common.entity;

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
