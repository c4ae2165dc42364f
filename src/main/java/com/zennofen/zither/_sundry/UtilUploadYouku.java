/*
 * Uploads a recorded video file to the Youku open API along two paths: http_getTokenAndUpAvi
 * refreshes an OAuth access token and hands the file to the YoukuUploader SDK, which reports
 * progress to a DonutProgress, while refresh_token drives a sliced upload by hand. The sliced path
 * is a chain of callbacks: token, create.json for an upload token and server host, a host-to-IP
 * lookup, create_file, then new_slice and upload_slice repeated until the server reports the file
 * finished. A Timer then polls check until it reports completion, after which commit.json
 * registers the upload and stops the timer. Each step reads the tokens, address and recording kept
 * in instance fields of the shared singleton, so those fields hold the state of the most recently
 * started sliced upload.
 */
package com.zennofen.zither._sundry;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youku.uploader.IUploadResponseHandler;
import com.youku.uploader.YoukuUploader;
import com.zennofen.zither._entity.YoukuCheckPO;
import com.zennofen.zither._entity.YoukuCommitPO;
import com.zennofen.zither._entity.YoukuCreateFilePO;
import com.zennofen.zither._entity.YoukuCreateJsonPO;
import com.zennofen.zither._entity.YoukuNewSlicePO;
import com.zennofen.zither._entity.YoukuTokenPO;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither.main.AdapterZoneMusic;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.body.InputStreamBody;
import org.xutils.x;

public class UtilUploadYouku {
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static UtilUploadYouku utilUploadYouku;

    /**
     * SDK uploader for the non-sliced path, fetched again from YoukuUploader.getInstance on every
     * uploadAvi call.
     */
    private YoukuUploader uploader;
    /**
     * Access token saved by refresh_token and sent again by commit at the end of the chain.
     */
    private String mAccess_token;
    /**
     * Upload token from create.json; it identifies the upload in every gupload request and in
     * commit.
     */
    private String mUpload_token;
    /**
     * Address the upload server host resolves to; the gupload URLs are built from it, check's
     * through CheckTimerTask.
     */
    private String mIpAddress;
    private Context mContext;
    private List<ZoneMusicPO> mUpingVideoList = new ArrayList<>();
    /**
     * Recording on the sliced path: its file path gives size, MD5 and slice bytes, its name the
     * file_name. Set in refresh_token before any request reads it.
     */
    private ZoneMusicPO mZoneMusicPO;
    /**
     * Polling timer; null means no check is scheduled, which uploadSlice and startCheckTimer both
     * test.
     */
    private Timer mAscTimer;
    /**
     * Most recently scheduled check task.
     */
    private TimerTask mCheckTimerTask;

    /**
     * Double-checked creation: the lock is taken only while the instance is still null, and the
     * second test inside it stops two threads that both saw null from each creating one.
     */
    public static UtilUploadYouku getInstance() {
        if (null == utilUploadYouku) {
            synchronized (UtilUploadYouku.class) {
                if (null == utilUploadYouku) utilUploadYouku = new UtilUploadYouku();
            }
        }
        return utilUploadYouku;
    }

    /**
     * Refreshes the access token with a refresh_token grant and passes it to uploadAvi; a null
     * body or a failed request only logs, so no upload starts.
     */
    public void http_getTokenAndUpAvi(final String aviPath, final DonutProgress rateDonut, final ImageView shareIV, final AdapterZoneMusic adapterZoneMusic, final Context context, final ZoneMusicPO zoneMusicPO) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", "YOUR_YOUKU_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_YOUKU_CLIENT_SECRET");
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("refresh_token", "YOUR_YOUKU_REFRESH_TOKEN");
        String url = "https://openapi.youku.com/v2/oauth2/token";
        params.setUri(url);
        // xUtils posts asynchronously, so this method returns before the token arrives.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.d("获取优酷token");
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuTokenPO>() {}.getType();
                    // Gson fills YoukuTokenPO from the reply; only its access token is passed on.
                    YoukuTokenPO youkuTokenPO = gson.fromJson(result, type);
                    uploadAvi(aviPath, youkuTokenPO.getAccess_token(), rateDonut, shareIV, adapterZoneMusic, context, zoneMusicPO);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("请求优酷token失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void uploadAvi(String aviPath, String access_token, final DonutProgress rateDonut, final ImageView shareIV, final AdapterZoneMusic adapterZoneMusic, final Context context, final ZoneMusicPO zoneMusicPO) {
        // The context given here is the one onProgressUpdate later casts to Activity.
        uploader = YoukuUploader.getInstance("YOUR_YOUKU_CLIENT_ID", "YOUR_YOUKU_CLIENT_SECRET", context);
        HashMap<String, String> params = new HashMap();
        params.put("access_token", access_token);
        // The recording's name serves as both title and description, and file_name is the local
        // path given by the caller.
        HashMap<String, String> uploadInfo = new HashMap();
        uploadInfo.put("title", zoneMusicPO.getMusicName());
        uploadInfo.put("tags", "优酷,古筝笔记");
        uploadInfo.put("copyright_type", "original");
        uploadInfo.put("public_type", "all");
        uploadInfo.put("description", zoneMusicPO.getMusicName());
        uploadInfo.put("file_name", aviPath);
        uploader.upload(params, uploadInfo, new IUploadResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("Main upload ========== onStart");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.i("Main upload onSuccess" + jsonObject.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> map = gson.fromJson(jsonObject.toString(), type);
                // Only a success reported by the SDK marks the recording as having a video.
                zoneMusicPO.setIsVideo(true);
            }

            @Override
            public void onProgressUpdate(final int counter) {
                LogUtil.i("Main upload onProgress =========" + counter);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("更新进度=======");
                        int progress = counter;
                        // Values under 100 are shown one higher, so 42 displays as 43 and 99 as
                        // 100, while 100 stays 100.
                        if (progress < 100) progress++;
                        rateDonut.setProgress(progress);
                    }
                });
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                LogUtil.i("Main upload onFailure JsonObject =========" + jsonObject.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.i("Main upload ================ onFinished");
            }
        });
    }

    /**
     * Starts the sliced upload. Context and recording are saved first because createJson and every
     * later step read mZoneMusicPO instead of taking it as an argument; then a fresh access token
     * is fetched.
     */
    public void refresh_token(final String aviPath, final DonutProgress rateDonut, final ImageView shareIV, final AdapterZoneMusic adapterZoneMusic, final Context context, final ZoneMusicPO zoneMusicPO) {
        mContext = context;
        mZoneMusicPO = zoneMusicPO;
        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", "YOUR_YOUKU_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_YOUKU_CLIENT_SECRET");
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("refresh_token", "YOUR_YOUKU_REFRESH_TOKEN");
        String url = "https://openapi.youku.com/v2/oauth2/token";
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.d("获取优酷token");
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuTokenPO>() {}.getType();
                    YoukuTokenPO youkuTokenPO = gson.fromJson(result, type);
                    // Kept in a field because commit sends it again once the server reports the
                    // upload complete.
                    mAccess_token = youkuTokenPO.getAccess_token();
                    createJson("YOUR_YOUKU_CLIENT_ID", mAccess_token);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("请求优酷token失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Registers the upload with create.json, sending client id, token, title, tags, file name
     * (recording name plus .avi), MD5 and size both as body fields and as URI-encoded query
     * parameters. File.length returns 0 for a missing file, so the size would then go out as 0.
     * The reply supplies the upload token and the upload server's host.
     */
    private void createJson(final String cliend_id, final String access_token) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", cliend_id);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("title", "try分片上传测试");
        params.addBodyParameter("tags", "优酷,古筝笔记");
        final File aviFile = new File(mZoneMusicPO.getFilePath());
        params.addBodyParameter("file_name", mZoneMusicPO.getMusicName() + ".avi");
        params.addBodyParameter("file_md5", UtilIO.getFileMD5(mZoneMusicPO.getFilePath()));
        params.addBodyParameter("file_size", aviFile.length() + "");
        String url = "https://openapi.youku.com/v2/uploads/create.json" + "?client_id=" + Uri.encode(cliend_id) + "&access_token=" + Uri.encode(access_token) + "&title=" + Uri.encode("try分片上传测试") + "&tags=" + Uri.encode("优酷,古筝笔记") + "&file_name=" + Uri.encode(mZoneMusicPO.getMusicName() + ".avi") + "&file_md5=" + Uri.encode(UtilIO.getFileMD5(mZoneMusicPO.getFilePath())) + "&file_size=" + aviFile.length();
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.d("上传视频的信息成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuCreateJsonPO>() {}.getType();
                    final YoukuCreateJsonPO youkuCreateJsonPO = gson.fromJson(result, type);
                    mUpload_token = youkuCreateJsonPO.getUpload_token();
                    // The host is resolved on a separate thread, and createFile starts from that
                    // thread only after mIpAddress is set, since its URL is built from it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mIpAddress = UtilNet.getInstance().getInetAddress(youkuCreateJsonPO.getUpload_server_uri());
                            LogUtil.d("上传IP" + mIpAddress);
                            createFile();
                        }
                    }).start();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("上传视频的信息失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Announces the file to the upload server over plain HTTP at the resolved address, giving its
     * size, extension avi and a slice_length of 2048, then asks for the first slice.
     */
    private void createFile() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("upload_token", mUpload_token);
        File aviFile = new File(mZoneMusicPO.getFilePath());
        params.addBodyParameter("file_size", aviFile.length() + "");
        params.addBodyParameter("ext", "avi");
        params.addBodyParameter("slice_length", "2048");
        String url = "http://" + mIpAddress + "/gupload/create_file";
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.d("创建上传file成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuCreateFilePO>() {}.getType();
                    YoukuCreateFilePO youkuCreateFilePO = gson.fromJson(result, type);
                    newSlice();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("创建上传file失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks the server which slice to send next and hands the reply's task id, offset and length,
     * as strings, to uploadSlice. Called for the first slice, after each unfinished slice and from
     * check on status 4.
     */
    private void newSlice() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("upload_token", mUpload_token);
        String url = "http://" + mIpAddress + "/gupload/new_slice?upload_token=" + mUpload_token;
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.d("获取第一个分片成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuNewSlicePO>() {}.getType();
                    YoukuNewSlicePO youkuNewSlicePO = gson.fromJson(result, type);
                    uploadSlice(youkuNewSlicePO.getSlice_task_id() + "", youkuNewSlicePO.getOffset() + "", youkuNewSlicePO.getLength() + "");

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("获取第一个分片失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends one slice: reads length bytes from offset in the recording, posts them as the raw body
     * and puts token, task id, offset, length and a CRC of exactly those bytes in the query. With
     * offset 4096 and length 2048 it sends bytes 4096 to 6143. While the reply's finished flag is
     * false it loops back to newSlice; once true it starts polling.
     */
    private void uploadSlice(final String slice_task_id, final String offset, final String length) {
        RequestParams params = new RequestParams();
        File aviFile = new File(mZoneMusicPO.getFilePath());
        // offset is parsed as a long and length as an int to match readSliceData; a non-numeric
        // string throws NumberFormatException.
        byte[] sliceByteArr = UtilIO.getInstance().readSliceData(mZoneMusicPO.getFilePath(), Long.parseLong(offset), Integer.parseInt(length));
        params.setRequestBody(new InputStreamBody(new ByteArrayInputStream(sliceByteArr)));
        String url = "http://" + mIpAddress + "/gupload/upload_slice?upload_token=" + mUpload_token + "&slice_task_id=" + slice_task_id + "&offset=" + offset + "&length=" + length + "&crc=" + UtilIO.getInstance().getCRC(sliceByteArr);
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.d("上传视频分片成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuNewSlicePO>() {}.getType();
                    YoukuNewSlicePO youkuNewSlicePO = gson.fromJson(result, type);
                    if (!youkuNewSlicePO.isFinished()) {
                        newSlice();
                    } else {
                        // The null test keeps a later finished reply from starting a second
                        // polling timer.
                        if (null == mAscTimer) {
                            startCheckTimer();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("上传视频分片失败" + " - " + slice_task_id + " - " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Polls the upload state. Each poll is a one-shot timer task, so every branch that wants
     * another poll has to schedule it again.
     */
    private void check(String ipAddress) {
        String url = "http://" + ipAddress + "/gupload/check?upload_token=" + mUpload_token;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.d("检查是否完全上传完毕成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuCheckPO>() {}.getType();
                    YoukuCheckPO youkuCheckPO = gson.fromJson(result, type);
                    // Finished with status 1 ends the polling chain and commits with the server IP
                    // given in this reply; commit then cancels the timer.
                    if (youkuCheckPO.isFinished() && youkuCheckPO.getStatus() == 1) {
                        LogUtil.d("check上传成功");
                        commit(youkuCheckPO.getUpload_server_ip());
                    } else if (youkuCheckPO.getStatus() == 4) {
                        newSlice();
                        cancelCheckTimer();
                        startCheckTimer();
                    } else {
                        // Any other state schedules another check; with the timer still present it
                        // runs 5 seconds later.
                        startCheckTimer();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("检查是否完全上传完毕失败" + ex.toString());
                // A failed poll cancels the timer, ending polling with no commit.
                cancelCheckTimer();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Registers the finished upload with commit.json using the saved access and upload tokens and
     * the server IP reported by check. Success and failure both cancel the timer, so polling ends
     * either way.
     */
    private void commit(String ipAddress) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", "YOUR_YOUKU_CLIENT_ID");
        params.addBodyParameter("access_token", mAccess_token);
        params.addBodyParameter("upload_token", mUpload_token);
        params.addBodyParameter("upload_server_ip", ipAddress);
        String url = "https://openapi.youku.com/v2/uploads/commit.json";
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.d("提交成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuCommitPO>() {}.getType();
                    YoukuCommitPO youkuCommitPO = gson.fromJson(result, type);
                    cancelCheckTimer();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("提交失败" + ex.toString());
                cancelCheckTimer();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs on the Timer's own thread and polls with whatever address mIpAddress holds when it
     * runs.
     */
    private class CheckTimerTask extends TimerTask {
        @Override
        public void run() {
            check(mIpAddress);
        }
    }

    // 首次立即检查，之后每次延迟5秒再检查
    private void startCheckTimer() {
        if (mAscTimer == null) {
            // A cancelled java.util.Timer cannot take new tasks, which is why cancelCheckTimer
            // drops it and this branch builds a fresh one.
            mAscTimer = new Timer();
            mCheckTimerTask = new CheckTimerTask();
            mAscTimer.schedule(mCheckTimerTask, 0);
        } else {
            // A new task is needed on each call because a TimerTask instance can be scheduled only
            // once.
            mCheckTimerTask = new CheckTimerTask();
            mAscTimer.schedule(mCheckTimerTask, 5000);
        }
    }

    /**
     * Timer.cancel discards any pending check and ends the timer's thread; nulling the field tells
     * startCheckTimer and uploadSlice that no polling is active. With no timer it does nothing, so
     * repeated calls are harmless.
     */
    private void cancelCheckTimer() {
        if (mAscTimer != null) {
            mAscTimer.cancel();
            mAscTimer = null;
        }
    }
}
