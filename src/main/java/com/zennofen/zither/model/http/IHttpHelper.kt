/*
 * Declares the app's server calls as an RxJava 2 contract. Each method takes plain strings, string
 * maps or a multipart file part, and returns a stream that emits a parsed response entity. Every
 * method returns Observable except getScoreData, which returns Flowable. The presenters shown
 * reach these calls through DataManager methods with the same names. They pass the user token and
 * uid that DataManager holds, then apply RxUtil's scheduler helper before subscribing.
 */
package com.zennofen.zither.model.http

import com.zennofen.zither.common.entity.CheckMusicBean
import com.zennofen.zither.common.entity.CheckPhoneNumBean
import com.zennofen.zither.common.entity.CheckUserIsBindPhoneBean
import com.zennofen.zither.common.entity.CloudFileVO
import com.zennofen.zither.common.entity.DiscoverVO
import com.zennofen.zither.common.entity.NoDataVO
import com.zennofen.zither.common.entity.ScoreData
import com.zennofen.zither.common.entity.VersionVO
import com.zennofen.zither.common.entity.YouBeiRigisterResu
import com.zennofen.zither.common.entity.ZoneFavoriteVO
import com.zennofen.zither.model.bean.ChangeFollowStateBean
import com.zennofen.zither.model.bean.MyNewStuListBean
import com.zennofen.zither.model.bean.MyStuListBean
import com.zennofen.zither.model.bean.MyStuMusicListBean
import com.zennofen.zither.model.bean.MyStuScoreListBean
import com.zennofen.zither.model.bean.SearchTeacherBean
import com.zennofen.zither.model.bean.StuGradingListBean
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemList
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShop
import io.reactivex.Flowable
import io.reactivex.Observable
import okhttp3.MultipartBody

/**
 * Implementations decide how each argument is sent; the interface fixes only the argument order
 * and the entity type each caller parses. Changing a return type therefore breaks every presenter
 * that reads that entity's fields, such as state and message.
 */
interface IHttpHelper {

    fun checkVersion(version: String, clienttype: String, params: Map<String, String>): Observable<VersionVO>

    fun fetchMusicListData(appid: String, token: String, sn: String, times: String): Observable<CloudFileVO>

    /**
     * Calls that change data on the server, like this deletion, return NoDataVO instead of a
     * content entity.
     */
    fun deleteMusicEntryList(filejson: String, queryparams: Map<String, String>): Observable<NoDataVO>

    /**
     * bodyparams and queryparams are separate arguments, so a caller must put each key into the
     * map it belongs to.
     */
    fun requestRenameMusicEntry(bodyparams: Map<String, String>, queryparams: Map<String, String>): Observable<NoDataVO>

    fun fetchDiscoverData(bodyparams: Map<String, String>, params: Map<String, String>): Observable<DiscoverVO>

    /**
     * The portrait arrives already wrapped as a MultipartBody.Part, so the caller builds the part,
     * including its headers and body.
     */
    fun uploadUserPortrait(picFile: MultipartBody.Part,queryparams: Map<String,String>): Observable<NoDataVO>

    fun getIdentityCode(mobile:String,queryparams:Map<String,String>):Observable<CheckPhoneNumBean>

    fun registerYouBeiAccount(bodyparams:Map<String,String>):Observable<YouBeiRigisterResu>

    fun checkUserIsBindPhone(token:String,phonenNumber:String):Observable<CheckUserIsBindPhoneBean>

    fun updateUserInfo(bodyparams: Map<String, String>, queryparams: Map<String, String>): Observable<NoDataVO>

    fun searchTeacherData(token: String, searchName: String): Observable<SearchTeacherBean>

    fun changeShareState(queryparams:Map<String,String>):Observable<NoDataVO>

    fun getMyStuSongMenuList(token:String,stuId:String):Observable<MyStuMusicListBean>

    fun getMyStuList(token:String):Observable<MyStuListBean>

    fun setUserFollowState(token: String,state:String): Observable<ChangeFollowStateBean>

    /**
     * Takes no token, unlike getPrivateOpemData, which takes only the token; both return OpemList,
     * so one view method can show either result.
     */
    fun getOpemDeaultData(searcherStr:String): Observable<OpemList>

    /**
     * scoretype is a string; OpemAcPresenter always sends "0" here.
     */
    fun requestToLookOpem(token: String, musicId: String, uid: String,scoretype:String): Observable<CheckMusicBean>

    fun getPrivateOpemData(token: String): Observable<OpemList>

    fun requestPassRequ(token: String, stuName: String, type: Int): Observable<NoDataVO>

    fun getMyNewStuList(token: String): Observable<MyNewStuListBean>

    fun deleteMyStu(token: String, stuId: String): Observable<NoDataVO>

    fun followSearchTeacher(token: String, name: String, checkSte: String, teacherId: String): Observable<NoDataVO>

    fun getStuMusicDataList(token: String, stuId: String, time: String): Observable<StuGradingListBean>

    fun getStuPractiData(token: String): Observable<MyStuScoreListBean>

    fun deleteMyTeache(token: String, teacheId: String): Observable<NoDataVO>

    fun fetchScoreData(token: String, uid: String): Observable<ScoreData>

    fun getFavoriteListData(uid: String): Observable<ZoneFavoriteVO>

    fun deleteMyCollect(uid: String, fileId: String): Observable<NoDataVO>

    fun getGoodsData(token: String): Observable<GoodsShop>

    fun gradingStuScore(token: String, stuId: String, score: String, audioId: String): Observable<NoDataVO>

    fun setStuNewInfo(token: String, name: String, grade: String, stuId: String): Observable<NoDataVO>

    /**
     * Takes the same arguments and returns the same entity as fetchScoreData, but as a Flowable,
     * RxJava's backpressure-aware type.
     */
    fun getScoreData(token: String,uid:String): Flowable<ScoreData>

}
