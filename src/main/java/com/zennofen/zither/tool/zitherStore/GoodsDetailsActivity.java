/*
 * Shows one product handed over by the store list and, when the button is pressed, records
 * analytics, reports the click to a statistics endpoint and opens the product URL outside the app.
 * onCreate binds views, reads the product bean from the launching intent, then fills the image and
 * texts; every later step reads that same goodsShopBean field. Opening the URL first tries an
 * explicit intent into a specific installed app's detail activity, then falls back to a generic
 * VIEW intent when that app or activity is unavailable.
 */
package com.zennofen.zither.tool.zitherStore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._sundry.UtilDate;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.http.Http;
import com.zennofen.zither.http.HttpCallBack;
import com.zennofen.zither.tool.zitherStore.bean.GoodsShopBean;

import java.text.ParseException;
import java.util.HashMap;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class GoodsDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private ActionBar goodsdetials_actionbar;
    /**
     * Must match the key the store list uses when it puts the bean into the intent; each class
     * declares this string on its own.
     */
    private static final String KEY_GETGOODSBEAN = "GETGOODSBEAN";
    private GoodsShopBean goodsShopBean;
    private Context mContext;
    @Bind(R.id.image_shopimage_details)
    ImageView imageShopimageDetails;
    @Bind(R.id.text_shopdetails_details)
    TextView textShopdetailsDetails;
    @Bind(R.id.text_shopdedesc_details)
    TextView textShopdedescDetails;
    @Bind(R.id.btn_opemtaobaoclient)
    Button btnOpemtaobaoclient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        // Binding must come before showData, which writes into the bound views, and initData must
        // too, because showData reads goodsShopBean.
        ButterKnife.bind(this);
        mContext = this;
        initActionbar();
        initData();
        showData();
    }

    private void showData() {

        textShopdetailsDetails.setText(goodsShopBean.getPro_name());
        textShopdedescDetails.setText(goodsShopBean.getPro_desc());
        // Glide shows default_error until the picture loads.
        Glide.with(mContext).load(goodsShopBean.getPro_pic()).placeholder(R.mipmap.default_error).into(imageShopimageDetails);
    }

    private void initData() {
        // The bean arrives as a Serializable extra, so this cast holds only when the sender put a
        // GoodsShopBean under this key.
        goodsShopBean = (GoodsShopBean) getIntent().getSerializableExtra(KEY_GETGOODSBEAN);

    }

    private void initActionbar() {
        goodsdetials_actionbar = (ActionBar) findViewById(R.id.goodsdetails_actionbar);
        goodsdetials_actionbar.left1IVLIN.setOnClickListener(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The pause and resume calls are paired with the lifecycle so MobclickAgent can measure
        // time spent on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cusactionbar_left1IV_LIN:
                finish();
                break;
        }
    }

    /**
     * The order is analytics event, statistics request, then leaving for the URL, so both records
     * are sent even when the URL is empty and nothing opens.
     */
    @OnClick(R.id.btn_opemtaobaoclient)
    public void onViewClicked() {

        HashMap<String, String> map = new HashMap<>();
        map.put("goodscate", goodsShopBean.getCate_name());
        map.put("goodsTaobaoUrl", goodsShopBean.getTaobaourl());
        MobclickAgent.onEvent(mContext, "user_click_gototaobao", map);
        requestShop_stats();
        opentaobaoclient(goodsShopBean.getTaobaourl());
    }

    private void requestShop_stats() {
        //调用接口,调用次数，url地址不做判空处理
        String mInfoToken = (String) UtilSP.get(this, "account", "token", "");

        long currentTime = System.currentTimeMillis();
        try {
            // The click time is formatted down to seconds in 24-hour form; if longToString throws
            // ParseException it is only printed and no request goes out.
            String createtime = UtilDate.getInstance().longToString(currentTime, "yyyy-MM-dd HH:mm:ss");
            RequestParams params = new RequestParams("http://share.goodsapi.example/index.php?r=api/shop-stats");
            params.addQueryStringParameter("token", mInfoToken);
            params.addQueryStringParameter("product_id", goodsShopBean.getPro_id());
            params.addQueryStringParameter("createtime", createtime);
            // The reply only yields a log line or a failure toast; nothing waits for it, so the
            // URL opens without knowing whether the statistic was stored.
            Http.obtain().get(params, new HttpCallBack() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.e("GoodsDetailsActivity,requestShop_stats():response==" + response);
                    LogUtil.e("添加点击跳转淘宝统计成功");
                }

                @Override
                public void onFailed(String error) {
                    LogUtil.e("GoodsDetailsActivity,requestShop_stats()：网络请求错误");
                    ToastUtils.showToast(mContext,"网络请求错误");
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    private void opentaobaoclient(String taobaourl) {


        // A null or empty URL makes the button do nothing beyond the records already sent.
        if (taobaourl != null && !TextUtils.isEmpty(taobaourl)) {

            if (checkPackage(this, "com.taobao.taobao")) {
                Log.e("Main", "执行1");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(taobaourl);
                intent.setData(uri);

                // The explicit class name sends the VIEW intent with the URL straight to that
                // package's detail activity instead of letting the system choose.
                intent.setClassName("com.taobao.taobao",
                        "com.taobao.tao.detail.activity.DetailActivity");

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    openSystemWebview(taobaourl);
                }
            } else {
                Log.e("Main", "执行2");
                openSystemWebview(taobaourl);
            }
        }
    }

    /**
     * 判断是否安装了某应用
     *
     * @param context     上下文
     * @param packageName 该应用的包名
     * @return true：已安装该应用；false：未安装该应用
     */
    public static boolean checkPackage(Context context, String packageName) {
        // A null or empty name counts as not installed without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // 获取packagemanager
            PackageManager packageManager = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for an unknown package, which
            // becomes false; flags 0 asks for no extra data.
            packageManager.getApplicationInfo(packageName,
                    0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openSystemWebview(String taobaourl) {
        // A plain ACTION_VIEW lets the system pick whichever app handles the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(taobaourl));
        startActivity(intent);

    }
}
