/*
 * Shows a five-column grid of images that lets the user pick up to nine, and hands the picks back
 * to the caller as an activity result. With type 0 it pages device JPEG and PNG images from
 * MediaStore through a CursorLoader, 500 rows per query. Any other type builds the list from
 * history records for the current room. Tapping a tile's select area toggles it in selectImageList
 * and in the count num. Tapping the tile itself opens PictureViewActivity, whose SelectStatusEvent
 * posts keep the grid and the selection in step. The send button returns selectImageList under
 * "images" and the type under "image".
 */
package com.talvirio.whiteboard.helper.teacherassistant;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.event.SelectStatusEvent;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.utils.DensityUtil;
import com.talvirio.whiteboard.helper.utils.Dimensions;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.widget.GridSpacingItemDecoration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureSelectActivity extends AppCompatActivity {

    /**
     * Result extra key for the selected list, read by whoever started this screen for a result.
     */
    private static final String EXTRA_IMAGES = "images";
    /**
     * Intent extra read in initDatas, with 0 as the default; 0 loads the device gallery, and any
     * other value loads the stored history.
     */
    public static final String IMAGE_TYPE = "type";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sendBtn)
    Button sendBtn;
    /**
     * Selected images in the order they were picked; these are the same ImageResult objects the
     * adapter holds, and removal uses List.remove(Object), which matches by equals.
     */
    private List<ImageResult> selectImageList = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Selected count shown on the send button. Tile clicks raise and lower it alongside
     * selectImageList and refuse to go past 9, while onEvent overwrites it with the viewer's
     * count.
     */
    private int num = 0;


    /**
     * The caller receives this screen's result in its own onActivityResult under requestCode.
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra(IMAGE_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Syncs state from the viewer screen: replaces the entry at event.position, mirrors its
     * selection into selectImageList and takes event.selectCounts as the new count. When the list
     * is non-empty, the position must be within its range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectStatusEvent event) {
        ImageResult mImageResult = event.imageResult;
        int itemPosition = event.position;
        // The count and the button label update before the list check, so they change even when
        // the adapter holds nothing.
        num = event.selectCounts;
        updateSendBtn();
        if (myAdapter.getData() != null && myAdapter.getData().size() > 0) {
            // The entry this position held leaves the selection, and the viewer's item joins it
            // when selected.
            selectImageList.remove(myAdapter.getData().get(itemPosition));
            if (mImageResult.isSelect) {
                selectImageList.add(mImageResult);
            }
            // Storing the viewer's object at this position makes later taps on the tile act on
            // that instance.
            myAdapter.getData().set(itemPosition, mImageResult);
            myAdapter.notifyItemChanged(itemPosition);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_picture_upload);
        // Registering first lets viewer events arrive for the whole life of the screen; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Fills the @BindView fields through PictureSelectActivity_ViewBinding. It must run before
        // initRecyclerView and initDatas, which use recyclerView, sendBtn, title and loading.
        unbinder = ButterKnife.bind(this);
        initRecyclerView();
        // Runs after initRecyclerView because it fills myAdapter, which is created there.
        initDatas();
    }

    private MyAdapter myAdapter;
    public final static int REFRESH_SELECT_IMAGE = 101;

    private void initRecyclerView() {
        // Five columns, matching the divisor used for the tile width in onBindViewHolder.
        final GridLayoutManager layoutManager = new GridLayoutManager(PictureSelectActivity.this, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(10, true));
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        // With nothing selected, the button shows a toast and the screen stays open. Otherwise it
        // returns RESULT_OK with the list, which is always an ArrayList and so serializable, and
        // then finishes.
        sendBtn.setOnClickListener(v -> {
            if (selectImageList == null || selectImageList.isEmpty()) {
                ShowUtils.toast("请选择图片");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_IMAGES, (Serializable) selectImageList);
            intent.putExtra("image", type);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        //设置我们自带的RecyclerView的滑动
        if (type == 0) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    int visibleItemCount = layoutManager.getChildCount();
                    // A new page is requested only while mHasMorePages is true, the scroll is idle,
                    // and the last visible item is in the final row. For example, with 500 items
                    // and span 5, that means position 495 or later.
                    if (mHasMorePages && (lastVisibleItem >= (totalItemCount - layoutManager.getSpanCount())) && visibleItemCount > 0
                            && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Setting isRefresh to false makes onLoadFinished append rather than
                        // replace. Each increment moves the query offset by PAGE_SIZE, so page 1
                        // reads rows 500 to 999. restartLoader drops the old loader so that
                        // onCreateLoader runs again with the new offset.
                        isRefresh = false;
                        pageIndex++;
                        loaderManager.restartLoader(0, null, mLoaderCallback);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }


    private int type;
    private LoaderManager loaderManager;

    private void initDatas() {
        Intent intent = getIntent();
        // When the extra is missing, the type falls back to 0, the gallery path.
        type = intent.getIntExtra(IMAGE_TYPE, 0);
        title.setText(type == 0 ? "相册胶卷" : "历史相册");
        if (type == 0) {
            // The first gallery page replaces the adapter content and turns paging on. startLoad
            // shows the spinner until onLoadFinished calls stopLoad. Loader id 0 is the one
            // restartLoader and destroyLoader later refer to.
            isRefresh = true;
            pageIndex = 0;
            mHasMorePages = true;
            loaderManager = PictureSelectActivity.this.getSupportLoaderManager();
            startLoad();
            loaderManager.initLoader(0, null, mLoaderCallback);
        } else {
            ArtPicImageBean artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
            if (artPicImageBean != null) {
                artPicImageBean.resetMArtPicImageInfoBeanList();
                List<ArtPicImageInfoBean> mArtPicImageInfoBeans = artPicImageBean.getMArtPicImageInfoBeanList();
                // When a stored record exists but its list is empty, the adapter is left unchanged
                // and no toast appears.
                if (mArtPicImageInfoBeans != null && mArtPicImageInfoBeans.size() > 0) {
                    List<ImageResult> mImages = new ArrayList<>();
                    for (ArtPicImageInfoBean artPicImageInfoBean : mArtPicImageInfoBeans) {
                        // Each kept ImageResult carries the local path and also the URL in
                        // aliossPath; onBindViewHolder falls back to that URL when the path is
                        // empty.
                        if (!TextUtils.isEmpty(artPicImageInfoBean.getPicUrl())
                                && artPicImageInfoBean.getPicUrl().contains("http")) {//用url保存的位置来决定显示
                            // 跳过类型为2的记录
                            if (2 != artPicImageInfoBean.getType()) {
                                ImageResult imageResult = new ImageResult(artPicImageInfoBean.path);
                                imageResult.aliossPath = artPicImageInfoBean.getPicUrl();//用以保存的url
                                imageResult.picId = artPicImageInfoBean.getPicId();
                                mImages.add(imageResult);
                            }
                        }
                    }
                    myAdapter.clear();
                    myAdapter.setData(mImages);
                    myAdapter.notifyDataSetChanged();
                }
            } else {
                // The toast appears only when the room has no stored record at all.
                ShowUtils.toast("无历史数据");
            }
        }
    }

    private int pageIndex;
    private boolean isRefresh;
    /**
     * onCreateLoader reads this on every query, both as the LIMIT and as the offset step.
     */
    public static int PAGE_SIZE = 500;
    @BindView(R.id.loading)
    ImageView loading;
    /**
     * Taken from the loading view's drawable; the cast throws ClassCastException unless that
     * drawable is an AnimationDrawable.
     */
    private AnimationDrawable animation;

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Column order matters: indexes 0 to 4 (path, name, date taken, MIME type, size) are read
        // by position below. WIDTH and HEIGHT exist only from JELLY_BEAN on, at indexes 6 and 7.
        private final String[] IMAGE_PROJECTION = Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.JELLY_BEAN ? new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        } : new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID
        };

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            Loader<Cursor> loader;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Keeps rows with positive width, height and size whose MIME type is image/jpeg or
                // image/png, newest first by DATE_TAKEN. Paging is appended to the sort string;
                // for example, pageIndex 2 gives "DATE_TAKEN DESC limit 500 offset 1000".
                loader = new CursorLoader(PictureSelectActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, IMAGE_PROJECTION[6] + ">0 AND "
                        + IMAGE_PROJECTION[7] + ">0 AND "
                        + IMAGE_PROJECTION[4] + ">0 AND ("
                        + IMAGE_PROJECTION[3] + "=? OR "
                        + IMAGE_PROJECTION[3] + "=?) ", new String[]{"image/jpeg", "image/png"},
                        IMAGE_PROJECTION[2] + " DESC limit " + PAGE_SIZE + " offset " + pageIndex * PAGE_SIZE);
            } else {
                // Older versions lack the width and height columns, so only size and MIME type
                // take part in the filter.
                loader = new CursorLoader(PictureSelectActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, IMAGE_PROJECTION[4] + ">0 AND "
                        + IMAGE_PROJECTION[3] + "=? OR "
                        + IMAGE_PROJECTION[3] + "=? ", new String[]{"image/jpeg", "image/png"},
                        IMAGE_PROJECTION[2] + " DESC limit " + PAGE_SIZE + " offset " + pageIndex * PAGE_SIZE);
            }
            return loader;
        }

        /**
         * 检查文件是否存在
         */
        public boolean fileExist(String path) {
            // A null or empty path returns false without touching the file system.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                return file.exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            List<ImageResult> logImages = new ArrayList<>();
            // With a null cursor nothing changes, including the loading indicator.
            if (cursor != null) {
                int count = 0;
                try {
                    // The cursor is kept in a field so that onDestroy can close it.
                    PictureSelectActivity.this.cursor = cursor;
                    count = cursor.getCount();
                    if (count > 0) {
                        cursor.moveToFirst();
                        do {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                            String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                            if (fileExist(path)) {
                                // A row is dropped if its file is missing, if its path contains
                                // FileUtils.obtainVideoPath(), or if it has no display name. Kept
                                // rows are marked isOri with type 0.
                                if (!path.contains(FileUtils.obtainVideoPath()) && !TextUtils.isEmpty(name)) {
                                    ImageResult imageModel = new ImageResult(path);
                                    imageModel.isOri = true;
                                    imageModel.type = 0;
                                    logImages.add(imageModel);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopLoad();
                if (isRefresh) {
                    myAdapter.clear();
                    myAdapter.setData(logImages);
                    myAdapter.notifyDataSetChanged();
                } else {
                    // Paging stops only when the cursor returns zero rows. A page of 500 rows that
                    // are all filtered out appends nothing yet keeps mHasMorePages true.
                    if (count == 0) {
                        mHasMorePages = false;
                    } else {
                        myAdapter.addImageData(logImages);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };
    private boolean mHasMorePages;
    private Cursor cursor;

    /**
     * setData adopts the caller's list object itself, so clear and addImageData later change that
     * same list, and notifying is left to the callers.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        List<ImageResult> list = new ArrayList<>();

        public void clear() {
            list.clear();
        }

        public void setData(List<ImageResult> list) {
            this.list = list;
        }

        /**
         * Appends at the end and notifies from the old size. For example, with 500 items plus 480
         * new ones, positions 500 to 979 are reported as inserted.
         */
        public void addImageData(List<ImageResult> images) {
            int size = list.size();
            list.addAll(images);
            notifyItemRangeInserted(size, images.size());
        }

        public List<ImageResult> getData() {
            return list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_picture_upload, null);
            MyViewHolder vh = new MyViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The tile side is the screen width minus 40dp, split five ways. For example, a 1080px
            // screen where 40dp is 120px gives 192px tiles.
            int w = (Dimensions.getWidth(holder.itemView.getContext()) - DensityUtil.dip2px(holder.itemView.getContext(), 40)) / 5;
            RecyclerView.LayoutParams para = new RecyclerView.LayoutParams(w, w);
            holder.itemView.setLayoutParams(para);
            final ImageResult image = list.get(position);
            setSelectImage(image, holder);
            // An empty local path means a history entry, so the remote aliossPath is loaded.
            // Otherwise the local file is decoded at the tile size.
            if (TextUtils.isEmpty(image.path)) {
                Glide.with(PictureSelectActivity.this)
                        .load(image.aliossPath)
                        .placeholder(R.drawable.default_error)
                        .error(R.drawable.default_error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .dontAnimate()
                        .into(holder.imageIv);
            } else {
                Glide.with(PictureSelectActivity.this)
                        .load(new File(image.path))
                        .override(w, w)
                        .placeholder(R.drawable.default_error)
                        .error(R.drawable.default_error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .dontAnimate()
                        .into(holder.imageIv);
            }
            // For type 0, the path must pass Util.isRealImage. For other types, the check applies
            // only when a local path exists, so entries that have only a URL pass. Deselecting is
            // always allowed, but selecting needs num below 9; at 9, a selected tile can drop to
            // 8, while an unselected tile shows the limit toast.
            holder.layout.setOnClickListener(view -> {
                if (type == 0) {
                    if (!Util.isRealImage(image.path)) {
                        ShowUtils.toast("请上传jpg或者png格式图片");
                        return;
                    }
                } else {
                    if (!TextUtils.isEmpty(image.path) && !Util.isRealImage(image.path)) {
                        ShowUtils.toast("请上传jpg或者png格式图片");
                        return;
                    }
                }
                if (image.isSelect || num < 9) {
                    image.isSelect = !image.isSelect;
                    if (image.isSelect) {
                        selectImageList.add(image);
                        num++;
                    } else {
                        selectImageList.remove(image);
                        num--;
                    }
                    updateSendBtn();
                    setSelectImage(image, holder);
                } else {
                    ShowUtils.toast("最多只能选择9张图片");
                }
            });
            // Opens the viewer with the full list, the position captured at bind time, the type
            // and the current selection. The viewer reports back through SelectStatusEvent, and
            // its final result arrives in onActivityResult under REFRESH_SELECT_IMAGE_SUCCES.
            holder.itemView.setOnClickListener(v -> {
                PictureViewActivity.start(PictureSelectActivity.this, myAdapter.getData(), position, type, REFRESH_SELECT_IMAGE_SUCCES, selectImageList);
            });
        }

        /**
         * Draws the 40dp selected or unselected badge from the image's current isSelect value; it
         * is called on bind and after each toggle.
         */
        private void setSelectImage(ImageResult image, MyViewHolder holder) {
            int selectRes = image.isSelect ? R.drawable.select : R.drawable.unselect;
            Glide.with(PictureSelectActivity.this)
                    .load(selectRes)
                    .override(Dimensions.dip2px(40f), Dimensions.dip2px(40f))
                    .centerCrop()
                    .into(holder.selectIv);
        }

        @Override
        public int getItemCount() {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageIv;
            public ImageView selectIv;
            public RelativeLayout layout;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageIv = (ImageView) itemView.findViewById(R.id.imageIv);
                selectIv = (ImageView) itemView.findViewById(R.id.selectIv);
                layout = (RelativeLayout) itemView.findViewById(R.id.rl_select_image);
            }
        }
    }

    @BindView(R.id.tv_pic_back)
    TextView back;
    @BindView(R.id.tv_pic_cancel)
    TextView cancel;
    @BindView(R.id.bottom)
    RelativeLayout layout;
    /**
     * Request code for the viewer; an OK result from it is passed straight on to this screen's
     * caller.
     */
    public static final int REFRESH_SELECT_IMAGE_SUCCES = 102;

    /**
     * Both the back and cancel views finish without calling setResult, so the caller gets
     * Activity.RESULT_CANCELED.
     */
    @OnClick({R.id.tv_pic_back, R.id.tv_pic_cancel})
    public void back() {
        finish();
    }

    @BindView(R.id.tv_title)
    TextView title;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This exact code pair closes the screen without setting a result.
        if (requestCode == 99 && resultCode == 99) {
            finish();
        } else if (requestCode == REFRESH_SELECT_IMAGE_SUCCES && resultCode == Activity.RESULT_OK) {
            // The viewer's own intent becomes this screen's result, so the caller receives
            // whatever extras the viewer put in it.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * At zero the label shows only the base text; otherwise the count is appended in parentheses,
     * so num 3 gives "确定(3)".
     */
    public void updateSendBtn() {
        if (num == 0) {
            sendBtn.setText("确定");
        } else {
            sendBtn.setText("确定" + "(" + num + ")");
        }
    }

    public void startLoad() {
        loading.setVisibility(View.VISIBLE);
        animation = (AnimationDrawable) loading.getDrawable();
        animation.start();
    }

    public void stopLoad() {
        loading.setVisibility(View.GONE);
        animation = (AnimationDrawable) loading.getDrawable();
        // Stops the animation only if it is present and running, so this is harmless when nothing
        // was started.
        if (null != animation && animation.isRunning()) {
            animation.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy: the last cursor is closed, loader 0 is destroyed,
        // the activity leaves EventBus and the views are unbound.
        if (cursor != null) {
            cursor.close();
        }
        if (loaderManager != null) {
            loaderManager.destroyLoader(0);
        }
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }



}
