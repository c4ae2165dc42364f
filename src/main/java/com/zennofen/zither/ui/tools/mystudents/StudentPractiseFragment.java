/*
 * Builds a table of students' practice scores for the last seven days. initView writes the date
 * range and a header row: name, seven weekday columns ending with today, and average. initData
 * asks the presenter for data, and the presenter's callback showStuPractiData rebuilds every row
 * below the header. A day cell with a score uses the pure_green background and opens
 * StuGradingActivity for that student and date; a day without a score is an empty font_lightred
 * cell. The last column turns the student's average into one of five text grades.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;

import com.zennofen.zither.R;
import com.zennofen.zither.base.RootFragment;
import com.zennofen.zither.common.utils.DensityUtil;
import com.zennofen.zither.common.utils.UtilDate;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.model.bean.MyStuScoreListBean;
import com.zennofen.zither.presenter.allcontract.tools.FmStudentPractiseListContract;
import com.zennofen.zither.presenter.tools.FmPractiseListPresenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

/**
 * Function: 我的学生 -> 练习情况 -> 学生小分列表
 */
public class StudentPractiseFragment extends RootFragment<FmPractiseListPresenter> implements FmStudentPractiseListContract.View{

    @Bind(R.id.text_main_time)
    TextView textMainTime;
    @Bind(R.id.tablayout)
    TableLayout tablayout;
    @Bind(R.id.scrollview_mystu)
    ScrollView scrollviewMystu;

    /**
     * Nine header texts: index 0 is the name column, 1 to 7 are weekday characters in date order
     * with today at index 7, and 8 is the average column. showStuPractiData matches score dates
     * against indices 1 to 7.
     */
    private String[] headerLabels = new String[9];
    /**
     * Grade texts from best (index 0) to lowest (index 4); formatStuScore picks one from the
     * student's average.
     */
    private String[] scoreLabels = new String[]{"很棒","好","一般","还行","加油"};
    /**
     * Shared by every cell and row added to tablayout, and built in initView before any row is
     * created.
     */
    private TableRow.LayoutParams cellParams;
    private TableLayout.LayoutParams rowParams;

    /**
     * Latest student list from the presenter. Day-cell click handlers read it by row index when
     * they are clicked.
     */
    private List<MyStuScoreListBean.DataBean> data;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_student_practise;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FmPractiseListPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter.getStuPractiData(context);
    }

    @Override
    public void initView() {
        super.initView();
        // The range label spans seven days, from six days back through today, joined by a dash. On
        // a ParseException the label stays unset.
        try {
            String endDay = UtilDate.getInstance().longToString(System.currentTimeMillis(), "MM.dd");
            String startDay = UtilDate.getPastDate(6);
            textMainTime.setText(startDay + "-" + endDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // These must exist before createTableHeader and showStuPractiData run, since both pass
        // them to every addView. The 1-pixel margins keep neighbouring cells apart.
        cellParams = new TableRow.LayoutParams();
        cellParams.setMargins(1, 1, 1, 1);
        rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.MATCH_PARENT);

        createTableHeader();

    }

    private void createTableHeader() {

        String dateTime = null;
        try {
            dateTime = UtilDate.getInstance().longToString(System.currentTimeMillis(), "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String date = UtilDate.getDayOfWeek(dateTime);
        LogPrintUtil.loge(date);
        headerLabels[0] = "姓名";
        // Character 2 of the weekday string is compared with single weekday characters. The
        // columns are rotated so they start the day after today and end on today. Example: on a
        // Wednesday ('三'), columns 1 to 7 read 四 五 六 日 一 二 三.
        switch (date.charAt(2)){
            case '一':
                headerLabels[1] = "二";
                headerLabels[2] = "三";
                headerLabels[3] = "四";
                headerLabels[4] = "五";
                headerLabels[5] = "六";
                headerLabels[6] = "日";
                headerLabels[7] = "一";
                break;
            case '二':
                headerLabels[1] = "三";
                headerLabels[2] = "四";
                headerLabels[3] = "五";
                headerLabels[4] = "六";
                headerLabels[5] = "日";
                headerLabels[6] = "一";
                headerLabels[7] = "二";
                break;
            case '三':
                headerLabels[1] = "四";
                headerLabels[2] = "五";
                headerLabels[3] = "六";
                headerLabels[4] = "日";
                headerLabels[5] = "一";
                headerLabels[6] = "二";
                headerLabels[7] = "三";
                break;
            case '四':
                headerLabels[1] = "五";
                headerLabels[2] = "六";
                headerLabels[3] = "日";
                headerLabels[4] = "一";
                headerLabels[5] = "二";
                headerLabels[6] = "三";
                headerLabels[7] = "四";
                break;
            case '五':
                headerLabels[1] = "六";
                headerLabels[2] = "日";
                headerLabels[3] = "一";
                headerLabels[4] = "二";
                headerLabels[5] = "三";
                headerLabels[6] = "四";
                headerLabels[7] = "五";
                break;
            case '六':
                headerLabels[1] = "日";
                headerLabels[2] = "一";
                headerLabels[3] = "二";
                headerLabels[4] = "三";
                headerLabels[5] = "四";
                headerLabels[6] = "五";
                headerLabels[7] = "六";
                break;
            case '日':
                headerLabels[1] = "一";
                headerLabels[2] = "二";
                headerLabels[3] = "三";
                headerLabels[4] = "四";
                headerLabels[5] = "五";
                headerLabels[6] = "六";
                headerLabels[7] = "日";
                break;

        }
        headerLabels[8] = "均分";

        TableRow headerRow = new TableRow(context);

        for (int j = 0; j < headerLabels.length; j++) {
            // Column 7 is always today, so only its header gets the lightgray background.
            if (j == 7) {
                headerRow.addView(createTextview(headerLabels[j], getResources().getColor(R.color.lightgray)), cellParams);
            }else {
                headerRow.addView(createTextview(headerLabels[j], -1), cellParams);
            }

        }
        // The header is the table's first child. showStuPractiData relies on this when it keeps
        // index 0 while clearing rows.
        tablayout.addView(headerRow, rowParams);
    }

    /**小分列表响应**/
    @Override
    public void showStuPractiData(MyStuScoreListBean bean) {
        // A null list leaves both the current table and data untouched.
        List<MyStuScoreListBean.DataBean> newData = bean.getData();
        if (newData != null) {
            data = newData;
            // Drops every earlier student row but keeps the header at index 0, so repeated
            // responses don't stack rows.
            tablayout.removeViews(1, tablayout.getChildCount()-1);
            int maxStuCount = data.size();
            for (int i = 0; i < maxStuCount; i++) {

                MyStuScoreListBean.DataBean datasbean = data.get(i);
                // Locale.US forces a dot as the decimal separator, so formatStuScore can parse
                // this text back with Double.parseDouble.
                DecimalFormat avrFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
                String avr = avrFormat.format(datasbean.getAvr());
                String name = datasbean.getName();
                datasbean.getStudent_id();
                List<MyStuScoreListBean.DataBean.SevendaysBean> sevendays = datasbean.getSevendays();

                TableRow eachRow = new TableRow(context);
                View view = createTextview(name, -1);
                /**第一列:  student name  **/
                eachRow.addView(view, cellParams);

                /**
                 * 另:  遍历一天, 当前天数有分数就设置到那一列,
                 * 日期（汉字）相等 + 有分数情况下 ---> 此列生成 -
                 * 除第一列学生名字外, 循环7列都没有符合条件的, 执行下面的
                 */
                for (int j2 = 0; j2 < 8; j2++) {
                    if (j2 == 0){ /** j2 == 0 则用来 定位学生姓名列; **/ }
                    else {
                        boolean isAddview = false;
                        // For each weekday column, the first sevendays entry whose date falls on
                        // that weekday fills the cell. Later entries for the same weekday are
                        // ignored.
                        for (int k = 0; k < sevendays.size(); k++) {
                            if (UtilDate.getDayOfWeek(sevendays.get(k).getDate()).charAt(2) == headerLabels[j2].charAt(0)) {
                                DecimalFormat df = new DecimalFormat("#.#");
                                String avr_date = df.format(sevendays.get(k).getAvr_date());
                                // Row index i and the entry's own date string are captured, so the
                                // click opens grading for this student and this day.
                                eachRow.addView(createDetialsTextview(avr_date, true, i, sevendays.get(k).getDate()), cellParams);
                                isAddview = true;
                                break;
                            }
                        }
                        // When no entry matches this weekday, an empty non-clickable cell keeps
                        // the row aligned with the seven header columns.
                        if (isAddview == false) {
                            eachRow.addView(createDetialsTextview("", false, -1, ""), cellParams);
                        }
                    }
                }

                /**末列: 均分 **/
                eachRow.addView(createTextview(formatStuScore(avr), -1), cellParams);
                // Each row ends with nine cells, matching the nine header labels.
                tablayout.addView(eachRow, rowParams);
            }
        }
    }

    /**
     * 均分显示/等级
     **/
    private String formatStuScore(String _avr){
        // _avr is already rounded to one decimal, so the boundaries apply to the rounded value.
        // For example, 4.54 becomes "4.5" and gets scoreLabels[1], while 4.56 becomes "4.6" and
        // gets scoreLabels[0].
        double avr = Double.parseDouble(_avr);
        if (avr <= 1.5) {
            return scoreLabels[4];
        }else if (avr > 1.5 && avr <= 2.5) {
            return scoreLabels[3];
        }else if (avr > 2.5 && avr <= 3.5) {
            return scoreLabels[2];
        }else if (avr > 3.5 && avr <= 4.5) {
            return scoreLabels[1];
        }else {
            return scoreLabels[0];
        }
    }

    /**
     * isExcellent only chooses between a clickable scored cell and a plain empty one. index and
     * questTime matter only when it is true.
     */
    private TextView createDetialsTextview(String content, boolean isExcellent, final int index, final String questTime) {
        TextView textView;
        if (isExcellent) {
            textView = createTextview(content, getResources().getColor(R.color.pure_green));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the student by row index in data at click time, and sends the day's
                    // date string as REQUEST_TIME.
                    startActivity(new Intent(context, StuGradingActivity.class)
                            .putExtra("STU_ID", data.get(index).getStudent_id())
                            .putExtra("REQUEST_TIME", questTime));
                }
            });
        }else {
            textView = createTextview(content, getResources().getColor(R.color.font_lightred));
        }
        return textView;
    }

    /**
     * A bgcolor of -1 means the default, which gives the font_white background; any other value is
     * used as the color itself.
     */
    private TextView createTextview(String content, int bgcolor) {
        TextView textView = new TextView(context);
        textView.setPadding(DensityUtil.dip2px(context, 8),DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
        textView.setGravity(Gravity.CENTER);
        // The length filter also applies to setText, so any cell text longer than five characters
        // is cut off, long names included.
        textView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
        textView.setText(content);
        if (bgcolor != -1) {
            textView.setBackgroundColor(bgcolor);
        }else {
            textView.setBackgroundColor(getResources().getColor(R.color.font_white));
        }
        return textView;
    }

}
