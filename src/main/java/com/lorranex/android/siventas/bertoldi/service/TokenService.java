/*
 * Retrofit interface that POSTs a caller-built JSON body to the Token endpoint and parses the
 * reply as a TokenResult; SyncServices builds that body from stored credentials.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.domain.TokenResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TokenService {


    @POST("Token")
    @Headers("Content-Type: application/json")
    Call<TokenResult> token(@Body RequestBody data);



}
