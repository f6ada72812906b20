/*
 * Fetches the no-purchase reason table from the server and, on success, replaces the local copy
 * before reporting back. A GET through the interface below is enqueued asynchronously. The
 * response either marks the table state not synchronized and reports failure with SERVICE_ID, or
 * marks it synchronized, rewrites the stored rows through SaveTask and then reports success.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.MotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class MotivoNoCompraService {
    /**
     * Identifier passed to each callback so a caller listening to several table syncs can tell
     * which one finished.
     */
    static  int SERVICE_ID = 5;

    public static void sync(final ServiceCallBack<TablasResult<MotivoNoCompra>> serviceCallBack) {
        MotivoNoCompraCall service = ServiceFactory.MotivoNoCompraCall.create();
        Call<TablasResult<MotivoNoCompra>> call = service.sync();
        call.enqueue(new Callback<TablasResult<MotivoNoCompra>>() {
            @Override
            public void onResponse(Call<TablasResult<MotivoNoCompra>> call, Response<TablasResult<MotivoNoCompra>> response) {
                    // A null body, as Retrofit gives for a non-2xx response, is handled like an
                    // explicit "error" state, and null is passed as the Throwable because no
                    // exception occurred.
                    if (response.body() == null || response.body().resultado.estado.equals("error")){
                        Data.setStateMotivoNoCompra( "NO SINCRONIZADO");
                        serviceCallBack.onFailure(call,null,SERVICE_ID);
                    } else {
                        Data.setStateMotivoNoCompra( "SINCRONIZADO");
                        // SaveTask.run deletes the stored MotivoNoCompra rows and saves the
                        // downloaded list on this thread, so onSuccess below fires only after the
                        // table is rewritten; the raw List cast matches SaveTask's list of
                        // SugarRecord.
                        SaveTask saveTask = new SaveTask(serviceCallBack, (List) response.body().data, MotivoNoCompra.class);
                        saveTask.run();
                        serviceCallBack.onSuccess(SERVICE_ID);
                    }
            }

            @Override
            public void onFailure(Call<TablasResult<MotivoNoCompra>> call, Throwable t) {
                Data.setStateMotivoNoCompra( "NO SINCRONIZADO");
                serviceCallBack.onFailure(call,t,SERVICE_ID);
            }
        });
    }

    public interface MotivoNoCompraCall {

        @GET("Tablas?tabla=MOTIVO_NO_COMPRA")
        @Headers("Content-Type: application/json")
        Call<TablasResult<MotivoNoCompra>> sync();

    }
}
