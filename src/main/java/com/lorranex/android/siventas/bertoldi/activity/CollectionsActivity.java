package com.lorranex.android.siventas.bertoldi.activity;

import android.os.Bundle;

import com.lorranex.android.siventas.bertoldi.R;

public class CollectionsActivity extends PVMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
    }
}
