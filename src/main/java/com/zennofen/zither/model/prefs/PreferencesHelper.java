/*
 * Implements the preferences contract on two UtilsSP stores: account values such as uid, token,
 * name, portrait URL, mobile, identity and location go to the account store, while the
 * network-upload flag and the two first-enter flags go to the settings store. Each getter and
 * setter pair shares one string key, and every write passes the shared isCommit flag.
 */
package com.zennofen.zither.model.prefs;

import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.common.utils.UtilsSP;

public class PreferencesHelper implements IPreferencesHelper {

    /**
     * Static and never reassigned, so every write from any instance passes UtilsSP the same true
     * third argument; what that argument controls lives in UtilsSP.
     */
    private static boolean isCommit = true;

    /**
     * Looked up on each use instead of kept in a field, so the helper holds no store reference of
     * its own.
     */
    private static UtilsSP accountSP() {
        return UtilsSP.getInstance(UtilsSP.SPName.account);

    }

    private static UtilsSP settingSP() {
        return UtilsSP.getInstance(UtilsSP.SPName.set);
    }

    @Override
    public void putUserUid(String user_id) {
        // The uid key must match getUserUid; renaming one side alone makes the stored value
        // unreadable.
        accountSP().put("uid", user_id, isCommit);
    }

    @Override
    public String getUserUid() {
        return accountSP().getString("uid");
    }

    @Override
    public String getUserInfo() {
        return accountSP().getString("info");
    }

    @Override
    public String getUserName() {
        return accountSP().getString("name", "古筝笔记");//未设置时的默认名称
    }

    @Override
    public void setUserName(String name) {
        accountSP().put("name", name, isCommit);
    }

    @Override
    public String getUserPortraitLocalPath() {
        // Not read from preferences: the path is derived by UtilZither from the application
        // context, which is why the contract has no setter for it.
        return UtilZither.getInstance().getPortraitPathNocrop(APPZither.getContext());
    }

    @Override
    public String getUserPortraitUrl() {
        // Passes an empty-string fallback, whereas the one-argument getters such as getUserUid
        // leave the missing-key value to UtilsSP.
        return accountSP().getString("pic", "");
    }

    @Override
    public void putUserPortraitUrl(String url) {
        accountSP().put("pic", url, isCommit);
    }

    @Override
    public String getUserToken() {
        return accountSP().getString("token");
    }

    @Override
    public String getUserLoginType() {
        return accountSP().getString("logType");
    }

    @Override
    public void putUserToken(String token) {
        accountSP().put("token", token, isCommit);
    }

    @Override
    public void putUserLoginType(String loginType) {
        accountSP().put("logType", loginType, isCommit);
    }

    @Override
    public void putUserInfo(String user_info) {
        accountSP().put("info", user_info, isCommit);
    }

    @Override
    public boolean isUploadInNetwork() {
        return settingSP().getBoolean("is4UP");
    }

    @Override
    public void putIsUploadInNetWork(boolean isUploadInNetWork) {
        settingSP().put("is4UP", isUploadInNetWork, isCommit);
    }

    @Override
    public void putUserMobileNum(String MobileNum) {
        accountSP().put("mobile", MobileNum, isCommit);
    }

    @Override
    public String getUserMobileNum() {
        return accountSP().getString("mobile");
    }

    @Override
    public Long getRecordDuration() {
        // Nothing in this class writes the duration key; the result is whatever UtilsSP returns
        // for it from the account store.
        return accountSP().getLong("duration");
    }

    @Override
    public String getUserIdentity() {
        return accountSP().getString("identity");
    }

    @Override
    public void putUserIdentity(String identity) {
        accountSP().put("identity", identity, isCommit);
    }

    @Override
    public String getUserCity() {
        return accountSP().getString("city");
    }

    @Override
    public String getUserProvince() {
        return accountSP().getString("province");
    }


    @Override
    public void putUserCity(String city) {
        accountSP().put("city", city, isCommit);
    }

    @Override
    public void putUserProvice(String province) {
        accountSP().put("province", province, isCommit);
    }

    @Override
    public void setIsFirstEnterMyStus1(boolean result) {
        settingSP().put("isfirstentermystu1", result, isCommit);
    }

    @Override
    public boolean getIsFirstEntrerMyStus1() {
        // Explicit false default, so this returns false until setIsFirstEnterMyStus1 has stored a
        // value.
        return settingSP().getBoolean("isfirstentermystu1", false);
    }

    @Override
    public void setIsFirstEnterMyStus2(boolean result) {
        settingSP().put("isfirstentermystu2", result, isCommit);
    }

    @Override
    public boolean getIsFirstEntrerMyStus2() {
        return settingSP().getBoolean("isfirstentermystu2", false);
    }

}
