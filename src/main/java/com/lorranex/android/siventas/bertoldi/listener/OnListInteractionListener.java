package com.lorranex.android.siventas.bertoldi.listener;

/**
 * Generic list interaction handler
 */

public interface OnListInteractionListener<T> {
    /**
     * Called with the tapped item and its index in the list.
     */
    public void onListInteraction(T item, int position);
}
