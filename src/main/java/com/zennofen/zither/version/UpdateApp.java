/*
 * Offers and performs an in-app upgrade. showUpdateDialog compares the server's number with the
 * installed version code and asks the user, and showProgressBar builds a 0-100 progress dialog.
 * downAppFile then streams the file on a new thread into external storage, named after the URL's
 * last path segment. The worker reports bytes written through sendMsg to handler, which turns them
 * into a percentage. haveDownLoad then posts an install prompt. fileSize, downLoadFileSize and
 * appName are written by the worker and read by handler and installNewApk.
 */
package com.zennofen.zither.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.zennofen.zither._entity.VersionPO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xutils.common.util.LogUtil;

public class UpdateApp {
	String resultCode,downloadurl;
	private int fileSize;// 读取的文件长度
	private Context context;
	private int downLoadFileSize = 0;
	private ProgressDialog progressDialog;
	private String appName;
	/**
	 * 面板是否运行
	 */
	private boolean activityIsRun;
	
	public UpdateApp(Context con) {
		this.context = con;
	}
	

	/**
	 * Returns false both when no active network is reported and when the lookup throws, so a
	 * failure reads as offline.
	 */
	private static boolean isNetworkAvailable(Context context) {
		boolean bavail = false;
		try {
			ConnectivityManager cm = 
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				bavail = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bavail;
	}

	/**
	 * True only when newcode parses to an integer above the installed version code, e.g. "12"
	 * against 11. A null value gives false, and a non-numeric string makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public boolean checkToUpdate(String newcode) {
		boolean isOrNotUpdate = false;
		if (newcode != null) {
			int old = CurrentVersion.getVerCode(context);
			int newcodetemp = Integer.parseInt(newcode);
			if (newcodetemp > old) {
				isOrNotUpdate = true;
			} else {
				isOrNotUpdate = false;
			}
		}
		return isOrNotUpdate;
	}

	public void showUpdateDialog(final VersionPO versionPO) {
		// The value parsed and compared here is the VersionPO's version_desc; version_code is only
		// displayed in the message.
		if (checkToUpdate(versionPO.getVersion_desc())) {
			final StringBuffer newApkInfoSB = new StringBuffer();
			newApkInfoSB.append("当前版本：");
			try {
				// If reading the installed version name throws, the message is built without it.
				newApkInfoSB.append(CurrentVersion.getVerName(context) + "<br/>");
			} catch (Exception e) {
				e.printStackTrace();
			}
			newApkInfoSB.append("最新版本：" + versionPO.getVersion_code() + "<br/>");
			newApkInfoSB.append("更新内容：" + versionPO.getTitle());
			System.out.println("下载地址：" + versionPO.getUrl());
			// The <br/> tags become line breaks once Html.fromHtml renders the text.
			Spanned newApkInfoSP = Html.fromHtml(newApkInfoSB.toString());
			Dialog dialog = new AlertDialog.Builder(context).setTitle("更新提示")
					.setMessage(newApkInfoSP)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { // 更新
							showProgressBar(versionPO.getUrl());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}// 什么都不做
					}).create();
			dialog.setCanceledOnTouchOutside(false);
			// Unless setActivityIsRun(true) was called, the dialog is built but never shown.
			if (activityIsRun) {
				dialog.show();
			} 
		} 
	}

	protected void showProgressBar(String uploadUrl) {
		// A dialog still showing from an earlier run is cancelled before a new one replaces the
		// reference.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("更新提示");
		progressDialog.setMessage("正在加载..");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		// A maximum of 100 matches the percentage that handler computes, not a byte count.
		progressDialog.setMax(100);
		
		downAppFile(uploadUrl);
	}

	/**
	 * 取消进度条
	 */
	public void closeProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	/**
	 * 用来显示downLoadFileSize的计数
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread where UpdateApp was constructed, because the Handler was created
			// without a Looper argument. For example, 512 of 2048 bytes gives 512*100/2048 = 25.
			int num = msg.arg1;
			// 用long计算，避免大文件时溢出
			progressDialog.setProgress((int) ((long) num * 100 / fileSize));
		}
	};

	/**
	 * 用于下载新版apk
	 */
	protected void downAppFile(final String url) {
		// When offline, only a toast appears; no dialog is shown and no thread starts.
		if (!isNetworkAvailable(context)) {
			Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					HttpClient client = new DefaultHttpClient();
					// Concatenating "" turns a null url into the string "null".
					HttpGet get = new HttpGet(url + "");
					HttpResponse response;
					InputStream is = null;
					FileOutputStream fileOutputStream = null;
					try {
						response = client.execute(get);
						// fileSize receives Content-Length cast to int; both the read loop's stop
						// test and handler's division use it.
						HttpEntity entity = response.getEntity();
						// 获取文件的大小
						long length = entity.getContentLength();
						// 为类成员fileSize赋值
						fileSize = (int) length;
						is = entity.getContent();
						if (is == null) {
							throw new RuntimeException("isStream is null");
						}
						// 文件的名称
						int index = url.lastIndexOf("/");
						// The name is the text after the last slash, e.g. "a/b/app.apk" gives
						// "app.apk"; with no slash, lastIndexOf returns -1 and the whole string is
						// kept.
						appName = url.substring(index + 1);
						LogUtil.e("appName===" + appName);
						File file = new File(Environment.getExternalStorageDirectory(), appName);
						if (file.exists()) {// 判断文件是否已经存在
							file.delete();
						}
						// 把文件信息写入文件
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						downLoadFileSize = 0;
						// Stops when read returns 0 or -1, or when the bytes written equal
						// fileSize; each chunk of up to 1024 bytes queues one progress update.
						while ((ch = is.read(buf)) > 0) {
							fileOutputStream.write(buf, 0, ch);
							downLoadFileSize += ch;
							sendMsg(downLoadFileSize);
							if (downLoadFileSize == fileSize) {
								break;
							}
						}
						// Closing both streams before haveDownLoad ensures the file is fully
						// written before the install prompt appears.
						is.close();
						fileOutputStream.close();
						haveDownLoad();
					} catch (Exception e) {
						e.printStackTrace();
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressBar();
								Toast.makeText(context, "下载异常，请重新下载", Toast.LENGTH_SHORT).show();
							}
						});
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}

	// 向handler发送已下载的大小
	private void sendMsg(int size) {
		Message ms = handler.obtainMessage();
		ms.arg1 = size;
		handler.sendMessage(ms);
	}

	/**
	 * 下载完毕
	 */
	protected void haveDownLoad() {
		// haveDownLoad is called from the download thread, so posting to handler moves the dialog
		// work onto handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				Dialog installDialog = new AlertDialog.Builder(context).setTitle("加载已完成").setMessage("你确认是否要安装")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { // 安装新的apk文件
								installNewApk();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {// 什么都不做
							}
						}).create();
				installDialog.show();
			}
		});
	}

	/**
	 * 直接覆盖安装新的apk文件(文件同名)
	 */
	protected void installNewApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The path is rebuilt from appName, so this opens whatever file the last download saved.
		File f = new File(Environment.getExternalStorageDirectory(), appName);
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	public boolean isActivityIsRun() {
		return activityIsRun;
	}

	public void setActivityIsRun(boolean activityIsRun) {
		this.activityIsRun = activityIsRun;
	}
}
