/*
 * Screen that lists replay videos and opens one when a row is tapped. initView sets up the toolbar
 * and calls initRecycler, which creates replayInfos, binds ReplayAdapter to that same list,
 * requests the data and registers the row click listener. loadData posts a room id to the video
 * endpoint; on success it replaces the list contents and notifies the adapter, and on failure it
 * shows a toast. A tap reaches gotoReplay, which downloads the entry's layout file through
 * FileManager. Once a path is emitted, it routes to the replay classroom screen with the entry in
 * the bundle.
 */
package com.talvirio.classroom.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.files.FileManager;
import com.welravel.base.mvp.view.BaseActivity;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.replay.RePlayRxBean;
import com.talvirio.classroom.im.SignalType;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the activity under this path so that ARouter can open it by route string.
 */
@Route(path = "/classroom/RePlayClassListActivity")
public class RePlayClassListActivity extends BaseActivity {
    Toolbar toolBar;
    RelativeLayout leftBarL;
    ImageView leftBarIcon;
    TextView barTitle;
    RelativeLayout rightBarL;
    ImageView rightBarIcon;
    RecyclerView replayRecyclerView;



    private ReplayAdapter adapter;
    private List<RePlayRxBean.ReplayInfo> replayInfos;


    @Override
    protected int getLayoutId() {
        return R.layout.classroom_replaylist_activity;
    }

    @Override
    protected void initView() {

        toolBar = (Toolbar) findViewById(R.id.baselib_toolBar);
        leftBarL = (RelativeLayout) findViewById(R.id.baselib_leftBarL);
        leftBarIcon = (ImageView) findViewById(R.id.baselib_leftBarIcon);
        barTitle = (TextView) findViewById(R.id.baselib_barTitle);
        rightBarL = (RelativeLayout) findViewById(R.id.baselib_rightBarL);
        rightBarIcon = (ImageView) findViewById(R.id.baselib_rightBarIcon);
        replayRecyclerView = (RecyclerView) findViewById(R.id.replayRecyclerView);

        // The toolbar's own title and navigation icon are cleared, so the custom title text and
        // left icon act as the header and back button.
        toolBar.setTitle("");
        barTitle.setText("回放列表");
        leftBarIcon.setVisibility(View.VISIBLE);
        rightBarIcon.setVisibility(View.GONE);
        toolBar.setNavigationIcon(null);
        leftBarIcon.setImageResource(R.drawable.uicommon_title_back);
        leftBarIcon.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initRecycler();

    }

    private void initRecycler(){
        replayInfos = new ArrayList<>();
        replayRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the same list instance as replayInfos, so the clear and addAll in
        // loadData show up after notifyDataSetChanged. Assigning a new list to replayInfos would
        // break that link.
        adapter = new ReplayAdapter(this,replayInfos);
        replayRecyclerView.setAdapter(adapter);
        replayRecyclerView.setItemAnimator(new DefaultItemAnimator());
        loadData();
        // onBindViewHolder attaches a click handler only when a listener is set, so rows bound
        // before this call have no click handling.
        adapter.setClickListenter(new OnClickListenter() {
            @Override
            public void toReplay(View view, int posit) {
                gotoReplay(view,posit);
            }
        });
    }

    private void loadData(){
        Map<String, Object> map = new HashMap<>();
        // The request body holds a single roomId entry.
        map.put("roomId", "503337040");

        RequestImpl.getInstance().postForCustomBean("https://api.classroom.example/api/video/get", map, RePlayRxBean.class,
                new IRequest.CallBack<RePlayRxBean>() {
            @Override
            public void success(RePlayRxBean result) {
                // A null or empty data list leaves the current rows untouched rather than clearing
                // them.
                if(result.data!=null && !result.data.isEmpty()){
                    replayInfos.clear();
                    replayInfos.addAll(result.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String code, String msg) {
                Log.e("TAG","msg:"+msg);
                // Failures are logged and the server message is shown in a short toast.
                ShowUtils.makeText(RePlayClassListActivity.this, "请求数据出错 " + msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void complete() {

            }
        });
    }
    /**
     * Row tap callback that receives the tapped view and its adapter position.
     */
    public interface OnClickListenter{
        void toReplay(View view,int posit);
    }
    public class ReplayAdapter extends RecyclerView.Adapter<ReplayAdapter.ViewHolder>{

        private List<RePlayRxBean.ReplayInfo> datas;
        private Context context;
        private OnClickListenter clickListenter;

        public void setClickListenter(OnClickListenter clickListenter) {
            this.clickListenter = clickListenter;
        }

        public ReplayAdapter(Context context, List<RePlayRxBean.ReplayInfo> datas){
            this.datas = datas;
            this.context = context;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.classroom_layout_replay_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // getItemCount returns 0 for a null or empty list, so binding only happens when data
            // exists; a null entry leaves the row text as it was.
            if(datas!=null && !datas.isEmpty()){
                RePlayRxBean.ReplayInfo replayInfo = datas.get(position);
                if(replayInfo!=null){
                    holder.videoUrl.setText(replayInfo.videourl);
                }
                if(clickListenter!=null){
                    // Each bind installs a new listener that captures the position at bind time,
                    // which stays valid as long as every list change is followed by a notify.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListenter.toReplay(v,position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return datas!=null && !datas.isEmpty()?datas.size():0;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView videoUrl;

            public ViewHolder(View view) {
                super(view);
                videoUrl = (TextView)view.findViewById(R.id.replay_list_item_url_tv);

            }
        }
    }
    public void gotoReplay(View view, int posit){
        // Proceeds only when the list is non-empty and the entry at posit is not null.
        if(replayInfos!=null && !replayInfos.isEmpty()&&replayInfos.get(posit)!=null){
            Bundle bundle = new Bundle();
            RePlayRxBean.ReplayInfo replayInfo = replayInfos.get(posit);
            bundle.putSerializable("replayInfo",replayInfo);
            LoggerUtil.e("layout_url===="+replayInfo.layout_url);
            LoggerUtil.e("im_key===="+replayInfo.im_key);
            // FileManager.downFile receives the entry's layout_url and im_key. Navigation runs
            // only for each path the download emits, and the path itself is not passed on.
            FileManager.downFile(replayInfo.layout_url,replayInfo.im_key).subscribe(path->{
                Bundle bundleIn = new Bundle();
                // The target screen receives fixed room and course ids, the chosen entry, and
                // SignalType.TYPE_AGORA as the signal type.
                bundleIn.putString("ROOM_ID","1111");
                bundleIn.putString("COURSE_ID", "222");
                bundleIn.putSerializable("replayInfo",replayInfo);
                bundleIn.putSerializable("SIGNAL_TYPE", SignalType.TYPE_AGORA);
                ARouter.getInstance().build("/studentclassroom/RePlayClassActivity")
                        .with(bundleIn)
                        .navigation();
            });


        }

    }
}
