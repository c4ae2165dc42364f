/*
 * Runs a microphone tuner for 21 strings. A background AsyncTask reads audio, slides a
 * Hanning-windowed frame through FFT passes and turns spectral peaks into a pitch, which
 * updateDashboardView shows on the gauge in cents against the target that AttuneInformation gives
 * for the selected string. In auto mode each new band peak reruns countMaxValue, which picks both
 * the frequency and the string and publishes them to the UI thread. In manual and sequential modes
 * the loop keeps the strongest peaks inside a window around the chosen string, and a 200 ms
 * Handler loop updates the gauge once that peak has stayed unchanged for over a second. The peak
 * arrays and power fields are shared between the recording thread and the UI thread, with
 * synchronized(maxFreqArr) around the manual-mode part, and the volatile isRecording flag ends the
 * loop. onResume starts recording once RECORD_AUDIO is granted, onPause and onDestroy stop it, and
 * music modes outside openModeArr stop both the recording and the timer.
 */
package com.zennofen.zither.ui.tools.others;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.component.LogPrintUtil;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * 调音器
 */
public class AcTuner extends BaseActivity {
    private static final String TAG = "tryTAG";
    private static final String[] PLANETS = {"Mercury", "Venus", "Earth", "Mars", "Jupiter", "Uranus", "Neptune",
            "Pluto"};
    private Context mContext;

    private ActionBar mActionbar;

    private Spinner spinner_music_mode;
    private Spinner spinner_rhythm_mode;
    private LinearLayout layoutmain_spinner;

    // 自动
    private DashboardView dashboardView;
    private TextView currentFreq;// 当前频率
    private TextView rightStringsHz;// 理论正确的频率

    private WheelView wva;

    private TextView promptTV;// 提示

    private TextView autoTextview;// 切换按钮
    private ImageView autoIV;// 切换按钮
    private RelativeLayout dashboardWrap;// 仪表盘

    private ArrayAdapter<String> adapter_music_mode,adapter_rhythm_mode;// 调式,律式

    /**
     * Holds the selected music mode, temperament and string index (0 to 20); getNormalFreq() is
     * read everywhere as the target in Hz for that string, and getCurrentFreqArr() supplies the
     * per-string table that auto mode matches against.
     */
    AttuneInformation attune = new AttuneInformation();
    /**
     * Written on the UI thread (onPreExecute, onPause, onDestroy, the mode spinner) and read at
     * the top of every pass of the background loop, so it is volatile; clearing it ends recording
     * after the pass in progress.
     */
    private volatile boolean isRecording = false;// 是否正在录音
    /**
     * Sample rate in Hz handed to the AudioRecord constructor.
     */
    private int frequence = 8000;// 录音频率
    private int channelConfig = 2;// 录音通道（单声道）
    private int audioEncoding = 2;// 录音数据格式（16位PCM）

    /**
     * In manual mode the five strongest in-window magnitudes in ascending order (slot 4 is the
     * largest), with maxFreqTag holding their spectrum indices; in auto mode slot 0 is a running
     * maximum. The array's monitor also guards the manual-mode state shared by the recording
     * thread and the timer handler.
     */
    double maxFreqArr[] = new double[5];
    double maxFreqTag[] = new double[5];

    /**
     * maxPowerValue is the largest peak magnitude accepted since the last clear and maxPowerFreq
     * its interpolated frequency in Hz; the timer handler watches maxPowerValue to tell whether
     * the peak is still moving.
     */
    private double maxPowerValue = 0.0, maxPowerFreq = 0.0;
    private int currentCalculateStringNum = 0;
    /**
     * Copy of maxPowerValue taken by the timer handler; when the two differ, the peak changed
     * since the previous tick and the stability clock restarts.
     */
    private double timerMaxPowerValue = 0.0;// 定时器的执行的标志

    /**
     * Message code of the manual timer loop; restartManualTimer removes pending messages with this
     * code before posting a new one.
     */
    private int handerWhat = 11;

    /**
     * attune's string index is this number minus one, so 1 to 21 maps to 0 to 20.
     */
    private int currentStringsNum = 1;// 当前的弦 1~21

    /**
     * String index 0 to 20 chosen by countMaxValue in auto mode; it travels to the UI thread next
     * to the frequency through publishProgress.
     */
    private int autoStringNum;

    /**
     * Frequency in Hz the timer handler passes to the gauge; it is halved for strings above index
     * 15, and 0.0 means nothing was measured, in which case the handler skips the update.
     */
    private double currentMaxPowerFreq = 0;

    /**
     * Created during field initialisation on the thread that constructs the activity, so with the
     * no-argument Handler constructor its messages run on that thread's looper, the main one.
     */
    private Handler timerHandler = new mHanlder();

    /**
     * Set by the sequential-mode menu item; only then does a successful reading in
     * updateDashboardView schedule a reset and move to the next string.
     */
    private boolean isNewMode = false;
    private RelativeLayout layout_new_mode;
    private RelativeLayout layoutmain_picker;

    private TextView text_lastStrings;
    private TextView text_nextStrings;

    private TextView text_currentStrings;// 弦上

    /**
     * Music modes for which recording and the manual timer run; onPreExecute, doInBackground and
     * the timer handler each check membership, and any other mode stops them.
     */
    private String[] openModeArr = {"调式D", "调式G", "调式A", "调式C", "调式F", "降B", "黔中赋", "抒情幻想曲", "幻想曲", "溟山", "喀什早春、葡萄架", "箜篌引",
            "情景三章", "剑令", "林泉", "樱花", "木卡姆散曲与舞曲", "黄陵随想", "倚秋", "莲花谣", "长相思", "枫桥夜泊", "戏韵", "云岭音画","西部主题随想曲","华丽序曲","华丽", "婵歌"};

    private PopupWindow popupWindow;

    private MenuItem switchMenuItem;// 切换菜单按钮

    /**
     * leftFreq and rightFreq are spectrum index units, Hz divided by 0.48828125, so the recording
     * loop can compare them directly with its index i. Example: target 200 Hz on a string up to
     * index 15 gives 132 / 0.48828125 = 270.3, stored as 270, and 300 / 0.48828125 = 614.4, stored
     * as 614.
     */
    int stringFreq = 0, leftFreq = 0, rightFreq = 0;// 当前弦的频率,当前弦的误正区间

    private float reasonableErrorArr[] = {4f, 4f, 4f, 4f, 3.5f, 3f, 3f, 2f, 2f, 2f, 2f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1f, 1f, 1f};

    /**
     * Selects the auto or the manual branch inside the recording loop; the change takes effect on
     * the next spectrum bin that loop visits.
     */
    private boolean isAutoTuner = true;

    /**
     * One maximum magnitude per frequency band (30 slots) with the spectrum index where it
     * occurred, filled by findMaxValue and cleared by the recording loop when the signal falls
     * quiet.
     */
    private double[] independentMaxFreqArr = new double[30];
    private double[] independentMaxFreqTag = new double[30];

    /**
     * Working copies refilled from the band arrays and re-sorted on every countMaxValue call, so
     * the band arrays themselves keep their band order.
     */
    private double[] freqArr = new double[30];// 各个频段的最大功率
    private double[] tagArr = new double[30];// 各个频段最大功率的频点

    /**
     * countMaxValue reassigns these to the very arrays freqArr and tagArr refer to, so their
     * initial arrays stop being used after the first estimate.
     */
    double[] freqArrTmp = new double[30];// 频段的最大功率
    double[] tagArrTmp = new double[30];// 频段最大功率的频点

    /**
     * Last auto-mode result in Hz; countMaxValue returns it unchanged when the new spectrum is too
     * weak or shows a single low peak, so the gauge keeps the previous reading.
     */
    private double finalResultFreq = 0.0;
    private double finalResultFreqTmp = 0.0;

    /**
     * handleMessage checks this before re-posting, so setting it to true ends the loop after at
     * most one more tick.
     */
    private boolean isStopManualTimeHandler = false;// 手动调音类的定时器是否停止

    /**
     * Passed to the picker as its offset and subtracted from the selected index in onSelected; the
     * two must match for the selection to map to the right string.
     */
    private int pickerOffset = 2;

    /**
     * Milliseconds from System.currentTimeMillis() stored as a double; the handler compares the
     * elapsed time since this point against 1000.
     */
    private double changeTimePoint;// 手动调音类,值改变的时间点

    /**
     * When true, the prompt shows target and measured Hz with four decimals instead of the
     * loosen/tighten hints, and readings within ±6 are not snapped to zero.
     */
    private boolean isPro = false;// 专业模式

    /**
     * 点击事件的实现
     */
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuner);
        mContext = this;

        currentFreq = (TextView) findViewById(R.id.text_currentFreq);
        rightStringsHz = (TextView) findViewById(R.id.text_Strings_rightHz);
        autoIV = (ImageView) findViewById(R.id.main_autoSwitch);
        autoTextview = (TextView) findViewById(R.id.main_textautoSwitch);
        autoTextview.setOnClickListener(mOnClickListener_imp);
        autoIV.setOnClickListener(mOnClickListener_imp);

        initActionbar();

        layoutmain_spinner = (LinearLayout) findViewById(R.id.main_spinner);
        layout_new_mode = (RelativeLayout) findViewById(R.id.layout_new_mode);
        layoutmain_picker = (RelativeLayout) findViewById(R.id.main_picker);

        text_currentStrings = (TextView) findViewById(R.id.text_currentStrings);
        text_nextStrings = (TextView) findViewById(R.id.text_nextStrings);
        text_lastStrings = (TextView) findViewById(R.id.text_lastStrings);

        text_lastStrings.setOnClickListener(mOnClickListener_imp);
        text_nextStrings.setOnClickListener(mOnClickListener_imp);

        // Sequential mode starts on string 1, shown in the same "第n弦" form the previous/next
        // handlers write.
        text_currentStrings.setText("第" + currentStringsNum + "弦");

        // 选择框
        spinner_music_mode = (Spinner) findViewById(R.id.Spinner_Music_Mode);
        spinner_rhythm_mode = (Spinner) findViewById(R.id.Spinner_rhythm_Mode);
        // Each drop-down row is inflated afresh, ignoring convertView, and the row at the
        // spinner's current selection gets the theme colour while the rest are white; the rhythm
        // adapter below works the same way.
        adapter_music_mode = new ArrayAdapter<String>(this, R.layout.tuner_spinner_header, attune.musicModeArr) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tuner_spinner_drop, null);
                TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
                label.setText(attune.musicModeArr[position]);
                if (spinner_music_mode.getSelectedItemPosition() == position) {
                    view.setBackgroundColor(getResources().getColor(R.color.app_theme));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }
                return view;
            }
        };
        adapter_music_mode.setDropDownViewResource(R.layout.tuner_spinner_drop);

        adapter_rhythm_mode = new ArrayAdapter<String>(this, R.layout.tuner_spinner_header,attune.rhythmModeArr) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tuner_spinner_drop, null);
                TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
                label.setText(attune.rhythmModeArr[position]);
                if (spinner_rhythm_mode.getSelectedItemPosition() == position) {
                    view.setBackgroundColor(getResources().getColor(R.color.app_theme));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }
                return view;
            }
        };
        adapter_rhythm_mode.setDropDownViewResource(R.layout.tuner_spinner_drop);

        spinner_music_mode.setAdapter(adapter_music_mode);
        spinner_rhythm_mode.setAdapter(adapter_rhythm_mode);

        // Defaults that hold until the spinners' listeners fire; SpinnerMusicModeSelectedListener
        // then stores whatever item is selected.
        attune.setStringNum(0);
        attune.setMusciMode("调式D");
        attune.setRhythmMode("纯律");

        spinner_music_mode.setOnItemSelectedListener(new SpinnerMusicModeSelectedListener());
        spinner_rhythm_mode.setOnItemSelectedListener(new SpinnerRhythmModeSelectedListener());

        spinner_music_mode.setVisibility(View.VISIBLE);
        spinner_rhythm_mode.setVisibility(View.VISIBLE);

        dashboardWrap = (RelativeLayout) findViewById(R.id.main_dashboardWrap);
        dashboardView = (DashboardView) findViewById(R.id.main_dashboard);

        // Three colour ranges handed to the gauge; only the middle one uses the highlight colour,
        // the outer two the default board colour.
        List<HighlightCR> highlight2 = new ArrayList<>();
        highlight2.add(new HighlightCR(170, 89, getResources().getColor(R.color.board_default)));
        highlight2.add(new HighlightCR(260, 20, getResources().getColor(R.color.board_heightlight)));
        highlight2.add(new HighlightCR(281, 90, getResources().getColor(R.color.board_default)));
        dashboardView.setStripeHighlightColorAndRange(highlight2);
        dashboardView.setArcColor(getResources().getColor(android.R.color.black));
        dashboardView.setTextColor(getResources().getColor(R.color.board_text));

        // picker
        promptTV = (TextView) findViewById(R.id.main_prompt);
        wva = (WheelView) findViewById(R.id.main_wv);
        wva.setOffset(pickerOffset);
        // The picker gets four parallel image lists; IMAGES_string runs from string 20 down to 0,
        // which matches onSelected turning a picker position into string index 20 minus the
        // position.
        List<Integer> items1 = Arrays.asList(IMAGES_string);
        List<Integer> items2 = Arrays.asList(IMAGES_default_num);
        List<Integer> items3 = Arrays.asList(IMAGES_selected_num);
        List<Integer> items4 = Arrays.asList(IMAGES_vbar);
        wva.setImageItems(items1, items2, items3, items4);
        wva.setOnWheelViewListener(new OnWheelViewListener_imp());

        // The screen opens in manual mode, which also starts the timer loop and sets string index
        // 0.
        setmanualMode();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Resets the picker to position 20 on every start, the same position manualMode and
        // autoMode select.
        wva.setSeletion(20);
        findViewById(R.id.main_wv).bringToFront();// 防止其它view,挡着picker
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recording starts only after the permission callback; the timer is restarted here because
        // onPause stopped it, and restartManualTimer leaves it off in auto mode.
        startTune();
        restartManualTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes the background loop stop and release the recorder at its next
        // check; the timer flag stops the handler from re-posting.
        isRecording = false;
        clearRecordAndDashboardView();
        isStopManualTimeHandler = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same shutdown as onPause, so the recorder and timer are stopped even if onPause was not
        // followed by onResume.
        isRecording = false;
        clearRecordAndDashboardView();
        isStopManualTimeHandler = true;
    }

    /**
     * 初始化ActionBar
     */
    private void initActionbar() {
        mActionbar = (ActionBar) findViewById(R.id.main_actionbar);
        mActionbar.left1IVLIN.setOnClickListener(mOnClickListener_imp);
        mActionbar.right1IVLIN.setOnClickListener(mOnClickListener_imp);
        mActionbar.right2IVLIN.setOnClickListener(mOnClickListener_imp);
    }

    /**
     * Resets the peak store and every tuner view: gauge to -60, default prompt, zero current
     * frequency, empty target text and default background. Unlike clearRecord it touches views, so
     * it must run on the UI thread, and it leaves currentMaxPowerFreq alone.
     */
    private void clearRecordAndDashboardView() {
        maxPowerFreq = 0;
        maxPowerValue = 0.0;

        for (int iData = 0; iData < maxFreqArr.length; iData++) {
            maxFreqArr[iData] = 0;
            maxFreqTag[iData] = 0;
        }

        dashboardView.setRealTimeValueWithAnim(-60f);

        promptTV.setText(getResources().getString(R.string.defaultPrompt));
        currentFreq.setText("当前：" + 0 + "Hz");
        rightStringsHz.setText("");
        dashboardWrap.setBackgroundResource(R.drawable.dashboard_default_bg);
    }

    /**
     * Data-only reset used by the timer handler under the maxFreqArr lock; zeroing
     * currentMaxPowerFreq keeps the handler from redrawing a stale frequency after the next second
     * of stability.
     */
    private void clearRecord() {
        maxPowerFreq = 0;
        maxPowerValue = 0.0;

        for (int iData = 0; iData < maxFreqArr.length; iData++) {
            maxFreqArr[iData] = 0;
            maxFreqTag[iData] = 0;
        }

        currentMaxPowerFreq = 0.0;
    }

    /**
     * 更新表盘UI
     *
     * @param updateFreq 更新频率
     */
    private void updateDashboardView(double updateFreq) {
        LogPrintUtil.loge("更新表盘执行======================================================");
        LogPrintUtil.loge("当前频率updateFreq==" + updateFreq);
        DecimalFormat decimalFormat = new DecimalFormat("#");// 格式化小数
        currentFreq.setText("当前：" + decimalFormat.format(updateFreq) + "Hz");// 设置当前频率文本
        // The gauge covers ±50 cents around the target: 1.00057779 raised to 50 is about 1.0293,
        // so a 440 Hz target gives minFreq ≈ 427.5 and maxFreq ≈ 452.9.
        double minFreq = attune.getNormalFreq() / Math.pow(1.00057779, 50.0);// 低50音分的频率
        double correctFreq = attune.getNormalFreq();// 正确频率
        double maxFreq = attune.getNormalFreq() * Math.pow(1.00057779, 50.0);// 高50音分的频率

        dashboardWrap.setBackgroundResource(R.drawable.dashboard_default_bg);
        setCurrentStringsRight(decimalFormat.format(correctFreq), attune.getStringNum());// 设置弦的正确频率

        DecimalFormat df = new DecimalFormat("#.0000");

        LogPrintUtil.loge("updateFreq=" + updateFreq + ",准确频率attune.getNormalFreq()=" + attune.getNormalFreq());

        // Above the upper bound the needle pegs at +60 and the prompt says the pitch is high;
        // updateFreq cannot be 0 here since maxFreq is positive.
        if (updateFreq > maxFreq) {// 超过正负50刷新
            dashboardView.setRealTimeValueWithAnim(60f);// 设置表盘的值

            if (updateFreq != 0) {// 频率为0的特殊逻辑

                if (!isPro) {
                    promptTV.setText("音调偏高 请放松琴弦");
                } else {
                    promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                }
            }
            LogPrintUtil.loge("50刷新：minFreq - " + minFreq + " + correctFreq - " + correctFreq + " + maxFreq - " + maxFreq + " + currentFreq - " + updateFreq);
        } else if (updateFreq < minFreq) {// 小于正负50刷新
            if (updateFreq != 0) {// 不显示为0
                dashboardView.setRealTimeValueWithAnim(-60f);// 设置表盘的值

                if (!isPro) {
                    promptTV.setText("音调偏低 请张紧琴弦");
                } else {
                    promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                }
            }
            LogPrintUtil.loge("-50刷新：minFreq - " + minFreq + " + correctFreq - " + correctFreq + " + maxFreq - " + maxFreq + " + currentFreq - " + updateFreq);
        } else {// 在正负50之间显示
            LogPrintUtil.loge("updateFreq接近50-50，updateFreq=" + updateFreq + "attune.getNormalFreq()=" + attune.getNormalFreq());
            // Within range, each side is scaled separately to ±50 because the cent bounds are not
            // symmetric in Hz. Example with a 440 Hz target: 445 Hz gives 5 / 12.9 × 50 ≈ 19.4
            // (high), 442 Hz gives ≈ 7.8 (still high), 441 Hz gives ≈ 3.9.
            double pointNum = 0;
            if (updateFreq - correctFreq > 0) {
                pointNum = (updateFreq - correctFreq) / (maxFreq - correctFreq) * 50;
            } else {
                pointNum = (updateFreq - correctFreq) / (correctFreq - minFreq) * 50;
            }

            // Outside pro mode anything within ±6 snaps to 0, so the 441 Hz reading above shows as
            // centred and counts as tuned.
            if (!isPro && (pointNum >= -6 && pointNum <= 6)) {
                pointNum = 0;
            }

            if (updateFreq != 0) {
                if (pointNum > 6) {

                    if (!isPro) {
                        promptTV.setText("音调偏高 请放松琴弦");
                    } else {
                        promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                    }
                } else if (pointNum < -6) {

                    if (!isPro) {
                        promptTV.setText("音调偏低 请张紧琴弦");
                    } else {
                        promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                    }
                } else {//OK

                    if (!isPro) {
                        promptTV.setText("调弦成功");

                        // In sequential mode success advances at once to the next string while
                        // resetUi clears the gauge again two seconds later.
                        if (isNewMode) {
                            resetUi();
                            nextStringsAction();
                        }
                    } else {
                        promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                    }
                    dashboardWrap.setBackgroundResource(R.drawable.dashboard_ok_bg);
                }
            }

            LogPrintUtil.loge("琴弦显示数字：" + pointNum);
            // The needle gets the scaled value even when the prompt branch above was skipped.
            dashboardView.setRealTimeValueWithAnim((float) pointNum);// 设置表盘的值
            LogPrintUtil.loge("retune：minFreq - " + minFreq + " + correctFreq - " + correctFreq + " + maxFreq - " + maxFreq + " + currentFreq - " + updateFreq);
        }
    }

    /**
     * 自动重置UI
     */
    private void resetUi() {
        // The delayed clear is wrapped in runOnUiThread so it touches views on the main thread
        // whichever thread the delayed task runs on.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearRecordAndDashboardView();
                    }
                });
            }
        }, 2000);
    }

    /**
     * 设置当前弦频率
     *
     * @param currentRightFreq 当前弦频率
     * @param currentStrings   当前弦数
     */
    private void setCurrentStringsRight(String currentRightFreq, int currentStrings) {
        // Turns the 0-based string index into the 1-based number shown to the user, e.g. index 0
        // shows "#1 …Hz".
        rightStringsHz.setText("#" + (currentStrings + 1) + " " + currentRightFreq + "Hz");// 设置当前频率文本
    }

    /**
     * Switches to auto mode: leaves sequential mode, shows the picker, and autoMode stops the
     * manual timer.
     */
    private void setAutoActuner() {
        isNewMode = false;

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        layoutmain_picker.setVisibility(View.VISIBLE);
        layout_new_mode.setVisibility(View.GONE);

        autoTextview.setText("自动");
        autoMode();
    }

    /**
     * Switches to manual mode with the picker visible; manualMode restarts the timer loop and
     * selects string index 0.
     */
    private void setmanualMode() {
        isNewMode = false;

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        layoutmain_picker.setVisibility(View.VISIBLE);
        layout_new_mode.setVisibility(View.GONE);

        autoTextview.setText("手动");
        manualMode();
    }

    private void lastStringsAction() {
        LogPrintUtil.loge("上一根弦");
        // Steps backward with wrap-around: 1 becomes 22 and then 21, any other value just drops by
        // one, so values 1 to 21 stay within 1 to 21.
        currentStringsNum = (currentStringsNum == 1) ? 22 : currentStringsNum;
        currentStringsNum = (currentStringsNum > 0) ? --currentStringsNum : currentStringsNum;
        if (currentStringsNum > 0) {
            text_currentStrings.setText("第" + currentStringsNum + "弦");
            clearRecordAndDashboardView();

            LogPrintUtil.loge("=========弦号：" + currentStringsNum);
            // 根据弦号的频率
            attune.setStringNum(currentStringsNum - 1);// -1是因为currentStringsNum添加了1

            // Recomputes the search window for the new string; above index 15 the window is 0.70
            // to 1.30 times twice the target, otherwise 0.66 to 1.50 times the target, both
            // converted to spectrum index units.
            stringFreq = (int) attune.getNormalFreq();
            if (attune.getStringNum() > 15) {// 高八度
                leftFreq = (int) ((attune.getNormalFreq() * 2) * 0.70 / 0.48828125);
                rightFreq = (int) ((attune.getNormalFreq() * 2) * 1.30 / 0.48828125);
            } else {//正常频率
                leftFreq = (int) ((attune.getNormalFreq()) * 0.66 / 0.48828125);
                rightFreq = (int) ((attune.getNormalFreq()) * 1.50 / 0.48828125);
            }

            LogPrintUtil.loge("阀值：" + leftFreq + " - " + rightFreq);

            // If a recording task is already running, the permission callback sees isRecording and
            // starts no second task; the running loop picks up the new window.
            startTune();
        }
    }

    private void nextStringsAction() {
        LogPrintUtil.loge("下一根弦");
        // Steps forward with wrap-around: 21 becomes 0 and then 1, any other value rises by one.
        currentStringsNum = (currentStringsNum == 21) ? 0 : currentStringsNum;
        currentStringsNum = (currentStringsNum < 21) ? ++currentStringsNum : currentStringsNum;
        if (currentStringsNum <= 21) {
            text_currentStrings.setText("第" + currentStringsNum + "弦");
            clearRecordAndDashboardView();

            LogPrintUtil.loge("=========弦号：" + currentStringsNum);
            // 根据弦号的频率
            attune.setStringNum(currentStringsNum - 1);// -1是因为currentStringsNum添加了1

            stringFreq = (int) attune.getNormalFreq();
            if (attune.getStringNum() > 15) {// 高八度
                leftFreq = (int) ((attune.getNormalFreq() * 2) * 0.70 / 0.48828125);
                rightFreq = (int) ((attune.getNormalFreq() * 2) * 1.30 / 0.48828125);
            } else {//正常频率
                leftFreq = (int) ((attune.getNormalFreq()) * 0.66 / 0.48828125);
                rightFreq = (int) ((attune.getNormalFreq()) * 1.50 / 0.48828125);
            }

            LogPrintUtil.loge("阀值：" + leftFreq + " - " + rightFreq);

            startTune();
        }
    }

    private void newMode() {
        ToastUtil.showShortToast(mContext, "顺序模式");

        // The sequential panel is given at least the picker's current height before the two swap
        // visibility.
        layout_new_mode.setMinimumHeight(layoutmain_picker.getHeight());

        layoutmain_picker.setVisibility(View.INVISIBLE);
        layout_new_mode.setVisibility(View.VISIBLE);

        clearRecordAndDashboardView();
        wva.setSeletion(20);

        // Sequential mode uses the manual branch of the recording loop and the manual timer,
        // starting from string 1 (index 0).
        isAutoTuner = false;
        currentStringsNum = 1;
        text_currentStrings.setText("第" + currentStringsNum + "弦");

        isStopManualTimeHandler = false;// 开始定时任务
        timerHandler.sendEmptyMessageDelayed(handerWhat, 0);

        attune.setStringNum(0);// 设置弦号

        stringFreq = (int) attune.getNormalFreq();
        if (attune.getStringNum() > 15) {// 高八度
            leftFreq = (int) ((attune.getNormalFreq() * 2) * 0.70 / 0.48828125);
            rightFreq = (int) ((attune.getNormalFreq() * 2) * 1.30 / 0.48828125);
        } else {//正常频率
            leftFreq = (int) ((attune.getNormalFreq()) * 0.66 / 0.48828125);
            rightFreq = (int) ((attune.getNormalFreq()) * 1.50 / 0.48828125);
        }

        LogPrintUtil.loge("阀值：" + leftFreq + " - " + rightFreq);
    }

    /**
     * 手动模式
     */
    private void manualMode() {
        clearRecordAndDashboardView();
        wva.setSeletion(20);

        toastNowState(false);// Toast提示

        autoIV.setImageResource(R.drawable.tuner_manual);

        isAutoTuner = false;

        isStopManualTimeHandler = false;// 开始定时任务
        timerHandler.sendEmptyMessageDelayed(handerWhat, 0);

        // Only the string index is reset here; leftFreq and rightFreq are set when a recording
        // task starts and when the string changes through the picker or the previous/next buttons.
        attune.setStringNum(0);// 设置弦号

        stringFreq = (int) attune.getNormalFreq();
    }

    /**
     * 自动模式
     */
    private void autoMode() {
        clearRecordAndDashboardView();
        wva.setSeletion(20);

        toastNowState(true);

        autoIV.setImageResource(R.drawable.tuner_auto);

        // The recording loop switches to the auto branch on its next bin; stopping the timer
        // leaves the gauge to onProgressUpdate.
        isAutoTuner = true;

        isStopManualTimeHandler = true;// 停止手动计时任务
    }

    /**
     * 显示选择模式PopupWindow
     */
    private void showSelectModelPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.menu_actuner, null);

        popupWindow = new PopupWindow(contentView);

        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // With a background drawable set, outside-touchable and focusable, a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int screenWidth = DensityUtil.getScreenWidth();

        TextView textAutoActuner = (TextView) contentView.findViewById(R.id.text_auto_actuner);
        TextView textManualActuner = (TextView) contentView.findViewById(R.id.text_manual_actuner);
        TextView textNewActuner = (TextView) contentView.findViewById(R.id.text_new_actuner);

        textAutoActuner.setOnClickListener(mOnClickListener_imp);
        textManualActuner.setOnClickListener(mOnClickListener_imp);
        textNewActuner.setOnClickListener(mOnClickListener_imp);

        // The popup drops below the action bar, shifted right by the screen width minus the
        // content width and 20 pixels down.
        popupWindow.showAsDropDown(mActionbar, screenWidth - contentView.getWidth(), 20);// 显示PopupWindow在View之下
    }

    /**
     * 开始调音
     */
    private void startTune() {
        // Recording does not start here directly: the task is launched from the permission
        // callback.
        requestTunePermission();
    }

    /**
     * Starts the manual timer loop again in manual and sequential modes.
     */
    private void restartManualTimer() {
        // Removing pending messages first keeps this path from starting a second concurrent loop;
        // in auto mode the timer stays off.
        if (!isAutoTuner) {
            isStopManualTimeHandler = false;
            timerHandler.removeMessages(handerWhat);
            timerHandler.sendEmptyMessageDelayed(handerWhat, 0);
        }
    }

    /**
     * 请求调音权限
     */
    private void requestTunePermission() {
        // The grant result arrives in the Consumer; on denial only a toast is shown, and on grant
        // a RecordTask starts only when no recording is flagged as running.
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {// 获取录音权限成功

                            LogPrintUtil.loge("权限 有录音权限");

                            if (!isRecording) {
                                LogPrintUtil.loge("开始调音执行");
                                new RecordTask().execute();// 开启调音线程
                            }
                        } else {
                            ToastUtil.showShortToast("拒绝权限将无法录音");
                        }
                    }
                });
    }

    /**
     * 根据自动调音还是手动调音的状态提示用户
     *
     * @param isAuto true:自动调音
     */
    private void toastNowState(boolean isAuto) {
        if (isAuto) {
            ToastUtil.showShortToast(mContext, "自动调弦");
        } else {
            ToastUtil.showShortToast(mContext, "手动调弦");
        }
    }

    /**
     * Keeps the strongest peak per band: indices below 1229 fall into 110-wide bands numbered i /
     * 110, and indices from 1229 up to 3071 into 205-wide bands stored from slot 20 on. Example: i
     * = 500 goes to slot 4, i = 1500 to slot 20 + (271 / 205) = 21. Returns true only when the
     * power beats that band's stored maximum, which is what triggers a new estimate.
     */
    public boolean findMaxValue(double Pleft, double Pright, int i, double power) {

        double tag = i;

        if (i < 1229) {// 2048 * 1229 / 3072 = 819;2048 * 819 / 3072 = 546

            switch (i / 110) {
                case 0:
                    if (power > independentMaxFreqArr[0]) {
                        independentMaxFreqArr[0] = power;
                        independentMaxFreqTag[0] = tag;
                        return true;
                    }
                    break;
                case 1:
                    if (power > independentMaxFreqArr[1]) {
                        independentMaxFreqArr[1] = power;
                        independentMaxFreqTag[1] = tag;
                        return true;
                    }
                    break;
                case 2:
                    if (power > independentMaxFreqArr[2]) {
                        independentMaxFreqArr[2] = power;
                        independentMaxFreqTag[2] = tag;
                        return true;
                    }
                    break;
                case 3:
                    if (power > independentMaxFreqArr[3]) {
                        independentMaxFreqArr[3] = power;
                        independentMaxFreqTag[3] = tag;
                        return true;
                    }
                    break;
                case 4:
                    if (power > independentMaxFreqArr[4]) {
                        independentMaxFreqArr[4] = power;
                        independentMaxFreqTag[4] = tag;
                        return true;
                    }
                    break;
                case 5:
                    if (power > independentMaxFreqArr[5]) {
                        independentMaxFreqArr[5] = power;
                        independentMaxFreqTag[5] = tag;
                        return true;
                    }
                    break;
                case 6:
                    if (power > independentMaxFreqArr[6]) {
                        independentMaxFreqArr[6] = power;
                        independentMaxFreqTag[6] = tag;
                        return true;
                    }
                    break;
                case 7:
                    if (power > independentMaxFreqArr[7]) {
                        independentMaxFreqArr[7] = power;
                        independentMaxFreqTag[7] = tag;
                        return true;
                    }
                    break;
                case 8:
                    if (power > independentMaxFreqArr[8]) {
                        independentMaxFreqArr[8] = power;
                        independentMaxFreqTag[8] = tag;
                        return true;
                    }
                    break;
                case 9:
                    if (power > independentMaxFreqArr[9]) {
                        independentMaxFreqArr[9] = power;
                        independentMaxFreqTag[9] = tag;
                        return true;
                    }
                    break;

                case 10:
                    if (power > independentMaxFreqArr[10]) {
                        independentMaxFreqArr[10] = power;
                        independentMaxFreqTag[10] = tag;
                        return true;
                    }
                    break;
                case 11:
                    if (power > independentMaxFreqArr[11]) {
                        independentMaxFreqArr[11] = power;
                        independentMaxFreqTag[11] = tag;
                        return true;
                    }
                    break;

                case 12:
                    if (power > independentMaxFreqArr[12]) {
                        independentMaxFreqArr[12] = power;
                        independentMaxFreqTag[12] = tag;
                        return true;
                    }
                    break;

                case 13:
                    if (power > independentMaxFreqArr[13]) {
                        independentMaxFreqArr[13] = power;
                        independentMaxFreqTag[13] = tag;
                        return true;
                    }
                    break;

                case 14:
                    if (power > independentMaxFreqArr[14]) {
                        independentMaxFreqArr[14] = power;
                        independentMaxFreqTag[14] = tag;
                        return true;
                    }
                    break;

                case 15:
                    if (power > independentMaxFreqArr[15]) {
                        independentMaxFreqArr[15] = power;
                        independentMaxFreqTag[15] = tag;
                        return true;
                    }
                    break;

                case 16:
                    if (power > independentMaxFreqArr[16]) {
                        independentMaxFreqArr[16] = power;
                        independentMaxFreqTag[16] = tag;
                        return true;
                    }
                    break;

                case 17:
                    if (power > independentMaxFreqArr[17]) {
                        independentMaxFreqArr[17] = power;
                        independentMaxFreqTag[17] = tag;
                        return true;
                    }
                    break;

                case 18:
                    if (power > independentMaxFreqArr[18]) {
                        independentMaxFreqArr[18] = power;
                        independentMaxFreqTag[18] = tag;
                        return true;
                    }
                    break;

                case 19:
                    if (power > independentMaxFreqArr[19]) {
                        independentMaxFreqArr[19] = power;
                        independentMaxFreqTag[19] = tag;
                        return true;
                    }
                    break;
            }
        }

        if (i >= 1229 && i < 3072) {
            // The upper range is offset by 1229 so its bands start at slot 20 of the 30-slot
            // arrays.
            switch ((i - 1229) / 205) {
                case 0:
                    if (power > independentMaxFreqArr[20]) {
                        independentMaxFreqArr[20] = power;
                        independentMaxFreqTag[20] = tag;
                        return true;
                    }
                    break;

                case 1:
                    if (power > independentMaxFreqArr[21]) {
                        independentMaxFreqArr[21] = power;
                        independentMaxFreqTag[21] = tag;
                        return true;
                    }
                    break;

                case 2:
                    if (power > independentMaxFreqArr[22]) {
                        independentMaxFreqArr[22] = power;
                        independentMaxFreqTag[22] = tag;
                        return true;
                    }
                    break;

                case 3:
                    if (power > independentMaxFreqArr[23]) {
                        independentMaxFreqArr[23] = power;
                        independentMaxFreqTag[23] = tag;
                        return true;
                    }
                    break;

                case 4:
                    if (power > independentMaxFreqArr[24]) {
                        independentMaxFreqArr[24] = power;
                        independentMaxFreqTag[24] = tag;
                        return true;
                    }
                    break;

                case 5:
                    if (power > independentMaxFreqArr[25]) {
                        independentMaxFreqArr[25] = power;
                        independentMaxFreqTag[25] = tag;
                        return true;
                    }
                    break;

                case 6:
                    if (power > independentMaxFreqArr[26]) {
                        independentMaxFreqArr[26] = power;
                        independentMaxFreqTag[26] = tag;
                        return true;
                    }
                    break;

                case 7:
                    if (power > independentMaxFreqArr[27]) {
                        independentMaxFreqArr[27] = power;
                        independentMaxFreqTag[27] = tag;
                        return true;
                    }
                    break;

                case 8:
                    if (power > independentMaxFreqArr[28]) {
                        independentMaxFreqArr[28] = power;
                        independentMaxFreqTag[28] = tag;
                        return true;
                    }
                    break;

                case 9:
                    if (power > independentMaxFreqArr[29]) {
                        independentMaxFreqArr[29] = power;
                        independentMaxFreqTag[29] = tag;
                        return true;
                    }
                    break;
            }
        }

        // Reached when the index lies outside both ranges or the band already holds an equal or
        // larger peak.
        return false;
    }

    /**
     * Estimates the sounding pitch from the band peaks and records the matching string in
     * autoStringNum. It ranks peaks by strength, keeps the strong ones, merges near neighbours,
     * takes the smallest spacing between remaining peaks as a first estimate, corrects it against
     * the strongest peak positions, maps it to a string, and finally returns the strongest peak
     * inside that string's window, in Hz.
     */
    public double countMaxValue(double currenUseFreqTable[]) {
        int count = 1;

        int count_1 = 1;
        double minDistanceValue = 1000000;

        // Copies the band maxima so sorting below does not disturb the band order findMaxValue
        // relies on.
        for (int i = 0; i < independentMaxFreqArr.length; i++) {
            freqArr[i] = independentMaxFreqArr[i];
            tagArr[i] = independentMaxFreqTag[i];
        }

        // Sorts by magnitude, largest first, moving each index along with its magnitude.
        bubble_sort(freqArr, tagArr, 30);

        // Plain reference assignment: from here on tagArrTmp and tagArr are the same array, so the
        // correction step further down reads tagArr after its later sorting and merging.
        freqArrTmp = freqArr;
        tagArrTmp = tagArr;

        // If even the strongest peak is below 220000 the previous result is returned and nothing
        // else changes.
        if (freqArr[0] < 220000) {
            return finalResultFreq;
        } else if (tagArr[0] > 2048 || tagArr[1] > 2048) {
            for (int i = 1; i < freqArr.length; i++) {
                if (freqArr[i] > freqArr[0] * 2.0 / 5.0) {
                    count++;
                }
            }
        } else {
            for (int i = 1; i < freqArr.length; i++) {
                if (freqArr[i] > freqArr[0] * 1.0 / 5.0) {
                    count++;
                }
            }
        }

        double tmpfreq1;

        if (count == 1) {// 只有一个
            // A lone peak below 1228.8 is not trusted and the previous result stays; a higher lone
            // peak's index is used as the estimate directly.
            if (tagArr[0] < 1228.8) {
                return finalResultFreq;
            } else {
                tmpfreq1 = tagArr[0];
            }
        } else {// 存在多个频点,选出正确的频点

            // Re-sorts only the first count entries, now by index from high to low, carrying
            // magnitudes along; entries past count keep their magnitude order.
            bubble_sort(tagArr, freqArr, count);

            int i = 0;

            // 相距过近的两个频点只保留功率较大的一个
            for (i = 0; i < count - 1; i++) {
                // Peaks within 143.36 index units are merged: either way the weaker one is dropped
                // and later entries up to count shift down one place, and i steps back so the new
                // neighbour pair is tested again.
                if (tagArr[i] - tagArr[i + 1] <= 143.36 && tagArr[i] - tagArr[i + 1] >= -143.36) {
                    if (freqArr[i] > freqArr[i + 1]) {
                        for (int j = i; j < count - 2; j++) {
                            tagArr[j + 1] = tagArr[j + 2];
                            freqArr[j + 1] = freqArr[j + 2];
                        }

                    } else {
                        tagArr[i] = tagArr[i + 1];
                        freqArr[i] = freqArr[i + 1];
                        for (int k = i; k < count - 2; k++) {
                            tagArr[k + 1] = tagArr[k + 2];
                            freqArr[k + 1] = freqArr[k + 2];
                        }
                    }
                    count--;
                    i--;
                } else {
                    count_1++;
                }
            }

            int nnn = 0; //循环变量

            // count_1 starts at 1 and grows with each pair that was not merged; with no such pair
            // the highest remaining index itself becomes the estimate.
            if (count_1 == 1) {
                minDistanceValue = tagArr[0];
            } else {
                // Because the list runs from high to low index, each gap is non-negative; the
                // smallest gap between neighbours is kept.
                for (nnn = 0; nnn < count_1 - 1; nnn++) {
                    double tempDistanceVal;
                    tempDistanceVal = tagArr[nnn] - tagArr[nnn + 1];
                    if (tempDistanceVal < minDistanceValue) {
                        minDistanceValue = tempDistanceVal;
                    }
                }

                // 遍历一次数组, 将与最小差值相等或接近的点的距离之和取平均
                int cnt = 0;
                double distance = 0;
                for (nnn = 0; nnn < count_1 - 1; nnn++) {
                    double tempDistanceVal;
                    tempDistanceVal = tagArr[nnn] - tagArr[nnn + 1];

                    if ((tempDistanceVal < 1.10 * minDistanceValue) && (tempDistanceVal > 0.90 * minDistanceValue)) {
                        cnt++;
                        distance += tempDistanceVal;
                    }
                }

                // Gaps within ±10% of the smallest are averaged. Example: indices 600, 400, 205
                // give gaps 200 and 195, both within range, so the estimate is 197.5.
                minDistanceValue = distance / cnt;
            }
            tmpfreq1 = minDistanceValue;
        }

        for (int i = 0; i < 5; i++) {// 检测是否有与最大点相差一半,一半的一半,或其他倍频的值,再修复结果频率
            // Checks the first five entries: one near half the estimate, or near 1.5 or 2.5 times
            // it (each within ±4), halves the estimate. Example: estimate 400 with an entry at 199
            // gives 200; only the first match counts.
            if (tmpfreq1 / 2 - 4 < tagArrTmp[i] && tagArrTmp[i] < tmpfreq1 / 2 + 4) {
                System.out.println(i + "=====================================" + tmpfreq1);
                tmpfreq1 = tmpfreq1 / 2;

                for (int j = 0; j < 5; j++) {
                    System.out.println(j + "#" + tagArrTmp[j]);
                }
                break;
            } else if (1.5 * tmpfreq1 - 4 < tagArrTmp[i] && tagArrTmp[i] < 1.5 * tmpfreq1 + 4) {
                System.out.println(i + "=====================================" + tmpfreq1);
                tmpfreq1 = tmpfreq1 / 2;

                for (int j = 0; j < 5; j++) {
                    System.out.println(j + ":" + tagArrTmp[j]);
                }
                break;
            } else if (2.5 * tmpfreq1 - 4 < tagArrTmp[i] && tagArrTmp[i] < 2.5 * tmpfreq1 + 4) {
                System.out.println(i + "=====================================" + tmpfreq1);
                tmpfreq1 = tmpfreq1 / 2;
                for (int j = 0; j < 5; j++) {
                    System.out.println(j + "@" + tagArrTmp[j]);
                }
                break;
            }
        }

        tmpfreq1 = tmpfreq1 * 0.48828125;// 得到最后频率

        // The estimate in Hz picks the nearest string, and a window around that string's table
        // value (doubled for indices above 15) limits the final peak search.
        autoStringNum = countStringNum(tmpfreq1, currenUseFreqTable);

        double estimatedLeftFreq;
        double estimatedRightFreq;
        if (autoStringNum > 15) {// 高八度
            estimatedLeftFreq = (currenUseFreqTable[autoStringNum] * 2) * 0.70 / 0.48828125;
            estimatedRightFreq = (currenUseFreqTable[autoStringNum] * 2) * 1.30 / 0.48828125;
        } else {// 正常频率
            estimatedLeftFreq = currenUseFreqTable[autoStringNum] * 0.66 / 0.48828125;
            estimatedRightFreq = currenUseFreqTable[autoStringNum] * 1.50 / 0.48828125;
        }


        // Returns 0 when no peak lies inside the window, which makes the result 0 Hz.
        double tmpfreq2 = findLeftRigthMaxFreq(estimatedLeftFreq, estimatedRightFreq, tagArr, freqArr);

        if (autoStringNum > 15) {// 高八度
            // Halved for strings above index 15 because their window was built around twice the
            // table value.
            return tmpfreq2 * 0.48828125 / 2.0;
        } else { // 正常
            return tmpfreq2 * 0.48828125;
        }
    }

    /**
     * Returns the index, not the magnitude, of the strongest entry strictly between left and
     * right; on equal magnitudes the first one found wins, and with none inside the window it
     * returns 0.0.
     */
    public double findLeftRigthMaxFreq(double left, double right, double tag[], double freq[]) {

        double leftRightMaxFreq = 0.0;
        double leftRightMaxFreqTag = 0.0;//记录左右频率最大的频点位置

        for (int i = 0; i < tag.length; i++) {
            if (tag[i] > left && tag[i] < right && leftRightMaxFreq < freq[i]) {
                leftRightMaxFreq = freq[i];
                leftRightMaxFreqTag = tag[i];
            }
        }
        return leftRightMaxFreqTag;
    }

    /**
     * Walks the table from index 0 and stops at the first entry below f, then picks that entry or
     * the one before by the midpoint, which gives the nearest string when table values fall as the
     * index rises. Example: table 400, 300, … and f = 340: 340 > 300, midpoint 350, so index 1.
     * Above the first entry gives 0, below every checked entry gives 20.
     */
    public int countStringNum(double f, double[] freqTable) {
        int i = 0;

        if (f > freqTable[0]) {
            return i;
        }

        for (i = 1; i < 21; i++) {
            if (f > freqTable[i]) {
                if (f > (freqTable[i] + freqTable[i - 1]) / 2.0) {
                    return (i - 1);
                } else {
                    return i;
                }
            }
        }
        return 20;
    }

    /**
     * Sorts only the first count entries of values from largest to smallest, swapping tags in step
     * so each pair stays together.
     */
    public void bubble_sort(double[] values, double[] tags, int count) {
        double temppower;
        double tempi;
        for (int j = 0; j < count - 1; j++) {                 //最多做n-1趟
            for (int i = 0; i < count - 1 - j; i++) {         //对当前无序区间values[0......count-1-j]进行排序
                if (values[i] < values[i + 1]) {                //把相邻元素的值做比较
                    temppower = values[i];
                    tempi = tags[i];
                    values[i] = values[i + 1];
                    tags[i] = tags[i + 1];
                    values[i + 1] = temppower;
                    tags[i + 1] = tempi;
                }
            }

        }
    }

    private class OnClickListener_imp implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views from the action bar, the mode popup, the tuner header and the sequential panel
            // all share this one listener, told apart by id.
            int id = v.getId();

            switch (id) {
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;

                case R.id.text_auto_actuner:
                    setAutoActuner();
                    break;

                case R.id.text_manual_actuner:
                    setmanualMode();
                    break;

                case R.id.text_new_actuner:
                    // Set before newMode runs, unlike the auto and manual entries, which clear it
                    // in their own setup methods.
                    isNewMode = true;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    autoTextview.setText("顺序");
                    newMode();
                    break;
                case R.id.main_autoSwitch:
                case R.id.main_textautoSwitch:
                    showSelectModelPopupWindow();
                    break;

                case R.id.text_nextStrings:
                    nextStringsAction();
                    break;

                case R.id.text_lastStrings:
                    lastStringsAction();
                    break;
            }

        }
    }

    private class mHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each tick re-posts itself after 200 ms and compares the shared peak value with the
            // last snapshot; the gauge updates only after the peak has stayed the same for more
            // than a second.
            super.handleMessage(msg);

            // Any music mode outside openModeArr ends the loop by setting the stop flag instead of
            // re-posting.
            if (Arrays.asList(openModeArr).contains(attune.getMusciMode())) {// 包含对应的模式
                LogPrintUtil.loge("timeHandler执行aaaaaaa");
                if (!isStopManualTimeHandler) {
                    LogPrintUtil.loge("timeHandler执行bbbbbbb");
                    // Re-posting comes first, so the loop continues on the next tick whatever
                    // happens below.
                    timerHandler.sendEmptyMessageDelayed(handerWhat, 200);
                    // 主要计时功能在这啦
                    LogPrintUtil.loge("计时计时计时");

                    // Shares this lock with the manual branch of the recording loop, so the
                    // snapshot, the update and clearRecord see a consistent peak store.
                    synchronized (maxFreqArr) {
                    if (timerMaxPowerValue != maxPowerValue) {
                        LogPrintUtil.loge("timerHandler改变");
                        timerMaxPowerValue = maxPowerValue;
                        changeTimePoint = System.currentTimeMillis(); //每次频数改变,设置改变时间点
                    } else if ((System.currentTimeMillis() - changeTimePoint) > 1000) {
                        //在一定时间内连续频率没改变就更新表盘
                        changeTimePoint = System.currentTimeMillis(); //重新计时
                        // Example: the peak last changed at t = 0; ticks at 200 to 1000 ms see it
                        // unchanged, and at 1200 ms, over 1000 ms elapsed, the gauge shows it and
                        // the store is cleared, so the next peak counts as a change.
                        if (currentMaxPowerFreq != 0.0) {
                            updateDashboardView(currentMaxPowerFreq);
                        }
                        // Clearing zeroes maxPowerValue, so the next accepted peak differs from
                        // the snapshot and restarts the stability clock.
                        clearRecord();
                    }
                    }
                }
            } else {
                LogPrintUtil.loge("timeHandler\u6267\u884cccccccc");
                isStopManualTimeHandler = true;
            }
        }
    }

    /**
     * 录音线程
     */
    class RecordTask extends AsyncTask<Void, Double, Void> {
        @Override
        protected void onPreExecute() {// 准备录音
            // execute() runs this on the calling thread before returning, so requestTunePermission
            // already sees the flag set; for modes outside openModeArr it stays false and the loop
            // below does not run.
            if (Arrays.asList(openModeArr).contains(attune.getMusciMode())) {
                isRecording = true;// 是否录音
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (Arrays.asList(openModeArr).contains(attune.getMusciMode())) {

                boolean isAlreadyThrow = false;// 是否已经抛出捕获异常
                // isRecording is set in onPreExecute on the UI thread. requestTunePermission starts
                // a new task only while it is false, and clearing it ends the loop below.
                AudioRecord audioRecord = null;
                try {
                    // The buffer size is queried for 44100 Hz while the recorder runs at
                    // frequence; the read buffers below are sized from that value and must hold at
                    // least length shorts for the first frame copy.
                    int size = AudioRecord.getMinBufferSize(44100, channelConfig, audioEncoding);// 接收的缓冲区大小
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence, channelConfig, audioEncoding, size);
                    FFT fft = new FFT();
                    // shortBuffer and shortBuffer2 receive the two reads of each pass and
                    // shortBufferAll joins them into the iShift new samples.
                    short[] shortBuffer = new short[fft.DEFAULT_LEGTH_COUNT * size / 2];// 将采集的缓冲区数据分为规定的大小
                    short[] shortBuffer2 = new short[fft.DEFAULT_LEGTH_COUNT * size / 2];
                    short[] shortBufferAll = new short[fft.DEFAULT_LEGTH_COUNT * size];// 全部的缓冲区数据
                    /***********短时傅里叶变化*********/
                    int m = 0, lpow2 = 1;           /* 变量定义 */
                    int lhalf = 0, leneff = 0, iShift = 0, length = 0, lenming = 0;
                    double smul = 0.0, lambda = 0.0;
                    // These locals start at zero, so each takes the FFT class's default.
                    if (length == 0) length = fft.DEFAULT_LENGTH;         //分析窗口长度
                    if (iShift == 0) iShift = fft.DEFAULT_SHIFT;          //相邻窗口移动的采样点个数
                    if (0.0D == smul) smul = fft.DEFAULT_MULTIPLE;  //FFT 长度
                    if (0.0D == lambda) lambda = fft.DEFAULT_SMOOTHING;        //平滑因子

                    // length is rounded up to even and lpow2 becomes the smallest power of two not
                    // below it, with m its exponent. Example: a length of 1001 becomes 1002, lpow2
                    // 1024 and m 10.
                    lhalf = (length + 1) / 2;
                    length = lhalf + lhalf;

                    /*  求出傅里叶变换处理长度 */
                    while (lpow2 < length) {
                        lpow2 = lpow2 + lpow2;
                        m++;
                    }
                    lenming = (lpow2 / 2);

                    /*  动态分配内存空间 */
                    double[] Win = new double[length];//窗函数
                    double[] Data = new double[lpow2 + 2];//real imag

                    double[] x_pre = new double[iShift];
                    double[] rev_win = new double[iShift + iShift];
                    short[] shortdata = new short[length];
                    short[] shortdata2 = new short[iShift];


                    /*  计算Hanning窗函数 */
                    for (int i = 0; i < length; i++) {
                        Win[i] = 0.5 - 0.5D * Math.cos(
                                fft.PI * 2 * i / length);
                    }

                    /*  计算修正窗口 */
                    for (int i = -(iShift); i < iShift; i++) {
                        // The correction window covers the central 2 × iShift samples around
                        // lhalf, dividing a raised cosine by the analysis window there; this needs
                        // iShift below lhalf so Win is never read at index 0, where it is zero.
                        rev_win[i + iShift] = (0.5D + 0.5D * Math.cos(fft.PI * i / iShift)) / Win[i + lhalf];
                    }

                    try {
                        // A failing start only raises a toast; the flag keeps the second check
                        // from showing another one.
                        audioRecord.startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isAlreadyThrow = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "请确定打开录音权限", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && !isAlreadyThrow) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "请确定打开录音权限或未正在使用", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // The first frame is length/2 read samples plus the rest of shortBuffer, which
                    // is still zero on this first pass.
                    int rrr = audioRecord.read(shortBuffer, 0, length / 2);//先读取一帧进来

                    int p = 0;
                    for (int i = 0; i < length; i++) {
                        shortdata[p++] = shortBuffer[i];
                    }
                    for (int i = 0; i < iShift; i++) {
                        x_pre[i] = 0.0;
                    }

                    // The search window is recomputed from the current string when the task
                    // starts, so a string chosen before recording began is respected.
                    if (attune.getStringNum() > 15) {// 高八度
                        leftFreq = (int) ((attune.getNormalFreq() * 2) * 0.70 / 0.48828125);
                        rightFreq = (int) ((attune.getNormalFreq() * 2) * 1.30 / 0.48828125);
                    } else {// 正常频率
                        leftFreq = (int) ((attune.getNormalFreq()) * 0.66 / 0.48828125);
                        rightFreq = (int) ((attune.getNormalFreq()) * 1.50 / 0.48828125);
                    }

                    // Gates auto-mode peak detection; it is set per pass from the level check
                    // after the bin loop, so detection lags one pass behind the level.
                    boolean startTag = false;

                    double[] powArr = new double[5];// 用于方差计算
                    while (isRecording == true) {

                        double powAvr = 0.0;

                        //每读取shift个点原始数据
                        fft.multirr(length, shortdata, Win, Data);

                        //数组长度补0
                        for (int i = length; i < lpow2; i++)
                            Data[i] = 0.0;
                        /*  傅里叶变换 */
                        fft.rfft(m, Data);

                        rrr = audioRecord.read(shortBuffer, 0, iShift / 2);//读取一部分进来
                        int binCount = 0;

                        // Data holds real and imaginary parts in pairs, so i steps by 2 and
                        // doubles as the spectrum index stored in every tag; Data has lpow2 + 2
                        // slots, which allows i = lpow2.
                        for (int i = 0; i <= lpow2; i += 2) {
                            double ar = Data[i];      /* 输出能谱 */
                            double ai = Data[i + 1];
                            // The log value clipped at zero only feeds the average level; power is
                            // then replaced by the plain magnitude that the peak logic compares.
                            double power = 100 * Math.log10(Math.sqrt(ar * ar + ai * ai) / 8192);
                            if (power < 0) {
                                power = 0;
                            }
                            powAvr = powAvr + power;
                            power = Math.sqrt(ar * ar + ai * ai);

                            // 最大值保存
                            if (isAutoTuner) {
                                /*** 自动调音 ***/
                                if (power > maxFreqArr[0]) {
                                    // In auto mode slot 0 of maxFreqArr only tracks the largest
                                    // magnitude of the pass; the estimate itself comes from the
                                    // band peaks below.
                                    maxFreqArr[0] = power;
                                    maxFreqTag[0] = i;
                                }

                                // A bin counts as a peak when startTag is set, its magnitude
                                // exceeds 80000, its index lies strictly between 2 and 3071, and
                                // it is not below either neighbouring pair; the lower bound keeps
                                // i - 2 in range.
                                if (i < 3071 && i > 2 && power > 80000 && startTag) {
                                    double Pleft = Math.sqrt(Data[i - 2] * Data[i - 2] + Data[i - 1] * Data[i - 1]);// 左边的值
                                    double Pright = Math.sqrt(Data[i + 2] * Data[i + 2] + Data[i + 3] * Data[i + 3]);// 右边的值
                                    if (Pleft <= power && power >= Pright) {
                                        // Only a new band maximum triggers countMaxValue, so a
                                        // peak that stays no stronger than its band's stored value
                                        // does not republish.
                                        if (findMaxValue(Pleft, Pleft, i, power)) {
                                            finalResultFreq = countMaxValue(attune.getCurrentFreqArr());

                                            if (finalResultFreqTmp != finalResultFreq) {//如果频率不相等
                                                finalResultFreqTmp = finalResultFreq;
                                            }

                                            // The string index is sent with the frequency because
                                            // autoStringNum can change again on this thread before
                                            // the UI runs onProgressUpdate.
                                            publishProgress(finalResultFreq, (double) autoStringNum);

                                        }
                                    }
                                }
                            } else {
                                /*** 手动调音 ***/
                                synchronized (maxFreqArr) {
                                // Inserts the magnitude into the ascending top five if it beats
                                // the smallest and its index lies strictly inside the string's
                                // window: the smallest entry is dropped and the new one goes just
                                // before the first larger entry. Example: 1, 3, 5, 7, 9 with power
                                // 6 becomes 3, 5, 6, 7, 9; power 10 becomes 3, 5, 7, 9, 10.
                                if (power > maxFreqArr[0]) {// 不为最小值
                                    if (i < rightFreq && i > leftFreq) {// 合理频率区间
                                        for (int j = 0; j < maxFreqArr.length; j++) {
                                            if (power > maxFreqArr[j]) {// 插入位置
                                                if (j == maxFreqArr.length - 1) {// 插到最后位置
                                                    for (int n = 0; n < maxFreqArr.length - 1; n++) {
                                                        maxFreqArr[n] = maxFreqArr[n + 1];
                                                        maxFreqTag[n] = maxFreqTag[n + 1];
                                                    }
                                                    maxFreqArr[maxFreqArr.length - 1] = power;
                                                    maxFreqTag[maxFreqArr.length - 1] = i;
                                                }

                                            } else {
                                                for (int n = 0; n < j - 1; n++) {
                                                    maxFreqArr[n] = maxFreqArr[n + 1];
                                                    maxFreqTag[n] = maxFreqTag[n + 1];
                                                }
                                                maxFreqArr[j - 1] = power;
                                                maxFreqTag[j - 1] = i;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // A new strongest in-window peak above 100000 replaces the stored
                                // one; because the store only grows until a clear, the handler
                                // sees a change only while the peak still rises.
                                if (maxFreqArr[maxFreqArr.length - 1] > maxPowerValue && i > 2 && isRecording && maxFreqArr[maxFreqArr.length - 1] > 100000) {// 峰值点
                                    LogPrintUtil.loge("powerTest" + maxFreqArr[maxFreqArr.length - 1]);
                                    LogPrintUtil.loge("到此到此到此");
                                    maxPowerValue = maxFreqArr[maxFreqArr.length - 1];
                                    // fft.count_Parabola is given the current index, its
                                    // neighbours, and the magnitudes at the neighbouring pairs;
                                    // its result times 0.48828125 is the frequency in Hz.
                                    maxPowerFreq = 0.48828125 * fft.count_Parabola(i - 1, i, i + 1, Math.sqrt(Data[i - 2] * Data[i - 2] + Data[i - 1] * Data[i - 1]), maxPowerValue, Math.sqrt(Data[i + 2] * Data[i + 2] + Data[i + 3] * Data[i + 3]));
                                    // Strings above index 15 are searched around twice their
                                    // target, so the measured value is halved before the gauge
                                    // compares it with the target.
                                    if (attune.getStringNum() > 15) {// 高八度
                                        currentMaxPowerFreq = maxPowerFreq / 2.0;
                                    } else {//正常
                                        currentMaxPowerFreq = maxPowerFreq;
                                    }
                                }
                                }
                            }
                            binCount++;
                        }

                        // The summed log levels are divided by 4096; together with the variance
                        // check this decides whether the next pass may detect peaks in auto mode.
                        powAvr = powAvr / 4096;
                        double variance = fft.variance(powArr, 5, powAvr);
                        if (powAvr > 15 && variance > 50) {
                            startTag = true;
                        } else {
                            startTag = false;
                            // When the level drops, auto mode forgets every stored peak so the
                            // next sound is estimated from a fresh start.
                            if (isAutoTuner) {
                                maxPowerFreq = 0;
                                maxPowerValue = 0.0;
                                for (int j = 0; j < maxFreqArr.length; j++) {
                                    maxFreqArr[j] = 0;
                                    maxFreqTag[j] = 0;
                                }

                                for (int j = 0; j < independentMaxFreqArr.length; j++) {
                                    independentMaxFreqArr[j] = 0;
                                    independentMaxFreqTag[j] = 0;
                                }
                            }
                        }

                        // The inverse transform and overlap-add rebuild iShift samples per pass
                        // into shortdata2, carrying the second half of each window to the next
                        // pass in x_pre.
                        fft.irfft(m, Data);

                        /**************** 合成信号 **********************************/
                        for (int ii = 0; ii < iShift; ii++) {//输入数据
                            double xt = x_pre[ii] + Data[ii + lhalf - iShift] * rev_win[ii];
                            shortdata2[ii] = (short) (xt);
                            x_pre[ii] = Data[ii + lhalf] * rev_win[ii + iShift];
                        }

                        // 再读取一部分进来
                        rrr = audioRecord.read(shortBuffer2, 0, iShift / 2);// 收集一半的缓冲区数据

                        // The frame slides by iShift: the oldest iShift samples drop out and the
                        // new ones fill the tail.
                        leneff = length - iShift;
                        int k = leneff;

                        for (int i = 0; i < leneff; i++) {//去掉前面的数据
                            shortdata[i] = shortdata[i + iShift];
                        }

                        // 所有的缓冲区数据
                        for (int i = 0; i < iShift / 2; i++) {
                            // The first half of the new samples comes from the read made before
                            // the bin loop and the second half from the read just above. Example:
                            // iShift 256 takes 128 from each.
                            shortBufferAll[i] = shortBuffer[i];
                            shortBufferAll[iShift / 2 + i] = shortBuffer2[i];
                        }

                        p = 0;
                        for (int i = 0; i < iShift; i++) {
                            shortdata[k++] = shortBufferAll[p++];//把后面的数据,也就是新的数据放入到输入数组里
                        }

                    } // end while

                    // Logs the manual-mode top five once the loop has ended.
                    for (int jjj = 0; jjj < maxFreqArr.length; jjj++) {
                        LogPrintUtil.loge((maxFreqTag[jjj] * 21.53 / fft.DEFAULT_LEGTH_COUNT) + "======maxFreqArr[" + (jjj + 1) + "]=" + maxFreqArr[jjj]);
                    }

                    // Any IllegalStateException from stop is only logged.
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrintUtil.loge("异常" + e.getMessage());
                } finally {
                    // Releasing in finally frees the recorder on every exit from the try,
                    // including an exception thrown while setting up.
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                }

                LogPrintUtil.loge("\u5f55\u97f3\u7ed3\u675f\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
            }
            // Modes outside openModeArr return at once without touching the microphone.
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            LogPrintUtil.loge("自动调弦onProgressUpdate执行==================================");
            // The string number comes with the frequency, as countMaxValue set it on the
            // background thread just before publishProgress.
            int publishedStringNum = progress[1].intValue();
            attune.setStringNum(publishedStringNum);
            updateDashboardView(progress[0]);
            // The picker position is 20 minus the string index, the inverse of the mapping in
            // onSelected.
            wva.setSeletion(20 - publishedStringNum);
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }

    /**
     * Picker selection drives manual and sequential tuning: it clears the gauge, sets the string
     * and window, and makes sure recording runs.
     */
    public class OnWheelViewListener_imp implements WheelView.OnWheelViewListener {
        @Override
        public void onSelected(int selectedIndex, String item) {
        }

        @Override
        public void onSelected(int selectedIndex) {
            clearRecordAndDashboardView();

            // Example with pickerOffset 2: index 2 gives stringNum 0, stored as string index 20;
            // index 22 gives 20, stored as string index 0.
            int stringNum = selectedIndex - pickerOffset;
            LogPrintUtil.loge("=========弦号：" + stringNum);
            // 根据弦号的频率

            attune.setStringNum(20 - stringNum);

            stringFreq = (int) attune.getNormalFreq();
            if (attune.getStringNum() > 15) {// 高八度
                leftFreq = (int) ((attune.getNormalFreq() * 2) * 0.70 / 0.48828125);
                rightFreq = (int) ((attune.getNormalFreq() * 2) * 1.30 / 0.48828125);
            } else {//正常频率
                leftFreq = (int) ((attune.getNormalFreq()) * 0.66 / 0.48828125);
                rightFreq = (int) ((attune.getNormalFreq()) * 1.50 / 0.48828125);
            }

            LogPrintUtil.loge("阀值：" + leftFreq + " - " + rightFreq);

            // The window changes take effect in a running loop at once; if nothing is recording, a
            // new task starts after the permission check.
            startTune();
        }
    }

    /**
     * 调式选择框的监听实现类
     */
    private class SpinnerMusicModeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            LogPrintUtil.loge("=========调式：" + attune.musicModeArr[position]);
            // The chosen mode is stored first, because the recording task and the timer both test
            // it against openModeArr.
            attune.setMusciMode(attune.musicModeArr[position]);

            if (Arrays.asList(openModeArr).contains(attune.getMusciMode())) {
                // For a supported mode, recording and, outside auto mode, the timer are started
                // again in case an earlier unsupported mode had stopped them.
                clearRecordAndDashboardView();
                startTune();
                restartManualTimer();
            } else {

                clearRecordAndDashboardView();
                Toast.makeText(AcTuner.this, attune.musicModeArr[position] + "正在开发中...", Toast.LENGTH_SHORT).show();

                // Stops the recording loop; the timer stops itself on its next tick, when it finds
                // the mode outside openModeArr.
                isRecording = false;

                dashboardView.setRealTimeValueWithAnim(-60f);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * 律式选择框的监听实现类
     */
    private class SpinnerRhythmModeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            LogPrintUtil.loge("=========律式：" + attune.rhythmModeArr[position]);
            // Only stores the temperament; nothing is cleared or restarted here.
            attune.setRhythmMode(attune.rhythmModeArr[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * 图片ID数组
     */
    private static final Integer[] IMAGES_string = {R.drawable.picker_string20, R.drawable.picker_string19, R.drawable.picker_string18,
            R.drawable.picker_string17, R.drawable.picker_string16, R.drawable.picker_string15, R.drawable.picker_string14, R.drawable.picker_string13,
            R.drawable.picker_string12, R.drawable.picker_string11, R.drawable.picker_string10, R.drawable.picker_string9, R.drawable.picker_string8,
            R.drawable.picker_string7, R.drawable.picker_string6, R.drawable.picker_string5, R.drawable.picker_string4, R.drawable.picker_string3,
            R.drawable.picker_string2, R.drawable.picker_string1, R.drawable.picker_string0};


    /**
     * 图片ID数组
     */
    private static final Integer[] IMAGES_default_num = {R.drawable.picker_default_num20, R.drawable.picker_default_num19, R.drawable.picker_default_num18,
            R.drawable.picker_default_num17, R.drawable.picker_default_num16, R.drawable.picker_default_num15, R.drawable.picker_default_num14, R.drawable.picker_default_num13,
            R.drawable.picker_default_num12, R.drawable.picker_default_num11, R.drawable.picker_default_num10, R.drawable.picker_default_num9, R.drawable.picker_default_num8,
            R.drawable.picker_default_num7, R.drawable.picker_default_num6, R.drawable.picker_default_num5, R.drawable.picker_default_num4, R.drawable.picker_default_num3,
            R.drawable.picker_default_num2, R.drawable.picker_default_num1, R.drawable.picker_default_num0};

    /**
     * 图片ID数组
     */
    private static final Integer[] IMAGES_selected_num = {R.drawable.picker_selected_num20, R.drawable.picker_selected_num19, R.drawable.picker_selected_num18,
            R.drawable.picker_selected_num17, R.drawable.picker_selected_num16, R.drawable.picker_selected_num15, R.drawable.picker_selected_num14, R.drawable.picker_selected_num13,
            R.drawable.picker_selected_num12, R.drawable.picker_selected_num11, R.drawable.picker_selected_num10, R.drawable.picker_selected_num9, R.drawable.picker_selected_num8,
            R.drawable.picker_selected_num7, R.drawable.picker_selected_num6, R.drawable.picker_selected_num5, R.drawable.picker_selected_num4, R.drawable.picker_selected_num3,
            R.drawable.picker_selected_num2, R.drawable.picker_selected_num1, R.drawable.picker_selected_num0};

    /**
     * 图片ID数组
     */
    private static final Integer[] IMAGES_vbar = {R.drawable.picker_vbar_top, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle,
            R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle,
            R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle,
            R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle,
            R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle,
            R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_middle, R.drawable.picker_vbar_bottom};
}
