/*
 * Full-screen popup that pages through the images a PictureView host supplies and lets the user
 * mark up to four of them for sending. The constructor reads the host's list once, builds the
 * pager with ItemAdapter over that same list, and wires three controls. The back icon and a tap on
 * any photo dismiss the popup, the select icon flips the current item's isSelect flag and reports
 * it to the host, and the send button hands off to the host's sendPicture. The host owns the
 * selection count, which the popup reads for the cap and the send label, so the host's add and
 * remove methods must keep getImagesSelectSize in step.
 */
package com.talvirio.whiteboard.helper.teacherassistant;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.utils.ShowUtils;

import java.lang.reflect.Field;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;
import me.nereo.multi_image_selector.photoview.HackyViewPager;
import me.nereo.multi_image_selector.photoview.PhotoView;
import me.nereo.multi_image_selector.photoview.PhotoViewAttacher;

public class PictureViewPopupWindow extends PopupWindow implements  ViewPager.OnPageChangeListener {
    private View mContentView;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private ImageView backIv;
    private ImageView selectIv;
    private HackyViewPager viewPager;
    private Button sendBtn;
    private List<ImageResult> imageResultList;
    /**
     * Sets PopupWindow's private mLayoutInScreen flag through reflection on API 21 and above, so
     * the window can lay out over the status bar. If the field is absent or inaccessible, the
     * exception is printed and the window is left as it was.
     */
    public void fitPopupWindowOverStatusBar(boolean needFullScreen) {
        if(Build.VERSION.SDK_INT >= 21) {
            try {
                Field e = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                e.setAccessible(true);
                e.set(this, Boolean.valueOf(needFullScreen));
            } catch (NoSuchFieldException ex) {
                ThrowableExtension.printStackTrace(ex);
            } catch (IllegalAccessException ex) {
                ThrowableExtension.printStackTrace(ex);
            }

        }
    }
    /**
     * A null pictureView leaves the list null. The pager then has no pages, the label shows zero,
     * and the select and send clicks return early.
     */
    public PictureViewPopupWindow(Context context,final PictureView pictureView,int position) {
        super(context);
        if(pictureView != null){
            imageResultList = pictureView.getImageResults();
        }
        mContext = context;
        // Records the display size in pixels in mWidth and mHeight; the popup itself is sized
        // MATCH_PARENT below.
        calWidthAndHeight(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The ARGB value has a zero alpha byte, so the background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_picture_view, null);
        backIv = (ImageView) mContentView.findViewById(R.id.backIv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureViewPopupWindow.this.dismiss();
            }
        });
        selectIv = (ImageView) mContentView.findViewById(R.id.selectIv);
        sendBtn = (Button) mContentView.findViewById(R.id.sendBtn);
        viewPager = (HackyViewPager) mContentView.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new ItemAdapter());
        // The adapter is set before setCurrentItem so the position is within range. For position 0
        // no page change fires, so selectIv is set from the current page here.
        viewPager.setCurrentItem(position);
        // onPageSelected indexes the list, so this call is skipped when there are no items.
        if(imageResultList != null && !imageResultList.isEmpty()){
            onPageSelected(viewPager.getCurrentItem());
        }
        setContentView(mContentView);
        // A focusable popup takes key input, so the back key dismisses it.
        setFocusable(true);
        // The initial count comes from the flags on the list; for example, three flagged items
        // give a label ending in (3). After that, the label uses the host's getImagesSelectSize.
        int selectSize = 0;
        if(imageResultList != null){
            for(int i = 0;i<imageResultList.size();i++){
                ImageResult imageResult = imageResultList.get(i);
                if(imageResult.isSelect){
                    selectSize++;
                }
            }
        }
        sendBtn.setText("发送("+selectSize+")");
        selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curPosition = viewPager.getCurrentItem();//当前选择的图片
                // With no host or no items there is nothing to toggle.
                if(pictureView == null || imageResultList == null || imageResultList.isEmpty()){
                    return;
                }
                // The cap of 4 is checked against the host's count and only for a new selection,
                // so deselecting always works.
                ImageResult imageResult = imageResultList.get(curPosition);
                //图片数量超过4不让继续添加
                if(!imageResult.isSelect && pictureView.getImagesSelectSize() >= 4){
                    ShowUtils.toast("最多只能选择4张图片");
                    return;
                }
                // The flag is flipped on the shared object before the host is told, so the host
                // and the adapter see the new state. The host also gets the page position to map
                // the item back to its own list.
                imageResult.isSelect = !imageResult.isSelect;
                if(imageResult.isSelect){
                    pictureView.addSelectImages(imageResult,curPosition);
                    selectIv.setImageResource(R.drawable.select);
                }else{
                    pictureView.removeSelectImages(imageResult,curPosition);
                    selectIv.setImageResource(R.drawable.unselect);
                }
                // The label and the list refresh come after the host call, so they reflect the
                // host's updated count.
                sendBtn.setText("发送("+pictureView.getImagesSelectSize()+")");
                pictureView.updateImageList(curPosition);
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pictureView == null){
                    return;
                }
                // Sending is refused while the host reports no selection.
                if(pictureView.getImagesSelectSize() <= 0){
                    ShowUtils.toast("请选择图片");
                    return;
                }
                pictureView.sendPicture();
            }
        });
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Assumes a non-empty list. The pager only calls this when it has pages, and the
        // constructor guards its own call.
        selectIv.setImageResource(imageResultList.get(position).isSelect ? R.drawable.select : R.drawable.unselect);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ItemAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // A null list yields zero pages, which keeps instantiateItem and onPageSelected from
            // indexing it.
            if(imageResultList == null)
                return 0;
            return imageResultList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own layout and loads result.path through Glide, showing a
            // placeholder until the image arrives.
            View containerView = LayoutInflater.from(mContext).inflate(R.layout.view_pic_item,null,false);
            final PhotoView imageView = (PhotoView) containerView.findViewById(R.id.pic);
            ImageResult result = imageResultList.get(position);
            Glide.with(mContext)
                    .load(result.path)
                    .placeholder(R.drawable.mis_default_error)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object s, Target<Drawable> target, boolean b) {
                            // Returning false leaves failure handling to Glide.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable glideDrawable, Object s, Target<Drawable> target, DataSource dataSource, boolean b1) {
                            // Clears any bitmap set directly on the PhotoView. Returning false
                            // lets Glide go on to put the drawable into the view.
                            imageView.setImageBitmap(null);
                            return false;
                        }
                    })
                    .into(imageView);
            // A single tap on the photo closes the popup, like the back icon.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    dismiss();
                }
            });
            container.addView(containerView);
            return containerView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so comparing identity
            // matches it.
            return view == object;
        }
    }
    private void calWidthAndHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;
    }

    /**
     * Contract for the host, which owns the image list and the selection count. The popup changes
     * isSelect on the list's items, calls add or remove with the page index, and then calls
     * updateImageList.
     */
    public interface PictureView{
        /**
         * 修改选中/取消状态
         * @param position viewPager 当中的图片的下标
         */
        void updateImageList(int position);
        /**
         * 获取当前选择的图片数量
         */
        int getImagesSelectSize();
        /**
         * 获取所有的图片资源
         */
        List<ImageResult> getImageResults();
        /**
         * 发送按钮
         */
        void sendPicture();

        /**
         * 需要处理图片的添加
         * @param position viewPager 当中的位置需要和imageResult对应起来
         */
        boolean addSelectImages(ImageResult imageResult, int position);

        /**
         * 需要处理图片的移除
         */
        boolean removeSelectImages(ImageResult imageResult, int position);
    }
}
