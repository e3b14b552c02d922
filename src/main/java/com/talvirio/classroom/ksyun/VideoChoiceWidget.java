/*
 * A RelativeLayout that shows a single choice icon and forwards taps on it to a
 * VideoChoiceListener, while the host can show or hide it and add its own touch handling.
 * setListeners stores both callbacks and sets the touch listener on the widget. The click handler
 * set in initView reads videoChoiceListener only when tapped, so it still works though
 * setListeners runs after construction.
 */
package com.talvirio.classroom.ksyun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;

public class VideoChoiceWidget extends RelativeLayout
{
    private View.OnTouchListener touchListener;
    private VideoChoiceListener videoChoiceListener;
    public VideoChoiceWidget(Context context)
    {
        super(context);
        initView(context);
    }

    public VideoChoiceWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public VideoChoiceWidget(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListeners(View.OnTouchListener touchListener, VideoChoiceListener videoChoiceListener)
    {
        this.touchListener = touchListener;
        this.videoChoiceListener = videoChoiceListener;
        setOnTouchListener(touchListener);
    }

    /**
     * True makes the widget VISIBLE and false makes it GONE, so a hidden widget takes no layout
     * space.
     */
    public void isShow(boolean isShow)
    {
        if(isShow)
            setVisibility(VISIBLE);
        else
            setVisibility(GONE);
    }

    private void initView(Context context)
    {
        // Inflating with this as the root attaches the layout to the widget and returns the widget
        // itself, so the listeners below are set on the widget.
        View view = LayoutInflater.from(context).inflate(R.layout.classroom_video_choice_widget, this);
        ImageView choiceiv = view.findViewById(R.id.classroom_choiceiv);
        choiceiv.setImageResource(R.mipmap.classroom_icon_video_choice);
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(v -> {
            if(videoChoiceListener != null)
                videoChoiceListener.choiceVideoToPaly();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);//sensorautocode
        });
    }

    public interface VideoChoiceListener{
        void choiceVideoToPaly();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }
}
