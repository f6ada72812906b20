/*
 * Fetches the vendedores table through the Vendedores service and replaces the local Vendedor rows
 * with it, reporting the result to an InitialSyncListener. The request runs asynchronously, so
 * sync returns at once and exactly one listener method is called later from the Retrofit callback.
 */
package com.lorranex.android.siventas.bertoldi.data;

import com.lorranex.android.siventas.bertoldi.application.Const;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;
import com.lorranex.android.siventas.bertoldi.domain.Vendedor;
import com.lorranex.android.siventas.bertoldi.service.ServiceFactory;
import com.lorranex.android.siventas.bertoldi.service.VendedoresService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitialSync {

    /**
     * On Android, Retrofit delivers these callbacks on the main thread, so the save loop runs
     * there.
     */
    public static void sync(final InitialSyncListener listener){
        VendedoresService service = ServiceFactory.Vendedores.create();
        Call<TablasResult<Vendedor>> callVendedor = service.tabla("vendedores");
        callVendedor.enqueue(new Callback<TablasResult<Vendedor>>() {
            @Override
            public void onResponse(Call<TablasResult<Vendedor>> call, Response<TablasResult<Vendedor>> response) {
                // A missing body, for example from a non-success HTTP response, or an estado equal
                // to Const.ERROR reports failure and leaves the existing Vendedor rows untouched.
                if (response.body() == null || response.body().resultado.estado.equals(Const.ERROR)) {
                    listener.initialSyncFail();
                } else {
                    // Deleting before inserting keeps sellers that are no longer on the server
                    // from staying in the table; an empty data list leaves the table empty but
                    // still reports success.
                    Vendedor.deleteAll(Vendedor.class);
                    for (Vendedor v : response.body().data) {
                        v.save();
                    }
                    listener.initialSyncSucessfull();
                }
            }

            @Override
            public void onFailure(Call<TablasResult<Vendedor>> call, Throwable t) {
                // Network or conversion errors end here, also without touching local data.
                listener.initialSyncFail();
            }
        });
    }

    /**
     * Only sets the dummySaved flag to true the first time it is called; no records are created.
     */
    public static void createDummyInfo() {
        if (!Data.getBoolean("dummySaved")) {
            Data.saveBoolean("dummySaved", true);
        }
    }

    public interface InitialSyncListener{
        public void initialSyncSucessfull();
        public void initialSyncFail();
    }
}
