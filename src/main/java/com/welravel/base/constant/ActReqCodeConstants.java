/*
 * Request codes telling which upcoming-class list launched a screen; both fit within 16 bits
 * (10213, 10212).
 */
package com.welravel.base.constant;

public class ActReqCodeConstants {

    //--------待上课程列表请求固定值定义区域------start

    /**
     * 上课时间表列表
     */
    public static final int FROM_CLASS_TABLE = 0x27E5;

    /**
     * 试听试完课列表
     */
    public static final int FROM_CLASS_TEMP= 0x27E4;
    //--------待上课程列表请求固定值定义区域--------end
}
