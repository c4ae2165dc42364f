/*
 * Posts a parameter list to a URL through UtilNet on a worker thread, with an optional progress
 * dialog shown meanwhile. Back on the main thread, a reply that UtilNet.STATE_CONNECT_MAP maps to
 * text is shown as a toast. Any other reply goes to a Handler under the "data" key. That Handler
 * is either the caller's or the inner Handler_update, which parses the reply as a VersionVO and,
 * for a nonzero state, passes its VersionPO to UpdateApp to offer an upgrade.
 */
package com.zennofen.zither.version;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennofen.zither._cus.Dialog_progress;
import com.zennofen.zither._entity.VersionPO;
import com.zennofen.zither._entity.VersionVO;
import com.zennofen.zither._sundry.UtilNet;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTask_version extends AsyncTask<Activity, String, String> {

    private int mMothod;
    private String mUrl;
    private List<NameValuePair> mParams;
    private Context mContext;
    private Dialog_progress mProgressDialog;
    private Handler mHandler_update;
    private boolean mIsShowChrysanthemum;

    public AsyncTask_version(Context context, Handler han, Dialog_progress mpDialog,
                             int mothod, String url, List<NameValuePair> params, int arg1) {
        super();
        this.mContext = context;
        this.mHandler_update = han;
        this.mProgressDialog = mpDialog;
        this.mMothod = mothod;
        this.mUrl = url;
        this.mParams = params;

    }

    public AsyncTask_version(Context context, Handler handler_update, Dialog_progress progressDialog, int mothod, String url, List<NameValuePair> params) {
        super();
        this.mContext = context;
        this.mHandler_update = handler_update;
        this.mProgressDialog = progressDialog;
        this.mMothod = mothod;
        this.mUrl = url;
        this.mParams = params;
    }

    /**
     * With no caller Handler, replies go to Handler_update. It is created here with no Looper
     * argument, so this constructor must run on a thread that has a Looper, normally the main
     * thread.
     */
    public AsyncTask_version(Context context, Dialog_progress progressDialog, int mothod,
                             String url, List<NameValuePair> params) {
        super();
        this.mContext = context;
        this.mProgressDialog = progressDialog;
        this.mMothod = mothod;
        this.mUrl = url;
        this.mParams = params;
        mHandler_update = new Handler_update();
    }

    /**
     * 用于检查更新的异步加载
     *
     * @param isShowChrysanthemum 是否显示菊花
     */
    public AsyncTask_version(Context context, String url, List<NameValuePair> params, boolean isShowChrysanthemum) {
        super();
        this.mContext = context;
        // Only this constructor sets the flag, so the "already latest" toast appears only for
        // checks started here with true.
        this.mIsShowChrysanthemum = isShowChrysanthemum;
        // When the flag is false, mProgressDialog stays null and the pre- and post-execute steps
        // skip the dialog.
        if (isShowChrysanthemum)
            this.mProgressDialog = Dialog_progress.createDialog(context);
        this.mUrl = url;
        this.mParams = params;
        mHandler_update = new Handler_update();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The isShowing check stops a dialog that the caller has already shown from being shown a
        // second time.
        if (mProgressDialog != null && (!mProgressDialog.isShowing())) {
            mProgressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Activity... param) {
        String returnStr = UtilNet.getInstance().requestPOST(mContext, mUrl, mParams);
        return returnStr;
    }

    @Override
    protected void onPostExecute(String returnStr) {
        super.onPostExecute(returnStr);
        if (mProgressDialog != null && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
        // A reply that is a key of the map counts as a connection failure and shows its mapped
        // text; every other reply, ordinary JSON included, is forwarded unchanged.
        String errorStr = UtilNet.STATE_CONNECT_MAP.get(returnStr);
        if (errorStr == null) {
            Message msg = mHandler_update.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("data", returnStr);
            msg.setData(bundle);
            mHandler_update.sendMessage(msg);
        } else {
            Toast.makeText(mContext, errorStr, Toast.LENGTH_SHORT).show();
        }
    }

    private class Handler_update extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = msg.getData().getString("data");
            // A reply of exactly "0" is dropped without parsing.
            if (!json.equals("0")) {
                Gson gson = new Gson();
                TypeToken<VersionVO> typeToken = new TypeToken<VersionVO>() {
                };
                Type type = typeToken.getType();
                VersionVO versionVO = gson.fromJson(json, type);
                VersionPO versionPO = versionVO.getData();
                UpdateApp upapp = new UpdateApp(mContext);
                // State 0 means there is no update and shows a toast only when the dialog was
                // requested. Any other state sets the run flag so that showUpdateDialog will
                // display its dialog once its own version comparison passes.
                if (versionVO.getState() == 0) {
                    if (mIsShowChrysanthemum)
                        Toast.makeText(mContext, "已是最新版本！", Toast.LENGTH_SHORT).show();
                } else {
                    upapp.setActivityIsRun(true);
                    upapp.showUpdateDialog(versionPO);
                }
            }
        }
    }
}
