package com.zennofen.zither.common.entity;

/**
 * Youku uploads/commit answer: the id of the published video.
 */
public class YoukuCommitPO {

    private String video_id;

    public String getVideo_id() {
        return video_id;
    }
}
