/*
 * A plain holder for one order-detail line whose values are all strings. It is written to and read
 * back from the PEDIDO_DETALLE table through direct SQLite calls on the PVMSQLLiteHelper instance,
 * not through Sugar. insert copies each field into the column of the same name, and
 * getRequestProducts reads every row back by column position to rebuild the objects.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorranex.android.siventas.bertoldi.db.PVMSQLLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class RequestProduct {



    /**
     * Field names match the PEDIDO_DETALLE column names that insert uses.
     */
    private String PH_ID;
    private String PHD_LINEA;
    private String AR_CODIGO;
    private String PHD_CANTID;
    private String PHD_IMPUNI;
    private String PHD_BONIF;
    private String LP_CODIGO;


    public RequestProduct(String PH_ID, String PHD_LINEA, String AR_CODIGO, String PHD_CANTID, String PHD_IMPUNI, String PHD_BONIF,String LP_CODIGO) {
        this.PH_ID = PH_ID;
        this.PHD_LINEA = PHD_LINEA;
        this.AR_CODIGO = AR_CODIGO;
        this.PHD_CANTID = PHD_CANTID;
        this.PHD_IMPUNI = PHD_IMPUNI;
        this.PHD_BONIF = PHD_BONIF;
        this.LP_CODIGO =LP_CODIGO;
    }

    public RequestProduct() {
    }


    public String getPH_ID() {
        return PH_ID;
    }

    public void setPH_ID(String PH_ID) {
        this.PH_ID = PH_ID;
    }

    public String getPHD_LINEA() {
        return PHD_LINEA;
    }

    public void setPHD_LINEA(String PHD_LINEA) {
        this.PHD_LINEA = PHD_LINEA;
    }

    public String getAR_CODIGO() {
        return AR_CODIGO;
    }

    public void setAR_CODIGO(String AR_CODIGO) {
        this.AR_CODIGO = AR_CODIGO;
    }

    public String getPHD_CANTID() {
        return PHD_CANTID;
    }

    public void setPHD_CANTID(String PHD_CANTID) {
        this.PHD_CANTID = PHD_CANTID;
    }

    public String getPHD_IMPUNI() {
        return PHD_IMPUNI;
    }

    public void setPHD_IMPUNI(String PHD_IMPUNI) {
        this.PHD_IMPUNI = PHD_IMPUNI;
    }

    public String getPHD_BONIF() {
        return PHD_BONIF;
    }

    public void setPHD_BONIF(String PHD_BONIF) {
        this.PHD_BONIF = PHD_BONIF;
    }

    public String getLP_CODIGO() {
        return LP_CODIGO;
    }

    public void setLP_CODIGO(String LP_CODIGO) {
        this.LP_CODIGO = LP_CODIGO;
    }

    public void insert(Context ctx){
        // Null fields are stored as SQL NULL through ContentValues. SQLiteDatabase.insert returns
        // the row id, or -1 on error, and that value is not passed back to the caller.
        SQLiteDatabase bd = PVMSQLLiteHelper.getInstance(ctx).getWritableDatabase();
        ContentValues registro = new ContentValues();
        registro.put("PH_ID",PH_ID);
        registro.put("PHD_LINEA",PHD_LINEA);
        registro.put("AR_CODIGO",AR_CODIGO);
        registro.put("PHD_CANTID",PHD_CANTID);
        registro.put("PHD_IMPUNI",PHD_IMPUNI);
        registro.put("PHD_BONIF",PHD_BONIF);
        registro.put("LP_CODIGO",LP_CODIGO);
        bd.insert("PEDIDO_DETALLE",null,registro);
    }

    public static List<RequestProduct> getRequestProducts(Context ctx){
        List<RequestProduct> p = new ArrayList<>();
        Cursor c;
        try {
            SQLiteDatabase bd = PVMSQLLiteHelper.getInstance(ctx).getReadableDatabase();
            // Reads every row with no filter or ORDER BY, so rows come back in whatever order
            // SQLite returns.
            c = bd.rawQuery("select * from " + "PEDIDO_DETALLE", null);
            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list results.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Columns are taken by position 0 to 6, so the table's column order must match the
                // constructor's argument order: PH_ID, PHD_LINEA, AR_CODIGO, PHD_CANTID,
                // PHD_IMPUNI, PHD_BONIF, LP_CODIGO.
                RequestProduct req = new RequestProduct(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6)
                );
                p.add(req);
                c.moveToNext();
            }
            c.close();
        }catch (Exception e){
            Log.i("asda",e.getMessage());
            return new ArrayList<>();
        }
        return p;
    }



}
