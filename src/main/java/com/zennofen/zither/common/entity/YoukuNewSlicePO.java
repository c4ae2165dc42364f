package com.zennofen.zither.common.entity;

/**
 * Youku gupload/new_slice and upload_slice answer: which slice to send next, and whether it is
 * done.
 */
public class YoukuNewSlicePO {

    private long slice_task_id;
    private long offset;
    private int length;
    private boolean finished;

    public long getSlice_task_id() {
        return slice_task_id;
    }

    public long getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public boolean isFinished() {
        return finished;
    }
}
