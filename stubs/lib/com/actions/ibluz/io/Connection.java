// Stand-in for the Actions ibluz SDK's byte link to the speaker box (a Bluetooth socket there),
// as the in-source BluzTransceiver reads and writes it.
package com.actions.ibluz.io;

import java.io.IOException;

public interface Connection {

    int read(byte[] buffer, int offset, int count) throws IOException;

    /** One byte, 0..255. */
    int readByte() throws IOException;

    /** Two bytes, little-endian. */
    short readShort() throws IOException;

    void write(byte[] data) throws IOException;

    void flush() throws IOException;
}
