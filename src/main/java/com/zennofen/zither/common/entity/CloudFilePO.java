/*
 * Holds one recording as text fields, with nothing in the class setting them, so they keep what
 * the reader of the r=api/me answer writes and stay null otherwise; callers compare file_type and
 * state as strings, not numbers.
 */
package com.zennofen.zither.common.entity;

/**
 * One uploaded recording as r=api/me lists it. Everything is text: file_type "3" is a video,
 * anything else audio; state "1" may be shared, "0" not; file_time is "yyyy-MM-dd HH:mm:ss";
 * audio_flag is the file suffix (".wav") appended to file_id.
 */
public class CloudFilePO {

    private String user_id;
    private String file_id;
    private String file_zw_name;
    private String file_type;
    private String file_time;
    private String share_url;
    private String file_url;
    private String file_download_url;
    private String remark;
    private String state;
    /**
     * The four counts are text too, so a caller must parse them before any arithmetic.
     */
    private String share_count;
    private String collect_count;
    private String like_count;
    private String comment_count;
    private String audio_flag;

    public String getUser_id() {
        return user_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getFile_zw_name() {
        return file_zw_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFile_time() {
        return file_time;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getFile_download_url() {
        return file_download_url;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getShare_count() {
        return share_count;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getAudio_flag() {
        return audio_flag;
    }

    /**
     * Leaves out share_url, file_download_url, remark, the four counts and audio_flag, so a log
     * line shows only identity, name, type, time, file_url and state.
     */
    @Override
    public String toString() {
        return "CloudFilePO{" +
                "user_id='" + user_id + '\'' +
                ", file_id='" + file_id + '\'' +
                ", file_zw_name='" + file_zw_name + '\'' +
                ", file_type='" + file_type + '\'' +
                ", file_time='" + file_time + '\'' +
                ", file_url='" + file_url + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
