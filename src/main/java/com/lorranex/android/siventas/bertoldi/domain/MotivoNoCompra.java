package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;
import com.lorranex.android.siventas.bertoldi.adapter.BasicSpinnerAdpater;

/**
 * Reason a customer made no purchase; getItemId is the code sent to the server.
 */
public class MotivoNoCompra extends PVMEntity implements BasicSpinnerAdpater.Spinnerable {

    @SerializedName("mnc_codigo")
    String codigo;
    @SerializedName("mnc_descri")
    String descripcion;

    public MotivoNoCompra() {
    }

    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public String getName() {
        return descripcion;
    }

    @Override
    public String getItemId() {
        return codigo;
    }
}
