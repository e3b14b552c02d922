/*
 * Wrapper that carries the home-page advert payload in its single field.
 */
package com.talvirio.studenthome.bean;

import java.io.Serializable;

/**
 * 广告Bean
 */
public class AdBean implements Serializable {

    public AdvertisingInfoBean firstPageAdvert;

}
