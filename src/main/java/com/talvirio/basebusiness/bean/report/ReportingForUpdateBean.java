/*
 * Network response wrapper whose data groups the lesson header, label info and series-work summary
 * for one report.
 */
package com.talvirio.basebusiness.bean.report;

import com.welravel.base.net.bean.BaseRxBean;

public class ReportingForUpdateBean extends BaseRxBean {

    public ReportData data;

    public class ReportData{
        public ReportingTitle lessonInfo;
        public ReportingLabelInfo labelInfo;
        public ReportingUserSeriesWork userSeriesWorks;

    }
}
