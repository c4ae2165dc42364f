/*
 * Builds one OkHttp client and Retrofit instance and exposes the app's server calls as RxJava
 * streams, implementing IHttpHelper. The client, the Retrofit instance and five API proxies sit in
 * static fields shared by every instance. The constructor must run first, since it builds the
 * client and Retrofit. After that, each public method creates its interface's proxy on first use
 * and passes its arguments on. Nothing is sent until a returned stream is subscribed.
 */
package com.zennofen.zither.model.http;

import android.util.Log;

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
import com.zennofen.zither.model.bean.ChangeFollowStateBean;
import com.zennofen.zither.model.bean.MyNewStuListBean;
import com.zennofen.zither.model.bean.MyStuListBean;
import com.zennofen.zither.model.bean.MyStuMusicListBean;
import com.zennofen.zither.model.bean.MyStuScoreListBean;
import com.zennofen.zither.model.bean.SearchTeacherBean;
import com.zennofen.zither.model.bean.StuGradingListBean;
import com.zennofen.zither.model.http.api.AppApi;
import com.zennofen.zither.model.http.api.FmDiscoverApis;
import com.zennofen.zither.model.http.api.FmSongMenuApis;
import com.zennofen.zither.model.http.api.FmToolsApis;
import com.zennofen.zither.model.http.api.ZoneApis;
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemList;
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShop;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络访问层
 */

public class RetrofitHelper implements IHttpHelper {
    /**
     * Every relative endpoint path resolves against this base; Retrofit rejects a base URL whose
     * path does not end in '/', so the trailing slash must stay.
     */
    private static String URL = "http://share.example/";
    private static String TESTURL = "http://app.example/";
    /**
     * Proxies that already exist keep using the Retrofit instance that created them, because the
     * lazy checks test only the proxy fields for null.
     */
    private static Retrofit retrofit = null;
    private static OkHttpClient okHttpClient = null;
    private static ZoneApis zoneApis = null;
    private static AppApi appApi = null;
    private static FmDiscoverApis fmDiscoverApis = null;
    private static FmSongMenuApis fmSongMenuApis = null;
    private static FmToolsApis fmToolsApis = null;
    /**
     * Each new instance rebuilds the shared client and Retrofit and overwrites the static fields.
     */
    public RetrofitHelper(){
        initRetrofit();
    }

    private void initRetrofit(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect may take 15 seconds; reads and writes get 20 seconds each, timed per socket
        // operation rather than for the whole call.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        // OkHttp may then retry a request by itself after connection failures such as an
        // unreachable route or a stale pooled connection.
        builder.retryOnConnectionFailure(true);
        // Each logged line goes to logcat at info level under the HttpLog tag, prefixed with
        // "retrofitBack = ".
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("HttpLog","retrofitBack = " + message);
            }
        });
        // Checked once per build: if the HttpLog tag is loggable at DEBUG, BODY logs request and
        // response lines, headers and full bodies; otherwise NONE logs nothing. Changing the tag
        // level later has no effect until a constructor rebuilds the client.
        httpLoggingInterceptor.setLevel(Log.isLoggable("HttpLog", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(httpLoggingInterceptor);
        okHttpClient = builder.build();
        // Gson maps JSON bodies to each method's declared type. RxJava2CallAdapterFactory.create()
        // lets the interfaces return Observable or Flowable, which run the call synchronously on
        // the subscribing thread, so callers choose the scheduler.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * This is the only initializer that rebuilds Retrofit when it is null; the other four need the
     * constructor to have set it already.
     */
    private void initFmSongMenuApi(){
        if (retrofit == null){
            initRetrofit();
        }
        fmSongMenuApis = retrofit.create(FmSongMenuApis.class);
    }
    private void initFmToolsApi(){
        fmToolsApis = retrofit.create(FmToolsApis.class);
    }

    private void initZoneApi(){
        zoneApis = retrofit.create(ZoneApis.class);
    }

    private void initFmDiscoverApi(){
        fmDiscoverApis = retrofit.create(FmDiscoverApis.class);
    }

    private void initAppApi(){
        appApi = retrofit.create(AppApi.class);
    }

    /**
     * Passes uid before token, the reverse of this method's parameter order. It returns the only
     * Flowable in this class; every other method returns an Observable.
     */
    @Override
    public Flowable<ScoreData> getScoreData(String token, String uid) {
        if (zoneApis == null){
            initZoneApi();
        }
        return zoneApis.getScoreData(uid,token);
    }

    /**
     * Also yields ScoreData, but as an Observable and with token passed before uid.
     */
    @Override
    public Observable<ScoreData> fetchScoreData(String token, String uid) {
        if (zoneApis == null){
            initZoneApi();
        }
        return zoneApis.fetchScoreData(token,uid);
    }


    /**
     * Both maps reach FmDiscoverApis unchanged; that interface's annotations decide how each is
     * sent.
     */
    @Override
    public Observable<DiscoverVO> fetchDiscoverData(Map<String, String> body,Map<String,String> params) {
        if (fmDiscoverApis == null){
            initFmDiscoverApi();
        }
        return fmDiscoverApis.fetchDiscoverData(body,params);
    }

    /**
     * The AppApi method is named checkvcersion; version and clienttype travel alongside the extra
     * params map.
     */
    @Override
    public Observable<VersionVO> checkVersion(String version, String clienttype,Map<String,String> params) {
        if (appApi == null){
            initAppApi();
        }
        return appApi.checkvcersion(version,clienttype,params);
    }

    @Override
    public Observable<CheckUserIsBindPhoneBean> checkUserIsBindPhone(String token, String phoneNumber) {
        if (zoneApis == null){
            initZoneApi();
        }
        return zoneApis.checkUserBindPhoneNum(token,phoneNumber);
    }

    @Override
    public Observable<CloudFileVO> fetchMusicListData(String appId,String token,String sn,String times) {
        if (fmSongMenuApis == null){
            initFmSongMenuApi();
        }
        return fmSongMenuApis.fetchMusicList(appId,token,sn,times);
    }

    @Override
    public Observable<NoDataVO> requestRenameMusicEntry(Map<String, String> body, Map<String,String> queryMap) {
        if (fmSongMenuApis == null){
            initFmSongMenuApi();
        }
        return fmSongMenuApis.renameMusicEntry(body,queryMap);
    }

    @Override
    public Observable<NoDataVO> changeShareState(Map<String,String> paramsMap) {
        if (fmSongMenuApis == null){
            initFmSongMenuApi();
        }
        return fmSongMenuApis.changeShareState(paramsMap);
    }

    /**
     * ids arrives as one String, so several entries have to be combined into it by the caller.
     */
    @Override
    public Observable<NoDataVO> deleteMusicEntryList(String ids, Map<String, String> queryMap) {
        if (fmSongMenuApis == null){
            initFmSongMenuApi();
        }
        return fmSongMenuApis.deleteMusicEntryList(ids,queryMap);
    }

    @Override
    public Observable<ZoneFavoriteVO> getFavoriteListData(String uid) {
        if (fmSongMenuApis == null){
            initFmSongMenuApi();
        }
        return fmSongMenuApis.getFavoriteListData(uid);
    }

    @Override
    public Observable<NoDataVO> deleteMyCollect(String uid, String fileId) {
        if (fmSongMenuApis == null){
            initFmSongMenuApi();
        }
        return fmSongMenuApis.deleteMyCollect(uid,fileId);
    }

    /**
     * Teacher search and follow, user info and the portrait upload all go through ZoneApis.
     */
    @Override
    public Observable<SearchTeacherBean> searchTeacherData(String token, String searchName) {
        if (zoneApis == null){
            initZoneApi();
        }
        return zoneApis.searchTeacherData(token,searchName);
    }

    @Override
    public Observable<NoDataVO> followSearchTeacher(String token, String name,String checkStu,String teacherId) {
        if (zoneApis == null){
            initZoneApi();
        }
        return zoneApis.followSearcherTeacher(token,name,checkStu,teacherId);


    }

    @Override
    public Observable<NoDataVO> updateUserInfo(Map<String, String> body,Map<String,String> queryMap) {
        if (zoneApis == null){
            initZoneApi();
        }
        return zoneApis.updateUserInfo(body,queryMap);
    }

    /**
     * The portrait comes in as a multipart part the caller has already built, sent together with
     * the queryMap.
     */
    @Override
    public Observable<NoDataVO> uploadUserPortrait(MultipartBody.Part part,Map<String,String> queryMap) {
        if (zoneApis == null){
            initZoneApi();
        }
        return zoneApis.uploadUserPortrait(part,queryMap);
    }

    /**
     * Student list, grading, store, score and account calls from here on use FmToolsApis, apart
     * from deleteMyTeache and setUserFollowState.
     */
    @Override
    public Observable<MyStuListBean> getMyStuList(String token) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.getMyStuList(token);
    }

    @Override
    public Observable<MyNewStuListBean> getMyNewStuList(String token) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.getNewStuList(token);
    }

    @Override
    public Observable<NoDataVO> setStuNewInfo(String token,String stuName, String stuGrade, String stuId) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.setStuNewInfo(token,stuName,stuGrade,stuId);
    }

    @Override
    public Observable<NoDataVO> requestPassRequ(String token, String stuName, int type) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.requestPassRequ(token,stuName,type);
    }

    @Override
    public Observable<NoDataVO> deleteMyStu(String token, String stuId) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.deleteMyStu(token,stuId);
    }

    /**
     * Removing a teacher uses ZoneApis, unlike the student calls around it on FmToolsApis.
     */
    @Override
    public Observable<NoDataVO> deleteMyTeache(String token, String teacherId) {
        if (zoneApis == null){
            initZoneApi();
        }
        return zoneApis.deleteMyTeacher(token,teacherId);
    }

    @Override
    public Observable<MyStuMusicListBean> getMyStuSongMenuList(String token, String stuId) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.getMyStuSongMenuList(token,stuId);
    }

    @Override
    public Observable<StuGradingListBean> getStuMusicDataList(String token, String stuId, String time) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.getStuMusicDataList(token,stuId,time);
    }

    @Override
    public Observable<NoDataVO> gradingStuScore(String token, String stuId, String score, String audioId) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.gradingStuScore(token,stuId,score,audioId);
    }

    @Override
    public Observable<MyStuScoreListBean> getStuPractiData(String token) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.getStuPractiData(token);
    }

    /**
     * Follow state is the only call here besides checkVersion that goes through AppApi.
     */
    @Override
    public Observable<ChangeFollowStateBean> setUserFollowState(String token, String state) {
        if (appApi == null){
            initAppApi();
        }
        return appApi.setUserFollowState(token,state);
    }

    @NotNull
    @Override
    public Observable<GoodsShop> getGoodsData(@NotNull String token) {
        if (fmToolsApis == null){
            initFmToolsApi();
        }
        return fmToolsApis.getGoodsData(token);
    }

    @NotNull
    @Override
    public Observable<CheckMusicBean> requestToLookOpem(@NotNull String token, @NotNull String musicId, @NotNull String uid, @NotNull String scoretype) {
        if (fmToolsApis == null) {
            initFmToolsApi();
        }
        return fmToolsApis.requestToLookOpem(token, musicId, uid, scoretype);
    }

    @NotNull
    @Override
    public Observable<OpemList> getOpemDeaultData(@NotNull String searcherStr) {
        if (fmToolsApis == null) {
            initFmToolsApi();
        }
        return fmToolsApis.getOpemDefaultData(searcherStr);
    }

    @NotNull
    @Override
    public Observable<OpemList> getPrivateOpemData(@NotNull String token) {
        if (fmToolsApis == null) {
            initFmToolsApi();
        }
        return fmToolsApis.getPrivateOpemData(token);
    }

    @NotNull
    @Override
    public Observable<CheckPhoneNumBean> getIdentityCode(@NotNull String mobile, @NotNull Map<String, String> queryparams) {
        if (fmToolsApis == null) {
            initFmToolsApi();
        }
        return fmToolsApis.getIdentityCode(mobile, queryparams);
    }

    @NotNull
    @Override
    public Observable<YouBeiRigisterResu> registerYouBeiAccount(@NotNull Map<String, String> bodyParams) {
        if (fmToolsApis == null) {
            initFmToolsApi();
        }
        return fmToolsApis.registerYoubeiAcount(bodyParams);
    }
}
