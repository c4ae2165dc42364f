/*
 * Shows the user's zone: a profile header built from shared preferences, followed by the recorded
 * works that the local database holds for the current account. onCreateView inflates the layout
 * once, builds the adapter from local data, then asks the server for the file list. The network
 * callback updates known rows, inserts new ones with a file path found on disk, and rebuilds the
 * adapter from the database when anything changed. onActivityResult either reloads over HTTP or
 * rebuilds from local data, depending on the request code. The host activity must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package com.zennofen.zither.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.zennofen.zither.R;
import com.zennofen.zither._entity.CloudFileListPO;
import com.zennofen.zither._entity.CloudFilePO;
import com.zennofen.zither._entity.CloudFileVO;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither._entity.ZoneMusicVO;
import com.zennofen.zither._entity.ZoneUserPO;
import com.zennofen.zither._sundry.UtilIO;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilToast;
import com.zennofen.zither._sundry.UtilZither;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FmZone extends Fragment {

    /**
     * Cached root view. Because onCreateView reuses it, the layout, the list and the first network
     * request are created only once per fragment instance.
     */
    private ViewGroup mRootVG;

    private Context mContext;

    private ListView mLV;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    
    private ZoneMusicVO mZoneMusicVO;
    private AdapterZoneMusic mAdapterZoneMusic;
    
    public FmZone() {
    }

    /**
     * The values go into the arguments Bundle rather than fields, so the system can restore them
     * when it recreates the fragment through the empty constructor.
     */
    public static FmZone newInstance(String param1, String param2) {
        FmZone fragment = new FmZone();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
	public void onPause() {
		super.onPause();		
		MobclickAgent.onPause(getActivity());
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Later calls return the same view, so local data loading and the server request happen
    	// only on the first call.
    	if(mRootVG == null) {
    		mContext = getActivity();
    		
    		mRootVG = (ViewGroup) inflater.inflate(R.layout.fm_zone, container, false);
    		
    		mLV = (ListView) mRootVG.findViewById(R.id.zone_lv);

    		//先显示本地数据，再从网络获取作品数据
    		local_MusicData(true, true);
    	}
    	
        return mRootVG;
    }
    
    @Override
    public void onResume() {
    	super.onResume();

    	LogUtils.d("===================== onResume");

    	// Relies on onCreateView having already run local_MusicData, because that is where
    	// mAdapterZoneMusic is created.
    	mAdapterZoneMusic.updateUserItem(0);
    	
    	MobclickAgent.onResume(getActivity());
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at once when the host lacks the interface, so mListener is non-null from onAttach
        // until onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("参赛调用返回 " + requestCode);
		
		// Only RESULT_OK results act. Code 10010 has the current adapter reload its game list over
		// HTTP, while 10011 rebuilds the whole list from local data without a network request.
		if(requestCode == 10010 && resultCode == Activity.RESULT_OK) { 
			mAdapterZoneMusic.http_getGameList();
		}
		else if(requestCode == 10011 && resultCode == Activity.RESULT_OK) {
			local_MusicData(false, false);
		}
	}
    
	/**
	 * Builds a fresh view model and adapter on every call instead of updating the old ones, so the
	 * list reflects the current preferences and database. isUP goes to the adapter unchanged.
	 * Within this fragment only onCreateView passes true for isLoadHttpData, so refreshes made
	 * from the network callback never start another request.
	 */
	public void local_MusicData(boolean isLoadHttpData, boolean isUP) {
		ZoneUserPO zoneUserPO = getData_local_user();
		List<ZoneMusicPO> zoneMusicPOList = getData_local_music();
		mZoneMusicVO = new ZoneMusicVO(zoneUserPO, zoneMusicPOList);
		
		mAdapterZoneMusic = new AdapterZoneMusic(FmZone.this, mLV, mZoneMusicVO, null, isUP);
		mLV.setAdapter(mAdapterZoneMusic);

		if(isLoadHttpData) {
			http_musicData();
		}
	}
	
	private ZoneUserPO getData_local_user() {
		String portraitUrl = UtilZither.getInstance().getPortraitPathCroped(mContext);
		// Placeholder texts are used when the account preferences hold no name or intro.
		String userName = (String)UtilSP.get(mContext, "account", "name", "暂无用户名");
		String userInfo = (String)UtilSP.get(mContext, "account", "info", "暂无简介");

		ZoneUserPO zoneUserPO = new ZoneUserPO(portraitUrl, userName, userInfo);
		
		return zoneUserPO;
	}
	
	private List<ZoneMusicPO> getData_local_music() {
		DbUtils db = DbUtils.create(mContext);
		List<ZoneMusicPO> zoneMusicPOList =	 new ArrayList<ZoneMusicPO>();
		
		try {
			// Rows arrive in descending id order and are kept only if they belong to the uid in
			// preferences. They are then sorted by ZoneMusicPO's natural order; since
			// Collections.sort is stable, rows that compare equal keep their descending-id order.
			List<ZoneMusicPO> zoneMusicPOListDB = db.findAll(Selector.from(ZoneMusicPO.class).orderBy("id", true));
			if(zoneMusicPOListDB != null) {
				for(ZoneMusicPO zoneMusicPO : zoneMusicPOListDB) {
					if(zoneMusicPO.getUserId().equals((String)UtilSP.get(mContext, "account", "uid", ""))) {
						zoneMusicPOList.add(zoneMusicPO);
					}
				}
				
				Collections.sort(zoneMusicPOList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return zoneMusicPOList;
	}
	
	private void http_musicData() {
		HttpUtils http = new HttpUtils();

		//连接超时15秒，读取超时30秒
		http.configTimeout(15000);
		http.configSoTimeout(30000);

		String url = "http://api.example:6060/index.php?r=api/me&" + UtilZither.getHttpGetDefaultParam(mContext);
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				LogUtils.d("开始请求网络数据");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				boolean isNeedRefresh = false;

				LogUtils.d("获取录制文件返回结果 - " + responseInfo.result);
				Gson gson = new Gson();
				Type type = new TypeToken<CloudFileVO>(){}.getType();
				CloudFileVO cloudFileVO;
				try {
					cloudFileVO = gson.fromJson(responseInfo.result, type);
				} catch (JsonParseException e) {
					e.printStackTrace();
					cloudFileVO = null;
				}
				// A body that fails to parse or parses to null ends the callback with no toast,
				// leaving the list as it was.
				if(cloudFileVO == null) {
					return;
				}
				
				// State 1 carries the file list and state 0 carries a message shown in a toast.
				// Any other state is ignored.
				if(cloudFileVO.getState()==1){
					CloudFileListPO cloudFileListPO = cloudFileVO.getData();
					if(cloudFileListPO!=null) {
						List<CloudFilePO> cloudFilePOList = cloudFileListPO.getList();
						
						DbUtils dbUtils = DbUtils.create(mContext);
						
						// Each server file is looked up locally by fileId. A match gets fresh
						// counts and share flag, with its checkbox state cleared; no match,
						// including when findFirst throws, means a new row is inserted.
						// isNeedRefresh is set by every insert and every successful update, so an
						// empty server list never triggers a rebuild.
						for(CloudFilePO cloudFilePO : cloudFilePOList) {
							ZoneMusicPO zoneMusicPO = null;
							try {
								zoneMusicPO = dbUtils.findFirst(
										Selector.from(ZoneMusicPO.class).where("fileId", "=", cloudFilePO.getFile_id()));
							} catch (DbException e1) {
								e1.printStackTrace();
							}
							
							String version_code = (String) UtilSP.get(mContext, "set",	"version_code", "");
							if(version_code!=null && version_code.equals(UtilZither.getInstance().getPackageInfo(mContext).versionName)) {
							}
							
							if(zoneMusicPO!=null) {//已存在则更新状态和计数
								try {
									ZoneMusicPO zoneMusicPO_db = dbUtils.findFirst(
											Selector.from(ZoneMusicPO.class).where("fileId", "=", cloudFilePO.getFile_id()));
									zoneMusicPO_db.setIsShowCheckbox(false);
									zoneMusicPO_db.setIsCheckboxChecked(false);
									// canShare is true only when the state string is exactly "1";
									// "1".equals treats a null state as false, like the explicit
									// null check in the insert branch.
									zoneMusicPO_db.setCanShare("1".equals(cloudFilePO.getState()));
									
									zoneMusicPO_db.setCollect_count(cloudFilePO.getCollect_count());
									zoneMusicPO_db.setShare_count(cloudFilePO.getShare_count());
									zoneMusicPO_db.setLike_count(cloudFilePO.getLike_count());
									
									dbUtils.update(zoneMusicPO_db);
									
									isNeedRefresh = true;
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
							else {
								isNeedRefresh = true;
								
								zoneMusicPO = new ZoneMusicPO();
								zoneMusicPO.setUserId(cloudFilePO.getUser_id());
								
								try {
									// The server time is parsed with this pattern into a long and
									// stored as its decimal string. If parsing fails, the record
									// time stays unset and the row is still saved.
									zoneMusicPO.setRecordTime(UtilZither.getInstance().stringToLong(cloudFilePO.getFile_time(), "yyyy-MM-dd HH:mm:ss") + "");
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
								zoneMusicPO.setFileId(cloudFilePO.getFile_id());
								zoneMusicPO.setMusicName(cloudFilePO.getFile_zw_name());
								boolean isVideo = false;
								// A file type of "3" marks a video; any other value is handled as
								// audio.
								isVideo = cloudFilePO.getFile_type().equals("3");
								zoneMusicPO.setIsVideo(isVideo);
								zoneMusicPO.setShareUrl(cloudFilePO.getShare_url());
								zoneMusicPO.setFileUrl(cloudFilePO.getFile_url());
								zoneMusicPO.setFile_download_url(cloudFilePO.getFile_download_url());
								zoneMusicPO.setIntro(cloudFilePO.getRemark());
								
								boolean canShare = false;
								if(cloudFilePO.getState()!=null && cloudFilePO.getState().equals("1")) {
									canShare = true;
								}
								zoneMusicPO.setCanShare(canShare);
								zoneMusicPO.setShare_count(cloudFilePO.getShare_count());
								zoneMusicPO.setCollect_count(cloudFilePO.getCollect_count());
								zoneMusicPO.setLike_count(cloudFilePO.getLike_count());
								
								zoneMusicPO.setIsUploaded(true);
								zoneMusicPO.setIsCheckboxChecked(false);
								zoneMusicPO.setIsShowCheckbox(false);

								String filePath;
								// The package folder is searched for fileId.avi first and then
								// fileId.mp4; if neither is found, the path stays null.
								if(isVideo) {
									filePath = UtilIO.getInstance().findFile(UtilIO.getInstance().getRootFilePath() + mContext.getPackageName() + "/", cloudFilePO.getFile_id() + ".avi");
									if(filePath == null) {//找不到avi文件，就找mp4文件
										filePath = UtilIO.getInstance().findFile(UtilIO.getInstance().getRootFilePath() + mContext.getPackageName() + "/", cloudFilePO.getFile_id() + ".mp4");
									}
								}
								else {//音频
									// For audio, the file id is followed directly by audio_flag in
									// the package folder, then fileId.wav is tried under
									// data/files. If neither exists, the literal string "null" is
									// stored as the path.
									filePath = UtilIO.getInstance().getRootFilePath() + mContext.getPackageName() + "/" + cloudFilePO.getFile_id() + cloudFilePO.getAudio_flag();
									if(new File(filePath).exists()) {
									}
									else {//不存在，就到data/files下找wav
										filePath = UtilIO.getInstance().getRootFilePath() + "data/files/" + cloudFilePO.getFile_id() + ".wav";
										if(new File(filePath).exists()) {
										}
										else {
											filePath = "null";
										}
									}
								}
								zoneMusicPO.setFilePath(filePath);

								try {
									dbUtils.save(zoneMusicPO);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
						
						//保存版本号，以便对比
						UtilSP.put(mContext, "set", "version_code", UtilZither.getInstance().getPackageInfo(mContext).versionName);

						if(isNeedRefresh) {
							// Rebuilds the adapter from the database rather than patching rows,
							// and passes false so the rebuild does not start a second request.
							local_MusicData(false, false);
						}
					}
				}else if(cloudFileVO.getState()==0){
					UtilToast.showShortToast(mContext, "获取录制文件：" + cloudFileVO.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only a toast appears; the list keeps showing the local data loaded
				// before the request.
				LogUtils.d(msg, error);
				
				UtilToast.showShortToast(mContext, "获取录制文件失败，请检查网络情况");
			}
		});
	}

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    
    
	private View.OnKeyListener backListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			} else
				return false;
		}
	};
}
