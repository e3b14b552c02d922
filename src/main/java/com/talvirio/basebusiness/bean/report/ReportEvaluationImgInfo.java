/*
 * Carries a report's image details as strings only, sizes included, so width, height, qrwidth and
 * qrheight must be parsed before any arithmetic.
 */
package com.talvirio.basebusiness.bean.report;

public class ReportEvaluationImgInfo {
    public String frameImage;
    public String originImage;
    public String workId;
    public String height;
    public String teacherRealName;
    public String url;
    public String lessonId;
    public String frameid;
    public String xiaochengxuImage;
    public String backGroundImage;
    public String isDefaultPic;
    public String orgurl;
    public String qrcodeurl;
    public String qrUrl;
    public String qrwidth;
    public String qrheight;
    public String width;
    public String shareUrl;


}
