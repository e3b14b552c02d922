// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMConversationType).
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
