/*
 * Shows a paged list of art videos in which one row at a time plays inline, and lets that player
 * move into a full-screen container and back. The presenter loads pages into artVideoList and
 * answers through getDataSuccess, getDataFail or onNetFail. The adapter's play callback drives
 * startVideo, which builds or reuses the single playView. The fields currentItemPos, videoId,
 * flContent and percente record the playing row, its cell container and its last reported
 * progress, and that progress is sent to the presenter whenever playback is torn down. An optional
 * videoId extra makes the activity load page after page until that item is found, then scroll it
 * to the top.
 */
package com.talvirio.studenthome.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.welravel.base.user.UserManager;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.utils.OrientationSensor;
import com.talvirio.basebusiness.utils.ScreenUtils;
import com.talvirio.basebusiness.widget.video.KSYArtTextureView;
import com.talvirio.studenthome.R;
import com.talvirio.studenthome.adapter.ArtKnowledgeAdapter;
import com.talvirio.studenthome.bean.ArtKnowledgeVideoBean;
import com.talvirio.studenthome.contract.IArtKnowledgeContract;
import com.talvirio.studenthome.presenter.ArtKnowledgePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 艺术知识
 */
public class ArtKnowlegActivity extends AppCompatActivity implements IArtKnowledgeContract.IArtKnowledgeView, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    /**
     * flContent is the row container that currently holds playView, and landscreenVideo is the
     * full-screen container from the layout.
     */
    private FrameLayout flContent, landscreenVideo;
    /**
     * -1 means no row is playing; otherwise this is the adapter position of the playing row.
     */
    private int currentItemPos = -1;
    private RecyclerView list;
    private LinearLayoutManager linearLayoutManager;
    private KSYArtTextureView playView;
    private List<ArtKnowledgeVideoBean.ArtVideoBean> artVideoList = new ArrayList<>();
    private ArtKnowledgeAdapter adapter;
    private ArtLiveSwipeToLoadView mArtLiveSwipeToLoadView;
    /**
     * The 1-based number of the last page requested. Load more increments it, refresh resets it,
     * and the failure callbacks step it back.
     */
    private int pageNum = 1;
    private ImageView back;
    private ArtKnowledgePresenter mPresenter;
    /**
     * Holds the id to search for (taken from the intent) or the id of the playing video; -1 means
     * neither.
     */
    private int videoId;
    private boolean isLanScreen;
    /**
     * True while playView sits in landscreenVideo; the back key then returns it to the list
     * instead of finishing.
     */
    private boolean isArtLargeScreen;
    /**
     * The last progress value reported by playView, clamped to 100 before each stop report.
     */
    private int percente;
    private OrientationSensor mOrientationSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flag are set before super.onCreate and
        // setContentView, because a window feature can't be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studenthome_activity_art_knowledge);
        // Gives -1 when the extra is absent, which skips both the play report and the later
        // search.
        videoId = getIntent().getIntExtra("videoId", -1);
        mPresenter = new ArtKnowledgePresenter(this);
        if (videoId != -1) {
            mPresenter.requestPlayVideo(UserManager.getInstance().getCurrentUserId(), videoId, 4);
        }
        mPresenter.requestArtKnowledgeData(UserManager.getInstance().getCurrentUserId(), pageNum);
        back = findViewById(R.id.report_titlebar_back);
        back.setOnClickListener(this);
        landscreenVideo = findViewById(R.id.landscreenVideo);
        mArtLiveSwipeToLoadView = findViewById(R.id.videoswipeToLoadView);
        mArtLiveSwipeToLoadView.setOnRefreshListener(this);
        mArtLiveSwipeToLoadView.setOnLoadMoreListener(this);
        list = findViewById(R.id.list);
        // The adapter is given artVideoList itself, so getDataSuccess changes that list in place
        // and then only needs to notify.
        adapter = new ArtKnowledgeAdapter(this, artVideoList);
        linearLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // In landscape, scrolling never stops the player.
                if (isLanScreen) {
                    return;
                }
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Once the playing row leaves the visible range (for example currentItemPos 3
                // while rows 5 to 9 show), playback stops and its cell is hidden. currentItemPos
                // stays set, so tapping that row again takes startVideo's restart branch.
                if (currentItemPos < firstPosition || currentItemPos > lastPosition) {
                    if (playView != null) {
                        playView.onPause();
                        playView.onStop();
                        flContent.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.setOnPlayVideoClickListener(new ArtKnowledgeAdapter.OnPlayVideoClickListener() {
            @Override
            public void playItemVideo(FrameLayout flPlayVideo, String url, int videoId, int pos) {
                startVideo(flPlayVideo, url, videoId, pos);
            }
        });

        // The field initializer for onOrientationListener has already run by now, so the sensor
        // receives a non-null listener.
        mOrientationSensor = new OrientationSensor(this, onOrientationListener);
        mOrientationSensor.enable();
    }

    /**
     * A tap on the row that is already playing restarts the existing player. A tap on any other
     * row destroys the old player, reports its progress and builds a new KSYArtTextureView in the
     * tapped cell.
     */
    private void startVideo(FrameLayout flPlayVideo, String url, int videoId, int pos) {
        if (currentItemPos == pos) {
            // The same position can be bound to a different cell view after recycling, so the
            // player is moved into the container the adapter just handed over.
            if (flContent != flPlayVideo) {
                flContent.removeAllViews();
                flContent = flPlayVideo;
                flContent.removeAllViews();
                flContent.addView(playView, new ViewGroup.LayoutParams(-1, -1));
            }
            flContent.setVisibility(View.VISIBLE);
            playView.reStartVideo();
        } else {
            if (playView != null && flContent != null) {
                flContent.removeAllViews();
                playView.onDestroy();
                if (percente > 100) {
                    percente = 100;
                }
                // this.videoId still holds the previous video's id at this point and is
                // overwritten a few lines below, so this report must come first.
                mPresenter.requestStopPlayVideo(UserManager.getInstance().getCurrentUserId(), this.videoId, percente);
                flContent.setVisibility(View.GONE);
            }
            flContent = flPlayVideo;
            this.videoId = videoId;
            currentItemPos = pos;
            playView = new KSYArtTextureView(this);
            flContent.setVisibility(View.VISIBLE);
            flContent.removeAllViews();
            flContent.addView(playView, new ViewGroup.LayoutParams(-1, -1));
            playView.startPlayVideo(url);
            // pos indexes artVideoList directly, so adapter positions have to match list indices.
            playView.setVideoTitle(artVideoList.get(pos).title);
            mPresenter.requestPlayVideo(UserManager.getInstance().getCurrentUserId(), videoId, 1);
        }

        // The listener is attached after either branch, so both a reused player and a new player
        // get it.
        playView.setOnClickScreenListener(new KSYArtTextureView.OnClickScreenListener() {

            @Override
            public void onFullScreenClick(boolean isFullScreenClick) {

                // A false flag asks for full screen and a true flag asks for the list, so
                // isArtLargeScreen is the flag's inverse.
                isArtLargeScreen = !isFullScreenClick;

                if (!isFullScreenClick) {
                    switchToFullScreenPlayVideo();

                } else {
                    switchToListPlayVideo();

                }
            }

            @Override
            public void onGetPlayVideoPercente(int percente) {
                ArtKnowlegActivity.this.percente = percente;
            }

            @Override
            public void onPlayVideoComplete() {
                // On completion the player is released and nulled and currentItemPos returns to
                // -1, so the next tap on any row builds a fresh player.
                landscreenVideo.setVisibility(View.GONE);
                landscreenVideo.removeAllViews();
                flContent.removeAllViews();
                flContent.setBackground(null);
                if (!ScreenUtils.getInstance().isScreenOriatationPortrait(ArtKnowlegActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (playView != null) {
                    playView.onPause();
                    playView.onStop();
                    playView.onDestroy();
                    if (percente > 100) {
                        percente = 100;
                    }
                    mPresenter.requestStopPlayVideo(UserManager.getInstance().getCurrentUserId(), videoId, percente);
                    playView = null;
                }
                currentItemPos = -1;
            }

            @Override
            public void onBackFullScreen() {
                switchToListPlayVideo();
                playView.setExitFullScreenPlayVideo();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while a video is full-screen; otherwise the default handling runs.
        if (playView != null && isArtLargeScreen) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                isArtLargeScreen = false;
                switchToListPlayVideo();
                playView.setExitFullScreenPlayVideo();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation value other than these two leaves isLanScreen unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLanScreen = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLanScreen = false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.report_titlebar_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void getDataSuccess(ArtKnowledgeVideoBean artKnowledgeVideoBean) {
        // Every successful load, including load more, stops the playing video, reports its
        // progress and clears currentItemPos and videoId. A pending search for the intent's id is
        // therefore dropped if a video was playing.
        if (playView != null) {
            playView.onPause();
            playView.onStop();
            playView.onDestroy();
            flContent.removeAllViews();
            if (percente > 100) {
                percente = 100;
            }
            mPresenter.requestStopPlayVideo(UserManager.getInstance().getCurrentUserId(), videoId, percente);
            flContent.setVisibility(View.GONE);
            currentItemPos = -1;
            videoId = -1;
            playView = null;
        }
        // Page 1 replaces the list and later pages append to it.
        if (pageNum == 1) {
            artVideoList.clear();
        }
        mArtLiveSwipeToLoadView.setRefreshing(false);
        mArtLiveSwipeToLoadView.setLoadingMore(false);
        if (artKnowledgeVideoBean != null && artKnowledgeVideoBean.data != null) {
            mArtLiveSwipeToLoadView.setVisibility(View.VISIBLE);
            adapter.setMaxCount(artKnowledgeVideoBean.total + 1);
            artVideoList.addAll(artKnowledgeVideoBean.data);
            adapter.notifyDataSetChanged();
            // When the loaded count reaches total (for example three pages of 10 with a total of
            // 30), the footer text is set and load more is turned off.
            if (artVideoList.size() == artKnowledgeVideoBean.total) {
                adapter.setFootViewText("-艺术是人类的天性-");
            }
            if (artVideoList.size() == artKnowledgeVideoBean.total) {
                mArtLiveSwipeToLoadView.setLoadMoreEnabled(false);
            } else {
                mArtLiveSwipeToLoadView.setLoadMoreEnabled(true);
            }
        } else if (pageNum == 1) {
            adapter.notifyDataSetChanged();
        }
        int pos = -1;
        // binarySort scans the list in order. It returns the index, -1 for an empty list, or -100
        // when the id isn't loaded yet.
        if (videoId != -1) {
            pos = binarySort(artVideoList, videoId);
        }
        // -100 means the id is not among the items loaded so far, so the next page is fetched and
        // the search runs again when it arrives. Once every item is loaded, the search stops.
        if (pos == -100) {
            // For example, with a total of 25 and all 25 items loaded, the search ends by clearing
            // videoId instead of asking for page 4.
            if (artKnowledgeVideoBean == null || artKnowledgeVideoBean.data == null
                    || artKnowledgeVideoBean.data.isEmpty() || artVideoList.size() >= artKnowledgeVideoBean.total) {
                videoId = -1;
            } else if (mPresenter != null) {
                // pageNum advances exactly as in onLoadMore, so a failure of this request is
                // rolled back by the same callbacks.
                pageNum++;
                mPresenter.requestArtKnowledgeData(UserManager.getInstance().getCurrentUserId(), pageNum);
            }
        }
        // videoId is cleared before scrolling so that later pages don't scroll to the item again.
        if (pos != -1 && pos != -100) {
            videoId = -1;
            scrollItemToTop(linearLayoutManager, pos);
            pos = -1;
        }
        Log.e("================", "videoId = " + videoId + "    位置 = " + pos + "   currentItemPos = " + currentItemPos);
    }

    @Override
    public void getDataFail(String msg) {
        // The page that failed is asked for again by the next load more.
        if (pageNum > 1) {
            pageNum--;
        }
        mArtLiveSwipeToLoadView.setRefreshing(false);
        mArtLiveSwipeToLoadView.setLoadingMore(false);
        // Unlike onNetFail, a data failure also hides the whole list.
        mArtLiveSwipeToLoadView.setVisibility(View.GONE);
    }

    @Override
    public void onNetFail() {
        // Rolls back the page number as getDataFail does but keeps the list visible.
        if (pageNum > 1) {
            pageNum--;
        }
        mArtLiveSwipeToLoadView.setRefreshing(false);
        mArtLiveSwipeToLoadView.setLoadingMore(false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; getDataFail and onNetFail undo it if the request fails.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.requestArtKnowledgeData(UserManager.getInstance().getCurrentUserId(), pageNum);
        }
    }

    @Override
    public void onRefresh() {
        // Re-enables load more, which getDataSuccess switches off once every item is loaded.
        mArtLiveSwipeToLoadView.setLoadMoreEnabled(true);
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.requestArtKnowledgeData(UserManager.getInstance().getCurrentUserId(), pageNum);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playView != null) {
            playView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playView != null) {
            playView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playView != null) {
            playView.onStop1();
        }
    }

    @Override
    protected void onDestroy() {
        // Progress is reported here only if a player still exists. onPlayVideoComplete and
        // getDataSuccess null playView after reporting, so those paths aren't reported twice.
        super.onDestroy();
        if (mOrientationSensor != null) {
            mOrientationSensor.disable();
        }
        if (playView != null) {
            playView.onDestroy();
            if (percente > 100) {
                percente = 100;
            }
            mPresenter.requestStopPlayVideo(UserManager.getInstance().getCurrentUserId(), videoId, percente);
        }
    }

    /**
     * 按id查找
     */
    public int binarySort(List<ArtKnowledgeVideoBean.ArtVideoBean> arr, int id) {
        // -1 means there is nothing to look for, as distinct from -100, which means not loaded
        // yet. For example, id 42 stored at index 7 returns 7.
        if (arr.size() <= 0 || id == -1) {
            return -1;
        }
        for (int i = 0, size = arr.size(); i < size; i++) {
            if (id == arr.get(i).id) {
                return i;
            }
        }
        return -100;
    }


    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager  设置RecyclerView对应的manager
     * @param position 当前位置
     */
    public void scrollItemToTop(LinearLayoutManager manager, int position) {
        Log.e("==============", "postion = " + position);
        // SNAP_TO_START aligns the target row's top with the list's top rather than scrolling only
        // until the row is visible.
        LinearSmoothScroller scroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        manager.startSmoothScroll(scroller);
    }


    /**
     * Moves playView from wherever it sits back into flContent, then forces portrait if the screen
     * isn't portrait already.
     */
    public void switchToListPlayVideo() {
        // A View that already has a parent can't be added to another ViewGroup without an
        // IllegalStateException, so the player is detached first.
        ViewGroup parent = (ViewGroup) playView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        landscreenVideo.removeAllViews();
        landscreenVideo.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
        flContent.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flContent.addView(playView, params);
        if (!ScreenUtils.getInstance().isScreenOriatationPortrait(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The counterpart of switchToListPlayVideo: detaches playView, hides the row container and
     * fills landscreenVideo with the player.
     */
    public void switchToFullScreenPlayVideo() {
        ViewGroup parent = (ViewGroup) playView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        landscreenVideo.setVisibility(View.VISIBLE);
        flContent.setVisibility(View.GONE);
        landscreenVideo.removeAllViews();
        flContent.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        landscreenVideo.addView(playView, params);
    }

    //根据传感器转屏
    private OrientationSensor.OnOrientationListener onOrientationListener = new OrientationSensor.OnOrientationListener() {

        @Override
        public void onPortrait(int currentOrientation) {
            // Follows the sensor only while a player exists, ScreenUtils reports rotation as
            // allowed and the player's screen status is true.
            if (playView != null && ScreenUtils.getInstance().getRotateScreenType(ArtKnowlegActivity.this) && playView.getVideoScreenStatus()) {
                setRequestedOrientation(currentOrientation);
            }

        }

        @Override
        public void onLandScape(int currentOrientation) {
            if (playView != null && ScreenUtils.getInstance().getRotateScreenType(ArtKnowlegActivity.this) && playView.getVideoScreenStatus()) {
                setRequestedOrientation(currentOrientation);
            }

        }
    };

}
