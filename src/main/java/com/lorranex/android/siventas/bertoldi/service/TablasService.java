/*
 * Retrofit interface that GETs the Tablas endpoint, picking the table through the tabla query
 * parameter, with rows typed as T.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.domain.TablasResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TablasService<T> {

    @GET("Tablas")
    Call<TablasResult<T>> tabla(@Query("tabla") String table);

}
