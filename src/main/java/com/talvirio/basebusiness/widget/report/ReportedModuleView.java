/*
 * Displays one report module: its title, a required star, an optional teacher comment with an
 * avatar, and one ReportedRowView for each row that has selected items. setShowMode has to be
 * called before setData, because setData builds the rows and passes mShowMode to each one. setData
 * reads the module's id, selectMode, required, showStar, freeReportedTip and rowData to decide
 * what is visible.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportingModuleData;
import com.talvirio.basebusiness.bean.report.ReportingRowData;
import com.talvirio.imageloader.base.ImageLoader;

public class ReportedModuleView extends FrameLayout{

    private TextView mTitleTv;
    private LinearLayout mRootLayout;
    private View mRootView;
    private ImageView mTeacherSuggestIcoIv;
    private TextView mTeacherSuggestTxtTv;

    private FlowLayoutSelectMode mMode = FlowLayoutSelectMode.SingleMode;
    private ReportingModuleData mModuleData;
    private View mTeacherSuggestLl;
    private ReportingRowView.ShowMode mShowMode;
    private View mTitleLL;
    private TextView mTitleStar;

    public ReportedModuleView(Context context) {
        super(context);
        initView();
    }

    public ReportedModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReportedModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_reported_module_view, this, true);
        mTitleTv = (TextView) mRootView.findViewById(R.id.reported_module_title);
        mTitleLL = mRootView.findViewById(R.id.reported_module_title_ll);
        mTitleStar = (TextView) mRootView.findViewById(R.id.report_star);
        mRootLayout = (LinearLayout) mRootView.findViewById(R.id.reported_module_layout);
        mTeacherSuggestLl = mRootView.findViewById(R.id.reported_module_teacher_suggest);
        mTeacherSuggestIcoIv = (ImageView) mRootView.findViewById(R.id.reported_module_teacher_suggest_ico);
        mTeacherSuggestTxtTv = (TextView) mRootView.findViewById(R.id.reported_module_teacher_suggest_txt);
    }

    public void setShowMode(ReportingRowView.ShowMode showMode) {
        mShowMode = showMode;
    }

    /**
     * Order of steps: title drawables, title visibility, star, teacher comment, then rows.
     */
    public void setData(ReportingModuleData data) {
        mModuleData = data;

        /**
         * 处理标题红点
         */
        processRedPoint(mModuleData.id);

        // selectMode 1 or 4 shows a non-empty title, and 2 hides the title row; any other value
        // leaves the row as it was inflated.
        if (mModuleData.selectMode == 1 || mModuleData.selectMode == 4) {
            if (!TextUtils.isEmpty(data.title)) {
                mTitleTv.setText(data.title);
                mTitleLL.setVisibility(VISIBLE);
            } else {
                mTitleLL.setVisibility(GONE);
            }
        } else if (mModuleData.selectMode == 2) {
            mTitleLL.setVisibility(GONE);
        }
        //显示星号
        if (mModuleData.required == 1 && mModuleData.showStar) {
            // Reached only when required is 1 and showStar is set.
            mTitleStar.setVisibility(VISIBLE);
            mTitleStar.setText("*");
        } else {
            mTitleStar.setVisibility(GONE);
        }
        setReportedTip();
        addView(data);
    }

    /**
     * 显示老师评语
     */
    public void setReportedTip() {
        // With an empty tip the comment row keeps its inflated visibility; otherwise it shows the
        // tip and loads teacherHead into the avatar.
        if (!TextUtils.isEmpty(mModuleData.freeReportedTip)) {
            mTeacherSuggestLl.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).load(mModuleData.teacherHead).into(mTeacherSuggestIcoIv);
            mTeacherSuggestTxtTv.setText(mModuleData.freeReportedTip);
        }
    }
    void processRedPoint(int id) {
        // Clears the title's compound drawables for the ids where isNeeRedPoint returns false
        // (101, 103, 104); other ids keep the drawables set in the layout.
        if (!isNeeRedPoint(id)) {
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    void addView(ReportingModuleData data) {
        // Expects rowData and each row's selectedItems to be non-null, and skips rows with zero
        // selections. Rows are appended, so a second setData adds to the rows already shown.
        for (int i = 0 ; i < data.rowData.size() ; i++) {
            ReportingRowData rowData = data.rowData.get(i);
            if (rowData.selectedItems.size() > 0) {
                ReportedRowView reportedRowView = new ReportedRowView(getContext(), 1);
                reportedRowView.setShowMode(mShowMode);
                reportedRowView.setData(rowData);
                mRootLayout.addView(reportedRowView, getParam());
            }
        }


    }

    LinearLayout.LayoutParams getParam() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMode(FlowLayoutSelectMode mode) {
        mMode = mode;
    }

    /**
     * Returns false only for 101, 103 and 104.
     */
    boolean isNeeRedPoint(int id) {
        if (id == 103) {
            return false;
        } else if (id == 104) {
            return false;
        } else if (id == 101) {
            return false;
        }
        return true;
    }
}
