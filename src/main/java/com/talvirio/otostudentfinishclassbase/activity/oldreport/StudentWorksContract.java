package com.talvirio.otostudentfinishclassbase.activity.oldreport;

import com.talvirio.otostudentfinishclassbase.bean.StudentWorksBean;

/**
 * The works report screen and its presenter: the presenter loads one lesson's works info and
 * tells the viewer which state to show; the activity forwards its lifecycle to the presenter.
 */
public interface StudentWorksContract {

    interface IMainlViewer {
        void onGetDataSuccess(StudentWorksBean studentWorksBean);
        void onGetDataError();
        void onNetError();
        void showUnLoginUi();
        void noData();
    }

    interface IMainPresenter {
        void requestData();
        void onActivityCreate();
        void onActivityResume();
        void onActivityPause();
        void onActivityStart();
        void onActivityStop();
        void onActivityDestroy();
    }
}
