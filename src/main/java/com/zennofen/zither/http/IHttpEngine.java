/*
 * Request operations that take RequestParams and report through HttpCallBack, which Http forwards
 * to the installed engine.
 */
package com.zennofen.zither.http;

import org.xutils.http.RequestParams;

public interface IHttpEngine {

    void get(RequestParams params, HttpCallBack callBack);

    void post(RequestParams params, HttpCallBack callBack);

    void postProgress(RequestParams params, HttpCallBack callBack);

    void getProgress(RequestParams params, HttpCallBack callBack);

}
