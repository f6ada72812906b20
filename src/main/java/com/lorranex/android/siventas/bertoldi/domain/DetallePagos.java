package com.lorranex.android.siventas.bertoldi.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment line of a collection (cobranza holds the collection's id): how it was paid and how
 * much, the amount as text with a point decimal.
 */
public class DetallePagos extends PVMEntity {

    public static final String EFECTIVO = "EF";

    String cobranza;
    String tipo;
    String monto;

    public DetallePagos() {
    }

    public DetallePagos(String cobranza, String tipo, String monto) {
        this.cobranza = cobranza;
        this.tipo = tipo;
        this.monto = monto;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("TipoPago", tipo);
            // Sent with a comma decimal separator like the other amounts.
            json.put("Monto", String.format("%.2f", Float.parseFloat(monto)).replace(".", ","));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
