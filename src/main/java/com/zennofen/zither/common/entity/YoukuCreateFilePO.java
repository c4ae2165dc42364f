package com.zennofen.zither.common.entity;

/**
 * Youku gupload/create_file answer. The upload goes on to new_slice without reading it.
 */
public class YoukuCreateFilePO {
}
