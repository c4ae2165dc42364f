/*
 * Shows an about screen built on RootActivity. getLayoutId names the about layout and
 * setActionbarTitle supplies the bar title. The @Bind fields are filled from that layout. initData
 * writes the app's version name into a text view. Tapping the website row opens a fixed web
 * address in whatever app the system picks.
 */
package com.zennofen.zither.ui.zone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.UtilZither;

public class AcAbout extends RootActivity {


    @Bind(R.id.general_actionbar)
    ActionBar generalActionbar;
    @Bind(R.id.image_pic_zither)
    ImageView imagePicZither;
    @Bind(R.id.text_zither_name)
    TextView textZitherName;
    @Bind(R.id.text_current_version)
    TextView textCurrentVersion;
    @Bind(R.id.view_main)
    LinearLayout viewMain;
    @Bind(R.id.layout_website)
    RelativeLayout layoutWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setActionbarTitle() {
        return "关于我们";
    }

    @Override
    public int getLayoutId() {
        return R.layout.about;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads versionName from the package info of the current context. textCurrentVersion must
        // already be bound when this runs, or it is still null.
        textCurrentVersion.setText(UtilZither.getInstance().getPackageInfo(context).versionName);
    }

    @Override
    public void initView() {
        super.initView();
    }



    @Override
    protected void initPresenter() {

    }

    @OnClick(R.id.layout_website)
    public void onViewClicked() {

        // An implicit ACTION_VIEW intent on a web address lets the system choose a browser. If no
        // app can handle it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.zither.example"));
        startActivity(intent);

    }
}
