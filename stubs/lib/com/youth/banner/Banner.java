// Stand-in for the youth Banner 1.x library (not served by any registry): a ViewPager of images
// that turns by itself, with a bar at the bottom for the page's title and its number or dots.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout bar;
    private final TextView title;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> images = new ArrayList<Object>();
    private List<String> titles;
    private int style = 1;
    private int indicatorGravity = Gravity.CENTER;
    private int delay = 2000;
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int n = images.size();
            if (n > 1) {
                // From the last page this jumps straight back to the first; the library instead
                // pads the pager with extra pages so that looping keeps scrolling forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % n);
            }
            handler.postDelayed(this, delay);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(-1, -1));
        bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.argb(68, 0, 0, 0));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(indicator);
        addView(bar, new LayoutParams(-1, -2, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setBannerTitles(List<String> titles) {
        this.titles = titles;
    }

    /** 0 nothing, 1 dots, 2 number, 3 number and title, 4 and 5 dots and title. */
    public void setBannerStyle(int style) {
        this.style = style;
    }

    /** Where the number or dots sit when no title shows: 5 left, 6 centre, 7 right. */
    public void setIndicatorGravity(int type) {
        indicatorGravity = type == 5 ? Gravity.START : type == 7 ? Gravity.END : Gravity.CENTER;
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setDelayTime(int delayTime) {
        delay = delayTime;
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /** Builds the pages from what was set; called after the setters. */
    public void start() {
        boolean withTitle = style >= 3 && titles != null;
        title.setVisibility(withTitle ? VISIBLE : GONE);
        bar.setGravity(Gravity.CENTER_VERTICAL | (withTitle ? Gravity.END : indicatorGravity));
        bar.setVisibility(style == 0 ? GONE : VISIBLE);
        pager.setAdapter(new Pages());
        showPage(0);
        startAutoPlay();
    }

    private void showPage(int position) {
        int n = images.size();
        // Titles and images of different lengths are taken as they are here; the library throws a
        // RuntimeException for title styles when the counts differ.
        if (titles != null && position < titles.size()) {
            title.setText(titles.get(position));
        }
        if (style == 2 || style == 3) {
            indicator.setText(n == 0 ? "" : (position + 1) + "/" + n);
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < n; i++) {
                dots.append(i == position ? '\u25CF' : '\u25CB');
            }
            indicator.setText(dots);
        }
    }

    public void startAutoPlay() {
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, delay);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /** A finger on the banner holds the turning until it lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(position), iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
