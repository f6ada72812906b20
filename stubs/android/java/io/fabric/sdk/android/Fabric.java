/*
 * Stand-in for the Fabric crash-reporting SDK, which no package registry serves. It starts
 * nothing and reports nothing anywhere; it only lets PVMActivity's Fabric.with call run.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
