/*
 * Stand-in for the Crashlytics kit, which no package registry serves. It sends nothing anywhere:
 * logException only prints the stack trace to the device log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "stand-in: not reported", throwable);
    }
}
