/*
 * Turns a string into a QR code bitmap with a centred logo on a background thread, then hands the
 * result to the view on the main thread. The chain carries a single item: map encodes the string,
 * and onNext delivers the bitmap to the view.
 */
package com.zennofen.zither.presenter.general;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.utils.ImageUtils;
import com.zennofen.zither.presenter.allcontract.general.UserInfoQRCodeContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

public class USerInfoQRCodePresenter extends RxPresenter<UserInfoQRCodeContract.View> implements UserInfoQRCodeContract.Presenter {


    /**
     *  生成二维码
     */
    @Override
    public void generationQRCode(String data) {
        // The disposable goes to addSubscribe, so the base presenter holds this subscription.
        addSubscribe(
                Observable.just(data)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, Bitmap>() {
                            @Override
                            public Bitmap apply(String s) throws Exception {
                                Drawable logo = APPZither.getContext().getResources().getDrawable(R.drawable.userqrcodelogo);

                                // Encodes at a size of 400 with the pub_black colour as
                                // foreground, and converts the logo drawable to a bitmap to place
                                // in the centre.
                                return QRCodeEncoder.syncEncodeQRCode(s, 400, APPZither.getContext().getResources().getColor(R.color.pub_black), ImageUtils.drawable2Bitmap(logo));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResourceObserver<Bitmap>() {
                            @Override
                            public void onNext(Bitmap bitmap) {
                                if (bitmap != null){
                                    mView.showUserQRCodeToImageview(bitmap);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }
}
