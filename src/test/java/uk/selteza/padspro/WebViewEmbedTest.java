/*
 * Tests the web view extension through the runner's activity. Each test takes the extension from
 * the activity's list and calls it as the game would, on a thread from GameThread, then idles the
 * main looper so the view work those calls queue has run before the view is checked. The view is
 * the static mWebView, and Robolectric's WebView shadow supplies its page-finished callback, its
 * history and a record of what was loaded. Some calls are made straight from the main thread,
 * where several of them must be queued before the UI side runs any.
 */
package uk.selteza.padspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewEmbedTest {
    private RunnerActivity activity;
    private WebViewEmbed web;

    @Before
    public void start() throws Exception {
        // isWebViewCreated is static, so it is set back to 0 first; otherwise a view made in
        // another test could count as created.
        WebViewEmbed.isWebViewCreated = 0;
        activity = Robolectric.setupActivity(RunnerActivity.class);
        web = (WebViewEmbed) RunnerActivity.Extensions.get(0);
        // Every test starts from an init with links and geolocation off; the tests that need
        // either one call init again.
        init(0, 0);
    }

    private void init(double links, double geo) throws Exception {
        GameThread.call(() -> web.WebView_Init(links, geo));
    }

    private WebView create(double width, double height, double x, double y) throws Exception {
        // Creation runs on the game thread and queues its view work, and idling runs that work so
        // mWebView is set and attached before it is returned.
        GameThread.call(() -> web.WebView_Create("https://a.test/", width, height, x, y));
        idle();
        return WebViewEmbed.mWebView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowWebView host() {
        return shadowOf(WebViewEmbed.mWebView);
    }

    private static void finishLoad() {
        // Reports the current page as finished, as a real load would; the tests show that scroll
        // bars, cookies and outside links change only after this.
        host().getWebViewClient().onPageFinished(WebViewEmbed.mWebView, WebViewEmbed.mWebView.getUrl());
    }

    private static LinearLayout.LayoutParams params() {
        return (LinearLayout.LayoutParams) WebViewEmbed.mWebView.getLayoutParams();
    }

    private boolean opensOutside(String url) {
        // A true result means the view declined the URL. The next check ties that result to an
        // ACTION_VIEW intent for the same URL, so cancelling without opening the URL, or opening
        // it without cancelling, fails the test.
        boolean cancelled = host().getWebViewClient().shouldOverrideUrlLoading(WebViewEmbed.mWebView, url);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(cancelled, started != null && started.getAction().equals(Intent.ACTION_VIEW)
                && started.getDataString().equals(url));
        return cancelled;
    }

    @Test
    public void initResetsOptionsAndAsksForLocationOnlyWhenEnabled() throws Exception {
        // JavaScript is switched off before init, and init with geolocation on must turn it back
        // on. The start's init, with geolocation off, asked for no permission, and this one asks
        // with request code 0.
        web.WebView_SetJavaScript(0);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        init(0, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertTrue(create(300, 200, 10, 20).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void createAddsTheViewToTheAdContainerWithSizeAndPlace() throws Exception {
        WebView view = create(300, 200, 10, 20);
        assertEquals(1.0, web.WebView_IsCreated(), 0);
        // The view sits inside an inner layout whose parent is the ad container, and its
        // LinearLayout parameters carry the size and the left and top margins.
        assertSame(activity.findViewById(R.id.ad), view.getParent().getParent());
        assertEquals("https://a.test/", host().getLastLoadedUrl());
        assertEquals(300, params().width);
        assertEquals(200, params().height);
        assertEquals(10, params().leftMargin);
        assertEquals(20, params().topMargin);
    }

    @Test
    public void createRules() throws Exception {
        // Traced through: a width of 0 becomes the display's width, and with x at 999 both margins
        // come out 0, the y of 50 included.
        create(0, 100, 999, 50);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), params().width);
        assertEquals(0, params().leftMargin);
        assertEquals(0, params().topMargin);
        // GONE, as a change back needs a layout pass, which Robolectric checks is on the UI thread.
        WebViewEmbed.mWebView.setVisibility(View.GONE);
        // A second Create while a view exists returns 998, and the view is visible again
        // afterwards.
        assertEquals(998.0, GameThread.call(() -> web.WebView_Create("https://b.test/", 1, 1, 1, 1)), 0);
        idle();
        assertEquals(View.VISIBLE, WebViewEmbed.mWebView.getVisibility());
    }

    @Test
    public void destroyRemovesTheView() throws Exception {
        // Destroying when there is no view must not throw.
        destroy();
        WebView view = create(300, 200, 10, 20);
        destroy();
        assertEquals(0.0, web.WebView_IsCreated(), 0);
        // Destroy takes the inner layout out of the ad container as well and calls the WebView's
        // destroy.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad)).getChildCount());
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void gotoLoadsAPageAndItsStateIsRead() throws Exception {
        create(300, 200, 10, 20);
        finishLoad();
        GameThread.call(() -> web.WebView_Goto("https://b.test/"));
        idle();
        // Goto clears the loaded flag until the page reports that it has finished.
        assertEquals(0.0, web.WebView_IsLoaded(), 0);
        finishLoad();
        assertEquals(1.0, web.WebView_IsLoaded(), 0);
        assertEquals(WebViewEmbed.mWebView.getTitle(), web.WebView_GetTitle());
        assertEquals("https://b.test/", GameThread.call(web::WebView_GetURL));
        GameThread.call(web::WebView_Reload);
        idle();
        assertEquals(1, host().getReloadInvocations());
        // A device's WebView reports no URL until its first page has loaded.
        ReflectionHelpers.setField(host(), "originalUrl", null);
        // With getUrl returning null, GetURL has to answer with the empty string instead of
        // failing.
        assertEquals("", GameThread.call(web::WebView_GetURL));
    }

    @Test
    public void getUrlAndNavigateReturnWhenCalledOftenFromTheGameThread() throws Exception {
        create(300, 200, 10, 20);
        // Each call must return while the main looper idles. All 2000 rounds of GetURL and
        // Navigate have to finish within GameThread's 60-second limit, or task.get times out and
        // the test fails.
        GameThread.call(() -> {
            for (int i = 0; i < 2000; i++) {
                web.WebView_GetURL();
                web.WebView_Navigate("back");
            }
            return null;
        });
    }

    @Test
    public void setHtmlShowsText() throws Exception {
        create(300, 200, 10, 20);
        GameThread.call(() -> web.WebView_SetHTML("<b>hi</b>"));
        idle();
        assertEquals("<b>hi</b>", host().getLastLoadData().data);
        assertEquals("text/html", host().getLastLoadData().mimeType);
        // Made in one step, both are queued before the UI side runs either.
        web.WebView_SetHTML("<i>two</i>");
        web.WebView_Goto("https://b.test/");
        idle();
        assertEquals("<i>two</i>", host().getLastLoadData().data);
        assertEquals("https://b.test/", host().getLastLoadedUrl());
    }

    @Test
    public void navigateFollowsHistoryAndHome() throws Exception {
        // Home is kept before any view exists and is used by later navigation.
        web.WebView_SetHome("https://home.test/");
        assertEquals("https://home.test/", web.WebView_GetHome());
        create(300, 200, 10, 20);
        // The shadow's history gives back and forward pages to move between, and an unknown
        // direction such as sideways leaves the page as it is.
        host().pushEntryToHistory("https://a.test/");
        host().pushEntryToHistory("https://b.test/");
        GameThread.call(() -> web.WebView_Navigate("back"));
        assertEquals("https://a.test/", GameThread.call(web::WebView_GetURL));
        GameThread.call(() -> web.WebView_Navigate("sideways"));
        assertEquals("https://a.test/", GameThread.call(web::WebView_GetURL));
        GameThread.call(() -> web.WebView_Navigate("forward"));
        assertEquals("https://b.test/", GameThread.call(web::WebView_GetURL));
        GameThread.call(() -> web.WebView_Navigate("home"));
        assertEquals("https://home.test/", host().getLastLoadedUrl());
    }

    @Test
    public void moveAndResizeKeepTheOtherPair() throws Exception {
        // Before any view exists, the width and height both read 0.
        assertEquals(0.0, GameThread.call(web::WebView_GetWidth), 0);
        assertEquals(0.0, GameThread.call(web::WebView_GetHeight), 0);
        create(300, 200, 10, 20);
        // Move sets only the margins and Resize only the size, so after both calls the view has
        // all four values.
        GameThread.call(() -> web.WebView_Move(30, 40));
        GameThread.call(() -> web.WebView_Resize(100, 50));
        idle();
        assertEquals(100, params().width);
        assertEquals(50, params().height);
        assertEquals(30, params().leftMargin);
        assertEquals(40, params().topMargin);
        // Called from the main thread with no idling, these return the moved position.
        assertEquals(30.0, web.WebView_GetX(), 0);
        assertEquals(40.0, web.WebView_GetY(), 0);
    }

    /** Asks as a game does each step until the UI side answers (2 means no answer yet). */
    private double visible() throws Exception {
        // Looping on the game thread works because GameThread keeps idling the main looper, where
        // the answer is made.
        double answer = GameThread.call(() -> {
            double v;
            do {
                v = web.WebView_IsVisible();
            } while (v == 2);
            return v;
        });
        // Runs any work the last query left queued, so that it can't spill into the next step.
        idle();
        return answer;
    }

    private double hide(double arg) throws Exception {
        GameThread.call(() -> web.WebView_Hide(arg));
        idle();
        return visible();
    }

    @Test
    public void hideHidesOnOneShowsOnZeroAndIgnoresOtherValues() throws Exception {
        assertEquals(0.0, visible(), 0);
        create(300, 200, 10, 20);
        // Values other than 0 and 1 change nothing: 5 leaves a shown view shown and a hidden view
        // hidden. Hiding uses INVISIBLE, so the view keeps its space.
        assertEquals(1.0, hide(5), 0);
        assertEquals(0.0, hide(1), 0);
        assertEquals(View.INVISIBLE, WebViewEmbed.mWebView.getVisibility());
        assertEquals(0.0, hide(5), 0);
        assertEquals(1.0, hide(0), 0);
        // Made in one step, both are queued before the UI side runs either.
        web.WebView_Hide(1);
        web.WebView_IsVisible();
        assertEquals(0.0, visible(), 0);
    }

    @Test
    public void zoomIsClampedToWhatTheWebViewAccepts() throws Exception {
        // Nothing is asserted; the test passes when no zoom call throws, whether it is made before
        // the view exists or with 250 or 0 as the level.
        GameThread.call(() -> web.WebView_Zoom(2));
        GameThread.call(web::WebView_ZoomIn);
        GameThread.call(web::WebView_ZoomOut);
        idle();
        create(300, 200, 10, 20);
        GameThread.call(() -> web.WebView_Zoom(250));
        idle();
        GameThread.call(() -> web.WebView_Zoom(0));
        idle();
        GameThread.call(web::WebView_ZoomIn);
        GameThread.call(web::WebView_ZoomOut);
        idle();
    }

    @Test
    public void storedOptionsAreAppliedWhenTheViewIsCreated() throws Exception {
        // Options set before any view exists are kept and applied when Create makes the view, and
        // cache on maps to LOAD_DEFAULT.
        web.WebView_SetDomStorage(1);
        web.WebView_SetJavaScript(0);
        web.WebView_SetTransparent(1);
        web.WebView_SetCache(1);
        web.WebView_SetCookies(1);
        web.WebView_SetScrollBars(0);
        WebSettings settings = create(300, 200, 10, 20).getSettings();
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getJavaScriptEnabled());
        assertEquals(Color.TRANSPARENT, host().getBackgroundColor());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertFalse(WebViewEmbed.mWebView.isVerticalScrollBarEnabled());
    }

    @Test
    public void optionRules() throws Exception {
        WebView view = create(300, 200, 10, 20);
        // With caching left off, the cache mode is LOAD_NO_CACHE.
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
        // Before a page has finished, these calls change neither the scroll bars nor the cookies;
        // repeated after finishLoad, they do.
        web.WebView_SetScrollBars(0);
        web.WebView_SetCookies(1);
        assertTrue(view.isVerticalScrollBarEnabled());
        assertFalse(CookieManager.getInstance().acceptCookie());
        finishLoad();
        web.WebView_SetScrollBars(0);
        web.WebView_SetCookies(1);
        assertFalse(view.isHorizontalScrollBarEnabled());
        assertTrue(CookieManager.getInstance().acceptCookie());

        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // With scrolling on, the view doesn't consume a move. SetScrolling(0) makes it consume
        // moves at once, with no idling, while a down is still not consumed.
        assertFalse(view.dispatchTouchEvent(move));
        web.WebView_SetScrolling(0);
        assertTrue(view.dispatchTouchEvent(move));
        assertFalse(view.dispatchTouchEvent(down));
    }

    @Test
    public void linksOpenOutsideWhenAsked() throws Exception {
        // With links on and a finished page, an outside URL is handed to another app.
        init(1, 0);
        create(300, 200, 10, 20);
        finishLoad();
        assertTrue(opensOutside("https://out.test/"));
    }

    private void destroy() throws Exception {
        GameThread.call(web::WebView_Destroy);
        idle();
    }

    @Test
    public void linkRules() throws Exception {
        create(300, 200, 10, 20);
        finishLoad();
        // Links stay inside when the option is off, and also while the option is on but the first
        // page hasn't finished.
        assertFalse(opensOutside("https://out.test/"));
        destroy();
        init(1, 0);
        create(300, 200, 10, 20);
        assertFalse(opensOutside("https://out.test/"));
        finishLoad();
        // After that, app assets, php/mob URLs with ref= or app=, and mobioffers.php stay inside,
        // while a php/mob URL with other parameters opens outside.
        assertFalse(opensOutside("file:///android_asset/page.html"));
        assertFalse(opensOutside("https://x.test/php/mob/a.php?ref=1"));
        assertFalse(opensOutside("https://x.test/php/mob/a.php?app=1"));
        assertFalse(opensOutside("https://x.test/mobioffers.php"));
        assertTrue(opensOutside("https://x.test/php/mob/a.php?id=1"));
    }

    @Test
    public void geolocationPromptIsGrantedOnlyWhenEnabled() throws Exception {
        create(300, 200, 10, 20);
        // With geolocation off, no chrome client is set.
        assertNull(host().getWebChromeClient());
        boolean[] granted = new boolean[1];
        destroy();
        init(0, 1);
        create(300, 200, 10, 20);
        // The prompt is answered for the asking origin, allowed and not retained.
        host().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://geo.test",
                (origin, allow, retain) -> granted[0] = origin.equals("https://geo.test") && allow && !retain);
        assertTrue(granted[0]);
    }

    @Test
    public void testMeAnswers() throws Exception {
        assertEquals("Access to test method succeeded", GameThread.call(web::testMe));
    }
}
