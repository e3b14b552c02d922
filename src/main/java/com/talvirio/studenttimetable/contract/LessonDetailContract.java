/*
 * Pairs a presenter and a viewer for the lesson detail screen; the presenter loads data and opens
 * dialogs, and the viewer receives outcomes, login and close requests, and leave eligibility.
 */
package com.talvirio.studenttimetable.contract;

import android.content.Context;

import com.talvirio.studenttimetable.BasePresenter;
import com.talvirio.studenttimetable.bean.LessonDetailBean;

public interface LessonDetailContract {

    public interface IMainPresenter extends BasePresenter {
        void requestData();
        void showHelpDialog(Context context);
        void requestArtificialServices();
    }

    public interface IMainlViewer {
        void onGetDataSuccess(LessonDetailBean data);

        void onGetDataError();

        void noData();

        void onNetError();

        void showUnLoginUi();

        void finishSelf();

        void canAskLeave(boolean canAskLeave);
    }
}
