/*
 * Shared constants; InitialSync compares a server result's estado field against ERROR to detect
 * failure.
 */
package com.lorranex.android.siventas.bertoldi.application;

public class Const {

	public static final String SUCCESSFUL = "ok";
	public static final String ERROR = "error";

	public static final String UM_EXACTA_PESABLE = "S";

	public static final int ARTICULO_UPDATED = 23;
}
