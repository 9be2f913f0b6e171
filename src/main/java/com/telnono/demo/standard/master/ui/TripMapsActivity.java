/*
 * Shows one trip as a route on a Google map, with a list of the trip's events and a card with its
 * name, distance, date and time span. onCreate reads the trip id, distance and start/end
 * timestamps from the intent, then starts two independent REST requests, one for location points
 * and one for events. The location callback sorts the points and hands them to drawRoute, which
 * stores them in a field and waits for the map before drawing markers, a polyline and a camera
 * fit. The events callback appends to the list that backs the adapter and refreshes it. On failure
 * it replaces that list with a single EMPTY placeholder.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.trips.Event;
import com.telnono.demo.standard.master.rest.data.response.trips.EventsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.trips.LocationPoint;
import com.telnono.demo.standard.master.rest.data.response.trips.TripsLocationsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTripEvents;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTripLocations;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;
import com.telnono.demo.standard.master.ui.custom.ListViewInterceptable;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TripMapsActivity extends FragmentActivity implements
		OnMapReadyCallback {

	private GoogleMap mMap;
	private String tripID;
	private String distance;
	private String tripfromDate;
	private String triptoDate;
	/**
	 * Prints only hours and minutes, and createCard uses it on times built in UTC.
	 */
	private DateTimeFormatter formatter;
	ViewGroup loader;
	SupportMapFragment mapFragment;
	/**
	 * Holds the latest route so the map-ready callback in drawRoute can read it whenever it runs.
	 */
	private LatLng way[];
	/**
	 * Backs adapterEvents, so the callbacks change this list in place and then call
	 * notifyDataSetChanged instead of replacing the adapter.
	 */
	List<Event> eventsTrip;
	AdapterTripEvents adapterEvents;
	ListView tripsListView;
	ListViewInterceptable eventsListView;
	TextView titleToolBar;
	TextView subtitleToolBar;
	TextView tripDistanceDetail;
	TextView tripDurationDetail;
	TextView tripNameDetail;
	TextView tripDateDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_my_trips_master_map);

		formatter = DateTimeFormat.forPattern("HH:mm");
		titleToolBar = (TextView) this.findViewById(R.id.header_title_trip);
		subtitleToolBar = (TextView) this
				.findViewById(R.id.header_subtitle_trip);
		titleToolBar.setText(SharedData.getInstance().getHeaderTitle());

		tripDistanceDetail = (TextView) this
				.findViewById(R.id.textViewTripDistanceDetail);
		tripDurationDetail = (TextView) this
				.findViewById(R.id.textViewTripDurationDetail);
		tripNameDetail = (TextView) this
				.findViewById(R.id.textViewTripNameDetail);
		tripDateDetail = (TextView) this
				.findViewById(R.id.textViewTripDateDetail);

		// Obtain the SupportMapFragment and get notified when the map is ready to be used.
		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// Calls back onMapReady below, which only stores the map and centers the camera.
		mapFragment.getMapAsync(this);

		tripsListView = (ListView) this.findViewById(R.id.tripsListContent);

		eventsTrip = new ArrayList<Event>();
		// The adapter starts with an empty list, so the screen shows no events until loadEvents
		// answers.
		adapterEvents = new AdapterTripEvents(this, eventsTrip);
		tripsListView.setAdapter(adapterEvents);

		Bundle extras = getIntent().getExtras();
		// Without extras all four fields stay null, but loadLocations needs a non-null id for
		// String.replace and createCard needs non-null strings for Double.valueOf and
		// Long.valueOf, as each throws on null.
		if (extras != null) {
			tripID = extras.getString("TRIP_ID");
			distance = extras.getString("DISTANCE");
			tripfromDate = extras.getString("TRIPFROMDATE");
			triptoDate = extras.getString("TRIPTODATE");
		}

		// Neither request waits for the other, so route drawing and event listing finish in
		// whatever order the responses arrive.
		this.loadLocations(tripID);
		this.loadEvents(tripID);

		createCard(SharedData.getInstance().getHeaderTitle(), distance,
				tripfromDate, triptoDate);

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// drawRoute asks the fragment for the map again instead of using mMap, so drawing does not
		// depend on whether this callback has already run.
		mMap = googleMap;

	    /*The point where Rome is in latitude and longitude*/
		LatLng romePoint = new LatLng(41.902123, 12.454464);

        /*Moving the view over Rome*/
		mMap.moveCamera(CameraUpdateFactory.newLatLng(romePoint));
	}

	/** get the street name of a specific location */
	public String getAddressForLocation(Context ctx, double lat, double lng)
			throws IOException {
		// Stays null and is returned as null when the geocoder finds no address for the point.
		String thoroughfare = null;
		Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
		// Asks for at most one result, and this lookup is synchronous on the calling thread; an
		// IOException goes to the caller.
		List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
		if (addresses != null && addresses.size() > 0) {
			Address address = addresses.get(0);
			thoroughfare = address.getThoroughfare();
		}
		Log.d("CITY", "CITY NAME => " + thoroughfare);

		return thoroughfare;
	}

	/** get the list of locations for a specific trip and call the method which draw the trip route */
	public void loadLocations(String trip_id) {
		// Fetches the trip's location points for the current voucher id, building the path by
		// putting the trip id into the template.
		RestManager
				.getInstance()
				.getUnhandledService(
						EndpointTripLocations.class,
						"GET",
						"/REST/Api/resources/trips/{id}/locationpoints".replace(
								"{id}", trip_id))
				.getLocationPoints(
						trip_id,
						Preferences.getVoucherId(),
						new HTTPCallback<TripsLocationsApiResponse>() {

							@Override
							public void success(
									TripsLocationsApiResponse result,
									Response response) {
								super.success(result, response);

								// A null or empty point list draws nothing, so the map keeps the
								// camera set in onMapReady.
								if (result.locationpoints != null) {
									if (result.locationpoints.size() != 0) {
										// Sorted by LocationPoint's own ordering before
										// conversion, so the polyline and the start and end
										// markers follow that order.
										Collections.sort(result.locationpoints);
										LatLng[] way = new LatLng[result.locationpoints
												.size()];
										for (int i = 0; i != result.locationpoints
												.size(); i++) {

											LocationPoint point = result.locationpoints
													.get(i);
											// Latitude and longitude are converted through
											// Double.valueOf, and a value it cannot parse throws
											// there and ends the callback before drawRoute.
											LatLng LatLong = new LatLng(
													Double.valueOf(point.latitude),
													Double.valueOf(point.longitude));
											way[i] = LatLong;
										}
										drawRoute(way);
									}
								}

							}

							@Override
							public void failure(RetrofitError retrofitError) {
								super.failure(retrofitError);
							}
						});
	}

	/**
	 * Stores the route, then draws it on the next map-ready callback, clearing any earlier markers
	 * and lines first. The callback reads the field when it runs, so a later call to drawRoute
	 * replaces the route it draws.
	 */
	public void drawRoute(LatLng[] way) {

		this.way = way;
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				// Use the route stored when the map becomes ready
				LatLng[] way = TripMapsActivity.this.way;
				// Clear the content of the map
				googleMap.clear();
				// Add a marker for the first point of the trip
				Marker startMarker = googleMap
						.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.9f)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.group_3_start))
								.position(new LatLng(way[0].latitude, way[0].longitude)));

				// Add a marker for the last point of the trip
                Marker endMarker = googleMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.9f)
								.title("B")
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.group_3))
								.position(new LatLng(way[way.length - 1].latitude, way[way.length - 1].longitude)));

				// Draw the trip route in the map
				PolylineOptions polylineOptions = new PolylineOptions();
				// All points go into one line in array order, from the first marker to the last.
				polylineOptions.add(way);
				polylineOptions.color(getResources().getColor(
						R.color.colorBaseGreen));

				// The bounds cover every point, so the camera fit below keeps the whole route in
				// view.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (LatLng latlng : way) {
					builder.include(latlng);
				}

				// The 100 passed with the bounds is the padding in pixels between the route and
				// the map edges.
				googleMap.addPolyline(polylineOptions);

				// Move the camera so that the whole route is visible
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
						builder.build(), 100));

                // Street names are looked up after the camera move, so the map shows the route
                // even when a lookup fails.
                try {
                    // For a one-point route both markers sit on the same spot and get the same
                    // street name.
                    startMarker.setTitle(getAddressForLocation(getApplicationContext(), way[0].latitude, way[0].longitude));
                    endMarker.setTitle(getAddressForLocation(getApplicationContext(), way[way.length - 1].latitude, way[way.length - 1].longitude));
                } catch (IOException e) {
                    // Any IOException skips the remaining lookups and shows this dialog instead;
                    // the OK handler does nothing beyond closing it.
                    new AlertDialog.Builder(TripMapsActivity.this)
                            .setTitle("Warning")
                            .setMessage("It isn't possible load information on the streets")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
		});
	}

	/**
	 * Fills the detail card. Distance, start time and end time arrive as numeric strings, and the
	 * two times are epoch milliseconds.
	 */
	public void createCard(String tripName, String distance,
			String tripStartDate, String tripEndDate) {

		// Rounds distance/1000 to the nearest whole number, so "2500" gives 3 and "1499" gives 1.
		long distanceKm = Math.round(Double.valueOf(distance) / 1000);

		// Short trips never show 0: "400" rounds to 0 and is raised to 1 km.
		if (distanceKm == 0)
			distanceKm = 1;

		tripDistanceDetail.setText(String.valueOf(distanceKm) + " km");
		tripNameDetail.setText(tripName);

		long fromTime = Long.valueOf(tripStartDate);

		Date d = new Date(fromTime);
		// SimpleDateFormat uses the device's default time zone, so this date line can differ in
		// hours from the time span below, which is formatted in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy/HH:mm");
		String startDate = sdf.format(d);
		StringBuilder AbsDate = new StringBuilder(startDate);
		tripDateDetail.setText(AbsDate);

		// A start of 0 and an end of 3600000 print as "00:00 - 01:00".
		DateTime startTime = new DateTime(Long.valueOf(tripStartDate),
				DateTimeZone.UTC);
		DateTime endTime = new DateTime(Long.valueOf(tripEndDate),
				DateTimeZone.UTC);

		tripDurationDetail.setText(formatter.print(startTime) + " - "
				+ formatter.print(endTime));

	}

	private void loadEvents(String trip_id) {

		// Closed again in both callbacks below.
		DialogFactory.showProgressDialog(this);

		RestManager
				.getInstance()
				.getUnhandledService(
						EndpointTripEvents.class,
						"GET",
						"/REST/Api/resources/trips/{id}/events".replace("{id}",
								trip_id))
				.getEvents(trip_id, Preferences.getVoucherId(),
						new HTTPCallback<EventsApiResponse>() {

							@Override
							public void success(EventsApiResponse result,
									Response response) {

								super.success(result, response);

								DialogFactory.dismissProgressDialog();
								Log.d("Response",
										" Load Event Respons  => " + response);
								adapterEvents.notifyDataSetChanged();

								// Appends to whatever the list already holds and does not clear it
								// first, while the failure path clears before adding its
								// placeholder.
								for (int i = 0; i < result.events.length; i++) {
									eventsTrip.add(result.events[i]);
								}
								adapterEvents.notifyDataSetChanged();

								// The subtitle is set only after a successful events load.
								subtitleToolBar.setText(SharedData
										.getInstance().getIntervalLabel());

							}

							@Override
							public void failure(RetrofitError retrofitError) {

								super.failure(retrofitError);
								Log.e("Error", "Error => " + retrofitError);
								DialogFactory.dismissProgressDialog();

								eventsTrip.clear();
								// A single Event with list type EMPTY takes the place of the
								// events, and the adapter draws it as the empty state.
								eventsTrip.add(new Event()
										.setListType(AdapterTripEvents.EVENTS_LIST_TYPE.EMPTY));
								adapterEvents.notifyDataSetChanged();

							}
						});

	}

	public void BackToList(View view) {
		// Takes a View only to fit the click-handler signature and ignores it.
		onBackPressed();

	}

	public void AboutInfo(View view) {
	}
}
