package com.lorranex.android.siventas.bertoldi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorranex.android.siventas.bertoldi.application.PVMApplication;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.data.InitialSync;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.domain.Vendedor;
import com.lorranex.android.siventas.bertoldi.service.ServiceFactory;
import com.lorranex.android.siventas.bertoldi.service.SyncServices;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import webapi.WebApiStub;

/**
 * Joins a test to a fresh web API stand-in and runs the app's asynchronous work the way the
 * device's main loop would.
 */
public final class Harness {

    private Harness() {
    }

    /**
     * Starts a stand-in on a free loopback port and points both address settings at it. Static
     * state of the app that outlives a Robolectric test is cleared first.
     */
    public static WebApiStub startServer() throws Exception {
        Field preferences = Data.class.getDeclaredField("sharedPreference");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Articulo.invalidateAll();
        PVMApplication.updateAsked = false;
        PVMApplication.syncMasterForcedOk = false;
        PVMApplication.syncRequestForcedOk = false;
        WebApiStub stub = WebApiStub.start(0);
        Data.saveUrl(stub.baseUrl());
        Data.saveAccountUrl(stub.accountUrl());
        ServiceFactory.changeApiBaseUrl(stub.baseUrl());
        return stub;
    }

    /**
     * Starts a server on a free loopback port that answers each endpoint named in the map with
     * its body ("{base}" becomes the server's base URL) and every other request with HTTP 404.
     */
    public static HttpServer startPartialServer(Map<String, String> replies) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = baseUrl(server);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String reply = replies.get(path.substring(path.lastIndexOf('/') + 1));
            byte[] bytes = (reply == null ? "Not Found" : reply.replace("{base}", base)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webapi/api/";
    }

    /** Runs main-looper work until the condition holds, for at most 20 seconds. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the stand-in's account as the setup screen does and downloads the sellers. */
    public static void setUpAccount() {
        Data.saveAccount(1001);
        Data.saveCompany("DEMO");
        Data.saveUser("admin");
        Data.savePassword("secreto");
        final boolean[] done = {false};
        InitialSync.sync(new InitialSync.InitialSyncListener() {
            public void initialSyncSucessfull() {
                done[0] = true;
            }

            public void initialSyncFail() {
                throw new AssertionError("sellers not downloaded");
            }
        });
        waitUntil(() -> done[0]);
    }

    /** Signs the seller in as the login does and runs the master sync to its end. */
    public static void signInAndSync(String seller) {
        setUpAccount();
        Vendedor v = Vendedor.find(Vendedor.class, "codigo = ?", seller).get(0);
        Data.saveSeller(v.getCodigo());
        Data.saveSellerPassword(v.getClave());
        Data.saveDefaultPriceList(v.getListaprecio());
        Data.saveLogedIn(true);
        final boolean[] result = new boolean[2];
        new SyncServices(new SyncServices.SyncListener() {
            public void syncFailRespond(String responseError) {
                result[0] = true;
            }

            public void syncFail() {
                result[0] = true;
            }

            public void serviceFinished(int finished, int indentificador, boolean success) {
            }

            public void syncSuccessful() {
                result[0] = true;
                result[1] = true;
            }
        }).sync();
        waitUntil(() -> result[0]);
        if (!result[1]) {
            throw new AssertionError("master sync failed");
        }
    }
}
