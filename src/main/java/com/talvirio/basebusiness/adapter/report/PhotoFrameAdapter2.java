/*
 * Lists photo frames whose frame and background images already sit in local storage, loading each
 * from its file path. setDatas keeps only the entries whose two files exist on disk. A tap on the
 * frame image reports the row position to an OnFrameClickListener, whose interface is declared
 * here.
 */
package com.talvirio.basebusiness.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.WorkFrameInfo;
import com.talvirio.imageloader.base.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFrameAdapter2 extends RecyclerView.Adapter<PhotoFrameAdapter2.ItemView> {
  private Context mContext;
  /**
   * Starts empty, and setDatas only adds to it; nothing in this class removes entries.
   */
  private List<WorkFrameInfo>mDatas=new ArrayList<>();
  private OnFrameClickListener onFrameClickListener;

  public PhotoFrameAdapter2(Context context) {
    mContext=context;
  }

  public void setOnFrameClickListener(OnFrameClickListener onFrameClickListener){
    this.onFrameClickListener=onFrameClickListener;
  }

  public void setDatas(List<WorkFrameInfo>datas){
    // Each call appends, so entries from earlier calls stay; calling twice with the same list
    // shows every kept entry twice. An entry is kept only if both localBgPath and localFramePath
    // exist as files, and the caller must notify the adapter afterwards.
    for (WorkFrameInfo workFrameInfo:datas){
      File file1=new File(workFrameInfo.localBgPath);
      File file2=new File(workFrameInfo.localFramePath);
      if(file1.exists()&&file2.exists()){
        mDatas.add(workFrameInfo);
      }
    }
  }

  @Override
  public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
    View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.basebusiness_layout_item_photo_frame2,parent,false);
    ItemView itemV=new ItemView(view);
    return itemV;
  }

  @Override
  public void onBindViewHolder(ItemView holder, final int position) {
    WorkFrameInfo info=mDatas.get(position);
    // Images come from the local paths checked in setDatas, not from remote URLs.
    ImageLoader.with(mContext).load(info.localFramePath).into(holder.image);
    ImageLoader.with(mContext).load(info.localBgPath).into(holder.background);
    holder.image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(onFrameClickListener!=null){
          // Reports the position captured when this row was last bound.
          onFrameClickListener.onFrameClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  @Override
  public int getItemCount() {
    return mDatas.size();
  }

  static class ItemView extends RecyclerView.ViewHolder {
    ImageView image;
    ImageView background;
    RelativeLayout rl;

    public ItemView(View itemView) {
      super(itemView);
      image=itemView.findViewById(R.id.frame_bg_iv);
      background=itemView.findViewById(R.id.ivbackground);
      rl=itemView.findViewById(R.id.rl);
    }
  }

  public interface OnFrameClickListener{
    public void onFrameClick(int position);
  }
}
