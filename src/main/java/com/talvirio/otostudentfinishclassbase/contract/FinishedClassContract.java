/*
 * Declares the two sides of a paged lesson-list screen: the five outcomes a viewer can be shown,
 * and the presenter's page request.
 */
package com.talvirio.otostudentfinishclassbase.contract;

import com.talvirio.otostudentfinishclassbase.bean.FinishedClassBean;

public interface FinishedClassContract {

 interface IMainlViewer {
  void showUnLoginUi();
  void onGetDataError();
  void onNetError();
  void onGetDataSuccess(FinishedClassBean finishClassBean);
  void noData();
 }

 interface IMainPresenter {
  void requestData(int pageNum);
 }
}
