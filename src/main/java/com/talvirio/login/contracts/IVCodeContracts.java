/*
 * Declares the verification-code presenter, which requests a code and logs in with it, and the
 * view told when a code request succeeds.
 */
package com.talvirio.login.contracts;

public interface IVCodeContracts {

    interface IVCodePresenter {
        void requestVCode(String user_cellphone, String area_code, String identity);

        void requestLogin(String url, String phone, String vcode, String identity, String target, String area);
    }

    interface IVCodeView {

        void requestVcodeSuccess();
    }
}
