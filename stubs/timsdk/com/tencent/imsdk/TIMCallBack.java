// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMCallBack): result of a call without a value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
