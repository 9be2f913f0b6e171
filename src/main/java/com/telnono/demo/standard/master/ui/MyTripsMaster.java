/*
 * Shows the trips of the stored voucher for one day, week or month, picked with a horizontal date
 * picker and an interval selector, and fetches them from a REST trips endpoint. onCreate runs
 * configureViews, which finds the voucher, bounds the picker from its start date and binds the
 * adapters to the shared trips and events lists. Loading starts only from networkAvailable or a
 * picker selection; loadData's callback refills the trips list, or on failure shows an animated
 * no-data message. A connectivity receiver registered in onStart and removed in onStop sets the
 * networkAvailable flag that gates loading and trip taps.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.trips.Event;
import com.telnono.demo.standard.master.rest.data.response.trips.Trip;
import com.telnono.demo.standard.master.rest.data.response.trips.TripsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTrips;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;
import com.telnono.demo.standard.master.ui.adapters.AdapterTrips;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager;
import com.telnono.demo.standard.master.ui.custom.ListViewInterceptable;
import com.telnono.demo.standard.master.ui.custom.SelectorWidget;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own listener for clicks, list items, picker events, network changes, selector
 * changes and list scrolling, so all of that state lives in the fields below.
 */
public class MyTripsMaster extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DatePickerViewPager.OnDatePickerListener, NetworkStateReceiver.NetworkStateReceiverListener,
        SelectorWidget.OnCheckedChangedListener, AbsListView.OnScrollListener, OnCheckChoosenSideMenuItem {
    /**
     * The daily, weekly and monthly codes are compared against interval to choose the picker type,
     * the subtitle and the label handed to the trip screen.
     */
    private static final int INTERVAL_OVERALL = -1;
    private static final int INTERVAL_DAILY = 3;
    private static final int INTERVAL_WEEKLY = 1;
    private static final int INTERVAL_MONTHLY = 2;
    /**
     * animInfoNoData scales and fades the no-data text; animEventsList slides the events list
     * sideways.
     */
    private ValueAnimator animInfoNoData, animEventsList;
    private AdapterTripEvents adapterEvents;
    /**
     * trips and events are the lists the two adapters hold, so they are cleared and refilled in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<Trip> trips;
    private List<Event> events;
    private DatePickerViewPager datePicker;
    private ViewGroup loader, dateSelectedContainer;
    private SelectorWidget selectorWidget;
    protected TextView infoNoData, intervalSingle, intervalMultiFrom, intervalMultiTo;
    private ImageView arrowMulti;
    private LinearLayout multiIntervalContainer;
    private ImageButton info;
    private RelativeLayout rl_statico;
    protected ListView tripsListView;
    protected ListViewInterceptable eventsListView;
    private AdapterTrips adapterTrips;
    /**
     * Localized labels read once in initViews and reused for the selector items, the right menu
     * text, the subtitle and log lines.
     */
    private String daily, week, month, weekly, monthly;
    private Locale locale;
    /**
     * Earliest date the picker may show, read as UTC epoch milliseconds from the matching
     * voucher's startDate.
     */
    private DateTime voucherStartDate;
    /**
     * eventsTranslationX is the trips list width at the first load, used both as the off-screen
     * offset and as the divisor for the trips list fade.
     */
    private int eventsTranslationX, interval;
    /**
     * Alias of the activity, used for resource lookups inside anonymous callbacks.
     */
    Context context = this;
    private boolean eventsListInit = false, eventsModeOn = false;
    private boolean hasMore = true, isInfo = false;
    /**
     * A response shorter than pageCount clears hasMore; a full page of 50 advances pageNumber.
     */
    private int pageNumber = 1, pageCount = 50;
    /**
     * running is set by onScroll when the end of a list is reached and cleared when a trips
     * request finishes either way.
     */
    private boolean running = false;
    /**
     * Counts trips requests only for the log line in loadData.
     */
    private int tripsApiCalls = 0;

    /**
     * Starts false, so loadData does nothing until the receiver reports a connection.
     */
    private boolean networkAvailable;
    private NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);
        // Margin touch mode keeps the sliding menu from taking swipes over the middle of the
        // screen, where the horizontal date picker sits.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // configureViews reads datePicker and other views assigned in initViews; if any is still
        // null, the resulting NullPointerException ends in the error dialog there.
        configureViews();
    }

    @Override
    protected ActivityHeader initViews() {
        // The app's chosen language, not the device locale, formats every date shown here.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        daily = context.getResources().getString(R.string.FILTER_DAILY);
        month = context.getResources().getString(R.string.TIME_MONTH);
        week = context.getResources().getString(R.string.TIME_WEEK);
        weekly = context.getResources().getString(R.string.FILTER_WEEKLY);
        monthly = context.getResources().getString(R.string.FILTER_MONTHLY);
        dateSelectedContainer = (ViewGroup) this.findViewById(R.id.viewHorizontalDatePickerInfo);
        // Full alpha so the date info header starts visible.
        dateSelectedContainer.setAlpha(1f);
        intervalMultiFrom = (TextView) findViewById(R.id.textViewHorizontalDPIntervalFrom);
        intervalMultiTo = (TextView) findViewById(R.id.textViewHorizontalDPIntervalTo);
        multiIntervalContainer = (LinearLayout) findViewById(R.id.layoutHorizontalDatePickerMultiInterval);
        arrowMulti = (ImageView) findViewById(R.id.imageViewHorizontalDPIntervalMultiArrow);
        arrowMulti.setVisibility(View.INVISIBLE);
        multiIntervalContainer.setVisibility(View.INVISIBLE);
        intervalSingle = (TextView) findViewById(R.id.textViewHorizontalDPIntervalGeneral);
        infoNoData = (TextView) findViewById(R.id.textViewTripsInfo);
        // The no-data text starts scaled to zero; showInfo grows it back through animInfoNoData.
        infoNoData.setScaleX(0f);
        infoNoData.setScaleY(0f);
        datePicker = (DatePickerViewPager) findViewById(R.id.datePickerMyTrips);
        selectorWidget = (SelectorWidget) findViewById(R.id.selectorWidgetMyTrips);
        rl_statico = (RelativeLayout) findViewById(R.id.rl_trips_statico);
        rl_statico.setVisibility(View.GONE);
        setHeaderTextColor(getResources().getColor(R.color.evergreen));
        // The right option text starts as the daily label, matching interval being set to daily in
        // configureViews.
        return new ActivityHeader(false, getResources().getString(R.string.TRIPS_TITLE), "", daily);
    }

    /**
     * Looks up the stored voucher, bounds the date picker from its start date, wires the selector
     * and both lists, and builds the animators.
     */
    private void configureViews() {
        Voucher voucher = null;
        // Takes the first voucher whose id equals the stored voucher id; if none matches, voucher
        // stays null.
        for (Voucher v : Preferences.getVouchersResponse().vouchers) {
            if (v.voucherId.equals(Preferences.getVoucherId())) {
                voucher = v;
                break;
            }
        }
        // A missing voucher ends in the general error dialog below
        try {
            // Reading startDate from a null voucher throws the NullPointerException caught below,
            // so no picker range or adapters are set up.
            voucherStartDate = new DateTime(Long.valueOf((voucher.startDate)), DateTimeZone.UTC);
            datePicker.initViews(MyTripsMaster.this);
            // Daily range from the voucher start with its hour set to 0 (other fields unchanged)
            // up to now in UTC, with now also as the initial selection.
            datePicker.setRange(DatePickerViewPager.DatePickerType.DAILY,
                    voucherStartDate.hourOfDay().withMinimumValue(),
                    DateTime.now(DateTimeZone.UTC),
                    DateTime.now(DateTimeZone.UTC), locale);
            datePicker.setOnDatePickerListener(MyTripsMaster.this);

            selectorWidget = (SelectorWidget) findViewById(R.id.selectorWidgetMyTrips);
            // Labels are given in order daily, weekly, monthly; onCheckedChanged maps id 1 to
            // weekly, 2 to monthly and any other id to daily.
            selectorWidget.setItems(MyTripsMaster.this, -1, getResources().getColor(R.color.colorBaseGreen), getResources().getColor(R.color.colorBaseGreen), -1, 0, daily, weekly, monthly);
            selectorWidget.setOnCheckedChangedListener(MyTripsMaster.this);

            tripsListView = (ListView) findViewById(R.id.tripsList);
            eventsListView = (ListViewInterceptable) findViewById(R.id.tripsEvents);
            tripsListView.setOnItemClickListener(MyTripsMaster.this);
            trips = new ArrayList<>();
            adapterTrips = new AdapterTrips(MyTripsMaster.this, trips);
            tripsListView.setAdapter(adapterTrips);
            events = new ArrayList<>();
            adapterEvents = new AdapterTripEvents(MyTripsMaster.this, events);
            eventsListView.setAdapter(adapterEvents);
            eventsListView.setOnScrollListener(MyTripsMaster.this);
            interval = INTERVAL_DAILY;

            initAnimators();
        } catch (NullPointerException e) {
            // Error dialog whose OK closes the screen with a slide-out transition, because without
            // a voucher start date the picker cannot be bounded.
            new DialogConfirmation(this, getResources().getString(R.string.APP_NAME),
                    getResources().getString(R.string.ERROR_GLOBAL),
                    "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            };
        }
    }

    @Override
    protected void onRightOptionMenuClick() {
        // With isInfo set, the right option opens the info page; otherwise it toggles the interval
        // selector.
        if (isInfo) {
            Intent i = new Intent(MyTripsMaster.this, InfoPageActivity.class);
            MyTripsMaster.this.startActivity(i);
        } else if (selectorWidget.getVisibility() != View.VISIBLE) {
            selectorWidget.setVisibility(View.VISIBLE);
        } else {
            selectorWidget.setVisibility(View.GONE);
        }
    }

    private void initAnimators() {
        // The 0 to 1 range is replaced in showInfo before each start.
        animInfoNoData = ValueAnimator.ofFloat(0f, 1f);
        animInfoNoData.setDuration(300);
        animInfoNoData.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fl = (Float) animation.getAnimatedValue();
                infoNoData.setScaleX(fl);
                infoNoData.setScaleY(fl);
                infoNoData.setAlpha(fl);
            }
        });

        // Placeholder int values; onBackPressed sets the real 0 to width range before starting.
        animEventsList = ValueAnimator.ofInt(1, 2);
        animEventsList.setDuration(300);
        animEventsList.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int trX = (Integer) animation.getAnimatedValue();
                eventsListView.setTranslationX(trX);
                // eventsTranslationX holds the trips list width recorded in initEventsListView.
                // The trips list fades in step with the events list's slide. With a 1080 px width,
                // a translation of 540 gives alpha 0.5.
                tripsListView.setAlpha(trX / (float) eventsTranslationX);
            }
        });
        animEventsList.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating the activity rebuilds everything through onCreate, so interval, selection and
        // loaded trips fall back to their defaults.
        this.recreate();
    }

    /**
     * Fetches the trips between the two dates of the pair and replaces the list with the result;
     * without a connection it only logs.
     */
    private void loadData(Pair<DateTime, DateTime> datePair) {
        if (!networkAvailable) {
            System.out.println("No connection available");
        } else {
            // tripsListView is null when configureViews stopped early, so there is nothing to
            // fill.
            if (tripsListView == null) {
                return;
            }
            // Detaching the scroll listener keeps onScroll from flagging a new page while this
            // request is in flight; both callbacks attach it again.
            tripsListView.setOnScrollListener(null);
            DialogFactory.showProgressDialog(MyTripsMaster.this);
            showInfo(false);
            System.out.println("###################################### \nHTTP " + datePair.first.toString("dd MMM yyyy", locale) + " - " + datePair.second.toString("dd MMM yyyy", locale) + " call #: " + (++tripsApiCalls) + " interval: " + (interval == INTERVAL_DAILY ? daily : (interval == INTERVAL_WEEKLY ? weekly : monthly)) + "\n ######################################");
            // The endpoint is passed as method and path strings to RestManager, which returns the
            // service used below.
            EndpointTrips tripsService = RestManager.getInstance().getUnhandledService(EndpointTrips.class, "GET", "/REST/Api/resources/trips");
            // Both range ends go as epoch millisecond strings, with the stored voucher id.
            tripsService.getTrips(Preferences.getVoucherId(), String.valueOf(datePair.first.getMillis()), String.valueOf(datePair.second.getMillis()), new HTTPCallback<TripsApiResponse>() {
                @Override
                public void success(TripsApiResponse tripResponse, Response response) {
                    // The progress dialog is dismissed first so it closes even if handling the
                    // response below fails.
                    DialogFactory.dismissProgressDialog();
                    super.success(tripResponse, response);
                    rl_statico.setVisibility(View.VISIBLE);

                    Trip[] retrievedTrips = tripResponse.trips;
                    // Fewer than pageCount trips means no further page, e.g. 12 trips clears
                    // hasMore; exactly 50 moves pageNumber from 1 to 2.
                    if (tripResponse.trips.length < pageCount) {
                        hasMore = false;
                    } else pageNumber++;
                    // The list is cleared before adding, so each response replaces the shown trips
                    // rather than appending.
                    trips.clear();
                    adapterTrips.notifyDataSetChanged();

                    for (int i = 0; i != retrievedTrips.length; i++) {
                        trips.add(retrievedTrips[i]);
                    }
                    try {
                        // The events adapter takes the first trip's time zone; an empty response
                        // makes get(0) throw, and that is caught and only printed, as is a
                        // non-numeric zone.
                        adapterEvents.setTimeZone(Long.valueOf(trips.get(0).timeZone));
                    } catch (Exception tzException) {
                        tzException.printStackTrace();
                    }
                    adapterTrips.notifyDataSetChanged();
                    System.out.println("FOUND: TUTORIAL");
                    tripsListView.setOnScrollListener(MyTripsMaster.this);
                    running = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogFactory.dismissProgressDialog();
                    super.failure(error);
                    // On failure the list empties and paging stops until a new interval or date
                    // resets hasMore.
                    trips.clear();
                    hasMore = false;
                    rl_statico.setVisibility(View.GONE);
                    adapterTrips.notifyDataSetChanged();
                    // If, when onTimer runs, the list is still empty, the no-data text is chosen
                    // and shown.
                    new TimerUtil(MyTripsMaster.this, 1000) {
                        @Override
                        public void onTimer() {
                            if (trips.size() == 0) {

                                rl_statico.setVisibility(View.GONE);
                                DateTime dt = datePicker.getSelectedDate().first;
                                DateTime now = new DateTime();
                                // The current-day message is used when the selected start date has
                                // today's day and month.
                                boolean sameDayAsToday = (dt.getDayOfMonth() == now.getDayOfMonth()
                                        && dt.getMonthOfYear() == now.getMonthOfYear());
                                if (sameDayAsToday) {
                                    infoNoData.setText(context.getResources().getString(R.string.ERROR_TRIPS_CURRENT_404));
                                } else {
                                    infoNoData.setText(context.getResources().getString(R.string.ERROR_TRIPS_ANY_404));
                                }
                                showInfo(true);

                            }
                        }
                    };
                    tripsListView.setOnScrollListener(MyTripsMaster.this);
                    running = false;
                }
            });
            // Retrofit delivers the callback later, so these two checks run right after the
            // request is sent and see the trips shown before it.
            if (adapterTrips.getCount() != 0)
                infoNoData.setText("");
            // The events list is placed off screen once, on the first request, when the trips list
            // has been laid out with a width.
            if (!eventsListInit)
                initEventsListView();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // After a short or failed page there is nothing more to fetch, so scrolling is ignored.
        if (!hasMore) return;
        // Fires once the last row is visible; running blocks repeats until the pending request
        // clears it.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !running) {
            System.out.println("DashboardActivity.onScroll():loadMore");
            running = true;
        }
    }

    private void showInfo(boolean show) {
        // Showing always grows from 0; hiding shrinks from the current alpha so a half-shown
        // message does not jump back to full size.
        if (show) animInfoNoData.setFloatValues(0f, 1f);
        else {
            animInfoNoData.setFloatValues(infoNoData.getAlpha(), 0f);
            animInfoNoData.setFloatValues(infoNoData.getAlpha(), 0f);
        }
        animInfoNoData.start();
    }

    private void initEventsListView() {
        // Parks the events list one trips-list width to the right, off screen, and keeps that
        // width for the fade in animEventsList.
        eventsListView.setTranslationX(tripsListView.getWidth());
        eventsTranslationX = tripsListView.getWidth();
        eventsListInit = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!networkAvailable) System.out.println("No connection available");
        else {
            // Only taps on the trips list are handled; other lists fall through.
            switch (parent.getId()) {
                case R.id.tripsList:
                    Intent tripMapsActivity = new Intent(MyTripsMaster.this, TripMapsActivity.class);
                    // The map screen gets the tapped trip's id, distance and time span as extras.
                    tripMapsActivity.putExtra("TRIP_ID", trips.get(position).tripId);
                    tripMapsActivity.putExtra("DISTANCE", trips.get(position).totalDistance);
                    tripMapsActivity.putExtra("TRIPFROMDATE", trips.get(position).fromDate);
                    tripMapsActivity.putExtra("TRIPTODATE", trips.get(position).toDate);
                    SharedData.getInstance().setIntervalLabel((interval == INTERVAL_DAILY ? daily : (interval == INTERVAL_WEEKLY ? weekly : monthly)));
                    // The header reads the trip label plus its 1-based row, so position 0 shows as
                    // 1.
                    SharedData.getInstance().setHeaderTitle(context.getResources().getString(R.string.TRIPS_TRIP)+" "+(position+1));
                    startActivity(tripMapsActivity);
                    tripsListView.setOnItemClickListener(MyTripsMaster.this);
            }
        }
    }

    /**
     * Switches between daily, weekly and monthly, moving the picker's lower bound to the start of
     * the voucher's hour, week or month.
     */
    @Override
    public void onCheckedChanged(int id) {
        switch (id) {
            case 1: {
                interval = INTERVAL_WEEKLY;
                datePicker.setRange(DatePickerViewPager.DatePickerType.WEEKLY,
                        voucherStartDate.dayOfWeek().withMinimumValue(),
                        DateTime.now(DateTimeZone.UTC),
                        DateTime.now(DateTimeZone.UTC), locale);
                updateRightMenu(weekly);
                break;
            }
            case 2: {
                interval = INTERVAL_MONTHLY;
                datePicker.setRange(DatePickerViewPager.DatePickerType.MONTHLY,
                        voucherStartDate.dayOfMonth().withMinimumValue(),
                        DateTime.now(DateTimeZone.UTC),
                        DateTime.now(DateTimeZone.UTC), locale);
                updateRightMenu(monthly);
                break;
            }
            default: {
                interval = INTERVAL_DAILY;
                datePicker.setRange(DatePickerViewPager.DatePickerType.DAILY,
                        voucherStartDate.hourOfDay().withMinimumValue(),
                        DateTime.now(DateTimeZone.UTC),
                        DateTime.now(DateTimeZone.UTC), locale);
                updateRightMenu(daily);
            }
        }
        // Hides the selector and frees the sliding menu, as closing the picker would.
        selectorWidget.setVisibility(View.GONE);
        onDatePickerClosed();
        updateSubtitle(getSubTitle());

        // Paging and the list restart for the new interval before datePicker.update refreshes the
        // picker.
        pageNumber = 1;
        if (trips != null) trips.clear();
        hasMore = true;
        isInfo = false;
        datePicker.update();
    }

    @Override
    public void onDatePickerClosed() {
        // The sliding menu is disabled while the picker is open so horizontal swipes reach the
        // picker, and enabled again here.
        getSlidingMenu().setSlidingEnabled(true);
    }

    @Override
    public void onDatePickerOpened() {
        getSlidingMenu().setSlidingEnabled(false);
    }

    @Override
    public void onDatePickerSelection(Pair<DateTime, DateTime> selectedDate) {
        // A daily interval shows one date; weekly and monthly show the from and to dates of the
        // selection.
        if (interval == INTERVAL_DAILY) {
            printInterval(selectedDate.first);
        } else {
            printInterval(selectedDate.first, selectedDate.second);
        }
        updateSubtitle(getSubTitle());

        // The old trips are cleared and the adapter notified at once, so a stale list is not shown
        // while the new request runs.
        pageNumber = 1;
        if (trips != null) {
            trips.clear();
            adapterTrips.notifyDataSetChanged();
        }
        hasMore = true;
        // Loads the picker's current selection, the same pair that reached this callback.
        loadData(datePicker.getSelectedDate());
    }

    /**
     * Takes one or two dates; more than two is ignored.
     */
    private void printInterval(DateTime... date) {
        if (date.length > 2) {
            return;
        } else if (date.length == 1) {
            multiIntervalContainer.setVisibility(View.INVISIBLE);
            arrowMulti.setVisibility(View.INVISIBLE);
            intervalSingle.setVisibility(View.VISIBLE);
            intervalSingle.setText(date[0].toString("dd MMM yyyy", new Locale(Preferences.getSelectedLanguage().getLanguageCode())));
        } else {
            // Two dates show the from-to row and hide the single label.
            multiIntervalContainer.setVisibility(View.VISIBLE);
            arrowMulti.setVisibility(View.VISIBLE);
            intervalSingle.setVisibility(View.INVISIBLE);
            intervalMultiFrom.setText(date[0].toString("dd MMM yyyy", new Locale(Preferences.getSelectedLanguage().getLanguageCode())));
            intervalMultiTo.setText(date[1].toString("dd MMM yyyy", new Locale(Preferences.getSelectedLanguage().getLanguageCode())));
        }
    }

    /**
     * Builds the header subtitle: "dd MMM yyyy" for a day, the week label with week-of-year number
     * "ww" and a "dd.MM.yy" range for a week, or the month label with "MMM yyyy" for a month.
     */
    private String getSubTitle() {
        Locale locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        if (interval == INTERVAL_DAILY)
            return datePicker.getSelectedDate().first.plusDays(0).toString("dd MMM yyyy", locale);
        else if (interval == INTERVAL_WEEKLY)
            return week + " " + datePicker.getSelectedDate().first.plusDays(0).toString("ww", locale) + ": " +
                    datePicker.getSelectedDate().first.plusDays(0).toString("dd.MM.yy") + " - " +
                    datePicker.getSelectedDate().second.plusDays(0).toString("dd.MM.yy");
        else return month + ": " + datePicker.getSelectedDate().first.toString("MMM", locale) + " " + datePicker.getSelectedDate().first.toString("yyyy");
    }

    @Override
    public void onBackPressed() {
        // In events mode, Back slides the events list from 0 back out to the trips list width
        // instead of leaving; the update listener fades the trips list back in as it moves.
        if (eventsModeOn) {
            animEventsList.setIntValues(0, tripsListView.getWidth());
            eventsModeOn = false;
            datePicker.setVisibility(View.VISIBLE);
            rl_statico.setVisibility(View.VISIBLE);
            tripsListView.setOnItemClickListener(MyTripsMaster.this);
            animEventsList.start();
        } else super.onBackPressed();
    }


    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.MY_TRIPS;
    }

    @Override
    public void networkAvailable() {
        // Besides the picker, the only caller of loadData, so the first trips load comes when the
        // receiver reports a connection, and each later report reloads the current selection.
        networkAvailable = true;
        loadData(datePicker.getSelectedDate());
    }

    @Override
    public void networkUnavailable() {
        networkAvailable = false;
        // Only the flag and a message change; trips already shown stay on screen.
        showConnectivityErrorMessage("no_internet_connection");
    }

    @Override
    protected void onStart() {
        // A new receiver is made at each start and removed in onStop, so each registration has one
        // matching unregister.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

}
