/*
 * Contract for persisted account values (uid, token, profile, location) and setting flags, mostly
 * as put/get pairs; getUserPortraitLocalPath and getRecordDuration have only a getter.
 */
package com.zennofen.zither.model.prefs;

public interface IPreferencesHelper {

    /*--------------------------账户操作---------------------------*/
    //保存用户的uid
    void putUserUid(String user_id);

    //获取用户UID
    String getUserUid();

    //保存user_info
    void putUserInfo(String user_info);

    //获取user_info
    String getUserInfo();

    String getUserName();

    void setUserName(String name);

    String getUserPortraitLocalPath();

    void putUserPortraitUrl(String url);

    String getUserPortraitUrl();

    void putUserToken(String token);//存入登录凭证

    String getUserToken();//返回登录凭证

    void putUserLoginType(String loginType);//存入登录类型

    String getUserLoginType();//返回登录类型

    void putUserMobileNum(String MobileNum);//存入手机号

    String getUserMobileNum();//返回缓存的手机号

    /**
     * Boxed Long, so an implementation can return null rather than a number.
     */
    Long getRecordDuration();//获取录音时长

    void   putUserIdentity(String identity);//保存用户身份

    String getUserIdentity();//获取用户身份

    void   putUserCity(String  city);//保存城市

    String getUserCity();//获取用户城市

    void   putUserProvice(String province);//保存省份

    String getUserProvince();//获取用户省份

    /*--------------------------Set操作---------------------------*/
    //是否进行网络上传
    void putIsUploadInNetWork(boolean isUploadInNetWork);

    //是否进行网络上传 获取
    boolean isUploadInNetwork();

    /**
     * Two separate flags for the my-students screens; each getter must read the key its own setter
     * writes.
     */
    void   setIsFirstEnterMyStus1(boolean result);

    boolean getIsFirstEntrerMyStus1();

    void   setIsFirstEnterMyStus2(boolean result);

    boolean getIsFirstEntrerMyStus2();

}
