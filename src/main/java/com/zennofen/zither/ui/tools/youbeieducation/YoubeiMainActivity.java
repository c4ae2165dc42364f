/*
 * Registration entry screen: it fills three tip texts from string resources and offers two paths.
 * The individual button opens YouBeiEduActivity, and the team button shows a one-button notice
 * with a contact id. The fields are injected by the generated ViewBinder, so initData and the
 * click handler can use them only after binding.
 */
package com.zennofen.zither.ui.tools.youbeieducation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;

public class YoubeiMainActivity extends RootActivity {

    @Bind(R.id.text_tips1)
    TextView textTips1;
    @Bind(R.id.imageview_tips)
    ImageView imageviewTips;
    @Bind(R.id.btn_single)
    TextView btnSingle;
    @Bind(R.id.btn_team)
    TextView btnTeam;
    @Bind(R.id.text_tips2)
    TextView textTips2;
    @Bind(R.id.view_main)
    ScrollView viewMain;
    @Bind(R.id.text_tips_youbei_info)
    TextView textTipsYoubeiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setActionbarTitle() {
        return "优贝甜账号注册";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youbei_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // These lines read the bound fields, so they fail if they run before the views are
        // injected.
        textTips1.setText(getString(R.string.youbei_register_tips1));
        textTipsYoubeiInfo.setText(getString(R.string.youbei_register_tips2));
        textTips2.setText(getString(R.string.youbei_register_tips3));
    }

    /**
     * No presenter is created, so this screen does no data loading of its own.
     */
    @Override
    protected void initPresenter() {
    }

    /**
     * The handler is shared by both buttons and branches on the id of the tapped view. Any other
     * id falls through the switch and does nothing.
     */
    @OnClick({R.id.btn_single, R.id.btn_team})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_single:
                startActivity(new Intent(context, YouBeiEduActivity.class));
                break;
            case R.id.btn_team:
                showTeamTips();
                break;
        }
    }

    /**
     * Builds a dialog with a title, a contact message and a single acknowledge button (btnNum(1)).
     */
    private void showTeamTips() {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.title("提示").content("团体报名请联系微信号：team_contact01").btnText("我知道了").btnNum(1).show();
        // This is called after show(). Touches outside the dialog then do not close it; the user
        // closes it with the button.
        dialog.setCanceledOnTouchOutside(false);
    }
}
