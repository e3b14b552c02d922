/*
 * Adapter for the video entries inside an expanded course row. Each item shows a cover image, a
 * title and a checkbox tied to the CourseVideo's choose flag. Tapping anywhere on the item toggles
 * the checkbox, and the checkbox listener then updates the model and records a tracking event.
 */
package com.talvirio.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.CourseVideo;
import com.talvirio.imageloader.base.ImageLoader;

import java.util.List;

public class CourseDetailVideoAdapter extends RecyclerView.Adapter<CourseDetailVideoAdapter.ViewHolder> {
    private List<CourseVideo> courseDetails;
    private Context context;

    public CourseDetailVideoAdapter(Context context,List<CourseVideo> courseDetails) {
        this.courseDetails = courseDetails;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated without a parent, so the item root's layout_ attributes do not apply.
        View view = LinearLayout.inflate(context, R.layout.classroom_course_video_layout,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CourseVideo courseDetail = courseDetails.get(position);
        ImageLoader.with(context).load(courseDetail.getCoverurl()).crossFade().skipMemoryCache(true)
                .diskCacheStrategy("All").placeholder(R.drawable.classroom_icon_mis_default_error)
                .error(R.drawable.classroom_icon_mis_default_error).into(viewHolder.img);
        // The old listener is removed first, so restoring state on a recycled holder cannot write
        // into the previously bound video.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(courseDetail.isChoose());
        // Attached after the state is restored, so only later changes update the model.
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            courseDetail.setChoose(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        viewHolder.title.setText(courseDetail.getTitle());
        viewHolder.view.setOnClickListener(view -> {
            // Toggling through the checkbox fires its listener, so a row tap records two tracking
            // events: one here and one from the checkbox.
            viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items.
        return courseDetails == null ? 0 : courseDetails.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView title;
        private CheckBox checkBox;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.classroom_img);
            title = itemView.findViewById(R.id.classroom_tv_video_title);
            checkBox = itemView.findViewById(R.id.classroom_choose);
            view = itemView;
        }
    }
}
