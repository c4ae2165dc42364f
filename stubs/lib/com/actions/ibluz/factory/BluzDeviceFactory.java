// Stand-in for the Actions ibluz SDK's factory: hands out connectors to the simulated speaker box
// (SimulatedBox), through this phone's Bluetooth adapter.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Each getDevice call registers a new Connector with SimulatedBox, which keeps all of them so each
 * can be told of a dropped link; the context argument is not used. A connector's discovery,
 * connect and disconnect results reach its listeners only through SimulatedBox.post, after the
 * box's reply delay, and only if that listener is still set when the post runs.
 */
public class BluzDeviceFactory {

    public static final int STATE_DISCONNECTED = 3;
    public static final int STATE_CONNECT_FAILED = 4;
    public static final int STATE_CONNECTED = 11;

    /** Null when the phone has no Bluetooth. */
    public static IBluzDevice getDevice(Context context) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return null;
        }
        Connector connector = new Connector();
        synchronized (SimulatedBox.class) {
            SimulatedBox.connectors.add(connector);
        }
        return connector;
    }

    static class Connector implements IBluzDevice {
        private OnConnectionListener connectionListener;
        private OnDiscoveryListener discoveryListener;

        @Override
        public boolean isEnabled() {
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        }

        @Override
        public void enable() {
            BluetoothAdapter.getDefaultAdapter().enable();
        }

        /** Without Bluetooth on, nothing is searched (as the adapter refuses). */
        @Override
        public void startDiscovery() {
            if (!isEnabled()) {
                return;
            }
            final boolean found = SimulatedBox.isInRange();
            SimulatedBox.post(new Runnable() {
                @Override
                public void run() {
                    if (discoveryListener == null) {
                        return;
                    }
                    discoveryListener.onDiscoveryStarted();
                    if (found) {
                        discoveryListener.onFound(SimulatedBox.device());
                    }
                    discoveryListener.onDiscoveryFinished();
                }
            });
        }

        @Override
        public void connect(final BluetoothDevice device) {
            final boolean linked = isEnabled() && SimulatedBox.link(device, this);
            SimulatedBox.post(new Runnable() {
                @Override
                public void run() {
                    if (discoveryListener != null) {
                        discoveryListener.onConnectionStateChanged(device,
                                linked ? STATE_CONNECTED : STATE_CONNECT_FAILED);
                    }
                    if (linked && connectionListener != null) {
                        connectionListener.onConnected(device);
                    }
                }
            });
        }

        @Override
        public void retry(BluetoothDevice device) {
            connect(device);
        }

        @Override
        public void disconnect(BluetoothDevice device) {
            if (device != null && SimulatedBox.ADDRESS.equals(device.getAddress())) {
                SimulatedBox.disconnect();
            }
        }

        @Override
        public BluetoothDevice getConnectedDevice() {
            return SimulatedBox.isConnected() ? SimulatedBox.device() : null;
        }

        @Override
        public BluetoothDevice getConnectedA2dpDevice() {
            return getConnectedDevice();
        }

        /** Drops this connector's listeners; the link it made to the box drops with it. */
        @Override
        public void release() {
            connectionListener = null;
            discoveryListener = null;
            SimulatedBox.release(this);
        }

        @Override
        public void setOnConnectionListener(OnConnectionListener listener) {
            connectionListener = listener;
        }

        @Override
        public void setOnDiscoveryListener(OnDiscoveryListener listener) {
            discoveryListener = listener;
        }

        void reportDisconnected() {
            final BluetoothDevice device = SimulatedBox.device();
            SimulatedBox.post(new Runnable() {
                @Override
                public void run() {
                    if (discoveryListener != null) {
                        discoveryListener.onConnectionStateChanged(device, STATE_DISCONNECTED);
                    }
                    if (connectionListener != null) {
                        connectionListener.onDisconnected(device);
                    }
                }
            });
        }
    }
}
