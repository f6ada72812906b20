package com.lorranex.android.siventas.bertoldi.domain;

/**
 * A visit of the sample content, known by its id.
 */
public class CustomerVisit {

    public final String id;

    public CustomerVisit(String id) {
        this.id = id;
    }
}
