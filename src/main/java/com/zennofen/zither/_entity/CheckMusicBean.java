/*
 * Wraps a CheckMusicBeanPO as its data payload on top of the BaseABS fields, with getters, setters
 * and a constructor that takes the payload.
 */
package com.zennofen.zither._entity;

/**
 * <p>
 * 描述:判断音乐是否为购买后的音乐的回参实体类
 */

public class CheckMusicBean extends BaseABS {

    private CheckMusicBeanPO data;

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

    /**
     * Leaves data null until setData is called.
     */
    public CheckMusicBean() {

    }
}
