/*
 * Shows a vertical list of the video entries passed in the intent extra "imageResult", each row
 * with a thumbnail, a formatted duration and an upload button. onCreate reads the serializable
 * list and hands it to the inner MyAdapter, which inflates item_video_uploading rows and binds one
 * ImageResult per position. A missing file leaves the row's image empty instead of showing a
 * recycled bitmap. Pressing a row's upload button only changes its label and text colour; no
 * transfer is started here. The back and cancel views both just finish the activity.
 */
package com.talvirio.whiteboard.helper.teacherassistant;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.base.BaseActivity;
import com.talvirio.whiteboard.helper.widget.ProgressButton;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;

/**
 * Description:  视频上传界面
 */
@Deprecated
public class VideoUploadingActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private MyAdapter myAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_uploading);
        findViewById(R.id.backIv).setOnClickListener(this);

        findViewById(R.id.cancelTv).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cast is unchecked: the extra must hold a List of ImageResult or this line throws
        // ClassCastException, while a missing extra yields null, which getItemCount treats as an
        // empty list.
        List<ImageResult> list = (List<ImageResult>) getIntent().getSerializableExtra("imageResult");
        myAdapter = new MyAdapter(list);
        recyclerView.setAdapter(myAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv://返回
                finish();
                break;
            case R.id.cancelTv://关闭
                finish();
                break;
        }
    }


    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        /**
         * May be null when the intent carried no list; getItemCount then returns 0, so
         * onBindViewHolder is never reached with a null list.
         */
        List<ImageResult> list;

        public MyAdapter(List<ImageResult> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(VideoUploadingActivity.this).inflate(R.layout.item_video_uploading, null);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            ImageResult imageResult = list.get(position);
            File file = new File(imageResult.path);
            if (file != null && file.exists()) {
                // A new thumbnail is created on every bind and none is cached, so scrolling a row
                // back into view decodes it again.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                holder.imageIv.setImageBitmap(bitmap);
            } else {
                // Holders are recycled, so without clearing, a row whose file is missing would
                // keep the previous row's thumbnail.
                holder.imageIv.setImageDrawable(null);
            }
            holder.videoTimeTv.setText(generateTime(imageResult.duration));
            // A fresh listener is set on each bind, replacing the one left from the holder's
            // previous position; pressing it only relabels the button to "暂停" and applies the
            // btn_text_press colours.
            holder.uploadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.uploadBtn.setText("暂停");
                    ColorStateList colorStateList = holder.itemView.getContext().getResources().getColorStateList(R.color.btn_text_press);
                    holder.uploadBtn.setTextColor(colorStateList);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }


        /**
         * Turns milliseconds into mm:ss, or hh:mm:ss once an hour is reached, dropping any
         * remainder below one second. Example: 3725000 ms gives 3725 s, so hours 1, minutes 2,
         * seconds 5, printed 01:02:05; 65000 ms gives 01:05.
         */
        private String generateTime(long time) {
            int totalSeconds = (int) (time / 1000);
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            if (hours > 0) {
                return String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                return String.format("%02d:%02d", minutes, seconds);
            }
        }

        /**
         * Looks up the row's child views once at creation so binding does not repeat findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public View topLine;
            public View bottomLine;
            public ImageView imageIv;
            public TextView videoTimeTv;
            public ProgressButton uploadBtn;

            public MyViewHolder(View inflate) {
                super(inflate);
                topLine = inflate.findViewById(R.id.topLine);
                bottomLine = inflate.findViewById(R.id.bottomLine);
                imageIv = (ImageView) inflate.findViewById(R.id.imageIv);
                videoTimeTv = (TextView) inflate.findViewById(R.id.videoTimeTv);
                uploadBtn= (ProgressButton) inflate.findViewById(R.id.uploadBtn);

            }
        }
    }

}
