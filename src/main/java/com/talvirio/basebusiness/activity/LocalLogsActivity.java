/*
 * Lists the log files in the MsbLogs/history folder on external storage whose names contain the
 * text typed in roomId, and opens a tapped file in LocalLogViewActivity. onCreate checks storage,
 * audio and camera permissions first and stops before any view setup if they are missing.
 * Otherwise it binds views, builds the adapter over datas, and runs a first search with the
 * current filter. Searching and cleaning both work on the same folder and refresh the shared datas
 * list.
 */
package com.talvirio.basebusiness.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.RecycleViewDividerForListSplit;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.R2;
import com.talvirio.basebusiness.adapter.LocalLogAdapter;
import com.talvirio.basebusiness.bean.LocalLogBean;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/basebusiness/LocalLogsActivity")
public class LocalLogsActivity extends BaseActivity{

    @BindView(R2.id.logsbBackL)
    ImageView logsbBackL;
    @BindView(R2.id.roomId)
    EditText roomId;
    @BindView(R2.id.searchL)
    TextView searchL;
    @BindView(R2.id.cleanL)
    TextView cleanL;
    @BindView(R2.id.localLogs)
    RecyclerView localLogs;
    private Unbinder unbinder;
    /**
     * The rows the adapter shows; searchData replaces them and deleteAll empties them.
     */
    private List<LocalLogBean> datas;
    private LocalLogAdapter adapter;

    @OnClick(R2.id.logsbBackL)
    void logsbBackL() {
        finish();
    }

    @OnClick(R2.id.searchL)
    void searchL() {
        // Uses the current field text as a substring filter, so an empty field matches every file.
        searchData(roomId.getText().toString());
    }

    @OnClick(R2.id.cleanL)
    void cleanL() {
        deleteAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When permissions are missing, the activity has no layout and no bindings, so unbinder
        // stays null and the null check in onDestroy matters.
        if(!checkPermission()){
            ShowUtils.toast("没有权限，请授权后再试");
            return;
        }
        setContentView(R.layout.basebusiness_layout_locallog);
        unbinder = ButterKnife.bind(this);
        initView();
        // The first load uses whatever text the field starts with.
        searchData(roomId.getText().toString());

    }

    private void initView() {

        localLogs.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList<>();
        adapter = new LocalLogAdapter(this, datas);
        localLogs.addItemDecoration(new RecycleViewDividerForListSplit(this, LinearLayoutManager.HORIZONTAL, R.color.uicommon_list_spilt, false));
        localLogs.setAdapter(adapter);
        localLogs.setItemAnimator(new DefaultItemAnimator());
        // A tap opens the viewer route with the bean under "log", the key the viewer's injector
        // reads.
        adapter.setShowLogListener((v, position) -> {
            if (null != datas && !datas.isEmpty()) {
                LocalLogBean localLogBean = this.datas.get(position);
                if (localLogBean != null) {

                    ARouter.getInstance().build("/basebusiness/LocalLogViewActivity").withSerializable("log", localLogBean).navigation();
                }
            }
        });
    }

    private void searchData(String roomId) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String strDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/MsbLogs/history";
            try {
                File fileDir = new File(strDir);
                // Keeps names that contain the filter. For example, the filter "123" keeps
                // "room_123.txt" and drops "room_456.txt", and an empty filter keeps every file,
                // because any string contains "".
                File[] files = fileDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.contains(roomId);
                    }
                });
                // listFiles returns null when the folder is absent or cannot be read, and the
                // shown list is then left untouched.
                if (files != null) {
                    List<LocalLogBean> logBeanList = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        // Subfolders are skipped. Each file row gets its name, its absolute path
                        // and its last-modified time, formatted with time, weekday and year.
                        if (files[i].isFile()) {
                            LocalLogBean logBean = new LocalLogBean();
                            logBean.setLogFileName(files[i].getName());
                            logBean.setLogFileCreateTime(DateUtils.formatDateTime(this, files[i].lastModified(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR));
                            logBean.setLogFilePath(files[i].getAbsolutePath());
                            logBeanList.add(logBean);
                        }
                    }
                    // If nothing matches, the previous rows stay on screen; only a non-empty
                    // result replaces them.
                    if (!logBeanList.isEmpty()) {
                        datas.clear();
                        datas.addAll(logBeanList);
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                BasebusinessApp.logger.error(getClass().getName(), e);
            }
        }
    }

    private void deleteAll() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String strDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/MsbLogs/history";
            try {
                File fileDir = new File(strDir);
                // Not filtered: removes every regular file in the folder whatever the current
                // search, and leaves subfolders in place.
                File[] files = fileDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isFile()) {
                            files[i].delete();
                        }
                    }
                    // The list is cleared whether or not each delete succeeded.
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                BasebusinessApp.logger.error(getClass().getName(), e);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    private boolean checkPermission() {
        // All four permissions must be granted; if any is missing, a forced-permission dialog is
        // shown whose action requests them.
        boolean isGranted = YQPermissionUtil.isGranted(this, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!isGranted) {
            YQPermissionUtil.showForcePermission(this,v -> {
                // The request passes no listener, so nothing in this class re-runs setup after a
                // grant, and the method returns the state as it was at the check.
                YQPermission.getInstance(this)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA)
                        .withListener(null)
                        .start();
            });
        }
        return isGranted;
    }
}
