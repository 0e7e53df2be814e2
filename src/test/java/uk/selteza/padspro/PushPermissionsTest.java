/*
 * Tests the notification permission extension. The check returns 1.0 or 0.0 depending on whether
 * POST_NOTIFICATIONS is granted, and the request asks for it with code 22 and returns 1.0. The
 * user's answer reaches the game as async event 70, carrying a map of type and allowed, and each
 * event is read back from the RunnerJNILib log where the bridge writes it.
 */
package uk.selteza.padspro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushPermissionsTest {
    private static final String[] POST = {Manifest.permission.POST_NOTIFICATIONS};
    private RunnerActivity activity;
    private Push_Permissions_by_Selteza push;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(RunnerActivity.class);
        // This is the second extension the activity created from the manifest's list.
        push = (Push_Permissions_by_Selteza) RunnerActivity.Extensions.get(1);
    }

    /** The user's answer, as the runner's activity receives it; returns what reached the game. */
    private String answer(int requestCode, int... grantResults) {
        activity.onRequestPermissionsResult(requestCode, POST, grantResults);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest entry is taken because the log keeps the events of earlier steps; null means
        // no event has been sent at all.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("RunnerJNILib");
        return events.isEmpty() ? null : events.get(events.size() - 1).msg;
    }

    @Test
    public void checkPermissionSaysWhetherNotificationsAreGranted() throws Exception {
        assertEquals(0.0, GameThread.call(push::AndroidPush_CheckPermission), 0);
        shadowOf(activity.getApplication()).grantPermissions(POST);
        assertEquals(1.0, GameThread.call(push::AndroidPush_CheckPermission), 0);
    }

    @Test
    public void requestSendsTheUsersAnswerToTheGameAsEvent70() throws Exception {
        // setupActivity in start() has already run onStart, which the extension logs under its own
        // tag.
        assertTrue(ShadowLog.getLogsForTag("POST NOTIFICATIONS").stream().anyMatch(l -> l.msg.equals("onStart")));
        assertEquals(1.0, GameThread.call(push::AndroidPush_RequestPermission), 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(22, request.requestCode);
        assertArrayEquals(POST, request.requestedPermissions);
        assertEquals("async event 70 {type=post-permission, allowed=1.0}", answer(22, 0));
    }

    @Test
    public void answerRules() {
        // A denied result (-1) gives allowed=0.0. After a grant, an empty result still leaves
        // allowed=1.0 as the newest event, whether or not it sends one. Clearing the log lets the
        // last check show that request code 23 sends nothing.
        assertEquals("async event 70 {type=post-permission, allowed=0.0}", answer(22, -1));
        answer(22, 0);
        assertEquals("async event 70 {type=post-permission, allowed=1.0}", answer(22));
        ShadowLog.clear();
        assertNull(answer(23, 0));
    }
}
