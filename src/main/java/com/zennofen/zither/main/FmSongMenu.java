/*
 * Shows the signed-in user's recordings and favourites in one ListView, switched by a two-tab
 * TabLayout, and lets the user delete selected recordings. Recordings are first loaded from the
 * local database, filtered to the stored uid. The server's file list is then merged into that
 * database, and the list is rebuilt when anything was added or updated. A broadcast or the cancel
 * button toggles an edit mode that shows checkboxes. Delete calls the server first and removes
 * local files and rows only after it reports success. mZoneMusicVO is shared by the recordings
 * adapter, edit mode, deletion and the favourites adapter, so each rebuild replaces what those
 * later steps act on.
 */
package com.zennofen.zither.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._entity.CloudFileListPO;
import com.zennofen.zither._entity.CloudFilePO;
import com.zennofen.zither._entity.CloudFileVO;
import com.zennofen.zither._entity.MusicDeleteCond;
import com.zennofen.zither._entity.NoDataVO;
import com.zennofen.zither._entity.ZoneFavoriteVO;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither._entity.ZoneMusicVO;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilIO;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;
import com.zennofen.zither.group.APPZither;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also handles clicks for the delete and cancel views of the edit bar, which initview wires to
 * this fragment.
 */
public class FmSongMenu extends Fragment implements View.OnClickListener {

    /**
     * Position of the tab being shown: 0 is recordings and 1 is favourites. The receiver only
     * enters edit mode on 0, and a refused switch to favourites resets it to 0.
     */
    public int currentTabPosition = 0;
    /**
     * Position of the tab most recently unselected, starting at 0. showListData compares the new
     * tab against it, and a refused or empty favourites load moves the indicator back to it.
     */
    private int lastTabPosition;
    private Context mContext;
    public TabLayout tablayout;
    private Fragment mFragment;
    private RelativeLayout editwrap;
    private TextView text_delete, text_cancel;
    /**
     * Broadcast action that toggles edit mode; each broadcast flips the edit bar between shown and
     * hidden.
     */
    private static final String ACTION_DELETE = "songmenu_delete";
    /**
     * Replaced on every local_MusicData call, so editMusic and http_delete notify whichever
     * adapter was built last.
     */
    private AdapterZoneMusic mAdapterZoneMusic;
    private ListView mLV;
    /**
     * Recordings currently in the list. Edit mode flags its rows, http_delete reads their checked
     * state, and the favourites adapter also receives it.
     */
    private ZoneMusicVO mZoneMusicVO;
    /**
     * Created in the favourites request's onStart and dismissed in each of its outcomes.
     */
    private KProgressHUD mHud;
    private ZoneFavoriteVO mZoneFavoriteVO;
    /**
     * Edit mode is entered only while it is hidden and the recordings tab is shown. It is left
     * whenever the bar is visible, whatever tab is current.
     */
    private BroadcastReceiver mBroadcaseRece = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once before either branch changes it, so a single broadcast runs at most one
            // branch.
            int visibility = editwrap.getVisibility();
            if (intent.getAction().equals(ACTION_DELETE) && visibility == View.GONE && currentTabPosition == 0) {
                editwrap.setVisibility(View.VISIBLE);

                editMusic(true);
            } else if (intent.getAction().equals(ACTION_DELETE) && visibility == View.VISIBLE) {
                editwrap.setVisibility(View.GONE);

                editMusic(false);
            }
        }
    };

    public FmSongMenu() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_fm_song_menu, container, false);

        mContext = getActivity();
        mFragment = this;

        // Must run before local_MusicData, which sets an adapter on the ListView that initview
        // looks up.
        initview(rootview);

        // Builds the list from the database, then starts the server fetch that may rebuild it.
        local_MusicData(true, true);

        // Registered on the activity context; onDestroy unregisters it from the same context, so
        // the two calls stay paired.
        registerBroadcastReceiver();

        initListener();

        return rootview;
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DELETE);
        mContext.registerReceiver(mBroadcaseRece, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadcaseRece);
    }

    private void initListener() {
        // Selecting and reselecting a tab both go through showListData, so a reselect can reload
        // the list too.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                LogUtils.e("TabSelectedtabPosition==" + tabPosition);
                showListData(tabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the unselect callback records lastTabPosition, so the value showListData
                // compares against is the tab being left.
                lastTabPosition = tab.getPosition();
                LogUtils.e("TabUnselectedlastTabPosition==" + lastTabPosition);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                LogUtils.e("TabReselectedtabPosition==" + tabPosition);
                showListData(tabPosition);
            }
        });
    }

    /**
     * Records the new tab, then reloads only when its position differs from lastTabPosition. For
     * example, before any switch lastTabPosition is 0, so reselecting tab 0 does nothing.
     */
    private void showListData(int tabPosition) {
        currentTabPosition = tabPosition;

        if (tabPosition != lastTabPosition) {
            // The edit bar is hidden when moving to favourites; the rows' checkbox flags are left
            // as they are.
            if (tabPosition == 1) editwrap.setVisibility(View.GONE);
            switch (tabPosition) {
                case 0:
                    // Rebuilds from the database only, without contacting the server.
                    local_MusicData(false, true);
                    break;
                case 1:
                    LogUtils.d("我的收藏");
                    // While the application reports an upload in progress, the switch is refused.
                    // setScrollPosition moves only the indicator back, and currentTabPosition is
                    // reset to 0 so edit mode stays available.
                    boolean isUploading2 = ((APPZither) getActivity().getApplication()).isFileUploading();
                    if (isUploading2) {
                        tablayout.setScrollPosition(lastTabPosition, 0, true);
                        currentTabPosition = 0;
                        ToastUtil.showShortToast(getActivity(), "正在上传，请勿切换");
                    } else http_getFavoriteList();

                    // Sets a one-pixel divider between rows for the favourites list.
                    mLV.setDividerHeight(1);
                    break;
            }
        }
    }

    private void initview(View rootview) {
        editwrap = (RelativeLayout) rootview.findViewById(R.id.songmenu_editwrap);
        text_delete = (TextView) rootview.findViewById(R.id.songmenu_lvi_user_deleteTV);
        text_cancel = (TextView) rootview.findViewById(R.id.songmenu_lvi_user_cancelTV);

        text_delete.setOnClickListener(this);
        text_cancel.setOnClickListener(this);

        tablayout = (TabLayout) rootview.findViewById(R.id.tablayout);
        mLV = (ListView) rootview.findViewById(R.id.listview_songmenu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The lifecycle logs and the analytics pause and resume calls are paired with the host
        // activity's visibility.
        LogUtils.e("FmSongMenu:onPause()==执行");

        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("FmSongMenu:onResume()==执行");

        MobclickAgent.onResume(getActivity());
    }

    /**
     * 加载本地录制列表
     * isLoadHttpData 是否再加载网络数据
     */
    public void local_MusicData(boolean isLoadHttpData, boolean isUP) {
        LogUtils.e("local_MusicData执行");
        // Read from the database each time, so server merges saved by http_musicData show up on
        // the next call.
        List<ZoneMusicPO> zoneMusicPOList = getData_local_music();
        mZoneMusicVO = new ZoneMusicVO(null, zoneMusicPOList);
        // A new adapter is built around the fresh VO. isUP is passed through unchanged, and the
        // server refresh calls this with false.
        mAdapterZoneMusic = new AdapterZoneMusic(this, mLV, mZoneMusicVO, null, isUP);
        mLV.setAdapter(mAdapterZoneMusic);

        // The refresh from http_musicData passes false here, so a rebuild never starts another
        // server request.
        if (isLoadHttpData) {
            http_musicData();
        }
    }

    /**
     * Returns a new list that is never null. It is empty when the query returns null or throws
     * DbException.
     */
    private List<ZoneMusicPO> getData_local_music() {
        DbUtils db = DbUtils.create(mContext);
        List<ZoneMusicPO> zoneMusicPOList = new ArrayList<>();
        try {
            // Every saved row is read with the id ordering flag set, but Collections.sort below
            // decides the final order through ZoneMusicPO's own ordering.
            List<ZoneMusicPO> zoneMusicPOListDB = db.findAll(Selector.from(ZoneMusicPO.class).orderBy("id", true));
            if (zoneMusicPOListDB != null) {
                for (ZoneMusicPO zoneMusicPO : zoneMusicPOListDB) {
                    // Keeps only rows whose user id equals the uid saved in the "account"
                    // preferences, which defaults to an empty string.
                    if (zoneMusicPO.getUserId().equals(UtilSP.get(mContext, "account", "uid", ""))) {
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

    /**
     * Fetches the user's cloud files and merges each one into the local table by fileId. It
     * inserts rows it has not seen and updates counters on rows it already has.
     */
    private void http_musicData() {
        HttpUtils http = new HttpUtils();
        // Connection timeout is 15 seconds and socket timeout is 30 seconds. The other two
        // requests use the same values.
        http.configTimeout(15000);
        http.configSoTimeout(30000);
        String url = "http://share.example/index.php?r=api/me&" + UtilZither.getHttpGetDefaultParam(mContext);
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
                LogUtils.d("获取录制文件返回结果 - " + responseInfo.result);
                // Set when a row is inserted or successfully updated, so the list is rebuilt after
                // the whole loop rather than once per file.
                boolean isNeedRefresh = false;

                Gson gson = new Gson();
                Type type = new TypeToken<CloudFileVO>() {
                }.getType();
                CloudFileVO cloudFileVO;
                // A malformed body is only logged, and the method returns without touching the
                // database.
                try {
                    cloudFileVO = gson.fromJson(responseInfo.result, type);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    cloudFileVO = null;
                }
                if (cloudFileVO == null) {
                    return;
                }
                // State 1 merges the data, state 0 shows the server's message in a toast, and any
                // other state is ignored.
                if (cloudFileVO.getState() == 1) {
                    CloudFileListPO cloudFileListPO = cloudFileVO.getData();
                    if (cloudFileListPO != null) {
                        List<CloudFilePO> cloudFilePOList = cloudFileListPO.getList();
                        DbUtils dbUtils = DbUtils.create(mContext);
                        for (CloudFilePO cloudFilePO : cloudFilePOList) {
                            ZoneMusicPO zoneMusicPO = null;
                            try {
                                // A lookup failure leaves zoneMusicPO null, so that file is
                                // treated as new and inserted.
                                zoneMusicPO = dbUtils.findFirst(Selector.from(ZoneMusicPO.class).where("fileId", "=", cloudFilePO.getFile_id()));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            String version_code = (String) UtilSP.get(mContext, "set", "version_code", "");
                            if (version_code != null && version_code.equals(UtilZither.getInstance().getPackageInfo(mContext).versionName)) {
                            }

                            if (zoneMusicPO == null) {
                                isNeedRefresh = true;
                                zoneMusicPO = new ZoneMusicPO();
                                zoneMusicPO.setUserId(cloudFilePO.getUser_id());
                                try {
                                    // file_time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern
                                    // into a long and stored as its decimal string. If parsing
                                    // fails, the record time is left unset.
                                    zoneMusicPO.setRecordTime(UtilZither.getInstance().stringToLong(cloudFilePO.getFile_time(), "yyyy-MM-dd HH:mm:ss") + "");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                zoneMusicPO.setFileId(cloudFilePO.getFile_id());
                                zoneMusicPO.setMusicName(cloudFilePO.getFile_zw_name());
                                // A file_type of "3" marks a video and any other value marks
                                // audio. http_delete maps this flag back to "3" or "2" when it
                                // asks the server to drop files.
                                boolean isVideo = cloudFilePO.getFile_type().equals("3") ? true : false;
                                zoneMusicPO.setIsVideo(isVideo);
                                zoneMusicPO.setShareUrl(cloudFilePO.getShare_url());
                                zoneMusicPO.setFileUrl(cloudFilePO.getFile_url());
                                zoneMusicPO.setFile_download_url(cloudFilePO.getFile_download_url());
                                zoneMusicPO.setIntro(cloudFilePO.getRemark());
                                // Sharing is allowed only when the server state is the string "1";
                                // a null state gives false.
                                boolean canShare = cloudFilePO.getState() != null && cloudFilePO.getState().equals("1") ? true : false;
                                zoneMusicPO.setCanShare(canShare);
                                zoneMusicPO.setShare_count(cloudFilePO.getShare_count());
                                zoneMusicPO.setCollect_count(cloudFilePO.getCollect_count());
                                zoneMusicPO.setLike_count(cloudFilePO.getLike_count());
                                zoneMusicPO.setComment_count(cloudFilePO.getComment_count());
                                // Rows created here come from the server, so they are marked
                                // uploaded and start with hidden, unchecked boxes.
                                zoneMusicPO.setIsUploaded(true);
                                zoneMusicPO.setIsCheckboxChecked(false);
                                zoneMusicPO.setIsShowCheckbox(false);
                                String filePath = null;
                                //区分视频和音频的本地文件路径
                                String musicDir = UtilIO.getInstance().getRootFilePath() + mContext.getPackageName() + "/";
                                if (isVideo) {
                                    filePath = UtilIO.getInstance().findFile(musicDir, cloudFilePO.getFile_id() + ".avi");
                                    if (filePath != null && !isInsideFolder(musicDir, filePath))
                                        filePath = null;
                                    if (filePath == null)
                                        filePath = UtilIO.getInstance().findFile(musicDir, cloudFilePO.getFile_id() + ".mp4");
                                    if (filePath != null && !isInsideFolder(musicDir, filePath))
                                        filePath = null;
                                } else {
                                    // Audio: fileId and audio_flag are joined with no separator
                                    // under musicDir. If that path escapes the folder or does not
                                    // exist, fileId + ".wav" under the root's "data/files/" is
                                    // tried. If both fail, the literal text "null" is stored, not
                                    // a Java null.
                                    filePath = musicDir + cloudFilePO.getFile_id() + cloudFilePO.getAudio_flag();
                                    if (!isInsideFolder(musicDir, filePath) || !new File(filePath).exists()) {
                                        String filesDir = UtilIO.getInstance().getRootFilePath() + "data/files/";
                                        filePath = filesDir + cloudFilePO.getFile_id() + ".wav";
                                        if (!isInsideFolder(filesDir, filePath) || !new File(filePath).exists()) {
                                            filePath = "null";
                                        }
                                    }
                                }
                                zoneMusicPO.setFilePath(filePath);

                                try {
                                    // A save failure is only logged, yet isNeedRefresh is already
                                    // true, so the list is still rebuilt from the database.
                                    dbUtils.save(zoneMusicPO);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // The row is fetched again, and only its server-side counters,
                                    // share flag and checkbox state are refreshed. Its local path
                                    // and name are kept.
                                    zoneMusicPO = dbUtils.findFirst(Selector.from(ZoneMusicPO.class).where("fileId", "=", cloudFilePO.getFile_id()));
                                    zoneMusicPO.setIsShowCheckbox(false);
                                    zoneMusicPO.setIsCheckboxChecked(false);
                                    // "1".equals tolerates a null state and then gives false.
                                    zoneMusicPO.setCanShare("1".equals(cloudFilePO.getState()));
                                    zoneMusicPO.setCollect_count(cloudFilePO.getCollect_count());
                                    zoneMusicPO.setShare_count(cloudFilePO.getShare_count());
                                    zoneMusicPO.setLike_count(cloudFilePO.getLike_count());
                                    zoneMusicPO.setComment_count(cloudFilePO.getComment_count());
                                    dbUtils.update(zoneMusicPO);

                                    // Reached only if the update did not throw, so a failed update
                                    // alone does not trigger a rebuild.
                                    isNeedRefresh = true;
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Stores the running versionName after every successful list, whether or
                        // not any row changed.
                        UtilSP.put(mContext, "set", "version_code", UtilZither.getInstance().getPackageInfo(mContext).versionName);
                        // Rebuilds with isLoadHttpData false, so this refresh cannot loop back
                        // into the server request.
                        if (isNeedRefresh) local_MusicData(false, false);
                    }
                } else if (cloudFileVO.getState() == 0) {
                    ToastUtil.showShortToast(mContext, "获取录制文件：" + cloudFileVO.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg, error);
                // On a network failure, the list built from the database stays as it is.
                ToastUtil.showShortToast(mContext, "获取录制文件失败，请检查网络情况");
            }
        });
    }

    /**
     * 点击“收藏”项目
     * 显示收藏列表 也是展示内容一样的listview
     */
    public void http_getFavoriteList() {
        // Replaces the ListView's adapter with the favourites adapter. The recordings adapter is
        // rebuilt again when tab 0 is selected.
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configSoTimeout(30000);
        // The uid goes in the query string of a POST with no body. A fixed non-empty placeholder
        // is sent when no uid is saved.
        String uid = (String) UtilSP.get(getContext(), "account", "uid", "无uid");
        String url = "http://share.example/index.php?r=api/collect&id=" + uid;
        http.send(HttpRequest.HttpMethod.POST, url, null, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                LogUtils.d("开始请求网络数据");
                //显示progressHUD
                mHud = KProgressHUD.create(getContext())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(.5f);
                // The HUD blocks the screen until success or failure dismisses it.
                mHud.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);

                Gson gson = new Gson();
                TypeToken<ZoneFavoriteVO> typeToken = new TypeToken<ZoneFavoriteVO>() {
                };
                Type type = typeToken.getType();
                mZoneFavoriteVO = gson.fromJson(responseInfo.result, type);
                // State 1 builds the favourites adapter from both VOs and clears the application's
                // submitted flag.
                if (mZoneFavoriteVO.getState() == 1) {
                    AdapterZoneFavorite adapterZoneFavorite = new AdapterZoneFavorite(mFragment, mLV, mZoneFavoriteVO, mZoneMusicVO);
                    mLV.setAdapter(adapterZoneFavorite);
                    mLV.setDividerHeight(1);

                    ((APPZither) mContext.getApplicationContext()).setIsSubmited(false);
                    mHud.dismiss();
                } else {
                    // On another state with no favourites, the indicator returns to
                    // lastTabPosition. currentTabPosition is not changed here.
                    if (mZoneFavoriteVO.getData() == null || mZoneFavoriteVO.getData().size() == 0) {
                        tablayout.setScrollPosition(lastTabPosition, 0, true);
                        ToastUtil.showShortToast(mContext, "没有收藏");
                    }
                    mHud.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg, error);
                ToastUtil.showShortToast(mContext, "请检查网络情况");
                mHud.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves edit mode just as a second broadcast would. Delete only opens a
        // confirmation, and nothing is sent until it is confirmed.
        switch (v.getId()) {
            case R.id.songmenu_lvi_user_cancelTV:
                editwrap.setVisibility(View.GONE);

                editMusic(false);
                break;
            case R.id.songmenu_lvi_user_deleteTV:
                showConfirmDialog();
                break;
        }
    }

    /**
     * 显示或隐藏列表项的复选框
     */
    private void editMusic(boolean isshowcheckbox) {
        // Shows or hides the checkbox flag on every row of the current list. Checked flags are
        // left unchanged.
        List<ZoneMusicPO> zoneMusicPOList = mZoneMusicVO.getData();

        if (zoneMusicPOList.size() != 0) {
            for (int i = 0; i < zoneMusicPOList.size(); i++) {
                ZoneMusicPO zoneMusicPO = zoneMusicPOList.get(i);
                zoneMusicPO.setIsShowCheckbox(isshowcheckbox);
            }
        } else {
            ToastUtils.showToast(mContext, "没有可编辑文件");
        }
        // Called even when the list is empty, after the toast.
        mAdapterZoneMusic.notifyDataSetChanged();
    }

    /**
     * The first listener belongs to the cancel button and only closes the dialog. The second
     * confirms and passes the whole VO to http_delete, which picks out the checked rows itself.
     */
    private void showConfirmDialog() {
        final MaterialDialog dialog = new MaterialDialog(mFragment.getContext());
        BaseAnimatorSet mBasIn = new BounceTopEnter();
        BaseAnimatorSet mBasOut = new SlideBottomExit();

        //自定义MaterialDialog 内容，其他属性。
        dialog.content("将同时删除网络和本地文件")
                .btnText("取消", "确定")
                .title("确定删除?")
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();
        // With outside touches disabled, only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false);    //dialog能否点击屏幕外取消
        //取消和确定按钮的回调
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                http_delete(mZoneMusicVO);
            }
        });
    }


    /**
     * Sends the checked rows to the server and deletes locally only on state 1. For example, with
     * three rows and two checked, a two-item JSON array is posted; on success both files and rows
     * are removed and one row remains.
     */
    private void http_delete(final ZoneMusicVO zoneMusicVO) {
        //拿http参数。字段list为选中文件的ID和类型
        RequestParams params = new RequestParams();
        List<ZoneMusicPO> zoneMusicPOList = zoneMusicVO.getData();
        List<MusicDeleteCond> musicDeleteCondList = new ArrayList<>();
        for (ZoneMusicPO zoneMusicPO : zoneMusicPOList) {
            // Each checked row becomes a condition with its fileId and "3" for video or "2" for
            // audio.
            if (zoneMusicPO.isCheckboxChecked()) {
                String s = zoneMusicPO.isVideo() ? "3" : "2";
                MusicDeleteCond musicDeleteCond = new MusicDeleteCond(zoneMusicPO.getFileId(), s);
                musicDeleteCondList.add(musicDeleteCond);
            }
        }

        // With nothing checked, no request is made and nothing happens.
        if (musicDeleteCondList.size() != 0) {
            Gson gson = new Gson();
            String listJson = gson.toJson(musicDeleteCondList);
            // The conditions are sent as one form field named "list" that holds the JSON array.
            params.addBodyParameter("list", listJson);
            HttpUtils http = new HttpUtils();
            http.configTimeout(15000);
            http.configSoTimeout(30000);
            String url = "http://share.example/index.php?r=api/drop-list&" + UtilZither.getHttpGetDefaultParam(mFragment.getContext());
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    LogUtils.d("开始请求网络数据");
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d(responseInfo.result);

                    Gson gson = new Gson();
                    TypeToken<NoDataVO> typeToken = new TypeToken<NoDataVO>() {
                    };
                    Type type = typeToken.getType();
                    NoDataVO noDataVO = gson.fromJson(responseInfo.result, type);
                    String toastString;

                    // On any other state, no local file, row or list entry is removed.
                    if (noDataVO.getState() == 1) {
                        toastString = "删除成功";
                        DbUtils dbUtils = DbUtils.create(mContext);
                        List<ZoneMusicPO> tempDeleteList = new ArrayList<>();
                        for (ZoneMusicPO zoneMusicPO : zoneMusicPOList) {
                            if (zoneMusicPO.isCheckboxChecked()) {

                                //非视频文件
                                if (!zoneMusicPO.isVideo()) {
                                    //记录一个待删除oss对象的list
                                    String s = zoneMusicPO.isVideo() ? ".avi" : ".wav";
                                    // This branch runs only for audio rows, so the recorded key
                                    // always ends in ".wav".
                                    String deleteObjectKey = zoneMusicPO.getFileId() + s;
                                    ((APPZither) mContext.getApplicationContext()).getDeleteOSSList().add(deleteObjectKey);
                                }

                                // The guard skips only a Java null. The "null" text stored for
                                // missing audio files is still passed to deleteFile.
                                if (zoneMusicPO.getFilePath() != null)
                                    deleteFile(zoneMusicPO.getFilePath());

                                try {
                                    // A failed database delete is only logged, and the row is
                                    // still removed from the shown list below.
                                    dbUtils.delete(zoneMusicPO);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                                //遍历中不能直接移除，用临时list承载待移除项
                                tempDeleteList.add(zoneMusicPO);
                            }
                        }
                        // Removing entries while the for-each loop iterates would throw
                        // ConcurrentModificationException, so removal waits until after the loop.
                        for (int i = 0; i < tempDeleteList.size(); i++) {
                            zoneMusicPOList.remove(tempDeleteList.get(i));
                        }

                        ToastUtil.showShortToast(mContext, toastString);
                        // The list is edited in place, so notifying the current adapter is enough;
                        // nothing is reloaded from the database.
                        mAdapterZoneMusic.notifyDataSetChanged();
                    } else {
                        toastString = "删除失败 " + noDataVO.getMessage();
                        ToastUtil.showShortToast(mContext, toastString);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.d(msg, error);
                    ToastUtil.showShortToast(mContext, "删除失败，请检查网络情况");
                }
            });
        }
    }

    private boolean deleteFile(String filePath) {
        // The boolean result is ignored by http_delete.
        return UtilIO.getInstance().deleteFile(filePath);
    }

    /**
     * Returns true only when path resolves inside baseDir. Canonical paths resolve ".." and
     * symbolic links. The added separator keeps a sibling like "/x/music2/a" from matching the
     * base "/x/music". An IOException counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
