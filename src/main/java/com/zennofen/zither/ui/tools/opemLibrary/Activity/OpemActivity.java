/*
 * Shows a score library as a list grouped by first letter, with a letter index at the side, a
 * search box, and a floating button that switches between the public library and the user's own
 * scores. Data is requested from the presenter, either the default list filtered by the search
 * text or the private list, and comes back through showContentData. processData flattens the
 * nested letter → name → scores structure into parallel lists that the adapter reads by position,
 * and builds maps between letters and group start positions. Because processData only appends,
 * every reload path clears those lists first. Tapping a name asks the presenter to open it, or
 * offers a picker when several scores share that name; showConfirmDialog warns about the point
 * cost before enterOpemDetalis opens the detail screen.
 */
package com.zennofen.zither.ui.tools.opemLibrary.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.base.SimpleActivity;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.presenter.allcontract.tools.OpemAcContract;
import com.zennofen.zither.presenter.tools.OpemAcPresenter;
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemBean;
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemList;
import com.zennofen.zither.ui.tools.opemLibrary.CustomView.IndexView;
import com.zennofen.zither.ui.tools.opemLibrary.CustomView.MySearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 曲谱库
 */
public class OpemActivity extends RootActivity<OpemAcPresenter> implements MySearchView.SearchViewListener, OpemAcContract.View {

    @Bind(R.id.main_search_layout)
    MySearchView mainSearchLayout;
    @Bind(R.id.ls_main_name)
    ListView lsMainName;
    @Bind(R.id.tv_main_word)
    TextView tvMainWord;
    @Bind(R.id.iv_main_words)
    IndexView ivMainWords;
    @Bind(R.id.btn_floating)
    ImageView btnFloating;
    @Bind(R.id.view_main)
    RelativeLayout viewMain;
    @Bind(R.id.activity_main)
    LinearLayout activityMain;

    /**
     * Has no data of its own; it reads music_nameList, musicList and indexCodeMap directly, so it
     * must be notified whenever those lists change.
     */
    private MyNameAdapter myNameAdapter;

    private EditText search_et_input;
    private ImageView search_iv_delete;

    private Handler mHandler;
    private MySearchView mSearchView;

    /**
     * True while the private list is shown; only the floating button changes it.
     */
    private boolean isMyOpem = false;

    private OpemList opemList;

    //查看曲谱消耗的积分
    private int CHECK_OPEN_SCORE = 25;

    private List<String> mokeys = new ArrayList<>();
    /**
     * Maps an index letter to the list position where its group starts. processData fills it;
     * onUpdateWord reads it. clearData empties it along with the other lists, so stale letters do
     * not survive a reload.
     */
    private Map<String, Integer> indexItemMap = new HashMap<>();

    @Override
    protected String setActionbarTitle() {
        return "筝语曲谱库";
    }

    @Override
    public void onRefreshAutoComplete(String text) {
        //搜索框文本变化时候的回调
        LogPrintUtil.loge("搜索框文本改变==" + text);
    }

    @Override
    public void onSearch(String text) {
        //点击搜索按钮时edit text触发的回调
        LogPrintUtil.loge("搜索键时edit text触发的回调");
    }


    @Override
    public void initView() {
        super.initView();

        isShowActionBarRight1Text(new SimpleActivity.OnShowActionBarRight1TextListener() {
            @Override
            public String setActionbarRight1Text() {
                return "上传";
            }

            @Override
            public void onClickActionbarRight1TextListener() {
                Intent intent = new Intent(OpemActivity.this, OpemUploadActivity.class);
                startActivity(intent);
            }
        });
        mHandler = new Handler();
        // These come from the activity's view tree and are dereferenced by listeners in
        // initListener, so they must be set before initListener runs.
        search_et_input = (EditText) findViewById(R.id.search_et_input);
        search_iv_delete = (ImageView) findViewById(R.id.search_iv_delete);
        mSearchView = (MySearchView) findViewById(R.id.main_search_layout);

        // Raises the letter index above its siblings so the list does not draw over it.
        ivMainWords.bringToFront();

        myNameAdapter = new MyNameAdapter();
        lsMainName.setAdapter(myNameAdapter);

        mSearchView.setSearchViewListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opem;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // First load uses an empty search string; the lists are still empty here, so no clear is
        // needed before the results are appended.
        mPresenter.getDefaultData("", context);

        initListener();
    }

    /**
     * Static, so one timestamp is shared by the floating button and the search layout, and across
     * instances; it holds milliseconds from currentTimeMillis.
     */
    private static double DOUBLE_CLICK_TIME = 0;

    private void initListener() {
        btnFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click within 1500 ms of the last accepted click on either listener is ignored.
                // Example: accepted at 10000 ms, a click at 11000 ms is dropped (1000 < 1500), one
                // at 11600 ms is accepted and resets the timestamp.
                if (System.currentTimeMillis() - DOUBLE_CLICK_TIME < 1500) {

                } else {
                    DOUBLE_CLICK_TIME = System.currentTimeMillis();
                    if (isMyOpem) {
                        isMyOpem = false;
                        getThisActionBar()
                                .setText(getThisActionBar().left1TVLIN, "筝语曲谱库", 1);
                        btnFloating.setImageResource(R.drawable.opem_floatingbtn_my);
                        mSearchView.setVisibility(View.VISIBLE);
                        // Returning to the public library reloads it using whatever text is still
                        // in the search box.
                        resetData();

                    } else {
                        isMyOpem = true;
                        getThisActionBar()
                                .setText(getThisActionBar().left1TVLIN, "我的曲谱库", 1);
                        btnFloating.setImageResource(R.drawable.opem_floatingbtn_all);
                        mSearchView.setVisibility(View.GONE);
                        // Cleared before the private request because processData appends to
                        // whatever the lists already hold.
                        clearData();
                        mPresenter.getPrivateOpemData(context);

                    }
                }
            }
        });

        mSearchView.setSearchViewListener(this);


        lsMainName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions in musicList line up row for row with music_nameList, so the tapped
                // row's name has its scores at the same index.
                List<OpemBean> list = musicList.get(position);
                if (list.size() == 1) {
                    OpemBean bean = list.get(0);
                    mPresenter.requestToLook(bean.getMusicID(),context);

                } else {
                    showSameNameOpemList(list);

                }
            }
        });

        mainSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogPrintUtil.loge("搜索图标按钮点击");
                // Uses a strict greater-than, so a click exactly 1500 ms after the last accepted
                // one is also ignored here.
                if (System.currentTimeMillis() - DOUBLE_CLICK_TIME > 1500) {
                    DOUBLE_CLICK_TIME = System.currentTimeMillis();

                    resetData();
                }
            }
        });


        search_et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) OpemActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 接收软键盘输入的编辑文本或其它视图
                    if (imm.isActive()) {
                        // Hides the soft keyboard before reloading so the refreshed list is not
                        // covered.
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    }

                    resetData();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        search_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                search_et_input.setText("");
                search_iv_delete.setVisibility(View.GONE);
                // The text is now empty, so this makes the same unfiltered request that initData
                // makes.
                resetData();
            }
        });

        ivMainWords.setOnWordChangeListener(new IndexView.onWordChangeListener() {
            @Override
            public void onWordChange(String s) {
                LogPrintUtil.loge("右侧索引字母：==" + s);
                // Shows the large letter first, then scrolls the list to that letter's group.
                onUpdateNotice(s);
                onUpdateWord(s);
            }
        });

    }

    private void showSameNameOpemList(final List<OpemBean> list){
        // Dialog item positions match list indices, so the selected position maps straight back to
        // its bean.
        String[] nameList = new String[list.size()];
        for (int i = 0; i <list.size() ; i++) {
            nameList[i] = list.get(i).getMusicName();
        }

        new MaterialDialog.Builder(context)
                .title("同名曲谱")
                .items(nameList).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                mPresenter.requestToLook(list.get(position).getMusicID(),context);
            }
        }).show();
    }

    private void clearData(){

        firstCodeList.clear();
        music_AllList.clear();
        music_nameList.clear();
        musicList.clear();
        listindex.clear();
        indexCodeMap.clear();
        indexItemMap.clear();
        // Notifying right away gives the list a count of zero while the next request is pending,
        // so rows are not drawn from emptied lists.
        myNameAdapter.notifyDataSetChanged();

    }


    private class MyNameAdapter extends BaseAdapter {
        /**
         * Replaces mokeys and redraws; row content still comes from music_nameList, not from
         * mokeys.
         */
        public void updateListView(List<String> list) {
            mokeys = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // musicList always has the same length, since processData appends a name and its
            // scores together.
            return music_nameList.size();
        }

        @Override
        public String getItem(int position) {
            return music_nameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemHolder mHolder;
            // A new row builds an ItemHolder and stores it as the tag; a recycled row reuses that
            // holder and skips the inflation and lookups.
            if (convertView == null) {
                view = View.inflate(OpemActivity.this, R.layout.item_lv_layout, null);
                mHolder = new ItemHolder();
                mHolder.tv_lv_name = (TextView) view.findViewById(R.id.tv_lv_name);
                mHolder.tv_lv_word = (TextView) view.findViewById(R.id.tv_lv_word);
                mHolder.image_multiopem_icon = (ImageView) view.findViewById(R.id.image_multiopem_icon);
                mHolder.layout_opemname = (LinearLayout) view.findViewById(R.id.layout_opemname);
                view.setTag(mHolder);
            } else {
                view = convertView;
                mHolder = (ItemHolder) view.getTag();
            }

            //根据位置得到对应的首字母来填充TextView
            //如果该位置是首字母分组的开头，显示当前的字母
            if (indexCodeMap.get(position) != null) {

                mHolder.tv_lv_word.setText(indexCodeMap.get(position));
                mHolder.tv_lv_word.setVisibility(View.VISIBLE);
            }//表示不是分组的开头
            else {
                // A recycled row may have started a group before, so its letter header must be
                // hidden explicitly.
                mHolder.tv_lv_word.setVisibility(View.GONE);
            }

            // After clearData the count is zero and no rows are requested, so this guard only
            // matters while data is present.
            if (musicList.size() > 0) {

                String name = music_nameList.get(position);
                if (name != null) {
                    mHolder.tv_lv_name.setText(name);
                }

                // The multi-score icon appears only when more than one score shares this name,
                // matching the picker dialog in the click handler.
                if (musicList.get(position).size() == 1) {
                    mHolder.image_multiopem_icon.setVisibility(View.GONE);
                } else {
                    mHolder.image_multiopem_icon.setVisibility(View.VISIBLE);
                }
            }
            return view;

        }

        class ItemHolder {
            TextView tv_lv_name, tv_lv_word;
            LinearLayout layout_opemname;
            ImageView image_multiopem_icon;
        }

    }


    /**
     * After processData, entry i is the list position where letter group i starts, followed by one
     * extra entry holding the total row count.
     */
    private List<Integer> listindex = new ArrayList<>();//存放索引list
    /**
     * List position → letter, present only at the first row of each group; getView uses it to
     * decide whether to show a header.
     */
    private Map<Integer, String> indexCodeMap = new HashMap<>();

    /**
     * One entry per letter, in the same order as firstCodeList, each holding that letter's name →
     * scores maps.
     */
    List<List<Map<String, List<OpemBean>>>> music_AllList = new ArrayList<>(); //存放全部数据

    List<String> firstCodeList = new ArrayList<>();//存放首字母
    List<String> music_nameList = new ArrayList<>();//存放首字母下所有歌名
    List<List<OpemBean>> musicList = new ArrayList<>(); //存放首字母下歌名相应的曲谱


    /**
     * 更新字母
     *
     * @param s
     */
    private void onUpdateWord(String s) {

        // The lowercase form of the letter is tried first and the letter as given second, so the
        // jump works whichever case the data uses. Letters with no group leave the list where it
        // is.
        String lower = s.toLowerCase();

        Integer index = indexItemMap.get(lower);
        if (index != null) {
            lsMainName.setSelection(index);
        } else if (indexItemMap.get(s) != null) {
            lsMainName.setSelection(indexItemMap.get(s));
        }
    }

    /**
     * 更新展示的提示TextView
     *
     * @param s
     */
    private void onUpdateNotice(String s) {
        LogPrintUtil.loge("提示框,,,,,");
        // Each call shows the new letter and cancels any pending hide, so during fast scrubbing
        // the letter stays visible until 1000 ms after the last change.
        tvMainWord.setVisibility(View.VISIBLE);
        tvMainWord.setText(s);

        /**停止Handler发送过来的消息*/
        mHandler.removeCallbacksAndMessages(null);
        /**1s后去隐藏提示的TextView效果*/
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvMainWord.setVisibility(View.GONE);
            }
        }, 1000);
    }


    private void processData(OpemList opemBean) {
        // Only states 1 and 0 are processed; any other state, or a null song list, leaves the
        // current lists and the adapter unchanged.
        if (opemBean.getState() == 1 || opemBean.getState() == 0) {
            List<HashMap<String, List<Map<String, List<OpemBean>>>>> songList = opemBean.getSongData();

            if (songList != null) {
                // First pass: records each letter and its group, in each map's iteration order,
                // into the two parallel lists firstCodeList and music_AllList.
                for (HashMap<String, List<Map<String, List<OpemBean>>>> music_fristMap : songList) {

                    Set<Map.Entry<String, List<Map<String, List<OpemBean>>>>> setFirst = music_fristMap.entrySet();
                    Iterator<Map.Entry<String, List<Map<String, List<OpemBean>>>>> itFirst = setFirst.iterator();

                    while (itFirst.hasNext()) {
                        Map.Entry<String, List<Map<String, List<OpemBean>>>> entryFirst = itFirst.next();

                        String code = entryFirst.getKey();
                        firstCodeList.add(code);
                        List<Map<String, List<OpemBean>>> listname = entryFirst.getValue();

                        music_AllList.add(listname);
                    }
                }


                // Second pass: flattens every group into name rows and records the running total
                // after each group. Example: group A has 2 names and group B has 3, so
                // music_nameList gets 5 rows and listindex becomes [2, 5].
                for (List<Map<String, List<OpemBean>>> music_list_name : music_AllList) {
                    for (Map<String, List<OpemBean>> music_name_Map : music_list_name) {
                        Set<Map.Entry<String, List<OpemBean>>> set = music_name_Map.entrySet();
                        Iterator<Map.Entry<String, List<OpemBean>>> it = set.iterator();

                        while (it.hasNext()) {
                            Map.Entry<String, List<OpemBean>> entry = it.next();
                            String name = entry.getKey();
                            List<OpemBean> opemlist = entry.getValue();


                            music_nameList.add(name);

                            musicList.add(opemlist);
                        }
                    }
                    int temIndex = musicList.size();
                    listindex.add(temIndex);
                }

                // Shifting the totals right by one turns them into start positions: [2, 5] becomes
                // [0, 2, 5], so group i starts at listindex[i].
                listindex.add(0, 0);

                // Bounded by the number of letters, so the trailing total is never used. For the
                // example: indexCodeMap {0: A, 2: B} and indexItemMap {A: 0, B: 2}.
                for (int i = 0; i < firstCodeList.size(); i++) {
                    indexCodeMap.put(listindex.get(i), firstCodeList.get(i));
                    indexItemMap.put(firstCodeList.get(i), listindex.get(i));
                }

                myNameAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showContentData(@NotNull OpemList opemBean) {

        // Results are appended to the current lists, so each request path clears them before
        // asking the presenter for data.
        opemList = opemBean;
        processData(opemList);
    }


    private void resetData(){

        // Clearing before the request keeps results from an earlier query from staying in the list
        // alongside the new ones.
        clearData();

        String textinput = search_et_input.getText().toString();

        mPresenter.getDefaultData(textinput,context);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new OpemAcPresenter();
    }

    @Override
    public void showConfirmDialog(final String musicId) {

        // Only the positive button proceeds to enterOpemDetalis; cancelling just closes the dialog
        // without opening anything.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("查看曲谱将消耗 " + CHECK_OPEN_SCORE + " 积分！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        enterOpemDetalis(musicId);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void enterOpemDetalis(String musicId) {
        // The detail screen gets the id under the extra key "music_id".
        Intent intent = new Intent(this,OpemDetialsActivity.class);
        intent.putExtra("music_id",musicId);

        startActivity(intent);
    }

}
