/*
 * Downloads the hoja_ruta_cliente table and records the outcome in the route-sheet-client state
 * kept by Data. An empty body or an "error" estado marks it as not synced and reports failure with
 * SERVICE_ID. Otherwise it is marked as synced and the rows go to HojaRutaClienteSaveTask, which
 * removes other days' rows and adds only new pairs for today, before onSuccess is called.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class HojaRutaClienteService {

    /**
     * Identifier 3 passed with every report from this service.
     */
    static int SERVICE_ID = 3;

    public interface HojaRutaClienteCall {
        @GET("Tablas?tabla=hoja_ruta_cliente")
        @Headers("Content-Type: application/json")
        Call<TablasResult<HojaRutaCliente>> sync();
    }

    public static void sync(final ServiceCallBack<TablasResult<HojaRutaCliente>> callback) {

        HojaRutaClienteCall hojaRutaClienteCall = ServiceFactory.HojaRutaClienteCall.create();
        hojaRutaClienteCall.sync().enqueue(new Callback<TablasResult<HojaRutaCliente>>() {
            @Override
            public void onResponse(Call<TablasResult<HojaRutaCliente>> call, Response<TablasResult<HojaRutaCliente>> response) {
                if (response.body() == null || response.body().resultado.estado.equals("error")) {
                    Data.setStateHojaDeRutaClienteService("NO SINCRONIZADO");
                    callback.onFailure(call, null, SERVICE_ID);
                } else {
                    Data.setStateHojaDeRutaClienteService("SINCRONIZADO");
                    // Unlike the other tables, these rows go through the subclass that merges with
                    // today's stored rows, so a repeated sync does not add duplicates.
                    new HojaRutaClienteSaveTask(callback, (List) response.body().data, HojaRutaCliente.class).run();
                    callback.onSuccess(SERVICE_ID);
                }
            }

            @Override
            public void onFailure(Call<TablasResult<HojaRutaCliente>> call, Throwable t) {
                Data.setStateHojaDeRutaClienteService("NO SINCRONIZADO");
                callback.onFailure(call, t, SERVICE_ID);
            }
        });
    }
}
