/*
 * Renders one ability-assessment row: a title, a subtitle, a strip of option chips, an
 * 80-character comment box and an underlined link that swaps in another canned comment. setData
 * must run first. It builds the chips from the first ReportingRowData, restores any saved chip and
 * comment, and wires the link. Chip clicks go through setSelect, which toggles a single selection,
 * rewrites rowData.selectedItems and fills the comment from the chosen item's ablityExtra list.
 * The comment text is copied into mData.ablityText by both the text watcher and setItemComment,
 * and changes are announced by posting CHANGE_PREVIEW_ENABLE on the common RxBus channel.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.JsonArray;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.LoggerUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.EvaluationReport;
import com.talvirio.basebusiness.bean.report.ReportingModuleData;
import com.talvirio.basebusiness.bean.report.ReportingRowData;
import com.talvirio.basebusiness.bean.report.SelectItem;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbilityAssessmentItemView extends LinearLayout {

    private TextView itemTitle;
    private TextView itemSubTitle;
    private EditText itemComment;
    private TextView itemCount;
    private TextView itemNextComment;
    private View itemView;
    private ViewGroup itemFlowLL;
    /**
     * Number of chips built by setData. It starts at 5 but is replaced there by the item count,
     * and setSelect uses it as the bound for child indexes.
     */
    private int flow_max_num = 5;
    /**
     * Module being edited. It stays null until setData accepts non-empty data, and the text
     * watcher writes back only once it is set.
     */
    private ReportingModuleData mData;

    public AbilityAssessmentItemView(Context context) {
        super(context);
        initView();
    }

    public AbilityAssessmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AbilityAssessmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor. It inflates the layout with this view as parent, then sets up
     * the comment box's filters, text watcher and focus handling, and the underlined link label.
     */
    void initView(){
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_ability_assessment_item_view,this,true);
        itemTitle = itemView.findViewById(R.id.item_title);
        itemSubTitle = itemView.findViewById(R.id.item_subtile);
        itemFlowLL = itemView.findViewById(R.id.item_flow_ll);
        itemComment = itemView.findViewById(R.id.item_comment);
        itemCount = itemView.findViewById(R.id.item_count);

        InputFilter inputFilter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string discards the inserted text and returning null keeps
                // it. The check compares the whole inserted source, so an insertion is dropped
                // only when it is exactly one space or one newline.
                if(source.equals(" ") || source.toString().contentEquals("\n")){
                    return "";
                }else{
                    return null;
                }
            }
        };

        InputFilter inputFilter2 = new InputFilter() {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // find() scans all of the inserted text, so a single matching character drops the
                // whole insertion, not just that character.
                Matcher emojiMatcher = emoji.matcher(source);

                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };

        // Filters run in array order, and the 80-character limit matches the "/80" shown by the
        // counter.
        itemComment.setFilters(new InputFilter[]{inputFilter1,inputFilter2,new InputFilter.LengthFilter(80)});

        itemComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length: 12 characters gives "(12/80)".
                itemCount.setText("("+ s.length()+"/80)");
                itemCount.setVisibility(VISIBLE);
                // Before setData there is no module to write into. Afterwards each edit is stored
                // in ablityText and announced on the common channel.
                if(mData != null){
                    mData.ablityText = s.toString();
                    RxBus.getDefault().post("common",new BaseRxbusTag("CHANGE_PREVIEW_ENABLE"));
                }

            }
        });

        // Gaining focus makes the counter visible, and any focus change refreshes its text, so the
        // count is right even after setItemComment hid it.
        itemComment.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                itemCount.setVisibility(VISIBLE);
            }
            itemCount.setText("("+ itemComment.getText().length() +"/80)");
        }) ;

        itemNextComment = itemView.findViewById(R.id.item_change_next_comment);

        // The span from 0 to 3 underlines all three characters of the link label.
        SpannableString spannableString = new SpannableString("换一条");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan,0,3,0);
        itemNextComment.setText(spannableString);

    }

    /**
     * Null data, or data with no rows, is ignored; otherwise only rowData.get(0) is used. One chip
     * per select item is appended to itemFlowLL, and each chip's click handler calls setSelect
     * with its index.
     */
    public void setData(ReportingModuleData moduleData){
        if(moduleData != null  && moduleData.rowData != null && !moduleData.rowData.isEmpty()){
            this.mData = moduleData;
            itemTitle.setText(mData.title);
            itemSubTitle.setText(mData.subTitle);

            ReportingRowData rowData = mData.rowData.get(0);

            List<SelectItem> selectItems = rowData.selectItems;
            // From here on the chip count equals the item count, which setSelect relies on when it
            // indexes the children of itemFlowLL.
            flow_max_num = selectItems.size();

            for(int i = 0 ; i < flow_max_num ; i ++ ){
                final int  position = i;
                SelectItem selectItem = selectItems.get(i);
                TextView textView  = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_ability_assessment_flowll_item_view,itemFlowLL,false);
                textView.setText(selectItem.content);
                textView.setOnClickListener(v->{
                    setSelect(position,selectItem);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                // Restores a saved selection. Only the first chip whose item is in selectedItems
                // gets highlighted, because selectPos is no longer -1 after it.
                if(rowData.selectedItems != null && rowData.selectedItems.contains(selectItem) && selectPos == -1){
                    textView.setBackgroundResource(R.drawable.uicommon_select_item_selected_bg2);
                    textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.uicommon_white, null));
                    selectPos = i;

                    extra = selectItem.ablityExtra;
                    // Canned comments are used only when there are exactly three or four of them.
                    if(extra != null &&  (extra.size() == 3 || extra.size() == 4)){

                        // With four comments, the first one is the starting text. It is wrapped in
                        // a one-element JsonArray, whose getAsString returns that element's
                        // string.
                        if(extra.size() == 4){
                            JsonArray jsonArray = new JsonArray();
                            jsonArray.add(extra.get(0).value);
                            setItemComment(jsonArray.getAsString());
                            itemComment.setEnabled(true);
                        }else{
                            // With three comments, the text of a checked one is used. If several
                            // are checked the last one wins, and if none is, a previously saved
                            // ablityText is restored.
                            boolean hasSet = false;
                            for(EvaluationReport.CommentItem commentItem:extra){
                                if(commentItem.check){
                                    setItemComment(commentItem.value);
                                    itemComment.setEnabled(true);
                                    hasSet = true;
                                }
                            }
                            if(!hasSet && !TextUtils.isEmpty(mData.ablityText)){
                                setItemComment(mData.ablityText);
                                itemComment.setEnabled(true);
                            }
                        }
                    }

                }
                // Every chip except the last gets an 8dp right margin, converted to pixels for the
                // display density. The cast requires the inflated chip to carry
                // MarginLayoutParams.
                if(i != flow_max_num-1){
                    MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
                    layoutParams.setMargins(0,0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()),0);
                }
                itemFlowLL.addView(textView);
            }

            // Steps through the canned comments in a cycle. With four it visits indexes 1, 2, 3
            // and then 1 again, skipping index 0, which serves only as the starting text; with
            // three it cycles 0, 1, 2. Nothing changes when no suitable list is selected.
            itemNextComment.setOnClickListener(v -> {
                if(extra != null &&  (extra.size() == 3 || extra.size() == 4)){

                    if(extra.size() == 4){
                        // Example: randomPos 3 gives (3+1)%4 == 0, so it wraps to 1, while
                        // randomPos 1 becomes 2.
                        randomPos = (randomPos + 1)%4 !=0 ? randomPos +1 :1;
                    }else{
                        randomPos = (randomPos + 1)%3;
                    }


                    LoggerUtil.d("AbilityAssessmentItemView","next random" + randomPos);
                    setItemComment(extra.get(randomPos).value);
                    // Moves the cursor to the end of the newly placed text.
                    itemComment.setSelection(itemComment.getText().length());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Index of the highlighted chip, or -1 when none is selected.
     */
    private int selectPos  = -1;
    /**
     * Canned comments of the selected item, or null when nothing is selected.
     */
    public List<EvaluationReport.CommentItem> extra = null;
    /**
     * Index into extra of the comment currently shown.
     */
    private int randomPos = 0;
    /**
     * Toggles the chip at position: clicking the selected chip clears the selection, and any other
     * chip becomes the only selected one. Out-of-range positions are ignored. setData must have
     * run, because this reads mData.rowData.
     */
    public void setSelect(int position,SelectItem selectItem){
        if (position >= 0 && position < flow_max_num) {
            for(int i = 0 ; i < flow_max_num ; i ++ ){
                TextView textView = (TextView) itemFlowLL.getChildAt(i);
                // This compares against the old selectPos, which changes only after the loop, so
                // clicking the already-selected chip leaves every chip in the normal style.
                if (position != selectPos &&  i == position) {
                    textView.setBackgroundResource(R.drawable.uicommon_select_item_selected_bg2);
                    textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.uicommon_white, null));
                } else {
                    textView.setBackgroundResource(R.drawable.uicommon_select_item_normal_bg);
                    textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color999999, null));
                }

            }
            ReportingRowData rowData = mData.rowData.get(0);

            // Deselecting drops the comment list and the saved text. The comment box is cleared
            // and disabled only when selectedItems exists.
            if (position == selectPos) {
                selectPos = -1;
                extra = null;
                mData.ablityText = null;
                if(rowData != null && rowData.selectedItems != null){
                    rowData.selectedItems.clear();
                    setItemComment("");
                    itemComment.setEnabled(false);
                }
            } else {
                selectPos = position;
                extra = selectItem.ablityExtra;
                if(rowData != null && rowData.selectedItems != null){
                    rowData.selectedItems.clear();
                    rowData.selectedItems.add(selectItem);
                    itemComment.setEnabled(true);
                }

                // The first pick is random. With four comments nextInt(3)+1 gives 1 to 3, never
                // the index-0 text; with three, nextInt(3) gives 0 to 2.
                if(extra != null &&  (extra.size() == 3 || extra.size() == 4)){
                    Random random = new Random();
                    if(extra.size() == 4){
                        randomPos =  random.nextInt(extra.size()-1)+1;
                    }else{
                        randomPos = random.nextInt(extra.size());
                    }
                    LoggerUtil.d("AbilityAssessmentItemView","first random" + randomPos);
                    setItemComment(extra.get(randomPos).value);
                    itemComment.setSelection(itemComment.getText().length());
                }

            }
            RxBus.getDefault().post("common",new BaseRxbusTag("CHANGE_PREVIEW_ENABLE"));
        }
    }



    /**
     * setText fires the watcher, which shows the counter and copies the text into
     * mData.ablityText. Hiding the counter afterwards overrides that, so text set here appears
     * without a counter. mData must be non-null.
     */
    private void setItemComment(String content){
        itemComment.setText(content);
        mData.ablityText = content;
        itemCount.setVisibility(GONE);
    }


}
