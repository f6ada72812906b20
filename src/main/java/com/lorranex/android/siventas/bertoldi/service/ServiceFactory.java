/*
 * Builds Retrofit implementations of the app's API interfaces, one enum constant per interface.
 * All of them share one OkHttpClient set up in the static block, with long timeouts, a request cap
 * and an interceptor that adds the session parameters to every non-POST request. create builds a
 * Retrofit instance from the current builder on each call, so a base URL set through
 * changeApiBaseUrl applies only to services created afterwards.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.google.gson.Gson;
import com.lorranex.android.siventas.bertoldi.data.Data;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum ServiceFactory {
    Token(TokenService.class),
    Vendedores(VendedoresService.class),
    NoVentas(NoCompraService.NoCompra.class),
    FinRecorrido(FinRecorridoService.FinRecorrido.class),
    PedidoServiceCall(PedidoService.PedidoServiceCall.class),
    ProductosCall(ProductosService.ProductosCall.class),
    HojaRutaCall(HojaRutaService.HojaRutaCall.class),
    HojaRutaClienteCall(HojaRutaClienteService.HojaRutaClienteCall.class),
    ClienteCall(ClienteService.ClienteCall.class),
    MotivoNoCompraCall(MotivoNoCompraService.MotivoNoCompraCall.class),
    CondicionVentaCall(CondicionVentaService.CondicionVentaCall.class),
    CuentaCorrienteCall(CuentaCorrienteService.CuentaCorrienteCall.class),
    CobranzaServiceCall(CobranzaService.CobranzaServiceCall.class),
    EndPointCall(EndPointService.class),
    Tablas(TablasService.class);
    /**
     * Retrofit interface that create() instantiates for this constant.
     */
    private final Class<?> clazz;
    public static final String BASE_URL = "http://api.example/webapi/api/";

    private static OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
    private static Retrofit.Builder retrofitBuilder;
    private static OkHttpClient okHttpClient;

    static {

        // Read and connect timeouts are both three minutes.
        builder.readTimeout(180, TimeUnit.SECONDS).connectTimeout(180, TimeUnit.SECONDS);

        // GET requests carry the session parameters in the query string
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                String requestType = request.method();
                // POST requests pass through unchanged; the upload services put account and token
                // in the JSON body instead.
                if (requestType.equals("POST")) {
                    return chain.proceed(request);
                }

                // Values are read from Data on each request, so a token saved after the client was
                // built is still used.
                HttpUrl url = request.url().newBuilder()
                        .addQueryParameter("vendedor", Data.getSeller())
                        .addQueryParameter("token", Data.getToken())
                        .addQueryParameter("cuenta", "" + Data.getAccount())
                        .addQueryParameter("listaprecio", Data.getDefaultPriceList())
                        .build();


                request = request.newBuilder().url(url).build();
                return chain.proceed(request);
            }
        });
        Dispatcher dispatcher = new Dispatcher();
        // At most 10 requests run at once, in total and per host.
        dispatcher.setMaxRequests(10);
        dispatcher.setMaxRequestsPerHost(10);
        okHttpClient = builder.dispatcher(dispatcher).build();

        // The initial base URL is read from Data once, when the enum class is first initialized.
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(Data.getUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()));
    }

    /**
     * Only the builder is replaced; the shared client keeps its interceptor and timeouts, and
     * services created earlier keep the old URL.
     */
    public static void changeApiBaseUrl(String newApiBaseUrl) {
        retrofitBuilder =  new Retrofit.Builder()
                .baseUrl(newApiBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()));
    }
    ServiceFactory(Class<?> clazz) { this.clazz = clazz; }

    @SuppressWarnings("unchecked")
    public <T> T create()
    {
        // Unchecked cast: the caller's T must match the interface registered for this constant, or
        // a ClassCastException occurs at the assignment.
        return (T)retrofitBuilder
                .build()
                .create(clazz);
    }

}
