/*
 * Shows the music list held on the connected device and keeps a per-mode copy of it in
 * preferences. ready(), called through IPlayController or by a swipe-to-refresh, reads the current
 * mode, the folder list, the content-changed flag and the device address. It then either shows the
 * cached list for that mode, or clears the caches as needed and pages the list from
 * PlayController.mMusicManager. Paging is a loop between mHandler and mOnPListEntryReadyListener
 * that fetches up to five entries at a time into mPListEntryList, the same list the adapter reads.
 * currentPlayMusicChange() records the playing entry so the adapter can highlight its row and the
 * list can scroll to it.
 */
package com.zennofen.zither.bluetoothbox.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.manager.BluzManagerData.FolderEntry;
import com.actions.ibluz.manager.BluzManagerData.MusicEntry;
import com.actions.ibluz.manager.BluzManagerData.OnPListEntryReadyListener;
import com.actions.ibluz.manager.BluzManagerData.PListEntry;
import com.zennofen.zither.bluetoothbox.R;
import com.zennofen.zither.bluetoothbox.ZitherElectBaseActivity;
import com.zennofen.zither.bluetoothbox.controller.IPlayController;
import com.zennofen.zither.bluetoothbox.controller.PlayController;
import com.zennofen.zither.bluetoothbox.utils.LogBluetoothbox;
import com.zennofen.zither.bluetoothbox.utils.Preferences;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 远程音乐
 */
public class RemoteMusicFragment extends Fragment implements IPlayController {

    private static final int MESSAGE_REFRESH_UI = 1;
    private static final int MESSAGE_GET_PLISTENTRY = 4;

    /**
     * The adapter holds this same instance, so the list is only cleared and refilled in place,
     * never reassigned. Every change must be followed by notifyDataSetChanged to reach the
     * ListView.
     */
    private List<PListEntry> mPListEntryList = new ArrayList<>();
    private ListView mListView;
    private MusicListAdapter mMusicListAdapter;

    /**
     * Created and shown in onCreate. It is dismissed when paging finishes, when a cached list is
     * shown, by the 6.5 s fallback in onCreateView, or in onDestroyView.
     */
    private ProgressDialog mProgressDialog;

    //刷新界面
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The four *PListUpdate flags and isSpecialcatalogUpdate are cleared once ready() starts a
     * reload, so a reload is forced only while a mode's cache is empty.
     */
    private boolean isChanged = false;
    private List<FolderEntry> mFolderEntryList;
    /**
     * Mode code from the activity: 1 SD card, 2 Uhost, and 9 and 10 recordings as the case
     * comments in ready() say. Any other value is matched against a FolderEntry value. It stays -1
     * until ready() runs.
     */
    private int mSelectedMode = -1;
    private boolean isSDCardPListUpdate = false;
    private boolean isUhostPListUpdate = false;
    private boolean isCRecordPListUpdate = false;
    private boolean isURecordPListUpdate = false;
    private boolean isSpecialcatalogUpdate = false;

    /**
     * Set by currentPlayMusicChange. Its index is 1-based, so the matching list row is index - 1;
     * index 3 maps to row 2.
     */
    private MusicEntry mCurrentMusicEntry; //当前正在播放的歌曲

    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registered here and unregistered in onDestroy, so the pair spans the whole fragment
        // lifetime rather than the view lifetime.
        registerBroadcast();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.music_preparation_message));
        // Shown before any view exists. Either the end of loading or the fallback timer in
        // onCreateView takes it down.
        mProgressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_remote_music, container, false);
        initViews(rootview);
        initViewpager(inflater, rootview);

        // After 6.5 s the dialog is dismissed on the UI thread whether or not loading has
        // finished. The getActivity() check skips this once the fragment is detached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }, 6500);

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        LogBluetoothbox.e("RemoteMusicFragment:::OnResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the self-reposting refresh message so it stops cycling while the fragment is
        // paused.
        mHandler.removeMessages(MESSAGE_REFRESH_UI);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        closeSwirefresh();
        // Drops any paging step still queued when the view goes away.
        mHandler.removeMessages(MESSAGE_GET_PLISTENTRY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void sendBroadcastAction(Intent intent) {
        getActivity().sendBroadcast(intent);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REFRESH_UI:
                    // This case only re-posts itself every 400 ms; onPause removes it.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_UI, 400);
                    break;
                case MESSAGE_GET_PLISTENTRY:
                    // One paging step; getPList takes a 1-based start index. With 12 entries on
                    // the device and 10 loaded, count is 2 and the call is getPList(11, 2). With
                    // 30 on the device and 10 loaded it is getPList(11, 5). If more entries are
                    // loaded than the device reports, neither branch runs and the loop ends.
                    if (mPListEntryList.size() < PlayController.mMusicManager.getPListSize()) {
                        LogBluetoothbox.e("加载111111");
                        int count = PlayController.mMusicManager.getPListSize() - mPListEntryList.size();
                        PlayController.mMusicManager.getPList(mPListEntryList.size() + 1,
                                count >= 5 ? 5 : count, mOnPListEntryReadyListener);
                    } else if (mPListEntryList.size() == PlayController.mMusicManager.getPListSize()) {
                        LogBluetoothbox.e("加载222222");
                        // Everything is loaded: cache it under the current mode's key, scroll to
                        // the playing song, and close the dialog and the refresh spinner.
                        storeMusicPList();
                        if ((mListView != null) && (mCurrentMusicEntry != null))
                            mListView.setSelectionFromTop(mCurrentMusicEntry.index - 1, 200);//定位当前歌曲
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        closeSwirefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Second half of the paging loop. It appends each batch, shows the device total and the count
     * loaded so far in the dialog, then queues the next step. A new request is therefore issued
     * only after the previous batch has arrived.
     */
    private OnPListEntryReadyListener mOnPListEntryReadyListener = new OnPListEntryReadyListener() {
        @Override
        public void onReady(List<PListEntry> entry) {
            LogBluetoothbox.e("加载333333");
            mPListEntryList.addAll(entry);
            mMusicListAdapter.notifyDataSetChanged();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(getText(R.string.notice_loadingnum)
                        + String.valueOf(PlayController.mMusicManager.getPListSize()) + "\n" + getText(R.string.notice_loadingcurrentnum) + mPListEntryList.size());
            }
            mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY);
        }
    };

    private void initViews(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Pulling to refresh re-runs ready(), which either reloads from the device or redisplays
        // the cached list for the current mode.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ready();
            }
        });
    }

    private void initViewpager(LayoutInflater inflater, View rootview) {
        mListView = (ListView) rootview.findViewById(R.id.music_list);
        mMusicListAdapter = new MusicListAdapter(getActivity(), mPListEntryList);
        mListView.setAdapter(mMusicListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogBluetoothbox.e("歌曲listview 点击事件");
                // Rows are 0-based and device entries 1-based, so tapping row 0 selects entry 1.
                PlayController.mMusicManager.select(position + 1);
            }
        });
    }


    /**
     * Reads straight from mPListEntryList and from the outer mCurrentMusicEntry. A change to
     * either shows only after notifyDataSetChanged.
     */
    private class MusicListAdapter extends BaseAdapter {

        private List<PListEntry> mList;
        private LayoutInflater mInflater;

        private MusicListAdapter(Context context, List<PListEntry> list) {
            this.mList = list;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.remotemusiclist_item, null);
                holder = new ViewHolder();
                holder.sName = (TextView) convertView.findViewById(R.id.musicName);
                holder.sArtist = (TextView) convertView.findViewById(R.id.musicAritst);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.sName.setText(mList.get(position).name);
            holder.sArtist.setText(mList.get(position).artist);
            //正在播放的歌曲设置为不同颜色
            if ((mCurrentMusicEntry != null) && mCurrentMusicEntry.index - 1 == position) {
                // A marquee scrolls only on single-line text whose view is selected, so all three
                // settings are needed for the playing row's name to move.
                holder.sName.setSingleLine(true);
                holder.sName.setSelected(true);
                holder.sName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                convertView.setBackgroundColor(getResources().getColor(R.color.gray_height));
            } else {
                holder.sName.setEllipsize(TextUtils.TruncateAt.END);
                // Views are recycled, so a row that last showed the playing song must have its
                // highlight cleared here.
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }

        private final class ViewHolder {
            public TextView sName = null;
            public TextView sArtist = null;
        }
    }

    /**
     * Saves the loaded list under the preferences key for mSelectedMode: 1 uses music_plist, 2
     * uhost_plist, 10 crecord_plist and 9 urecord_plist. Any other mode is stored under the name
     * of each folder whose value equals it, and nothing is stored if none matches. ready() reads
     * back with the same mapping.
     */
    private void storeMusicPList() {
        if (mSelectedMode == 1) {
            Preferences.storeComplexDataInPreference(mContext, "music_plist", mPListEntryList);
        } else if (mSelectedMode == 2) {
            Preferences.storeComplexDataInPreference(mContext, "uhost_plist", mPListEntryList);
        } else if (mSelectedMode == 10) {
            Preferences.storeComplexDataInPreference(mContext, "crecord_plist", mPListEntryList);
        } else if (mSelectedMode == 9) {
            Preferences.storeComplexDataInPreference(mContext, "urecord_plist", mPListEntryList);
        } else {
            mFolderEntryList = PlayController.mBluzManager.getMusicFolderList();
            for (int i = 0; i < mFolderEntryList.size(); i++) {
                if (mSelectedMode == mFolderEntryList.get(i).value) {
                    Preferences.storeComplexDataInPreference(mContext, mFolderEntryList.get(i).name, mPListEntryList);
                }
            }
        }
    }

    private void closeSwirefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void ready() {
        LogBluetoothbox.e("准备！！！！！！！！！！！！！");
        //获取当前模式
        mSelectedMode = ((ZitherElectBaseActivity) mContext).getCurrentMode();
        //获取特殊目录ArrayList
        mFolderEntryList = PlayController.mBluzManager.getMusicFolderList();
        //获取内容是否改变
        isChanged = PlayController.mBluzManager.isContentChanged();
        // isDeviceChanged is true when the connected address equals the stored one, ignoring case.
        // When it is false, a reload is forced and every cache is wiped.
        String currentConnectDeviceAddress = PlayController.mBluzConnector.getConnectedDevice().getAddress();
        String preConnectDevcieAddress = (String) Preferences.getPreferences(mContext, "key_device_address", "");
        boolean isDeviceChanged = currentConnectDeviceAddress.equalsIgnoreCase(preConnectDevcieAddress);

        LogBluetoothbox.e("准备："
                + "mSelectedMode=" + mSelectedMode
                + ",mFolderEntryList=" + mFolderEntryList.toString()
                + ",isChanged=" + isChanged
                + ",currentConnectDeviceAddress" + currentConnectDeviceAddress
                + ",preConnectDevcieAddress=" + preConnectDevcieAddress
                + ",isDeviceChanged=" + isDeviceChanged);

        // Flags the current mode for reload when its cached string is empty, for example after the
        // wipe below or before the first store.
        switch (mSelectedMode) {
            case 1: // sd卡
                String sdCardPlist = (String) Preferences.getPreferences(mContext, "music_plist", "");
                if (sdCardPlist.length() == 0) {
                    isSDCardPListUpdate = true;
                }
                break;
            case 2: // Uhost卡
                String uHostCardPlist = (String) Preferences.getPreferences(mContext, "uhost_plist", "");
                if (uHostCardPlist.length() == 0) {
                    isUhostPListUpdate = true;
                }
                break;
            case 9: //u盘录音
                String uRecordPlist = (String) Preferences.getPreferences(mContext, "urecord_plist", "");
                if (uRecordPlist.length() == 0) {
                    isURecordPListUpdate = true;
                }
                break;
            case 10: //卡录音
                String cRecordPlist = (String) Preferences.getPreferences(mContext, "crecord_plist", "");
                if (cRecordPlist.length() == 0) {
                    isCRecordPListUpdate = true;
                }
                break;
            default:
                //特殊目录
                for (int i = 0; i < mFolderEntryList.size(); i++) {
                    if (mSelectedMode == mFolderEntryList.get(i).value) {
                        String specialCatalogPlist = (String) Preferences.getPreferences(mContext, mFolderEntryList.get(i).name, "");
                        if (specialCatalogPlist.length() == 0) {
                            isSpecialcatalogUpdate = true;
                        }
                    }
                }
                break;
        }
        // Stays empty if the cached branch finds no folder matching the mode, so an empty list is
        // shown.
        List<PListEntry> mTempPListList = new ArrayList<>();
        //判断内容是否改变、设备是否改变、缓存列表是否为空，若都没有则直接显示
        if (!isDeviceChanged
                || isChanged
                || isSpecialcatalogUpdate
                || isSDCardPListUpdate
                || isUhostPListUpdate
                || isCRecordPListUpdate
                || isURecordPListUpdate) {
            LogBluetoothbox.e("准备！AAAAAAAAAAAAAAAAAAAAAAAA");
            // Stores the current address so the next call compares against this device.
            Preferences.setPreferences(mContext, "key_device_address", currentConnectDeviceAddress);
            isSDCardPListUpdate = false;
            isUhostPListUpdate = false;
            isCRecordPListUpdate = false;
            isURecordPListUpdate = false;
            isSpecialcatalogUpdate = false;
            //内容或设备改变时清空缓存的列表
            if (isChanged || !isDeviceChanged) {
                LogBluetoothbox.e("准备！BBBBBBBBBBBBBBBBB");
                Preferences.setPreferences(mContext, "music_plist", "");
                Preferences.setPreferences(mContext, "uhost_plist", "");
                Preferences.setPreferences(mContext, "crecord_plist", "");
                Preferences.setPreferences(mContext, "urecord_plist", "");
                // Folder caches are keyed by folder name, the same keys storeMusicPList writes.
                for (int i = 0; i < mFolderEntryList.size(); i++) {
                    Preferences.setPreferences(mContext, mFolderEntryList.get(i).name, "");
                }
            }
            // Paging starts again from an empty mPListEntryList.
            mPListEntryList.clear();
            mMusicListAdapter.notifyDataSetChanged();
            // Starts the paging loop. The dialog and spinner are closed when the loop completes,
            // not here.
            mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY);
        } else {
            LogBluetoothbox.e("准备！CCCCCCCCCCCCCCCC");
            // Reads the cache back with the same key mapping that storeMusicPList used to write
            // it.
            if (mSelectedMode == 1) {
                mTempPListList = (List<PListEntry>) Preferences.getComplexDataInPreference(mContext, "music_plist");
            } else if (mSelectedMode == 2) {
                mTempPListList = (List<PListEntry>) Preferences.getComplexDataInPreference(mContext, "uhost_plist");
            } else if (mSelectedMode == 10) {
                mTempPListList = (List<PListEntry>) Preferences.getComplexDataInPreference(mContext, "crecord_plist");
            } else if (mSelectedMode == 9) {
                mTempPListList = (List<PListEntry>) Preferences.getComplexDataInPreference(mContext, "urecord_plist");
            } else {
                for (int i = 0; i < mFolderEntryList.size(); i++) {
                    if (mSelectedMode == mFolderEntryList.get(i).value) {
                        mTempPListList = (List<PListEntry>) Preferences.getComplexDataInPreference(mContext, mFolderEntryList.get(i).name);
                    }
                }
            }
            //显示音乐列表
            LogBluetoothbox.e("准备！111111");
            // Refilled in place because the adapter holds this same list instance.
            mPListEntryList.clear();
            for (PListEntry pe : mTempPListList) {
                mPListEntryList.add(pe);
                mMusicListAdapter.notifyDataSetChanged();
            }
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            closeSwirefresh();
            // Scrolls to the playing song (row index - 1) with a 200 px offset once the cached
            // list is in place.
            if (mCurrentMusicEntry != null) mListView.setSelectionFromTop(mCurrentMusicEntry.index - 1, 200);//定位当前歌曲
        }
    }

    private void sortMusicPList() {
    }

    /**
     * Orders entries by name using a Chinese-locale Collator. compare reduces the collator result
     * to exactly -1, 0 or 1.
     */
    private class SortName implements Comparator<PListEntry> {
        Collator cmp = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(PListEntry o1, PListEntry o2) {
            return cmp.compare(o1.name, o2.name) > 0 ? 1 : cmp.compare(o1.name, o2.name) < 0 ? -1 : 0;
        }
    }

    @Override
    public void currentPlayMusicChange(MusicEntry entry) {
        LogBluetoothbox.e("RemoteMusic获取到歌曲信息");
        mCurrentMusicEntry = entry;
        mMusicListAdapter.notifyDataSetChanged();
        LogBluetoothbox.e("刷新当前歌曲位置1");
        mListView.setSelectionFromTop(mCurrentMusicEntry.index - 1, 100);//定位当前歌曲
    }
}
