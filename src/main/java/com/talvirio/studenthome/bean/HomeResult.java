/*
 * Maps the whole home index response in one object: user and popup flags, banner, icon, advert,
 * notice and course lists, the current lesson, profile items and pushed videos. The view receives
 * it on success. Most entries share HomeBannerBean and differ only by type. isVip reads the nested
 * userData block, so callers need not null-check it themselves.
 */
package com.talvirio.studenthome.bean;

import android.text.TextUtils;

import java.util.List;

public class HomeResult {

    public DevicesPop userInfo;
    public List<HomeBannerBean> indexbanner;
    public HomeLesson currentLesson;
    // type 类型说明
    // 1 广告词条，内容是广告图片ICON 和超链接
    // 2 通知词条，内容是期末考试词条，咨询中心词条，按钮等。目前没有点击事件
    // 3 开通词条，内容包括背景图片，btntitle 按钮文字，是否显示赠送按钮。
    // 可以点击查看课程介绍类似APP，其他的情况下，跳转到web页面。
    // 4 卡片展示词条
    // 5 点击跳转到老的网页
    // 6 显示倒计时，并且显示XXX:00选择上课时间，跳转至诗词接口
    //底部banner
    public List<HomeBannerBean> indexicon;

    //type = 1
    public HomeBannerBean ad;
    public HomeBannerBean adTwo;

    //type = 2
    public HomeBannerBean consultation;
    public List<HomeBannerBean> notices;
    public List<HomeBannerBean> oclass;
    public String noticemore;
    public String oclassmore;

    public List<HomeVItemBean> aboutMsb;
    public List<HomeVItemBean> teacherProfile;

    public IsVip userData;

    public List<HomePushVideoBean> pushVideo;
    public String publishVideoUrl;

    /**
     * Returns true only when userData exists and its isVip string is exactly "1"; a missing block,
     * a null value, "0" or "true" all give false.
     */
    public boolean isVip() {
        return userData != null && TextUtils.equals("1", userData.isVip);
    }

    public class DevicesPop{
        public int popup;
    }

    public class IsVip {
        public String username;
        public String isVip;
        public float remainClassNum;
        public String mobile;
        public boolean openOrderTimes;
    }

}
