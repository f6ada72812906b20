/*
 * Retrofit interface that POSTs a JSON body to a URL chosen at call time through @Url and parses
 * the reply into a Resultado.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.domain.Resultado;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface EndPointService {

    @Headers("Content-Type: application/json")
    @POST
    Call<Resultado> endPoint(@Url String endPoint, @Body RequestBody params);
}
