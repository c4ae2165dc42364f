package com.zennofen.zither.common.entity;

import java.io.Serializable;

/**
 * One match from r=api/all-matches, or a placing from r=api/my-match-rank (then only match_name
 * and rank are set). message: "0" work handed in, "1"/"2" open to sign up, "3" signed up, null
 * ended. invite_code "0" or null means no code is needed. end_time is "yyyy.MM.dd".
 */
public class ZoneGamePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String match_id;
    private String name;
    private String match_name;
    private String start_time;
    private String end_time;
    private String rule;
    private String song;
    private String user_name;
    private String message;
    private String invite_code;
    private String rank;

    public String getMatch_id() {
        return match_id;
    }

    public String getName() {
        return name;
    }

    public String getMatch_name() {
        return match_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getRule() {
        return rule;
    }

    public String getSong() {
        return song;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMessage() {
        return message;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getRank() {
        return rank;
    }
}
