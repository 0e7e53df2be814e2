// Stand-in for the game engine runner's native bridge, not the engine itself: there is no native
// library, so nothing fails to load. It keeps each map it creates with what is added to it, and
// hands an async event to the game side by logging the event's type and the map's contents.
package com.yoyogames.runner;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib {
    public static boolean ms_loadLibraryFailed = false;
    public static boolean ms_initialised = false;
    private static final List<Map<String, Object>> maps = new ArrayList<>();

    public static void Init() {
        ms_initialised = true;
        Log.i("RunnerJNILib", "native side initialised");
    }

    public static synchronized int jCreateDsMap(String[] keys, String[] values, double[] doubleValues) {
        maps.add(new LinkedHashMap<>());
        return maps.size() - 1;
    }

    public static synchronized void DsMapAddString(int map, String key, String value) {
        maps.get(map).put(key, value);
    }

    public static synchronized void DsMapAddDouble(int map, String key, double value) {
        maps.get(map).put(key, value);
    }

    public static synchronized void CreateAsynEventWithDSMap(int map, int eventType) {
        Log.i("RunnerJNILib", "async event " + eventType + " " + maps.get(map));
    }
}
