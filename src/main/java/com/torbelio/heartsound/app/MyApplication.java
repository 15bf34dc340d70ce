/*
 * Application subclass whose onCreate only calls the framework's onCreate and adds no setup.
 */
package com.torbelio.heartsound.app;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
