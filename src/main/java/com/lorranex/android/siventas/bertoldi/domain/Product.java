package com.lorranex.android.siventas.bertoldi.domain;

/**
 * Stored product table that the resets empty.
 */
public class Product extends PVMEntity {

    public Product() {
    }
}
