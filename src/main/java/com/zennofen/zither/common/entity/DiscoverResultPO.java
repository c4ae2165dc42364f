package com.zennofen.zither.common.entity;

import java.io.Serializable;

/**
 * One item of the discover list. type: 1 article, 2 audio, 3 video, 5 course, 6 event; go_type
 * (push routing): 2 external link, 4 recorder, 5 zone tab, 6 event detail. file_url is the media
 * shared for audio items. Passed between screens as an Intent extra.
 */
public class DiscoverResultPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int go_type;
    private String title;
    private String pic;
    private String url;
    private String file_url;

    public int getType() {
        return type;
    }

    public int getGo_type() {
        return go_type;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getFile_url() {
        return file_url;
    }

    @Override
    public String toString() {
        return "DiscoverResultPO{" +
                "type=" + type +
                ", go_type=" + go_type +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
