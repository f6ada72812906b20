/*
 * Runs a full data sync. After the delete call responds, it sends the stored credentials as JSON
 * to get a token, saves that token, and starts seven table services, each reporting back through
 * this object's ServiceCallBack methods. The shared counters finished and successful collect those
 * reports. When finished reaches TOTAL_SERVICES, the listener gets syncSuccessful only if every
 * service succeeded, and syncFail otherwise. Per-service progress goes to the listener through
 * serviceFinished.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.domain.TokenResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncServices implements ServiceCallBack {

    /**
     * Must equal the number of sync calls in requestMasters, since checkFinish only reports once
     * finished reaches exactly this value.
     */
    public static final int TOTAL_SERVICES = 7;


    /**
     * Counts every completion: successes, failures with an id, and table failures without one.
     */
    private int finished = 0;
    /**
     * Only successes increment this, so any failure keeps it below TOTAL_SERVICES.
     */
    private int successful = 0;
    private final SyncListener listener;


    public SyncServices(SyncListener listener) {
        this.listener = listener;
    }


    /**
     * Entry point
     */
    public void sync() {
        // Masters are requested only after the delete call responds; its failure fails the sync.
        DeleteOldService.sync(new Callback<Boolean>() {

            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // The response body and status are not inspected, so masters are requested after
                // any response from the delete call.
                requestMasters();
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                listener.syncFail();
            }
        });
    }

    /**
     * Solicita token y llena las tablas con los servicios
     */
    public void requestMasters() {
        // The credential keys are sent exactly as written, including the accented key for the
        // password.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cuenta", Data.getAccount());
            jsonObject.put("usuario", Data.getUser());
            jsonObject.put("contraseña", Data.getPassword());
            jsonObject.put("empresa", Data.getCompany());
        } catch (JSONException e) {
            //FIXME manejar este error si se redacta mal algun campo
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        TokenService apiService = ServiceFactory.Token.create();
        apiService.token(body).enqueue(new Callback<TokenResult>() {

            @Override
            public void onResponse(Call<TokenResult> call, Response<TokenResult> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, so the sync fails
                // here before any service starts and the counters stay at zero.
                if (response.body() == null) {
                    listener.syncFail();
                    return;
                }
                // The token is saved before any table service is started.
                Data.saveToken(response.body().getToken());
                Articulo.invalidateAll();

                // Each service gets this object, so its outcome returns through onSuccess or one
                // of the onFailure methods and advances the counters.
                ProductosService.sync(SyncServices.this);
                HojaRutaService.sync(SyncServices.this);
                HojaRutaClienteService.sync(SyncServices.this);
                ClienteService.sync(SyncServices.this);
                MotivoNoCompraService.sync(SyncServices.this);
                CondicionVentaService.sync(SyncServices.this);
                CuentaCorrienteService.sync(SyncServices.this);
            }

            @Override
            public void onFailure(Call<TokenResult> call, Throwable t) {
                listener.syncFail();
            }
        });
    }

    private void serviceSuccessfull(int indentificador) {
        finished ++;
        successful++;
        listener.serviceFinished(finished, indentificador, true);
        checkFinish();
    }

    private void serviceFail(int indentificador) {
        finished ++;
        listener.serviceFinished(finished, indentificador, false);
        checkFinish();
    }

    /**
     * Counts the completion without a per-service listener call, because no identifier is
     * available on this path.
     */
    private void serviceFailTable() {
        finished ++;
        checkFinish();
    }

    /**
     * For example, six successes and one failure give finished 7 and successful 6, so the listener
     * gets syncFail.
     */
    private void checkFinish() {
        if(finished == TOTAL_SERVICES) {
            if(successful == TOTAL_SERVICES) {
                listener.syncSuccessful();
            } else {
                listener.syncFail();
            }
        }
    }


    /**
     * Does not touch the counters, so a result arriving here does not advance the sync.
     */
    @Override
    public void onResponse(Call call, Response response) {

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        serviceFailTable();
    }

    @Override
    public void onSuccess(int id) {
        serviceSuccessfull(id);
    }

    @Override
    public void onFailure(Call call, Throwable t, int id) {
        serviceFail(id);
    }

    /**
     * Receives overall and per-service results; syncFailRespond is not called from this class.
     */
    public interface SyncListener {
        void syncFailRespond(String responseError);
        void syncFail();
        void serviceFinished(int finished, int indentificador, boolean success);
        void syncSuccessful();
    }
}
