/*
 * Wraps each added task in a WorkerRunnable and hands it to a single-thread pool whose queue
 * orders the wrappers by their compareTo. The pool and its one daemon thread are created on first
 * getInstance and shared by every caller.
 */
package com.talvirio.taskmanager;

import com.talvirio.taskmanager.runnable.WorkerRunnable;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器：一个按优先级排队的线程池。
 * 只有一个工作线程，所以同优先级的任务严格按加入顺序一个接一个执行
 * （课堂消息任务依赖收到的先后顺序，例如画线、清屏）；优先级高的任务排在队首。
 */
public class ConcurrenceExcutor {

    /**
     * Volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile ConcurrenceExcutor instance;

    private final ThreadPoolExecutor executor;

    private ConcurrenceExcutor() {
        // With core and max both 1 and an unbounded queue, extra tasks always queue and are never
        // rejected; the queue sorts them through WorkerRunnable.compareTo.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ConcurrenceExcutor");
                // Daemon, so an idle worker does not keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static ConcurrenceExcutor getInstance() {
        if (instance == null) {
            synchronized (ConcurrenceExcutor.class) {
                if (instance == null) {
                    instance = new ConcurrenceExcutor();
                }
            }
        }
        return instance;
    }

    /**
     * 加入一个任务，按 getPriority() 排队，运行超时取 getTaskRunningTimeOut()
     */
    public void addTask(BaseTask task) {
        // A null task is dropped silently; it gets neither a success nor a fail callback.
        if (task == null) {
            return;
        }
        executor.execute(new WorkerRunnable(task, task.getPriority(), task.getTaskRunningTimeOut()));
    }
}
