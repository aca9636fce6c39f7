/*
 * Stand-in for MapFragment of Google's Maps library (play-services-maps): the real one needs Google
 * Play services and Google's servers, which don't exist here. Its view is a plain placeholder: a
 * light panel whose text lists the markers and the camera position of its GoogleMap.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(0xFFEEF2E6);
        map.show(view);
        return view;
    }

    /**
     * Hands the fragment's map (which keeps its markers and camera) to the callback at once.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
