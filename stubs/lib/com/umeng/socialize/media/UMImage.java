// Stand-in for the UMeng share SDK (not served by any registry; an outside service): an image to
// share, from a URL (never fetched) or a bitmap, which it can write to a cache file.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage extends BaseMediaObject {
    /** SCALE: the file copy is shrunk to at most MAX_SIDE pixels on its longer side. */
    public enum CompressStyle { SCALE }

    private static final int MAX_SIDE = 1024;
    public CompressStyle compressStyle;
    private final Context context;
    private final Bitmap bitmap;

    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
        this.context = context;
        bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        this.context = context;
        this.bitmap = bitmap;
    }

    /** The bitmap it was made from; null for a URL image. */
    public Bitmap asBitmap() {
        return bitmap;
    }

    /** A JPEG copy of the bitmap in the cache folder; null for a URL image or on a write error. */
    public File asFileImage() {
        if (bitmap == null) {
            return null;
        }
        Bitmap b = bitmap;
        int longer = Math.max(b.getWidth(), b.getHeight());
        if (compressStyle == CompressStyle.SCALE && longer > MAX_SIDE) {
            float s = (float) MAX_SIDE / longer;
            b = Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * s)), Math.max(1, (int) (b.getHeight() * s)), true);
        }
        File f = new File(context.getCacheDir(), "umeng_share_" + System.identityHashCode(this) + ".jpg");
        try {
            FileOutputStream os = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            return f;
        } catch (IOException e) {
            return null;
        }
    }
}
