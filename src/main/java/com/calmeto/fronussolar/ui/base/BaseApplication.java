/*
 * Keeps a static handle to the Application for code that has no Context, and initializes
 * SkinManager at startup.
 */
package com.calmeto.fronussolar.ui.base;

import android.app.Application;
import android.content.Context;

import com.zhy.changeskin.SkinManager;

public class BaseApplication extends Application {

    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set this early so getAppContext is usable before onCreate runs.
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        SkinManager.getInstance().init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
