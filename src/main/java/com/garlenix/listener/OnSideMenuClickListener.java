/*
 * Callback for a side menu tap that passes the chosen item as an int.
 */
package com.garlenix.listener;

public interface OnSideMenuClickListener {

    void menuItemClick(int menuItem);
}
