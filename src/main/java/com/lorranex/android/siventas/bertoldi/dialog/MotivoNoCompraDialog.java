/*
 * Lists every stored no-purchase reason in a dialog and hands the chosen MotivoNoCompra object to
 * a listener.
 */
package com.lorranex.android.siventas.bertoldi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.MotivoNoCompra;

import java.util.List;

public class MotivoNoCompraDialog {

    public static void pickMotivoNoCompra(Context context, final MotivoNoCompraListener listener) {
        // An empty where clause loads all rows; this same list backs both the labels and the
        // callback.
        final List<MotivoNoCompra> motivoNoCompras = MotivoNoCompra.find(MotivoNoCompra.class, "");

        // names runs parallel to the list, so the tapped index maps straight back to its entity.
        String[] names = new String[motivoNoCompras.size()];
        for (int i = 0; i < motivoNoCompras.size(); i++) {
            names[i] = motivoNoCompras.get(i).getDescripcion();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_motivo_no_compra)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onMotivoNoCompraSelected(motivoNoCompras.get(which));
                    }
                });

        builder.create().show();
    }

    public interface MotivoNoCompraListener {
        public void onMotivoNoCompraSelected(MotivoNoCompra motivoNoCompra);
    }
}
