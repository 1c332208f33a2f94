/*
 * Holds the one Application instance in a static field that onCreate sets, and both getters return
 * that field, so they give null until the platform has called onCreate.
 */
package com.garvira.application;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest. Gives the code that has no Context of its own the
 * running instance.
 */
public class SecureApplication extends Application {

    private static SecureApplication instance;

    public static SecureApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, before any activity exists, so the CleanStats counters can
        // reach preferences without a Context of their own.
        instance = this;
    }
}
