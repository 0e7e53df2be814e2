/*
 * Walks through one game session and prints each call's result. It checks and requests the
 * notification permission, answers as the user, then creates and places the embedded web view,
 * sends it to another page and destroys it. Every extension call goes through GameThread, so calls
 * that wait on the UI side can finish while the main looper keeps running.
 */
package uk.selteza.padspro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The runner's and the game's side: Robolectric starts the app and the runner's activity, which
 * creates the extensions; the game calls them from its own thread.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Sends log output to the console, so the async event that the answer produces shows up
        // among the printed lines.
        ShadowLog.stream = System.out;
        RunnerActivity activity = Robolectric.setupActivity(RunnerActivity.class);
        // The casts rely on the manifest's extension list naming the web view extension first and
        // the push extension second.
        WebViewEmbed web = (WebViewEmbed) RunnerActivity.Extensions.get(0);
        Push_Permissions_by_Selteza push = (Push_Permissions_by_Selteza) RunnerActivity.Extensions.get(1);

        System.out.println("AndroidPush_CheckPermission() = " + GameThread.call(push::AndroidPush_CheckPermission));
        System.out.println("AndroidPush_RequestPermission() = " + GameThread.call(push::AndroidPush_RequestPermission));
        System.out.println("the user allows it:");
        // Request code 22 is the code the push request uses, and the activity hands this answer on
        // to each extension.
        activity.onRequestPermissionsResult(22, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs whatever the answer queued on the main looper before the web view steps begin.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("WebView_Init(0, 0) = " + GameThread.call(() -> web.WebView_Init(0, 0)));
        System.out.println("WebView_Create(\"https://example.com/\", 300, 200, 10, 20) = "
                + GameThread.call(() -> web.WebView_Create("https://example.com/", 300, 200, 10, 20)));
        // Create's view work is queued on the main looper, so it has to run before the view's
        // layout parameters and parent are read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout.LayoutParams place = (LinearLayout.LayoutParams) WebViewEmbed.mWebView.getLayoutParams();
        System.out.println("WebView_IsCreated() = " + web.WebView_IsCreated() + ", in the ad container: "
                + (WebViewEmbed.mWebView.getParent().getParent() == activity.findViewById(R.id.ad)) + ", "
                + place.width + "x" + place.height + " at " + place.leftMargin + "," + place.topMargin);
        System.out.println("WebView_Goto(\"https://example.com/page\") = "
                + GameThread.call(() -> web.WebView_Goto("https://example.com/page")));
        System.out.println("WebView_GetURL() = " + GameThread.call(web::WebView_GetURL));
        System.out.println("WebView_Destroy() = " + GameThread.call(web::WebView_Destroy));
        // Lets the queued destroy work finish, so the created flag reads 0 afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WebView_IsCreated() = " + web.WebView_IsCreated());
    }
}
