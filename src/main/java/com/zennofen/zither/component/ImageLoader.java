package com.zennofen.zither.component;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture (a URL, a file path or a drawable) into an ImageView through Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).crossFade().into(iv);
    }

    public static void load(Context context, int resId, ImageView iv) {
        Glide.with(context).load(resId).crossFade().into(iv);
    }
}
