/*
 * Downloads the clientes table with a GET and stores the rows locally. A reply without a body, or
 * one whose resultado.estado is "error", marks the client state in Data as not synced and calls
 * onFailure. Otherwise the state becomes synced, the rows are given to a SaveTask run in place,
 * and onSuccess follows. Every outcome carries SERVICE_ID, so a callback shared by several
 * services can tell which one reported.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class ClienteService {

    /**
     * Identifier passed with every report from this service; the other table services here pass 2,
     * 3, 6 and 7.
     */
    static int SERVICE_ID = 4;

    public interface ClienteCall {
        @GET("Tablas?tabla=clientes")
        @Headers("Content-Type: application/json")
        Call<TablasResult<Cliente>> sync();
    }

    public static void sync(final ServiceCallBack<TablasResult<Cliente>> callback) {

        // ServiceFactory supplies the Retrofit implementation of ClienteCall, and enqueue delivers
        // the result asynchronously to the anonymous Callback.
        ClienteCall clienteCall = ServiceFactory.ClienteCall.create();
        clienteCall.sync().enqueue(new Callback<TablasResult<Cliente>>() {
            @Override
            public void onResponse(Call<TablasResult<Cliente>> call, Response<TablasResult<Cliente>> response) {
                // A missing body (a non-2xx status) or a resultado.estado of "error" counts as a
                // failed sync and nothing is saved.
                if (response.body() == null || response.body().resultado.estado.equals("error")) {
                    Data.setStateClienteService("NO SINCRONIZADO");
                    callback.onFailure(call, null, SERVICE_ID);
                } else {
                    Data.setStateClienteService("SINCRONIZADO");
                    // The raw List cast lets the typed Cliente rows go to SaveTask's generic
                    // constructor together with their target class.
                    new SaveTask(callback, (List) response.body().data, Cliente.class).run();
                    callback.onSuccess(SERVICE_ID);
                }
            }

            @Override
            public void onFailure(Call<TablasResult<Cliente>> call, Throwable t) {
                Data.setStateClienteService("NO SINCRONIZADO");
                // Transport failures pass the throwable and SERVICE_ID too.
                callback.onFailure(call, t, SERVICE_ID);
            }
        });
    }
}
