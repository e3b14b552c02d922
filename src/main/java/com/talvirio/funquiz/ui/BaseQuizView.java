/*
 * Abstract quiz view that gives subclasses a lazily created audio player, a wrong-answer counter
 * and a delayed prompt timer. Subclasses call startTiming, reTiming or cancelTiming to schedule
 * showPromptLottie after PROMPT_TIME milliseconds. countFault either shows the prompt at once on
 * every PROMPT_COUNT-th wrong answer or restarts the countdown. Binding a LifecycleOwner makes
 * ON_DESTROY call release, which drops the player and cancels any pending prompt.
 */
package com.talvirio.funquiz.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvirio.funquiz.ICourseChooseListener;
import com.talvirio.funquiz.util.MediaPlayerManager;

import java.util.Random;

public abstract class BaseQuizView<T> extends FrameLayout implements IQuizView<T> {
    /**
     * Lifecycle监听
     */
    private Lifecycle mLifecycle;
    /**
     * 试题资源的路径，文件本地缓存路径
     */
    private String mFilePath;
    /**
     * 试题错误计数
     */
    private int mCount;
    /**
     * 试题错误提示次数 (每答错3次提示一次)
     */
    protected int PROMPT_COUNT = 3;
    /**
     * 试题错误提示时间
     */
    protected int PROMPT_TIME = 5000;
    /**
     * 计时倒计时
     */
    private Handler mHandler = new Handler();
    /**
     * 倒计时超过  提示lottie 出现
     */
    private Runnable mTimingRunnable = this::showPromptLottie;
    /**
     * 语音振，问题语音播放器
     */
    protected MediaPlayerManager mPlayerManager;
    /**
     * 答案监听
     */
    protected ICourseChooseListener mListener;
    /**
     * 语音播放状态变化监听
     */
    private MediaPlayerManager.OnPlayListener mOnPlayListener;

    public BaseQuizView(Context context) {
        super(context);
    }

    public BaseQuizView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseQuizView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playQuestion() {

    }

    /**
     * 开始试题倒计时
     */
    protected void startTiming() {
        // Adds a post without removing earlier ones; reTiming clears any pending prompt before
        // posting.
        mHandler.postDelayed(mTimingRunnable, PROMPT_TIME);
    }

    /**
     * 取消试题倒计时
     */
    protected void cancelTiming() {
        if (mHandler != null) {
            // Removes only the pending prompt; the wrong-answer count is left as it is.
            mHandler.removeCallbacks(mTimingRunnable);
        }
    }

    /**
     * 重新开始试题倒计时
     */
    protected void reTiming() {
        if (mHandler != null) {
            // Removing first means the countdown restarts from the full PROMPT_TIME rather than
            // from an earlier post.
            mHandler.removeCallbacks(mTimingRunnable);
            mHandler.postDelayed(mTimingRunnable, PROMPT_TIME);
        }
    }

    public void hideThrumb() {

    }

    public void showThrumb() {

    }

    protected void countFault() {
        // With PROMPT_COUNT 3, counts 1 and 2 restart the countdown, while counts 3, 6 and 9
        // cancel it and show the prompt at once; the count keeps growing until resetCounter.
        mCount++;
        if (mCount % PROMPT_COUNT == 0) {
            cancelTiming();
            showPromptLottie();
        } else {
            reTiming();
        }
    }

    protected int getFaultCount() {
        return mCount;
    }

    protected void resetCounter(){
        mCount = 0;
    }

    @Override
    public void playSound(String path) {
        // The player is created on first use, and again after release has set it to null.
        if (mPlayerManager == null) {
            mPlayerManager = new MediaPlayerManager();
        }
        // The listener is attached only when the player has none, so setOnPlayListener must run
        // before the first playSound, or after release, to take effect.
        if (mPlayerManager.getOnPlayListener() == null) {
            mPlayerManager.setOnPlayListener(mOnPlayListener);
        }
        mPlayerManager.play(getContext(), path);
    }

    @Override
    public void stopSound() {
        if (mPlayerManager != null) {
            mPlayerManager.stop();
        }
    }

    @Override
    public void release() {
        if (mPlayerManager != null) {
            // The player is stopped and released before the reference is dropped; the next
            // playSound builds a fresh one.
            mPlayerManager.stop();
            mPlayerManager.release();
            mPlayerManager = null;
        }
        // Cancelling here keeps a prompt from firing after the view is torn down.
        cancelTiming();
    }

    public void receiveAnswer(String answerId) {

    }

    @Override
    public void setFilePath(String path) {
        this.mFilePath = path;
    }

    protected String getFilePath() {
        return mFilePath;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        // Runs once setLifecycleOwner has registered this view as an observer and that lifecycle
        // is destroyed.
        release();
    }

    /**
     * 绑定生命周期
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // Any earlier lifecycle is unregistered first, so the view observes at most one owner;
        // passing null only unbinds.
        if (owner == null) {
            clearLifecycleObserver();
        } else {
            clearLifecycleObserver();
            mLifecycle = owner.getLifecycle();
            mLifecycle.addObserver(this);
        }
    }

    public void setOnChooseListener(ICourseChooseListener listener) {
        this.mListener = listener;
    }

    public void setOnPlayListener(MediaPlayerManager.OnPlayListener listener) {
        this.mOnPlayListener = listener;
    }

    /**
     * 获取x以内的随机数
     */
    protected static int getRandomNum(int x) {
        // The result lies in 0 to x - 1; x must be positive or Random.nextInt throws
        // IllegalArgumentException.
        Random random = new Random();
        return random.nextInt(x);
    }

    /**
     * 清理生命周期注册
     */
    private void clearLifecycleObserver() {
        if (mLifecycle != null) {
            mLifecycle.removeObserver(this);
            mLifecycle = null;
        }
    }
}
