package com.zennofen.zither.common.entity;

import java.io.Serializable;

/**
 * One banner of the discover page: its image, the page it opens and its title. Passed to the
 * detail screen as an Intent extra.
 */
public class DiscoverPicPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pic;
    private String url;
    private String title;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "DiscoverPicPO{" +
                "pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
