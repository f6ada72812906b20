/*
 * The articles query: every stored article with its price and stock, loaded by ProductLoader,
 * narrowed by code or description as the search box changes. When started for a result (by
 * RequestActivity), tapping an article returns it in the "articulo" extra.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.adapter.ArticuloAdapter;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.filter.ArticuloFilter;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;
import com.lorranex.android.siventas.bertoldi.loader.ProductLoader;
import com.lorranex.android.siventas.bertoldi.view.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ProductsActivity extends PVMActivity implements LoaderManager.LoaderCallbacks<List<Articulo>>,
        OnListInteractionListener<Articulo> {

    private RecyclerView recyclerView;
    private EditText search;
    /**
     * Null until the loader delivers the articles.
     */
    private ArticuloAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        recyclerView = (RecyclerView) findViewById(R.id.products);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<Articulo>> onCreateLoader(int id, Bundle args) {
        return new ProductLoader(null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<Articulo>> loader, List<Articulo> data) {
        // The adapter hands its list to the filter's (ArrayList, ArticuloAdapter) constructor; a
        // copy also keeps the shared Articulo.getAll list untouched. The loader delivers again on
        // every start, so a query already typed is applied to the new adapter.
        adapter = new ArticuloAdapter(new ArrayList<>(data), this, null, ArticuloFilter.class, this, false);
        recyclerView.setAdapter(adapter);
        adapter.getFilter().filter(search.getText().toString());
    }

    @Override
    public void onLoaderReset(Loader<List<Articulo>> loader) {
    }

    @Override
    public void onListInteraction(Articulo articulo, int position) {
        // Only a caller waiting for a result (RequestActivity) gets the article back.
        if (getCallingActivity() != null) {
            Intent result = new Intent();
            result.putExtra("articulo", articulo);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
