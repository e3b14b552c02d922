/*
 * Describes one home-page entry from the index response, reused for banners, icons, adverts,
 * notices and course items. Its type field decides how an entry is shown. The banner widget loads
 * each picture from whatever getXBannerUrl returns.
 */
package com.talvirio.studenthome.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;

public class HomeBannerBean extends SimpleBannerInfo implements Serializable {
    public long ctime;
    public String datetime;
    public String headImg;
    public String icon;

    public int id;
    public int imgheight;
    public int imgwidth;
    //支付完成提示按钮
    //0.不显示
    //1.显示
    public int offset;
    //开通标题打开方式:0.精品课站内打开,1.系统浏览器
    public int opentype;
    //没有学生登录性质默认展示类型
    //0:百万幼儿想学编程==原来UI(一个)。
    // 1:美术附加宣传    。
    //2：转化率改版计划
    public int regtype;
    public String source;
    //开通条目副标题
    public String sub_title;
    public String theme;
    //开通条目标题
    public String title;

    //广告类型
    // 1 广告词条，内容是广告图片ICON 和超链接
    // 2 通知词条，内容是期末考试词条，咨询中心词条，按钮等。目前没有点击事件
    //4 卡片展示词条
    //5 点击跳转到老的网页
    //6 显示倒计时，并且显示XXX:00选择上课时间，跳转至诗词接口
    public int type;
    public String url;
    public long utime;
    public int viewcount;

    /**
     * The banner library asks each item for its image source, and here that is icon, so an entry
     * with a null icon gives the widget null.
     */
    @Override
    public Object getXBannerUrl() {
        return icon;
    }
}
