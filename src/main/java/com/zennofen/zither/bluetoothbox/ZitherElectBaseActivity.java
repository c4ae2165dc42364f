/*
 * Runs the app's main screen for a Bluetooth speaker box. At creation it gets an IBluzDevice
 * connector and shows a connection page in one content container. Each time the device reports a
 * connection, it builds a BluzManager, and once that manager is ready its listeners turn device
 * events into state held here, preferences, broadcasts, toasts, dialogs and a switch to the play
 * page. Audio focus and the media-button receiver are claimed on resume and on connection, and
 * releaseAll gives them up before releasing the manager and then the device. A sound menu opened
 * from the toolbar leads to an EQ dialog with seven bars and a DAE dialog; both store choices in
 * Preferences and send them through the manager.
 */
package com.zennofen.zither.bluetoothbox;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IBluzManager;
import com.actions.ibluz.manager.IGlobalManager;
import com.zennofen.zither.bluetoothbox.custom.VerticalSeekBar;
import com.zennofen.zither.bluetoothbox.fragment.ConnectionFragment;
import com.zennofen.zither.bluetoothbox.fragment.PlayContentFragment;
import com.zennofen.zither.bluetoothbox.utils.BlueToothboxUtils;
import com.zennofen.zither.bluetoothbox.utils.LogBluetoothbox;
import com.zennofen.zither.bluetoothbox.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ZitherElectBaseActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener,View.OnClickListener{

    /**
     * Created once by getBluzConnector. It stays null when the factory returns no device, which
     * makes onCreate stop before attaching the connection listener or showing any page.
     */
    private IBluzDevice mBluzConnector;
    /**
     * Null until a connection is reported; createBluzManager then assigns it, and releaseManager
     * sets it back to null on disconnect or teardown. onPrepareOptionsMenu checks it, so the sound
     * menu only opens while it is set.
     */
    private BluzManager mBluzManager;
    /**
     * Last mode reported by onModeChanged, or -1 before any report; read through getCurrentMode.
     */
    private int mMode = -1;

    private AudioManager mAudioManager;
    private ComponentName mBluetoothBoxControl;
    /**
     * Current EQ type as a 1-based index into mEqBandLevel, read as mEQMode - 1; 7 selects the
     * user-defined band levels and 1 to 6 the presets. It is set by the spinner (position + 1), by
     * onEQChanged, and from the stored "linein_equalizer_type" preference.
     */
    public int mEQMode = 0;
    /**
     * True between onResume/onResumeFragments and onPause; passed to the manager by
     * setBluzManagerForeground and again when a new manager becomes ready.
     */
    private boolean mForeground = false;
    public boolean mMediaFree = true;

    /**
     * Holds the dialog most recently built by onDialog, so that onCancel can dismiss it when the
     * device withdraws the prompt.
     */
    private AlertDialog mUSBPlugDialog;
    /**
     * Indexed by the dialog id passed to onDialog. Each non-zero entry names a string array whose
     * items 0, 1 and 2 become the title, positive label and negative label. Only ids 0 and 5 name
     * arrays here.
     */
    private static final int[] mDialogRes = {
            R.array.array_dialog_normal,
            0,
            0,
            0,
            0,
            R.array.array_dialog_usbinsert,
            0
    };
    private Context mContext;

    /**
     * Kept so dismissAlarmDialog can close whatever dialog showAlarmDialog last received.
     */
    private AlertDialog mAlarmDialog = null;


    private View mEQDialogView;
    private Spinner mEqTypeSpinner;
    private View mEqSettingLayout;
    private VerticalSeekBar[] mEqSeekBar;
    private String[] mEqTypes;

    /**
     * The connection page, reused from the fragment manager when it already exists, so refresh
     * clicks reach the instance that is actually on screen.
     */
    private ConnectionFragment connectionFragment;
    private LinearLayout layout_actionbar_back;
    private LinearLayout layout_actionbar_refresh;
    private ImageView image_actionbar_refresh;
    /**
     * Tag last passed to replaceContentFragment with a non-null fragment; used for the tag lookup
     * there.
     */
    private String mFragmentTag;

    /**
     * This two-argument form is called by the platform only for activities that use
     * persistableMode; the setup for this screen is done in onCreate(Bundle).
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Runs on every return to the foreground, so audio focus and the media-button receiver are
     * requested again each time. It relies on avrcpSetup in onCreate having already set
     * mAudioManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        mForeground = true;
        stopBackgroundMusic();
    }

    /**
     * Clears the foreground flag and pushes it to the manager, if one exists, so the box knows the
     * app is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();

        LogBluetoothbox.e("onPause");
        mForeground = false;
        setBluzManagerForeground();

    }

    /**
     * finish() already calls releaseAll. When the activity is finishing, release is skipped here
     * to avoid a second release. A destroy without finish, such as one from a configuration
     * change, releases here instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) {
            LogBluetoothbox.e("not isFinishing");
            releaseAll();
        }
    }

    /**
     * The order of the setup steps matters. initToolbar must run before any page is shown, because
     * replaceContentFragment changes layout_actionbar_refresh. avrcpSetup must set mAudioManager
     * before onResume calls stopBackgroundMusic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zither_elect_base);
        mContext = this;
        LogBluetoothbox.isDebug = false;

        initToolbar();
        // Sends the music pause broadcast before any connection attempt, so music already playing
        // can stop.
        pauseMusicBackground();
        bluzAction();
        initViews();
        setControllerViewState(true);
        registerExternalStorageListener();
        avrcpSetup();
        // With no connector, the not-supported dialog from bluzAction is the only thing left on
        // screen; its OK button finishes the activity.
        if (mBluzConnector == null) {
            return;
        }
        mBluzConnector.setOnConnectionListener(mOnConnectionListener);//最先设置监听

        showDeviceConntFragment();
    }

    /**
     * Fragments resuming also mark the activity as foreground and push that flag to the manager,
     * in case onResume ran before fragments were ready.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        mForeground = true;
        setBluzManagerForeground();
    }

    /**
     * Every exit path (the home item, the toolbar back button, back on the last page, the
     * not-supported dialog) goes through finish, so teardown happens here right after
     * super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        LogBluetoothbox.e("finish");
        releaseAll();
    }

    /**
     * Releases in order: audio receivers first, then the manager, which wraps the connector, then
     * the connector itself.
     */
    private void releaseAll() {
        releaseReceiver();
        releaseManager();
        releaseDevice();
    }

    /**
     * Gives up audio focus and unregisters the media-button component. It uses
     * mBluetoothBoxControl, which stopBackgroundMusic sets.
     */
    private void releaseReceiver() {
        mAudioManager.abandonAudioFocus(this);
        mAudioManager.unregisterMediaButtonEventReceiver(mBluetoothBoxControl);
        LogBluetoothbox.e("接触注册mIntentReceiver");
    }

    /**
     * The connection listener is removed before release so no connect or disconnect callback runs
     * during teardown. The field is nulled so a later getBluzConnector asks the factory again.
     */
    private void releaseDevice() {
        if (mBluzConnector != null) {
            mBluzConnector.setOnConnectionListener(null);
            mBluzConnector.release();
            mBluzConnector = null;
        }
    }

    /**
     * Does nothing while no manager exists; the ready callback in createBluzManager sends the flag
     * itself once a manager is built.
     */
    private void setBluzManagerForeground() {
        if (mBluzManager != null) {
            mBluzManager.setForeground(mForeground);
        }
    }

    /**
     * On connect, builds a fresh manager and reclaims audio focus. On disconnect, shows a toast,
     * drops the manager and goes back to the connection page.
     */
    private IBluzDevice.OnConnectionListener mOnConnectionListener = new IBluzDevice.OnConnectionListener() {
        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            setBluzDeviceChanged();
            stopBackgroundMusic();
        }

        @Override
        public void onDisconnected(BluetoothDevice bluetoothDevice) {
            Toast.makeText(mContext, "蓝牙断开，请重新连接筝语设备", Toast.LENGTH_SHORT).show();
            setBluzDeviceDisconnected();
        }
    };

    /**
     * Releases the manager before showing the connection page, so the menu gate in
     * onPrepareOptionsMenu closes right away.
     */
    private void setBluzDeviceDisconnected() {
        LogBluetoothbox.e("setBluzDeviceDisconnected");
        toggleGlobalInfo(false);
        releaseManager();
        showDeviceConntFragment();
    }

    private void releaseManager() {
        if (mBluzManager != null) {
            mBluzManager.setOnGlobalUIChangedListener(null);
            mBluzManager.release();
            mBluzManager = null;
        }
    }

    /**
     * Public so other screens can trigger manager creation; toggleGlobalInfo has an empty body, so
     * the work is done by createBluzManager.
     */
    public void setBluzDeviceChanged() {
        LogBluetoothbox.e("setBluzDeviceChanged");
        toggleGlobalInfo(true);
        createBluzManager();
    }

    /**
     * Gates initFragmentPlay. It starts false, and every branch of onModeChanged sets it to true.
     */
    private boolean isCardMode = false;

    /**
     * Gets its effect by requesting permanent audio focus on STREAM_MUSIC, which asks other
     * players to stop. A refused request is only logged, and the media-button receiver is still
     * registered. A new ComponentName is built on each call and kept for releaseReceiver.
     */
    private void stopBackgroundMusic() {
        // 请求音频焦点
        int focusResult = mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // could not get audio focus.
            LogBluetoothbox.e("Audio focus request failed!");
        }

        // 注册监听音频按钮
        mBluetoothBoxControl = new ComponentName(getPackageName(), BluetoothBoxControl.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mBluetoothBoxControl);
    }

    /**
     * The field is assigned before the manager can report ready, and onReady uses mBluzManager, so
     * it depends on that assignment. Inside onReady, time, foreground state and mode 2 are sent
     * before the listeners are attached. With no connector, the manager stays null.
     */
    private void createBluzManager() {
        if (mBluzConnector == null) {
            mBluzManager = null;
        } else {
            mBluzManager = new BluzManager(mContext, mBluzConnector,//提前设置监听
                    new BluzManagerData.OnManagerReadyListener() {
                        @Override
                        public void onReady() {
                            mBluzManager.setSystemTime();
                            mBluzManager.setForeground(mForeground);
                            mBluzManager.setMode(2);//关键代码，设置USB模式

                            mBluzManager.setOnMessageListener(
                                    new BluzManagerData.OnMessageListener() {
                                        @Override
                                        public void onToast(int messageId) {
                                            LogBluetoothbox.e("onToast:messageId="+messageId);
                                            // messageId indexes array_message_body, so it must be
                                            // a valid index into that array.
                                            Toast.makeText(mContext, getResources().getStringArray(R.array.array_message_body)[messageId], Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onDialog(
                                                int id,
                                                int messageId,
                                                final BluzManagerData.CallbackListener callback) {
                                            LogBluetoothbox.e("onDialog");
                                            // Acknowledges the request with the fixed value 5
                                            // before the dialog is built.
                                            callback.onReceive(5);
                                            // The dialog id picks a row of mDialogRes; res must
                                            // hold at least three strings for title and button
                                            // labels.
                                            String[] res = getResources().getStringArray(mDialogRes[id]);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                            builder.setTitle(res[0]);
                                            builder.setPositiveButton(res[1],
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            callback.onPositive();
                                                        }
                                                    });
                                            builder.setNegativeButton(res[2],
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            callback.onNegative();
                                                        }
                                                    });
                                            builder.setMessage(getResources().getStringArray(R.array.array_message_body)[messageId]);
                                            // Back cannot close the dialog, so it ends only
                                            // through a button, which reports onPositive or
                                            // onNegative, or through onCancel from the device.
                                            builder.setCancelable(false);
                                            mUSBPlugDialog = builder.create();
                                            mUSBPlugDialog.show();
                                        }

                                        @Override
                                        public void onCancel() {
                                            //USB插入模式自动消失文本提醒对话框
                                            LogBluetoothbox.e("onCancel");
                                            if (mUSBPlugDialog != null && mUSBPlugDialog.isShowing()) {
                                                mUSBPlugDialog.dismiss();
                                            }
                                        }
                                    });
                            //USB插入等子操作
                            mBluzManager.setOnHotplugChangedListener(
                                    new BluzManagerData.OnHotplugChangedListener() {
                                        @Override
                                        public void onUhostChanged(boolean exists) {
                                            LogBluetoothbox.e("onUhostChanged"+exists);
                                        }

                                        @Override
                                        public void onLineinChanged(boolean exists) {
                                            LogBluetoothbox.e("onLineinChanged"+exists);
                                        }

                                        @Override
                                        public void onCardChanged(boolean exists) {
                                            LogBluetoothbox.e("onCardChanged"+exists);
                                        }

                                    }
                            );
                            mBluzManager.setOnGlobalUIChangedListener(
                                    new BluzManagerData.OnGlobalUIChangedListener() {
                                        @Override
                                        public void onVolumeChanged(int volume, boolean isShowToastVolume) {
                                            LogBluetoothbox.e("声音改变===============" + volume + "mute" + isShowToastVolume);
                                            // Forwards the volume as a broadcast with action
                                            // "volume", carrying extras "int_volume_b" and
                                            // "boolean_mute". The isShowToastVolume value is what
                                            // goes out as the mute flag.
                                            Intent intent = new Intent("volume");
                                            intent.putExtra("int_volume_b", volume);
                                            intent.putExtra("boolean_mute", isShowToastVolume);
                                            sendBroadcast(intent);
                                        }

                                        @Override
                                        public void onModeChanged(int mode) {
                                            mMode = mode;
                                            // Mode 2 falls through into case 1, so both show the
                                            // play page. Any other mode also shows it, plus a
                                            // toast asking for a USB drive in the box. Because
                                            // isCardMode is set first, initFragmentPlay takes its
                                            // replace branch in every case.
                                            switch (mode) {
                                                case 2:
                                                    LogBluetoothbox.e("USB模式");
                                                    // 继续按卡播放处理
                                                case 1:
                                                    isCardMode = true;
                                                    LogBluetoothbox.e("卡播放");
                                                    initFragmentPlay();

                                                    break;
                                                default:

                                                    isCardMode = true;
                                                    initFragmentPlay();
                                                    Toast.makeText(mContext.getApplicationContext(), "请在音响设备上插入U盘", Toast.LENGTH_LONG).show();

                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onEQChanged(int type) {
                                            // -1 carries no type and is ignored; other values
                                            // become mEQMode and are stored for the next EQ
                                            // dialog.
                                            if (type != -1) {
                                                mEQMode = type;
                                                Preferences.setPreferences(mContext, "linein_equalizer_type", mEQMode);
                                            }
                                        }

                                        @Override
                                        public void onBatteryChanged(int battery, boolean charge) {
                                            LogBluetoothbox.e("电池监听：battery="+battery+"  incharge="+charge);
                                            // Only an empty battery that is not charging shows the
                                            // reminder. Each such report shows a new dialog.
                                            if(battery == 0 && charge == false){
                                                showLowElectricityRemindDialog();
                                            }
                                        }

                                    }
                            );

                            mBluzManager.setOnDAEChangedListener(
                                    new BluzManagerData.OnDAEChangedListener() {
                                        @Override
                                        public void onDAEModeChanged(int type) {
                                            // Stored as an int under "key_dae_mode";
                                            // getCurrentDAEMode reads it back to choose the
                                            // checked menu item.
                                            if (type != -1) {
                                                Preferences.setPreferences(mContext, "key_dae_mode", type);
                                            }
                                        }

                                        @Override
                                        public void onDAEOptionChanged(int option) {
                                            // Stored under "key_dae_type", which showDAEDialog
                                            // reads to pre-tick its two boxes.
                                            if (option != -1) {
                                                Preferences.setPreferences(mContext, "key_dae_type", option);
                                            }
                                        }
                                    }
                            );

                        }
                    });
        }

    }

    /**
     * 显示低电量提醒
     */
    private void showLowElectricityRemindDialog() {
        // The only button just dismisses the dialog; nothing is sent to the device.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.charge_warm);
        builder.setMessage(R.string.charge_tip);
        builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void toggleGlobalInfo(boolean enabled) {
    }

    /**
     * Only fetches the AudioManager. Focus and media-button registration happen later, in
     * stopBackgroundMusic.
     */
    private void avrcpSetup() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        LogBluetoothbox.e("注册mIntentReceiver");
    }

    private void registerExternalStorageListener() {
    }

    /**
     * OK asks the connector to disconnect whichever device it reports as connected; cancel only
     * closes the dialog.
     */
    public void showDisconncetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title_warning);
        builder.setMessage(getResources().getString(R.string.dialog_message_disconncect));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mBluzConnector.disconnect(mBluzConnector.getConnectedDevice());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showDeviceConntFragment() {
        // The page already made (kept in the back stack) is the one shown again and refreshed.
        Fragment shown = getSupportFragmentManager().findFragmentByTag("connection");
        // Reusing the found instance keeps connectionFragment pointing at the page the refresh
        // button must call.
        connectionFragment = shown != null ? (ConnectionFragment) shown : new ConnectionFragment();
        replaceContentFragment(connectionFragment, "connection");
    }

    PlayContentFragment playContentFragment;

    /**
     * Builds a new play page on each call. When a "playcontent" fragment already exists,
     * replaceContentFragment shows the existing one and this new instance goes unused.
     */
    public void initFragmentPlay() {
        if(isCardMode){
            playContentFragment = new PlayContentFragment();
            replaceContentFragment(playContentFragment, "playcontent");
        }else {
            Toast.makeText(mContext.getApplicationContext(), "请在音响设备上插入U盘", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The refresh button is visible only on the connection page. Example: showing "connection" and
     * then "playcontent" for the first time gives two back-stack entries. On a disconnect,
     * "connection" is found but not added, so popBackStack("connection", 0) pops the entries above
     * it and leaves it on top.
     */
    private void replaceContentFragment(Fragment fragment,String fragmentTag) {
        if(fragmentTag.equals("connection")){
            layout_actionbar_refresh.setVisibility(View.VISIBLE);
        }else {
            layout_actionbar_refresh.setVisibility(View.INVISIBLE);
        }
        if (fragment != null) {
            mFragmentTag = fragmentTag;
            // If a fragment with this tag already exists, it is shown rather than replaced; one
            // waiting in the back stack is brought back by popping to its entry.
            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(mFragmentTag);
            if(fragmentByTag == null){
                FragmentTransaction ft = getFragmentTrans();
                ft.replace(R.id.layout_maincontent, fragment, fragmentTag);
                ft.addToBackStack(fragmentTag);
                ft.commit();
            }else {
                if (!fragmentByTag.isAdded()) {
                    getSupportFragmentManager().popBackStack(fragmentTag, 0);
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(fragmentByTag);
                ft.commit();
            }
        }
    }

    /**
     * Returns a new transaction on each call; the caller must commit it.
     */
    public FragmentTransaction getFragmentTrans() {
        return getSupportFragmentManager().beginTransaction();
    }

    /**
     * Forwards the mode straight to the manager, which must exist when this is called.
     */
    public void setMode(int mode) {
        mBluzManager.setMode(mode);
    }

    /**
     * Unlike replaceContentFragment, the fragment gets no tag, so findFragmentByTag cannot find it
     * later; fragmenttag only names the back-stack entry.
     */
    public void addFragmentToStack(Fragment fragment, String fragmenttag) {
        if (fragment != null) {
            FragmentTransaction ft = getFragmentTrans();
            ft.replace(R.id.layout_maincontent, fragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(fragmenttag);
            ft.commit();
        }
    }

    private void initViews() {

    }

    private void setControllerViewState(boolean controller) {

    }

    /**
     * A null connector leaves the activity without Bluetooth control; the dialog shown then ends
     * in finish.
     */
    private void bluzAction() {
        //初始化BluzDeviceFactory
        mBluzConnector = getBluzConnector();
        if (mBluzConnector == null) {
            showNotSupportedDialog();
        }
    }

    private void showNotSupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title_warning);
        builder.setMessage(R.string.notice_bluetooth_not_supported);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finish runs releaseAll, which tears down the audio and device state.
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the music-service pause command broadcast; only players that listen for this action
     * react to it.
     */
    private void pauseMusicBackground() {
        Intent fresh = new Intent();
        fresh.setAction("com.android.music.musicservicecommand.pause");
        fresh.putExtra("command", "pause");
        sendBroadcast(fresh);
    }

    /**
     * The back button, refresh button and sound text all send clicks to onClick, which tells them
     * apart by view id.
     */
    private void initToolbar(){
        layout_actionbar_back = (LinearLayout) findViewById(R.id.layout_actionbar_back);
        layout_actionbar_refresh = (LinearLayout) findViewById(R.id.layout_actionbar_refresh);
        image_actionbar_refresh = (ImageView) findViewById(R.id.image_actionbar_refresh);
        layout_actionbar_refresh.setOnClickListener(this);
        layout_actionbar_back.setOnClickListener(this);
        findViewById(R.id.text_actionbar_sound).setOnClickListener(this);
    }

    /**
     * Spins the refresh icon with the rotate_anim resource until stopRefreshAnim clears it.
     */
    public void startRefreshAnim() {
        //启动图片旋转动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        image_actionbar_refresh.startAnimation(animation);
    }

    public void stopRefreshAnim() {
        image_actionbar_refresh.clearAnimation();
    }

    /**
     * Home finishes the activity and the refresh item only logs. Every other id goes to
     * menuItemSelected with mOptionsMenu, which is the menu most recently built by
     * onCreateOptionsMenu, so for the toolbar popup it is the popup's own menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
        }else if(id == R.id.menu_refresh){
            LogBluetoothbox.e("ElectbaseAc menu_refresh执行");
        }else {
            menuItemSelected(mOptionsMenu, id);
        }

        return super.onOptionsItemSelected(item);
    }

    /** The sound-effect menu (menu key, or the bar's 音效). */
    private Menu mOptionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so menuItemSelected can move the check mark after a choice.
        getMenuInflater().inflate(R.menu.menu_zither_elect_base, menu);
        mOptionsMenu = menu;
        return true;
    }

    /** The effects go to the box, so the menu opens only while a manager is connected. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return mBluzManager != null && super.onPrepareOptionsMenu(menu);
    }

    /**
     * The count is read before the default handler pops. With two entries, going back returns to
     * the first page, the connection page, so refresh is shown. With one entry, popping would
     * leave the container empty, so the activity finishes instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int backEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (2 == backEntryCount) {
                layout_actionbar_refresh.setVisibility(View.VISIBLE);
            } else {
                layout_actionbar_refresh.setVisibility(View.INVISIBLE);
            }
            if (backEntryCount == 1) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Asks the factory only once; later calls return the cached connector. A null result means the
     * phone has no supported Bluetooth device.
     */
    public IBluzDevice getBluzConnector() {
        if (mBluzConnector == null) {
            mBluzConnector = BluzDeviceFactory.getDevice(this);
        }
        return mBluzConnector;
    }

    /**
     * Both getters return the same manager object through two interfaces, and both return null
     * while disconnected.
     */
    public IBluzManager getIBluzManager() {
        return mBluzManager;
    }

    public IGlobalManager getIGlobalManager() {
        return mBluzManager;
    }

    public int getCurrentMode() {
        return mMode;
    }

    /**
     * Seven arrays of seven band levels, indexed by mEQMode - 1. Entries 0 to 5 are presets from
     * resources and entry 6 is the user levels from preferences. The list is rebuilt each time the
     * EQ dialog opens.
     */
    private List<int[]> mEqBandLevel = new ArrayList<>();
    /**
     * The dialog view is inflated again on each call. Closing the dialog by any route stores the
     * type and, for the user type, the seven band values. The window width is set to the screen
     * width before show.
     */
    public void showEQSettingDialog() {
        initEQDialogView();
        AlertDialog dialog = new AlertDialog.Builder(ZitherElectBaseActivity.this)
                .setTitle(R.string.menu_title_sound)
                .setView(mEQDialogView)
                .setPositiveButton(R.string.action_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Preferences.setPreferences(mContext, "linein_equalizer_type", mEQMode);

                // Only the user type has levels worth keeping. Example: the 80 Hz bar dragged to
                // progress 15 stores 3, because levels are progress minus 12.
                if (mEQMode == 7) {
                    int f80HzV = mEqBandLevel.get(mEQMode - 1)[0];
                    Preferences.setPreferences(mContext, "linein_eq_frequency_80", f80HzV);

                    int f200HzV = mEqBandLevel.get(mEQMode - 1)[1];
                    Preferences.setPreferences(mContext, "linein_eq_frequency_200", f200HzV);

                    int f500HzV = mEqBandLevel.get(mEQMode - 1)[2];
                    Preferences.setPreferences(mContext, "linein_eq_frequency_500", f500HzV);

                    int f1KHzV = mEqBandLevel.get(mEQMode - 1)[3];
                    Preferences.setPreferences(mContext, "linein_eq_frequency_1K", f1KHzV);

                    int f4KHzV = mEqBandLevel.get(mEQMode - 1)[4];
                    Preferences.setPreferences(mContext, "linein_eq_frequency_4K", f4KHzV);

                    int f8KHzV = mEqBandLevel.get(mEQMode - 1)[5];
                    Preferences.setPreferences(mContext, "linein_eq_frequency_8K", f8KHzV);

                    int f16KHzV = mEqBandLevel.get(mEQMode - 1)[6];
                    Preferences.setPreferences(mContext, "linein_eq_frequency_16K", f16KHzV);
                }
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = BlueToothboxUtils.screenSize(mContext).x;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    private void initEQDialogView() {
        LayoutInflater factory = LayoutInflater.from(mContext);
        mEQDialogView = factory.inflate(R.layout.dialog_eqsetting, null);
        mEqTypeSpinner = (Spinner) mEQDialogView.findViewById(R.id.eqTypeSpinner);

        mEqSettingLayout = mEQDialogView.findViewById(R.id.eqSettingLayout);

        mEqSeekBar = new VerticalSeekBar[7];
        mEqSeekBar[0] = (VerticalSeekBar) mEQDialogView.findViewById(R.id.frequency80HzBar);
        mEqSeekBar[1] = (VerticalSeekBar) mEQDialogView.findViewById(R.id.frequency200HzBar);
        mEqSeekBar[2] = (VerticalSeekBar) mEQDialogView.findViewById(R.id.frequency500HzBar);
        mEqSeekBar[3] = (VerticalSeekBar) mEQDialogView.findViewById(R.id.frequency1KHzBar);
        mEqSeekBar[4] = (VerticalSeekBar) mEQDialogView.findViewById(R.id.frequency4KHzBar);
        mEqSeekBar[5] = (VerticalSeekBar) mEQDialogView.findViewById(R.id.frequency8KHzBar);
        mEqSeekBar[6] = (VerticalSeekBar) mEQDialogView.findViewById(R.id.frequency16KHzBar);

        // All seven bars share one listener, which tells them apart by view id.
        for (int i = 0; i < mEqSeekBar.length; i++) {
            mEqSeekBar[i].setOnSeekBarChangeListener(mSeekBarChangeListener);
        }

        mEqBandLevel.clear();
        int[] jazzLevel = getResources().getIntArray(R.array.array_eq_jazz);
        mEqBandLevel.add(jazzLevel);//添加爵士
        int[] popLevel = getResources().getIntArray(R.array.array_eq_pop);
        mEqBandLevel.add(popLevel);//添加流行
        int[] classicLevel = getResources().getIntArray(R.array.array_eq_classic);
        mEqBandLevel.add(classicLevel);//添加经典
        int[] softLevel = getResources().getIntArray(R.array.array_eq_soft);
        mEqBandLevel.add(softLevel);//添加轻柔
        int[] dbbLevel = getResources().getIntArray(R.array.array_eq_dbb);
        mEqBandLevel.add(dbbLevel);//添加震音
        int[] rockLevel = getResources().getIntArray(R.array.array_eq_rock);
        mEqBandLevel.add(rockLevel);//添加摇滚

        // Missing preferences read as 0, the middle position (progress 12) on a bar.
        int[] userLevel = new int[]{
                Integer.valueOf(Preferences.getPreferences(mContext,"linein_eq_frequency_80",0).toString()),
                Integer.valueOf(Preferences.getPreferences(mContext,"linein_eq_frequency_200",0).toString()),
                Integer.valueOf(Preferences.getPreferences(mContext,"linein_eq_frequency_500",0).toString()),
                Integer.valueOf(Preferences.getPreferences(mContext,"linein_eq_frequency_1K",0).toString()),
                Integer.valueOf(Preferences.getPreferences(mContext,"linein_eq_frequency_4K",0).toString()),
                Integer.valueOf(Preferences.getPreferences(mContext,"linein_eq_frequency_8K",0).toString()),
                Integer.valueOf(Preferences.getPreferences(mContext,"linein_eq_frequency_16K",0).toString())};
        mEqBandLevel.add(userLevel);//添加用户均衡参数

        mEqTypes = getResources().getStringArray(R.array.array_eq_type);
        ArrayAdapter<String> eqTypeAdapter = new ArrayAdapter<String>(mContext, R.layout.eq_spinner_item, mEqTypes);
        eqTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEqTypeSpinner.setAdapter(eqTypeAdapter);
        mEqTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position i maps to type i + 1. Type 7 sends the whole user band array
                // with setEQParam; types 1 to 6 send only the preset number with setDAEEQMode.
                // Both paths use mBluzManager directly.
                mEQMode = i + 1;
                ((TextView) view).setTextColor(Color.BLACK);
                if (mEQMode == 7) {
                    System.out.println("================EQ=============");
                    mBluzManager.setEQParam(mEqBandLevel.get(mEQMode - 1));
                } else {
                    mBluzManager.setDAEEQMode(mEQMode);
                }
                equalizerUpdateDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The stored type is restored last, after the listener is attached, so the selection it
        // triggers sends that type to the device and updates the bars.
        mEQMode = Integer.valueOf(Preferences.getPreferences(mContext, "linein_equalizer_type", 0).toString());
        mEqTypeSpinner.setSelection(mEQMode - 1);
    }

    /**
     * Set when a touch ends on a bar; onStopTrackingTouch clears it right away for the user type,
     * so it stays set only when the touch ends under a preset.
     */
    private boolean isStopEQTrackingTouch = false;
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the user type is edited; presets are read-only because equalizerUpdateDisplay
            // disables the bars for them. Example: progress 20 gives level 8, and progress 12
            // gives 0.
            if (mEQMode == 7) {
                int v = seekBar.getProgress() - 12;
                int seekBarId = seekBar.getId();
                if (seekBarId == R.id.frequency80HzBar) {
                    mEqBandLevel.get(mEQMode - 1)[0] = v;
                    System.out.println("=====80==EQ====" + v);
                } else if (seekBarId == R.id.frequency200HzBar) {
                    mEqBandLevel.get(mEQMode - 1)[1] = v;
                    System.out.println("=====200==EQ====" + v);
                } else if (seekBarId == R.id.frequency500HzBar) {
                    mEqBandLevel.get(mEQMode - 1)[2] = v;
                    System.out.println("=====500==EQ====" + v);
                } else if (seekBarId == R.id.frequency1KHzBar) {
                    mEqBandLevel.get(mEQMode - 1)[3] = v;
                    System.out.println("=====1k==EQ====" + v);
                } else if (seekBarId == R.id.frequency4KHzBar) {
                    mEqBandLevel.get(mEQMode - 1)[4] = v;
                    System.out.println("=====4k==EQ====" + v);
                } else if (seekBarId == R.id.frequency8KHzBar) {
                    mEqBandLevel.get(mEQMode - 1)[5] = v;
                    System.out.println("=====8k==EQ====" + v);
                } else if (seekBarId == R.id.frequency16KHzBar) {
                    mEqBandLevel.get(mEQMode - 1)[6] = v;
                    System.out.println("=====16k==EQ====" + v);
                }
                if (mEQMode == 7) {
                    // The band array goes to the device when a touch ends. If a send is still
                    // pending, it goes on the next progress change, and the flag is then cleared.
                    // Changes made while dragging only update mEqBandLevel.
                    if (isStopEQTrackingTouch) {
                        System.out.println("=====mogogogo====");
                        int[] eqV = mEqBandLevel.get(mEQMode - 1);
                        for (int i = 0; i < eqV.length; i++) {
                            System.out.println("=====eqV====" + eqV[i]);
                        }
                        mBluzManager.setEQParam(mEqBandLevel.get(mEQMode - 1));
                        isStopEQTrackingTouch = false;
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isStopEQTrackingTouch = true;
            if (mEQMode == 7) {
                mBluzManager.setEQParam(mEqBandLevel.get(mEQMode - 1));
                isStopEQTrackingTouch = false;
            }
        }
    };

    /**
     * Moves each bar to its level + 12, then lets the user type edit at full opacity and shows
     * presets at half opacity with the bars disabled.
     */
    private void equalizerUpdateDisplay() {
        int[] level = mEqBandLevel.get(mEQMode - 1);
        for (int i = 0; i < level.length; i++) {
            mEqSeekBar[i].setProgressAndThumb(level[i] + 12);
        }
        if (mEQMode == 7) {
            BlueToothboxUtils.setAlphaForView(mEqSettingLayout, 1.0f);
            for (int i = 0; i < mEqSeekBar.length; i++) {
                mEqSeekBar[i].setEnabled(true);
            }
        } else {
            BlueToothboxUtils.setAlphaForView(mEqSettingLayout, 0.5f);
            for (int i = 0; i < mEqSeekBar.length; i++) {
                mEqSeekBar[i].setEnabled(false);
            }
        }
    }


    public void changedEq(int type) {
        // Packs 4 and 129 into one command key with BluzManager.buildKey, then sends it with
        // argument 5 and the given type.
        int key = BluzManager.buildKey(4, 129);
        LogBluetoothbox.e("key=======" + key);
        mBluzManager.sendCustomCommand(key, 5, type, null);
    }


    /**
     * Runs the chosen action, then moves the check mark by reading "key_dae_mode" from
     * preferences, which onDAEModeChanged writes. The mark follows the last stored mode, not the
     * item just clicked. Example: a stored 1 checks the EQ item, and a value outside 0 to 2 leaves
     * no item checked.
     */
    public void menuItemSelected(Menu menu , int itemId) {
        if (itemId == R.id.nodigitalsoundeffect) {
            mBluzManager.setDAENoDigitalSound();
        } else if (itemId == R.id.eqsoundeffect) {
            showEQSettingDialog();
        } else if (itemId == R.id.daesoundeffect) {
            showDAEDialog();
        }

        if (menu != null) {
            MenuItem item0 = menu.findItem(R.id.nodigitalsoundeffect);
            MenuItem item1 = menu.findItem(R.id.eqsoundeffect);
            MenuItem item2 = menu.findItem(R.id.daesoundeffect);
            item0.setCheckable(false);
            item1.setCheckable(false);
            item2.setCheckable(false);
            int daeMode = getCurrentDAEMode();
            switch (daeMode) {
                case 0 :
                    item0.setCheckable(true);
                    item0.setChecked(true);
                    break;
                case 1 :
                    item1.setCheckable(true);
                    item1.setChecked(true);
                    break;
                case 2 :
                    item2.setCheckable(true);
                    item2.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Defaults to 0, which checks the no-effect item in menuItemSelected.
     */
    public int getCurrentDAEMode() {
        return Integer.valueOf(Preferences.getPreferences(mContext, "key_dae_mode", 0).toString());
    }

    /**
     * Two flags encoded as an option number: 1 for the first only, 2 for the second only, 3 for
     * both, 0 for none. showDAEDialog decodes the stored option into them; the submit button
     * encodes them again.
     */
    private boolean[] mDaeChoose = new boolean[2];
    public void showDAEDialog() {
        int option = Integer.valueOf(Preferences.getPreferences(mContext, "key_dae_type", 0).toString());
        switch (option) {
            case 1:
                mDaeChoose[0] = true;
                mDaeChoose[1] = false;
                break;
            case 2:
                mDaeChoose[0] = false;
                mDaeChoose[1] = true;
                break;
            case 3:
                mDaeChoose[0] = true;
                mDaeChoose[1] = true;
                break;
            default:
                mDaeChoose[0] = false;
                mDaeChoose[1] = false;
        }

        AlertDialog dialog = new AlertDialog.Builder(ZitherElectBaseActivity.this)
                .setTitle(R.string.menu_item_daesound)
                .setMultiChoiceItems(R.array.array_dae_type, mDaeChoose, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        switch (which) {
                            case 0:
                                mDaeChoose[0] = isChecked;
                                break;
                            case 1:
                                mDaeChoose[1] = isChecked;
                                break;
                        }
                    }
                }).setPositiveButton(R.string.action_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: both boxes ticked gives 3, only the second gives 2. The value
                        // is stored as a String, and readers parse it back with toString and
                        // Integer.valueOf.
                        int option = 0;
                        if (mDaeChoose[0] && mDaeChoose[1]) {
                            option = 3;
                        } else if (mDaeChoose[0]) {
                            option = 1;
                        } else if (mDaeChoose[1]) {
                            option = 2;
                        }
                        Preferences.setPreferences(mContext, "key_dae_type", String.valueOf(option));
                        mBluzManager.setDAEOption(option);
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogBluetoothbox.e(" onAudioFocusChange: " + focusChange);
    }

    /**
     * Keeps the caller's dialog so dismissAlarmDialog can close it; passing null only clears the
     * reference.
     */
    public void showAlarmDialog(AlertDialog dialog) {
        mAlarmDialog = dialog;
        if (mAlarmDialog != null) {
            mAlarmDialog.show();
        }
    }

    public void dismissAlarmDialog() {
        if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
            mAlarmDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The toolbar back button follows the same rule as onKeyDown: with two entries, popping
        // returns to the connection page, so refresh is shown. With more than one entry it pops;
        // otherwise it finishes.
        int id = view.getId();
        if(id == R.id.layout_actionbar_back){
            LogBluetoothbox.e("点击返回键");
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (2 == backStackEntryCount) {
                layout_actionbar_refresh.setVisibility(View.VISIBLE);
            } else {
                layout_actionbar_refresh.setVisibility(View.INVISIBLE);
            }
            if(backStackEntryCount > 1){
                getSupportFragmentManager().popBackStack();
            } else {
                LogBluetoothbox.e("ZitherElectBase finish执行");
                finish();
            }
        }else if(id == R.id.text_actionbar_sound){
            // The bar is the app's own, so the options menu is shown from it as a popup.
            PopupMenu sound = new PopupMenu(this, view);
            // Building the popup through onCreateOptionsMenu also stores the popup's menu in
            // mOptionsMenu, so check marks set in menuItemSelected land on this popup.
            onCreateOptionsMenu(sound.getMenu());
            sound.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
            // The popup shows only when onPrepareOptionsMenu allows it, which requires a manager
            // to exist.
            if (onPrepareOptionsMenu(sound.getMenu())) {
                sound.show();
            }
        }else if(id == R.id.layout_actionbar_refresh){
            // Calls refresh(true) on the connection page that showDeviceConntFragment stored; this
            // button is visible only while that page is current.
            connectionFragment.refresh(true);
        }
    }
}
