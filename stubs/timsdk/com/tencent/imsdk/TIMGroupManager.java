// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMGroupManager): group calls of a client. getInstance() acts for
// TIMManager.getInstance(); "new TIMGroupManager(client)" acts for another client (a test's peer).
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager(TIMManager.getInstance());

    private final TIMManager client;

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public TIMGroupManager(TIMManager client) {
        this.client = client;
    }

    /**
     * The reason is ignored and the join succeeds at once, whereas the real SDK sends the reason
     * with a join application.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMServer.joinGroup(client, groupId, callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        TIMServer.quitGroup(client, groupId, callBack);
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callBack) {
        TIMServer.createGroup(client, param, callBack);
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }
    }
}
