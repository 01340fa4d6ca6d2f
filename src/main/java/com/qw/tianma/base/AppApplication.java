/*
 * Application subclass whose startup runs only the base onCreate.
 */
package com.qw.tianma.base;

import android.app.Application;

public class AppApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
