/*
 * Pairs a user profile view, which shows info strings, a ZoneUserPO portrait and name, and the
 * mobile number with its bind state, with a presenter that loads and changes that data.
 * changeUserArea needs an Activity from the caller.
 */
package com.zennofen.zither.presenter.allcontract.zone;

import android.app.Activity;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.common.entity.ZoneUserPO;

public interface AcUserContract {
    interface View extends BaseView{
        void showUserInfo(String recordLength, String userIdentity, String area);
        void showUserPortraitAndName(ZoneUserPO user);
        void showUserMobileNum(String mobile);
        void refreshIsBindPhoneState(boolean isBindNum, String phone);
    }

    interface Presenter extends BasePresenter<View>{
        void getUserInfo();
        void getUserLocalData();
        void getUserIsBindNumState();
        void changeUserName(String newName);
        void changeUserIdentity(String identity);
        void changeUserArea(Activity activity);
        void uploadUserPortrait();
        void showUserMobileNumState();
    }
}
