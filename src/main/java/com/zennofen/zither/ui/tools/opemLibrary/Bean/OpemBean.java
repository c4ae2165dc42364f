/*
 * Holds one music entry as four strings: an ID, a name, a category and a total. It is
 * Serializable, and toString prints each field wrapped in single quotes.
 */
package com.zennofen.zither.ui.tools.opemLibrary.Bean;

import java.io.Serializable;

public class OpemBean implements Serializable {
    @Override
    public String toString() {
        return "OpemBean{" +
                "ID='" + ID + '\'' +
                ", MUSIC_NAME='" + MUSIC_NAME + '\'' +
                ", MUSIC_CATE='" + MUSIC_CATE + '\'' +
                ", TOTAL='" + TOTAL + '\'' +
                '}';
    }

    /**
     * Field names are upper-case while accessors use camel case, so ID is read by getMusicID. Code
     * that maps by field name sees ID, MUSIC_NAME, MUSIC_CATE and TOTAL.
     */
    private String ID;
    private String MUSIC_NAME;
    private String MUSIC_CATE;
    /**
     * TOTAL is a String rather than a number, so callers parse it themselves. It stays null until
     * set.
     */
    private String TOTAL;

    public String getMusicID() {
        return ID;
    }

    public void setMusicID(String ID) {
        this.ID = ID;
    }

    public String getMusicName() {
        return MUSIC_NAME;
    }

    public void setMusicName(String MUSIC_NAME) {
        this.MUSIC_NAME = MUSIC_NAME;
    }

    public String getMusicCate() {
        return MUSIC_CATE;
    }

    public void setMusicCate(String MUSIC_CATE) {
        this.MUSIC_CATE = MUSIC_CATE;
    }

    public String getTotal() {
        return TOTAL;
    }

    public void setTotal(String TOTAL) {
        this.TOTAL = TOTAL;
    }
}
