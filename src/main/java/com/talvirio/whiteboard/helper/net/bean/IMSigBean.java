/*
 * Response type extending BaseRxBean with one sig string, filled by the get_sig request.
 */
package com.talvirio.whiteboard.helper.net.bean;

import com.talvirio.whiteboard.helper.bean.BaseRxBean;

public class IMSigBean extends BaseRxBean {

    public String sig;
}
