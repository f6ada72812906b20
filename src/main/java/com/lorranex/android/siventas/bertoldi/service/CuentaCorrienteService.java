/*
 * Downloads the cuenta_corriente table and records the outcome in the state Data keeps for it. An
 * empty body or an "error" estado marks it as not synced and reports failure with SERVICE_ID. A
 * good reply marks it as synced, stores the rows with a SaveTask run in place, and reports
 * success.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.CuentaCorriente;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class CuentaCorrienteService {

    /**
     * Identifier 7 passed with this service's success and failure reports.
     */
    static int SERVICE_ID = 7;

    public interface CuentaCorrienteCall {
        @GET("Tablas?tabla=cuenta_corriente")
        @Headers("Content-Type: application/json")
        Call<TablasResult<CuentaCorriente>> sync();
    }

    public static void sync(final ServiceCallBack<TablasResult<CuentaCorriente>> callback) {

        CuentaCorrienteCall cuentaCorrienteCall = ServiceFactory.CuentaCorrienteCall.create();
        cuentaCorrienteCall.sync().enqueue(new Callback<TablasResult<CuentaCorriente>>() {
            @Override
            public void onResponse(Call<TablasResult<CuentaCorriente>> call, Response<TablasResult<CuentaCorriente>> response) {
                if (response.body() == null || response.body().resultado.estado.equals("error")) {
                    Data.setStateCuentaCorrienteService("NO SINCRONIZADO");
                    callback.onFailure(call, null, SERVICE_ID);
                } else {
                    Data.setStateCuentaCorrienteService("SINCRONIZADO");
                    // The rows are handed over with a raw List cast, since SaveTask takes a
                    // generic record list plus the target class.
                    new SaveTask(callback, (List) response.body().data, CuentaCorriente.class).run();
                    callback.onSuccess(SERVICE_ID);
                }
            }

            @Override
            public void onFailure(Call<TablasResult<CuentaCorriente>> call, Throwable t) {
                // Network or parsing failures forward the throwable along with the same service
                // identifier.
                Data.setStateCuentaCorrienteService("NO SINCRONIZADO");
                callback.onFailure(call, t, SERVICE_ID);
            }
        });
    }
}
