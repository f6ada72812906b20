/*
 * Uploads one recorded no-purchase visit to the server and records the outcome on that record.
 * sync builds a JSON envelope with the visit fields under "noCompra" plus the stored account and
 * token, flags the record as attempted and enqueues a POST. The callback stores the server's log
 * on an "error" reply or marks the record synchronized, and each path ends by calling the listener
 * with the record and a success flag.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.Resultado;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class NoCompraService {

    public static void sync(final ClienteMotivoNoCompra cmnc, final ClienteMotivoNoCompraoSyncListener listener){
        NoCompraService.NoCompra service = ServiceFactory.NoVentas.create();
        JSONObject o = new JSONObject();
        JSONObject no = new JSONObject();
        String json;
        try {
            no.put("ClienteCodigo",cmnc.getCliente());
            no.put("MotivoNoCompra",cmnc.getMotivo());
            no.put("VendedorCodigo",cmnc.getVendedor());
            no.put("Fecha",cmnc.getFecha());
            no.put("Hora",cmnc.getHora());
            no.put("Observaciones", cmnc.getDescripcion());
            no.put("Latitud", cmnc.getLatitude());
            no.put("Longitud", cmnc.getLongitude());
            o.put("noCompra",no);
            o.put("cuenta", Data.getAccount());
            o.put("token",Data.getToken());
            json = o.toString();
            // JSONObject.toString escapes forward slashes as "\/"; this turns them back so slashes
            // in the values reach the server as written.
            json = json.replace("\\/","/");
        } catch (JSONException e) {
            // A build failure is reported as an unsuccessful sync without touching the record or
            // the network.
            listener.clienteMotivoNoCompraoSynced(cmnc, false);
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // The attempt flag is set on the object only and is persisted by the save calls in the
        // response handler, so after a transport failure it is not saved.
        cmnc.setSyncTryed(1);
        Call<Resultado> call = service.noVenta(body);

        call.enqueue(new Callback<Resultado>() {
            @Override
            public void onResponse(Call<Resultado> call, Response<Resultado> response) {
                // An empty body is routed through onFailure with a null Throwable so it is
                // reported like a network error.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().estado.equals("error")){
                    // The server's log text becomes the record's status while its sync flag is
                    // left unchanged.
                    cmnc.setStatus(response.body().log);
                    cmnc.save();
                    listener.clienteMotivoNoCompraoSynced(cmnc, false);
                } else {
                    cmnc.setSync(1);
                    cmnc.save();
                    listener.clienteMotivoNoCompraoSynced(cmnc, true);
                }
            }

            @Override
            public void onFailure(Call<Resultado> call, Throwable t) {
                listener.clienteMotivoNoCompraoSynced(cmnc, false);
            }
        });
    }

    public interface NoCompra {
        @POST("NoVentas")
        @Headers("Content-Type: application/json")
        Call<Resultado> noVenta(@Body RequestBody pedido);
    }

    public interface ClienteMotivoNoCompraoSyncListener {

        void clienteMotivoNoCompraoSynced(ClienteMotivoNoCompra motivoNoCompra, boolean success);

    }
}
