package com.zennofen.zither.common.sundry;

import android.app.Activity;
import android.os.AsyncTask;

import cn.qqtheme.framework.picker.AddressPicker;

import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.component.LogPrintUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the provinces and their cities off the main thread from the bundled assets/city.txt (one
 * province a line: its name, then its cities, separated by spaces), then shows the AddressPicker
 * on the province and city given to execute(province, city) and hands the pick to the listener.
 */
public class AddressInitTask extends AsyncTask<String, Void, List<AddressPicker.Province>> {
    private static final String DATA_FILE = "city.txt";

    private final Activity activity;
    private final AddressPicker.OnAddressPickListener listener;
    private String selectedProvince;
    private String selectedCity;

    /**
     * @param hideCounty the picker offers provinces and cities only, which is what the callers
     *                   ask for (true)
     */
    public AddressInitTask(Activity activity, boolean hideCounty, AddressPicker.OnAddressPickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected List<AddressPicker.Province> doInBackground(String... params) {
        selectedProvince = params.length > 0 ? params[0] : null;
        selectedCity = params.length > 1 ? params[1] : null;
        List<AddressPicker.Province> provinces = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(DATA_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] names = line.trim().split("\\s+");
                if (!names[0].isEmpty()) {
                    provinces.add(new AddressPicker.Province(names[0],
                            new ArrayList<>(Arrays.asList(names).subList(1, names.length))));
                }
            }
        } catch (IOException e) {
            LogPrintUtil.loge("城市数据读取失败：" + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return provinces;
    }

    @Override
    protected void onPostExecute(List<AddressPicker.Province> provinces) {
        if (provinces.isEmpty()) {
            ToastUtil.showShortToast(activity, "城市数据加载失败");
            return;
        }
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setSelectedItem(selectedProvince, selectedCity);
        picker.setOnAddressPickListener(listener);
        picker.show();
    }
}
