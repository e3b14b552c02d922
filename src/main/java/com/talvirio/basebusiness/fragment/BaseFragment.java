/*
 * Base fragment that adds shared title-bar and header helpers to the MVP base fragment. These fill
 * in the user's avatar and name, show an unread-message badge, shrink the title bar as content
 * scrolls, and dim the window. It also runs a lesson-booking flow: getAppointmentData fetches time
 * cards, showPopupwindow shows them in an AppointmentPopupwindow, and the confirm button calls
 * addLessonTimes. addLessonTimes reports back through the freshFrament or insertData hooks that
 * subclasses override, and the popup kept in appPopWin is read again after the request returns.
 */
package com.talvirio.basebusiness.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.TextViewLengthFilter;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.welravel.uicommon.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.baseMvp.R;
import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.bean.AddLessonBean;
import com.talvirio.basebusiness.bean.LessonTimeCardBean;
import com.talvirio.basebusiness.widget.AppointmentPopupwindow;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment<P, T, E> extends com.welravel.base.mvp.view.BaseFragment<P, T, E> {
    /**
     * Last scale amount applied by scaleTitleViewByScrollY; it lets that method skip relayout when
     * the computed amount has not changed.
     */
    private  float lastHeight=0f;

    /**
     * Holds the most recently shown booking popup; addLessonTimes reads its weekLable when a
     * booking is not accepted.
     */
    public AppointmentPopupwindow appPopWin;

    /**
     * The lifecycle overrides below only delegate to the superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Empty hook called by titleBarSetting. Subclasses override it to update their own title
     * views, for example by calling the three-argument overload.
     */
    public void changeTitleUserInfo(UserEntity.DataBean.ChildsBean currentUser) {

    }

    /**
     * Fills the title avatar and name from currentUser. With no user, it shows the default head
     * icon and the login prompt text instead.
     */
    protected void changeTitleUserInfo(ImageView ivTitleUserLogo, TextView tvTitleUserName, UserEntity.DataBean.ChildsBean currentUser) {
        if (currentUser != null) {
            // Loads the avatar asynchronously with a circle crop, and the callbacks set the image
            // directly on the view. The placeholder and the error image are both the default head
            // icon.
            ImageLoader.with(getContext()).load(currentUser.getAvatar()).scaleType("FitCenter")
                    .transform("Circle")
                    .placeholder(R.drawable.uicommon_icon_mine_head).error(R.drawable.uicommon_icon_mine_head)
                    .into(new LoadCallBack<Drawable>(){
                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadSuccess(Drawable drawable) {
                            ivTitleUserLogo.setImageDrawable(drawable.getCurrent());
                        }

                        @Override
                        public void onLoadError(Drawable errorDrawable, Exception e) {
                            ivTitleUserLogo.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onProgress(int progress, String message) {

                        }
                    });

            // The avatar is loaded even when logged out, but the name then shows the login prompt
            // instead of user data.
            if (UserManager.getInstance().isLogin()) {
                String username = currentUser.getUsername();
                if (Commons.isEmpty(username)) {
                    // Without a username, the mobile number is shown through Commons.secretPhone;
                    // appending an empty string first turns the value into text.
                    tvTitleUserName.setText(Commons.secretPhone(currentUser.getMobile() + ""));
                } else {
                    InputFilter[] filter = new InputFilter[1];
                    // Limits the displayed name with a TextViewLengthFilter set to 15. The filter
                    // stays on the view for later setText calls too.
                    filter[0] = new TextViewLengthFilter(15);
                    tvTitleUserName.setFilters(filter);
                    tvTitleUserName.setText(username);
                }
            } else {
                tvTitleUserName.setText("注册/登录");
            }
        } else {
            ivTitleUserLogo.setImageResource(R.drawable.uicommon_icon_mine_head);
            tvTitleUserName.setText("注册/登录");
        }
    }

    /**
     * 设置标题用户信息
     * 子类重新此方法，设置自己的标题栏用户信息
     */
    public void titleBarSetting() {

        // Takes the stored user from CommonUtils and passes it to the one-argument hook, which
        // does nothing unless a subclass overrides it.
        changeTitleUserInfo(CommonUtils.getUserBeanInfo());
    }

    /**
     * 设置头部用户信息
     */
    public void setHeadBarUserInfo(TextView tvUserName, CircleImageView ivUserIcon) {
        // Does nothing if either view is missing or no current user is set, so the views keep
        // whatever they showed before.
        if (tvUserName==null||ivUserIcon==null) {
            return;
        }
        UserEntity.DataBean.ChildsBean user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        // Unlike changeTitleUserInfo, this shows the name as it is, with no login check, mobile
        // fallback or length filter.
        tvUserName.setText(user.getUsername());

        ImageLoader.with(getContext()).load(user.getAvatar()).scaleType("FitCenter")
                .transform("Circle")
                .placeholder(R.drawable.uicommon_icon_mine_head).error(R.drawable.uicommon_icon_mine_head)
                .into(new LoadCallBack<Drawable>(){
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadSuccess(Drawable drawable) {
                        ivUserIcon.setImageDrawable(drawable.getCurrent());
                    }

                    @Override
                    public void onLoadError(Drawable errorDrawable, Exception e) {
                        ivUserIcon.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onProgress(int progress, String message) {

                    }
                });

    }

    /**
     * 根据Bundle中的用户设置头部用户信息
     */
    public void setHeadBarUserInfoPreform(Bundle bundle, TextView tvUserName, CircleImageView ivUserIcon) {

        // A missing bundle is treated like a logged-out user, showing the default icon and login
        // prompt as long as both views exist.
        if (bundle == null) {
            if (ivUserIcon == null || tvUserName == null) {
                return;
            }
            ivUserIcon.setImageResource(R.drawable.uicommon_icon_mine_head);
            tvUserName.setText("注册/登录");
            return;
        }

        if (ivUserIcon == null || tvUserName == null) {
            return;
        }

        // The user is read from the bundle under the key user; if it is absent, the same default
        // display is used.
        UserEntity.DataBean.ChildsBean user = bundle.getParcelable("user");
        if (user == null) {
            if (ivUserIcon == null || tvUserName == null) {
                return;
            }
            ivUserIcon.setImageResource(R.drawable.uicommon_icon_mine_head);
            tvUserName.setText("注册/登录");
            return;
        }

        if (ivUserIcon == null || tvUserName == null) {
            return;
        }

        ImageLoader.with(getContext()).load(user.getAvatar()).scaleType("FitCenter")
                .transform("Circle")
                .placeholder(R.drawable.uicommon_icon_mine_head).error(R.drawable.uicommon_icon_mine_head)
                .into(new LoadCallBack<Drawable>(){
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadSuccess(Drawable drawable) {
                        ivUserIcon.setImageDrawable(drawable.getCurrent());
                    }

                    @Override
                    public void onLoadError(Drawable errorDrawable, Exception e) {
                        ivUserIcon.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onProgress(int progress, String message) {

                    }
                });

        // The name follows the same rules as changeTitleUserInfo, except that no length filter is
        // set here.
        if (UserManager.getInstance().isLogin()) {
            String username = user.getUsername();
            if (Commons.isEmpty(username)) {
                tvUserName.setText(Commons.secretPhone(user.getMobile() + ""));
            } else {
                tvUserName.setText(username);
            }
        } else {
            tvUserName.setText("注册/登录");
        }

    }

    /**
     * 显示未读消息的图标和数量
     */
    public void showMsgIconAndNum(int hasUnReadMsgCount, ImageView hasMessageIcon, TextView tvUnReadMsgCount, int circleBackground, int ovalBackground, int oovalBackground) {
        LoggerUtil.e("count===" + hasUnReadMsgCount + "===" + Thread.currentThread().getName());
        Context context = getContext();
        // Returns without changes if either view is missing or the fragment has no context.
        if (hasMessageIcon == null || tvUnReadMsgCount == null || context == null) {
            return;
        }

        // Assumes the icon sits in a RelativeLayout, or the cast fails. A 7 dp right margin makes
        // room for the badge only when there are unread messages.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hasMessageIcon.getLayoutParams();
        int rightM = hasUnReadMsgCount > 0 ? 7 : 0;
        lp.rightMargin = DensityUtil.dip2px(context, rightM);
        hasMessageIcon.setLayoutParams(lp);

        // The badge background follows the size of the count: 1 to 9 uses circleBackground and 10
        // to 99 uses ovalBackground. A count of 100 or more shows the text 99+ on oovalBackground,
        // so 150 is displayed as 99+. Zero or a negative count hides the badge.
        if (hasUnReadMsgCount > 0) {
            tvUnReadMsgCount.setVisibility(View.VISIBLE);
            tvUnReadMsgCount.setText(String.valueOf(hasUnReadMsgCount));
            if (hasUnReadMsgCount < 10) {
                tvUnReadMsgCount.setBackgroundResource(circleBackground);
            } else if (hasUnReadMsgCount < 100) {
                tvUnReadMsgCount.setBackgroundResource(ovalBackground);
            } else {
                tvUnReadMsgCount.setText("99+");
                tvUnReadMsgCount.setBackgroundResource(oovalBackground);
            }
        } else {
            tvUnReadMsgCount.setVisibility(View.GONE);
        }
    }

    /**
     * 根据滑动的高度变化并自适应，自适应缩放标题布局的高度
     */
    protected void scaleTitleViewByScrollY(int dy,RelativeLayout rlTitleBar,ImageView ivUserLogo,TextView tvTitleUserName) {
        // Only scroll offsets from 0 to 65 px are handled; larger or negative values leave the
        // title at its last size instead of clamping it.
        if(dy<0||dy > 65) return;//超出范围拦截

        //3倍dy换算成dp后取0.15作为缩放量
        double doubleV = DensityUtil.px2dip(getActivity(),dy * 3);
        // Worked example: dy 40 gives 120 px. If that converts to 60 dp, scaleRate is 9, so the
        // bar becomes 51 dp high, the logo 32.8 dp square and the name 17.5 sp.
        float scaleRate = (float) (doubleV * 0.15);
        // The exact float comparison skips repeated layout passes when the same dy arrives again.
        if(lastHeight == scaleRate) return;
        lastHeight = scaleRate;
        //记录最新变化值
        if(null != rlTitleBar){
            //改变标题布局高度
            RelativeLayout.LayoutParams relayParams = (RelativeLayout.LayoutParams) rlTitleBar.getLayoutParams();
            // The title bar height shrinks from 60 dp by the full scale amount; the cast requires
            // the bar's parent to be a RelativeLayout.
            relayParams.height = DensityUtil.dip2px(getActivity(), 60 - scaleRate);
            rlTitleBar.setLayoutParams(relayParams);
        }

        if(null != ivUserLogo){
            // The logo stays square and shrinks from 40 dp by 0.8 of the scale amount; the cast
            // requires a LinearLayout parent.
            LinearLayout.LayoutParams linLayParams = (LinearLayout.LayoutParams) ivUserLogo.getLayoutParams();
            linLayParams.width = linLayParams.height = DensityUtil.dip2px(getActivity(), 40 - (float)(scaleRate*0.8));
            ivUserLogo.setLayoutParams(linLayParams);
        }

        if(null != tvTitleUserName){
            // The name text shrinks from 22 sp by half the scale amount.
            tvTitleUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP,(float)(22 - scaleRate*0.5));
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hiddenKeyboard(Context mContext,View fromView) {
        // Uses fromView's window token, so fromView must belong to the window that currently shows
        // the keyboard.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fromView.getWindowToken(), 0);
    }

    /**
     * 加载背景
     */
    public void loadBackground(View view, Drawable drawable) {
        // setBackground exists from API 16, and older versions use the deprecated
        // setBackgroundDrawable. A null view is ignored on both paths.
        if (getSDKVersion() >= 16) {
            if (view != null) view.setBackground(drawable);
        } else {
            if (view != null) view.setBackgroundDrawable(drawable);
        }

    }

    //手机版本
    private int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Shows a loading dialog, then posts the current user id to fetch lesson time cards. A
     * non-null result opens the booking popup, a failure shows a toast with the server message,
     * and complete closes the dialog.
     */
    public void getAppointmentData() {
        LoadingDialog.getInstance().showLoadingDialog(getContext(),true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserManager.getInstance().getCurrentUserId());
        RxNet.getInstance().post("https://api.artclass.example/api/getLessonTimeCard", params, LessonTimeCardBean.class, new IRequest.CallBack<LessonTimeCardBean>() {
            @Override
            public void success(LessonTimeCardBean lessonTimeCardBean) {
                if (lessonTimeCardBean != null) {
                    showPopupwindow(lessonTimeCardBean);
                }
            }

            @Override
            public void failed(String code, String result) {
                ShowUtils.toast("获取约课数据失败" + result);
            }

            @Override
            public void complete() {
                LoadingDialog.getInstance().closeDialog();
            }

            @Override
            public void start(Disposable disposable) {

            }
        });
    }

    /**
     * Builds the booking popup from the time cards and wires up its confirm button. The button
     * submits only when both lessonWeek and lessonTime are set, sending dayTime as the date and
     * lessonTime as the hour. Otherwise the tap only records analytics tracking.
     */
    private void showPopupwindow(LessonTimeCardBean lessonTimeCardBean) {
        appPopWin = new AppointmentPopupwindow(getContext(), lessonTimeCardBean);
        View contentView = appPopWin.getContentView();
        TextView tv_sure = contentView.findViewById(com.talvirio.basebusiness.R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(appPopWin.lessonWeek) && !TextUtils.isEmpty(appPopWin.lessonTime)) {
                    LoadingDialog.getInstance().showLoadingDialog(getContext(),false);
                    addLessonTimes(appPopWin, UserManager.getInstance().getCurrentUserId(), appPopWin.dayTime, appPopWin.lessonTime);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The host activity must be a BaseMainActivity because its rlContent is the anchor; any
        // other host makes the cast fail.
        BaseMainActivity activity = (BaseMainActivity) getActivity();
        appPopWin.showAtLocation(activity.rlContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The window is dimmed to 0.4 while the popup is shown, and the dismiss listener restores
        // it to 1.
        darkenBackground(0.4f);
        appPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复Activity窗口的透明度
                darkenBackground(1f);
            }
        });
    }

    /**
     * 添加课程，成功后调用就刷新Fragment
     *
     * @param userId   用户的id
     * @param dayTime  选择的日期
     * @param lessTime 选择的时间
     */
    private void addLessonTimes(PopupWindow popupWindow, String userId, String dayTime, String lessTime) {
        // Sends the user id, date and hour. On success it closes the loading dialog and the popup.
        // Status 1 then shows the server message and calls freshFrament, while any other status or
        // a null body hands the week label, date and hour to insertData. On failure only the
        // dialog is closed and a toast shown, so the popup stays open.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("dayTime", dayTime);
        params.put("hourTime", lessTime);
        RxNet.getInstance().postForCustomBean("https://api.artclass.example/api/student/addLessonTimes", params, AddLessonBean.class, new IRequest.CallBack<AddLessonBean>() {
            @Override
            public void success(AddLessonBean addLessonBean) {
                LoadingDialog.getInstance().closeDialog();
                if (popupWindow != null) popupWindow.dismiss();
                if (addLessonBean != null && addLessonBean.status == 1) {
                    ShowUtils.toast(addLessonBean.msg);
                    //刷新课程数据
                    freshFrament();
                } else {
                    // The week label comes from appPopWin, not from the popupWindow parameter, so
                    // it reflects whichever popup was shown last.
                    insertData(appPopWin.weekLable,dayTime,lessTime);
                }
            }

            @Override
            public void failed(String code, String result) {
                LoadingDialog.getInstance().closeDialog();
                ShowUtils.toast("学生自主排课失败" + result);
            }

            @Override
            public void complete() {

            }

            @Override
            public void start(Disposable disposable) {

            }
        });
    }

    /**
     * 约课完成刷新Fragment，子类实现
     */
    protected void freshFrament(){

    }

    /**
     * 添加约课数据，子类实现
     */
    protected void insertData(String week,String day,String time){

    }

    /**
     * Sets the activity window's alpha and enables FLAG_DIM_BEHIND; 0.4 darkens the window for the
     * popup and 1 restores full opacity. The fragment must be attached, since getActivity is used
     * without a null check.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }
}
