/*
 * Shows a list of audio comments with one RecordPlayerView per row. When a row reports that it
 * started playing, every other row is bound again through notifyItemChanged. Because each bind
 * ends with restoreInitial, those other player views are reset to their initial state.
 */
package com.talvirio.otostudentfinishclassbase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.otostudentfinishclassbase.R;
import com.talvirio.otostudentfinishclassbase.bean.StudentWorksBean;
import com.talvirio.otostudentfinishclassbase.view.RecordPlayerView;

import java.util.List;

public class RecordPlayerAdapter extends RecyclerView.Adapter<RecordPlayerAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount treats null as empty.
     */
    private List<StudentWorksBean.AudioCommentEntity> audioCommentEntityList;
    private Context context;

    public RecordPlayerAdapter(Context context, List<StudentWorksBean.AudioCommentEntity> audioCommentEntityList) {
        this.audioCommentEntityList = audioCommentEntityList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LinearLayout.inflate(context, R.layout.studentfinishclass_item_record_player, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.recordPlayerView.updateData(audioCommentEntityList.get(position));
        // The new listener replaces any listener left on a recycled view and captures the position
        // this row was bound at; with 4 items and row 1 playing, rows 0, 2 and 3 are bound again.
        holder.recordPlayerView.setPlayingListener(new RecordPlayerView.PlayingListener() {
            @Override
            public void onPlaying() {
                for (int i = 0; i < audioCommentEntityList.size(); i++) {
                    if (i == position) {
                        continue;
                    }
                    notifyItemChanged(i);
                }
            }
        });
        // Every bind, including one triggered by another row playing, ends by resetting this
        // player view to its initial state.
        holder.recordPlayerView.restoreInitial();
    }

    @Override
    public int getItemCount() {
        return audioCommentEntityList == null ? 0 : audioCommentEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public RecordPlayerView recordPlayerView;
        public ViewHolder(View view) {
            super(view);
            recordPlayerView = (RecordPlayerView) view.findViewById(R.id.recordPlayerView);
            this.view = view;
        }
    }

}
