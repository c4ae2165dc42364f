/*
 * Retrofit endpoints behind the tools screens: searching default and private opem scores,
 * registering an account and requesting a verification code, requesting a score's grading data,
 * loading shop goods, and the teacher-side student workflow of listing, accepting or rejecting,
 * editing, deleting and grading students. The per-student calls (homework list, grading list,
 * grade, delete, save info) each take a student_id alongside the token.
 */
package com.zennofen.zither.model.http.api;

import com.zennofen.zither.common.entity.CheckMusicBean;
import com.zennofen.zither.common.entity.CheckPhoneNumBean;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.YouBeiRigisterResu;
import com.zennofen.zither.model.bean.MyNewStuListBean;
import com.zennofen.zither.model.bean.MyStuListBean;
import com.zennofen.zither.model.bean.MyStuMusicListBean;
import com.zennofen.zither.model.bean.MyStuScoreListBean;
import com.zennofen.zither.model.bean.StuGradingListBean;
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemList;
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShop;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every call except getOpemDefaultData, registerYoubeiAcount and getIdentityCode identifies the
 * user with a token query parameter; those three send the music name, the form field map, or the
 * mobile field plus options map instead. The GET calls put their arguments in the URL query
 * string, where Retrofit percent-encodes them and leaves out any argument passed as null.
 * requestPassRequ takes its type as an int, which Retrofit writes into the query as decimal text,
 * so type 1 becomes type=1.
 */
public interface FmToolsApis {

    //opem默认数据请求
    @GET("index.php?r=api/music-search")
    Observable<OpemList> getOpemDefaultData(@Query("music_name") String music_name);

    //opem私有数据请求
    @GET("index.php?r=api/music-me")
    Observable<OpemList> getPrivateOpemData(@Query("token") String token);

    //注册优贝账号
    @FormUrlEncoded
    @POST("index.php?r=api/post-register")
    Observable<YouBeiRigisterResu> registerYoubeiAcount(@FieldMap Map<String, String> request);

    // 获取验证码
    @FormUrlEncoded
    @POST("index.php?r=api/send-code")
    Observable<CheckPhoneNumBean> getIdentityCode(@Field("mobile") String phone_number, @QueryMap Map<String, String> options);

    // 申购opem,查看评分数据
    @GET("index.php?r=api/clean-score")
    Observable<CheckMusicBean> requestToLookOpem(@Query("token") String token, @Query("music_id") String music_id, @Query("uid") String uid, @Query("type") String free_type);

    //==================== 获取商品数据==================
    @GET("index.php?r=api/shop")
    Observable<GoodsShop> getGoodsData(@Query("token") String token);

    //==================== 获取”我的学生“数据==================
    @GET("index.php?r=api/me-student")
    Observable<MyStuListBean> getMyStuList(@Query("token") String token);

    //得到学生实践数据
    @GET("index.php?r=api/student-avg")
    Observable<MyStuScoreListBean> getStuPractiData(@Query("token") String token);

    //得到学生作业列表
    @GET("index.php?r=api/practice-list")
    Observable<MyStuMusicListBean> getMyStuSongMenuList(@Query("token") String token, @Query("student_id") String student_id);

    //删除“我的学生”数据
    @GET("index.php?r=api/delete-student")
    Observable<NoDataVO> deleteMyStu(@Query("token") String token, @Query("student_id") String student_id);

    //得到学生评分数据
    @GET("index.php?r=api/score-list")
    Observable<StuGradingListBean> getStuMusicDataList(@Query("token") String token, @Query("student_id") String student_id, @Query("time") String time);

    //进行打分
    @GET("index.php?r=api/teacher-score")
    Observable<NoDataVO> gradingStuScore(@Query("token") String token, @Query("student_id") String student_id, @Query("score") String score, @Query("audio_id") String audio_id);

    //拒绝或通过学生的请求
    @GET("index.php?r=api/student-authen")
    Observable<NoDataVO> requestPassRequ(@Query("token") String token, @Query("name") String name, @Query("type") int type);

    //获取新的学生数据（待审核者）
    @GET("index.php?r=api/new-student")
    Observable<MyNewStuListBean> getNewStuList(@Query("token") String token);

    //保存学生信息
    @GET("index.php?r=api/save-name")
    Observable<NoDataVO> setStuNewInfo(@Query("token") String token, @Query("name") String name, @Query("grade") String grade, @Query("student_id") String student_id);

}
