/*
 * Backs the user profile screen: it reads cached profile values from a DataManager, sends
 * portrait, nickname, profession and region changes to the server, and pushes the results to the
 * attached view. Each edit takes the same path: build the request from the new value plus the
 * cached values of the other fields, subscribe through the shared scheduler helper, and only on
 * state 1 write the new value into the cache and re-render from it. Attaching a view also starts
 * listening on the RxBus for an integer event that re-checks phone binding. After a portrait or
 * nickname change the presenter posts 80 or 710 on the RxBus, and ZoneNewPresenter listens for
 * those values to refresh its own user header.
 */
package com.zennofen.zither.presenter.zone;

import android.app.Activity;

import cn.qqtheme.framework.picker.AddressPicker;

import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.CheckUserIsBindPhoneBean;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.ZoneUserPO;
import com.zennofen.zither.common.sundry.AddressInitTask;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxBus;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.presenter.allcontract.zone.AcUserContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AcUserPresenter extends RxPresenter<AcUserContract.View> implements AcUserContract.Presenter {
    /**
     * Created in the constructor and used by every method for the token, the cached profile fields
     * and the network calls.
     */
    private DataManager dataManager;

    public AcUserPresenter() {
        dataManager = new DataManager();
    }

    @Override
    public void attachView(AcUserContract.View view) {
        super.attachView(view);
        // Registration follows super.attachView, so the view is handed to the base presenter
        // before any bus event can reach getUserIsBindNumState.
        registerEvent();
    }

    private void registerEvent() {
        // Every Integer posted on the bus reaches this observer, and values other than 327 are
        // ignored. Work is subscribed on the io scheduler but delivered on the Android main
        // thread, so the re-check and its view updates start from the UI thread.
        addSubscribe(
                RxBus.getDefault().toObservable(Integer.class)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResourceObserver<Integer>() {
                            @Override
                            public void onNext(Integer integer) {
                                // event 327: re-check the phone binding state
                                if (integer == 327) {
                                    getUserIsBindNumState();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                LogPrintUtil.loge(t.toString());
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @Override
    public void uploadUserPortrait() {
        // The upload reads the cropped portrait from the path UtilZither gives for the app
        // context, so the crop step is expected to have written that file before this is called.
        File file = new File(UtilZither.getInstance().getPortraitPathCroped(APPZither.getContext()));
        // Default query parameters built around the saved token go with the multipart body.
        Map<String, String> quertparams = UtilZither.getHttpDefaultQueryMap(dataManager.getUserToken());

        // The image is sent as a multipart part named pic, using the file's own name and an
        // image/jpg content type.
        MultipartBody.Part body = MultipartBody.Part.createFormData("pic",
                file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));

        addSubscribe(
                dataManager.uploadUserPortrait(body, quertparams)
                        .compose(RxUtil.<NoDataVO>rxObserSchedulerHelper())
                        .subscribeWith(new CommonObserver<NoDataVO>(mView, false) {
                            @Override
                            public void onNext(NoDataVO s) {
                                super.onNext(s);
                                LogPrintUtil.loge(s.toString());
                                // Only state 1 counts as success; any other state shows the
                                // failure toast and leaves the cached portrait URL as it was.
                                if (s.getState() == 1) {
                                    mView.showToastMsg("头像上传成功", false);
                                    // On success the data field carries the new portrait URL as a
                                    // String.
                                    String portraitUrl = (String) s.getData();
                                    // The URL is stored before event 80 is posted, so
                                    // ZoneNewPresenter, which rereads getUserPortraitUrl on that
                                    // event, sees the new value.
                                    dataManager.putUserPortraitUrl(portraitUrl);
                                    RxBus.getDefault().post(80);
                                    // Re-renders this screen's header from the cache that was just
                                    // updated.
                                    getUserLocalData();
                                } else mView.showToastMsg("修改头像失败", false);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @Override
    public void getUserIsBindNumState() {
        // The saved token is paired with an empty second argument for the binding check.
        String token = dataManager.getUserToken();
        addSubscribe(
                dataManager.checkUserIsBindPhone(token, "")
                        .compose(RxUtil.<CheckUserIsBindPhoneBean>rxObserSchedulerHelper())
                        .subscribeWith(new CommonObserver<CheckUserIsBindPhoneBean>(mView, false) {
                            @Override
                            public void onNext(CheckUserIsBindPhoneBean bean) {
                                super.onNext(bean);
                                // Three states are handled: 1 passes true with a fixed label, 2
                                // passes false with the masked number, 3 passes false with a
                                // logged-out label; any other state only shows a toast.
                                if (bean.getState() == 1) {
                                    mView.refreshIsBindPhoneState(true, "未绑定");
                                } else if (2 == bean.getState()) {
                                    // With state 2 the message field holds the bound number. The
                                    // mask keeps its first three characters and those at indexes 7
                                    // to 10, so it expects at least 11 characters; for example
                                    // 13812345678 becomes 138****5678.
                                    String mobilenum = bean.getMessage();
                                    String mobilenum_format = mobilenum.substring(0, 3) + "****" + mobilenum.substring(7, 11);
                                    mView.refreshIsBindPhoneState(false, mobilenum_format);
                                    LogPrintUtil.loge("用户已绑定手机号");
                                } else if (3 == bean.getState())
                                    mView.refreshIsBindPhoneState(false, "用户未登录");
                                else mView.showToastMsg("未知错误", false);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @Override
    public void showUserMobileNumState() {
        // The cached number is preferred, and the server is asked only when the cache holds an
        // empty string. That fallback reports through refreshIsBindPhoneState and not through
        // showUserMobileNum.
        String mobilenum = dataManager.getUserMobileNum();
        if (!mobilenum.equals("")) {
            // The end indexes are clipped to the length, so a short number keeps whatever follows
            // index 7. For example 123456789 gives 123****89, while an 11-digit number is masked
            // the same way as in getUserIsBindNumState.
            String mobilenum_format = mobilenum.substring(0, 3) + "****" + mobilenum.substring(Math.min(7, mobilenum.length()), Math.min(11, mobilenum.length()));
            mView.showUserMobileNum(mobilenum_format);
        } else getUserIsBindNumState();
    }

    @Override
    public void getUserLocalData() {
        // Built only from cached values with no network call, so it shows whatever the last
        // successful update stored.
        String portrait_url = dataManager.getUserPortraitUrl();
        String user_name = dataManager.getUserName();
        String user_desc = dataManager.getUserInfo();
        ZoneUserPO bean = new ZoneUserPO(portrait_url, user_name, user_desc);
        mView.showUserPortraitAndName(bean);
    }

    @Override
    public void getUserInfo() {
        // formateMillis turns the stored recording duration in milliseconds into display text.
        Long time_millis = dataManager.getRecordDuration();
        String recodTime = UtilZither.getInstance().formateMillis(time_millis);
        String identity = dataManager.getUserIdentity();
        String city = dataManager.getUserCity();
        String province = dataManager.getUserProvince();
        // Province comes first, joined to the city by a full-width comma; for example province P
        // and city C show as P，C.
        String area = province + "，" + city;
        mView.showUserInfo(recodTime, identity, area);
    }

    @Override
    public void changeUserArea(Activity activity) {
        // The task receives the activity and this listener, and the update request is sent only
        // once the user picks an address.
        AddressInitTask task = new AddressInitTask(activity, true, new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(final String province, final String city, final String county) {
                // Nickname and profession come from the cache, so the request carries the full
                // profile with only the region changed.
                String nickName = dataManager.getUserName();
                String userIdentity = dataManager.getUserIdentity();

                HashMap<String, String> body = new HashMap<>();
                body.put("profession", userIdentity);
                body.put("nick_name", nickName);
                body.put("province", province);
                // The picked city goes under the area key, the same key changeUserIdentity and
                // changeUserName fill with the cached city.
                body.put("area", city);
                Map<String, String> query = UtilZither.getHttpDefaultQueryMap(dataManager.getUserToken());

                addSubscribe(
                        dataManager.updateUserInfo(body, query)
                                .compose(RxUtil.<NoDataVO>rxObserSchedulerHelper())
                                .subscribeWith(new CommonObserver<NoDataVO>(mView, false) {
                                    @Override
                                    public void onNext(NoDataVO bean) {
                                        super.onNext(bean);
                                        LogPrintUtil.loge("更改信息请求：" + bean.toString());
                                        if (bean.getState() == 1) {
                                            mView.showToastMsg("信息修改成功", false);
                                            // Province and city are saved only after state 1, and
                                            // getUserInfo then redraws the area text from the
                                            // cache. On failure the server's message is shown and
                                            // the cache keeps the old region.
                                            dataManager.putUserCity(city);
                                            dataManager.putUserProvice(province);
                                            getUserInfo();
                                        } else mView.showToastMsg(bean.getMessage(), false);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                })
                );
            }
        });
        // The cached province and city are passed to the task as its arguments.
        task.execute(dataManager.getUserProvince(), dataManager.getUserCity());
    }

    @Override
    public void changeUserIdentity(final String identity) {
        // The four-field body matches the other updates, with the new profession and the cached
        // name and region.
        HashMap<String, String> body = new HashMap<>();
        body.put("profession", identity);
        body.put("nick_name", dataManager.getUserName());
        body.put("province", dataManager.getUserProvince());
        body.put("area", dataManager.getUserCity());
        Map<String, String> query = UtilZither.getHttpDefaultQueryMap(dataManager.getUserToken());
        addSubscribe(
                dataManager.updateUserInfo(body, query)
                        .compose(RxUtil.<NoDataVO>rxObserSchedulerHelper())
                        .subscribeWith(new CommonObserver<NoDataVO>(mView, false) {
                            @Override
                            public void onNext(NoDataVO bean) {
                                super.onNext(bean);
                                LogPrintUtil.loge("更改信息请求：" + bean.toString());
                                if (bean.getState() == 1) {
                                    mView.showToastMsg("信息修改成功", false);
                                    // The cache takes the new identity only on success, so the
                                    // following getUserInfo shows it; a failed request leaves the
                                    // old profession on screen.
                                    dataManager.putUserIdentity(identity);
                                    getUserInfo();
                                } else mView.showToastMsg(bean.getMessage(), false);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @Override
    public void changeUserName(final String newName) {
        // The four-field body carries the new nickname alongside the cached profession, province
        // and city.
        HashMap<String, String> body = new HashMap<>();
        body.put("profession", dataManager.getUserIdentity());
        body.put("nick_name", newName);
        body.put("province", dataManager.getUserProvince());
        body.put("area", dataManager.getUserCity());
        Map<String, String> query = UtilZither.getHttpDefaultQueryMap(dataManager.getUserToken());
        addSubscribe(
                dataManager.updateUserInfo(body, query)
                        .compose(RxUtil.<NoDataVO>rxObserSchedulerHelper())
                        .subscribeWith(new CommonObserver<NoDataVO>(mView, false) {
                            @Override
                            public void onNext(NoDataVO bean) {
                                super.onNext(bean);
                                LogPrintUtil.loge("更改信息请求：" + bean.toString());
                                if (bean.getState() == 1) {
                                    mView.showToastMsg("信息修改成功", false);
                                    // On success the name is cached, the header is re-rendered
                                    // from the cache, and 710 is posted so ZoneNewPresenter
                                    // rebuilds its header with the new name.
                                    dataManager.setUserName(newName);
                                    getUserLocalData();
                                    RxBus.getDefault().post(710);
                                } else mView.showToastMsg(bean.getMessage(), false);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }
}
