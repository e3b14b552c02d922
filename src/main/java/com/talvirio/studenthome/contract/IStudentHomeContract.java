/*
 * Pairs the home presenter, which loads the index data and the first-page advert, with the view
 * that receives either result, an error message or a network failure.
 */
package com.talvirio.studenthome.contract;

import android.content.Context;

import com.talvirio.studenthome.bean.AdBean;
import com.talvirio.studenthome.bean.HomeResult;

public interface IStudentHomeContract {

    interface IHomePresenter {

        void requestData();

        void requestAdvertisingData(Context context);

    }

    interface IHomeView {

        void onNetFail();

        void getDataSuccess(HomeResult homeResult);

        void getAdvertisingDataSuccess(AdBean adBean);

        void getDataFail(String msg);
    }
}
