package com.lorranex.android.siventas.bertoldi.domain;

import java.util.List;

/**
 * A no-purchase recorded for a customer: the reason's code and description, the seller's notes,
 * where and when it was taken, and the outcome of sending it.
 */
public class ClienteMotivoNoCompra extends PVMEntity {

    String cliente;
    String fecha;
    String hora;
    String vendedor;
    String motivo;
    String descripcion;
    String motivodescription;
    String latitude;
    String longitude;
    long timestamp;
    int syncTryed;
    String status;

    public ClienteMotivoNoCompra() {
    }

    public ClienteMotivoNoCompra(String cliente, String fecha, String hora, String vendedor, String motivo,
                                 String descripcion, String motivodescription) {
        this.cliente = cliente;
        this.fecha = fecha;
        this.hora = hora;
        this.vendedor = vendedor;
        this.motivo = motivo;
        this.descripcion = descripcion;
        this.motivodescription = motivodescription;
    }

    /**
     * Throws IndexOutOfBoundsException when no customer has this code.
     */
    public Cliente getClienteObject() {
        List<Cliente> c = Cliente.find(Cliente.class, "codigo = ?", cliente);
        return c.get(0);
    }

    public String getCliente() {
        return cliente;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getVendedor() {
        return vendedor;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getMotivodescription() {
        return motivodescription;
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
