/*
 * Shows one report-form module: a header with title, optional required star and subtitle, above a
 * vertical stack of ReportingRowView rows built from the module's row data. setData fills the
 * header, picks single or multi selection from selectMode, and rebuilds the rows. Each row reports
 * clicks through a listener, so the module keeps its own list of rows that hold a selection, and
 * in single mode clicking one row unselects the others. Callers then read the selected rows, their
 * content, and whether the module is complete or modified. Clicks also post a bus event and may
 * log an analytics event chosen by the clicked item's text.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.rx.RxBus;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportingModuleData;
import com.talvirio.basebusiness.bean.report.ReportingRowData;

import java.util.ArrayList;
import java.util.List;

public class ReportingModuleView extends FrameLayout {
    // 模组对一个的视图，集合了 多个 RowView
    private View mRootView;
    /**
     * Rows are added to and removed from this container. addView removes only the rows it created
     * itself.
     */
    private LinearLayout mRootLayout;

    private View mTitleLL;
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    public TextView mTitleStar;
    /**
     * Rows in the same order as rowData, rebuilt on every addView. Each constructor creates the
     * list before initView.
     */
    private List<ReportingRowView> mRowViews;

    /**
     * Stays single mode until setData derives the mode from the data.
     */
    private FlowLayoutSelectMode mMode = FlowLayoutSelectMode.SingleMode;

    /**
     * Rows that hold a selection, in the order they joined. Rows with prefilled selections are
     * added at build time.
     */
    private List<ReportingRowView> mSelectedViews = new ArrayList<>();
    private ReportingModuleData mData;


    public ReportingModuleView(Context context) {
        super(context);
        mRowViews = new ArrayList<>();
        initView();
    }


    public ReportingModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowViews = new ArrayList<>();
        initView();
    }

    public ReportingModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRowViews = new ArrayList<>();
        initView();
    }


    void initView() {
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // inflated children.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_reporting_module_view, this, true);
        mTitleTv = mRootView.findViewById(R.id.reporting_module_title);
        mTitleLL = mRootView.findViewById(R.id.reporting_module_title_ll);
        mRootLayout = mRootView.findViewById(R.id.reporting_module_layout);
        mTitleStar = (TextView) mRootView.findViewById(R.id.report_star);
        mSubTitleTv = (TextView) mRootView.findViewById(R.id.reporting_module_sub_title);
    }

    /**
     * data must be non-null. A second call replaces every row and resets the selection.
     */
    public void setData(final ReportingModuleData data) {
        if (!TextUtils.isEmpty(data.title)) {
            mTitleTv.setText(data.title);
            mTitleLL.setVisibility(VISIBLE);
        } else {
            mTitleLL.setVisibility(GONE);
        }
        // The star appears only when required equals 1 and showStar is also set.
        if (data.required == 1 && data.showStar) {
            mTitleStar.setVisibility(VISIBLE);
            mTitleStar.setText("*");
        } else {
            mTitleStar.setVisibility(GONE);
        }
        mSubTitleTv.setText(data.subTitle);
        // An odd selectMode gives single mode and an even one, including 0, gives multi. For
        // example, 1 or -1 gives single and 2 gives multi.
        mMode = data.selectMode % 2 != 0 ? FlowLayoutSelectMode.SingleMode : FlowLayoutSelectMode.MultiMode;
        addView(data);
    }

    /**
     * This overloads ViewGroup.addView with another parameter type. The parameter hides the field
     * until it is assigned.
     */
    void addView(ReportingModuleData mData) {
        this.mData = mData;
        // Old rows are removed first so repeated setData calls don't stack rows. Stale selections
        // are cleared with them.
        for (ReportingRowView oldView : mRowViews) {
            mRootLayout.removeView(oldView);
        }
        mRowViews.clear();
        mSelectedViews.clear();
        for (int i = 0; i < mData.rowData.size(); i++) {
            ReportingRowView view = new ReportingRowView(getContext());
            final ReportingRowData data = mData.rowData.get(i);
            // Codes 2, 3 and 4 choose grid, left-align or new-grid and pass the line count. Any
            // other code gives wrap mode without a line count.
            if (data.showMode == 2) {
                view.setShowMode(ReportingRowView.ShowMode.GridMode);
                view.setmLineNum(data.mLineNum);
            } else if (data.showMode == 3) {
                view.setShowMode(ReportingRowView.ShowMode.LeftAlginMode);
                view.setmLineNum(data.mLineNum);
            } else if (data.showMode == 4) {
                view.setShowMode(ReportingRowView.ShowMode.NewGridMode);
                view.setmLineNum(data.mLineNum);
            } else {
                view.setShowMode(ReportingRowView.ShowMode.WrapMode);
            }

            // Swaps in the alternate normal and selected backgrounds and text colors before the
            // row gets its data.
            if (data.newItemSelectStyle){
                view.setBackGround(R.drawable.uicommon_select_item_normal_bg,R.color.uicommon_666666,
                        R.drawable.uicommon_select_item_selected_bg2,R.color.uicommon_white);
            }

            view.setData(data);
            view.setSelectededListener(new ReportingRowView.ItemSelectedListener() {
                @Override
                public void itemSelected(ReportingRowView view, View item) {
                    processItemSelected(view, item);
                }

                @Override
                public void itemSelectedLast(View view, boolean isSelect) {
                    // The bus event is posted on every call, select or deselect. Analytics runs
                    // only when isSelect is true.
                    RxBus.getDefault().post("common", new BaseRxbusTag("CHANGE_PREVIEW_ENABLE"));
                    if (isSelect) clickCount(view);
                }
            });

            mRootLayout.addView(view, getParam());
            mRowViews.add(view);

            // 已经选中了的 item
            if (data.selectedItems.size() > 0) {
                mSelectedViews.add(view);
            }
        }
    }

    /**
     * Single mode with the list [A]: clicking in A changes nothing. With [A, B] or [B], every
     * listed row gets setUnSelectStatus and the list becomes [A]. Multi mode only adds a row that
     * is missing, and this class never removes one.
     */
    void processItemSelected(ReportingRowView view, View item) {

        // 如果是单选模式，进行单选判断
        if (mMode == FlowLayoutSelectMode.SingleMode) {
            if (!mSelectedViews.contains(view) || mSelectedViews.size() != 1) {
                for (ReportingRowView rowView : mSelectedViews) {
                    rowView.setUnSelectStatus();
                }
                mSelectedViews.clear();
                mSelectedViews.add(view);
            }
        } else if (!mSelectedViews.contains(view)) {
            mSelectedViews.add(view);
        }
    }

    /**
     * Runs only after setData, with uploadEvent true, and for a TextView item. Its trimmed text is
     * matched against six string resources, and with no match nothing is logged.
     */
    private void clickCount(View view) {
        if (mData != null && mData.uploadEvent) {
            if (view != null && view instanceof TextView) {
                String content = ((TextView) view).getText().toString().trim();
                String resultEvent = "";
                String char_0 = view.getResources().getString(R.string.basebusiness_class_feedback_0);
                String char_1 = view.getResources().getString(R.string.basebusiness_class_feedback_1);
                String char_2 = view.getResources().getString(R.string.basebusiness_class_feedback_2);
                String char_3 = view.getResources().getString(R.string.basebusiness_class_feedback_3);
                String char_4 = view.getResources().getString(R.string.basebusiness_class_feedback_4);
                String char_5 = view.getResources().getString(R.string.basebusiness_class_feedback_5);
                if (TextUtils.equals(char_0, content)) {
                    resultEvent = "1_7_0_app_ff_sy_xxbg_dp_ktfk_kcghbhl";
                } else if (TextUtils.equals(char_1, content)) {
                    resultEvent = "1_7_0_app_ff_sy_xxbg_dp_ktfk_kjzlbmy";
                } else if (TextUtils.equals(char_2, content)) {
                    resultEvent = "1_7_0_app_ff_sy_xxbg_dp_ktfk_jzyqtyjfk";
                } else if (TextUtils.equals(char_3, content)) {
                    resultEvent = "1_7_0_app_ff_sy_xxbg_dp_ktfk_bzrfwtdbmy";
                } else if (TextUtils.equals(char_4, content)) {
                    resultEvent = "1_7_0_app_ff_sy_xxbg_dp_ktfk_skjsqfhdx";
                } else if (TextUtils.equals(char_5, content)) {
                    resultEvent = "1_7_0_app_ff_sy_xxbg_dp_ktfk_wlcxwt";
                }
                if (!TextUtils.isEmpty(resultEvent)) {
                    UmengEventBean.getInstance().umengEvent(view.getContext().getApplicationContext(), resultEvent);
                }
            }
        }
    }

    /**
     * Each row takes the full width and wraps its height.
     */
    LinearLayout.LayoutParams getParam() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Returns the live list, so changes made by the caller alter this view's state.
     */
    public List<ReportingRowView> getRowViews() {
        return mRowViews;
    }


    //获取选中的 view
    public List<ReportingRowView> getSelectedView() {
        return mSelectedViews;
    }

    /**
     * Joins each selected row's content in selection-list order into a new list.
     */
    public List<CharSequence> getSelectContent() {
        List<CharSequence> resp = new ArrayList<>();
        for (ReportingRowView selectedView : mSelectedViews) {
            resp.addAll(selectedView.getSelectContent());
        }
        return resp;
    }

    // 选中的 模组个数
    public int getSelectedSize() {
        return mSelectedViews.size();
    }

    // 填写是否完成了
    public boolean completeSelect() {
        // Multi mode needs every row complete, so a module with no rows counts as complete.
        if (mMode == FlowLayoutSelectMode.MultiMode) {
            for (ReportingRowView view : mRowViews) {
                boolean modulel = view.completeSelect();
                if (!modulel){
                    return false;
                }
            }

            return true;
        }

        // Single mode needs just one complete row, so a module with no rows is incomplete.
        for (ReportingRowView view : mRowViews) {
            boolean modulel = view.completeSelect();
            if (modulel){
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any row reports a change. With no rows it is false.
     */
    public boolean isModified() {//修改过运营数据 有人编辑过预填数据
        for (ReportingRowView view : mRowViews) {
            if (view.isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null before setData has been called.
     */
    public ReportingModuleData getData() {
        return mData;
    }
}
