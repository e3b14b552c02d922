/*
 * Hosts a web page in a WebView and lets that page call into the app through a JavaScript bridge.
 * Launch extras give the first URL and header title. MyWebViewClient and the chrome client track
 * the current page URL, reset share defaults on each page start, toggle a loading dialog and swap
 * the page for a retry tip view when a main-frame load fails. Pages on the app's own domain can
 * send JSON commands to invokeMethod, which dispatches sharing, image saving, previews,
 * navigation, WeChat launching and closing, and answers by loading javascript: callbacks into the
 * page. Fullscreen video, file uploads and share results flow through the chrome client,
 * onActivityResult and umShareListener.
 */
package com.talvirio.basebusiness.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.GsonBuilder;
import com.welravel.base.application.BaseApplication;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.mvp.view.BaseScheme;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.welravel.uicommon.dialog.ShareSuccessDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.talvirio.artmedialibcomponent.util.LogUtils;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.activity.report.BaseReportActivity;
import com.talvirio.basebusiness.bean.JsInvokeNativeResult;
import com.talvirio.basebusiness.bean.JsWorkListItem;
import com.talvirio.basebusiness.utils.FastClickUtils;
import com.talvirio.basebusiness.widget.MyWebChromeClient;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.runtimepermission.YQPermissionUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import yiqi.shareboard.Base64Util;
import yiqi.shareboard.ShareInfo;
import yiqi.shareboard.Shareboard;
import yiqi.shareboard.WechatCircleView;
import yiqi.shareboard.WechatView;

/**
 * Registered as an ARouter route, so routes can open this screen as well as the static start
 * helpers below.
 */
@Route(path = "/basebusiness/WebViewActivity")
public class WebViewActivity extends BaseScheme implements View.OnClickListener {
    /**
     * Intent extra keys that initView reads back; the "home" flag uses a literal key rather than a
     * constant.
     */
    public static final String WEB_TITLE = "extra_title";
    public static final String WEB_URL = "extra_url";
    /**
     * Request code given to the chooser in openFileChooseProcess and matched in onActivityResult,
     * which separates file picks from share SDK results arriving through the same method.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private static final String TAG = WebViewActivity.class.getSimpleName();
    private TextView headTitle;
    public WebView mWebView = null;
    public String title;
    public String img;
    /**
     * Share link: it starts as the launch URL, updateShare sets it to each started page URL, and a
     * "shareInfo" bridge call can replace it.
     */
    public String url;
    /**
     * Keeps the launch URL unchanged, while url is overwritten for sharing.
     */
    public String loadUrl;
    /**
     * When true, leaving the screen with no web history also calls startMainPage.
     */
    private boolean home;
    //openFileChooser 的文件选择回调
    private ValueCallback<Uri> uploadFile;
    //onShowFileChooser 的文件选择回调
    private ValueCallback<Uri[]> uploadFiles;
    public FrameLayout mConstraintLayout;
    protected ImageView shareIv;
    public RelativeLayout titleLayout;
    public CommonTipView commonTipView;
    private UMShareAPI mShareAPI = null;
    /**
     * Identity number appended to the user agent: 1 for student, 0 for teacher. It stays at
     * student when the user is neither.
     */
    private int mDefIndentityType = USER_INDENTITY_TYPE_STUDENT;
    private static final int USER_INDENTITY_TYPE_TEACHER = 0;
    private static final int USER_INDENTITY_TYPE_STUDENT = 1;
    private Disposable rxDisposable;

    private String mShareContent;
    /**
     * Set by each image or URL share request from the page; when true, umShareListener skips the
     * success dialog. It keeps its value until the next such request.
     */
    private boolean noDialog;
    /**
     * Written on the UI thread by initView and onPageStarted and read on the JavaScript bridge
     * thread by invokeMethod, so it is volatile and the bridge sees the latest page.
     */
    private volatile String currentPageUrl;

    //打开网页:
    //@param url 需要打开的网址
    public static void start(Context context, String url, String title) {
        // A null or empty URL launches nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Same launch as the title overload, but it carries the home flag instead of a title.
     */
    public static void start(Context context, String url, boolean home) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra("home", home);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.basebusiness_activity_web_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        initRxBus();
    }

    public void initView() {
        mWebView = (WebView) findViewById(R.id.bussiness_webView);
        SensorsEventBean.getInstance().openUpAppAndH5(mWebView);
        headTitle = (TextView) findViewById(R.id.head_title);
        shareIv = (ImageView) findViewById(R.id.shareIv);
        shareIv.setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(R.id.head);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Both fields start from the same extra; only url is changed later.
        url = getIntent().getStringExtra(WEB_URL);
        loadUrl = getIntent().getStringExtra(WEB_URL);
        title = getIntent().getStringExtra(WEB_TITLE);
        home = getIntent().getBooleanExtra("home", false);

        mConstraintLayout = (FrameLayout) findViewById(R.id.video_hidden_layout);
        commonTipView = (CommonTipView) findViewById(R.id.timetableTipView);

        // Wide viewport with overview mode fits pages to the screen width; JavaScript and DOM
        // storage are needed by the bridge pages.
        WebSettings websetting = mWebView.getSettings();
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setJavaScriptEnabled(true);
        // Mixed content mode exists only from Lollipop; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        MyWebViewClient webViewClient = new MyWebViewClient();

        mWebView.setWebViewClient(webViewClient);
        websetting.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Pages reach invokeMethod, viewWorkDetail and assessSuccess as jsInterface, and
        // InJavaScriptLocalObj as java_obj. Only methods marked @JavascriptInterface are callable
        // from script.
        mWebView.addJavascriptInterface(this, "jsInterface");
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        // The whole user agent is replaced by a query-style string that carries device id, user
        // id, token, app version and the stock agent under oua. The identity number is appended
        // below, so a student ends with "&identity=1".
        String newUA = "idfa=" + DeviceInfoUtil.generateUniqueDeviceId(BaseApplication.getInstance()) +
                "&userid=" + UserManager.getInstance().getCurrentUserId() +
                "&token=" + UserManager.getInstance().getToken() +
                "&ua=" + "vwb-android" +
                "&buildversion=" + AppUtils.getVersionCode() +
                "&cversion=" + AppUtils.getVersionName(WebViewActivity.this) +
                "&oua=" + mWebView.getSettings().getUserAgentString() +
                "&identity=";
        // Student is checked before teacher, so a user reported as both is sent as a student.
        if (UserManager.getInstance().isStudent()) {
            mDefIndentityType = USER_INDENTITY_TYPE_STUDENT;
        } else if (UserManager.getInstance().isTeacher()) {
            mDefIndentityType = USER_INDENTITY_TYPE_TEACHER;
        }
        newUA += mDefIndentityType;
        mWebView.getSettings().setUserAgentString(newUA);
        //设置支持加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //初始化标题
        headTitle.setText(Commons.checkTitleLong(title));
        // updateShare runs before the first load, so the share icon state and default share fields
        // exist before onPageStarted fires.
        if (!TextUtils.isEmpty(url)) {
            updateShare(url);
        }
        // Seeded here so that a bridge call made before the first onPageStarted is still checked
        // against the launch URL.
        currentPageUrl = url;
        mWebView.loadUrl(url);
        mShareAPI = UMShareAPI.get(this);
        LoggerUtil.i(TAG, "url:" + url);

        // Retry on the error tip sets isSuccessed so onPageFinished shows the WebView again. It
        // also hides both views while the page reloads.
        commonTipView.setTipListener(new CommonTipView.tipClickListener() {
            @Override
            public void onClickTipListener(CommonTipView.TIP_TYPE tip_type) {
                isSuccessed = true;
                commonTipView.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mWebView.reload();
            }
        });
    }

    private void initRxBus() {
        // Listens on the shared "common" bus. Only a BACK_CLOSE tag whose bundle int "type" is 100
        // closes this screen; other tags and values are ignored. onDestroy releases the
        // subscription.
        rxDisposable = RxBus.getDefault().register("common", BaseRxbusTag.class).subscribe(baseRxbusTag -> {
            String type1 = baseRxbusTag.getType();
            switch (type1) {
                case "BACK_CLOSE":
                    Bundle bundle = baseRxbusTag.getBundle();
                    int type2 = bundle.getInt("type");
                    if (type2 == 100) {
                        finish();
                    }

                    break;
            }
        });

    }

    /**
     * Holds the fullscreen video view and its callback between onShowCustomView and
     * onHideCustomView.
     */
    MyWebChromeClient mWebChromeClient = new MyWebChromeClient() {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            LoggerUtil.e(TAG, "url::" + view.getUrl() + "   title::" + title);
            // The header is a view, so the update is posted to the UI thread.
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title) && headTitle != null) {
                        // A title found inside the page URL, as when a page has no title element
                        // and URL text is reported, blanks the header. The page-cannot-open error
                        // title is skipped, so the header keeps its previous text.
                        if (!TextUtils.isEmpty(view.getUrl()) && view.getUrl().contains(title)) {
                            headTitle.setText("");
                        } else {
                            if (!title.equals("网页无法打开")) {
                                headTitle.setText(title);
                            }
                        }

                    }
                }
            });
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request while one is already shown is refused by answering its
            // callback at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            titleLayout.setVisibility(View.GONE);
            mCustomView = view;
            // The WebView is taken out of the container and the video view put in its place.
            // Landscape is then forced, and onConfigurationChanged sets the fullscreen window
            // flags.
            mConstraintLayout.removeView(mWebView);
            mConstraintLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            mWebView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // Header and WebView are shown again even when no custom view is held.
            titleLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mConstraintLayout.removeView(mCustomView);
            // The callback is told the view is gone before the field is cleared. The WebView is
            // then put back and portrait forced.
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            mConstraintLayout.addView(mWebView);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LoggerUtil.i(TAG, "onProgressChanged  " + view.getUrl() + "   " + newProgress);
            // Whichever comes first, this or onPageFinished, closes the dialog and sets
            // isFullLoadPage, so the next onPageStarted may show the dialog again.
            if (newProgress >= 100) {
                isFullLoadPage = true;
                LoadingDialog.getInstance().closeDialog();
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Older WebView hook for a single file; the chosen Uri is delivered in
            // onActivityResult.
            uploadFile = valueCallback;
            openFileChooseProcess();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the app owns filePathCallback and will answer
            // it later in onActivityResult.
            uploadFiles = filePathCallback;
            openFileChooseProcess();
            return true;
        }

    };

    /**
     * Accepts any MIME type, limited to openable content; the result comes back under
     * FILE_CHOOSER_RESULT_CODE.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "上传文件"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Answers any pending callback with null and drops it, so the page's file input is not left
     * waiting and a later pick starts fresh.
     */
    private void clearUploadMessage() {
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }

        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }

    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(WebViewActivity.class.getName());
        super.onPause();
        // The WebView pauses after the activity and resumes after it, so page work stops while the
        // screen is hidden.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(WebViewActivity.class.getName());
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the bus subscription released before super runs.
        mWebView.destroy();
        RxBus.getDefault().unregister(rxDisposable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only when the history is empty does it leave, and
        // with home set it finishes and calls startMainPage.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (home) {
                finish();
                startMainPage();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Empty here, so with home set, leaving only finishes unless a subclass overrides this.
     */
    protected void startMainPage() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history left, the page's onClose function runs first. The key then continues to
        // the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            mWebView.loadUrl("javascript:onClose()");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * False after a main-frame error until the retry is tapped; onPageFinished shows the WebView
     * only while this is true.
     */
    private boolean isSuccessed = false;
    /**
     * True while no load is in progress. onPageStarted shows the dialog only when this is true and
     * then clears it, so redirects within one load do not stack dialogs.
     */
    public boolean isFullLoadPage = true;

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LoggerUtil.i(TAG, "shouldOverrideUrlLoading url:" + url);
            // tel: links open the dialer instead of loading. If no dialer can start, a toast is
            // shown, and the URL is still consumed.
            if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WebViewActivity.this.startActivity(intent);
                } catch (Exception e) {
                    ShowUtils.toast("当前设备不支持拨打电话");
                    BasebusinessApp.logger.error(getClass().getName(), e);
                }
                return true;
            }
            // Mini program links go to WeChat. Returning false lets the WebView load every other
            // URL itself.
            if (url.startsWith("minipro://")) {
                handleMiniProgramURI(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LoggerUtil.i(TAG, "onPageStarted url:" + url);
            // Updated on every page start, including redirects, so invokeMethod checks the site of
            // the page now loading.
            currentPageUrl = url;
            // Resets the share fields to defaults on each page, dropping values from an earlier
            // "shareInfo" call.
            updateShare(url);
            /**< 跳转小程序 */
            if (url.startsWith("minipro://")) {
                handleMiniProgramURI(url);
                WebViewActivity.this.finish();
            }
            super.onPageStarted(view, url, favicon);

            if ((!WebViewActivity.this.isFinishing()
                    && !WebViewActivity.this.isDestroyed() && isFullLoadPage)) {
                isFullLoadPage = false;
                LoadingDialog.getInstance().showLoadingDialog(WebViewActivity.this, false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LoggerUtil.i(TAG, "old onReceivedError url:" + url + "   " + errorCode + "   " + description);
            // From Android M the request-based overload below also fires and handles errors, so
            // this older one stops here to avoid handling them twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            /**< 跳转小程序 */
            if (failingUrl.startsWith("minipro://")) {
                return;
            }
            showCustomerError();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
            super.onReceivedError(webView, webResourceRequest, error);
            LoggerUtil.i(TAG, "onReceivedError url:" + url + "   " + error.getErrorCode() + "   " + error.getDescription());
            // The WebView's current URL is tested, not the request URL. Subresource failures are
            // ignored; only main-frame failures show the tip.
            String errorUrl = webView.getUrl();
            if (TextUtils.isEmpty(errorUrl)) {
                return;
            }
            /**< 跳转小程序 */
            if (errorUrl.startsWith("minipro://")) {
                return;
            }
            if (webResourceRequest.isForMainFrame()) {
                showCustomerError();
            }
        }

        /**
         * Swaps the page for the retry tip and clears isSuccessed, so later page finishes keep the
         * tip until retry is tapped.
         */
        private void showCustomerError() {
            mWebView.setVisibility(View.GONE);
            commonTipView.setVisibility(View.VISIBLE);
            isSuccessed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoggerUtil.i(TAG, "onPageFinished url:" + url);
            isFullLoadPage = true;
            LoadingDialog.getInstance().closeDialog();
            // After an error, only a load finished after a retry brings the page back.
            if (isSuccessed) {
                mWebView.setVisibility(View.VISIBLE);
                commonTipView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Bridge object exposed to pages as java_obj; getSource receives page HTML and only logs it.
     */
    private final class InJavaScriptLocalObj {
        @android.webkit.JavascriptInterface
        public void getSource(String html) {
            LoggerUtil.i(TAG, "getSource===" + html);
            if (TextUtils.isEmpty(html)) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header back button mirrors onBackPressed but always calls the page's onClose before
        // closing; both home branches finish.
        if (id == R.id.iv_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.loadUrl("javascript:onClose()");
                if (home) {
                    finish();
                    startMainPage();
                } else {
                    finish();
                }
            }
        } else if (id == R.id.shareIv) {
            // The share sheet uses the current share fields: defaults from updateShare, or values
            // from a "shareInfo" call made after the page started.
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.shareIcon = img;
            shareInfo.shareTitle = title;
            shareInfo.shareContent = mShareContent;
            shareInfo.webUrl = url;
            new Shareboard(this)
                    .addActionView(new WechatView(this, 0, shareInfo))
                    .addActionView(new WechatCircleView(this, 0, shareInfo))
                    .show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to the share SDK first, because share platforms return their results
        // through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Only one callback is answered per pick, with the older one first. With no data
            // intent, null is sent, wrapped in a one-element array for the newer callback. Only
            // getData is read, so at most one file is returned.
            if (resultCode == RESULT_OK) {
                if (uploadFile != null) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                    return;
                }
                if (uploadFiles != null) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                    return;
                }
            }
            // A cancel, or OK with no pending callback, clears both callbacks with null.
            clearUploadMessage();
        }
    }

    /**
     * Listener shared by every ShareAction in this screen; it reports progress, errors and cancels
     * as toasts.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ShowUtils.toast("分享中...");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // noDialog comes from the most recent share request from the page.
            if (!noDialog){
                new ShareSuccessDialog(WebViewActivity.this).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ShowUtils.toast(t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ShowUtils.toast("分享取消");
        }
    };

    /**
     * @brief js调用手机方法的入口
     * @param action 仅用于日志输出
     * @param params 调用时传送的参数，json格式
     *               json的数据结构
     *               {
     *               action:"", //指令变量
     *               params:{}//参数列表
     *               }
     */
    @JavascriptInterface
    public void invokeMethod(String action, String params) {
        // Runs on the WebView's bridge thread, not the UI thread, so view changes below go through
        // runOnUiThread.
        Log.e("==================", "str = " + params);
        LoggerUtil.i(TAG, "invokeMethodsend = " + action + "str = " + params);
        //非本站h5页面不处理线上的事件
        if (!isOwnSiteUrl(currentPageUrl)) {
            return;
        }
        try {
            // Parsing with JSONObject first makes malformed text throw JSONException, caught
            // below, before Gson maps it to JsInvokeNativeResult.
            new JSONObject(params);
            JsInvokeNativeResult jsInvokeNativeResult = new GsonBuilder().create().fromJson(params, JsInvokeNativeResult.class);
            if (jsInvokeNativeResult != null) {
                LoggerUtil.i(TAG, "ac===" + jsInvokeNativeResult.action);
                /** 是否显示分享按钮 */
                if ("showShare".equals(jsInvokeNativeResult.action)) {
                    if (jsInvokeNativeResult.params != null &&
                            jsInvokeNativeResult.params.is_show == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareIconSetting();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareIv.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } else if ("shareInfo".equals(jsInvokeNativeResult.action)) {/** 分享的内容 */
                    // These values last only until the next page start, when updateShare resets
                    // them.
                    if (jsInvokeNativeResult.params != null) {
                        img = jsInvokeNativeResult.params.img;
                        url = jsInvokeNativeResult.params.url;
                        mShareContent = jsInvokeNativeResult.params.desc;
                        title = jsInvokeNativeResult.params.title;
                    }
                } else if ("gotoCustomerService".equals(jsInvokeNativeResult.action)) {/** 跳转在线客服 */
                    ServiceActivity.start(this);
                } else if ("saveImage".equals(jsInvokeNativeResult.action)) {/** 保存图片到本地 */
                    if (jsInvokeNativeResult.params != null) {
                        final String imgUrl = jsInvokeNativeResult.params.imgUrl;
                        if (!TextUtils.isEmpty(imgUrl)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The file name is the text after the last slash, so
                                    // "a/b/pic.jpg" gives "pic.jpg". With no slash, lastIndexOf
                                    // returns -1 and the whole string is used.
                                    final String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
                                    savePicture(fileName, imgUrl);
                                }
                            });
                        }
                    }
                } else if ("web_shareImage".equals(jsInvokeNativeResult.action)) {/** 分享图片到指定的平台 */
                    if (jsInvokeNativeResult.params != null) {
                        String imgUrl = jsInvokeNativeResult.params.imgUrl;
                        final String dataBase64 = jsInvokeNativeResult.params.imageData;
                        // Only "1" sets noDialog; any other or missing value clears it.
                        noDialog = TextUtils.equals(jsInvokeNativeResult.params.noDialog, "1");
                        //分享微信朋友圈
                        if ("1".equals(jsInvokeNativeResult.params.platform)) {
                            if (!mShareAPI.isInstall(WebViewActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                callJs("webShareImageCallbacks", "0", "0", "没有安装微信");
                                return;
                            }
                            goShare(SHARE_MEDIA.WEIXIN_CIRCLE, imgUrl, dataBase64);
                            // Success is reported as soon as the share is passed to goShare,
                            // before umShareListener learns the outcome.
                            callJs("webShareImageCallbacks", "1", "", "");
                        } else if ("0".equals(jsInvokeNativeResult.params.platform)) {
                            //分享微信好友
                            if (!mShareAPI.isInstall(WebViewActivity.this, SHARE_MEDIA.WEIXIN)) {
                                callJs("webShareImageCallbacks", "0", "0", "没有安装微信");
                                return;
                            }
                            goShare(SHARE_MEDIA.WEIXIN, imgUrl, dataBase64);
                            callJs("webShareImageCallbacks", "1", "", "");
                        }
                    }
                } else if ("web_shareUrl".equals(jsInvokeNativeResult.action)) {/** 分享地址到指定的平台 */
                    // WeChat installation is checked, for Moments, before params are read, so a
                    // missing app fails every URL share request.
                    if (!mShareAPI.isInstall(WebViewActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        ShowUtils.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT);
                        callJs("webShareUrlCallbacks", "0", "0", "没有安装微信");
                        return;
                    }
                    if (jsInvokeNativeResult.params != null) {
                        String shareUrl = jsInvokeNativeResult.params.url;
                        String shareTitle = jsInvokeNativeResult.params.title;
                        String shareDes = jsInvokeNativeResult.params.desc;
                        String imgUrl = jsInvokeNativeResult.params.img;
                        noDialog = TextUtils.equals(jsInvokeNativeResult.params.noDialog, "1");
                        //分享微信朋友圈
                        if ("1".equals(jsInvokeNativeResult.params.platform)) {
                            UMImage image;
                            if (!TextUtils.isEmpty(imgUrl)) {
                                image = new UMImage(WebViewActivity.this, imgUrl);
                            } else {
                                image = new UMImage(WebViewActivity.this, yiqi.shareboard.R.drawable.shareboard_icon_app_share);
                            }
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(shareTitle);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(shareDes);//描述

                            new ShareAction(WebViewActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(umShareListener)
                                    .withMedia(web)
                                    .share();
                            callJs("webShareUrlCallbacks", "1", "", "");
                        } else {
                            LoggerUtil.i(TAG, "invokeMethod params is invaid params:" + jsInvokeNativeResult.params.platform);
                        }
                    }
                } else if ("web_statistics".equals(jsInvokeNativeResult.action)) {/** 友盟统计事件 */
                    if (jsInvokeNativeResult.params != null) {
                        String event = jsInvokeNativeResult.params.event;
                        if (!TextUtils.isEmpty(event)) {
                            UmengEventBean.getInstance().umengEvent(this, event);
                        }
                    }
                } else if (TextUtils.equals("showFullScreenPicture", jsInvokeNativeResult.action)) {/** 图片预览 */
                    if (jsInvokeNativeResult.params == null) {
                        LoggerUtil.e(TAG, "result.params为空");
                        return;
                    }
                    String currentImgUrl = jsInvokeNativeResult.params.img;
                    // img is an index string into imgList, parsed by previewImage.
                    ArrayList<String> imgList = jsInvokeNativeResult.params.imgList;
                    previewImage(currentImgUrl, imgList);
                } else if (TextUtils.equals("showFullScreenWork", jsInvokeNativeResult.action)) {/** 图片预览大图 */
                    if (jsInvokeNativeResult.params == null) {
                        LoggerUtil.e(TAG, "result.params为空");
                        return;
                    }
                    // Opens the works viewer at index; previewImage ignores a null or empty list.
                    int index = jsInvokeNativeResult.params.index;
                    ArrayList<JsWorkListItem> worksList = jsInvokeNativeResult.params.worksList;
                    previewImage(index, worksList);
                } else if (TextUtils.equals("closeWebview", jsInvokeNativeResult.action)) {/** 关闭H5页面 */
                    finish();
                } else if ("openWechat".equals(jsInvokeNativeResult.action)) {
                    openWechat();
                } else if ("jumpStudyReport".equals(jsInvokeNativeResult.action)) {/** 跳转到查看学习报告*/
                    if (jsInvokeNativeResult.params != null) {
                        String reportid = jsInvokeNativeResult.params.reportID;
                        if (!TextUtils.isEmpty(reportid)) {
                            jumpStudyReport(reportid);
                        }
                    }
                } else if ("jumpTestReport".equals(jsInvokeNativeResult.action)) {/** 跳转到修改测评报告*/
                    if (jsInvokeNativeResult.params != null) {
                        String lessonid = jsInvokeNativeResult.params.lessonid;
                        if (!TextUtils.isEmpty(lessonid)) {
                            // A call that FastClickUtils reports as fast, with 500 as the window
                            // argument, is dropped, so the report screen is not opened twice.
                            if (FastClickUtils.isFastClick(500)) {
                                return;
                            }
                            jumpModifyEvaluationReport(lessonid);
                        }
                    }
                } else if ("playVideoWithNative".equals(jsInvokeNativeResult.action)) {/** 调用native进行视频播放*/
                    if (jsInvokeNativeResult.params != null) {
                        if (!TextUtils.isEmpty(jsInvokeNativeResult.params.videoUrl)) {
                            // Extras for the native video route; only videoUrl is checked, so the
                            // other three may be null.
                            Bundle bundle = new Bundle();
                            bundle.putString("videoUrl", jsInvokeNativeResult.params.videoUrl);
                            bundle.putString("courseId", jsInvokeNativeResult.params.courseId);
                            bundle.putString("lessonId", jsInvokeNativeResult.params.lessonId);
                            bundle.putString("videoType", jsInvokeNativeResult.params.videoType);

                            ARouter.getInstance().build("/basebusiness/CoursewareVideoActivity").with(bundle).navigation(this);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BasebusinessApp.logger.error(getClass().getName(), e);
        }


    }

    /**
     * Case-insensitive host check: the exact own domain, or any host ending in a dot followed by
     * that domain. An empty URL or one without a host gives false. An uppercase host is lowercased
     * before comparing, and a host that only ends with the domain text without a dot before it
     * fails.
     */
    private static boolean isOwnSiteUrl(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("paintclass.example") || host.endsWith(".paintclass.example");
    }

    /**
     * 跳转到修改测评报告
     */
    private void jumpModifyEvaluationReport(String lessonid) {
        // Opens the teacher's evaluation-report editor route with the lesson id.
        LogUtils.i("查看作品测评报告跳转到修改测评报告1");

        Bundle bundle = new Bundle();
        bundle.putString("lessonid", lessonid);
        ARouter.getInstance().build("/teacher/TecModifyEvaluationReport").with(bundle).navigation(this);
    }

    /**
     * 跳转到查看学习报告
     *
     * @param reportid
     */
    private void jumpStudyReport(String reportid) {
        Bundle bundle = new Bundle();
        bundle.putString("reportid", reportid);
        // Opens the paid report in read mode with its share and modify controls hidden.
        bundle.putInt("mode", BaseReportActivity.MODE_READ);
        bundle.putBoolean("hideShareAndModify", true);
        ARouter.getInstance().build("/studentfinish/ReadPaidReportActivity").with(bundle).navigation(this);
    }

    /**
     * Builds {"result":...} and adds "type" and "msg" only when they are non-empty. For example,
     * callJs("openWechatCallbacks","0","0","m") loads
     * javascript:openWechatCallbacks({"result":"0","type":"0","msg":"m"}). Posting to the WebView
     * runs the load on its UI thread, since most callers are on the bridge thread.
     */
    private void callJs(String jsFunctionName, String result, String duplicate, String msg) {
        final JSONObject params = new JSONObject();
        try {
            params.put("result", result);
            if (!TextUtils.isEmpty(duplicate)) {
                params.put("type", duplicate);
            }
            if (!TextUtils.isEmpty(msg)) {
                params.put("msg", msg);
            }
            mWebView.post(() -> mWebView.loadUrl("javascript:" + jsFunctionName + "(" + params + ")"));
        } catch (Exception e) {
            e.printStackTrace();
            BasebusinessApp.logger.error(getClass().getName(), e);
        }

    }

    private void openWechat() {
        // result stays 0 unless WeChat is installed and the launch starts. Success sends one
        // success callback; every other path sends one failure callback.
        int result = 0;
        if (mShareAPI.isInstall(WebViewActivity.this, SHARE_MEDIA.WEIXIN)) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_MAIN);
                // Starts WeChat's launcher activity directly by component name. Only
                // ActivityNotFoundException is caught.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
                callJs("openWechatCallbacks", "1", "", "");
                result = 1;
            } catch (ActivityNotFoundException e) {
                ShowUtils.toast("检查到您手机没有安装微信，请安装后使用该功能");
                BasebusinessApp.logger.error(getClass().getName(), e);
                result = 0;
            }
        }

        //未能打开微信时回调失败
        if (result == 0) {
            callJs("openWechatCallbacks", "0", "0", "没有安装微信");
        }
    }

    /**
     * 预览图片
     *
     * @param currentImg 当前图片的索引位置
     * @param imgList    查看图片的集合
     */
    private void previewImage(String currentImg, ArrayList<String> imgList) {
        // currentImg must be a decimal index string; Integer.parseInt throws NumberFormatException
        // on anything else.
        ImageLoader.viewBigImage(this, imgList, Integer.parseInt(currentImg));
    }

    //图片预览大图
    private void previewImage(int index, ArrayList<JsWorkListItem> workList) {
        // A null or empty list opens nothing.
        if (workList == null || workList.size() == 0) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putSerializable("workList", workList);
        ARouter.getInstance().build("/teacher/ViewWorkBigImageActivity").with(bundle).navigation();
    }

    @JavascriptInterface
    public void viewWorkDetail(int index, String work, int workType) {
        studentGoToWorksActivity(work, index, workType);
    }

    /**
     * Empty here, so viewWorkDetail has no effect unless a subclass overrides this.
     */
    public void studentGoToWorksActivity(String workData, int index, int workType) {

    }

    @JavascriptInterface
    public void assessSuccess() {
        finish();
    }

    private void savePicture(final String fileName, String imgUrl) {
        // Downloads the image as bytes through ImageLoader. Only success leads to saving; load
        // errors are silent and send no callback to the page.
        ImageLoader.with(this).load(imgUrl).asBitmap().toBytes().into(new LoadCallBack<byte[]>() {
            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {

            }

            @Override
            public void onLoadSuccess(byte[] bytes) {
                try {
                    savePicToGallery(fileName, bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    BasebusinessApp.logger.error(getClass().getName(), e);
                }
            }

            @Override
            public void onLoadError(Drawable errorDrawable, Exception e) {

            }

            @Override
            public void onProgress(int progress, String url) {

            }
        });
    }

    /**
     * 保存图片到相册
     *
     * @param fileName 文件名称
     * @throws Exception
     */
    private void savePicToGallery(String fileName, byte[] data) throws Exception {
        //检查存储写入权限
        boolean permission = YQPermissionUtil.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saves only when external storage is mounted and write permission is already granted.
        // Otherwise the page gets result "0" and a toast; no permission request is made here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && permission) {
            // 保存目录不存在时创建一个
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Config.GALLERY_PATH;
            File avatarDir = new File(savePath);
            if (!avatarDir.exists()) {
                avatarDir.mkdirs();
            }

            File avatarPicFile = new File(avatarDir, fileName);
            // finally closes the stream even if the write fails, and the exception reaches the
            // catch in savePicture.
            FileOutputStream fos = new FileOutputStream(avatarPicFile);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            final JSONObject params = new JSONObject();
            params.put("result", "1");
            // The page is told "1" first; the media scanner broadcast then makes the file show up
            // in the gallery.
            mWebView.loadUrl("javascript:saveImageCallbacks(" + params + ")");
            Uri uri = Uri.fromFile(avatarPicFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            ShowUtils.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT);
        } else {
            final JSONObject params = new JSONObject();
            params.put("result", "0");
            mWebView.loadUrl("javascript:saveImageCallbacks(" + params + ")");
            ShowUtils.makeText(this, "保存失败，请查看SD卡读写权限", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape, such as the forced fullscreen video, hides the status bar; portrait shows it
        // again.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * @param url
     * @brief 根据当前的url刷新分享控件的信息
     */
    private void updateShare(String url) {
        //非本站页面交给ShareIconSetting处理，本站页面隐藏分享按钮
        if (!url.contains("paintclass.example")) {
            ShareIconSetting();
        } else {
            shareIv.setVisibility(View.INVISIBLE);
        }
        this.url = url;
        title = "画课堂1对1在线少儿美术";
        img = "https://vip.paintclass.example/static/img/share.png";
        mShareContent = "画课堂在线真人1对1教学平台，随时随地预约，在家学画画，就找画课堂1对1！";
    }

    /**
     * Empty hook, reached from updateShare and the "showShare" command on the UI thread; what the
     * icon does for other pages is left to subclasses.
     */
    protected void ShareIconSetting() {
    }

    //文件的二进制流进行分享
    private void goShare(SHARE_MEDIA type, String imgUrl, String imgData) {
        if (!TextUtils.isEmpty(imgUrl)) {
            UMImage image = new UMImage(WebViewActivity.this, imgUrl);
            new ShareAction(this)
                    .setPlatform(type)//传入平台
                    .setCallback(umShareListener)//回调监听器
                    .withMedia(image)
                    .share();

        } else if (!TextUtils.isEmpty(imgData)) {
            String imgDataBase64 = imgData;
            // A data-URI head is dropped by keeping the text after the first comma, so
            // "data:image/png;base64,AAAA" becomes "AAAA".
            if (Base64Util.isContainBase64Head(imgData)) {
                imgDataBase64 = imgDataBase64.split(",")[1];
            }
            byte[] data = Base64Util.decode(imgDataBase64);
            // The decoded bytes pass through ImageLoader as bitmap bytes before sharing. The image
            // also serves as its own thumbnail, and load errors are silent.
            ImageLoader.with(this).load(data).asBitmap().toBytes().into(new LoadCallBack<byte[]>() {
                @Override
                public void onLoadStarted(Drawable placeholderDrawable) {

                }

                @Override
                public void onLoadSuccess(byte[] bytes) {
                    try {
                        UMImage image2 = new UMImage(WebViewActivity.this, bytes);//bitmap文件
                        UMImage thumb = image2;
                        image2.setThumb(thumb);  //缩略图
                        //ShareAction:分享面板的操作 image：封装的bitmap的类
                        new ShareAction(WebViewActivity.this).setPlatform(type)
                                .setCallback(umShareListener).withMedia(image2).share();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasebusinessApp.logger.error(getClass().getName(), e);
                    }
                }

                @Override
                public void onLoadError(Drawable errorDrawable, Exception e) {

                }

                @Override
                public void onProgress(int progress, String url) {

                }
            });
        } else {
            UMImage image = new UMImage(WebViewActivity.this, R.drawable.uicommon_icon_app_logo);
            new ShareAction(this)
                    .setPlatform(type)//传入平台
                    .setCallback(umShareListener)//回调监听器
                    .withMedia(image)
                    .share();
        }
    }

    //处理小程序跳转
    private void handleMiniProgramURI(String uri) {
        try {
            URI minproURL = new URI(uri);
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = minproURL.getAuthority();

            if (!TextUtils.isEmpty(minproURL.getPath())) {
                req.path = minproURL.getPath();
            }
            if (!TextUtils.isEmpty(minproURL.getQuery())) {
                String[] queries = minproURL.getQuery().split("&");
                for (String query : queries) {
                    // Any query part containing "type" counts, and the last one wins. A value that
                    // is not a number throws NumberFormatException, which is caught below with a
                    // toast.
                    if (!TextUtils.isEmpty(query) && query.contains("type")) {
                        String[] keyValue = query.split("=");
                        if (keyValue.length >= 2) {
                            req.miniprogramType = Integer.valueOf(keyValue[1]);
                        }
                    }
                }
            }
            if (api != null) {
                //调用api接口，发送数据到微信
                api.sendReq(req);
            } else {
                ShowUtils.toast("小程序跳转失败");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            ShowUtils.toast("小程序跳转失败");
            BasebusinessApp.logger.error(getClass().getName(), e);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ShowUtils.toast("小程序跳转失败");
            BasebusinessApp.logger.error(getClass().getName(), e);
        }
    }

    /**
     * BaseScheme's view callbacks have empty bodies here; this screen drives its page only through
     * the WebView.
     */
    @Override
    public void setActivityResult(Intent intent) {

    }

    @Override
    public void onSuccessDate(String task, Object result) {

    }

    @Override
    public void onFailData(String task, Object result) {

    }

    @Override
    public void showLoading(String task, boolean loading) {

    }

    @Override
    public void showToast(int resource, int duration) {

    }

    @Override
    public void showToast(String resource, int duration) {

    }

    @Override
    public void showToast(int resource) {

    }

    @Override
    public void setCurrentTitle() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {

    }
}
