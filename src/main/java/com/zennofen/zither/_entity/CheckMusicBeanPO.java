/*
 * Carries a single string, MUSIC_TYPE, set through the constructor or the setter; toString quotes
 * it for logging.
 */
package com.zennofen.zither._entity;

/**
 * <p>
 * 描述:判断音乐是否为购买后的音乐的回参实体类
 */

public class CheckMusicBeanPO {

    public CheckMusicBeanPO() {
    }

    @Override
    public String toString() {
        return "CheckMusicBeanPO{" +
                "MUSIC_TYPE='" + MUSIC_TYPE + '\'' +
                '}';
    }

    /**
     * Stored as given with no check on its value; a null value prints as null in toString.
     */
    private String MUSIC_TYPE;

    public String getMUSIC_TYPE() {
        return MUSIC_TYPE;
    }

    public void setMUSIC_TYPE(String MUSIC_TYPE) {
        this.MUSIC_TYPE = MUSIC_TYPE;
    }

    public CheckMusicBeanPO(String MUSIC_TYPE) {
        this.MUSIC_TYPE = MUSIC_TYPE;
    }
}
