/*
 * Uploads one local file to an Alibaba Cloud OSS bucket as a resumable upload, and can delete an
 * object from the bucket afterwards. The constructor fixes the client, bucket, object key and file
 * path, so each instance uploads that one file to that one key. Each upload method builds a
 * ResumableUploadRequest from these fields, starts it asynchronously and then blocks the calling
 * thread until the upload ends. The record-path variant also sets the application's uploading flag
 * and sends progress and failure to the list adapter on the UI thread. On success it either
 * deletes the uploaded object, if its key is queued in the application's delete list, or reports
 * success through UtilNet.
 */
package com.zennofen.zither.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.main.AdapterZoneMusicNew;

import java.io.File;
import java.util.ArrayList;

public class UtilUploadOSS {
    private OSS oss;

    /**
     * Bucket, key and path are set only in the constructor and are read by every request this
     * instance builds.
     */
    private String mBucketName;
    private String mObjectKey;
    private String uploadFilePath;

    public UtilUploadOSS(OSS oss, String bucketName, String objectKey, String uploadPath) {
        this.oss = oss;

        this.mBucketName = bucketName;
        this.mObjectKey = objectKey;
        this.uploadFilePath = uploadPath;
    }

    /**
     * This variant passes no record directory and touches no UI; progress and the result are only
     * logged.
     */
    public void resumableUpload() {
        // 创建断点上传请求
        ResumableUploadRequest request = new ResumableUploadRequest(
                mBucketName, mObjectKey, uploadFilePath);
        // 设置进度回调
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                LogPrintUtil.loge("resumableUpload,currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The completed callback only logs; a failure reaches the caller neither as an exception
        // nor as a return value.
        OSSAsyncTask<ResumableUploadResult> resumableTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                LogPrintUtil.loge("resumableUpload,success!");

            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogPrintUtil.loge("ErrorCode" + serviceException.getErrorCode());
                    LogPrintUtil.loge("RequestId" + serviceException.getRequestId());
                    LogPrintUtil.loge("HostId" + serviceException.getHostId());
                    LogPrintUtil.loge("RawMessage" + serviceException.getRawMessage());
                }
            }
        });
        // Waiting here makes the method synchronous, so the caller is held for the whole upload
        // even though the SDK call is asynchronous.
        resumableTask.waitUntilFinished();
    }

    /**
     * 断点续传需要设置记录文件路径
     */
    public void resumableUploadWithRecordPathSetting(final int position, String ossDir, final DonutProgress rateDonut,
                                                     final ImageView share_image, final AdapterZoneMusicNew adapterZoneMusic, final Context context, final ZoneMusicPO zonePO) {
        // The record directory is joined by plain concatenation, so ossDir must end with a
        // separator; for example "/data/app/" gives "/data/app/oss_record/". The result of mkdirs
        // is not checked.
        String recordDirectory = ossDir + "oss_record/";
        File file = new File(recordDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            // Here and in every callback, context is cast to Activity, so passing any other
            // Context throws ClassCastException.
            @Override
            public void run() {
                ToastUtil.showLongToast(context.getApplicationContext(), "音频正在上传，请勿关闭古筝笔记");
            }
        });

        // 创建断点上传请求
        ResumableUploadRequest request = new ResumableUploadRequest(
                mBucketName, mObjectKey, uploadFilePath, recordDirectory);
        // 设置进度回调
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, final long currentSize, final long totalSize) {
                // The uploading flag is set to true again on every progress callback, not once at
                // the start.
                LogPrintUtil.loge("resumableUpload" + "currentSize: " + currentSize + " totalSize: " + totalSize);
                ((APPZither) ((Activity) context).getApplication()).setIsUploading(true);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The multiplication happens in long before the cast to int, so large
                        // files do not overflow; for example, 512 of 2048 bytes gives 100 * 512 /
                        // 2048 = 25.
                        int progress = (int) (100 * currentSize / totalSize);
                        adapterZoneMusic.updateMusicItem(position, progress, zonePO);
                    }
                });
            }
        });
        // Both completion paths clear the uploading flag before doing anything else.
        OSSAsyncTask<ResumableUploadResult> resumableTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                LogPrintUtil.loge("resumableUpload =========== success!");
                ((APPZither) ((Activity) context).getApplication()).setIsUploading(false);

                // isDelete records whether the key was found in the application's delete list,
                // which decides between deleting the object and reporting success.
                boolean isDelete = false;
                ArrayList<String> deleteList = ((APPZither) ((Activity) context).getApplication()).getDeleteOSSList();
                for (int i = 0; i < deleteList.size(); i++) {
                    if (mObjectKey.equals(deleteList.get(i))) {
                        // When the key is queued, the just-uploaded object is removed from the
                        // bucket and the key is taken off the list, so the deletion happens only
                        // once.
                        deleteOSSObject(mBucketName, mObjectKey);
                        deleteList.remove(mObjectKey);
                        isDelete = true;
                    }
                }

                // Success is reported to the server only when the object was not deleted; the item
                // is marked as not video first.
                if (!isDelete) {
                    zonePO.setIsVideo(false);
                    UtilNet.getInstance().http_upSucceedResult(position, context, adapterZoneMusic, rateDonut, share_image, zonePO, "2", null);
                }

            }

            // A failure clears the uploading flag, tells the user and sets the item's progress
            // back to 0.
            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                ((APPZither) ((Activity) context).getApplication()).setIsUploading(false);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast(context.getApplicationContext(), "音频上传失败");
                        adapterZoneMusic.updateMusicItem(position, 0, zonePO);
                    }
                });

                // 请求异常
                if (clientExcepion != null) {
                    // A client exception covers local or network errors and is only printed; a
                    // service exception carries the server's error details, which are logged.
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogPrintUtil.loge("ErrorCode" + serviceException.getErrorCode());
                    LogPrintUtil.loge("RequestId" + serviceException.getRequestId());
                    LogPrintUtil.loge("HostId" + serviceException.getHostId());
                    LogPrintUtil.loge("RawMessage" + serviceException.getRawMessage());
                }
            }
        });
        // As in resumableUpload, the caller blocks here until the upload either succeeds or fails.
        resumableTask.waitUntilFinished();
    }

    /*
     * 异步删除阿里云上文件
     */
    private void deleteOSSObject(String bucketName, String deleteURL) {
        // The deletion is not waited on; this method returns at once, and its outcome is only
        // logged.
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, deleteURL);
        oss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                LogPrintUtil.loge("asyncCopyAndDelObject,success!");
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogPrintUtil.loge("ErrorCode" + serviceException.getErrorCode());
                    LogPrintUtil.loge("RequestId" + serviceException.getRequestId());
                    LogPrintUtil.loge("HostId" + serviceException.getHostId());
                    LogPrintUtil.loge("RawMessage" + serviceException.getRawMessage());
                }
            }
        });
    }
}
