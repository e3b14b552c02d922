/*
 * Sends a password login as a POST to a caller-supplied URL and passes the parsed UserEntity, or
 * the failure message, back to the view. The view is held only weakly, so a callback that arrives
 * after the view is collected is dropped silently.
 */
package com.talvirio.login.presenter;

import android.text.TextUtils;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserEntity;
import com.talvirio.login.contracts.IPswContracts;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PswPresenterImpl implements IPswContracts.IPswLoginPresenter {
    /**
     * Held weakly so a pending request does not keep the view alive, which is why every callback
     * null-checks get() before using it.
     */
    private WeakReference<IPswContracts.IPswLoginView> mView;

    public PswPresenterImpl(IPswContracts.IPswLoginView imView) {
        mView = new WeakReference<>(imView);
    }

    @Override
    public void login(String identity, String mobile, String input, String area, String target, String postUrl) {
        Map<String, Object> map = new HashMap<>();
        map.put("identity", identity);
        map.put("mobile", mobile);
        map.put("type", "PASSWORD");
        map.put("input", input);
        map.put("area", area);
        map.put("target", target);
        RequestImpl.getInstance().postForCustomBean(postUrl, map, UserEntity.class, new IRequest.CallBack<UserEntity>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(UserEntity entity) {
                //获取到areaId
                if (entity != null && entity.getData() != null && !TextUtils.isEmpty(area)) {
                    // Drops the first character of area before storing it as the area id, e.g.
                    // "a12" becomes "12". The isEmpty check also keeps substring(1) from throwing
                    // on a zero-length area.
                    entity.getData().setAreaId(area.substring(1, area.length()));
                }
                IPswContracts.IPswLoginView view = mView.get();
                if (view != null) {
                    // The entity is forwarded even when it is null or its status reports a
                    // failure, so the view has to check it.
                    view.loginSuccess(entity);
                }
            }

            @Override
            public void failed(String code, String message) {
                IPswContracts.IPswLoginView view = mView.get();
                if (view != null) {
                    view.loginFail(message);
                }
            }
            @Override
            public void complete() {

            }
        });

    }
}
