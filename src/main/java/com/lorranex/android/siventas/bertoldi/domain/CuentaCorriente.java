/*
 * A record of string fields that Gson fills through the uppercase key annotations, stored through
 * the PVMEntity base, which adds a sync value and Sugar persistence. The mapped fields have only
 * getters, so their values arrive by Gson reflection. The only state changed through setters is
 * the in-memory checked flag and the pagada integer.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

public class CuentaCorriente extends PVMEntity {

    @SerializedName("CL_CODIGO")
    String cliente;
    @SerializedName("CL_NOMBRE")
    String clientenombre;
    @SerializedName("CO_CODIGO")
    String codigocomprobante;
    @SerializedName("CO_SUCURS")
    String sucursal;
    @SerializedName("CO_NUMERO")
    String numerocomprobante;
    @SerializedName("CO_TIPO")
    String tipo;
    @SerializedName("COC_NUMERO")
    String numerocuotas;
    @SerializedName("VEN_CODIGO")
    String vendedor;
    @SerializedName("CO_FECHA")
    String fecha;
    @SerializedName("CO_FECVEN")
    String fechavencimiento;
    /**
     * Amounts, dates and the balance are all kept as strings, so any arithmetic or date comparison
     * needs parsing where the value is used.
     */
    @SerializedName("COC_IMPENT")
    String importeentregado;
    @SerializedName("COC_IMPORT")
    String importeoriginal;
    @SerializedName("SALDO")
    String saldo;
    /**
     * Sugar's Ignore keeps this flag out of the table, so it is false again whenever the record is
     * reloaded.
     */
    @Ignore
    boolean checked;


    /**
     * Has no JSON key annotation and stays 0 until setPagada is called.
     */
    private int pagada;

    public String getCliente() {
        return cliente;
    }

    public String getClientenombre() {
        return clientenombre;
    }

    public String getCodigocomprobante() {
        return codigocomprobante;
    }

    public String getSucursal() {
        return sucursal;
    }

    public String getNumerocomprobante() {
        return numerocomprobante;
    }

    public String getTipo() {
        return tipo;
    }

    public String getNumerocuotas() {
        return numerocuotas;
    }

    public String getVendedor() {
        return vendedor;
    }

    public String getFecha() {
        return fecha;
    }

    public String getFechavencimiento() {
        return fechavencimiento;
    }

    public String getImporteentregado() {
        return importeentregado;
    }

    public String getImporteoriginal() {
        return importeoriginal;
    }

    public String getSaldo() {
        return saldo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPagada(int pagada) {
        this.pagada = pagada;
    }

    public int getPagada() {
        return pagada;
    }
}
