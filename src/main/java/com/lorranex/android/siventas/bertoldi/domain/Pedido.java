/*
 * An order header whose JSON keys come from Gson annotations and whose rows are stored through
 * PVMEntity and Sugar. Line items are ArticuloPedido rows whose pedido column holds this record's
 * id, so getArticulos and delete both depend on the order having been saved. The customer is
 * resolved lazily from the cliente code and cached in clienteObject. Fields without annotations
 * keep their Java names and hold position, status, retry count and other order data set through
 * setters.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pedido extends PVMEntity {

    @SerializedName("ven_codigo")
    String vendedor;
    @SerializedName("cl_fecent")
    String entrega;
    @SerializedName("ph_fecini")
    String fechainicio;
    @SerializedName("ph_horini")
    String horainicio;
    @SerializedName("cl_cliente")
    String cliente;
    @SerializedName("ph_id")
    String ph;
    @SerializedName("ph_totcom")
    String total;
    @SerializedName("ph_observ")
    String observaciones;
    @SerializedName("ph_emtipo")
    String tipoempresa;
    /**
     * Coordinates are kept as strings, so no numeric range is checked when they are set.
     */
    String latitude;
    String longitude;
    /**
     * Stored exactly as given; nothing in this class increments it, and callers set it through
     * setSyncTryed.
     */
    int syncTryed;
    String status;
    String hojaruta;
    /**
     * Cache for getClienteObject, filled there on first use or by setClienteObject.
     */
    private Cliente clienteObject;
    String tipo;
    int totalArticulos;
    int ready;
    float timestamp;
    String bonificacion;
    String condicionVenta;

    public Pedido() {
    }

    /**
     * Creates an unsaved order with only the ph id and the customer code. Every other field keeps
     * its Java default until set.
     */
    public Pedido(String ph, String cliente) {
        this.ph = ph;
        this.cliente = cliente;
    }

    public List<ArticuloPedido> getArticulos() {
        // The id is turned into text to match the pedido column, so only rows saved under this
        // order's id are returned. The list is empty when none match.
        List<ArticuloPedido> articulos = ArticuloPedido.find(ArticuloPedido.class, "pedido = ?", String.valueOf(this.getId()));
        return articulos;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }


    public String getEntrega() {
        return entrega;
    }

    public void setEntrega(String entrega) {
        this.entrega = entrega;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getTipoempresa() {
        return tipoempresa;
    }

    public void setTipoempresa(String tipoempresa) {
        this.tipoempresa = tipoempresa;
    }

    public String getFechainicio() {
        return fechainicio;
    }

    public void setFechainicio(String fechainicio) {
        this.fechainicio = fechainicio;
    }

    public String getHorainicio() {
        return horainicio;
    }

    public void setHorainicio(String horainicio) {
        this.horainicio = horainicio;
    }


    public void setClienteObject(Cliente cliente) {
        this.clienteObject = cliente;
    }

    public String getHojaruta() {
        return hojaruta;
    }

    public void setHojaruta(String hojaruta) {
        this.hojaruta = hojaruta;
    }


    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public boolean delete() {
        ArticuloPedido.deleteAll(ArticuloPedido.class, "pedido = ?", String.valueOf(this.getId()));
        return super.delete();
    }

    public Cliente getClienteObject() {
        // Resolves the customer by code on first use. With no matching Cliente, c.get(0) throws
        // IndexOutOfBoundsException; with several matches only the first is kept.
        if (clienteObject == null) {
            List<Cliente> c = Cliente.find(Cliente.class, "codigo = ?", cliente);
            clienteObject = c.get(0);
        }
        return clienteObject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSyncTryed() {
        return syncTryed;
    }

    public void setSyncTryed(int syncTryed) {
        this.syncTryed = syncTryed;
    }

    public int getTotalArticulos() {
        return totalArticulos;
    }

    public void setTotalArticulos(int totalArticulos) {
        this.totalArticulos = totalArticulos;
    }

    public int getReady() {
        return ready;
    }

    public void setReady(int ready) {
        this.ready = ready;
    }

    public float getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(float timestamp) {
        this.timestamp = timestamp;
    }

    public String getBonificacion() {
        return bonificacion;
    }

    public void setBonificacion(String bonificacion) {
        this.bonificacion = bonificacion;
    }

    public String getCondicionVenta() {
        return condicionVenta;
    }

    public void setCondicionVenta(String condicionVenta) {
        this.condicionVenta = condicionVenta;
    }
}
