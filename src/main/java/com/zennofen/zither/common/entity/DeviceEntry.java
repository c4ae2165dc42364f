package com.zennofen.zither.common.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A speaker box found over Bluetooth and its connection state as the device list shows it.
 */
public class DeviceEntry {

    private final BluetoothDevice device;
    private int state;

    public DeviceEntry(BluetoothDevice device, int state) {
        this.device = device;
        this.state = state;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
