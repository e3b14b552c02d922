/*
 * Lists courses in one of two modes chosen at construction. Type 0 shows the title over the
 * suitability text, and any other type shows the number over the title. A tap passes the mode, the
 * course id and a label built from the 1-based row position to the ItemClick listener, which may
 * be null. clear and setCourses change the data without notifying the view.
 */
package com.talvirio.whiteboard.helper.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.bean.Course;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {

    private List<Course> courses;

    /**
     * Display mode fixed at construction; the code only tells 0 apart from every other value.
     */
    private int type;

    private ItemClick itemClick;

    private Context context;

    public CourseListAdapter(Context context, List<Course> courses, int type, ItemClick itemClick) {
        this.courses = courses;
        this.context = context;
        this.type = type;
        this.itemClick = itemClick;
    }

    /**
     * Empties the held list in place, so any caller holding the same list sees it emptied too.
     */
    public void clear() {
        if (courses != null) {
            courses.clear();
        }
    }

    /**
     * Keeps the given list by reference and does not refresh the view.
     */
    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LinearLayout.inflate(context, R.layout.course_list_item_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Course course = courses.get(position);
        if (type == 0) {
            holder.title.setText(course.title);
            holder.subtitle.setText(course.suitable);
        } else {
            holder.title.setText(course.number);
            holder.subtitle.setText(course.title);
        }
        // position is captured at bind time, so the label reflects the row where this course was
        // last bound.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClick != null) {
                    if (type == 0) {
                        // Example: tapping the first row in mode 0 sends "Level1"; in any other
                        // mode, tapping the third row sends "Lesson3".
                        itemClick.itemClick(type, course.id, "Level" + (position + 1));

                    } else {
                        itemClick.itemClick(type, course.id, "Lesson" + (position + 1));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (courses == null) {
            return 0;
        }
        return courses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public View view;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            this.view = view;
        }
    }

    /**
     * Receives the adapter's mode, the tapped course's id and the row label.
     */
    public interface ItemClick {
        void itemClick(int type, int id, String chooseText);
    }

}
