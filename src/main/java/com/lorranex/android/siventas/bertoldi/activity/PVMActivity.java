/*
 * Base activity for the app's screens. onCreate starts crash reporting and colours the status bar,
 * and the setContentView override installs the toolbar for every subclass that calls it. It also
 * offers helpers that swap the content and fab for a progress view, and a check for location and
 * storage permissions. updateUrl chains two requests: it first resolves the account's API base URL
 * and then fetches a token. A successful token reply can lead to checkAppVersion and
 * checkIfNeedSync, which act only inside MainActivity.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.application.PVMApplication;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Resultado;
import com.lorranex.android.siventas.bertoldi.domain.TokenResult;
import com.lorranex.android.siventas.bertoldi.service.EndPointService;
import com.lorranex.android.siventas.bertoldi.service.LocationService;
import com.lorranex.android.siventas.bertoldi.service.ServiceFactory;
import com.lorranex.android.siventas.bertoldi.service.TokenService;

import io.fabric.sdk.android.Fabric;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PVMActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Window window = this.getWindow();
        // The system-bar-backgrounds flag must be set and the translucent flag cleared for
        // setStatusBarColor to take effect; that call exists only from API 21.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar is configured right after the layout is inflated, because findViewById needs
        // the content view; subclasses that adjust the action bar must do so after calling this.
        configToolbar();
    }

    private void configToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Subclasses that return false from enableToolbar, and layouts without an R.id.toolbar
        // view, keep the default action bar untouched.
        if(!enableToolbar() || toolbar == null)
            return;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Taps on the navigation icon behave like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void listenUncaughtError() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    Crashlytics.logException(e);
                    PrintWriter printWriter = new PrintWriter(new FileWriter(Environment.getExternalStorageDirectory()
                            + "/pvm." + System.currentTimeMillis() + ".log", true));
                    e.printStackTrace(printWriter);
                    printWriter.flush();
                    printWriter.close();
                } catch (IOException e1) {
                    e1.getCause();
                }
            }
        });
    }

    /**
     * Hook for subclasses; overriding it to return false skips toolbar setup in configToolbar.
     */
    public boolean enableToolbar() {
        return true;
    }

    public void showLongToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Each view is looked up by id and may be missing from a layout, so null views are skipped;
     * hideProgress reverses exactly these three changes.
     */
    public void showProgress() {
        View content = findViewById(R.id.content);
        if (content != null) {
            content.setVisibility(View.GONE);
        }
        View fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
        View progress = findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        View content = findViewById(R.id.content);
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
        View fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
        View progress = findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so it returns true. Otherwise both
     * fine location and external storage write must be granted. If either is missing, both are
     * requested with request code 1 and it returns false, leaving the caller to retry.
     */
    protected boolean hasPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        return false;
    }

    /**
     * Asks to confirm with the given message; on yes, shows progress and requests a location,
     * which reaches the listener.
     */
    protected void confirmAndLocate(@StringRes int message, final LocationService.OnLocationListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress();
                        new LocationService().requestLocation(PVMActivity.this, listener);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Shows progress, then posts the account code to the URL lookup endpoint. When estado is ok,
     * the returned URL is stored and set as the API base, and the base is switched before the
     * token service is created. The token request then posts account, user, password and company.
     */
    protected void updateUrl() {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cuenta", Data.getAccount());
        } catch (JSONException e) {
            return;
        }
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        EndPointService service = ServiceFactory.EndPointCall.create();
        service.endPoint(Data.getAccountUrl(), params).enqueue(new Callback<Resultado>() {
            @Override
            public void onResponse(Call<Resultado> call, Response<Resultado> response) {
                final Resultado r = response.body();
                if (r != null && r.estado.equals("ok")) {
                    // Example: on the first run the flag is unset, so the URL is saved and
                    // applied; later runs apply it only when the server returns a URL different
                    // from the stored one.
                    if (!Data.isFirtTimeUrlFix() || !Data.getUrl().equals(r.retorno)) {
                        Data.setUrlAsFixed();
                        Data.saveUrl(r.retorno);
                        ServiceFactory.changeApiBaseUrl(r.retorno);
                    }
                    JSONObject o = new JSONObject();
                    try {
                        o.put("cuenta", Data.getAccount());
                        o.put("usuario", Data.getUser());
                        o.put("contraseña", Data.getPassword());
                        o.put("empresa", Data.getCompany());
                    } catch (JSONException e) {
                        return;
                    }
                    RequestBody postParams = RequestBody.create(MediaType.parse("application/json"), o.toString());
                    TokenService tokenService = ServiceFactory.Token.create();
                    tokenService.token(postParams).enqueue(new Callback<TokenResult>() {
                        @Override
                        public void onResponse(Call<TokenResult> call2, final Response<TokenResult> response2) {
                            // Token handling is posted to the UI thread because it touches views
                            // and may show dialogs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TokenResult token = response2.body();
                                    // A missing body (a non-2xx status) counts as failure, and any
                                    // estado other than "error" as success. The version check runs
                                    // only when both bounds are present, and they are parsed as
                                    // decimal integers, so a non-numeric bound throws
                                    // NumberFormatException.
                                    if(token != null && !token.getResultado().estado.equals("error")) {
                                        Data.saveToken(response2.body().getToken());
                                        if(token.getVersionMax() != null && token.getVersionMin() != null) {
                                            checkAppVersion(Integer.parseInt(token.getVersionMin()), Integer.parseInt(token.getVersionMax()));
                                        }
                                    }
                                    hideProgress();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<TokenResult> call, Throwable t) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PVMApplication.getAppContext(), "Error al obtener token.", Toast.LENGTH_LONG).show();
                                    hideProgress();
                                }
                            });
                        }
                    });
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<Resultado> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Only MainActivity reacts. When this build is below maxVersion, an update dialog whose OK
     * opens the store listing is prepared. If the build is also below minVersion, the dialog is
     * shown without a No button, and back or a tap outside doesn't cancel it. Otherwise it is
     * offered once per process through the static PVMApplication.updateAsked flag, and No falls
     * through to the sync check. Example: min 100 and max 115 give the optional prompt, min 112
     * and max 115 give the mandatory one, and max 110 or less goes straight to checkIfNeedSync.
     */
    private void checkAppVersion(int minVersion, int maxVersion) {
        if(!(this instanceof MainActivity))
            return;
        // 110 is the build number compared against the server's version range
        if(110 < maxVersion) {
            // Skipped entirely when the activity is finishing, so neither a dialog nor the sync
            // check runs then.
            if(!isFinishing()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.lorranex.android.siventas.bertoldi")
                                )
                        );
                    }
                });
                if (110 < minVersion) {
                    alert.setMessage("SIVentas necesita actualizarse");
                    alert.setCancelable(false);
                    alert.show();
                } else if (!PVMApplication.updateAsked) {
                    alert.setMessage("Hay una nueva version de SIVentas. " + "\u00BF" + "Quieres actualizarla?");
                    alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkIfNeedSync();
                        }
                    });
                    PVMApplication.updateAsked = true;
                    alert.show();
                } else {
                    checkIfNeedSync();
                }
            }
        } else {
            checkIfNeedSync();
        }
    }

    private void checkIfNeedSync() {
        // When the stored last-forced-sync build is below this build, a toast is shown and
        // SyncActivity is opened. Nothing is stored here, so this repeats on later checks until
        // the stored build reaches 110.
        if(Data.getLastForceSyncBuild() < 110) {
            if(!isFinishing()) {
                Toast.makeText(PVMApplication.getAppContext(), R.string.you_need_sync_app, Toast.LENGTH_LONG).show();
                startActivity(new Intent(PVMActivity.this, SyncActivity.class));
            }
        }
    }

}
