package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A seller's route sheet for one week day (dia 1 to 7, Sunday first, like DateUtil.getDay).
 */
public class HojaRuta extends PVMEntity {

    @SerializedName("hr_codigo")
    String codigo;
    @SerializedName("ven_codigo")
    String vendedor;
    @SerializedName("hr_dia")
    String dia;

    public HojaRuta() {
    }

    public String getCodigo() {
        return codigo;
    }
}
