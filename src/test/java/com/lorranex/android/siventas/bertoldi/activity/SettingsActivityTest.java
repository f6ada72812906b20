/*
 * Drives the settings screen under Robolectric: the route-sheet switch must start checked, and one
 * click on it must make Data.isRouteSheetViewEnabled report false.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theSwitchTurnsTheRouteSheetViewOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton routeSheetView = settings.findViewById(R.id.route_sheet_view);
        assertTrue(routeSheetView.isChecked());

        // The assertion reads Data rather than the switch, so the click has to reach the stored
        // setting, not only flip the view.
        routeSheetView.performClick();
        assertFalse(Data.isRouteSheetViewEnabled());
    }
}
