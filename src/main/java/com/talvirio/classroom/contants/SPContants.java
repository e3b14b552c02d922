package com.talvirio.classroom.contants;

/**
 * Description:
 * 统一定义 SP 使用的 key
 */
public class SPContants {

    /**
     * 当前房间学生人数
     */
    public static final String KEY_CALSSROOM_USER_COUNT = "currentRoomUserCount";

    /**
     * 问候信令内容
     */
    public static final String KEY_ART_SAY_HELLO_BEAN = "artSayHelloBean";

}
