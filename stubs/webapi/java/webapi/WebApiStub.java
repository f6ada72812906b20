// WebApiStub: a small working stand-in for the company's web API used by the sales app,
// for runs and tests on this machine. It answers from its data file (webapi/data.json) and
// from the request it receives, never with fixed answers: accounts, tokens, tables, orders,
// no-sale visits, collections and end-of-route reports are checked against the live data.
package webapi;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the company web API. Every reply is HTTP 200 with a JSON body whose
 * "estado" is "ok" or "error" (with a Spanish "log"); an unknown path gets HTTP 404.
 * Requests are handled one at a time, synchronized on the stub, so a test may read or edit
 * {@link #data()} between requests. {@link #records(String)} keeps the WHOLE accepted bodies.
 */
public class WebApiStub {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TOKEN_REFUSAL = "Token inválido o vencido, vuelva a iniciar sesión";

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, List<JsonObject>> records = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Thrown by the checks of an endpoint; its message becomes the reply's "log". */
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String log) {
            super(log);
        }
    }

    private WebApiStub(JsonObject data, int port) throws IOException {
        this.data = data;
        for (String name : List.of("Pedidos", "NoVentas", "Cobranzas", "FinRecorrido")) {
            records.put(name, new ArrayList<>());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with a fresh copy of /webapi/data.json. */
    public static WebApiStub start(int port) throws IOException {
        try (InputStream in = WebApiStub.class.getResourceAsStream("/webapi/data.json")) {
            if (in == null) {
                throw new IOException("/webapi/data.json not found on the classpath");
            }
            return new WebApiStub(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(), port);
        }
    }

    /** Same as {@link #start(int)} but reads the data from the given file. */
    public static WebApiStub start(int port, Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new WebApiStub(JsonParser.parseReader(in).getAsJsonObject(), port);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/webapi/api/";
    }

    public String accountUrl() {
        return baseUrl() + "CuentaUrl";
    }

    /** The live, mutable data (same layout as data.json). */
    public JsonObject data() {
        return data;
    }

    /** Whole accepted request bodies of "Pedidos", "NoVentas", "Cobranzas" or "FinRecorrido", in arrival order. */
    public synchronized List<JsonObject> records(String endpoint) {
        List<JsonObject> list = records.get(endpoint);
        if (list == null) {
            throw new IllegalArgumentException("No records are kept for " + endpoint);
        }
        return new ArrayList<>(list);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        WebApiStub stub = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("WebApiStub listening at " + stub.baseUrl() + " (account lookup: " + stub.accountUrl() + ")");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod());
        JsonObject reply;
        try {
            synchronized (this) {
                switch (endpoint) {
                    case "cuentaurl": reply = cuentaUrl(body(ex, get)); break;
                    case "token": reply = token(body(ex, get)); break;
                    case "tablas": reply = tablas(query(ex, get)); break;
                    case "pedidos": reply = pedidos(body(ex, get)); break;
                    case "noventas": reply = noVentas(body(ex, get)); break;
                    case "cobranzas": reply = cobranzas(body(ex, get)); break;
                    case "finrecorrido": reply = finRecorrido(body(ex, get)); break;
                    default:
                        send(ex, 404, result(false, "Ruta desconocida: " + path));
                        return;
                }
            }
        } catch (Refusal r) {
            reply = refusal(endpoint, r.getMessage());
        } catch (RuntimeException e) {
            // Unreadable body (not JSON, wrong types...): still answer in JSON.
            reply = refusal(endpoint, "Solicitud inválida: " + e.getMessage());
        }
        send(ex, 200, reply);
    }

    private static JsonObject body(HttpExchange ex, boolean get) throws IOException {
        check(!get, "Método no permitido, use POST");
        JsonElement parsed = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        check(parsed.isJsonObject(), "Solicitud inválida: el cuerpo debe ser un objeto JSON");
        return parsed.getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex, boolean get) {
        check(get, "Método no permitido, use GET");
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
        }
        return params;
    }

    private static void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Resultado: {"estado", "log"?}. */
    private static JsonObject result(boolean ok, String log) {
        JsonObject r = new JsonObject();
        r.addProperty("estado", ok ? "ok" : "error");
        if (log != null) {
            r.addProperty("log", log);
        }
        return r;
    }

    /** An error in the shape of the endpoint: TokenResult and TablasResult wrap the Resultado. */
    private static JsonObject refusal(String endpoint, String log) {
        if (!endpoint.equals("token") && !endpoint.equals("tablas")) {
            return result(false, log);
        }
        JsonObject r = new JsonObject();
        r.add("resultado", result(false, log));
        if (endpoint.equals("tablas")) {
            r.add("data", new JsonArray());
        }
        return r;
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject cuentaUrl(JsonObject body) {
        check(knownAccount(str(body, "cuenta")), "La cuenta '" + str(body, "cuenta") + "' no existe");
        JsonObject r = result(true, null);
        r.addProperty("retorno", baseUrl());
        return r;
    }

    private JsonObject token(JsonObject body) {
        JsonObject account = data.getAsJsonObject("cuenta");
        check(knownAccount(str(body, "cuenta"))
                && str(account, "empresa").equals(str(body, "empresa"))
                && str(account, "usuario").equals(str(body, "usuario"))
                && str(account, "contraseña").equals(str(body, "contraseña")),
                "Cuenta, empresa, usuario o contraseña incorrectos");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.add(token.toString());
        JsonObject r = new JsonObject();
        r.add("resultado", result(true, null));
        r.addProperty("token", token.toString());
        r.addProperty("fecha", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        r.addProperty("VersionMin", str(data, "VersionMin"));
        r.addProperty("VersionMax", str(data, "VersionMax"));
        return r;
    }

    private JsonObject tablas(Map<String, String> q) {
        String tabla = q.getOrDefault("tabla", "").toLowerCase(Locale.ROOT);
        String vendedor = q.getOrDefault("vendedor", "");
        check(knownAccount(q.get("cuenta")), "Cuenta desconocida: '" + q.getOrDefault("cuenta", "") + "'");
        check(!tabla.isEmpty(), "Falta el nombre de la tabla");
        check(tabla.equals("vendedores") || tokens.contains(q.getOrDefault("token", "")), TOKEN_REFUSAL);
        JsonArray rows = new JsonArray();
        Set<String> hojas = new HashSet<>(); // route sheet codes of the seller
        for (JsonObject hoja : list("hoja_ruta")) {
            if (same(vendedor, str(hoja, "ven_codigo"))) {
                hojas.add(str(hoja, "hr_codigo"));
            }
        }
        switch (tabla) {
            case "vendedores":
            case "clientes":
            case "cond_venta":
                list(tabla).forEach(row -> rows.add(row.deepCopy()));
                break;
            case "motivo_no_compra":
                list("MOTIVO_NO_COMPRA").forEach(row -> rows.add(row.deepCopy()));
                break;
            case "articulo_precios":
                String lista = q.getOrDefault("listaprecio", "");
                for (JsonObject art : list("articulos")) {
                    JsonObject precio = obj(obj(art, "precios"), lista);
                    if (precio != null) {
                        JsonObject row = art.deepCopy();
                        row.remove("precios");
                        row.add("ap_precio", precio.get("ap_precio"));
                        row.add("ap_precio_iva", precio.get("ap_precio_iva"));
                        rows.add(row);
                    }
                }
                check(!rows.isEmpty(), "Lista de precios desconocida: '" + lista + "'");
                break;
            case "hoja_ruta":
            case "hoja_ruta_cliente":
                for (JsonObject row : list(tabla)) {
                    if (hojas.contains(str(row, "hr_codigo"))) {
                        rows.add(row.deepCopy());
                    }
                }
                break;
            case "cuenta_corriente":
                for (JsonObject entry : list("cuenta_corriente")) {
                    if (unpaid(entry)) {
                        rows.add(entry.deepCopy());
                    }
                }
                break;
            default:
                throw new Refusal("Tabla desconocida: '" + q.get("tabla") + "'");
        }
        JsonObject r = new JsonObject();
        r.add("resultado", result(true, null));
        r.add("data", rows);
        return r;
    }

    private JsonObject pedidos(JsonObject body) {
        checkSession(body);
        JsonObject pedido = obj(body, "oPedido");
        check(pedido != null, "Falta el pedido (oPedido)");
        checkCustomer(str(pedido, "ClienteCodigo"));
        JsonElement detalle = pedido.get("Detalle");
        check(detalle != null && detalle.isJsonArray() && !detalle.getAsJsonArray().isEmpty(), "El pedido no tiene detalle");
        for (JsonElement line : detalle.getAsJsonArray()) {
            String code = line.isJsonObject() ? str(line.getAsJsonObject(), "ar_codigo") : "";
            check(find("articulos", "ar_codigo", code) != null, "Artículo desconocido en el detalle: '" + code + "'");
        }
        return accept("Pedidos", body, "Pedido recibido");
    }

    private JsonObject noVentas(JsonObject body) {
        checkSession(body);
        JsonObject visita = obj(body, "noCompra");
        check(visita != null, "Falta la visita sin compra (noCompra)");
        checkCustomer(str(visita, "ClienteCodigo"));
        String motivo = str(visita, "MotivoNoCompra");
        check(find("MOTIVO_NO_COMPRA", "mnc_codigo", motivo) != null, "Motivo de no compra desconocido: '" + motivo + "'");
        return accept("NoVentas", body, "Visita sin compra registrada");
    }

    private JsonObject cobranzas(JsonObject body) {
        checkSession(body);
        JsonObject cobranza = obj(body, "oCobranza");
        check(cobranza != null, "Falta la cobranza (oCobranza)");
        String cliente = str(cobranza, "ClienteCodigo");
        checkCustomer(cliente);
        JsonElement docs = cobranza.get("DocumentosImputados");
        Map<JsonObject, BigDecimal> paid = new IdentityHashMap<>(); // account entry -> total imputed to it
        for (JsonElement element : docs == null || docs.isJsonNull() ? new JsonArray() : docs.getAsJsonArray()) {
            JsonObject doc = element.getAsJsonObject();
            String name = str(doc, "CodigoComprobante") + " " + str(doc, "SucursalComprobante") + "-"
                    + str(doc, "NumeroComprobante") + " " + str(doc, "TipoComprobante") + " cuota " + str(doc, "Cuota");
            JsonObject entry = findEntry(cliente, doc);
            check(entry != null, "El comprobante " + name + " no es una deuda pendiente del cliente " + cliente);
            BigDecimal monto = decimal(str(doc, "Monto"));
            check(monto != null, "Monto inválido para el comprobante " + name + ": '" + str(doc, "Monto") + "'");
            paid.merge(entry, monto, BigDecimal::add);
        }
        // Everything checked: now lower the balances.
        paid.forEach((entry, monto) -> {
            BigDecimal saldo = decimal(str(entry, "SALDO")).subtract(monto).max(BigDecimal.ZERO);
            entry.addProperty("SALDO", saldo.setScale(2, RoundingMode.HALF_UP).toPlainString());
        });
        return accept("Cobranzas", body, "Cobranza registrada");
    }

    private JsonObject finRecorrido(JsonObject body) {
        checkSession(body);
        String vendedor = str(body, "CodigoVendedor");
        check(find("vendedores", "ven_codigo", vendedor) != null, "Vendedor desconocido: '" + vendedor + "'");
        check(!str(body, "FechaRecorrido").isEmpty(), "Falta la fecha del recorrido");
        return accept("FinRecorrido", body, "Fin de recorrido registrado");
    }

    // ---------------------------------------------------------------- helpers

    private static void check(boolean condition, String refusal) {
        if (!condition) {
            throw new Refusal(refusal);
        }
    }

    private JsonObject accept(String endpoint, JsonObject body, String log) {
        records.get(endpoint).add(body.deepCopy());
        return result(true, log);
    }

    private void checkSession(JsonObject body) {
        check(knownAccount(str(body, "cuenta")), "Cuenta desconocida: '" + str(body, "cuenta") + "'");
        check(tokens.contains(str(body, "token")), TOKEN_REFUSAL);
    }

    private void checkCustomer(String code) {
        check(find("clientes", "cl_codigo", code) != null, "Cliente desconocido: '" + code + "'");
    }

    private boolean knownAccount(String cuenta) {
        BigDecimal asked = decimal(cuenta);
        BigDecimal known = decimal(str(data.getAsJsonObject("cuenta"), "numero"));
        return asked != null && known != null && asked.compareTo(known) == 0;
    }

    /** The unpaid account entry of the customer that a DocumentosImputados item points at, or null. */
    private JsonObject findEntry(String cliente, JsonObject doc) {
        for (JsonObject entry : list("cuenta_corriente")) {
            if (same(str(entry, "CL_CODIGO"), cliente)
                    && same(str(entry, "CO_CODIGO"), str(doc, "CodigoComprobante"))
                    && same(str(entry, "CO_SUCURS"), str(doc, "SucursalComprobante"))
                    && same(str(entry, "CO_NUMERO"), str(doc, "NumeroComprobante"))
                    && same(str(entry, "CO_TIPO"), str(doc, "TipoComprobante"))
                    && same(str(entry, "COC_NUMERO"), str(doc, "Cuota"))
                    && unpaid(entry)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean unpaid(JsonObject entry) {
        BigDecimal saldo = decimal(str(entry, "SALDO"));
        return saldo != null && saldo.signum() > 0;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject row : list(table)) {
            if (same(str(row, key), value)) {
                return row;
            }
        }
        return null;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray array = data.getAsJsonArray(key);
        if (array != null) {
            array.forEach(e -> rows.add(e.getAsJsonObject()));
        }
        return rows;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** Text of a field ("" when absent, null or not a plain value); numbers come back as their text. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /** Equal as numbers when both are numbers ("00001523" = "1523"), otherwise as text ignoring case. */
    private static boolean same(String a, String b) {
        BigDecimal x = decimal(a);
        BigDecimal y = decimal(b);
        return x != null && y != null ? x.compareTo(y) == 0 : a.equalsIgnoreCase(b);
    }

    /** Reads "1500.00", "123,45" or "1.234,56" (and plain "7"); null when it is not such a number. */
    private static BigDecimal decimal(String text) {
        String t = text == null ? "" : text.trim();
        if (t.contains(",")) {
            t = t.replace(".", "").replace(',', '.');
        }
        return t.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(t) : null;
    }
}
