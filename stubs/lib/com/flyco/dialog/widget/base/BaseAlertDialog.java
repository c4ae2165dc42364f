// Stand-in for the FlycoDialog library (not served by any registry): an alert dialog built in
// code with a title, a message and up to three buttons, played in and out by FlycoAnimation sets.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {
    private final boolean material;
    private final float dp;
    private final LinearLayout root;
    private final LinearLayout buttonRow;
    private final TextView titleView;
    private final TextView contentView;
    private String[] btnTexts;
    private int btnNum = 2;
    private OnBtnClickL[] listeners = new OnBtnClickL[0];
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private boolean dismissing;

    /** material: title on the left and plain buttons on the right; else centred, even buttons. */
    protected BaseAlertDialog(Context context, boolean material) {
        super(context);
        this.material = material;
        dp = context.getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(6 * dp);
        root.setBackground(bg);
        int pad = (int) (20 * dp);
        root.setPadding(pad, pad, pad, (int) (8 * dp));
        titleView = text(18, Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        contentView = text(15, Color.DKGRAY);
        contentView.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        if (!material) {
            titleView.setGravity(Gravity.CENTER);
            contentView.setGravity(Gravity.CENTER);
        }
        buttonRow = new LinearLayout(context);
        buttonRow.setGravity(material ? Gravity.END : Gravity.CENTER);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttonRow);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView text(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T title(String title) {
        titleView.setText(title);
        return self();
    }

    public T content(String content) {
        contentView.setText(content);
        return self();
    }

    /** Texts of the buttons from left to right. */
    public T btnText(String... texts) {
        btnTexts = texts;
        return self();
    }

    /** How many buttons show (1 to 3). */
    public T btnNum(int num) {
        // The library throws an IllegalStateException for a count outside 1 to 3. This stub clamps
        // instead without a word: 0 gives one button and 5 gives three.
        btnNum = Math.max(1, Math.min(3, num));
        return self();
    }

    public T showAnim(BaseAnimatorSet anim) {
        showAnim = anim;
        return self();
    }

    public T dismissAnim(BaseAnimatorSet anim) {
        dismissAnim = anim;
        return self();
    }

    /** Listeners of the buttons from left to right; a button without one closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners == null ? new OnBtnClickL[0] : listeners;
    }

    private void buildButtons() {
        buttonRow.removeAllViews();
        String[] defaults = btnNum == 1 ? new String[]{getContext().getString(android.R.string.ok)}
                : new String[]{getContext().getString(android.R.string.cancel),
                getContext().getString(android.R.string.ok), ""};
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            TextView b = text(16, material ? Color.rgb(0, 121, 107) : Color.rgb(33, 150, 243));
            b.setText(btnTexts != null && i < btnTexts.length ? btnTexts[i] : defaults[Math.min(i, defaults.length - 1)]);
            b.setGravity(Gravity.CENTER);
            int pad = (int) (12 * dp);
            b.setPadding(pad, pad, pad, pad);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttonRow.addView(b, material ? new LinearLayout.LayoutParams(-2, -2)
                    : new LinearLayout.LayoutParams(0, -2, 1));
        }
    }

    @Override
    public void show() {
        buildButtons();
        titleView.setVisibility(titleView.length() > 0 ? View.VISIBLE : View.GONE);
        root.setTranslationY(0);
        root.setAlpha(1);
        super.show();
        if (showAnim != null) {
            showAnim.playOn(root, null);
        }
    }

    /** With a dismiss animation set, the dialog goes when that animation ends. */
    @Override
    public void dismiss() {
        if (dismissAnim == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(root, new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                BaseAlertDialog.super.dismiss();
            }
        });
    }
}
