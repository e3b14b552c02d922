/*
 * Shows the images of one folder in a grid through ImageGridAdapter. The folder must be set with
 * setFolder before onViewCreated, the only place it is pushed into the adapter and its name into
 * the category label. Without a folder, the label keeps the all-folders string. The grid pauses
 * Glide loading while flinging, and the adapter is refreshed whenever the fragment is shown again.
 */
package me.nereo.multi_image_selector;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import me.nereo.multi_image_selector.adapter.ImageGridAdapter;
import me.nereo.multi_image_selector.bean.Folder;

public class PicChooseFragment extends Fragment {

    public static final String TAG = "PicChooseFragment";

    private ImageGridAdapter mImageAdapter;

    private GridView mGridView;
    private TextView mCategoryText;//当前分类

    private Folder folder;

    private File mTmpFile;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageAdapter = new ImageGridAdapter(getActivity(), false, 3);

        mCategoryText = (TextView)view.findViewById(R.id.category_btn);
        mCategoryText.setText(R.string.mis_folder_all);

        mGridView = (GridView) view.findViewById(R.id.grid);
        mGridView.setAdapter(mImageAdapter);
        // Glide is paused during a fling and resumed on any other scroll state, so no loads start
        // for cells that scroll past quickly.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(view.getContext()).pauseRequests();
                } else {
                    Glide.with(view.getContext()).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // 当从文件夹列表界面，选择了文件夹才有值
        if (folder != null) {
            mImageAdapter.setData(folder);
            mCategoryText.setText(folder.name);
        }
    }

    /**
     * Takes effect on the grid only if called before the view is created; later calls change
     * getFolder but not what is shown.
     */
    public void setFolder(Folder folder){
        this.folder = folder;
    }

    public Folder getFolder(){
        return this.folder;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the grid when the fragment becomes visible again, so choices changed meanwhile
        // on the same Image objects, for example in ViewFragment, are shown.
        if (!hidden){
           mImageAdapter.notifyDataSetChanged();
        }
    }
}
