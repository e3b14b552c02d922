/*
 * Shows one already-reported row read-only: a title plus a FlowLayout of chips, one per selected
 * item, then an optional input or tip text, tip rows, and a strip of suggestion images. setData
 * drives everything: it styles the title, builds the chips through createChild and getChildParam,
 * and then adds tips and images. In grid mode each chip gets a fixed width derived from the screen
 * width, and the title is widened to a whole number of chip columns. setShowMode has to be called
 * before setData, because the mode is read when each chip is created.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportingRowData;
import com.talvirio.basebusiness.bean.report.SelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报单行展示容器.
 */

public class ReportedRowView extends RelativeLayout {
    /**
     * Tag key under which createChild stores each chip's SelectItem, so the item can be read back
     * from the view.
     */
    public static int KEY_DATA = -192937984;
    protected int leftSpacing;

    protected int topSpacing;
    protected int mGridRightSpacing;

    private TextView mTitleTv;
    private ReportingRowData mData;
    private FlowLayout mSelectItemLayout;
    private int mItemDefaultBgRes = R.drawable.basebusiness_reported_selected_item_bg;

    private int mXmlType=1;
    private String mTitleStr;
    private LinearLayout mRecommendLL;
    private TextView mInputReportTv;
    private LinearLayout mSuggImgsLL;
    private int mScreenWidth;
    private float density;

    /**
     * Read in createChild and getChildParam to choose wrap or grid sizing; it defaults to
     * WrapMode.
     */
    private ReportingRowView.ShowMode mShowMode = ReportingRowView.ShowMode.WrapMode;
    /**
     * Number of chip columns per line in grid mode.
     */
    private int mLineNum = 5;



    public ReportedRowView(Context context, int showMode) {
        super(context);
        mXmlType=showMode;
        initView();
    }

    public ReportedRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReportedRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        mRootView= LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_reported_row_item_view1,this,true);
        mTitleTv=(TextView)mRootView.findViewById(R.id.reported_row_item_view_title);
        mSelectItemLayout= (FlowLayout) mRootView.findViewById(R.id.reported_single_item_view_content);
        mRecommendLL = (LinearLayout) mRootView.findViewById(R.id.reported_row_view_recommend_ll);
        mSuggImgsLL = (LinearLayout) mRootView.findViewById(R.id.reported_row_view_sugg_imgs_ll);
        mInputReportTv = (TextView) mRootView.findViewById(R.id.reported_row_item_view_input);
        // Spacings below are fixed dp values converted to pixels, e.g. 5 dp at density 3 gives 15
        // px.
        mMetrics = getResources().getDisplayMetrics();

        mMetrics = this.getResources().getDisplayMetrics();

        leftSpacing = (int) (mMetrics.density * 5);
        mGridRightSpacing = (int) (mMetrics.density * 4);
        topSpacing = (int) (mMetrics.density * 4);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        density=getResources().getDisplayMetrics().density;

    }

    public void setBackGround(int normalbg,int focusedBg ,int textNormalColor,int textFocusedColor ){
        mSelectItemLayout.setBackGround(normalbg, focusedBg, textNormalColor, textFocusedColor);

    }

    public List<View> getSelectedView(){
        return mSelectItemLayout.getSelectedView();
    }


    public List<CharSequence> getSelectContent(){
        return mSelectItemLayout.getSelectContent();
    }

    public int getSelectedSize(){
        return mSelectItemLayout.getSelectSize();
    }

    /**
     * 初始化数据
     * @param rowData
     */
    public void setData(ReportingRowData rowData){
        // Replaces the title on the caller's object whenever the id is 101.
        if(rowData.id == 101){
            rowData.title = "建议学习专业";
        }
        mSelectItemLayout.mNormalTxtColor = R.color.basebusiness_ff3300;
        mTitleStr=rowData.title;
        mData=rowData;
        mSelectItemLayout.setIsNeedClick(false);
        modifyTitleTextViewStyle();
        // In multi-input mode the title becomes the first chip and the title TextView is hidden.
        // This inserts into the caller's selectedItems list, so each further setData on the same
        // data adds one more title chip.
        if(mData.selectMode == 2){//多输入类型时，显示当标题使用
            SelectItem selectItem = new SelectItem(true);
            selectItem.content=" "+mData.title+" ";
            mData.selectedItems.add(0,selectItem);
            mTitleTv.setVisibility(View.GONE);

            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            if(TextUtils.isEmpty(mData.title)) {
                mTitleTv.setVisibility(View.GONE);
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }else{
                mTitleTv.setText(mData.title);
            }
        }
        setSelectData(mData.selectedItems);
        // Images come only from the first selected item, after the title chip in multi-input
        // mode. No such item, or a first item without images, leaves the image row untouched.
        int first = firstItemIndex();
        if(mData.selectedItems.size() > first && mData.selectedItems.get(first).img.size() > 0){
            setImgData();
        }

    }

    /**
     * Pids 103 and 104 get a regular grey title. Pids 101, 103 and 104 also lose the title's
     * compound drawables.
     */
    void modifyTitleTextViewStyle() {
        if (!isNeedBold(mData.pid) ) {
            mTitleTv.setTypeface(Typeface.DEFAULT);
            mTitleTv.setTextColor(getResources().getColor(R.color.color666666));
        }
        if (!isNeeRedPoint(mData.pid)) {
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * 设置选项数据及提示文本
     * @param selectItems
     */
    void setSelectData(List<SelectItem> selectItems){
        int i=0;
        for(SelectItem item:selectItems){
            TextView selectButton=createChild(item,i);
            mSelectItemLayout.addView(selectButton);
            i++;
        }
        if(!TextUtils.isEmpty(mData.inputReport)){
            mInputReportTv.setVisibility(VISIBLE);
            mInputReportTv.setText(mData.inputReport);
        }else if (mData.selectMode==1){
            if(!TextUtils.isEmpty(mData.selectedItems.get(0).contentTip)){
                mInputReportTv.setVisibility(VISIBLE);
                mInputReportTv.setText(mData.selectedItems.get(0).contentTip);
            }
        } else {
            addSelectedTips();
        }
    }


    /**
     * 创建文本标签
    * */
    TextView  createChild(SelectItem item,int index){
        TextView text=new TextView(getContext());
        text.setText(item.content);
        text.setTextSize(13);
        text.setGravity(Gravity.CENTER);
        if (item.isTitle){
            text.setTextColor(getResources().getColor(R.color.basebusiness_ff3300));
            text.setBackgroundResource(mItemDefaultBgRes);
        }else {
            text.setTextColor(getResources().getColor(R.color.color666666));
            text.setBackgroundResource(R.drawable.basebusiness_reported_selected_item_bg2);
        }
        if (mShowMode == ReportingRowView.ShowMode.WrapMode) {
            int hSpacing = (int) (12*mMetrics.density);
            int vSpacing = (int) (6*mMetrics.density);
            text.setPadding(hSpacing,vSpacing,hSpacing,vSpacing);
        } else {
            text.setPadding(0,topSpacing,0,topSpacing);
        }

        text.setLayoutParams(getChildParam(index));
        text.setTag(KEY_DATA,item);
        return text;
    }

    /**
     * 创建子控件的布局参数
     * @param index
     * @return
     */
    ViewGroup.MarginLayoutParams getChildParam(int index){
        ViewGroup.MarginLayoutParams param;
        if (mShowMode == ReportingRowView.ShowMode.WrapMode) {
            param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.leftMargin = param.bottomMargin = leftSpacing;
        } else {
            int width = ((int) (mScreenWidth - density * (15 + 15)) - leftSpacing * mLineNum) / mLineNum;
            param = new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Runs once per chip with the same arguments, so the title ends up with the same width
            // each time.
            changeTitleWidthForGridMode(mTitleStr, width);
            param.rightMargin = mGridRightSpacing;
            param.bottomMargin = leftSpacing;
        }
        return param;
    }

    /**
     * Grid模式下调整标题的宽度，保证标题文字完全展示
     * @param title
     * @param selectWidth
     */
    void changeTitleWidthForGridMode(String title, int selectWidth) {
        if (TextUtils.isEmpty(title)) return;
        if (isNeedBold(mData.pid)) return;
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mTitleTv.getLayoutParams();
        float titleWidth = mTitleTv.getPaint().measureText(mTitleStr);
        // For titles containing this substring, the measured width is raised to at least one
        // character width times the length.
        if(mTitleStr.contains("课时费用")){
            float title3WordWidth=mTitleTv.getPaint().measureText("课")*mTitleStr.length();
            if(titleWidth<title3WordWidth){
                titleWidth=title3WordWidth;
            }
        }

        if(isNeeRedPoint(mData.pid)){
            // Leaves room for the title's leading drawable.
            titleWidth=titleWidth+density*12;
        }
        // The cast applies before the division. With titleWidth 400, selectWidth 183 and spacing
        // 12, the result is 2 columns, and the remainder 34 minus 12 is still positive, so 3
        // columns are used. The width becomes 183*3 + 3*12 = 585.
        int selectNum = (int) titleWidth / selectWidth;
        selectNum = selectNum + (titleWidth % selectWidth - (selectNum - 1) * mGridRightSpacing > 0 ? 1 : 0);
        int width = selectWidth * selectNum + selectNum * mGridRightSpacing;
        param.width = width;
        param.leftMargin = 0;
        mTitleTv.setLayoutParams(param);
    }

    //选中后文本和提示文本

    LinearLayout.LayoutParams getParam(){
        return new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds one tip row for each selected item that has a non-empty contentTip. The recommend area
     * is hidden when there are none.
     */
    void addSelectedTips() {
        List<SelectItem> temps = new ArrayList<>();
        for (SelectItem selectItem : mData.selectedItems) {
            if (!TextUtils.isEmpty(selectItem.contentTip)) {
                temps.add(selectItem);
            }
        }
        if (temps.size() > 0) {
            mRecommendLL.setVisibility(View.VISIBLE);
            int size = mData.selectedItems.size();
            for (SelectItem selectItem : temps) {
                // The flag is true when the row has more than one selected item in total, counting
                // the title chip in multi-input mode, not only the items that have tips.
                View view = creatRecommenTextView(selectItem.contentTip, size > 1);
                mRecommendLL.addView(view, getParam());
            }
        } else {
            mRecommendLL.setVisibility(View.GONE);
        }
    }

    View creatRecommenTextView(String text,boolean hasSelect){
        ReportTipView textView=new ReportTipView(getContext());
        textView.setTipTxt(text,hasSelect);
        textView.setTextColor(getContext().getResources().getColor(R.color.color666666));
        return textView;
    }

    //设置图片
    void setImgData() {
        mSuggImgsLL.setVisibility(View.VISIBLE);
        SuggestImgView suggestImgView = new SuggestImgView(this.getContext());
        List<String> imgUrls = new ArrayList<>();
        int first = firstItemIndex();
        if(mData.selectedItems.size() > first && mData.selectedItems.get(first).img.size() > 0){
            for (SelectItem image : mData.selectedItems.get(first).img) {
                imgUrls.add(image.content);
            }
        }
        suggestImgView.setImgUrl(imgUrls);
        mSuggImgsLL.addView(suggestImgView, getParam());
    }

    /**
     * Skips the title chip that setData inserts at index 0 in mode 2.
     */
    private int firstItemIndex() {
        return mData.selectMode == 2 ? 1 : 0;
    }

    /**
     * 单选可点击时  标题前是不是需要放置徽标
     * @return
     */
    boolean isNeeRedPoint(int needRedPointPid) {
        if (needRedPointPid == 103) return false;
        if (needRedPointPid == 104) return false;
        if (needRedPointPid == 101) return false;
        return true;
    }
    /**
     * 单选可点击时  标题是不是需要加粗
     * =>  默认标题黑色 非加粗设置
     * @return
     */
    boolean isNeedBold(int needRedPointPid) {
        if (needRedPointPid == 103) return false;
        if (needRedPointPid == 104) return false;
        return true;
    }

    public void setShowMode(ReportingRowView.ShowMode showMode) {
        mShowMode = showMode;
    }

    private View mRootView;
    private DisplayMetrics mMetrics;
}
