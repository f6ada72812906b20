/*
 * An order line that extends SugarRecord directly, so it has neither the sync value nor the toJSON
 * hook of PVMEntity. Gson keys map its fields, and pgid shares the ph_id key used by Pedido's ph
 * field.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class PedidoDetalle extends SugarRecord {
    @SerializedName("ph_id")
    String pgid;
    @SerializedName("ar_codigo")
    String articulo;
    /**
     * Quantity and discount are floats, so fractional amounts are accepted, and no range is
     * checked.
     */
    @SerializedName("phd_cantid")
    float cantidad;
    @SerializedName("phd_bonifi")
    float bonificacion;
    @SerializedName("lp_codigo")
    String listaprecio;
    String hojaruta;

    public PedidoDetalle() {
    }

    /**
     * The constructor only fills fields and leaves hojaruta null; saving the record is left to the
     * caller.
     */
    public PedidoDetalle(String pgid, String articulo, float cantidad, float bonificacion, String listaprecio) {
        this.pgid = pgid;
        this.articulo = articulo;
        this.cantidad = cantidad;
        this.bonificacion = bonificacion;
        this.listaprecio = listaprecio;
    }

    public String getPgid() {
        return pgid;
    }

    public void setPgid(String pgid) {
        this.pgid = pgid;
    }

    public String getArticulo() {
        return articulo;
    }

    public void setArticulo(String articulo) {
        this.articulo = articulo;
    }

    public float getCantidad() {
        return cantidad;
    }

    public void setCantidad(float cantidad) {
        this.cantidad = cantidad;
    }

    public float getBonificacion() {
        return bonificacion;
    }

    public void setBonificacion(float bonificacion) {
        this.bonificacion = bonificacion;
    }

    public String getListaprecio() {
        return listaprecio;
    }

    public void setListaprecio(String listaprecio) {
        this.listaprecio = listaprecio;
    }
}
