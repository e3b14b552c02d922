/*
 * Collects what a report title picture and its work frames need: image sizes, QR data, user and
 * lesson text, the frame list, a decoded Bitmap and two progress flags.
 */
package com.talvirio.basebusiness.bean.report;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Description:报告标题图片与作品框数据
 */
public class ReportTitleImgAndFramesBean {
    public String mFrameId;
    public String mFrameImageWidth;
    public String mFrameImageHeight;
    public String mFullImageWidth;
    public String mFullImageHeight;
    public String originImage;
    public String qrimage;//qr code图片
    public String localQRPath;//本地qr code
    // 微信发送卡片图片
    public String xiaochengxuImage;
    //click_url
    public String url;


    //frameImageUrl
    public String image;
    //year
    public String year;
    //month
    public String time;
    //week
    public String week;
    //userName
    public String userName;
    //消息头像
    public String userHead;
    //qrcodeurl
    public String qrcodeurl;
    //老师名字
    public String teacherName;
    //lessonname
    public String title;
    public String teacherRealName;
    public String age;
    public String endTime;
    //气泡框数据
    public List<WorkFrameInfo> frameList;
    //二维码高 宽
    public String qrheight;
    public String qrwidth;
    public String orgurl;
    /**
     * Holds the image in memory as a Bitmap, unlike the other image fields, which are strings.
     */
    public Bitmap mBitmap;


    public boolean isCombilePic;//是否在生成合成图片
    public boolean isChangeWorks;//标示用户手动更换作品

    public String height;
    public String width;
    public String gender;

    /**
     * 是否为默认图片
     */
    public String isDefaultPic;

}
