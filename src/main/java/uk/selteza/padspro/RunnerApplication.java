/*
 * Initialises the native runner bridge at process start, skipping it when the native library
 * failed to load.
 */
package uk.selteza.padspro;

import androidx.multidex.MultiDexApplication;

import com.yoyogames.runner.RunnerJNILib;

public class RunnerApplication extends MultiDexApplication {
    @Override
    public void onCreate(){
        super.onCreate();

        if(!RunnerJNILib.ms_loadLibraryFailed)
            RunnerJNILib.Init();
    }
}
