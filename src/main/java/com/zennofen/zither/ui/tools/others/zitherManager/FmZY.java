/*
 * Lists nearby Bluetooth devices through the ibluz library, lets the user switch Bluetooth on and
 * start discovery, and opens AcZYMusicList when a row reads as connected. onCreateView builds the
 * view once, takes the connector from BluzDeviceFactory and attaches the discovery and connection
 * listeners. Those callbacks add or update DeviceEntry rows in mDeviceEntrieList, which AdapterZY
 * displays. They also switch the progress bar on and off and set mEmptyWrap, the placeholder shown
 * when the list is empty. A successful connection builds a BluzManager, whose mode two broadcasts
 * can then set through ModeControllerReceiver. The host activity must implement
 * OnFragmentInteractionListener, and onDestroy releases the manager and the connector.
 */
package com.zennofen.zither.ui.tools.others.zitherManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseFragment;
import com.zennofen.zither.common.entity.DeviceEntry;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.tools.others.zitherManager.adapter.AdapterZY;
import com.zennofen.zither.ui.tools.others.zy.AcZYMusicList;

import java.util.ArrayList;
import java.util.List;

public class FmZY extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    private ViewGroup mRootVG;
    private ListView mDeviceLV;
    private ViewGroup mOpenBluetoothWrap;
    private ImageView mOpenBluetoothIV;
    private ProgressBar mSearchProgressBar;
    private Context mContext;
    private List<DeviceEntry> mDeviceEntrieList;
    private AdapterZY mAdapterZY;
    private ModeControllerReceiver mModeControllerReceiver;

    /**
     * These are static, so every FmZY instance shares the same connector and manager. onDestroy on
     * any instance releases them and sets them to null.
     */
    public static IBluzDevice mBluzConnector;
    public static BluzManager mBluzManager;

    private static final int REQUEST_BLUETOOTH_ON = 100;
    /**
     * onFound sets this to true. While it is true, initEntry keeps the current rows instead of
     * clearing them. startDiscovery sets it back to false.
     */
    private boolean mDiscoveryStarted;
    private AlertDialog mAlertDialog = null;
    /**
     * Time in milliseconds of the last refresh that got past the 2-second throttle. It starts at
     * 0, so the first refresh always gets past it.
     */
    private long mRefreshTime = 0;
    private static final int MAX_RETRY_TIMES = 5;
    /**
     * Counts the retries used in the current run of failures. startDiscovery resets it, and so
     * does retry() once MAX_RETRY_TIMES is reached.
     */
    private int mConnectRetryTimes;
    /**
     * Holds the mode last reported by the manager's onModeChanged, and MODE_UNKNOWN until the
     * first report.
     */
    private int mMode = MODE_UNKNOWN;
    /**
     * True between onResume and onPause. The manager receives this value when it becomes ready.
     */
    private boolean mForeground = false;
    private ViewGroup mPurchaseWrap;
    /**
     * Points to whichever placeholder updateSearchUI shows when the list is empty: the
     * enable-Bluetooth wrap or the purchase wrap.
     */
    private ViewGroup mEmptyWrap;
    private TextView mPurchaseTV;
    private boolean isSkipToMusicList;

    /**
     * Puts both strings into the fragment arguments, and onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static FmZY newInstance(String param1, String param2) {
        FmZY fragment = new FmZY();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FmZY() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mForeground = true;
        isSkipToMusicList = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the settings dialog, if one is open, before the fragment leaves the foreground.
        dismissDialogShowSetting();
        mForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager before the connector that it was built on.
        releaseManager();
        releaseDevice();

    }

    private static final int MODE_UNKNOWN = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup runs only while mRootVG is null. A later onCreateView on the same instance returns
        // the cached root with its listeners already attached, and only registers the mode
        // receiver again.
        if (mRootVG == null) {
            mContext = getActivity();
            // Inflate the layout for this fragment
            mRootVG = (ViewGroup) inflater.inflate(
                    R.layout.fm_zy, container, false);
            mDeviceLV = (ListView) mRootVG.findViewById(R.id.zy_deviceListView);
            mDeviceLV.setOnItemClickListener(mOnItemClickListener);

            mOpenBluetoothWrap = (ViewGroup) mRootVG.findViewById(R.id.zy_bluetooth_wrap);
            mOpenBluetoothWrap.setOnClickListener(mOnClickListener);

            mOpenBluetoothIV = (ImageView) mRootVG.findViewById(R.id.zy_bluetooth_openIV);
            mSearchProgressBar = (ProgressBar) mRootVG.findViewById(R.id.zy_progressBar);

            mPurchaseWrap = (ViewGroup) mRootVG.findViewById(R.id.zy_purchase__wrap);
            mPurchaseTV = (TextView) mRootVG.findViewById(R.id.zy_purchaseTV);
            mPurchaseTV.setOnClickListener(mOnClickListener);

            mDeviceEntrieList = new ArrayList<DeviceEntry>();

            mBluzConnector = BluzDeviceFactory.getDevice(mContext);
            // When no connector is available, the activity is finished and the method returns
            // before the adapter and listeners are set up.
            if (null == mBluzConnector) {
                Toast.makeText(mContext, R.string.notice_bluetooth_not_supported, Toast.LENGTH_LONG).show();
                getActivity().finish();
                return mRootVG;
            }
            mAdapterZY = new AdapterZY(mContext,
                    mBluzConnector, mDeviceEntrieList);
            mDeviceLV.setAdapter(mAdapterZY);
            // If Bluetooth is off, the enable prompt becomes the placeholder. If it is on, the
            // purchase wrap becomes the placeholder and refresh(true) starts discovery. Because
            // mRefreshTime is still 0, that first refresh cannot open the settings dialog.
            if (!mBluzConnector.isEnabled()) {
                mOpenBluetoothWrap.setVisibility(View.VISIBLE);
                mEmptyWrap = mOpenBluetoothWrap;
            } else {
                mPurchaseWrap.setVisibility(View.VISIBLE);
                mEmptyWrap = mPurchaseWrap;
                refresh(true);
            }
            mBluzConnector.setOnDiscoveryListener(mOnDiscoveryListener);
            mBluzConnector.setOnConnectionListener(mOnConnectionListener);
            LogPrintUtil.loge("蓝牙是否打开 " + mBluzConnector.isEnabled());
        }

        // The receiver object is reused when the view is recreated, but it is registered again
        // each time. onDestroyView unregisters it, so each registration has a matching
        // unregistration.
        if (null == mModeControllerReceiver) {
            mModeControllerReceiver = new ModeControllerReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UtilBluz.BROADCAST_action_mode_A2DP);
        filter.addAction(UtilBluz.BROADCAST_action_mode_CARD);
        mContext.registerReceiver(mModeControllerReceiver, filter);
        return mRootVG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues the enable request started from the placeholder or from refresh. If the user
        // accepts, discovery starts. If the user declines, the spinner stops and the placeholder
        // can be clicked again.
        if (requestCode == REQUEST_BLUETOOTH_ON) {
            if (resultCode == Activity.RESULT_OK) {
                startDiscovery();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                updateSearchUI(false);
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Otherwise attaching fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mModeControllerReceiver) {
            mContext.unregisterReceiver(mModeControllerReceiver);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Starts the spinner. For one device model, matched through Build.MODEL, it turns
                // Bluetooth on directly and starts discovery. On any other model it asks the
                // system to enable Bluetooth and continues in onActivityResult.
                case R.id.zy_bluetooth_wrap:
                    updateSearchUI(true);
                    if (Build.MODEL.contains("SM-N9006")) {
                        mBluzConnector.enable();
                        startDiscovery();
                    } else {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent,
                                REQUEST_BLUETOOTH_ON);
                    }
                    break;
                case R.id.zy_purchaseTV:
                    // Opens a fixed shop page in whichever app handles ACTION_VIEW.
                    String url = "http://www.shop.example";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    break;
            }
        }
    };


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Reads the status text that the adapter wrote into the tapped row. Only the connected
            // label opens the music list; taps on other rows are ignored.
            TextView mLinkTV = (TextView) view.findViewById(R.id.zone_lvi_searchTV);
            String state = mLinkTV.getText().toString();
            if (state.equals("已连接")) {
                Intent mzylistIntenet = new Intent(mContext, AcZYMusicList.class);
                mContext.startActivity(mzylistIntenet);
            }
        }
    };

    private void createBluzManager() {
        // Releases any previous manager first, so at most one exists. When there is no connector,
        // the field is simply cleared.
        releaseManager();
        if (null == mBluzConnector) {
            mBluzManager = null;
            return;
        }
        mBluzManager = new BluzManager(mContext, mBluzConnector,
                new BluzManagerData.OnManagerReadyListener() {
                    @Override
                    public void onReady() {
                        // Listeners are attached only after the manager reports that it is ready.
                        // At that point the device clock is synced and the current foreground flag
                        // is passed to the manager.
                        mBluzManager.setSystemTime();
                        mBluzManager.setForeground(mForeground);
                        mBluzManager
                                .setOnMessageListener(new BluzManagerData.OnMessageListener() {

                                    @Override
                                    public void onToast(int toast) {
                                        // The toast value is used as an index into
                                        // array_message_body, so it must fall within that array's
                                        // bounds.
                                        Toast.makeText(mContext, mContext.getResources().getStringArray(R.array.array_message_body)[toast],
                                                Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onDialog(int msgStyle, int toast,
                                                         BluzManagerData.CallbackListener callback) {
                                        LogPrintUtil.loge("onDialog show");
                                    }

                                    @Override
                                    public void onCancel() {
                                        LogPrintUtil.loge("onCancel");
                                    }
                                });

                        mBluzManager
                                .setOnHotplugChangedListener(new BluzManagerData.OnHotplugChangedListener() {

                                    @Override
                                    public void onUhostChanged(boolean plugIn) {
                                    }

                                    @Override
                                    public void onLineinChanged(boolean plugIn) {
                                    }

                                    @Override
                                    public void onCardChanged(boolean plugIn) {
                                    }
                                });
                        mBluzManager
                                .setOnGlobalUIChangedListener(new BluzManagerData.OnGlobalUIChangedListener() {

                                    @Override
                                    public void onVolumeChanged(int volume,
                                                                boolean preview) {
                                    }

                                    @Override
                                    public void onModeChanged(int mode) {
                                        mMode = mode;
                                        LogPrintUtil
                                                .loge("onModeChanged = "
                                                        + mode);
                                    }

                                    @Override
                                    public void onEQChanged(int mode) {
                                    }

                                    @Override
                                    public void onBatteryChanged(int batValue,
                                                                 boolean isCharged) {
                                    }
                                });
                        mBluzManager
                                .setOnDAEChangedListener(new BluzManagerData.OnDAEChangedListener() {

                                    @Override
                                    public void onDAEModeChanged(int daeMode) {
                                    }

                                    @Override
                                    public void onDAEOptionChanged(int daeOption) {
                                    }
                                });
                    }
                });
    }

    /**
     * Resets the found flag and the retry count. It then lets initEntry clear the list and re-add
     * any device that is already connected before the connector scans. Results arrive through
     * mOnDiscoveryListener.
     */
    private void startDiscovery() {
        mDiscoveryStarted = false;
        mConnectRetryTimes = 0;
        initEntry();
        mBluzConnector.startDiscovery();
    }


    private void initEntry() {
        // The list is cleared only if nothing has been found since the last startDiscovery. So
        // when onDiscoveryStarted calls this again after an onFound, the found rows are kept.
        if (!mDiscoveryStarted)
            mDeviceEntrieList.clear();
        BluetoothDevice connectedDevice;
        // The connected device is looked up first with getConnectedDevice, using default state 11,
        // and then through A2DP, using default 1. getEntryState returns an existing row's state
        // instead of the default. Example: the list has just been cleared and only an A2DP device
        // is connected, so no row matches, the state is 1, and a row with state 1 is added. If
        // neither lookup finds a device, the device stays null and nothing is added.
        int connectionState = 3;
        connectedDevice = mBluzConnector.getConnectedDevice();
        if (null != connectedDevice) {
            connectionState = getEntryState(connectedDevice, 11);
        } else {
            connectedDevice = mBluzConnector.getConnectedA2dpDevice();
            if (null != connectedDevice) {
                connectionState = getEntryState(connectedDevice, 1);
            }
        }
        addZYDiviceToList(connectedDevice, connectionState);
        mAdapterZY.notifyDataSetChanged();
    }

    /**
     * Returns the first row whose device has the same address string, or null. getEntryState
     * matches with BluetoothDevice.equals instead.
     */
    private synchronized DeviceEntry findEntry(BluetoothDevice device) {
        DeviceEntry out = null;
        for (DeviceEntry entry : mDeviceEntrieList) {
            if (entry.getDevice().getAddress()
                    .equals(device.getAddress())) {
                out = entry;
                break;
            }
        }
        return out;
    }

    /**
     * With Bluetooth on, discovery always restarts. The settings dialog can only appear when
     * onlySetting is true and the list is empty. Example, with the last accepted refresh at time
     * T: a call at T+1500 has a deltaT of 1500 and leaves mRefreshTime unchanged. A call at T+3000
     * stores the new time and shows the dialog. A call at T+6000 stores the time but shows
     * nothing.
     */
    public void refresh(boolean onlySetting) {

        if (mBluzConnector.isEnabled()) {
            if (onlySetting && mDeviceEntrieList.size() == 0) {
                long now = System.currentTimeMillis();
                long deltaT = now - mRefreshTime;

                if (deltaT > 2000) { // forbid fast click
                    mRefreshTime = System.currentTimeMillis();
                    if (deltaT < 5000) {
                        showSetting();
                    }
                }
            }
            startDiscovery();
        } else {  //蓝牙未打开
            // Same enable path as tapping the placeholder: direct enable for one model, otherwise
            // the system request answered in onActivityResult.
            if (Build.MODEL.contains("SM-N9006")) {
                mBluzConnector.enable();
                startDiscovery();
            } else {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ON);
            }
        }
    }

    private IBluzDevice.OnDiscoveryListener mOnDiscoveryListener = new IBluzDevice.OnDiscoveryListener() {

        @Override
        public void onConnectionStateChanged(BluetoothDevice device,
                                             int connectionState) {
            LogPrintUtil.loge("onConnectionStateChanged");
            // An unknown device is added with the raw state it reported. States 4 and 14 are
            // rewritten to 3 and 1 before being stored, and each also triggers retry(). The toast
            // appears only once retry() refuses.
            if (null != device) {
                DeviceEntry found = findEntry(device);
                if (null == found) {
                    found = new DeviceEntry(device, connectionState);
                    mDeviceEntrieList.add(found);
                }
                LogPrintUtil.loge("onConnectionStateChanged:" + connectionState
                        + "@" + device.getName());

                switch (connectionState) {
                    case 4:
                        connectionState = 3;
                        if (!retry(device)) {
                            Toast.makeText(mContext,"蓝牙连接失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 14:
                        connectionState = 1;
                        if (!retry(device)) {
                            Toast.makeText(mContext,"蓝牙数据连接失败，请检查设备", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                found.setState(connectionState);
                mAdapterZY.notifyDataSetChanged();
            }
        }

        @Override
        public void onDiscoveryStarted() {
            LogPrintUtil.loge("onDiscoveryStarted");
            // Makes the purchase wrap the placeholder, shows the spinner and reloads the connected
            // device into the list.
            mEmptyWrap = mPurchaseWrap;
            updateSearchUI(true);
            initEntry();
        }

        @Override
        public void onDiscoveryFinished() {
            LogPrintUtil.loge("onDiscoveryFinished");
            updateSearchUI(false);
        }

        @Override
        public void onFound(BluetoothDevice device) {
            LogPrintUtil.loge("onFound");
            // A found device is added with state 3 unless it is already listed. Setting the flag
            // stops a later initEntry from clearing it.
            addZYDiviceToList(device, 3);
            mDiscoveryStarted = true;
        }
    };
    private IBluzDevice.OnConnectionListener mOnConnectionListener = new IBluzDevice.OnConnectionListener() {

        @Override
        public void onConnected(BluetoothDevice connectedDevice) {
            ToastUtil.showShortToast(mContext, "筝语连接上了");
            LogPrintUtil.loge("筝语连接上了");

            // Builds a new manager for this link. It then adds the device with state 1 if it is
            // not listed yet, leaving an existing row's state unchanged, and stops the spinner.
            createBluzManager();
            addZYDiviceToList(connectedDevice, 1);
            updateSearchUI(false);
        }

        @Override
        public void onDisconnected(BluetoothDevice disconnectedDevice) {
            ToastUtil.showShortToast(mContext, "筝语连接断开了");
            LogPrintUtil.loge("连接掉了");
            // Only chooses which placeholder the next updateSearchUI call will show. The rows are
            // left as they are.
            if (mBluzConnector.isEnabled()) {
                mEmptyWrap = mPurchaseWrap;
            } else {
                mEmptyWrap =  mOpenBluetoothWrap;
            }
        }

    };

    private void dismissDialogShowSetting() {
        // Does nothing when no dialog is open, so both buttons and onPause can call it.
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    private void showSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Info");
        builder.setMessage("Turn Settings to proceed?");
        // The dialog cannot be cancelled, so the user must press a button. Goto opens the system
        // Bluetooth settings in a new task.
        builder.setCancelable(false);
        builder.setPositiveButton("Goto",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismissDialogShowSetting();
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismissDialogShowSetting();
                    }
                });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private boolean retry(BluetoothDevice device) {
        boolean out = false;
        // Allows up to MAX_RETRY_TIMES, which is 5, retries. With the counter at 0 through 4, it
        // calls the connector's retry and returns true. The sixth failure finds the counter at 5,
        // resets it to 0 and returns false.
        if (mConnectRetryTimes < MAX_RETRY_TIMES && null != mBluzConnector) {
            LogPrintUtil.loge("retry:" + mConnectRetryTimes);
            mBluzConnector.retry(device);
            ++mConnectRetryTimes;
            out = true;
        } else {
            mConnectRetryTimes = 0;
        }
        return out;
    }

    /**
     * Returns the state of the row whose device equals the given one, or defaultState if there is
     * no such row.
     */
    private int getEntryState(BluetoothDevice device, int defaultState) {
        int out = defaultState;
        for (DeviceEntry entry : mDeviceEntrieList) {
            if (entry.getDevice().equals(device)) {
                out = entry.getState();
                break;
            }
        }
        return out;
    }

    private void updateSearchUI(boolean start) {
        // When true, shows the spinner and stops the placeholder from taking clicks. When false,
        // hides both wraps. With an empty list it then shows mEmptyWrap alone and makes it
        // clickable again; with rows it keeps the placeholder hidden and refreshes the adapter.
        if (start) {
            mEmptyWrap.setClickable(false);
            mSearchProgressBar.setVisibility(View.VISIBLE);
        } else {
            if (mDeviceEntrieList.size() == 0) {
                mOpenBluetoothWrap.setVisibility(View.GONE);
                mPurchaseWrap.setVisibility(View.GONE);
                mEmptyWrap.setClickable(true);
                mEmptyWrap.setVisibility(View.VISIBLE);
            } else {
                mOpenBluetoothWrap.setVisibility(View.GONE);
                mPurchaseWrap.setVisibility(View.GONE);
                mEmptyWrap.setVisibility(View.GONE);
                mAdapterZY.notifyDataSetChanged();
            }
            mSearchProgressBar.setVisibility(View.GONE);
        }
    }

    private void releaseManager() {
        // Detaches the UI listener, releases the manager and clears the static field.
        if (mBluzManager != null) {
            mBluzManager.setOnGlobalUIChangedListener(null);
            mBluzManager.release();
            mBluzManager = null;
        }
    }

    private void releaseDevice() {
        // Clears the connection listener, releases the connector and sets the static field to
        // null. A new FmZY therefore gets its connector from the factory again.
        if (mBluzConnector != null) {
            mBluzConnector.setOnConnectionListener(null);
            mBluzConnector.release();
            mBluzConnector = null;
        }
    }

    private void addZYDiviceToList(BluetoothDevice device, int state) {
        // Ignores null devices and devices already listed by address. It never changes the state
        // of an existing row and does not notify the adapter.
        if (device != null) {
            DeviceEntry found = findEntry(device);
            if (null == found) {
                mDeviceEntrieList.add(new DeviceEntry(device, state));
            }
        }
    }
    /**
     * 切换模式的接受广播
     */
    public class ModeControllerReceiver extends BroadcastReceiver {

        public ModeControllerReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The A2DP action sets mode 0 and the card action sets mode 1. Both actions are
            // ignored while there is no manager.
            if (UtilBluz.BROADCAST_action_mode_A2DP.equals(action)) {
                if (mBluzManager != null) {
                    mBluzManager.setMode(0);
                }
            } else if (UtilBluz.BROADCAST_action_mode_CARD.equals(action)) {
                if (mBluzManager != null) {
                    mBluzManager.setMode(1);
                }
            }
        }

    }


}
