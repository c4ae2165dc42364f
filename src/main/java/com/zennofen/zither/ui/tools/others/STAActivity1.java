/*
 * Sends the current Wi-Fi network's password, and optionally its SSID, through EasySdk and waits
 * for a TCP client to report back. The Start button saves the password for the network and starts
 * the SDK, and the recv runnable advances a progress bar every 50 ms on the main thread. A
 * background thread started in onCreate accepts one client on port 25001. An 8-byte packet from
 * that client with 0xaa in byte 5 sets connectTag, which recv checks on its next tick before
 * stopping everything through Close. Other received bytes go to a timestamped .wav file, which
 * onDestroy closes together with the sockets.
 */
package com.zennofen.zither.ui.tools.others;

import android.annotation.SuppressLint;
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

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import yhq.jad.easysdk.EasySdk;

public class STAActivity1 extends BaseActivity {

    @Bind(R.id.sta_actionbar)
    ActionBar staActionbar;
    @Bind({R.id.status})
    TextView status;
    @Bind({R.id.souce_ssid})
    TextView souceSsid;
    @Bind({R.id.souce_psk})
    EditText soucePsk;

    @Bind({R.id.chek})
    CheckBox chek;
    @Bind({R.id.mult})
    CheckBox mult;
    @Bind({R.id.ssidhide})
    CheckBox ssidhide;

    @Bind({R.id.progress})
    ProgressBar progress;
    @Bind({R.id.button_cancel})
    Button buttonCancel;
    @Bind({R.id.button_connect})
    Button buttonConnect;

    @Bind({R.id.Recv_list})
    ListView RecvList;
  
    @Bind(R.id.activity_sta)
    LinearLayout activitySta;

    boolean teo=false;
    
    /**
     * Static, so every instance shares one multicast lock: onStart creates it, the Start click
     * acquires it and Close releases it.
     */
    static WifiManager.MulticastLock lock;

    private Context mContext;

    private EasySdk sdk = new EasySdk();

    /**
     * These are set by the receive thread only after a client connects, so SendCommadToWifi must
     * not run before then, because osTcpServer is still null.
     */
    private ServerSocket serverSocket = null;
    private Socket ServersocketTCP = null;
    private OutputStream osTcpServer = null;
    private InputStream isTcpServer = null;
    private DataInputStream TcpServerReader = null;
    private DataOutputStream Sd_OutStream;

    private File fpath, file;
    private String filename ;

    /**
     * 0 while waiting and 1 once the client reports 0xaa. It is volatile because the receive
     * thread writes it and recv reads it on the main thread.
     */
    private volatile int connectTag = 0;

    String BUTN_STAR="Start";
    String BUTN_STOP="Stop";
    Handler handler = new Handler();
    /**
     * Tick limit for recv: at one tick per 50 ms, 10000 ticks take at least 500 seconds before the
     * timeout branch runs.
     */
    int Maxtime = 10000;

    ArrayList<HashMap<String, Object>> listItem;
    SimpleAdapter listItemAdapter;

    public static final int START_RECODER = 0x11;
    public static final int STOP_RECODER = 0x33;
    public static final int PLAY_RECODER = 0x02;
    public static final int PAUSE_RECODER = 0x22;


    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sta1);
        ButterKnife.bind(this);
        mContext = this;
        initActionbar();
        // The password starts masked; the chek listener switches it between masked and plain text.
        soucePsk.setTransformationMethod(PasswordTransformationMethod.getInstance());
        chek.setOnCheckedChangeListener(chek_onclik);
        status.setTextColor(Color.RED);

        progress.setMax(Maxtime);
        listItem = new ArrayList<HashMap<String, Object>>();
        
        RecvList=(ListView) findViewById(R.id.Recv_list);
        // Each row map's "icon", "id" and "info" values fill ItemIcon, easyconfig_id and
        // easyconfig_info in list_item.
        listItemAdapter = new SimpleAdapter(this,listItem,R.layout.list_item,
                new String[] {"icon","id","info"},
                new int[] {R.id.ItemIcon,R.id.easyconfig_id,R.id.easyconfig_info} );

        RecvList.setAdapter(listItemAdapter);
      
        // Recordings go to /data/files/ on external storage when it is mounted, and to the app
        // cache directory otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            fpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/files/");
            fpath.mkdirs();
        }else{
            fpath = getCacheDir();
        }
        filename = getCurDate();
        try {
            file = createFile(filename + ".wav");
        } catch (IOException e) {
            e.printStackTrace();
            file = new File(getCacheDir(), filename + ".wav");
        }

        try {
            Sd_OutStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Accepts one TCP client; 8-byte packets are status, everything else is written to the file
        new Thread() {
            @Override
            public void run() {
                try {
                    // Each read returns up to 10240 bytes, and r is the count actually read, which
                    // can be smaller.
                    byte[] sd_Write = new byte[10240];
                    int r = 0;
                    long t0 = 0;
                    long sum = 0;
                    t0 = System.currentTimeMillis();
                    // Blocks until one client connects, and only that connection is served.
                    // Closing serverSocket in onDestroy ends a pending accept with an exception,
                    // which the outer catch logs.
                    serverSocket = new ServerSocket(25001);
                    ServersocketTCP = serverSocket.accept();
                    osTcpServer = ServersocketTCP.getOutputStream();
                    isTcpServer = ServersocketTCP.getInputStream();
                    TcpServerReader = new DataInputStream(isTcpServer);
                    while (true) {
                        r = 0;
                        r = TcpServerReader.read(sd_Write);
                        // -1 means the client closed its side; the loop then ends and the file
                        // stream is closed.
                        if (r < 0) {
                            break;
                        }
                        sum += r;
                        System.out.println("M" + sum);
                        if (r == 8) {
                            if (connectTag == 0) {
                                // Only the first 0xaa flips connectTag. The & 0xff turns the
                                // signed byte into 0..255, so byte value -86 becomes 170, which
                                // equals 0xaa.
                                if (0xaa == (sd_Write[5] & 0xff)) {
                                    connectTag = 1;
                                }
                            }
                            for (int i = 0; i < 8; i++) {
                                System.out.println("D" + (sd_Write[i] & 0xff));
                            }
                            continue;
                        }
                        try {
                            // Write failures are only logged, so the loop keeps reading and later
                            // data is still attempted.
                            Sd_OutStream.write(sd_Write, 0, r);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Sd_OutStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    } 
    /**
     * Creates the file under fpath. createNewFile returns false without throwing when the file
     * already exists, so an existing file with that name is reused.
     */
    public File createFile(String filepath) throws IOException{
        File file = new File(fpath, filepath);
        file.createNewFile();
        return file;
    }

    /**
     * Builds the file name stem from local time, with each field followed by its unit character.
     * Fields are not zero-padded, so minute 5 appears as 5, and two calls within the same second
     * give the same name.
     */
    public String getCurDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        String date = new String(year + "年" + month + "月" + day + "日" + hour + "时"+minute+"分"+second+"秒");
        return date;
    }
  
    /**
     * All three action bar areas share onClickListener, but only the left one has a case, and it
     * finishes the activity.
     */
    private void initActionbar() {
        staActionbar = (ActionBar) findViewById(R.id.sta_actionbar);
        staActionbar.left1IVLIN.setOnClickListener(onClickListener);
        staActionbar.right1IVLIN.setOnClickListener(onClickListener);
        staActionbar.right2IVLIN.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    STAActivity1.this.finish();
                    break;

            }

        }

    };
    /**
     * Checked shows the password as plain text; unchecked masks it again.
     */
    CompoundButton.OnCheckedChangeListener chek_onclik=new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(chek.isChecked()){
                soucePsk.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else{
                soucePsk.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        WifiManager     wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE);
        // A new lock is created only when none exists or the current one is not held, so a lock
        // held by an earlier start is kept.
        if (lock == null || !lock.isHeld()) {
            lock =wifiManager.createMulticastLock("UDPwifi");
        }
        if(wifiManager.isWifiEnabled())
        {
            WifiInfo wifiInfo =wifiManager.getConnectionInfo();
            String    ssidString = wifiInfo.getSSID();
            // getSSID can return the name in double quotes; for "home" with its quotes, lm is 0
            // and substring(1, 5) gives home.
            int lm= ssidString.indexOf('\"');
            if(lm>=0)
                ssidString=ssidString.substring(lm+1,ssidString.length()-1);
          souceSsid.setText(ssidString);
            status.setText("");
        }
        else
        {
            status.setText("The network is unavailable, please check the network");
        }
       // The password is stored in a preferences file named after the SSID text shown, so each
       // network keeps its own saved psk; when Wi-Fi is off, that text is whatever the field
       // already held.
       String psk=getSharedPreferences(souceSsid.getText().toString(), 0).getString("psk", "");
        soucePsk.setText(psk);
    }

    /**
     * Closing both sockets makes the receive thread's blocked accept or read throw, which ends the
     * thread; the file stream is closed as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (ServersocketTCP != null) {
                ServersocketTCP.close();
            }
            if (Sd_OutStream != null) {
                Sd_OutStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns n in lowercase hexadecimal, for example 255 gives "ff"; a negative n gives its
     * 32-bit two's-complement digits.
     */
    String convertDecimalToBinary(int n)
    {
        String str=Integer.toHexString(n);
        return str;
    }

    /**
     * Adds one row and refreshes the list; recv uses the row count to decide whether a timeout
     * opens TimeroutActivity.
     */
    private void AddListItem(String id,String info){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.drawable.item);
        map.put("id", id);
        map.put("info", info);
        listItem.add(map);
        listItemAdapter.notifyDataSetChanged();
    }
  
    /**
     * Stops the SDK and any pending recv tick, and resets the progress bar. It uses the static
     * lock, so it relies on onStart having created it.
     */
    private void Close(){
        System.out.println("============connected============");
        if (lock.isHeld()) {
            lock.release();
        }
        sdk.Stop();
        progress.setProgress(0);
        handler.removeCallbacks(recv);
    }
    /**
     * Runs on the main-thread handler, either polling connectTag or counting one tick toward
     * Maxtime. Each tick reposts itself after 50 ms until the client reports or the limit is
     * reached.
     */
    Runnable recv =new Runnable()
    {

        @Override
        public void run() {
            if(connectTag==1)
            {
                Close();
            }
            else
            {
                int time=progress.getProgress();
                if(time<Maxtime)
                {
                    time=time+1;
                    progress.setProgress(time);
                    handler.postDelayed(recv, 50);
                }
                else
                {
                    Close();
                   	    // After a timeout, the timeout screen opens only if no list rows were
                   	    // added.
                   	    if(listItem.size()==0)
                        {
                            Intent intent =new Intent();
                            intent.putExtra("flag", "");
                            intent.setClass(STAActivity1.this, TimeroutActivity.class);
                            startActivity(intent);

                        }
                }
            }
        }

    };

    public void DisplayToast(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key asks for confirmation; OK finishes the activity and then ends the whole
        // process through System.exit and killProcess.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit the software");
            builder.setIcon(R.drawable.dialog_alert_icon);
            builder.setMessage("Are you sure to exit the software?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            STAActivity1.this.finish();
                            System.exit(0);
                            android.os.Process
                                    .killProcess(android.os.Process.myPid());
                        }
                    }).setNegativeButton("Cancel", null).show();
        }
        return false;
    }

    /**
     * Builds an 8-byte frame: 0x03, the function type, three zero bytes, the value c, a checksum
     * and then 0x30. It writes the frame to the connected client and logs any IOException.
     */
    private void SendCommadToWifi(int funcType,int c)
    {
        try {
            byte[]     SendCom=new byte[8];
            SendCom[0]=0x03;
            SendCom[1]=(byte) funcType;
            SendCom[2]=(byte) 0x00;
            SendCom[3]=(byte) 0x00;
            SendCom[4]=(byte) 0x00;
            SendCom[5]=(byte) c;
            SendCom[7]=0x30;
            // The checksum is the sum of the other seven bytes modulo 255. For funcType 0x11 and c
            // 0 that is 3+17+48 = 68. Bytes above 0x7F are signed in Java, so they add as negative
            // numbers.
            SendCom[6]=(byte)((SendCom[0]+SendCom[1]+SendCom[2]+SendCom[3]+SendCom[4]+SendCom[5]+SendCom[7])%255);
            osTcpServer.write(SendCom);
            System.out.println("send command type："+SendCom[0]);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.button_cancel, R.id.button_connect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                Close();
                DisplayToast("Please connect WIFI,then start configure");
                break;
            case R.id.button_connect:
            {
                // The password is saved under the current SSID before the Wi-Fi check, so it is
                // stored even when configuration cannot start.
                SharedPreferences.Editor editor = getSharedPreferences(souceSsid.getText().toString(), 0).edit();
                editor.putString("psk", soucePsk.getText().toString());
                editor.commit();
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {

                        // When the button reads BUTN_STAR the configuration starts; any other
                        // label stops it through Close.
                        if (buttonConnect.getText().toString().equals(BUTN_STAR)) {
                            if (!lock.isHeld()) {
                                lock.acquire();
                            }
                            // Clearing connectTag and the list first means that a report or rows
                            // from an earlier run cannot end or skip the new timeout.
                            connectTag = 0;
                            listItem.clear();
                            listItemAdapter.notifyDataSetChanged();
                            byte[] psk_data;
                            int len;
                            if (ssidhide.isChecked()) {
                                // password, a zero byte, then the SSID
                                psk_data = (soucePsk.getText().toString() + "0" + souceSsid.getText().toString()).getBytes();
                                psk_data[soucePsk.getText().toString().getBytes().length] = 0;
                                len = psk_data.length;
                            } else {

                                psk_data = soucePsk.getText().toString().getBytes();
                                len = psk_data.length;
                            }

                            sdk.Start(psk_data, len);
                            // Removing recv before posting it keeps a single chain of ticks even
                            // if Start is pressed while one is already running.
                            handler.removeCallbacks(recv);
                            handler.post(recv);
                            System.out.println("============start connect============");
                        } else {
                             Close();
                        }

                }
                else
                {
                    DisplayToast("Please connect WIFI,then start configure");
                }
            }
            default:
        }
    }
}
