/*
 * Retrofit interface that fetches a named table from the Tablas endpoint and parses the reply as a
 * TablasResult of Vendedor rows.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.domain.TablasResult;
import com.lorranex.android.siventas.bertoldi.domain.Vendedor;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VendedoresService {

    @GET("Tablas")
    Call<TablasResult<Vendedor>> tabla(@Query("tabla") String table);

}
