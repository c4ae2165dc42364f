/*
 * Product detail screen: it reads one GoodsShopBean from the launching intent and shows its name,
 * description and picture. A tap on the button runs three steps in order. It records an analytics
 * event, starts a click-statistics GET request with the saved token, product id and current time,
 * and then opens the product's link. The link goes to the store app's detail activity when that
 * package is installed, or else to any app that handles a VIEW intent. goodsShopBean is set once
 * in initData, and every later method reads it.
 */
package com.zennofen.zither.ui.tools.zitherStore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilDate;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.presenter.allcontract.tools.GoodsDetailsAcContract;
import com.zennofen.zither.presenter.tools.GoodsDetialsAcPresenter;
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShopBean;

import java.text.ParseException;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsDetailsActivity extends RootActivity<GoodsDetailsAcContract.Presenter> implements GoodsDetailsAcContract.View {
    @Bind(R.id.image_shopimage_details)
    ImageView imageShopimageDetails;
    @Bind(R.id.text_shopdetails_details)
    TextView textShopdetailsDetails;
    @Bind(R.id.text_shopdedesc_details)
    TextView textShopdedescDetails;
    @Bind(R.id.btn_opemtaobaoclient)
    Button btnOpemtaobaoclient;
    /**
     * Set only in initData from the intent extra. It is null if the caller did not attach the
     * bean.
     */
    private GoodsShopBean goodsShopBean;
    /**
     * Must equal KEY_GETGOOD_SBEAN in GoodsStoreActivity, which puts the bean under this same
     * string.
     */
    private static final String KEY_GETGOODSBEAN = "GETGOODSBEAN";

    @Override
    protected String setActionbarTitle() {
        return "商品详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The launching intent must carry the bean under this key, because showData dereferences
        // it right away.
        goodsShopBean = getIntent().getParcelableExtra(KEY_GETGOODSBEAN);
        showData();
    }

    @Override
    protected void initPresenter() {
        // The presenter is created but not called in this class; the statistics request below goes
        // straight through xUtils.
        mPresenter = new GoodsDetialsAcPresenter();
    }

    private void showData() {
        textShopdetailsDetails.setText(goodsShopBean.getPro_name());
        textShopdedescDetails.setText(goodsShopBean.getPro_desc());
        ImageLoader.load(context, goodsShopBean.getPro_pic(), imageShopimageDetails);
    }

    @OnClick(R.id.btn_opemtaobaoclient)
    public void onViewClicked() {
        //友盟统计点击跳转淘宝的商品种类
        HashMap<String, String> map = new HashMap<>();
        // Event parameters are the category name and the store link, keyed so they match the event
        // the list screen sends on entry.
        map.put("goodscate", goodsShopBean.getCate_name());
        map.put("goodsTaobaoUrl", goodsShopBean.getTaobaourl());//淘宝连接
        MobclickAgent.onEvent(context, "user_click_gototaobao", map);

        // The statistics request is asynchronous. The link opens at once without waiting, and the
        // callback may arrive after this screen is no longer in front.
        requestShop_stats();//上报点击统计
        opentaobaoclient(goodsShopBean.getTaobaourl());
    }

    /**
     * 向服务器上报一次商品点击
     */
    private void requestShop_stats() {
        // The token comes from the "account" preferences and is sent as is, even when only the
        // fallback value is stored.
        String mInfoToken = (String) UtilSP.get(this, "account", "token", "");
        long currentTime = System.currentTimeMillis();
        try {
            // longToString declares ParseException, so the catch below is needed. If it throws, no
            // request is sent and only a stack trace is printed.
            String createtime = UtilDate.getInstance().longToString(currentTime, "yyyy-MM-dd HH:mm:ss");
            RequestParams params = new RequestParams("https://shop.example/index.php?r=api/shop-stats");
            params.addQueryStringParameter("token", mInfoToken);
            params.addQueryStringParameter("product_id", goodsShopBean.getPro_id());
            params.addQueryStringParameter("createtime", createtime);
            // On success the response is only logged. On error a short toast is shown. Cancel and
            // finish need no work.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    LogPrintUtil.loge("GoodsDetailsActivity,requestShop_stats():response==" + response);
                    LogPrintUtil.loge("添加点击跳转淘宝统计成功");
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogPrintUtil.loge("GoodsDetailsActivity,requestShop_stats()：网络请求错误");
                    ToastUtil.showShortToast(context, "网络请求错误");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void opentaobaoclient(String url) {
        // TextUtils.isEmpty already treats null as empty, so a null or "" link makes the click do
        // nothing after the statistics steps.
        if (url != null && !TextUtils.isEmpty(url)) {
            // If the store app is installed, the link goes to its detail activity by explicit
            // class name. Otherwise, or if that activity cannot be started, any app that handles a
            // VIEW intent for the url opens it.
            if (checkPackage(this, "com.taobao.taobao")) {
                LogPrintUtil.loge("执行1");

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // Naming the activity makes the intent explicit. If the store app's detail
                // activity is missing, startActivity throws and the catch below falls back.
                intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    openSystemWebview(url);
                }
            } else {
                LogPrintUtil.loge("执行2");
                openSystemWebview(url);
            }
        }
    }

    /**
     * Reports whether the package manager knows the named package. A null or empty name returns
     * false without a lookup. The GET_UNINSTALLED_PACKAGES flag also matches packages uninstalled
     * with their data kept.
     */
    public static boolean checkPackage(Context context, String packageName) {

        if (packageName == null || "".equals(packageName))
            return false;

        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An implicit VIEW intent for the url, so the system picks a browser or another handler for
     * the link.
     */
    private void openSystemWebview(String url) {
        Intent shopdetailintent = new Intent("android.intent.action.VIEW");
        shopdetailintent.setData(Uri.parse(url));
        startActivity(shopdetailintent);
    }

}
