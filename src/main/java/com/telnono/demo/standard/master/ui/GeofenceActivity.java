/*
 * Lets the user view, draw and save one circular geofence for the current voucher on a Google map.
 * On creation it loads the stored points of interest and treats the first one as the existing
 * geofence. If that geofence's status is active, it turns the switch on, and the switch listener
 * centres the map and draws a marker and circle there. Map clicks place or move the marker and
 * circle, and the seekbar resizes the circle in whole kilometres. The save action either uploads
 * the drawn circle or, when an active geofence has been switched off, sends it again with a zero
 * radius. The fields center, circle, markerCenter, initialStatus and isInit carry state between
 * the network callbacks, the switch listener and the map and seekbar listeners.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.pois.Poi;
import com.telnono.demo.standard.master.rest.data.response.pois.PoiBody;
import com.telnono.demo.standard.master.rest.data.response.pois.Pois;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointPois;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own seekbar and map-click listener, so dragging the bar and tapping the map both
 * work on the same circle and marker fields.
 */
public class GeofenceActivity extends BaseActivity implements OnCheckChoosenSideMenuItem, SeekBar.OnSeekBarChangeListener, GoogleMap.OnMapClickListener {

    /**
     * Null until setUpMapIfNeeded gets a map from the fragment; most drawing and camera calls
     * below use it without a null check.
     */
    private GoogleMap mMap;
    private MapFragment mapFragment;
    private TextView deviceName, model, appVersion, androidVersion, sdkVersion;
    /**
     * Stored radius in metres; the seekbar, which sizes the circle, and radiusKm are in kilometres.
     */
    private int radius = 2;
    private SeekBar radiusSeekBar;
    private TextView radiusInfo;
    private SwitchButton switchCompat;
    private Marker carMarker;
    /**
     * Last point chosen for the geofence, by a tap, the stored poi or the fallback; createPoi
     * refuses to save while it is null.
     */
    private LatLng center;
    /**
     * Drawn together with markerCenter in onMapClick, and removed or cleared together, so the two
     * are either both present or both null.
     */
    private Circle circle;
    /**
     * First poi returned by the load in initData; stays null when none was returned.
     */
    private Poi poi;
    public static final double metersInKilometer = 1000.0;
    /**
     * True when the server is known to hold an active geofence; it decides whether switching off
     * and saving sends a delete.
     */
    private boolean initialStatus = false;
    private TextView save;
    private ValueAnimator animatorSwitch;
    /**
     * isInit is true only between a successful load and the first time the switch turns on, so the
     * stored poi is restored once and later toggles keep the user's drawing.
     */
    private boolean checked = true, isInit;
    public static final double milesInMeter = 0.000621371192;

    private Marker markerCenter;
    /**
     * Starts at 50 in initViews and is replaced by the stored radius in kilometres after a
     * successful load.
     */
    int radiusKm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);

        DateUtil.addActivity(this);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    /**
     * MapFragment.getMap can return null while the map is not ready, so this runs again on every
     * resume until it returns one. The map-click listener is registered at the same time.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = ((MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            if (mMap != null) {
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setRotateGesturesEnabled(false);
                mMap.getUiSettings().setTiltGesturesEnabled(false);
                mMap.setOnMapClickListener(this);
            }
        }
    }

    @Override
    protected BaseActivity.ActivityHeader initViews() {
        // Sliding is disabled so that horizontal drags on this screen reach the map and seekbar
        // instead of opening the side menu.
        getSlidingMenu().setSlidingEnabled(false);

        deviceName = (TextView) findViewById(R.id.textViewAboutAppDeviceName);

        model = (TextView) findViewById(R.id.textViewAboutAppModel);

        appVersion = (TextView) findViewById(R.id.textViewAboutAppVersion);

        androidVersion = (TextView) findViewById(R.id.textViewAboutAppAndroidVersion);

        radiusSeekBar = (SeekBar) findViewById(R.id.seekBarGeofenceRadius);
        radiusSeekBar.setOnSeekBarChangeListener(this);

        radiusInfo = (TextView) findViewById(R.id.textViewGeofenceRadius);

        switchCompat = (SwitchButton) findViewById(R.id.switchGeofence);

        radiusKm = 50;
        isInit = false;

        return new BaseActivity.ActivityHeader(false, getResources().getString(R.string.TARGET_AREA), "", getResources().getString(R.string.BUTTON_SAVE));
    }

    /**
     * Save behaviour by state: with the switch on but no marker, an error dialog asks for a map
     * tap. With the switch on and a marker, the circle is uploaded, whether or not a geofence
     * existed. With the switch off and an active stored geofence, the geofence is sent again with
     * a zero radius and the map is cleared. With the switch off and no active geofence, nothing
     * happens.
     */
    @Override
    protected void onRightOptionMenuClick() {
        if (switchCompat.isChecked() && markerCenter == null) {
            new DialogConfirmation(GeofenceActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_GEOFENCE_TOUCH_MAP),
                    getResources().getString(R.string.ERROR_OK), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE dialogButtonType) {

                }
            };
        } else if (switchCompat.isChecked() && initialStatus)
            createPoi();
        else if (initialStatus && !switchCompat.isChecked()) {
            deletePoi();
            resetAllViewElements();
        } else if (switchCompat.isChecked())
            createPoi();
    }

    /**
     * Dims and disables the seekbar and removes the marker and circle from the map. Nulling both
     * fields makes the next map tap draw new ones instead of moving old ones.
     */
    private void resetAllViewElements() {
            radiusSeekBar.setAlpha(0.1f);
            radiusSeekBar.setEnabled(false);
            if (circle != null) {
                circle.remove();
                circle = null;
            }
            if (markerCenter != null) {
                markerCenter.remove();
                markerCenter = null;
            }
    }

    /**
     * Expects initViews to have already assigned switchCompat, radiusSeekBar and radiusInfo. The
     * switch listener is attached right after the request is sent, so it is in place before the
     * response arrives, and the setChecked calls in the callback go through it.
     */
    private void initData() {
        updateRightMenu(getResources().getString(R.string.BUTTON_SAVE));
        DialogFactory.showProgressDialog(GeofenceActivity.this);
        RestManager.getInstance().getUnhandledService(EndpointPois.class, "GET", "/REST/Api/resources/pois").getPois(
                Preferences.getVoucherId(), new BaseRequestCallback<Pois>() {
            @Override
            public void success(Pois pois, Response response) {
                super.success(pois, response);
                DialogFactory.dismissProgressDialog();

                try {
                    // isInit is set before the array is read, so it ends up true even when the
                    // read below throws.
                    isInit = true;
                    poi = pois.pois[0];
                    radius = Double.valueOf(pois.pois[0].radius).intValue();
                    // Integer division truncates the stored radius, for example 2500 m gives 2 km,
                    // so a later save without moving the bar sends 2000.
                    radiusKm = (int) ((float) radius / metersInKilometer);
                    checked = pois.pois[0].status.equals("1");
                    initialStatus = checked;
                    // When checked changes this from off to on, the switch listener sees isInit
                    // and poi set and draws the stored geofence. When checked is false, nothing is
                    // drawn.
                    switchCompat.setChecked(checked);
                } catch (Exception e) {
                    // No stored geofence: fall back to a default area
                    radius = 1000;
                    // Set from code, so onProgressChanged gets fromUser false and the 2 km minimum
                    // is not applied; the fallback circle is drawn with a 1 km radius.
                    radiusSeekBar.setProgress(1);
                    checked = false;
                    switchCompat.setChecked(checked);
                    center = new LatLng(41.908886, 12.591521);
                    // onMapClick turns the switch back on. With poi null, the listener only
                    // enables the seekbar, and the marker and circle are then drawn at the
                    // fallback point.
                    onMapClick(center);
                }
            }

            @Override
            public void failure(RetrofitError e) {
                super.failure(e);
                DialogFactory.dismissProgressDialog();
                // On failure the label shows the 50 km default set in initViews, while the bar
                // keeps its own progress.
                radiusInfo.setText(String.valueOf(radiusKm));
            }
        });
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Runs for the restore only once, because isInit is cleared below. The seekbar is
                // set before onMapClick so that the new circle takes the stored radius.
                if (isChecked && isInit && poi != null) {
                    center = new LatLng(poi.latitude, poi.longitude);
                    radiusSeekBar.setProgress(radiusKm);
                    radiusInfo.setText(String.valueOf(radiusKm));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            center, 8.0f));
                    onMapClick(center);
                    isInit = false;
                } else if (isChecked) {
                    if (!radiusSeekBar.isEnabled()) {
                        radiusSeekBar.setAlpha(1f);
                        radiusSeekBar.setEnabled(true);
                    }
                } else
                    resetAllViewElements();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Sends a body shaped like createPoi's, with the same description, to the same create
     * endpoint. It reads center, so a point must have been set before.
     */
    private void deletePoi() {
        DialogFactory.showProgressDialog(GeofenceActivity.this);

        final PoiBody poiBody = new PoiBody();
        poiBody.voucher = new Voucher(Preferences.getVoucherId());
        poiBody.poi = new Poi();
        poiBody.poi.description = poiBody.voucher.voucherId + "_geo";
        poiBody.poi.latitude = center.latitude;
        poiBody.poi.longitude = center.longitude;
        // A zero radius disables the geofence on the server
        poiBody.poi.radius = 0;

        RestManager.getInstance().getErrorHandledService(EndpointPois.class, "PUT", "/REST/Api/resources/pois").createNewPoi(
                poiBody, new BaseRequestCallback<Pois>() {
                    @Override
                    public void success(Pois pois, Response response) {
                        super.success(pois, response);
                        DialogFactory.dismissProgressDialog();
                        initialStatus = false;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(41.901192, 12.502012), 8.0f));
                        if (markerCenter != null) {
                            markerCenter.remove();
                            markerCenter = null;
                        }
                        if (circle != null) {
                            // The circle is shrunk to 2 m and its reference dropped, so the next
                            // map tap adds a new circle rather than moving this one.
                            circle.setRadius(2.0);
                            circle = null;
                        }
                    }

                    @Override
                    public void failure(RetrofitError e) {
                        super.failure(e);
                        DialogFactory.dismissProgressDialog();
                    }
                });
    }

    /**
     * The seekbar progress is in kilometres, so progress 5 is sent as a radius of 5000.
     */
    private void createPoi() {
        if (center != null) {
            DialogFactory.showProgressDialog(GeofenceActivity.this);
            final PoiBody poiBody = new PoiBody();
            poiBody.voucher = new Voucher(Preferences.getVoucherId());
            poiBody.poi = new Poi();
            poiBody.poi.description = poiBody.voucher.voucherId + "_geo";
            poiBody.poi.latitude = center.latitude;
            poiBody.poi.longitude = center.longitude;
            poiBody.poi.radius = (int) (radiusSeekBar.getProgress() * (metersInKilometer));
            Log.i("RADIUS", "RADIUS prima della chiamata => " + poiBody.poi.radius);
            RestManager.getInstance().getErrorHandledService(EndpointPois.class, "PUT", "/REST/Api/resources/pois").createNewPoi(
                    poiBody, new BaseRequestCallback<Pois>() {
                        @Override
                        public void success(Pois pois, Response response) {
                            super.success(pois, response);
                            DialogFactory.dismissProgressDialog();
                            // Marks the geofence as active on the server, so switching off and
                            // saving next time sends the zero-radius request.
                            initialStatus = true;
                            new DialogConfirmation(GeofenceActivity.this,
                                    getResources().getString(R.string.APP_NAME),
                                    getResources().getString(R.string.GEOFENCE_SUCCESS_MESSAGE),
                                    getResources().getString(R.string.ERROR_OK),
                                    null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                                @Override
                                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE dialogButtonType) {

                                }
                            };
                        }

                        @Override
                        public void failure(RetrofitError e) {
                            super.failure(e);
                            DialogFactory.dismissProgressDialog();
                        }
                    }
            );
        } else {
            new DialogConfirmation(GeofenceActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_GEOFENCE_TOUCH_MAP),
                    getResources().getString(R.string.ERROR_OK), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE dialogButtonType) {

                }
            };
            // A failed save with no point also clears the seekbar and map state.
            resetAllViewElements();
        }
    }

    /**
     * Sends the stored poi's id both as the path id and as a call argument, with the current
     * center and the metre radius field. It needs poi and center to be non-null.
     */
    private void updatePoi() {
        DialogFactory.showProgressDialog(GeofenceActivity.this);
        final PoiBody poiBody = new PoiBody();
        poiBody.voucher = new Voucher(Preferences.getVoucherId());
        poiBody.poi = new Poi();
        poiBody.poi.description = poi.description;
        poiBody.poi.latitude = center.latitude;
        poiBody.poi.longitude = center.longitude;
        poiBody.poi.radius = radius;

        RestManager.getInstance()
                .getErrorHandledService(EndpointPois.class, "PUT",
                        "/REST/Api/resources/pois/{id}".replace("{id}", poi.poiId))
                .updatePoi(poi.poiId, poiBody, new BaseRequestCallback<Pois>() {
                    @Override
                    public void success(Pois pois, Response response) {
                        super.success(pois, response);
                        DialogFactory.dismissProgressDialog();
                    }

                    @Override
                    public void failure(RetrofitError e) {
                        super.failure(e);
                        DialogFactory.dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by setProgress from code arrive with fromUser false and are ignored here,
        // so the setProgress calls below do not cause recursion.
        if (fromUser) {
            switch (progress) {
                case 0:
                case 1:
                    // Minimum radius is 2 km; the circle and label then follow as for a drag to 2
                    seekBar.setProgress(2);
                    progress = 2;
                // Cases 0 and 1 fall through to this point with progress forced to 2.
                default:
                    if(circle != null) {
                        // The circle radius is in metres, so progress 4 gives 4000.
                        circle.setRadius(progress * (metersInKilometer));
                        // Zoom out one level each time the radius doubles
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                center, (float) (16.0 - Math.log(circle.getRadius() / 400.0) / Math.log(2.0)) ));
                    }
                    else {
                        // With no circle yet, the bar snaps to 2 and a circle of the bar's radius is
                        // drawn at the fallback point.
                        seekBar.setProgress(2);
                        onMapClick(new LatLng(41.901192, 12.502012));
                    }
                    // The label reads the bar rather than progress, so it shows the value after
                    // any snap to 2.
                    radiusInfo.setText(String.valueOf(seekBar.getProgress()));
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A null point only moves the camera to the fallback position and draws nothing.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (latLng != null) {
            if (!radiusSeekBar.isEnabled()) {
                radiusSeekBar.setAlpha(1f);
                radiusSeekBar.setEnabled(true);
            }
            // Turning the switch on fires its listener. During a pending restore, that listener
            // calls this method itself with the stored poi position and draws the marker and
            // circle, so this call then takes the move branch.
            if(!switchCompat.isChecked())
                switchCompat.setChecked(true);
            if (circle != null && markerCenter != null) {
                center = latLng;
                circle.setCenter(center);
                markerCenter.setPosition(center);
                mMap.animateCamera(CameraUpdateFactory.newLatLng(center));
            } else {
                center = latLng;
                markerCenter = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                        .position(center));

                // The radius comes from the current bar position in kilometres, for example
                // progress 3 gives 3000 m.
                circle = mMap.addCircle(new CircleOptions()
                        .center(center)
                        .fillColor(getResources().getColor(R.color.geofence_radius_transparency))
                        .radius(radiusSeekBar.getProgress() * metersInKilometer)
                        .strokeColor(getResources().getColor(R.color.colorBaseBlue))
                        .strokeWidth(ConversionUtil.convertDpToPixel(2.0f, this)));

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        center, 8.0f));
            }
        } else {
            LatLng center = new LatLng(41.901192, 12.502012);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    center, 8.0f));
        }
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        // Reports which side-menu entry this screen belongs to, as read by the base screen code.
        return SideMenuViewModelImp.MY_CRASHES;
    }


}
