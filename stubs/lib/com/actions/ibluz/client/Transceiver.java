// Stand-in for the Actions ibluz SDK's transceiver type, which the in-source BluzTransceiver
// implements and whose Listener the in-source BluzClient implements.
package com.actions.ibluz.client;

public interface Transceiver {

    interface Listener {
        void onReceive(int key, int arg1, int arg2, byte[] data);
    }
}
