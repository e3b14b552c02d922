/*
 * Response type extending BaseRxBean with one int flag, isshowwx, returned by getIsShowBean.
 */
package com.talvirio.whiteboard.helper.net.bean;

import com.talvirio.whiteboard.helper.bean.BaseRxBean;

public class IsShowBean extends BaseRxBean {

    public int isshowwx;//0不显示
}
