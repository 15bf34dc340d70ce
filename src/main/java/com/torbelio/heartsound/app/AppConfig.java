/*
 * Holds the app's storage paths: the audio and cache folders sit under a root folder on external
 * storage, built once when the class loads.
 */
package com.torbelio.heartsound.app;

import android.os.Environment;

public class AppConfig {
    public static boolean debug = false;
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/heartHound/";
    public static final String audioDir = rootDir + "audio/";
    public static final String cacheDir = rootDir + "cache/";
}
