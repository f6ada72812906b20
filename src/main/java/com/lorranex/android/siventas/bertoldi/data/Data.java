/*
 * Static access to the app's persisted settings and sync bookkeeping, kept in one private
 * SharedPreferences file opened lazily from the application context, plus one flag kept in the
 * default preferences. Getters return a fixed fallback when a key was never written, such as null,
 * false, -1, 0, "" or "PENDIENTE". Most setters use commit, which writes to disk before returning,
 * while the per-service state setters use apply, which writes in the background. resetAll and
 * resetAfterLogout both delete the local domain tables but differ in which preferences and tables
 * survive.
 */
package com.lorranex.android.siventas.bertoldi.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorranex.android.siventas.bertoldi.application.PVMApplication;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.domain.ArticuloPedido;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.domain.ComprobanteInputado;
import com.lorranex.android.siventas.bertoldi.domain.CondicionVenta;
import com.lorranex.android.siventas.bertoldi.domain.HojaRuta;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.MotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;
import com.lorranex.android.siventas.bertoldi.domain.PedidoDetalle;
import com.lorranex.android.siventas.bertoldi.domain.Product;
import com.lorranex.android.siventas.bertoldi.domain.Vendedor;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

public class Data {
    /**
     * These five public keys, together with the private NOCOMPRA, PEDIDO, CUENTACORRIENTE and
     * CONDICIONVENTA keys, each hold one service's state string, written by a setState method and
     * read by its matching getter.
     */
    public static final String PRODUCT = "product";
    public static final String CLIENTE = "cliente";
    public static final String HOJADERUTA = "hojaderuta";
    public static final String HOJADERUTACLIETE = "hojaderutacliente";
    public static final String MOTIVONOCOMPRA = "motivonocompra";

    /**
     * Keys for the private preferences file; changing a key's string value makes previously stored
     * values unreachable under the new key.
     */
    private static final String URL = "url";
    private static final String ACCOUNT_URL = "account_url";
    private static final String LOGED_IN = "logedIn";
    private static final String USER = "user";
    private static final String COMPANY = "company";
    private static final String PASSWORD = "password";
    private static final String TOKEN = "token";
    private static final String ACCOUNT = "account";
    private static final String SELLER = "seller";
    private static final String LAST_END_ROUTE = "last_end_route";
    private static final String SELLER_PASSWORD = "seller_password";
    private static final String LAST_SYNC = "last_sync";
    private static final String DEFAULT_PRICE_LIST = "default_price_list";
    private static final String LAST_SYNC_MASTERS = "last_sync_masters";

    /**
     * Null until the first getSharedPreference call, then reused by every accessor in this class.
     */
    private static SharedPreferences sharedPreference;
    /**
     * The stored key string is spelled exactly as shown, and existing installs depend on that
     * exact spelling to find the flag.
     */
    private static final String IS_FIRST_TIME_URL_FIX = "isFirtTimeUrlFix";
    private static final String ID_USUARIO = "idUsuario";
    private static final String LAST_FORCED_SYNC_BUILD = "lastForcedSyncBuild";
    private static final String LAST_SYNC_REQUESTS = "last_sync_requests";

    private static final String NOCOMPRA = "nocompra";
    private static final String PEDIDO = "pedido";
    private static final String CUENTACORRIENTE = "cuentacorriente";
    private static final String CONDICIONVENTA = "condicionventa";

    /**
     * Needs PVMApplication.getAppContext() to return a context on the first call; after that the
     * cached instance is returned without touching the context.
     */
    private static SharedPreferences getSharedPreference() {
        if (sharedPreference == null) {
            sharedPreference = PVMApplication.getAppContext().getSharedPreferences("com.lorranex.android.siventas.bertoldi", Context.MODE_PRIVATE);
        }
        return sharedPreference;
    }

    /**
     * Returns null, not an empty string, when the key was never saved.
     */
    public static String get(String key) {
        return getSharedPreference().getString(key, null);
    }

    /**
     * Returns false for a missing key; the boxed Boolean is never null.
     */
    public static Boolean getBoolean(String key) { return getSharedPreference().getBoolean(key, false); }

    /**
     * commit blocks the calling thread until the value is on disk, so a following get sees it even
     * after a process restart.
     */
    public static void save(String key, String value) {
        getSharedPreference().edit().putString(key, value).commit();
    }

    /**
     * A null val throws NullPointerException when it is unboxed for putBoolean.
     */
    public static void saveBoolean(String key, Boolean val) { getSharedPreference().edit().putBoolean(key, val).commit(); }

    /**
     * Until saveUrl is called, this fixed default base address is returned.
     */
    public static String getUrl() {
        return getSharedPreference().getString(URL, "http://api.example/webapi/api/");
    }

    public static void saveUrl(String url) {
        getSharedPreference().edit().putString(URL, url).commit();
    }

    /**
     * Address of the endpoint that gives the account's API base URL (PVMActivity.updateUrl).
     */
    public static String getAccountUrl() {
        return getSharedPreference().getString(ACCOUNT_URL, "https://accounts.example/webapi/api/CuentaUrl");
    }

    public static void saveAccountUrl(String url) {
        getSharedPreference().edit().putString(ACCOUNT_URL, url).commit();
    }

    public static String getToken() {
        return getSharedPreference().getString(TOKEN, null);
    }

    public static void saveToken(String token) {
        getSharedPreference().edit().putString(TOKEN, token).commit();
    }

    public static String getPassword() {
        return getSharedPreference().getString(PASSWORD, null);
    }

    public static void savePassword(String password) {
        getSharedPreference().edit().putString(PASSWORD, password).commit();
    }

    public static String getCompany() {
        return getSharedPreference().getString(COMPANY, null);
    }

    public static void saveCompany(String company) {
        getSharedPreference().edit().putString(COMPANY, company).commit();
    }

    /**
     * getIdUsuario returns -1 when no id has been saved, so -1 means no user id is stored.
     */
    public static void saveIdUsuario(int id) {
        getSharedPreference().edit().putInt(ID_USUARIO, id).commit();
    }
    public static int getIdUsuario()
    {
        return getSharedPreference().getInt(ID_USUARIO, -1);
    }

    public static void saveLogedIn(boolean logedIn) {
        getSharedPreference().edit().putBoolean(LOGED_IN, logedIn).commit();
    }

    public static boolean getLogedIn() {
        return getSharedPreference().getBoolean(LOGED_IN, false);
    }

    public static void saveAccount(int account) {
        getSharedPreference().edit().putInt(ACCOUNT, account).commit();
    }

    /**
     * Returns 0 when no account has been saved.
     */
    public static int getAccount() {
        return getSharedPreference().getInt(ACCOUNT, 0);
    }

    public static void saveUser(String user) {
        getSharedPreference().edit().putString(USER, user).commit();
    }

    public static String getUser() {
        return getSharedPreference().getString(USER, null);
    }

    public static void saveSeller(String seller){
        getSharedPreference().edit().putString(SELLER, seller).commit();
    }

    public static String getSeller(){
        return getSharedPreference().getString(SELLER, null);
    }

    public static void saveSellerPassword(String sellerPassword){
        getSharedPreference().edit().putString(SELLER_PASSWORD, sellerPassword).commit();
    }

    public static String getSellerPassword(){
        return getSharedPreference().getString(SELLER_PASSWORD, null);
    }

    public static void saveDefaultPriceList(String defaultPriceList){
        getSharedPreference().edit().putString(DEFAULT_PRICE_LIST, defaultPriceList).commit();
    }

    public static String getDefaultPriceList(){
        return getSharedPreference().getString(DEFAULT_PRICE_LIST, null);
    }

    /**
     * Stores wall-clock epoch milliseconds; getLastSync returns -1 both before the first sync and
     * after resetAfterLogout.
     */
    public static void setNowAsLastSync() {
        getSharedPreference().edit().putLong(LAST_SYNC, System.currentTimeMillis()).commit();
    }

    public static long getLastSync() {
        return getSharedPreference().getLong(LAST_SYNC, -1L);
    }

    /**
     * Stores the date string from DateUtil.getDate(), so any comparison against it must use the
     * same format.
     */
    public static void setTodayAsLastEndRoute() {
        getSharedPreference().edit().putString(LAST_END_ROUTE, DateUtil.getDate()).commit();
    }

    /**
     * Returns "" when the key is absent; the catch also turns an exception from getString, such as
     * a ClassCastException when the key holds a non-string value, into "".
     */
    public static String getLastEndRoute() {
        String ret = "";
        try {
            ret = getSharedPreference().getString(LAST_END_ROUTE, "");
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Wipes every key in the private file, including credentials, URLs, token and service states,
     * then deletes the rows of every listed table, Vendedor included. apply updates the in-memory
     * map at once, so reads made right after this call already see the cleared values even before
     * the disk write ends. The route-sheet flag lives in the default preferences and is left as it
     * is.
     */
    public static void resetAll() {
        getSharedPreference().edit().clear().apply();
        Articulo.deleteAll(Articulo.class);
        ArticuloPedido.deleteAll(ArticuloPedido.class);
        Cliente.deleteAll(Cliente.class);
        ClienteMotivoNoCompra.deleteAll(ClienteMotivoNoCompra.class);
        CondicionVenta.deleteAll(CondicionVenta.class);
        HojaRuta.deleteAll(HojaRuta.class);
        HojaRutaCliente.deleteAll(HojaRutaCliente.class);
        MotivoNoCompra.deleteAll(MotivoNoCompra.class);
        Pedido.deleteAll(Pedido.class);
        PedidoDetalle.deleteAll(PedidoDetalle.class);
        Product.deleteAll(Product.class);
        Vendedor.deleteAll(Vendedor.class);
        Cobranza.deleteAll(Cobranza.class);
        ComprobanteInputado.deleteAll(ComprobanteInputado.class);
    }


    /**
     * Unlike resetAll, this keeps the login data, URLs, token, seller and service states, and
     * keeps the Vendedor table, so the seller list from InitialSync survives a logout. Only the
     * two sync timestamps and the end-route date are reset, to -1, -1 and "", the same values
     * their getters return when the keys are missing.
     */
    public static void resetAfterLogout() {

        // Each of these three lines opens its own editor and commits on its own, so the file is
        // written three times.
        getSharedPreference().edit().putLong(LAST_SYNC_MASTERS, -1L).commit();
        getSharedPreference().edit().putLong(LAST_SYNC, -1L).commit();
        getSharedPreference().edit().putString(LAST_END_ROUTE, "").commit();

        Articulo.deleteAll(Articulo.class);
        ArticuloPedido.deleteAll(ArticuloPedido.class);
        Cliente.deleteAll(Cliente.class);
        ClienteMotivoNoCompra.deleteAll(ClienteMotivoNoCompra.class);
        CondicionVenta.deleteAll(CondicionVenta.class);
        HojaRuta.deleteAll(HojaRuta.class);
        HojaRutaCliente.deleteAll(HojaRutaCliente.class);
        MotivoNoCompra.deleteAll(MotivoNoCompra.class);
        Pedido.deleteAll(Pedido.class);
        PedidoDetalle.deleteAll(PedidoDetalle.class);
        Product.deleteAll(Product.class);
        Cobranza.deleteAll(Cobranza.class);
        ComprobanteInputado.deleteAll(ComprobanteInputado.class);
    }

    /**
     * -1 means masters were never synced or were reset by resetAfterLogout.
     */
    public static long getLastUpdateMasters() {
        return getSharedPreference().getLong(LAST_SYNC_MASTERS, -1L);
    }

    public static void setNowAsLastSyncMasters() {
        getSharedPreference().edit().putLong(LAST_SYNC_MASTERS, System.currentTimeMillis()).commit();
    }

    /**
     * Returns false until setUrlAsFixed stores true; resetAll clears it back to false.
     */
    public static boolean isFirtTimeUrlFix() {
        return getBoolean(IS_FIRST_TIME_URL_FIX);
    }

    public static void setUrlAsFixed() {
        saveBoolean(IS_FIRST_TIME_URL_FIX, true);
    }


    /**
     * Written to the default preferences rather than the private file, so neither reset method
     * clears it.
     */
    public static void saveIsRouteSheetViewEnabled(Boolean isRouteSheet){
        PreferenceManager.getDefaultSharedPreferences(PVMApplication.getAppContext()).edit().putBoolean("route_sheet_view", isRouteSheet).commit();
    }

    /**
     * Defaults to true, so the route-sheet view counts as enabled until it is explicitly saved as
     * false.
     */
    public static boolean isRouteSheetViewEnabled(){
        return PreferenceManager.getDefaultSharedPreferences(PVMApplication.getAppContext()).getBoolean("route_sheet_view", true);
    }


    public static void saveLastForceSyncBuild(int lastforceSyncBuild) {
        getSharedPreference().edit().putInt(LAST_FORCED_SYNC_BUILD, lastforceSyncBuild).commit();
    }

    /**
     * Returns 0 when no build number has been saved.
     */
    public static int getLastForceSyncBuild() {
         return getSharedPreference().getInt(LAST_FORCED_SYNC_BUILD, 0);
    }


    /**
     * These state setters use apply, so the write to disk finishes in the background and the new
     * value is visible in memory at once. Each state getter returns "PENDIENTE" until its setter
     * has run or after resetAll clears the file.
     */
    public static void setStateProductService(String state) {
        getSharedPreference().edit().putString(PRODUCT, state).apply();
    }
    public static String getStatusProductService() {
        return getSharedPreference().getString(PRODUCT, "PENDIENTE");
    }

    public static void setStateHojaDeRutaService(String state) {
        getSharedPreference().edit().putString(HOJADERUTA, state).apply();
    }
    public static String getStateHojaDeRutaService() {
        return getSharedPreference().getString(HOJADERUTA, "PENDIENTE");
    }
    public static void setStateHojaDeRutaClienteService(String state) {
        getSharedPreference().edit().putString(HOJADERUTACLIETE, state).apply();
    }
    public static String getStateHojaDeRutaClienteService() {
        return getSharedPreference().getString(HOJADERUTACLIETE, "PENDIENTE");
    }
    public static void setStateClienteService(String state) {
        getSharedPreference().edit().putString(CLIENTE, state).apply();
    }
    public static String getStateClienteService() {
        return getSharedPreference().getString(CLIENTE, "PENDIENTE");
    }
    public static void setStateMotivoNoCompra(String state) {
        getSharedPreference().edit().putString(MOTIVONOCOMPRA, state).apply();
    }
    public static String getStateMotivoNoCompra() {
        return getSharedPreference().getString(MOTIVONOCOMPRA, "PENDIENTE");
    }
    public static void setStateCondicionVentaService(String state) {
        getSharedPreference().edit().putString(CONDICIONVENTA, state).apply();
    }
    public static String getStateCondicionVentaService() {
        return getSharedPreference().getString(CONDICIONVENTA, "PENDIENTE");
    }

    public static void setStateCuentaCorrienteService(String state) {
        getSharedPreference().edit().putString(CUENTACORRIENTE, state).apply();
    }
    public static String getStateCuentaCorrienteService() {
        return getSharedPreference().getString(CUENTACORRIENTE, "PENDIENTE");
    }
    public static void setStatePedidoService(String state) {
        getSharedPreference().edit().putString(PEDIDO, state).apply();
    }
    public static String getStatePedidoService() {
        return getSharedPreference().getString(PEDIDO, "PENDIENTE");
    }
    public static void setStateNocompraService(String state) {
        getSharedPreference().edit().putString(NOCOMPRA, state).apply();
    }
    public static String getStateNocompraService() {
        return getSharedPreference().getString(NOCOMPRA, "PENDIENTE");
    }
}
