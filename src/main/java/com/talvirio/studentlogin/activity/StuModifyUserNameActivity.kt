/*
 * Lets the user edit a child's name. The old name and the user id arrive as intent extras, and the
 * name is shown in an edit box. Submitting sends the trimmed text through RequestImpl, and typing
 * recolours the submit button. On a zero status the activity posts refresh events on RxBus and
 * writes the new name into the cached current user. After half a second it returns the name to the
 * caller as the "username" result extra and finishes.
 */
package com.talvirio.studentlogin.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.welravel.base.constant.BaseRxbusTag
import com.welravel.base.net.bean.BaseRxBean
import com.welravel.base.net.request.IRequest
import com.welravel.base.net.request.RequestImpl
import com.welravel.base.net.utils.CommonUtils
import com.welravel.base.rx.RxBus
import com.welravel.base.user.UserManager
import com.welravel.base.utils.Commons
import com.welravel.base.utils.ShowUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent
import com.talvirio.studentlogin.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.stulogin_activity_modify_user_name.*

/**
 *
 * @description:孩子姓名
 *
 */
class StuModifyUserNameActivity : AppCompatActivity(), View.OnClickListener, TextWatcher {

    // Filled from the OLDNAME and USERID extras in onCreate before the layout is set; userId is
    // sent unchanged with each update request.
    private var oldName: String? = null
    private var userId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        oldName = intent?.getStringExtra(OLDNAME)
        userId = intent?.getStringExtra(USERID)
        setContentView(R.layout.stulogin_activity_modify_user_name)
        initView()
        initListener()
    }


    private fun initView() {
        findViewById<TextView>(R.id.baselib_barTitle).text = "孩子姓名"
        et_user_name.setText(oldName)
        oldName?.let {
            // Moves the cursor after the prefilled text only for names shorter than 16 characters;
            // for "Tom" the selection lands at index 3.
            if (it.length < 16) {
                et_user_name.setSelection(it.length)
            }
            // Only reached when an old name was passed, so a screen opened without one keeps the
            // layout's default button look until onTextChanged first runs.
            CommonUtils.loadBackground(btn_submit, ContextCompat.getDrawable(this, R.drawable.uicommon_selector_login_btn))
        }
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.baselib_leftBarL).setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        et_user_name.addTextChangedListener(this)
        Commons.setEditTextInhibitInputSpeChat(et_user_name)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.baselib_leftBarL -> finish()
            R.id.btn_submit -> {
                editNameNetwork(et_user_name.text.toString().trim())
            }
        }
        // Tracking runs after the branch for every click, including a back press that has already
        // called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // Red when the box holds any character and gray when it is cleared; whitespace-only text still
    // counts as non-empty here, though submit trims it away.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(s.toString())) {
            CommonUtils.loadBackground(btn_submit, ContextCompat.getDrawable(this, R.drawable.uicommon_shape_btn_red_small_radius))
        } else {
            CommonUtils.loadBackground(btn_submit, ContextCompat.getDrawable(this, R.drawable.uicommon_shape_btn_gray_small_radius))
        }
    }

    private fun editNameNetwork(userName: String) {
        Commons.hideKeyboard(this)
        // Checked before the empty test, so submitting the unchanged name closes the screen
        // without a request; an empty entry with a null old name does not match and returns
        // silently at the next check.
        if (userName == oldName) {
            finish()
            return
        }
        if (TextUtils.isEmpty(userName)) {
            return
        }
        if (Commons.containsEmoji(userName)) {
            ShowUtils.toast("宝贝姓名不支持表情图案噢")
            return
        }
        val mutableMapOf = hashMapOf<String, Any>()
        mutableMapOf["username"] = userName
        mutableMapOf["userId"] = userId!!

        RequestImpl.getInstance().postForCustomBean("https://api.example/api/app/user/update", mutableMapOf, BaseRxBean::class.java, object : IRequest.CallBack<BaseRxBean> {
            override fun start(disposable: Disposable?) {
            }

            override fun success(t: BaseRxBean?) {
                // A null body also lands here, because a null status is not 0, and it shows the
                // fallback failure toast.
                if (t?.status != 0) {
                    ShowUtils.toast(if (!TextUtils.isEmpty(t?.msg)) t?.msg else "修改失败")
                } else {
                    // 发送更新列表通知
                    modifySuccess(userName)
                }
            }

            override fun failed(code: String?, msg: String?) {
                ShowUtils.toast(msg)
            }

            override fun complete() {
            }
        }
        )
    }

    private fun modifySuccess(userName: String) {
        // Posts an "onRefreshData" flag and a HEAD_FLUSH tag on the shared bus; both go out before
        // the cached user below is rewritten.
        RxBus.getDefault().post("onRefreshData", true)
        RxBus.getDefault().post("common", BaseRxbusTag("HEAD_FLUSH"))
        // 修改当前用户的数据
        val currentUser = UserManager.getInstance().currentUser
        currentUser.username = userName
        UserManager.getInstance().putCurrentUser(currentUser)
        ShowUtils.toast("修改成功")
        // Waits 500 ms on the main thread, so setResult and finish run on the UI thread after the
        // success toast has been shown.
        val timer = Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        timer.subscribe(object :Consumer<Long> {
            override fun accept(t: Long?) {
                val intent = Intent()
                intent.putExtra("username",userName)
                setResult(RESULT_OK,intent)
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same class name, so each visit is counted as
        // one page.
        MobclickAgent.onPageStart(StuModifyUserNameActivity::class.java.name)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(StuModifyUserNameActivity::class.java.name)
    }
    companion object {
        /**
         * Intent extra keys that callers must use when starting this screen.
         */
        const val OLDNAME =  "old_name"
        const val USERID =  "userId"
    }
}
