/*
 * Shared constants: an "all_task" tag string and four task priority levels, numbered from 1 for
 * delay up to 4 for immediate.
 */
package com.talvirio.taskmanager.constants;

/**
 * 常量
 */

public interface TaskConstants {
    String ALL_TASK = "all_task";

    final class TaskPriority {
        //延时
        public final static int PRIORITY_DELAY = 1;
        //普通
        public final static int PRIORITY_NORMAL = 2;
        //前台
        public final static int PRIORITY_FOREGROUND = 3;
        //立即
        public final static int PRIORITY_IMMEDIATE = 4;
    }
}
