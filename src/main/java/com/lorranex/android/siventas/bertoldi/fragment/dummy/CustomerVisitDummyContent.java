package com.lorranex.android.siventas.bertoldi.fragment.dummy;

import com.lorranex.android.siventas.bertoldi.domain.CustomerVisit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds 25 sample customer visits once, when the class loads, with ids "1" through "25". It
 * exposes them both in order through ITEMS and by id through ITEM_MAP.
 */
public class CustomerVisitDummyContent {

    public static final List<CustomerVisit> ITEMS = new ArrayList<>();
    public static final Map<String, CustomerVisit> ITEM_MAP = new HashMap<>();

    private static final int COUNT = 25;

    static {
        for (int i = 1; i <= COUNT; i++) {
            addItem(createDummyItem(i));
        }
    }

    private static void addItem(CustomerVisit item) {
        ITEMS.add(item);
        // Keyed by the visit's id, so each of the 25 distinct ids maps to one entry.
        ITEM_MAP.put(item.id, item);
    }

    private static CustomerVisit createDummyItem(int position) {
        return new CustomerVisit(String.valueOf(position));
    }

}
