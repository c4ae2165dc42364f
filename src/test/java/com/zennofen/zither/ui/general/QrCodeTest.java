/*
 * Checks a teacher's QR code end to end. The card screen draws a code for the logged-in teacher,
 * and saving it writes a PNG to external storage. The scanner then reads a picture picked from the
 * gallery and toasts its content. Native graphics mode gives real bitmap pixels, which encoding
 * and decoding the codes need. The helpers insert a bitmap into MediaStore, answer the scanner's
 * pick request with its URI, and match the latest toast.
 */
package com.zennofen.zither.ui.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.zennofen.zither.MaterialDialogs;
import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;

import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** A teacher's QR code: saved from the card, read from a picture by the scanner. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest extends ServerTest {

    @Test
    public void theSavedCodeReadsBackToTheTeachersLink() throws Exception {
        // The expected link carries a name for user 10002, so that must be 10002's name on the
        // server.
        loginAs("10002");
        UserQRCodeActivity card = Robolectric.buildActivity(UserQRCodeActivity.class).setup().get();
        final ImageView code = (ImageView) card.findViewById(R.id.imageview_my_qrcode);
        // The code is drawn asynchronously; wait until the view has a drawable.
        waitFor("the code", new Callable<Boolean>() {
            public Boolean call() {
                return code.getDrawable() != null;
            }
        });

        card.findViewById(R.id.cusactionbar_right1IV_LIN).performClick();
        // The first menu item saves the card.
        MaterialDialogs.clickItem(0);
        final File saved = new File(Environment.getExternalStorageDirectory(), "com.zennofen.zither/userqrcode.png");
        waitFor("the saved card", new Callable<Boolean>() {
            public Boolean call() {
                // Once the write is done, the toast names the saved file's absolute path.
                return ("已保存在：" + saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Decoding the saved PNG must give back the teacher link.
        assertEquals(link("10002", "王老师"), QRCodeDecoder.syncDecodeQRCode(saved.getPath()));

        // 扫一扫 -> the saved card picked from the album.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        pick(Robolectric.buildActivity(QrCodeScanningActivity.class).setup().get(), picture("userqrcode.png", BitmapFactory.decodeFile(saved.getPath())));
        waitFor("the saved card read by the scanner", toastIs(link("10002", "王老师")));
    }

    @Test
    public void aPickedPictureIsReadForItsCode() throws Exception {
        // One camera is registered before the scanner starts.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        QrCodeScanningActivity scanner = Robolectric.buildActivity(QrCodeScanningActivity.class).setup().get();
        String teacher = link("10004", "李老师");

        // A 300-pixel code of the link in black, with the last argument left null.
        pick(scanner, picture("code.png", QRCodeEncoder.syncEncodeQRCode(teacher, 300, Color.BLACK, null)));
        waitFor("the code read", toastIs(teacher));

        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pick(scanner, picture("blank.png", blank));
        // A plain white picture has no code and gives the not-found toast.
        waitFor("no code found", toastIs("未发现二维码"));
    }

    private static String link(String uid, String name) throws Exception {
        // The name is URL-encoded as UTF-8, so a Chinese name appears as percent escapes.
        return "http://share.qrcode.example/index.php?r=api/code&teacherid=" + uid + "&name=" + URLEncoder.encode(name, "utf-8");
    }

    /** Puts the picture in the gallery. */
    private static Uri picture(String name, Bitmap bitmap) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A new MediaStore image row; its content is written through the returned URI.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        OutputStream out = resolver.openOutputStream(uri);
        // PNG is lossless, so the quality argument does not change the pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return uri;
    }

    /** Taps the album button and picks the picture. */
    private static void pick(QrCodeScanningActivity scanner, Uri picture) {
        scanner.findViewById(R.id.btn_openphoto).performClick();
        // The scanner must have started a pick request when the button was pressed.
        Intent request = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Answers that request as a gallery would: RESULT_OK with the picture URI as data.
        shadowOf(scanner).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Calling equals on the expected text gives false, not an exception, while no
                // toast has appeared yet.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
