/*
 * Checks app start-up and a failed native library load. On start-up, the application object is the
 * runner's, the native side is initialised, and the runner's activity shows the GL view and ad
 * container and records itself as current.
 */
package uk.selteza.padspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.yoyogames.runner.RunnerJNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startInitialisesNativeSideAndShowsGlViewAndAdContainer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RunnerApplication);
        assertTrue(RunnerJNILib.ms_initialised);
        RunnerActivity activity = Robolectric.setupActivity(RunnerActivity.class);
        assertTrue(activity.findViewById(R.id.demogl) instanceof DemoGLSurfaceView);
        assertTrue(activity.findViewById(R.id.ad) instanceof ViewGroup);
        assertEquals(activity, RunnerActivity.CurrentActivity);
    }

    @Test
    public void nativeSideIsNotInitialisedWhenItsLibraryFailedToLoad() {
        // Both flags are static, so a fresh onCreate sees them as set here, and the failed-load
        // flag is put back so later tests don't inherit it.
        RunnerJNILib.ms_initialised = false;
        RunnerJNILib.ms_loadLibraryFailed = true;
        try {
            new RunnerApplication().onCreate();
            assertFalse(RunnerJNILib.ms_initialised);
        } finally {
            RunnerJNILib.ms_loadLibraryFailed = false;
        }
    }
}
