/*
 * Static helpers for Android screens and requests. They cover window dimming, backgrounds, a timed
 * top-tip animation, orientation checks, rapid-click detection, trimming decimal strings, building
 * an MD5 request signature and picking the selected child entry. The signature and child lookup
 * both read the current user's state from UserManager. The click detector keeps its click history
 * in one static array shared by every caller.
 */
package com.welravel.base.net.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtils {

    private static final long DURATION = 2000;

    /**
     * Number of calls counted by multipleClicks, with DURATION as the window in milliseconds.
     */
    private static final int COUNT = 5;
    /**
     * Holds the uptimes of the last COUNT calls, oldest at index 0; the zeros at start count as
     * very old calls.
     */
    private static long[] mHits = new long[COUNT];

    /**
     * 设置屏幕背景透明度
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        // Changing alpha on the window's own attributes dims or fades the whole window; the change
        // takes effect only when the params are set back.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * 设置背景
     */
    public static void loadBackground(View view, Drawable drawable) {
        if (view == null){
            return;
        }
        // View.setBackground exists only from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (DeviceInfoUtil.getSDKVersion() >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置背景
     */
    public static void loadBackground(View view, int color) {
        // Unlike the Drawable overload, this one has no null check, so a null view throws.
        view.setBackgroundColor(color);
    }

    /**
     * Animates tipText, but the listener shows and hides the container topTipRl, which is left
     * INVISIBLE once the 2-second animation ends.
     */
    public static void showTopTip(boolean showAnim, final RelativeLayout topTipRl, TextView tipText, String msg) {
        if (TextUtils.isEmpty(msg) || topTipRl == null || tipText == null) {
            return;
        }
        tipText.setText(msg);
        topTipRl.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topTipRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topTipRl.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation animation;
        // With showAnim the tip fades out while sliding up by its own height; otherwise alpha
        // stays at 1 for 2 seconds, so the tip just holds before being hidden.
        if (showAnim) {
            animation = new AlphaAnimation(1.0f, 0.0f);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            translateAnimation.setDuration(2000);
            animationSet.addAnimation(translateAnimation);
        }else{
            animation = new AlphaAnimation(1.0f, 1.0f);
        }
        animation.setDuration(2000);
        animationSet.addAnimation(animation);
        tipText.startAnimation(animationSet);
    }

    /**
     * 判断是否竖屏
     */
    public static boolean judgePortrait(Context context) {
        // Any value other than landscape counts as portrait, including undefined orientations.
        int orientation = context.getResources().getConfiguration().orientation;//获取屏幕方向

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            return false;
        } else  { //竖屏
            return true;
        }
    }

    /**
     * 多次点击监听
     */
    public static boolean multipleClicks() {
        // Shifts history left to drop the oldest call, then stores the current call at the end.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // True when the fifth most recent call came within 2000 ms. For example, calls at 0, 300,
        // 600, 900 and 1200 ms give true on the fifth call.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the history means another full five quick calls are needed before the next
            // true.
            mHits = new long[COUNT];//重新初始化数组
            return true;
        }
        return false;
    }

    /**
     * 去掉小数点后面无用的0
     */
    public static String subZeroAndDot(String s){
        if (TextUtils.isEmpty(s)){
            return null;
        }
        // Only strings with a dot after the first character are trimmed, so ".50" and "100" stay
        // as they are.
        if(s.indexOf(".") > 0){
            // Trailing zeros are stripped, then a bare trailing dot: "12.500" becomes "12.5" and
            // "3.000" becomes "3".
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    private static final String LINK_TIME_ACTION = "LINK_TIME";

    /**
     * 获取请求接口的sign
     */
    public static String getSign(int action, String cc_timestamp){
        String sign;
        List<String> arr = new ArrayList<>();
        Map<String, String> map = new HashMap<>();

        arr.add("action");
        map.put("action", LINK_TIME_ACTION);

        arr.add("cctimestamp");
        map.put("cctimestamp", cc_timestamp);

        arr.add("time");
        map.put("time", cc_timestamp);

        arr.add("from");
        map.put("from", "APP_ANDROID");

        // The action argument is sent as i_a and left out when it is 0, while the "action" key
        // always carries LINK_TIME.
        if (action != 0){
            arr.add("i_a");
            map.put("i_a", action+"");
        }

        if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUserId())) {
            arr.add("userid");
            map.put("userid", UserManager.getInstance().getCurrentUserId());
        }

        // Sorting gives the order action, cctimestamp, from, i_a, time, userid, for example
        // "action=LINK_TIME&cctimestamp=T&from=APP_ANDROID&i_a=3&time=T&userid=U&".
        Collections.sort(arr);
        StringBuilder sb = new StringBuilder();
        String s;
        for (String a : arr) {
            s = map.get(a);
            sb.append(a).append("=").append(s).append("&");
        }
        sign = sb.toString();

        String appKey = "YOUR_APP_KEY";
        sign += "key=" + appKey;

        // The key pair ends the string without a trailing "&", and the MD5 of the whole string is
        // returned as the sign.
        String resultSign = MD5.toMd5(sign);
        return resultSign;
    }


    /**
     * @return 当前用户选中的用户信息
     */
    public static UserEntity.DataBean.ChildsBean getUserBeanInfo(){
        int index = UserManager.getInstance().getCurrentUserSelectedIndex();
        UserManager.getInstance().setCurrentUserSelectedIndex(index);
        List<UserEntity.DataBean.ChildsBean> list = UserManager.getInstance().getChildsList();
        UserEntity.DataBean.ChildsBean childsBean = null;
        if (list != null && list.size() > 0){
            // An index outside the list falls back to the first entry; the result is null only
            // when the list is null or empty.
            try {
                childsBean = list.get(index);
            }catch (Exception e){
                childsBean = list.get(0);
                e.printStackTrace();
            }
        }
        return childsBean;
    }
}
