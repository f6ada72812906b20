/*
 * An account entry allocated to a collection: it copies a CuentaCorriente's document fields, adds
 * the collection identifier and a line number, and serialises the document reference and balance
 * to JSON.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class ComprobanteInputado extends CuentaCorriente {

    /**
     * Line number stored as text; the constructor turns 3 into "3".
     */
    String linea;
    String cobranza;

    public ComprobanteInputado() {

    }


    /**
     * Field-by-field copy of the source entry, so later changes to that entry are not seen here.
     */
    public ComprobanteInputado(final CuentaCorriente cuentaCorriente,String cobranza,int linea)
    {
        this.sucursal=cuentaCorriente.getSucursal();
        this.numerocomprobante=cuentaCorriente.getNumerocomprobante();
        this.numerocuotas=cuentaCorriente.getNumerocuotas();
        this.importeoriginal=cuentaCorriente.getImporteoriginal();
        this.fecha=cuentaCorriente.getFecha();
        this.fechavencimiento=cuentaCorriente.getFechavencimiento();
        this.tipo=cuentaCorriente.getTipo();
        this.cliente=cuentaCorriente.getCliente();
        this.clientenombre=cuentaCorriente.getClientenombre();
        this.saldo=cuentaCorriente.getSaldo();
        this.vendedor=cuentaCorriente.getVendedor();
        this.importeentregado=cuentaCorriente.getImporteentregado();
        this.codigocomprobante=cuentaCorriente.getCodigocomprobante();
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
