/*
 * Stand-in for GoogleMap of Google's Maps library (play-services-maps): the real one needs Google
 * Play services and Google's servers, which don't exist here. It keeps the markers added and the
 * last camera target and writes them into its MapFragment's placeholder view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private TextView view;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show(view);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        show(view);
    }

    /**
     * Writes the markers and camera into the placeholder view, e.g.
     * "Map\nMarker: Clinic (9.93, 76.26)\nCamera: 9.93, 76.26".
     */
    void show(TextView view) {
        this.view = view;
        if (view == null)
            return;
        StringBuilder text = new StringBuilder("Map");
        for (MarkerOptions marker : markers)
            text.append("\nMarker: ").append(marker.getTitle()).append(" (").append(marker.getPosition().latitude)
                    .append(", ").append(marker.getPosition().longitude).append(")");
        text.append("\nCamera: ").append(cameraTarget == null ? "-" : cameraTarget.latitude + ", " + cameraTarget.longitude);
        view.setText(text);
    }
}
