/*
 * Stand-in for LatLng of Google's Maps library (play-services-maps): the real library needs Google
 * Play services and Google's servers, which don't exist here.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
