/*
 * Pairs an integer id with a DiscoverDataPO payload on top of the BaseABS fields, and is
 * Serializable.
 */
package com.zennofen.zither._entity;

import java.io.Serializable;

import org.xutils.db.annotation.Table;

/**
 * The xUtils Table annotation names the database table discovervo for this class.
 */
@Table(name = "discovervo")
public class DiscoverVO extends BaseABS implements Serializable{
    private int id;           // 购买界面3个界面的id标志
    private DiscoverDataPO data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DiscoverVO{" +
                "id=" + id +
                ", data=" + data +
                '}';
    }

    /**
     * Leaves id at 0 and data null.
     */
    public DiscoverVO() {

    }

    public DiscoverVO(int id, DiscoverDataPO data) {
        this.id = id;
        this.data = data;
    }

    public DiscoverDataPO getData() {
        return data;
    }

    public void setData(DiscoverDataPO data) {
        this.data = data;
    }
}
