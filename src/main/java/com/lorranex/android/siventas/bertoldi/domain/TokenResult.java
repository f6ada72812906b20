/*
 * Reply holding a Resultado status, a token, a date string and a version range read from the
 * VersionMax and VersionMin keys. It has only getters, so Gson fills it by reflection.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.google.gson.annotations.SerializedName;

public class TokenResult {
    Resultado resultado;
    String token;
    String fecha;

    @SerializedName("VersionMax")
    String versionMax;
    @SerializedName("VersionMin")
    String versionMin;

    public Resultado getResultado() {
        return resultado;
    }

    public String getToken() {
        return token;
    }

    public String getFecha() {
        return fecha;
    }

    public String getVersionMax() {
        return versionMax;
    }

    public String getVersionMin() {
        return versionMin;
    }
}
