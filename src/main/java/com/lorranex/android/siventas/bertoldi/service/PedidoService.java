/*
 * Uploads one order with its line items and records the outcome on the order. sync serializes the
 * order header, each ArticuloPedido through toJSON into "Detalle", and the stored account and
 * token into one JSON body. It then saves the order as attempted and enqueues a POST. The reply
 * either stores the server's log on the order or marks it synchronized, and each path ends by
 * calling the listener.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.ArticuloPedido;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;
import com.lorranex.android.siventas.bertoldi.domain.Resultado;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class PedidoService {


    public static void sync(final Pedido pedido, final PedidoSyncListener listener){
        
        JSONObject o = new JSONObject();
        JSONObject p = new JSONObject();
        String json;
        JSONArray arts = new JSONArray();
        try{
            // A JSONException from any item's toJSON aborts the whole order, so no partial detail
            // list is ever sent.
            for (ArticuloPedido art : pedido.getArticulos()) {
                    arts.put(art.toJSON());
            }
            // The local id is sent as a string, e.g. id 42 becomes "42".
            p.put("NumeroInterno",pedido.getId()+"");
            p.put("ClienteCodigo",pedido.getCliente());
            p.put("FechaInicio",pedido.getFechainicio());
            p.put("HoraInicio",pedido.getHorainicio());
            // Decimal points become commas before sending, e.g. a bonificacion of "5.5" is sent as
            // "5,5"; Total gets the same treatment.
            p.put("Bonificacion",pedido.getBonificacion().replace(".",","));
            p.put("Observaciones",pedido.getObservaciones());
            p.put("FechaEntrega",pedido.getEntrega());
            p.put("TipoAB",pedido.getTipoempresa());
            p.put("CondicionVenta",pedido.getCondicionVenta());
            p.put("FirmaSoft","FIRMA_SOFT_PLACEHOLDER");
            // The seller code comes from the stored session, not from the order.
            p.put("VendedorCodigo", Data.getSeller());
            p.put("Total",pedido.getTotal().replace(".",","));
            p.put("Latitud",pedido.getLatitude());
            p.put("Longitud", pedido.getLongitude());
            p.put("Tipo",pedido.getTipo());
            p.put("Detalle", arts);
            o.put("oPedido",p);
            o.put("cuenta", Data.getAccount());
            o.put("token",Data.getToken());
            json = o.toString();
            // Undoes the "\/" escaping that JSONObject.toString applies to slashes.
            json = json.replace("\\/","/");

        } catch (JSONException e) {
            listener.pedidoSynced(pedido, false);
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        final PedidoServiceCall pedidoServiceCall = ServiceFactory.PedidoServiceCall.create();

        // The attempt flag is saved before the request, so it persists even if no response ever
        // arrives.
        pedido.setSyncTryed(1);
        pedido.save();

        pedidoServiceCall.pedido(body).enqueue(new Callback<Resultado>() {
            @Override
            public void onResponse(Call<Resultado> call, Response<Resultado> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // On "error" the server's log is kept as the order's status and its sync flag
                // stays unchanged.
                if (response.body().estado.equals("error")){
                    pedido.setStatus(response.body().log);
                    pedido.save();
                    listener.pedidoSynced(pedido, false);
                } else {
                    pedido.setSync(1);
                    pedido.save();
                    listener.pedidoSynced(pedido, true);
                }
            }

            @Override
            public void onFailure(Call<Resultado> call, Throwable t) {
                listener.pedidoSynced(pedido, false);
            }
        });
    }

    public interface PedidoServiceCall {
        @POST("Pedidos")
        @Headers("Content-Type: application/json")
        Call<Resultado> pedido(@Body RequestBody pedido);
    }

    public interface PedidoSyncListener {
        /**
         * Metodo a ser llamado cuando sincroniza un pedido
         */
        void pedidoSynced(Pedido pedido, boolean success);
    }
}
