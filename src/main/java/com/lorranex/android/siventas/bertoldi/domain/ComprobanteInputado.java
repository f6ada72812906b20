package com.lorranex.android.siventas.bertoldi.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account entry copied into a collection, with the collection id and the line number within it.
 */
public class ComprobanteInputado extends CuentaCorriente {

    String linea;
    String cobranza;

    public ComprobanteInputado() {

    }


    /**
     * Copies every account field from the given entry; this copy does not follow later changes to
     * the source.
     */
    public ComprobanteInputado(final CuentaCorriente git,String cobranza,int linea)
    {
        this.sucursal=git.getSucursal();
        this.numerocomprobante=git.getNumerocomprobante();
        this.numerocuotas=git.getNumerocuotas();
        this.importeoriginal=git.getImporteoriginal();
        this.fecha=git.getFecha();
        this.fechavencimiento=git.getFechavencimiento();
        this.tipo=git.getTipo();
        this.cliente=git.getCliente();
        this.clientenombre=git.getClientenombre();
        this.saldo=git.getSaldo();
        this.vendedor=git.getVendedor();
        this.importeentregado=git.getImporteentregado();
        this.codigocomprobante=git.getCodigocomprobante();
        // The line number is kept as text.
        this.linea=""+linea;
        this.cobranza=cobranza;
    }

    public String getCobranza() {
        return cobranza;
    }

    public void setCobranza(String cobranza) {
        this.cobranza = cobranza;
    }

    public String getLinea() {
        return linea;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put("CodigoComprobante", getCodigocomprobante());
            json.put("SucursalComprobante", this.getSucursal());
            json.put("NumeroComprobante", this.getNumerocomprobante());
            json.put("TipoComprobante", this.getTipo());
            json.put("Cuota", this.getNumerocuotas());
            // The balance is sent with a comma decimal separator; a null balance throws here.
            json.put("Monto", this.getSaldo().replace(".",","));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
