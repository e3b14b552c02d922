/*
 * Adapter for the horizontal image strip inside an expanded course row. Each item loads the
 * image's small URL into an ImageView through the shared ImageLoader. A default drawable is shown
 * while loading and on failure, the memory cache is skipped, and the disk cache uses the "All"
 * strategy.
 */
package com.talvirio.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.CourseImage;
import com.talvirio.imageloader.base.ImageLoader;

import java.util.List;

public class CourseDetailImgAdapter extends RecyclerView.Adapter<CourseDetailImgAdapter.ViewHolder> {
    private List<CourseImage> courseDetails;
    private Context context;

    public CourseDetailImgAdapter(Context context,List<CourseImage> courseDetails) {
        this.courseDetails = courseDetails;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated without a parent, so the item root's layout_ attributes are ignored.
        View view = LinearLayout.inflate(context, R.layout.classroom_course_img_layout,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        CourseImage CourseImage = courseDetails.get(position);
        // Because the memory cache is skipped, each rebind after scrolling reloads from disk or
        // the network.
        ImageLoader.with(context).load(CourseImage.getSmall_url()).crossFade().skipMemoryCache(true)
                .diskCacheStrategy("All").placeholder(R.drawable.classroom_icon_mis_default_error)
                .error(R.drawable.classroom_icon_mis_default_error).into(viewHolder.img);
    }

    @Override
    public int getItemCount() {
        // A null image list gives an empty strip instead of an exception.
        return courseDetails == null ? 0 : courseDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public View view;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.classroom_img);
            view = itemView;
        }
    }
}
