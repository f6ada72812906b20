/*
 * Counts the current seller's records, both all of them and those already sent, matching rows on
 * the seller stored in Data.getSeller(). Pedido, ClienteMotivoNoCompra and Cobranza counts are
 * added together into one figure.
 */
package com.lorranex.android.siventas.bertoldi.data;

import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;

import java.util.List;

public class Stats {

    /**
     * A row counts as sent when sync is "1", and pedidos must also have ready "1". For example, 3
     * sent ready pedidos, 1 sent no-compra and 2 sent cobranzas give 6.
     */
    public static int getSyncedTotal() {
        int ret = 0;
        List<Pedido> listPedidos = Pedido.find(Pedido.class, "vendedor = ? and sync = ? and ready = ?", Data.getSeller(), "1", "1");
        ret += listPedidos.size();
        List<ClienteMotivoNoCompra> listNoCompra = ClienteMotivoNoCompra.find(ClienteMotivoNoCompra.class, "vendedor = ? and sync = ?", Data.getSeller(), "1");
        ret += listNoCompra.size();
        List<Cobranza> listCobranza = Cobranza.find(Cobranza.class, "vendedor = ? and sync = ?", Data.getSeller(), "1");
        ret += listCobranza.size();
        return  ret;
    }

    /**
     * Pedidos still need ready "1", but no-compra and cobranza rows are counted whether or not
     * they are synced. Each filter here is a looser version of one in getSyncedTotal, so
     * getSyncedTotal is never larger than this total.
     */
    public static int getTotal() {
        int ret = 0;
        List<Pedido> listPedidos = Pedido.find(Pedido.class, "vendedor = ? and ready = ?", Data.getSeller(), "1");
        ret += listPedidos.size();
        List<ClienteMotivoNoCompra> listNoCompra = ClienteMotivoNoCompra.find(ClienteMotivoNoCompra.class, "vendedor = ?", Data.getSeller());
        ret += listNoCompra.size();
        List<Cobranza> listCobranza = Cobranza.find(Cobranza.class, "vendedor = ? ", Data.getSeller());
        ret += listCobranza.size();
        return  ret;
    }
}
