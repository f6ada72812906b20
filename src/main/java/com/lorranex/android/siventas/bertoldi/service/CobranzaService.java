/*
 * Sends one locally recorded cobranza to the Cobranzas endpoint and writes the outcome back onto
 * that record. The receipts, payment details, header fields, seller, account and token go into one
 * JSON body under oCobranza. The record is marked as tried and saved before the request goes out.
 * A reply with estado "error" stores the server log as the record's status, a good reply marks it
 * synced, and in every case the listener hears whether the sync succeeded.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.domain.ComprobanteInputado;
import com.lorranex.android.siventas.bertoldi.domain.DetallePagos;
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

public class CobranzaService {

    /**
     * cobranza.getTotal() must hold text that Double.parseDouble accepts; only a JSONException is
     * caught here and reported as a failed sync.
     */
    public static void sync(final Cobranza cobranza, final CobranzaSyncListener cobranzaSyncListener) {

        JSONObject bodyJSON = new JSONObject();
        JSONArray comprobantesJSONArray = new JSONArray();
        JSONArray detallePagosJSONArray = new JSONArray();

        JSONObject docsyPagosJSON = new JSONObject();
        JSONObject cobranzaJSON = new JSONObject();

        try {

            //agregar todos los comprobantes
            for (ComprobanteInputado comprobanteInputado : cobranza.getComprobantesImputados()) {
                comprobantesJSONArray.put(comprobanteInputado.toJSON());
            }

            cobranzaJSON.put("DocumentosImputados", comprobantesJSONArray);
            // The internal number is sent as text built from the record id.
            cobranzaJSON.put("NumeroInterno", "" + cobranza.getId());
            cobranzaJSON.put("ClienteCodigo", cobranza.getCliente());
            cobranzaJSON.put("FechaInicio", cobranza.getFecha());
            cobranzaJSON.put("HoraInicio", cobranza.getHora());
            cobranzaJSON.put("FirmaSoft", "YOUR_FIRMA_SOFT");

            cobranzaJSON.put("VendedorCodigo", Data.getSeller());
            // The total is parsed as a double, formatted to two decimals and given a comma as the
            // decimal separator, e.g. "1234.5" gives "1234,50" in a locale that already uses a
            // dot.
            cobranzaJSON.put("MontoTotal", String.format("%.2f", Double.parseDouble(cobranza.getTotal())).replace(".", ","));
            cobranzaJSON.put("Latitud", cobranza.getLatitude());
            cobranzaJSON.put("Longitud", cobranza.getLongitude());

            for (DetallePagos detallePagos : cobranza.getDetallesPago()) {
                detallePagosJSONArray.put(detallePagos.toJSON());
            }

            cobranzaJSON.put("DetallePagos", detallePagosJSONArray);

            bodyJSON.put("oCobranza", cobranzaJSON);
            bodyJSON.put("cuenta", Data.getAccount());
            bodyJSON.put("token", Data.getToken());

        } catch (JSONException exception) {
            // A failure while building the body reports false and returns before the record is
            // marked as tried, so nothing is saved and no request is made.
            cobranzaSyncListener.cobranzaSynced(cobranza, false);
            return;
        }

        // The escaped slashes of the serialized body (dates such as 18\/12\/2026) go back to plain
        // slashes; other escapes stay.
        String content = bodyJSON.toString().replace("\\/", "/");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), content);

        CobranzaServiceCall cobranzaServiceCall = ServiceFactory.CobranzaServiceCall.create();
        // The attempt flag is set and persisted before enqueueing, so the record shows a try even
        // if no reply ever arrives.
        cobranza.setSyncTryed(1);
        cobranza.save();
        cobranzaServiceCall.cobranza(body).enqueue(new Callback<Resultado>() {
            @Override
            public void onResponse(Call<Resultado> call, Response<Resultado> response) {
                if (response.body() == null) {
                    // A reply without a body goes through the same path as a transport failure:
                    // the listener gets false and the record's status is left unchanged.
                    onFailure(call, null);
                    return;
                }
                if (response.body().estado.equals("error")) {
                    // The server's log text becomes the record's status, so the reason for the
                    // rejection stays stored with the cobranza.
                    cobranza.setStatus(response.body().log);
                    cobranza.save();
                    cobranzaSyncListener.cobranzaSynced(cobranza, false);
                } else {

                    // The sync flag is set only here, after the server accepts the cobranza.
                    cobranza.setSync(1);
                    cobranza.save();
                    cobranzaSyncListener.cobranzaSynced(cobranza, true);
                }
            }

            @Override
            public void onFailure(Call<Resultado> call, Throwable t) {
                cobranzaSyncListener.cobranzaSynced(cobranza, false);
            }
        });

    }

    /**
     * Receives the same Cobranza instance that was sent, together with true only when the server
     * accepted it.
     */
    public interface CobranzaSyncListener {
        void cobranzaSynced(Cobranza cobranza, boolean sync);
    }

    /**
     * POST to the Cobranzas path with the prebuilt JSON RequestBody, parsed into a Resultado.
     */
    public interface CobranzaServiceCall {

        @Headers("Content-Type: application/json")
        @POST("Cobranzas")
        Call<Resultado> cobranza(@Body RequestBody params);
    }
}
