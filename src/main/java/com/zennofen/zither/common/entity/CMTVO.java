/*
 * Response entity whose data is a list of CMTPO items, alongside whatever BaseABS carries.
 */
package com.zennofen.zither.common.entity;

import java.util.ArrayList;

/**
 * 评论
 */
public class CMTVO extends BaseABS {
    private ArrayList<CMTPO> data;

    public ArrayList<CMTPO> getData() {
        return data;
    }

    public void setData(ArrayList<CMTPO> data) {
        this.data = data;
    }
}
