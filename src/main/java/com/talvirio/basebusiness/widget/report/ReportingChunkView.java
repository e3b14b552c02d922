/*
 * Shows one chunk of a report: a header with a title, a subtitle, a description and an info
 * button, then one ReportingModuleView stacked vertically for each module. setData fills the
 * header from ReportingChunkData and builds the modules through addView. addView records all
 * module views, plus the subset marked required. Those two lists back completeSelect,
 * completeSelectfree and isModified. The info button opens an InfoDialogFragment with the chunk's
 * title and info text. It casts the view's context to AppCompatActivity, so the view must be
 * hosted in one.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportingChunkData;
import com.talvirio.basebusiness.bean.report.ReportingModuleData;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块展示容器.
 */

public class ReportingChunkView extends FrameLayout {
    private FlowLayoutSelectMode mMode = FlowLayoutSelectMode.SingleMode;
    
    public ReportingChunkView(Context context) {
        super(context);
        initView();
    }

    public ReportingChunkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReportingChunkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        mRootView= LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_reporting_chunk_view,this,true);
        mTitleTv=(TextView)mRootView.findViewById(R.id.reporting_chunk_title);
        mDescTv=(TextView)mRootView.findViewById(R.id.reporting_chunk_desc);
        mSubTitleTv=(TextView)mRootView.findViewById(R.id.reporting_chunk_subtitle);
        mInfo = mRootView.findViewById(R.id.reporting_chunk_info);
        mRootLayout = (LinearLayout) mRootView.findViewById(R.id.reporting_chunk_layout);
        // The click reads mData when it fires, so setData must have run before the button is
        // tapped.
        mInfo.setOnClickListener((view) -> {
            InfoDialogFragment dialogFragment = new InfoDialogFragment();
            Bundle bundle= new Bundle();
            bundle.putString("title",mData.chunkTitle);
            bundle.putString("text", mData.chunkInfo);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), InfoDialogFragment.class.getSimpleName());
            // Reports the click to the Sensors Data analytics SDK.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setShowMode(ReportingRowView.ShowMode showMode){
        this.mShowMode = showMode;
    }

    /**
     * 设置控件数据并将其体现出来.
     */
    public void setData(ReportingChunkData data){
        mData=data;
        if(!TextUtils.isEmpty(mData.chunkTitle)){
            mTitleTv.setText(mData.chunkTitle);
        }else {
            mTitleTv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mData.chunkSubTitle)){
            mSubTitleTv.setText(mData.chunkSubTitle);
        }else {
            mSubTitleTv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mData.chunkDesc)){
            mDescTv.setText(mData.chunkDesc);
            mDescTv.setVisibility(View.VISIBLE);
        }else {
            mDescTv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mData.chunkInfo)){
            mInfo.setVisibility(View.VISIBLE);
        } else {
            mInfo.setVisibility(View.GONE);
        }
        addView(data.moduleDatas);
    }

    private List<ReportingRowView> mSelectedViews = new ArrayList<>();

    /**
     * module组装
     * @param moduleDatas
     */
    void addView(List<ReportingModuleData> moduleDatas){
        this.mModuleDatas=moduleDatas;
        mModuleViews.clear();
        reportingModuleViewList.clear();
            for (int i=0;i<moduleDatas.size();i++){
                ReportingModuleView moduleView=new ReportingModuleView(getContext());
                ReportingModuleData moduleData=moduleDatas.get(i);
                moduleView.setData(moduleData);
                if(moduleData.required == 1){
                    reportingModuleViewList.add(moduleView);
                }

                mRootLayout.addView(moduleView,getParam());
                mModuleViews.add(moduleView);
            }
        // Only feedback chunks get a trailing spacer.
        if(TextUtils.equals(mData.chunkType, "chunk_type_feedback")) {
            addDivider(mRootLayout);
        }
        }

    /**
     * 添加分隔线
     * @param root
     */
    private void addDivider(ViewGroup root) {
        // A white strip 16 dp high spanning the full width, added after all modules.
        int dimensionPixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimensionPixelSize);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.parseColor("#ffffff"));
        root.addView(view);

    }

    private List<ReportingModuleView> mModuleViews = new ArrayList<>();
    private List<ReportingModuleView> reportingModuleViewList = new ArrayList<>();
    LinearLayout.LayoutParams getParam(){
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void setModuleSelectMode(FlowLayoutSelectMode mode){
        mMode=mode;
    }

    /**
     * Returns the live internal list, so changes made by the caller affect the completeness and
     * modification checks.
     */
    public List<ReportingModuleView> getRowViews(){
        return mModuleViews;
    }

    /** 获取选择内容(根据选择信息组装)
     * @return
     */
    public List<CharSequence> getSelectContent(){
        List<CharSequence> selectedContent = new ArrayList<>();
        for (ReportingRowView moduleView : mSelectedViews) {
            selectedContent.addAll(moduleView.getSelectContent());
        }
        return selectedContent;
    }

    public int getSelectedSize(){
        // Counts rows in mSelectedViews, not individual selected items.
        return mSelectedViews.size();
    }

    //判断必填权限是否都已经选择
    public boolean completeSelect(){
        // Returns true when no module is required, and otherwise stops at the first required
        // module that is incomplete.
        for (ReportingModuleView moduleView : reportingModuleViewList) {
            if(!moduleView.completeSelect()){
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as completeSelect, but over every module, required or not.
     */
    public boolean completeSelectfree(){
        for (ReportingModuleView moduleView : mModuleViews) {
            if(!moduleView.completeSelect()){
                return false;
            }
        }
        return true;
    }
    private ReportingChunkData mData;
    private TextView mTitleTv;
    private List<ReportingModuleData> mModuleDatas;
    private ReportingRowView.ShowMode mShowMode;
    private TextView mSubTitleTv;
    private TextView mDescTv;
    private LinearLayout mRootLayout;
    private View mInfo;

    private View mRootView;

    public boolean isModified() {
        // 任一模块有变化即视为已修改
        for (ReportingModuleView moduleView : mModuleViews) {
            if(moduleView.isModified()){
                return true;
            }
        }
        return false;
    }

    public ReportingChunkData getData() {
        return mData;
    }
}
