/*
 * Shows an upgrade dialog fragment built from a VersionUpgradeBean.UpgradeBean passed in its
 * arguments, lets the user start or skip the upgrade, and tracks the download until the package is
 * handed to the installer. show() queues the fragment and commits it five seconds later. onCreate
 * reads the bean into a static field, onCreateDialog sizes the window, and onCreateView binds
 * either the built-in layout through initView or a custom layout through ViewBuilder. The confirm
 * button calls download(), which either installs at once when the stored MD5 matches or registers
 * this fragment as the DownLoadUtils listener, whose downloadStatus callbacks move the progress
 * bar, save the MD5 and start installation. updateType 1 allows skipping the upgrade; updateType 2
 * hides the cancel button and keeps the dialog open.
 */
package com.talvirio.artversionupgradecomponent.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artversionupgradecomponent.R;
import com.talvirio.artversionupgradecomponent.model.VersionUpgradeBean;
import com.talvirio.artversionupgradecomponent.utils.AppUtils;
import com.talvirio.artversionupgradecomponent.utils.DensityUtil;
import com.talvirio.artversionupgradecomponent.utils.DownLoadUtils;
import com.talvirio.artversionupgradecomponent.utils.MMKVUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * 更新弹框
 */

public class UpgradePopWin extends DialogFragment implements DownLoadUtils.DownLoadStatusListener {

    /**
     * Widget references are filled by initView or by ViewBuilder.initView; whichever ids a custom
     * layout leaves out stay null, which is why later code null-checks them.
     */
    private TextView lastVersion;
    private TextView upgradeMessage;
    private View sureL;
    private View cancelL;
    private View install;
    private TextView sureText;
    private TextView cancelText;
    private TextView upgradeTitle;
    private ProgressBar upgradeProgress;
    /**
     * Width in dp; 0 means the 300 dp default used in onCreateDialog.
     */
    private int popWidth = 0;
    /**
     * 0 selects the built-in layout and initView; any other value inflates that layout and binds
     * it through viewBuilder instead.
     */
    private int layoutId = 0;
    private UpgradeListener upgradeListener;
    /**
     * Set once the download succeeds so late progress events cannot pull the finished bar back
     * below full.
     */
    private boolean downloadStatusEnd;
    /**
     * Static, so it is shared by every instance and is overwritten by whichever dialog ran
     * onCreate last; the listeners and download() read it rather than the arguments.
     */
    public static VersionUpgradeBean.UpgradeBean versionUpgrade;
    public ViewBuilder viewBuilder;
    /**
     * Assigned in onCreateDialog and used for installing, downloading and toasts, so download()
     * relies on the dialog having been created first.
     */
    private Context applicationContext;


    /**
     * Must be called before the dialog is created, because onCreateDialog reads popWidth only
     * once.
     */
    public void setPopWidth(int width) {
        this.popWidth = width;
    }

    /**
     * Without a listener the confirm button still starts the download, but it neither dismisses an
     * optional dialog nor swaps in the progress area of a forced one.
     */
    public void setCancelUpgradeListener(UpgradeListener listener) {
        this.upgradeListener = listener;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Set before showing; both onCreateDialog and onCreateView read it to choose which layout to
     * inflate.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Only used when a non-zero layoutId is set; a null builder leaves the custom layout unbound,
     * with no listeners on its buttons.
     */
    public void setViewBuilder(ViewBuilder viewBuilder) {
        this.viewBuilder = viewBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, and the bean must sit under the key versionUpgrade; if it is
        // missing, versionUpgrade becomes null and both initView paths return without binding
        // anything.
        versionUpgrade = (VersionUpgradeBean.UpgradeBean) getArguments().getSerializable("versionUpgrade");
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // This inflated copy only serves as the dialog's initial content; the copy returned by
        // onCreateView is the one whose widgets get bound.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId() == 0 ? R.layout.versionupgrade_upgrade_pop : getLayoutId(), null);
        Dialog mPopupWindow = new Dialog(getActivity(), R.style.VersionupgradeCustomDialog);
        mPopupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopupWindow.setCanceledOnTouchOutside(false);
        mPopupWindow.setContentView(view);
        Window window = mPopupWindow.getWindow();

        //沉浸式隐藏导航栏
        WindowManager.LayoutParams params = window.getAttributes();
        // Asks for immersive mode with the navigation bar hidden while the dialog window has
        // focus.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is converted from dp, for example popWidth 0 gives dip2px(activity, 300),
        // while the height wraps the content and gravity centres the window.
        lp.width = DensityUtil.dip2px(getActivity(), popWidth == 0 ? 300 : popWidth);
        window.setAttributes(lp);
        // Keeping the application context lets download and install callbacks run without holding
        // the activity.
        applicationContext = getContext().getApplicationContext();


        return mPopupWindow;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This inflates the same layout choice as onCreateDialog, so the custom-layout rule has to
        // hold in both places.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId() == 0 ? R.layout.versionupgrade_upgrade_pop : getLayoutId(), null);
        // The built-in layout is bound by known R.id values; a custom layout gets its ids from the
        // ViewBuilder.
        if (getLayoutId() == 0) {
            initView(view);
        } else {
            if (viewBuilder != null) {
                viewBuilder.initView(view);
            }
        }
        return view;
    }

    /**
     * Called by DownLoadUtils with a status string under downloadStatus, plus a byte count under
     * downloaded while the download is running.
     */
    @Override
    public void downloadStatus(Bundle bundle) {
        if (bundle != null) {
            switch (bundle.getString("downloadStatus")) {
                case "STATUS_DOWNING":
                    if (versionUpgrade != null) {
                        if (upgradeProgress != null) {
                            // Progress is only shown for a forced update (type 2); an optional
                            // update dismisses the dialog when confirmed, so there is no bar to
                            // show.
                            if (2 == versionUpgrade.updateType) {
                                upgradeProgress.setVisibility(View.VISIBLE);
                                // fileSize is scaled from megabytes to bytes to match downloaded,
                                // for example fileSize 20 gives a maximum of 20971520, and
                                // 10485760 downloaded bytes fill half the bar.
                                if (downloadStatusEnd) {
                                    return;
                                }
                                //有百分比
                                upgradeProgress.resetLevelProgress(0, versionUpgrade.fileSize * 1024.0F * 1024.0F, bundle.getInt("downloaded"));

                            }
                        }
                    }
                    break;
                case "STATUS_SUCCESSFUL":

                    // The flag is set before the bar is filled so any DOWNING event that arrives
                    // later returns early instead of lowering it.
                    downloadStatusEnd = true;
                    if (upgradeProgress != null) {
                        upgradeProgress.resetLevelProgress(0, 100, 100);
                    }
                    if (install != null) {
                        install.setVisibility(View.VISIBLE);

                    }
                    // The saved MD5 lets a later download() skip the network and install straight
                    // away when the same package is offered again.
                    MMKVUtils.getInstance().saveMD5(versionUpgrade.md5);
                    DownLoadUtils.toInstall(applicationContext);
                    break;
                // On failure a toast is the only feedback; the progress bar and the install button
                // are left as they were.
                case "STATUS_FAILED":
                    Toast.makeText(applicationContext, "更新文件下载失败，请打开app重试", Toast.LENGTH_LONG).show();

                    break;
            }
        }
    }


    /**
     * Binds the built-in layout; returns before any lookup when the bean is missing, which leaves
     * every button without a listener.
     */
    private void initView(View view) {
        if (view == null) return;
        if (versionUpgrade == null) return;
        lastVersion = view.findViewById(R.id.lastVersion);
        upgradeMessage = view.findViewById(R.id.upgradeMessage);
        sureL = view.findViewById(R.id.sureL);
        cancelL = view.findViewById(R.id.cancelL);
        upgradeProgress = view.findViewById(R.id.upgradeProgress);
        upgradeTitle = view.findViewById(R.id.upgradeTitle);
        sureText = view.findViewById(R.id.sureText);
        cancelText = view.findViewById(R.id.cancelText);
        install = view.findViewById(R.id.install);
        // The install button is bound even while hidden, so it works as soon as a successful
        // download makes it visible.
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadUtils.toInstall(applicationContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        sureText.setText("立即升级");
        cancelText.setText("暂不升级");
        upgradeTitle.setText("发现新版本");
        lastVersion.setText("当前最新版本：" + versionUpgrade.lastVersion);
        upgradeMessage.setText(versionUpgrade.updatetext);
        upgradeProgress.setVisibility(View.GONE);
        upgradeMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A forced update (type 2) removes the cancel button and pads the button row 30, 10, 30
        // and 40 dp (left, top, right, bottom); an optional update (type 1) keeps the cancel
        // button visible.
        if (2 == versionUpgrade.updateType) {
            cancelL.setVisibility(View.GONE);
            view.findViewById(R.id.btnL)
                    .setPadding(
                            DensityUtil.dip2px(view.getContext(), 30),
                            DensityUtil.dip2px(view.getContext(), 10),
                            DensityUtil.dip2px(view.getContext(), 30),
                            DensityUtil.dip2px(view.getContext(), 40)
                    );
        } else if (1 == versionUpgrade.updateType) {
            cancelL.setVisibility(View.VISIBLE);
        }
        // download() runs before the listener branch, so the download starts even when no listener
        // is set.
        sureL.setOnClickListener(v -> {
            download();
            // An optional update closes the dialog and reports sure(false); the download keeps
            // reporting to this fragment's downloadStatus.
            if (1 == versionUpgrade.updateType && upgradeListener != null) {
                dismiss();
                upgradeListener.sure(false);
            } else if (2 == versionUpgrade.updateType && upgradeListener != null) {
                ImageView imageView = view.findViewById(R.id.upgradeTitle_imageView);
                imageView.setImageResource(R.drawable.version_upgrade_update_new_version);
                view.findViewById(R.id.content).setVisibility(View.GONE);
                view.findViewById(R.id.upgradeProgress_linearLayout).setVisibility(View.VISIBLE);
                upgradeListener.sure(true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Cancel tells the listener before dismissing; for a forced update this button is hidden,
        // so the dialog has no way to be closed by the user.
        cancelL.setOnClickListener(v -> {
            if (upgradeListener != null) {
                upgradeListener.cancel();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * Either reuses an already downloaded package or starts a new download, and decides between
     * the two by the MD5 stored after the last successful download.
     */
    private void download() {
        // An empty MD5 in the bean always forces a fresh download; otherwise a match with the
        // stored value shows a full bar and the install button and installs without downloading.
        if (!TextUtils.isEmpty(versionUpgrade.md5) && MMKVUtils.getInstance().readMD5().equals(versionUpgrade.md5)) {
            if (upgradeProgress != null) {
                upgradeProgress.setVisibility(View.VISIBLE);
                upgradeProgress.resetLevelProgress(0, 100, 100);
            }
            if (install != null) {
                install.setVisibility(View.VISIBLE);
            }
            DownLoadUtils.toInstall(applicationContext);
            return;
        }
        // The listener is registered before the download starts so that no status event is missed;
        // the app name is passed along with the URL.
        DownLoadUtils.setDownLoadStatusListener(this);
        DownLoadUtils.download(applicationContext, versionUpgrade.downurl, AppUtils.getAppName(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The key listener swallows every back key event and returns true, which, with touches
        // outside disabled, leaves only the cancel button or dismiss() to close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        super.onViewCreated(view, savedInstanceState);
        // Reports the new view to the analytics helper after the framework callback.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    /**
     * Adds the fragment to the given FragmentManager with the given tag and
     * commits the transaction, allowing state loss, after a delay of 5 seconds.
     *
     * @param manager The FragmentManager this fragment will be added to.
     * @param tag     The tag for this fragment.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Reflection sets DialogFragment's private mDismissed and mShownByMe fields to false
        // before adding; if those fields cannot be found, the exception is printed and showing
        // carries on.
        try {
            Class clazz = Class.forName("androidx.fragment.app.DialogFragment");
            Field mDismissed = clazz.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = clazz.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The transaction is built now but committed later, so the fragment is only added once the
        // timer fires.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // The timer fires on the main thread after five seconds; a destroyed manager skips the
        // commit, and commitAllowingStateLoss avoids the exception a plain commit throws after
        // state is saved.
        Observable.timer(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(l -> {
            if (!manager.isDestroyed()) {
                ft.commitAllowingStateLoss();
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Dismiss the fragment and its dialog, allowing state loss.
     */
    @Override
    public void dismiss() {
        // Every close in this class goes through here, so dismissing after the activity has saved
        // its state does not throw.
        dismissAllowingStateLoss();
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lifecycle overrides below call super first and then forward the event to the analytics
     * helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    //---------------------------------------------内部类--------------------------------------------


    public class ViewBuilder {
        /**
         * An id of 0 means unset; the title, version, progress, confirm-text and cancel-text
         * lookups are skipped for it.
         */
        private int titleId = 0;//标题控件
        private int lastVersionId = 0;//版本号控件
        private int upgradeMessageId = 0;//更新说明控件
        private int sureLId = 0;//确定更新控件id
        private int cancelLId = 0;//取消下载安装apk控件
        private int sureTextId = 0;//确定更新说明控件id
        private int cancelTextId = 0;//取消更新控件
        private int upgradeProgressId = 0;//版本下载进度条控件
        /**
         * Empty message strings make initView fall back to the built-in default texts.
         */
        private String titleMsg = "";
        private String lastVersionMsg = "";
        private String sureTextMsg = "";
        private String cancelTextMsg = "";

        /**
         * A non-static inner class, so it is created from a dialog instance and writes straight
         * into that instance's widget fields.
         */
        public ViewBuilder() {
        }

        public int getTitleId() {
            return titleId;
        }

        public ViewBuilder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public int getLastVersionId() {
            return lastVersionId;
        }

        public ViewBuilder setLastVersionId(int lastVersionId) {
            this.lastVersionId = lastVersionId;
            return this;
        }

        public int getUpgradeMessageId() {
            return upgradeMessageId;
        }

        public ViewBuilder setUpgradeMessageId(int upgradeMessageId) {
            this.upgradeMessageId = upgradeMessageId;
            return this;
        }

        public int getSureLId() {
            return sureLId;
        }

        public ViewBuilder setSureLId(int sureLId) {
            this.sureLId = sureLId;
            return this;
        }

        public int getCancelLId() {
            return cancelLId;
        }

        public ViewBuilder setCancelLId(int cancelLId) {
            this.cancelLId = cancelLId;
            return this;
        }

        public int getSureTextId() {
            return sureTextId;
        }

        public ViewBuilder setSureTextId(int sureTextId) {
            this.sureTextId = sureTextId;
            return this;
        }

        public int getCancelTextId() {
            return cancelTextId;
        }

        public ViewBuilder setCancelTextId(int cancelTextId) {
            this.cancelTextId = cancelTextId;
            return this;
        }

        public int getUpgradeProgressId() {
            return upgradeProgressId;
        }

        public ViewBuilder setUpgradeProgressId(int upgradeProgressId) {
            this.upgradeProgressId = upgradeProgressId;
            return this;
        }

        public String getTitleMsg() {
            return titleMsg;
        }

        public ViewBuilder setTitleMsg(String titleMsg) {
            this.titleMsg = titleMsg;
            return this;
        }

        public String getLastVersionMsg() {
            return lastVersionMsg;
        }

        public ViewBuilder setLastVersionMsg(String lastVersionMsg) {
            this.lastVersionMsg = lastVersionMsg;
            return this;
        }

        public String getSureTextMsg() {
            return sureTextMsg;
        }

        public ViewBuilder setSureTextMsg(String sureTextMsg) {
            this.sureTextMsg = sureTextMsg;
            return this;
        }

        public String getCancelTextMsg() {
            return cancelTextMsg;
        }

        public ViewBuilder setCancelTextMsg(String cancelTextMsg) {
            this.cancelTextMsg = cancelTextMsg;
            return this;
        }

        /**
         * Binds a custom layout into the outer fields, much like the built-in initView but with
         * configurable ids and texts; any exception is printed and ends the binding where it
         * occurred.
         */
        public void initView(View view) {
            try {
                if (view == null) return;
                if (versionUpgrade == null) return;
                // Only the optional widgets are guarded by a zero check; the message, confirm and
                // cancel ids are used unconditionally, so a layout lacking them throws and the
                // catch stops before listeners are set.
                if (getLastVersionId() != 0)
                    lastVersion = view.findViewById(getLastVersionId());
                upgradeMessage = view.findViewById(getUpgradeMessageId());
                sureL = view.findViewById(getSureLId());
                cancelL = view.findViewById(getCancelLId());
                // The install button is always looked up by the built-in R.id.install, so a custom
                // layout needs a view with that id.
                install = view.findViewById(R.id.install);
                install.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownLoadUtils.toInstall(applicationContext);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                if (getUpgradeProgressId() != 0)
                    upgradeProgress = view.findViewById(getUpgradeProgressId());
                if (getTitleId() != 0)
                    upgradeTitle = view.findViewById(getTitleId());
                if (getSureTextId() != 0)
                    sureText = view.findViewById(getSureTextId());
                if (getCancelTextId() != 0)
                    cancelText = view.findViewById(getCancelTextId());
                // Each text falls back to a default when its message is empty, and the title
                // default is the app name followed by a fixed suffix.
                if (null != sureText) {
                    sureText.setText(!TextUtils.isEmpty(getSureTextMsg()) ? getSureTextMsg() : "马上更新");
                }
                if (null != cancelText) {
                    cancelText.setText(!TextUtils.isEmpty(getCancelTextMsg()) ? getCancelTextMsg() : "再想想");
                }
                if (null != upgradeTitle) {
                    upgradeTitle.setText(!TextUtils.isEmpty(getTitleMsg()) ? getTitleMsg() : AppUtils.getAppName(getContext()) + "有新版本啦");
                }
                // A custom version message is used as a prefix, for example "v" with lastVersion
                // 2.1.0 shows "v2.1.0".
                if (null != lastVersion)
                    lastVersion.setText(!TextUtils.isEmpty(getLastVersionMsg()) ? (getLastVersionMsg() + versionUpgrade.lastVersion) : ("当前版本：" + versionUpgrade.lastVersion));
                upgradeMessage.setText(versionUpgrade.updatetext);
                if (null != upgradeProgress)
                    upgradeProgress.setVisibility(View.GONE);
                // As in the built-in layout, a forced update hides cancel; here no padding is
                // changed.
                if (2 == versionUpgrade.updateType) {
                    cancelL.setVisibility(View.GONE);
                } else if (1 == versionUpgrade.updateType) {
                    cancelL.setVisibility(View.VISIBLE);
                }
                // Unlike the built-in path, a forced update here only reports sure(true) and does
                // not swap any views.
                sureL.setOnClickListener(v -> {
                    download();
                    if (1 == versionUpgrade.updateType && upgradeListener != null) {
                        dismiss();
                        upgradeListener.sure(false);
                    } else if (2 == versionUpgrade.updateType && upgradeListener != null) {
                        upgradeListener.sure(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                cancelL.setOnClickListener(v -> {
                    if (upgradeListener != null) {
                        upgradeListener.cancel();
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    //升级监听
    public interface UpgradeListener {

        /**
         * mustUpdate is true for a forced update (type 2) and false for an optional one (type 1);
         * it is called after the download has been started.
         */
        void sure(boolean mustUpdate);

        /**
         * Called before the dialog is dismissed from the cancel button.
         */
        void cancel();
    }
}
