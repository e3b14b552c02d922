/*
 * Builds a full-screen popup that lists video titles. Tapping a row passes that ArtVideoModelBean
 * to the registered OnChoiceListener and closes the popup, and the cancel row only closes it.
 * showUi inflates a fresh layout on each call, adds one row per list entry and sets it as the
 * content view, but does not display the window, so the caller shows it afterward. Both close
 * paths go through dismissView. setChoiceListener may be called before or after showUi, because
 * the rows read the field only when clicked.
 */
package com.talvirio.classroom.ksyun;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.base.net.utils.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.newer.ArtVideoModelBean;
import com.welravel.uicommon.popupwindow.PoponDismissListener;

import java.util.List;

public class VideoChoicePop extends PopupWindow
{
    private Activity aty;
    private Context context;
    private Resources resources;
    private OnChoiceListener choiceListener;

    public VideoChoicePop(Context context, Activity aty)
    {
        this.context = context;
        this.aty = aty;
        resources = context.getResources();
    }

    public void showUi(List<ArtVideoModelBean> data)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.classroom_pop_video_choice, null);
        LinearLayout videoLayout = view.findViewById(R.id.classroom_videoL);
        // On a null or empty list no rows are added, and only the cancel row works.
        if(data != null && !data.isEmpty())
        {
            videoLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++)
            {
                ArtVideoModelBean mData = data.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.classroom_item_video_choice, null);
                // Every row except the last gets the separator-line background, and the last gets
                // plain white plus a 10-pixel bottom margin. With three entries, rows 0 and 1 get
                // the line and row 2 gets white.
                if(i != data.size() - 1){
                    itemLayout.setLayoutParams(params);
                    CommonUtils.loadBackground(itemLayout, resources.getDrawable(R.drawable.classroom_shape_pop_line_title_bg));
                }else {
                    params.setMargins(0, 0, 0, 10);
                    itemLayout.setLayoutParams(params);
                    CommonUtils.loadBackground(itemLayout, resources.getDrawable(R.color.white));
                }

                // The listener is read at click time, so with no listener set the row still
                // dismisses the popup.
                itemLayout.setOnClickListener(v -> {
                    if(choiceListener != null)
                        choiceListener.onChoice(mData);
                    dismissView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);//sensorautocode
                });
                TextView videoName = itemLayout.findViewById(R.id.videoName);
                videoName.setText(mData.getVideoTitle());
                videoLayout.addView(itemLayout);
            }
        }
        RelativeLayout cancelBtnL = view.findViewById(R.id.classroom_cancelBtnL);
        cancelBtnL.setOnClickListener(v -> {
            dismissView();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);//sensorautocode
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.ClassRoomCenterDialog);
        // Focusable lets the window take key input while it covers the screen.
        setFocusable(true);
        setOnDismissListener(new PoponDismissListener(aty));
        // Calls backgroundAlpha on the activity with 0.4 as soon as the content is built, before
        // the window is shown.
        CommonUtils.backgroundAlpha(aty, 0.4f);
    }

    public void setChoiceListener(OnChoiceListener choiceListener)
    {
        this.choiceListener = choiceListener;
    }

    public interface OnChoiceListener{
        void onChoice(ArtVideoModelBean bean);
    }

    /**
     * The dismiss listener is attached here, just before dismissing. It is also attached in
     * showUi, so a popup closed another way gets it too.
     */
    public void dismissView()
    {
        setOnDismissListener(new PoponDismissListener(aty));
        dismiss();
    }
}
