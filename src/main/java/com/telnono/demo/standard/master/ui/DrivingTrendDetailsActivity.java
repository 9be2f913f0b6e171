/*
 * Shows the detail screen for one driving-event or emission trend: a header, a horizontal
 * drill-down bar for the latest value, and a trend graph in an embedded TrendFragment. onCreate
 * reads the rating type from the launching intent, inflates the layout and calls loadData, which
 * takes the responses cached in CachedConstants. If the drill-down statistics are missing, an
 * error dialog closes the screen. Otherwise initData fills the value text and builds and animates
 * the bar, then populateGraph builds one series per metric and hands the chosen one to the
 * fragment. The five event types read per-period statistics picked by the "key_interval" extra,
 * while the nine fuel and emission types read the cached eco trend.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.EcoStatisticsResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.EcoStatisticsTrendResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar.HorizontalSegment;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem.DD_ITEM_TYPE;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem.MEASURE_TYPE;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The launching intent must carry KEY_DRIVER_RATING_TYPE as the exact name of a
 * DRIVER_RATING_TYPE_TREND constant. The other extras are optional and fall back to -1 or null.
 */
public class DrivingTrendDetailsActivity extends BaseActivity {

	/**
	 * Holds the enum constant name that onCreate turns into driverRatingType.
	 */
	public static final String KEY_DRIVER_RATING_TYPE = "key_driver_rating_type";
	/**
	 * Index of the active value passed to the trend fragment; it is -1 when absent.
	 */
	public static final String KEY_ACTIVE_VALUE = "key_active_value";
	/**
	 * Start of the range in epoch milliseconds, read as a UTC DateTime in populateGraph.
	 */
	public static final String KEY_START_DATE = "key_start_date";
	/**
	 * End of the range in epoch milliseconds, read the same way as the start.
	 */
	public static final String KEY_END_DATE = "key_end_date";
	public static final String KEY_DRILLDOWN_DETAILS_TYPE = "drilldown_type";
	/**
	 * Period label read only for the eco types and passed to updateSubtitle.
	 */
	public static final String KEY_DRILLDOWN_PERIOD = "drilldown_period";
	/**
	 * Interval type read only for the eco types; the event types use the "key_interval" extra
	 * instead.
	 */
	public static final String KEY_DRILLDOWN_INTERVAL_TYPE = "drilldown_interval_type";
	/*
	 * ======================================================
	 * INTERVAL TYPES
	 * ------------------------------------------------------
	 */
	public static final int INTERVAL_MONTHLY = 12;
	/**
	 * Compared with the "key_interval" extra to choose the weekly or monthly cached statistics.
	 * Any value other than INTERVAL_MONTHLY gets the week label on the x axis.
	 */
	public static final int INTERVAL_WEEKLY = 48;
	/*
	 * ======================================================
	 * NESTED ENUMS
	 * ------------------------------------------------------
	 */
	public enum DRIVER_RATING_TYPE_TREND{
		/**
		 * The first five constants are driving events drawn from the per-period statistics; FUEL
		 * through BEN are drawn from the eco trend.
		 */
		HARSH_ACCELERATION, HARSH_BRAKING, CORNERING, SPEEDING, QUICK_LANE_CHANGES, FUEL, ECO_DRIVING, CO2, CO, NOX, VOC, SPM, PM10, BEN;
		/**
		 * Resolves the localized title from string resources. Every constant has its own case, so
		 * none of them reaches the default branch.
		 */
		public String getTitle(Context c){
			switch (this){
				case HARSH_ACCELERATION:
					return c.getResources().getString(R.string.EVENTS_ACCELERATIONS);
				case HARSH_BRAKING:
					return c.getResources().getString(R.string.EVENTS_BRAKING);
				case SPEEDING:
					return c.getResources().getString(R.string.EVENTS_SPEEDING);
				case CORNERING:
					return c.getResources().getString(R.string.EVENTS_CORNERING);
				case QUICK_LANE_CHANGES:
					return c.getResources().getString(R.string.EVENTS_LANE_CHANGES);
				case FUEL:
					return c.getResources().getString(R.string.FUEL);
				case ECO_DRIVING:
					return c.getResources().getString(R.string.ECO_DRIVING);
				case CO2:
					return c.getResources().getString(R.string.CO2);
				case CO:
					return c.getResources().getString(R.string.CO);
				case NOX:
					return c.getResources().getString(R.string.NOX);
				case VOC:
					return c.getResources().getString(R.string.VOC);
				case SPM:
					return c.getResources().getString(R.string.SPM);
				case PM10:
					return c.getResources().getString(R.string.PM10);
				case BEN:
					return c.getResources().getString(R.string.BEN);
				default:
					return c.getResources().getString(R.string.EVENTS_ACCELERATIONS);
			}
		}
	}

	private static final int secondsInDay = 24*60*60;

	Context context = this;
	/**
	 * Set once in onCreate from the intent. initViews, initData and populateGraph all branch on
	 * it.
	 */
	private DRIVER_RATING_TYPE_TREND driverRatingType;
    private TextView value, headerEventDescription;
    private TextView info;
    private ImageButton infoButton;
    private EcoStatisticsResponse ecoStatisticsResponse;
    private EcoStatisticsTrendResponse ecoStatisticsTrendResponse ;
    private StatisticsApiResponse statistics;
    private ViewGroup container, mainContainer;
    /**
     * Colour pair for the filled bar segment; both entries are the same green.
     */
    private int[] colors = new int[2];
    /**
     * Found by id in initViews and filled by populateGraph through setValues.
     */
    protected TrendFragment trendFragment;
	private Locale locale;

	/*
	 * ======================================================
	 * OVERRIDE METHODS
	 * ------------------------------------------------------
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // valueOf throws if the extra is missing or is not an exact constant name, so a bad intent
        // fails here before the layout is set.
        driverRatingType = DRIVER_RATING_TYPE_TREND.valueOf(getIntent().getStringExtra(KEY_DRIVER_RATING_TYPE));

        setContentView(R.layout.activity_driving_trend_details);

        // initData writes to the view fields, so the views must be bound before this call.
        loadData();
    }

	@Override
	protected ActivityHeader initViews(){
		// Cast from the platform fragment manager; the layout must declare fragment_trend_details
		// as a TrendFragment.
		trendFragment = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trend_details);
		locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        value = (TextView) findViewById(R.id.textViewDriverRatingDetailsValue);
        headerEventDescription = (TextView) findViewById(R.id.textViewDriverRatingDetailsRate);
        info = (TextView) findViewById(R.id.textViewDriverRatingInfo);
        infoButton = (ImageButton)findViewById(R.id.imageButtonHeaderInfo);
        info.setText("");
        headerEventDescription.setText(driverRatingType.getTitle(this));
        mainContainer = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        container = (ViewGroup) findViewById(R.id.layoutDrillDownContainer);

        colors[0] = getResources().getColor(R.color.colorBaseGreen);
        colors[1] = getResources().getColor(R.color.colorBaseGreen);

	    setHeaderTextColor(getResources().getColor(R.color.evergreen));
	    setHeaderBackgroundColor(getResources().getColor(R.color.colorBaseGreen));
	    setHeaderBorderVisibility(false);
	    setBackIcon(R.drawable.icon_back_white);
	    return new ActivityHeader(true,  driverRatingType.getTitle(this), "", "");
	}

	private void loadData()
	{
		// Only the drill-down statistics are checked here. The eco responses are copied as they
		// are, and populateGraph reads the eco trend from the cache again.
		if(CachedConstants.getInstance().getDrilldownStatisticsResponse() == null)
		{
           // The dialog has a single action: any button finishes the activity with the back slide.
           // The return below keeps initData from dereferencing the null statistics.
           new DialogConfirmation(this,getResources().getString(R.string.APP_NAME),getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null,DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonType) {
                    DrivingTrendDetailsActivity.this.finish();
                    DrivingTrendDetailsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            };
           return;
		}

         ecoStatisticsTrendResponse =  CachedConstants.getInstance().getEcoStatisticsTrendResponse();
		 ecoStatisticsResponse = CachedConstants.getInstance().getEcoStatisticResponse();
		 statistics = CachedConstants.getInstance().getDrilldownStatisticsResponse();

		initData();
	}

	@Override
	protected void onRightOptionMenuClick() {
		Intent i = new Intent(DrivingTrendDetailsActivity.this, InfoPageActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/*
	 * ======================================================
	 * INITIALIZE METHODS
	 * ------------------------------------------------------
	 */
	private void initData(){
        ((ViewGroup) findViewById(R.id.layoutDrillDownContainer)).removeAllViews();

    	// The pattern #####0 prints a whole number, and the ENGLISH instance keeps the output
    	// independent of the device locale. DecimalFormat rounds half-even, so 2.5 shows as 2 and
    	// 3.5 as 4.
    	DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(java.util.Locale.ENGLISH);
    	df.applyPattern("#####0");
        DD_ITEM_TYPE type;

        // Maps the trend type to a drill-down item type and shows the first entry's average. Every
        // eco type falls to the default, so it shows the speeding value and a speeding bar.
        switch (driverRatingType) {
        case HARSH_ACCELERATION:
            type = DD_ITEM_TYPE.HARSH_ACCELERATION;
        	value.setText(df.format(Double.valueOf(statistics.statistics[0].avgWAcceleration)));// bar item value
            break;
        case HARSH_BRAKING:
            type = DD_ITEM_TYPE.HARSH_BRAKING;
        	value.setText(df.format(Double.valueOf(statistics.statistics[0].avgWBraking)));// bar item value

            break;
        case SPEEDING:
            type = DD_ITEM_TYPE.SPEEDING;
        	value.setText(df.format(Double.valueOf(statistics.statistics[0].avgWSpeeding)));// bar item value
            break;
        case CORNERING:
            type = DD_ITEM_TYPE.CORNERING;
        	value.setText(df.format(Double.valueOf(statistics.statistics[0].avgWCornering)));// bar item value
            break;
        case QUICK_LANE_CHANGES:
            type = DD_ITEM_TYPE.QUICK_LANE_CHANGE;
        	value.setText(df.format(Double.valueOf(statistics.statistics[0].avgWDirectionChange)));// bar item value
            break;
        default:
            type = DD_ITEM_TYPE.SPEEDING;
        	value.setText(df.format(Double.valueOf(statistics.statistics[0].avgWSpeeding)));// bar item value
            break;
        }


    	// populateDBBar returns the item without starting it, so the animation is started here,
    	// before the graph is built.
    	populateDBBar(type).startAnimator();

	    populateGraph();
	}

	/**
	 * Builds the bar item for the first statistics entry. The entry's average sets the filled
	 * width, and the overall average from statisticsAvg goes into the description.
	 */
	private  DrillDownItem populateDBBar(final DD_ITEM_TYPE itemType){
        DrillDownItem item;
        String timeFormat = null;
        String format = "#####0";
		String totalDescriprion = getResources().getString(R.string.TRENDS_SCORING);
        double totalValue = 0;
        double numberOfItems = 0;
        int relativeValue = 0;
        double normalization = 0;
        MEASURE_TYPE measureType = MEASURE_TYPE.DISCRETE;
        // For each event type the value and its overall average are parsed together. Only a
        // NullPointerException is caught, and it zeroes both, so a missing entry or average shows
        // an empty bar with a total of 1.0.
        switch (itemType) {
            case SPEEDING:{
                timeFormat = "";
                try {
					numberOfItems = Double.valueOf(statistics.statistics[0].avgWSpeeding);
					normalization = Double.valueOf(statistics.statisticsAvg.avgOverallWNumSpeeding);
				} catch (NullPointerException e) {
					numberOfItems = 0;
					normalization = 0;
				}
            }
            break;
            case HARSH_ACCELERATION:{
                timeFormat = "";
				try {
					numberOfItems = Double.valueOf(statistics.statistics[0].avgWAcceleration);
					normalization = Double.valueOf(statistics.statisticsAvg.avgOverallWNumAcceleration);
				} catch (NullPointerException e) {
					numberOfItems = 0;
					normalization = 0;
				}
            }
            break;
            case HARSH_BRAKING:{
                timeFormat = "";
				try {
					numberOfItems = Double.valueOf(statistics.statistics[0].avgWBraking);
					normalization = Double.valueOf(statistics.statisticsAvg.avgOverallWNumBraking);
				} catch (NullPointerException e) {
					numberOfItems = 0;
					normalization = 0;
				}
                
            }
            break;
            
            case CORNERING:{
                timeFormat = "";
				try {
					numberOfItems = Double.valueOf(statistics.statistics[0].avgWCornering);
					normalization = Double.valueOf(statistics.statisticsAvg.avgOverallWNumCornering);
				} catch (NullPointerException e) {
					numberOfItems = 0;
					normalization = 0;
				}
            }
            break; 
            
            case QUICK_LANE_CHANGE:{
                timeFormat = "";
				try {
					numberOfItems = Double.valueOf(statistics.statistics[0].avgWDirectionChange);
					normalization = Double.valueOf(statistics.statisticsAvg.avgOverallWNumDirectionChange);
				} catch (NullPointerException e) {
					numberOfItems = 0;
					normalization = 0;
				}
            }
            break;
            
            // These eco cases do nothing and leave timeFormat null. initData never passes them
            // here, because it maps every eco type to SPEEDING.
            case FUEL:
			case ECO_DRIVING:
			case CO:
			case CO2:
			case NOX:
			case VOC:
			case PM10:
			case SPM:
				break;
        }

        // A zero or missing average becomes 1, so the description never shows 0.
        totalValue = normalization == 0 ? 1 : normalization;
		// Rounds up to a whole percent for the segment widths. For example, 42.3 gives 43, so the
		// filled segment is 43 wide and the empty one 57.
		relativeValue = (int) Math.ceil(numberOfItems);
		// Appends the average after a space. An average of 7.5 gives the scoring label followed by
		// " 7.5", and a zero average gives " 1.0".
		totalDescriprion = totalDescriprion + " " +  Double.toString(totalValue);
		// The second segment uses a zero colour pair, which is fully transparent, so it shows as
		// the unfilled rest of the bar. The item is not selectable and formats its value with
		// #####0.
		item = new DrillDownItem( this,
                itemType,
				numberOfItems, // item value
                relativeValue,// 0 < value <= 100
                (ViewGroup) findViewById( R.id.layoutDrillDownContainer),// container
                new HorizontalSegment[] { // segments
                        new HorizontalSegment( relativeValue, colors), // value to represent (value > relativeValue) width percent
                        new HorizontalSegment( 100 - relativeValue, new int[] { 0, 0 })// value to represent (value < relativeValue) width percent
                },
                measureType,// measure type, can be discrete or time measure (xh ym zs)
                timeFormat,// time format, that is a format of type x h y m z s if the measure type is of TIME type
                false,// if true the measure item is selectable, false otherwise
                totalDescriprion,// description of total value
                null,// optimum value
                format // double number format, ex. "####.##"
        );

        // Every item type reaches the default branch, so the header text is always reset to the
        // rating title, the same text initViews set.
        switch (itemType) {
	        case ECO_DRIVING:
	        default:
	        	headerEventDescription.setText(driverRatingType.getTitle(this));

	        	break;
        }

		
		return item;
	}


	/**
	 * Builds one series per metric, then passes the series that matches driverRatingType to the
	 * trend fragment, together with its parsed overall average.
	 */
	private void populateGraph()
	{

		StatisticsApiResponse statisticsApiResponse = null;
		// "key_interval" must equal INTERVAL_WEEKLY (48) or INTERVAL_MONTHLY (12) to pick a cached
		// response. Any other value, or an empty cache, leaves statisticsApiResponse null, and the
		// event rating types then draw no graph.
		int interval = getIntent().getIntExtra("key_interval", -1);

		// Used only to round the CO2 average to two decimals. The ENGLISH symbols keep '.' as the
		// separator, so the text parses back with Double.valueOf: 1234.567 / 1000 = 1.234567
		// becomes "1.23" and then 1.23.
		DecimalFormat decimalFormat = new DecimalFormat("####0.00", new DecimalFormatSymbols(Locale.ENGLISH));

		if(interval == INTERVAL_WEEKLY)
			statisticsApiResponse = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();

		else if(interval == INTERVAL_MONTHLY)
			statisticsApiResponse = CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();

		// Read from the cache rather than from the field set in loadData; only this copy is used
		// below.
		EcoStatisticsTrendResponse eco = CachedConstants.getInstance().getEcoStatisticsTrendResponse();

		// All series start empty, and only the arrays of the group in use are resized below.
		double[] fuel = {};
		double[] co2 = {};
		double[] co = {};
		double[] eco_driving = {};
		double[] nox = {};
		double[] voc = {};
		double[] spm = {};
		double[] pm10 = {};
		double[] ben = {};
		double[] accelerations = {};
		double[] brakings = {};
		double[] corners = {};
		double[] speeding = {};
		double[] directionChange = {};

		// The x-axis prefix is the month or week label followed by a space.
		String prefix = getResources().getString(interval == INTERVAL_MONTHLY ? R.string.TIME_MONTH : R.string.TIME_WEEK) + " ";

		// These are the nine eco types; the other five use the event statistics.
		boolean isEcoType = driverRatingType == DRIVER_RATING_TYPE_TREND.FUEL ||
				driverRatingType == DRIVER_RATING_TYPE_TREND.CO2 ||
				driverRatingType == DRIVER_RATING_TYPE_TREND.CO ||
				driverRatingType == DRIVER_RATING_TYPE_TREND.ECO_DRIVING ||
				driverRatingType == DRIVER_RATING_TYPE_TREND.NOX ||
				driverRatingType == DRIVER_RATING_TYPE_TREND.VOC ||
				driverRatingType == DRIVER_RATING_TYPE_TREND.SPM ||
				driverRatingType == DRIVER_RATING_TYPE_TREND.PM10 ||
				driverRatingType == DRIVER_RATING_TYPE_TREND.BEN;

		// Both values are assigned in each branch of the check below, which returns otherwise, so
		// they are always set where they are read.
		int interval_type;
		String period;

		// The graph is drawn only when its own data is cached: the eco trend and its
		// ecoIndexStatistics for the eco types, statisticsApiResponse for the event types.
		if (isEcoType ? eco != null && eco.ecoIndexStatistics != null : statisticsApiResponse != null)
		{
			if (isEcoType)
			{
				// One slot per eco period, each starting at 0.0.
				int length = eco.ecoIndexStatistics.length;
				fuel = new double[length];
				co2 = new double[length];
				co = new double[length];
				eco_driving = new double[length];
				nox = new double[length];
				voc = new double[length];
				spm = new double[length];
				pm10 = new double[length];
				ben = new double[length];
				interval_type = getIntent().getIntExtra(KEY_DRILLDOWN_INTERVAL_TYPE, -1);// interval type: day, week or month
				period = getIntent().getStringExtra(KEY_DRILLDOWN_PERIOD);// interval period to display
			}
			else
			{
				accelerations = new double[statisticsApiResponse.statistics.length];
				brakings = new double[statisticsApiResponse.statistics.length];
				corners = new double[statisticsApiResponse.statistics.length];
				speeding = new double[statisticsApiResponse.statistics.length];
				directionChange = new double[statisticsApiResponse.statistics.length];
				// Here the interval type is the same "key_interval" value that chose the cached
				// response, and the period label comes from "key_period_string".
				interval_type = getIntent().getIntExtra("key_interval", -1);
				period = getIntent().getStringExtra("key_period_string");
			}
		}
		else return;

		// getting intent extras
		int pos = getIntent().getIntExtra(KEY_ACTIVE_VALUE, -1);// index of the active value
		// A missing extra gives -1 ms, one millisecond before the Unix epoch, in UTC.
		DateTime fromDate = new DateTime(getIntent().getLongExtra(KEY_START_DATE, -1), DateTimeZone.UTC);// range begin
		DateTime toDate = new DateTime(getIntent().getLongExtra(KEY_END_DATE, -1), DateTimeZone.UTC);// range end

		updateSubtitle(period);

		// on a parse failure the remaining values of that entry are skipped
		if (isEcoType) {
			// Walks from the last entry down but writes each value at its own index k, so the
			// order is kept. Any exception, including one from a null entry, sets the failed
			// metric to -1 and leaves the later ones at 0.0. For example, if fuel fails at k = 2,
			// fuel[2] is -1 while co2[2] through ben[2] stay 0.0.
			for (int k = eco.ecoIndexStatistics.length - 1; k >= 0; k--) {
				try {
					fuel[k] = Double.valueOf(eco.ecoIndexStatistics[k].fuel);
				} catch (Exception e1) {
					fuel[k] = -1.;
					continue;
				}
				try {
					// CO2 is divided by 1000, so 2500 becomes 2.5, on the same scale as the CO2
					// average passed below.
					co2[k] = Double.valueOf(eco.ecoIndexStatistics[k].co2) /1000.;
				} catch (Exception e2) {
					co2[k] = -1.;
					continue;
				}
				try {
					co[k] = Double.valueOf(eco.ecoIndexStatistics[k].co);
				} catch (Exception e3) {
					co[k] = -1.;
					continue;
				}
				try {
					eco_driving[k] = Double.valueOf(eco.ecoIndexStatistics[k].ecoIndex);
				} catch (Exception e4) {
					eco_driving[k] = -1.;
					continue;
				}
				try {
					nox[k] = Double.valueOf(eco.ecoIndexStatistics[k].nox);
				} catch (Exception e5) {
					nox[k] = -1.;
					continue;
				}
				try {
					voc[k] = Double.valueOf(eco.ecoIndexStatistics[k].voc);
				} catch (Exception e6) {
					voc[k] = -1.;
					continue;
				}
				try {
					// SPM and PM10 share one try. If PM10 fails, spm[k] is overwritten with -1
					// even though it parsed, pm10[k] stays 0.0, and ben is skipped.
					spm[k] = Double.valueOf(eco.ecoIndexStatistics[k].spm);
					pm10[k] = Double.valueOf(eco.ecoIndexStatistics[k].pm10);
				} catch (Exception e8) {
					spm[k] = -1.;
					continue;
				}
				try {
					// This is the last field, so a failure here needs no continue.
					ben[k] = Double.valueOf(eco.ecoIndexStatistics[k].ben);
				} catch (Exception e7) {
					ben[k] = -1.;
				}
			}
		} else {
			// c is the last index, and entry k is stored at c - k, which reverses the order. With
			// four entries, entry 0 lands at index 3 and entry 3 at index 0.
			int c = statisticsApiResponse.statistics.length - 1;
			for (int k = 0; k != statisticsApiResponse.statistics.length; k++) {
				try {
					// Failures follow the eco rule: -1 for the failed metric and 0.0 for the later
					// metrics of that entry.
					accelerations[c - k] = Double.valueOf(statisticsApiResponse.statistics[k].avgWAcceleration);
				} catch (Exception e1) {
					accelerations[c - k] = -1.;
					continue;
				}
				try {
					brakings[c - k] = Double.valueOf(statisticsApiResponse.statistics[k].avgWBraking);
				} catch (Exception e2) {
					brakings[c - k] = -1.;
					continue;
				}
				try {
					corners[c - k] = Double.valueOf(statisticsApiResponse.statistics[k].avgWCornering);
				} catch (Exception e3) {
					corners[c - k] = -1.;
					continue;
				}
				try {
					speeding[c - k] = Double.valueOf(statisticsApiResponse.statistics[k].avgWSpeeding);
				} catch (Exception e4) {
					speeding[c - k] = -1.;
					continue;
				}
				try {
					directionChange[c - k] = Double.valueOf(statisticsApiResponse.statistics[k].avgWDirectionChange);
				} catch (Exception e5) {
					directionChange[c - k] = -1.;
				}
			}
		}

		// Each branch passes its series, the response it came from and the parsed overall average.
		// The empty strings are the y-axis units and the colour, and false defers the fragment
		// update.
		if (driverRatingType == DRIVER_RATING_TYPE_TREND.HARSH_ACCELERATION) {
			trendFragment.setValues(DD_ITEM_TYPE.HARSH_ACCELERATION, accelerations/*visSet*/, statisticsApiResponse/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(statisticsApiResponse.statisticsAvg.avgOverallWNumAcceleration)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.HARSH_BRAKING) {
			trendFragment.setValues(DD_ITEM_TYPE.HARSH_BRAKING, brakings/*visSet*/, statisticsApiResponse/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(statisticsApiResponse.statisticsAvg.avgOverallWNumBraking)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.CORNERING) {
			trendFragment.setValues(DD_ITEM_TYPE.CORNERING, corners/*visSet*/, statisticsApiResponse/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(statisticsApiResponse.statisticsAvg.avgOverallWNumCornering)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.SPEEDING) {
			trendFragment.setValues(DD_ITEM_TYPE.SPEEDING, speeding/*visSet*/, statisticsApiResponse/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(statisticsApiResponse.statisticsAvg.avgOverallWNumSpeeding)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.FUEL) {
			trendFragment.setValues(DD_ITEM_TYPE.FUEL, fuel/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(eco.ecoIndexStatisticsAvg.avgFuel)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.ECO_DRIVING) {
			trendFragment.setValues(DD_ITEM_TYPE.ECO_DRIVING, eco_driving/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(eco.ecoIndexStatisticsAvg.avgEcoIndex)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.CO2) {
			// Scaled by 1000 like the CO2 series, then rounded to two decimals through
			// decimalFormat.
			double co2Av = Double.valueOf(eco.ecoIndexStatisticsAvg.avgCo2)/1000.;
			double co2Avg = Double.valueOf(decimalFormat.format(co2Av));
			trendFragment.setValues(DD_ITEM_TYPE.CO2, co2/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/,
					co2Avg/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.CO) {
			trendFragment.setValues(DD_ITEM_TYPE.CO, co/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(eco.ecoIndexStatisticsAvg.avgCo)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.NOX) {
			trendFragment.setValues(DD_ITEM_TYPE.NOX, nox/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(eco.ecoIndexStatisticsAvg.avgNox)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.VOC) {
			trendFragment.setValues(DD_ITEM_TYPE.VOC, voc/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(eco.ecoIndexStatisticsAvg.avgVoc)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.SPM) {
			trendFragment.setValues(DD_ITEM_TYPE.SPM, spm/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(eco.ecoIndexStatisticsAvg.avgSpm)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.PM10) {
			trendFragment.setValues(DD_ITEM_TYPE.PM10, pm10/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(eco.ecoIndexStatisticsAvg.avgPm10)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else if (driverRatingType == DRIVER_RATING_TYPE_TREND.BEN) {
			trendFragment.setValues(DD_ITEM_TYPE.BEN, ben/*visSet*/, eco/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(eco.ecoIndexStatisticsAvg.avgBen)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
		else {
			// Reached only by QUICK_LANE_CHANGES, the one type that no earlier branch tests.
			trendFragment.setValues(DD_ITEM_TYPE.QUICK_LANE_CHANGE, directionChange/*visSet*/, statisticsApiResponse/*values*/,
					interval_type, "", /*yAxisUnits*/prefix/*xAxisPrefix*/, Double.valueOf(statisticsApiResponse.statisticsAvg.avgOverallWNumDirectionChange)/*average*/, ""/*color*/,/*immediateUpdate*/ false, pos, fromDate, toDate);
		}
	}
}
