/*
 * Runs a one-string pitch tuner: choosing one of eight strings and one of three press positions
 * sets a target frequency from the AttuneInformation table and a window of spectrum indices around
 * it. A RecordTask thread reads the microphone, runs windowed FFT frames, keeps the five strongest
 * magnitudes inside that window and interpolates the loudest peak's frequency into fields shared
 * under a lock on maxFreqArr. On the main thread, timerHandler polls those fields every 200 ms
 * and, once the peak has stayed unchanged for over a second, shows it through updateDashboardView
 * and clears the record. onPause and onResume stop and restart both loops through the isRecording
 * and isStopManualTimeHandler flags.
 */
package com.zennofen.zither.ui.tools.others;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class AcTunerMini extends BaseActivity {

    private static final int REQUEST_AUDIO_CODE = 666;

    private Context mContext;

    private ActionBar actionbar_actunerMini;

    /**
     * Unpressed-string image for each string index 0 to 7, where the index is
     * currentUseStringsIndex and matches freqStringsArr and the eight label ids in onViewClicked.
     */
    private static final Integer[] image_press_before = {R.drawable.pressstring_blue_6add, // 第一根：6Add
            R.drawable.pressstring_blue_3add, // 第二根：3Add
            R.drawable.pressstring_blue_6, // 第三根：6
            R.drawable.pressstring_blue_3, // 第四根：3
            R.drawable.pressstring_blue_6sub, // 第五根：6Sub
            R.drawable.pressstring_blue_3sub, // 第六根：3Sub
            R.drawable.pressstring_blue_6subsub, // 第七根：6SubSub
            R.drawable.pressstring_blue_3subsub}; // 第八根：3SubSub

    /**
     * Rows are string indexes 0 to 7 and columns are press positions 0 left, 1 centre, 2 right;
     * this gray set is shown for every position that is not highlighted.
     */
    private static final Integer[][] image_press_after_gray = {
            {R.drawable.press_after_gray_gb7add , R.drawable.press_after_gray_g7add , R.drawable.press_after_gray_g1addadd}, // 第1根，gray:左，中，右
            {R.drawable.press_after_gray_g4add , R.drawable.press_after_gray_gj4add , R.drawable.press_after_gray_g5add}, // 第2根，gray:左，中，右
            {R.drawable.press_after_gray_gb7 , R.drawable.press_after_gray_g7 , R.drawable.press_after_gray_g1add}, // 第3根，gray:左，中，右
            {R.drawable.press_after_gray_g4 , R.drawable.press_after_gray_gj4 , R.drawable.press_after_gray_g5}, // 第4根，gray:左，中，右
            {R.drawable.press_after_gray_gb7sub , R.drawable.press_after_gray_g7sub , R.drawable.press_after_gray_g1}, // 第5根，gray:左，中，右
            {R.drawable.press_after_gray_g4sub , R.drawable.press_after_gray_gj4sub , R.drawable.press_after_gray_g5sub}, // 第6根，gray:左，中，右
            {R.drawable.press_after_gray_gb7subsub , R.drawable.press_after_gray_g7subsub , R.drawable.press_after_gray_g1sub}, // 第7根，gray:左，中，右
            {R.drawable.press_after_gray_g4subsub , R.drawable.press_after_gray_gj4subsub , R.drawable.press_after_gray_g5subsub}}; // 第8根，gray:左，中，右

    /**
     * Same 8-by-3 layout as image_press_after_gray, used for the one highlighted position; both
     * arrays must keep that shape for the lookups by string index and position.
     */
    private static final Integer[][] image_press_after_blue = {
            {R.drawable.pressstring_blue_b7add , R.drawable.pressstring_blue_7add , R.drawable.pressstring_blue_1addadd}, // 第1根，blue:左，中，右
            {R.drawable.pressstring_blue_4add , R.drawable.pressstring_blue_j4add , R.drawable.pressstring_blue_5add}, // 第2根，blue:左，中，右
            {R.drawable.pressstring_blue_b7 , R.drawable.pressstring_blue_7 , R.drawable.pressstring_blue_1add}, // 第3根，blue:左，中，右
            {R.drawable.pressstring_blue_4 , R.drawable.pressstring_blue_j4 , R.drawable.pressstring_blue_5}, // 第4根，blue:左，中，右
            {R.drawable.pressstring_blue_b7subb7 , R.drawable.pressstring_blue_7sub , R.drawable.pressstring_blue_1}, // 第5根，blue:左，中，右
            {R.drawable.pressstring_blue_4sub , R.drawable.pressstring_blue_j4sub , R.drawable.pressstring_blue_5sub}, // 第6根，blue:左，中，右
            {R.drawable.pressstring_blue_b7subsubb7 , R.drawable.pressstring_blue_7subsub , R.drawable.pressstring_blue_1sub}, // 第7根，blue:左，中，右
            {R.drawable.pressstring_blue_4subsub , R.drawable.pressstring_blue_j4subsub , R.drawable.pressstring_blue_5subsub}}; // 第8根，blue:左，中，右

    /**
     * Mode names that timerHandler treats as manual: its polling only keeps running while attune's
     * mode is one of these strings, and initViews picks the first.
     */
    private String[] openModeArr = {"调式D", "调式G", "调式A", "调式C", "调式F", "降B", "黔中赋", "抒情幻想曲", "幻想曲", "溟山",
            "喀什早春、葡萄架", "箜篌引", "情景三章", "剑令", "林泉", "樱花", "木卡姆散曲与舞曲", "黄陵随想", "倚秋", "莲花谣", "长相思", "枫桥夜泊", "戏韵",
            "云岭音画", "西部主题随想曲", "华丽序曲", "华丽"};

    /**
     * Source of the target frequencies; selectedStringsIndex reads its per-string table, so it is
     * configured in initViews before any string is selected.
     */
    AttuneInformation attune = new AttuneInformation(); // 调音参数信息

    @Bind(R.id.text_strings2)
    TextView textStrings2;
    @Bind(R.id.text_strings4)
    TextView textStrings4;
    @Bind(R.id.text_strings7)
    TextView textStrings7;
    @Bind(R.id.text_strings9)
    TextView textStrings9;
    @Bind(R.id.text_strings12)
    TextView textStrings12;
    @Bind(R.id.text_strings14)
    TextView textStrings14;
    @Bind(R.id.text_strings17)
    TextView textStrings17;
    @Bind(R.id.text_strings19)
    TextView textStrings19;
    @Bind(R.id.layout_action_wrap)
    RelativeLayout layoutActionWrap;
    @Bind(R.id.image_press_before)
    ImageView imagePressBefore;
    @Bind(R.id.image_press_after_center)
    ImageView imagePressAfterCenter;
    @Bind(R.id.image_arrow_center)
    ImageView imageArrowCenter;
    @Bind(R.id.image_arrow_left)
    ImageView imageArrowLeft;
    @Bind(R.id.image_arrow_right)
    ImageView imageArrowRight;
    @Bind(R.id.image_press_after_left)
    ImageView imagePressAfterLeft;
    @Bind(R.id.image_press_after_right)
    ImageView imagePressAfterRight;
    private TextView currentFreq; // 当前频率
    private DashboardView dashboardView; // 中间表盘
    private RelativeLayout dashboardWrap; // 中间表盘的背景，用于判断是否调准变颜色
    private TextView promptTV; // 提示文字

    /**
     * Written on the main thread and read by the recording loop on every frame, hence volatile;
     * setting it false ends the loop at its next check.
     */
    private volatile boolean isRecording = false;//设置正在录制的状态
    /**
     * The loop also exits once this no longer points at its own task, so only the newest task
     * keeps reading the microphone.
     */
    private volatile RecordTask recordTask; // 当前的录音任务
    private int frequence = 8000;  // 定义采样率，根据奈奎斯特采样定理，要保证既不失真又不浪费数据，按2倍的采样率采样,8000就可以
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;//单声道
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;//量化位数

    /**
     * Kept in ascending order, so index 0 holds the smallest of the five and the last index the
     * largest; the array also serves as the lock shared by the recording thread and timerHandler.
     */
    double[] maxFreqArr = new double[5]; // 用于存储能量前5位
    double[] maxFreqTag = new double[5]; // 用于存储能量前5位对应的频率

    /**
     * Largest magnitude accepted so far and its interpolated frequency; clearRecord sets both back
     * to 0 so that a new, quieter note can be picked up.
     */
    private double maxPowerValue = 0; // 能量最大的值（用于手动模式存储）
    private double maxPowerFreq = 0; // 能量最大对应的频率（用于手动模式存储）

    /**
     * Last maxPowerValue seen by timerHandler; a tick that finds it unchanged counts toward the
     * one-second wait.
     */
    private double timerMaxPowerValue = 0; // 用于存储timerHandler里的maxPowerValue

    private int handerWhat = 11; // 发送或移除message用到的标示
    /**
     * Frequency handed to the dashboard, already halved for strings above 15; 0 means nothing has
     * been detected since the last clear.
     */
    private double currentMaxPowerFreq = 0; // 当前显示的最大值，用于转动表盘

    // 以下为模式、半音、弦号转换用到的参数
    private int[] freqStringsArr = {2, 4, 7, 9, 12, 14, 17, 19}; // 对应的弦号
    /**
     * Index 0 to 7 into freqStringsArr and into every per-string table above; set by
     * setcurrentStringsview.
     */
    int currentUseStringsIndex = 0; // 当前选中弦号的下标
    int currentUseStringsFreq = 0; // 当前使用的弦号对应的频率
    /**
     * Exclusive bounds on the spectrum index a peak must fall between to be counted;
     * setCurrentUseFreq shows how they are derived.
     */
    int leftFreq = 0; // 阀值：左边
    int rightFreq = 0; // 阀值：右边
    int currentStringsFreqLeft = 0; // 当前弦左侧按弦的频率
    int currentStringsFreqCenter = 0; // 当前弦中间按弦的频率
    int currentStringsFreqRight = 0; // 当前弦右侧按弦的频率

    private int autoStringNum;

    /**
     * Set only to false in this class, by manualModel; when true the recording loop skips the
     * top-five search and instead resets its records on quiet frames.
     */
    private boolean isAutoTuner = false; // 是否为半自动模式（用于区分手动和半自动）
    private double[] independentMaxFreqArr = new double[30]; // 半自动模式下存储能量较大的值
    private double[] independentMaxFreqTag = new double[30]; // 对应的频率
    private double[] freqArr = new double[30];
    private double[] tagArr = new double[30];
    double[] freqArrTmp = new double[30];
    double[] tagArrTmp = new double[30];
    private double finalResultFreq = 0; // 存储最终频率结果
    private double finalResultFreqTmp = 0; // 临时存储最终频率结果

    /**
     * Set true by onPause, onDestroy and timerHandler itself; the next tick then stops
     * rescheduling, and onResume uses the flag to know the loop must be restarted.
     */
    private boolean isStopManualTimeHandler = false; // 停止timerHandler，防止重复创建

    /**
     * Time in milliseconds of the last change of maxPowerValue or the last display; it starts at
     * 0, so the first tick that sees no change is already more than a second past it.
     */
    private double changeTimePoint; // maxPowerValue最近一次改变的时间点

    private int pickerOffset = 2;

    /**
     * False gives plain-language prompts and treats ±6 gauge units as in tune; true shows the
     * target and measured frequencies instead.
     */
    private boolean isPro = false; // 是否为高级模式

    /**
     * Runs on the main thread; each tick queues the next one 200 ms later and checks whether the
     * recording thread has found a new peak. A reading is shown only once maxPowerValue has stayed
     * the same for more than 1000 ms: with a peak set at time 0, ticks up to 1000 ms are not yet
     * past the limit, and the tick near 1200 ms displays it.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (Arrays.asList(openModeArr).contains(attune.getMusciMode())) { // 不为自动模式（现在是调式）
                if (isStopManualTimeHandler == false) {
                    timerHandler.sendEmptyMessageDelayed(handerWhat, 200); // 每200ms循环一次
                    LogPrintUtil.loge("计时计时计时");
                    // Reading and resetting the peak fields under the recording thread's lock
                    // keeps a half-updated peak from being shown or cleared.
                    synchronized (maxFreqArr) {
                    if (timerMaxPowerValue != maxPowerValue) { // 如果不同
                        LogPrintUtil.loge("timerHandler改变");
                        timerMaxPowerValue = maxPowerValue; // 赋值当作基准
                        changeTimePoint = System.currentTimeMillis(); // 赋值当作基准，记录改变的时间点
                    } else { // 如果相同
                        // 判断相同过后是否超1秒
                        if (System.currentTimeMillis() - changeTimePoint > 1000) {
                            changeTimePoint = System.currentTimeMillis(); // 新一次循环，赋值当前时间点
                            if (currentMaxPowerFreq != 0) { // 显示最大能量的频率
                                updateDashboardView(currentMaxPowerFreq); // 更新表盘
                            }
                            // Zeroing maxPowerValue lets the next note register, since the
                            // recording loop only accepts a peak larger than maxPowerValue.
                            clearRecord();
                        }
                    }
                    }
                }
            }else { // 为自动模式
                // For any other mode the tick sets the stop flag and does not reschedule, so the
                // loop ends here.
                isStopManualTimeHandler = true; // 退出手动模式则停止timerHandler
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * setContentView must come before ButterKnife.bind and the findViewById calls, and binding
     * before initViews, which uses the bound views at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_ac_tuner_mini);
        ButterKnife.bind(this);
        initActionbar();
        initData();
        initViews();
    }

    private void initData() {

    }

    private void initViews() {
        // Mode and rhythm are set before setcurrentStringsview, which reads attune's frequency
        // table for the first string.
        attune.setAcTunerMiniModul(true); // 迷你调音器模式
        attune.setMusciMode(openModeArr[0]); // 默认为调式D
        attune.setRhythmMode("纯律"); // 默认为纯律
        currentFreq = (TextView) findViewById(R.id.text_MinicurrentFreq);
        dashboardView = (DashboardView) findViewById(R.id.mainMini_dashboard);
        dashboardWrap = (RelativeLayout) findViewById(R.id.mainMini_dashboardWrap);
        // Three highlight bands for the dashboard, the middle one in the highlight colour; the
        // numbers go straight to HighlightCR.
        List<HighlightCR> highlight2 = new ArrayList<>();
        highlight2.add(new HighlightCR(170, 89, getResources().getColor(R.color.board_default)));
        highlight2.add(new HighlightCR(260, 20, getResources().getColor(R.color.board_heightlight)));
        highlight2.add(new HighlightCR(281, 90, getResources().getColor(R.color.board_default)));
        dashboardView.setStripeHighlightColorAndRange(highlight2);
        dashboardView.setArcColor(getResources().getColor(android.R.color.black));
        dashboardView.setTextColor(getResources().getColor(R.color.board_text));
        promptTV = (TextView) findViewById(R.id.mainMini_prompt);
        textStrings2.setBackgroundColor(getResources().getColor(R.color.board_text)); // 默认第1根弦高亮
        // Selecting index 0 also fixes the target frequency and thresholds and requests recording
        // through setCurrentUseFreq; manualModel then clears the display and starts the timer.
        setcurrentStringsview(0);
        manualModel();
    }

    /**
     * Resets the records and display, marks manual mode, clears the stop flag so the tick posted
     * at once keeps looping, then asks for recording. onResume calls it again after a pause, once
     * pending ticks are removed.
     */
    private void manualModel() {
        clearRecordAndDashboardView();
        isAutoTuner = false; // 标记一下是否为手动
        isStopManualTimeHandler = false;
        timerHandler.sendEmptyMessageDelayed(handerWhat, 0); // 启动中心表盘的滚动
        startTune();
    }

    /**
     * Resets only the peak data, including currentMaxPowerFreq, and leaves the views alone, unlike
     * clearRecordAndDashboardView.
     */
    private void clearRecord() {
        maxPowerFreq = 0;
        maxPowerValue = 0;
        for (int data = 0; data < maxFreqArr.length; data++) { // 将存放频率与频率最大值的数组置0
            maxFreqArr[data] = 0;
            maxFreqTag[data] = 0;
        }
        currentMaxPowerFreq = 0;
    }

    /**
     * Label clicks select a string: all labels return to the default colour, the clicked one is
     * highlighted and setcurrentStringsview applies that index. Image clicks pick a press position
     * on the current string: they move the arrow, highlight that image and retarget the tuner
     * through setCurrentUseFreq, which clears the reading.
     */
    @OnClick({R.id.text_strings2, R.id.text_strings4, R.id.text_strings7, R.id.text_strings9, R.id.text_strings12,
            R.id.text_strings14, R.id.text_strings17, R.id.text_strings19,
            R.id.image_press_after_center, R.id.image_press_after_left, R.id.image_press_after_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_strings2:
                resetTextWidget();
                textStrings2.setBackgroundColor(getResources().getColor(R.color.board_text));
                setcurrentStringsview(0); // 第一根弦：2
                break;
            case R.id.text_strings4:
                resetTextWidget();
                textStrings4.setBackgroundColor(getResources().getColor(R.color.board_text));
                setcurrentStringsview(1); // 第二根弦：4
                break;
            case R.id.text_strings7:
                resetTextWidget();
                textStrings7.setBackgroundColor(getResources().getColor(R.color.board_text));
                setcurrentStringsview(2); // 第三根弦：7
                break;
            case R.id.text_strings9:
                resetTextWidget();
                textStrings9.setBackgroundColor(getResources().getColor(R.color.board_text));
                setcurrentStringsview(3); // 第四根弦：9
                break;
            case R.id.text_strings12:
                resetTextWidget();
                textStrings12.setBackgroundColor(getResources().getColor(R.color.board_text));
                setcurrentStringsview(4); // 第五根弦：12
                break;
            case R.id.text_strings14:
                resetTextWidget();
                textStrings14.setBackgroundColor(getResources().getColor(R.color.board_text));
                setcurrentStringsview(5); // 第六根弦：14
                break;
            case R.id.text_strings17:
                resetTextWidget();
                textStrings17.setBackgroundColor(getResources().getColor(R.color.board_text));
                setcurrentStringsview(6); // 第七根弦：17
                break;
            case R.id.text_strings19:
                resetTextWidget();
                textStrings19.setBackgroundColor(getResources().getColor(R.color.board_text));
                setcurrentStringsview(7); // 第八根弦：19
                break;
            case R.id.image_press_after_center: // 弦的中间部分
                setArrowShowLocation(1);
                setSelectedHighImage(1);
                setCurrentUseFreq(currentStringsFreqCenter); // 使用当前弦中间部分的频率
                break;
            case R.id.image_press_after_right: // 弦的右边部分
                setArrowShowLocation(2);
                setSelectedHighImage(2);
                setCurrentUseFreq(currentStringsFreqRight); // 使用当前弦右边的频率
                break;
            case R.id.image_press_after_left: // 弦的左边部分
                setArrowShowLocation(0);
                setSelectedHighImage(0);
                setCurrentUseFreq(currentStringsFreqLeft); // 使用当前弦左边的频率
                break;
            default:
                break;
        }
    }

    /**
     * Index 0, 1 or 2 picks which of the three images shows its blue version; the other two go
     * gray for currentUseStringsIndex, so the string index must already be set. Any other value
     * leaves the images as they are.
     */
    private void setSelectedHighImage(int index) {
        switch (index) {
            case 0: // 左高亮
                imagePressAfterLeft.setImageResource(image_press_after_blue[currentUseStringsIndex][index]);
                imagePressAfterCenter.setImageResource(image_press_after_gray[currentUseStringsIndex][1]);
                imagePressAfterRight.setImageResource(image_press_after_gray[currentUseStringsIndex][2]);
                break;
            case 1: // 中高亮
                imagePressAfterLeft.setImageResource(image_press_after_gray[currentUseStringsIndex][0]);
                imagePressAfterCenter.setImageResource(image_press_after_blue[currentUseStringsIndex][index]);
                imagePressAfterRight.setImageResource(image_press_after_gray[currentUseStringsIndex][2]);
                break;
            case 2: // 右高亮
                imagePressAfterLeft.setImageResource(image_press_after_gray[currentUseStringsIndex][0]);
                imagePressAfterCenter.setImageResource(image_press_after_gray[currentUseStringsIndex][1]);
                imagePressAfterRight.setImageResource(image_press_after_blue[currentUseStringsIndex][index]);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the images and currentUseStringsIndex are set first, then setDefaultHighLight
     * reads that index to highlight the default position and selectedStringsIndex loads the three
     * targets and applies the default one.
     */
    private void setcurrentStringsview(int index) {
        imagePressBefore.setImageResource(image_press_before[index]);
        imagePressAfterLeft.setImageResource(image_press_after_gray[index][0]);
        imagePressAfterCenter.setImageResource(image_press_after_gray[index][1]);
        imagePressAfterRight.setImageResource(image_press_after_gray[index][2]);
        currentUseStringsIndex = index;
        LogPrintUtil.loge("当前弦号下标==" + index);
        LogPrintUtil.loge("当前弦号==" + freqStringsArr[index]);
        setDefaultHighLight();
        selectedStringsIndex();
    }

    /**
     * Even string indexes default to the centre position and odd ones to the left;
     * setCurrentDefaultUseFreq uses the same split, so changing one means changing the other to
     * match.
     */
    private void setDefaultHighLight() {
        switch (currentUseStringsIndex) { // 根据弦的下标设置默认高亮位置
            case 0:
                setArrowShowLocation(1);
                imagePressAfterCenter.setImageResource(image_press_after_blue[currentUseStringsIndex][1]); // 默认中间颜色高亮
                break;
            case 1:
                setArrowShowLocation(0);
                imagePressAfterLeft.setImageResource(image_press_after_blue[currentUseStringsIndex][0]); // 默认左边颜色高亮
                break;
            case 2:
                setArrowShowLocation(1);
                imagePressAfterCenter.setImageResource(image_press_after_blue[currentUseStringsIndex][1]); // 默认中间颜色高亮
                break;
            case 3:
                setArrowShowLocation(0);
                imagePressAfterLeft.setImageResource(image_press_after_blue[currentUseStringsIndex][0]); // 默认左边颜色高亮
                break;
            case 4:
                setArrowShowLocation(1);
                imagePressAfterCenter.setImageResource(image_press_after_blue[currentUseStringsIndex][1]); // 默认中间颜色高亮
                break;
            case 5:
                setArrowShowLocation(0);
                imagePressAfterLeft.setImageResource(image_press_after_blue[currentUseStringsIndex][0]); // 默认左边颜色高亮
                break;
            case 6:
                setArrowShowLocation(1);
                imagePressAfterCenter.setImageResource(image_press_after_blue[currentUseStringsIndex][1]); // 默认中间颜色高亮
                break;
            case 7:
                setArrowShowLocation(0);
                imagePressAfterLeft.setImageResource(image_press_after_blue[currentUseStringsIndex][0]); // 默认左边颜色高亮
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three arrows, then shows the one for location 0 left, 1 centre or 2 right; any
     * other value leaves all three hidden.
     */
    private void setArrowShowLocation(int location) {
        imageArrowLeft.setVisibility(View.INVISIBLE);
        imageArrowCenter.setVisibility(View.INVISIBLE);
        imageArrowRight.setVisibility(View.INVISIBLE);
        if (location == 0) {
            imageArrowLeft.setVisibility(View.VISIBLE);
        } else if (1 == location) {
            imageArrowCenter.setVisibility(View.VISIBLE);
        } else if (2 == location) {
            imageArrowRight.setVisibility(View.VISIBLE);
        }
    }

    private void resetTextWidget() {
        int color = getResources().getColor(R.color.wheelBg);
        textStrings2.setBackgroundColor(color);
        textStrings4.setBackgroundColor(color);
        textStrings7.setBackgroundColor(color);
        textStrings9.setBackgroundColor(color);
        textStrings12.setBackgroundColor(color);
        textStrings14.setBackgroundColor(color);
        textStrings17.setBackgroundColor(color);
        textStrings19.setBackgroundColor(color);
    }

    /**
     * Row currentUseStringsIndex of attune's table gives the left, centre and right targets, each
     * truncated to int, so a value such as 293.66 becomes 293.
     */
    private void selectedStringsIndex() {
        // 获取当前弦左、中、右按弦位置的准确频率（纯律）
        currentStringsFreqLeft = (int) attune.getDPureLawFreqMini()[currentUseStringsIndex][0]; // 左边频率
        currentStringsFreqCenter = (int) attune.getDPureLawFreqMini()[currentUseStringsIndex][1]; // 中间频率
        currentStringsFreqRight = (int) attune.getDPureLawFreqMini()[currentUseStringsIndex][2]; // 右边频率
        LogPrintUtil.loge("当前弦的按弦一的准确频率：" + currentStringsFreqLeft);
        LogPrintUtil.loge("当前弦的按弦二的准确频率：" + currentStringsFreqCenter);
        LogPrintUtil.loge("当前弦的按弦三的准确频率：" + currentStringsFreqRight);
        setCurrentDefaultUseFreq();
    }

    /**
     * Matches setDefaultHighLight: even indexes use the centre target and odd indexes the left
     * one, so arrow, highlight and frequency agree.
     */
    private void setCurrentDefaultUseFreq() {
        switch (currentUseStringsIndex) { // 设置默认使用的频率
            case 0:
                setCurrentUseFreq(currentStringsFreqCenter); // 使用当前弦中间部分的频率
                break;
            case 1:
                setCurrentUseFreq(currentStringsFreqLeft); // 使用当前弦左边部分的频率
                break;
            case 2:
                setCurrentUseFreq(currentStringsFreqCenter); // 使用当前弦中间部分的频率
                break;
            case 3:
                setCurrentUseFreq(currentStringsFreqLeft); // 使用当前弦左边部分的频率
                break;
            case 4:
                setCurrentUseFreq(currentStringsFreqCenter); // 使用当前弦中间部分的频率
                break;
            case 5:
                setCurrentUseFreq(currentStringsFreqLeft); // 使用当前弦左边的频率
                break;
            case 6:
                setCurrentUseFreq(currentStringsFreqCenter); // 使用当前弦中间部分的频率
                break;
            case 7:
                setCurrentUseFreq(currentStringsFreqLeft); // 使用当前弦左边部分的频率
                break;
            default:
                break;
        }
    }

    /**
     * Stores the target and turns it into the index window leftFreq to rightFreq by dividing by
     * 0.48828125, the same factor that converts a found peak back to Hz. Strings above number 15
     * search 0.7 to 1.3 times twice the target, others 0.66 to 1.5 times the target. For a target
     * of 220 on string 9 the window is 297 to 675; on string 17 it is 630 to 1171.
     */
    private void setCurrentUseFreq(int currentUserFreq) {
        currentUseStringsFreq = currentUserFreq; // 赋值频率
        // 根据当前弦的频率设置频率阀值
        if (freqStringsArr[currentUseStringsIndex] > 15){
            leftFreq = (int) ((currentUseStringsFreq * 2) * 0.7 / 0.48828125); // 阀值：左边（频率转下标）
            rightFreq = (int) ((currentUseStringsFreq * 2) * 1.3 / 0.48828125); // 阀值：右边（频率转下标）
        }else {
            leftFreq = (int) (currentUseStringsFreq * 0.66 / 0.48828125); // 阀值：左边（频率转下标）
            rightFreq = (int) ((currentUseStringsFreq * 1.5) / 0.48828125); // 阀值：右边（频率转下标）
        }
        LogPrintUtil.loge("阀值：" + leftFreq + " - " + rightFreq);
        // A running task is not restarted: startTune only starts one when isRecording is false,
        // and the loop picks up the new window from the shared fields on its next frame.
        clearRecordAndDashboardView();
        startTune();
    }

    /**
     * 请求权限
     */
    private void requestTunePermission() {
        // Each call issues a new RECORD_AUDIO request. When it is granted and nothing is
        // recording, isRecording is set before the task starts so a second grant cannot start
        // another task; when it is denied a toast is shown and no task runs.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    LogPrintUtil.loge("权限 有录音权限");
                    if (!isRecording) { // 未在录音
                        LogPrintUtil.loge("开始调音执行");
                        isRecording = true;
                        recordTask = new RecordTask();
                        recordTask.execute();
                    }
                } else {
                    ToastUtil.showShortToast("拒绝权限将无法录音");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void startTune() {
        requestTunePermission();
    }


    /**
     * 更新表盘
     *
     * @param updateFreq 频率
     */
    private void updateDashboardView(double updateFreq) {
        // Places updateFreq on the gauge relative to currentUseStringsFreq within ±50 cents, one
        // cent being a factor of 1.00057779, so a 440 target gives maxFreq ≈ 452.9 and minFreq ≈
        // 427.5. Outside that range the needle goes to +60 or −60; inside, the offset is scaled so
        // each edge is ±50.
        LogPrintUtil.loge("当前频率updateFreq==" + updateFreq);
        DecimalFormat decimalFormat = new DecimalFormat("#"); // 用于转整型字符串
        currentFreq.setText("当前：" + decimalFormat.format(updateFreq) + "Hz");
        double minFreq = currentUseStringsFreq / Math.pow(1.00057779, 50); // 50刷新的最低值50cents
        double correctFreq = currentUseStringsFreq; // 准确频率
        double maxFreq = currentUseStringsFreq * Math.pow(1.00057779, 50); // 50刷新的最高值50cents
        dashboardWrap.setBackgroundResource(R.drawable.dashboard_default_bg);
        DecimalFormat df = new DecimalFormat("#.0000"); // 用于转浮点型
        LogPrintUtil.loge("updateFreq=" + updateFreq + ",准确频率attune.getNormalFreq()=" + currentUseStringsFreq);

        // Above maxFreq the needle is parked at 60 and the prompt asks for less pressure, or shows
        // both frequencies in pro mode.
        if (updateFreq > maxFreq) { // 高于刷新范围 >>> +50;
            dashboardView.setRealTimeValueWithAnim(60);
            if (updateFreq != 0) {
                if (!isPro) {
                    promptTV.setText("音高偏高，按弦力度再小一些");
                } else {
                    promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                }
            }
            LogPrintUtil.loge("50刷新：" + "minFreq - " + minFreq + " + correctFreq - " + correctFreq + " + maxFreq - " + maxFreq + " + currentFreq - " + updateFreq);
        } else if (updateFreq < minFreq) { // 低于刷新范围 >>> -50
            // With a positive target a zero reading lands in this branch, and this check keeps it
            // from moving the needle or changing the prompt.
            if (updateFreq != 0) {
                dashboardView.setRealTimeValueWithAnim(-60);
                if (!isPro) {
                    promptTV.setText("音高偏低，按弦力度再大一些");
                } else {
                    promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                }
            }
            LogPrintUtil.loge("-50刷新：" + "minFreq - " + minFreq + " + correctFreq - " + correctFreq + " + maxFreq - " + maxFreq + " + currentFreq - " + updateFreq);
        } else {
            double pointNum = 0; // 当前频率点对应的刻度数
            if (updateFreq - correctFreq > 0) { // +〇
                // Above the target the offset is scaled by the upper half-range and below it by
                // the lower one, so both edges map to 50. With target 440, a reading of 446 gives
                // 6 / 12.89 × 50 ≈ 23.3, above 6, so the prompt asks for less pressure; 441 gives
                // about 3.9.
                pointNum = (updateFreq - correctFreq) / (maxFreq - correctFreq) * 50;
            } else { // -〇
                pointNum = (updateFreq - correctFreq) / (correctFreq - minFreq) * 50;
            }
            // 若为初级模式则±6内确定为调准
            if (!isPro) if (pointNum >= -6 && pointNum <= 6) pointNum = 0;

            // In non-pro mode anything within ±6 was snapped to 0 just above, so 441 against 440
            // centres the needle and takes the in-tune branch below.
            dashboardView.setRealTimeValueWithAnim((float) pointNum);
            if (updateFreq != 0) {
                if (pointNum > 6) { // 偏高数值超过6（或刻度）
                    if (!isPro) {
                        promptTV.setText("音高偏高，按弦力度再小一些");
                    } else {
                        promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                    }
                } else if (pointNum < -6) { // 偏低数值超过6（或刻度）
                    if (!isPro) {
                        promptTV.setText("音高偏低，按弦力度再大一些");
                    } else {
                        promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                    }
                } else { // 在偏高/偏低没超过6（或刻度）的范围内
                    if (!isPro) {
                        promptTV.setText("按弦力度准确");
                    } else {
                        promptTV.setText("标准:" + df.format(correctFreq) + " 弦:" + df.format(updateFreq));
                    }
                    // The ok background is set only in this branch, and every call first resets it
                    // to the default, so it drops back as soon as a reading leaves ±6.
                    dashboardWrap.setBackgroundResource(R.drawable.dashboard_ok_bg); // 改变中间图标背景
                }
            }
            LogPrintUtil.loge("retune：" + "minFreq - " + minFreq + " + correctFreq - " + correctFreq + " + maxFreq - " + maxFreq + " + currentFreq - " + updateFreq);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onPause the flag is set; removing any tick still queued before manualModel posts a
        // new one keeps two 200 ms loops from running at once. On the first resume after onCreate
        // the flag is false and nothing is restarted.
        if (isStopManualTimeHandler) {
            timerHandler.removeMessages(handerWhat);
            manualModel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isRecording ends the recording loop, which then stops and releases the
        // AudioRecord; the stop flag ends the timer loop at its next tick.
        isRecording = false;
        clearRecordAndDashboardView();
        isStopManualTimeHandler = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRecording = false;
        clearRecordAndDashboardView();
        isStopManualTimeHandler = true;
    }

    /**
     * Resets the peak data and returns the display to idle: needle at −60, default prompt, 0 Hz
     * and default background.
     */
    private void clearRecordAndDashboardView() {
        maxPowerFreq = 0;
        maxPowerValue = 0;
        for (int data = 0; data < maxFreqArr.length; data++) { // 将存放频率与频率最大值的数组置0
            maxFreqArr[data] = 0;
            maxFreqTag[data] = 0;
        }
        dashboardView.setRealTimeValueWithAnim(-60);
        promptTV.setText(getResources().getString(R.string.defaultPrompt));
        currentFreq.setText("当前：0Hz");
        dashboardWrap.setBackgroundResource(R.drawable.dashboard_default_bg);
    }

    /**
     * 初始化标题栏
     */
    private void initActionbar() {
        actionbar_actunerMini = (ActionBar) findViewById(R.id.TunerMini_actionbar);
        actionbar_actunerMini.left1IVLIN.setOnClickListener(onClickListener);
    }

    /**
     * Sorts the first count entries of values into descending order, moving tags alongside so each
     * tag stays with its value: values {3, 9, 5} with tags {100, 200, 300} become {9, 5, 3} and
     * {200, 300, 100}. A count of 0 or 1 changes nothing.
     */
    public void bubble_sort(double[] values, double[] tags, int count) { // values=value值排序，tags=其对应的频率排序，count=参与排序的个数
        for (int j = 0; j < count - 1; j++) {
            for (int i = 0; i < count - 1 - j; i++) {
                if (values[i] < values[i + 1]) {
                    double temppower = values[i];
                    double tempi = tags[i];
                    values[i] = values[i + 1];
                    tags[i] = tags[i + 1];
                    values[i + 1] = temppower;
                    tags[i + 1] = tempi;
                }
            }
        }
    }

    /**
     * Background loop that owns the AudioRecord: it frames the microphone signal, searches each
     * frame's spectrum for the loudest peak inside the current window and writes it to the
     * activity's shared fields, ending when isRecording turns false or another task replaces it.
     */
    private class RecordTask extends AsyncTask<Void, Double, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean isAlreadyThrow = false;
            AudioRecord audioRecord = null;

            try {

                // bufferSize is the platform's minimum buffer for the given rate, channel and
                // encoding; it sizes both the AudioRecord and the work buffers below.
                int bufferSize = AudioRecord.getMinBufferSize(44100, channelConfig, audioEncoding);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence, channelConfig, audioEncoding, bufferSize);

                FFT fft = new FFT(); //实例化FFT类
                // 分帧处理时用到的参数
                short[] buffer1 = new short[fft.DEFAULT_LEGTH_COUNT * bufferSize / 2];
                // buffer1 and buffer2 each receive half a hop of fresh samples per frame, and
                // bufferAll joins them before they enter the input frame.
                short[] buffer2 = new short[fft.DEFAULT_LEGTH_COUNT * bufferSize / 2];
                short[] bufferAll = new short[fft.DEFAULT_LEGTH_COUNT * bufferSize];
                short[] in;
                short[] out;

                double[] win;
                double[] frame;

                double max_db;
                double lambda = 0;
                int len = 0, shift = 0, m, lpow2;
                double smul = 0.;
                double tmp;
                double[] rev_win;
                double[] pre;

                int i, j;

                // len, shift, smul and lambda all start at 0, so these checks always take the FFT
                // class defaults.
                if (len == 0) // 长度
                    len = fft.DEFAULT_LENGTH;
                if (shift == 0) // 步长
                    shift = fft.DEFAULT_SHIFT;
                if (0. == smul) // 乘数
                    smul = fft.DEFAULT_MULTIPLE;
                if (0. == lambda) // 平滑
                    lambda = fft.DEFAULT_SMOOTHING;

                int hlen, ilen;

                // hlen is half of len rounded up and ilen is twice that, so ilen is even; lpow2
                // doubles until it reaches ilen while m counts the doublings, so lpow2 = 2^m. For
                // len 1000: hlen 500, ilen 1000, lpow2 1024, m 10.
                m = 0;
                lpow2 = 1;
                hlen = (len + 1) / 2;
                ilen = hlen + hlen;
                while (lpow2 < ilen) {
                    lpow2 += lpow2;
                    m++;
                }
                int halfLpow2 = lpow2 / 2;
                // frame has two slots beyond lpow2 so the power loop, which steps over (real,
                // imaginary) pairs, can read the pair at lpow2 and lpow2 + 1.
                win = new double[ilen]; // 窗口
                frame = new double[lpow2 + 2]; // 帧长
                out = new short[shift]; // 输出新算出来的
                // pre carries the later part of each frame into the next overlap-add step and
                // starts at zero.
                pre = new double[shift]; // 重叠相加时保留的上一帧部分
                rev_win = new double[shift + shift]; // 窗口改进反方向
                in = new short[ilen]; // 输入
                // make window function
                for (int iIndex = 0; iIndex < ilen; iIndex++) { // count窗口长度
                    // Hanning  0.5 - 0.5*cos(2*PI*i/ilen)
                    win[iIndex] = 0.5 - 0.5 * Math.cos(2. * fft.PI * iIndex / ilen);
                }
                // for overwrapping-add
                for (int iIndex = -shift; iIndex < shift; iIndex++) {
                    // rev_win divides a raised cosine spanning 2 × shift samples by the Hann
                    // window centred at hlen, so the windowed frame times rev_win gives
                    // raised-cosine pieces that overlap-add across hops.
                    rev_win[iIndex + shift] = (0.5 + 0.5 * Math.cos(fft.PI * iIndex / shift)) / win[iIndex + hlen];
                }

                //开启录音
                try {
                    // A failed start is reported by toast on the UI thread, and the code carries
                    // on into the loop either way.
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

                // 检测是否能正常使用录音权限
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && !isAlreadyThrow) {
                    // Covers a start that did not throw but left the recorder not recording; it is
                    // skipped when the exception path has already warned.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "请确定打开录音权限或未正在使用", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                int index = 0;

                // Primes the first input frame before the loop; each pass then keeps ilen − shift
                // old samples and adds shift new ones.
                audioRecord.read(buffer1, 0, ilen / 2); // 读数据

                // 将读到的数据填入输入帧
                for (j = 0; j < ilen; j++) {
                    in[index] = buffer1[j];
                    index++;
                }
                for (int iIndex = 0; iIndex < shift; iIndex++) {
                    pre[iIndex] = 0;
                }

                // Same window as setCurrentUseFreq, computed from the current string and target;
                // later changes reach the loop through the same fields.
                if (freqStringsArr[currentUseStringsIndex] > 15){
                    leftFreq = (int) ((currentUseStringsFreq * 2) * 0.7 / 0.48828125); // 阀值：左边（频率转下标）
                    rightFreq = (int) ((currentUseStringsFreq * 2) * 1.3 / 0.48828125); // 阀值：右边（频率转下标）
                }else {
                    leftFreq = (int) (currentUseStringsFreq * 0.66 / 0.48828125); // 阀值：左边（频率转下标）
                    rightFreq = (int) ((currentUseStringsFreq * 1.5) / 0.48828125); // 阀值：右边（频率转下标）
                }

                double[] powArr = new double[5];
                double powAvr;
                double variance;

                // Both conditions are read on every frame: clearing isRecording or starting a
                // newer task ends this loop, after which the recorder is stopped and released.
                while (isRecording && recordTask == this) {
                    powAvr = 0;
                    // Each pass feeds the ilen input samples and win through fft.multirr into
                    // frame, zero-pads up to lpow2 and runs fft.rfft before walking the spectrum
                    // pairs.
                    fft.multirr(ilen, in, win, frame);
                    // pad zero
                    for (int iIndex = ilen; iIndex < lpow2; iIndex++) {
                        frame[iIndex] = 0;
                    }
                    // power output
                    fft.rfft(m, frame);
                    // 计算能量谱

                    double ar;
                    double ai;
                    double power;
                    // Reads half a hop of new samples while the spectrum is examined; they become
                    // the first half of the next hop.
                    audioRecord.read(buffer1, 0, shift / 2);

                    // iIndex steps by 2 over (real, imaginary) pairs, and this doubled index is
                    // the unit of leftFreq, rightFreq and maxFreqTag.
                    for (int iIndex = 0; iIndex <= lpow2; iIndex = iIndex + 2) {
                        ar = frame[iIndex];
                        ai = frame[iIndex + 1];
                        // 对数能量，小于0按0计
                        max_db = 100. * Math.log10(Math.sqrt(ar * ar + ai * ai) / 8192.);
                        // Log values below 0 count as 0 in powAvr, which only feeds the variance
                        // check below.
                        if (max_db < 0.) {
                            max_db = 0;
                        }
                        powAvr += max_db;

                        // The plain magnitude, not the log value, is what the top-five search and
                        // the 100000 threshold compare.
                        power = Math.sqrt(ar * ar + ai * ai);
                        if (!isAutoTuner) { // 手动模式
                            // Holding the lock across the top-five update and the peak update
                            // keeps timerHandler from reading or clearing the fields halfway.
                            synchronized (maxFreqArr) {
                            // start 计算前五准频率值及频率点
                            if (!(power <= maxFreqArr[0]) && iIndex < rightFreq && iIndex > leftFreq) { // 当前能量比最大值前5位中的最小值还大
                                // Runs only when power beats the smallest stored entry and iIndex
                                // lies strictly between leftFreq and rightFreq. The scan finds the
                                // first entry at least as large as power; power goes just below it
                                // and the entries beneath move down one place, dropping the old
                                // smallest. With [1, 3, 5, 7, 9] and power 6 the scan stops at 7
                                // and the array becomes [3, 5, 6, 7, 9].
                                int i_j;
                                for (i_j = 0; i_j < maxFreqArr.length; i_j++) { // 通过该循环找到这个能量该排列在第几位
                                    if (power > maxFreqArr[i_j]) {
                                        // When power is larger than all five, every entry moves
                                        // down one place and power takes the last slot: [1, 3, 5,
                                        // 7, 9] with power 12 becomes [3, 5, 7, 9, 12].
                                        if (i_j == (maxFreqArr.length - 1)) {
                                            for (i = 0; i < (maxFreqArr.length - 1); i++) { // 将数据向前覆盖，共length- 1个数据
                                                maxFreqArr[i] = maxFreqArr[(i + 1)];
                                                maxFreqTag[i] = maxFreqTag[(i + 1)];
                                            }
                                            maxFreqArr[(maxFreqArr.length - 1)] = power; // 比所有值都大，存放在最后位
                                            maxFreqTag[(maxFreqArr.length - 1)] = iIndex; // 存放频率标号
                                        }
                                    } else { // 能量值小于数组的第i_j位，所以前i_j - 1个数据向前覆盖
                                        // i_j is at least 1 here because power already beat entry
                                        // 0, so i_j − 1 is a valid slot.
                                        for (i = 0; i < i_j - 1; i++) { // 将数据向前覆盖，共i_j - 1个数据
                                            maxFreqArr[i] = maxFreqArr[i + 1];
                                            maxFreqTag[i] = maxFreqTag[i + 1];
                                        }
                                        maxFreqArr[(i_j - 1)] = power; // 第i_j - 1位是空的，所以填在这里
                                        maxFreqTag[(i_j - 1)] = iIndex; // 存放频率标号
                                        break;
                                    }
                                }
                            }
                            // end
                            // 如果此时的最大值比之前的最大值还大，则更新最大能量及其频率
                            if ((maxFreqArr[maxFreqArr.length - 1] > maxPowerValue) && iIndex > 2 && isRecording) {
                                // A new overall peak is taken only when the largest stored
                                // magnitude exceeds both maxPowerValue and 100000, iIndex is above
                                // 2 so the pair two steps back exists, and recording is still on.
                                if (maxFreqArr[maxFreqArr.length - 1] > 100000){
                                    LogPrintUtil.loge("powerTest" + maxFreqArr[(maxFreqArr.length - 1)]);
                                    LogPrintUtil.loge("到此到此到此");
                                    maxPowerValue = maxFreqArr[maxFreqArr.length - 1];
                                    // The magnitudes of the pairs at iIndex − 2 and iIndex + 2,
                                    // with positions iIndex − 1, iIndex and iIndex + 1, go to
                                    // fft.count_Parabola, and its result times 0.48828125 turns
                                    // the index back into Hz, the inverse of the threshold
                                    // conversion.
                                    maxPowerFreq = 0.48828125 * fft.count_Parabola(iIndex - 1, iIndex, iIndex + 1, Math.sqrt(frame[iIndex - 2] * frame[iIndex - 2] + frame[iIndex - 1] * frame[iIndex - 1]), maxPowerValue, Math.sqrt(frame[iIndex + 2] * frame[iIndex + 2] + frame[iIndex + 3] * frame[iIndex + 3]));
                                    // For strings above 15 the window was set around twice the
                                    // target, so the peak is halved to compare with the target
                                    // itself: a peak at 440 Hz on string 17 is shown as 220.
                                    if (freqStringsArr[currentUseStringsIndex] > 15) {
                                        currentMaxPowerFreq = maxPowerFreq / 2; // 弦号大于15时按二倍频计算
                                    }else {
                                        currentMaxPowerFreq = maxPowerFreq;
                                    }
                                }
                            }
                            }
                        }
                    }

                    // 计算方差
                    powAvr /= (double) (4096);
                    // powAvr becomes the summed log magnitude divided by 4096, and fft.variance
                    // measures it against the five entries of powArr.
                    variance = fft.variance(powArr, 5, powAvr);

                    // Applies only when isAutoTuner is true: a frame that is not both loud (powAvr
                    // above 15) and varied (variance above 50) wipes the top-five records and the
                    // independent arrays.
                    if (!(powAvr > 15 && variance > 50) && isAutoTuner) { // 半自动模式下平静时
                        maxPowerFreq = 0;
                        maxPowerValue = 0;
                        for (int data = 0; data < maxFreqArr.length; data++) { // 将存放频率与频率最大值的数组置0
                            maxFreqArr[data] = 0;
                            maxFreqTag[data] = 0;
                        }
                        for (int data = 0; data < independentMaxFreqArr.length; data++) { // 将存放频率与频率最大值的数组置0
                            independentMaxFreqArr[data] = 0;
                            independentMaxFreqTag[data] = 0;
                        }
                    }

                    // OLA
                    fft.irfft(m, frame);
                    // Overlap-add after the inverse transform: each output sample is the carried
                    // pre value plus the current frame times rev_win, and the frame's later part
                    // is saved in pre for the next hop.
                    for (int iIndex = 0; iIndex < shift; iIndex++) {
                        tmp = pre[iIndex] + frame[iIndex + hlen - shift] * rev_win[iIndex];
                        out[iIndex] = (short) (tmp);
                        pre[iIndex] = frame[iIndex + hlen] * rev_win[iIndex + shift];
                    }

                    audioRecord.read(buffer2, 0, shift / 2);
                    int leneff = ilen - shift;
                    int n = leneff;

                    // Slides the input frame left by shift, keeping the newest ilen − shift
                    // samples at the front.
                    for (int iIndex = 0; iIndex < leneff; iIndex++) {
                        in[iIndex] = in[iIndex + shift];
                    }
                    // bufferAll holds shift/2 samples from buffer1 followed by shift/2 from
                    // buffer2, the two reads made during this pass.
                    for (int iIndex = 0; iIndex < shift / 2; iIndex++) {
                        bufferAll[iIndex] = buffer1[iIndex];
                        bufferAll[shift / 2 + iIndex] = buffer2[iIndex];
                    }

                    // 将新读到的数据填入输入帧末尾
                    j = 0;
                    // Appends the shift joined samples after the kept ones, at positions ilen −
                    // shift to ilen − 1, completing the next input frame.
                    while (j < shift) {
                        in[n] = bufferAll[j];
                        n++;
                        j++;
                    }
                }
                // 释放
                try {
                    // stop throws IllegalStateException when the recorder was never initialized;
                    // catching it lets release still run.
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogPrintUtil.loge("异常" + e.getMessage());
            } finally {
                // release sits in finally so the microphone is freed after any exception, but only
                // once the AudioRecord was constructed.
                if (audioRecord != null) {
                    audioRecord.release();//释放资源
                }
            }
            LogPrintUtil.loge("录音结束！！！！！！！！！！！！！");
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            // Runs on the UI thread and forwards the first progress value to updateDashboardView.
            updateDashboardView(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }

}
