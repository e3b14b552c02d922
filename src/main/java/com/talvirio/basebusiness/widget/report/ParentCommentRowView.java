/*
 * A row that shows a title and a horizontal set of tappable option chips built from a
 * ReportingRowData, with at most one chip selected at a time. setData inflates one TextView per
 * entry in selectItems and wires each chip's click to setSelect with its index and item. setSelect
 * repaints the chips, keeps selectPos in step with the highlighted index, rewrites
 * rowData.selectedItems to hold zero or one item, and posts a CHANGE_PREVIEW_ENABLE event. setData
 * must run before any tap, since setSelect reads the chips and the count that setData builds.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportingRowData;
import com.talvirio.basebusiness.bean.report.SelectItem;

/**
 * 家长点评行
 */
public class ParentCommentRowView extends LinearLayout {


    private View itemView;
    private ViewGroup itemFlowLL;
    private TextView itemTitle;
    /**
     * Number of chips. setData overwrites it with the size of selectItems, and setSelect uses it
     * both as the bound for valid indexes and as the number of children to repaint.
     */
    private int flow_max_num = 5;
    /**
     * -1 means that no chip is highlighted.
     */
    private int selectPos = -1; //已选择的下标
    private ReportingRowData rowData;

    public ParentCommentRowView(Context context) {
        super(context);
        initView();
    }

    public ParentCommentRowView(Context context, AttributeSet set) {
        super(context, set);
        initView();
    }

    public ParentCommentRowView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initView();
    }

    void initView() {
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_parent_comment_item_view, this, true);
        itemFlowLL = itemView.findViewById(R.id.item_flow_ll);
        itemTitle = itemView.findViewById(R.id.item_title);
    }


    public void setData(ReportingRowData rowData) {
        // With no options the row is left untouched: no title and no chips are set, and rowData
        // keeps its previous value.
        if (rowData.selectItems==null){
            return;
        }
        this.rowData = rowData;
        itemTitle.setText(rowData.title);
        flow_max_num = rowData.selectItems.size();
        for (int i= 0; i < flow_max_num; i++) {
            SelectItem item = rowData.selectItems.get(i);
            // Inflated with itemFlowLL as the parent but not attached, so it gets
            // MarginLayoutParams from that container before it is added below.
            TextView EditMode = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_parent_comment_flowll_item_view, itemFlowLL,false);
            EditMode.setText(item.content);
            int finalI = i;
            EditMode.setOnClickListener(v -> {
                setSelect(finalI,item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Only the first option found in selectedItems is pre-highlighted, because selectPos
            // stops being -1 after the first match. For example, if items 1 and 3 are both in
            // selectedItems, only item 1 is shown as selected.
            if (rowData.selectedItems!=null&&rowData.selectedItems.contains(item)&&selectPos==-1){
                EditMode.setBackgroundResource(R.drawable.uicommon_select_item_selected_bg2);
                EditMode.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_white,null));
                selectPos =i;
            }
            // Every chip except the last gets an 8dp right margin as a gap. applyDimension turns
            // 8dp into pixels, for example 16px at a density of 2.0.
            if(i!=flow_max_num-1){
                ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)EditMode.getLayoutParams();
               lp.setMargins(0,0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics()),0);
            }
            itemFlowLL.addView(EditMode);
        }


    }

    public void setSelect(int position,SelectItem selectItem) {
        // Out-of-range positions are ignored, with no repaint and no event.
        if (position>=0&&position<flow_max_num) {
            for (int i = 0; i < flow_max_num; i++) {
                TextView flow = (TextView) itemFlowLL.getChildAt(i);
                // Tapping the chip that is already selected leaves every chip in the normal style,
                // which deselects it, while tapping another chip highlights only that one. For
                // example, with selectPos 2, tapping 2 greys all chips and tapping 4 highlights
                // chip 4 alone.
                if (position != selectPos && i == position) {//已选中 取消其他选择 高亮 文本设为白色
                    flow.setBackgroundResource(R.drawable.uicommon_select_item_selected_bg2);
                    flow.setTextColor(ResourcesCompat.getColor(getResources(),R.color.uicommon_white,null));
                } else {
                    flow.setBackgroundResource(R.drawable.uicommon_select_item_normal_bg);
                    flow.setTextColor(ResourcesCompat.getColor(getResources(),R.color.color999999,null));
                }
            }
            // selectedItems is cleared in both branches, so it never holds more than one item, and
            // a toggle-off leaves it empty.
            if (position==selectPos){//处理 选中 和 取消操作  选中需要往rowData.selectedItems一个 item.  取消需要移除一个item
                selectPos=-1;
                if (rowData!=null&&rowData.selectedItems!=null) {
                    rowData.selectedItems.clear();
                }
            }else {
                selectPos = position;
                if (rowData!=null&&rowData.selectedItems!=null) {
                    rowData.selectedItems.clear();
                    rowData.selectedItems.add(selectItem);
                }
            }
            // Posted after every valid tap, whether it selects or deselects.
            RxBus.getDefault().post("common",new BaseRxbusTag("CHANGE_PREVIEW_ENABLE"));
        }
    }
}
