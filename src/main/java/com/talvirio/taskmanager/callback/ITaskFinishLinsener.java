package com.talvirio.taskmanager.callback;

/**
 * 单个任务组完成的回调
 */

public interface ITaskFinishLinsener {
    /**
     * 通知groupTag对应的任务组已完成
     * @param groupTag GetGroupTag
     */
    void notifyGroupTagFinish(String groupTag);
}
