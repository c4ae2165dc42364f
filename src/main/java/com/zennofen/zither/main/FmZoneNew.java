/*
 * Builds the account screen: a header with the user's name and avatar, and a fixed list of setting
 * rows shown through an AdapterSet. Row taps are routed by list position to other screens or to
 * actions such as clearing the image cache, checking for updates, or signing out. When the view is
 * created and on every resume, the fragment requests the user's score. A successful reply stores
 * the score in userCurrentScore and rebuilds the whole list, so the score row shows it. The row
 * order in getData_local_list must match the position cases in OnItemClickListener_imp.
 */
package com.zennofen.zither.main;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.NoScrollListView;
import com.zennofen.zither._entity.CheckUserIsBindPhoneBean;
import com.zennofen.zither._entity.ScoreData;
import com.zennofen.zither._entity.ScoreDataBean;
import com.zennofen.zither._entity.SlviPO;
import com.zennofen.zither._entity.ZoneMusicVO;
import com.zennofen.zither._entity.ZoneUserPO;
import com.zennofen.zither._sundry.UtilIO;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;
import com.zennofen.zither.group.APPZither;
import com.zennofen.zither.group.AcAbout;
import com.zennofen.zither.group.AcBoot;
import com.zennofen.zither.group.AdapterSet;
import com.zennofen.zither.group.MyGameActivity;
import com.zennofen.zither.group.ScoreActivity;
import com.zennofen.zither.http.Http;
import com.zennofen.zither.http.HttpCallBack;
import com.zennofen.zither.tool.sugestfeedback.SuggestActivity;
import com.zennofen.zither.zone.AcUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FmZoneNew extends Fragment implements View.OnClickListener {

    private NoScrollListView list_zone;
    private ImageView image_useravatar;
    private TextView text_username;
    //积分显示栏 用于显示用户当前积分
    private String userCurrentScore = "";

    private Context mContext;
    private ZoneMusicVO mZoneMusicVO;
    private AdapterSet adapterSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_fm_zone_new, container, false);
        // The host activity serves as the Context for every later preference read, adapter and
        // Intent in this fragment.
        mContext = getActivity();
        initView(contentView);
        // The list is built here with whatever score is held at this point. getuserscore replaces
        // the adapter later once the server answers.
        local_data();
        getuserscore();
        return contentView;
    }

    private void initView(View rootView) {
        image_useravatar = (ImageView) rootView.findViewById(R.id.imageView_zong_avatar);
        text_username = (TextView) rootView.findViewById(R.id.text_zone_username);
        list_zone = (NoScrollListView) rootView.findViewById(R.id.listview_zone);
        image_useravatar.setOnClickListener(this);
        text_username.setOnClickListener(this);
        list_zone.setOnItemClickListener(new OnItemClickListener_imp());
    }

    /**
     * Rebuilds both the header and the adapter from stored values. It runs again after the cache
     * is cleared, so the cache row shows the new size.
     */
    public void local_data() {
        showUserInfo();
        adapterSet = new AdapterSet(mContext, getData_local_list());
        list_zone.setAdapter(adapterSet);
    }

    private void showUserInfo() {
        ZoneUserPO local_userData = getData_local_user();
        String userName;
        // getData_local_user already supplies a default when no name is stored, so this branch
        // covers a stored empty string.
        if (local_userData.getUserName().equals("")) {
            userName = "暂无用户名";
        } else {
            userName = local_userData.getUserName();
        }
        text_username.setText(userName);
        // A nonzero portrait resource id wins. Otherwise the stored "pic" URL is loaded with
        // Glide. An empty URL, or one containing "/null" such as ".../null", falls back to the app
        // logo.
        if (local_userData.getUserPortraitID() != 0) {
            image_useravatar.setImageResource(local_userData.getUserPortraitID());
        } else {
            String portraitUrl = (String) UtilSP.get(mContext, "account", "pic", "");
            if (portraitUrl != null && !portraitUrl.contains("/null") && !portraitUrl.equals("")) {
                Glide.with(mContext).load(portraitUrl).into(image_useravatar);
            } else {
                image_useravatar.setImageResource(R.drawable.pub_logo);
            }
        }
    }

    /**
     * Rows with type 0 are blank spacers between groups, and every row's index is the position the
     * click switch tests.
     */
    private List<SlviPO> getData_local_list() {
        List<SlviPO> list = new ArrayList<>();

        /*类型为0的item作为各类别之间的空格*/

        SlviPO slviPO_circle_blank = new SlviPO(0, "", "", false, false, R.drawable.pub_arrow);
        SlviPO slviPO_circle = new SlviPO(1, "个人中心", "", false, false, R.drawable.pub_arrow);
        //积分显示栏 用于显示用户当前积分
        SlviPO slviPO_score = new SlviPO(1, "我的积分", userCurrentScore + "积分", false, false, R.drawable.pub_arrow);
        SlviPO myGameIPO = new SlviPO(1, "我的比赛", "", false, false, R.drawable.pub_arrow);
        SlviPO slviPO_feedback = new SlviPO(1, "建议与反馈", "", false, false, R.drawable.pub_arrow);
        // This row takes the stored "is4UP" flag from the "set" preferences (false when unset) and
        // passes 0 instead of the arrow drawable.
        SlviPO slviPO_4g = new SlviPO(1, "4G是否上传", "", true, (boolean) UtilSP.get(mContext, "set", "is4UP", false), 0);
        // The cache size is measured by walking ImageLoader's disk cache directory each time the
        // list is built, then formatted into a display label.
        String diskCachePath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
        long cacheSizeLong = UtilIO.getInstance().getDirSize(diskCachePath);
        String cacheSiString = UtilIO.getInstance().FormetFileSize(cacheSizeLong);
        SlviPO slviPO_cache = new SlviPO(1, "清除缓存", cacheSiString, false, false, R.drawable.pub_arrow);

        SlviPO slviPO_SoftwareUpdate = new SlviPO(1, "软件更新", "", false, false, R.drawable.pub_arrow);
        SlviPO slviPO_aboutus = new SlviPO(1, "关于我们", "", false, false, R.drawable.pub_arrow);

        SlviPO slviPO_signOut_blank = new SlviPO(0, "", "", false, false, R.drawable.pub_arrow);
        SlviPO slviPO_signOut = new SlviPO(1, "退出", "", false, false, R.drawable.pub_arrow);

        // Positions 0, 5 and 9 (the two spacers and the 4G row) have no case in the click switch
        // and fall to default.
        list.add(slviPO_circle_blank);//第零位 增加下拉空格
        list.add(slviPO_circle);//第一位 个人中心
        list.add(slviPO_score);//第二位 我的积分
        list.add(myGameIPO);//第三位 我的比赛
        list.add(slviPO_feedback);//第四位 建议与反馈
        list.add(slviPO_4g);//第五位 4G是否上传
        list.add(slviPO_cache);//第六位 清除缓存
        list.add(slviPO_SoftwareUpdate);//第七 软件更新
        list.add(slviPO_aboutus);//第八位 关于我们
        list.add(slviPO_signOut_blank);//第九位 下拉空格
        list.add(slviPO_signOut);//第十位 退出用户帐号

        LogUtil.e("List<SlvPO>:" + list.toString());
        return list;
    }

    private class OnItemClickListener_imp implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Cases are indices into the list from getData_local_list, so inserting or removing a
            // row shifts every later case.
            switch (position) {
                case 1://个人中心
                    Intent userIntent = new Intent(mContext, AcUser.class);
                    mContext.startActivity(userIntent);
                    break;
                case 2://我的积分
                    Intent scoreIntent = new Intent(mContext, ScoreActivity.class);
                    mContext.startActivity(scoreIntent);
                    break;
                case 3://我的比赛
                    startActivity(new Intent(mContext, MyGameActivity.class));
                    break;
                case 4://建议与反馈
                    startActivity(new Intent(mContext, SuggestActivity.class));
                    break;
                case 6:// 清除缓存

                    // Both the disk and memory caches are cleared before local_data rebuilds the
                    // list, so the recomputed cache size reflects the emptied directory.
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    local_data();
                    break;
                case 7://软件更新
                    UtilZither.getInstance().checkVersion(mContext, true);
                    break;
                case 8: // 关于我们
                    Intent aboutIntent = new Intent(mContext, AcAbout.class);
                    mContext.startActivity(aboutIntent);
                    break;
                case 10:// 退出
                    // Sign-out happens only through the positive button. The negative button does
                    // nothing beyond closing the dialog.
                    AlertDialog.Builder signOutDialog = new AlertDialog.Builder(getContext());
                    signOutDialog.setTitle("信息");
                    signOutDialog.setMessage("确定要退出吗");
                    signOutDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            signOut();
                        }
                    });

                    signOutDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog_signOut = signOutDialog.create();
                    alertDialog_signOut.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Combines the cropped portrait path with the stored name and profile text, using "暂无用户名" and
     * "暂无简介" when those keys are absent.
     */
    private ZoneUserPO getData_local_user() {
        String portraitUrl = UtilZither.getInstance().getPortraitPathCroped(mContext);

        String userName = (String) UtilSP.get(mContext, "account", "name", "暂无用户名");
        String userInfo = (String) UtilSP.get(mContext, "account", "info", "暂无简介");
        ZoneUserPO zoneUserPO = new ZoneUserPO(portraitUrl, userName, userInfo);
        return zoneUserPO;
    }

    @Override
    public void onClick(View v) {
        // The avatar and the name fall through to the same case, so either one opens the same user
        // screen as list row 1.
        switch (v.getId()) {
            case R.id.imageView_zong_avatar://个人中心
            case R.id.text_zone_username:
                Intent userIntent = new Intent(mContext, AcUser.class);
                mContext.startActivity(userIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a back-key press (ACTION_DOWN), consuming it. Key releases and all
     * other keys return false and pass through.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isKey = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        isKey = true;
                        break;
                    default:
                        break;
                }
            }
            return isKey;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics session timing covers only the visible
        // period.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("Fmzonenew: onResume()");
        MobclickAgent.onResume(getActivity()); //统计时长
        // The score is refetched on every resume, so returning from the score screen or another
        // page refreshes the row.
        getuserscore();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void showFeedbackDialog() {
    }

    /**
     * @Description : 发送反馈请求
     */
    private void postRequestUploadFeedbackText(String feedbackInfo) {
        // An empty token is sent when none is stored. The token travels in the query string and
        // the feedback text in the POST body.
        String token = (String) UtilSP.get(getContext(), "account", "token", "");
        RequestParams params = new RequestParams("http://share.example/index.php?r=api/problem");
        params.addQueryStringParameter("token", token);
        params.addBodyParameter("content", feedbackInfo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.e("用户反馈请求成功" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<CheckUserIsBindPhoneBean>() {
                    }.getType();
                    // Only the state field of the reply is read. A value of 1 shows the thank-you
                    // toast, and any other value shows the failure toast.
                    CheckUserIsBindPhoneBean bean = gson.fromJson(result, type);
                    if (bean.getState() == 1) {
                        ToastUtils.showLongToast(getContext(), "反馈成功，感谢您的建议");
                    } else {
                        ToastUtils.showToast(getContext(), "反馈失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parse-stage errors end here with a generic request-failed toast.
                LogUtil.e("反馈请求失败" + ex.toString());
                ToastUtils.showToast(getContext(), "网络请求失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @Description : 退出当前用户初始化界面
     */
    private void signOut() {
        // The application object is cast to APPZither so its flags can be read. When
        // isYdd_isYddCall is set, the relogin flag is also set before the account data is cleared.
        APPZither appZither = (APPZither) getActivity().getApplication();
        if (appZither.isYdd_isYddCall()) {
            appZither.setYdd_isReLogin(true);
        }
        // 清除登录信息
        UtilSP.put(mContext, "account", "token", "");
        UtilSP.put(mContext, "account", "logType", "");
        UtilSP.put(mContext, "account", "info", "");
        // Every activity held in the temporary list is finished before the boot screen starts, so
        // back navigation cannot return to them.
        List<Activity> finishTempActivityList = UtilZither.getInstance().getTempActivityList();
        if (finishTempActivityList.size() > 0) {
            for (Activity activity : finishTempActivityList) {
                activity.finish();
            }
        }
        Intent welcomeIntent = new Intent(mContext, AcBoot.class);
        mContext.startActivity(welcomeIntent);
    }

    /**
     * 获取用户积分
     */
    private void getuserscore() {
        // uid and token come from the stored account and are sent as empty strings when absent.
        String mInfoToken = (String) UtilSP.get(mContext, "account", "token", "");
        String uid = (String) UtilSP.get(mContext, "account", "uid", "");

        RequestParams params = new RequestParams("http://share.example/index.php?r=api/score");
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("token", mInfoToken);
        Http.obtain().get(params, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                if (s != null) {
                    LogUtil.e(s.toString());
                    Type type = new TypeToken<ScoreData>() {
                    }.getType();
                    ScoreData scoreData = gson.fromJson(s, type);
                    // Only a state of 1 with a non-empty data list updates the score, using the
                    // first entry's now_integrel. In any other case the list is left as it was.
                    if (scoreData.getState() == 1) {
                        LogUtil.e(scoreData.getMessage().toString());
                        List<ScoreDataBean> scoreDataBeens = scoreData.getData();
                        if (scoreDataBeens != null && !scoreDataBeens.isEmpty()) {
                            ScoreDataBean scoreDataBean = scoreDataBeens.get(0);
                            userCurrentScore = scoreDataBean.getNow_integrel();
                            // Rebuilding the list recreates every row, which also recomputes the
                            // cache size label.
                            adapterSet = new AdapterSet(mContext, getData_local_list());
                            list_zone.setAdapter(adapterSet);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                // On failure only a toast is shown, and the score row keeps its previous value.
                ToastUtils.showToast(mContext, "积分请求失败");
            }

            @Override
            public void onFinished() {

            }
        });


    }
}
