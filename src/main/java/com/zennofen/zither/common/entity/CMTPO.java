package com.zennofen.zither.common.entity;

import java.util.ArrayList;

/**
 * One comment on a recording. create_time is unix seconds as text; child holds the replies of a
 * top-level comment.
 */
public class CMTPO {

    private String id;
    private String file_id;
    private String pic;
    private String name;
    private String content;
    private String create_time;
    private ArrayList<CMTPO> child;

    public String getId() {
        return id;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public ArrayList<CMTPO> getChild() {
        return child;
    }
}
