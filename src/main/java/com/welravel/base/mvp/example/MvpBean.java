package com.welravel.base.mvp.example;

import com.welravel.base.net.bean.BaseRxBean;

/**
 * Success payload of the example fragment.
 */
public class MvpBean extends BaseRxBean {
}
