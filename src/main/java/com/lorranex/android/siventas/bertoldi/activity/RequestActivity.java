/*
 * An order (tipo P), a change (C) or a return (D) for the customer in the cliente extra, on the
 * route in the hojaRutaCliente extra. Articles are picked through ProductsActivity and become
 * ArticuloPedido lines with a quantity and a discount; tapping a line edits or removes it.
 * Confirming asks for a location, saves the Pedido and its lines, marks the route customer visited
 * and sold, sends the order with PedidoService and finishes. With the onlyView extra the stored
 * order named by the pedido extra is shown read-only.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.adapter.ArticuloAdapter;
import com.lorranex.android.siventas.bertoldi.application.Const;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.dialog.SellConditionDialog;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.domain.ArticuloPedido;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.CondicionVenta;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;
import com.lorranex.android.siventas.bertoldi.filter.ArticuloFilter;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;
import com.lorranex.android.siventas.bertoldi.service.LocationService;
import com.lorranex.android.siventas.bertoldi.service.PedidoService;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;
import com.lorranex.android.siventas.bertoldi.view.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements three callbacks: the sell condition picked in SellConditionDialog, taps on an order
 * line, and the location that completes a confirmed order.
 */
public class RequestActivity extends PVMActivity implements SellConditionDialog.SellConditionListener,
        OnListInteractionListener<Articulo>, LocationService.OnLocationListener {

    /**
     * Customer code from the cliente extra; it is written to the Pedido and used, with
     * hojaRutaCliente, to find the route row.
     */
    private String cliente;
    /**
     * Route code from the extra; it is set on every new line, on the Pedido and in the route-row
     * lookup.
     */
    private String hojaRutaCliente;
    /**
     * Passed unchanged to the Pedido as its type.
     */
    private String tipo;
    private Cliente clienteEntity;
    /**
     * CondicionVenta code; the customer's own until another one is picked.
     */
    private String condicionVenta;
    /**
     * Delivery date as DateUtil.getDate() text; fechaEntrega holds the same date for the picker.
     */
    private String entrega;
    /**
     * Created only when editing; in read-only mode it stays null, and the date button that would
     * open the picker is disabled.
     */
    private Calendar fechaEntrega;
    /**
     * The order lines, all ArticuloPedido; an ArrayList as ArticuloAdapter's filter needs.
     */
    private ArrayList<Articulo> articulos = new ArrayList<>();
    private ArticuloAdapter adapter;
    private Button sellConditionButton;
    private Button deliveryDateButton;
    private EditText discountEditText;
    private EditText notesEditText;
    private TextView totalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        cliente = getIntent().getStringExtra("cliente");
        hojaRutaCliente = getIntent().getStringExtra("hojaRutaCliente");
        tipo = getIntent().getStringExtra("tipo");
        // Without the extra the screen edits a new order.
        boolean onlyView = getIntent().getBooleanExtra("onlyView", false);
        // The first customer with this code is used; the code must match a stored customer, since
        // an empty result makes get(0) throw.
        clienteEntity = Cliente.find(Cliente.class, "codigo = ?", cliente).get(0);
        ((TextView) findViewById(R.id.client)).setText(clienteEntity.getName());
        sellConditionButton = (Button) findViewById(R.id.select_sell_condition);
        deliveryDateButton = (Button) findViewById(R.id.delivery_date);
        discountEditText = (EditText) findViewById(R.id.request_discount);
        notesEditText = (EditText) findViewById(R.id.notes);
        totalView = (TextView) findViewById(R.id.total);

        if (onlyView) {
            // The pedido extra holds the order id as text; Long.valueOf throws if it is missing or
            // not a number.
            Pedido pedido = Pedido.findById(Pedido.class, Long.valueOf(getIntent().getStringExtra("pedido")));
            condicionVenta = pedido.getCondicionVenta();
            entrega = pedido.getEntrega();
            discountEditText.setText(pedido.getBonificacion());
            notesEditText.setText(pedido.getObservaciones());
            // The stored lines fill the same list the adapter shows, so the total is computed from
            // them below.
            articulos.addAll(pedido.getArticulos());
            // The controls are disabled, so the stored values can't be changed.
            sellConditionButton.setEnabled(false);
            deliveryDateButton.setEnabled(false);
            discountEditText.setEnabled(false);
            notesEditText.setEnabled(false);
            findViewById(R.id.add_article).setVisibility(View.GONE);
            findViewById(R.id.button_confirm_request).setVisibility(View.GONE);
        } else {
            condicionVenta = clienteEntity.getCondicionventa();
            // fechaEntrega and entrega both start at today, and pickDeliveryDate keeps them in
            // step.
            fechaEntrega = Calendar.getInstance();
            entrega = DateUtil.getDate();
            sellConditionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SellConditionDialog.pickConditionType(RequestActivity.this, RequestActivity.this);
                }
            });
            deliveryDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDeliveryDate();
                }
            });
            discountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    showTotal();
                }
            });
            findViewById(R.id.add_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request code is the one onActivityResult checks before reading the
                    // returned article.
                    startActivityForResult(new Intent(RequestActivity.this, ProductsActivity.class), Const.ARTICULO_UPDATED);
                }
            });
            findViewById(R.id.button_confirm_request).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An order needs at least one line; a typed discount or notes alone are not
                    // enough.
                    if (articulos.isEmpty()) {
                        Toast.makeText(RequestActivity.this, R.string.request_without_articles, Toast.LENGTH_LONG).show();
                    } else if (hasPermissions()) {
                        confirmAndLocate(R.string.confirm_request, RequestActivity.this);
                    }
                }
            });
        }
        // The button shows the description of the matching condition; with no match it keeps its
        // layout text, and with several the last one is shown.
        for (CondicionVenta c : CondicionVenta.find(CondicionVenta.class, "codigo = ?", condicionVenta)) {
            sellConditionButton.setText(c.getDescripcion());
        }
        deliveryDateButton.setText(getString(R.string.order_delivery_date, entrega));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.articles);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // In read-only mode the second argument is null instead of this activity; the customer is
        // passed so the adapter can show this customer's prices.
        adapter = new ArticuloAdapter(articulos, onlyView ? null : this, clienteEntity, ArticuloFilter.class, this, true);
        recyclerView.setAdapter(adapter);
        // In read-only mode this total is recomputed from the customer's current prices rather
        // than taken from the stored Pedido total.
        showTotal();
    }

    private void pickDeliveryDate() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The Calendar keeps the picked date, so the next dialog opens on it.
                fechaEntrega.set(year, month, dayOfMonth);
                // Same dd/MM/yyyy text as DateUtil.getDate().
                entrega = String.format("%02d/%02d/%d", dayOfMonth, month + 1, year);
                deliveryDateButton.setText(getString(R.string.order_delivery_date, entrega));
            }
        }, fechaEntrega.get(Calendar.YEAR), fechaEntrega.get(Calendar.MONTH), fechaEntrega.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onSellConditionSelected(CondicionVenta sellCondition) {
        condicionVenta = sellCondition.getCodigo();
        sellConditionButton.setText(sellCondition.getDescripcion());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Const.ARTICULO_UPDATED && resultCode == RESULT_OK) {
            // A serialized copy of the article picked in ProductsActivity.
            Articulo articulo = (Articulo) data.getSerializableExtra("articulo");
            // The new line starts with quantity 0, discount "0", the seller's default price list
            // and this route; it joins the order only through editLine.
            ArticuloPedido linea = new ArticuloPedido(null, articulo.getCodigo(), articulo.getDescripcion(), 0, "0",
                    Data.getDefaultPriceList(), hojaRutaCliente);
            // The unit fields are copied because getTotal multiplies weighable lines by umequ.
            linea.setUmexacta(articulo.getUmexacta());
            linea.setUmcodigo(articulo.getUmcodigo());
            linea.setUmequ(articulo.getUmequ());
            // The price is resolved for this customer when the article is added.
            linea.setPrice(articulo.getPrecio(clienteEntity));
            editLine(linea);
        }
    }

    @Override
    public void onListInteraction(Articulo articulo, int position) {
        // Every listed item was built as an ArticuloPedido in onActivityResult or loaded from the
        // stored order, so the cast holds.
        editLine((ArticuloPedido) articulo);
    }

    /**
     * Asks for the quantity and the discount % of a new line, or of a listed one, which can also
     * be removed here.
     */
    private void editLine(final ArticuloPedido linea) {
        // A line just built in onActivityResult is not in the list yet; a tapped line is, which
        // enables the quantity prefill and the remove button.
        final boolean isNew = !articulos.contains(linea);
        View view = getLayoutInflater().inflate(R.layout.dialog_articulo_pedido, null);
        final EditText quantity = (EditText) view.findViewById(R.id.quantity);
        final EditText discount = (EditText) view.findViewById(R.id.line_discount);
        if (!isNew) {
            // The float is shown as Java prints it, so 2.5 appears as "2.5".
            quantity.setText("" + linea.getStock());
            discount.setText("" + linea.getBonificacion());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(linea.getDescripcion())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty quantity the toast shows and the dialog still closes, so a
                        // new line is dropped and a listed line keeps its values.
                        if (quantity.getText().length() == 0) {
                            Toast.makeText(RequestActivity.this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A comma decimal is accepted, "2,5" becomes 2.5; any other non-numeric
                        // text makes Float.valueOf throw.
                        linea.setStock(Float.valueOf(quantity.getText().toString().replace(",", ".")));
                        // No discount typed is no discount.
                        linea.setBonificacion(discount.getText().length() == 0 ? "0" : discount.getText().toString());
                        if (isNew) {
                            articulos.add(linea);
                        }
                        // The whole list is refreshed because a changed quantity or discount
                        // changes the line's shown total.
                        adapter.notifyDataSetChanged();
                        showTotal();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (!isNew) {
            builder.setNeutralButton(R.string.order_remove_article, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the line object the dialog was opened for.
                    articulos.remove(linea);
                    adapter.notifyDataSetChanged();
                    showTotal();
                }
            });
        }
        builder.show();
    }

    /**
     * The order discount as typed, "0" while the field is empty.
     */
    private String getDiscount() {
        String discount = discountEditText.getText().toString();
        return discount.length() == 0 ? "0" : discount;
    }

    /**
     * Sum of the lines' totals, computed as ArticuloAdapter shows them, less the order discount.
     */
    private float getTotal() {
        // Price 100, quantity 2 and line discount 10 give 100 × 2 × 90 / 100 = 180; a weighable
        // line with umequ "0.5" gives 90; an order discount of 5 then turns 180 into 180 × 95 /
        // 100 = 171.
        float total = 0;
        for (Articulo articulo : articulos) {
            float precio = articulo.getPrecio(clienteEntity);
            if (articulo.isPesable()) {
                total += precio * articulo.getStock() * Float.parseFloat(articulo.getUmequ()) * (100 - articulo.getBonificacion()) / 100;
            } else {
                total += precio * articulo.getStock() * (100 - articulo.getBonificacion()) / 100;
            }
        }
        // The order discount accepts a comma decimal; text that is neither digits nor a comma
        // decimal makes Float.valueOf throw.
        return total * (100 - Float.valueOf(getDiscount().replace(",", "."))) / 100;
    }

    private void showTotal() {
        // Formatted in the default locale for display only; the stored total uses Locale.US.
        totalView.setText("Total: $" + String.format("%.2f", getTotal()));
    }

    @Override
    public void onLocationChanged(Location location, String provider) {
        Pedido pedido = new Pedido();
        pedido.setVendedor(Data.getSeller());
        pedido.setCliente(cliente);
        pedido.setFechainicio(DateUtil.getDate());
        pedido.setHorainicio(DateUtil.getTimeH_M_S());
        pedido.setEntrega(entrega);
        pedido.setTipo(tipo);
        // TipoAB is the customer's type (cl_tipocliente).
        pedido.setTipoempresa(clienteEntity.getTipocliente());
        pedido.setCondicionVenta(condicionVenta);
        pedido.setBonificacion(getDiscount());
        pedido.setObservaciones(notesEditText.getText().toString());
        // A point decimal: PedidoService turns it into a comma.
        pedido.setTotal(String.format(Locale.US, "%.2f", getTotal()));
        // Counts lines, not units.
        pedido.setTotalArticulos(articulos.size());
        pedido.setHojaruta(hojaRutaCliente);
        // Without a location the coordinates are stored as empty strings, not null.
        if (location != null) {
            pedido.setLatitude("" + location.getLatitude());
            pedido.setLongitude("" + location.getLongitude());
        } else {
            pedido.setLatitude("");
            pedido.setLongitude("");
        }
        pedido.setTimestamp(System.currentTimeMillis());
        pedido.setReady(1);
        // Saved first so getId returns the row id written on each line below.
        pedido.save();
        for (Articulo articulo : articulos) {
            ((ArticuloPedido) articulo).setPedido("" + pedido.getId());
            articulo.save();
        }
        // The route row is updated only with the route-sheet view on; a row must exist for this
        // route and customer, since an empty result makes get(0) throw.
        if (Data.isRouteSheetViewEnabled()) {
            HojaRutaCliente hrc = HojaRutaCliente.find(HojaRutaCliente.class, "hojaruta = ? and cliente = ?",
                    hojaRutaCliente, cliente).get(0);
            hrc.setStatus(HojaRutaCliente.HojaRutaClienteStatus.Visitado);
            hrc.setIsSellled(1);
            hrc.setVisitdate(DateUtil.getDate());
            hrc.save();
        }
        PedidoService.sync(pedido, new PedidoService.PedidoSyncListener() {
            @Override
            public void pedidoSynced(Pedido pedido, boolean success) {
                // Sent or not, the order is stored; an unsent one goes with the next upload.
                hideProgress();
                // RESULT_OK goes back to the caller whether or not the send succeeded.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
