/*
 * Displays one image, large bitmaps through a SubsamplingScaleImageView and GIFs through an
 * ImageView inside a placeholder layout, stacked in a FrameLayout with an error view and a
 * progress indicator view. showImage resolves the url to a local file, an earlier download held in
 * mTempImages, or a network load started through BigImageViewer's image loader with
 * ProgressInterceptor listening. The loader reports back through the BigLoadCallBack methods,
 * which drop any event whose url differs from the current one. onStart, showProgress, showContent
 * and showError each set currentState and switch the child views' visibility.
 */
package com.talvirio.imageloader.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.talvirio.imageloader.base.BigImageViewer;
import com.talvirio.imageloader.base.ImageloaderUtils;
import com.talvirio.imageloader.base.R;
import com.talvirio.imageloader.base.callback.BigLoadCallBack;
import com.talvirio.imageloader.base.event.CacheEvent;
import com.talvirio.imageloader.base.event.ErrorEvent;
import com.talvirio.imageloader.base.indicator.ProgressIndicator;
import com.talvirio.imageloader.base.indicator.ProgressPieIndicator;
import com.talvirio.imageloader.base.interfaces.BigImageHierarchy;
import com.talvirio.imageloader.base.progress.ProgressInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class BigImageView extends FrameLayout implements BigImageHierarchy, BigLoadCallBack {

    /**
     * Values accepted by setInitScaleType; any other number falls to its default branch and
     * behaves as center-inside.
     */
    public static final int INIT_SCALE_TYPE_CENTER_INSIDE = 1;

    public static final int INIT_SCALE_TYPE_CENTER_CROP = 2;

    public static final int INIT_SCALE_TYPE_AUTO = 3;

    /**
     * Stored in currentState by onStart, showProgress, showError and showContent; showProgress
     * compares against STATE_PROGRESSING so it switches views only once per download.
     */
    public static final int STATE_STATRTED = 0x1;
    public static final int STATE_PROGRESSING = 0x2;
    public static final int STATE_CONTENT = 0x3;
    public static final int STATE_ERROR = 0x4;

    private final SubsamplingScaleImageView mImageView;
    private View mProgressView;
    private int mInitScaleType;

    private ProgressIndicator mProgressIndicator;
    private boolean mOptimizeDisplay;
    private DisplayOptimizeListener mDisplayOptimizeListener;
    private View errorView;
    private int currentState;
    private String url;
    /**
     * Downloaded files keyed by the url string as stored in this.url, including any #showprogress
     * tag; filled by onCache and read by showImage.
     */
    private Map<String, File> mTempImages;
    /**
     * Holds both gifView and llLoading, so it must be visible while loading and while a GIF is
     * shown.
     */
    private View placeHolder;
    private ImageView gifView;
    private LinearLayout llLoading;

    public BigImageView(Context context) {
        this(context, null);
    }

    private BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private BigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unset attributes fall back to center-inside (1) and optimized display enabled.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BigImageView, defStyle, 0);
        mInitScaleType = ta.getInteger(R.styleable.BigImageView_initScaleType, 1);
        mOptimizeDisplay = ta.getBoolean(R.styleable.BigImageView_optimizeDisplay, true);
        ta.recycle();

        // Children go in as image, error view, placeholder, then the progress view from
        // setProgressIndicator; FrameLayout draws later children on top, so the progress indicator
        // overlays the rest.
        mImageView = new SubsamplingScaleImageView(context, attrs);
        addView(mImageView);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setMinimumTileDpi(160);
        mImageView.setMaxScale(10);
        mImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);

        errorView = inflate(context, R.layout.error_view, null);

        errorView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView);
        placeHolder = inflate(context, R.layout.ui_progress_pie_indicator, null);
        placeHolder.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(placeHolder);


        // Both live inside the placeholder, so showing either one also needs placeHolder visible.
        gifView = (ImageView) placeHolder.findViewById(R.id.iv_image);
        llLoading = (LinearLayout) placeHolder.findViewById(R.id.ll_loading);

        setProgressIndicator(new ProgressPieIndicator());

        // This must run before setInitScaleType: that call forwards the scale type only to a
        // listener that already exists, and a listener created here is not given mInitScaleType.
        setOptimizeDisplay(mOptimizeDisplay);
        setInitScaleType(mInitScaleType);
        mTempImages = new HashMap<String, File>();
    }

    /**
     * The map is used by reference, so views handed the same map reuse each other's downloads
     * through showImage and onCache.
     */
    public void setCachedFileMap(Map<String, File> tempImages) {
        mTempImages = tempImages;
    }

    /**
     * Listeners attach to the inner image view only, so taps on the error view or placeholder do
     * not reach them.
     */
    public void setOnClickListener(OnClickListener l) {
        mImageView.setOnClickListener(l);
    }

    public void setOnLongClickListener(OnLongClickListener l) {
        mImageView.setOnLongClickListener(l);
    }

    /**
     * For example 2 selects SCALE_TYPE_CENTER_CROP, while 0 or 7 fall to the default branch and
     * give center-inside.
     */
    public void setInitScaleType(int initScaleType) {
        mInitScaleType = initScaleType;
        switch (initScaleType) {
            case INIT_SCALE_TYPE_AUTO:
                mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                break;
            case INIT_SCALE_TYPE_CENTER_CROP:
                mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                break;
            case INIT_SCALE_TYPE_CENTER_INSIDE:
            default:
                mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                break;
        }
        if (mDisplayOptimizeListener != null) {
            mDisplayOptimizeListener.setInitScaleType(initScaleType);
        }
    }

    /**
     * Disabling also unregisters the image event listener, and later setInitScaleType calls then
     * have nothing to forward to.
     */
    public void setOptimizeDisplay(boolean optimizeDisplay) {
        mOptimizeDisplay = optimizeDisplay;
        if (mOptimizeDisplay) {
            mDisplayOptimizeListener = new DisplayOptimizeListener(mImageView);
            mImageView.setOnImageEventListener(mDisplayOptimizeListener);
        } else {
            mDisplayOptimizeListener = null;
            mImageView.setOnImageEventListener(null);
        }
    }

    /**
     * Only the first indicator gets installed: once mProgressIndicator is set, a different one
     * passed later is neither stored nor added.
     */
    private void setProgressIndicator(ProgressIndicator p) {
        if (p == null) {
            mProgressIndicator = null;
            if (mProgressView != null) {
                removeView(mProgressView);
            }
        }

        if (p.equals(mProgressIndicator)) return;

        if (mProgressIndicator == null) {
            mProgressIndicator = p;
            mProgressView = mProgressIndicator.getView(this);

            // A View may have only one parent, so it is detached from any previous one before
            // addView.
            if (mProgressView.getParent() != null) {
                ((ViewGroup) mProgressView.getParent()).removeView(mProgressView);
            }
            addView(mProgressView);
        }
    }

    public void showImage(String url) {

        // The comparison uses the raw argument before tagging, so for an http url this.url already
        // ends in #showprogress, never matches, and onStart runs on every call; a repeated local
        // path skips it.
        if (TextUtils.isEmpty(this.url) || !this.url.equals(url.toString())) {
            onStart();
        }
        this.url = url;
        // remote urls are tagged so the progress interceptor reports download progress for them
        if (this.url.startsWith("http") && !this.url.contains("#showprogress")) {
            this.url += "#showprogress";
        }

        // The prefix is stripped and the rest percent-decoded, so %20 in the uri becomes a space
        // in the file path.
        if (this.url.startsWith("file:///")) {
            onStart();
            showContent(new File(Uri.decode(this.url.substring("file:///".length()))));
            return;
        } else if (new File(this.url).exists()) {
            showContent(new File(this.url));
            return;
        } else if (mTempImages.containsKey(this.url)) {
            Log.e("dd", "mTempImages.containsKey(this.url),show content");
            showContent(mTempImages.get(this.url));
            return;
        } else {
            // The listener is keyed by the tagged url and registered before loadImage, and this
            // view becomes the loader's callback target, so progress, error and cache events come
            // back to the methods below.
            onStart();
            ProgressInterceptor.addListener(this.url, this);
            BigImageViewer.imageLoader().bigLoadCallBack(this, this.url);
            BigImageViewer.imageLoader().loadImage(Uri.parse(this.url));
        }
    }

    @Override
    public void showContent(File file) {

        // GIFs bypass the subsampling view: the decoded GifDrawable goes into gifView inside the
        // placeholder, with the loading row hidden; if decoding throws IOException, showError runs
        // instead.
        if ("gif".equals(ImageloaderUtils.getRealType(file))) {
            try {
                GifDrawable gifDrawable = new GifDrawable(file.getAbsolutePath());
                placeHolder.setVisibility(VISIBLE);
                gifView.setVisibility(VISIBLE);
                llLoading.setVisibility(GONE);
                gifView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
                showError();
            }

        } else {
            // Any other type loads into the subsampling view from a file uri, and the placeholder
            // is hidden.
            mImageView.setVisibility(VISIBLE);
            if (file != null) mImageView.setImage(ImageSource.uri(Uri.fromFile(file)));

            Log.d(BigImageView.class.getSimpleName(), "mImageView.setImage: " + file.getAbsolutePath());
            if (placeHolder != null) placeHolder.setVisibility(GONE);
        }

        // Set after either branch, and the progress and error views are hidden so only the content
        // remains.
        currentState = STATE_CONTENT;

        if (mProgressView != null)
            mProgressView.setVisibility(GONE);


        if (errorView != null)
            errorView.setVisibility(GONE);
    }

    @Override
    public void showProgress(int progress) {

        // Views switch only on the first update after another state; later updates during the same
        // download skip this block.
        if (currentState != STATE_PROGRESSING) {
            currentState = STATE_PROGRESSING;
            mImageView.setVisibility(GONE);

            if (mProgressView != null)
                mProgressView.setVisibility(VISIBLE);

            if (errorView != null)
                errorView.setVisibility(GONE);
            if (placeHolder != null) placeHolder.setVisibility(GONE);
        }

        // Every call passes the value on to the indicator, including the one that changed state.
        mProgressIndicator.onProgress(progress);
    }

    @Override
    public void showError() {

        // Hides the image, progress view and placeholder so only the error view shows.
        currentState = STATE_ERROR;
        mImageView.setVisibility(GONE);

        if (mProgressView != null)
            mProgressView.setVisibility(GONE);

        if (errorView != null)
            errorView.setVisibility(VISIBLE);
        if (placeHolder != null) placeHolder.setVisibility(GONE);
    }

    @Override
    public void onStart() {
        // Shows the placeholder with its loading row and hides the GIF view inside it, together
        // with the image, progress and error views.
        currentState = STATE_STATRTED;
        mImageView.setVisibility(GONE);

        if (mProgressView != null)
            mProgressView.setVisibility(GONE);

        if (errorView != null)
            errorView.setVisibility(GONE);
        if (placeHolder != null) {
            placeHolder.setVisibility(VISIBLE);
            gifView.setVisibility(GONE);
            llLoading.setVisibility(VISIBLE);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgress(int progress, String url) {
        // Compares against the tagged url, so progress for a url replaced by a newer showImage
        // call is dropped.
        if (this.url.equals(url))
            showProgress(progress);
    }

    @Override
    public void onError(ErrorEvent event) {
        // Errors for a url this view no longer shows are ignored.
        if (this.url.equals(event.url)) {
            Log.d(BigImageView.class.getSimpleName(), "onErrorEvent---event url: " + event.url + " ,---old url:" + url);
            showError();
        }
    }

    @Override
    public void onCache(CacheEvent event) {
        if (this.url.equals(event.url)) {
            // A missing file, or one of 100 bytes or less, is ignored and leaves the current state
            // unchanged.
            if (event.file != null && event.file.exists() && event.file.length() > 100) {
                Log.d(BigImageView.class.getSimpleName(), "onCacheEvent---event url: " + event.url);
                // Stored under this.url, the key showImage looks up, so a repeat request is served
                // without a new load.
                mTempImages.put(url, event.file);
                showContent(event.file);
            }
        }
    }

}
