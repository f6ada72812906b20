/*
 * Key strings for the Bundle and Intent extras used by these fragments.
 */
package com.lorranex.android.siventas.bertoldi.fragment;

public class ConstExtras {

    public static String CURRENT_DATE = "currentDate";
    public static final String COBRANZA = "cobranza";
    public static String HOJA_DE_RUTA_CLIENTES = "hojaDeRutaCliente";
}
