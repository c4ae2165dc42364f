/*
 * Runs a device-provisioning screen and a recorder for audio that a Wi-Fi module sends over TCP.
 * The Start button saves the password for the shown SSID and passes it, optionally followed by the
 * SSID, to EasySdk. It then polls a progress bar every 50 ms until the module reports in or time
 * runs out. A background thread accepts one TCP client on port 25001. It treats 8-byte packets as
 * control (setting connectTag on a handshake) and appends all other reads to a .wav file, while
 * the record buttons send 8-byte command packets back over the same socket. connectTag and
 * Sd_OutStream are shared between that thread and the UI thread.
 */
package com.zennofen.zither.ui.tools.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.UtilZither;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import yhq.jad.easysdk.EasySdk;

public class STAActivity extends BaseActivity {

	@Bind(R.id.sta_actionbar)
	ActionBar staActionbar;
	@Bind(R.id.souce_ssid)
	TextView souceSsid;
	@Bind(R.id.souce_psk)
	EditText soucePsk;
	@Bind(R.id.chek)
	CheckBox chek;
	@Bind(R.id.mult)
	CheckBox mult;
	@Bind(R.id.ssidhide)
	CheckBox ssidhide;
	@Bind(R.id.progress)
	ProgressBar progress;
	@Bind(R.id.button)
	Button button;
	@Bind(R.id.startRecoder)
	Button startRecoder;
	@Bind(R.id.pauseRecoder)
	Button pauseRecoder;
	@Bind(R.id.stopRecoder)
	Button stopRecoder;
	@Bind(R.id.Recv_list)
	ListView RecvList;
	@Bind(R.id.activity_sta)
	LinearLayout activitySta;
	@Bind(R.id.status)
	TextView status;

	boolean teo = false;

	/**
	 * Provisioning engine started with the password bytes in onClick and stopped in Close.
	 */
	private EasySdk sdk = new EasySdk();
	// 创建服务端SocketServer套接字
	private ServerSocket serverSocket = null;
	// 客户端连接对象
	private Socket ServersocketTCP = null;
	// 客户端数据发送器
	private OutputStream osTcpServer = null;
	// 客户端数据接收器

	private InputStream isTcpServer = null;
	// 客户端数据接收处理器
	private DataInputStream TcpServerReader = null;
	// 文件名
	private String filename = null;
	// 文件相关(路径和名称)
	private File file = null;
	// 客户端连接标志 0-未连接模块，1-已连接模块
	private volatile int connectTag = 0;

	/**
	 * Static, so one multicast lock is shared by every instance; it is created once in onStart,
	 * acquired when configuration starts and released in Close.
	 */
	static WifiManager.MulticastLock lock;
	// 录音控制指令值
	public static final int START_RECODER = 17;
	public static final int PAUSE_RECODER = 34;
	public static final int STOP_RECODER = 51;
	/**
	 * Sent as the flag byte of every record command; the START/PAUSE/STOP values go in byte 5.
	 */
	public static final int PLAY_RECODER = 2;

	// 上下文变量
	private File fpath;
	private Context mContext;
	// 用于写入文件
	private volatile DataOutputStream Sd_OutStream;

	String BUTN_STAR = "Start";
	String BUTN_STOP = "Stop";
	Handler handler = new Handler();
	/**
	 * Number of progress steps; at one step per 50 ms the timeout is 10000 × 50 ms = 500 s.
	 */
	int Maxtime = 10000;

	/**
	 * Rows for the result list, each map keyed "icon", "id" and "info" to match the adapter's
	 * from-array.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	SimpleAdapter listItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sta);

		ButterKnife.bind(this);
		initActionbar();

		soucePsk.setTransformationMethod(PasswordTransformationMethod.getInstance());
		chek.setOnCheckedChangeListener(chek_onclik);
		status.setTextColor(Color.RED);
		progress.setMax(Maxtime);

		////////////////////////////////////////////////////////////////////////
		// RESOLVE THE RECEIVE LIST VIEW
		listItem = new ArrayList<HashMap<String, Object>>();
		RecvList = (ListView) findViewById(R.id.Recv_list);
		// 生成适配器的Item和动态数组对应的元素
		listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.list_item,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "icon", "id", "info" },
				// ImageItem的XML文件里面的一个ImageView,两个TextView ID
				new int[] { R.id.ItemIcon, R.id.easyconfig_id, R.id.easyconfig_info });
		// 添加并且显示
		RecvList.setAdapter(listItemAdapter);
		///////////////////////////////////////////////////////////////////////

		// 获得sd卡路径
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Recordings go under <external storage>/data/files/ when the card is mounted,
			// otherwise in the app cache directory.
			fpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/files/");
			fpath.mkdirs();
		} else {
			fpath = getCacheDir(); // 获得内部存储路径
		}
		// 获取时间
		filename = getCurDate();
		try {
			file = createFile(filename + ".wav");
		} catch (IOException e1) {
			e1.printStackTrace();
			// If createFile fails, the name is kept but moved to the cache directory; the
			// FileOutputStream below creates the file there.
			file = new File(getCacheDir(), filename + ".wav");
		}
		// 创建FileOutputStream对象
		try {
			// If this throws, Sd_OutStream stays null and the receive thread's writes fail with an
			// exception that ends that thread; onDestroy checks for null before closing.
			Sd_OutStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		/**
		 * TCP接收线程，使用多线程的方式实现
		 */
		new Thread() {
			@Override
			public void run() {
				try {
					// 已接收的总字节数
					long total_read = 0;
					// 读取写入音频的缓冲区
					byte[] sd_Write = new byte[10240];
					// 收到实际的数据
					int readcount = 0;
					// 首先创建一个serversocket,传入一个端口号，在创建好实例时就附带着绑定了这个端口号
					System.currentTimeMillis();
					// accept blocks this thread until the first client connects, and only that one
					// client is served; osTcpServer becomes non-null only after it, so commands
					// sent earlier are dropped.
					serverSocket = new ServerSocket(25001);
					// 等待客户端请求
					ServersocketTCP = serverSocket.accept();
					osTcpServer = ServersocketTCP.getOutputStream();
					isTcpServer = ServersocketTCP.getInputStream();
					TcpServerReader = new DataInputStream(isTcpServer);

					// Loops until a read or socket error throws, such as when onDestroy closes the
					// socket, and the outer catch ends the thread.
					while (true) {
						// 给缓冲区数组赋值
						readcount = TcpServerReader.read(sd_Write);
						total_read += readcount;
						System.out.println("M" + total_read);

						// 判断MCU是否已经连接成功
						if (readcount == 8) {
							// 连接成功包内应该为8字节长度
							if ((connectTag == 0) && (0xaa == (sd_Write[5] & 0xff))) {
								// A handshake counts only when exactly 8 bytes arrive and byte 5
								// is 0xaa; the recv runnable sees connectTag == 1 on its next tick
								// and calls Close.
								connectTag = 1;

							}
							// /连接命令包就不进行存储到文件中
							for (int i = 0; i < 8; i++)
								System.out.println("D" + (sd_Write[i] & 0xff));
						} else {
							// 保存当前数据到文件
							try {
								// Any read whose length is not 8 is treated as audio and appended,
								// so an audio chunk that happens to be 8 bytes long is dropped.
								Sd_OutStream.write(sd_Write, 0, readcount);
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}.start();
	}

	/**
	 * createNewFile does nothing if the file already exists, so the existing File is returned
	 * unchanged.
	 */
	public File createFile(String filename) throws IOException {
		File file = new File(fpath, filename);
		file.createNewFile();
		return file;
	}

	// 用于获取当前时间
	public String getCurDate() {
		// Builds a name such as year年month月day日hour时minute分second秒 without zero padding. Two calls
		// within the same second give the same name.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar的月份从0开始
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		StringBuffer curDate = new StringBuffer().append(year).append("年").append(month).append("月").append(date).append("日")
				.append(hour).append("时").append(minute).append("分").append(second).append("秒");
		return curDate.toString();
	}

	// actionbar监听器
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Only the left action-bar icon acts, by finishing the activity; the two right icons share
		// this listener but fall through to default.
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {
			case R.id.cusactionbar_left1IV_LIN:
				finish();

				break;

			default:
				break;
			}
		}

	};

	// 头部导航栏
	private void initActionbar() {

		staActionbar = (ActionBar) findViewById(R.id.sta_actionbar);

		// Overrides the field set by ButterKnife with a fresh lookup of the same id before wiring
		// the icons.
		staActionbar.left1IVLIN.setOnClickListener(onClickListener);
		staActionbar.right1IVLIN.setOnClickListener(onClickListener);
		staActionbar.right2IVLIN.setOnClickListener(onClickListener);

	};

	CompoundButton.OnCheckedChangeListener chek_onclik = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked shows the password in plain text; unchecked masks it again.
			if (chek.isChecked()) {
				soucePsk.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				soucePsk.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		WifiManager wifi_mng = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// The lock is created only the first time any instance starts, because the field is
		// static.
		if (lock == null)
			lock = wifi_mng.createMulticastLock("UDPwifi");
		// 判断WIFI是否可用
		if (wifi_mng.isWifiEnabled()) {
			WifiInfo currentWifi = wifi_mng.getConnectionInfo();

			// Get the SSID of the currentWifi
			String current_ssid = currentWifi.getSSID();

			// getSSID returns a name in quotes, such as "Home" with its quote marks; when a quote
			// is found the first and last characters are cut, leaving Home.
			int first = current_ssid.indexOf('\"');
			if (first >= 0)
				current_ssid = current_ssid.substring(first + 1, current_ssid.length() - 1);
			souceSsid.setText(current_ssid);

			status.setText("");

		} else {
			status.setText("The network is unavailable, please check the network");

		}
		// 提取用户手动输入的WIFI密码，便于下次使用

		SharedPreferences sp = getSharedPreferences(souceSsid.getText().toString(), MODE_PRIVATE);
		// Preferences are stored per SSID, the file name being the SSID text, so each network
		// recalls its own saved password, or "" if none was saved.
		String temp = sp.getString("psk", "");
		soucePsk.setText(temp);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The audio stream is closed first so buffered bytes reach the file; closing the sockets
		// then makes the receive thread's blocked read or accept throw and exit.
		try {
			if (Sd_OutStream != null)
				Sd_OutStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (ServersocketTCP != null)
				ServersocketTCP.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	String convertDecimalToBinary(int bcd) {
		// Returns the hexadecimal text of the value, for example 255 gives "ff".
		return Integer.toHexString(bcd);
	}

	private void AddListItem(String macid, String info) {
		// Appends one row to the result list and refreshes the list view so it shows the new row.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.item);// 图像资源的ID
		map.put("id", macid);
		map.put("info", info);
		listItem.add(map);

		// 通知listView刷新
		listItemAdapter.notifyDataSetChanged();
	}

	private void Close() {
		System.out.println("============connected============");
		// Undoes what Start set up: releases the multicast lock, stops the SDK, resets the bar,
		// cancels pending ticks and restores the Start label.
		lock.release();
		sdk.Stop();
		progress.setProgress(0);
		handler.removeCallbacks(recv);
		button.setText(BUTN_STAR);

	}

	Runnable recv = new Runnable() {

		@Override
		public void run() {
			// Runs on the UI thread through handler and ends configuration either on a module
			// handshake or when the bar reaches Maxtime.
			if (connectTag == 1) {

				Close();
			} else {
				int i = progress.getProgress();
				if (i < Maxtime) {
					i++;
					progress.setProgress(i);
					// Reposts itself so the bar advances one step every 50 ms until one of the end
					// conditions is met.
					handler.postDelayed(recv, 50);
				} else {
					Close();

					// The timeout screen opens only when the list is still empty at timeout.
					if (listItem.size() == 0) {
						Intent it = new Intent();
						it.putExtra("flag", "");
						it.setClass(STAActivity.this, TimeroutActivity.class);
						startActivity(it);
					}

				}
			}
		}
	};

	// 跳转到AP配置页面
	View.OnClickListener goto_apconfig_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(STAActivity.this, ApconfigActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * TOAST通用方法
	 * 
	 * @param paramString
	 */
	public void DisplayToast(String paramString) {
		// 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, paramString, 0).show();
	}

	/**
	 * Dialog方法
	 * 
	 */
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent keyEvent) {
		// Back does not leave at once; OK finishes the activity and ends the whole process, and
		// Cancel just closes the dialog.
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit the software");
			builder.setIcon(R.drawable.dialog_alert_icon);
			builder.setMessage("Are you sure to exit the software?");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					STAActivity.this.finish();
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.setNegativeButton("Cancel", null);
			builder.show();

		}

		// Returns false for every key, including Back after the dialog is shown.
		return false;
	}

	// 向MCU发送控制命令
	private void SendCommadToWifi(int flag, int value) {
		// 模块尚未连接
		if (osTcpServer == null) {
			return;
		}
		try {
			// 发送的命令包
			byte[] SendCom = new byte[8];
			SendCom[0] = (byte) 0x03; // 命令包类型
			SendCom[1] = (byte) flag;
			SendCom[2] = (byte) 0x00; // 保留位
			SendCom[3] = (byte) 0x00; // 保留位
			SendCom[4] = (byte) 0x00; // 保留位
			SendCom[5] = (byte) value; // 指令值
			SendCom[7] = (byte) 0x30; // 包尾

			// Checksum is the sum of bytes 0–5 and byte 7, modulo 255. For START: 3 + 2 + 0 + 0 +
			// 0 + 17 + 48 = 70, so byte 6 = 70. PAUSE gives 87 and STOP gives 104.
			int splie = 0;
			for (int i = 0; i < 6; i++) {
				splie += SendCom[i];
			}
			splie += SendCom[7];
			splie = splie % 255;
			SendCom[6] = (byte) splie;

			// Written on the UI thread straight to the socket stream.
			osTcpServer.write(SendCom);
			System.out.println("send command type：" + SendCom[0]);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	@OnClick({ R.id.button, R.id.startRecoder, R.id.pauseRecoder, R.id.stopRecoder })
	public void onClick(View view) {
		switch (view.getId()) {

		/** Start **/
		case R.id.button:

			// 保存当前SSID对应的psk
			SharedPreferences.Editor editor = getSharedPreferences(souceSsid.getText().toString(), MODE_PRIVATE).edit();
			// Saved before the Wi-Fi check, so the password is stored even when configuration
			// cannot start.
			editor.putString("psk", soucePsk.getText().toString());
			editor.commit();

			WifiManager wifi_mng = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			// 判断WIFI是否可用
			if (wifi_mng.isWifiEnabled()) {
				// 开始配置
				if (button.getText().toString().equals(BUTN_STAR)) {

					// The button label is the start/stop state: "Start" begins a run, and any
					// other label calls Close.
					lock.acquire();
					connectTag = 0;

					listItem.clear();
					listItemAdapter.notifyDataSetChanged();

					byte[] rand = null;
					int randlen = 0;

					if (ssidhide.isChecked()) {
						// With hidden SSID the payload is password, a zero byte, then SSID. For
						// password "abc" and SSID "net", the bytes a b c '0' n e t become a b c 0
						// n e t once index 3 is cleared below.
						rand = (soucePsk.getText().toString() + "0" + souceSsid.getText().toString()).getBytes();
						// The index is the password's byte length, so it lands on the "0"
						// character that was appended as a separator.
						rand[soucePsk.getText().toString().getBytes().length] = 0;
						randlen = rand.length;
						for (int i = 0; i < randlen; i++) {
							System.out.printf("%x ", rand[i]);
						}
					} else {
						rand = (soucePsk.getText().toString()).getBytes();
						randlen = rand.length;
					}

					sdk.Start(rand, randlen);

					// Starts the first polling tick at once; recv reschedules itself from then on.
					handler.post(recv);
					button.setText(BUTN_STOP);
					System.out.println("============start connect============");

				} else
				// 停止配置
				{
					Close();
				}
			} else {
				DisplayToast("Please connect WIFI,then start configure");
			}

			break;

		/** startRecoder **/
		case R.id.startRecoder:

			SendCommadToWifi(PLAY_RECODER, START_RECODER);

			break;

		/** pauseRecoder **/
		case R.id.pauseRecoder:

			SendCommadToWifi(PLAY_RECODER, PAUSE_RECODER);

			break;

		/** stopRecoder **/
		case R.id.stopRecoder:
			// 涉及到保存文件
			try {
				// Closing flushes the buffer before the header is patched through
				// RandomAccessFile; the receive thread must not write between this close and the
				// new stream below.
				Sd_OutStream.close();
				System.out.println("==============保存文件============");
				// 头部修复
				RandomAccessFile rff = new RandomAccessFile(file, "rw");
				// The values fit 16-bit mono at 44.1 kHz (88200 = 44100 × 1 channel × 2 bytes),
				// with total size taken as data length + 36.
				UtilZither.getInstance().writeWaveFileHeader2(rff, rff.length(), rff.length() + 36, 44100, 1, 88200);
				// 下一次录音写入新文件
				file = createFile(getCurDate() + ".wav");
				Sd_OutStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			// The stop command is sent after the file has been saved and reopened, and is skipped
			// silently if no client has connected yet.
			SendCommadToWifi(PLAY_RECODER, STOP_RECODER);

			break;

		}

	}

}
