/*
 * Started service that downloads an APK through DownloadManager and opens the system installer
 * when a download finishes. Each onStartCommand replaces the completion receiver, reads the URL
 * extra and, if one is present, queues the download. The receiver unregisters itself, launches the
 * install screen and stops the service. onDestroy unregisters any receiver still left.
 */
package com.zennofen.zither.component.versionupdate;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zennofen.zither.common.utils.FileUtils;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.component.LogPrintUtil;

import java.io.File;

public class UpdateService extends Service {

    private BroadcastReceiver receiver;
    private String downliadApkUrl;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 下载完成后启动安装并停止服务
        if (receiver != null)
            unregisterReceiver(receiver);
        // The receiver fires on the first ACTION_DOWNLOAD_COMPLETE broadcast after it is
        // registered.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // It unregisters and clears the field before stopSelf. Otherwise onDestroy would
                // unregister the same receiver again, which throws IllegalArgumentException.
                unregisterReceiver(receiver);
                receiver = null;
                Intent install = new Intent(
                        Intent.ACTION_VIEW);
                // NEW_TASK is required because startActivity is called from a Service, which has
                // no task of its own.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(
                        Uri.fromFile(new File(
                                Environment.getExternalStorageDirectory()+"/download/zither.apk")),
                        "application/vnd.android.package-archive");
                startActivity(install);
                stopSelf();
            }
        };
        registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // After a restart caused by START_STICKY the intent is null. No download starts then, but
        // the receiver stays registered.
        downliadApkUrl = intent != null ? intent.getStringExtra("DOWNLOAD_APK_URL") : null;

        if(downliadApkUrl != null)
            startDownload();

        // START_STICKY makes the system recreate the service if it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    private void startDownload() {

        String apkpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "zither.apk";

        LogPrintUtil.loge("apkpath:=="+apkpath);

        // The old file is deleted first, because DownloadManager would give the new download a
        // different name if zither.apk already existed.
        FileUtils.deleteFile(apkpath);
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downliadApkUrl));
        request.setTitle("古筝笔记");
        request.setDescription("新版本下载中");
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"zither.apk");
        request.allowScanningByMediaScanner();
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        dm.enqueue(request);
        ToastUtil.showShortToast("后台下载中，请稍候...");
    }
}
