// Stand-in for the Actions ibluz SDK's frame helpers, in the layout the in-source BluzTransceiver
// reads: 0x01 0xFE, a short, key, length (16 + payload), arg1, arg2, payload; all little-endian.
package com.actions.ibluz.client;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Integers are little-endian; build writes zero in the short after the two marker bytes and treats
 * a null payload as empty.
 */
public final class Protocol {

    private Protocol() {
    }

    public static final class ByteUtil {

        private ByteUtil() {
        }

        public static short readShort(byte[] buffer, int offset) {
            return (short) ((buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8);
        }

        public static int readInt(byte[] buffer, int offset) {
            return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
                    | (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
        }
    }

    public static final class Frame {

        public static final int HEADER_SIZE = 16;

        private Frame() {
        }

        public static byte[] build(int key, int arg1, int arg2, byte[] payload) {
            int length = payload == null ? 0 : payload.length;
            ByteBuffer frame = ByteBuffer.allocate(HEADER_SIZE + length).order(ByteOrder.LITTLE_ENDIAN);
            frame.put((byte) 0x01).put((byte) 0xFE).putShort((short) 0).putShort((short) key)
                    .putShort((short) (HEADER_SIZE + length)).putInt(arg1).putInt(arg2);
            if (payload != null) {
                frame.put(payload);
            }
            return frame.array();
        }
    }
}
