// Stand-in for Umeng share: the share targets the tree uses (WeChat chat and WeChat Moments).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
