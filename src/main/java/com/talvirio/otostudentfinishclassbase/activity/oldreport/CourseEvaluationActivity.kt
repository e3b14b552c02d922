/*
 * Shows the after-class evaluation screen in one of two modes, chosen by the lesson-comment id in
 * the launch intent. One mode is a form where the student rates the teacher, the courseware and
 * the network with stars, picks tags and writes remarks; the other is a read-only view of an
 * evaluation already given. In form mode the tag choices come from a tag configuration read from
 * MMKV storage, or fetched from the server and then cached, and each star change swaps that
 * section's tags between a "perfect" set and a "common" set. Each section's selected tags are kept
 * as a comma-joined string, which submit() reads together with the stars and remarks to post one
 * request. In read-only mode initView() hides and disables the editable parts, and onDateRead()
 * then fills the screen from the comment-detail response.
 */
package com.talvirio.otostudentfinishclassbase.activity.oldreport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.welravel.base.datatrace.UmengEventBean
import com.welravel.base.net.bean.BaseRxBean
import com.welravel.base.net.request.IRequest
import com.welravel.base.net.request.RequestImpl
import com.welravel.base.rx.RxBus
import com.welravel.base.utils.Commons
import com.welravel.base.utils.DataConverUtils
import com.welravel.base.utils.MMKVUtils
import com.welravel.base.utils.ShowUtils
import com.welravel.uicommon.EditTextWithScrollView
import com.welravel.uicommon.bar.RatingBar
import com.welravel.uicommon.dialog.LoadingDialog
import com.talvirio.basebusiness.activity.BaseActivity
import com.talvirio.basebusiness.bean.WorkStcomDescBean
import com.talvirio.imageloader.base.ImageLoader
import com.talvirio.otostudentfinishclassbase.R
import com.talvirio.otostudentfinishclassbase.bean.LessonComDetailBean
import com.talvirio.otostudentfinishclassbase.view.YQTagFlowLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import io.reactivex.disposables.Disposable

/**
 *  @describe 课堂评价
 */

class CourseEvaluationActivity : BaseActivity(), View.OnClickListener {

    /**
     * The three adapters are created in initView() over the three tag lists below and are
     * lateinit, so resetData() and defaultCheckByTag() work only after initView() has run, which
     * onCreate() ensures.
     */
    private lateinit var coursewareLabelAdapter: TagAdapter<String>
    private lateinit var teacherLabelAadapter: TagAdapter<String>
    private lateinit var netLableAdapter: TagAdapter<String>

    /**
     * Labels for star ratings 1 to 5, indexed by the star count minus one; for example, 4 stars
     * shows starDesc[3].
     */
    private val starDesc = arrayOf("非常不满意", "不满意", "一般", "满意", "非常满意")
    /**
     * Teacher stars start at 5 to match the rating bar that initView() fills with five stars.
     * Courseware and network start at 0, and submit() treats 0 as not rated, so it leaves those
     * star fields out of the request.
     */
    private var mStarTeacher: Int = 5
    private var mStarCourse: Int = 0
    private var mStarNet: Int = 0

    /**
     * These ArrayList instances are passed to the adapters once, so every later change must go
     * through clear and addAll on the same objects.
     */
    private var teacherTagList = ArrayList<String>()
    private var coursewareTagList = ArrayList<String>()
    private var netTagList = ArrayList<String>()

    /**
     * All of these are set from intent extras in getIntentData(), which onCreate() calls before
     * anything reads them.
     */
    private lateinit var mLessonComId: String
    private lateinit var mUid: String
    private lateinit var mLessonId: String
    private lateinit var mLessonType: String
    private lateinit var mTid: String
    private lateinit var mTName: String
    private lateinit var mAvatar: String

    /**
     * Comma-joined text of the tags selected in each section. The select listeners replace it, and
     * resetData() empties it when the tag list changes, so a selection made on an old list is not
     * sent with a new one.
     */
    private var teacherTagStr = StringBuilder()
    private var courseTagStr = StringBuilder()
    private var netTagStr = StringBuilder()

    companion object {

        // Extra keys, written by buildIntent() and read by getIntentData().
        const val LESSON_COMMENT_ID = "lesComId"
        const val UID = "uid"
        const val LESSON_ID = "lessonID"
        const val LESSON_TYPE = "lessonType"
        const val TID = "tid"
        const val TEACHER_NAME = "teacherName"
        const val AVATAR = "avatar"

        // Builds the launch intent from a lesson-comment id alone, with empty strings for every
        // other extra. A non-empty id other than "0" opens the screen read-only, so the empty
        // extras are never used.
        @JvmStatic
        fun buildIntent(context: Context, lessonCommentId: String): Intent {

            Intent(context, CourseEvaluationActivity::class.java)
                    .putExtra(LESSON_ID, lessonCommentId)

            return buildIntent(context, lessonCommentId, "", "", "", "", "", "")
        }

        // Full form for a lesson not yet evaluated. An empty or "0" lesson-comment id makes
        // isEvaluate() false, so the screen opens as the editable form and shows the teacher name
        // and avatar passed here.
        @JvmStatic
        fun buildIntent(context: Context, lessonCommentId: String,
                        lessonId: String,
                        uid: String,
                        lessonType: String,
                        tid: String,
                        tName: String,
                        avatar: String): Intent {

            val intent = Intent(context, CourseEvaluationActivity::class.java)
            intent.putExtra(LESSON_COMMENT_ID, lessonCommentId)
            intent.putExtra(LESSON_ID, lessonId)
            intent.putExtra(UID, uid)
            intent.putExtra(LESSON_TYPE, lessonType)
            intent.putExtra(TID, tid)
            intent.putExtra(TEACHER_NAME, tName)
            intent.putExtra(AVATAR, avatar)
            return intent
        }

    }

    /**
     * Lazy, so the inflater is created on the first tag view, after the activity has a context,
     * rather than while the object is being built.
     */
    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(this)
    }

    /**
     * The order matters: getIntentData() must run before initView(), because initView() calls
     * isEvaluate() and reads the teacher name and avatar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getIntentData()
        setContentView(R.layout.studentfinishclass_activity_course_evaluation)
        initView()
        // Only form mode loads the tag configuration and attaches listeners. Read-only mode
        // fetches the saved evaluation instead, so the submit button there never gets a click
        // listener.
        if (!isEvaluate()) {//未评价
            initData()
            initListener()
        } else {//已评价
            getLessonComDetail()
        }
    }

    /**
     * Evaluated means the comment id is non-empty and not "0"; for example, "" and "0" both open
     * the form, while "123" opens the read-only view.
     */
    private fun isEvaluate(): Boolean {
        return mLessonComId.isNotEmpty() && mLessonComId != "0"
    }

    private fun getIntentData() {
        mLessonComId = intent.getStringExtra(LESSON_COMMENT_ID)

        mUid = intent.getStringExtra(UID)

        //课程id
        mLessonId = intent.getStringExtra(LESSON_ID)

        mLessonType = intent.getStringExtra(LESSON_TYPE)

        mTid = intent.getStringExtra(TID)

        mTName = intent.getStringExtra(TEACHER_NAME)

        mAvatar = intent.getStringExtra(AVATAR)

    }

    /**
     * The tag configuration, set either from the cache in initData() or by the success callback in
     * requestNetwork(). The star listeners and resetData() check isInitialized, because a star
     * change can happen before it loads.
     */
    private lateinit var workStcomDescBean: WorkStcomDescBean

    /**
     * A cache hit fills the teacher tags right away. A cache miss calls requestNetwork(), which
     * saves the response under the same key for later launches.
     */
    private fun initData() {

        val workStcom = MMKVUtils.getInstance().decodeString(WORK_STCOM_DESC_KEY)

        if (TextUtils.isEmpty(workStcom)) {
            requestNetwork()
        } else {
            workStcomDescBean = DataConverUtils.jsonToBean(workStcom, WorkStcomDescBean::class.java) as WorkStcomDescBean
            // The teacher bar starts at five stars, so the "perfect" teacher tags are the set that
            // matches it.
            resetData(workStcomDescBean.data.teacher.perfect, LABELTYPE.TEACHER)//默认展示5额度评论
        }
    }

    private fun initView() {
        // The back area is wired in both modes, so it always closes the screen.
        findViewById<TextView>(R.id.baselib_barTitle).text = "评价课堂"
        findViewById<RelativeLayout>(R.id.baselib_leftBarL).setOnClickListener(this)

        if (!isEvaluate()) {//未评价

            // Form mode takes the name and avatar from the intent. Read-only mode takes them later
            // from the detail response in onDateRead().
            findViewById<TextView>(R.id.tv_teacher_name).text = mTName
            //设置老师头像
            ImageLoader.with(this)
                    .load(mAvatar)
                    .scaleType("FitCenter")
                    .transform("Circle")
                    .placeholder(R.drawable.uicommon_icon_mine_head)
                    .error(R.drawable.uicommon_icon_mine_head) //指定加载失败显示的图片
                    .into(findViewById<ImageView>(R.id.iv_teacher_head))

            //默认展示5星评论
            findViewById<RatingBar>(R.id.rb_star_teacher).setStar(5.0f)

        } else {//已评价
            // Read-only mode hides the remark boxes and panels and greys out and disables the
            // submit button and tag selection. onDateRead() then shows again only the sections
            // that have saved data.
            findViewById<RelativeLayout>(R.id.rl_teacher_evaluation).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_courseware_evaluation).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_network).visibility = View.GONE
            findViewById<EditTextWithScrollView>(R.id.et_teacher_desc).visibility = View.GONE
            findViewById<EditTextWithScrollView>(R.id.et_courseware_desc).visibility = View.GONE
            findViewById<EditTextWithScrollView>(R.id.et_network_desc).visibility = View.GONE
            findViewById<TextView>(R.id.tv_submit).background = ContextCompat.getDrawable(this,
                    R.drawable.studentfinishclass_shape_btn_gray_small_radius)
            findViewById<TextView>(R.id.tv_submit).text = "已评价"
            findViewById<TextView>(R.id.tv_submit).isClickable = false

            findViewById<YQTagFlowLayout>(R.id.tag_flow_teacher).setClickAble(false)
            findViewById<YQTagFlowLayout>(R.id.tag_flow_courseware).setClickAble(false)
            findViewById<YQTagFlowLayout>(R.id.tag_flow_network).setClickAble(false)
        }

        //老师评价相关标签
        teacherLabelAadapter = object : TagAdapter<String>(teacherTagList) {
            // All three adapters follow the same pattern: each inflates one TextView per tag and
            // reads its items from the ArrayList field it was built over, so the list's current
            // contents are what get drawn.
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = mInflater.inflate(R.layout.studentfinishclass_item_tag_flowlayout,
                        parent, false) as TextView
                tv.text = t
                return tv
            }
        }

        //课件相关标签
        coursewareLabelAdapter = object : TagAdapter<String>(coursewareTagList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = mInflater.inflate(R.layout.studentfinishclass_item_tag_flowlayout,
                        parent, false) as TextView
                tv.text = t
                return tv
            }
        }

        //网络稳定性相关标签
        netLableAdapter = object : TagAdapter<String>(netTagList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = mInflater.inflate(R.layout.studentfinishclass_item_tag_flowlayout,
                        parent, false) as TextView
                tv.text = t
                return tv
            }
        }

        // Each flow layout is bound to the adapter of its own section; the LABELTYPE passed to
        // resetData() must name the same section.
        findViewById<YQTagFlowLayout>(R.id.tag_flow_teacher).adapter = teacherLabelAadapter

        findViewById<YQTagFlowLayout>(R.id.tag_flow_courseware).adapter = coursewareLabelAdapter

        findViewById<YQTagFlowLayout>(R.id.tag_flow_network).adapter = netLableAdapter

    }

    /**
     * Runs only in form mode. It wires the submit button, the three rating bars, the three remark
     * boxes, the three tag layouts and the root tap.
     */
    private fun initListener() {

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

        //老师评价相关星级变化监听
        findViewById<RatingBar>(R.id.rb_star_teacher).setOnRatingChangeListener(object :
                RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingCount: Float) {
                // The label is the star count minus one; for example, a rating of 2.0 shows
                // starDesc[1] and sets mStarTeacher to 2.
                findViewById<TextView>(R.id.tv_rb_describe).text = starDesc[ratingCount.toInt() - 1]
                mStarTeacher = ratingCount.toInt()
                // Until the tag configuration has loaded, a star change updates only the label and
                // the stored star count, and the tags stay as they were.
                if (!this@CourseEvaluationActivity::workStcomDescBean.isInitialized) return
                // Ratings of 4 and 5 use the "perfect" tags, and 1 to 3 use the "common" tags. For
                // example, going from 4 to 3 stars swaps the list and, through resetData(), clears
                // the selected tags.
                val list = if (ratingCount.toInt() > 3) {
                    workStcomDescBean.data.teacher.perfect
                } else {
                    workStcomDescBean.data.teacher.common
                }
                resetData(list, LABELTYPE.TEACHER)
            }
        })

        //课件相关星级监听
        findViewById<RatingBar>(R.id.rb_star_courseware).setOnRatingChangeListener(object :
                RatingBar.OnRatingChangeListener {
            // The courseware section stays hidden until its first rating. This callback then
            // switches to the filled star image and shows the label, tags and remark panel before
            // swapping the tags as in the teacher listener.
            override fun onRatingChange(ratingCount: Float) {
                UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity,
                        "1_4_3_click_kejianweidu_star")
                findViewById<RatingBar>(R.id.rb_star_courseware).setStarFillDrawable(ContextCompat.getDrawable(
                        this@CourseEvaluationActivity,
                        R.mipmap.studentfinishclass_icon_star_selected
                ))
                findViewById<LinearLayout>(R.id.ll_courseware_deac).visibility = View.VISIBLE
                findViewById<YQTagFlowLayout>(R.id.tag_flow_courseware).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_courseware_evaluation).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_rb_courseware_desc).text = starDesc[ratingCount.toInt() - 1]
                mStarCourse = ratingCount.toInt()
                if (!this@CourseEvaluationActivity::workStcomDescBean.isInitialized) return
                val list = if (ratingCount.toInt() > 3) {
                    workStcomDescBean.data.course.perfect
                } else {
                    workStcomDescBean.data.course.common
                }
                resetData(list, LABELTYPE.COURSE)
            }
        })

        //网络稳定性相关星级监听
        findViewById<RatingBar>(R.id.rb_start_network).setOnRatingChangeListener(object :
                RatingBar.OnRatingChangeListener {
            // Same as the courseware listener, applied to the network bar, its label, its tags and
            // its remark panel.
            override fun onRatingChange(ratingCount: Float) {
                UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity,
                        "1_4_3_click_wangluojiaoshiweidu_star")
                findViewById<RatingBar>(R.id.rb_start_network)
                        .setStarFillDrawable(ContextCompat.getDrawable(this@CourseEvaluationActivity,
                                R.mipmap.studentfinishclass_icon_star_selected))
                findViewById<LinearLayout>(R.id.ll_network_star_desc).visibility = View.VISIBLE
                findViewById<YQTagFlowLayout>(R.id.tag_flow_network).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_network).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_rb_network_desc).text = starDesc[ratingCount.toInt() - 1]
                mStarNet = ratingCount.toInt()
                if (!this@CourseEvaluationActivity::workStcomDescBean.isInitialized) return
                val list = if (ratingCount.toInt() > 3) {
                    workStcomDescBean.data.net.perfect
                } else {
                    workStcomDescBean.data.net.common
                }
                resetData(list, LABELTYPE.NET)
            }
        })

        //监听输入最大字符数
        findViewById<EditTextWithScrollView>(R.id.et_teacher_desc).addTextChangedListener(object : TextWatcher {
            // Shows the current length through a format string; a null Editable passes null as the
            // argument.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_teacher_desc_num).text =
                        this@CourseEvaluationActivity.getString(R.string.studentfinishclass_max_input_num, s?.length)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        //老师评价
        findViewById<EditTextWithScrollView>(R.id.et_teacher_desc).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Each remark box reports an analytics event every time it gains focus, not only
                // the first time.
                UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity,
                        "1_4_3_keyin_laoshipingjia")
            }
        }

        //监听课件评价最大字符输入
        findViewById<EditTextWithScrollView>(R.id.et_courseware_desc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_courseware_desc_num).text =
                        this@CourseEvaluationActivity.getString(R.string.studentfinishclass_max_input_num, s?.length)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        //课件评价
        findViewById<EditTextWithScrollView>(R.id.et_courseware_desc).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity,
                        "1_4_3_keyin_kejianpingjia")
            }
        }

        //监听网络稳定性评语输入最大字符数
        findViewById<EditTextWithScrollView>(R.id.et_network_desc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_network_desc_num).text =
                        this@CourseEvaluationActivity.getString(R.string.studentfinishclass_max_input_num, s?.length)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        //网络评价
        findViewById<EditTextWithScrollView>(R.id.et_network_desc).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity, "1_4_3_keyin_wangluojiaoshipingjia")
            }
        }

        //老师评价相关标签监听
        findViewById<YQTagFlowLayout>(R.id.tag_flow_teacher).setOnSelectListener({ selectPosSet ->

            UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity, "1_4_3_click_laoshibiaoqian")

            // Rebuilds the whole string from the selected position set on every change, adding a
            // comma before each tag except the first. For example, positions {0, 2} over ["A",
            // "B", "C"] give "A,C", in the set's iteration order.
            val sb = StringBuilder()
            for (index in selectPosSet) {
                if (sb.toString().isNotEmpty()) sb.append(",")
                sb.append(teacherTagList[index])
            }
            teacherTagStr = sb
        })

        //课件优点相关标签监听
        findViewById<YQTagFlowLayout>(R.id.tag_flow_courseware).setOnSelectListener ({ selectPosSet ->
            UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity, "1_4_3_click_kejianbiaoqian")
            // Same joining as the teacher listener, indexing into coursewareTagList, which must
            // still hold the list these positions refer to.
            val sb = StringBuilder()
            for (index in selectPosSet) {
                if (sb.toString().isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(coursewareTagList[index])
            }
            courseTagStr = sb
        })

        //网络稳定相关标签监听
        findViewById<YQTagFlowLayout>(R.id.tag_flow_network).setOnSelectListener ({ selectPosSet ->
            UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity, "1_4_3_click_wangluojiaoshibiaoqian")
            // Same joining as the teacher listener, indexing into netTagList.
            val sb = StringBuilder()
            for (index in selectPosSet) {
                if (sb.toString().isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(netTagList[index])
            }
            netTagStr = sb
        })

        // A tap on the background hides the soft keyboard.
        findViewById<RelativeLayout>(R.id.root_rl).setOnClickListener {
            Commons.hideKeyboard(this@CourseEvaluationActivity)
        }

    }

    override fun onClick(v: View?) {
        // The submit branch can fire only in form mode, because only initListener() attaches this
        // listener to the submit button.
        when (v?.id) {
            R.id.baselib_leftBarL -> {
                finish()
            }
            R.id.tv_submit -> {
                submit()
            }
            else -> {
            }
        }
    }

    /**
     * Selects which list, selection string and adapter resetData() and defaultCheckByTag() work
     * on.
     */
    enum class LABELTYPE {
        TEACHER,//老师评价相关标签
        COURSE,//课件优点
        NET//网络稳定性相关标签
    }

    /**
     * The three tag lists are refilled in place with clear and addAll, because each adapter was
     * built over that same ArrayList instance. Assigning a new list to the field would leave the
     * adapter showing the old one. An empty input list changes nothing shown and triggers a fetch
     * of the tag configuration while none has been loaded yet. The return value is always null.
     */
    private fun resetData(arr: List<String>, type: LABELTYPE): List<String>? {

        arr.apply {
            if(!isEmpty()) {
                when (type) {
                    LABELTYPE.TEACHER -> {
                        teacherTagList.clear()
                        teacherTagList.addAll(arr)
                        // The old selection string is dropped because its tags came from positions
                        // in the list that was just replaced.
                        teacherTagStr = StringBuilder()
                        teacherLabelAadapter.notifyDataChanged()
                    }
                    LABELTYPE.COURSE -> {
                        coursewareTagList.clear()
                        coursewareTagList.addAll(arr)
                        courseTagStr = StringBuilder()
                        coursewareLabelAdapter.notifyDataChanged()
                    }
                    LABELTYPE.NET -> {
                        netTagList.clear()
                        netTagList.addAll(arr)
                        netTagStr = StringBuilder()
                        netLableAdapter.notifyDataChanged()
                    }
                }
            } else if (!this@CourseEvaluationActivity::workStcomDescBean.isInitialized) {
                requestNetwork()
            }
        }
        return null
    }

    /**
     * Key of the cached tag-configuration JSON, written by requestNetwork() and read by
     * initData().
     */
    val WORK_STCOM_DESC_KEY: String = "workStcomKey"

    private fun submit() {

        // Reads the three remarks, checks them, reports analytics, then posts stars, tags and
        // remarks as one request.
        UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity, "1_4_3_click_tijiao")

        //老师评语
        val teacherDesc: String = findViewById<EditTextWithScrollView>(R.id.et_teacher_desc).text.toString()

        //课件优点
        val coursewareDesc: String = findViewById<EditTextWithScrollView>(R.id.et_courseware_desc).text.toString()

        //网络稳定性评语
        val networkedDesc: String = findViewById<EditTextWithScrollView>(R.id.et_network_desc).text.toString()

        // Emoji in any remark stops the submission with a toast before anything is sent. The
        // checks run teacher, courseware, network, so the first remark that fails ends the method.
        if (teacherDesc.isNotEmpty() && Commons.containsEmoji(teacherDesc)) {
            ShowUtils.toast("不支持表情图案噢")
            return
        }
        if (coursewareDesc.isNotEmpty() && Commons.containsEmoji(coursewareDesc)) {
            ShowUtils.toast("不支持表情图案噢")
            return
        }

        if (networkedDesc.isNotEmpty() && Commons.containsEmoji(networkedDesc)) {
            ShowUtils.toast("不支持表情图案噢")
            return
        }

        // These three events record only whether each remark was filled in, as "是" or "否", and
        // never its text.
        val content = if (TextUtils.isEmpty(networkedDesc)) "否" else "是"
        UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity, "1_4_3_keyin_pingjianeirong", object : HashMap<String, String>() {
            init {
                put("neirong", content)
            }
        })
        val laoshi = if (TextUtils.isEmpty(teacherDesc)) "否" else "是"
        UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity, "1_4_3_keyin_pingjialaoshi", object : HashMap<String, String>() {
            init {
                put("laoshi", laoshi)
            }
        })
        val kejian = if (!TextUtils.isEmpty(coursewareDesc)) "是" else "否"
        UmengEventBean.getInstance().umengEvent(this@CourseEvaluationActivity, "1_4_3_keyin_pingjiakejian", object : HashMap<String, String>() {
            init {
                put("kejian", kejian)
            }
        })

        // The loading dialog is shown only while the activity is not finishing. Both the success
        // and failed callbacks close it.
        if (!isFinishing) {
            LoadingDialog.getInstance().showLoadingDialog(this@CourseEvaluationActivity, true)
        }

        // The teacher star, tags and remark are always sent, even as empty strings. The courseware
        // and network stars are added only when non-zero, but their tags and remarks are always
        // included.
        val map = mutableMapOf<String, Any>()

        map["uid"] = mUid

        map["lessonid"] = mLessonId

        map["lessonType"] = mLessonType

        map["tid"] = mTid

        //老师评价星级
        map["stcommentStar"] = mStarTeacher.toString()

        // Holds whatever the last select listener built; with no tag selected since the last
        // resetData(), this is an empty string.
        val teacherTags = teacherTagStr.toString()

        //老师评价的标签
        map["stcommentStarDesc"] = teacherTags

        //老师评语
        map["stcomment"] = teacherDesc

        // A value of 0 means that section's bar was never touched, so the star field is left out
        // of the map.
        if (mStarCourse != 0) {//课件优点星级
            map["stcommentStarCourse"] = mStarCourse.toString()
        }

        val courseTags = courseTagStr.toString()

        //课件优点标签
        map["stcommentStarCourseDesc"] = courseTags

        //课件优点评语
        map["stcommentCourse"] = coursewareDesc

        if (mStarNet != 0) {//网络稳定性星级
            map["stcommentStarNetwork"] = mStarNet.toString()
        }

        val netTags = netTagStr.toString()

        //网络稳定性标签
        map["stcommentStarNetworkDesc"] = netTags

        //网络稳定性评语
        map["stcommentNetwork"] = networkedDesc

        // The payload goes as a map through RequestImpl, and the reply is parsed as BaseRxBean.
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/app/stLessonCom", map, BaseRxBean::class.java,
                object : IRequest.CallBack<BaseRxBean> {
                    override fun start(d: Disposable?) {
                    }

                    override fun complete() {

                    }

                    override fun success(bean: BaseRxBean) {

                        LoadingDialog.getInstance().closeDialog()

                        bean.apply {
                            // Status 0 is success: it shows a toast, posts "onRefreshStatus" with
                            // true on RxBus so subscribers can refresh, and closes the screen. Any
                            // other status shows the server message, or "评价失败" if that message is
                            // empty.
                            if (status == 0) {//成功
                                ShowUtils.toast("评价成功")
                                RxBus.getDefault().post("onRefreshStatus", true)
                                this@CourseEvaluationActivity.finish()
                            } else {
                                ShowUtils.toast(if (msg.isNotEmpty()) msg else "评价失败")
                            }
                        }
                    }

                    // Transport failures close the dialog and show the given message; the form
                    // stays open with its input.
                    override fun failed(code: String?, msg: String?) {
                        LoadingDialog.getInstance().closeDialog()
                        ShowUtils.toast(msg)
                    }

                })
    }

    /**
     * Loads the saved evaluation by comment id with no loading dialog. A status of 0 leads to
     * onDateRead(); any other result, including a null bean, only shows a toast, leaving the
     * greyed-out layout from initView().
     */
    private fun getLessonComDetail() {
        val map = mutableMapOf<String, Any>()
        map["lessonCommentId"] = mLessonComId

        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/app/lessonComDetail", map,
                LessonComDetailBean::class.java,
                object : IRequest.CallBack<LessonComDetailBean> {
                    override fun start(d: Disposable?) {
                    }

                    override fun complete() {
                    }

                    override fun success(bean: LessonComDetailBean?) {
                        if (bean != null && bean.status == 0) {//成功
                            onDateRead(bean)
                        } else {
                            ShowUtils.toast(bean?.msg)
                        }
                    }

                    override fun failed(code: String?, msg: String?) {
                        ShowUtils.toast(msg)
                    }
                }
        )
    }

    /**
     * Posts an empty body to get the tag configuration. Failures are ignored, so the tag areas
     * stay empty and the star listeners keep skipping the tag swap.
     */
    private fun requestNetwork() {
        val body = HashMap<String, Any>()
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/app/workstcomdesc", body,
                WorkStcomDescBean::class.java,
                object : IRequest.CallBack<WorkStcomDescBean> {
                    override fun start(d: Disposable?) {

                    }

                    override fun complete() {

                    }

                    override fun success(bean: WorkStcomDescBean) {

                        // The field is set before resetData() runs. If the "perfect" list is
                        // empty, resetData() then sees the configuration loaded and does not call
                        // requestNetwork() again.
                        this@CourseEvaluationActivity.workStcomDescBean = bean

                        resetData(bean.data.teacher.perfect, LABELTYPE.TEACHER)
                        // Caches the response as JSON under WORK_STCOM_DESC_KEY, so initData()
                        // skips the network on later launches.
                        MMKVUtils.getInstance().encodeString(WORK_STCOM_DESC_KEY,
                                Gson().toJson(bean))
                    }

                    override fun failed(code: String?, msg: String?) {

                    }
                })
    }

    /**
     * 默认展示已评论的标签
     */
    private fun defaultCheckByTag(tagArr: List<String>, type: LABELTYPE) {

        // Selects every position from 0 to size minus one; for example, three tags give {0, 1, 2}.
        // onDateRead() first loads this same list into the adapter through resetData(), so every
        // shown tag is a saved one and all appear selected.
        tagArr.apply {
            if (!isEmpty()) {
                val set = HashSet<Int>()
                for (i in 0 until size) {
                    set.add(i)
                }
                when (type) {
                    LABELTYPE.TEACHER -> teacherLabelAadapter.setSelectedList(set)
                    LABELTYPE.COURSE -> coursewareLabelAdapter.setSelectedList(set)
                    LABELTYPE.NET -> netLableAdapter.setSelectedList(set)
                }
            }
        }
    }

    private fun onDateRead(lessonComDetailBean: LessonComDetailBean) {
        // Each section (teacher, course, net) is filled only when present in the response. A
        // missing section keeps the state initView() left it in.
        lessonComDetailBean.data?.let { it ->

            it.teacher?.let { teacher ->
                //设置老师头像
                ImageLoader.with(this)
                        .load(teacher.avatar)
                        .scaleType("FitCenter")
                        .transform("Circle")
                        .placeholder(R.drawable.uicommon_icon_mine_head)
                        .error(R.drawable.uicommon_icon_mine_head) //指定加载失败显示的图片
                        .into(findViewById<ImageView>(R.id.iv_teacher_head))

                //设置老师名字
                findViewById<TextView>(R.id.tv_teacher_name).text = teacher.tname

                //设置老师评价星级
                findViewById<RatingBar>(R.id.rb_star_teacher).setStar(teacher.star.toFloat())
                // The bar shows the saved stars but is made unclickable; no rating listener is
                // attached in this mode.
                findViewById<RatingBar>(R.id.rb_star_teacher).isClickable = false

                // A star count of 0 leaves the label unset, because the label index is the star
                // count minus one.
                if(teacher.star != 0) {
                    findViewById<TextView>(R.id.tv_rb_describe).text = starDesc[teacher.star - 1]
                }

                //设置老师模块评价标签
                if (teacher.commontag.isNotEmpty()) {//默认展示已选的标签
                    // The saved tags become the whole tag list, and all of them are selected, so
                    // the view shows exactly what was chosen.
                    findViewById<YQTagFlowLayout>(R.id.tag_flow_teacher).visibility = View.VISIBLE
                    resetData(teacher.commontag, LABELTYPE.TEACHER)
                    defaultCheckByTag(teacher.commontag, LABELTYPE.TEACHER)
                } else {
                    findViewById<YQTagFlowLayout>(R.id.tag_flow_teacher).visibility = View.GONE
                }

                if (teacher.common.isNotEmpty()) {
                    // The panel initView() hid is shown again with wrap-content height and a white
                    // background. The saved remark appears in a TextView, and the counter is
                    // hidden.
                    findViewById<RelativeLayout>(R.id.rl_teacher_evaluation).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_teacher_evaluation).layoutParams.apply {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // The params object is assigned back so that the new height is applied to
                        // the view.
                        findViewById<RelativeLayout>(R.id.rl_teacher_evaluation).layoutParams = this
                    }
                    findViewById<TextView>(R.id.tv_teacher_desc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_teacher_desc).text = teacher.common
                    findViewById<RelativeLayout>(R.id.rl_teacher_evaluation).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    findViewById<TextView>(R.id.tv_teacher_desc_num).visibility = View.GONE

                } else {
                    findViewById<RelativeLayout>(R.id.rl_teacher_evaluation).visibility = View.GONE
                }
            }

            it.course?.let { course ->

                //设置课件评价星级
                findViewById<RatingBar>(R.id.rb_star_courseware).setStarFillDrawable(
                        ContextCompat.getDrawable(this, R.mipmap.studentfinishclass_icon_star_selected))
                // The filled star image is set first so the saved rating is drawn in the selected
                // style, as in form mode after a first rating.
                findViewById<RatingBar>(R.id.rb_star_courseware).setStar(course.star.toFloat())
                findViewById<LinearLayout>(R.id.ll_courseware_deac).visibility = View.VISIBLE
                findViewById<RatingBar>(R.id.rb_star_courseware).isClickable = false

                if(course.star != 0) {
                    findViewById<TextView>(R.id.tv_rb_courseware_desc).text = starDesc[course.star - 1]
                }

                //设置课件评价标签
                if (course.commontag.isNotEmpty()) {//默认展示已选的标签
                    // Same as the teacher tags: the saved list is loaded and every entry is
                    // selected.
                    findViewById<YQTagFlowLayout>(R.id.tag_flow_courseware).visibility = View.VISIBLE
                    resetData(course.commontag, LABELTYPE.COURSE)
                    defaultCheckByTag(course.commontag, LABELTYPE.COURSE)
                } else {
                    findViewById<YQTagFlowLayout>(R.id.tag_flow_courseware).visibility = View.GONE
                }

                if (course.common.isNotEmpty()) {
                    // Shows the saved courseware remark in a TextView, the same way as the teacher
                    // panel.
                    findViewById<RelativeLayout>(R.id.rl_courseware_evaluation).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_courseware_evaluation).layoutParams.apply {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        findViewById<RelativeLayout>(R.id.rl_courseware_evaluation).layoutParams = this
                    }
                    findViewById<TextView>(R.id.tv_course_desc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_course_desc).text = course.common
                    findViewById<RelativeLayout>(R.id.rl_courseware_evaluation).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    findViewById<TextView>(R.id.tv_courseware_desc_num).visibility = View.GONE

                } else {
                    findViewById<RelativeLayout>(R.id.rl_courseware_evaluation).visibility = View.GONE
                }
            }

            it.net?.let { net ->

                //设置网络稳定性评价星级
                findViewById<RatingBar>(R.id.rb_start_network).setStarFillDrawable(
                        ContextCompat.getDrawable(this, R.mipmap.studentfinishclass_icon_star_selected))
                // Same steps as the courseware section, applied to the network bar and its label.
                findViewById<RatingBar>(R.id.rb_start_network).setStar(net.star.toFloat())
                findViewById<LinearLayout>(R.id.ll_network_star_desc).visibility = View.VISIBLE
                findViewById<RatingBar>(R.id.rb_start_network).isClickable = false

                if(net.star != 0) {
                    findViewById<TextView>(R.id.tv_rb_network_desc).text = starDesc[net.star - 1]
                }

                //设置网络稳定性评价标签
                if (net.commontag.isNotEmpty()) {//默认展示已选标签
                    // Same as the teacher tags: the saved network list is loaded and every entry
                    // is selected.
                    findViewById<YQTagFlowLayout>(R.id.tag_flow_network).visibility = View.VISIBLE
                    resetData(net.commontag, LABELTYPE.NET)
                    defaultCheckByTag(net.commontag, LABELTYPE.NET)
                } else {
                    findViewById<YQTagFlowLayout>(R.id.tag_flow_network).visibility = View.GONE
                }

                if (net.common.isNotEmpty()) {
                    // Shows the saved network remark in a TextView, the same way as the teacher
                    // panel.
                    findViewById<RelativeLayout>(R.id.rl_network).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_network).layoutParams.apply {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        findViewById<RelativeLayout>(R.id.rl_network).layoutParams = this
                    }
                    findViewById<TextView>(R.id.tv_net_desc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_net_desc).text = net.common
                    findViewById<RelativeLayout>(R.id.rl_network).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    findViewById<TextView>(R.id.tv_network_desc_num).visibility = View.GONE

                } else {
                    findViewById<RelativeLayout>(R.id.rl_network).visibility = View.GONE
                }

            }
        }
    }

}
