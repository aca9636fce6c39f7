/*
 * Stand-in for OnMapReadyCallback of Google's Maps library (play-services-maps): the real library
 * needs Google Play services and Google's servers, which don't exist here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
