/*
 * Pairs a view that receives request results, page state and refresh calls with a presenter whose
 * request and cache-loading methods default to doing nothing, so implementers override only what
 * they need.
 */
package com.talvirio.basebusiness.mvp.contract;

import com.welravel.base.mvp.view.IMvpVIew;
import com.welravel.base.net.bean.BaseRxBean;

import java.util.Map;

public interface BusinessContract {
    interface View extends IMvpVIew<Presenter,BaseRxBean, String> {
        public void requestDatasuccess(BaseRxBean data);
        public void requestDataFail(String msg);
        public void showPage(BaseRxBean data, boolean hasData);
        public void flushComponent();
        public void flushData();
    }

    interface Presenter {
        public default void requestData(Map<String, Object> maps){}
        public default void loadCacheData(){}
    }
}
