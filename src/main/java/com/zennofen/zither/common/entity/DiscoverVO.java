/*
 * Response entity holding an int id and a DiscoverDataPO, mapped by the xUtils table annotation to
 * the table named discovervo.
 */
package com.zennofen.zither.common.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Table;

@Table(name = "discovervo")
public class DiscoverVO extends BaseABS implements Serializable {

    private int id;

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
     * The no-arg constructor leaves id at 0 and data null until the setters run.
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
