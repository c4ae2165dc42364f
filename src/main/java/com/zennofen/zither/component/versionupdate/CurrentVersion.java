package com.zennofen.zither.component.versionupdate;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version, and whether the server's version (its integer versionCode, sent as
 * version_desc) is newer.
 */
public class CurrentVersion {

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkToUpdate(String versionDesc, Context context) {
        try {
            return Integer.parseInt(versionDesc.trim()) > getVerCode(context);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
