// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.ext.group.TIMGroupCacheInfo): the type only, as the tree names it.
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
