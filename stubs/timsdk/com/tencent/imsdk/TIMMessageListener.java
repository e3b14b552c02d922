// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMMessageListener): new messages for the logged-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
