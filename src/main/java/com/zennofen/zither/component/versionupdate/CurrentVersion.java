package com.zennofen.zither.component.versionupdate;

import android.content.Context;

import com.zennofen.zither.common.utils.UtilZither;

/**
 * The installed version, and whether the server's version (its integer versionCode, sent as
 * version_desc) is newer.
 */
public class CurrentVersion {

    public static String getVerName(Context context) {
        return UtilZither.getInstance().getPackageInfo(context).versionName;
    }

    public static boolean checkToUpdate(String versionDesc, Context context) {
        try {
            return Integer.parseInt(versionDesc.trim()) > UtilZither.getInstance().getPackageInfo(context).versionCode;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
