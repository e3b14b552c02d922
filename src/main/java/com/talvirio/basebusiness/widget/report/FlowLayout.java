/*
 * Lays out child views left to right. For an AT_MOST width everything stays on one line; for any
 * other width mode, children wrap onto new lines. onMeasure groups the children into LineStatus
 * records that onLayout then places, so placement follows the grouping from the last measure.
 * Children also act as selectable chips. Once setChildClickListener attaches the shared listener,
 * processViewClick toggles them in mSelectedViews and restyles them with configurable background
 * and text-colour resources. It also updates the SelectItem held in each chip's tag and notifies
 * an ItemSelectedListener and the common RxBus channel.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.welravel.uicommon.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.report.SelectItem;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Null until setSelectMode is called; in that state clicks behave as in multi-select mode.
     */
    private FlowLayoutSelectMode mMode;
    /**
     * In single mode, decides whether clicking the selected chip clears it.
     */
    private boolean mCanUnSelect;
    private ItemSelectedListener mItemSelectedListener;
    /**
     * Line count from the last measure; it is 1 in the single-line case.
     */
    private int mCount = 1;
    /**
     * Per-line heights and children. Every onMeasure rebuilds them and onLayout reads them.
     */
    private List<Integer> mLineHeight = new ArrayList<>();
    private ArrayList<LineStatus> mViewStatus = new ArrayList<>();

    /**
     * Resource ids used when restyling chips. A background id of -1 leaves the background
     * untouched, while text colours are applied regardless.
     */
    public int mBackGroundIdNormal  = R.drawable.uicommon_select_item_normal_bg;
    public int mBackGroundIdSelected = R.drawable.uicommon_select_item_selected_bg;
    public int mNormalTxtColor  = R.color.uicommon_666666;
    public int mSelectedTxtColor = R.color.uicommon_c_ff3300;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectMode(FlowLayoutSelectMode mode, boolean canUnSelect) {
        mMode = mode;
        mCanUnSelect = canUnSelect;
    }

    private String logStr = "";

    /**
     * When false, processViewClick ignores clicks entirely, including the listener callbacks.
     */
    private boolean mIsNeedChildClick = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Cleared first because each measure pass rebuilds the line grouping from scratch.
        mLineHeight.clear();
        mViewStatus.clear();
        int lineWidth = 0;
        int lineHeight = 0;
        int width;
        int height = 0;

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        logStr =   " w = " + w + " h = " + h + " width mode = " + MeasureSpec.toString(widthMeasureSpec);
        logStr = "";
        // Single-line branch: the width is the sum of the child widths including margins, and the
        // height is the tallest child including margins.
        if (widthMode == MeasureSpec.AT_MOST) {
            mCount = 1;
            int count = getChildCount();
            LineStatus status = new LineStatus();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                childHeight = childHeight + lp.topMargin + lp.bottomMargin;
                childWidth = childWidth + lp.leftMargin + lp.rightMargin;

                if (childHeight >= lineHeight) {
                    lineHeight = childHeight;
                }

                lineWidth = lineWidth + childWidth;
                status.mLineChilds.add(child);
            }
            status.mLineHeight = lineHeight;
            mLineHeight.add(lineHeight);
            mViewStatus.add(status);
            // single line: as wide as all children, as tall as the tallest one
            width = lineWidth;
            height = lineHeight;
        } else {
            // Wrapping branch. Each child's width, with margins and clamped to the available width
            // w, is added to the running line width. Once that sum exceeds w, the current line is
            // closed and the child starts the next one.
            int count = getChildCount();
            mCount = 1;

            LineStatus status = new LineStatus();

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                logStr = "";

                logStr = logStr+"childWidth = " + childWidth + "childHeight = " + childHeight;

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                childHeight = childHeight + lp.topMargin + lp.bottomMargin;
                childWidth = childWidth + lp.leftMargin + lp.rightMargin;

                int ml = lp.leftMargin;
                int mr = lp.rightMargin;

                logStr = logStr +" ml = " + ml + " mr = " + mr + " lineUsedWidth = " + lineWidth + " size_w = " + w;

                // Line height grows only with children that fit, so a child that moves to the next
                // line does not enlarge the line it leaves. Example with w = 100 and children
                // 40x20, 50x30, 30x25 (margins included): the first two fit, giving width 90 and
                // height 30. The third pushes the width to 120, so line one closes at 30 and line
                // two starts at width 30, height 25, for a measured size of 100 x 55.
                if ((lineWidth + Math.min(childWidth, w)) <= w) {
                    if (childHeight > lineHeight) {
                        lineHeight = childHeight;
                    }
                }
                // A child wider than the whole row is counted as exactly w.
                if (childWidth > w) childWidth = w;
                lineWidth += childWidth;
                if (lineWidth > w) {
                    mCount++;
                    mLineHeight.add(lineHeight);
                    status.mLineHeight = lineHeight;
                    mViewStatus.add(status);
                    status = new LineStatus();
                    status.mLineChilds.add(child);
                    height = height + lineHeight;
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                } else {
                    status.mLineChilds.add(child);
                }
                // The last child closes the final line, whether or not it just started a new one.
                if (i == count - 1) {
                    height = height + lineHeight;
                    status.mLineHeight = lineHeight;
                    mLineHeight.add(lineHeight);
                    mViewStatus.add(status);
                }

            }
            logStr = "linenum =" + mViewStatus.size();
            width = w;
        }

        // With no children the measured height is fixed at 60 pixels; otherwise it comes from the
        // line heights computed above.
        setMeasuredDimension(width, getChildCount() == 0 ? 60: height);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children from the LineStatus list built by the last onMeasure, stacking lines
        // downward from the top with no padding applied.
        int count = mViewStatus.size();
        int height = 0;
        for (int i = 0; i < count; i++) {
            LineStatus status = mViewStatus.get(i);
            int lineHeight = status.mLineHeight;
            ArrayList<View> lineChilds = status.mLineChilds;
            int childCount = lineChilds.size();
            int lineLeft = 0;

            for (int j = 0; j < childCount; j++) {
                View childView = lineChilds.get(j);
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                int childLeft = lineLeft + lp.leftMargin;
                // Centres each child vertically in its line. Line height includes margins, so a
                // 20-pixel child in a 30-pixel line gets a top offset of 5.
                int childTop = height + (lineHeight - childView.getMeasuredHeight()) / 2;
                childView.layout(childLeft, childTop, childLeft + childView.getMeasuredWidth(), childTop + childView.getMeasuredHeight());
                // Advances by the child's measured width plus both horizontal margins.
                lineLeft += childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            height = height + lineHeight;
        }

    }

    public int getLineCount() {
        return mCount;
    }

    /**
     * These overrides give children MarginLayoutParams, which the casts in onMeasure and onLayout
     * depend on.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Attaches the shared listener to the current children only; children added later need another
     * call.
     */
    public void setChildClickListener() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setOnClickListener(itemClickListener);
        }
    }

    public void setIsNeedClick(boolean isNeedClick) {
        mIsNeedChildClick = isNeedClick;
    }

    View.OnClickListener itemClickListener = v -> {
        processViewClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    } ;

    /**
     * itemClicked fires before any state change, and itemClickedLast fires afterwards with the new
     * selected state. In single mode, clicking an unselected chip resets the previously selected
     * ones and then selects it. Clicking the selected chip clears it when mCanUnSelect is set, and
     * otherwise changes nothing. Outside single mode the chip simply toggles.
     */
    void processViewClick(View v) {
        if (!mIsNeedChildClick) {
            return;
        }
        if(mItemSelectedListener != null){
            mItemSelectedListener.itemClicked(v);
        }

        boolean selected = false;
        int txtColor;
        if (mMode == FlowLayoutSelectMode.SingleMode) {
            if (mBackGroundIdNormal != -1) {
                for (View v1 : mSelectedViews) {
                    // The condition does not depend on v1: previous selections are restyled when v
                    // is a new choice or when unselecting is allowed.
                    if (!mSelectedViews.contains(v) || mCanUnSelect) {
                        v1.setBackgroundResource(mBackGroundIdNormal);
                        TextView child1 = (TextView) v1;
                        child1.setTextColor(getResources().getColor(mNormalTxtColor));
                    }
                }
            }

            if (!mSelectedViews.contains(v)) {
                mSelectedViews.clear();
            } else {
                if(mCanUnSelect){
                    mSelectedViews.clear();

                    // Unselecting in single mode returns early, so it makes its own listener and
                    // bus calls. It also posts CHANGE_PREVIEW_ENABLE, which the toggle path below
                    // does not send.
                    if(mItemSelectedListener != null){
                        Object item = v.getTag(ReportingRowView.KEY_DATA);
                        if(item != null && item instanceof SelectItem){
                            ((SelectItem) item).isLocalSelected = false;
                            RxBus.getDefault().post("common",new BaseRxbusTag("TYPE_CHANGE_CLASSRECOMMEND",item));
                        }
                        mItemSelectedListener.itemClickedLast(v,false);
                    }
                    RxBus.getDefault().post("common", new BaseRxbusTag("CHANGE_PREVIEW_ENABLE"));
                }
                return;
            }
        }

        if (mSelectedViews.contains(v)) {
            mSelectedViews.remove(v);
            if (mBackGroundIdNormal != -1) {
                v.setBackgroundResource(mBackGroundIdNormal);
            }
            txtColor = mNormalTxtColor;
        } else {
            mSelectedViews.add(v);
            if (mBackGroundIdSelected != -1)
                v.setBackgroundResource(mBackGroundIdSelected);
            txtColor = mSelectedTxtColor;
            selected = true;
        }

        // The cast requires every clicked child to be a TextView.
        TextView child = (TextView) v;
        child.setTextColor(getResources().getColor(txtColor));


        // The SelectItem tag is updated and TYPE_CHANGE_CLASSRECOMMEND is posted only when a
        // listener is registered.
        if(mItemSelectedListener != null){

            Object item = v.getTag(ReportingRowView.KEY_DATA);
            if(item != null && item instanceof SelectItem){
                ((SelectItem) item).isLocalSelected = selected;
                RxBus.getDefault().post("common",new BaseRxbusTag("TYPE_CHANGE_CLASSRECOMMEND",item));
            }
            mItemSelectedListener.itemClickedLast(v,selected);
        }
    }

    /**
     * Affects only later restyling; chips already styled keep their current look.
     */
    public void setBackGround(int normal, int normalTxt, int selected, int selectedTxt) {
        mBackGroundIdNormal = normal;
        mNormalTxtColor = normalTxt;
        mBackGroundIdSelected = selected;
        mSelectedTxtColor = selectedTxt;
    }

    /**
     * Replaces the selection list without restyling any view.
     */
    public void setSelectedViews(List<View> views) {
        mSelectedViews.clear();
        mSelectedViews.addAll(views);
    }

    /**
     * Returns the internal list itself, so changes made by callers alter the selection.
     */
    public List<View> getSelectedView() {
        return mSelectedViews;
    }

    /**
     * Collects the text of each selected TextView, or the class name for any other view type.
     */
    public List<CharSequence> getSelectContent() {
        List<CharSequence> ret = new ArrayList<>();
        for (View v : mSelectedViews) {
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                ret.add(tv.getText());
            } else
                ret.add(v.getClass().getCanonicalName());
        }

        return ret;
    }
    public int getSelectSize() {
        return mSelectedViews.size();
    }

    /**
     * Restyles every selected view to the normal look and empties the selection, with no listener
     * callbacks or bus posts.
     */
    public void setUnSelectStatus(){
        for (View v : mSelectedViews) {
            if (mBackGroundIdNormal != -1) {
                v.setBackgroundResource(mBackGroundIdNormal);
            }
            TextView tv = (TextView)v;
            tv.setTextColor(getResources().getColor(mNormalTxtColor));
        }
        mSelectedViews.clear();
    }


    private List<View> mSelectedViews = new ArrayList<>();


    /**
     * One laid-out row: its children in order and its height including margins.
     */
    class LineStatus {
        ArrayList<View> mLineChilds = new ArrayList<>();
        int mLineHeight = 0;
    }


    public void setSelectededListener(ItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    /**
     * itemClicked runs before a click changes the selection, and itemClickedLast runs after, with
     * the resulting state.
     */
    public interface ItemSelectedListener {
        void itemClickedLast(View v,boolean isSelected);
        void itemClicked(View v);
    }
}
