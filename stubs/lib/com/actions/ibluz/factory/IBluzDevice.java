// Stand-in for the Actions ibluz SDK's device connector: finds and connects the speaker box
// (the simulated one, see SimulatedBox) and reports through the two listeners.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {

    /**
     * Connection states: 1 audio connected, 2 audio connecting, 3 not connected, 4 connection
     * failed, 5 pairing, 11 connected, 12 data connecting, 14 data connection failed.
     */
    interface OnDiscoveryListener {
        void onConnectionStateChanged(BluetoothDevice device, int state);

        void onDiscoveryStarted();

        void onDiscoveryFinished();

        void onFound(BluetoothDevice device);
    }

    interface OnConnectionListener {
        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }

    boolean isEnabled();

    void enable();

    void startDiscovery();

    void connect(BluetoothDevice device);

    void retry(BluetoothDevice device);

    void disconnect(BluetoothDevice device);

    /** The device of the data link, or null. */
    BluetoothDevice getConnectedDevice();

    /** The device that plays the phone's audio, or null. */
    BluetoothDevice getConnectedA2dpDevice();

    void release();

    void setOnConnectionListener(OnConnectionListener listener);

    void setOnDiscoveryListener(OnDiscoveryListener listener);
}
