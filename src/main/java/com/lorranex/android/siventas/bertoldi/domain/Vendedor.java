package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;
import com.lorranex.android.siventas.bertoldi.adapter.BasicSpinnerAdpater;

/**
 * Seller downloaded by InitialSync; the login checks its password and takes its price list.
 */
public class Vendedor extends PVMEntity implements BasicSpinnerAdpater.Spinnerable {

    @SerializedName("ven_codigo")
    String codigo;
    @SerializedName("ven_nombre")
    String nombre;
    @SerializedName("ven_clave")
    String clave;
    @SerializedName("lp_codigo")
    String listaprecio;

    public Vendedor() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getClave() {
        return clave;
    }

    public String getListaprecio() {
        return listaprecio;
    }

    @Override
    public String getName() {
        return nombre;
    }

    @Override
    public String getItemId() {
        return codigo;
    }
}
