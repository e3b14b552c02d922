/*
 * A RecyclerView adapter that lists local log files, one row each with the file name, path and
 * creation time read from LocalLogBean. Tapping a row passes its position to showLogListener, and
 * a null list shows no rows.
 */
package com.talvirio.basebusiness.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.LocalLogBean;

import java.util.List;

/**
 * 本地日志
 */
public class LocalLogAdapter extends RecyclerView.Adapter<LocalLogAdapter.ViewHolder> {

    private List<LocalLogBean> datas;
    private Context context;
    private showLogListener showLogListener;
    private Resources resources;

    /**
     * May be left unset; taps are then only tracked, not handled.
     */
    public void setShowLogListener(LocalLogAdapter.showLogListener showLogListener) {
        this.showLogListener = showLogListener;
    }

    public LocalLogAdapter(Context context, List<LocalLogBean> datas) {
        this.context = context;
        this.datas = datas;
        resources = this.context.getResources();
    }

    @NonNull
    @Override
    public LocalLogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_ attributes are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.basebusiness_locallog_item, null);
        return new LocalLogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalLogAdapter.ViewHolder holder, final int position) {
        // A null bean at this position leaves the recycled holder's text and click listener as
        // they were.
        LocalLogBean bean = datas.get(position);
        if (null != bean) {
            holder.logFileName.setText(bean.getLogFileName());
            holder.logFilePath.setText(bean.getLogFilePath());
            holder.createTime.setText(bean.getLogFileCreateTime());
            // The listener is replaced on each bind and carries the position captured at that
            // bind.
            holder.itemView.setOnClickListener(v -> {
                if (null != showLogListener) {
                    showLogListener.showLog(v, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, unlike the constructor, which stores whatever it is
        // given.
        return null != datas ? datas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView logFileName, createTime, logFilePath;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logFileName = itemView.findViewById(R.id.logFileName);
            createTime = itemView.findViewById(R.id.createTime);
            logFilePath = itemView.findViewById(R.id.logFilePath);
        }
    }

    public interface showLogListener {
        void showLog(View v, int position);
    }

}
