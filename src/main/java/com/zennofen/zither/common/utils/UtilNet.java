package com.zennofen.zither.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.model.db.DbHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Requests outside the Retrofit API: the report of a finished upload and host look-ups.
 */
public class UtilNet {
    private static UtilNet instance;

    public static synchronized UtilNet getInstance() {
        if (instance == null) {
            instance = new UtilNet();
        }
        return instance;
    }

    /** The IP address of a host, or null when it can't be resolved. Blocks: call off the main thread. */
    public String getInetAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports a recording whose file has been uploaded (route up-succeed). When the server accepts
     * it, the recording is marked uploaded (with the share link the server gives) in the database
     * and its row shows the share icon in place of the progress ring.
     *
     * @param position the recording's row in the adapter
     * @param type     the file type: "2" audio, "3" video
     * @param dialog   closed once the report is accepted, when not null
     */
    public void http_upSucceedResult(final int position, Context context, final RecyclerView.Adapter<?> adapterZoneMusic,
                                     final DonutProgress rateDonut, final ImageView shareIV,
                                     final ZoneMusicPO zoneMusicPO, String type, final Dialog dialog) {
        RequestParams params = new RequestParams("http://share.example/index.php?r=api/up-succeed&"
                + UtilZither.getHttpGetDefaultParam(context));
        params.addBodyParameter("file_id", zoneMusicPO.getFileId());
        params.addBodyParameter("file_zw_name", zoneMusicPO.getMusicName());
        params.addBodyParameter("file_type", type);
        params.addBodyParameter("file_time", UtilZither.getInstance().getFormatNowDateTime(
                "yyyy-MM-dd HH:mm:ss", Long.parseLong(zoneMusicPO.getRecordTime())));
        params.addBodyParameter("file_url", zoneMusicPO.getFileUrl());
        params.addBodyParameter("remark", zoneMusicPO.getIntro());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject answer;
                try {
                    answer = new JSONObject(result);
                } catch (JSONException e) {
                    LogPrintUtil.loge("up-succeed: unreadable answer " + result);
                    return;
                }
                if (answer.optInt("state") != 1) {
                    LogPrintUtil.loge("up-succeed refused: " + result);
                    return;
                }
                JSONObject data = answer.optJSONObject("data");
                if (data != null && data.has("share_url")) {
                    zoneMusicPO.setShareUrl(data.optString("share_url"));
                }
                zoneMusicPO.setIsUploaded(true);
                zoneMusicPO.setUploadRate("100");
                new DbHelper().updateZoneMusicPo(zoneMusicPO);
                rateDonut.setVisibility(View.GONE);
                shareIV.setVisibility(View.VISIBLE);
                adapterZoneMusic.notifyItemChanged(position);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("up-succeed failed: " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
