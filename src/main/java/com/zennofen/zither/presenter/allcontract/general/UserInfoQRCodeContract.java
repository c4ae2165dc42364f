/*
 * Pairs a view that receives a Bitmap to show in an image view with a presenter given a url
 * string.
 */
package com.zennofen.zither.presenter.allcontract.general;

import android.graphics.Bitmap;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;

public interface UserInfoQRCodeContract {
    interface View extends BaseView {
        void showUserQRCodeToImageview(Bitmap bp);
    }

    interface Presenter extends BasePresenter<View> {
        void generationQRCode(String url);

    }
}
