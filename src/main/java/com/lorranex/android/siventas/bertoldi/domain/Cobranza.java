package com.lorranex.android.siventas.bertoldi.domain;

import java.util.List;

/**
 * A collection from a customer: the account entries it pays (ComprobanteInputado rows whose
 * cobranza column holds this id), an advance, the payment detail and the outcome of sending it.
 * Amounts are kept as text with a point decimal.
 */
public class Cobranza extends PVMEntity {

    String cliente;
    String nombreCliente;
    String vendedor;
    String fecha;
    String hora;
    String totalSeleccionado;
    String totalAnticipo;
    String total;
    int cantComprobantes;
    String latitude;
    String longitude;
    long timestamp;
    int syncTryed;
    String status;

    public Cobranza() {
    }

    public Cobranza(String cliente, String nombreCliente, String vendedor, String fecha, String hora) {
        this.cliente = cliente;
        this.nombreCliente = nombreCliente;
        this.vendedor = vendedor;
        this.fecha = fecha;
        this.hora = hora;
    }

    public List<ComprobanteInputado> getComprobantesImputados() {
        return ComprobanteInputado.find(ComprobanteInputado.class, "cobranza = ?", "" + getId());
    }

    public List<DetallePagos> getDetallesPago() {
        return DetallePagos.find(DetallePagos.class, "cobranza = ?", "" + getId());
    }

    public String getCliente() {
        return cliente;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getTotalSeleccionado() {
        return totalSeleccionado;
    }

    public void setTotalSeleccionado(String totalSeleccionado) {
        this.totalSeleccionado = totalSeleccionado;
    }

    public String getTotalAnticipo() {
        return totalAnticipo;
    }

    public void setTotalAnticipo(String totalAnticipo) {
        this.totalAnticipo = totalAnticipo;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getCantComprobantes() {
        return cantComprobantes;
    }

    public void setCantComprobantes(int cantComprobantes) {
        this.cantComprobantes = cantComprobantes;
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

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSyncTryed() {
        return syncTryed;
    }

    public void setSyncTryed(int syncTryed) {
        this.syncTryed = syncTryed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
