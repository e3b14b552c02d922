/*
 * Organizes a report as a title plus modules, where each module is a list of rows and each row is
 * a list of selected items with their tips.
 */
package com.talvirio.basebusiness.bean.report;

import java.util.ArrayList;
import java.util.List;

public class ReportedData {

    public Title title;
    /**
     * Starts empty rather than null, as do the rows and items lists, so callers can add entries
     * without a null check.
     */
    public ArrayList<ReportedModuleData> moduleData = new ArrayList<>();

    public static class SelectedItem{
        public String contentTip;
        public String content;
    }
    public static class ReportedRowData{
        public String rowTitle;
        public String editTip;
        public List<SelectedItem> items = new ArrayList<>();
    }

    public static class ReportedModuleData{
        public String moduleTitle;
        public String totalTitle;
        public List<ReportedRowData> rowData = new ArrayList<>();
    }

    public static class Title{
        public String classType;//状态
        public String classTime;//上课时间
        public String studentName;//学生姓名
        public String studentId;//学生Id
        public String teacherName;//授课老师
        public String studentIcoUrl;//学生头像
        public String className;//课程名
    }


}
