/*
 * Hosts a web game in an Android WebView. The constructor turns on scripting, storage and caching,
 * adds a thin progress bar as a child view, and installs the chrome and page clients. Page loads
 * go through the two loadUrl overrides, which pass a non-null header map to the platform. Links
 * with other schemes and downloads leave the view as ACTION_VIEW intents. A load error or a blank
 * page title swaps in the bundled error page and shows a dialog that cannot be cancelled: its
 * reconnect button reloads the address stored by setUrl, and its exit button finishes the hosting
 * Activity.
 */
package cn.bmob.game.combine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BmobGameWebView extends WebView {

    /**
     * Local asset page shown in place of the game when loading fails or when the title check in
     * the chrome client matches; it is loaded through the overridden loadUrl like any other
     * address.
     */
    public static final String ERROR_PAGE = "file:///android_asset/error.html";
    /**
     * Only setUrl writes this; the reconnect buttons reload this value, not the URL that actually
     * failed.
     */
    private String mUrl;

    /**
     * Bar drawn inside the WebView. onProgressChanged sets its visibility and value, and
     * onScrollChanged sets its position.
     */
    private ProgressBar mProgressBar;

    public BmobGameWebView(Context context) {
        super(context);

        // 针对webView的配置
        WebSettings webSettings = this.getSettings();

        // 设置文件访问与地理定位
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);

        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDomStorageEnabled(true);
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // Cache and database files go to private app directories from getDir, which adds the app_
        // prefix to the names. The directories are resolved from the application context, so the
        // paths do not depend on which Activity created the view.
        webSettings.setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // Cap of 5 * 1024 * 1024 = 5,242,880 bytes for the app cache.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getContext().getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath());

        // 缩放操作
        webSettings.setBuiltInZoomControls(false);
        // 扩大比例的缩放->满屏的缩放
        // 页面宽度自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // 支持自动播放音乐
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This setter exists from API 17 on; with the gesture requirement off, game audio and
            // video can start from script without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // From Lollipop on, third-party cookies are off by default for each WebView, so they
            // are enabled explicitly for this instance.
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

        // 允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        // 不允许混合访问（https页面不加载http资源）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 不允许多窗口
        webSettings.setSupportMultipleWindows(false);

        // 设置下载监听
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not save the file itself; the URL is handed to whichever app
                // resolves an ACTION_VIEW intent for it.
                MicroLog.e("loadUrl download:" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });

        // The horizontal style attribute makes this render as a bar rather than a spinner; the
        // height of 8 in the params is in pixels.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8));
        Drawable drawable = context.getResources().getDrawable(R.drawable.web_progress_bar_states);
        mProgressBar.setProgressDrawable(drawable);
        // The bar is added as a child of this view, which is an AbsoluteLayout underneath. It sits
        // over the page content at the top-left until onScrollChanged moves it.
        this.addView(mProgressBar);

        // Both clients are installed after the progress bar exists, because the chrome client
        // writes to mProgressBar from its first progress callback.
        this.setWebChromeClient(new FeedsWebChromeClient());
        this.setWebViewClient(mWebViewClient);
    }

    /**
     * Only records the address used by the reconnect buttons and loads nothing. It returns this so
     * it can be chained with loadUrl.
     */
    public BmobGameWebView setUrl(String url) {
        mUrl = url;
        return this;
    }


    /**
     * Mirrors load progress on the bar and treats a blank page title as a failed connection.
     */
    public class FeedsWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // At 100 the bar is hidden. Any lower value first reshows the bar if an earlier load
            // hid it, then sets the value. For example, 40 arriving after a finished load makes
            // the bar visible again at 40%.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);

        }

        @Override
        public void onReceivedTitle(final WebView view, String title) {
            super.onReceivedTitle(view, title);
            MicroLog.e("onReceivedTitle:" + title);
            // A title equal to either string is handled like a load error: loading stops, the
            // error page is shown, and the same reconnect/exit dialog opens.
            if (title.equals("se:blank") || title.equals("about:blank")) {
                view.stopLoading();
                view.loadUrl(ERROR_PAGE);
                final BmobGameChooseDialog chooseDialog = new BmobGameChooseDialog(getContext());
                chooseDialog.setTitle("提示");
                chooseDialog.setMessage("无法连接服务器！\n请检查WiFi或移动网络连接是否正常！");
                chooseDialog.setCancel("重连");
                chooseDialog.setConfirm("退出");
                // The dialog cannot be cancelled, so the back key cannot dismiss it; the user has
                // to pick reconnect or exit.
                chooseDialog.setCancelable(false);
                chooseDialog.setChooseListener(new BmobGameChooseDialog.OnChooseListener() {
                    @Override
                    public void onCancel() {
                        chooseDialog.dismiss();
                        view.loadUrl(mUrl);
                    }

                    // Exiting casts the context to Activity, so this view has to be created with
                    // an Activity context.
                    @Override
                    public void onConfirm() {
                        chooseDialog.dismiss();
                        ((Activity) getContext()).finish();
                    }
                });
                chooseDialog.show();
            }
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        public boolean handleScheme(String url) {
            if (!url.startsWith(SDKConfig.HTTP) && !url.startsWith(SDKConfig.HTTPS)) {
                MicroLog.e("loadUrl scheme:" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles this scheme; the page stays where it is.
                }
                // Returning true even when no app took the intent stops the WebView from loading a
                // scheme it cannot render.
                return true;
            } else {
                return false;
            }
        }

        // This is the entry point before Lollipop. Both overloads delegate to handleScheme, so the
        // same rule applies on every API level.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleScheme(url)) {
                return true;
            }
            return false;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (handleScheme(request.getUrl().toString())) {
                return true;
            }
            return false;
        }

        // These are pass-through hooks; returning the super result means no request is
        // intercepted.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时拒绝继续加载
            sslErrorHandler.cancel();
        }

        // From API 23 the platform calls this overload. Its default implementation forwards
        // main-frame errors to the legacy overload below; since super is not called here, the
        // legacy body runs only on older systems.
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            // Only the page itself failing shows the error page; a failed image or script does not.
            if (!request.isForMainFrame()) return;
            MicroLog.e("onReceivedError:" + error.getErrorCode() + "\n" + request.getUrl().toString() + "\n" + error.getDescription().toString());
            // The error page loads before the dialog opens, so the failed game page is replaced
            // even if the user never answers.
            view.loadUrl(ERROR_PAGE);

            final BmobGameChooseDialog chooseDialog = new BmobGameChooseDialog(getContext());
            chooseDialog.setTitle("提示");
            chooseDialog.setMessage("无法连接服务器！\n请检查WiFi或移动网络连接是否正常！");
            chooseDialog.setCancel("重连");
            chooseDialog.setConfirm("退出");
            chooseDialog.setCancelable(false);
            chooseDialog.setChooseListener(new BmobGameChooseDialog.OnChooseListener() {
                @Override
                public void onCancel() {
                    chooseDialog.dismiss();
                    view.loadUrl(mUrl);
                }

                @Override
                public void onConfirm() {
                    chooseDialog.dismiss();
                    ((Activity) getContext()).finish();
                }
            });
            chooseDialog.show();
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // Legacy callback with no main-frame filter; it runs the same error page and dialog
            // flow as the API 23 overload.
            super.onReceivedError(view, errorCode, description, failingUrl);
            MicroLog.e("onReceivedError:" + errorCode + "\n" + failingUrl + "\n" + description);
            view.loadUrl(ERROR_PAGE);
            final BmobGameChooseDialog chooseDialog = new BmobGameChooseDialog(getContext());
            chooseDialog.setTitle("提示");
            chooseDialog.setMessage("无法连接服务器！\n请检查WiFi或移动网络连接是否正常！");
            chooseDialog.setCancel("重连");
            chooseDialog.setConfirm("退出");
            chooseDialog.setCancelable(false);
            chooseDialog.setChooseListener(new BmobGameChooseDialog.OnChooseListener() {
                @Override
                public void onCancel() {
                    chooseDialog.dismiss();
                    view.loadUrl(mUrl);
                }

                @Override
                public void onConfirm() {
                    chooseDialog.dismiss();
                    ((Activity) getContext()).finish();
                }
            });
            chooseDialog.show();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps the bar at the visible top edge by setting its absolute position to the current
        // scroll offset; after scrolling to (0, 300), the bar is placed at y = 300. The cast works
        // because addView turned the bar's LinearLayout params into AbsoluteLayout params.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Reports horizontal scrollability in both directions whatever the content is. Parents that
     * ask their children before intercepting, such as pagers, then leave horizontal drags to the
     * page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadUrl(String url) {
        // Single-argument loads are logged and routed through the two-argument overload, so both
        // entry points share one path.
        MicroLog.e("loadUrl:" + url);
        loadUrl(url, null);
    }

    @SuppressLint("NewApi")
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        Map<String, String> headers;
        // A null header map is replaced with an empty one, so super receives a non-null map; a
        // caller's map is passed on as it is.
        if (additionalHttpHeaders == null) {
            headers = new HashMap<String, String>();
        } else {
            headers = additionalHttpHeaders;
        }
        MicroLog.e("loadUrl map:" + url);
        super.loadUrl(url, headers);
    }

}
