/*
 * Lets the user pick up to nine pictures and returns them to the calling screen. When the type
 * extra is 0, it pages JPEG and PNG rows from the device image store through a loader, 500 at a
 * time. For any other type, it shows the picture entries stored in the local database for the
 * given room. Grid taps, and SELECT_IMG events sent over RxBus by the preview screen, both update
 * the shared selectImageList and num. The send button puts that list in the RESULT_OK intent.
 */
package com.talvirio.classroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.DensityUtil;
import com.welravel.base.utils.Dimensions;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MergeVideoFileUtils;
import com.welravel.base.utils.ShowUtils;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.ImageResult;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.classroom.utils.DatabaseUtil;
import com.talvirio.classroom.utils.Util;
import com.talvirio.imageloader.base.ImageLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureSelectActivity extends AppCompatActivity {

    /**
     * Intent extra key for the mode: 0 selects the device album with paging, and any other value
     * selects the room's history list.
     */
    public static final String IMAGE_TYPE = "type";
    public static final String IMAGE_ROOMID = "roomId";
    /**
     * REFRESH_SELECT_IMAGE_SUCCES is the request code passed when opening PictureViewActivity.
     * onActivityResult forwards that screen's RESULT_OK data to this screen's caller.
     */
    public static final int REFRESH_SELECT_IMAGE = 101;
    public static final int REFRESH_SELECT_IMAGE_SUCCES = 102;
    /**
     * Rows per loader page, used as both LIMIT and the OFFSET step. For example, pageIndex 2 reads
     * rows 1000 to 1499.
     */
    public static int PAGE_SIZE = 500;
    private RecyclerView recyclerView;
    private int type;
    /**
     * Items currently chosen, in tap order. This exact list is sent back under the "images" extra
     * and passed to the preview screen.
     */
    private List<ImageResult> selectImageList = new ArrayList<>();
    /**
     * Count shown on the send button and checked against the limit of nine. Local taps add or
     * subtract one, while SELECT_IMG events overwrite it with the sender's selectCounts.
     */
    private int num = 0;
    private Button sendBtn;
    private TextView title;
    private Disposable rxbusDisposable;
    private LoaderManager loaderManager;
    /**
     * Last cursor delivered by the loader, kept so onDestroy can close it.
     */
    private Cursor cursor;
    private String mRoomId;
    /**
     * Paging state read by the scroll listener and onLoadFinished. isRefresh picks between
     * replacing and appending a page, and pageIndex sets the query offset.
     */
    private boolean mHasMorePages;
    private boolean isRefresh;
    private int pageIndex;
    private MyAdapter myAdapter;
    /**
     * Loader callbacks for the album mode. They build the paged MediaStore query, then filter each
     * page and pass it to myAdapter.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Columns are read by index below: 0 path, 1 display name, 2 date taken, 3 MIME type, 4
        // size, and 6 and 7 width and height.
        private final String[] IMAGE_PROJECTION;

        {
            // Width and height are only added on API 16 and later, so indices 6 and 7 exist only
            // in that branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                IMAGE_PROJECTION = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};
            } else {
                IMAGE_PROJECTION = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.Media._ID};
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = null;
            // Keeps rows with positive width, height and size whose MIME type is JPEG or PNG.
            // LIMIT and OFFSET are appended to the sort order string, so pageIndex 1 sorts newest
            // first and skips 500 rows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                cursorLoader = new CursorLoader(
                        PictureSelectActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        IMAGE_PROJECTION[6] + ">0 AND "
                                + IMAGE_PROJECTION[7] + ">0 AND "
                                + IMAGE_PROJECTION[4] + ">0 AND ("
                                + IMAGE_PROJECTION[3] + "=? OR "
                                + IMAGE_PROJECTION[3] + "=?) ",
                        new String[]{"image/jpeg", "image/png"},
                        IMAGE_PROJECTION[2] + " DESC " +
                                "limit " + PAGE_SIZE +
                                " offset " + pageIndex * PAGE_SIZE
                );
            } else {
                // Without width and height columns, this branch filters only on size and the two
                // MIME types.
                cursorLoader = new CursorLoader(
                        PictureSelectActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        IMAGE_PROJECTION[4] + ">0 AND "
                                + IMAGE_PROJECTION[3] + "=? OR "
                                + IMAGE_PROJECTION[3] + "=? ",
                        new String[]{"image/jpeg", "image/png"},
                        IMAGE_PROJECTION[2] + " DESC " +
                                "limit " + PAGE_SIZE +
                                " offset " + pageIndex * PAGE_SIZE
                );
            }
            return cursorLoader;
        }

        // Returns false for a null or empty path, otherwise whether a file exists there.
        public boolean fileExist(String path) {
            if (!TextUtils.isEmpty(path)) {
                return new File(path).exists();
            } else {
                return false;
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            List<ImageResult> dataList = new ArrayList<>();
            // A null cursor ends the callback before stopLoad or any adapter change.
            if (data == null) {
                return;
            }
            int totalCount = 0;
            try {
                // Kept in the field so onDestroy can close the cursor.
                cursor = data;
                totalCount = data.getCount();
                LoggerUtil.i("cjb", "onLoadFinished pageIndex->[" + pageIndex + ",  count->" + totalCount + "  ***************** ]");
                // The do-while is reached only when the count is positive, so moveToFirst always
                // lands on a row.
                if (totalCount > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                        LoggerUtil.i("cjb", "path ->" + path + ",  name ->" + name);
                        // Skips rows whose file is gone, that lie under the video folder returned
                        // by MergeVideoFileUtils, or that have no display name. Kept rows are
                        // marked as local originals of type 0.
                        if (fileExist(path) && !path.contains(MergeVideoFileUtils.obtainVideoPath())
                                && !TextUtils.isEmpty(name)) {
                            ImageResult image = new ImageResult(path);
                            image.isOri = true;
                            image.type = 0;
                            dataList.add(image);
                        }
                    } while (data.moveToNext());
                }
            } catch (Exception e) {
                // An exception stops reading the page, but rows already added to dataList are
                // still shown.
                e.printStackTrace();
            }
            stopLoad();
            LoggerUtil.i("cjb", "onLoadFinished: [isRefresh = " + isRefresh + "  **************** ] 要加入图片张数: " + dataList.size());
            // On the first load, the adapter data is replaced only when isNeedReloadPic sees a
            // size difference. For example, an empty adapter and 120 kept rows gives a replace.
            if (isRefresh) {
                if (isNeedReloadPic(dataList, myAdapter.getData())) {
                    myAdapter.clear();
                    myAdapter.setData(dataList);
                    myAdapter.notifyDataSetChanged();
                }
            } else {
                // mHasMorePages being true means another page may still be requested. An empty page
                // clears it, which stops the scroll listener from paging further.
                if (totalCount == 0) {
                    mHasMorePages = false;
                } else {
                    myAdapter.addImageData(dataList);
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }

    };


    private TextView back;

    private RelativeLayout layout_2;
    private TextView cancel;
    private LottieAnimationView loading;

    /**
     * Launches this screen for a result, passing the mode and the room id. The caller receives the
     * selection under "images" and the mode under "image".
     */
    public static void start(Activity activity,int type,String roomId, int requestCode) {
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra(IMAGE_TYPE, type);
        intent.putExtra("roomId", roomId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because initRecyclerView wires sendBtn and recyclerView, and
        // initDatas uses title and loading. initRecyclerView creates myAdapter, which initDatas
        // fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_fragment_picture_upload);
        initViews();
        initRecyclerView();
        initDatas();
        initRxBus();
    }

    private void initRxBus() {
        // Listens on the "common" bus channel. The Disposable is unregistered in onDestroy so
        // events stop after the screen is gone.
        rxbusDisposable =
                RxBus.getDefault().register("common", BaseRxbusTag.class)
                        .subscribe(new Consumer<BaseRxbusTag>() {
                            @Override
                            public void accept(BaseRxbusTag baseRxbusTag) throws Exception {
                                String type = baseRxbusTag.getType();
                                Bundle bundle = baseRxbusTag.getBundle();
                                // Only SELECT_IMG is handled, and other event types are ignored.
                                switch (type) {
                                    case "SELECT_IMG":
                                        ImageResult imageResult = (ImageResult) bundle.getSerializable("imageResult");
                                        int position = bundle.getInt("position");
                                        // Takes the count from the sender rather than recounting
                                        // selectImageList.
                                        num = bundle.getInt("selectCounts");
                                        // 刷新数据
                                        updateSendBtn();
                                        // Replaces the adapter item at the sent position with the
                                        // event's object and redraws that cell. This relies on
                                        // position being within the current list.
                                        List<ImageResult> datas = myAdapter.getData();
                                        if (datas != null && datas.size() > 0) {
                                            datas.set(position, imageResult);
                                            myAdapter.notifyItemChanged(position);
                                        }

                                        // Keeps the local selection list in step with the preview
                                        // screen's toggle for this image.
                                        if (imageResult != null) {
                                            if (imageResult.isSelect) {
                                                //选中
                                                selectImageList.add(imageResult);
                                            } else {
                                                // Deselection drops entries whose path equals the
                                                // event's path, or, for entries with an empty
                                                // path, whose remote URL equals the event's.
                                                for (int i = selectImageList.size() - 1; i >= 0; i--) {
                                                    ImageResult item = selectImageList.get(i);
                                                    if (TextUtils.isEmpty(item.path) ? TextUtils.isEmpty(imageResult.path) && TextUtils.equals(item.aliossPath, imageResult.aliossPath) : item.path.equals(imageResult.path)) {
                                                        selectImageList.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                            }
                        });
    }

    private void initViews() {
        // Back and cancel both finish without calling setResult, so the caller gets
        // RESULT_CANCELED.
        recyclerView = findViewById(R.id.recyclerView);
        sendBtn = findViewById(R.id.sendBtn);
        back = findViewById(R.id.tv_pic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel = findViewById(R.id.tv_pic_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_2 = findViewById(R.id.bottom);
        loading = findViewById(R.id.loading);
        title = findViewById(R.id.tv_title);
    }

    private void initRecyclerView() {

        // Five columns, matching the divide-by-five cell width in onBindViewHolder.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 10 dp gaps, including the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(10, true));
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        sendBtn.setOnClickListener(v -> {
            // With nothing selected, a toast is shown and the screen stays open.
            if (selectImageList == null || selectImageList.isEmpty()) {
                LoggerUtil.d("cjb", "initRecyclerView: no select img");
                ShowUtils.toast("请选择图片");
                return;
            }
            Map map;
            if (type == 0) {
                map = new HashMap();
                map.put("fanghao", String.valueOf(mRoomId));
            } else {
                map = new HashMap();
                map.put("fanghao", String.valueOf(mRoomId));
            }

            LoggerUtil.d("cjb", "initRecyclerView: " + new Gson().toJson(selectImageList));
            Intent intent = new Intent();
            // selectImageList is always the ArrayList created at its declaration, so the cast
            // holds. The items must be Serializable for the extra to be written.
            intent.putExtra("images", (Serializable) selectImageList);
            intent.putExtra("image", type);
            setResult(RESULT_OK, intent);
            finish();
        });
        // initDatas has not run yet, so type is still 0 and the listener is always added. In
        // history mode mHasMorePages stays false, so the listener never pages.
        if (type == 0) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //判断是RecyclerView处于空闲状态
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    if (mHasMorePages) {
                        // Fires when the last visible cell is within the final row and scrolling
                        // has stopped. For example, with 500 items and 5 columns, last visible
                        // position 495 triggers the next page.
                        if (lastVisibleItem >= totalItemCount - gridLayoutManager.getSpanCount() &&
                                visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // isRefresh false makes onLoadFinished append the page. pageIndex++
                            // moves the OFFSET forward by PAGE_SIZE.
                            isRefresh = false;
                            pageIndex++;
                            // restartLoader calls onCreateLoader again, which reads the new
                            // pageIndex.
                            loaderManager.restartLoader(0, null, mLoaderCallback);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    private void initDatas() {

        // A missing extra falls back to 0, the album mode.
        type = getIntent().getIntExtra(IMAGE_TYPE, 0);
        mRoomId = getIntent().getStringExtra(IMAGE_ROOMID);
        title.setText(type == 0 ? "相册胶卷" : "历史相册");
        if (type == 0) {
            // The flags are set before initLoader so the first onLoadFinished takes the replace
            // path. startLoad shows the animation that onLoadFinished stops.
            isRefresh = true;
            pageIndex = 0;
            mHasMorePages = true;
            loaderManager = getSupportLoaderManager();
            startLoad();
            loaderManager.initLoader(0, null, mLoaderCallback);
        } else {
            // History entries are read synchronously for the room.
            ArtPicImageBean artPicImageBean = DatabaseUtil.loadHistoryArtPicImageData(mRoomId);
            if (artPicImageBean != null) {
                artPicImageBean.resetMArtPicImageInfoBeanList();
                List<ArtPicImageInfoBean> mArtPicImageInfoBeanList = artPicImageBean.getMArtPicImageInfoBeanList();
                if (mArtPicImageInfoBeanList != null && mArtPicImageInfoBeanList.size() > 0) {
                    List<ImageResult> dataList = new ArrayList<>();
                    for (ArtPicImageInfoBean artPicImageInfoBean : mArtPicImageInfoBeanList) {
                        // Only entries whose picture URL is non-empty, contains "http" and has
                        // type 1 are shown. Each keeps its local path plus the remote URL and
                        // picture id.
                        if (!TextUtils.isEmpty(artPicImageInfoBean.getPicUrl()) && artPicImageInfoBean.getPicUrl().contains("http")) {
                            //只显示图片
                            if (1 == artPicImageInfoBean.getType()) {
                                ImageResult image = new ImageResult(artPicImageInfoBean.path);
                                image.aliossPath = artPicImageInfoBean.getPicUrl();
                                image.picId = artPicImageInfoBean.getPicId();
                                dataList.add(image);
                            }
                        }
                    }
                    // Replaces, rather than appends to, any current adapter data.
                    myAdapter.clear();
                    myAdapter.setData(dataList);
                    myAdapter.notifyDataSetChanged();
                }
            } else {
                ShowUtils.toast("无历史数据");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 99/99 result from a child screen closes this one too.
        if (requestCode == 99 && resultCode == 99) {
            finish();
        } else if (requestCode == REFRESH_SELECT_IMAGE_SUCCES && resultCode == RESULT_OK) {
            // Passes the preview's result intent through unchanged.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void updateSendBtn() {
        // With num 3, the label reads the base text followed by "(3)".
        if (num == 0) {
            sendBtn.setText("确定");
        } else {
            sendBtn.setText("确定" + "(" + num + ")");
        }
    }

    public void startLoad() {
        // The animation is stopped by stopLoad when a loader page arrives.
        loading.setVisibility(View.VISIBLE);
        loading.playAnimation();
    }

    public void stopLoad() {
        loading.setVisibility(View.GONE);
        loading.cancelAnimation();
    }

    @Override
    protected void onDestroy() {

        // Closes the last cursor and drops loader 0 before super.onDestroy. loaderManager is null
        // in history mode, so that step is skipped.
        if (cursor != null) {
            cursor.close();
        }

        if (loaderManager != null) {
            loaderManager.destroyLoader(0);
        }
        // Stops SELECT_IMG delivery to this destroyed screen.
        RxBus.getDefault().unregister(rxbusDisposable);
        super.onDestroy();
    }

    /**
     * Grid adapter over a single list. The RxBus handler and the preview launch use getData
     * directly, so changes through that reference change what the grid shows.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        List<ImageResult> list = new ArrayList<>();

        public void clear() {
            list.clear();
        }

        /**
         * Keeps the caller's list instance without copying it.
         */
        public void setData(List<ImageResult> res) {
            list = res;
        }

        public void addImageData(List<ImageResult> imageResultList) {
            int oldItemCount = list.size();
            // With 500 items and 480 new ones, this notifies an insert of 480 items starting at
            // position 500.
            list.addAll(imageResultList);
            notifyItemRangeInserted(oldItemCount, list.size() - oldItemCount);
        }


        public List<ImageResult> getData() {
            return list;
        }

        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without a parent, and onBindViewHolder sets its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classroom_fragment_item_picture_upload, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.MyViewHolder holder, int position) {

            // Square cell size is the screen width minus 40 dp, divided by 5. At 1080 px and
            // density 3, that gives (1080 − 120) / 5 = 192 px.
            int width = (Dimensions.getWidth(holder.itemView.getContext()) - DensityUtil.dip2px(holder.itemView.getContext(), 40.0f)) / 5;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, width);
            holder.itemView.setLayoutParams(params);
            ImageResult imageResult = list.get(position);
            setSelectImage(imageResult, holder);
            //加载照片
            if (TextUtils.isEmpty(imageResult.path)) {
                ImageLoader.with(PictureSelectActivity.this).load(imageResult.aliossPath)
                        .placeholder(R.drawable.classroom_default_error)
                        .error(R.drawable.classroom_default_error)
                        .diskCacheStrategy("All")
                        .skipMemoryCache(true)
                        .scaleType("CenterCrop")
                        .dontAnimate()
                        .into(holder.imageIv);
            } else {
                ImageLoader.with(PictureSelectActivity.this).load(new File(imageResult.path))
                        .override(width, width)
                        .placeholder(R.drawable.classroom_default_error)
                        .error(R.drawable.classroom_default_error)
                        .diskCacheStrategy("All")
                        .skipMemoryCache(true)
                        .scaleType("CenterCrop")
                        .dontAnimate()
                        .into(holder.imageIv);
            }
            //选中
            holder.layout.setOnClickListener(view -> {
                // Album items must pass Util.isRealImage. History items with no local path skip
                // that check and are selected by URL.
                if (type == 0) {
                    if (!Util.isRealImage(imageResult.path)) {
                        ShowUtils.toast("请上传jpg或者png格式图片");
                        return;
                    }
                } else {
                    if (!TextUtils.isEmpty(imageResult.path) && !Util.isRealImage(imageResult.path)) {
                        ShowUtils.toast("请上传jpg或者png格式图片");
                        return;
                    }
                }

                // The limit of nine applies only to new selections, so deselecting still works at
                // nine.
                if (!imageResult.isSelect && num >= 9) {
                    ShowUtils.toast("最多只能选择9张图片");
                    return;
                }
                // Flips the item's own flag. The select list, count, label and icon are all
                // updated from it.
                imageResult.isSelect = !imageResult.isSelect;
                if (imageResult.isSelect) {
                    selectImageList.add(imageResult);
                    num++;
                } else {
                    // Removes by object match through List.remove(Object).
                    selectImageList.remove(imageResult);
                    num--;
                }
                updateSendBtn();
                setSelectImage(imageResult, holder);
            });
            //查看大图
            holder.itemView.setOnClickListener(view -> {
                // Tapping the rest of the cell opens the preview at this position with the full
                // list and the current selection. The result comes back under
                // REFRESH_SELECT_IMAGE_SUCCES.
                PictureViewActivity.start(PictureSelectActivity.this, myAdapter.getData(), position, type, REFRESH_SELECT_IMAGE_SUCCES, selectImageList,String.valueOf(mRoomId));
            });
        }

        private void setSelectImage(ImageResult imageResult, @NonNull MyAdapter.MyViewHolder holder) {
            int drawableResId;
            // Chooses the checked or unchecked icon from the item's flag and draws it at 40 dp.
            if (imageResult.isSelect) {
                drawableResId = R.drawable.classroom_icon_select;
            } else {
                drawableResId = R.drawable.classroom_icon_unselect;
            }
            ImageLoader.with(PictureSelectActivity.this).load(drawableResId)
                    .override(Dimensions.dip2px(40.0f), Dimensions.dip2px(40.0f))
                    .scaleType("CenterCrop")
                    .into(holder.selectIv);
        }

        @Override
        public int getItemCount() {
            // setData may receive null, which counts as an empty grid.
            return list == null ? 0 : list.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageIv, selectIv;
            public RelativeLayout layout;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageIv = itemView.findViewById(R.id.imageIv);
                selectIv = itemView.findViewById(R.id.selectIv);
                layout = itemView.findViewById(R.id.rl_select_image);
            }
        }
    }

    /**
     * 网格间距：spaceing 以 dp 为单位；includeEdge 为 true 时四周边缘也留出间距。
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in dp, converted to pixels on each offsets call.
         */
        private int spaceing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spaceing, boolean includeEdge) {
            this.spaceing = spaceing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Layout managers other than grid or staggered grid give -1, and no offsets are set.
            int spanCount = getSpanCount(parent);
            if (spanCount < 0) {
                return;
            }
            int childPosition = parent.getChildAdapterPosition(view);
            // Column index from the adapter position, for example position 7 in 5 columns gives
            // column 2.
            int column = childPosition % spanCount;

            int space = (int) TypeValue(spaceing, view);

            if (includeEdge) {
                // With a 30 px gap and 5 columns, column 0 gets left 30 and right 6, and column 1
                // gets left 24 and right 12. Each inner gap sums to 30, and only the first row
                // gets a top gap.
                outRect.left = space - column * space / spanCount;
                outRect.right = (column + 1) * space / spanCount;
                if (childPosition < spanCount) {
                    outRect.top = space;
                }
                // item bottom
                outRect.bottom = space;
            } else {
                // Without edges, column 0 gets left 0 and right 24 and column 4 gets left 24 and
                // right 0. The top gap starts from the second row.
                outRect.left = column * space / spanCount;
                outRect.right = space - (column + 1) * space / spanCount;
                if (childPosition >= spanCount) {
                    outRect.top = space;
                }

            }

        }

        /**
         * Column count for grid and staggered grid managers, otherwise -1.
         */
        protected int getSpanCount(RecyclerView parent) {
            int spanCount = -1;
            // 列数
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            return spanCount;
        }

        /**
         * Converts dp to pixels with the view's display metrics. For example, 10 dp at density 3
         * gives 30 px.
         */
        protected float TypeValue(int space, View view) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space,
                    view.getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onResume() {
        // Page start and end are reported in onResume and onPause, so they stay paired.
        MobclickAgent.onPageStart(PictureSelectActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(PictureSelectActivity.class.getName());
        super.onPause();
    }

    /**
     * Decides whether a refresh page should replace the adapter data by comparing list sizes only.
     * For example, 120 versus 120 returns false even when the items differ.
     */
    boolean isNeedReloadPic(List<ImageResult> des, List<ImageResult> src) {

        LoggerUtil.d("cjb", "isNeedReloadPic: des = " + new Gson().toJson(des) + " src = " + new Gson().toJson(src));
        if (des.size() != src.size()) {
            return true;
        }
        return false;
    }
}
