// Stand-in for XBanner's SimpleBannerInfo: the base of a banner model; the banner asks each model
// for the picture it shows.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
