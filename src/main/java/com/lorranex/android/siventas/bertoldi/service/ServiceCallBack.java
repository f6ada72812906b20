/*
 * Extends Retrofit's Callback with success and failure reports tagged by service id.
 */
package com.lorranex.android.siventas.bertoldi.service;

import retrofit2.Call;
import retrofit2.Callback;

public interface ServiceCallBack <T> extends Callback{

    void onSuccess(int id);
    void onFailure(Call<T> call, Throwable t, int id);

}
