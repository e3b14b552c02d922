/*
 * Displays one report chunk: an optional title and a vertical list of ReportedModuleView children,
 * one for each module that has at least one row with selected items. setShowMode must come before
 * setData, because each child receives mShowMode when it is built. setExpanded(false) caps the
 * content at DEFAULT_HEIGHT and shows the divider and read-all link, and tapping that link expands
 * the content again and hides them.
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportingChunkData;
import com.talvirio.basebusiness.bean.report.ReportingModuleData;
import com.talvirio.basebusiness.bean.report.ReportingRowData;

import java.util.ArrayList;
import java.util.List;

public class ReportedChunkView extends FrameLayout {


    private TextView mTitleTv;
    private LinearLayout mRootLayout;
    private LinearLayout mContentLL;
    private TextView mReadAllTv;
    private View mLine;
    private View mRootView;
    private ReportingRowView.ShowMode mShowMode;
    /**
     * Starts expanded, which matches the divider and link being hidden in initView.
     */
    private boolean mIsExpanded = true;
    /**
     * 400dp converted to pixels; at a density of 2.0 this is 800.
     */
    public int DEFAULT_HEIGHT = (int) (400 * getResources().getDisplayMetrics().density);

    private List<ReportingModuleData> mModuleData;
    private ReportingChunkData mData;

    /**
     * Views of modules with required == 1; the list is rebuilt on each addView call.
     */
    private List<ReportedModuleView> reportedModuleViewList = new ArrayList<>();

    public ReportedChunkView(Context context) {
        super(context);
        initView();
    }

    public ReportedChunkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReportedChunkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_reported_chunk_view, this, true);
        mTitleTv = (TextView) mRootView.findViewById(R.id.reported_chunk_title);
        mRootLayout = (LinearLayout) mRootView.findViewById(R.id.reported_chunk_layout);
        mContentLL = (LinearLayout) mRootView.findViewById(R.id.reported_chunk_content);
        mLine = mRootView.findViewById(R.id.reported_chunk_line);
        mReadAllTv = (TextView) mRootView.findViewById(R.id.reported_chunk_readall);
        mReadAllTv.setOnClickListener(v -> {
            clickReadAll();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        hideLineAndRea();
    }

    public void setShowMode(ReportingRowView.ShowMode showMode) {
        mShowMode = showMode;
    }

    /**
     * data must be non-null; the title is hidden when chunkTitle is empty.
     */
    public void setData(ReportingChunkData data) {
        mData = data;
        if (!TextUtils.isEmpty(data.chunkTitle)) {
            mTitleTv.setText(data.chunkTitle);
            mTitleTv.setVisibility(View.VISIBLE);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }
        addView(data.moduleDatas);
    }


    void addView(List<ReportingModuleData> moduleData) {
        // A null or empty list adds nothing and skips changeUi. Child views from earlier calls
        // stay in mContentLL; only reportedModuleViewList is reset.
        if (moduleData != null && !moduleData.isEmpty()) {
            reportedModuleViewList.clear();
            for (int i = 0; i < moduleData.size(); i++) {

                ReportingModuleData data = moduleData.get(i);
                List<ReportingRowData> rowDatas = data.rowData;
                boolean isSelected = false;
                if (rowDatas != null && !rowDatas.isEmpty()) {
                    // A module qualifies once any row has a non-empty selectedItems; for example,
                    // rows holding 0, 2 and null items qualify through the second row.
                    for (int j = 0; j < rowDatas.size(); j++) {
                        ReportingRowData rowData = rowDatas.get(j);
                        if (rowData.selectedItems == null || rowData.selectedItems.size() <= 0) {
                            continue;
                        }
                        isSelected = true;
                        break;
                    }
                }
                if (isSelected) {
                    ReportedModuleView moduleView = new ReportedModuleView(getContext());
                    moduleView.setShowMode(mShowMode);
                    moduleView.setData(data);

                    if (data.required == 1) {
                        reportedModuleViewList.add(moduleView);
                    }
                    mContentLL.addView(moduleView, getParam());
                }
            }
            // Applies the current expanded state to the height of the new content.
            changeUi();
        }
    }

    LinearLayout.LayoutParams getParam() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The divider and read-all link appear only while the content is collapsed.
     */
    public void setExpanded(boolean isExpanded) {
        setIsExpanded(isExpanded);
        changeUi();
        if (!isExpanded) {
            showLineAndRea();
        } else {
            hideLineAndRea();
        }
    }

    void clickReadAll() {
        mIsExpanded = true;
        setIsExpanded(mIsExpanded);
        changeUi();
        hideLineAndRea();
    }

    private void hideLineAndRea() {
        mLine.setVisibility(View.GONE);
        mReadAllTv.setVisibility(View.GONE);
    }

    private void showLineAndRea() {
        mLine.setVisibility(View.VISIBLE);
        mReadAllTv.setVisibility(View.VISIBLE);
    }

    private void setIsExpanded(boolean isExpanded) {
        mIsExpanded = isExpanded;
    }

    /**
     * Expanded lets the content wrap its children; collapsed fixes its height at DEFAULT_HEIGHT.
     */
    void changeUi() {
        if (mIsExpanded) {
            ViewGroup.LayoutParams params = mContentLL.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContentLL.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mContentLL.getLayoutParams();
            params.height = DEFAULT_HEIGHT;
            mContentLL.setLayoutParams(params);
        }
    }
}
