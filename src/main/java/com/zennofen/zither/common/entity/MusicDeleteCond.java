package com.zennofen.zither.common.entity;

/**
 * One entry of the r=api/drop-list request: Gson writes it as {"file_id": ..., "type": ...}, type
 * "2" audio or "3" video.
 */
public class MusicDeleteCond {

    private String file_id;
    private String type;

    public MusicDeleteCond(String file_id, String type) {
        this.file_id = file_id;
        this.type = type;
    }
}
