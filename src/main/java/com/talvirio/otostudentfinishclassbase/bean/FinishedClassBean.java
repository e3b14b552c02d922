/*
 * Response model for the finished-class list: data holds one page of class entries, and
 * extendedData.page carries the paging counters. BaseFinishedClassFragment appends data to its
 * list and compares page.pageNum with page.pages to decide whether load-more stays enabled.
 */
package com.talvirio.otostudentfinishclassbase.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinishedClassBean extends BaseRxBean {
    public List<DataEntity> data;

    public ExtendedData extendedData;

    /**
     * ExtendedData and Page are inner, non-static classes, so each instance needs an enclosing
     * FinishedClassBean.
     */
    public class ExtendedData {
        private Page page;

        public void setPage(Page page) {
            this.page = page;
        }

        public Page getPage() {
            return page;
        }

    }

    /**
     * pageNum is the page this response holds and pages is the total page count, so more pages
     * remain while pageNum is less than pages.
     */
    public class Page {
        private int pageNum;
        private int size;
        private int pages;

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getPages() {
            return pages;
        }

    }

    /**
     * Static and Serializable, so a single entry can be built on its own and put into a Bundle or
     * Intent as a Serializable extra.
     */
    public static class DataEntity implements Serializable {
        public int id;
        public int cid;
        public int wid;

        public String week;
        public String time;
        public String cover;
        public String title;
        public String courseType;
        public int courseCode;
        public String s_title;
        public String teaname;
        public String evaluation195Url;
        public String teaHead;
        public String hour;
        public int taskStatus;
        public int lessonCommentId;
        public boolean commentStatus;
        public int datetime;
        public int workStatus;
        public int reportDataVersion;
        public String h5Url;
        public String reportId;
        public ArrayList<String> userHeads;
        public String testReportUrl;
        public String worksNumber;
        public String worksWallUrl;

    }
}
