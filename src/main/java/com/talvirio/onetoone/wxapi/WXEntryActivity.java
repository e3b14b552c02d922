/*
 * Inherits all its behaviour from Umeng's WXCallbackActivity and adds nothing.
 */
package com.talvirio.onetoone.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
