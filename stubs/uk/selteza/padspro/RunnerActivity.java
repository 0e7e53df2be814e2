// Stand-in for the game engine runner's activity, not the engine itself: it shows the layout with
// the GL view and the "ad" container, creates the extensions that the manifest names, and hands
// onStart and permission results on to them.
package uk.selteza.padspro;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RunnerActivity extends Activity {
    public static Activity CurrentActivity;
    public static Handler ViewHandler;
    public static final List<Object> Extensions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        ViewHandler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.main);
        Extensions.clear();
        try {
            String names = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString("extensions");
            for (String name : names.split(",")) {
                Extensions.add(Class.forName(name).getConstructor().newInstance());
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Object extension : Extensions) {
            if (extension instanceof ExtensionBase) {
                ((ExtensionBase) extension).onStart();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Object extension : Extensions) {
            if (extension instanceof ExtensionBase) {
                ((ExtensionBase) extension).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
