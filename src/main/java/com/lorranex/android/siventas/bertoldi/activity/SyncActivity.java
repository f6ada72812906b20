/*
 * Runs two kinds of synchronisation from one screen: a master-data sync through SyncServices and
 * an orders and no-sale sync through PedidosYNoVentasSyncServices, each started by its own button.
 * Starting either one resets the counters, shows that kind's progress panel, hides the other and
 * sets each step icon to a spinning placeholder. Listener callbacks then swap icons for check or
 * cross marks, finding each view by building its id from the step number, and redraw the shared
 * message and percent-width bar. Stored per-step states from Data paint the summary icons on
 * create and after each run ends. isSyncing is true from start to the final callback and blocks
 * the back button meanwhile.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.application.PVMApplication;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.data.Stats;
import com.lorranex.android.siventas.bertoldi.service.PedidosYNoVentasSyncServices;
import com.lorranex.android.siventas.bertoldi.service.SyncServices;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

public class SyncActivity extends PVMActivity {

    private TextView message;
    private View bar;
    private TextView title;
    /**
     * Number of master services reported finished so far, as given by serviceFinished; both syncs
     * reset it to 0, and it is the numerator of the master progress text and bar.
     */
    int totalServicesFinished = 0;
    /**
     * Orders and no-sale items synced and the total to sync, both taken from serviceFinished and
     * used as the numerator and denominator in updatePedidosYNoVentasMessage.
     */
    int totalPedidoAndNoVentaSynced = 0;
    int totalPedidoAndNoVentas = 0;
    /**
     * Set when either sync starts and cleared in each final callback (success, fail, and
     * syncFailRespond for masters); onBackPressed reads it.
     */
    boolean isSyncing = false;
    private LinearLayout servicesStatusMaestro;
    private LinearLayout itemsStatusMaestroContent;
    private LinearLayout itemsStatusPedidosContent;
    private LinearLayout servicesStatusPedidos;
    /**
     * Step number of the master service last reported; updateChecklist builds the view id from it,
     * so the callback must assign it before that call.
     */
    private int idService;
    /**
     * Step number last reported by the orders sync; updateTextViewListPedido and
     * updateCheckListPedidos both build view ids from it.
     */
    private int idServicePedidos;
    /**
     * Replaced by a new animation for each icon that is started, so it holds only the one created
     * last.
     */
    private RotateAnimation rotateAnimation;
    private TextView lastUpdateRequestsTextView;
    private TextView lastUpdateMastersTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        servicesStatusMaestro = (LinearLayout) findViewById(R.id.services_status_progress);
        itemsStatusMaestroContent = (LinearLayout) findViewById(R.id.services_status_fin_maestro);
        itemsStatusPedidosContent = (LinearLayout) findViewById(R.id.services_status_fin_pedidos);
        servicesStatusPedidos = (LinearLayout) findViewById(R.id.services_status_progress_pedidos);
        // Paints the summary icons from the stored per-step states before any sync runs; it must
        // come after the containers are looked up above, because the icons are searched inside
        // them.
        setStatusItemsPedidosSync();
        setStatusItemsMaestroSync();
        Button syncButton = (Button) findViewById(R.id.button_master_sync);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The master sync runs only after the user confirms the dialog; the negative
                // button just closes it.
                new AlertDialog.Builder(SyncActivity.this).
                        setMessage(R.string.confirm_sync).
                        setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                syncMaster();
                            }
                        }).setNegativeButton(R.string.no, null).show();
            }
        });
        Button syncRequest = (Button) findViewById(R.id.button_master_request);
        syncRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The orders sync starts straight away on tap, with no confirmation.
                syncPedidosYNoVentas();
            }
        });
        // Assigned here, before any click can reach syncMaster or syncPedidosYNoVentas, which
        // write to these views.
        message = (TextView) findViewById(R.id.progress_text);
        bar = findViewById(R.id.bar);
        title = (TextView) findViewById(R.id.title_sync);
        updateLastUpdateTimes();
    }

    /**
     * Shows the time since the last master sync and the last orders sync, formatted by
     * DateUtil.getTimeFromLastSync, plus the synced-over-total receipt count from Stats; it runs
     * on create and after each successful sync so the text follows the newly saved timestamps.
     */
    private void updateLastUpdateTimes() {
        long lastUpdateMasters = Data.getLastUpdateMasters();
        long lastRequestSync = Data.getLastSync();
        lastUpdateMastersTextView =  (TextView) findViewById(R.id.text_view_last_sync_masters);
        lastUpdateRequestsTextView =  (TextView) findViewById(R.id.text_view_last_sync_requests);
        lastUpdateMastersTextView.setText(DateUtil.getTimeFromLastSync(lastUpdateMasters));
        lastUpdateRequestsTextView.setText(DateUtil.getTimeFromLastSync(lastRequestSync));
        int syncedTotal = Stats.getSyncedTotal();
        int total = Stats.getTotal();
        // The field is reassigned to the totals view here, so after this method it refers to
        // text_view_synced_total_requests rather than the masters time view.
        lastUpdateMastersTextView =  (TextView) findViewById(R.id.text_view_synced_total_requests);
        lastUpdateMastersTextView.setText(Html.fromHtml("Comprobantes sincronizados: "+"<b>"+syncedTotal+"</font></b>"+"/"+"<b>"+total+"</b>"));
    }

    private void syncPedidosYNoVentas() {
        // All three counters are reset so the bar and the "(synced/total)" text start from zero
        // for this run.
        isSyncing = true;
        totalServicesFinished = 0;
        totalPedidoAndNoVentaSynced = 0;
        totalPedidoAndNoVentas = 0;
        showProgress();
        title.setText("SINCRONIZACI\u00d3N PEDIDOS");
        message.setText("Pidiendo autorizaci\u00f3n...");
        // Only the orders panel is visible during this sync; the master panel is hidden.
        servicesStatusMaestro.setVisibility(View.GONE);
        servicesStatusPedidos.setVisibility(View.VISIBLE);
        resetCheckboxListPedios();
        new PedidosYNoVentasSyncServices(new PedidosYNoVentasSyncServices.SyncListener() {
            @Override
            public void syncSuccessful() {
                isSyncing = false;
                Toast.makeText(SyncActivity.this, R.string.message_sync_successful , Toast.LENGTH_LONG).show();
                hideProgress();
                // The timestamp is saved before updateLastUpdateTimes reads it, so the screen
                // shows the new time.
                Data.setNowAsLastSync();
                updateLastUpdateTimes();
                // Sets the orders flag before checkIfFocedSyncIsOk, which needs both flags.
                PVMApplication.syncRequestForcedOk = true;
                checkIfFocedSyncIsOk();
                setStatusItemsPedidosSync();
            }

            @Override
            public void syncFail() {
                isSyncing = false;
                hideProgress();
                // Picks the toast by connectivity: with no active connected network the user is
                // told to check the connection, otherwise a generic error is shown.
                if(!isNetDisponible()){
                    Toast.makeText(SyncActivity.this, R.string.verifique_conexion, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(SyncActivity.this, R.string.message_sync_with_error, Toast.LENGTH_LONG).show();
                }
                // Redraws the progress from the last counts received, so the screen keeps showing
                // how far the run got.
                updatePedidosYNoVentasMessage();
                setStatusItemsPedidosSync();
            }

            @Override
            public void serviceFinished(int totalPedidoAndNoVentas, int totalPedidoAndNoVentaSynced) {
                // The listener passes the total first and the synced count second; for example
                // serviceFinished(10, 4) stores 4 and 10 and shows "(4/10)" with the bar at 0.4.
                SyncActivity.this.totalPedidoAndNoVentaSynced = totalPedidoAndNoVentaSynced;
                SyncActivity.this.totalPedidoAndNoVentas = totalPedidoAndNoVentas;
                updatePedidosYNoVentasMessage();
            }

            @Override
            public void syncStatusService(int synced, int total, int step) {
                // The step is stored before updateTextViewListPedido, which builds its view id
                // from idServicePedidos.
                idServicePedidos = step;
                updateTextViewListPedido(synced, total);
                updatePedidosYNoVentasMessage();
            }

            @Override
            public void statusFinalSync(boolean success, int step) {
                // The step is stored first, so updateCheckListPedidos marks the icon of this step
                // and not the previous one.
                idServicePedidos = step;
                updateCheckListPedidos(success);
                updatePedidosYNoVentasMessage();
            }
        }).sync();
    }

    /**
     * Saves the build number only when both static flags on PVMApplication are true; in this class
     * each success callback sets its own flag before calling here, so the save follows whichever
     * kind succeeds second.
     */
    private void checkIfFocedSyncIsOk() {
        if (PVMApplication.syncMasterForcedOk && PVMApplication.syncRequestForcedOk){
            Data.saveLastForceSyncBuild(110);
        }
    }

    private void syncMaster() {
        // Only the master counter is reset; the orders counters keep their values, since
        // updateMasterMessage does not read them.
        isSyncing = true;
        totalServicesFinished = 0;
        showProgress();
        title.setText("SINCRONIZACI\u00d3N MAESTROS");
        message.setText("Pidiendo autorizaci\u00f3n...");
        servicesStatusMaestro.setVisibility(View.VISIBLE);
        servicesStatusPedidos.setVisibility(View.GONE);
        resetCheckboxList();
        new SyncServices(new SyncServices.SyncListener() {
            @Override
            public void syncSuccessful() {
                isSyncing = false;
                // Saved before updateLastUpdateTimes, so the master time shown is the time of this
                // success.
                Data.setNowAsLastSyncMasters();
                Toast.makeText(SyncActivity.this, R.string.message_sync_successful , Toast.LENGTH_LONG).show();
                hideProgress();
                updateLastUpdateTimes();
                PVMApplication.syncMasterForcedOk = true;
                checkIfFocedSyncIsOk();
                setStatusItemsMaestroSync();
            }

            @Override
            public void syncFail() {
                isSyncing = false;
                Toast.makeText(SyncActivity.this, R.string.message_sync_with_error, Toast.LENGTH_LONG).show();
                hideProgress();
                setStatusItemsMaestroSync();
            }

            @Override
            public void serviceFinished(int finished, int serviceId, boolean success) {
                // The count of services finished drives both the "(n/7)" text and the bar.
                totalServicesFinished = finished;
                idService = serviceId;
                updateMasterMessage();
                updateChecklist(success);
            }

            @Override
            public void syncFailRespond(String error) {
                // Shows the error text from the response; string concatenation turns a null error
                // into the text "null" instead of throwing.
                Toast.makeText(SyncActivity.this, ""+error, Toast.LENGTH_SHORT).show();
                hideProgress();
                isSyncing=false;
                setStatusItemsMaestroSync();
            }
        }).sync();
        // Draws the master progress text and bar from totalServicesFinished right after the
        // services start.
        updateMasterMessage();
    }

    /**
     * Marks one master step done or failed; for example idService 3 resolves the id named
     * "check_3" through getIdentifier and clears the spin that resetCheckboxList started on that
     * icon.
     */
    private void updateChecklist(boolean success) {
        String idName = "check_"+idService;
        int resourceId = getResources().getIdentifier(idName, "id", getPackageName());
        ImageView imageViewVerificado = (ImageView) servicesStatusMaestro.findViewById(resourceId);
        if (!success){
            imageViewVerificado.setImageResource(R.drawable.xs);
            imageViewVerificado.setColorFilter(ContextCompat.getColor(this, R.color.sync_failed), PorterDuff.Mode.MULTIPLY );
            imageViewVerificado.clearAnimation();
        }else {
            imageViewVerificado.setImageResource(R.drawable.sincronizado);
            imageViewVerificado.setColorFilter(ContextCompat.getColor(this, R.color.green_check), PorterDuff.Mode.MULTIPLY );
            imageViewVerificado.clearAnimation();
        }
    }

    /**
     * Paints each summary icon "check_state_i" from the stored state; any value other than exactly
     * "SINCRONIZADO", including the empty string for an unmapped step, shows the red cross.
     */
    private void setStatusItemsMaestroSync() {
        for (int i = 1 ; i <= SyncServices.TOTAL_SERVICES; i ++){
            String idName = "check_state_"+i;
            int resourceId = getResources().getIdentifier(idName, "id", getPackageName());
            ImageView estadoImagenCheck = (ImageView) itemsStatusMaestroContent.findViewById(resourceId);
            if (!getStateItemMaestro(i).equals("SINCRONIZADO")) {
                estadoImagenCheck.setImageResource(R.drawable.xs);
                estadoImagenCheck.setColorFilter(ContextCompat.getColor(this, R.color.sync_failed), PorterDuff.Mode.MULTIPLY );
            } else {
                estadoImagenCheck.setImageResource(R.drawable.sincronizado);
                estadoImagenCheck.setColorFilter(ContextCompat.getColor(this, R.color.green_check), PorterDuff.Mode.MULTIPLY );
            }
        }
    }

    /**
     * Maps step numbers 1 to 7 to the stored state of each master service; any other number
     * returns the empty string.
     */
    private String getStateItemMaestro(int paso) {
        String state = "";
        switch (paso){
            case 1:
                state = Data.getStatusProductService();
                break;
            case 2:
                state = Data.getStateHojaDeRutaService();
                break;
            case 3:
                state = Data.getStateHojaDeRutaClienteService();
                break;
            case 4:
                state = Data.getStateClienteService();
                break;
            case 5:
                state = Data.getStateMotivoNoCompra();
                break;
            case 6:
                state = Data.getStateCondicionVentaService();
                break;
            case 7:
                state = Data.getStateCuentaCorrienteService();
                break;
        }
        return state;
    }

    /**
     * Puts every master step icon back to the placeholder image tinted with the primary colour and
     * starts it spinning; each icon spins until updateChecklist clears its animation.
     */
    private void resetCheckboxList() {
        for (int i = 1 ; i <= SyncServices.TOTAL_SERVICES ; i++) {

            String idName = "check_"+i;
            int resourceId = getResources().getIdentifier(idName, "id", getPackageName());

            ImageView imageViewVerificado = (ImageView) servicesStatusMaestro.findViewById(resourceId);
            imageViewVerificado.setImageResource(R.drawable.sin_sincornizar);
            imageViewVerificado.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY );
            iniciarRotationImagenMaestro(imageViewVerificado);
        }
    }

    /**
     * Spins the image a full turn about its centre every 10000 ms at constant speed and repeats
     * without end; fill-after keeps the last rotation applied if the animation ends.
     */
    public void iniciarRotationImagenMaestro(ImageView imagen) {
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        imagen.startAnimation(rotateAnimation);
    }


    /**
     * Same summary painting as for masters, for the orders steps with ids "check_state_pedidos_i".
     */
    private void setStatusItemsPedidosSync() {
        for (int i = 1 ; i <= PedidosYNoVentasSyncServices.TOTAL_SERVICES; i ++){
            String idName = "check_state_pedidos_"+i;
            int resourceId = getResources().getIdentifier(idName, "id", getPackageName());
            ImageView estadoImagenCheck = (ImageView) itemsStatusPedidosContent.findViewById(resourceId);
            if (!getStateItemPedidos(i).equals("SINCRONIZADO")) {
                estadoImagenCheck.setImageResource(R.drawable.xs);
                estadoImagenCheck.setColorFilter(ContextCompat.getColor(this, R.color.sync_failed), PorterDuff.Mode.MULTIPLY );
            } else {
                estadoImagenCheck.setImageResource(R.drawable.sincronizado);
                estadoImagenCheck.setColorFilter(ContextCompat.getColor(this, R.color.green_check), PorterDuff.Mode.MULTIPLY );
            }
        }
    }

    /**
     * Step 1 maps to the orders state and step 2 to the no-sale state; other numbers return the
     * empty string, which shows as failed.
     */
    private String getStateItemPedidos(int paso) {
        String state = "";
        switch (paso){
            case 1:
                state = Data.getStatePedidoService();
                break;
            case 2:
                state = Data.getStateNocompraService();
                break;
        }
        return state;
    }

    /**
     * Same marking as updateChecklist, for the orders icons named "check_sync_pedido_" plus
     * idServicePedidos.
     */
    private void updateCheckListPedidos(boolean success) {
        String idName = "check_sync_pedido_"+ idServicePedidos;
        int resourceId = getResources().getIdentifier(idName, "id", getPackageName());
        ImageView imageViewVerificado = (ImageView) servicesStatusPedidos.findViewById(resourceId);
        if (!success){
            imageViewVerificado.setImageResource(R.drawable.xs);
            imageViewVerificado.setColorFilter(ContextCompat.getColor(this, R.color.sync_failed), PorterDuff.Mode.MULTIPLY );
            imageViewVerificado.clearAnimation();
        }else {
            imageViewVerificado.setImageResource(R.drawable.sincronizado);
            imageViewVerificado.setColorFilter(ContextCompat.getColor(this, R.color.green_check), PorterDuff.Mode.MULTIPLY );
            imageViewVerificado.clearAnimation();
        }
    }

    /**
     * Resets the orders step icons and reuses the same rotation helper as the master list.
     */
    private void resetCheckboxListPedios() {
        for (int i = 1 ; i <= PedidosYNoVentasSyncServices.TOTAL_SERVICES ; i++) {
            String idName = "check_sync_pedido_"+i;
            int resourceId = getResources().getIdentifier(idName, "id", getPackageName());
            ImageView imageViewVerificado = (ImageView) servicesStatusPedidos.findViewById(resourceId);
            imageViewVerificado.setImageResource(R.drawable.sin_sincornizar);
            imageViewVerificado.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY );
            iniciarRotationImagenMaestro(imageViewVerificado);
        }
    }

    /**
     * Shows per-step progress as "(synced/total)" in the text view of the step currently set in
     * idServicePedidos. That id must be updated before this call, as syncStatusService does.
     */
    private void updateTextViewListPedido(int synced, int total) {
        String idName = "textView_sync_pedido_"+idServicePedidos;
        int resourceId = getResources().getIdentifier(idName, "id", getPackageName());
        TextView textViewEstado = (TextView) servicesStatusPedidos.findViewById(resourceId);
        String result = "("+synced+"/"+total+")";
        textViewEstado.setText(result);
    }

    private void updateMasterMessage() {
        message.setText(Html.fromHtml("<b>Sincronizando</b> ("+totalServicesFinished+"/"+SyncServices.TOTAL_SERVICES+")"));
        // The cast needs bar's layout params to be PercentRelativeLayout params; the width is
        // changed through its percent info and only takes effect after requestLayout.
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) bar.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        // Bar width is the fraction of the seven master services reported so far. For example, 3
        // finished gives 3/7f, about 0.43 of the row. The float keeps the division in floating
        // point so it is not truncated to 0.
        info.widthPercent = totalServicesFinished / (float) SyncServices.TOTAL_SERVICES;
        bar.requestLayout();
    }

    private void updatePedidosYNoVentasMessage() {
        // Shows progress as "(synced/total)" from the counts last received through
        // serviceFinished.
        message.setText(Html.fromHtml("<b>Sincronizando</b> ("+ totalPedidoAndNoVentaSynced +"/"+ totalPedidoAndNoVentas +")"));
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) bar.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        // Bar width is synced over total. For example, 4 of 10 gives 0.4, and 0 of 0 gives 0.
        // Multiplying by 1f forces float division, so partial progress does not round down to zero.
        info.widthPercent = totalPedidoAndNoVentaSynced / (Math.max(totalPedidoAndNoVentas, 1) * 1f);
        bar.requestLayout();
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    private boolean isNetDisponible() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfo = cm.getActiveNetworkInfo();
        return (actNetInfo != null && actNetInfo.isConnected());
    }

    @Override
    public void onBackPressed() {
        // While a sync is running the back press is dropped; otherwise the default back behaviour
        // runs.
        if (!isSyncing){
            super.onBackPressed();
        }
    }
}
