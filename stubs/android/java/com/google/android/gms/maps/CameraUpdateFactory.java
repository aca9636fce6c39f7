/*
 * Stand-in for CameraUpdateFactory of Google's Maps library (play-services-maps): the real library
 * needs Google Play services and Google's servers, which don't exist here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
