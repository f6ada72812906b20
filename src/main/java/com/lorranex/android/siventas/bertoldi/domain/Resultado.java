/*
 * Status block of a server reply: return value, state and log text.
 */
package com.lorranex.android.siventas.bertoldi.domain;

public class Resultado {
    public String retorno;
    public String estado;
    public String log;

}
