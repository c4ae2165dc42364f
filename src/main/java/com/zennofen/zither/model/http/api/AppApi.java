/*
 * Retrofit endpoints for the app's version check and follow-state change; Retrofit builds each
 * request from the annotations and hands the result back as an RxJava Observable.
 */
package com.zennofen.zither.model.http.api;

import com.zennofen.zither.common.entity.VersionVO;
import com.zennofen.zither.model.bean.ChangeFollowStateBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AppApi {

    //检查版本更新
    @FormUrlEncoded
    @POST("index.php?r=api/version")
    Observable<VersionVO> checkvcersion(@Field("version") String version, @Field("client_type") String client_type, @QueryMap Map<String, String> options);

    /**
     * Both token and state travel as URL query parameters of a GET, with no request body.
     */
    @GET("index.php?r=api/follow-state")
    Observable<ChangeFollowStateBean> setUserFollowState(@Query("token") String token, @Query("state") String state);

}
