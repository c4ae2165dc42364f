/*
 * Holds one match entry as six strings, each with its own getter and setter.
 */
package com.zennofen.zither.common.entity;

public class MyGamePO {
    /**
     * All six are plain strings, so match_start and match_end are neither parsed nor checked for
     * order here, and any field left unset reads as null.
     */
    private String match_name, match_start, match_end,
            match_id, match_style, match_file_type;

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
