/*
 * Runs the user profile screen: a list whose header and rows are rebuilt from stored account
 * preferences each time local_data runs. On every resume the phone row text is resolved, either by
 * masking a stored mobile number or by asking the server for the binding state, and then the list
 * is rebuilt. Row taps open an identity dialog, an address picker or the phone-binding screen;
 * each choice is saved to preferences, sent to the server through UtilNet and followed by a
 * rebuild. A new portrait comes from a camera or album result, goes through a square crop and is
 * decoded. It is then written as a JPEG on a worker thread and uploaded, and the returned URL is
 * stored. The fields isBindPhone and clickAblebindPhone are shared between the bind-check
 * callback, the row builder and the tap handler.
 */
package com.zennofen.zither.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.SlideEnter.SlideLeftEnter;
import com.flyco.animation.SlideExit.SlideRightExit;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ticktick.imagecropper.CropImageActivity;
import com.umeng.analytics.MobclickAgent;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._entity.CheckUserIsBindPhoneBean;
import com.zennofen.zither._entity.NoDataVO;
import com.zennofen.zither._entity.SlviPO;
import com.zennofen.zither._entity.ZoneUserPO;
import com.zennofen.zither._sundry.AddressInitTask;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilIO;
import com.zennofen.zither._sundry.UtilNet;
import com.zennofen.zither._sundry.UtilPermission;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AcUser extends AppCompatActivity {
	private Context					mContext;
	private ActionBar				mActionbar;
	private ListView				mlv;
	private AdapterUser				mAdapterUser;
	private OnClickListener_imp		mOnClickListener_imp		= new OnClickListener_imp();
	private OnItemClickListener_imp	onItemClickListener_imp		= new OnItemClickListener_imp();

	/**
	 * Text for the phone row, set by initUserInfo or the bind-check callback and read only when
	 * rows are built, so the list must be rebuilt after it changes.
	 */
	private String					isBindPhone					= "";
	/**
	 * Becomes true only when the server reports state 1, and is what lets a tap on the phone row
	 * open ActivitySendMsg.
	 */
	private boolean					clickAblebindPhone			= false;										// 是否可以绑定手机
	/**
	 * Request codes that onActivityResult uses to tell results apart; both camera and album
	 * results lead into the same crop request.
	 */
	public static final int			CAMERA_REQUEST_CODE			= 0;
	public static final int			ALBUM_REQUEST_CODE			= 1;
	public static final int			CROP_REQUEST_CODE			= 2;
	public static final int			REQUESTCODE_city			= 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.user);
		initActionbar(mOnClickListener_imp);
		mlv = (ListView) findViewById(R.id.user_lv);
		mlv.setOnItemClickListener(onItemClickListener_imp);
	}

	private void initUserInfo() {
		String mobile = (String) UtilSP.get(this, "account", "mobile", "");
		// Masking needs at least 11 characters and keeps characters 0-2 and 7-10, so "13812345678"
		// shows as "138****5678"; shorter values, including the empty default, fall back to the
		// server query.
		if (mobile.length() > 10) {
			isBindPhone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
		} else {
			checkUserIsBindPhoneNum();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Permission results go to UtilPermission first, then to the default handling.
		UtilPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initUserInfo runs before local_data so a stored number is already masked when rows are
		// built; if the server is queried instead, its callback rebuilds the list again later.
		initUserInfo();
		local_data();
		// Paired with the onPause call so the analytics agent sees this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are acted on; a cancel is just logged.
		if (resultCode == Activity.RESULT_OK) {
			if (REQUESTCODE_city == requestCode) {
				// The picked city is saved under the "city" key and the rows are rebuilt so the
				// city row shows it.
				String selectedCity = data.getExtras().getString("picked_city");
				UtilSP.put(mContext, "account", "city", selectedCity);
				local_data();
			} else if (requestCode == CAMERA_REQUEST_CODE) {
				// The camera image is read from the uncropped portrait path; its rotation degree
				// is passed to rotateBitmap with the target size and quality 100 before that same
				// path is given to the cropper.
				String imgPath = UtilZither.getInstance().getPortraitPathNocrop(mContext);
				int degree = UtilIO.getInstance().readPictureDegree(imgPath);
				// 720*1280的目标高宽压缩
				UtilIO.getInstance().rotateBitmap(imgPath, degree, 720, 1280, 100);
				Intent intentCroppper = new Intent(mContext, CropImageActivity.class);
				intentCroppper.putExtra("path", UtilZither.getInstance().getPortraitPathNocrop(mContext));
				intentCroppper.putExtra("output", Uri.fromFile(new File(UtilZither.getInstance().getPortraitPathCroped(mContext))));
				// An aspect of 1 by 1 asks for a square crop, written to the cropped portrait path
				// given as "output".
				intentCroppper.putExtra("aspectX", 1);
				intentCroppper.putExtra("aspectY", 1);
				startActivityForResult(intentCroppper, CROP_REQUEST_CODE);
			} else if (requestCode == ALBUM_REQUEST_CODE) {
				// An album result is passed to the cropper as a "uri" string, unlike the camera
				// case, which passes a file "path".
				if (data != null) {
					Intent intentCroppper = new Intent(mContext, CropImageActivity.class);
					intentCroppper.putExtra("output", Uri.fromFile(new File(UtilZither.getInstance().getPortraitPathCroped(mContext))));
					intentCroppper.putExtra("uri", data.getData().toString());
					intentCroppper.putExtra("aspectX", 1);
					intentCroppper.putExtra("aspectY", 1);
					startActivityForResult(intentCroppper, CROP_REQUEST_CODE);
				}
			} else if (requestCode == CROP_REQUEST_CODE) {
				// The cropper hands back the output Uri in its extras; the stream is closed in
				// finally even if decoding throws, and an IOException only logs, leaving the
				// portrait unchanged.
				Uri croppedUri = data.getExtras().getParcelable("output");
				try {
					InputStream in = getContentResolver().openInputStream(croppedUri);
					Bitmap b;
					try {
						b = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// Saving and uploading happen off the main thread in setPicToView.
					setPicToView(b);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			LogUtil.d("取消！！！！！！！！！！！！");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		// RESULT_OK is set for any key before the default handling runs, so the caller gets OK
		// when back closes the screen.
		setResult(Activity.RESULT_OK);
		return super.onKeyDown(keyCode, event);
	}

	private void initActionbar(View.OnClickListener onClickListener) {
		mActionbar = (ActionBar) findViewById(R.id.user_actionbar);
		mActionbar.left1IVLIN.setOnClickListener(onClickListener);
		mActionbar.right1IVLIN.setOnClickListener(onClickListener);
		mActionbar.right2IVLIN.setOnClickListener(onClickListener);
	}

	private class OnClickListener_imp implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the left action-bar button has a case: it returns RESULT_OK and closes the
			// screen.
			switch (v.getId()) {
			case R.id.cusactionbar_left1IV_LIN:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}

	public void local_data() {
		// Each call builds a new adapter from current preferences and isBindPhone instead of
		// updating the old one, so every change needs only this one call.
		mAdapterUser = new AdapterUser(mContext, getData_local_user(), getData_local_list());
		mlv.setAdapter(mAdapterUser);
	}

	private ZoneUserPO getData_local_user() {
		// The header portrait is the local cropped file path, not the uploaded URL.
		String portraitUrl = UtilZither.getInstance().getPortraitPathCroped(mContext);
		String userName = (String) UtilSP.get(mContext, "account", "name", "暂无用户名");
		String userInfo = (String) UtilSP.get(mContext, "account", "info", "暂无简介");
		ZoneUserPO zoneUserPO = new ZoneUserPO(portraitUrl, userName, userInfo);
		return zoneUserPO;
	}

	private List<SlviPO> getData_local_list() {
		List<SlviPO> SlviPOList = new ArrayList<SlviPO>();
		// The duration is stored as milliseconds in a Long, defaulting to 0L, and formateMillis
		// turns it into the displayed text.
		Long recordDuration = (Long) UtilSP.get(mContext, "account", "duration", 0l);
		String hms = UtilZither.getInstance().formateMillis(recordDuration);
		// Rows are built in a fixed order: duration, identity, city, phone. The duration row gets
		// 0 where the others get the arrow drawable.
		SlviPO SlviPO1 = new SlviPO("录制时长", hms, 0);
		SlviPO SlviPO2 = new SlviPO("身份", UtilSP.get(mContext, "account", "identity", "未设置身份").toString(), R.drawable.pub_arrow);
		String province = UtilSP.get(mContext, "account", "province", "省").toString();
		String city = UtilSP.get(mContext, "account", "city", "市").toString();
		// Province and city are joined with no separator; when neither is stored, the two default
		// labels are shown.
		SlviPO SlviPO3 = new SlviPO("城市", province + city, R.drawable.pub_arrow);
		SlviPO SlviPO4 = new SlviPO("手机号", isBindPhone, R.drawable.pub_arrow);
		SlviPOList.add(SlviPO1);
		SlviPOList.add(SlviPO2);
		SlviPOList.add(SlviPO3);
		SlviPOList.add(SlviPO4);
		return SlviPOList;
	}

	private void checkUserIsBindPhoneNum() {
		// "-1" is sent as the token when none is stored.
		String usertoken = (String) UtilSP.get(this, "account", "token", "-1");
		RequestParams params = new RequestParams("http://share.example/index.php?r=api/weixin-login");
		params.addQueryStringParameter("token", usertoken);
		// An empty phone parameter means this call only asks for the binding state.
		params.addBodyParameter("phone", "");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					LogUtil.e("验证用户是否绑定手机号请求：" + result);
					Gson gson = new Gson();
					Type type = new TypeToken<CheckUserIsBindPhoneBean>() {
					}.getType();
					CheckUserIsBindPhoneBean bean = gson.fromJson(result, type);
					int state = bean.getState();
					// State 1 means not bound and allows binding; state 2 means bound, with the
					// number in the message masked as in initUserInfo; state 3 means not bound
					// without allowing binding. Any other state leaves the text as it was, but the
					// list is still rebuilt.
					if (1 == state) {
						clickAblebindPhone = true;
						isBindPhone = "未绑定";
					} else if (2 == state) {
						String userphonenum = bean.getMessage();
						isBindPhone = userphonenum.substring(0, 3) + "****" + userphonenum.substring(7, 11);
						LogUtil.e("用户已绑定手机号");
					} else if (3 == state) {
						isBindPhone = "未绑定";
					}
					local_data();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("验证用户绑定手机号请求失败" + ex.toString());
				// On failure the phone row keeps whatever text it had.
				ToastUtil.showShortToast(AcUser.this, "网络请求错误");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {}

			@Override
			public void onFinished() {}
		});
	}

	private void http_upPic(File picFile) {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		if (picFile != null) {
			// With a null file the request goes out with no "pic" part.
			params.addBodyParameter("pic", picFile);
		}
		HttpUtils http = new HttpUtils();
		// 15 seconds to connect and 30 seconds for socket reads.
		http.configTimeout(15 * 1000);
		http.configSoTimeout(30 * 1000);
		// The default GET parameters from UtilZither are appended to the upload URL.
		String url = "http://share.example/index.php?r=api/up-pic&" + UtilZither.getHttpGetDefaultParam(mContext);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				LogUtil.d("开始请求网络数据");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null) {
					LogUtil.d(responseInfo.result);
					Gson gson = new Gson();
					TypeToken<NoDataVO> typeToken = new TypeToken<NoDataVO>() {};
					Type type = typeToken.getType();
					NoDataVO noDataVO = gson.fromJson(responseInfo.result, type);
					// State 1 means the upload succeeded, and the data field then carries the new
					// portrait URL.
					if (noDataVO.getState() == 1) {
						ToastUtil.showShortToast(mContext, "上传头像成功");
						String portraitUrl = (String) noDataVO.getData();// 上传后的URL
						// The entries for the new URL are removed and then every disk and memory
						// cache entry is cleared, so no view keeps a stale cached portrait.
						ImageLoader.getInstance().getDiskCache().remove(portraitUrl);// 清除这个url图片在磁盘的缓存
						ImageLoader.getInstance().getMemoryCache().remove(portraitUrl);// 清除这个url图片在内存的缓存
						ImageLoader.getInstance().clearDiskCache();// 清理所有磁盘图片缓存
						ImageLoader.getInstance().clearMemoryCache();
						// The URL is stored under "pic"; the rebuilt header still reads the local
						// cropped file.
						UtilSP.put(mContext, "account", "pic", portraitUrl);
						local_data();
					} else {
						ToastUtil.showShortToast(mContext, "上传头像失败 ");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d(msg, error);
				ToastUtil.showShortToast(mContext, "上传头像失败，请检查网络情况");
			}
		});
	}

	private void http_uploadUserInfo() {
		String userName = UtilSP.get(mContext, "account", "name", "").toString();
		String identity = UtilSP.get(mContext, "account", "identity", "未设置身份").toString();
		String province = UtilSP.get(mContext, "account", "province", "省").toString();
		String city = UtilSP.get(mContext, "account", "city", "市").toString();

	}

	private void dialog_identity() {
		// Five identity choices; the label of the tapped item is the value stored and sent.
		final ArrayList<DialogMenuItem> testItems = new ArrayList<>();
		testItems.add(new DialogMenuItem("老师", 0));
		testItems.add(new DialogMenuItem("学生", 0));
		testItems.add(new DialogMenuItem("家长", 0));
		testItems.add(new DialogMenuItem("专业人士", 0));
		testItems.add(new DialogMenuItem("业余爱好者", 0));
		BaseAnimatorSet bas_in = new SlideLeftEnter();
		final BaseAnimatorSet bas_out = new SlideRightExit();
		// Both the slide-in and slide-out animations last 300 ms.
		bas_in.duration(300);
		bas_out.duration(300);
		final NormalListDialog dialog = new NormalListDialog(mContext, testItems);
		// The title is hidden and the dialog is 75 percent of the screen width.
		dialog.title("请选择")
				.layoutAnimation(null).isTitleShow(false).setItemExtraPadding(0, 5, 0, 5).itemPressColor(Color.parseColor("#85D3EF"))
				.itemTextColor(Color.parseColor("#303030")).itemTextSize(15).cornerRadius(2).widthScale(0.75f).showAnim(bas_in)
				.dismissAnim(bas_out).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes first; the identity is then saved, the list rebuilt and the
				// identity sent with the stored name, province and city.
				dialog.dismissAnim(bas_out).dismiss();
				String selectedIdentity = testItems.get(position).mOperName;
				UtilSP.put(mContext, "account", "identity", selectedIdentity);
				local_data();
				// 联网更新
				String userName = UtilSP.get(mContext, "account", "name", "").toString();
				String province = UtilSP.get(mContext, "account", "province", "省").toString();
				String city = UtilSP.get(mContext, "account", "city", "市").toString();
				UtilNet.getInstance().http_upInfo(mContext, selectedIdentity, userName, province, city);
			}
		});
	}

	private void setPicToView(final Bitmap portraitBitmap) {
		// Work on a plain thread: the bitmap is written as a quality-100 JPEG to the cropped path,
		// flushed and closed in finally, and http_upPic is then called from this same thread with
		// that file.
		new Thread(new Runnable() {
			public void run() {
				FileOutputStream b = null;
				try {
					b = new FileOutputStream(UtilZither.getInstance().getPortraitPathCroped(mContext));
					LogUtil.d("保存到本地portraitFilePath2：" + UtilZither.getInstance().getPortraitPathCroped(mContext));
					portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				http_upPic(new File(UtilZither.getInstance().getPortraitPathCroped(mContext)));
			}
		}).start();

	}

	// |--------------------lv的点击事件------------------------------------------------|
	private class OnItemClickListener_imp implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 to 2 do nothing; 3 opens the identity dialog, 4 the address picker, and
			// 5 the binding screen only when clickAblebindPhone is set.
			switch (position) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				dialog_identity();
				break;
			case 4:
				String province = UtilSP.get(mContext, "account", "province", "省").toString();
				String city = UtilSP.get(mContext, "account", "city", "市").toString();
				// The task is started with the stored province and city, and the picked address
				// comes back through mOnAddressPickListener.
				AddressInitTask task = new AddressInitTask(AcUser.this, true, mOnAddressPickListener);
				task.execute(province, city);
				break;
			case 5:
				if (clickAblebindPhone) {
					Intent intent = new Intent(AcUser.this, ActivitySendMsg.class);
					startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * The picked province and city are saved and the county is ignored; then they are sent with
	 * the stored identity and name, and the list is rebuilt.
	 */
	private AddressPicker.OnAddressPickListener mOnAddressPickListener = new AddressPicker.OnAddressPickListener() {
		@Override
		public void onAddressPicked(String province, String city, String county) {
			UtilSP.put(mContext, "account", "province", province);
			UtilSP.put(mContext, "account", "city", city);
			String userName = UtilSP.get(mContext, "account", "name", "").toString();
			String identity = UtilSP.get(mContext, "account", "identity", "未设置身份").toString();
			UtilNet.getInstance().http_upInfo(mContext, identity, userName, province, city);
			local_data();
		}
	};

}
