/*
 * Carries one MUSIC_TYPE string, set either by the constructor or by the setter.
 */
package com.zennofen.zither.common.entity;

public class CheckMusicBeanPO {
    public CheckMusicBeanPO() {
    }

    private String MUSIC_TYPE;

    @Override
    public String toString() {
        // With MUSIC_TYPE "a" this yields CheckMusicBeanPO{MUSIC_TYPE='a'}; a null value prints as
        // 'null'.
        return "CheckMusicBeanPO{" +
                "MUSIC_TYPE='" + MUSIC_TYPE + '\'' +
                '}';
    }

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
