package com.talvirio.studenthome.bean;

import java.io.Serializable;

/**
 * 广告Bean类
 */
public class AdvertisingInfoBean implements Serializable {

    /**
     * id : 1
     * type : 1
     * userType : 1
     * clientType : IOS_STUDENT
     * coverUrl :
     * resourceUrl :
     * advertType : 0
     * advertSize : 0
     * otherUrl :
     * clickReportUrl :
     */

    public int id;
    public int type;
    public int userType;
    public String clientType;
    public String coverUrl;
    public String resourceUrl;
    /**
     * advertType and advertSize are kept as strings, even though the sample above shows numeric
     * values such as 0.
     */
    public String advertType;
    public String advertSize;
    public String otherUrl;
    public String clickReportUrl;
}
