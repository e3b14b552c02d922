/*
 * Single-answer picture choice question that fills a text or image prompt and two to four option
 * images from a QuestionBean, then grades taps against the bean's result id. The trumpet plays the
 * question audio through the inherited player, and the first time that audio completes, answer
 * timing starts and the prompt countdown restarts. A tap on an option stores the choice on the
 * bean and tells the choose listener unless the answer came through receiveAnswer. A right choice
 * then gets a mask, a right-answer sound and sets mCompleted; a wrong choice gets an error sound,
 * a vibration, a shake and counts toward the prompt. Detaching from the window releases the player
 * and cancels the countdown.
 */
package com.talvirio.funquiz.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welravel.base.utils.Dimensions;
import com.welravel.base.utils.LottieAnimatorUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.funquiz.R;
import com.talvirio.funquiz.bean.OptionBean;
import com.talvirio.funquiz.bean.QuestionBean;
import com.talvirio.funquiz.util.AnimationUtils;
import com.talvirio.funquiz.util.MediaPlayerManager;
import com.talvirio.funquiz.util.VibrateHelp;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChoiceQuestionLayout extends SingleAnswerView<QuestionBean> implements View.OnClickListener {

    /**
     * 根布局
     */
    private ConstraintLayout mRootView;
    /**
     * 背景图
     */
    private ImageView mBgView;

    /**
     * 动效view
     */
    private LottieAnimationView mChoiceLottieView;
    /**
     * 问题部分
     */
    private ConstraintLayout mQuestionLayout;
    /**
     * 问题图片
     */
    private ImageView mQuestionImage;
    /**
     * 喇叭播放按钮
     */
    private ImageView mTrumpetButton;
    /*
     * 喇叭播放按钮动画
     */
    private AnimationDrawable animationDrawable;
    /**
     * 问题文案
     */
    private TextView mQuestionText;
    /**
     * 文案背景
     */
    private View mQuestionTextBg;
    /**
     * 选择题图片
     */
    private ImageView mChoiceView12, mChoiceView22, mChoiceView14, mChoiceView24, mChoiceView34, mChoiceView44;
    /**
     * 音频正在播放的view
     */
    private View mCurrentPlayView;
    /**
     * 题目数据
     */
    private QuestionBean mStepsBean;
    /**
     * 是否第一次作答。
     */
    private boolean mFirstAsk = true;
    private long mQuizTime;
    private long downTotalTime;
    private String mCoverUrl;
    private ImageView mThumbnail;
    private int answerNumber;
    private Map<String, View> mAnswerViewMap = new HashMap<>();

    private OnChooseListener mOnChooseListener;
    private boolean mReceivingAnswer;

    public ChoiceQuestionLayout(Context context) {
        super(context);
        init(context);
    }

    public ChoiceQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChoiceQuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        // Inflating into this view must come first, because every findViewById in initView looks
        // up the inflated children.
        inflate(mContext, R.layout.room_choice_question_layout, this);
        initView();
    }

    private void initView() {
        mRootView = (ConstraintLayout) findViewById(R.id.rootView);
        mBgView = (ImageView) findViewById(R.id.bgview);
        mChoiceLottieView = (LottieAnimationView) findViewById(R.id.choice_lottieView);
        mQuestionLayout = (ConstraintLayout) findViewById(R.id.question_layout);
        mQuestionImage = (ImageView) findViewById(R.id.question_image);
        mTrumpetButton = (ImageView) findViewById(R.id.trumpet);
        mQuestionText = (TextView) findViewById(R.id.question_text);
        mQuestionTextBg = findViewById(R.id.question_text_bg);
        mChoiceView12 = (ImageView) findViewById(R.id.choice_view_1_2);
        mChoiceView22 = (ImageView) findViewById(R.id.choice_view_2_2);
        mChoiceView14 = (ImageView) findViewById(R.id.choice_view_1_4);
        mChoiceView24 = (ImageView) findViewById(R.id.choice_view_2_4);
        mChoiceView34 = (ImageView) findViewById(R.id.choice_view_3_4);
        mChoiceView44 = (ImageView) findViewById(R.id.choice_view_4_4);
        //视频缩略图
        mThumbnail = findViewById(R.id.thumbnail);

        mTrumpetButton.setOnClickListener(this);
        mChoiceView12.setOnClickListener(this);
        mChoiceView22.setOnClickListener(this);
        mChoiceView14.setOnClickListener(this);
        mChoiceView24.setOnClickListener(this);
        mChoiceView34.setOnClickListener(this);
        mChoiceView44.setOnClickListener(this);
        mThumbnail.setOnClickListener(this);
        // The view itself is also a click target, so background taps reach onClick, where they are
        // only tracked.
        setOnClickListener(this);

        mTrumpetButton.setImageResource(R.drawable.room_anim_choice_audio);
        animationDrawable = (AnimationDrawable) mTrumpetButton.getDrawable();
        // Frame 2 is the resting frame of the trumpet animation; stopSoundAnimation returns to it.
        animationDrawable.selectDrawable(2);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching releases the player and cancels the prompt countdown, so sound and
                // prompts stop once the view leaves the window.
                release();
            }
        });
        // Registered during construction, before any playSound, so the base class attaches it when
        // it first creates the player.
        setOnPlayListener(new MediaPlayerManager.OnPlayListener() {
            @Override
            public void onPrepared() {
                // Only question audio drives the trumpet: checkoutResult calls stopSound, which
                // clears mCurrentPlayView, so the right and wrong feedback sounds fail these
                // checks and are ignored.
                if (mCurrentPlayView == mTrumpetButton) {
                    playSoundAnimation();
                }
            }

            @Override
            public void onPlayError() {
                if (mCurrentPlayView == mTrumpetButton) {
                    stopSoundAnimation();
                    // Re-enabling the trumpet lets the question be tapped again after playback
                    // fails.
                    mTrumpetButton.setEnabled(true);
                    mCurrentPlayView = null;
                }
            }

            @Override
            public void onPlayCompleted() {
                if (mCurrentPlayView == mTrumpetButton) {
                    mCurrentPlayView = null;
                    stopSoundAnimation();
                    mTrumpetButton.setEnabled(true);
                    // The prompt countdown restarts only after the question has been heard in
                    // full.
                    reTiming();
                    // Answer time is measured from the end of the first question playback, not
                    // from setData; later replays do not move it.
                    if (mFirstAsk) {
                        mFirstAsk = false;
                        mQuizTime = System.currentTimeMillis();
                    }
                }
            }
        });


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public void setData(QuestionBean item) {
        // File names in the bean are resolved against getFilePath(), so setFilePath must be called
        // before setData.
        this.mStepsBean = item;
        if (!TextUtils.isEmpty(item.getBackground())) {
            // The background is decoded at screen size and is not written to Glide's disk cache.
            Glide.with(getContext()).load(getFilePath() + item.getBackground())
                    .override(Dimensions.getWidth(getContext()), Dimensions.getHeight(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mBgView);
        }
        if (!TextUtils.isEmpty(item.getLottieJson())) {
            // A Lottie failure is logged and skipped, so the rest of the question still loads.
            try {
                LottieAnimatorUtil.showLottieEffectsBySD(getContext(), mChoiceLottieView, getFilePath() + item.getLottieJson(), "", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //设置问题布局
        if ("1".equals(item.getType())) {
            // Type "1" is a text prompt: the trumpet is pinned to the bottom of the question area
            // and the subject is shown as text. Any other type treats the subject as an image file
            // name.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mQuestionLayout);
            constraintSet.connect(mTrumpetButton.getId(), ConstraintSet.BOTTOM,
                    mQuestionLayout.getId(), ConstraintSet.BOTTOM);//加载文本
            constraintSet.applyTo(mQuestionLayout);
            mQuestionText.setText(item.getSubject());
            mQuestionText.setVisibility(View.VISIBLE);
            mQuestionTextBg.setVisibility(View.VISIBLE);
        } else {//加载图片
            mQuestionImage.setVisibility(View.VISIBLE);
            // Image questions set the height of both two-option views to 152dp.
            adjustSize(mChoiceView12);
            adjustSize(mChoiceView22);
            // The image is fitted inside the view first, then its corners are rounded by 12dp.
            RoundedCorners roundedCorners = new RoundedCorners(Dimensions.dip2px(12f));
            Glide.with(getContext()).load(getFilePath() + item.getSubject())
                    .transform(new FitCenter(), roundedCorners)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mQuestionImage);
        }
        //设置选项
        int itemSize = mStepsBean.getItems().size();
        // Two options use the 1_2 and 2_2 views. Three use 1_4, 3_4 and 4_4, leaving 2_4 hidden.
        // Four use all four _4 views, and any other count shows no option view.
        if (itemSize == 2) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mRootView);
            // The bottom of the question area is tied to the top of the first option view, so the
            // prompt sits directly above the options.
            constraintSet.connect(mQuestionLayout.getId(), ConstraintSet.BOTTOM,
                    mChoiceView12.getId(), ConstraintSet.TOP);
            constraintSet.applyTo(mRootView);
            mChoiceView12.setVisibility(VISIBLE);
            mChoiceView22.setVisibility(VISIBLE);
            setDataImage(mChoiceView12, mStepsBean.getItems().get(0));
            setDataImage(mChoiceView22, mStepsBean.getItems().get(1));
        } else if (itemSize == 3) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mRootView);
            // The three- and four-option layouts anchor the question area above the 1_4 view.
            constraintSet.connect(mQuestionLayout.getId(), ConstraintSet.BOTTOM,
                    mChoiceView14.getId(), ConstraintSet.TOP);
            constraintSet.applyTo(mRootView);
            mChoiceView14.setVisibility(VISIBLE);
            mChoiceView34.setVisibility(VISIBLE);
            mChoiceView44.setVisibility(VISIBLE);
            setDataImage(mChoiceView14, mStepsBean.getItems().get(0));
            setDataImage(mChoiceView34, mStepsBean.getItems().get(1));
            setDataImage(mChoiceView44, mStepsBean.getItems().get(2));
        } else if (itemSize == 4) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mRootView);
            constraintSet.connect(mQuestionLayout.getId(), ConstraintSet.BOTTOM,
                    mChoiceView14.getId(), ConstraintSet.TOP);
            constraintSet.applyTo(mRootView);
            mChoiceView14.setVisibility(VISIBLE);
            mChoiceView24.setVisibility(VISIBLE);
            mChoiceView34.setVisibility(VISIBLE);
            mChoiceView44.setVisibility(VISIBLE);
            setDataImage(mChoiceView14, mStepsBean.getItems().get(0));
            setDataImage(mChoiceView24, mStepsBean.getItems().get(1));
            setDataImage(mChoiceView34, mStepsBean.getItems().get(2));
            setDataImage(mChoiceView44, mStepsBean.getItems().get(3));
        }
        // 显示封面
        if (!TextUtils.isEmpty(mCoverUrl)) {
            // The cover loads only if setCoverUrl was called before setData.
            Glide.with(getContext()).load(mCoverUrl).into(mThumbnail);
        }
    }

    private void adjustSize(View view) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // Sets the height, converted from 152dp to pixels, on the view's existing layout params
        // object.
        params.height = Dimensions.dip2px(152);
    }

    private void setDataImage(ImageView imageView, OptionBean optionBean) {
        // A missing or unreadable file gives a null bitmap, which leaves the option blank.
        imageView.setImageBitmap(getLoacalBitmap(getFilePath() + optionBean.getImage()));
        // The tag carries the option, so checkoutResult can read its id from whichever view was
        // tapped.
        imageView.setTag(optionBean);
        // Only the first option whose id equals the bean's result is saved as the correct view; an
        // empty result saves none.
        if (getCorrectAnswerView() == null) {
            if (!TextUtils.isEmpty(mStepsBean.getResult()) && mStepsBean.getResult().equals(optionBean.getId())) {
                //保存正确结果的view
                setCorrectAnswerView(imageView);
            }
        }
        // This map lets receiveAnswer find the view for an option id; if an id repeats, the last
        // view wins.
        mAnswerViewMap.put(optionBean.getId(), imageView);
    }

    @Override
    public void onClick(View v) {
        // Thumbnail and background taps are only tracked.
        if (v.getId() == R.id.thumbnail || v == this) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // After a right answer, taps on options are only tracked, while the trumpet can still be
        // played.
        if (mCompleted && v.getId() != R.id.trumpet) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Every handled tap stops the prompt countdown; countFault or the end of question playback
        // starts it again.
        cancelTiming();
        if (v.getId() == R.id.trumpet) {//播放题目
            playQuestion(getFilePath() + mStepsBean.getSound(), v);
        } else if (v.getId() == R.id.choice_view_1_2) {//选择图片
            checkoutResult((ImageView) v);
        } else if (v.getId() == R.id.choice_view_2_2) {
            checkoutResult((ImageView) v);
        } else if (v.getId() == R.id.choice_view_1_4) {
            checkoutResult((ImageView) v);
        } else if (v.getId() == R.id.choice_view_2_4) {
            checkoutResult((ImageView) v);
        } else if (v.getId() == R.id.choice_view_3_4) {
            checkoutResult((ImageView) v);
        } else if (v.getId() == R.id.choice_view_4_4) {
            checkoutResult((ImageView) v);
        }
        // Each handled tap is tracked, the trumpet included.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showThrumb() {
        // The view is resized for landscape before the thumbnail is shown, and the question sound
        // and trumpet animation are stopped.
        ajustViewSize();
        mThumbnail.setVisibility(VISIBLE);
        stopSound();
        stopSoundAnimation();
    }

    @Override
    public void hideThrumb() {
        ajustViewSize();
        mThumbnail.setVisibility(GONE);
    }

    @Override
    public void playQuestion() {
        // Plays the question exactly as a trumpet tap does, so the trumpet animation and the
        // timing in the play callbacks apply.
        playQuestion(getFilePath() + mStepsBean.getSound(), mTrumpetButton);
    }

    @Override
    public void stopSound() {
        super.stopSound();
        // Trumpet state is reset only when the question audio was the current playback; feedback
        // sounds leave it alone.
        if (mCurrentPlayView == mTrumpetButton) {
            stopSoundAnimation();
            mTrumpetButton.setEnabled(true);
            mCurrentPlayView = null;
        }
    }

    @Override
    public void showPromptLottie() {

    }

    @Override
    public void receiveAnswer(String option) {
        // The option must be an id from the current options, because a missing id gives a null
        // view and onClick then throws. The teacher's own choice is not reported back.
        mReceivingAnswer = true;
        onClick(mAnswerViewMap.get(option));
        mReceivingAnswer = false;
    }

    public interface OnChooseListener {
        void onChooseFinished(QuestionBean quiz);
    }

    public void setOnChooseListener(OnChooseListener listener) {
        this.mOnChooseListener = listener;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    /**
     * 视频样式调整
     */
    private void ajustViewSize() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Only landscape changes the size: the height copies the parent's height and the width is
        // three quarters of it. For example, a parent height of 1200 gives 1200 by 900, centered.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                ViewGroup.LayoutParams pLayoutParams = parent.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
                layoutParams.height = pLayoutParams.height;
                layoutParams.width = layoutParams.height * 3 / 4;
                layoutParams.gravity = Gravity.CENTER;
            }
        }
    }

    private void playSoundAnimation() {
        animationDrawable.start();
    }

    private void stopSoundAnimation() {
        animationDrawable.selectDrawable(2);
        animationDrawable.stop();
    }


    /**
     * 点击试题喇叭
     */
    private void playQuestion(String path, View view) {
        // Recording the view before playing lets the play callbacks tell question audio apart from
        // other sounds.
        mCurrentPlayView = view;
        if (mCurrentPlayView == mTrumpetButton) {
            // Disabling the trumpet blocks repeat taps until playback completes, fails or is
            // stopped.
            mTrumpetButton.setEnabled(false);
        }
        if (getContext() != null) {
            playSound(path);
        }
    }

    /**
     * 用来获取答题过程中的耗时
     */
    private void getTotalTime() {
        long currentTimeMillis = System.currentTimeMillis();
        // The value is reset to 0 on each call and stays 0 when timing never started or under a
        // second has passed. For example, a start at 10000 ms and a tap at 14500 ms give 4
        // seconds, while a tap at 10800 ms gives 0.
        downTotalTime = 0;
        if (((currentTimeMillis - mQuizTime) > 1000) && (mQuizTime > 0)) {
            downTotalTime = (currentTimeMillis - mQuizTime) / 1000;
        }
    }

    /**
     * 判定结果
     */
    private void checkoutResult(ImageView v) {
        getTotalTime();
        // Stopping the question audio here also clears mCurrentPlayView, so the feedback sound
        // played below is not taken for the question.
        stopSoundAnimation();
        stopSound();
        if (v.getTag() != null) {
            OptionBean bean = (OptionBean) v.getTag();
            // The choice is stored on the bean before any listener runs, so onChooseFinished sees
            // the chosen id.
            mStepsBean.setChooseId(bean.getId());
            // Answers pushed in through receiveAnswer are not reported back to the choose
            // listener.
            if (mOnChooseListener != null && !mReceivingAnswer) {
                mOnChooseListener.onChooseFinished(mStepsBean);
            }
            // A right answer needs a non-empty result that equals the option's id.
            if (!TextUtils.isEmpty(mStepsBean.getResult()) && mStepsBean.getResult().equals(bean.getId())) {
                // Disabling the right option, together with mCompleted being set in rightChoose,
                // stops later taps from being graded again.
                v.setEnabled(false);
                rightChoose(v);
                if (mListener != null) {
                    // The right-answer callback is delayed by one second, while the wrong-answer
                    // callback below fires at once.
                    new Handler().postDelayed(() -> {
                        mListener.onRightChoose(downTotalTime, bean.getId());
                    }, 1000);
                }
            } else {
                wrongChoose(v);

                if (mListener != null) {
                    mListener.onWrongChoose(downTotalTime, bean.getId());
                }
            }
        }
    }

    private void rightChoose(ImageView v) {
        mCompleted = true;
        addCheckMask(v);
        // The right-audio list must not be empty, because its size becomes the bound passed to
        // Random.nextInt.
        playSound(getFilePath() + mStepsBean.getRightAudios().get(getRandomNum(mStepsBean.getRightAudios().size())));
        v.setBackgroundResource(R.mipmap.room_icon_choice_selected_bg);
        // A right answer clears the wrong-answer count, so the next prompt cycle starts again from
        // zero.
        resetCounter();
    }

    private void wrongChoose(View v) {
        // The same non-empty rule holds for the error audios; the device then vibrates for 300 ms
        // and the option shakes by 25dp.
        playSound(getFilePath() + mStepsBean.getErrorAudios().get(getRandomNum(mStepsBean.getErrorAudios().size())));
        VibrateHelp.vSimple(getContext(), 300);
        AnimationUtils.shakeAnimation(v, Dimensions.dip2px(25));
        // With the default PROMPT_COUNT, every third wrong answer shows the prompt, and any other
        // wrong answer restarts the countdown.
        countFault();
        answerNumber += 1;
    }

    /**
     * 添加遮罩
     *
     * @param views 要添加遮罩的控件
     */
    private void addCheckMask(View views) {
        // The mask is inflated into the root view so that root's constraints can place it;
        // findViewById then returns the first view with the check_mask id.
        inflate(getContext(), R.layout.room_view_check_mask, mRootView);
        ImageView maskView = (ImageView) findViewById(R.id.check_mask);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mRootView);
        // Pinning the mask's top and end to the chosen option puts it on that option's top-end
        // corner.
        constraintSet.connect(maskView.getId(), ConstraintSet.TOP, views.getId(), ConstraintSet.TOP);
        constraintSet.connect(maskView.getId(), ConstraintSet.END, views.getId(), ConstraintSet.END);
        constraintSet.applyTo(mRootView);
        // All the listener callbacks are empty, so only the size animation itself runs.
        AnimationUtils.sizeAnimation(maskView, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 加载本地图片
     */
    private static Bitmap getLoacalBitmap(String url) {
        // try-with-resources closes the stream on both paths; an IOException, such as a missing
        // file, returns null.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis); ///把流转化为Bitmap图片
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
