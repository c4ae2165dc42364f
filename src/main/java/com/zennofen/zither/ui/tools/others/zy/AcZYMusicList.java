/*
 * Shows the play list of the connected device and keeps it in step with playback. onCreate gets a
 * music manager from FmZY.mBluzManager, and its ready callback sets the mode to 1. That callback
 * restores the list cached in preferences when the device address matches the saved one and
 * nothing is flagged as changed; otherwise it clears stale caches and starts a paged fetch. The
 * fetch loops between mHandler and mOnPListEntryReadyListener, reading up to five entries per
 * request until the list reaches the device's size, then caches it. Control broadcasts go to the
 * manager, a row click selects that track and opens the player, and a track change marks the
 * playing row and rebroadcasts the track name.
 */
package com.zennofen.zither.ui.tools.others.zy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IGlobalManager;
import com.actions.ibluz.manager.IMusicManager;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.bluetoothbox.utils.Preferences;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.ui.tools.others.zitherManager.FmZY;

import java.util.ArrayList;
import java.util.List;

/**
 * function：筝艺-音乐列表
 * 
 *
 */
public class AcZYMusicList extends BaseActivity {

	private Context mContext;

	// 控制
	private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();

	// 导航
	private ActionBar mActionbar;

	// 蓝牙
	private IBluzDevice mBluzConnector;

	// 管理器
	private IGlobalManager mBluzManager;

	// 音乐管理
	private IMusicManager mMusicManager;
	// 音频列表适配器
	private AdapterZYMusicList mAdapterZYMusicList;

	// 音乐控制广播接收者
	private MusicControllerReceiver mMusicControllerReceiver;

	// 当前音乐
	private BluzManagerData.MusicEntry mCurrentMusicEntry;

	private ListView mMusicLV;

	private ProgressBar mProgressBar;

	/**
	 * Stays -1 until the manager's ready callback sets it to 1; it picks which preference key
	 * caches the list.
	 */
	private int mSelectedMode = -1;

	// 文件夹
	private List<BluzManagerData.FolderEntry> mFolderEntryList;

	/**
	 * Passed to the adapter in onCreate, so it is only changed in place (clear, add, addAll) and
	 * never reassigned.
	 */
	private List<BluzManagerData.PListEntry> mPListEntryList = new ArrayList<BluzManagerData.PListEntry>();

	/**
	 * Holds at most one entry, the zero-based row of the playing track as a string.
	 */
	private List<String> playingRowList = new ArrayList<String>();

	/**
	 * Taken from the manager's content-changed flag; when true, every cached list is wiped before
	 * the refetch.
	 */
	private boolean isChanged = false;

	/**
	 * These update flags each mark a cache key whose stored value was empty, which forces a fetch
	 * from the device instead of using the cache.
	 */
	private boolean isSDCardPListUpdate = false;

	private boolean isUhostPListUpdate = false;

	private boolean isCRecordPListUpdate = false;

	private boolean isURecordPListUpdate = false;

	private boolean isSpecialcatalogUpdate = false;

	/**
	 * Message that drives the paged fetch loop in mHandler.
	 */
	private static final int MESSAGE_GET_PLISTENTRY = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zylist);
		mContext = this;

		initActionbar(mOnClickListener_imp);
		// Must run before onResume, which sets listeners on the manager assigned here.
		initMusicManager();

		mMusicLV = (ListView) findViewById(R.id.zylist_musicLV);

		mAdapterZYMusicList = new AdapterZYMusicList(mContext, mPListEntryList, playingRowList);
		mMusicLV.setAdapter(mAdapterZYMusicList);
		mMusicLV.setOnItemClickListener(mOnItemClickListener);

		mProgressBar = (ProgressBar) findViewById(R.id.zylist_progressBar);

		Intent intent = new Intent();
		intent.setAction(UtilBluz.BROADCAST_action_mode_CARD);
		sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMusicManager.setOnMusicUIChangedListener(mMusicUIChangedListener);
		mMusicManager.setOnMusicEntryChangedListener(mMusicEntryChangedListener);

		// The null check keeps onResume from registering a second receiver each time the activity
		// returns; onDestroy unregisters it.
		if (mMusicControllerReceiver == null) {
			mMusicControllerReceiver = new MusicControllerReceiver();
			IntentFilter musicIntentFilter = new IntentFilter();
			musicIntentFilter.addAction(UtilBluz.BROADCAST_action_play);
			musicIntentFilter.addAction(UtilBluz.BROADCAST_action_pause);
			musicIntentFilter.addAction(UtilBluz.BROADCAST_action_previous);
			musicIntentFilter.addAction(UtilBluz.BROADCAST_action_next);
			registerReceiver(mMusicControllerReceiver, musicIntentFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMusicControllerReceiver != null) {
			mContext.unregisterReceiver(mMusicControllerReceiver);
		}
	}

	/**
	 * 功能：初始化Actionbar
	 * 
	 * @param onClickListener_imp
	 */
	private void initActionbar(View.OnClickListener onClickListener_imp) {
		mActionbar = (ActionBar) findViewById(R.id.zylist_actionbar);
		mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
		mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
		mActionbar.right1IVLIN.setVisibility(View.GONE);
		mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
	}

	/**
	 * 功能：初始化Music管理
	 */
	private void initMusicManager() {
		// The returned manager is stored now, but the device, folders and caches are read only
		// inside onReady.
		mMusicManager = FmZY.mBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {

			@Override
			public void onReady() {

				mBluzConnector = FmZY.mBluzConnector;
				mBluzManager = FmZY.mBluzManager;
				mSelectedMode = 1;
				// 文件夹
				mFolderEntryList = mBluzManager.getMusicFolderList();
				// 文件夹列表是否有更新的标记
				isChanged = mBluzManager.isContentChanged();

				// Comparing with the saved address tells whether a cached list belongs to this
				// device; letter case is ignored.
				String deviceAddress = mBluzConnector.getConnectedDevice().getAddress();
				String defaultVaule = "";
				String preConnectDevcieAddress = Preferences.getPreferences(mContext, "key_device_address", defaultVaule)
						.toString();
				boolean isEqual = deviceAddress.equalsIgnoreCase(preConnectDevcieAddress);
				switch (mSelectedMode) {
				case 1:
					String music_plist = Preferences.getPreferences(mContext, "music_plist", defaultVaule).toString();
					// An empty stored string means nothing is cached under this key, so the list
					// must come from the device.
					if (music_plist.length() == 0) {
						isSDCardPListUpdate = true;
					}
					break;

				case 2:
					String uhost_plist = Preferences.getPreferences(mContext, "uhost_plist", defaultVaule).toString();
					if (uhost_plist.length() == 0) {
						isUhostPListUpdate = true;
					}
					break;
				case 9:
					String urecord_plist = Preferences.getPreferences(mContext, "urecord_plist", defaultVaule)
							.toString();

					if (urecord_plist.length() == 0) {
						isURecordPListUpdate = true;
					}
					break;
				case 10:
					String crecord_plist = Preferences.getPreferences(mContext, "crecord_plist", defaultVaule)
							.toString();

					if (crecord_plist.length() == 0) {
						isCRecordPListUpdate = true;
					}
					break;
				default:

					for (int i = 0; i < mFolderEntryList.size(); i++) {
						if (mSelectedMode == mFolderEntryList.get(i).value) {
							String tempKey = Preferences.getPreferences(mContext, mFolderEntryList.get(i).name,
									defaultVaule).toString();
							if (tempKey.length() == 0) {
								isSpecialcatalogUpdate = true;
							}
						}
					}
					break;
				}

				// The cache is used only when the device matches, the folder content is unchanged
				// and no key was found empty; any other case queries the device.
				if (isEqual && (!isChanged) && (!isSpecialcatalogUpdate) && (!isSDCardPListUpdate)
						&& (!isUhostPListUpdate) && (!isCRecordPListUpdate) && (!isURecordPListUpdate)) {
					List<BluzManagerData.PListEntry> mTempPListList = new ArrayList<BluzManagerData.PListEntry>();
					if (mSelectedMode == 1) {
						mTempPListList = (List<BluzManagerData.PListEntry>) Preferences.getComplexDataInPreference(mContext,
								"music_plist");
					} else if (mSelectedMode == 2) {
						mTempPListList = (List<BluzManagerData.PListEntry>) Preferences.getComplexDataInPreference(mContext,
								"uhost_plist");
					} else if (mSelectedMode == 10) {
						mTempPListList = (List<BluzManagerData.PListEntry>) Preferences.getComplexDataInPreference(mContext,
								"crecord_plist");
					} else if (mSelectedMode == 9) {
						mTempPListList = (List<BluzManagerData.PListEntry>) Preferences.getComplexDataInPreference(mContext,
								"urecord_plist");
					} else {
						for (int i = 0; i < mFolderEntryList.size(); i++) {
							if (mSelectedMode == mFolderEntryList.get(i).value) {
								mTempPListList = (List<BluzManagerData.PListEntry>) Preferences.getComplexDataInPreference(mContext,
										mFolderEntryList.get(i).name);

							}
						}
					}
					// Cleared and refilled rather than replaced, so the adapter keeps pointing at
					// the same list.
					mPListEntryList.clear();
					// The progress bar is hidden and the adapter notified after the loop, so an
					// empty cached list also hides the bar.
					for (BluzManagerData.PListEntry pe : mTempPListList) {
						mPListEntryList.add(pe);
					}
					mProgressBar.setVisibility(View.GONE);
					mAdapterZYMusicList.notifyDataSetChanged();

				} else {
					// The current address is saved so the next visit can tell whether the device
					// changed.
					Preferences.setPreferences(mContext, "key_device_address", deviceAddress);
					// 文件夹列表有更新或设备变化，清空已保存的音乐列表
					if (isChanged || (!isEqual)) {
						String defaultValue = "";
						Preferences.setPreferences(mContext, "music_plist", defaultValue);

						Preferences.setPreferences(mContext, "uhost_plist", defaultValue);

						Preferences.setPreferences(mContext, "crecord_plist", defaultValue);

						Preferences.setPreferences(mContext, "urecord_plist", defaultValue);

						// Per-folder lists are cached under each folder's name, so each of those
						// keys is cleared too.
						for (int i = 0; i < mFolderEntryList.size(); i++) {
							Preferences.setPreferences(mContext, mFolderEntryList.get(i).name, defaultValue);
						}
					}
					// Starts the paged fetch; each page reply sends this message again until the
					// list is complete.
					mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY);
				}

			}
		});

	}

	/**
	 * 功能：控制界面控制音乐的广播接收者
	 *
	 */
	public class MusicControllerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the four registered actions maps to one manager call; any other action is
			// ignored.
			String action = intent.getAction();
			if (UtilBluz.BROADCAST_action_play.equals(action)) {
				mMusicManager.play();
			} else if (UtilBluz.BROADCAST_action_pause.equals(action)) {
				mMusicManager.pause();
			} else if (UtilBluz.BROADCAST_action_previous.equals(action)) {
				mMusicManager.previous();
			} else if (UtilBluz.BROADCAST_action_next.equals(action)) {
				mMusicManager.next();
			}
		}
	}

	/**
	 * 功能：点击音乐进入音乐播放界面
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int row, long col) {
			// Device track numbers start at 1 while list rows start at 0, so row 0 selects track
			// 1.
			mMusicManager.select(row + 1);
			Intent intent = new Intent(mContext, AcZYPlay.class);
			mContext.startActivity(intent);
		}

	};

	private BluzManagerData.OnMusicUIChangedListener mMusicUIChangedListener = new BluzManagerData.OnMusicUIChangedListener() {

		@Override
		public void onStateChanged(int state) {
		}

		@Override
		public void onLoopChanged(int loop) {
		}

	};

	private BluzManagerData.OnMusicEntryChangedListener mMusicEntryChangedListener = new BluzManagerData.OnMusicEntryChangedListener() {
		@Override
		public void onChanged(BluzManagerData.MusicEntry musicEntry) {
			mCurrentMusicEntry = musicEntry;

			playingRowList.clear();
			// Converts the 1-based track index back to a row, so track 3 marks row 2.
			playingRowList.add("" + (mCurrentMusicEntry.index - 1));
			mAdapterZYMusicList.notifyDataSetChanged();

			Intent intent = new Intent();
			intent.putExtra("musicName", musicEntry.name);
			intent.setAction(UtilBluz.getInstance().getBroadcast_action_onMusicEntryChangedListener());
			sendBroadcast(intent);
			// Scrolls the playing row into view, placed 100 pixels below the top of the list.
			mMusicLV.setSelectionFromTop(mCurrentMusicEntry.index - 1, 100);
		}
	};

	/**
	 * 功能：储存音乐列表监听
	 */
	private BluzManagerData.OnPListEntryReadyListener mOnPListEntryReadyListener = new BluzManagerData.OnPListEntryReadyListener() {
		@Override
		public void onReady(List<BluzManagerData.PListEntry> plistEntryList) {
			// Appends this page, then sends the fetch message again, which either asks for the
			// next page or stores the finished list.
			mPListEntryList.addAll(plistEntryList);
			mProgressBar.setVisibility(View.GONE);
			mAdapterZYMusicList.notifyDataSetChanged();
			mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_PLISTENTRY:
				int musicSize = mPListEntryList.size();
				// The next request starts one past the current count because device entries are
				// numbered from 1.
				if (musicSize < mMusicManager.getPListSize()) {
					// 每次最多读取5条
					int readCount2 = mMusicManager.getPListSize() - mPListEntryList.size();
					mMusicManager.getPList(mPListEntryList.size() + 1, (readCount2 >= 5) ? 5 : readCount2,
							mOnPListEntryReadyListener);
				} else if (mPListEntryList.size() == mMusicManager.getPListSize()) {
					mProgressBar.setVisibility(View.GONE);
					storeMusicPList();
				}
				break;
			}
		}
	};

	/**
	 * 功能：保存音乐列表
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
			// The folder list is read again so the key matches the device's current folder names.
			mFolderEntryList = mBluzManager.getMusicFolderList();
			for (int i = 0; i < mFolderEntryList.size(); i++) {
				if (mSelectedMode == mFolderEntryList.get(i).value) {
					String tempName = mFolderEntryList.get(i).name;
					Preferences.storeComplexDataInPreference(mContext, tempName, mPListEntryList);
				}
			}
		}
	}

	/**
	 * 功能：点击事件监听类
	 * 
	 *
	 */
	private class OnClickListener_imp implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 系统返回按钮
			switch (v.getId()) {
			// Only the left action bar button is handled here; it closes the activity.
			case R.id.cusactionbar_left1IV_LIN:
				finish();
				break;
			}
		}

	}

}
