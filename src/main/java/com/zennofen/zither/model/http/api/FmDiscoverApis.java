/*
 * One Retrofit endpoint for the notice board: the request map is sent as form-encoded body fields
 * and the options map as URL query parameters, with the reply delivered through an Observable.
 */
package com.zennofen.zither.model.http.api;

import com.zennofen.zither.common.entity.DiscoverVO;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface FmDiscoverApis {

    //获取公告栏信息
    @FormUrlEncoded
    @POST("index.php?r=api/notice")
    Observable<DiscoverVO> fetchDiscoverData(@FieldMap Map<String, String> request, @QueryMap Map<String, String> options);

}
