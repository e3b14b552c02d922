/*
 * Pairs a presenter and a viewer for the timetable list; unlike the detail contract, its help
 * dialog takes a CancelClassDataBean that TimetableAdapter builds from a row, and noData still
 * receives the response bean.
 */
package com.talvirio.studenttimetable.contract;

import android.content.Context;

import com.talvirio.basebusiness.bean.CancelClassDataBean;
import com.talvirio.basebusiness.bean.TimetableBean;
import com.talvirio.studenttimetable.BasePresenter;

public interface TimetableContract {

    public interface IMainPresenter extends BasePresenter {
        void requestData();
        void showHelpDialog(Context context, CancelClassDataBean cancelClassDataBean);
        void requestArtificialServices();
    }

    public interface IMainlViewer {
        void onGetDataSuccess(TimetableBean data);

        void onGetDataError();

        void noData(TimetableBean data);

        void onNetError();

        void showUnLoginUi();
    }
}
