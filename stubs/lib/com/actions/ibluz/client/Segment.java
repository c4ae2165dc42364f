// Stand-in for the Actions ibluz SDK's segmenter: one frame (Protocol.Frame) sent in blocks of at
// most BLOCK_SIZE bytes; BluzTransceiver skips a block once the box acknowledges it.
package com.actions.ibluz.client;

import java.util.Arrays;

class Segment {

    static final int BLOCK_SIZE = 200;

    private final byte[] frame;
    private int sent;

    Segment(int key, int arg1, int arg2, byte[] payload) {
        frame = Protocol.Frame.build(key, arg1, arg2, payload);
    }

    boolean isDone() {
        return sent >= frame.length;
    }

    /** The block that follows the acknowledged bytes. */
    byte[] next() {
        return Arrays.copyOfRange(frame, sent, Math.min(frame.length, sent + BLOCK_SIZE));
    }

    void skip(int count) {
        sent += count;
    }
}
