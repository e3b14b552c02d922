package com.talvirio.student.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.ShowUtils;
import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.basebusiness.fragment.BaseFragment;
import com.talvirio.basebusiness.widget.dialog.AppEvaluateDailog;
import com.talvirio.otostudentfinishclassmob.fragment.FinishedClassFragment;
import com.talvirio.personalcenter.fragment.StuMineFragment;
import com.talvirio.studenthome.fragment.HomeFragment;
import com.talvirio.studenttimetable.fragment.TimetableFragment;

/**
 * 学生端首页：首页、课表、课后单、我的四个页签
 */
@Route(path = "/student/StudentMainActivity")
public class StudentMainActivity extends BaseMainActivity {

    @Override
    protected BaseFragment getFirstFragment() {
        return new HomeFragment();
    }

    @Override
    protected BaseFragment getSecondeFragment() {
        return new TimetableFragment();
    }

    @Override
    protected BaseFragment getThirdFragment() {
        return new FinishedClassFragment();
    }

    @Override
    protected Fragment getMineFragment() {
        return new StuMineFragment();
    }

    @Override
    protected void switchContentByPosition(int position) {
        showFragment(position);
    }

    /**
     * The home tab is the one shown at start, so its button starts checked. This runs before the
     * group's listener is set, so no tab click is logged.
     */
    @Override
    protected void setRadioInfo() {
        mRadioButtonFirtst.setChecked(true);
    }

    /**
     * Runs before every tab switch. Leaving the Mine tab with another child selected than when it
     * was opened puts the new child into the other tabs' title bars.
     */
    @Override
    protected void processCloeDraw() {
        int selected = UserManager.getInstance().getCurrentUserSelectedIndex();
        if (currentTabPosition != 3 && mPersonIndexOpenDraw != selected) {
            mPersonIndexOpenDraw = selected;
            setHeadInfo(selected);
        }
    }

    /**
     * Static product properties always; the account and the current child while logged in.
     */
    @Override
    public void setSensorEventProperties() {
        SensorsEventBean.getInstance().registerStudentStaticSuperProperties();
        if (UserManager.getInstance().isLogin()) {
            SensorsEventBean.getInstance().login(UserManager.getInstance().getUserEntity().getData().getId());
            SensorsEventBean.getInstance().setProfile(UserManager.getInstance().getUserMobile());
            SensorsEventBean.getInstance().registerDynamicSuperProperties(UserManager.getInstance().getCurrentUserId());
        } else {
            SensorsEventBean.getInstance().logout();
        }
    }

    @Override
    public void getClassedNum() {
        getPresenter().getClassedNum(this);
    }

    @Override
    public void showAppEvaDialog() {
        getPresenter().showAppEvaDialog(this);
    }

    /**
     * Opening the Mine tab offers the rating prompt to a student who has had lessons, within the
     * dialog's own limits.
     */
    @Override
    public void preShowAppEvaDialog() {
        if (Contants.getStudentClassNum() > 0 && AppEvaluateDailog.canShowDialogBySelf()) {
            showAppEvaDialog();
        }
    }

    @Override
    public void showDeviceCheckDialogByStudent() {
        getPresenter().showDeviceCheckDialog(this);
    }

    @Override
    public void initWorkStcomDescByStudent() {
        getPresenter().initWorkStcomDesc();
    }

    @Override
    public void onSuccessDate(String tag, Object object) {

    }

    @Override
    public void onFailData(String tag, Object errMessage) {

    }

    @Override
    public void showLoading(String info, boolean canCel) {
        showLoading(info);
    }

    @Override
    public void showToast(int resId) {
        ShowUtils.makeText(this, resId);
    }

    @Override
    public void showToast(String message, int duration) {
        ShowUtils.makeText(this, message, duration);
    }

    @Override
    public void showToast(int resId, int duration) {
        ShowUtils.makeText(this, resId, duration);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void setActivityResult(Intent intent) {

    }

    @Override
    public void setCurrentTitle() {

    }
}
