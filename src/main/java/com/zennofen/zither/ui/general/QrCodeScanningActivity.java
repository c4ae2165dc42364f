/*
 * QR code scanning screen that drives a ZXingView through the activity lifecycle. onCreate
 * requests camera permission and only shows a toast if it is denied. onStart opens the camera and
 * shows the scan frame, onResume starts recognition, onStop stops recognition and then the camera,
 * and onDestroy releases the view. The delegate set in initData logs, toasts and vibrates on each
 * decoded result, then restarts recognition so scanning goes on. Buttons switch the flashlight on
 * or off or open the gallery. The picked image's file path is resolved in onActivityResult and
 * passed to mPresenter.readPicQrcode.
 */
package com.zennofen.zither.ui.general;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.presenter.allcontract.general.QrCodeScanningContract;
import com.zennofen.zither.presenter.general.QrCodeScanningPresenter;

import io.reactivex.functions.Consumer;

/**
 * 功能说明：二维码扫描
 */
public class QrCodeScanningActivity extends RootActivity<QrCodeScanningPresenter> implements QrCodeScanningContract.View {

    /**
     * Marks the gallery request so onActivityResult can recognise its result. It only has to
     * differ from this activity's other request codes.
     */
    private static final int REQUEST_CAMERA_CODE = 0x5E;
    @Bind(R.id.zxingview)
    ZXingView zxingview;
    @Bind(R.id.btn_openlight)
    Button btnOpenlight;
    @Bind(R.id.btn_closelight)
    Button btnCloselight;
    @Bind(R.id.btn_openphoto)
    Button btnOpenphoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera still starts in onStart whether or not access is granted. A camera failure
        // then comes back through onScanQRCodeOpenCameraError.
        checkCameraPermission();
    }

    /**
     * 功能说明：相机启动
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The camera is opened before the scan frame is shown, and both happen each time the
        // activity becomes visible.
        zxingview.startCamera();
        zxingview.showScanRect();
    }

    /**
     * 功能说明：开始扫描识别
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Recognition restarts on every return to the foreground, after onStart has opened the
        // camera.
        zxingview.startSpot();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Teardown runs in reverse order: recognition stops before the camera it reads from is
        // closed.
        zxingview.stopSpot();
        zxingview.stopCamera();
    }

    /**
     * 功能说明：销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scanner's resources after the activity's own teardown.
        zxingview.onDestroy();
    }

    /**
     * 功能说明：检查相机权限
     */
    private void checkCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true when the camera permission is granted and false when it is
        // refused, and only false gets a reply here.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            showToastMsg("扫描二维码需要摄像头权限", false);
                        }
                    }
                });
    }

    @Override
    protected String setActionbarTitle() {
        return "二维码";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code_scanning;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        zxingview.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                LogPrintUtil.loge("二维码扫描结果：" + result);
                showToastMsg(result, false);
                vibrator();
                // Calling startSpot again after each hit lets the same screen go on decoding
                // further codes without leaving it.
                zxingview.startSpot();
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                showToastMsg("相机处理错误，请检查权限", true);
            }
        });
    }

    /**
     * 功能说明：开启震动
     */
    private void vibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds to confirm a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new QrCodeScanningPresenter();
    }

    /**
     * 功能说明：布局点击事件
     */
    @OnClick({R.id.btn_openlight, R.id.btn_closelight, R.id.btn_openphoto})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_openlight:
                zxingview.openFlashlight();
                break;
            case R.id.btn_closelight:
                zxingview.closeFlashlight();
                break;
            case R.id.btn_openphoto:
                photoPicker();
                break;
            default:
                break;
        }
    }

    /**
     * 功能说明：打开相册
     */
    private void photoPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * 功能说明：读取选择的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shown again for every result, including a cancelled pick or a different request code,
        // before the checks below.
        zxingview.showScanRect();
        // A cancelled pick or a different request code is ignored, so data.getData() is only read
        // for a successful gallery pick.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA_CODE) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Asks the media provider for the DATA column of the picked image to get its file
            // path.
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
            String path = null;
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the column is absent and moveToFirst is false for
                // an empty cursor. In either case path stays null and the presenter is not called.
                if (column_index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
            }
            if (path != null) {
                mPresenter.readPicQrcode(path);
            }
        }
    }
}
