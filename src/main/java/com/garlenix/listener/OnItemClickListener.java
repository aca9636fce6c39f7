/*
 * Generic callback that hands the tapped item, of any type T, to the implementer.
 */
package com.garlenix.listener;

public interface OnItemClickListener<T> {

    void onItemClick(T item);
}
