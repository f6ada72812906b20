package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Sell condition; a customer's cve_codigo names its default one.
 */
public class CondicionVenta extends PVMEntity {

    @SerializedName("cve_codigo")
    String codigo;
    @SerializedName("cve_descri")
    String descripcion;

    public CondicionVenta() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
