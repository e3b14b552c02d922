package com.welravel.base.net.bean;

import java.io.Serializable;

/**
 * 接口返回实体的基类
 * Base of the beans parsed whole from a reply (postForCustomBean). Callers read status and msg
 * themselves: status 0 is success, any other status comes with a message to show.
 */
public class BaseRxBean implements Serializable {

    public int status;
    public String msg;

    public BaseRxBean() {
    }
}
