/*
 * Lists account entries as checkbox rows in a RecyclerView, each labelled with voucher code,
 * branch, number, type, instalments, dates and balance. In view-only mode every row is a
 * ComprobanteInputado, shown checked and locked. Otherwise each row's checked state is stored on
 * its CuentaCorriente, and every toggle is reported to the listener with the entry and its
 * position.
 */
package com.lorranex.android.siventas.bertoldi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.ComprobanteInputado;
import com.lorranex.android.siventas.bertoldi.domain.CuentaCorriente;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHolder> {

    private List<CuentaCorriente> bills;

    /**
     * Called on every toggle in editable mode with no null check, so it must be set in that mode.
     */
    private OnListInteractionListener<Object> listener;

    private final boolean onlyView;

    public BillAdapter(List<CuentaCorriente> bills, OnListInteractionListener<Object> listener, Context context, boolean onlyView) {
        this.bills = bills;
        this.listener = listener;
        this.onlyView = onlyView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (onlyView) {
            // In view-only mode every list element must be a ComprobanteInputado, or this cast
            // throws.
            ComprobanteInputado inputado = (ComprobanteInputado) bills.get(position);
            // The balance is a numeric string: "1234.5" formats as "$ 1234.50", and a non-numeric
            // value makes Double.parseDouble throw.
            holder.checkBox.setText(inputado.getCodigocomprobante() + " - " + inputado.getSucursal() + " -  " + inputado.getNumerocomprobante() + " - " + inputado.getTipo() + " - " + inputado.getNumerocuotas() + " - " + inputado.getFecha() + " - " + inputado.getFechavencimiento() + " - ( " + String.format("$ %.2f",Double.parseDouble(inputado.getSaldo())) + " )");
            holder.checkBox.setChecked(true);
            holder.checkBox.setClickable(false);
        }
        else {
            final CuentaCorriente bill = bills.get(position);
            holder.checkBox.setText(bill.getCodigocomprobante() + " - " + bill.getSucursal() + " -  " + bill.getNumerocomprobante() + " - " + bill.getTipo() + " - " + bill.getNumerocuotas() + " - " + bill.getFecha() + " - " + bill.getFechavencimiento() + " - ( " + String.format("$ %.2f", Double.parseDouble(bill.getSaldo())) + " )");
            // A recycled holder still carries the listener of the entry it showed before, so that
            // listener is removed first. Otherwise setChecked would fire it and change the other
            // entry.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(bill.isChecked());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    holder.checkBox.setSelected(isChecked);
                    // Storing the state on the entry lets a later rebind restore the checkbox
                    // through isChecked.
                    bill.setChecked(isChecked);
                    listener.onListInteraction(bill, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            this.checkBox = mView.findViewById(R.id.check_box);
        }
    }
}
