/*
 * Hosts one WebView inside a pull-to-refresh container and wires it to a wait indicator, a reload
 * button and an optional ViewListener. A constructor first finds the views by resource name, then
 * creates the two client objects, then configures the WebView and attaches those clients to it;
 * configureWebView depends on that order. loadPage checks the network and the URL, adds a
 * night-mode query parameter and loads by GET or POST. The clients then drive the shared state:
 * the loading view, the reload button, failedUrl (used by reload), the pending file-chooser
 * callback with its camera output path, and the full-screen video view. Page events go to the
 * listener, and native events reach page script through jsBridge.trigger.
 */
package com.gartetor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.chaoxing.core.ResourceUtils;
import com.chaoxing.core.util.PopupRegistry;
import com.chaoxing.core.util.TextUtil;
import com.chaoxing.core.widget.AlertDialogBuilder;
import com.gartetor.AppConfig;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.StringUtils;
import com.gartetor.refresh.PullToRefreshBase;
import com.gartetor.refresh.PullToRefreshWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a single WebView together with its surrounding views. Construct it, optionally set a
 * listener and a reload listener, then load content through loadUrl or loadPage.
 */
public class WebClient {
    /**
     * Allowed values for fileChooserType. openFileChooser compares the field against these with
     * equals, so any other string falls through to the default chooser, which offers camera,
     * camcorder and sound recorder.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_IMAGE_FILE = "image_file";
    // 附加到浏览器UA末尾
    public static String userAgentSuffix = "";

    protected Activity activity;
    protected WebView webView;
    protected MyWebViewClient webViewClient;
    protected MyWebChromeClient webChromeClient;
    protected View waitView;
    /**
     * Optional receiver of page, title, history and error events. Every call site checks it for
     * null. When it is set, it replaces the default handling of load errors and SSL errors.
     */
    protected ViewListener listener;
    /**
     * Title passed to loadPage. While it is empty, titles reported by the page are forwarded to
     * the listener; once it is non-empty they are suppressed.
     */
    protected String pageTitle;
    /**
     * Read by configureWebView during construction. It is still false at that point, so zoom
     * starts disabled, and later changes take effect only through setZoomEnabled.
     */
    protected boolean zoomEnabled = false;
    protected View titleView;
    /**
     * Decides which chooser intent openFileChooser builds. The default is TYPE_IMAGE: pick from
     * the gallery, or take a camera photo.
     */
    protected String fileChooserType = TYPE_IMAGE;
    private ViewGroup contentLayout;
    private View reloadView;
    private OnReloadListener reloadListener;
    /**
     * Holds the WebView and handles pull gestures. It is disabled whenever refreshEnabled is false
     * at the time initViews runs.
     */
    PullToRefreshWebView refreshView;
    /**
     * Upload callback of the chooser that is currently open. While it is non-null, openFileChooser
     * ignores new requests, so it has to be cleared through setFileCallback after the result is
     * delivered.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Output file given to the camera intent. It is overwritten each time a camera entry is built,
     * so it always names the most recent chooser's photo.
     */
    private String cameraImagePath;
    /**
     * URL whose load last failed; reload loads it again. It is cleared when any page other than
     * about:blank starts loading.
     */
    private String failedUrl;
    /**
     * Must be assigned before initViews runs, because initViews reads it to decide whether
     * pull-to-refresh stays enabled.
     */
    private boolean refreshEnabled;

    /**
     * Looks up the views in the activity's own layout. refreshEnabled is still false when
     * initViews runs, so pull-to-refresh is always disabled here. Cache mode -1 is
     * WebSettings.LOAD_DEFAULT.
     */
    public WebClient(Activity activity) {
        this.activity = activity;
        initViews(activity);
        // Both clients must exist before configureWebView runs, because that is where they are
        // attached to the WebView.
        webViewClient = new MyWebViewClient();
        webChromeClient = new MyWebChromeClient();
        configureWebView(webView, -1);
    }

    /**
     * Same setup as the other constructor, but the views are searched inside webFrame.
     * refreshEnabled is assigned first because initViews reads it, and cacheMode is passed
     * straight to WebSettings.setCacheMode.
     */
    public WebClient(Activity activity, View webFrame, boolean refreshEnabled, int cacheMode) {
        this.refreshEnabled = refreshEnabled;
        this.activity = activity;
        initViews(webFrame);
        webViewClient = new MyWebViewClient();
        webChromeClient = new MyWebChromeClient();
        configureWebView(webView, cacheMode);
    }

    public ViewListener getListener() {
        return listener;
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Read each time the page asks for a file, so it can change between uploads. Unknown values
     * select the default chooser.
     */
    public void setFileChooserType(String fileChooserType) {
        this.fileChooserType = fileChooserType;
    }

    /**
     * Resolves each view by resource name at run time. The refresh container must be present,
     * because its embedded WebView becomes webView and it is dereferenced at once. The wait view
     * and reload view are null-checked by the show and hide helpers.
     */
    protected void initViews(Activity activity) {
        contentLayout = (RelativeLayout) activity.findViewById(ResourceUtils.getResourceId(this.activity,
                "id", "rlContent"));
        waitView = activity.findViewById(ResourceUtils.getResourceId(this.activity,
                "id", "pbWebClientWait"));
        reloadView = activity.findViewById(ResourceUtils.getId(this.activity,
                "reload"));
        titleView = activity.findViewById(ResourceUtils.getResourceId(this.activity,
                "id", "title"));
        refreshView = (PullToRefreshWebView) activity
                .findViewById(ResourceUtils.getResourceId(this.activity, "id",
                        "refresh_container"));
        if (!refreshEnabled) {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // webView is the WebView embedded in the refresh container, not a separate view in the
        // layout. Every later call works on this instance.
        webView = refreshView.getRefreshableView();
        refreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                        // A pull does not reload the WebView. It sends CLIENT_TRIGGER_EVENT with
                        // the argument {"eventCode":1} to page script and ends the refresh
                        // animation immediately, so any real refresh is left to the page.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("eventCode", 1);
                            triggerJsEvent("CLIENT_TRIGGER_EVENT",
                                    json.toString());
                            WebClient.this.refreshView.onRefreshComplete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The reload button starts hidden. A click goes through reload(), which prefers the reload
        // listener, then failedUrl, then a plain WebView reload.
        if (reloadView != null) {
            hideReloadButton();
            reloadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    reload();
                }
            });
        }
    }

    /**
     * Same wiring as the activity variant, but every lookup is limited to the subtree under
     * webFrame. Resource ids are still resolved against the stored activity, which the constructor
     * sets before calling this.
     */
    protected void initViews(View webFrame) {
        contentLayout = (RelativeLayout) webFrame.findViewById(ResourceUtils.getResourceId(activity,
                "id", "rlContent"));
        waitView = webFrame
                .findViewById(ResourceUtils.getResourceId(activity, "id", "pbWebClientWait"));
        reloadView = webFrame.findViewById(ResourceUtils.getId(activity, "reload"));
        titleView = webFrame
                .findViewById(ResourceUtils.getResourceId(activity, "id", "title"));
        refreshView = (PullToRefreshWebView) webFrame
                .findViewById(ResourceUtils.getResourceId(activity, "id",
                        "refresh_container"));
        if (!refreshEnabled) {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        webView = refreshView.getRefreshableView();
        refreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("eventCode", 1);
                            triggerJsEvent("CLIENT_TRIGGER_EVENT",
                                    json.toString());
                            WebClient.this.refreshView.onRefreshComplete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        if (reloadView != null) {
            hideReloadButton();
            reloadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    reload();
                }
            });
        }
    }

    /**
     * Must run after initViews. setZoomEnabled and getWebView use the webView field, which matches
     * the parameter only because both constructors pass that field in.
     */
    protected void configureWebView(WebView webView, int cacheMode) {

        WebSettings webSettings = webView.getSettings();
        // 设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // 启用zoom缩放
        setZoomEnabled(zoomEnabled);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 保存表单数据
        webSettings.setSaveFormData(false);
        // 是否保存密码
        webSettings.setSavePassword(false);
        // 设置 WebView 布局方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 开启DOM storage API 功能(for localStorage)
        webSettings.setCacheMode(cacheMode);
        webSettings.setDomStorageEnabled(true);

        // The app cache and the web database share the app's private cache directory.
        String path = getWebView().getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(path);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabasePath(path);
        webSettings.setDatabaseEnabled(true);

        // userAgentSuffix is read only here, so it must be set before a WebClient is constructed;
        // changing it later affects only instances created afterwards. For example, a suffix of "
        // X" turns the default agent "UA" into "UA X".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + userAgentSuffix);
        // From Lollipop on, an HTTPS page may not load HTTP subresources. Older releases lack this
        // setting and keep their own behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page audio and video start without a user tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(0xffffffff);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Downloads are not handled inside the WebView; MyWebViewDownLoadListener hands their URLs
        // to an external app.
        webView.setDownloadListener(new MyWebViewDownLoadListener());

    }

    public MyWebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * Called from onPageStarted. The null message makes showLoading display the default loading
     * text.
     */
    public void startLoading() {
        hideReloadButton();
        showLoading((String) null);
    }

    /**
     * Hides the reload button so the two never show at the same time. Does nothing if the layout
     * has no wait view, and leaves the text unchanged if the wait view has no tvLoading child.
     */
    public void showLoading(String message) {
        hideReloadButton();
        if (waitView != null) {
            waitView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) waitView
                    .findViewById(ResourceUtils.getResourceId(activity, "id",
                            "tvLoading"));
            if (textView != null) {
                if (StringUtils.isEmpty(message)) {
                    // setText with an int treats it as a string resource id, which getResourceId
                    // returns here.
                    textView.setText(ResourceUtils.getResourceId(activity, "string",
                            "loading_data_please_wait"));
                } else {
                    textView.setText(message);
                }
            }
        }
    }

    public void hideLoading() {
        if (waitView != null) {
            waitView.setVisibility(View.GONE);
        }
    }

    public void showReloadButton() {
        if (reloadView != null) {
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    public void hideReloadButton() {
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载页面
     */
    protected void loadUrl(WebView view, String url) {
        // Overridable hook that goes straight to the WebView. It skips the network check, the
        // empty-URL check and the night-mode parameter that loadPage applies.
        loadUrlDirect(view, url);
    }

    /**
     * 使用webView加载页面
     */
    public void loadUrlDirect(WebView view, String url) {
        view.loadUrl(url);
    }

    /**
     * An empty title lets titles reported by the page reach listener.onReceivedTitle. A postMethod
     * of 0 means a GET without extra headers.
     */
    public void loadUrl(String url) {
        loadPage(url, "", null);
    }

    public void loadPage(String url, String pageTitle,
                         Map<String, String> extraHeaders) {

        loadPage(url, pageTitle, 0, null, extraHeaders);
    }

    public void loadPage(String url, String pageTitle, final int postMethod,
                         final String postData, final Map<String, String> extraHeaders) {
        if (url == null || !url.startsWith("file://")) {
            if (!HttpUtils.isNetworkAvailable(activity)) {
                NetworkNotifier.notifyNoNetwork(activity);
                waitView.setVisibility(View.GONE);
                showReloadButton();
                if (listener != null) {
                    listener.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP,
                            activity
                                    .getString(ResourceUtils.getResourceId(this.activity,
                                            "string", "message_no_network")), url);
                }
                return;
            } else if (TextUtil.isEmpty(url)) {
                waitView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP,
                            "url is empty", url);
                }
                return;
            }
        }
        // The title is stored before loading so that onReceivedTitle, which fires during the load,
        // already sees it.
        this.setPageTitle(pageTitle);
        this.doLoad(url, postMethod, postData, extraHeaders);
    }

    // postMethod为1时以POST方式提交postData
    private void doLoad(String url,
                        final int postMethod, final String postData,
                        final Map<String, String> extraHeaders) {
        // When postMethod is 1, the body is postData (an empty body when null) and extraHeaders is
        // not used. Any other postMethod loads by GET, with the headers when they are given.
        url = addNightModeParam(url);
        if (postMethod == 1) {
            if (postData == null) {
                String data = "";
                webView.postUrl(url,
                        EncodingUtils.getBytes(data, "base64"));
            } else {
                webView.postUrl(url,
                        EncodingUtils.getBytes(postData, "base64"));
            }
        } else if (extraHeaders == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * 夜间模式参数
     */
    private String addNightModeParam(String url) {
        // A blank URL becomes the empty string. In night mode the flag is appended only once. For
        // example, "a/b" becomes "a/b?m_o_d_e=nightmode" and "a/b?x=1" becomes
        // "a/b?x=1&m_o_d_e=nightmode". A URL that already carries the flag is left as it is.
        if (StringUtils.isBlank(url)) {
            url = "";
        } else {
            if (AppConfig.nightMode == 1) {
                if (url.contains("?")) {
                    if (!url.contains("m_o_d_e=nightmode")) {
                        url = url + "&m_o_d_e=nightmode";
                    }
                } else {
                    if (!url.contains("m_o_d_e=nightmode")) {
                        url = url + "?m_o_d_e=nightmode";
                    }
                }
            }
        }
        return url;
    }

    /**
     * 触发js事件
     *
     * @param eventCode
     */
    public void triggerJsEvent(String eventCode) {
        // eventCode is placed inside single quotes without escaping, so it must not contain a
        // quote. The page must define jsBridge, otherwise the script fails inside the page.
        String jsCode = String.format("jsBridge.trigger('%s')", eventCode);
        executeJavascript(jsCode);
    }

    /**
     * 触发js事件
     *
     * @param eventCode
     * @param params
     */
    public void triggerJsEvent(String eventCode, String params) {
        // params is inserted unquoted as a JavaScript expression, so it must be a valid literal
        // such as JSON. For example, ("E", "{\"a\":1}") produces jsBridge.trigger('E', {"a":1}).
        String jsCode = String.format("jsBridge.trigger('%s', %s)", eventCode, params);
        executeJavascript(jsCode);
    }

    /**
     * 执行js代码
     *
     * @param jsCode
     */
    public void executeJavascript(String jsCode) {
        // Runs the code in the current page through a javascript: URL. It does nothing after
        // destroyWebView, which sets webView to null.
        if (webView != null) {
            webView.loadUrl("javascript:" + jsCode);
        }
    }

    public boolean canGoBack() {
        // This and the other navigation methods use webView without a null check, so they must not
        // be called after destroyWebView.
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    /**
     * The listener is told about a step of -1. goForward reports +1 in the same way.
     */
    public void goBack() {
        webView.goBack();
        if (listener != null) {
            listener.onGoBackOrForward(-1);
        }
    }

    /**
     * Jumps back to the first history entry in one step. For example, with current index 3,
     * goBackOrForward(-3) lands on index 0 and the listener receives -3. At index 0 nothing
     * happens and the listener is not called.
     */
    public void goToHistoryStart() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        int currentIndex = backForwardList.getCurrentIndex();
        if (currentIndex > 0) {
            webView.goBackOrForward(-currentIndex);
            if (listener != null) {
                listener.onGoBackOrForward(-currentIndex);
            }
        }
    }

    public void goForward() {
        webView.goForward();
        if (listener != null) {
            listener.onGoBackOrForward(1);
        }
    }

    /**
     * index is a relative number of steps, negative for back and positive for forward, and it is
     * passed to the listener unchanged. For example, -2 goes two entries back.
     */
    public void navigateHistory(int index) {
        webView.goBackOrForward(index);
        if (listener != null) {
            listener.onGoBackOrForward(index);
        }
    }

    /**
     * 是否启用zoom缩放
     */
    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * 启用zoom缩放
     *
     * @param zoomEnabled
     */
    @SuppressLint("NewApi")
    public void setZoomEnabled(boolean zoomEnabled) {
        // When webView is null, only the flag is saved. Wide viewport and overview mode switch
        // together with zoom. When zoom is on, the on-screen zoom buttons are hidden: through the
        // display setting from API 11, and by reflection below it.
        this.zoomEnabled = zoomEnabled;
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(zoomEnabled);
            webSettings.setBuiltInZoomControls(zoomEnabled);
            webSettings.setUseWideViewPort(zoomEnabled);
            webSettings.setLoadWithOverviewMode(zoomEnabled);
            if (zoomEnabled) {
                if (Build.VERSION.SDK_INT < 11) {
                    hideBuiltInZoomControls(webView);
                } else {
                    webView.getSettings().setDisplayZoomControls(false);
                }
            }
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Detaches the WebView from its parent before stopping and destroying it. webView is set to
     * null only if every step succeeds; any throwable is printed and the reference is kept.
     */
    public void destroyWebView() {
        if (webView != null) {
            try {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces only the reference. The new view does not receive the settings or clients that
     * configureWebView applies.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public ValueCallback<Uri> getFileCallback() {
        return fileCallback;
    }

    /**
     * Passing null lets openFileChooser open a new chooser again, since it ignores requests while
     * a callback is stored.
     */
    public void setFileCallback(ValueCallback<Uri> fileCallback) {
        this.fileCallback = fileCallback;
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    public void setCameraImagePath(String cameraImagePath) {
        this.cameraImagePath = cameraImagePath;
    }

    /**
     * Stores a new ZoomButtonsController, with its controls set to GONE, in WebView's private
     * mZoomButtonsController field, so the built-in buttons stay invisible. If the field is
     * missing or not accessible, the exception is printed and the usual controls remain.
     */
    public void hideBuiltInZoomControls(WebView webView) {
        try {
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webView);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(webView, zoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * The reload listener, when set, takes over completely. Otherwise the URL that last failed is
     * loaded again, because after an error the WebView shows about:blank and a plain reload would
     * only reload that page.
     */
    public void reload() {
        if (reloadListener != null) {
            reloadListener.onReload();
        } else if (failedUrl != null) {
            webView.loadUrl(failedUrl);
        } else {
            webView.reload();
        }
    }

    public void setOnReloadListener(OnReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * 触发刷新
     */
    public void triggerRefresh() {
        // Only notifies page script with CLIENT_REFRESH_EVENT, which is a different event from the
        // one pull-to-refresh sends. The WebView itself is not reloaded.
        triggerJsEvent("CLIENT_REFRESH_EVENT");
    }

    /**
     * Scrolls the WebView view itself, in pixels.
     */
    public void scrollTo (int x, int y) {
        webView.scrollTo(x, y);
    }

    /**
     * Turns WebView load events into updates of the wait view, the reload button and failedUrl,
     * and forwards each event to the listener when one is set.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            // If the listener returns true, the WebView does not load the URL. Otherwise the
            // default result from super decides.
            if (listener != null
                    && listener.onOverridUrlLoading(view, url)) {
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The about:blank load that replaces an error page must not clear failedUrl or bring
            // back the spinner; otherwise reload would lose the URL that failed.
            if (!"about:blank".equals(url)) {
                failedUrl = null;
                startLoading();
            }
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Also fires for the about:blank page after an error, so the spinner is hidden while
            // the reload button stays visible.
            hideLoading();
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The failing URL is saved for reload, and the WebView's own error page is replaced by
            // a blank page. A listener, when present, replaces the default handling.
            showReloadButton();
            failedUrl = failingUrl;
            view.loadUrl("about:blank");
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description,
                        failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
            }
        }

        //重写ssl错误处理
        @Override
        public void onReceivedSslError(final WebView view,
                                       final SslErrorHandler handler, final SslError error) {
            // With a listener, the SSL error is treated like a load error: reload button,
            // failedUrl and a blank page. The listener is then given the handler to proceed or
            // cancel.
            if (listener != null) {
                showReloadButton();
                failedUrl = error.getUrl();
                view.loadUrl("about:blank");
                listener.onReceivedSslError(view, handler, error);
            } else {
                // The dialog is built on the parent activity when this activity is hosted inside
                // one, and on the activity itself otherwise.
                Activity parentActivity = activity.getParent();
                Context context = parentActivity == null ? activity
                        : parentActivity;
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("SslError Dialog")
                        .setMessage(
                                "SSL错误码为："
                                        + error.getPrimaryError()
                                        + "\n点击确认继续加载，否则请点击取消。")
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        handler.proceed();
                                    }

                                }).setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Cancel mirrors the listener branch: it remembers the URL
                                        // for reload and blanks the page before cancelling the
                                        // request.
                                        showReloadButton();
                                        failedUrl = error.getUrl();
                                        view.loadUrl("about:blank");
                                        handler.cancel();
                                    }
                                }).setCancelable(false).create();
                alertDialog.show();
                PopupRegistry.getInstance().register(alertDialog);
            }

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            // Forwards every history update, reloads included, so the listener can track back and
            // forward state.
            super.doUpdateVisitedHistory(view, url, isReload);
            if (listener != null) {
                listener.onUpdateVisitedHistory(view, url, isReload);
            }
        }
    }

    /**
     * Handles full-screen custom views, JavaScript alert and confirm dialogs, file upload
     * requests, the geolocation prompt and page titles, all on behalf of the outer WebClient.
     */
    class MyWebChromeClient extends WebChromeClient {
        /**
         * State saved while a full-screen view such as an HTML5 video is showing; onHideCustomView
         * restores it.
         */
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists, hide it and ignore the new one
            if (mCustomView != null) {
                // A second request while a view is already showing closes the current view and
                // does not show the new one.
                onHideCustomView();
                return;
            }

            mCustomView = view;
            // The UI flags and orientation are saved before they are changed, so onHideCustomView
            // can restore exactly these values.
            mOriginalSystemUiVisibility = activity.getWindow()
                    .getDecorView().getSystemUiVisibility();
            mOriginalOrientation = activity.getRequestedOrientation();

            mCustomViewCallback = callback;

            //全屏时取消标题栏
            titleView.setVisibility(View.GONE);

            //设置布局背景为黑色
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            // The decor view's background turns black while the full-screen view covers the whole
            // window.
            decorView.setBackgroundColor(0xff000000);

            decorView.addView(mCustomView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            // Immersive mode hides the status and navigation bars. The layout flags keep the
            // content from jumping while the bars hide and reappear.
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(systemUiVisibility);
            // Full-screen content is forced to landscape. The saved orientation is restored when
            // it is hidden.
            activity
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // Tells the WebView first that the view is gone, then undoes each change made in
            // onShowCustomView: title, background, view, UI flags and orientation. It relies on
            // onShowCustomView having stored the callback.
            mCustomViewCallback.onCustomViewHidden();

            //显示标题栏
            titleView.setVisibility(View.VISIBLE);

            //恢复布局背景为白色
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.setBackgroundColor(0xffffffff);

            decorView.removeView(mCustomView);
            mCustomView = null;

            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(mOriginalSystemUiVisibility);
            activity.setRequestedOrientation(mOriginalOrientation);

            mCustomViewCallback = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);

        }

        /**
         * Returning true tells the WebView that the app shows the dialog. Because the dialog
         * cannot be cancelled, the only way out is OK, which confirms the result and lets the
         * page's alert() return.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            Activity parentActivity = activity.getParent();
            AlertDialogBuilder builder = new AlertDialogBuilder(
                    parentActivity == null ? activity : parentActivity);
            builder.setMessageText(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.show();

            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType) {
            // acceptType is not used; only fileChooserType decides which intent is built. A
            // request that arrives while a chooser is pending leaves fileCallback unchanged and
            // does not start anything.
            if (fileCallback == null) {
                fileCallback = uploadFile;
                Intent intent;
                if (fileChooserType.equals(TYPE_IMAGE)) {
                    intent = createImageChooserIntent();
                } else if (fileChooserType.equals(TYPE_IMAGE_FILE)) {
                    intent = createImageFileOpenableIntent();
                } else if (fileChooserType.equals(TYPE_FILE)){
                    intent = createFileOpenableIntent();
                } else {
                    intent = createDefaultOpenableIntent();
                }
                // 12 is the request code that the activity's result callback receives with the
                // chosen file.
                activity.startActivityForResult(intent, 12);
            }
        }

        /**
         * Wraps the single-Uri path used by openFileChooser. The return value is true only if this
         * request's wrapper was stored. If a chooser was already pending, it returns false and the
         * WebView treats the request as not handled.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            ValueCallback<Uri> uploadFile = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    // A null Uri (nothing chosen) is passed on as null; otherwise the Uri is sent
                    // as a one-element array.
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            };
            openFileChooser(uploadFile);
            return fileCallback == uploadFile;
        }

        /**
         * These overloads are not overrides of the public API. Each one passes the request on to
         * the two-argument form, and capture is ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }

        // 指定intent 类型
        private Intent createDefaultOpenableIntent() {
            // Create and return a chooser with the default OPENABLE
            // actions including the camera, camcorder and sound
            // recorder options.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // The capture intents appear as extra chooser entries next to the GET_CONTENT picker
            // set through EXTRA_INTENT. Building the camera entry also creates and records a new
            // output path.
            Intent chooser = createChooserIntent(createCameraIntent(),
                    createCamcorderIntent(), createSoundRecorderIntent());
            chooser.putExtra(Intent.EXTRA_INTENT, intent);

            return chooser;
        }

        private Intent createImageFileOpenableIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Image files only: apps that return image content, plus a camera entry.
            Intent chooser = createChooserIntent(createCameraIntent());
            chooser.putExtra(Intent.EXTRA_INTENT, intent);

            return chooser;
        }

        private Intent createFileOpenableIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // With no arguments the initial-intents array is empty, so only apps that answer
            // GET_CONTENT for any type are listed.
            Intent chooser = createChooserIntent();
            chooser.putExtra(Intent.EXTRA_INTENT, intent);

            return chooser;
        }

        // 指定intent 类型(image)
        private Intent createImageChooserIntent() {
            // Picks from the shared image collection, with a camera entry offered alongside.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent chooser = createChooserIntent(createCameraIntent());
            chooser.putExtra(Intent.EXTRA_INTENT, intent);

            return chooser;
        }

        // 定制intent
        private Intent createChooserIntent(Intent... intents) {
            // The varargs array becomes EXTRA_INITIAL_INTENTS, and the caller adds the main intent
            // as EXTRA_INTENT.
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");

            return chooser;
        }

        // 照相定制
        private Intent createCameraIntent() {
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Photos go under DCIM/browser-photos in public external storage.
            File externalDataDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

            File cameraDataDir = new File(
                    externalDataDir.getAbsolutePath() + File.separator
                            + "browser-photos");
            cameraDataDir.mkdirs();
            // Each name is the current time in milliseconds followed by .jpg, so every chooser
            // gets a new file. The path is kept in cameraImagePath because with EXTRA_OUTPUT the
            // camera writes the photo to that file instead of returning it.
            String cameraFilePath = cameraDataDir.getAbsolutePath()
                    + File.separator + System.currentTimeMillis() + ".jpg";
            setCameraImagePath(cameraFilePath);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(getCameraImagePath())));

            return cameraIntent;
        }

        // 摄像机定制
        private Intent createCamcorderIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        // 录音机定制
        private Intent createSoundRecorderIntent() {
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }

        /* 控制台信息 */
        @Override
        public void onConsoleMessage(String message, int lineNumber,
                                     String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        /**
         * OK confirms and No cancels. The dialog cannot be dismissed any other way, so the page's
         * confirm() always gets one of the two answers.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            Activity parentActivity = activity.getParent();
            AlertDialogBuilder builder = new AlertDialogBuilder(
                    parentActivity == null ? activity : parentActivity);
            builder.setMessageText(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.confirm();
                        }
                    });
            builder.setNegativeButton(android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.cancel();
                        }
                    });
            builder.setCancelable(false);
            builder.show();

            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Denies location access for this origin without remembering the decision, so the page
            // is asked again next time.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Forwards the page title only while no explicit pageTitle was given and the reported
            // title is not empty.
            if (StringUtils.isEmpty(pageTitle) && !StringUtils.isEmpty(title) && listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }
    }

    /**
     * Does not download anything itself. It starts an ACTION_VIEW activity for the URL, so
     * whichever app handles that link deals with the file.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the viewing app in its own task rather than on top of this
            // activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * When set, replaces reload's default behaviour for both the reload button and direct calls to
     * reload().
     */
    public interface OnReloadListener {
        public void onReload();
    }

}
