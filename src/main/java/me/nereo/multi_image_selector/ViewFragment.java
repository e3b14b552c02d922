/*
 * Pages through a folder's images full screen with a ViewPager and keeps the hosting
 * MultiImageSelectorActivity in step with the current image's chosen and original flags. setFolder
 * must be called before the view is created, since initViewPager reads mImages and
 * defaultPosition. The fragment edits the choosed and isOri fields of the folder's Image objects
 * directly. It reports each change through the activity's setChoosed, addToResultList and
 * removeFromResultList.
 */
package me.nereo.multi_image_selector;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import me.nereo.multi_image_selector.bean.Folder;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.photoview.PhotoView;

public class ViewFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public static final String TAG = "ViewFragment";
    private List<Image> mImages;
    private Folder folder;
    private ViewPager viewPager;
    private Item item;
    private int defaultPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_view_pic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewPager();
    }

    public void setFolder(Folder folder, int defaultPosition){
        this.folder = folder;
        // mImages refers to the folder's own list, so the pager and the folder share the same
        // Image objects.
        this.mImages = folder.images;
        this.defaultPosition = defaultPosition;
    }

    public Folder getFolder(){
        return this.folder;
    }

    private void initViewPager(){
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);

        item = new Item();
        viewPager.setAdapter(item);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(defaultPosition);
        // Called directly because setCurrentItem raises no page change when the pager already sits
        // at that position, for example with defaultPosition 0. Without this call, the activity's
        // indicator would not match the first page shown.
        onPageSelected(defaultPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Image image = mImages.get(position);
        getMyActivity().setChoosed(image.choosed);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Toggles the current image and returns its state afterwards, which can differ from what was
     * asked. If the image was unchosen and the activity reports the maximum reached,
     * setChoosed(true) returns early and this method returns false.
     */
    public boolean setChoosed() {
        int position = viewPager.getCurrentItem();
        boolean isChoosed = mImages.get(position).choosed;
        setChoosed(!isChoosed);
        return mImages.get(position).choosed;
    }

    public void setChoosed(boolean choosed) {
        // Only selecting is limited by the maximum; deselecting always goes through.
        if (choosed && getMyActivity().isMax()) { // 已达到最大选择数量
            return;
        }
        int position = viewPager.getCurrentItem();
        Image image = mImages.get(position);

        image.choosed = choosed;
        getMyActivity().setChoosed(image.choosed);
        if(image.choosed){
            getMyActivity().addToResultList(image.path, image.isOri);
        }else{
            // setOri calls addToResultList, so it must run before removeFromResultList, or the
            // path would stay in the result list.
            setOri(false);
            getMyActivity().removeFromResultList(image.path);
        }
        item.notifyDataSetChanged();
    }

    /**
     * Marks the current image chosen and updates the activity's indicator, without checking the
     * maximum or adding the path to the result list.
     */
    public void onlyShowChoosed(){
        int position = viewPager.getCurrentItem();
        Image image = mImages.get(position);
        image.choosed = true;
        getMyActivity().setChoosed(image.choosed);
    }

    /**
     * Stores the flag on the current image and passes the image's path and the flag to
     * addToResultList.
     */
    public void setOri(boolean ori){
        int position = viewPager.getCurrentItem();
        Image image = mImages.get(position);
        image.isOri = ori;
        getMyActivity().addToResultList(image.path, image.isOri);
    }

    public boolean isCurrentChoosed(){
        int position = viewPager.getCurrentItem();
        return mImages.get(position).choosed;
    }

    /**
     * Requires the host to be MultiImageSelectorActivity; any other context throws
     * ClassCastException.
     */
    private MultiImageSelectorActivity getMyActivity(){
        return (MultiImageSelectorActivity)getContext();
    }

    /**
     * Pager adapter with one page per image in mImages. Each page object is the inflated view
     * itself, which is why isViewFromObject compares by identity and destroyItem removes the
     * object as a View.
     */
    class Item extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.mis_view_pic_item, null, false);
            final PhotoView imageView = (PhotoView) view.findViewById(R.id.pic);

            Image image = mImages.get(position);
            Glide.with(getContext())
                    .load(image.path)
                    .placeholder(R.drawable.mis_default_error)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            // Glide sets the loaded image into the PhotoView after this clear,
                            // because returning false leaves the target to handle the resource.
                            imageView.setImageBitmap(null);
                            return false;
                        }
                    })
                    .into(imageView);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
