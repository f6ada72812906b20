/*
 * Generic reply that pairs a Resultado status with a list of rows of type T.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import java.util.List;

public class TablasResult<T> {
    public Resultado resultado;

    public List<T> data;
}
