/*
 * Holds one configuration response as a Data object. Its fields lead to nested classes for
 * dialling-code lists, start-page images, DNS host lists, sign and storage keys, live-session
 * info, audio settings and class-mode flags. Every nested class is a non-static inner class, so
 * each instance belongs to an enclosing AdvIconBean instance. Most of them implement Serializable,
 * but Data and SignInfo do not. StartPage decides at call time, through DeviceInfoUtil.isPad(),
 * whether to return its phone or its tablet URLs.
 */
package com.talvirio.basebusiness.bean;

import android.content.Context;

import com.welravel.base.utils.DeviceInfoUtil;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: Icon数据包含Banner和广告的数据
 */
public class AdvIconBean {

    public Data data;

    public class Data {
        //课程须知
        public MoreUrl LearnMore;
        /**
         * Two dialling-code lists are kept side by side: telPrex holds CountryBean items and
         * telPrexNew holds NewCountryEntity items.
         */
        public List<CountryBean> telPrex;
        public List<NewCountryEntity> telPrexNew;
        public StartPage startPage;
        public String device_priority; //按接口返回的数据优先级：mobile、cpu、meid、mac 顺序来进行匹配 0代表以上四种都不是
        public YqDns httpDNS;
        public String speedtest;
        public String aboutus;
        public int posttime;

        public SignInfo signInfo;

        public String rootKey;
        public Keys keys;

        public UserLiveInfo live_info;

        public AgoraConfig agoraconfig;

        public ClassModel classmodel;

    }


    public class StartPage implements Serializable {

        public String id;
        public String androidImageUrl;
        public String openUrl;
        public String androidIpadImageUrl;
        public String androidIpadOpenUrl;

        /**
         * 根据设备获取取图地址
         */
        public String getImgUrl(Context mCxt) {
            // There is no fallback between the two variants: on a tablet a null
            // androidIpadImageUrl is returned as null even when androidImageUrl is set, and the
            // reverse holds on a phone.
            if (DeviceInfoUtil.isPad()) {
                return androidIpadImageUrl;
            } else {
                return androidImageUrl;
            }
        }

        public String getOpenUrl() {
            // Chooses in the same way as getImgUrl, and likewise never substitutes the other
            // variant when the chosen field is null.
            if (DeviceInfoUtil.isPad()) {
                return androidIpadOpenUrl;
            } else {
                return openUrl;
            }
        }

    }

    public class ClassModel implements Serializable {
        public int onetoone;
        public int onetomore;
    }

    public class AgoraConfig implements Serializable {

        public String audioProfile;
        public String audioScenario;
    }

    public class UserLiveInfo implements Serializable {
        public String uid;
        public String sign;
        public long expire;
    }


    public class Keys implements Serializable {
        public String keyVersion;
        public String oss_endpoint;
        public String oss_live_bucket;
        public String oss_default_bucket;
        public String oss_accKey;
        public String oss_secKey;
    }

    public class SignInfo {
        public Android android;
    }

    public class Android implements Serializable {
        public String appkey;
        public String secret;
        public int status;//服务是否开启
    }

    public class MoreUrl implements Serializable {
        public String Android;
    }

    public class YqDns implements Serializable {
        /**
         * These three fields have default package access, unlike the public fields elsewhere in
         * this file, so only code in this package can read them directly.
         */
        List<String> noValidationHosts;
        List<String> preResolveHosts;
        long syncipTime;
    }


}
