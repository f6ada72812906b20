/*
 * Downloads the hoja_ruta table and stores it through a plain SaveTask. A missing body or an
 * "error" estado sets the route-sheet state in Data to not synced and reports failure with
 * SERVICE_ID. A good reply sets it to synced, saves the rows, and reports success. Transport
 * failures behave like a failed reply but forward the throwable.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.HojaRuta;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class HojaRutaService {

    /**
     * Identifier 2 that marks this route-sheet service's reports to a shared callback.
     */
    static int SERVICE_ID = 2;
    public static void sync(final ServiceCallBack<TablasResult<HojaRuta>> callback) {

        HojaRutaCall hojaRutaCall = ServiceFactory.HojaRutaCall.create();
        hojaRutaCall.sync().enqueue(new Callback<TablasResult<HojaRuta>>() {
            @Override
            public void onResponse(Call<TablasResult<HojaRuta>> call, Response<TablasResult<HojaRuta>> response) {
                if (response.body() == null || response.body().resultado.estado.equals("error")) {
                    Data.setStateHojaDeRutaService("NO SINCRONIZADO");
                    callback.onFailure(call, null, SERVICE_ID);
                } else {
                    Data.setStateHojaDeRutaService("SINCRONIZADO");
                    // The rows are stored in place, before onSuccess is called on the callback.
                    new SaveTask(callback, (List) response.body().data, HojaRuta.class).run();
                    callback.onSuccess(SERVICE_ID);
                }
            }

            @Override
            public void onFailure(Call<TablasResult<HojaRuta>> call, Throwable t) {
                Data.setStateHojaDeRutaService("NO SINCRONIZADO");
                callback.onFailure(call, t, SERVICE_ID);
            }
        });

    }

    /**
     * GET for the hoja_ruta table, parsed into a TablasResult of HojaRuta.
     */
    public interface HojaRutaCall{
        @GET("Tablas?tabla=hoja_ruta")
        @Headers("Content-Type: application/json")
        Call<TablasResult<HojaRuta>> sync();
    }
}
