/*
 * Presents the songs menu: it keeps the local database of the user's recorded music in step with
 * the server and pushes lists and toast messages to the attached view. Attaching the view
 * subscribes to two event-bus streams. One sends a recording's share flag to the server and then
 * to the local record; the other removes a favourite on the server and then reloads the
 * favourites. getOnlineMusicData pulls the cloud list, refreshes counters on records already
 * stored and inserts new ones with a resolved local file path, after which getLocalMusicData reads
 * the current user's records back. Rename and delete send their request first, and change the
 * database and the view only when the server answers with state 1.
 */
package com.zennofen.zither.presenter.songsmenu;

import com.google.gson.Gson;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.CloudFileListPO;
import com.zennofen.zither.common.entity.CloudFilePO;
import com.zennofen.zither.common.entity.CloudFileVO;
import com.zennofen.zither.common.entity.MusicDeleteCond;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.ZoneFavoritePO;
import com.zennofen.zither.common.entity.ZoneFavoriteVO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.FileUtils;
import com.zennofen.zither.common.utils.UtilIO;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RespoException;
import com.zennofen.zither.component.RxBus;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.presenter.allcontract.songsmenu.FmSongmenuContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * Every stream built here is handed to addSubscribe, and results reach the view through mView,
 * which is also passed into each CommonObserver.
 */
public class FmsongMenuPresenter extends RxPresenter<FmSongmenuContract.View> implements FmSongmenuContract.Presenter {

    /**
     * A single DataManager serves both the server requests and the local record queries, inserts,
     * updates and deletes below.
     */
    private DataManager dataManager =new DataManager();
    //临时的备份用户点击的，进行修改的对象
    private ZoneMusicPO mZoneMusicPO;

    @Override
    public void attachView(FmSongmenuContract.View view) {
        // The parent attach runs first because registerEvent reads mView when it builds its
        // observers.
        super.attachView(view);
        registerEvent();
    }

    /**
     * Sets up two long-lived bus subscriptions, one for ZoneMusicPO share changes and one for
     * ZoneFavoritePO removals, each doing its request on an io thread and reporting on the main
     * thread.
     */
    private void registerEvent() {
        //注册事件总线
        addSubscribe(RxBus.getDefault().toObservable(ZoneMusicPO.class)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(new Function<ZoneMusicPO, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(final ZoneMusicPO zoneMusicPO) throws Exception {
                        // Runs on an io thread, so the backup field below is written off the main
                        // thread on every bus event.
                        LogPrintUtil.loge("收到分享状态更改bus");

                        //将得到当前的最新对象，备份下来
                        mZoneMusicPO =zoneMusicPO;
                        int state;
                        // The flag is sent as a number: 1 when sharing is allowed and 0 when it is
                        // not.
                        if (zoneMusicPO.isCanShare()) {
                            //可以分享时提交状态1
                            state =1;
                        } else {
                            //不可以分享时提交状态0
                            state =0;
                        }
                        // Type code "3" marks a video and "2" an audio file, the same codes used
                        // by rename and delete.
                        String type =zoneMusicPO.isVideo() ? "3" :"2";
                        HashMap<String,String> map =new HashMap<>();
                        map.put("id",zoneMusicPO.getFileId());
                        map.put("type",type);
                        map.put("state",String.valueOf(state));
                        // The request map carries id, type and state, e.g. a shareable audio item
                        // sends type "2" and state "1".
                        return  dataManager.changeShareState(map)
                                .doOnNext(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // The local record is updated only after the server emits
                                        // a result, so a failed request leaves the database
                                        // unchanged.
                                        dataManager.updateZoneMusicPo(zoneMusicPO);
                                    }
                                })
                                .onErrorResumeNext(Observable.empty());
                    }})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CommonObserver<Object>(mView,false){
                    // Any item the server emits counts as success here; its content is only
                    // logged.
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        LogPrintUtil.loge("分享状态改变结果："+o.toString());
                        mView.showToastMsg("分享状态改变成功",false);
                    }

                    @Override
                    public void onComplete() {
                        LogPrintUtil.loge("分享状态改变完成。。。。。。。。");
                    }}));

        //取消收藏，观察者模式
        addSubscribe(RxBus.getDefault().toObservable(ZoneFavoritePO.class).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<ZoneFavoritePO, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(ZoneFavoritePO zonefavoritePO) throws Exception {
                        // The removal is keyed by the logged-in user's uid and the favourite's
                        // file id, and errors are swallowed for the same reason as in the share
                        // stream.
                        return dataManager.deleteMyCollect(dataManager.getUserUid(), zonefavoritePO.getFile_id())
                                .onErrorResumeNext(Observable.empty());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CommonObserver<Object>(mView, false) {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The result is cast to NoDataVO, so deleteMyCollect is expected to emit
                        // that type.
                        LogPrintUtil.loge(((NoDataVO) o).toString());
                        // State 1 means the favourite was removed; any other state shows the
                        // failure toast.
                        if (((NoDataVO) o).getState() == 1) {
                            mView.showToastMsg("删除收藏成功", false);
                        } else {
                            mView.showToastMsg("取消失败", false);
                        }
                        // The favourite list is reloaded whatever the outcome, so the view always
                        // mirrors the server.
                        getFavoriteListData();

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    @Override
    public void getOnlineMusicData() {
        LogPrintUtil.loge("获取网络列表");
        // The same timestamp feeds both the signature helper and the request, so the signed value
        // and the sent time match.
        String timeStamp= UtilZither.getLoginTimeSta();
        this.addSubscribe(
                dataManager.fetchMusicListData("YOUR_WECHAT_APP_ID",
                        dataManager.getUserToken(),
                        UtilZither.getLoginSn(timeStamp),
                        timeStamp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<CloudFileVO,ObservableSource<?>>(){
                    @Override
                    public ObservableSource<?> apply(final CloudFileVO cloudFileVO) throws Exception {
                        LogPrintUtil.loge(cloudFileVO.toString());
                            //创建一个被观察者
                        return cloudFileVO.getState()==1 ?
                                    Observable.create(new ObservableOnSubscribe<CloudFileVO>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<CloudFileVO> e) throws Exception {
                                           e.onNext(cloudFileVO);
                                            LogPrintUtil.loge("当前线程：1"+Thread.currentThread().getName());
                                            e.onComplete();
                                        }
                                    }) :Observable.error(new RespoException(cloudFileVO.getMessage(),cloudFileVO.getState()));
                        }
                    })
                    .map(new Function<Object,CloudFileListPO>() {
                        @Override
                        public CloudFileListPO apply(Object o) throws Exception {
                            // From here on only the payload list holder travels down the chain.
                            LogPrintUtil.loge("获取数据");
                            //这里将CloudFileListPO提取出来 传递下去 去掉了上级vo baseresponse 的基本信息
                            return ((CloudFileVO)o).getData();
                        }
                    })
                    .flatMap(new Function<CloudFileListPO, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(CloudFileListPO cloudFileListPO) throws Exception {
                            LogPrintUtil.loge("遍历");
                            //这里直接遍历list 将下面的事件分发开
                            return Observable.fromIterable(cloudFileListPO.getList());
                        }
                    })
                    .filter(new Predicate<Object>() {
                        @Override
                        public boolean test(Object cloudfilePO) throws Exception {
                            // A file id already stored locally marks a known recording; such
                            // entries are refreshed in place and dropped from the stream so they
                            // are not inserted again.
                            ZoneMusicPO zoneMusicPO_db =dataManager.queryZoneMusiPoByFileId(((CloudFilePO)cloudfilePO).getFile_id());
                            if (zoneMusicPO_db != null ) {
                                //本地已存在则更新状态和统计数，并过滤掉
                                zoneMusicPO_db = dataManager.queryZoneMusiPoByFileId(((CloudFilePO)cloudfilePO).getFile_id());
                                // Checkbox selection is cleared on refreshed records, so a sync
                                // drops any pending multi-select state.
                                zoneMusicPO_db.setIsShowCheckbox(false);
                                zoneMusicPO_db.setIsCheckboxChecked(false);
                                // Comparing with the literal first means a missing server state
                                // reads as not shareable.
                                boolean canshare = "1".equals(((CloudFilePO)cloudfilePO).getState());//0不让分享 1让分享
                                zoneMusicPO_db.setCanShare(canshare);
                                zoneMusicPO_db.setCollect_count(((CloudFilePO)cloudfilePO).getCollect_count());
                                zoneMusicPO_db.setShare_count(((CloudFilePO)cloudfilePO).getShare_count());
                                zoneMusicPO_db.setLike_count(((CloudFilePO)cloudfilePO).getLike_count());
                                zoneMusicPO_db.setComment_count(((CloudFilePO)cloudfilePO).getComment_count());
                                // Only server-owned fields are overwritten: share flag and the
                                // collect, share, like and comment counts; name, intro and file
                                // path stay as stored.
                                dataManager.updateZoneMusicPo(zoneMusicPO_db);
                                // Returning false here is what prevents a duplicate insert for
                                // files already on the device.
                                return false;
                            }
                            return true;
                        }
                    })
                    .map(new Function<Object, CloudFilePO>() {
                        @Override
                        public CloudFilePO apply(Object o) throws Exception {
                            // The filter works on Object, so this cast restores the CloudFilePO
                            // type for the conversion that follows.
                            return (CloudFilePO) o;
                        }
                    })
                    .map(new Function<CloudFilePO, ZoneMusicPO>() {
                        // Builds a brand-new local record for a cloud file not yet on the device,
                        // marked as uploaded with its checkboxes off.
                        @Override
                        public ZoneMusicPO apply(CloudFilePO cloudFilePO) throws Exception {
                            //将云端数据转换为本地对象
                            ZoneMusicPO zoneMusicPO  =new ZoneMusicPO();
                            zoneMusicPO.setUserId(cloudFilePO.getUser_id());
                            try {
                                // The server time text is parsed with the pattern shown into a
                                // long and stored as its decimal string; if parsing fails the
                                // record time is left unset and the item still goes on.
                                zoneMusicPO.setRecordTime(""+UtilZither.getInstance().
                                        stringToLong(cloudFilePO.getFile_time(),"yyyy-MM-dd HH:mm:ss"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            zoneMusicPO.setFileId(cloudFilePO.getFile_id());
                            zoneMusicPO.setMusicName(cloudFilePO.getFile_zw_name());
                            // A file type of "3" marks a video; any other value is treated as
                            // audio.
                            boolean  isvideo = cloudFilePO.getFile_type().equals("3");
                            zoneMusicPO.setIsVideo(isvideo);
                            zoneMusicPO.setShareUrl(cloudFilePO.getShare_url());
                            zoneMusicPO.setFileUrl(cloudFilePO.getFile_url());
                            zoneMusicPO.setFile_download_url(cloudFilePO.getFile_download_url());
                            zoneMusicPO.setIntro(cloudFilePO.getRemark());
                            boolean canshare = false;
                            // Unlike the filter above, the null check here is explicit; a null or
                            // "0" state gives a record that cannot be shared.
                            if (cloudFilePO.getState() != null) {
                                canshare = cloudFilePO.getState().equals("1");//0不让分享 1让分享
                            }
                            zoneMusicPO.setCanShare(canshare);
                            zoneMusicPO.setShare_count(cloudFilePO.getShare_count());
                            zoneMusicPO.setCollect_count(cloudFilePO.getCollect_count());
                            zoneMusicPO.setLike_count(cloudFilePO.getLike_count());
                            zoneMusicPO.setComment_count(cloudFilePO.getComment_count());
                            zoneMusicPO.setIsUploaded(true);
                            zoneMusicPO.setIsCheckboxChecked(false);
                            zoneMusicPO.setIsShowCheckbox(false);
                            //分别对待音频、视频
                            String filePath;
                            // Videos are searched for in the app folder under the storage root,
                            // first as fileId.avi and then as fileId.mp4; if neither exists the
                            // path stays null.
                            if (isvideo) {
                                filePath = UtilIO.getInstance().findFile(UtilIO.getInstance().getRootFilePath() +
                                        APPZither.getContext().getPackageName() + "/", cloudFilePO.getFile_id() + ".avi");

                                //没有avi文件则找mp4文件
                                if (filePath == null) {
                                    filePath =UtilIO.getInstance().findFile(UtilIO.getInstance().getRootFilePath() +
                                            APPZither.getContext().getPackageName() + "/", cloudFilePO.getFile_id() + ".mp4");

                                }
                            } else {
                                // Audio is looked up at root + package + "/" + fileId + audio
                                // flag, so for file id abc and audio flag .wav the path ends in
                                // package/abc.wav.
                                filePath = UtilIO.getInstance().getRootFilePath() +
                                        APPZither.getContext().getPackageName() + "/" + cloudFilePO.getFile_id() + cloudFilePO.getAudio_flag();
                                File musicFile = new File(filePath);
                                if (!musicFile.exists()) {
                                    //找不到则到data/files下找wav文件
                                    filePath = UtilIO.getInstance().getRootFilePath() + "data/files/" + cloudFilePO.getFile_id() +".wav";
                                    File wavMusicFile = new File(filePath);
                                    if (!wavMusicFile.exists()) {
                                        // When neither audio file exists the path is stored as the
                                        // text "null", not as a null reference, so callers see a
                                        // non-null path.
                                        filePath = "null";
                                    }
                                }
                            }
                            zoneMusicPO.setFilePath(filePath);
                            LogPrintUtil.loge(zoneMusicPO.toString());
                            LogPrintUtil.loge("当前线程2："+Thread.currentThread().getName());
                            return zoneMusicPO;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new CommonObserver<ZoneMusicPO>(mView, false) {
                        @Override
                        public void onNext(ZoneMusicPO zoneMusicPO) {
                            super.onNext(zoneMusicPO);
                            LogPrintUtil.loge(zoneMusicPO.toString());
                            LogPrintUtil.loge("当前线程3："+Thread.currentThread().getName());
                            //zoneMusicPO对象将会插入到db里面
                            dataManager.insertOrReplaceZoneMusicPo(zoneMusicPO);
                        }

                        @Override
                        public void onComplete() {
                            //状态重置
                            mView.stateMain();
                            LogPrintUtil.loge("当前线程4："+Thread.currentThread().getName());
                            LogPrintUtil.loge("完成1");
                            mView.local_MusicData(false);
                        }
                    }));
    }

    @Override
    public void getLocalMusicData() {
        // There is no scheduler here, so the database query and the callback run on the calling
        // thread.
        addSubscribe(Observable.fromIterable(dataManager.queryAllZoneMusicPo())
                .filter(new Predicate<ZoneMusicPO>() {
            @Override
            public boolean test(ZoneMusicPO zoneMusicPO) throws Exception {
                //zoneMusicPO.getUserId()当前条目所属用户Id
                //dataManager.getUserUid()当前登录用户Id
                return zoneMusicPO.getUserId().equals(dataManager.getUserUid());
            }

        })
                .toSortedList()
                .subscribe(new Consumer<List<ZoneMusicPO>>() {
            @Override
            public void accept(List<ZoneMusicPO> zoneMusicPOS) throws Exception {
                LogPrintUtil.loge("getlocalMusicData()执行");
                mView.showMusicListData(zoneMusicPOS);
                LogPrintUtil.loge(zoneMusicPOS.toString());
            }
        }));//进行sql查询，然后把数据取出来
    }

    @Override
    public void getFavoriteListData() {
        LogPrintUtil.loge("获取收藏列表");
        addSubscribe(dataManager.getFavoriteListData(dataManager.getUserUid())
                .compose(RxUtil.rxObserSchedulerHelper())
                .subscribeWith(new CommonObserver<ZoneFavoriteVO>(mView, false) {
                    @Override
                    public void onNext(ZoneFavoriteVO zoneFavoriteVO) {
                        super.onNext(zoneFavoriteVO);
                        LogPrintUtil.loge(zoneFavoriteVO.toString());
                        // On state 1 the list is shown and the app's submitted flag is cleared;
                        // otherwise the view gets null, which it must handle, plus the server
                        // message.
                        if (zoneFavoriteVO.getState() == 1) {
                            mView.showFavoriteListData(zoneFavoriteVO);
                            APPZither.getInstance().setIsSubmited(false);
                        } else {
                            mView.showFavoriteListData(null);
                            mView.showToastMsg(zoneFavoriteVO.getMessage(),false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void requestRenameMusicItem(final ZoneMusicPO zoneMusicPO, final String nameStr, final String introStr) {
        String type =zoneMusicPO.isVideo() ? "3" :"2";//2为音频,3为视频
        HashMap<String,String> bodyparams=new HashMap<>();
        bodyparams.put("type",type);
        // The server identifies the entry by the file id sent under "name", while the new display
        // name goes under "zw_name".
        bodyparams.put("name",zoneMusicPO.getFileId());
        bodyparams.put("zw_name",nameStr);
        bodyparams.put("remark",introStr);

        // Query parameters are the app's default set built from the user token.
        Map<String,String> queryparams = UtilZither.getHttpDefaultQueryMap(dataManager.getUserToken());
        addSubscribe(dataManager.requestRenameMusicEntry(bodyparams,queryparams)
                .compose(RxUtil.rxObserSchedulerHelper())
                .subscribeWith(new CommonObserver<NoDataVO>(mView,false){
                    @Override
                    public void onNext(NoDataVO noDataVO) {
                        super.onNext(noDataVO);
                        LogUtil.e("修改曲单信息的结果："+noDataVO.toString());
                        if (noDataVO.getState()==1) {
                            //数据库先更新数据
                            zoneMusicPO.setMusicName(nameStr);
                            zoneMusicPO.setIntro(introStr);
                            dataManager.updateZoneMusicPo(zoneMusicPO);
                            // The view is told to reload its local list, which picks up the
                            // changed row from the database.
                            mView.local_MusicData(false);
                            mView.showToastMsg("修改成功",false);
                        } else {
                            mView.showToastMsg("修改资料失败"+noDataVO.getMessage(),false);
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                }));

    }

    @Override
    public void deleteMusicEntry(final List<ZoneMusicPO> data) {
        //遍历并选择到删除的类型添加到集合
        ArrayList<MusicDeleteCond> deleteList=new ArrayList<>();
        for (ZoneMusicPO zoneMusicPo:data
                ) {
            // Each checked entry becomes a delete condition of file id plus type code, e.g. one
            // checked audio and one checked video give conditions with types "2" and "3".
            if (zoneMusicPo.isCheckboxChecked()) {
                String type =zoneMusicPo.isVideo() ? "3" :"2";
                MusicDeleteCond musicDeleteCond=new MusicDeleteCond(zoneMusicPo.getFileId(),type);
                deleteList.add(musicDeleteCond);
            }
        }
        //没有要删除的就不进行传递给服务器的步骤
        if (deleteList.size()!=0) {
            // All selected entries go out in one JSON array, so a single request covers the whole
            // selection.
            String deletejson = new Gson().toJson(deleteList); //将集合元素转换为json字符串
            //参数转换
            Map<String, String> queryparams = UtilZither.getHttpDefaultQueryMap(dataManager.getUserToken());
            addSubscribe(dataManager.deleteMusicEntryList(deletejson, queryparams)
                    .compose(RxUtil.rxObserSchedulerHelper())
                    .subscribeWith(new CommonObserver<NoDataVO>(mView, false) {
                        @Override
                        public void onNext(NoDataVO noDataVO) {
                            super.onNext(noDataVO);
                            LogPrintUtil.loge(noDataVO.toString());
                            // Local removal happens only after the server reports state 1; any
                            // other state leaves files, rows and the list untouched.
                            if (noDataVO.getState() == 1) {
                                List<ZoneMusicPO> tempDeleteList = new ArrayList<>();
                                for (ZoneMusicPO zoneMusicPO : data
                                        ) {
                                    // The checked flags are read again from the same list, so it
                                    // must not be changed between the request and the reply.
                                    if (zoneMusicPO.isCheckboxChecked()) {
                                        //将成功删除的本地创作列表内容，添加到待被删除的OSS集合中
                                        if (!zoneMusicPO.isVideo()) {
                                            // Only audio entries get a remote-deletion name, built
                                            // as file id plus ".wav" and added to the app-wide
                                            // list of remote files to remove.
                                            String type = zoneMusicPO.isVideo() ? ".avi" : ".wav";
                                            String uploadfilename = zoneMusicPO.getFileId() + type;
                                            APPZither.getInstance().getDeleteOSSList().add(uploadfilename);
                                        }
                                        //删除本地已录制的音频文件
                                        if (zoneMusicPO.getFilePath() != null) {
                                            // The recording on disk is removed first, then its
                                            // database row.
                                            FileUtils.deleteFile(zoneMusicPO.getFilePath());
                                        }
                                        //删除数据库对应的音频内容
                                        dataManager.deleteZoneMusicPo(zoneMusicPO);
                                        //将需要被删除的条目也添加到临时集合中
                                        tempDeleteList.add(zoneMusicPO);
                                    }
                                }

                                //从之前的显现列表删除那些已删除的对象
                                for (int i = 0; i < tempDeleteList.size(); i++) {
                                    data.remove(tempDeleteList.get(i));
                                }
                                mView.showToastMsg("删除成功",false);
                                // The view's list is then rebuilt from the database, which no
                                // longer holds the deleted rows.
                                getLocalMusicData();//重新显示数据库数据
                            } else {
                                mView.showToastMsg("删除失败" + noDataVO.getMessage(), false);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
    }
}
