/*
 * Shows the user's zone page and sends each of its entries to another screen. initData asks the
 * presenter for the user's profile and score, and showUserinfo and showUserScore are the view
 * callbacks that put the name, avatar and score on screen. The view fields are filled by
 * FmZoneNew$$ViewBinder, which also routes clicks from ten views into onViewClicked, where a
 * switch on the view id picks the activity to start.
 */
package com.zennofen.zither.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennofen.zither.R;
import com.zennofen.zither.base.RootFragment;
import com.zennofen.zither.common.custom.CircleImageView;
import com.zennofen.zither.common.entity.ZoneUserPO;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.presenter.allcontract.zone.ZoneNewContract;
import com.zennofen.zither.presenter.zone.ZoneNewPresenter;
import com.zennofen.zither.ui.general.GeneralPayActivity;
import com.zennofen.zither.ui.general.QrCodeScanningActivity;
import com.zennofen.zither.ui.general.UserQRCodeActivity;
import com.zennofen.zither.ui.zone.AcUser;
import com.zennofen.zither.ui.zone.MyTeacherActivity;
import com.zennofen.zither.ui.zone.ScoreActivity;
import com.zennofen.zither.ui.zone.group.MyGameActivity;
import com.zennofen.zither.ui.zone.group.SuggestActivity;

public class FmZoneNew extends RootFragment<ZoneNewPresenter> implements ZoneNewContract.View {

    /**
     * Fields are left package-visible because the binder in this package assigns and clears them
     * directly; making one private would break bind and unbind.
     */
    @Bind(R.id.imageView_zong_avatar)
    CircleImageView imageViewZongAvatar;
    @Bind(R.id.text_zone_username)
    TextView textZoneUsername;
    @Bind(R.id.layout_user_center)
    RelativeLayout layoutUserCenter;
    @Bind(R.id.image_arrow_myscore)
    ImageView imageArrowMyscore;
    @Bind(R.id.text_zone_myscore)
    TextView textZoneMyscore;
    @Bind(R.id.layout_my_score)
    RelativeLayout layoutMyScore;
    @Bind(R.id.layout_my_game)
    RelativeLayout layoutMyGame;
    @Bind(R.id.layout_suggest_feedbak)
    RelativeLayout layoutSuggestFeedbak;
    @Bind(R.id.layout_my_teacher)
    RelativeLayout layoutMyTeacher;
    @Bind(R.id.view_main)
    LinearLayout viewMain;
    @Bind(R.id.btn_qrcode)
    Button btnQrcode;
    @Bind(R.id.btn_alpay)
    Button btnAlpay;
    @Bind(R.id.imageview_qrcode_icon)
    ImageView imageviewQrcodeIcon;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_zone_new;
    }

    /**
     * Both requests go through mPresenter, so this relies on initPresenter having already set it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

            //获取用户信息
            mPresenter.getUserInfo();

            //获取当前用户积分
            mPresenter.getUserScore();

    }

    @Override
    public void showUserinfo(ZoneUserPO zoneUserPO) {
        // A null profile is ignored: the name and avatar keep their previous content and stateMain
        // is not called.
        if (zoneUserPO != null) {
           stateMain();

            textZoneUsername.setText(zoneUserPO.getUserName());
            // An empty portrait URL falls back to the bundled pub_logo drawable; any other value
            // is handed to ImageLoader as an image URL.
            if (zoneUserPO.getUserPortraitUrl().equals("")) {
                ImageLoader.load(context, R.drawable.pub_logo, imageViewZongAvatar);
            } else {
                ImageLoader.load(context, zoneUserPO.getUserPortraitUrl(), imageViewZongAvatar);
            }
        }
    }

    @Override
    public void showUserScore(String scoreData) {
          // The unit is appended directly, so "120" is shown as "120积分"; the string is displayed
          // as received, without parsing.
          textZoneMyscore.setText(scoreData + "积分");
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ZoneNewPresenter();
    }

    /**
     * This id list must match the cases in the switch; the binder attaches forwarding listeners to
     * exactly these ten views.
     */
    @OnClick({R.id.imageView_zong_avatar, R.id.text_zone_username, R.id.layout_user_center, R.id.layout_my_score, R.id.layout_my_game, R.id.layout_suggest_feedbak, R.id.layout_my_teacher, R.id.imageview_qrcode_icon,R.id.btn_qrcode,R.id.btn_alpay})
    public void onViewClicked(View view) {

        switch (view.getId()) {


            // Avatar, name and the user-center row fall through to the same screen; an id not
            // matched by any case does nothing.
            case R.id.imageView_zong_avatar:
            case R.id.text_zone_username:
            case R.id.layout_user_center:
                startActivity(new Intent(context, AcUser.class));
                break;
            case R.id.layout_my_score:
                startActivity(new Intent(context, ScoreActivity.class));
                break;
            case R.id.layout_my_game:
                startActivity(new Intent(context, MyGameActivity.class));
                break;
            case R.id.layout_suggest_feedbak:
                startActivity(new Intent(context, SuggestActivity.class));
                break;
            case R.id.layout_my_teacher:
                startActivity(new Intent(context, MyTeacherActivity.class));
                break;
            case R.id.imageview_qrcode_icon:
                startActivity(new Intent(context, UserQRCodeActivity.class));
                break;

            case R.id.btn_qrcode:
                startActivity(new Intent(context, QrCodeScanningActivity.class));
                break;

            case R.id.btn_alpay:
                startActivity(new Intent(context, GeneralPayActivity.class));
                break;
        }

    }
    /**
     * Only delegates to the base class; becoming visible does not reload the profile or the score.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
