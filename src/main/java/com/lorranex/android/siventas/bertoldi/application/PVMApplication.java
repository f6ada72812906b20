package com.lorranex.android.siventas.bertoldi.application;

import android.app.Application;
import android.content.Context;

import com.orm.SugarContext;

/**
 * Keeps the application context for code without one, the once-per-process flags of the update
 * prompt and the forced sync, and starts Sugar ORM.
 */
public class PVMApplication extends Application {

    private static Context context;

    public static boolean updateAsked = false;
    public static boolean syncMasterForcedOk = false;
    public static boolean syncRequestForcedOk = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SugarContext.init(this);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static Context getAppContext() {
        return context;
    }
}
