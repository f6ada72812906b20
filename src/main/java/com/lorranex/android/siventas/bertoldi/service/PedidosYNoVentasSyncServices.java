/*
 * Uploads all pending work in one run. It first obtains a fresh token with the stored credentials,
 * then loads ready unsynchronized orders, unsynchronized no-purchase records and unsynchronized
 * collections, and sends each record through its own service. Each per-record callback updates a
 * per-kind counter and the shared finished and successful counters. checkFinish compares finished
 * with the total to report overall success or failure to the SyncListener. In the progress
 * callbacks, service id 1 stands for orders and 2 for no-purchase records; collections feed only
 * the overall counts.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;
import com.lorranex.android.siventas.bertoldi.domain.TokenResult;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PedidosYNoVentasSyncServices {

    public static final int TOTAL_SERVICES = 2;

    private final SyncListener listener;
    /**
     * finished counts every completed upload, successful only those that succeeded, and total is
     * the number of records loaded after the token arrived.
     */
    private int finished = 0;
    private int successful = 0;
    private int total = 0;
    private List<Cobranza> cobranzas;
    private List<Pedido> pedidos;
    private List<ClienteMotivoNoCompra> motivoNoCompras;
    /**
     * Per-kind success counts for progress reporting, reset to zero when a run finishes.
     */
    private int cantCobranzas = 0;
    private int cantPedidos = 0;
    private int cantNoCompra = 0;

    public PedidosYNoVentasSyncServices(SyncListener listener) {
        this.listener = listener;
    }

    public void sync() {
        JSONObject o = new JSONObject();
        try {
            o.put("cuenta", Data.getAccount());
            o.put("usuario", Data.getUser());
            o.put("contraseña", Data.getPassword());
            o.put("empresa", Data.getCompany());
        } catch (JSONException e) {
            // If the credentials cannot be put into JSON, the method returns without calling the
            // listener.
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), o.toString());

        final TokenService tokenService = ServiceFactory.Token.create();

        tokenService.token(body).enqueue(new Callback<TokenResult>() {
            @Override
            public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {
                // With no token in the reply, the run ends with syncFail before any record is
                // queried.
                if (response.body() == null) {
                    listener.syncFail();
                    return;
                }
                // The token is saved first because each upload reads it from Data when building
                // its body.
                Data.saveToken(response.body().getToken());
                // Orders are sent only when flagged ready; no-purchase records and collections
                // need only sync = 0.
                pedidos = Pedido.find(Pedido.class, "sync = ? and ready = ?", "0", "1");
                motivoNoCompras = ClienteMotivoNoCompra.find(ClienteMotivoNoCompra.class, "sync = ?", "0");
                cobranzas = Cobranza.find(Cobranza.class, "sync = ?", "0");

                total = pedidos.size() + motivoNoCompras.size() + cobranzas.size();

                // Kinds with nothing pending are reported as synchronized at once, with a progress
                // of 0 of 0.
                existPedidoNoCompraCobranzaNoSync();
                // Running this before any upload makes an empty run end immediately: with total
                // and finished both 0, checkFinish reports syncSuccessful.
                checkFinish();

                for (Pedido p : pedidos) {
                    // totalService is the number of pending orders and is the same in every
                    // iteration; with 3 orders, id 1 is reported as finished successfully when the
                    // third success arrives.
                    final int totalService =  pedidos.size();
                    PedidoService.sync(p, new PedidoService.PedidoSyncListener() {
                        @Override
                        public void pedidoSynced(Pedido pedido, boolean success) {
                            if (success) {
                                int cantSincronizada = sumCantPedidos(success);
                                listener.syncStatusService(cantSincronizada, totalService, 1);
                                if  (cantSincronizada == totalService) {
                                    listener.statusFinalSync(true, 1);
                                    Data.setStatePedidoService( "SINCRONIZADO");
                                }
                                serviceSuccessfull();
                            } else {
                                // One failed order marks the order kind not synchronized, and
                                // since the success count can then no longer reach totalService,
                                // no later success overrides it.
                                listener.syncStatusService(sumCantPedidos(success), totalService, 1);
                                listener.statusFinalSync(false, 1);
                                Data.setStatePedidoService( "NO SINCRONIZADO");
                                serviceFail();
                            }
                        }
                    });
                }

                for (ClienteMotivoNoCompra c : motivoNoCompras) {
                    final int totalService = motivoNoCompras.size();
                    NoCompraService.sync(c, new NoCompraService.ClienteMotivoNoCompraoSyncListener() {
                        @Override
                        public void clienteMotivoNoCompraoSynced(ClienteMotivoNoCompra motivoNoCompra, boolean success) {
                            if (success) {
                                int cantSincronizada = sumCantNoCompra(success);
                                listener.syncStatusService(cantSincronizada, totalService, 2);
                                if  (cantSincronizada == totalService) {
                                    listener.statusFinalSync(true, 2);
                                    Data.setStateNocompraService( "SINCRONIZADO");
                                }
                                serviceSuccessfull();
                            } else {
                                listener.syncStatusService(sumCantNoCompra(success), totalService, 2);
                                listener.statusFinalSync(false, 2);
                                Data.setStateNocompraService( "NO SINCRONIZADO");
                                serviceFail();
                            }
                        }
                    });
                }

                // Collections report no per-kind progress and count only toward the overall
                // totals.
                for (Cobranza c : cobranzas) {
                    CobranzaService.sync(c, new CobranzaService.CobranzaSyncListener() {
                        @Override
                        public void cobranzaSynced(Cobranza cobranza, boolean success) {
                            if (success) {
                                serviceSuccessfull();
                            } else {
                                serviceFail();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TokenResult> call, Throwable t) {
                listener.syncFail();
            }
        });
    }

    synchronized private void serviceSuccessfull() {
        finished++;
        successful++;

        checkFinish();
    }

    /**
     * Counts a completed but failed upload, leaving successful below total so checkFinish will end
     * with syncFail.
     */
    private void serviceFail() {
        finished++;

        checkFinish();
    }

    /**
     * serviceFinished is sent on every call as progress. When the last upload completes, the
     * per-kind counters are reset, and the run ends with syncSuccessful only if every upload
     * succeeded, e.g. 4 successes out of 5 gives syncFail.
     */
    private void checkFinish() {
        listener.serviceFinished(total, finished);
        if (finished == total) {
            cantPedidos = 0;
            cantNoCompra = 0;
            cantCobranzas = 0;
            if (successful == total) {
                listener.syncSuccessful();
            } else {
                listener.syncFail();
            }
        }
    }

    private void existPedidoNoCompraCobranzaNoSync() {

        if (pedidos.size() == 0) {
            Data.setStatePedidoService( "SINCRONIZADO");
            listener.statusFinalSync(true, 1);
            listener.syncStatusService(0, 0, 1);
        }
        if (motivoNoCompras.size() == 0) {
            Data.setStateNocompraService( "SINCRONIZADO");
            listener.statusFinalSync(true, 2);
            listener.syncStatusService(0, 0, 2);
        }

    }

    /**
     * Increments only on success and returns the running count, so a failure reports the current
     * count unchanged.
     */
    private int sumCantPedidos(boolean success) {
        if (success) {
            cantPedidos ++;
        }
        return cantPedidos;
    }

    private int sumCantNoCompra(boolean success) {
        if (success) {
            cantNoCompra ++;
        }
        return cantNoCompra;
    }

    public interface SyncListener {

        void syncStatusService(int success, int total, int serviceID);

        void statusFinalSync(boolean success, int serviceID);

        void serviceFinished(int total, int finished);

        /**
         * Metodo llamado cuando se termina de sincronizar todos los pedidos y clientemotivonocompra
         */
        void syncSuccessful();

        /**
         * Metodo llamado cuando falla el proceso de sincronizacion
         */
        void syncFail();

    }
}
