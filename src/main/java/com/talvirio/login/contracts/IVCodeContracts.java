package com.talvirio.login.contracts;

/**
 * Pairs the IVCodePresenter requests with the view callback for sending.
 */
public interface IVCodeContracts {

    interface IVCodePresenter {
        void requestVCode(String user_cellphone, String area_code, String identity);

        void requestLogin(String identity, String authentication_code, String user_password,String area_code, String target, String serverUrl);
    }

    interface IVCodeView {

        void requestVcodeSuccess();
    }
}
