/*
 * Stand-in for CameraUpdate of Google's Maps library (play-services-maps): the real library needs
 * Google Play services and Google's servers, which don't exist here. Holds the camera target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
