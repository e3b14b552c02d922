/*
 * Shows a list of course details, each with a checkbox and a title; tapping a row that has images
 * opens a horizontal strip of those images built by CourseDetailImgAdapter. The adapter-wide field
 * choose holds the position of the one row that may be open, and each item's type records whether
 * that row is open. Bind reads both fields, and the row click handler updates them and redraws the
 * whole list. Checkbox state is written straight back into each item's choose flag. clear,
 * setCourses and change reset the selection but never notify the view, so the list redraws only
 * when a notify call follows.
 */
package com.talvirio.whiteboard.helper.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.bean.CourseDetail;

import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter<CourseDetailAdapter.ViewHolder> {

    private List<CourseDetail> courseDetails;

    private Context context;

    /**
     * Position of the row last tapped for expansion; -1 means no row and never matches a bound
     * position.
     */
    private int choose = -1;

    public CourseDetailAdapter(Context context, List<CourseDetail> courseDetails) {
        this.courseDetails = courseDetails;
        this.context = context;
    }

    public List<CourseDetail> getCourseDetails() {
        return courseDetails;
    }

    /**
     * Empties the held list in place, so any caller holding the same list sees it emptied too.
     */
    public void clear() {
        choose = -1;
        if (courseDetails != null) {
            courseDetails.clear();
        }
    }

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public void setCourses(List<CourseDetail> courseDetails) {
        choose = -1;
        this.courseDetails = courseDetails;
    }

    /**
     * Collapses every item by setting its type to 0 and drops the selection, leaving checkbox
     * flags untouched.
     */
    public void change() {
        choose = -1;
        if (courseDetails != null) {
            for (CourseDetail courseDetail : courseDetails) {
                courseDetail.type = 0;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LinearLayout.inflate(context, R.layout.course_detail_item_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CourseDetail courseDetail = courseDetails.get(position);
        holder.title.setText(courseDetail.title);
        // Rows without images are greyed and their checkbox disabled; the click handler below
        // ignores them as well.
        if (courseDetail.images == null || courseDetail.images.size() == 0) {
            holder.checkBox.setEnabled(false);
            holder.title.setTextColor(context.getResources().getColor(R.color.color_text_gray));
        } else {
            holder.checkBox.setEnabled(true);
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The listener is attached before setChecked, so restoring the flag on a recycled view
        // writes to this item and not to the item the view showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                courseDetail.choose = isChecked;
            }
        });
        holder.checkBox.setChecked(courseDetail.choose);
        // type 0 means collapsed and 1 means expanded. Each tap on the chosen row flips it, so a
        // second tap on the same row collapses it again.
        if (choose == position) {
            if (courseDetail.type == 1) {
                holder.title.setTextColor(context.getResources().getColor(R.color.title));
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                // A fresh image adapter is built on every bind of an expanded row, from this item's image list.
                CourseDetailImgAdapter courseListAdapter = new CourseDetailImgAdapter(context, courseDetail.images);
                holder.recyclerView.setAdapter(courseListAdapter);
                holder.recyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.black));
                holder.recyclerView.setVisibility(View.GONE);
            }
        } else {
            // Any row other than the chosen one is forced closed, so when choose moves elsewhere
            // the previous row's type is reset on its next bind.
            holder.recyclerView.setVisibility(View.GONE);
            courseDetail.type = 0;
        }
        // Example: with choose at 2 and row 2 open, tapping row 2 flips its type to 0; tapping row
        // 5 instead sets choose to 5 and its type to 1, and the redraw closes row 2 through the
        // branch above.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (courseDetail.images == null || courseDetail.images.size() <= 0) {
                } else {
                    if (choose == position) {
                        courseDetail.type = courseDetail.type == 1 ? 0 : 1;
                    } else {
                        choose = position;
                        courseDetail.type = 1;
                    }
                    // A full rebind is needed because the previously chosen row must also be
                    // redrawn closed; notifying only the tapped item would leave it open.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        if (courseDetails == null) {
            return 0;
        }
        return courseDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View view;
        public CheckBox checkBox;
        public RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            checkBox = (CheckBox) view.findViewById(R.id.choose);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            this.view = view;
        }
    }
}
