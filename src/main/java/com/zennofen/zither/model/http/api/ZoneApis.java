/*
 * Retrofit endpoints for the user's own zone: fetching scores, searching, following and removing
 * teachers, updating profile fields, uploading a portrait and binding a phone number on the
 * weixin-login route. Calls return Observables except getScoreData, which returns a Flowable for
 * the same score route.
 */
package com.zennofen.zither.model.http.api;

import com.zennofen.zither.common.entity.CheckUserIsBindPhoneBean;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.ScoreData;
import com.zennofen.zither.model.bean.SearchTeacherBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ZoneApis {

    // 获取个人用户分数
    @GET("index.php?r=api/score")
    Observable<ScoreData> fetchScoreData(@Query("token") String token, @Query("uid") String uid);

    // 查找老师
    @GET("index.php?r=api/search-teacher")
    Observable<SearchTeacherBean> searchTeacherData(@Query("token") String token, @Query("name") String name);

    /**
     * Follows a teacher: the student's name, a student_content text and the teacher_id all go as
     * query parameters next to the token.
     */
    @GET("index.php?r=api/follow-teacher")
    Observable<NoDataVO> followSearcherTeacher(@Query("token") String token, @Query("name") String name, @Query("student_content") String student_content, @Query("teacher_id") String teacher_id);

    // 删除我的老师
    @GET("index.php?r=api/delete-teacher")
    Observable<NoDataVO> deleteMyTeacher(@Query("token") String token, @Query("teacher_id") String teacher_id);

    // 更新用户信息
    @FormUrlEncoded
    @POST("index.php?r=api/up-user")
    Observable<NoDataVO> updateUserInfo(@FieldMap Map<String, String> request, @QueryMap Map<String, String> options);

    //上传用户头像
    @Multipart
    @POST("index.php?r=api/up-pic")
    Observable<NoDataVO> uploadUserPortrait(@Part MultipartBody.Part file, @QueryMap Map<String, String> token);

    //=============weixin_login申请绑定手机号请求===================
    @FormUrlEncoded
    @POST("index.php?r=api/weixin-login")
    Observable<CheckUserIsBindPhoneBean> checkUserBindPhoneNum(@Query("token") String token, @Field("phone") String phone);

    /**
     * Same route and query keys as fetchScoreData, only in uid, token order and as a Flowable, so
     * both calls send the same uid and token values to the server.
     */
    @GET("index.php?r=api/score")
    Flowable<ScoreData> getScoreData(@Query("uid") String uid, @Query("token") String token);

}
