/*
 * Six-digit passcode pad that fills six boxes from on-screen number keys and reports the code once
 * the last box is filled. currentIndex marks the last filled box, from -1 when empty to 5 when
 * full. setNum, delete, clean, clearAllInput and inputPasswordError all move or reset it. The app
 * icon doubles as a hidden trigger that shows channel and version info after rapid taps.
 */
package com.talvirio.whiteboard.helper.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.utils.AppUtils;
import com.talvirio.whiteboard.helper.utils.ShowUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NumberInputView extends RelativeLayout implements View.OnClickListener {

    private TextView login_hint;
    private TextView[] tvList;
    /**
     * Kept between -1 and 5, so after incrementing it can be used directly as an index into
     * tvList.
     */
    private int currentIndex = -1;//当前的位置
    /**
     * A single background thread, used only to reset the tap counter after its two-second window.
     */
    private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
    private int count;
    private Context context;
    private OnInputFinishListener onInputFinishListener;
    public NumberInputView(Context context) {
        this(context, null);
    }

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated without a parent and then added, so it sits as one child of this
        // layout.
        View view = View.inflate(context, R.layout.layout_virtual_keyboard, null);
        initView(view);
        addView(view);
    }



    private void initView(View view) {
        // 提示语
        login_hint = view.findViewById(R.id.login_hint);
        ImageView appIcon = view.findViewById(R.id.app_icon);
        Glide
                .with(getContext())
                .load(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .into(appIcon);
        // 2 秒内连续点击 5 次显示渠道与版本信息
        appIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap schedules a reset 2000 ms later, so all five taps must fall inside
                // that window. For example, taps at 0, 400, 800, 1200 and 1600 ms reach five and
                // show the toast, while four taps followed by the reset start the count over.
                if (count == 0) {
                    service.schedule(new Runnable() {
                        @Override
                        public void run() {
                            count = 0;
                        }
                    }, 2000, TimeUnit.MILLISECONDS);
                }
                count++;
                if (count == 5) {
                    ShowUtils.toast("渠道号：" + AppUtils.getMetaData(context) + "\n版本名：" + AppUtils.getVersionName(context) + "\n版本号：" + AppUtils.getVersionCode());
                    // Resetting here lets a new burst start; the reset scheduled by the first tap
                    // still fires later.
                    count = 0;
                }
            }
        });
        tvList = new TextView[6];
        tvList[0] = (TextView) view.findViewById(R.id.tv_pass1);
        tvList[1] = (TextView) view.findViewById(R.id.tv_pass2);
        tvList[2] = (TextView) view.findViewById(R.id.tv_pass3);
        tvList[3] = (TextView) view.findViewById(R.id.tv_pass4);
        tvList[4] = (TextView) view.findViewById(R.id.tv_pass5);
        tvList[5] = (TextView) view.findViewById(R.id.tv_pass6);
        // 设置监听
        view.findViewById(R.id.num_0).setOnClickListener(this);
        view.findViewById(R.id.num_1).setOnClickListener(this);
        view.findViewById(R.id.num_2).setOnClickListener(this);
        view.findViewById(R.id.num_3).setOnClickListener(this);
        view.findViewById(R.id.num_4).setOnClickListener(this);
        view.findViewById(R.id.num_5).setOnClickListener(this);
        view.findViewById(R.id.num_6).setOnClickListener(this);
        view.findViewById(R.id.num_7).setOnClickListener(this);
        view.findViewById(R.id.num_8).setOnClickListener(this);
        view.findViewById(R.id.num_9).setOnClickListener(this);
        view.findViewById(R.id.clean).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
    }

    /**
     * 清空输入框所有内容
     */
    public void clearAllInput() {
        // Only boxes up to currentIndex hold text, so clearing stops there; with nothing entered
        // the loop does not run.
        for (int i = 0; i <= currentIndex; i++) {
            tvList[i].setText("");
        }
        currentIndex = -1;
    }

    /**
     * 密码错误提醒
     */
    public void inputPasswordError() {
        clearAllInput();
        // Each box wobbles by rotating through -10 and +10 degrees, 150 ms per run, repeated three
        // extra times for about 600 ms in all.
        for (int i = 0; i < tvList.length; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvList[i], "rotation", 0f, -10f, 0f, 10f, 0f);
            animator.setDuration(150);
            animator.setRepeatCount(3);
            animator.start();
        }
    }

    /**
     * 设置提示语
     */
    public void setLoginHint(String hint) {
        if (login_hint != null) {
            login_hint.setText(hint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_1:
                setNum(1);
                break;
            case R.id.num_2:
                setNum(2);
                break;
            case R.id.num_3:
                setNum(3);
                break;
            case R.id.num_4:
                setNum(4);
                break;
            case R.id.num_5:
                setNum(5);
                break;
            case R.id.num_6:
                setNum(6);
                break;
            case R.id.num_7:
                setNum(7);
                break;
            case R.id.num_8:
                setNum(8);
                break;
            case R.id.num_9:
                setNum(9);
                break;
            case R.id.delete:
                // The test holds whenever at least one box is filled; the box at currentIndex is
                // cleared and the index steps back, for example from 2 to 1.
                if (currentIndex - 1 >= -1) {
                    tvList[currentIndex--].setText("");
                }
                break;
            case R.id.clean:
                clearAllInput();
                break;
            case R.id.num_0:
                setNum(0);
                break;
            default:
                break;
        }
    }

    /**
     * 设置数字内容
     */
    private void setNum(int num) {
        // Digits beyond the sixth are ignored: once currentIndex reaches 5 nothing changes until
        // delete, clean, clearAllInput or inputPasswordError lowers it.
        if (currentIndex >= -1 && currentIndex < 5) {
            currentIndex++;
            tvList[currentIndex].setText(String.valueOf(num));
            // When the sixth digit lands, the boxes are read in order and joined, so 1,2,3,4,5,6
            // gives "123456". The result is passed to the listener if one is set.
            if (currentIndex == 5) {//输入完毕后自动检测
                String content = "";
                for (int i = 0; i < 6; i++) {
                    content += tvList[i].getText().toString().trim();
                }
                if (onInputFinishListener != null) {
                    onInputFinishListener.inputFinish(content);
                }
            } else if (currentIndex == 0 && login_hint != null) {//实时改变提示语为空
                // The first digit of a new entry clears the hint text.
                login_hint.setText("");
            }
        }
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    public interface OnInputFinishListener {
        void inputFinish(String inputPass);
    }
}
