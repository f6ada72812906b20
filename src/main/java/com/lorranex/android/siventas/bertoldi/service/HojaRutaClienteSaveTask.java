/*
 * Stores today's route-sheet clients from the server without duplicating rows that already exist.
 * Any row whose visitdate differs from today, or is null, is deleted first. Each incoming record
 * is then compared with today's remaining rows by hojaruta and cliente id, and only records with
 * no match are saved in one transaction. For example, with local (A,5) and incoming (A,5) and
 * (A,6), only (A,6) is saved.
 */
package com.lorranex.android.siventas.bertoldi.service;

import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.TablasResult;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

class HojaRutaClienteSaveTask extends SaveTask{
    public HojaRutaClienteSaveTask(Callback<TablasResult<HojaRutaCliente>> callback,
                                   List<SugarRecord> object,
                                   Class<HojaRutaCliente> c) {
        super(callback, object, c);
    }


    @Override
    protected Boolean doInBackground(Void... params) {

        // The date comparison uses the text from DateUtil.getDate(), so rows from any other day,
        // and rows with no date, count as old.
        List<HojaRutaCliente> oldHojasDeRuta = Select.from(HojaRutaCliente.class).where(Condition.prop("visitdate").notEq(DateUtil.getDate())).or(Condition.prop("visitdate").isNull()).list();

        HojaRutaCliente.deleteInTx(oldHojasDeRuta);


        List<HojaRutaCliente> hojasDeRutaCurrentDate = HojaRutaCliente.find(HojaRutaCliente.class, "visitdate = ?",DateUtil.getDate());

        List<SugarRecord> hojaRutaToSaved = new ArrayList<>();

        for (SugarRecord sugarRecord : objects) {
            boolean isNew = true;
            HojaRutaCliente hojaRutaServer = (HojaRutaCliente) sugarRecord;
            for (HojaRutaCliente hojaRutaLocal : hojasDeRutaCurrentDate) {
                // Incoming records are compared only with rows already stored, so two identical
                // records in the same server batch are both saved.
                if (hojaRutaServer.getHojaruta().equals(hojaRutaLocal.getHojaruta()) &&
                        hojaRutaServer.getClienteId().equals(hojaRutaLocal.getClienteId())) {
                    isNew = false;
                    break;
                }
            }

            if(isNew){
                hojaRutaToSaved.add(hojaRutaServer);
            }

        }
        SugarRecord.saveInTx(hojaRutaToSaved);

        return true;

    }
}
