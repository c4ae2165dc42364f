/*
 * Runs QR work off the main thread with RxJava. Each public method wraps its input in a one-item
 * Observable, encodes or decodes it on the io scheduler, switches to the main thread and reports
 * through the view's toast. Each chain is handed to addSubscribe. readPicQrcode turns every
 * outcome into one message: the decoded text, or the not-found message.
 */
package com.zennofen.zither.presenter.general;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.presenter.allcontract.general.QrCodeScanningContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the scanning screen: reads the QR code of a picked picture, or encodes a text, off
 * the main thread (like USerInfoQRCodePresenter); the view only shows messages, so the code read
 * is shown as a toast, the same way the camera's result is.
 */
public class QrCodeScanningPresenter extends RxPresenter<QrCodeScanningContract.View> implements QrCodeScanningContract.Presenter {

    @Override
    public void encodeQrcode(String encodestr) {
        addSubscribe(
                Observable.just(encodestr)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, Bitmap>() {
                            @Override
                            public Bitmap apply(String s) throws Exception {
                                // The code is drawn 400 pixels wide in the app's black colour,
                                // with no logo in the middle (the null last argument).
                                return QRCodeEncoder.syncEncodeQRCode(s, 400, APPZither.getContext().getResources().getColor(R.color.pub_black), null);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResourceObserver<Bitmap>() {
                            @Override
                            public void onNext(Bitmap bitmap) {
                            }

                            // A null bitmap (nothing encoded) ends here too.
                            @Override
                            public void onError(Throwable e) {
                                mView.showToastMsg("二维码生成失败", false);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    @Override
    public void readPicQrcode(String picFilePath) {
        addSubscribe(
                Observable.just(picFilePath)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String path) throws Exception {
                                String result = QRCodeDecoder.syncDecodeQRCode(path);
                                // RxJava 2 does not let a map function return null, so "no code
                                // found" is carried on as an empty string instead of ending in
                                // onError.
                                return result == null ? "" : result;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResourceObserver<String>() {
                            @Override
                            public void onNext(String result) {
                                // An empty result shows the same not-found message as a failed
                                // decode, so the user sees one message for both.
                                mView.showToastMsg(result.isEmpty() ? "未发现二维码" : result, false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any exception thrown while decoding lands here.
                                mView.showToastMsg("未发现二维码", false);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }
}
