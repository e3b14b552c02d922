/*
 * Shows one course's images as tiles, loading each small_url through Glide with a cross-fade, one
 * shared placeholder and error drawable, memory caching skipped and all disk caching kept.
 * CourseDetailAdapter creates a new instance each time an open row binds and passes that row's
 * image list by reference.
 */
package com.talvirio.whiteboard.helper.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.bean.CourseImage;

import java.util.List;

public class CourseDetailImgAdapter extends RecyclerView.Adapter<CourseDetailImgAdapter.ViewHolder> {

    private List<CourseImage> courseDetails;

    private Context context;

    public CourseDetailImgAdapter(Context context, List<CourseImage> courseDetails) {
        this.courseDetails = courseDetails;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LinearLayout.inflate(context, R.layout.course_img_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseImage courseImage = courseDetails.get(position);
        // Because the memory cache is skipped, every rebind reloads the tile from the disk cache
        // or the network, and a failed load shows the same drawable as the placeholder.
        Glide.with(context).load(courseImage.small_url).
                transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.mis_default_error)
                .error(R.drawable.mis_default_error).into(holder.img);
        // The click listener has an empty body, so tapping a tile has no effect.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero tiles, so onBindViewHolder is never reached with it.
        if (courseDetails == null) {
            return 0;
        }
        return courseDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public View view;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            this.view = view;
        }
    }
}
