// Stand-in for Google Maps' UiSettings: the flags are only kept.
package com.google.android.gms.maps;

/**
 * Only stores flags; Google Maps applies each setter to the map's UI.
 */
public class UiSettings {

    private boolean zoomControlsEnabled = true, rotateGesturesEnabled = true, tiltGesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }
}
