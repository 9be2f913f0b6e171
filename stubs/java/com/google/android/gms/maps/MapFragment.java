// Stand-in for Google Maps' MapFragment (platform Fragment): shows a plain grey view and hands out
// its GoogleMap, which is always available.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    /**
     * Returns the map before onCreateView too; Google Maps' getMap gave null then.
     */
    public GoogleMap getMap() {
        return map;
    }
}
