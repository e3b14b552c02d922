package com.welravel.base.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.welravel.base.utils.LoggerUtil;

/**
 * Receives the results of JPush tag and alias operations from {@link MyJPushMessageReceiver}.
 * The app starts no such operation of its own, so the results are only logged.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "JPushTagAlias";

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LoggerUtil.i(TAG, "tag operation result: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LoggerUtil.i(TAG, "check tag result: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        LoggerUtil.i(TAG, "alias operation result: " + jPushMessage);
    }
}
