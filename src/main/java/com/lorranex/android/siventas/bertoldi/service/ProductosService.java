/*
 * Downloads the article and price table and, on success, replaces the stored Articulo rows before
 * reporting back. The response to the enqueued GET either marks the product state not synchronized
 * and reports failure with SERVICE_ID, or marks it synchronized, rewrites the rows through
 * SaveTask and then reports success.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class ProductosService {


    /**
     * Id passed to each callback so the caller can tell this table's result from the others.
     */
    static int SERVICE_ID = 1;

    public static void sync(final ServiceCallBack<TablasResult<Articulo>> serviceCallBack) {

        ProductosCall service = ServiceFactory.ProductosCall.create();
        Call<TablasResult<Articulo>> call = service.sync();
        call.enqueue(new Callback<TablasResult<Articulo>>() {
            @Override
            public void onResponse(Call<TablasResult<Articulo>> call, Response<TablasResult<Articulo>> response) {
                // A null body or a reply whose resultado state is "error" counts as failure, with
                // a null Throwable.
                if (response.body() == null || response.body().resultado.estado.equals("error")){
                    Data.setStateProductService( "NO SINCRONIZADO");
                    serviceCallBack.onFailure(call,null,SERVICE_ID);
                } else {
                    Data.setStateProductService( "SINCRONIZADO");
                    // run saves on this thread, so onSuccess follows only after the table has been
                    // rewritten.
                    SaveTask saveTask = new SaveTask(serviceCallBack, (List) response.body().data, Articulo.class);
                    saveTask.run();
                    serviceCallBack.onSuccess(SERVICE_ID);
                }
            }

            @Override
            public void onFailure(Call<TablasResult<Articulo>> call, Throwable t) {
                Data.setStateProductService( "NO SINCRONIZADO");
                serviceCallBack.onFailure(call,t,SERVICE_ID);
            }
        });
    }

    public interface ProductosCall {

        /**
         * Being a GET, this request also receives the session query parameters added by the
         * interceptor in ServiceFactory.
         */
        @GET("Tablas?tabla=articulo_precios")
        @Headers("Content-Type: application/json")
        Call<TablasResult<Articulo>> sync();

    }

}
