/*
 * Shows the details of one contest and lets the user sign up for it. A ZoneGamePO from the intent
 * fills the title and the rule page, and sets the state of the name field and join button. If the
 * object already holds a user name, the field and button are locked and the button shows a status.
 * Otherwise a tap on join checks the name and the contest deadline. It may show a one-time hint
 * dialog, then sends the join request, and on success it returns RESULT_OK and closes.
 */
package com.zennofen.zither.ui.zone.others;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.ZoneGamePO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.LogPrintUtil;

import java.lang.reflect.Type;
import java.text.ParseException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ACGameDetail extends BaseActivity {
    private Context mContext;
    private ActionBar mActionbar;
    private WebView mRuleWV;
    private EditText mNameET;
    private Button mJoinBtn;

    /**
     * Read from the "zoneGamePO" extra in onCreate; every later step reads this object, so the
     * extra must be present.
     */
    private ZoneGamePO mZoneGamePO;
    private KProgressHUD mHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.game_detail);
        mZoneGamePO = (ZoneGamePO) getIntent().getSerializableExtra("zoneGamePO");
        LogPrintUtil.loge("比赛曲目：" + mZoneGamePO.getSong());
        initActionbar(mOnClickListener_imp);
        mNameET = (EditText) findViewById(R.id.game_usernameET);
        mRuleWV = (WebView) findViewById(R.id.game_ruleWV);
        // The rule page is loaded from the URL in the PO with JavaScript turned on.
        mRuleWV.getSettings().setJavaScriptEnabled(true);
        mRuleWV.loadUrl(mZoneGamePO.getRule());
        mJoinBtn = (Button) findViewById(R.id.game_joinBTN);
        mJoinBtn.setOnClickListener(mOnClickListener_imp);

        // A non-null user name means the user already has an entry, so the name is shown read-only
        // and the button is disabled.
        if (mZoneGamePO.getUser_name() != null) {
            mNameET.setEnabled(false);
            mNameET.setText(mZoneGamePO.getUser_name());
            String status = null;
            // The message field must hold an integer string or parseInt throws. Codes 0 to 3 set
            // the button text; any other code leaves status null.
            switch (Integer.parseInt(mZoneGamePO.getMessage())) {
                case 0:
                    status = "已参加";
                    break;
                case 1:
                    status = "参加";
                    break;
                case 2:
                    status = "参加";
                    break;
                case 3:
                    status = "已报名";
                    break;
            }
            mJoinBtn.setText(status);
            mJoinBtn.setEnabled(false);
        }
    }

    /**
     * 对ActionBar进行相关操作
     */
    private void initActionbar(View.OnClickListener onClickListener_imp) {
        mActionbar = (ActionBar) findViewById(R.id.game_actionbar);
        // The contest name goes into the action bar's left text slot.
        mActionbar.setText(mActionbar.left1TVLIN, mZoneGamePO.getName(), 1);
        mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
    }

    private View.OnClickListener mOnClickListener_imp=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                case R.id.game_joinBTN:
                    // An empty name only shows the "请填写姓名" toast and sends no request.
                    if (!mNameET.getText().toString().equals("")) {
                        long endDate = 0;
                        try {
                            // The end date is parsed as midnight of that day, and 24*60*60*1000 =
                            // 86,400,000 ms is added so the whole last day still counts.
                            endDate = UtilZither.getInstance().stringToLong(mZoneGamePO.getEnd_time(), "yyyy.MM.dd") + 24 * 60 * 60 * 1000;
                        } catch (ParseException e) {
                            // If parsing fails, endDate stays 0, so the current time is always
                            // later and the contest is reported as expired.
                            e.printStackTrace();
                        }
                        long nowDate = System.currentTimeMillis();
                        if (nowDate <= endDate) {
                            // The hint dialog appears until the user picks "不再提示", which stores
                            // false under this key; the default is true.
                            boolean isShowSubmitStep= (boolean) UtilSP.get(mContext,"set","isShowSubmitStep",true);
                            if (isShowSubmitStep)
                            {
                                AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                                builder.setTitle("在我的录制页面分享您录制好的曲目到您参加的比赛即可提交作品");
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Both dialog buttons go on to the join request; they
                                        // differ only in whether the hint is turned off.
                                        http_inGame();
                                    }
                                });
                                builder.setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        UtilSP.put(mContext,"set","isShowSubmitStep",false);
                                        http_inGame();
                                    }
                                });
                                builder.create().show();
                            }else{
                                http_inGame();
                            }
                        } else {
                            ToastUtil.showShortToast(mContext, "比赛已过期");
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, "请填写姓名");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //报名参加比赛
    private void http_inGame() {
        // A missing uid is sent as the placeholder "无uid" rather than stopping the request.
        String uid = (String) UtilSP.get(mContext, "account", "uid", "无uid");
        // Only the user name is passed through Uri.encode; the match id, song and uid are added to
        // the URL as they are.
        String url = "http://app.example/index.php?r=api/join-match&user_id=" + uid + "&match_id=" + mZoneGamePO.getMatch_id() + "&song=" + mZoneGamePO.getSong() + "&user_name=" + Uri.encode(mNameET.getText().toString());
        RequestParams params = new RequestParams(url);
        // The spinner dims the screen to half while the request runs. It is dismissed in every
        // branch of onSuccess with a non-null reply and in onError.
        mHud = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f);
        mHud.show();
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge(result);
                    Gson gson = new Gson();
                    TypeToken<NoDataVO> typeToken = new TypeToken<NoDataVO>() {};
                    Type type = typeToken.getType();
                    NoDataVO noDataVO = gson.fromJson(result, type);
                    if (noDataVO.getState() == 1) {
                        ToastUtil.showShortToast(mContext, "报名成功 ");
                        mHud.dismiss();
                        // -1 is Activity.RESULT_OK, so the calling screen learns that the sign-up
                        // succeeded.
                        setResult(-1,null);
                        finish();
                    } else {
                        // Any state other than 1 shows the server message after the failure text
                        // and keeps the screen open.
                        ToastUtil.showShortToast(mContext, "报名失败 " + noDataVO.getMessage());
                        mHud.dismiss();

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("比赛报名请求失败" + ex.toString());
                ToastUtil.showShortToast(mContext, "请检查网络情况");
                mHud.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
