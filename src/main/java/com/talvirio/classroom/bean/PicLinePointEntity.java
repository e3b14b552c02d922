/*
 * Pairs one ArtPicImageInfoBean with one ArtDrawLineBean so that both travel together; the setters
 * return this for chaining.
 */
package com.talvirio.classroom.bean;

import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;

public class PicLinePointEntity {
    private ArtPicImageInfoBean mPicBean;
    private ArtDrawLineBean mLineBean;

    /**
     * Returns null until setPicBean is called; getLineBean likewise returns null until setLineBean
     * is called.
     */
    public ArtPicImageInfoBean getPicBean() {
        return mPicBean;
    }

    public PicLinePointEntity setPicBean(ArtPicImageInfoBean mPicBean) {
        this.mPicBean = mPicBean;
        return this;
    }

    public ArtDrawLineBean getLineBean() {
        return mLineBean;
    }

    public PicLinePointEntity setLineBean(ArtDrawLineBean mLineBean) {
        this.mLineBean = mLineBean;
        return this;
    }
}
