/*
 * Downloads the cond_venta table and mirrors the result into the sales-condition state kept by
 * Data. A missing body or an "error" estado sets that state to not synced and reports failure with
 * SERVICE_ID. Otherwise the state is set to synced, the rows are stored through a SaveTask run in
 * place, and onSuccess is called. Transport errors also mark the table as not synced and pass the
 * throwable on.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.CondicionVenta;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class CondicionVentaService {

    /**
     * Identifier 6 that tells the shared callback this report came from the sales-condition table.
     */
    static int SERVICE_ID = 6;

    public interface CondicionVentaCall {
        @GET("Tablas?tabla=cond_venta")
        @Headers("Content-Type: application/json")
        Call<TablasResult<CondicionVenta>> sync();
    }

    public static void sync(final ServiceCallBack<TablasResult<CondicionVenta>> callback) {
        CondicionVentaCall condicionVentaCall = ServiceFactory.CondicionVentaCall.create();
        condicionVentaCall.sync().enqueue(new Callback<TablasResult<CondicionVenta>>() {
            @Override
            public void onResponse(Call<TablasResult<CondicionVenta>> call, Response<TablasResult<CondicionVenta>> response) {
                // A missing body or an "error" estado marks the table as not synced and skips
                // saving.
                if (response.body() == null || response.body().resultado.estado.equals("error")) {
                    Data.setStateCondicionVentaService("NO SINCRONIZADO");
                    callback.onFailure(call, null, SERVICE_ID);
                } else {
                    Data.setStateCondicionVentaService("SINCRONIZADO");
                    // The state is already set to synced before the rows are stored and before
                    // onSuccess is called.
                    new SaveTask(callback, (List) response.body().data, CondicionVenta.class).run();
                    callback.onSuccess(SERVICE_ID);
                }
            }

            @Override
            public void onFailure(Call<TablasResult<CondicionVenta>> call, Throwable t) {
                Data.setStateCondicionVentaService("NO SINCRONIZADO");
                // The throwable from Retrofit is forwarded, unlike the response path, which passes
                // null.
                callback.onFailure(call, t, SERVICE_ID);
            }
        });
    }
}
