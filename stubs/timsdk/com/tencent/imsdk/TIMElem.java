// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMElem): one element of a message.
package com.tencent.imsdk;

public class TIMElem {
}
