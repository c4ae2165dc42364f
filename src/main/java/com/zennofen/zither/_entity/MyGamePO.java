/*
 * Holds one match entry as six String fields with plain getters and setters, and MyGameVO carries
 * a list of them.
 */
package com.zennofen.zither._entity;

public class MyGamePO {

    private String match_name;
    /**
     * Start and end are kept as raw strings; nothing here parses or orders them, so any date
     * handling is left to callers.
     */
    private String match_start;
    private String match_end;
    /**
     * The id is also a String, so comparing two ids needs equals rather than ==.
     */
    private String match_id;
    private String match_style;
    private String match_file_type;

    public String getMatch_name() {
        return match_name;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public String getMatch_start() {
        return match_start;
    }

    public void setMatch_start(String match_start) {
        this.match_start = match_start;
    }

    public String getMatch_end() {
        return match_end;
    }

    public void setMatch_end(String match_end) {
        this.match_end = match_end;
    }

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getMatch_style() {
        return match_style;
    }

    public void setMatch_style(String match_style) {
        this.match_style = match_style;
    }

    public String getMatch_file_type() {
        return match_file_type;
    }

    public void setMatch_file_type(String match_file_type) {
        this.match_file_type = match_file_type;
    }
}
