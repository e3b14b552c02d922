/*
 * Detects a run of clicks within a time window: each multipleClicks call shifts a fixed array of
 * timestamps left, stores the current uptime last, and fires the listener when the oldest stored
 * click is recent enough.
 */
package com.talvirio.classroom.utils;

import android.os.SystemClock;

public class MultipleClicksUtils {
    /**
     * 连续多次点击的提示回调
     */
    private MultipleClickListener mMultipleClickListener;
    /**
     * 需要连续点击几次 默认为5
     */
    private int mCount = 5;
    /**
     * 用来存放计数位置时间的数组
     */
    private long[] mHits = new long[mCount];
    /**
     * 连续点击需在多少毫秒内完成
     */
    private long mDuration = 3000;
    /**
     * @param count 连续多少次
     */
    public MultipleClicksUtils setCount(int count) {
        this.mCount = count;
        // Only positive counts reallocate the array, which also drops any clicks already recorded.
        if (count > 0) {
            this.mHits = new long[count];
        }
        return this;
    }

    /**
     * @param duration 多少毫秒
     */
    public MultipleClicksUtils setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    /**
     * 多次点击的监听
     */
    public MultipleClicksUtils setMultipleClickListener(MultipleClickListener listener) {
        this.mMultipleClickListener = listener;
        return this;
    }

    /**
     * 每次点击时调用
     */
    public void multipleClicks() {
        //把从第二位至最后一位之间的数字复制到第一位至倒数第一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //获取当前系统执行的时间
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // With count 5 and duration 3000, clicks at 0, 500, 1000, 1500 and 2000 ms fire, since 0
        // >= 2000 - 3000.
        if (mHits[0] >= (SystemClock.uptimeMillis() - mDuration)) {
            if (mMultipleClickListener != null) {
                mMultipleClickListener.multipleClick();
            }
            // Clearing the history means the next trigger needs a full new run of clicks.
            mHits = new long[mCount];
        }
    }

    public interface MultipleClickListener {
        void multipleClick();
    }
}
