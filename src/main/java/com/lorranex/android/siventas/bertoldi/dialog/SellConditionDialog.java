/*
 * Lets the user pick a stored sale condition from a list dialog and passes the chosen
 * CondicionVenta to a listener; it also builds a fixed list of sample conditions.
 */
package com.lorranex.android.siventas.bertoldi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.CondicionVenta;

import java.util.ArrayList;
import java.util.List;

public class SellConditionDialog {

    /**
     * Returns five new, unsaved conditions with descriptions "Condicion 0" to "Condicion 4";
     * nothing is read from storage.
     */
    public static List<CondicionVenta> getSellCondition() {
        List<CondicionVenta> result = new ArrayList<CondicionVenta>();

        for (int i=0;i<5;i++) {
            CondicionVenta condicionVenta = new CondicionVenta();
            condicionVenta.setDescripcion("Condicion " + i);
            result.add(condicionVenta);
        }

        return result;
    }

    public static void pickConditionType(Context context, final SellConditionListener listener) {
        // An empty where clause loads all stored sale conditions.
        final List<CondicionVenta> condicionVentas = CondicionVenta.find(CondicionVenta.class, "");

        // names is parallel to condicionVentas, so the tapped index selects the matching entity in
        // onClick.
        String[] names = new String[condicionVentas.size()];
        for (int i = 0; i < condicionVentas.size(); i++) {
            names[i] = condicionVentas.get(i).getDescripcion();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_sell_condition)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSellConditionSelected(condicionVentas.get(which));
                    }
                });

        builder.create().show();
    }

    public interface SellConditionListener {
        void onSellConditionSelected(CondicionVenta sellCondition);
    }
}
