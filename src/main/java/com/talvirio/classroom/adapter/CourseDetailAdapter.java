/*
 * A RecyclerView adapter for CourseDetail rows. Each row shows a title, a selection checkbox, and
 * a nested horizontal list of images or videos that appears when the row is expanded. Only the row
 * at index choose can be expanded; each CourseDetail's type records 1 for expanded, and any other
 * row is reset to 0 when bound. Tapping a row that has images or videos sets choose, flips type
 * and redraws all rows. clear, setCourses and change reset choose to -1 but do not notify, so the
 * caller must trigger a redraw.
 */
package com.talvirio.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.CourseDetail;

import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter<CourseDetailAdapter.ViewHolder> {
    private List<CourseDetail> courseDetails;
    private Context context;

    public CourseDetailAdapter(Context context, List<CourseDetail> courseDetails) {
        this.courseDetails = courseDetails;
        this.context = context;
    }

    /**
     * Returns the live list, so choose flags set through the checkboxes are visible to the caller.
     */
    public List<CourseDetail> getCourseDetails() {
        return courseDetails;
    }

    /**
     * Empties the caller's list in place instead of replacing it.
     */
    public void clear() {
        choose = -1;
        if (courseDetails != null) {
            courseDetails.clear();
        }
    }

    /**
     * Replaces the list reference without notifying; the caller must refresh.
     */
    public void setCourses(List<CourseDetail> courses) {
        choose = -1;
        this.courseDetails = courses;
    }

    /**
     * Marks every row collapsed and forgets the chosen row, with no notification.
     */
    public void change() {
        choose = -1;
        if (courseDetails != null) {
            for(CourseDetail courseDetail: courseDetails){
                courseDetail.setType(0);
            }
        }
    }

    /**
     * Index of the last tapped expandable row, or -1 for none. It is compared with positions
     * captured at bind time.
     */
    private int choose = -1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with a null parent, so layout_ attributes on the item's root are not applied.
        View view = LinearLayout.inflate(context, R.layout.classroom_course_detail_item_layout, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CourseDetail courseDetail = courseDetails.get(position);
        viewHolder.title.setText(courseDetail.getTitle());
        // There are three cases. With images, the checkbox is enabled and the title is black. With
        // only videos, the checkbox is hidden but keeps its space. With neither, the checkbox is
        // shown disabled and the title is grey.
        if ((courseDetail.getImages() != null && courseDetail.getImages().size() > 0)) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setEnabled(true);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if ((courseDetail.getVideos() != null && courseDetail.getVideos().size() > 0)) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setEnabled(false);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.classroom_99999));
        }
        // The listener is set before setChecked, so restoring state on a recycled holder writes
        // this row's own value back rather than into the previously bound row.
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            courseDetail.setChoose(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        viewHolder.checkBox.setChecked(courseDetail.isChoose());
        // type 0 means collapsed and 1 means expanded. Tapping the chosen row again flips it, so
        // tapping the same row a second time collapses it.
        if (choose == position) {
            if (courseDetail.getType() == 1) {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.classroom_f02233));
                // Each bind of the expanded row creates a fresh horizontal layout manager and
                // child adapter.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
                // 图片
                if ((courseDetail.getImages() != null && courseDetail.getImages().size() > 0)) {
                    // Images take precedence, so a row with both images and videos shows only the
                    // images.
                    CourseDetailImgAdapter detailImgAdapter = new CourseDetailImgAdapter(context,
                            courseDetail.getImages());
                    viewHolder.recyclerView.setAdapter(detailImgAdapter);
                    viewHolder.recyclerView.setVisibility(View.VISIBLE);
                } else if ((courseDetail.getVideos() != null && courseDetail.getVideos().size() > 0)) {
                    // 视频
                    CourseDetailVideoAdapter detailVideoAdapter = new CourseDetailVideoAdapter(context,
                            courseDetail.getVideos());
                    viewHolder.recyclerView.setAdapter(detailVideoAdapter);
                    viewHolder.recyclerView.setVisibility(View.VISIBLE);
                }

            } else if (courseDetail.getType() == 0) {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.recyclerView.setVisibility(View.GONE);
            }
        } else {
            // Every row other than choose is collapsed and has its type forced to 0, so a
            // previously expanded row closes once another row is tapped.
            viewHolder.recyclerView.setVisibility(View.GONE);
            courseDetail.setType(0);
        }
        viewHolder.view.setOnClickListener(view -> {
            // 图片

            if ((courseDetail.getImages() != null && courseDetail.getImages().size() > 0)) {
                // Example: from choose -1, tapping row 2 sets type 1 and choose 2, and the row
                // expands. Tapping row 2 again sees choose 2 and type 1, sets type 0, and the row
                // collapses. Tapping row 5 then expands it, and row 2 rebinds through the else
                // branch.
                courseDetail.setType(choose == position && courseDetail.getType() == 1 ? 0 : 1);
                choose = position;
                // A full refresh is needed because the previously chosen row must also rebind to
                // collapse.
                notifyDataSetChanged();
            } else if ((courseDetail.getVideos() != null && courseDetail.getVideos().size() > 0)) {
                courseDetail.setType(choose == position && courseDetail.getType() == 1 ? 0 : 1);
                choose = position;
                notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return courseDetails == null ? 0 : courseDetails.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private CheckBox checkBox;
        private RecyclerView recyclerView;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.classroom_choose);
            recyclerView = itemView.findViewById(R.id.classroom_recyclerView);
            view = itemView;
        }
    }
}
