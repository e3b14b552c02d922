/*
 * Drives SMS login in two steps. requestVCode posts a signed request for a login code to a fixed
 * endpoint. requestLogin posts the phone, code and account fields to a caller-supplied URL. Only
 * the code request is signed. Code-request results go to the view and to toasts, while a
 * successful login is broadcast on RxBus rather than sent to the view. Both requests close the
 * shared LoadingDialog on success and on failure, but only requestLogin opens it, in start.
 */
package com.talvirio.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.talvirio.basebusiness.event.EventBusMsg;
import com.talvirio.login.contracts.IVCodeContracts;
import com.talvirio.login.util.SortUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VCodePresenterImpl implements IVCodeContracts.IVCodePresenter {
    private WeakReference<IVCodeContracts.IVCodeView> mView;
    /**
     * Strong reference, used only to show the loading dialog when the login request starts.
     */
    private Context mContext;
    public VCodePresenterImpl(Context context, IVCodeContracts.IVCodeView imView) {
        mView = new WeakReference<>(imView);
        this.mContext = context;
    }

    @Override
    public void requestVCode(String mobile, String area ,String identity) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", "LOGIN");
        map.put("area", area);
        map.put("identity",identity);
        // Must come after every other put. obtainSign adds appkey and timestamp to this same map
        // and signs all entries present. The sign itself is put only after it returns, so it is
        // not part of its own input.
        map.put("sign", SortUtil.obtainSign(map));
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/app/userSend", map, BaseResponse.class, new IRequest.CallBack<BaseResponse>(){

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(BaseResponse response) {
                LoadingDialog.getInstance().closeDialog();

                // Status 0 notifies the view and toasts success, and status 1 toasts the server
                // message. Any other status, or a null response, toasts a generic retry text.
                if (response != null && response.getStatus() == 0) {
                    IVCodeContracts.IVCodeView view = mView.get();
                    if (view != null) {
                        view.requestVcodeSuccess();
                    }
                    ShowUtils.toast("获取验证码成功");
                } else if (response != null && response.getStatus() == 1){
                    ShowUtils.toast(response.getMsg());
                }else {
                    ShowUtils.toast("获取验证码失败，请重试");
                }
            }

            @Override
            public void failed(String code, String message) {
                LoadingDialog.getInstance().closeDialog();

                ShowUtils.toast(message);
            }

            @Override
            public void complete() {
            }
        });
    }


    @Override
    public void requestLogin(String url, String phone, String vcode, String identity, String target, String area) {
        Map<String, Object> map = new HashMap<>();
        map.put("identity", identity);
        map.put("mobile", phone);
        map.put("type", "SMS");
        map.put("input", vcode);
        map.put("area", area);
        map.put("target", target);
        RequestImpl.getInstance().postForCustomBean(url, map, UserEntity.class, new IRequest.CallBack<UserEntity>() {
            @Override
            public void start(Disposable d) {
                LoadingDialog.getInstance().showLoadingDialog(mContext,true);
            }

            @Override
            public void success(UserEntity entity) {
                LoadingDialog.getInstance().closeDialog();

                // Only status 0 counts as success. Any other status with a non-null entity toasts
                // its msg, or a generic failure text when msg is empty. A null entity shows
                // nothing beyond the closed dialog.
                if (entity != null&&entity.status==0 ) {
                    //获取到areaId
                    if (entity.getData() != null && !TextUtils.isEmpty(area)) {
                        entity.getData().setAreaId(area.substring(1, area.length()));
                    }
                    // Success is published on RxBus under the LOGIN_IN_SUCCESS enum name instead
                    // of going through mView, so subscribers to that key receive the entity.
                    RxBus.getDefault().post(EventBusMsg.EventBusType.LOGIN_IN_SUCCESS.name(), entity);

                } else if (entity!= null) {
                    ShowUtils.toast(TextUtils.isEmpty(entity.msg) ? "登录失败，请重试" :entity.msg );
                }
            }

            @Override
            public void failed(String code, String message) {
                LoadingDialog.getInstance().closeDialog();

                ShowUtils.toast(message);
            }

            @Override
            public void complete() {

            }
        });
    }
}
