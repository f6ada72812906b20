/*
 * An article line of an order, tied to an order, a route-sheet client and a price list, that
 * serialises itself to JSON with quantities and prices in comma-decimal form.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.lorranex.android.siventas.bertoldi.data.Data;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticuloPedido extends Articulo{

    String pedido;
    String hojarutacliente;
    String listaprecio;

    public ArticuloPedido() {}

    public ArticuloPedido(String pedido,String codigo, String descripcion, float stock, String bonificacion,String listaprecio,String hojarutacliente) {
        // Starts with price 0; the real unit price must be set with setPrice before it is sent.
        super(codigo,descripcion,stock,bonificacion,0f);
        this.hojarutacliente=hojarutacliente;
        this.listaprecio=listaprecio;
        this.pedido=pedido;
    }

    /**
     * Rounds to two decimals on each read and leaves the stored price unchanged.
     */
    public float getPrice() {
        return Float.valueOf(new DecimalFormat("#.##").format(price).replace(",","."));

    }
    /**
     * Unlike the parent, it does not copy precioIva into price; it returns the rounded price and
     * ignores the client.
     */
    public float getPrecio(Cliente cliente) {
        return Float.valueOf(new DecimalFormat("#.##").format(price).replace(",","."));
    }

    public String getHojarutacliente() {
        return hojarutacliente;
    }

    public void setHojarutacliente(String hojarutacliente) {
        this.hojarutacliente = hojarutacliente;
    }

    public String getListaprecio() {
        return listaprecio;
    }

    public void setListaprecio(String listaprecio) {
        this.listaprecio = listaprecio;
    }

    public String getPedido() {
        return pedido;
    }

    public void setPedido(String pedido) {
        this.pedido = pedido;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put("LP_CODIGO", Data.getDefaultPriceList());
            json.put("ar_codigo", getCodigo());
            // The price is formatted to two decimals and any dot becomes a comma, so 2.5 is sent
            // as "2,50".
            json.put("phd_impuni", String.format("%.2f",getPrice()).replace(".",","));
            // Sent with Java's own float text, for example "12.5" with a dot, unlike the price
            // field.
            json.put("phd_bonifi", "" + getBonificacion());

            // For weighable articles the raw stock goes out as the secondary unit and the quantity
            // is stock times umequ: stock 3 with umequ "2.5" gives "7,50"; umequ must parse with a
            // dot decimal.
            if (isPesable()) {
                json.put("ped_cantidumsec", getStock());
                json.put("phd_cantid", String.format("%.2f",getStock() * Float.parseFloat(getUmequ())).replace(".",","));
            } else {
                json.put("phd_cantid", getStock());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
