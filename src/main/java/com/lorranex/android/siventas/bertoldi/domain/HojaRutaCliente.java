/*
 * Links a customer code to a route sheet with an order position and a visit status, and returns
 * the seller's pending or visited stops. Each query first finds the HojaRuta rows for
 * Data.getSeller() and a day: today from DateUtil.getDay(), an explicit day, or every day when the
 * day is 8. It then fetches that route's entries with the wanted status and sorts them numerically
 * by orden. The Cliente object is resolved lazily by code and cached in a field that Sugar does
 * not store. A separate factory builds unsaved entries for every customer.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HojaRutaCliente extends PVMEntity {
    @SerializedName("hr_codigo")
    String hojaruta;
    @SerializedName("cl_codigo")
    String cliente;
    @SerializedName("hrd_orden")
    String orden;
    /**
     * This cache is filled by getClienteEntity or setClienteEntity and is excluded from the table.
     */
    @Ignore
    Cliente clienteEntity;
    /**
     * Holds a HojaRutaClienteStatus constant, so new entries start as pending (0).
     */
    int status = HojaRutaClienteStatus.Pendiente;
    String visitdate;
    int isSellled;


    // Builds an unsaved route entry for every customer
    public static List<HojaRutaCliente> getVirtualForAllCustomers() {
        List<HojaRutaCliente> newClientes = new ArrayList<>();
        List<Cliente> clientes = Cliente.find(Cliente.class, "");

        for (int i = 0; i < clientes.size(); i++) {
            Cliente cliente = clientes.get(i);
            HojaRutaCliente hojaRutaVirtual = new HojaRutaCliente();
            // The route code is "0" followed by the 1-based position, so i = 0 gives "01" and i =
            // 11 gives "012".
            hojaRutaVirtual.setHojaruta("0" + (i + 1));
            hojaRutaVirtual.setClienteId(cliente.getCodigo());
            hojaRutaVirtual.setClienteEntity(cliente);
            // The id is set to the 0-based index, and the record is not saved here.
            hojaRutaVirtual.setId((long) i);

            newClientes.add(hojaRutaVirtual);
        }

        return newClientes;
    }

    public HojaRutaCliente() {
    }

    public HojaRutaCliente(String hojaruta, String cliente, String orden, int status) {
        this.hojaruta = hojaruta;
        this.cliente = cliente;
        this.orden = orden;
        this.status = status;
    }

    public String getHojaruta() {
        return hojaruta;
    }

    public void setHojaruta(String hojaruta) {
        this.hojaruta = hojaruta;
    }

    public String getClienteId() {
        return cliente;
    }

    public void setClienteId(String cliente) {
        this.cliente = cliente;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public Cliente getClienteEntity() {
        // The customer is looked up by code once. If no Cliente matches, the field stays null, the
        // method returns null, and the query runs again on the next call.
        if (clienteEntity == null) {
            List<Cliente> clientes = Cliente.find(Cliente.class, "codigo = ?", cliente);
            if (clientes.size() > 0) {
                clienteEntity = clientes.get(0);
            }
        }

        return clienteEntity;
    }

    public void setClienteEntity(Cliente clienteEntity) {
        this.clienteEntity = clienteEntity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsSellled() {
        return isSellled;
    }

    public void setIsSellled(int isSellled) {
        this.isSellled = isSellled;
    }

    public String getVisitdate() {
        return visitdate;
    }

    public void setVisitdate(String visitdate) {
        this.visitdate = visitdate;
    }

    public class HojaRutaClienteStatus {
        public final static int Pendiente = 0;
        public final static int Visitado = 1;
    }

    public static List<HojaRutaCliente> getPendintesHoy() {
        return getHojaRutaClientes(HojaRutaClienteStatus.Pendiente);
    }

    public static List<HojaRutaCliente> getVisitadosHoy() {
        return getHojaRutaClientes(HojaRutaClienteStatus.Visitado);
    }

    public static List<HojaRutaCliente> getPendintes(int day) {
        return getHojaRutaClientes(HojaRutaClienteStatus.Pendiente, day);
    }

    public static List<HojaRutaCliente> getVisitados(int day) {
        return getHojaRutaClientes(HojaRutaClienteStatus.Visitado, day);
    }

    public static List<HojaRutaCliente> getHojaRutaClientes(int status) {
        // Only the first route for the seller and today's day is used, and the status is compared
        // as a string.
        List<HojaRuta> rutas = HojaRuta.find(HojaRuta.class, "vendedor = ? and dia = ?", Data.getSeller(), DateUtil.getDay() + "");
        // Returning an empty list here keeps rutas.get(0) from running on an empty result.
        if (rutas.size() == 0) {
            return new ArrayList<>();
        }
        HojaRuta ruta = rutas.get(0);
        List<HojaRutaCliente> clientes = find(HojaRutaCliente.class, "hojaruta = ? and status =  ?", ruta.getCodigo(), status + "");

        return sortByOrder(clientes);
    }

    public static List<HojaRutaCliente> getHojaRutaClientes(int status, int day) {

        // day 8 means every route of the seller
        if (day == 8) {
            List<HojaRuta> rutas = HojaRuta.find(HojaRuta.class, "vendedor = ?", Data.getSeller());
            List<HojaRutaCliente> clientes = new ArrayList<HojaRutaCliente>();
            // Entries from every route are collected before sorting, so the result mixes routes
            // and is ordered by orden alone. With no routes the list stays empty.
            for (HojaRuta ruta : rutas) {
                clientes.addAll(find(HojaRutaCliente.class, "hojaruta = ? and status =  ?", ruta.getCodigo(), status + ""));
            }

            return sortByOrder(clientes);
        } else {
            List<HojaRuta> rutas = HojaRuta.find(HojaRuta.class, "vendedor = ? and dia = ?", Data.getSeller(), day + "");
            if (rutas.size() == 0) {
                return new ArrayList<>();
            }
            HojaRuta ruta = rutas.get(0);
            List<HojaRutaCliente> clientes = find(HojaRutaCliente.class, "hojaruta = ? and status =  ?", ruta.getCodigo(), status + "");

            return sortByOrder(clientes);
        }
    }

    /**
     * Sorts the list in place and returns the same list. Each orden is parsed as an integer, so
     * "9" sorts before "10". A null or non-numeric orden makes the sort throw
     * NumberFormatException.
     */
    private static List<HojaRutaCliente> sortByOrder(List<HojaRutaCliente> clientes) {
        Collections.sort(clientes, new Comparator<HojaRutaCliente>() {
            public int compare(HojaRutaCliente one, HojaRutaCliente other) {
                Integer a = new Integer(one.getOrden());
                Integer b = new Integer(other.getOrden());
                return a.compareTo(b);
            }
        });
        return clientes;
    }


}
