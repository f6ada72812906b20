/*
 * Purges old local data on a background thread, then signals completion. Pedido and
 * ClienteMotivoNoCompra rows that are already synced and older than seven days are deleted, and
 * every CuentaCorriente row is removed regardless of age.
 */
package com.lorranex.android.siventas.bertoldi.service;

import android.os.AsyncTask;

import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.CuentaCorriente;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;

import java.util.Calendar;

import retrofit2.Callback;

public class DeleteOldService extends AsyncTask<Void, Void, Void> {

    Callback<Boolean> callback;

    public static void sync(Callback<Boolean> callback) {

        new DeleteOldService(callback).execute();
    }

    public DeleteOldService(Callback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The cutoff is the current time minus seven days in milliseconds; only rows with sync "1"
        // and an earlier timestamp are deleted.
        cal.add(Calendar.DAY_OF_MONTH, -7);

        long offset = cal.getTimeInMillis();

        Pedido.deleteAll(Pedido.class, "sync = ? and timestamp < ?", "1", "" + offset);
        ClienteMotivoNoCompra.deleteAll(ClienteMotivoNoCompra.class, "sync = ? and timestamp < ?", "1", "" + offset);
        CuentaCorriente.deleteAll(CuentaCorriente.class);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Completion is signalled on the main thread with null Call and Response, so the callback
        // must not use either argument. onFailure is never called.
        callback.onResponse(null, null);
    }

}
