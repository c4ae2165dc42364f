// Stand-in for the bigkoo Android-PickerView library (not served by any registry): a bottom
// dialog with one or two wheels of options, a title and a confirm button.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;

public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final TextView title;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private ArrayList<ArrayList<String>> options2;
    private boolean linkage;
    private boolean cyclic;
    private OnOptionsSelectListener selectListener;
    private OnDismissListener dismissListener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.rgb(245, 245, 245));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(context, context.getString(android.R.string.cancel));
        title = button(context, "");
        title.setTextColor(Color.BLACK);
        TextView ok = button(context, context.getString(android.R.string.ok));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(ok);
        LinearLayout wheels = new LinearLayout(context);
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheel2.setVisibility(View.GONE);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, -2, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fill(wheel2, options2.get(newVal), 0);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // With two wheels showing, the second value is wheel2's index, otherwise 0.
                    // The third value is always 0 because this stub has only two wheels, while the
                    // library's picker can also show a third, linked wheel.
                    selectListener.onOptionsSelect(wheel1.getValue(),
                            wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0, 0);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(OptionsPickerView.this);
                }
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(17);
        tv.setTextColor(Color.rgb(3, 122, 255));
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void fill(NumberPicker wheel, ArrayList<String> items, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        wheel.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[items.size()]));
        wheel.setValue(Math.max(0, Math.min(value, items.size() - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void setPicker(ArrayList<String> options1) {
        fill(wheel1, options1, 0);
        wheel2.setVisibility(View.GONE);
    }

    /** linkage: the second wheel shows the list of the first wheel's choice; else always list 0. */
    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
        this.options2 = options2;
        this.linkage = linkage;
        fill(wheel1, options1, 0);
        fill(wheel2, options2.get(0), 0);
        wheel2.setVisibility(View.VISIBLE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        wheel1.setWrapSelectorWheel(cyclic);
        wheel2.setWrapSelectorWheel(cyclic);
    }

    public void setSelectOptions(int option1) {
        wheel1.setValue(option1);
    }

    public void setSelectOptions(int option1, int option2) {
        wheel1.setValue(option1);
        if (linkage) {
            fill(wheel2, options2.get(wheel1.getValue()), option2);
        } else {
            wheel2.setValue(option2);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        selectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        dialog.show();
    }
}
