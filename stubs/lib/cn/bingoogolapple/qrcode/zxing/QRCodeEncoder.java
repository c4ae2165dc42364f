// Stand-in for the BGAQRCode library (not served by any registry): draws a QR code bitmap,
// encoded by ZXing core, with an optional logo in its middle.
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {
    private QRCodeEncoder() {
    }

    /** A size x size code in the given colour on white; null if the content can't be encoded. */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = m.get(x, y) ? foregroundColor : Color.WHITE;
            }
        }
        Bitmap code = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        if (logo == null) {
            return code;
        }
        Bitmap out = code.copy(Bitmap.Config.ARGB_8888, true);
        int side = size / 5, start = (size - side) / 2;
        new Canvas(out).drawBitmap(logo, null, new Rect(start, start, start + side, start + side), null);
        return out;
    }
}
