/*
 * Declares the splash screen's MVP contract: a view that shows, times and skips an advertisement
 * and moves on, a presenter that loads app info, and a separate permission starter.
 */
package com.talvirio.splash.contract;

import com.welravel.base.mvp.view.IMvpVIew;

public interface ISplashContract {

    interface ISplashView extends IMvpVIew<ISplashPresenter,Object,Object> {
        void showAdvertisement(String url);
        void jumpAdvertisement();
        void changeAdvertisementTime(long timer);
        void gotoNext();
        void finish();
    }

    interface ISplashPresenter{
        void initAppInfo();
    }

    interface IAppPermission{
        void initPermission();
    }
}
