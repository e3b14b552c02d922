/*
 * Collects a six-digit code through an on-screen keypad instead of the system keyboard. Digit keys
 * fill six boxes from left to right, with currentIndex marking the last filled box. Delete and
 * clean empty them again. When the sixth digit lands, the digits are joined and passed to
 * OnInputFinishListener. inputPasswordError clears the boxes and shakes them, and setLoginHint
 * sets the hint text, which is cleared again when the first digit of a new entry is typed.
 */
package com.talvirio.classroom.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.net.utils.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.imageloader.base.ImageLoader;

public class NumberInputView extends RelativeLayout implements View.OnClickListener {
    /**
     * Indexed 0 to 5 in entry order, so tvList[currentIndex] is always the last filled box.
     */
    private TextView[] tvList;      //存放我们输入框的textview
    private OnInputFinishListener onInputFinishListener;
    /**
     * -1 means every box is empty and 5 means all six hold digits; setNum, delete and
     * clearAllInput are the only places that change it.
     */
    private int currentIndex = -1;    //用于记录当前的位置
    private TextView login_hint;

    public NumberInputView(Context context) {
        this(context, null);
    }
    /**
     * Inflates the keypad layout and adds it as a child that fills this view. The one-argument
     * constructor reaches here with null attributes.
     */
    public NumberInputView(Context context, AttributeSet attrs){
        super(context, attrs);

        View contentView = View.inflate(context, R.layout.classroom_layout_virtual_keyboard, null);
        initView(contentView);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initView(View v){
        login_hint = v.findViewById(R.id.login_hint);
        ImageView app_icon = v.findViewById(R.id.app_icon);
        TextView password_hint = v.findViewById(R.id.password_hint);
        password_hint.getPaint().setFakeBoldText(true);
        ImageLoader.with(getContext()).load(R.drawable.classroom_icon_verifyroom_password).into(app_icon);
        // The performance test screen is opened through ARouter only when
        // CommonUtils.multipleClicks() returns true, but the analytics click is recorded on every
        // tap.
        app_icon.setOnClickListener(view -> {
            if (CommonUtils.multipleClicks()) {
                ARouter.getInstance().build("/classroom/PerformanceTestActivity").navigation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tvList = new TextView[6];
        tvList[0] =  v.findViewById(R.id.tv_pass1);
        tvList[1] =  v.findViewById(R.id.tv_pass2);
        tvList[2] =  v.findViewById(R.id.tv_pass3);
        tvList[3] =  v.findViewById(R.id.tv_pass4);
        tvList[4] =  v.findViewById(R.id.tv_pass5);
        tvList[5] =  v.findViewById(R.id.tv_pass6);
        for (int i = 0; i < tvList.length; i++){
            // Copies the loop index so that each watcher refers to its own box.
            final int finalI = i;
            tvList[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())){
                        tvList[finalI].setBackgroundResource(R.drawable.classroom_shape_password_empty_input);
                    }else {
                        tvList[finalI].setBackgroundResource(R.drawable.classroom_shape_password_empty_input);
                    }
                }
            });
        }
        v.findViewById(R.id.num_0).setOnClickListener(this);
        v.findViewById(R.id.num_1).setOnClickListener(this);
        v.findViewById(R.id.num_2).setOnClickListener(this);
        v.findViewById(R.id.num_3).setOnClickListener(this);
        v.findViewById(R.id.num_4).setOnClickListener(this);
        v.findViewById(R.id.num_5).setOnClickListener(this);
        v.findViewById(R.id.num_6).setOnClickListener(this);
        v.findViewById(R.id.num_7).setOnClickListener(this);
        v.findViewById(R.id.num_8).setOnClickListener(this);
        v.findViewById(R.id.num_9).setOnClickListener(this);
        v.findViewById(R.id.clean).setOnClickListener(this);
        v.findViewById(R.id.delete).setOnClickListener(this);
    }
    /**
     * 清除所有的数字
     */
    public void clearAllInput(){
        // Only boxes up to currentIndex can hold digits, so the loop stops there. On an empty view
        // (-1) it clears nothing.
        for (int i = 0; i <= currentIndex; i++){
            tvList[i].setText("");
        }
        currentIndex = -1;
    }
    /**
     * 密码错误
     */
    public void inputPasswordError(){
        // Clears first, then starts one animator per box rotating 0, -10, 0, 10, 0 degrees over
        // 150 ms. With repeatCount 3 each box plays 4 cycles, about 600 ms in all.
        clearAllInput();
        for (TextView textView: tvList) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "rotation", 0f, -10f, 0f, 10f,0f);
            animator.setDuration(150);
            animator.setRepeatCount(3);
            animator.start();
        }
    }
    public void setLoginHint(String loginHint){
        if (login_hint != null){
            login_hint.setText(loginHint);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete) {
            // At -1 the test is -2 >= -1, which is false, so delete does nothing; at 0 it empties
            // box 0 and returns the index to -1.
            if (currentIndex - 1 >= -1){
                tvList[currentIndex--].setText("");
            }
        } else if (id == R.id.clean) {
            clearAllInput();
        } else if (id == R.id.num_0) {
            setNum(0);
        } else if (id == R.id.num_1) {
            setNum(1);
        } else if (id == R.id.num_2) {
            setNum(2);
        } else if (id == R.id.num_3) {
            setNum(3);
        } else if (id == R.id.num_4) {
            setNum(4);
        } else if (id == R.id.num_5) {
            setNum(5);
        } else if (id == R.id.num_6) {
            setNum(6);
        } else if (id == R.id.num_7) {
            setNum(7);
        } else if (id == R.id.num_8) {
            setNum(8);
        } else if (id == R.id.num_9) {
            setNum(9);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Once all six boxes are full, further digits are ignored until delete or clean lowers
     * currentIndex. Example: with 1-2-3-4-5 entered (index 4), pressing 6 fills box 5 and reports
     * "123456" to the listener. Without a listener the digits simply stay. The view does not clear
     * itself after reporting, so the caller must call clearAllInput or inputPasswordError before a
     * new code can be typed.
     */
    private void setNum(int num){
        if (currentIndex >= -1 && currentIndex < 5) {
            tvList[++currentIndex].setText(String.valueOf(num));
            if (currentIndex == 5){
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < 6; i++){
                    stringBuilder.append(tvList[i].getText().toString().trim());
                }
                if (onInputFinishListener != null){
                    onInputFinishListener.inputFinish(stringBuilder.toString());
                }

            }else if (currentIndex == 0){
                //刚输入第一个数字，清空提示
                if (login_hint != null){
                    login_hint.setText("");
                }
            }
        }
    }
    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }
    /**
     * Called once per completed entry, with the six digits joined in box order.
     */
    public interface OnInputFinishListener{
        void inputFinish(String password);
    }
}
