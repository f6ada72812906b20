/*
 * Settings: the route-sheet view switch, kept in the default shared preference route_sheet_view
 * that Data.isRouteSheetViewEnabled reads.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;

public class SettingsActivity extends PVMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SwitchCompat routeSheetView = (SwitchCompat) findViewById(R.id.route_sheet_view);
        routeSheetView.setChecked(Data.isRouteSheetViewEnabled());
        routeSheetView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Data.saveIsRouteSheetViewEnabled(isChecked);
            }
        });
    }
}
