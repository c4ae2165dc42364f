/*
 * Declares a presenter that takes a string to encode and a picture file path to read, bound to a
 * view adding no methods.
 */
package com.zennofen.zither.presenter.allcontract.general;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;

public interface QrCodeScanningContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter<View> {
         void encodeQrcode(String encodestr);

         void readPicQrcode(String picFilePath);
    }
}
