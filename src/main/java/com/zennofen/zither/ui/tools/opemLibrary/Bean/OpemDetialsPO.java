/*
 * Carries the full details of one music piece: ID, name, author, a list of picture strings, an
 * introduction, the content text and a URL. Each value can be set one by one or all together
 * through the seven-argument constructor.
 */
package com.zennofen.zither.ui.tools.opemLibrary.Bean;

import java.util.List;

public class OpemDetialsPO {
    private String ID;
    private String MUSIC_NAME;
    private String MUSIC_AUTHOR;
    /**
     * The list is stored by reference as passed in. The constructor, setter and getter all share
     * that same list, so changes made to it elsewhere show up here.
     */
    private List<String> MUSIC_PIC;
    private String INTRODUCE;
    private String MUSIC_CONTENT;
    private String URL;

    @Override
    public String toString() {
        // Unlike the string fields, MUSIC_PIC is printed without quotes using the list's own
        // toString, for example [a, b].
        return "OpemDetialsPO{" +
                "ID='" + ID + '\'' +
                ", MUSIC_NAME='" + MUSIC_NAME + '\'' +
                ", MUSIC_AUTHOR='" + MUSIC_AUTHOR + '\'' +
                ", MUSIC_PIC=" + MUSIC_PIC +
                ", INTRODUCE='" + INTRODUCE + '\'' +
                ", MUSIC_CONTENT='" + MUSIC_CONTENT + '\'' +
                ", URL='" + URL + '\'' +
                '}';
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Arguments must follow the field order exactly. Swapping two String arguments still compiles
     * but stores the values in the wrong fields.
     */
    public OpemDetialsPO(String ID, String MUSIC_NAME, String MUSIC_AUTHOR, List<String> MUSIC_PIC, String INTRODUCE, String MUSIC_CONTENT, String URL) {
        this.ID = ID;
        this.MUSIC_NAME = MUSIC_NAME;
        this.MUSIC_AUTHOR = MUSIC_AUTHOR;
        this.MUSIC_PIC = MUSIC_PIC;
        this.INTRODUCE = INTRODUCE;
        this.MUSIC_CONTENT = MUSIC_CONTENT;
        this.URL = URL;
    }

    public OpemDetialsPO() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMUSIC_NAME() {
        return MUSIC_NAME;
    }

    public void setMUSIC_NAME(String MUSIC_NAME) {
        this.MUSIC_NAME = MUSIC_NAME;
    }

    public String getMUSIC_AUTHOR() {
        return MUSIC_AUTHOR;
    }

    public void setMUSIC_AUTHOR(String MUSIC_AUTHOR) {
        this.MUSIC_AUTHOR = MUSIC_AUTHOR;
    }

    public List<String> getMUSIC_PIC() {
        return MUSIC_PIC;
    }

    public void setMUSIC_PIC(List<String> MUSIC_PIC) {
        this.MUSIC_PIC = MUSIC_PIC;
    }

    public String getINTRODUCE() {
        return INTRODUCE;
    }

    public void setINTRODUCE(String INTRODUCE) {
        this.INTRODUCE = INTRODUCE;
    }

    public String getMUSIC_CONTENT() {
        return MUSIC_CONTENT;
    }

    public void setMUSIC_CONTENT(String MUSIC_CONTENT) {
        this.MUSIC_CONTENT = MUSIC_CONTENT;
    }
}
