/*
 * Retrofit endpoints for the user's score collections and favourites, covering deletion, renaming,
 * share-state changes, the favourites list and the audio/collection list. Form-encoded POSTs carry
 * their data in the body while the options map goes into the URL query; the GET calls carry
 * everything in the query.
 */
package com.zennofen.zither.model.http.api;

import com.zennofen.zither.common.entity.CloudFileVO;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.ZoneFavoriteVO;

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
 * Each call returns a cold RxJava Observable, so no request is made until a subscriber attaches,
 * and an HTTP or parsing failure arrives as onError.
 */
public interface FmSongMenuApis {

    //删除指定id的曲谱合集列表
    @FormUrlEncoded
    @POST("index.php?r=api/drop-list")
    Observable<NoDataVO> deleteMusicEntryList(@Field("list") String music_num_id, @QueryMap Map<String, String> options);

    //更改合集/曲谱的分享状态
    @GET("index.php?r=api/share_state")
    Observable<NoDataVO> changeShareState(@QueryMap Map<String, String> options);

    //重命名
    @FormUrlEncoded
    @POST("index.php?r=api/rename")
    Observable<NoDataVO> renameMusicEntry(@FieldMap Map<String, String> request, @QueryMap Map<String, String> options);

    //获取收藏列表数据
    @GET("index.php?r=api/collect")
    Observable<ZoneFavoriteVO> getFavoriteListData(@Query("id") String id);

    //删除我的收藏
    @GET("index.php?r=api/delete-collect")
    Observable<NoDataVO> deleteMyCollect(@Query("uid") String uid, @Query("file_id") String file_id);

    //获取音频、合集列表
    @GET("index.php?r=api/me")
    Observable<CloudFileVO> fetchMusicList(@Query("appid") String appid, @Query("token") String token, @Query("sn") String sn, @Query("timestamp") String timestamp);

}
