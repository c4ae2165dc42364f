// Stand-in for the EasySdk Wi-Fi smart-config sender (native; it broadcasts the network key to the
// pickup device). Nothing is sent: it records the payload it was started with, and whether it runs.
package yhq.jad.easysdk;

import java.util.Arrays;

public class EasySdk {

    private static volatile byte[] lastPayload;
    private static volatile boolean sending;

    public void Start(byte[] data, int length) {
        lastPayload = data == null ? new byte[0] : Arrays.copyOf(data, length);
        sending = true;
    }

    public void Stop() {
        sending = false;
    }

    public static boolean isSending() {
        return sending;
    }

    /** The first length bytes given to the last Start, or null. */
    public static byte[] getLastPayload() {
        return lastPayload == null ? null : lastPayload.clone();
    }
}
