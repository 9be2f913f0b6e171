/*
 * Shows a single trip on a Google map, either as its recorded route or as a single crash pin.
 * loadLocations moves the camera to a default view, shows the loader container, and asks the trip
 * location endpoint for the trip's points under the stored voucher ID. On success it sorts the
 * points and draws them with start and end pins; on failure or with no points it only hides the
 * loader. A static field keeps the first instance created, so list views can find it through
 * getInterceptable.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.trips.LocationPoint;
import com.telnono.demo.standard.master.rest.data.response.trips.TripsLocationsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTripLocations;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.custom.ListViewInterceptable;
import com.telnono.demo.standard.master.ui.custom.ProgressLoaderInfinite;

import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TripMapFragment extends MapFragment implements ListViewInterceptable.Interceptable {
	/**
	 * Never changed in the code shown, so isListViewDisabled always reports true.
	 */
	private boolean disableListScroll=true;
	private View view;
	private ProgressLoaderInfinite loader;
	private ViewGroup loaderContainer;
	private Bitmap pinStart;
	private Bitmap pinEnd;

	public TripMapFragment(){
		// Only the first instance is registered; later instances leave the static reference
		// pointing at it.
		if(interceptable==null){
			interceptable=this;
		}
	}
	
	private static ListViewInterceptable.Interceptable interceptable;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view= super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	/**
	 * Without a container, loadLocations skips every loader show and hide step.
	 */
	public void setLoaderWidget(ViewGroup container){
		loaderContainer=container;
	}

	/**
	 * Clears any drawn route and places one pin, anchored near its bottom centre so that the tip
	 * marks the position, then zooms in close (level 18).
	 */
	public void showCrash(LatLng position){
		GoogleMap map= getMap();
		map.clear();
		map.addMarker(new MarkerOptions().anchor(0.5f, .9f).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)).position(position));
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 18f));
	}

	@Override
	public boolean isListViewDisabled() {
		return disableListScroll;
	}

	public static ListViewInterceptable.Interceptable getInterceptable(){
		return interceptable;
	}
	
	/**
	 * The camera first moves to a fixed point at zoom 7, so something is shown while the points
	 * load.
	 */
	public void loadLocations(final String tripId){

		GoogleMap map= getMap();
		if(map!=null) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.572693, -.107913), 7));
		}

		// The resource path is built by putting the trip ID into the template.
		EndpointTripLocations ep= RestManager.getInstance().getUnhandledService(EndpointTripLocations.class, "GET", "/REST/Api/resources/trips/{id}/locationpoints".replace("{id}", tripId));
		ep.getLocationPoints(tripId, Preferences.getVoucherId(), new HTTPCallback<TripsLocationsApiResponse>() {
			@Override
			public void success(TripsLocationsApiResponse result, Response response) {
				super.success(result, response);
				// With a missing or empty list, the map keeps whatever it showed before and only
				// the loader is hidden.
				if (result.locationpoints == null || result.locationpoints.size() == 0) {
					if (loaderContainer != null) {
						loaderContainer.setVisibility(View.GONE);
						if (loader != null) loader.setVisibility(View.GONE);
					}
					return;
				}
				// Ordered by LocationPoint's own compareTo, and the route is drawn in that order.
				Collections.sort(result.locationpoints);
				LatLng[] points = new LatLng[result.locationpoints.size()];
				for (int i = 0; i != result.locationpoints.size(); i++) {
					LocationPoint lp = result.locationpoints.get(i);
					// Coordinates arrive as strings, and Double.valueOf throws on text it cannot
					// parse.
					points[i] = new LatLng(Double.valueOf(lp.latitude), Double.valueOf(lp.longitude));
				}
				drawRoute(points);

				if (loaderContainer != null) {
					loaderContainer.setVisibility(View.GONE);
					if (loader != null) loader.setVisibility(View.GONE);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
				if (loaderContainer != null) {
					loaderContainer.setVisibility(View.GONE);
					if (loader != null) loader.setVisibility(View.GONE);
				}
			}
		});
		
		// The loader is shown after the request is issued; each callback above hides it again.
		if(loaderContainer!=null){
			loaderContainer.setVisibility(View.VISIBLE);
			if (loader != null) loader.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Needs at least one point. The first point gets the start pin and the last the end pin, so a
	 * single point puts both pins on the same spot. The camera then fits every point with a
	 * 100-pixel padding.
	 */
	public void drawRoute(LatLng[] points){
		GoogleMap map=getMap();
		if(map==null) return;
		map.clear();
		map.addMarker(new MarkerOptions().anchor(.5f, .9f).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_start)).position(new LatLng(points[0].latitude, points[0].longitude)));
		map.addMarker(new MarkerOptions().anchor(.5f, .9f).title("B").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_end)).position(new LatLng(points[points.length-1].latitude, points[points.length-1].longitude)));
		PolylineOptions pOpt=new PolylineOptions();
		pOpt.add(points);
		LatLngBounds.Builder builder=new LatLngBounds.Builder();
		for(LatLng p : points){
			builder.include(p);
		}
		map.addPolyline(pOpt);
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
	}


	/**
	 * Only writes a line to standard output; the request started by loadLocations keeps running.
	 */
	public void cancel(){
		System.out.println("TripMapFragment.cancel()");
	}
}
