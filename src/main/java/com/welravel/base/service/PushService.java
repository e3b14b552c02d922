package com.welravel.base.service;

import cn.jpush.android.service.JCommonService;

/**
 * 消息推送（极光）
 */
public class PushService extends JCommonService {
}
