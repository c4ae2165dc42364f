/*
 * Gathers the app's network, preference and local database access behind one object, so callers
 * need just one dependency. It implements all three helper interfaces and forwards each call
 * unchanged to exactly one of three helper fields, chosen by which interface declares the method.
 * It adds no caching, validation or logic of its own. Every Observable or Flowable comes straight
 * from the HTTP helper, so when and on which thread the work runs depends on that helper and on
 * the subscriber. Helpers are either built by the no-argument constructor or supplied through the
 * three-argument one.
 */
package com.zennofen.zither.model;

import com.zennofen.zither.common.entity.CheckMusicBean;
import com.zennofen.zither.common.entity.CheckPhoneNumBean;
import com.zennofen.zither.common.entity.CheckUserIsBindPhoneBean;
import com.zennofen.zither.common.entity.CloudFileVO;
import com.zennofen.zither.common.entity.DiscoverVO;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.ScoreData;
import com.zennofen.zither.common.entity.VersionVO;
import com.zennofen.zither.common.entity.YouBeiRigisterResu;
import com.zennofen.zither.common.entity.ZoneFavoriteVO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.model.bean.ChangeFollowStateBean;
import com.zennofen.zither.model.bean.MyNewStuListBean;
import com.zennofen.zither.model.bean.MyStuListBean;
import com.zennofen.zither.model.bean.MyStuMusicListBean;
import com.zennofen.zither.model.bean.MyStuScoreListBean;
import com.zennofen.zither.model.bean.SearchTeacherBean;
import com.zennofen.zither.model.bean.StuGradingListBean;
import com.zennofen.zither.model.db.DbHelper;
import com.zennofen.zither.model.db.IDBHelper;
import com.zennofen.zither.model.http.IHttpHelper;
import com.zennofen.zither.model.http.RetrofitHelper;
import com.zennofen.zither.model.prefs.IPreferencesHelper;
import com.zennofen.zither.model.prefs.PreferencesHelper;
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemList;
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShop;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.jetbrains.annotations.NotNull;

/**
 * 整个APP的数据【外部与内部】管理者
 */
public class DataManager implements IHttpHelper, IPreferencesHelper, IDBHelper {
    /**
     * Target of every Observable and Flowable method below, from score data through to account
     * registration.
     */
    private IHttpHelper iHttpHelper;
    /**
     * Target of the get, put and set methods that read or store the user's session and settings
     * values.
     */
    private IPreferencesHelper iPreferencesHelper;
    /**
     * Target of the ZoneMusicPO insert, delete, update and query methods.
     */
    private IDBHelper idbHelper;

    /**
     * Builds concrete Retrofit, preferences and database helpers, so each DataManager made this
     * way owns its own set of three helpers.
     */
    public DataManager() {
        iHttpHelper = new RetrofitHelper();
        iPreferencesHelper = new PreferencesHelper();
        idbHelper = new DbHelper();
    }

    /**
     * Lets callers supply their own helpers, for example substitutes for tests. No argument is
     * checked, so a null helper only fails when the first call forwarded to it runs.
     */
    public DataManager(IHttpHelper iHttpHelper,
                       IPreferencesHelper iPreferencesHelper, IDBHelper idbHelper) {
        // Calls Object's constructor explicitly. It has no effect beyond the implicit call.
        super();
        this.iHttpHelper = iHttpHelper;
        this.iPreferencesHelper = iPreferencesHelper;
        this.idbHelper = idbHelper;
    }

    /**
     * Same arguments as fetchScoreData but returns a Flowable; callers pick between the two by the
     * reactive type they need.
     */
    @Override
    public Flowable<ScoreData> getScoreData(String token, String uid) {
        return iHttpHelper.getScoreData(token, uid);
    }

    @Override
    public Observable<ScoreData> fetchScoreData(String token, String uid) {
        return iHttpHelper.fetchScoreData(token, uid);
    }

    /**
     * Body parameters come first and query parameters second; swapping the two maps would send
     * each set to the wrong place.
     */
    @Override
    public Observable<DiscoverVO> fetchDiscoverData(Map<String, String> bodyparams, Map<String, String> params) {
        return iHttpHelper.fetchDiscoverData(bodyparams, params);
    }

    /**
     * The client version and client type go as separate arguments, alongside the extra query map.
     */
    @Override
    public Observable<VersionVO> checkVersion(String version, String clienttype, Map<String, String> params) {
        return iHttpHelper.checkVersion(version, clienttype, params);
    }

    @Override
    public Observable<CheckUserIsBindPhoneBean> checkUserIsBindPhone(String token, String phonenNumber) {
        return iHttpHelper.checkUserIsBindPhone(token, phonenNumber);
    }

    @Override
    public Observable<CloudFileVO> fetchMusicListData(String appid, String token, String sn, String times) {
        return iHttpHelper.fetchMusicListData(appid, token, sn, times);
    }

    /**
     * Takes the same body-then-query map order as fetchDiscoverData.
     */
    @Override
    public Observable<NoDataVO> requestRenameMusicEntry(Map<String, String> bodyparams, Map<String, String> queryparams) {
        return iHttpHelper.requestRenameMusicEntry(bodyparams, queryparams);
    }

    @Override
    public Observable<NoDataVO> changeShareState(Map<String, String> queryparams) {
        return iHttpHelper.changeShareState(queryparams);
    }

    /**
     * The file list travels as one prebuilt JSON string, so the caller must serialise the entries
     * before calling.
     */
    @Override
    public Observable<NoDataVO> deleteMusicEntryList(String filejson, Map<String, String> queryparams) {
        return iHttpHelper.deleteMusicEntryList(filejson, queryparams);
    }

    /**
     * Keyed only by uid, with no token, unlike most calls in this group.
     */
    @Override
    public Observable<ZoneFavoriteVO> getFavoriteListData(String uid) {
        return iHttpHelper.getFavoriteListData(uid);
    }

    @Override
    public Observable<NoDataVO> deleteMyCollect(String uid, String fileId) {
        return iHttpHelper.deleteMyCollect(uid, fileId);
    }

    @Override
    public Observable<SearchTeacherBean> searchTeacherData(String token, String searchName) {
        return iHttpHelper.searchTeacherData(token, searchName);
    }

    /**
     * All four strings are passed through in this order, so callers must match the helper's
     * parameter order exactly.
     */
    @Override
    public Observable<NoDataVO> followSearchTeacher(String token, String name, String checkSte, String teacherId) {
        return iHttpHelper.followSearchTeacher(token, name, checkSte, teacherId);
    }

    @Override
    public Observable<NoDataVO> updateUserInfo(Map<String, String> bodyparams, Map<String, String> queryparams) {
        return iHttpHelper.updateUserInfo(bodyparams, queryparams);
    }

    /**
     * The picture must already be wrapped as an OkHttp multipart part; the query map goes with it
     * unchanged.
     */
    @Override
    public Observable<NoDataVO> uploadUserPortrait(MultipartBody.Part picFile, Map<String, String> queryparams) {
        return iHttpHelper.uploadUserPortrait(picFile, queryparams);
    }

    @Override
    public Observable<MyStuListBean> getMyStuList(String token) {
        return iHttpHelper.getMyStuList(token);
    }

    @Override
    public Observable<MyNewStuListBean> getMyNewStuList(String token) {
        return iHttpHelper.getMyNewStuList(token);
    }

    @Override
    public Observable<NoDataVO> setStuNewInfo(String token, String name, String grade, String stuId) {
        return iHttpHelper.setStuNewInfo(token, name, grade, stuId);
    }

    /**
     * The int type is the only non-string argument in this group and reaches the helper
     * unconverted.
     */
    @Override
    public Observable<NoDataVO> requestPassRequ(String token, String stuName, int type) {
        return iHttpHelper.requestPassRequ(token, stuName, type);
    }

    @Override
    public Observable<NoDataVO> deleteMyStu(String token, String stuId) {
        return iHttpHelper.deleteMyStu(token, stuId);
    }

    @Override
    public Observable<NoDataVO> deleteMyTeache(String token, String teacheId) {
        return iHttpHelper.deleteMyTeache(token, teacheId);
    }

    @Override
    public Observable<MyStuMusicListBean> getMyStuSongMenuList(String token, String stuId) {
        return iHttpHelper.getMyStuSongMenuList(token, stuId);
    }

    @Override
    public Observable<StuGradingListBean> getStuMusicDataList(String token, String stuId, String time) {
        return iHttpHelper.getStuMusicDataList(token, stuId, time);
    }

    @Override
    public Observable<NoDataVO> gradingStuScore(String token, String stuId, String score, String audioId) {
        return iHttpHelper.gradingStuScore(token, stuId, score, audioId);
    }

    @Override
    public Observable<MyStuScoreListBean> getStuPractiData(String token) {
        return iHttpHelper.getStuPractiData(token);
    }

    /**
     * Returns a ChangeFollowStateBean rather than NoDataVO, so the caller receives a result body
     * for the state change.
     */
    @Override
    public Observable<ChangeFollowStateBean> setUserFollowState(String token, String state) {
        return iHttpHelper.setUserFollowState(token, state);
    }

    /**
     * The preference methods from here come mostly in put/get pairs, each pair sharing one stored
     * value in the preferences helper.
     */
    @Override
    public void putUserUid(String uid) {
        iPreferencesHelper.putUserUid(uid);
    }

    @Override
    public String getUserUid() {
        return iPreferencesHelper.getUserUid();
    }

    /**
     * User info is one String, written whole by putUserInfo; any structure inside it is left to
     * callers.
     */
    @Override
    public String getUserInfo() {
        return iPreferencesHelper.getUserInfo();
    }

    @Override
    public String getUserName() {
        return iPreferencesHelper.getUserName();
    }

    /**
     * Uses the set prefix instead of put, yet still writes the same value getUserName reads.
     */
    @Override
    public void setUserName(String newName) {
        iPreferencesHelper.setUserName(newName);
    }

    /**
     * This class offers no matching setter, so the stored path can only change through other code.
     */
    @Override
    public String getUserPortraitLocalPath() {
        return iPreferencesHelper.getUserPortraitLocalPath();
    }

    @Override
    public String getUserPortraitUrl() {
        return iPreferencesHelper.getUserPortraitUrl();
    }

    @Override
    public void putUserPortraitUrl(String picUrl) {
        iPreferencesHelper.putUserPortraitUrl(picUrl);
    }

    /**
     * Network methods here never read the token themselves, so callers fetch it with this method
     * and pass it in as an argument.
     */
    @Override
    public String getUserToken() {
        return iPreferencesHelper.getUserToken();
    }

    @Override
    public String getUserLoginType() {
        return iPreferencesHelper.getUserLoginType();
    }

    @Override
    public void putUserToken(String token) {
        iPreferencesHelper.putUserToken(token);
    }

    @Override
    public void putUserLoginType(String loginType) {
        iPreferencesHelper.putUserLoginType(loginType);
    }

    @Override
    public void putUserInfo(String info) {
        iPreferencesHelper.putUserInfo(info);
    }

    /**
     * Paired with putIsUploadInNetWork despite the differing capitalisation of the word Network.
     */
    @Override
    public boolean isUploadInNetwork() {
        return iPreferencesHelper.isUploadInNetwork();
    }

    @Override
    public void putIsUploadInNetWork(boolean isUploadInNetWork) {
        iPreferencesHelper.putIsUploadInNetWork(isUploadInNetWork);
    }

    @Override
    public void putUserMobileNum(String num) {
        iPreferencesHelper.putUserMobileNum(num);
    }

    @Override
    public String getUserMobileNum() {
        return iPreferencesHelper.getUserMobileNum();
    }

    /**
     * Returns a boxed Long, so a caller that unboxes it to long relies on the helper never
     * returning null.
     */
    @Override
    public Long getRecordDuration() {
        return iPreferencesHelper.getRecordDuration();
    }

    @Override
    public String getUserIdentity() {
        return iPreferencesHelper.getUserIdentity();
    }

    @Override
    public void putUserIdentity(String newIdentity) {
        iPreferencesHelper.putUserIdentity(newIdentity);
    }

    @Override
    public String getUserCity() {
        return iPreferencesHelper.getUserCity();
    }

    @Override
    public String getUserProvince() {
        return iPreferencesHelper.getUserProvince();
    }

    @Override
    public void putUserCity(String city) {
        iPreferencesHelper.putUserCity(city);
    }

    /**
     * The misspelt name pairs with getUserProvince and must stay as is, because it overrides the
     * interface method.
     */
    @Override
    public void putUserProvice(String province) {
        iPreferencesHelper.putUserProvice(province);
    }

    /**
     * Flags 1 and 2 are stored independently; each setter pairs only with the getter carrying the
     * same digit.
     */
    @Override
    public void setIsFirstEnterMyStus1(boolean isFirstEnterMyStus) {
        iPreferencesHelper.setIsFirstEnterMyStus1(isFirstEnterMyStus);
    }

    @Override
    public boolean getIsFirstEntrerMyStus1() {
        return iPreferencesHelper.getIsFirstEntrerMyStus1();
    }

    @Override
    public void setIsFirstEnterMyStus2(boolean isFirstEnterMyStus) {
        iPreferencesHelper.setIsFirstEnterMyStus2(isFirstEnterMyStus);
    }

    @Override
    public boolean getIsFirstEntrerMyStus2() {
        return iPreferencesHelper.getIsFirstEntrerMyStus2();
    }

    /**
     * Database operations on ZoneMusicPO records begin here, each passing the object through to
     * the database helper.
     */
    @Override
    public void insertZoneMusicPo(ZoneMusicPO zoneMusicPO) {
        idbHelper.insertZoneMusicPo(zoneMusicPO);
    }

    @Override
    public void deleteZoneMusicPo(ZoneMusicPO zoneMusicPO) {
        idbHelper.deleteZoneMusicPo(zoneMusicPO);
    }

    @Override
    public void updateZoneMusicPo(ZoneMusicPO zoneMusicPO) {
        idbHelper.updateZoneMusicPo(zoneMusicPO);
    }

    /**
     * Kept separate from insert and update; which one suits an existing record depends on how the
     * database helper treats duplicates.
     */
    @Override
    public void insertOrReplaceZoneMusicPo(ZoneMusicPO zoneMusicPO) {
        idbHelper.insertOrReplaceZoneMusicPo(zoneMusicPO);
    }

    /**
     * The list comes straight from the database helper and is not copied here.
     */
    @Override
    public List<ZoneMusicPO> queryAllZoneMusicPo() {
        return idbHelper.queryAllZoneMusicPo();
    }

    /**
     * Looks up one record by file id; what it returns when no record matches is left to the
     * database helper.
     */
    @Override
    public ZoneMusicPO queryZoneMusiPoByFileId(String fileId) {
        return idbHelper.queryZoneMusiPoByFileId(fileId);
    }


    /**
     * The NotNull annotations here state that arguments and result must not be null, but this
     * class runs no check of its own.
     */
    @NotNull
    @Override
    public Observable<GoodsShop> getGoodsData(@NotNull String token) {
        return iHttpHelper.getGoodsData(token);
    }

    /**
     * The four identifiers pass through in the same order they are declared.
     */
    @NotNull
    @Override
    public Observable<CheckMusicBean> requestToLookOpem(@NotNull String token, @NotNull String musicId, @NotNull String uid, @NotNull String scoretype) {
        return iHttpHelper.requestToLookOpem(token, musicId, uid, scoretype);
    }

    /**
     * Searches by a plain string with no token, while getPrivateOpemData below needs a token
     * instead.
     */
    @NotNull
    @Override
    public Observable<OpemList> getOpemDeaultData(@NotNull String searcherStr) {
        return iHttpHelper.getOpemDeaultData(searcherStr);
    }

    @NotNull
    @Override
    public Observable<OpemList> getPrivateOpemData(@NotNull String token) {
        return iHttpHelper.getPrivateOpemData(token);
    }

    /**
     * The mobile number goes as its own argument beside the query map, and the reply arrives as a
     * CheckPhoneNumBean.
     */
    @NotNull
    @Override
    public Observable<CheckPhoneNumBean> getIdentityCode(@NotNull String mobile, @NotNull Map<String, String> queryparams) {
        return iHttpHelper.getIdentityCode(mobile, queryparams);
    }

    /**
     * Registration sends only a body map, so every field must already be in that map.
     */
    @NotNull
    @Override
    public Observable<YouBeiRigisterResu> registerYouBeiAccount(@NotNull Map<String, String> bodyparams) {
        return iHttpHelper.registerYouBeiAccount(bodyparams);
    }
}
