// Stand-in for the AndroidPicker library's AddressPicker (not served by any registry): a bottom
// dialog with a province wheel and a city wheel, filled from the list its caller hands it.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a bottom dialog with two NumberPicker wheels: the province names and the cities of the
 * chosen province. Turning the province wheel refills the city wheel from its first entry. OK
 * closes the dialog and, when a listener is set and the list is not empty, reports the names at
 * both wheels' positions. An empty city string is reported when that province has no cities.
 */
public class AddressPicker {
    public interface OnAddressPickListener {
        /** county is null: this picker offers provinces and cities only. */
        void onAddressPicked(String province, String city, String county);
    }

    /** A province and the names of its cities. */
    public static class Province {
        public final String name;
        public final List<String> cities;

        public Province(String name, List<String> cities) {
            this.name = name;
            this.cities = cities;
        }
    }

    private final Dialog dialog;
    private final List<Province> provinces;
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        this.provinces = provinces;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView ok = new TextView(activity);
        ok.setText(android.R.string.ok);
        ok.setTextSize(17);
        ok.setTextColor(Color.rgb(3, 122, 255));
        ok.setGravity(Gravity.END);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        ok.setPadding(pad, pad, pad, pad);
        LinearLayout wheels = new LinearLayout(activity);
        provinceWheel = new NumberPicker(activity);
        cityWheel = new NumberPicker(activity);
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, -2, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(ok, new LinearLayout.LayoutParams(-1, -2));
        root.addView(wheels);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        List<String> names = new ArrayList<String>();
        for (Province p : provinces) {
            names.add(p.name);
        }
        fill(provinceWheel, names, 0);
        if (!provinces.isEmpty()) {
            fill(cityWheel, provinces.get(0).cities, 0);
        }
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityWheel, AddressPicker.this.provinces.get(newVal).cities, 0);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null && !AddressPicker.this.provinces.isEmpty()) {
                    Province p = AddressPicker.this.provinces.get(provinceWheel.getValue());
                    String city = p.cities.isEmpty() ? "" : p.cities.get(cityWheel.getValue());
                    listener.onAddressPicked(p.name, city, null);
                }
            }
        });
    }

    private static void fill(NumberPicker wheel, List<String> items, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        wheel.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[items.size()]));
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
    }

    /** Starts the wheels on the named province and city, where they are in the list. */
    public void setSelectedItem(String province, String city) {
        for (int i = 0; i < provinces.size(); i++) {
            Province p = provinces.get(i);
            if (p.name.equals(province)) {
                provinceWheel.setValue(i);
                fill(cityWheel, p.cities, Math.max(0, p.cities.indexOf(city)));
                return;
            }
        }
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
