// Stand-in for the BGAQRCode library (not served by any registry): a camera preview through
// android.hardware.Camera with a scan frame over it; while spotting, preview frames are handed
// to the subclass's decoder off the main thread and a found code goes to the Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SurfaceView surface;
    private final View scanBox;
    private SurfaceHolder holder;
    private Camera camera;
    private Delegate delegate;
    private boolean spotting;
    private boolean decoding;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(-1, -1));
        // The frame is a fixed green square, 65% of the shorter side, over a dimmed surround.
        // Unlike the library's ScanBoxView, this stub draws no moving scan line and reads none of
        // the qrcv_ attributes from XML.
        scanBox = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                float side = Math.min(getWidth(), getHeight()) * 0.65f;
                float l = (getWidth() - side) / 2, t = (getHeight() - side) / 2;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(96, 0, 0, 0));
                canvas.drawRect(0, 0, getWidth(), t, paint);
                canvas.drawRect(0, t + side, getWidth(), getHeight(), paint);
                canvas.drawRect(0, t, l, t + side, paint);
                canvas.drawRect(l + side, t, getWidth(), t + side, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.GREEN);
                canvas.drawRect(l, t, l + side, t + side, paint);
            }
        };
        scanBox.setVisibility(GONE);
        addView(scanBox, new LayoutParams(-1, -1));
    }

    /** The text of a QR code in one preview frame (NV21), or null. Runs off the main thread. */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the first back camera (else another one); having none is told to the Delegate. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1, orientation = 0;
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (id < 0 || info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                orientation = info.orientation;
            }
        }
        try {
            camera = id < 0 ? null : Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        camera.setDisplayOrientation((orientation - degrees + 360) % 360);
        if (holder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters p = camera.getParameters();
            if (p.getSupportedFocusModes() != null
                    && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            }
            camera.startPreview();
            if (spotting) {
                camera.setOneShotPreviewCallback(this);
            }
        } catch (IOException e) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        stopSpot();
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Starts reading frames; it stops by itself when a code is found. */
    public void startSpot() {
        spotting = true;
        if (camera != null && !decoding) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    public void stopSpot() {
        spotting = false;
    }

    public void showScanRect() {
        scanBox.setVisibility(VISIBLE);
    }

    public void openFlashlight() {
        flash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        flash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void flash(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        if (p.getSupportedFlashModes() != null && p.getSupportedFlashModes().contains(mode)) {
            p.setFlashMode(mode);
            camera.setParameters(p);
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!spotting || camera == null || data == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processData(data, size.width, size.height);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (!spotting) {
                            return;
                        }
                        if (result != null) {
                            spotting = false;
                            if (delegate != null) {
                                delegate.onScanQRCodeSuccess(result);
                            }
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(QRCodeView.this);
                        }
                    }
                });
            }
        }, "qrcode-decode").start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
