/*
 * Presenter that prepares and tears down the whiteboard views of a live session. It loads the
 * default board and page images as tiled drawables, and the local and remote video boards as sized
 * placeholder bitmaps. It clears and redraws strokes, and applies remote screen-lock and
 * split-screen layouts by driving the LiveActivity. Each init method releases the drawable or
 * bitmap it is about to replace, then reports completion through IHomeView callbacks once the
 * asynchronous load finishes. Stroke history is read from and written to HistoryCameraDB through
 * RxUtil chains. LiveActivity is used directly for shared flags, buttons and windows.
 */
package com.talvirio.whiteboard.helper.live.home.presenter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.LiveActivity;
import com.talvirio.whiteboard.helper.MainApplication;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.bean.SketchData;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicChangeBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtScreenInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.utils.BitmapUtil;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.HugeImageRegionLoader;
import com.talvirio.whiteboard.helper.utils.TileDrawable;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HomePresenter implements IHomePresenter {
    /**
     * Optional view callback target; every callback below is guarded by a null check, so a
     * presenter built with a null view still loads and lays out boards silently.
     */
    private IHomeView homeView;
    private Context context;
    /**
     * Tiled drawable of the current page image; addWhileViewCom destroys the previous one before
     * building a replacement, so at most one page drawable is held here at a time.
     */
    private TileDrawable imageDrawable;
    /**
     * Tiled drawable behind the default whiteboard, replaced by initDefaultWb and released by
     * destoryWb.
     */
    private TileDrawable defaultDrawable;
    /**
     * Placeholder bitmaps owned by this presenter for the local and remote video boards; each init
     * method and destoryWb releases them, so views showing them must not outlive those calls.
     */
    private Bitmap localBitmap;
    private Bitmap remoteBitmap;
    /**
     * Activity whose public fields and methods most methods here read and change; destoryWb sets
     * it to null, so after that only methods that do not touch it may be called.
     */
    private LiveActivity liveActivity;

    /**
     * Stores the references as given; the drawables and bitmaps passed in are later replaced in
     * these fields, and the caller's own variables keep pointing at the released objects.
     */
    public HomePresenter(IHomeView homeView, Context context, TileDrawable imageDrawable, TileDrawable defaultDrawable,
                         Bitmap localBitmap, Bitmap remoteBitmap, LiveActivity liveActivity) {
        this.homeView = homeView;
        this.context = context;
        this.defaultDrawable = defaultDrawable;
        this.imageDrawable = imageDrawable;
        this.localBitmap = localBitmap;
        this.remoteBitmap = remoteBitmap;
        this.liveActivity = liveActivity;
    }

    @Override
    public void destoryWidget() {

    }

    /**
     * Builds the default whiteboard: releases the old default drawable, sizes the view to the full
     * screen, and starts tiled loading of the default image, finishing the setup in the init
     * callback.
     */
    @Override
    public void initDefaultWb(PinchImageView defaultSketchView) {
        // The old tiles and drawable are released before the field is reassigned below; afterwards
        // no reference to them remains.
        Util.destoryTitleDrawable(defaultDrawable);
        Util.destoryDrawable(defaultDrawable);
        defaultSketchView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        defaultSketchView.setSketchData(new SketchData());
        // Full-screen params centred in the parent, so the board stays centred whatever size the
        // parent has.
        RelativeLayout.LayoutParams defaultSketchParams = new RelativeLayout.LayoutParams(Config.Screenwidth, Config.Screenheight);
        defaultSketchParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        defaultSketchView.setLayoutParams(defaultSketchParams);
        defaultDrawable = new TileDrawable();
        // Alpha starts at 0; the drawable is attached to the view only once its tiles are
        // initialised in onInit.
        defaultDrawable.setAlpha(0);
        defaultDrawable.setInitCallback(new TileDrawable.InitCallback() {
            @Override
            public void onInit() {
                defaultSketchView.setImageDrawable(defaultDrawable);
                // This id is what reDraw checks to skip history reloading for the default board,
                // so it must stay in step with that literal.
                defaultSketchView.setViewid("default_disImage");


                // Intrinsic size is treated as dp and converted to pixels using the display
                // density.
                float dw = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultDrawable.getIntrinsicWidth(), context.getResources().getDisplayMetrics());
                float dh = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultDrawable.getIntrinsicHeight(), context.getResources().getDisplayMetrics());
                // Fit-inside scale: with 800x600 dp at density 2 (1600x1200 px) on a 1920x1080
                // screen, min(1.2, 0.9) = 0.9, giving a widget size of 0.9 * 1600 = 1440.
                float scaleWidget = Math.min(Config.Screenwidth / dw, Config.Screenheight / dh);
                float widgetSize = scaleWidget * dw;
                defaultSketchView.setWidgetSize(widgetSize);
                if (homeView != null) {
                    homeView.defaultWbCallback();
                }
            }
        });

        // Passes the view's current width and height, read before the new layout params above take
        // effect, so they reflect the previous layout pass, or 0 if there was none.
        Point centerScreenPoint = new Point(defaultSketchView.getWidth(), defaultSketchView.getHeight());
        defaultDrawable.init(new HugeImageRegionLoader(context, FileUtils.obtainDefaultWbImg(),
                MainApplication.memoryIsLow), centerScreenPoint);

        // Runs right after init is requested, independent of when onInit fires, so draw mode is
        // off and the click callback is made even if tile loading is still pending.
        LiveActivity.isDrawMode = false;
        if (homeView != null) {
            homeView.defaultWbClick(defaultSketchView);
        }
    }


    /**
     * 摧毁所有画布相关
     */
    @Override
    public void destoryWb(PinchImageView firstSketchView, PinchImageView secondSketchView, PinchImageView thirdSketchView, PinchImageView fourthSketchView) {
        try {
            // All four sketch views, both bitmaps and both tiled drawables are released in one try
            // block; if one step throws, the remaining steps in the block are skipped and the
            // error is only logged.
            Util.destoryWbData(thirdSketchView, fourthSketchView, firstSketchView, secondSketchView);
            Util.destoryBitmaps(localBitmap, remoteBitmap);
            Util.destoryTitleDrawable(defaultDrawable, imageDrawable);
            Util.destoryDrawable(defaultDrawable, imageDrawable);
        } catch (Exception e) {
            e.printStackTrace();
            Util.mapPoit("wbdev---销毁白板bitmap资源失败" + e.getMessage());
        }
        // The activity reference is dropped after the release attempt whether or not it succeeded.
        if (liveActivity != null) {
            liveActivity = null;
        }

    }

    /**
     * 清除各白板的线笔画
     */
    @Override
    public void clearAllWb(PinchImageView firstSketchView, PinchImageView secondSketchView, PinchImageView thirdSketchView, PinchImageView preView) {
        // Each of the four views is handled the same way, and any of them may be null: the stored
        // line list of its image bean is emptied, then the canvas is erased.
        if (preView != null) {
            ArtPicImageInfoBean picImageInfoBean = preView.getArtPicImageInfoBean();
            if (picImageInfoBean != null) {
                List<ArtDrawLineBean> artDrawLineBeanList = picImageInfoBean.getArtDrawLineBeanList();
                if (artDrawLineBeanList != null) {
                    // The list is cleared in place, so every other holder of the same list object
                    // also sees it empty.
                    artDrawLineBeanList.clear();
                }
            }
            preView.erase();
        }
        if (thirdSketchView != null) {
            ArtPicImageInfoBean artPicImageInfoBean = thirdSketchView.getArtPicImageInfoBean();
            if (artPicImageInfoBean != null) {
                List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                if (artDrawLineBeanList != null) {
                    artDrawLineBeanList.clear();
                }
            }

            thirdSketchView.erase();
        }
        if (firstSketchView != null) {
            ArtPicImageInfoBean picImageInfoBean = firstSketchView.getArtPicImageInfoBean();
            if (picImageInfoBean != null) {
                List<ArtDrawLineBean> artDrawLineBeanList = picImageInfoBean.getArtDrawLineBeanList();
                if (artDrawLineBeanList != null) {
                    artDrawLineBeanList.clear();
                }
            }

            firstSketchView.erase();
        }
        if (secondSketchView != null) {
            ArtPicImageInfoBean picImageInfoBean = secondSketchView.getArtPicImageInfoBean();
            if (picImageInfoBean != null) {
                List<ArtDrawLineBean> artDrawLineBeanList = picImageInfoBean.getArtDrawLineBeanList();
                if (artDrawLineBeanList != null) {
                    artDrawLineBeanList.clear();
                }
            }
            secondSketchView.erase();
        }
    }

    //清空屏幕
    @Override
    public void wbCleanScreen(PinchImageView currentPinchImageView) {
        // Unlike clearAllWb, this expects a view to have a non-null image bean with a non-null
        // line list; only the view itself is null-checked.
        if (currentPinchImageView != null) {
            ArtPicImageInfoBean picImageInfoBean = currentPinchImageView.getArtPicImageInfoBean();
            picImageInfoBean.getArtDrawLineBeanList().clear();
            currentPinchImageView.erase();
        }

    }

    @Override
    public void wbLoadComplete(PinchImageView.WB_STYLE style, PinchImageView currentPinchImageView, MyZoomScroll scrollView,
                               ArtLineDicBean currentLineDic, SurfaceView preview, MyZoomScroll.VIDEO_MODEL videoModel) {
        // Nothing happens unless both the view and the scroll container are given; the activity is
        // bound to the view before the video model update uses it.
        if (currentPinchImageView != null && scrollView != null) {
            currentPinchImageView.setActivity(liveActivity);
            scrollView.updateVideoModel(videoModel, preview, currentPinchImageView);
            // Completion is reported per style only when a line dictionary exists; styles other
            // than LOCAL, REMOTE and DEFAULT match no case and report nothing, while pageIsShow
            // still runs.
            if (currentLineDic != null) {
                switch (style) {
                    case LOCAL:
                        liveActivity.loadLocalComplete(currentPinchImageView.getArtPicImageInfoBean());
                        break;
                    case REMOTE:
                        liveActivity.loadRemoteComplete(currentPinchImageView.getArtPicImageInfoBean());
                        break;
                    case DEFAULT:
                        liveActivity.loadDefaultComplete(currentPinchImageView.getArtPicImageInfoBean());
                        break;
                }
            }
            liveActivity.pageIsShow();
        }

    }

    @Override
    public void initLocalVideoWb(PinchImageView currentPinchImageView) {
        // Releases the previous local bitmap first; the field still points at it until the Glide
        // callback assigns the new one.
        Util.destoryBitmaps(localBitmap);
        currentPinchImageView.setBig(true);
        currentPinchImageView.setUseNewMeasure(true);//使用新的宽高测量方式
        currentPinchImageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        currentPinchImageView.setSketchData(new SketchData());
        // The view starts at one sixth of the screen in each dimension, e.g. 320x180 on a
        // 1920x1080 screen, and is not centred, unlike the remote board.
        currentPinchImageView.setLayoutParams(new RelativeLayout.LayoutParams((int) (Config.Screenwidth / 6f), (int) (Config.Screenheight / 6f)));
        // Loads the empty background resource at screen size, skipping both the disk and memory
        // caches, so each call decodes a fresh bitmap.
        Glide.with(context).asBitmap()
                .load(R.mipmap.bg_null)
                .override(Config.Screenwidth, Config.Screenheight)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                          @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                          @Override
                          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                              if (resource != null) {
                                  try {
                                      // The decoded bitmap is rescaled to the exact screen size; a
                                      // null result leaves the view untouched and no callback is
                                      // made.
                                      localBitmap = BitmapUtil.getSizedBitmap(resource, Config.Screenwidth, Config.Screenheight);
                                      if (localBitmap != null) {
                                          currentPinchImageView.setImageBitmap(localBitmap);
                                          // Widget size is the full screen width and scaling or
                                          // panning is switched off, so the board keeps its size
                                          // inside the small window.
                                          currentPinchImageView.setWidgetSize(Config.Screenwidth);
                                          currentPinchImageView.setCanScaleAndTanslate(false);
                                          currentPinchImageView.setViewid(GlobalConstants.uniqueDeviceId);
                                          if (homeView != null) {
                                              homeView.localVideoWbCallback();
                                          }
                                      }
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                      Util.mapPoit("wbdev---初始化本地视频白板失败" + e.getMessage());
                                  }
                              }
                          }
                      }
                );

        // Set synchronously, before the bitmap arrives.
        LiveActivity.isDrawMode = false;
    }

    @Override
    public void initRemoteVideoWb(MyZoomScroll scrollView, PinchImageView currentPinchImageView, boolean isClear) {
        // The remote board size comes from the shared root screen info when present, converted by
        // the activity, and falls back to this device's screen size.
        Util.destoryBitmaps(remoteBitmap);
        if (MainApplication.getInstance().rootScreenInfo != null && MainApplication.getInstance().rootScreenInfo.getScreenInfo() != null) {
            ArtScreenInfoBean screenInfo = MainApplication.getInstance().rootScreenInfo.getScreenInfo();
            Point point = liveActivity.obtainNewSie(screenInfo);
            liveActivity.remoteWbWidth = point.x;
            liveActivity.remoteWbHeight = point.y;
        } else {
            liveActivity.remoteWbWidth = Config.Screenwidth;
            liveActivity.remoteWbHeight = Config.Screenheight;
        }
        // The scroll container offsets are set to the same width and height the placeholder is
        // loaded at below.
        scrollView.setOffestWidth(liveActivity.remoteWbWidth);
        scrollView.setOffestHeight(liveActivity.remoteWbHeight);

        currentPinchImageView.setBig(true);
        currentPinchImageView.setUseNewMeasure(true);//使用新的宽高测量方式
        currentPinchImageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        currentPinchImageView.setSketchData(new SketchData());
        // One sixth of the screen size as for the local board, but centred in the parent.
        RelativeLayout.LayoutParams defaultSketchParams = new RelativeLayout.LayoutParams((int) (Config.Screenwidth / 6f), (int) (Config.Screenheight / 6f));
        defaultSketchParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentPinchImageView.setLayoutParams(defaultSketchParams);
        // Loads the empty background resource at the remote board size with caching disabled.
        Glide.with(context).asBitmap()
                .load(R.mipmap.bg_null)
                .override(liveActivity.remoteWbWidth, liveActivity.remoteWbHeight)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                          @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                          @Override
                          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                              if (resource != null) {
                                  try {
                                      // Releases whatever remoteBitmap holds at the moment the
                                      // load lands, before replacing it with the resized result.
                                      Util.destoryBitmaps(remoteBitmap);
                                      remoteBitmap = BitmapUtil.getSizedBitmap(resource, liveActivity.remoteWbWidth, liveActivity.remoteWbHeight);
                                      if (remoteBitmap != null) {
                                          currentPinchImageView.setImageBitmap(remoteBitmap);
                                          // Widget size uses the screen width here, not the remote
                                          // width used for the bitmap itself.
                                          currentPinchImageView.setWidgetSize(Config.Screenwidth);
                                          currentPinchImageView.setCanScaleAndTanslate(false);
                                          currentPinchImageView.setViewid(GlobalConstants.remoteDeviceId);
                                          if (homeView != null) {
                                              homeView.remoteVideoWbCallback();
                                          }
                                      }
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                      Util.mapPoit("wbdev---初始化远程视频白板失败" + e.getMessage());
                                  }
                              }
                          }

                      }
                );

        // A clearing call turns draw mode off; otherwise the activity restores the paint or eraser
        // state on the new view.
        if (isClear) {
            LiveActivity.isDrawMode = false;
        } else {
            liveActivity.setPaintOreraserState(currentPinchImageView);
        }
    }


    @Override
    public void addWhileViewCom(PinchImageView currentPinchImageView, ArtPicImageInfoBean artPicImageInfoBean, String pagePath, String picId, boolean isAdd) {
        // Loads a page image into the given view: the previous page drawable is released, the view
        // is set to full screen, and a new tiled drawable reads the file at pagePath.
        Util.destoryTitleDrawable(imageDrawable);
        Util.destoryDrawable(imageDrawable);
        // Flagged on the activity before the asynchronous load starts.
        liveActivity.isExistMsg = true;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Config.Screenwidth, Config.Screenheight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentPinchImageView.setLayoutParams(params);
        currentPinchImageView.setSketchData(new SketchData());
        // New drawable starts invisible (alpha 0) and is bound to the view only in onInit, after
        // its tiles are ready.
        imageDrawable = new TileDrawable();
        imageDrawable.setAlpha(0);
        imageDrawable.setInitCallback(new TileDrawable.InitCallback() {
            @Override
            public void onInit() {
                currentPinchImageView.setImageDrawable(imageDrawable);
                // The view id becomes the picture id, which changePage later compares against to
                // decide whether to replay history directly.
                currentPinchImageView.setViewid(picId);
                // A stroke type of 0 leaves the view's own stroke type unchanged; any other value
                // is copied from the activity.
                if (liveActivity.currentStrokeType != 0) {
                    currentPinchImageView.setStrokeType(liveActivity.currentStrokeType);
                }

                float dw = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageDrawable.getIntrinsicWidth(), context.getResources().getDisplayMetrics());
                float dh = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageDrawable.getIntrinsicHeight(), context.getResources().getDisplayMetrics());
                // Same fit-inside sizing as the default board: the smaller of the width and height
                // ratios is applied to the pixel width.
                float scaleWidget = Math.min(Config.Screenwidth / dw, Config.Screenheight / dh);
                float widgetSize = scaleWidget * dw;
                currentPinchImageView.setWidgetSize(widgetSize);

                // isAdd chooses which view callback reports the result; the add callback gets the
                // bean's URL and type, the change callback the whole bean.
                if (isAdd) {
                    if (homeView != null) {
                        homeView.imageWbAddCallback(artPicImageInfoBean.getPicUrl(), artPicImageInfoBean.getType(), pagePath, picId, PinchImageView.WB_STYLE.IMAGE_ADD);
                    }
                } else {
                    if (homeView != null) {
                        homeView.imageWbChangeCallback(artPicImageInfoBean, pagePath, picId, PinchImageView.WB_STYLE.IMAGE_CHANGE);
                    }
                }

            }
        });

        // Tiles are read from the local file at pagePath with the view's current size as the
        // initial viewport.
        imageDrawable.init(new HugeImageRegionLoader(context, pagePath, MainApplication.memoryIsLow), new Point(currentPinchImageView.getWidth(), currentPinchImageView.getHeight()));

    }

    @Override
    public void
    receiveLineAndDraw(ArtDrawLineBean artDrawLineBean, PinchImageView pinchImageView) {
        // Ignores the call when the view or line is missing or the line has no points.
        if (pinchImageView != null && artDrawLineBean != null && artDrawLineBean.getArtTouchPointBeanList() != null && !artDrawLineBean.getArtTouchPointBeanList().isEmpty()) {
            List<ArtTouchPointBean> mPointList = artDrawLineBean.getArtTouchPointBeanList();
            for (ArtTouchPointBean point : mPointList) {
                // The activity's stroke type overrides each point's eraser flag: 2 forces drawing
                // and 1 forces erasing; any other value keeps the flag as received.
                if (2 == liveActivity.currentStrokeType) {
                    point.setMIsEraser(false);

                } else if (1 == liveActivity.currentStrokeType) {
                    point.setMIsEraser(true);
                }
                // Points are drawn one by one as they are visited, before the line is persisted.
                liveActivity.receiveLineAsLine(pinchImageView, point);
            }

            // After drawing, the whole line is appended to the view's image bean and inserted into
            // history through RxUtil.opDb; if the view has no bean by then, nothing is stored.
            RxUtil.opDb(() -> {
                        if (pinchImageView != null && pinchImageView.getArtPicImageInfoBean() != null) {
                            pinchImageView.getArtPicImageInfoBean().addArtDrawLineBean(artDrawLineBean);
                            HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBean, pinchImageView.getArtPicImageInfoBean());
                        }
                    }
            ).compose(RxUtil.net())
                    .subscribe();


        }
    }

    @Override
    public void reDraw(MyZoomScroll myZoomScroll) {
        if (myZoomScroll != null) {
            PinchImageView currentPinchImageView = myZoomScroll.getCurrentPinchImageView();
            // The default board is skipped by its view id, and a bean without a picture id is
            // skipped as well.
            if (currentPinchImageView != null && !currentPinchImageView.getViewid().equals("default_disImage")) {
                ArtPicImageInfoBean artPicImageInfoBean = currentPinchImageView.getArtPicImageInfoBean();
                if (artPicImageInfoBean != null && !TextUtils.isEmpty(artPicImageInfoBean.getPicId())) {
                    List<ArtDrawLineBean> linelist = new ArrayList<>();
                    ArtDrawLineBean artDrawLineBean = new ArtDrawLineBean();
                    // All stored points for this picture and the current user are loaded into one
                    // new line, so the history is rebuilt as a single combined stroke list.
                    RxUtil.opDb(() -> {
                                // The line id is "line" plus the current millisecond time, e.g.
                                // "line1700000000000".
                                artDrawLineBean.setId("line" + System.currentTimeMillis());
                                artDrawLineBean.setPicId(artPicImageInfoBean.getPicId());
                                artDrawLineBean.setWindowId(artPicImageInfoBean.getPicId());
                                artDrawLineBean.setUserId(GlobalConstants.userId);
                                List<ArtTouchPointBean> pointList = HistoryCameraDB.getInstance().loadTouchPointsByUserId(artDrawLineBean.getPicId(), artDrawLineBean.getUserId());
                                artDrawLineBean.setArtTouchPointBeanList(pointList);
                                linelist.add(artDrawLineBean);
                            }
                    ).compose(RxUtil.netUI())
                            .subscribe(v -> {
                                // Runs after the op has filled linelist; the activity then gets a
                                // fresh line dictionary keyed by the picture id and reloads the
                                // image through changeImage.
                                liveActivity.isUploadHistory = false;

                                ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                artLineDicBean.setWindowId(artPicImageInfoBean.getPicId());
                                artLineDicBean.setArtDrawLineBeanList(linelist);

                                liveActivity.currentLineDic = artLineDicBean;
                                liveActivity.changeImage(artPicImageInfoBean);
                            });


                }
            }
        }
    }

    @Override
    public void changePage(ArtPicImageInfoBean artPicImageInfoBean, PinchImageView currentImageView) {
        // Packs the page into a change message whose line list holds exactly one line built from
        // this user's stored points, sends it, and shows that history.
        if (artPicImageInfoBean != null) {
            ArtPicChangeBean artPicChangeBean = new ArtPicChangeBean();
            List<ArtDrawLineBean> linelist = new ArrayList<>();
            ArtDrawLineBean artDrawLineBean = new ArtDrawLineBean();
            artDrawLineBean.setId("line" + System.currentTimeMillis());
            artDrawLineBean.setPicId(artPicImageInfoBean.getPicId());
            artDrawLineBean.setWindowId(artPicImageInfoBean.getPicId());
            artDrawLineBean.setUserId(GlobalConstants.userId);
            linelist.add(artDrawLineBean);
            // Replaces the bean's existing line list with the single new line, so the message
            // carries only the combined history line.
            artPicImageInfoBean.setArtDrawLineBeanList(linelist);
            artPicChangeBean.setArtPicImageInfoBean(artPicImageInfoBean);
            if (linelist != null && linelist.size() > 0) {
                final int lineSize = linelist.size();
                // Counts the lines that have had their points loaded; with one line the counter
                // reaches 1, which equals lineSize and marks completion.
                AtomicInteger atomicInteger = new AtomicInteger(0);//原子计数器
                // concatMap loads lines in list order and emits the running count after each, so
                // only the last emission equals lineSize.
                Observable.fromIterable(linelist).concatMap(new Function<ArtDrawLineBean, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(ArtDrawLineBean artDrawLineBean) throws Exception {
                        List<ArtTouchPointBean> pointList = HistoryCameraDB.getInstance().loadTouchPointsByUserId(artDrawLineBean.getPicId(), artDrawLineBean.getUserId());
                        artDrawLineBean.setArtTouchPointBeanList(pointList);
                        atomicInteger.incrementAndGet();
                        return Observable.just(atomicInteger.get());
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Integer>>() {
                    // Any load failure is logged and turned into a single -1 value instead of an
                    // error, so the subscriber still runs.
                    @Override
                    public ObservableSource<? extends Integer> apply(Throwable throwable) throws Exception {
                        Util.mapPoit("wbdev---切换页开始封装白板线数据失败" + throwable.getMessage());
                        return Observable.just(-1);
                    }
                }).compose(RxUtil.netUI()).subscribe(i -> {
                    // On failure the change is still sent, when the activity allows it, but no
                    // history is shown.
                    if (i == -1) {
                        if (liveActivity.isValidSendScaleComCmd()) {
                            liveActivity.sendPageChage(artPicChangeBean);
                        }
                        return;
                    }

                    // Intermediate counts below lineSize return early; the final count sends the
                    // message, and then the history is shown.
                    if (i == lineSize) {
                        if (liveActivity.isValidSendScaleComCmd()) {
                            liveActivity.sendPageChage(artPicChangeBean);
                        }
                    } else {
                        return;
                    }
                    //将线历史直接展示在白板上
                    if (currentImageView == null || currentImageView.getViewid() == null || (!currentImageView.getViewid().equals(artPicImageInfoBean.getPicId()))) {
                        // When the visible view shows another picture, or has no id, the history
                        // is parked in the activity's line dictionary for the page about to load
                        // instead of being drawn.
                        liveActivity.currentLineDic = new ArtLineDicBean();
                        liveActivity.currentLineDic.setWindowId(artPicImageInfoBean.getPicId());
                        liveActivity.currentLineDic.setArtDrawLineBeanList(linelist);
                    } else {
                        // The view already shows this picture, so each stored point is replayed
                        // onto it directly.
                        for (ArtDrawLineBean artDrawLineBeans : linelist) {
                            if (artDrawLineBeans != null) {
                                List<ArtTouchPointBean> touchPointLists = artDrawLineBeans.getArtTouchPointBeanList();//每一组笔画
                                for (ArtTouchPointBean touchPoint : touchPointLists) {
                                    currentImageView.setHistoryLinePoint(touchPoint);
                                }
                            }
                        }
                    }
                });
            } else {
                if (liveActivity.isValidSendScaleComCmd()) {
                    liveActivity.sendPageChage(artPicChangeBean);
                }
            }
        }
    }

    @Override
    public void handlerLockScreen(ArtSyncScreenBean artSyncScreenBean, MyZoomScroll firstWindow, MyZoomScroll secondWindow, MyZoomScroll thirdWindow, PinchImageView
            firstSketchView, PinchImageView secondSketchView, SurfaceView firstSurfaceView, SurfaceView
                                          secondSurfaceView) {

        // Applies a sync-screen message: the state value chooses between split layouts,
        // lock-and-hide, window repositioning, lock-and-show, and unlocking.
        if (artSyncScreenBean != null) {
            ArtPicScaleInfoBean scaleInfo = artSyncScreenBean.getScaleInfo();
            Map<String, ArtSyncScreenBean.WindowFrame> map = artSyncScreenBean.getWindowFrameMap();
            int screenState = artSyncScreenBean.getState();
            // Any state value not listed below changes nothing except clearing the pending sync
            // bean at the end.
            switch (screenState) {
                //两分屏状态
                case 2:
                case 3:
                    // States 2 and 3 share the split layout and differ only in the stroke type
                    // mTwoState forces at its end.
                    mTwoState(firstWindow, secondWindow, thirdWindow, firstSketchView, secondSketchView, scaleInfo, map, screenState);
                    break;
                // State 5 locks into full screen, disables paging and tools, and then hides the
                // windows and surfaces that do not hold the operated board.
                case 5:
                    liveActivity.setIsLockScreen(true);
                    liveActivity.doneLockScreen = false;
                    liveActivity.isFullScreen = true;
                    liveActivity.previous_page.setEnabled(false);
                    liveActivity.next_page.setEnabled(false);
                    liveActivity.eixtFullScreen();
                    liveActivity.setLockScreenBtnState(false);
                    liveActivity.resetPanitAndEraserStyle();
                    liveActivity.setButtonGray(false, true);

                    // The board currently being operated decides which windows stay visible; this
                    // expects the activity to return a non-null view.
                    PinchImageView currentPinchImageView = liveActivity.obtainOperationPinchImageView();
                    // For the remote board, the second window, the first surface and the first
                    // window with its view are hidden; for the local device board, the third
                    // window, the second surface and the first window; otherwise both small
                    // windows and both surfaces.
                    if ("remoteViewId".equals(currentPinchImageView.getViewid()) || GlobalConstants.remoteDeviceId.equals(currentPinchImageView.getViewid())) {
                        secondWindow.setVisibility(View.INVISIBLE);
                        firstSurfaceView.setVisibility(View.INVISIBLE);
                        firstWindow.setVisibility(View.INVISIBLE);
                        firstWindow.getCurrentPinchImageView().setVisibility(View.INVISIBLE);
                    } else if (GlobalConstants.uniqueDeviceId.equals(currentPinchImageView.getViewid())) {
                        thirdWindow.setVisibility(View.INVISIBLE);
                        secondSurfaceView.setVisibility(View.INVISIBLE);
                        firstWindow.setVisibility(View.INVISIBLE);
                        firstWindow.getCurrentPinchImageView().setVisibility(View.INVISIBLE);
                    } else {
                        secondWindow.setVisibility(View.INVISIBLE);
                        thirdWindow.setVisibility(View.INVISIBLE);
                        firstSurfaceView.setVisibility(View.INVISIBLE);
                        secondSurfaceView.setVisibility(View.INVISIBLE);
                    }
                    // Status texts and every tool button are hidden; the perspective button alone
                    // stays visible while perspective is on.
                    liveActivity.roomTv.setVisibility(View.INVISIBLE);
                    liveActivity.timeTv.setVisibility(View.INVISIBLE);
                    liveActivity.reverseCameraIv.setVisibility(View.INVISIBLE);
                    liveActivity.voiceOpenIv.setVisibility(View.INVISIBLE);
                    liveActivity.selectPicturesIv.setVisibility(View.INVISIBLE);
                    liveActivity.paintIv.setVisibility(View.INVISIBLE);
                    liveActivity.eraserIv.setVisibility(View.INVISIBLE);
                    liveActivity.clearIv.setVisibility(View.INVISIBLE);
                    if (!liveActivity.isPerspective) {
                        liveActivity.perspectiveIv.setVisibility(View.INVISIBLE);
                    } else {
                        liveActivity.perspectiveIv.setVisibility(View.VISIBLE);
                    }
                    break;
                // State 4 locks without changing visibility and moves the two small windows to
                // positions scaled from the sender's frames.
                case 4:
                    liveActivity.doneLockScreen = false;
                    liveActivity.previous_page.setEnabled(false);
                    liveActivity.next_page.setEnabled(false);
                    liveActivity.eixtFullScreen();
                    liveActivity.setLockScreenBtnState(false);
                    liveActivity.resetPanitAndEraserStyle();
                    liveActivity.setButtonGray(false, true);
                    liveActivity.setIsLockScreen(true);

                    // Frame "0" is the sender's full screen and frames "1" to "3" belong to the
                    // three windows; this expects all four keys to be present.
                    ArtSyncScreenBean.WindowFrame fullFrame = map.get("0");
                    ArtSyncScreenBean.WindowFrame frame1 = map.get("1");
                    ArtSyncScreenBean.WindowFrame frame2 = map.get("2");
                    ArtSyncScreenBean.WindowFrame frame3 = map.get("3");
                    // The frame whose width equals the full frame marks the big window and the
                    // other two are repositioned; frame 1 is firstWindow, frame 2 thirdWindow and
                    // frame 3 secondWindow.
                    if (frame1.w == fullFrame.w) {
                        // Coordinates are scaled by screen size over sender size, e.g. 1920 / 960
                        // = 2 turns x = 300 into 600.
                        secondWindow.updatePosition(frame3.x * (Config.Screenwidth / fullFrame.w), frame3.y * (Config.Screenheight / fullFrame.h));
                        thirdWindow.updatePosition(frame2.x * (Config.Screenwidth / fullFrame.w), frame2.y * (Config.Screenheight / fullFrame.h));
                    } else if (frame2.w == fullFrame.w) {
                        firstWindow.updatePosition(frame1.x * (Config.Screenwidth / fullFrame.w), frame1.y * (Config.Screenheight / fullFrame.h));
                        secondWindow.updatePosition(frame3.x * (Config.Screenwidth / fullFrame.w), frame3.y * (Config.Screenheight / fullFrame.h));
                    } else if (frame3.w == fullFrame.w) {
                        thirdWindow.updatePosition(frame2.x * (Config.Screenwidth / fullFrame.w), frame2.y * (Config.Screenheight / fullFrame.h));
                        firstWindow.updatePosition(frame1.x * (Config.Screenwidth / fullFrame.w), frame1.y * (Config.Screenheight / fullFrame.h));
                    }
                    // Page display is refreshed, and any scale and translate info is applied after
                    // the windows have moved.
                    liveActivity.pageIsShow();
                    if (scaleInfo != null) {
                        liveActivity.receiveScaleAndTranslate(scaleInfo);
                    }
                    break;
                // State 6 locks without full screen and reverses state 5, making the same window
                // and surface set visible again.
                case 6:
                    liveActivity.setIsLockScreen(true);
                    liveActivity.isFullScreen = false;
                    liveActivity.doneLockScreen = false;
                    liveActivity.previous_page.setEnabled(false);
                    liveActivity.next_page.setEnabled(false);

                    liveActivity.eixtFullScreen();
                    liveActivity.setLockScreenBtnState(false);
                    liveActivity.resetPanitAndEraserStyle();
                    liveActivity.setButtonGray(false, true);

                    // Uses the same view-id test as state 5, so the views hidden there are the
                    // ones shown here.
                    PinchImageView pinchImageView = liveActivity.obtainOperationPinchImageView();
                    if ("remoteViewId".equals(pinchImageView.getViewid()) || GlobalConstants.remoteDeviceId.equals(pinchImageView.getViewid())) {
                        secondWindow.setVisibility(View.VISIBLE);
                        firstSurfaceView.setVisibility(View.VISIBLE);
                        firstWindow.setVisibility(View.VISIBLE);
                        firstWindow.getCurrentPinchImageView().setVisibility(View.VISIBLE);
                    } else if (GlobalConstants.uniqueDeviceId.equals(pinchImageView.getViewid())) {
                        thirdWindow.setVisibility(View.VISIBLE);
                        secondSurfaceView.setVisibility(View.VISIBLE);
                        firstWindow.setVisibility(View.VISIBLE);
                        firstWindow.getCurrentPinchImageView().setVisibility(View.VISIBLE);
                    } else {
                        secondWindow.setVisibility(View.VISIBLE);
                        thirdWindow.setVisibility(View.VISIBLE);
                        firstSurfaceView.setVisibility(View.VISIBLE);
                        secondSurfaceView.setVisibility(View.VISIBLE);
                    }
                    liveActivity.roomTv.setVisibility(View.VISIBLE);
                    liveActivity.timeTv.setVisibility(View.VISIBLE);
                    // Editing tools come back only when perspective is off; with perspective on
                    // they stay hidden and only the perspective button is shown.
                    if (!liveActivity.isPerspective) {
                        liveActivity.selectPicturesIv.setVisibility(View.VISIBLE);
                        liveActivity.clearIv.setVisibility(View.VISIBLE);
                        liveActivity.reverseCameraIv.setVisibility(View.VISIBLE);
                        liveActivity.voiceOpenIv.setVisibility(View.VISIBLE);
                        liveActivity.paintIv.setVisibility(View.VISIBLE);
                        liveActivity.eraserIv.setVisibility(View.VISIBLE);
                    } else {
                        liveActivity.selectPicturesIv.setVisibility(View.INVISIBLE);
                        liveActivity.clearIv.setVisibility(View.INVISIBLE);
                        liveActivity.reverseCameraIv.setVisibility(View.INVISIBLE);
                        liveActivity.voiceOpenIv.setVisibility(View.INVISIBLE);
                        liveActivity.paintIv.setVisibility(View.INVISIBLE);
                        liveActivity.eraserIv.setVisibility(View.INVISIBLE);
                    }
                    liveActivity.perspectiveIv.setVisibility(View.VISIBLE);
                    break;
                //学生解锁状态
                case 0:
                // States 0 and 1 unlock: the stroke type resets to 0, so received points keep
                // their own eraser flags, and paging and buttons are re-enabled.
                case 1:
                    liveActivity.currentStrokeType = 0;
                    liveActivity.setIsLockScreen(false);
                    liveActivity.doneLockScreen = false;
                    liveActivity.previous_page.setEnabled(true);
                    liveActivity.next_page.setEnabled(true);
                    liveActivity.setButtonGray(true, false);
                    liveActivity.setLockScreenBtnState(true);
                    break;
            }
            // Cleared for every message that reaches the switch, whatever the state.
            liveActivity.firstSyncScreenBean = null;
        }
    }

    /**
     * Split layout for states 2 and 3: leaves perspective, locks the screen, makes the window
     * whose frame spans the sender's full width big and places the other two at scaled positions.
     */
    private void mTwoState(MyZoomScroll firstWindow, MyZoomScroll secondWindow, MyZoomScroll thirdWindow, PinchImageView
            firstSketchView, PinchImageView secondSketchView, ArtPicScaleInfoBean scaleInfo, Map<String, ArtSyncScreenBean.WindowFrame>
                                   map, int screenState) {
        // Perspective is closed first, so the window changes below act on the normal layout.
        if (liveActivity.isPerspective) {
            liveActivity.closePerspective();
        }
        LiveActivity.isDrawMode = false;
        liveActivity.previous_page.setEnabled(false);
        liveActivity.next_page.setEnabled(false);
        liveActivity.eixtFullScreen();
        liveActivity.setLockScreenBtnState(false);
        liveActivity.resetPanitAndEraserStyle();
        liveActivity.setButtonGray(false, true);
        liveActivity.setIsLockScreen(true);
        // Lock setup finishes before the scale and translate info is applied and the windows are
        // laid out.
        liveActivity.doneLockScreen = false;


        if (scaleInfo != null) {
            liveActivity.receiveScaleAndTranslate(scaleInfo);
        }
        // Same frame keys as state 4: "0" is the sender's full screen and "1" to "3" the windows;
        // all four are expected to be present.
        ArtSyncScreenBean.WindowFrame whiteframe = map.get("0");
        ArtSyncScreenBean.WindowFrame whiteframe1 = map.get("1");
        ArtSyncScreenBean.WindowFrame whiteframe2 = map.get("2");
        ArtSyncScreenBean.WindowFrame whiteframe3 = map.get("3");

        // Each small-window position is the frame position times screen size over sender size,
        // e.g. 1920 / 960 * 480 = 960 for x.
        float x1 = Config.Screenwidth / whiteframe.w * whiteframe1.x;
        float y1 = Config.Screenheight / whiteframe.h * whiteframe1.y;
        float x2 = Config.Screenwidth / whiteframe.w * whiteframe2.x;
        float y2 = Config.Screenheight / whiteframe.h * whiteframe2.y;
        float x3 = Config.Screenwidth / whiteframe.w * whiteframe3.x;
        float y3 = Config.Screenheight / whiteframe.h * whiteframe3.y;

        // Frame 1 full-width makes firstWindow big at (0, 0); secondWindow takes frame 3's
        // position and thirdWindow frame 2's.
        if (whiteframe1.w == whiteframe.w) {
            boolean isBigWindow = firstWindow.isBigWindow();
            firstWindow.updateWindow(true, 0, 0);
            secondWindow.updateWindow(false, x3, y3);
            thirdWindow.updateWindow(false, x2, y2);
            // History is redrawn only when firstWindow was not already big, which avoids reloading
            // it on repeated messages.
            if (!isBigWindow) {
                reDraw(firstWindow);
            }
        } else if (whiteframe2.w == whiteframe.w) {
            // When thirdWindow becomes big, secondSketchView gets the raw state value as its
            // stroke type; the frame 3 branch does the same for firstSketchView.
            secondSketchView.setStrokeType(screenState);
            thirdWindow.updateWindow(true, 0, 0);
            secondWindow.updateWindow(false, x3, y3);
            firstWindow.updateWindow(false, x1, y1);
        } else if (whiteframe3.w == whiteframe.w) {
            firstSketchView.setStrokeType(screenState);
            secondWindow.updateWindow(true, 0, 0);
            firstWindow.updateWindow(false, x1, y1);
            thirdWindow.updateWindow(false, x2, y2);
        }

        // Gives firstWindow the default video model with the operated board when it has none yet.
        if (firstWindow.getVideoModel() == null) {
            PinchImageView currentPinchImageView = liveActivity.obtainOperationPinchImageView();
            if (currentPinchImageView != null) {
                firstWindow.updateVideoModel(MyZoomScroll.VIDEO_MODEL.DEFAULT, null, currentPinchImageView);

            }
        }

        PinchImageView currentPinchImageView = liveActivity.obtainOperationPinchImageView();
        // State 2 forces stroke type 2 (draw) and state 3 stroke type 1 (erase) on the operated
        // board and in the activity, matching receiveLineAndDraw; the eraser button is disabled in
        // both cases.
        if (currentPinchImageView != null && screenState == 2) {
            currentPinchImageView.setStrokeType(2);
            liveActivity.currentStrokeType = 2;
            liveActivity.eraserIv.setEnabled(false);
        } else if (currentPinchImageView != null && screenState == 3) {
            currentPinchImageView.setStrokeType(1);
            liveActivity.currentStrokeType = 1;
            liveActivity.eraserIv.setEnabled(false);
        }
        liveActivity.pageIsShow();
    }

    @Override
    public void downloadHistoryImage(List<ArtPicImageInfoBean> imagePagePathList) {

        // Each picture gets its own RxUtil.opDb op, so a failure on one URL is logged and does not
        // stop the others.
        if (imagePagePathList != null && !imagePagePathList.isEmpty()) {
            for (ArtPicImageInfoBean artPicImageInfoBean : imagePagePathList) {
                RxUtil.opDb(() -> {
                            try {
                                // Glide's blocking get() waits until the original-size file has
                                // been downloaded into its cache, or throws.
                                File cacheFile = Glide.with(context)
                                        .load(artPicImageInfoBean.getPicUrl())
                                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                        .get();
                                if (cacheFile != null) {
                                    String s = artPicImageInfoBean.getPicUrl();
                                    // The file name is the last URL segment, e.g. ".../img/p1.png"
                                    // gives "p1.png"; split drops trailing empty strings, so
                                    // ".../img/" gives "img".
                                    String[] split = s.split("/");
                                    // The cached file is saved into the course image folder; an
                                    // empty returned path means the save failed and no update is
                                    // reported.
                                    String cachePagePath = FileUtils.savaFileToSD(split[split.length - 1], cacheFile, GlobalConstants.COURSE_IMG_FLODER);
                                    if (!TextUtils.isEmpty(cachePagePath)) {
                                        if (homeView != null) {
                                            homeView.updateImageInfo(artPicImageInfoBean, cachePagePath);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // Download and save errors are caught here and only logged, so the
                                // chain itself receives no error.
                                e.printStackTrace();
                                Util.mapPoit("wbdev---下载历史图片" + e.getMessage());
                            }
                        }
                ).compose(RxUtil.netUI())
                        .subscribe();
            }

        }
    }
}
