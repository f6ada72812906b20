/*
 * Tells the server that the seller has finished the route for the day. The seller code, current
 * time and date from DateUtil, account and token form a JSON body that is POSTed to FinRecorrido.
 * Both the reply and any failure go unchanged to the caller's callback, which must handle a null
 * body on its own.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Resultado;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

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

public class FinRecorridoService {

    public static void finalizarRecorrido(final Callback<Resultado> callback) {
        FinRecorrido finRecorridoCall = ServiceFactory.FinRecorrido.create();

        JSONObject bodyJSON = new JSONObject();

        try {
            bodyJSON.put("CodigoVendedor", Data.getSeller());
            bodyJSON.put("HoraRecorrido", DateUtil.getTimeH_M_S());
            bodyJSON.put("FechaRecorrido", DateUtil.getDate());
            bodyJSON.put("cuenta", Data.getAccount());
            bodyJSON.put("token", Data.getToken());
        } catch (JSONException exception) {
            // If the body cannot be built, the method returns without calling the callback, so the
            // caller gets no result at all.
            return;
        }

        // Escaped slashes of the serialized body go back to plain slashes before sending.
        String data = bodyJSON.toString().replace("\\/", "/");

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data);

        finRecorridoCall.finRecorrido(body).enqueue(new Callback<Resultado>() {
            @Override
            public void onResponse(Call<Resultado> call, Response<Resultado> response) {

                // Responses are passed through without checking the body or its estado.
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Resultado> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    public interface FinRecorrido {

        @Headers("Content-Type: application/json")
        @POST("FinRecorrido")
        Call<Resultado> finRecorrido(@Body RequestBody params);
    }
}
