/*
 * Holds one constant, _all, set to 0, and no other members.
 */
package com.garlenix.seraniti;

@SuppressWarnings("all")
public class BR {
    public static final int _all = 0;
}
