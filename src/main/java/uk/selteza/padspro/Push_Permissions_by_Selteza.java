/*
 * Lets the game check and request the permission to post notifications.
 * AndroidPush_CheckPermission reports the current grant as 1 or 0. AndroidPush_RequestPermission
 * opens the system dialog with request code 22. onRequestPermissionsResult, matched on that code,
 * stores the answer in allowed and sends it to the game as an async event map.
 */
package uk.selteza.padspro;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.yoyogames.runner.RunnerJNILib;

public class Push_Permissions_by_Selteza extends ExtensionBase {

    private Handler handler = new Handler();
    /**
     * Read once when the object is built; every permission check and request uses this activity.
     */
    private Activity base = RunnerActivity.CurrentActivity;
    private static final int EVENT_OTHER_SOCIAL = 70;

    @Override
    public void onStart()
    {
        Log.d("POST NOTIFICATIONS","onStart");
    }
    public double AndroidPush_CheckPermission(){
        if(ActivityCompat.checkSelfPermission(base, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
        {
            Log.d("POST NOTIFICATIONS","****** We already got permission");
            return 1;
        }
        Log.d("POST NOTIFICATIONS","****** We have not got permission");
        return 0;
    }
    /**
     * Last answer from the user, 1 for granted and 0 for denied. It starts at 0 and is read by the
     * posted event.
     */
    public int allowed = 0;
    public double AndroidPush_RequestPermission(){
        Log.i("POST NOTIFICATIONS","****** STARTED requesting permission");
        ActivityCompat.requestPermissions(base,new String[]{Manifest.permission.POST_NOTIFICATIONS},22);
        // Returns 1 as soon as the dialog is requested; the user's answer arrives later through
        // onRequestPermissionsResult.
        return 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 22)
        {
            // Only the first result is read, since a single permission is requested. An empty
            // array leaves allowed unchanged, but the event below is still sent.
            if (grantResults.length > 0)
            {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.i("POST NOTIFICATIONS","****** Great we got permission from user");
                    allowed = 1;
                }
                else{
                    allowed = 0;
                    Log.i("POST NOTIFICATIONS","****** Permission Denied by User or Error");
                }
            }
            // Report the result to the game as a social async event
            handler.post(new Runnable() {
                public void run() {
                    int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
                    RunnerJNILib.DsMapAddString(dsMapIndex, "type","post-permission");
                    RunnerJNILib.DsMapAddDouble(dsMapIndex, "allowed", allowed);
                    RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
                }
            });
        }

    }
}
