/*
 * Loads the complete Articulo list off the main thread through Articulo.getAll(); the cliente
 * given to the constructor plays no part in the query.
 */
package com.lorranex.android.siventas.bertoldi.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;

import java.util.List;

/**
 * An Android Loader for producto
 */

public class ProductLoader extends AsyncTaskLoader<List<Articulo>>{

    private final Cliente cliente;

    public ProductLoader(Cliente cliente, Context context) {
        super(context);
        this.cliente = cliente;
    }

    @Override
    public List<Articulo> loadInBackground() {
        return Articulo.getAll();
    }

    @Override
    protected void onStartLoading() {
        // Every start triggers a new background load, because no earlier result is kept here to
        // hand back instead.
        forceLoad();
    }
}
