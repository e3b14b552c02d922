/*
 * Builds one row of a feedback form: an optional title, a flow of selectable option chips, an
 * optional text box with a character counter, and a list of tip views for the chosen options.
 * setData binds a ReportingRowData and keeps it as shared state. Each chip view carries its
 * SelectItem as a tag, and each finished selection rebuilds the data's selectedItems from the
 * selected chips, then refreshes the tips, the input prompt and the outside listener. The text
 * watcher writes typed text into that same data object. Show mode, per-row count and the
 * FlowLayout's colours are read while chips are built, so they take effect only if set before
 * setData.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportingRowData;
import com.talvirio.basebusiness.bean.report.SelectItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 反馈评价页--每一行的view
 */

public class ReportingRowView extends RelativeLayout  {


    /**
     * Pixel value of 5dp; also used as the bottom margin of chips and, in grid modes, as the
     * per-column gap subtracted from the row width.
     */
    protected int leftSpacing;//左边或者上边间距
    /**
     * Pixel value of 4dp, used as the right margin of grid chips and as the extra width per cell
     * when the title is sized to the grid.
     */
    protected int mGridRightSpacing;//网格变样右边的间距
    protected int topSpacing;//左边或者上边间距

    private DisplayMetrics mMetrics;
    private int mScreenWidth;// 屏幕宽度
    private float density;

    private View mRootView;
    private TextView mTitleTv;//标题
    private FlowLayout mSelectItemLayout;//选中框
    private View mPointTv;//红点
    private TextView mEditTipTv;//输入框提示
    private EditText mInputedReportEt;//输入框
    private TextView mLeftWordNumTv;//剩余次数
    private LinearLayout mRecommendLL;//推荐

    private int mItemDefaultBgRes = R.drawable.uicommon_select_item_normal_bg;
    private String mTitleStr; // 标题栏的内容
    private ReportingRowData mRowData;

    private FlowLayoutSelectMode mSelectMode;
    /**
     * Divides the grid width in both grid modes, so it must be positive whenever the mode is not
     * WrapMode.
     */
    private int mLineNum = 5;//一行显示几个，默认5个
    private ShowMode mShowMode = ShowMode.WrapMode;//默认换行模式
    /**
     * Tag key under which each chip stores its SelectItem; the selection callback reads it back to
     * rebuild selectedItems.
     */
    public static int KEY_DATA = 0xf4800000;

    private ItemSelectedListener mItemSelectedListener;

    public ReportingRowView(Context context) {
        super(context);
        mSelectMode = FlowLayoutSelectMode.MultiMode;
        initView();
    }

    public ReportingRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectMode = FlowLayoutSelectMode.MultiMode;
        initView();
    }

    public ReportingRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectMode = FlowLayoutSelectMode.MultiMode;
        initView();
    }

    void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_reporting_row_view, this, true);
        mTitleTv = (TextView) mRootView.findViewById(R.id.report_single_item_view_title);
        mSelectItemLayout = (FlowLayout) mRootView.findViewById(R.id.report_single_item_view_content);
        mPointTv = mRootView.findViewById(R.id.report_single_item_view_point);
        mEditTipTv = (TextView) mRootView.findViewById(R.id.report_single_item_view_tip);
        mInputedReportEt = (EditText) mRootView.findViewById(R.id.report_single_item_view_report);
        mLeftWordNumTv = (TextView) mRootView.findViewById(R.id.report_single_item_view_wordnum);
        mRecommendLL = (LinearLayout) mRootView.findViewById(R.id.report_row_view_recommend_ll);

        mMetrics = getResources().getDisplayMetrics();
        // dp to pixel conversions; at density 3 these give 15, 12 and 12 px.
        leftSpacing = (int) (5 * mMetrics.density);
        mGridRightSpacing = (int) (4 * mMetrics.density);
        topSpacing = (int) (4 * mMetrics.density);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        density = getResources().getDisplayMetrics().density;
        mRecommendLL.setVisibility(GONE);


        // The watcher writes into mRowData, so text must not change before setData has bound a
        // row.
        mInputedReportEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                mRowData.inputReport = input;
                // The counter shows the current character count against 300, e.g. "12/300字" after
                // 12 characters.
                mLeftWordNumTv.setText(input.length() + "/300字");
            }
        });

    }


    public void setBackGround(int backGroundId, int backGroundSelected, int mNormalTxtColor, int mSelectedTxtColor) {
        mSelectItemLayout.setBackGround(backGroundId, backGroundSelected,mNormalTxtColor,mSelectedTxtColor);
    }

    /**
     * 获取选中的底纹view
     */
    public List<View> getSelectedView() {
        return mSelectItemLayout.getSelectedView();
    }

    /**
     * 获取选中的底纹里的文字
     */
    public List<CharSequence> getSelectContent() {
        return mSelectItemLayout.getSelectContent();
    }

    /**
     * 获取选中的个数
     */
    public int getSelectedSize() {
        return mSelectItemLayout.getSelectSize();
    }

    public ReportingRowData getSelectedRowData() {
        // Reads the text box again before returning, so the result matches what is on screen. The
        // returned object is the one passed to setData, not a copy.
        mRowData.inputReport = mInputedReportEt.getText().toString();
        return mRowData;
    }


    /**
     * 设置数据
     */
    public void setData(ReportingRowData rowData) {
        //此标题不显示
        if ("建议学习专业".equals(rowData.title)) {
            // A row with this exact title gets its title blanked in the caller's object, so the
            // title view is hidden below.
            rowData.title = "";
        }
        mRowData = rowData;
        mTitleStr = rowData.title;
        // Odd selectMode values, including negative ones such as -1, give single choice; even
        // values and 0 give multiple choice.
        mSelectMode = rowData.selectMode % 2 != 0 ? FlowLayoutSelectMode.SingleMode : FlowLayoutSelectMode.MultiMode;

        if (TextUtils.isEmpty(rowData.title)) {
            mTitleTv.setVisibility(GONE);
        } else {
            mTitleTv.setVisibility(VISIBLE);
            mTitleTv.setText(rowData.title);
        }
        //设置选项
        setSelectData(rowData.selectItems);

        //设置选择显示模式
        mSelectItemLayout.setSelectMode(mSelectMode, rowData.canUnSelect);


        //设置输入框显示
        if (TextUtils.isEmpty(rowData.editTip)){
            // Without editTip the prompt marker, prompt, text box and counter are all hidden
            // together.
            hideEditModule();
        }else{
            showEditModule();
            mEditTipTv.setText(rowData.editTip);
        }

        if (!TextUtils.isEmpty(rowData.inputReport)) {
            // Setting the text fires the watcher, which stores the same value back and updates the
            // counter.
            mInputedReportEt.setText(rowData.inputReport);
        }
        // Builds tips from any items already selected in the data.
        showRecommendTxt();
    }


    void setSelectData(List<SelectItem> selectItems) {
        View itemTagView;
        // Position of the item in the list, used for left/right placement in LeftAlginMode.
        int index = 0;
        List<View> selectedViews = new ArrayList<>();//默认选中
        for (SelectItem itemTag : selectItems) {
            // The chip builder is picked from the show mode at build time; WrapMode and GridMode
            // both use createChild.
            if (mShowMode == ShowMode.LeftAlginMode) {
                itemTagView = createLeftAlginChild(itemTag, index);
            } else if (mShowMode == ShowMode.NewGridMode){
                itemTagView = createNewGridModeChild(itemTag,index);
            }else{

                itemTagView = createChild(itemTag, index);
            }

            mSelectItemLayout.addView(itemTagView);

            mSelectItemLayout.setSelectededListener(new FlowLayout.ItemSelectedListener() {
                @Override
                public void itemClicked(View view) {
                    if (mItemSelectedListener != null) {
                        mItemSelectedListener.itemSelected(ReportingRowView.this, view);
                    }
                }

                @Override
                public void itemClickedLast(View view, boolean isSelect) {

                    // Rebuilds selectedItems in the order the FlowLayout reports its selected
                    // views, skipping any view whose tag is not a SelectItem.
                    List<View> mSelViews = mSelectItemLayout.getSelectedView();
                    mRowData.selectedItems.clear();
                    for(View mSelView:mSelViews){
                        Object tag = mSelView.getTag(KEY_DATA);
                        if (tag != null && tag instanceof SelectItem){
                            mRowData.selectedItems.add((SelectItem) tag);
                        }
                    }

                    // In single mode the tip list is not refreshed on a click; it keeps what
                    // setData last built.
                    if (mSelectMode == FlowLayoutSelectMode.MultiMode) {
                        showRecommendTxt();
                    }

                    if (mItemSelectedListener != null) {

                        mItemSelectedListener.itemSelectedLast(view, isSelect);
                    }
                    // When the row has an input box, the first selected item's own inputTip
                    // decides whether the box stays shown and what it prompts.
                    if (!TextUtils.isEmpty(mRowData.editTip) && mRowData.selectedItems.size() > 0) {
                        updateInputTip(mRowData.selectedItems.get(0));
                    }
                }
            });
            //如果默认之前已经有选中的,默认设置选中
            if (hasCurrentItem(mRowData.selectedItems,itemTag)){
                selectedViews.add(itemTagView);
            }
            index++;
        }
        // Click handling and the initial selection are applied only after all chips are added.
        mSelectItemLayout.setChildClickListener();
        mSelectItemLayout.setSelectedViews(selectedViews);
    }


    /**
     * Syncs the tip views with the selected items that have a contentTip and a pid accepted by
     * canAddTip, reusing existing children in order. For example, with 3 tip views present and 1
     * tip needed, the first view is refilled and the other two are removed; with 1 present and 3
     * needed, 2 are created first.
     */
    private void showRecommendTxt() {
        int currentMaxSize = mRecommendLL.getChildCount();

        int shouldMaxSize = 0;
        List<SelectItem> mRecomItems = new ArrayList();

        for (SelectItem selectItem : mRowData.selectedItems) {
            // shouldMaxSize and mRecomItems grow together, so they always agree.
            if (!TextUtils.isEmpty(selectItem.contentTip) && canAddTip(selectItem.pid)) {
                shouldMaxSize++;
                mRecomItems.add(selectItem);
            }
        }
        if (mRecomItems.size() <= 0) {
            // No tips to show: all tip views are dropped, not just hidden.
            mRecommendLL.removeAllViews();
            mRecommendLL.setVisibility(GONE);
            return;
        }
        mRecommendLL.setVisibility(VISIBLE);


        LinkedList<View> currentViewList = new LinkedList<>();
        for (int index = 0; index < currentMaxSize; index++) {
            View view = mRecommendLL.getChildAt(index);
            currentViewList.add(view);
        }

        // 补足不够的view
        if (shouldMaxSize > currentMaxSize) {
            int addCount = shouldMaxSize - currentMaxSize;
            for (int index = 0; index < addCount; index++) {
                View textView = creatRecommenTextView("");
                mRecommendLL.addView(textView, getParam());
                currentViewList.add(textView);
            }
        }

        //  推荐信息显示设置
        if (shouldMaxSize > 0) {
            mRecommendLL.setVisibility(VISIBLE);
        } else {
            mRecommendLL.setVisibility(GONE);
        }


        for (int index = 0; index < shouldMaxSize; index++) {
            SelectItem selectItem = mRecomItems.get(index);
            // The cast expects every child of mRecommendLL to be a ReportTipView; only
            // creatRecommenTextView adds children here.
            ReportTipView view = (ReportTipView) currentViewList.poll();
            if (view != null) {
                view.setTipTxt(selectItem.contentTip, true);
            }
        }


        View detachView;
        // Views left in the queue after filling are surplus and are removed.
        while ((detachView = currentViewList.poll()) != null) {
            mRecommendLL.removeView(detachView);
        }
    }

    /**
     * Only hides the tip list; its child views stay until the next refresh.
     */
    public void hideTip() {
        if (mRecommendLL != null) {
            mRecommendLL.setVisibility(View.GONE);
        }
    }

    View creatRecommenTextView(String recommend) {

        ReportTipView reportTipView = new ReportTipView(getContext());

        reportTipView.setTextColor(getContext().getResources().getColor(R.color.color333333));
        return reportTipView;

    }

    LinearLayout.LayoutParams getParam() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return params;
    }

    /**
     * Lays chips out in two columns. At a 1080 px screen and density 3, layoutWidth is (1080 - 90)
     * / 2 - 39 = 456. A chip is as wide as its text plus 72 px padding, capped at 456. An
     * even-index chip gets a right margin that fills its column up to 456, and an odd-index chip
     * starts 39 px after it.
     */
    TextView createLeftAlginChild(SelectItem item, int index) {
        TextView childView = new TextView(getContext());
        childView.setText(item.content);
        childView.setTextColor(Color.parseColor("#666666"));
        childView.setTextSize(14);
        childView.setLines(1);
        childView.setEllipsize(TextUtils.TruncateAt.END);
        childView.setGravity(Gravity.CENTER);
        childView.setBackgroundResource(mItemDefaultBgRes);
        int paddingSize = (int) (12 * mMetrics.density);
        int paddingHSize = (int) (8 * mMetrics.density);
        int paddingMiddle = (int) (13 * mMetrics.density);
        // Padding is set before measuring so the width below uses the same 12dp horizontal padding
        // the chip will draw.
        childView.setPadding(paddingSize, paddingHSize, paddingSize, paddingHSize);//此处用来计算每个文本的宽、高
        int layoutWidth = (int) (mScreenWidth - 30 * density) / 2 - paddingMiddle;
        // 实际上要显示的宽度
        int realDisplayWidth = Math.min(layoutWidth, (int) childView.getPaint().measureText(item.content) + paddingSize * 2);
        final ViewGroup.MarginLayoutParams childParams = new ViewGroup.MarginLayoutParams(realDisplayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (index % 2 == 0) {
            childParams.rightMargin = layoutWidth - realDisplayWidth;
        } else {
            childParams.leftMargin = paddingMiddle;
        }
        childParams.bottomMargin = leftSpacing;

        childView.setLayoutParams(childParams);
        childView.setTag(KEY_DATA,item);
        // An already selected item is drawn with the FlowLayout's selected colour and background,
        // so setBackGround must have been called first.
        if (hasCurrentItem(mRowData.selectedItems, item)) {
            childView.setTextColor(getResources().getColor(mSelectItemLayout.mSelectedTxtColor));
            childView.setBackgroundResource(mSelectItemLayout.mBackGroundIdSelected);
        }
        return childView;
    }



    /**
     * Fixed-width grid chip on a single line with no side padding. The uniform auto-size lets text
     * shrink from 14sp down to 5sp in 1sp steps to fit the cell.
     */
    TextView createNewGridModeChild(SelectItem item, int index) {
        TextView childView = new TextView(getContext());
        childView.setMaxLines(1);
        childView.setText(item.content);
        childView.setTextColor(Color.parseColor("#999999"));
        childView.setTextSize(14);
        childView.setGravity(Gravity.CENTER);
        childView.setBackgroundResource(mItemDefaultBgRes);
        int paddingHSize = (int) (9 * mMetrics.density);
        childView.setPadding(0, paddingHSize, 0, paddingHSize);
        childView.setLayoutParams(getChildParam(index));
        childView.setTag(KEY_DATA, item);
        if (hasCurrentItem(mRowData.selectedItems, item)) {
            childView.setTextColor(getResources().getColor(mSelectItemLayout.mSelectedTxtColor));
            childView.setBackgroundResource(mSelectItemLayout.mBackGroundIdSelected);
        }
        TextViewCompat.setAutoSizeTextTypeWithDefaults(childView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(childView,5,14,1,TypedValue.COMPLEX_UNIT_SP);
        return childView;
    }


    /**
     * WrapMode chips get 12dp side and 6dp vertical padding. GridMode chips get no side padding
     * and topSpacing above and below, because their width is fixed by getChildParam.
     */
    TextView createChild(SelectItem item, int index) {
        TextView childView = new TextView(getContext());
        childView.setText(item.content);
        childView.setTextColor(Color.parseColor("#666666"));
        childView.setTextSize(14);
        childView.setGravity(Gravity.CENTER);
        childView.setBackgroundResource(mItemDefaultBgRes);
        int paddingHSize = (int) (6 * mMetrics.density);
        if (mShowMode == ShowMode.WrapMode) {
            int paddingSize = (int) (12 * mMetrics.density);
            childView.setPadding(paddingSize, paddingHSize, paddingSize, paddingHSize);
        } else {
            childView.setPadding(0, topSpacing, 0, topSpacing);
        }
        childView.setLayoutParams(getChildParam(index));
        childView.setTag(KEY_DATA, item);
        if (hasCurrentItem(mRowData.selectedItems, item)) {
            childView.setTextColor(getResources().getColor(mSelectItemLayout.mSelectedTxtColor));
            childView.setBackgroundResource(mSelectItemLayout.mBackGroundIdSelected);
        }
        return childView;
    }

    /**
     * WrapMode chips wrap their content with 5dp left and bottom margins. Grid cells share the
     * screen width minus 30dp and one leftSpacing per column; at 1080 px, density 3 and 5 per row
     * this gives (990 - 75) / 5 = 183 px. The title is resized on every call, with the same result
     * each time.
     */
    MarginLayoutParams getChildParam(int index) {
        final ViewGroup.MarginLayoutParams current;
        if (mShowMode == ShowMode.WrapMode) {
            current = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            current.leftMargin = current.bottomMargin = leftSpacing;
        } else {
            int gridWidth = (int) (mScreenWidth - 30 * density);
            gridWidth = gridWidth - (mLineNum) * (leftSpacing);
            gridWidth = gridWidth / mLineNum;
            current = new MarginLayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            changeTitleWidthForGridMode(mTitleStr, gridWidth);
            current.rightMargin = mGridRightSpacing;
            current.bottomMargin = leftSpacing;
        }
        return current;
    }

    /**
     * Widens the title to a whole number of grid cells, so chips after it stay on the grid. With a
     * 400 px title, 183 px cells and 12 px spacing: 400 / 183 = 2 cells with 34 px left over; 34 -
     * 12 = 22 > 0, so 3 cells, giving 3 × 195 = 585 px. A 100 px title gives 0 cells, then 100 +
     * 12 > 0 gives 1 cell of 195 px.
     */
    void changeTitleWidthForGridMode(String titleStr, int gridWidth) {
        if (TextUtils.isEmpty(titleStr)){
            return;
        }
        ViewGroup.MarginLayoutParams leftTitleParam = (ViewGroup.MarginLayoutParams) mTitleTv.getLayoutParams();
        float layoutWidth = mTitleTv.getPaint().measureText(mTitleStr);
        if (mTitleStr.contains("课时费用")){
            // For titles containing this text, the width is at least one character's width times
            // the length, so the cell count does not fall short of the character count.
            float needWidth = mTitleTv.getPaint().measureText("课") * mTitleStr.length();
            layoutWidth = Math.max(layoutWidth,needWidth);
        }
        int lineCount = (int) layoutWidth / gridWidth;
        float remainWidth = layoutWidth % gridWidth;
        remainWidth -= mGridRightSpacing * (lineCount - 1);
        if (remainWidth > 0) {
            lineCount++;
        }
        leftTitleParam.width = (lineCount) * gridWidth + lineCount * (mGridRightSpacing);
        leftTitleParam.leftMargin = 0;

        mTitleTv.setLayoutParams(leftTitleParam);
    }

    void hideEditModule() {
        mPointTv.setVisibility(GONE);
        mEditTipTv.setVisibility(GONE);
        mInputedReportEt.setVisibility(GONE);
        mLeftWordNumTv.setVisibility(GONE);
    }


    void showEditModule() {
        mPointTv.setVisibility(VISIBLE);
        mEditTipTv.setVisibility(VISIBLE);
        mInputedReportEt.setVisibility(VISIBLE);
        mLeftWordNumTv.setVisibility(VISIBLE);
    }


    /**
     * Clears the on-screen selection and the bound data's selectedItems, then hides tips; does
     * nothing before the view is inflated.
     */
    public void setUnSelectStatus(){
        if (mSelectItemLayout != null){
            mSelectItemLayout.setUnSelectStatus();
            mRowData.selectedItems.clear();
            hideTip();
        }
    }


    private void updateInputTip(SelectItem selectItem) {
        // An item without its own inputTip hides the whole input module, even though the row has
        // an editTip.
        if (TextUtils.isEmpty(selectItem.inputTip)) {
            hideEditModule();
        } else {
            showEditModule();
            mEditTipTv.setText(selectItem.inputTip);
        }
    }


    /**
     * Read only while chips are built, so call before setData.
     */
    public void setmLineNum(int mLineNum) {
        this.mLineNum = mLineNum;
    }

    public void setShowMode(ShowMode mShowMode) {
        this.mShowMode = mShowMode;
    }

    public void setSelectededListener(ItemSelectedListener listener){
        this.mItemSelectedListener = listener;
    }

    /**
     * 是否选择完全：至少选中一项，且有输入框时输入不为空
     */
    public boolean completeSelect() {
        if (mSelectItemLayout.getSelectSize() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(mRowData.editTip)) {
            return true;
        } else {
            String reportInput = mInputedReportEt.getText().toString();
            if (!TextUtils.isEmpty(reportInput)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断选中项或（有输入框时）描述是否变化
     */
    public boolean isModified() {
        // With nothing selected the selection counts as unchanged, whatever oldSelectedItems
        // holds.
        int ssz = mSelectItemLayout.getSelectSize();
        boolean selectedChanged = false;
        if (ssz > 0) {
            List<Integer> currentIds = new ArrayList<Integer>();
            for (SelectItem selectItem : mRowData.selectedItems) {
                // Ids of 0 or below are ignored. The sorted ids are joined with a comma after each,
                // e.g. ids 12 and 3 give "3,12,".
                if (selectItem.id > 0) {
                    currentIds.add(selectItem.id);
                }
            }
            Collections.sort(currentIds);

            String currentIdKey = "";
            for (int id : currentIds) {
                currentIdKey += id + ",";
            }
            currentIds.clear();
            for (SelectItem selectItem : mRowData.oldSelectedItems) {
                if (selectItem.id > 0) {
                    currentIds.add(selectItem.id);
                }
            }
            Collections.sort(currentIds);
            String oldId = "";
            for (int id : currentIds) {
                oldId += id + ",";
            }
            selectedChanged = !TextUtils.equals(currentIdKey, oldId);
        }

        boolean editChanged = false;
        if (!TextUtils.isEmpty(mRowData.editTip)) {
            // Compares the watcher-updated inputReport with the stored original; TextUtils.equals
            // treats null and an empty string as different.
            editChanged = !TextUtils.equals(mRowData.oldInputReport, mRowData.inputReport);
        }
        if (selectedChanged || editChanged) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断一个item是否标选择
     */
    private boolean hasCurrentItem(List<SelectItem> selectedItems, SelectItem item) {
        for(SelectItem selectItem:selectedItems){
            if (TextUtils.equals(selectItem.content,item.content)){
                return true;
            }
        }
        return false;
    }

    /**
     * Items with pid 0, 10000 or 20000 never get a tip.
     */
    private boolean canAddTip(int pid){

        if (pid == 0){
            return false;
        }
        if (pid == 10000){
            return false;
        }

        if (pid == 20000){
            return false;
        }
        return true;
    }

    /**
     * item选中回调
     */
    public interface ItemSelectedListener{
        /**
         * Called on every chip click with this row, so one listener can serve many rows.
         */
        public void itemSelected(ReportingRowView view, View selectedItem);

        /**
         * Called after selectedItems has been rebuilt from the current selection.
         */
        public void itemSelectedLast(View selectedView, boolean isSelect);
    }


    public enum ShowMode{
        WrapMode,//换行支持多行显示,item不定宽
        GridMode,//网格模式,item固定宽
        LeftAlginMode,//左右对齐
        NewGridMode//每行固定个数，单行显示，文本大小自适应文本长度
    }
}
