/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.lorranex.android.siventas.bertoldi.domain;

public class SellType {
}
