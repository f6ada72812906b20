/*
 * Drives the home menu into the article list and checks how an article's price, weight details and
 * stock are shown, and how the search box narrows the list. Each test starts the web API stub in
 * setUp and stops it in tearDown. The static helpers row, layout and text are reused by
 * RequestActivityTest: row lays the list out at a fixed size so its rows exist as children, then
 * finds one by the text of its code field.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    private WebApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = Harness.startServer();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The row of the list showing the article with this code. */
    static View row(RecyclerView list, String code) {
        // A RecyclerView only has child rows after a measure and layout pass, so the list is laid
        // out before scanning; only rows bound in that pass are searched, and null comes back when
        // none shows the code.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (code.equals(((TextView) list.getChildAt(i).findViewById(R.id.code)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeRowListsTheArticlesAndTheSearchNarrowsThem() {
        Harness.signInAndSync("V01");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.recycler);
        waitUntil(() -> home.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        layout(menu);
        menu.getChildAt(2).performClick();
        Intent next;
        // getNextStartedActivity hands out started intents oldest first, so this skips anything
        // home started earlier until it reaches the ProductsActivity intent.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(ProductsActivity.class.getName()));

        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, next).setup().get();
        RecyclerView list = products.findViewById(R.id.products);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        assertEquals("$5746.00", text(row(list, "A004"), R.id.price));
        assertEquals("UM: KG - EQ: 2.5", text(row(list, "A004"), R.id.info_pesable));
        TextView noStock = row(list, "A003").findViewById(R.id.stock);
        assertEquals("0.0 Un.", noStock.getText().toString());
        // An article with no stock shows 0.0 units in the sync_failed colour.
        assertEquals(products.getColor(R.color.sync_failed), noStock.getCurrentTextColor());

        EditText search = products.findViewById(R.id.search);
        // Upper-case QUESO matches the name, and lower-case a007 below matches the code A007, so
        // the filter ignores case on both; an empty text brings back all seven articles.
        search.setText("QUESO");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Queso cremoso (horma)", text(row(list, "A004"), R.id.name));
        search.setText("a007");
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, "A007") != null);
        search.setText("");
        waitUntil(() -> list.getAdapter().getItemCount() == 7);

        // Opened from the home, a tapped article is only looked at.
        row(list, "A001").performClick();
        assertFalse(products.isFinishing());
    }
}
