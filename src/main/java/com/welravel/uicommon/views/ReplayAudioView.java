/*
 * Compound row for a recorded audio clip. It inflates its own layout into itself, lays the
 * children out horizontally and centred vertically, and keeps references to the play icon, loading
 * image, duration text and error image. Callers drive the playback state by toggling these views
 * through the setters or by reaching the play icon and loading view directly.
 */
package com.welravel.uicommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravel.uicommon.R;

public class ReplayAudioView extends LinearLayout {
    private View recordLayout;
    private ImageView playIcon;
    private ImageView playLoadng;
    private TextView voiceDuration;

    private ImageView playError;

    public ReplayAudioView(Context context) {
        super(context);
        // Every constructor runs initView, so the children exist as soon as the view is
        // constructed, whether it is built in code or from XML.
        initView();
    }

    public ReplayAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReplayAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // attachToRoot true adds the inflated layout under this LinearLayout, so the findViewById
        // calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.uicommon_layout_replay_audio, this, true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        recordLayout = findViewById(R.id.recordLayout);
        playIcon = (ImageView) findViewById(R.id.playIcon);
        voiceDuration = (TextView) findViewById(R.id.voiceDuration);
        playLoadng = (ImageView) findViewById(R.id.playLoadng);
        playError = (ImageView) findViewById(R.id.playError);
    }

    public View getReplayView() {
        return recordLayout;
    }

    public ImageView getPlayIcon() {
        return playIcon;
    }

    public ImageView getPlayLoadng() {
        return playLoadng;
    }

    public void setDuration(String duration) {
        voiceDuration.setText(duration);
    }

    /**
     * Expects one of the View visibility constants, such as View.VISIBLE or View.GONE.
     */
    public void setPlayLoadngVisibility(int visibility) {
        playLoadng.setVisibility(visibility);
    }

    public void setPlayErrorVisibility(int visibility) {
        playError.setVisibility(visibility);
    }
}
