/*
 * Pairs the password-login presenter, which takes credentials, area code, target and server
 * address, with the view that gets the result.
 */
package com.talvirio.login.contracts;

import com.welravel.base.user.UserEntity;

public interface IPswContracts {

    interface IPswLoginPresenter {
        void login(String identity, String user_cellphone, String user_password,String area_code ,String target, String serverUrl);
    }

    interface IPswLoginView {

        void loginSuccess(UserEntity userEntity);

        void loginFail(String errorMsg);
    }

}
