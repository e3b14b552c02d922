/*
 * Bridges BaseTask to the pool: its ordering puts higher priorities first and breaks ties by a
 * global sequence number. run drives the task hooks, arms a per-run watchdog when a timeout is
 * set, and settles the outcome through a shared state word, so that exactly one of success or fail
 * is called.
 */
package com.talvirio.taskmanager.runnable;

import android.util.Log;

import com.talvirio.taskmanager.BaseTask;
import com.talvirio.taskmanager.exception.TaskRunningTimeOutException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 把一个 BaseTask 包成线程池里的可执行单元：按优先级排序（高的先执行，同优先级先进先出），
 * 执行 onPreExecute → doTask → success，异常或超时时 fail。
 * 超时由一个看门狗线程中断工作线程来实现，所以 doTask 里的 InterruptedException 不能被吞掉。
 */
public class WorkerRunnable implements Runnable, Comparable<WorkerRunnable> {

    private static final String TAG = "WorkerRunnable";

    /**
     * Shared by all wrappers, so creation order decides ties even between tasks from different
     * callers.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private static final int STATE_RUNNING = 0;
    private static final int STATE_DONE = 1;
    private static final int STATE_TIMEOUT = 2;

    /**
     * A single lazily created daemon thread serves the timeouts of all tasks.
     */
    private static volatile ScheduledExecutorService watchdog;

    private final BaseTask task;
    private final int priority;
    private final long timeOut;
    private final long sequence;

    /**
     * @param priority 任务的 getPriority()
     * @param timeOut  任务的 getTaskRunningTimeOut()，0 或负数表示不限时
     */
    public WorkerRunnable(BaseTask task, int priority, long timeOut) {
        this.task = task;
        this.priority = priority;
        this.timeOut = timeOut;
        // The sequence is assigned when the wrapper is created, which happens in addTask, so it
        // gives submission order.
        this.sequence = SEQUENCE.getAndIncrement();
    }

    public BaseTask getTask() {
        return task;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(WorkerRunnable other) {
        if (priority != other.priority) {
            // Worked example: priorities 5 and 1 give -1 for the 5, so it sorts ahead and runs
            // first.
            return priority > other.priority ? -1 : 1;
        }
        // Same priority: the lower sequence, added earlier, runs first.
        return Long.compare(sequence, other.sequence);
    }

    @Override
    public void run() {
        String failMsg = null;
        // One state per run, shared only with that run's watchdog job.
        final AtomicInteger state = new AtomicInteger(STATE_RUNNING);
        ScheduledFuture<?> timer = null;
        try {
            task.onPreExecute();
            // Zero or negative means no watchdog at all, so the task may run without limit.
            if (timeOut > 0) {
                final Thread worker = Thread.currentThread();
                timer = watchdog().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Holding the lock while interrupting means the interrupt can only land
                        // before the worker takes the same lock below, never after it has cleared
                        // the flag.
                        synchronized (state) {
                            if (state.compareAndSet(STATE_RUNNING, STATE_TIMEOUT)) {
                                worker.interrupt();
                            }
                        }
                    }
                }, timeOut, TimeUnit.MILLISECONDS);
            }
            // Any Throwable, including an exception from onPreExecute, becomes the fail message.
            task.doTask();
        } catch (Throwable e) {
            failMsg = messageOf(e);
        } finally {
            if (timer != null) {
                // false leaves the watchdog thread uninterrupted; a job that already ran has set
                // the state to TIMEOUT, and the check below sees it.
                timer.cancel(false);
            }
        }
        synchronized (state) {
            // A task that finishes after the watchdog fired still fails with the timeout message,
            // even if doTask returned normally.
            if (!state.compareAndSet(STATE_RUNNING, STATE_DONE)) {
                // 超时：看门狗已中断本线程
                failMsg = new TaskRunningTimeOutException().getMessage();
            }
            // 清掉中断标记，不影响后面的任务
            Thread.interrupted();
        }
        // Callback exceptions are only logged, so the single worker thread goes on with the next
        // queued task.
        try {
            if (failMsg == null) {
                task.success();
            } else {
                task.fail(failMsg);
            }
        } catch (Throwable e) {
            Log.e(TAG, task.getClass().getName() + (failMsg == null ? ".success" : ".fail") + " threw", e);
        }
    }

    private static String messageOf(Throwable e) {
        String msg = e.getMessage();
        // A null message falls back to the class name, so fail never receives null.
        return msg != null ? msg : e.getClass().getName();
    }

    private static ScheduledExecutorService watchdog() {
        // Double-checked, as in ConcurrenceExcutor; the scheduler is built only when a task first
        // needs a timeout.
        if (watchdog == null) {
            synchronized (WorkerRunnable.class) {
                if (watchdog == null) {
                    watchdog = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "TaskTimeOutWatchdog");
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                }
            }
        }
        return watchdog;
    }
}
