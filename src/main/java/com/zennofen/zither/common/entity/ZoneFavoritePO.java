package com.zennofen.zither.common.entity;

import java.io.Serializable;

/**
 * One favourite from r=api/collect: the recording (file_type 2 audio, 3 video; pic is a video
 * thumbnail or ""), its owner's name and avatar (head), and the page to open and share.
 */
public class ZoneFavoritePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String file_id;
    private String file_zw_name;
    private String file_time;
    private int file_type;
    private String pic;
    private String head;
    private String name;
    private String share_url;

    public String getFile_id() {
        return file_id;
    }

    public String getFile_zw_name() {
        return file_zw_name;
    }

    public String getFile_time() {
        return file_time;
    }

    public int getFile_type() {
        return file_type;
    }

    public String getPic() {
        return pic;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getShare_url() {
        return share_url;
    }
}
