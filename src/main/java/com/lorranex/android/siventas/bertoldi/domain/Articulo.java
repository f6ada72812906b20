/*
 * Holds an article whose fields Gson fills from JSON keys given by the SerializedName annotations,
 * and keeps a shared cache of all stored articles. Two prices live side by side: precio and
 * precioIva come from JSON, while price is set by the constructor, the setter or
 * getPrecio(Cliente). Bonificacion is kept as text with a comma decimal and parsed on each read.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.List;

public class Articulo extends PVMEntity {

    @SerializedName("ar_codigo")
    String codigo;
    @SerializedName("ar_descri")
    String descripcion;
    @SerializedName("st_stock")
    float stock;
    @SerializedName("ar_bonifi")
    String bonificacion;
    @SerializedName("um_codigo")
    String umcodigo;
    @SerializedName("ar_umexacta")
    String umexacta;
    @SerializedName("ar_equum")
    String umequ;
    @SerializedName("AR_IVAPORCEN")
    float ivaporcentaje;
    @SerializedName("ap_precio")
    float precio;
    @SerializedName("ap_precio_iva")
    float precioIva;

    /**
     * Formats with at most two decimals; the separator follows the default locale, which is why
     * callers swap a comma for a dot before parsing.
     */
    static final DecimalFormat twoDForm = new DecimalFormat("#.##");

    public Articulo() { }


    public Articulo(String codigo, String descripcion, float stock, String bonificacion, float price) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.stock = stock;
        this.bonificacion = bonificacion;
        this.price = price;

    }

    /**
     * Loaded on the first getAll and reused until invalidateAll clears it, so changes to stored
     * articles show only after invalidation.
     */
    private static List<Articulo> all;

    public static void invalidateAll() {
        Articulo.all = null;
    }

    public static List<Articulo> getAll() {
        if (all == null) {
            all = Articulo.find(Articulo.class, "");
        }

        return all;
    }

    /**
     * Parses text like "12,5" as 12.5; a null bonificacion throws a NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    public float getBonificacion() {
        return Float.valueOf(bonificacion.replace(",","."));
    }

    public void setBonificacion(String bonificacion) {
        this.bonificacion = bonificacion;
    }

    /**
     * Stays -1 until the constructor, setPrice or getPrecio(Cliente) assigns it.
     */
    float price = -1;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }


    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public String getUmexacta() {
        return umexacta;
    }

    public void setUmexacta(String umexacta) {
        this.umexacta = umexacta;
    }

    public String getUmcodigo() {
        return umcodigo;
    }

    public void setUmcodigo(String umcodigo) {
        this.umcodigo = umcodigo;
    }

    public String getUmequ() {
        return umequ;
    }

    public void setUmequ(String umequ) {
        this.umequ = umequ;
    }

    public float getIvaporcentaje() {
        return ivaporcentaje;
    }

    public void setIvaporcentaje(float ivaporcentaje) {
        this.ivaporcentaje = ivaporcentaje;
    }

    /**
     * The client is not used; price is overwritten with precioIva, which stays unrounded, and the
     * return value is rounded, so 10.456 comes back as 10.46.
     */
    public float getPrecio(Cliente cliente) {
        price = precioIva;
        return Float.valueOf(twoDForm.format(price).replace(",","."));
    }

    /**
     * Only an umexacta of "N" or "n" counts as weighable; null or any other value gives false.
     */
    public boolean isPesable() {
        return getUmexacta() != null && (getUmexacta().equals("N") || getUmexacta().equals("n"));
    }

    public float getPrecio() {
        return precio;
    }

    public void setPrecio(float precio) {
        this.precio = precio;
    }

    public float getPrecioIva() {
        return precioIva;
    }

    public void setPrecioIva(float precioIva) {
        this.precioIva = precioIva;
    }
}
