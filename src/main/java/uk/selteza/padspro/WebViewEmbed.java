/*
 * Hosts one Android WebView on top of the app's layout and lets a caller drive it through calls
 * that return numbers or strings. WebView_Init captures the activity, the handler and the
 * container vg, and resets every option. WebView_Create then builds the view and a client, and
 * that client keeps WebView_Title and isWebViewLoaded up to date as pages start and finish. The
 * option setters mostly only store flags that the next build reads. Most UI-side methods do
 * nothing unless isWebViewCreated is positive.
 */
package uk.selteza.padspro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Static state shared by the polling API and the UI side. The WebView_* methods only store
 * arguments and post work to viewHandler. The methods without the underscore do the widget work
 * there. Values pass between the two sides through handOffNumber and handOffText, and several
 * callers spin until the UI side overwrites them; both are volatile, so a spinning caller sees that
 * write. Work that is not waited for takes its argument with it, as a later call may overwrite the
 * field first.
 */
public class WebViewEmbed {
    public static DemoGLSurfaceView glView;
    /**
     * Wrapper layout built by the create block and added to vg; WebViewDestroy removes it from vg
     * and sets it to null.
     */
    public static LinearLayout webViewLayout;
    public static Handler viewHandler;
    /**
     * URL of the last load started by WebView_Create, WebViewGoto or "home" navigation;
     * shouldOverrideUrlLoading ignores links equal to it.
     */
    public static String WebView_URL;
    public static String WebView_Home;
    public static String WebView_Title;
    /**
     * Requested size in pixels, truncated from the caller's doubles; the create block replaces a
     * width of 0 with the display width, but a height of 0 is kept.
     */
    public static int WebView_Width;
    public static int WebView_Height;
    /**
     * Stored margins; WebView_GetX and WebView_GetY return these stored values, not a measured
     * position.
     */
    public static int WebView_X;
    public static int WebView_Y;
    /**
     * Set to 0 by WebView_Init and passed to setInitialScale only when the view is built or by
     * WebViewSetInitialScale.
     */
    public static int initialscale;
    /**
     * Read by the touch listener on every move event, so a change applies to a view that already
     * exists.
     */
    public static boolean enablescrolling;
    public static boolean enablescrollbars;
    public static boolean enablecookies;
    public static boolean enableDomStorage;
    public static boolean enableJavaScript;
    public static boolean enablecache;
    public static boolean SetTransparent;
    /**
     * Set to 1 at the end of the create block on the UI thread and back to 0 by WebViewDestroy;
     * the caller side reads it without waiting.
     */
    public static int isWebViewCreated;
    public static int isWebViewVisible;
    /**
     * Set to 1 only by onPageFinished; reset to 0 by onPageStarted, by every load this class
     * starts, and by destroy.
     */
    public static int isWebViewLoaded;
    public static Activity activity;
    public static LinearLayout.LayoutParams webviewparams;
    public static View rootView;
    public static volatile String handOffText;
    public static WebView mWebView;
    public static ViewGroup vg;
    /**
     * Only the value 1 lets shouldOverrideUrlLoading hand links to another app.
     */
    public static int openlinksexternally;
    public static volatile double handOffNumber;
    public static WebViewClient mWebViewClient;
    public static boolean enableGeoLocation;
    /**
     * Per-instance touch positions written by the listener of the view this instance created; a
     * down/up pair is a tap when both offsets stay under MOVE_THRESHOLD_DP, compared directly with
     * event coordinates.
     */
    public float mDownPosX, mDownPosY, mUpPosX, mUpPosY;
    public float MOVE_THRESHOLD_DP;
    /**
     * Lower-cases both strings with the default locale before the substring test, so
     * ("A.PHP?REF=1", "php?ref=") is true; a null argument throws NullPointerException.
     */
    public static boolean containsIgnoreCase(String src, String what) {
        return src.toLowerCase().contains(what.toLowerCase());
    }

    /**
     * Must run before WebView_Create, because it captures the activity, handler and container and
     * resets every option. Defaults are scrolling, scrollbars and JavaScript on; cookies, DOM
     * storage, cache and transparency off. openLinks becomes openlinksexternally, and only the
     * value 1 sends links outside.
     */
    public double WebView_Init(double openLinks, double geoLocation) {
        // The cast truncates toward zero, so 1.9 becomes 1 and enables external links, while 0.9
        // becomes 0.
        openlinksexternally = (int) openLinks;
        activity = RunnerActivity.CurrentActivity;
        initialscale = 0;
        // rootView is made focusable when the view is built; vg, read below, is the parent of
        // every view this class adds.
        rootView = activity.findViewById(android.R.id.content);
        glView = activity.findViewById(R.id.demogl);
        viewHandler = RunnerActivity.ViewHandler;
        vg = RunnerActivity.CurrentActivity.findViewById(R.id.ad);
        mWebView = null;
        handOffText = "";
        handOffNumber = 0.0000;
        WebView_Title = "";
        WebView_Home = "";
        isWebViewLoaded = 0;
        enablescrolling = true;
        enablescrollbars = true;
        enablecookies = false;
        enableDomStorage = false;
        enableJavaScript = true;
        enablecache = false;
        SetTransparent = false;
        // Any nonzero geoLocation enables geolocation, including negative values; the permission
        // request uses request code 0.
        enableGeoLocation = (geoLocation != 0.0000);
        if (enableGeoLocation){
            Log.i("GMSWebview","Checking For Permission");
            if ( ContextCompat.checkSelfPermission( RunnerActivity.CurrentActivity, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
            {
                ActivityCompat.requestPermissions( RunnerActivity.CurrentActivity, new String[] {  android.Manifest.permission.ACCESS_FINE_LOCATION  }, 0 );
            }
        }
        // Returns 1 without waiting, because the permission request answers asynchronously through
        // the activity.
        return 1.0000;
    }

    public double WebView_Destroy() {
        // Cleared before the post; WebViewDestroy sets it to 1 when it has run.
        handOffNumber = 0.0000;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewDestroy();
            }
        });
        {
            // The loop runs a fixed number of times and never reads handOffNumber, so this returns
            // 1 only if the UI side finished first and 0 otherwise.
            int _repeatcnt = 0;
            while (_repeatcnt++ < 1000 - 1);
        }
        return handOffNumber;
    }

    public double WebView_Goto(final String url) {
        handOffText = url;
        viewHandler.post(new Runnable() {
            public void run() {
                // The captured url is used rather than handOffText, so a later call cannot change
                // which page loads.
                WebViewGoto(url);
            }
        });
        // Returns before the load starts; WebView_IsLoaded reports 0 until onPageFinished for the
        // new page.
        return 1.0000;
    }


    public String WebView_GetTitle() {
        // Holds the create text, the page-start or link-click text, the page title after a finish,
        // or the error text set by destroy.
        return WebView_Title;
    }

    public double WebView_GetX() {
        return WebView_X;
    }

    public double WebView_GetY() {
        return WebView_Y;
    }

    public double WebView_IsCreated() {
        // Reads the flag directly, so it stays 0 until the posted create block has run.
        if (isWebViewCreated > 0) {
            return 1.0000;
        }
        return 0.0000;
    }

    public double WebView_Move(final double x, double y) {
        // WebViewMove and WebViewResize both rebuild the layout params from all four stored
        // fields, so either one applies size and position together.
        WebView_X = (int)x;
        WebView_Y = (int)y;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewMove();
            }
        });
        return 1.0000;
    }

    public double WebView_Resize(double width, double height) {
        WebView_Width = (int)width;
        WebView_Height = (int)height;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewResize();
            }
        });
        return 1.0000;
    }

    /**
     * Recognised commands are "back", "forward" and "home"; anything else does nothing, but
     * WebViewNavigate still writes "2" so the wait below ends, even when no view exists.
     */
    public double WebView_Navigate(final String command) {
        handOffText = command;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewNavigate();
            }
        });
        // Busy-wait until the UI thread has handled the request
        while (handOffText.equals(command));
        return 1.0000;
    }

    public double WebView_Reload() {
        // Nothing is reset here; onPageStarted clears isWebViewLoaded once the reload begins.
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewReload();
            }
        });
        return 1.0000;
    }

    public double WebView_Zoom(final double factor) {
        handOffNumber = factor;
        // Clamps the factor to [0.01, 100]: 0.001 becomes 0.01, 250 becomes 100, 1.5 is unchanged.
        if (factor < 0.01 ) {
               handOffNumber = 0.01;
        }
        else if (factor > 100 ) {
                 handOffNumber = 100.0;
        }
        final double clamped = handOffNumber;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewZoom(clamped);
            }
        });
        return 1.0000;
    }

    public double WebView_ZoomIn() {
        // zoomIn and zoomOut step by the WebView's own increment and do nothing while no view
        // exists.
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewZoomIn();
            }
        });
        return 1.0000;
    }

    public double WebView_ZoomOut() {
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewZoomOut();
            }
        });
        return 1.0000;
    }

    public String WebView_GetURL() {
        // Sentinel value; WebViewGetURL replaces it with the current URL, or "" when no view
        // exists or it reports no URL yet.
        handOffText = "imking";
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewGetURL();
            }
        });
        // Busy-wait until the UI thread has stored the URL
        while (handOffText.equals("imking"));
        return handOffText;
    }

    /**
     * hide of 0 shows the view and 1 hides it; any other value leaves it unchanged. WebViewHide
     * then resets handOffNumber to 2.
     */
    public double WebView_Hide(final double hide) {
        // The value stored here is not what the method returns; the UI side overwrites it with 2.
        handOffNumber = hide;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewHide(hide);
            }
        });
        {
            // The loop is a fixed delay that reads nothing, so the return value is always 1
            // whether or not the view changed.
            int _repeatcnt = 0;
            while (_repeatcnt++ < 1000 - 1);
        }
        return 1.0000;
    }

    public double WebView_IsVisible() {
        // 2 marks "no answer yet"; WebViewGetVisible replaces it with 0 or 1.
        handOffNumber = 2.0000;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewGetVisible();
            }
        });
        {
            int _repeatcnt = 0;
            // At most 1000 checks; if the UI side has not answered by then the caller gets 2, so
            // callers must handle three outcomes.
            while (_repeatcnt++ < 1000)
                if (handOffNumber != 2.0000) break;
        }
        return handOffNumber;
    }

    public double WebView_IsLoaded() {
        // Returns 1 only between onPageFinished and the next page start or load call.
        return isWebViewLoaded;
    }

    public double WebView_SetHTML(final String html) {
        // WebViewSetHTML loads html as text/html and then clears handOffText.
        handOffText = html;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewSetHTML(html);
            }
        });
        {
            int _repeatcnt = 0;
            while (_repeatcnt++ < 1000 - 1);
        }
        // Returns 1 whether or not the HTML was loaded, since the wait above does not check
        // handOffText.
        return 1.0000;
    }

    public double WebView_SetInitialScale(final double scale) {
        // Truncated and only stored; it affects a view only when WebView_Create builds one or
        // WebViewSetInitialScale runs.
        initialscale = (int)scale;
        return 1.0000;
    }

    public double WebView_GetWidth() {
        // 0 while no view exists.
        if (isWebViewCreated <= 0) {
            return 0.0000;
        }
        // Reads the measured width on the caller's thread; it is 0 until the first layout pass and
        // can differ from WebView_Width.
        return mWebView.getWidth();
    }

    public double WebView_GetHeight() {
        if (isWebViewCreated <= 0) {
            return 0.0000;
        }
        return mWebView.getHeight();
    }

    public double WebView_SetScrollBars(double enable) {
        // Any positive value enables; 0 and negative values disable.
        if (enable > 0.0000) {
            enablescrollbars = true;
        }
        else {
            enablescrollbars = false;
        }
        // Applied at once only while a page is fully loaded; otherwise the flag waits for the next
        // build.
        if (isWebViewLoaded == 1) {
            mWebView.setVerticalScrollBarEnabled(enablescrollbars);
            mWebView.setHorizontalScrollBarEnabled(enablescrollbars);
        }
        return 1.0000;
    }

    public double WebView_SetCookies(double enable) {
        if (enable > 0.0000) {
            enablecookies = true;
        }
        else {
            enablecookies = false;
        }
        if (isWebViewLoaded == 1) {
            // CookieManager is process-wide, so the accept flag applies to every WebView in the
            // app, not only this one.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(enablecookies);
            cookieManager.setAcceptThirdPartyCookies(mWebView, enablecookies);
        }
        return 1.0000;
    }

    public double WebView_SetDomStorage(double enable) {
        // DOM storage, JavaScript, transparency and cache are read only in the create block, so
        // changing them after creation has no effect until the view is rebuilt.
        if (enable > 0.0000) {
            enableDomStorage = true;
        }
        else {
            enableDomStorage = false;
        }
        return 1.0000;
    }

    public double WebView_SetJavaScript(double enable) {
        if (enable > 0.0000) {
            enableJavaScript = true;
        }
        else {
            enableJavaScript = false;
        }
        return 1.0000;
    }

    public double WebView_SetTransparent(double enable) {
        if (enable > 0.0000) {
            SetTransparent = true;
        }
        else {
            SetTransparent = false;
        }
        return 1.0000;
    }

    public double WebView_SetScrolling(double enable) {
        if (enable > 0.0000) {
            enablescrolling = true;
        }
        else {
            enablescrolling = false;
        }
        return 1.0000;
    }

    public double WebView_SetCache(double enable) {
        if (enable > 0.0000) {
            enablecache = true;
        }
        else {
            enablecache = false;
        }
        return 1.0000;
    }

    public double WebView_SetHome(String url) {
        // Read by "home" navigation; WebView_Init resets it to "", and WebViewNavigate loads
        // whatever it holds.
        WebView_Home = url;
        return 1.0000;
    }

    public String WebView_GetHome() {
        return WebView_Home;
    }

    public void WebViewDestroy() {
        // The layout is detached from vg before the WebView is destroyed; when no view exists only
        // the flags, the title and the completion marker are written.
        if (isWebViewCreated > 0) {
            vg.removeView(webViewLayout);
            webViewLayout = null;
            mWebView.clearFocus();
            mWebView.setVisibility(LinearLayout.GONE);
            mWebView.destroy();
        }
        isWebViewCreated = 0;
        isWebViewVisible = 0;
        isWebViewLoaded = 0;
        WebView_Title = "GMSWebview: Error No Webview Found";
        // Completion marker that WebView_Destroy returns if it is written before the caller's
        // delay loop ends.
        handOffNumber = 1.0000;
    }

    public void WebViewHide(double hide) {
        // Runs only when a view exists; hide selects show (0) or hide (1).
        if (isWebViewCreated > 0 & hide == 0.0000) {
            mWebView.setVisibility(LinearLayout.VISIBLE);
            isWebViewVisible = 1;
            mWebView.requestLayout();
        }
        else if (isWebViewCreated > 0 & hide == 1.0000) {
            mWebView.clearFocus();
            mWebView.setVisibility(LinearLayout.INVISIBLE);
            isWebViewVisible = 0;
        }
        // Leaves 2, the same value WebView_IsVisible treats as "not yet answered".
        handOffNumber = 2.0000;
    }

    public void WebViewGetVisible() {
        if (isWebViewCreated <= 0) {
            handOffNumber = 0.0000;
        }
        else if (mWebView.getVisibility() == LinearLayout.VISIBLE) {
            handOffNumber = 1.0000;
        }
        else {
            handOffNumber = 0.0000;
        }
    }

    public void WebViewGoto(String url) {
        if (isWebViewCreated > 0 & url != "") {
            // Cleared before loading, so WebView_IsLoaded reports 0 at once instead of only after
            // onPageStarted.
            isWebViewLoaded = 0;
            // Recording the URL makes shouldOverrideUrlLoading treat this address as the current
            // page.
            WebView_URL = url;
            mWebView.loadUrl(url);
        }
    }

    public void WebViewSetHTML(String html) {
        if (isWebViewCreated > 0 & html != "") {
            isWebViewLoaded = 0;
            // Loads with no base URL and a null encoding.
            mWebView.loadData(html, "text/html",null);
        }
        // Cleared even when nothing was loaded, so handOffText always returns to "" once this has
        // run.
        handOffText = "";
    }

    public void WebViewMove() {
        if (isWebViewCreated > 0) {
            // A local params object built from all four stored fields; the static webviewparams is
            // not touched.
            LinearLayout.LayoutParams webviewparams = new LinearLayout.LayoutParams(WebView_Width, WebView_Height);
            webviewparams.leftMargin = WebView_X;
            webviewparams.topMargin = WebView_Y;
            mWebView.setLayoutParams(webviewparams);
            mWebView.requestLayout();
        }
    }

    public void WebViewResize() {
        if (isWebViewCreated > 0) {
            LinearLayout.LayoutParams webviewparams = new LinearLayout.LayoutParams(WebView_Width, WebView_Height);
            webviewparams.leftMargin = WebView_X;
            webviewparams.topMargin = WebView_Y;
            mWebView.setLayoutParams(webviewparams);
            mWebView.requestLayout();
        }
    }

    public void WebViewReload() {
        if (isWebViewCreated > 0) {
            mWebView.reload();
        }
    }

    public void WebViewZoomIn() {
        if (isWebViewCreated > 0) {
            mWebView.zoomIn();
        }
    }

    public void WebViewZoomOut() {
        if (isWebViewCreated > 0) {
            mWebView.zoomOut();
        }
    }

    public void WebViewZoom(double factor) {
        if (isWebViewCreated > 0) {
            // zoomBy rejects factors below 0.01, and 0.01 as a float lies just below it.
            float f = Math.max((float)factor, Math.nextUp(0.01f));
            mWebView.zoomBy(f);
        }
    }

    public void WebViewSetInitialScale() {
        // Unlike its neighbours this has no isWebViewCreated check, so it needs mWebView to exist.
        mWebView.setInitialScale(initialscale);
    }

    public void WebViewNavigate() {
        if (isWebViewCreated > 0 & handOffText != "") {
            if (handOffText.equals("back")) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
            else if (handOffText.equals("forward")) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
            else if (handOffText.equals("home")) {
                isWebViewLoaded = 0;
                // Home navigation goes through the same path as WebViewGoto: the loaded flag is
                // cleared and WebView_URL is updated.
                WebView_URL = WebView_Home;
                mWebView.loadUrl(WebView_Home);
            }
        }
        // Completion marker that ends the wait loop in WebView_Navigate.
        handOffText = "2";
    }

    public void WebViewGetURL() {
        if (isWebViewCreated > 0 && mWebView.getUrl() != null) {
            // The URL becomes the string that WebView_GetURL returns, replacing the sentinel.
            handOffText = mWebView.getUrl();
        }
        else {
            handOffText = "";
        }
    }

    /**
     * If a view already exists, it is only made visible again and 998 is returned; the new size
     * and position are stored but not applied. Otherwise the build is posted, and the value
     * returned is handOffNumber as it stands at that moment. The UI block later sets it to 2 or 3.
     */
    public double WebView_Create(final String url, final double width, final double height, final double x, final double y) {
        // Stored before the branch so the posted block reads them; when a view exists they stay
        // unapplied until WebView_Move or WebView_Resize.
        WebView_URL = url;
        WebView_Width = (int)width;
        WebView_Height = (int)height;
        WebView_X = (int)x;
        WebView_Y = (int)y;
        WebView_Title = "Loading Please Wait..";
        isWebViewLoaded = 0;
        if (isWebViewCreated > 0) {
            viewHandler.post(new Runnable() {
                public void run() {
                    mWebView.setVisibility(LinearLayout.VISIBLE);
                }
            });
            handOffNumber = 998.0;
        }
        else {
            viewHandler.post(new Runnable() {
                public void run() {
                    // A width of 0 means full display width; for example, on a 1080-pixel-wide
                    // display, 0 becomes 1080.
                    if (WebView_Width == 0) {
                        WebView_Width = activity.getWindowManager().getDefaultDisplay().getWidth();
                    }
                    webViewLayout = new LinearLayout(activity);
                    webViewLayout.setOrientation(LinearLayout.VERTICAL);
                    // Makes the wrapper fill vg; the WebView's own size and margins come from
                    // webviewparams.
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams webviewparams = new LinearLayout.LayoutParams(WebView_Width, WebView_Height);
                    // An X of 999 gives zero margins, ignores Y and sets handOffNumber to 2; any
                    // other X uses X and Y as left and top margins and sets 3.
                    if (WebView_X == 999) {
                        handOffNumber = 2.0000;
                        webviewparams.bottomMargin = 0;
                        webviewparams.leftMargin = 0;
                    }
                    else {
                        handOffNumber = 3.0000;
                        webviewparams.leftMargin = WebView_X;
                        webviewparams.topMargin = WebView_Y;
                    }
                    rootView.setFocusable(true);
                    rootView.setFocusableInTouchMode(true);
                    mWebView = new WebView(activity);
                    // Cookie, JavaScript, geolocation, storage, cache, scrollbar and scale
                    // settings all come from the flags as they stand when this block runs, not
                    // when WebView_Create was called.
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(enablecookies);
                    cookieManager.setAcceptThirdPartyCookies(mWebView, enablecookies);
                    mWebView.getSettings().setJavaScriptEnabled(enableJavaScript);
                    if(enableGeoLocation){
                        // The geolocation chrome client is installed only when WebView_Init was
                        // given a nonzero geoLocation.
                        mWebView.setWebChromeClient(new GeoWebChromeClient());
                    }
                    mWebView.getSettings().setGeolocationEnabled(enableGeoLocation);
                    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(enableJavaScript);
                    mWebView.getSettings().setDomStorageEnabled(enableDomStorage);
                    mWebView.getSettings().setSupportZoom(true);
                    if (enablecache) {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    }
                    else {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    }
                    mWebView.setVerticalScrollBarEnabled(enablescrollbars);
                    mWebView.setHorizontalScrollBarEnabled(enablescrollbars);
                    mWebView.setInitialScale(initialscale);
                    mWebView.getSettings().setUseWideViewPort(true);
                    // A transparent background is paired with a software layer type.
                    if (SetTransparent) {
                        mWebView.setBackgroundColor(Color.TRANSPARENT);
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    }
                    mWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            MOVE_THRESHOLD_DP = 20; //set desired value
                            switch (event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                    mDownPosX = event.getX();
                                    mDownPosY = event.getY();
                                    break;

                                case MotionEvent.ACTION_UP:
                                    mUpPosX = event.getX();
                                    mUpPosY = event.getY();
                                    // For example, down at (100,100) and up at (110,115) gives
                                    // offsets 10 and 15, both under 20, so the pair counts as a
                                    // tap.
                                    if (Math.abs(mUpPosX - mDownPosX) < MOVE_THRESHOLD_DP &&
                                            Math.abs(mUpPosY - mDownPosY) < MOVE_THRESHOLD_DP)
                                    {
                                        if (isWebViewLoaded == 1) {
                                        }
                                    }
                                    break;
                            }
                            // Swallow move events when scrolling is disabled
                            if(event.getAction()==MotionEvent.ACTION_MOVE) {
                                if (enablescrolling) {
                                    return false;
                                }
                                else {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    // The first page is the URL stored by WebView_Create, read when this block
                    // runs.
                    mWebView.loadUrl(WebView_URL);
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            WebView_Title = "GMSWebview Please Wait...";
                            // Only links to a different URL, clicked after the page has finished
                            // loading, with external opening on and no "android_asset" in them,
                            // can leave the app.
                            if (!url.equals(WebView_URL)) {
                                if (isWebViewLoaded == 1 & openlinksexternally == 1
                                        & !url.contains("android_asset")) {
                                    if (!((containsIgnoreCase(url, "php?ref=")
                                            | containsIgnoreCase(url, "php?app=")) & containsIgnoreCase(url, "php/mob"))
                                            & !containsIgnoreCase(url, "mobioffers.php")) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        try {
                                            activity.startActivity(i);
                                        } catch (ActivityNotFoundException e) {
                                            // No app takes it, so it stays inside.
                                            return false;
                                        }
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            }
                            return false;
                        }
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // The page title replaces the loading text once the page finishes.
                            WebView_Title = view.getTitle();
                            isWebViewLoaded = 1;
                        }
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            isWebViewLoaded = 0;
                            WebView_Title = "GMSWebview Loading...";
                        }
                    });
                    // The flags are set before the views are attached, and the two adds nest the
                    // WebView inside the wrapper inside vg.
                    isWebViewCreated = 1;
                    isWebViewVisible = 1;
                    vg.addView(webViewLayout, lp);
                    webViewLayout.addView(mWebView, webviewparams);
                }
            });
        }
        return handOffNumber;
    }

    public String testMe() {
        // Returns a fixed string and touches no state.
        return "Access to test method succeeded";
	}
}
