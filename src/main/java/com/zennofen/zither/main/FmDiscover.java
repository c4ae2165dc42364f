/*
 * Shows a pull-to-refresh list of notices fetched from the server, with an image slider supplied
 * through AdapterDiscover. Pulling the header or footer sets mLoadType to refresh or load and
 * calls http_notice. Its callback reads mLoadType to decide whether to replace mDiscoverVO and
 * rebuild the adapter or append a page to the existing list, then tells the ElasticListView which
 * gesture finished. The response state also drives a re-login path and a forced username edit.
 * onStart and onStop start and stop the adapter's slider cycling, and onAttach requires the host
 * to implement OnFragmentInteractionListener.
 */
package com.zennofen.zither.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.qqtheme.framework.inputdialog.InputDialog;

import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.eschao.android.widget.elasticlistview.LoadFooter;
import com.eschao.android.widget.elasticlistview.OnLoadListener;
import com.eschao.android.widget.elasticlistview.OnUpdateListener;
import com.eschao.android.widget.elasticlistview.UpdateHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zennofen.zither.R;
import com.zennofen.zither._entity.DiscoverResultPO;
import com.zennofen.zither._entity.DiscoverVO;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilNet;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;
import com.zennofen.zither.group.AcBoot;
import com.zennofen.zither.group.AcDiscoverDetail;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FmDiscover extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private AdapterDiscover mAdapterDiscover;
    /**
     * Holds the notices currently shown. It starts as an empty object so the paging and click
     * checks on getData() have something to query before the first response arrives.
     */
    private DiscoverVO mDiscoverVO = new DiscoverVO();

    /**
     * While true, every notice request carries login=1. No code in this class sets it to false.
     */
    private boolean mIsFirstLoad = true;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    private ElasticListView mdiscoverLV;

    /**
     * Tells the shared response handler whether a result should replace the list or be appended to
     * it.
     */
    public enum LOADTYPE {refresh, load}

    /**
     * Set by the header or footer listener just before each request and read again when the
     * response arrives. A second gesture made before the reply therefore changes how the first
     * reply is handled.
     */
    private LOADTYPE mLoadType;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FmDiscover.
     */
    public static FmDiscover newInstance(String param1, String param2) {
        FmDiscover fragment = new FmDiscover();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FmDiscover() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without newInstance, both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts in onResume and ends in onPause, so each visible stretch of this
        // fragment is counted as one page view.
        MobclickAgent.onPageStart("FmDiscover");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FmDiscover");
        MobclickAgent.onPause(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fm_discover, container, false);
        mdiscoverLV = (ElasticListView) rootView.findViewById(R.id.discover_lv);
        // An empty adapter is set first so the list can be displayed before any data arrives. The
        // first successful response replaces it.
        mAdapterDiscover = new AdapterDiscover(mContext, null, null);
        mdiscoverLV.setAdapter(mAdapterDiscover);
        // 设置View可被拉动
        mdiscoverLV.enableUpdateHeader(true);
        mdiscoverLV.enableLoadFooter(true);
        mdiscoverLV.getLoadFooter().setLoadAction(LoadFooter.LoadAction.RELEASE_TO_LOAD);
        mdiscoverLV.getUpdateHeader().setUpdateAction(UpdateHeader.UpdateAction.RELEASE_TO_UPDATE);
        mdiscoverLV.setOnUpdateListener(mOnUpdateListener);
        mdiscoverLV.setOnLoadListener(mOnLoadListener);
        mdiscoverLV.requestUpdate();//调用这个转圈
        // A divider row follows the notices. OnItemClickListener_imp ignores taps past the last
        // notice, which includes this row.
        mdiscoverLV.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.cus_divider_footer_header, null));
        mdiscoverLV.setOnItemClickListener(new OnItemClickListener_imp());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Slider cycling runs only while the fragment is started, and onStop stops it again. The
        // null check covers a start with no view created yet.
        if (mAdapterDiscover != null) {
            mAdapterDiscover.setSliderStartCycle();
        }

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, so attaching to any other context fails at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapterDiscover != null) {
            mAdapterDiscover.setSlidlerStopAutoCycle();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * A pull-down refresh always requests page 1.
     */
    private OnUpdateListener mOnUpdateListener = new OnUpdateListener() {
        @Override
        public void onUpdate() {
            mLoadType = LOADTYPE.refresh;
            http_notice();
        }
    };


    /**
     * A pull-up load requests the next page, computed from how many notices are already held.
     */
    private OnLoadListener mOnLoadListener = new OnLoadListener() {

        @Override
        public void onLoad() {
            mLoadType = LOADTYPE.load;
            http_notice();
        }
    };

    private void http_notice() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "notice");
        params.addBodyParameter("tyoed", "");

        // Page numbers assume 20 notices per page. A load with 40 notices held gives 40/20+1 = 3.
        // With 45 held, the remainder branch gives 45/20+2 = 4. A refresh, or a load before any
        // data exists, keeps page 1.
        String currentPage = "1";
        if (mLoadType == LOADTYPE.load && mDiscoverVO.getData() != null && mDiscoverVO.getData().getResult() != null) {
            if ((mDiscoverVO.getData().getResult().size() % 20) == 0) {
                currentPage = (mDiscoverVO.getData().getResult().size() / 20 + 1) + "";
            } else {
                currentPage = (mDiscoverVO.getData().getResult().size() / 20 + 2) + "";
            }

        }
        // The app version name and, while mIsFirstLoad holds, the login flag go in the POST body.
        // The page number travels in the query string along with the default GET parameters.
        params.addBodyParameter("version_code", UtilZither.getInstance().getPackageInfo(mContext).versionName);
        if (mIsFirstLoad) {
            params.addBodyParameter("login", "1");
        }
        String url = "http://api.example/index.php?r=api/notice&" + UtilZither.getHttpGetDefaultParam(mContext) + "&currentPage=" + currentPage;
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null body is ignored and the pull gesture is not finished. Every parsed body
                // finishes the gesture before its state is handled.
                if (result != null) {
                    LogUtil.d(result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<DiscoverVO>() {
                    }.getType();
                    DiscoverVO discoverVO = gson.fromJson(result, type);
                    refreshElasticListView(mdiscoverLV, mLoadType);
                    Intent skipIntent;
                    if (discoverVO.getState() == 1) {
                        // A refresh, or a load before any list exists, replaces the whole VO and
                        // builds a new adapter from its pics and results. Otherwise the new page
                        // is appended to the existing list and the adapter is notified; a page
                        // with a null result list adds nothing.
                        if (mLoadType == LOADTYPE.refresh || mDiscoverVO.getData() == null || mDiscoverVO.getData().getResult() == null) {
                            mDiscoverVO = discoverVO;
                            LogUtil.e("http_notice :discoverVO====" + discoverVO.toString());
                            setDiscoverStateTV(View.INVISIBLE, "正在加载...");
                            mAdapterDiscover = new AdapterDiscover(mContext, mDiscoverVO.getData().getPic(), mDiscoverVO.getData().getResult());
                            mdiscoverLV.setAdapter(mAdapterDiscover);
                        } else {
                            if (discoverVO.getData().getResult() == null) {

                            } else {
                                mDiscoverVO.getData().getResult().addAll(discoverVO.getData().getResult());
                                mAdapterDiscover.notifyDataSetChanged();
                            }
                        }
                    } else if (discoverVO.getState() == 0) {
                        // State 0 reports the server's message in a toast.
                        ToastUtil.showShortToast(mContext, "获取公告失败：" + discoverVO.getMessage());
                        setDiscoverStateTV(View.VISIBLE, discoverVO.getMessage());
                    } else if (discoverVO.getState() == 3) {
                        ((Activity) mContext).finish();
                        UtilSP.put(mContext, "account", "token", "");
                        skipIntent = new Intent(mContext, AcBoot.class);
                        mContext.startActivity(skipIntent);
                    } else if (discoverVO.getState() == 5) {
                        // State 5 shows the data the same way a refresh does, then forces a
                        // rename. The outer dialog can only be left through its button. That
                        // button opens an input dialog prefilled with the stored name and limited
                        // to 16 characters.
                        mDiscoverVO = discoverVO;
                        setDiscoverStateTV(View.INVISIBLE, "正在加载...");
                        mAdapterDiscover = new AdapterDiscover(mContext, mDiscoverVO.getData().getPic(), mDiscoverVO.getData().getResult());
                        mdiscoverLV.setAdapter(mAdapterDiscover);
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("你的用户名已存在，请修改").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                InputDialog mDialog_input = new InputDialog(mContext, R.style.CusDialogStyle);
                                mDialog_input.setOnButtonClickListener(new OnButtonClickListener_name());
                                mDialog_input.show();
                                mDialog_input.setTitle("编辑用户名");
                                mDialog_input.setETHint("编辑用户名");
                                mDialog_input.setETMaxLength(16);
                                mDialog_input.setPreEditText((String) UtilSP.get(mContext, "account", "name", ""));
                                mDialog_input.setInputETSingleLine(true);
                                mDialog_input.setCanceledOnTouchOutside(false);
                                // 弹出Dialog后，按否返回键无效
                                mDialog_input.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        //返回键的值为4，主要增加了对键值的判断，这样只有在弹出Dialog时才会被屏蔽，而正常情况下不影响用户按下返回键
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            return keyCode == KeyEvent.KEYCODE_BACK;
                                        }
                                        return keyCode == KeyEvent.KEYCODE_BACK;
                                    }
                                });
                                mDialog_input.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                });
                            }
                        }).create();
                        dialog.setCanceledOnTouchOutside(false);
                        // 弹出Dialog后，按否返回键无效
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return true;
                            }
                        });
                        dialog.show();

                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure still finishes the pending pull gesture, so the header or
                // footer does not stay in its loading state.
                LogUtil.d("获取公告失败：" + ex.toString());
                ToastUtil.showShortToast(mContext, "请检查网络情况");
                setDiscoverStateTV(View.VISIBLE, "联网后，重新打开古筝笔记获取公告");
                refreshElasticListView(mdiscoverLV, mLoadType);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void reloadNotice() {
    }


    private void setDiscoverStateTV(int visibility, String content) {
    }

    private class OnButtonClickListener_name implements InputDialog.OnButtonClickListener {


        @Override
        public void onPositiveButtonClick(Dialog dialog, String inputStr) {
            // The new name is sent together with the stored identity, province and city, each
            // falling back to its placeholder text when the key is absent. The dialog itself is
            // passed to http_upInfo.
            String identity = UtilSP.get(mContext, "account", "identity", "未设置身份").toString();
            String province = UtilSP.get(mContext, "account", "province", "省").toString();
            String city = UtilSP.get(mContext, "account", "city", "市").toString();
            UtilNet.getInstance().http_upInfo(mContext, dialog, identity, inputStr, province, city);

        }

        @Override
        public void onNegativeButtonClick(Dialog dialog) {

        }
    }

    private class OnItemClickListener_imp implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position counts one leading row before the notices, plus one more when the pic list
            // is non-empty. For example, with pics, position 3 gives 3-1-1 = index 1. An index
            // past the end of the list, such as the divider footer's, is ignored.
            int currentPosition = position - 1;
            if (mDiscoverVO.getData() != null && mDiscoverVO.getData().getResult() != null) {
                int i = (mDiscoverVO.getData().getPic() != null && mDiscoverVO.getData().getPic().size() != 0) ? 1 : 0;
                if (currentPosition - i >= mDiscoverVO.getData().getResult().size()) {
                    return;
                }
                Intent detailIntent = new Intent(mContext, AcDiscoverDetail.class);
                DiscoverResultPO discoverResultPO = mDiscoverVO.getData().getResult().get(currentPosition - i);
                detailIntent.putExtra("discoverResultPO", discoverResultPO);
                mContext.startActivity(detailIntent);
            }
        }
    }

    /**
     * Finishes whichever gesture started the request: the header for refresh, and the footer for
     * any other load type.
     */
    private void refreshElasticListView(ElasticListView lv, LOADTYPE loadType) {
        if (loadType == LOADTYPE.refresh) {
            lv.notifyUpdated();
        } else {
            lv.notifyLoaded();
        }
    }
}
