/*
 * Holds a client whose fields Gson fills from the JSON keys named in the SerializedName
 * annotations, with plain getters and setters for each. It also queries the stored CuentaCorriente
 * rows for this client's code: one query returns all unpaid rows, the other only those not
 * belonging to the current seller from Data.getSeller. Both queries match on the client code and
 * on pagada equal to "0", so they return nothing useful until the code is set. getCustomFullName
 * joins code and name for display.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;
import com.lorranex.android.siventas.bertoldi.data.Data;

import java.util.List;

public class Cliente extends PVMEntity {

    @SerializedName("cl_codigo")
    String codigo;
    @SerializedName("cl_nombre")
    String name;
    @SerializedName("cl_deuda")
    String deuda;
    @SerializedName("lp_codigo")
    String listaprecio;
    @SerializedName("cve_codigo")
    String condicionventa;
    @SerializedName("cl_telefonos")
    String telefonos;
    @SerializedName("cl_email")
    String email;
    @SerializedName("cl_direccion")
    String direccion;
    @SerializedName("cl_cuit")
    String cuit;
    @SerializedName("cl_tipocliente")
    String tipocliente;
    @SerializedName("cl_desciva")
    String desciva;
    @SerializedName("cl_razsoc")
    String razonsocial;

    public Cliente() {

    }

    public Cliente(String codigo, String name, String deuda, String listaprecio) {
        this.codigo = codigo;
        this.name = name;
        this.deuda = deuda;
        this.listaprecio = listaprecio;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeuda() {
        return deuda;
    }

    public void setDeuda(String deuda) {
        this.deuda = deuda;
    }

    public String getListaprecio() {
        return listaprecio;
    }

    public void setListaprecio(String listaprecio) {
        this.listaprecio = listaprecio;
    }

    /**
     * This pair and getCondicionventa/setCondicionventa read and write the same field, so either
     * spelling can be used.
     */
    public String getCondicionVenta() {
        return condicionventa;
    }

    public void setCondicionVenta(String condicionventa) {
        this.condicionventa = condicionventa;
    }

    public String getCondicionventa() {
        return condicionventa;
    }

    public void setCondicionventa(String condicionventa) {
        this.condicionventa = condicionventa;
    }

    public String getTelefonos() {
        return telefonos;
    }

    public void setTelefonos(String telefonos) {
        this.telefonos = telefonos;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getCuit() {
        return cuit;
    }

    public void setCuit(String cuit) {
        this.cuit = cuit;
    }

    public String getTipocliente() {
        return tipocliente;
    }

    public void setTipocliente(String tipocliente) {
        this.tipocliente = tipocliente;
    }

    public String getDesciva() {
        return desciva;
    }

    public void setDesciva(String desciva) {
        this.desciva = desciva;
    }

    public String getRazonsocial() {
        return razonsocial;
    }

    public void setRazonsocial(String razonsocial) {
        this.razonsocial = razonsocial;
    }


    /**
     * Returns every unpaid row for this client from any seller; pagada is compared with the string
     * "0".
     */
    public List<CuentaCorriente> getMyPendientCollections() {
        return CuentaCorriente.find(CuentaCorriente.class, "cliente = ? and pagada = ?", getCodigo(), "0");
    }

    /**
     * Keeps only unpaid rows for this client whose vendedor differs from the current seller.
     */
    public List<CuentaCorriente> getnoMyPendientCollections() {
        return CuentaCorriente.find(CuentaCorriente.class, "vendedor != ? and cliente = ? and pagada = ?", Data.getSeller() , getCodigo(), "0");
    }

    /**
     * Example: code "C01" and name "Almacen" give "C01 - Almacen".
     */
    public String getCustomFullName() {
        return getCodigo() + " - " + getName();
    }

}
