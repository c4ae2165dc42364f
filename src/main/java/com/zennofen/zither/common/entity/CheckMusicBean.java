/*
 * Wraps a single CheckMusicBeanPO as data; it can be built empty and filled through setData, or
 * built with its data directly.
 */
package com.zennofen.zither.common.entity;

public class CheckMusicBean extends BaseABS {

    private CheckMusicBeanPO data;


    /**
     * Prints only data, not the inherited BaseABS fields.
     */
    @Override
    public String toString() {
        return "CheckMusicBean{" +
                "data=" + data +
                '}';
    }

    public CheckMusicBeanPO getData() {
        return data;
    }

    public void setData(CheckMusicBeanPO data) {
        this.data = data;
    }

    public CheckMusicBean(CheckMusicBeanPO data) {
        this.data = data;
    }

    public CheckMusicBean() {
    }
}
