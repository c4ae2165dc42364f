/*
 * Uploads a recorded zither video to Youku and writes the resulting video page address back into a
 * ZoneMusicPO shown in the music list. There are two routes. http_getTokenAndUpAvi refreshes an
 * OAuth access token and then hands the file to the Youku SDK uploader in one call. refresh_token
 * starts a manual sliced upload that runs as a chain of async callbacks: token, create.json,
 * resolving the upload server address on a thread, create_file, a new_slice/upload_slice loop,
 * timer-driven check polling, and commit. The sliced route keeps its tokens, server address and
 * target item in instance fields of the shared singleton, so a second refresh_token call before
 * the first chain ends replaces the values the first chain reads.
 */
package com.zennofen.zither.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youku.uploader.IUploadResponseHandler;
import com.youku.uploader.YoukuUploader;
import com.zennofen.zither.common.entity.YoukuCheckPO;
import com.zennofen.zither.common.entity.YoukuCommitPO;
import com.zennofen.zither.common.entity.YoukuCreateFilePO;
import com.zennofen.zither.common.entity.YoukuCreateJsonPO;
import com.zennofen.zither.common.entity.YoukuNewSlicePO;
import com.zennofen.zither.common.entity.YoukuTokenPO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.main.AdapterZoneMusicNew;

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
import org.xutils.http.RequestParams;
import org.xutils.http.body.InputStreamBody;
import org.xutils.x;

/**
 * 视频上传优酷
 */

public class UtilUploadYouku {

    /**
     * SDK uploader, assigned in uploadAvi and used only by the SDK route.
     */
    private YoukuUploader uploader;

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static UtilUploadYouku utilUploadYouku;

    private List<ZoneMusicPO> mUpingVideoList = new ArrayList<>();

    /**
     * Access token from the sliced route's token refresh; commit sends it again at the end of the
     * chain.
     */
    private String mAccess_token;

    /**
     * Token returned by create.json; every upload-server request and commit identifies the upload
     * with it.
     */
    private String mUpload_token;

    /**
     * Numeric address resolved from create.json's upload_server_uri; it forms the base of the
     * create_file, new_slice and upload_slice URLs and of the timer's check URL.
     */
    private String mIpAddress;

    /**
     * Null means no check timer exists. uploadSlice starts one only while this is null, and
     * cancelCheckTimer sets it back to null.
     */
    private Timer mAscTimer;

    /**
     * Most recently scheduled check task.
     */
    private TimerTask mCheckTimerTask;

    /**
     * Set by refresh_token so that the sliced route's later, argument-less steps can update the
     * right list row and report the result through UtilNet.
     */
    private Context mContext;
    private ZoneMusicPO mZoneMusicPO;
    private DonutProgress mRateDonut;
    private ImageView mShareIV;
    private AdapterZoneMusicNew mAdapterZoneMusic;

    /**
     * Returns the one shared instance, creating it on first use; the second null check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static UtilUploadYouku getInstance() {
        if (utilUploadYouku == null) {
            synchronized (UtilUploadYouku.class) {
                if (utilUploadYouku == null) {
                    utilUploadYouku = new UtilUploadYouku();
                }
            }
        }
        return utilUploadYouku;
    }


    /*
   *得到aviPath后的进行的操作
   */
    public void http_getTokenAndUpAvi(final String aviPath, final DonutProgress rateDonut,
                                      ImageView shareIV, AdapterZoneMusicNew adapterZoneMusic, Context context,
                                      ZoneMusicPO zoneMusicPO) {

        // Exchanges the stored refresh token for an access token with a form POST, then continues
        // in uploadAvi with the same path, views and item. On a network error the failure is only
        // logged and the row is not updated.
        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", "YOUR_YOUKU_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_YOUKU_CLIENT_SECRET");
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("refresh_token", "YOUR_YOUKU_REFRESH_TOKEN");
        final String url = "https://openapi.youku.com/v2/oauth2/token";
        params.setUri(url);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null body ends the route silently; nothing else runs.
                if (result != null) {
                    LogPrintUtil.loge("获取优酷token");
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuTokenPO>() {
                    }.getType();
                    // Only the access token is read from the parsed reply.
                    YoukuTokenPO youkuTokenPO = gson.fromJson(result, type);

                    uploadAvi(aviPath, youkuTokenPO.getAccess_token(), rateDonut, shareIV, adapterZoneMusic, context, zoneMusicPO);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("请求优酷token失败" + ex.toString());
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
     * Uploads the whole file in one SDK call; the SDK reads the local file named by file_name and
     * reports start, progress, success, failure and finish through the handler below.
     */
    private void uploadAvi(final String aviPath, String access_token, final DonutProgress rateDonut,
                           ImageView shareIV, AdapterZoneMusicNew adapterZoneMusic, final Context context,
                           final ZoneMusicPO zoneMusicPO) {
        // The SDK instance is stored in the field each time this route runs.
        uploader = YoukuUploader.getInstance("YOUR_YOUKU_CLIENT_ID", "YOUR_YOUKU_CLIENT_SECRET", context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);

        HashMap<String, String> uploadInfo = new HashMap<String, String>();
        uploadInfo.put("title", zoneMusicPO.getMusicName());
        uploadInfo.put("tags", "优酷,古筝笔记");
        uploadInfo.put("copyright_type", "original");
        uploadInfo.put("public_type", "all");
        uploadInfo.put("description", zoneMusicPO.getMusicName());
        // Here file_name is the full local path, while createJson sends the music name plus ".avi"
        // instead.
        uploadInfo.put("file_name", aviPath);

        /*
         * 1、params的数据
		 * access_token
		 * 2、 uploadInfo的数据
		 * title 视频标题
		 * tags   视频标签
		 * copyright_type  上传视频的版权信息
		 * public_type 视频发布类型
		 * description  视频描述
		 * file_name  视频文件的路径
		 */
        uploader.upload(params, uploadInfo, new IUploadResponseHandler() {

            // upload方法调用后的回调函数
            @Override
            public void onStart() {
                LogPrintUtil.loge("Main upload ========== onStart");
            }

            // 上传完成后的回调函数
            @Override
            public void onSuccess(JSONObject response) {
                LogPrintUtil.loge("Main upload onSuccess" + response.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // The success reply is flattened into a string map so video_id can be read by key.
                Map<String, String> responseMap = gson.fromJson(response.toString(), type);
                zoneMusicPO.setIsVideo(true);
                // The video's Youku page is the work's address in the upload-finished report.
                zoneMusicPO.setFileUrl("http://v.youku.com/v_show/id_" + responseMap.get("video_id") + ".html");
                // The row index is looked up in the adapter's current list at callback time, not
                // when the upload started.
                UtilNet.getInstance().http_upSucceedResult(adapterZoneMusic.getData().indexOf(zoneMusicPO), context,
                        adapterZoneMusic, rateDonut, shareIV, zoneMusicPO, "3", null);
            }

            // 上传进度更新后的回调函数
            @Override
            public void onProgressUpdate(int counter) {
                LogPrintUtil.loge("Main upload onProgress =========" + counter);
                // Copied into a final local so the Runnable can read it. The context is cast to
                // Activity just below, so callers of this route must pass an Activity.
                final int finalCounter = counter;
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogPrintUtil.loge("更新进度=======");
                        // Values below 100 are shown one higher and 100 stays 100. For example, 0
                        // shows as 1, 57 as 58 and 99 as 100.
                        int progress;
                        if (finalCounter < 100) {
                            progress = finalCounter + 1;
                        } else {
                            progress = finalCounter;
                        }

                        // Runs on the UI thread, which is why this step is posted through
                        // runOnUiThread.
                        adapterZoneMusic.updateMusicItem(adapterZoneMusic.getData().indexOf(zoneMusicPO), progress,
                                zoneMusicPO);
                    }
                });

            }

            // 上传失败后的回调函数
            @Override
            public void onFailure(JSONObject errorResponse) {
                // On failure the user sees a toast and the row's progress is reset to 0 on the UI
                // thread.
                LogPrintUtil.loge("Main upload onFailure JsonObject =========" + errorResponse.toString());
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showShortToast(context.getApplicationContext(), "视频上传失败");
                        adapterZoneMusic.updateMusicItem(adapterZoneMusic.getData().indexOf(zoneMusicPO), 0,
                                zoneMusicPO);
                    }
                });
            }

            // 上传结束后的回调函数
            @Override
            public void onFinished() {
                LogPrintUtil.loge("Main upload ================ onFinished");
            }
        });
    }

    /**
     * Starts the sliced route. The views and item are stored in fields first because createJson,
     * createFile, newSlice, uploadSlice and commit take none of them as arguments.
     */
    public void refresh_token(final String aviPath, final DonutProgress rateDonut,
                              ImageView shareIV, AdapterZoneMusicNew adapterZoneMusic,
                              Context context, ZoneMusicPO zoneMusicPO) {

        this.mContext = context;
        this.mZoneMusicPO = zoneMusicPO;
        this.mRateDonut = rateDonut;
        this.mShareIV = shareIV;
        this.mAdapterZoneMusic = adapterZoneMusic;
        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", "YOUR_YOUKU_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_YOUKU_CLIENT_SECRET");
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("refresh_token", "YOUR_YOUKU_REFRESH_TOKEN");
        final String url = "https://openapi.youku.com/v2/oauth2/token";
        params.setUri(url);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null body or a request error stops the chain here with at most a log line.
                if (result != null) {
                    LogPrintUtil.loge("获取优酷token");
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuTokenPO>() {
                    }.getType();
                    YoukuTokenPO youkuTokenPO = gson.fromJson(result, type);
                    // Kept in a field because commit needs it after several more requests.
                    mAccess_token = youkuTokenPO.getAccess_token();
                    createJson("YOUR_YOUKU_CLIENT_ID",
                            mAccess_token);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("请求优酷token失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //创建JSON
    private void createJson(String cliend_id, String access_token) {
        // Registers the upload with Youku. The same client id, token, title, tags, name, MD5 and
        // size go both into the form body and into the query string. The file's MD5 is computed
        // twice, once for each. File.length gives 0 for a missing file.
        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", cliend_id);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("title", "try分片上传测试");
        params.addBodyParameter("tags", "优酷,古筝笔记");

        File aviFile = new File(mZoneMusicPO.getFilePath());
        params.addBodyParameter("file_name", mZoneMusicPO.getMusicName() + ".avi");
        params.addBodyParameter("file_md5", UtilIO.getFileMD5(mZoneMusicPO.getFilePath()));
        params.addBodyParameter("file_size", "" + aviFile.length());

        // Only the file name goes through Uri.encode; the other query values are placed in the URL
        // as they are.
        final String url = "https://openapi.youku.com/v2/uploads/create.json?" +
                "client_id=" + cliend_id + "&" +
                "access_token=" + access_token + "&" +
                "title=try分片上传测试&" +
                "tags=优酷,古筝笔记&" +
                "file_name=" + Uri.encode(mZoneMusicPO.getMusicName() + ".avi") + "&" +
                "file_md5=" + UtilIO.getFileMD5(mZoneMusicPO.getFilePath()) + "&" +
                "file_size=" + aviFile.length();
        params.setUri(url);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge("上传视频的信息成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuCreateJsonPO>() {
                    }.getType();
                    final YoukuCreateJsonPO youkuCreateJsonPO = gson.fromJson(result,
                            type);

                    // Stored before the thread starts so createFile and the later upload steps can
                    // read it.
                    mUpload_token = youkuCreateJsonPO.getUpload_token();

                    new Thread(new Runnable() {   //因为要执行网络，必须放在子线程中
                        @Override
                        public void run() {
                            // The field is assigned before createFile runs on the same thread, so
                            // the create_file URL already contains the resolved address.
                            mIpAddress = UtilNet.getInstance().getInetAddress(
                                    youkuCreateJsonPO.getUpload_server_uri());
                            LogPrintUtil.loge("上传IP" + mIpAddress);
                            createFile();
                        }
                    }).start();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("上传视频的信息失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //创建上传文件
    private void createFile() {

        // Announces the file to the upload server with its size, the "avi" extension and a
        // slice_length of 2048. Any non-null reply moves on to newSlice, and its parsed fields are
        // not read. An error ends the chain with only a log line.
        RequestParams params = new RequestParams();
        params.addBodyParameter("upload_token", mUpload_token);

        File aviFile = new File(mZoneMusicPO.getFilePath());
        params.addBodyParameter("file_size", "" + aviFile.length());
        params.addBodyParameter("ext", "avi");
        params.addBodyParameter("slice_length", "2048");

        final String url = "http://" + mIpAddress + "/" + "gupload/create_file";
        params.setUri(url);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge("创建上传file成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuCreateFilePO>() {
                    }.getType();
                    YoukuCreateFilePO po = gson.fromJson(result, type);
                    newSlice();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("创建上传file失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
     * 获取第一个分片
    **/
    private void newSlice() {

        // Asks the upload server for the next slice task. The reply's slice_task_id, offset and
        // length are passed as strings to uploadSlice. This is called after create_file, after
        // each slice reply that is not finished, and from check when the status is 4.
        RequestParams params = new RequestParams();
        params.addBodyParameter("upload_token", mUpload_token);
        final String url = "http://" + mIpAddress + "/gupload/new_slice?" +
                "upload_token=" + mUpload_token;
        params.setUri(url);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge("获取第一个分片成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuNewSlicePO>() {
                    }.getType();
                    final YoukuNewSlicePO youkuNewSlicePO = gson.fromJson(result,
                            type);
                    uploadSlice(youkuNewSlicePO.getSlice_task_id() + "",
                            youkuNewSlicePO.getOffset() + "",
                            youkuNewSlicePO.getLength() + "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("获取第一个分片失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
    * 上传视频分片
    */

    private void uploadSlice(final String slice_task_id, final String offset,
                             final String length) {

        // Reads length bytes starting at offset from the local file and posts them as the raw
        // request body. The CRC of exactly those bytes is sent in the query string together with
        // the task id, offset and length from newSlice.
        RequestParams params = new RequestParams();

        // Used only for its length, the denominator of the progress percentage after the slice
        // succeeds.
        File aviFile = new File(mZoneMusicPO.getFilePath());
        byte[] sliceByteArr = UtilIO.getInstance().readSliceData(
                mZoneMusicPO.getFilePath(), Long.parseLong(offset),
                Integer.parseInt(length));
        params.setRequestBody(new InputStreamBody(new ByteArrayInputStream(sliceByteArr)));

        final String url = "http://" + mIpAddress + "/gupload/upload_slice?" +
                "upload_token=" + mUpload_token + "&" +
                "slice_task_id=" + slice_task_id + "&" +
                "offset=" + offset + "&" +
                "length=" + length + "&" +
                "crc=" + UtilIO.getInstance().getCRC(sliceByteArr);

        params.setUri(url);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge("上传视频分片成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuNewSlicePO>() {
                    }.getType();
                    final YoukuNewSlicePO youkuNewSlicePO = gson.fromJson(result,
                            type);
                    // Integer percent of the file covered so far, capped at 100. For example,
                    // offset 4096, length 2048 and a file of 10240 bytes give 6144 * 100 / 10240 =
                    // 60. The multiplication happens first in long arithmetic, so the result
                    // truncates rather than rounding to 0. A file of length 0 makes this division
                    // throw.
                    int progress = (int) Math.min(100,
                            (Long.parseLong(offset) + Long.parseLong(length)) * 100 / aviFile.length());
                    // Row index is found by looking the stored item up in the adapter's current
                    // list.
                    mAdapterZoneMusic.updateMusicItem(mAdapterZoneMusic.getData().indexOf(mZoneMusicPO), progress,
                            mZoneMusicPO);

                    // Until the server reports finished, each slice reply triggers another
                    // new_slice request. Once finished, polling starts only if no timer exists, so
                    // repeated finished replies do not create extra timers.
                    if (youkuNewSlicePO.isFinished() == false) {
                        newSlice();
                    } else {
                        if (mAscTimer == null) {
                            startCheckTimer();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed slice is only logged; no retry or further step follows.
                LogPrintUtil.loge("上传视频分片失败 - " + slice_task_id + " - " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /*
     *    检查上传是否完毕
     */
    private void check(String ipAddress) {

        // Polls the upload server with a GET to learn whether all slices arrived. The timer task
        // always passes mIpAddress.
        final String url = "http://" + ipAddress + "/gupload/check?" +
                "upload_token=" + mUpload_token;
        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge("检查是否完全上传完毕成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuCheckPO>() {
                    }.getType();
                    YoukuCheckPO youkuCheckPO = gson.fromJson(result, type);

                    // Status 1 with finished set commits using the server IP given in this reply.
                    // Status 4 requests another slice and replaces the timer, which makes the next
                    // check run at once because the timer was just nulled. Any other reply
                    // schedules one more check 5000 ms later on the existing timer.
                    if (youkuCheckPO.isFinished() == true
                            && youkuCheckPO.getStatus() == 1) {
                        LogPrintUtil.loge("check上传成功");
                        commit(youkuCheckPO.getUpload_server_ip());
                    } else if (youkuCheckPO.getStatus() == 4) {
                        newSlice(); // 继续获取分片数据
                        cancelCheckTimer();
                        startCheckTimer();
                    } else {
                        startCheckTimer();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("检查是否完全上传完毕失败" + ex.toString());
                // A failed check cancels the timer, so polling stops and commit is never reached.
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


    /*
     * 完成上传
     */
    private void commit(String ipAddress) {

        // Finalises the upload on the open API with the client id, the stored access and upload
        // tokens, and the upload server IP taken from the check reply. The check timer is
        // cancelled whether the commit succeeds or fails.
        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", "YOUR_YOUKU_CLIENT_ID");
        params.addBodyParameter("access_token", mAccess_token);
        params.addBodyParameter("upload_token", mUpload_token);
        params.addBodyParameter("upload_server_ip", ipAddress);

        final String url = "https://openapi.youku.com/v2/uploads/commit.json";
        params.setUri(url);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge("提交成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<YoukuCommitPO>() {
                    }.getType();
                    YoukuCommitPO youkuCommitPO = gson.fromJson(result, type);
                    cancelCheckTimer();
                    // Only a reply carrying a video_id marks the item as a video and reports it
                    // through UtilNet; otherwise the reply is only logged.
                    if (youkuCommitPO.getVideo_id() != null) {
                        mZoneMusicPO.setIsVideo(true);
                        mZoneMusicPO.setFileUrl("http://v.youku.com/v_show/id_" + youkuCommitPO.getVideo_id() + ".html");
                        UtilNet.getInstance().http_upSucceedResult(mAdapterZoneMusic.getData().indexOf(mZoneMusicPO),
                                mContext, mAdapterZoneMusic, mRateDonut, mShareIV, mZoneMusicPO, "3", null);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("提交失败" + ex.toString());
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

    /*
     * 启动检查计时器
     */

    private void startCheckTimer() {
        // The first call creates a Timer and runs a check immediately. Later calls reuse that
        // Timer and schedule a fresh task to run once after 5000 ms. Each task runs only once, so
        // polling continues only because check calls this method again.
        if (mAscTimer == null) {
            mAscTimer = new Timer();
            mCheckTimerTask = new CheckTimerTask();
            mAscTimer.schedule(mCheckTimerTask, 0);// 执行计时器任务
        } else {
            mCheckTimerTask = new CheckTimerTask();
            mAscTimer.schedule(mCheckTimerTask, 5000);// 执行计时器任务
        }
    }

    /**
     * Runs on the Timer's own background thread and reads mIpAddress at the moment it fires.
     */
    private class CheckTimerTask extends TimerTask {

        public CheckTimerTask() {
        }

        public void run() {
            check(mIpAddress);
        }
    }

    /**
     * Cancelling discards any pending check. Nulling the field makes the next startCheckTimer
     * build a new Timer, because a cancelled Timer accepts no new tasks.
     */
    private void cancelCheckTimer() {
        if (mAscTimer != null) {
            mAscTimer.cancel();
            mAscTimer = null;
        }
    }
}
