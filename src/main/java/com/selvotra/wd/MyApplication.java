/*
 * Initialises WD for the whole process before any activity is created.
 */
package com.selvotra.wd;

import android.app.Application;

import com.tendcloud.wd.WD;

public class MyApplication extends Application {
    @Override public void onCreate() {

        super.onCreate();
        WD.init(this, false);
    }
}
