/*
 * Wraps a response whose data holds a list of WorkFrameInfo photos, exposed both directly and
 * through getData.
 */
package com.talvirio.basebusiness.bean.report;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.List;

public class PhotoFrameBean extends BaseRxBean {

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<WorkFrameInfo> photoList;
    }

    public DataBean data;

}
