/*
 * Reads framed messages from a Connection on its own thread and writes outgoing frames, splitting
 * large ones into segments with a resend timer. The run loop scans for a sync marker and reads a
 * key, a length and two int arguments. It then either hands the payload to the Listener or, for
 * 0x52xx keys, moves the outgoing segment transfer forward. send writes a single Frame, or starts
 * a Segment when segmentation is on or the payload is 200 bytes or more. Each segment chunk is
 * resent every 500 ms until continueSegments runs again, up to three resends. Any exception stops
 * the loop and turns later sends into no-ops.
 */
package com.actions.ibluz.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.actions.ibluz.client.Protocol.ByteUtil;
import com.actions.ibluz.client.Protocol.Frame;
import com.actions.ibluz.io.Connection;

public class BluzTransceiver extends Thread implements Transceiver {

    Listener listener = null;
    Connection transport = null;
    /**
     * Cleared by handleError. While it is false the read loop ends and send ignores calls; nothing
     * here sets it back to true.
     */
    private boolean running = true;
    /**
     * When true, checkKey accepts every key.
     */
    private boolean stub = false;
    private Segment segment = null;
    private boolean segmentEnabled = false;
    /**
     * The chunk last sent for the current segment, kept so a timeout can resend it and
     * continueSegments can skip past it.
     */
    private byte[] pendingData;
    private int retryCount = 0;
    /**
     * Created with the constructing thread's Looper, so timeouts run on that thread, not on the
     * reader thread.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask = new Runnable() {
        @Override
        public synchronized void run() {
            // Example with no reply: the chunk is sent at 0 ms and resent at 500, 1000 and 1500 ms
            // as retryCount reaches 3. At 2000 ms notifyFail runs and nothing is reposted.
            if(retryCount >= 3) {
                notifyFail();
            }
            else {
                try {
                    synchronized(timeoutTask) {
                        scheduleTimeout();
                    }

                    Log.i("BluzTransceiver", "segment timeout");
                    retryCount++;
                }
                catch(Exception ex) {
                    notifyFail();
                }
            }
        }
    };

    public BluzTransceiver(Connection io) {
        this(io, false);
    }

    public BluzTransceiver(Connection io, boolean isDefaultOn) {
        transport = io;
        stub = isDefaultOn;
        writeRaw(true, null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSegmentEnabled(boolean enable) {
        segmentEnabled = enable;
    }

    private void handleError(Exception ex) {
        ex.printStackTrace();
        running = false;
    }

    /**
     * Low byte first: 0x1234 gives 0x34 and then 0x12.
     */
    private void writeShort(short value) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte)(value & 0xff);
        buffer[1] = (byte)((value >> 8) & 0xff);
        writeBytes(buffer);
    }

    private void writeByte(byte value) {
        byte[] buffer = new byte[1];
        buffer[0] = (byte)(value & 0xff);
        writeBytes(buffer);
    }

    private void writeBytes(byte[] buffer) {
        writeRaw(false, buffer);
    }

    // Does nothing
    private void writeRaw(boolean first, byte[] buffer) {
    }

    // Waits for the 0x01 0xFE sync marker and the short that follows it
    private boolean waitForSync() {
        boolean ok = false;
        try {
            // A byte other than 0x01, or a 0x01 not followed by 0xFE, returns false, so the caller
            // tries again from the next unread byte.
            int value = transport.readByte();
            writeByte((byte)value);
            if(value == 0x01) {
                value = transport.readByte();
                writeByte((byte)value);
                if(value == 0xFE) {
                    writeShort(transport.readShort());
                    ok = true;
                }
            }
        }
        catch(Exception ex) {
            handleError(ex);
        }

        return ok;
    }

    private boolean checkKey(int key) {
        boolean valid = true;
        if(!stub) {
            writeShort((short)key);
            // Only 0x41xx and 0x52xx keys pass: 16640 is 0x4100 and passes, while 17170 is 0x4312
            // and is rejected. A rejected frame's remaining bytes stay unread and are skipped by
            // the next sync scan.
            int base = (key & 0xFF00);
            if (base != 0x4100 && base != 0x5200) {
                valid = false;
                Log.e("BluzTransceiver", "key:" + key);
            }
        }

        return valid;
    }

    private boolean isExtendedKey(int key) {
        return (key & 0xFF00) == 0x5200;
    }

    @Override
    public void run() {
        Looper.prepare();
        byte[] buffer;
        while(running) {
            try {
                if(waitForSync()) {
                    int key = transport.readShort();
                    if(checkKey(key)) {
                        // value is reused as scratch space for the 2-byte length and both 4-byte
                        // arguments.
                        byte[] value = new byte[4];
                        buffer = new byte[0];

                        transport.read(value, 0, 2);
                        short length = ByteUtil.readShort(value, 0);
                        transport.read(value, 0, 4);
                        int arg1 = ByteUtil.readInt(value, 0);
                        transport.read(value, 0, 4);
                        int arg2 = ByteUtil.readInt(value, 0);
                        // 0x52xx frames have no payload read here; they advance the outgoing
                        // segment transfer instead of reaching the listener.
                        if(isExtendedKey(key)) {
                            continueSegments();
                        }
                        else {
                            if(key != 20736 && key != 16640) {
                                Log.v("BluzTransceiver", "key:" + key);
                                Log.v("BluzTransceiver", "length:" + length);
                                Log.v("BluzTransceiver", "arg1:" + arg1);
                                Log.v("BluzTransceiver", "arg2:" + arg2);
                            }

                            // The length includes the 16-byte frame header
                            length -= 16;
                            // Example: a length of 20 leaves a 4-byte payload, while 16 or less
                            // leaves the empty array.
                            if (length > 0) {
                                buffer = new byte[length];
                                readPayload(buffer);
                            }

                            if (listener != null) {
                                // The listener always gets a non-null array, empty when there is
                                // no payload.
                                listener.onReceive(key, arg1, arg2, buffer);
                            }
                        }
                    }
                }
            }
            catch(Exception ex) {
                handleError(ex);
            }
        }

        Looper.myLooper().quit();
        Looper.loop();
        Log.w("BluzTransceiver", "thread finish");
    }


    private void readPayload(byte[] buffer) throws Exception {
        // Bytes are read one at a time; a failing read throws up to run, which stops the loop.
        for(int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte)transport.readByte();
        }
        writeBytes(buffer);
    }

    public void send(int key, int arg1, int arg2, byte[] obj) {
        if(running) {
            try {
                if(key != 20736 && key != 16640) {
                    Log.i("BluzTransceiver", "send key:" + key);
                }

                // Example: with segmentation off, a 199-byte payload goes out as one frame and a
                // 200-byte payload goes out as segments.
                if (segmentEnabled || (obj != null && obj.length >= 200)) {
                    synchronized(timeoutTask) {
                        segment = new Segment(key, arg1, arg2, obj);
                        // Cleared so the first continueSegments call sends the first chunk without
                        // skipping anything.
                        pendingData = null;
                        continueSegments();
                    }
                }
                else {
                    byte[] data = Frame.build(key, arg1, arg2, obj);
                    writeBlock(data);
                }
            }
            catch(Exception ex) {
                handleError(ex);
            }
        }
    }

    private void notifyFail() {
        Log.e("BluzTransceiver", "segment notifyFail");
    }

    private void continueSegments() throws Exception {
        synchronized(timeoutTask) {
            // Every call resets the retry count and cancels the pending timer before it looks at
            // the segment.
            retryCount = 0;
            handler.removeCallbacks(timeoutTask);

        if(segment != null && !segment.isDone()) {
           if(pendingData != null) {
                // Moves the segment past the chunk sent last before taking the next one.
                segment.skip(pendingData.length);
            }

            pendingData = segment.next();
            // Sends the new chunk and arms the 500 ms resend timer.
            scheduleTimeout();
        }
        else {
            // With no segment or a finished one, all transfer state is dropped and no timer stays
            // armed.
            pendingData = null;
            segment = null;
        }
        }
    }

    private void scheduleTimeout() throws Exception {
        sendSegment();
        handler.postDelayed(timeoutTask, 500L);
    }

    private void sendSegment() throws Exception {
        writeBlock(pendingData);
    }

    private void writeBlock(byte[] data) throws Exception {
        transport.flush();
        transport.write(data);
        transport.flush();
    }

}
