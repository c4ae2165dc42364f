/*
 * Routes every request to one static IHttpEngine set by init, so init must run before any request
 * or the delegation throws NullPointerException. obtain returns a new wrapper each time, but all
 * wrappers share that engine, and calling init again switches it for all of them.
 */
package com.zennofen.zither.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

public class Http implements IHttpEngine {

    private static IHttpEngine http;



    public static void init(IHttpEngine httpEngine){
        http = httpEngine;
    }


      public static Http obtain(){
            return new Http();
      }



    public static Class<?> analysisClassInfo(Object obj){
        Type genType = obj.getClass().getGenericSuperclass();
        return (Class<?>) ((ParameterizedType) genType).getActualTypeArguments()[0];
    }


    @Override
    public void get(RequestParams params, HttpCallBack callBack) {
        http.get(params,callBack);
    }

    @Override
    public void post(RequestParams params, HttpCallBack callBack) {
        http.post(params,callBack);
    }

    @Override
    public void postProgress(RequestParams params, HttpCallBack callBack) {
        http.postProgress(params,callBack);
    }

    @Override
    public void getProgress(RequestParams params, HttpCallBack callBack) {
        http.getProgress(params,callBack);
    }
}
