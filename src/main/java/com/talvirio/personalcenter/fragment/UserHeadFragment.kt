/*
 * Shows a user card: an edit icon that depends on login state, the avatar, the username, used and
 * remaining class counts, a coin row, and a row of feature labels built from the entity's features
 * list. The data is a serialized ChildrenEntity that initData reads from the arguments during
 * onCreateView. onViewCreated then fills the views and wires the clicks, and refresh swaps the
 * entity and redraws only when a view exists. Taps go through ARouter to login, profile editing or
 * a web view activity, and some taps send an analytics event first. The textViews cache lives as
 * long as the fragment instance, so each refresh reuses the feature labels instead of rebuilding
 * them.
 */
package com.talvirio.personalcenter.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.welravel.base.datatrace.UmengEventBean
import com.welravel.base.net.utils.CommonUtils
import com.welravel.base.user.UserManager
import com.talvirio.basebusiness.bean.MyInfoBean
import com.talvirio.imageloader.base.ImageLoader
import com.talvirio.imageloader.base.callback.LoadCallBack
import com.talvirio.personalcenter.R

class UserHeadFragment : Fragment(), View.OnClickListener {
    companion object {
        /**
         * Argument key that newInstance writes the entity under and initData reads it back from.
         */
        const val CHILDSBEAN = "childsBean"

        /**
         * putSerializable only compiles because ChildrenEntity is Serializable, and the fragment
         * reads the entity back in initData.
         */
        fun newInstance(childsBean: MyInfoBean.ChildrenEntity): UserHeadFragment {
            val userHeadFragment = UserHeadFragment()
            val bundle = Bundle()
            bundle.putSerializable(CHILDSBEAN, childsBean)
            userHeadFragment.arguments = bundle
            return userHeadFragment
        }
    }

    /**
     * Cache of feature labels made by textViewFactory, where index i shows features[i]; it is
     * never cleared, so it can hold more views than the current features list.
     */
    private val textViews = ArrayList<TextView>()
    /**
     * Null until initData or refresh sets it; initView handles null by showing default labels and
     * hiding the coin row.
     */
    private var childsBean: MyInfoBean.ChildrenEntity? = null
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation so childsBean is already set when onViewCreated calls initView.
        initData()
        rootView = inflater!!.inflate(R.layout.personalcenter_layout_include_user_cardview, container, false)
        return rootView
    }

    private fun initData() {
        // The nullable cast turns missing arguments or a missing key into null instead of
        // throwing.
        childsBean = (arguments?.getSerializable(CHILDSBEAN) as MyInfoBean.ChildrenEntity?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls use requireView, which is only valid after the view exists, so they must run
        // here and not in onCreateView.
        initView()
        initListener()
    }

    /**
     * @param childrenEntity 刷新页面数据
     */
    fun refresh(childrenEntity: MyInfoBean.ChildrenEntity?) {
        // With no view, the new entity is only stored and nothing is redrawn now.
        this.childsBean = childrenEntity
        // Without this guard, initView's requireView calls would throw while the fragment has no
        // view.
        if (view != null) {
            initView()
        }
    }

    private fun initView() {
        if(UserManager.getInstance().isLogin){
            requireView().findViewById<ImageView>(R.id.iv_edit_modify).visibility= View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.iv_edit_modify).visibility= View.GONE
        }
        if (context != null) {
            // The same drawable is used as placeholder and error, so a null or failing avatar URL
            // shows the default head icon.
            ImageLoader.with(context!!).load(childsBean?.userInfo?.avatar).scaleType("FitCenter")
                    .scaleType("CircleCrop")
                    .placeholder(R.drawable.uicommon_icon_mine_head).error(R.drawable.uicommon_icon_mine_head)
                    .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
        }
        if (requireView().findViewById<TextView>(R.id.tv_username) != null) {
            requireView().findViewById<TextView>(R.id.tv_username).text = childsBean?.userInfo?.username
        }
        // Wraps the four class-count fields so that an exception while formatting only prints a
        // stack trace and the rest of initView still runs.
        try {
            val usedClassTitle = CommonUtils.subZeroAndDot(childsBean?.usedClass?.num)
            val usedDTitle = childsBean?.usedClass?.title
            val remainClassNum = CommonUtils.subZeroAndDot(childsBean?.remainClass?.num)
            val remainClassTitle = childsBean?.remainClass?.title
            when {
                // Each pair follows the same rule: an empty number shows "0" and an empty title
                // shows a fixed default label.
                TextUtils.isEmpty(usedClassTitle) -> { //已上课时
                    requireView().findViewById<TextView>(R.id.tv_classed_num_finish)?.text = "0"
                }else -> {
                    requireView().findViewById<TextView>(R.id.tv_classed_num_finish)?.text = usedClassTitle
                }
            }
            when {
                TextUtils.isEmpty(usedDTitle) -> {
                    requireView().findViewById<TextView>(R.id.tv_classed)?.text = "已上课时"
                }else -> {
                    requireView().findViewById<TextView>(R.id.tv_classed)?.text = usedDTitle
                }
            }
            when {
                TextUtils.isEmpty(remainClassNum) -> {
                    requireView().findViewById<TextView>(R.id.tv_classed_num_remain)?.text = "0"
                }else -> {
                    requireView().findViewById<TextView>(R.id.tv_classed_num_remain)?.text = remainClassNum
                }
            }
            when {
                TextUtils.isEmpty(remainClassTitle) -> {
                    requireView().findViewById<TextView>(R.id.tv_remain)?.text = "剩余课时"
                }else -> {
                    requireView().findViewById<TextView>(R.id.tv_remain)?.text = remainClassTitle
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //渲染币
        val userMall = childsBean?.userMall
        // The coin row and its divider are shown together with the userMall values, and both are
        // hidden when there is no userMall.
        when{childsBean!=null&&userMall!=null-> {
                 requireView().findViewById<TextView>(R.id.tv_coins).text = userMall.num
                 requireView().findViewById<TextView>(R.id.tv_coins_unit).text = userMall.title
                 requireView().findViewById<LinearLayout>(R.id.ll_coins).visibility = View.VISIBLE
                 requireView().findViewById<View>(R.id.ll_coins_divider).visibility = View.VISIBLE
            }else -> {
                 requireView().findViewById<LinearLayout>(R.id.ll_coins).visibility = View.GONE
                 requireView().findViewById<View>(R.id.ll_coins_divider).visibility = View.GONE
            }
        }
        // 兴趣培养课
        val llProject = requireView().findViewById<LinearLayout>(R.id.ll_project)
        // With a null entity the feature row is not touched, so labels from an earlier refresh
        // stay on screen.
        childsBean?.let { textViewFactory(it, llProject) }
    }

    private fun initListener() {

        // Six views share this listener; onClick tells them apart by view id.
        requireView().findViewById<ImageView>(R.id.iv_edit_modify).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.ll_finish_class).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_remain_class).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_username).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_coins).setOnClickListener(this)
    }

    /**
     * Avatar and username lead to login only when logged out; the class rows and coins open their
     * entity URL with an empty title and do nothing when that URL is null.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_edit_modify -> {
                startUserInfoActivity()
            }
            R.id.tv_username -> {
                startLogin()
            }
        R.id.iv_avatar -> {
                startLogin()
            }
            R.id.ll_finish_class -> {
                UmengEventBean.getInstance().umengEvent(context,"1_4_0_click_personal_lastclasshour") //点击上课记录
                childsBean?.usedClass?.url?.let { jumpWebView(it,"") }
            }
            R.id.ll_remain_class -> {
                UmengEventBean.getInstance().umengEvent(context,"1_4_0_click_personal_classhour")  //点击课时列表
                childsBean?.remainClass?.url?.let { jumpWebView(it,"") }
            }
            R.id.ll_coins -> {
                UmengEventBean.getInstance().umengEvent(context,"1_7_0_app_all_sy_jb_jbmx")  //金币明细
                childsBean?.userMall?.url?.let { jumpWebView(it,"") }
            }
            else -> { }
        }
    }

    private fun startLogin() {
        // Already logged in means the tap is ignored.
        if (UserManager.getInstance().isLogin)return
        ARouter.getInstance().build("/studentlogin/StuLoginActivity").navigation()
    }

    /**
     * Logged out goes to login; logged in but with no userInfo does nothing.
     */
    private fun startUserInfoActivity() {
        if (UserManager.getInstance().isLogin) {
            if (childsBean?.userInfo != null) {
                UmengEventBean.getInstance().umengEvent(context,"1_4_0_click_personal_modifydata") //修改资料
                val bundle = Bundle()
                bundle.putSerializable("userinfo", childsBean?.userInfo)
                ARouter.getInstance().build("/studentlogin/StudentModifyUserInfoActivity").with(bundle).navigation()
            }
        } else {
            ARouter.getInstance().build("/studentlogin/StuLoginActivity").navigation()
        }
    }

    /**
     * Matches the cached labels to features. Example: 3 features first make v0, v1 and v2. A later
     * call with 2 features detaches and re-adds v0, giving [v1,v2,v0], then v1, giving [v2,v0,v1].
     * Since childCount 3 > 2, textViews[2] is removed, leaving [v0,v1].
     */
    private fun textViewFactory(childsBean: MyInfoBean.ChildrenEntity, llProject: LinearLayout) {
        // 创建textView
        var i = 0
        val len = childsBean.features.size
        while (i < len) {
            val featuresBean = childsBean.features[i]
            // The same as i < textViews.size, meaning a cached view exists for this index.
            if (textViews.size > 0 && i <= textViews.size - 1) {
                val textView = textViews[i]
                //控件重用
                if (!TextUtils.isEmpty(textView.text.toString()) && textView.text.toString() != featuresBean.title) {
                    textView.text = featuresBean.title
                }
                // The tag holds the URL of the last icon that loaded successfully, so an unchanged
                // icon is not fetched again and a failed load is retried on the next refresh.
                if (textView.tag != featuresBean.icon) {
                    loadImage(llProject.context, featuresBean.icon, textView)
                }
                // addView throws if the child already has a parent, so the view is detached first;
                // its only parent is llProject.
                if (textView.parent != null) {
                    val viewGroup = textView.parent as LinearLayout
                    viewGroup.removeView(textView)
                }
                setOnClickListener(textView, featuresBean)
                // Re-adding moves the view to the end, which is how reused views end up in
                // features order.
                llProject.addView(textView)
            } else {
                val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                // Each new label gets the same weight, so the labels divide the row's space
                // evenly.
                params.weight = 1F
                val textView = TextView(llProject.context)
                // Padding between the icon and the text, in pixels.
                textView.compoundDrawablePadding = 10
                textView.text = featuresBean.title
                textView.textSize = 12f
                textView.setTextColor(resources.getColor(R.color.uicommon_c_ff333))
                loadImage(llProject.context, featuresBean.icon, textView)
                textView.layoutParams = params
                textView.gravity = Gravity.CENTER
                llProject.addView(textView)
                textViews.add(textView)
                setOnClickListener(textView, featuresBean)
            }
            i++
        }
        // Drops every cached label past the current features count from the layout; these labels
        // stay in textViews for later reuse.
        if (llProject.childCount > childsBean.features.size) {
            for (j in childsBean.features.size until textViews.size) {
                llProject.removeView(textViews[j])
            }
        }
    }

    private fun loadImage(context: Context, url: String, textView: TextView?) {
        ImageLoader.with(context).load(url).into(object : LoadCallBack<Drawable> {
            override fun onLoadStarted(placeholder: Drawable) {}
            override fun onLoadSuccess(drawable: Drawable) {
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds must
                // be set first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                textView!!.setCompoundDrawables(null, drawable, null, null)
                // The tag is set only on success, and the reuse check in textViewFactory depends
                // on this.
                textView.tag = url
            }
            override fun onProgress(progress: Int, url: String) {}
            override fun onLoadError(errorDrawable: Drawable, e: Exception) {}
        })
    }

    private fun setOnClickListener(textView: TextView, featuresEntity: MyInfoBean.FeaturesEntity) {
        textView.setOnClickListener {
            // Only the feature with this exact title sends an analytics event; every feature then
            // opens its URL with its title.
            if ("邀请有礼" == featuresEntity.title){
                UmengEventBean.getInstance().umengEvent(context,"1_9_0_msb1v1_grzx_yqyl")  //邀请有礼点击事件
            }
            jumpWebView(featuresEntity.url, featuresEntity.title) //跳转到 WebView

        }
    }

    /**
     * @param url 跳转到 web 界面
     * @param title web页面title
     */
    fun jumpWebView(url: String, title: String) {
        val bundle = Bundle()
        bundle.putString("extra_url", url)
        bundle.putString("extra_title", title)
        ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation()
    }


}
