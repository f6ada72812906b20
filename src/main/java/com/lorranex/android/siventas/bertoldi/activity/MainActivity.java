/*
 * Shows the salesperson's home screen: a short menu list, a sync button and status lines for
 * today's route, the last sync and how many orders are synced. onCreate builds the views, looks up
 * the seller by Data.getSeller() and starts the inherited updateUrl chain. updateSyncInfo
 * refreshes the status lines from Data, Stats and DateUtil each time the screen becomes visible,
 * and again after a successful end-of-route call. Menu rows call back into onListInteraction by
 * position, which opens another activity or runs confirmEndRoute. The options menu handles
 * settings, sign-out, a password-guarded full reset and an about dialog.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.data.Stats;
import com.lorranex.android.siventas.bertoldi.domain.Resultado;
import com.lorranex.android.siventas.bertoldi.domain.Vendedor;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;
import com.lorranex.android.siventas.bertoldi.service.FinRecorridoService;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;
import com.lorranex.android.siventas.bertoldi.view.SimpleDividerItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends PVMActivity implements OnListInteractionListener {

    /**
     * Compared with String.equals against the text typed in the reset dialog, so the match is
     * case- and whitespace-sensitive; only an exact match leads to Data.resetAll.
     */
    private static final String RESET_PASSWORD = "1847";

    /**
     * Drawables indexed by adapter position and paired with options; it must have at least as many
     * entries as getItemCount returns, or onBindViewHolder throws ArrayIndexOutOfBoundsException.
     */
    private static int[] icons = {
            R.drawable.ruta,
            R.drawable.comprobantes,
            R.drawable.articulos,
            R.drawable.articulos,
    };

    /**
     * Row labels indexed by adapter position; the position of a tapped row is also the id that
     * onListInteraction switches on, so reordering entries changes which screen each row opens.
     */
    private static String[] options = {
            "Ruta",
            "Comprobantes",
            "Consultar Artículos",
            "Informar de Fin de Recorrido del Día",
            "Test Vendedores",
            "Test No Venta"
    };

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private MenuAdapter mAdapter;
    private TextView last_sync;
    private TextView synced_request;
    private TextView last_end_route;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // PVMActivity.setContentView has just installed the toolbar with home-as-up turned on;
        // these calls turn it back off so no back arrow shows here, and they must come after
        // setContentView or the base class would enable it again.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from SyncActivity runs onRestart and onStart, which refresh the status
                // lines.
                startActivity(new Intent(MainActivity.this, SyncActivity.class));
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mAdapter = new MenuAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        last_sync = (TextView) findViewById(R.id.last_sync);
        synced_request = (TextView) findViewById(R.id.synced_requests);
        last_end_route = (TextView) findViewById(R.id.last_end_route);
        // Needs at least one Vendedor row whose codigo equals the stored seller code; get(0)
        // throws IndexOutOfBoundsException on an empty result, so this screen can only open once
        // that row is stored.
        Vendedor v = Vendedor.find(Vendedor.class, "codigo = ?", Data.getSeller()).get(0);
        TextView seller = (TextView) findViewById(R.id.seller);
        seller.setText("Vendedor: " + v.getNombre());
        // Inherited from PVMActivity: it shows the progress view and hides the menu and fab until
        // the account URL and token requests answer.
        updateUrl();
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateSyncInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        updateSyncInfo();
    }

    private void updateSyncInfo() {
        if (Data.getLastEndRoute().equals(DateUtil.getDate())) {
            last_end_route.setText(Html.fromHtml("Recorrido: <b><font color=\"green\">Finalizado</font></b>"));
        } else {
            last_end_route.setText(Html.fromHtml("Recorrido: <b><font color=\"red\">No Finalizado</font></b>"));
        }
        last_sync.setText(Html.fromHtml("Última sincronización: <b>" + DateUtil.getTimeFromLastSync(Data.getLastSync()) + "</b>"));
        int synced_total = Stats.getSyncedTotal();
        int total = Stats.getTotal();
        if (total == synced_total) {
            synced_request.setText(Html.fromHtml("Pedidos sincronizados: <b><font color=\"green\">Todos</font></b>"));
        } else {
            synced_request.setText(Html.fromHtml("Pedidos sincronizados: <b><font color=\"red\">" + synced_total + "</font></b>/<b><font color=\"red\">" + total + "</font></b>"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_configuration:
                Intent it = new Intent(this, SettingsActivity.class);
                startActivity(it);
                return true;
            case R.id.action_sign_out:
                // The logged-in flag and session data are cleared before this activity finishes
                // and LoginActivity is started in its place.
                Data.saveLogedIn(false);
                Data.resetAfterLogout();
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                return true;
            case R.id.action_initial_configuration:
                final EditText edittext = new EditText(this);
                // The password input type masks the typed key; the EditText is final so the
                // positive-button listener can read it when clicked.
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edittext.setHint("Ingrese clave...");
                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                        .setMessage(R.string.confirm_reset_app)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(edittext.getText().toString().equals(RESET_PASSWORD)) {
                                    // Everything in Data is reset and InitialConfigurationActivity
                                    // is opened on top; this activity is not finished here. A
                                    // wrong key only shows a toast and leaves the data untouched.
                                    Data.resetAll();
                                    Intent i = new Intent(MainActivity.this, InitialConfigurationActivity.class);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.message_check_password, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .setView(edittext);
                alert.show();
                return true;
            case R.id.action_about:
                PackageInfo pInfo;
                String version;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = pInfo.versionName;
                    AlertDialog.Builder builder = null;
                    // From API 21 the Material alert theme is applied explicitly; older devices
                    // use the default dialog theme.
                    if (Build.VERSION.SDK_INT >= 21) {
                        builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(this);
                    }
                    builder.setTitle("Info")
                            .setMessage("Version: " + version)
                            .setPositiveButton(android.R.string.yes, null)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListInteraction(Object item, int id) {
        switch (id) {
            case 0:
                startActivity(new Intent(MainActivity.this, RouteActivity.class));
                break;
            case 1:
               startActivity(new Intent(MainActivity.this, ComprobantesActivity.class));
                break;
            case 2:
                startActivity(new Intent(MainActivity.this, ProductsActivity.class));
                break;
            case 3:
                confirmEndRoute();
                break;
        }
    }

    /**
     * Keeps the same day from being reported twice. If the stored last-end-route date already
     * equals today, it only shows a toast. Otherwise, after the user confirms, it calls
     * FinRecorridoService with the progress view shown and hides it again in both callbacks.
     */
    private void confirmEndRoute() {
        if (Data.getLastEndRoute().equals(DateUtil.getDate())) {
            Toast.makeText(this, R.string.end_route_confirmed , Toast.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_end_route)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgress();
                            FinRecorridoService.finalizarRecorrido(new Callback<Resultado>() {
                                @Override
                                public void onResponse(Call<Resultado> call, Response<Resultado> response) {
                                    hideProgress();
                                    // A missing body (a non-2xx status) or an estado of "error"
                                    // counts as failure; any other value is treated as success.
                                    if (response.body() == null || response.body().estado.equals("error")) {
                                        Toast.makeText(MainActivity.this, R.string.error_fin_recorrido, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(MainActivity.this, R.string.ok_fin_recorrido, Toast.LENGTH_LONG).show();
                                        // Today's date is stored first, so the following
                                        // updateSyncInfo turns the route line green and a second
                                        // tap hits the already-reported toast.
                                        Data.setTodayAsLastEndRoute();
                                        updateSyncInfo();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Resultado> call, Throwable t) {
                                    hideProgress();
                                    Toast.makeText(MainActivity.this, R.string.error_fin_recorrido, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    /**
     * Adapter for the home menu; it holds the activity as OnListInteractionListener and forwards
     * row taps to it by position.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

        private final OnListInteractionListener mListener;

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View mView;

            public ViewHolder(View v) {
                super(v);
                mView = v;
            }
        }

        @Override
        public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.menu_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // position is final and captured by the click listener, so each tap reports the index
            // the row was bound at; the listener is replaced on every rebind.
            TextView tv = (TextView) holder.mView.findViewById(R.id.name);
            tv.setText(options[position]);
            ImageView iv = (ImageView) holder.mView.findViewById(R.id.image);
            iv.setImageResource(icons[position]);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the listener that an item has been selected.
                        mListener.onListInteraction(null, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed count: positions 0 to 3 are created, so the first four labels and icons are
            // shown, the end-of-route report included.
            return 4;
        }

        public MenuAdapter(OnListInteractionListener listener) {
            mListener = listener;
        }
    }
}
