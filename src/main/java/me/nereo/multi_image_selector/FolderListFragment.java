/*
 * Shows a list of image folders and hands the tapped folder to the hosting activity. The folder
 * list must be passed through setFolders before the view is created, because initList reads it
 * only once, in onViewCreated, to fill a new FolderAdapter.
 */
package me.nereo.multi_image_selector;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import me.nereo.multi_image_selector.adapter.FolderAdapter;
import me.nereo.multi_image_selector.bean.Folder;

public class FolderListFragment extends Fragment {

    private static final int LOADER_ALL = 0;
    private static final int LOADER_CATEGORY = 1;

    public static final String TAG = "FolderListFragment";

    private ListView list;
    private FolderAdapter folderAdapter;
    private List<Folder> mResultFolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.folder_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
    }

    /**
     * Only stores the reference, so calling this after the view exists does not update the
     * adapter.
     */
    public void setFolders(List<Folder> folders){
        mResultFolder = folders;
    }

    private void initList(){
        // getView() is non-null here because initList is called only from onViewCreated.
        list = (ListView) getView().findViewById(R.id.folderList);
        folderAdapter = new FolderAdapter(getContext());
        folderAdapter.setData(mResultFolder);
        list.setAdapter(folderAdapter);
        // A tap casts the context to MultiImageSelectorActivity, so the fragment must be hosted by
        // that activity or the click throws ClassCastException.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MultiImageSelectorActivity)getContext()).showPicChooseFragment(folderAdapter.getItem(position));
            }
        });
    }

}
