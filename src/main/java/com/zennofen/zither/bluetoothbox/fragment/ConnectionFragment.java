/*
 * Lists Bluetooth devices for the zither box and keeps each row's connection state up to date. A
 * search starts with the connected device, if any. The connector's discovery listener then adds
 * found devices as not connected and updates rows on state changes. When Bluetooth is off, the
 * page either shows a panel that asks the user to turn it on, or sends the system request to turn
 * it on and searches once the user agrees. The activity's refresh animation and the progress bar
 * run from the start of a search until it finishes or the view is destroyed.
 */
package com.zennofen.zither.bluetoothbox.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actions.ibluz.factory.IBluzDevice;
import com.zennofen.zither.R;
import com.zennofen.zither.bluetoothbox.ZitherElectBaseActivity;
import com.zennofen.zither.common.entity.DeviceEntry;
import com.zennofen.zither.ui.tools.others.zitherManager.adapter.AdapterZY;

import java.util.ArrayList;
import java.util.List;

/**
 * The zither box's connection page: searches for boxes through the activity's connector and lists
 * them as FmZY does (AdapterZY rows; "连接筝语" connects). Once connected, the activity's own
 * connection listener takes over. A tap on a connected row offers to disconnect.
 */
public class ConnectionFragment extends Fragment {

    /**
     * Request code for the system's turn-on-Bluetooth screen. onActivityResult only reacts to this
     * code.
     */
    private static final int REQUEST_BLUETOOTH_ON = 100;

    private ZitherElectBaseActivity mActivity;
    private IBluzDevice mBluzConnector;
    /**
     * Shared with AdapterZY, which draws these same entries. Every change is followed by
     * notifyDataSetChanged.
     */
    private final List<DeviceEntry> mDeviceEntryList = new ArrayList<DeviceEntry>();
    private AdapterZY mAdapterZY;
    private View mOpenBluetoothWrap;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_zy, container, false);
        mActivity = (ZitherElectBaseActivity) getActivity();
        mBluzConnector = mActivity.getBluzConnector();
        mProgressBar = (ProgressBar) root.findViewById(R.id.zy_progressBar);
        mOpenBluetoothWrap = root.findViewById(R.id.zy_bluetooth_wrap);
        mOpenBluetoothWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the panel sends the system request when Bluetooth is off, and simply
                // searches when it is already on.
                refresh(true);
            }
        });
        ListView deviceLV = (ListView) root.findViewById(R.id.zy_deviceListView);
        mAdapterZY = new AdapterZY(mActivity, mBluzConnector, mDeviceEntryList);
        deviceLV.setAdapter(mAdapterZY);
        deviceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows in state 11, the state the connected device is listed with, react to a
                // tap, by offering to disconnect. Other rows do nothing here.
                if (mDeviceEntryList.get(position).getState() == 11) {
                    mActivity.showDisconncetDialog();
                }
            }
        });
        // Registered before the first search so no callback from it is missed. It is removed in
        // onDestroyView so callbacks no longer touch this fragment's views.
        mBluzConnector.setOnDiscoveryListener(mOnDiscoveryListener);
        // false: opening the page never sends the system request by itself. With Bluetooth off it
        // only shows the panel.
        refresh(false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBluzConnector.setOnDiscoveryListener(null);
        // Stops the activity's animation in case the view goes away while a search is still
        // running and onDiscoveryFinished never reached this fragment.
        mActivity.stopRefreshAnim();
    }

    /**
     * Searches again while Bluetooth is on. With Bluetooth off, askEnable asks the system to turn
     * it on (the search follows in onActivityResult); otherwise the "turn on" panel shows.
     */
    public void refresh(boolean askEnable) {
        if (mBluzConnector.isEnabled()) {
            mOpenBluetoothWrap.setVisibility(View.GONE);
            startDiscovery();
        } else if (askEnable) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BLUETOOTH_ON);
        } else {
            mOpenBluetoothWrap.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refusal, or any other result, leaves the page as it was, with the panel still showing.
        if (requestCode == REQUEST_BLUETOOTH_ON && resultCode == Activity.RESULT_OK) {
            mOpenBluetoothWrap.setVisibility(View.GONE);
            startDiscovery();
        }
    }

    /** Starts a new list with the box already connected, if any. */
    private void startDiscovery() {
        mDeviceEntryList.clear();
        BluetoothDevice connected = mBluzConnector.getConnectedDevice();
        if (connected != null) {
            // The connected device is put back as state 11 so it stays listed while the search
            // adds only the devices it finds.
            mDeviceEntryList.add(new DeviceEntry(connected, 11));
        }
        mAdapterZY.notifyDataSetChanged();
        mProgressBar.setVisibility(View.VISIBLE);
        mActivity.startRefreshAnim();
        mBluzConnector.startDiscovery();
    }

    private DeviceEntry findEntry(BluetoothDevice device) {
        for (DeviceEntry entry : mDeviceEntryList) {
            // Entries are matched by device address, not by object, so several reports of one
            // device update a single row.
            if (entry.getDevice().getAddress().equals(device.getAddress())) {
                return entry;
            }
        }
        return null;
    }

    private final IBluzDevice.OnDiscoveryListener mOnDiscoveryListener = new IBluzDevice.OnDiscoveryListener() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int state) {
            if (device == null) {
                return;
            }
            DeviceEntry entry = findEntry(device);
            if (entry == null) {
                // A device first seen through a state change is added with that state. The check
                // below may still replace it.
                entry = new DeviceEntry(device, state);
                mDeviceEntryList.add(entry);
            }
            // A failed link (4) or data link (14) goes back to not connected / audio only.
            if (state == 4 || state == 14) {
                // 4 becomes 3 and 14 becomes 1, and the toast tells the user the connection
                // failed. Any other state is stored as reported.
                state = state == 4 ? 3 : 1;
                Toast.makeText(mActivity, "蓝牙连接失败，请重试", Toast.LENGTH_SHORT).show();
            }
            entry.setState(state);
            mAdapterZY.notifyDataSetChanged();
        }

        @Override
        public void onDiscoveryStarted() {
        }

        @Override
        public void onDiscoveryFinished() {
            mProgressBar.setVisibility(View.GONE);
            mActivity.stopRefreshAnim();
        }

        @Override
        public void onFound(BluetoothDevice device) {
            // Already listed devices are skipped, so a connected row stays 11 and is not reset to
            // 3.
            if (device != null && findEntry(device) == null) {
                mDeviceEntryList.add(new DeviceEntry(device, 3));
                mAdapterZY.notifyDataSetChanged();
            }
        }
    };
}
