/*
 * Shows a scrollable, letter-grouped library of scores from a search endpoint or from the user's
 * own list, and opens one when tapped. Both loaders (getData and getDataMy) parse the response
 * into an OpemList and hand it to processData, which flattens the nested groups into parallel
 * lists plus two index maps that the adapter, the side IndexView and the item clicks all read by
 * row position. clearData empties that shared state before each reload so that rows stay aligned.
 * Tapping a row that holds a single score first asks the server about points through requestLook;
 * a row with several scores opens a picker screen instead.
 */
package com.zennofen.zither.tool.opemLibrary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._entity.CheckMusicBean;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.http.Http;
import com.zennofen.zither.http.HttpCallBack;
import com.zennofen.zither.tool.opemLibrary.Bean.OpemBean;
import com.zennofen.zither.tool.opemLibrary.Bean.OpemList;
import com.zennofen.zither.tool.opemLibrary.CustomView.IndexView;
import com.zennofen.zither.tool.opemLibrary.CustomView.MySearchView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

/**
 * Screen for the score library; it also receives search-box callbacks through
 * MySearchView.SearchViewListener, though both callbacks only log.
 */
public class OpemActivity extends Activity implements MySearchView.SearchViewListener {
    private boolean isMyOpem = false;
    /**
     * Points figure shown in the confirm dialog text; it is only displayed here and not sent with
     * any request.
     */
    private int CHECK_OPEN_SCORE = 25;
    private ImageView iv_opem_search;
    private ImageView btn_floating;
    ProgressDialog progressDialog;
    private MySearchView mSearchView;
    private ListView ls_main_name;
    private TextView tv_main_word;
    private IndexView iv_main_words;
    private MyNameAdapter myNameAdapter;
    private List<String> mokeys = new ArrayList<>();
    private EditText search_et_input;
    private OpemList opemList;
    /**
     * Maps a group letter key to the row where that group starts; onUpdateWord looks it up to jump
     * the list.
     */
    private Map<String, Integer> indexItemMap = new HashMap<>();

    /**
     * One entry per letter group in response order, each a list of name-to-scores maps; kept
     * parallel to firstCodeList.
     */
    List<List<Map<String, List<OpemBean>>>> music_AllList = new ArrayList<>();
    List<String> firstCodeList = new ArrayList<>();
    /**
     * music_nameList and musicList are parallel per row: row i shows music_nameList[i], and
     * musicList[i] holds the scores behind it.
     */
    List<String> music_nameList = new ArrayList<>();
    List<List<OpemBean>> musicList = new ArrayList<>();
    /**
     * Cumulative row counts per group, with 0 inserted in front, so entry i is the first row of
     * group i.
     */
    private List<Integer> listindex = new ArrayList<>();
    //    indexCodeMap key索引，value字母code
    private Map<Integer, String> indexCodeMap = new HashMap<>();
    /**
     * Static timestamp shared by the floating button, row clicks and the search icon, so a tap on
     * any of them blocks the others for 1500 ms; for example, a tap at t=1000 ignores a row click
     * at t=2000.
     */
    private static double DOUBLE_CLICK_TIME = 0;
    private ImageView search_iv_delete;
    private Handler mHandler;
    private ActionBar opem_actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opem);
        initActionbar();
        mHandler = new Handler();
        search_et_input = (EditText) findViewById(R.id.search_et_input);
        // Starts the initial load before initView runs; processData and clearData notify
        // myNameAdapter, so the adapter must already exist when a response is handled.
        getData("");
        initView();
        initListener();
    }

    private void initActionbar() {
        opem_actionbar = (ActionBar) findViewById(R.id.opem_actionbar);
        opem_actionbar.left1IVLIN.setOnClickListener(onClickListener);
        opem_actionbar.right1TVLIN.setOnClickListener(onClickListener);
        opem_actionbar.right2IVLIN.setOnClickListener(onClickListener);
    }

    /**
     * Handles the action bar taps: left closes the screen and right1 opens OpemAddActivity, while
     * right2 is registered but falls to default and does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                case R.id.cusactionbar_right1TV_LIN:
                    Intent intent = new Intent(OpemActivity.this, OpemAddActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    private void initListener() {
        // Toggles between the full library and the user's own list, switching the title, the
        // button icon and the search bar visibility to match.
        btn_floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard returns early on a fast repeat, unlike the other handlers, which wrap
                // their work in the inverse check.
                if ((System.currentTimeMillis() - DOUBLE_CLICK_TIME < 1500)) {
                    return;
                }
                DOUBLE_CLICK_TIME = System.currentTimeMillis();
                if (isMyOpem) {
                    isMyOpem = false;
                    opem_actionbar.setText(opem_actionbar.left1TVLIN, "筝语曲谱库", 1);
                    btn_floating.setImageResource(R.drawable.opem_floatingbtn_my);
                    mSearchView.setVisibility(View.VISIBLE);
                    // Back to the full library: reloads the search using whatever text is still in
                    // the input box.
                    resetData();
                } else {
                    isMyOpem = true;
                    opem_actionbar.setText(opem_actionbar.left1TVLIN, "我的曲谱库", 1);
                    btn_floating.setImageResource(R.drawable.opem_floatingbtn_all);
                    mSearchView.setVisibility(View.GONE);
                    // The search bar is hidden in this mode because getDataMy ignores the search
                    // text.
                    getDataMy();
                }
            }
        });

        mSearchView.setSearchViewListener(this);

        ls_main_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index maps straight into musicList because processData fills
                // music_nameList and musicList together, one entry per row.
                if ((System.currentTimeMillis() - DOUBLE_CLICK_TIME > 1500)) {
                    DOUBLE_CLICK_TIME = System.currentTimeMillis();
                    List<OpemBean> list = musicList.get(i);
                    // A single score goes through the points check; several scores are passed as a
                    // list to OpemMultiActivity so the user can choose.
                    if (list.size() == 1) {
                        OpemBean opemBean = list.get(0);
                        String musicID = opemBean.getMusicID();
                        requestLook(musicID);
                    } else {
                        Bundle bundle = new Bundle();
                        // The cast needs the runtime list to be Serializable, or putSerializable
                        // fails.
                        bundle.putSerializable("music_list", (Serializable) list);
                        startActivity(new Intent(OpemActivity.this, OpemMultiActivity.class).putExtras(bundle));
                    }
                }
            }
        });

        iv_opem_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("搜索图标按钮点击");
                if ((System.currentTimeMillis() - DOUBLE_CLICK_TIME > 1500)) {
                    DOUBLE_CLICK_TIME = System.currentTimeMillis();
                    // Re-runs the search with the current input text after clearing the old rows.
                    resetData();
                }
            }
        });
        search_et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before reloading; it uses the focused view's window
                    // token.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    resetData();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the reload.
                return false;
            }
        });

        search_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text and then calling resetData reloads with an empty query; the
                // delete icon hides itself until shown again elsewhere.
                search_et_input.setText("");
                search_iv_delete.setVisibility(view.GONE);
                resetData();
            }
        });

        iv_main_words.setOnWordChangeListener(new IndexView.onWordChangeListener() {
            @Override
            public void onWordChange(String word) {
                LogUtil.e("右侧索引字母：==" + word);
                // Shows the letter overlay first, then scrolls the list to that letter's first row
                // if one exists.
                onUpdateNotice(word);
                onUpdateWord(word);
            }
        });
    }

    /**
     * Loads the user's own scores using the saved account token; the progress dialog stays up
     * until the request succeeds with a body or fails.
     */
    private void getDataMy() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(OpemActivity.this);
        }
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Rows are cleared before the request, so the list stays empty while it loads and also if
        // it fails.
        clearData();
        // Reads the token from the "account" store, with an empty string as the default.
        String mInfoToken = (String) UtilSP.get(OpemActivity.this, "account", "token", "");
        RequestParams params = new RequestParams("http://share.example/index.php?r=api/music-me");
        params.addBodyParameter("token", mInfoToken);
        Http.obtain().get(params, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    LogUtil.e("getDataMy,s==" + s);
                    Gson gson = new Gson();
                    Type type = new TypeToken<OpemList>() {
                    }.getType();
                    opemList = gson.fromJson(s, type);
                    LogUtil.e("opemListMy=====" + String.valueOf(opemList));
                    // processData appends to the shared lists, which is why clearData ran before
                    // the request.
                    processData(opemList);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(OpemActivity.this, "网络请求失败");
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Empties every list and map that processData fills, all at once, so no row index can point
     * into stale data, then refreshes the list.
     */
    private void clearData() {
        firstCodeList.clear();
        music_AllList.clear();
        music_nameList.clear();
        musicList.clear();
        listindex.clear();
        indexCodeMap.clear();
        indexItemMap.clear();
        myNameAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the user to confirm spending points; only the positive button opens the score, and
     * cancel just closes the dialog.
     */
    private void showConfirmDialog(final String musicId) {

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("查看曲谱将消耗 " + CHECK_OPEN_SCORE + " 积分！")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                enterOpemDetalis(musicId);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).show();
    }

    //    根据右侧频道的字母，更新listview
    private void onUpdateWord(String word) {
        // Keys may come in either case, so the lowercase form is tried first and then the letter
        // exactly as given; if neither matches, the list keeps its position.
        String lowerWord = word.toLowerCase();
        Integer integer = indexItemMap.get(lowerWord);
        if (integer != null) {
            ls_main_name.setSelection(integer);
        } else if (indexItemMap.get(word) != null) {
            ls_main_name.setSelection(indexItemMap.get(word));
        }
    }

    //    快速跳转时的提示框
    private void onUpdateNotice(String word) {
        LogUtil.e("提示框,,,,,");
        tv_main_word.setVisibility(View.VISIBLE);
        tv_main_word.setText(word);
        // Dropping the pending hide task keeps the overlay visible until 1000 ms after the last
        // letter change, not after the first one.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_main_word.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onRefreshAutoComplete(String text) {
        Log.e("搜索框文本改变==", text);
    }

    @Override
    public void onSearch(String text) {
        LogUtil.e("搜索键时edit text触发的回调");
    }

    /**
     * Checks with the server whether opening this score is possible for the saved uid and token,
     * then acts on the state it returns.
     */
    private void requestLook(final String musicId) {
        String mInfoToken = (String) UtilSP.get(OpemActivity.this, "account", "token", "");
        String uid = (String) UtilSP.get(OpemActivity.this, "account", "uid", "");
        RequestParams params = new RequestParams("http://share.example/index.php?r=api/clean-score");
        params.addQueryStringParameter("music_id", musicId);
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("token", mInfoToken);
        // Reuses the one shared ProgressDialog that the loaders also use, updating its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(OpemActivity.this);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Http.obtain().get(params, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                // The dialog is dismissed before parsing, so it closes on every successful
                // response, even one with a null body.
                progressDialog.dismiss();
                if (s != null) {
                    LogUtil.e(s);
                    Type type = new TypeToken<CheckMusicBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    CheckMusicBean checkMusic = gson.fromJson(s, type);
                    LogUtil.e(checkMusic.getMessage());

                    // State 0 shows a points toast, 1 asks for confirmation, 2 opens the score
                    // directly, and 3 shows a login toast; any other state does nothing.
                    if (checkMusic.getState() == 0) {
                        ToastUtils.showToast(OpemActivity.this, "您的积分不足！");
                    } else if (checkMusic.getState() == 1) {
                        showConfirmDialog(musicId);
                    } else if (checkMusic.getState() == 3) {
                        ToastUtils.showToast(OpemActivity.this, "用户未登录");
                    } else if (checkMusic.getState() == 2) {
                        enterOpemDetalis(musicId);
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                progressDialog.dismiss();
                LogUtil.e(error);
                ToastUtils.showToast(OpemActivity.this, "网络请求错误");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Opens the detail screen with the score id under the "music_id" extra.
     */
    private void enterOpemDetalis(String musicId) {
        startActivity(new Intent(OpemActivity.this, OpemDetialsActivity.class).putExtra("music_id", musicId));
    }

    private void initView() {
        btn_floating = (ImageView) findViewById(R.id.btn_floating);
        iv_opem_search = (ImageView) findViewById(R.id.iv_opem_search);
        mSearchView = (MySearchView) findViewById(R.id.main_search_layout);
        ls_main_name = (ListView) findViewById(R.id.ls_main_name);
        tv_main_word = (TextView) findViewById(R.id.tv_main_word);
        iv_main_words = (IndexView) findViewById(R.id.iv_main_words);
        // Raises the index bar above the list so it stays touchable where the two overlap.
        iv_main_words.bringToFront();
        search_iv_delete = (ImageView) findViewById(R.id.search_iv_delete);
        myNameAdapter = new MyNameAdapter();
        ls_main_name.setAdapter(myNameAdapter);
        mSearchView.setSearchViewListener(this);


    }

    private void alog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(OpemActivity.this);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage("加载中...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Requests scores matching the given name and feeds the parsed result into processData; it
     * does not clear rows itself, so callers other than onCreate go through resetData.
     */
    private void getData(String inputtext) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(OpemActivity.this);
        }
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        RequestParams params = new RequestParams("http://share.example/index.php?r=api/music-search");
        // The input text is sent as the music_name query parameter exactly as typed.
        params.addQueryStringParameter("music_name", inputtext);

        Http.obtain().get(params, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAG", "message == " + response);
                if (response != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<OpemList>() {
                    }.getType();
                    opemList = gson.fromJson(response, type);
                    LogUtil.e("opemList=====" + String.valueOf(opemList));
                    processData(opemList);
                    // The dialog is dismissed only when the body is non-null; a failure dismisses
                    // it in onFailed.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(OpemActivity.this, "网络请求失败！");
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Flattens the nested response into rows, and only for states 0 and 1; any other state leaves
     * the list unchanged.
     */
    private void processData(OpemList opemList) {

        if (opemList.getState() == 1 || opemList.getState() == 0) {
            List<HashMap<String, List<Map<String, List<OpemBean>>>>> songData = opemList.getSongData();
            if (songData == null) {
                // A null song list only shows a toast, leaving the rows as they were.
                ToastUtils.showLongToast(OpemActivity.this, "没有结果");
            } else {
                // Each element maps letter keys to their groups; firstCodeList and music_AllList
                // receive each key and its value together, so they stay index-aligned.
                for (HashMap<String, List<Map<String, List<OpemBean>>>> s : songData) {
                    Iterator<Map.Entry<String, List<Map<String, List<OpemBean>>>>> iterator = s.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<Map<String, List<OpemBean>>>> next = iterator.next();
                        String key = next.getKey();
                        firstCodeList.add(key);
                        List<Map<String, List<OpemBean>>> value = next.getValue();
                        music_AllList.add(value);
                    }

                }
                // Adds every name-to-scores pair of one group as rows, then records the running
                // row count once the group is done.
                for (List<Map<String, List<OpemBean>>> a : music_AllList) {
                    for (Map<String, List<OpemBean>> b : a) {

                        Iterator<Map.Entry<String, List<OpemBean>>> iterator = b.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, List<OpemBean>> next = iterator.next();
                            String key = next.getKey();
                            List<OpemBean> value = next.getValue();
                            music_nameList.add(key);
                            musicList.add(value);
                        }
                    }
                    int size = musicList.size();
                    listindex.add(size);

                }

                // Shifting the counts turns them into start rows: groups A with 2 names and B with
                // 3 give [2,5], which becomes [0,2,5].
                listindex.add(0, 0);
                // Continuing the example, indexCodeMap gets {0:A, 2:B} and indexItemMap gets {A:0,
                // B:2}; listindex has one more entry than there are letters, so get(i) stays in
                // range.
                for (int i = 0; i < firstCodeList.size(); i++)

                {
                    indexCodeMap.put(listindex.get(i), firstCodeList.get(i));

                    indexItemMap.put(firstCodeList.get(i), listindex.get(i));
                }


                myNameAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Clears the rows and then searches again with the input box text.
     */
    private void resetData() {
        clearData();
        String textinput = search_et_input.getText().toString();
        getData(textinput);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("onRestart().........执行");
    }

    /**
     * Builds list rows from the shared parallel lists; the row count is the number of names, not
     * the number of groups.
     */
    private class MyNameAdapter extends BaseAdapter {
        public void updateListView(List<String> list) {
            mokeys = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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
            // Only the first row of each group has an entry in indexCodeMap, so only that row
            // shows the letter header; the header is hidden otherwise because recycled views keep
            // their old visibility.
            if (indexCodeMap.get(position) != null) {
                mHolder.tv_lv_word.setText(indexCodeMap.get(position));
                mHolder.tv_lv_word.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_lv_word.setVisibility(View.GONE);
            }
            if (musicList.size() > 0) {
                String music_name = music_nameList.get(position);
                if (music_name != null) {
                    mHolder.tv_lv_name.setText(music_name);
                }
                // The multi-score icon appears when a row holds more than one score, which matches
                // the click path that opens OpemMultiActivity.
                if (musicList.get(position).size() == 1) {
                    mHolder.image_multiopem_icon.setVisibility(View.GONE);
                } else {
                    mHolder.image_multiopem_icon.setVisibility(View.VISIBLE);
                }

            }
            return view;
        }

        class ItemHolder {

            TextView tv_lv_name;

            TextView tv_lv_word;

            ImageView image_multiopem_icon;

            LinearLayout layout_opemname;

        }
    }

}
