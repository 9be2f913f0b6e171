/*
 * Shows a usage summary screen. After onCreateView inflates the layout, initData takes statistics
 * for a period and finds the stored voucher. It then shows the first statistics entry's total
 * distance in whole kilometres and builds four drill-down bars, each with this fragment as click
 * listener, whose animations start one after another. A bar click opens DrillDownDetailsActivity
 * with the interval, subtitle, item type and a week label for the period. initData depends on the
 * views found in initViews, so it must run after onCreateView.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsAvg;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.DrillDownDetailsActivity;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class UsageFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick {

    private StatisticsAvg statisticsAvg;
    private View view;
    /**
     * Slots are filled by the pos chosen in populateDBBar: 0 kilometres, 1 driven time, 2 road
     * types, 3 driving time.
     */
    public DrillDownItem[] progressBars;
    public TextView value;
    public TextView subtitle;
    private String week_month;
    public LinearLayout background;
    private int interval;
    private Pair<DateTime, DateTime> period;
    /**
     * Colour pair for each bar's filled segment; initData sets both entries to the same green.
     */
    private int[] colors = new int[2];
    private Locale locale;
    private StatisticsApiResponse statistics;
    /**
     * Index into statistics.statistics; initData resets it to 0, so the first entry is read.
     */
    private int selectedDatePosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_usage, container, false);

        initViews();

        return view;
    }

    private void initViews() {
        // Built from the stored language code; onDrillDownItemClick uses it to format the week
        // number and dates.
        locale= new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        value = (TextView) view.findViewById(R.id.textViewDrillDownValue);
        subtitle = (TextView) view.findViewById(R.id.textViewDrillDownSubtitle);
        background = (LinearLayout) view.findViewById(R.id.layoutDDTotalContainer);
        // An ARGB string with alpha zero gives a fully transparent background.
        background.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void initData(StatisticsApiResponse statistics, StatisticsAvg statisticsAvg, int interval, String week_month, Pair<DateTime, DateTime> period) {
        // Any interval other than weekly or overall gets the monthly subtitle.
        if (interval==DrillDownItem.INTERVAL_WEEKLY){
            subtitle.setText("Chilometri della settimana");
        }else if (interval==DrillDownItem.INTERVAL_OVERALL){
            subtitle.setText("Chilometri totali");
        }else {
            subtitle.setText("Chilometri del mese");
        }
        this.period = period;
        this.week_month = week_month;
        this.statistics = statistics;
        this.interval = interval;
        this.selectedDatePosition = 0;

        this.statisticsAvg = statisticsAvg;


        // With no stored vouchers response the array stays empty, the loop does nothing and the
        // method returns at the null check below, before the distance or bars are set.
        Voucher[] vouchers = new Voucher[0];
        if(Preferences.getVouchersResponse()!=null) {
           vouchers= Preferences.getVouchersResponse().vouchers;
        }

        Voucher selectedVoucher = null;

        for (Voucher voucher : vouchers) {
            if (voucher.voucherId.equals(Preferences.getVoucherId())) {
                selectedVoucher = voucher;
                break;
            }
        }
        if (selectedVoucher==null){
            return;
        }


        DateTime drivingLicenseDate = new DateTime(Long.valueOf(selectedVoucher.startDate), DateTimeZone.UTC);

        if (this.statistics!=null && this.value!=null){
            // totalDistance is parsed, divided by 1000 and rounded half up, e.g. "12500" gives
            // 12.5 and shows 13.
            value.setText(String.valueOf(Math.round(Double.valueOf(this.statistics.statistics[selectedDatePosition].totalDistance)/1000)));
        }else {
            this.value.setText("-");
            subtitle.setText("Statistiche non disponibili");
        }


        colors[0] = getResources().getColor(R.color.colorBaseGreen);
        colors[1] = getResources().getColor(R.color.colorBaseGreen);
        // Four slots, one per populateDBBar call below.
        progressBars = new DrillDownItem[4];

        try{
            ViewGroup drillDownContainer = (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer);
            // Clears bars from an earlier initData call so they do not stack; any exception here
            // is printed and the method carries on.
            drillDownContainer.removeAllViews();
        }catch (Exception e){
            e.printStackTrace();
        }


        // Without statistics the method returns before listeners and animators are attached.
        if (statistics!=null){
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_TIME);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES);
            populateDBBar(DrillDownItem.DD_ITEM_TYPE.DRIVING_TIME);
        }else {
            return;
        }


        for (int i = 0; i < progressBars.length; i++)
            progressBars[i].setOnDrillDownItemClickListener(this);

        initAnimators();
    }

    private void initAnimators() {
        // Delays are i * 300 ms, so the four bars start at 300, 600, 900 and 1200 ms; index is
        // copied into a final local for the anonymous class.
        for (int i = 1; i <= progressBars.length; i++) {
            final int index = i - 1;
            new ConcurrentUtil(i * 300L) {
                @Override
                public void onTimerEnd() {
                    progressBars[index].startAnimator();
                }
            };
        }
    }

    /**
     * For the four types initData passes, noData is true and total and partial stay 0, so the bar
     * is one zero-width coloured segment plus a transparent segment of 100.
     */
    private void populateDBBar(DrillDownItem.DD_ITEM_TYPE type) {
        int pos = 0;
        double total = 0;
        int partial = 0;
        DrillDownItem.MEASURE_TYPE mType = DrillDownItem.MEASURE_TYPE.DISCRETE;
        String unit = null;
        boolean noData = false;
        String title = null;

        // English number format with no fraction digits, independent of the selected language.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        formatter.applyPattern("#####");

        switch (type) {
            case TOTAL_DRIVEN_TIME:
                pos = 1;
                noData = true;
                break;
            case WORKING_DAYS_DRIVEN_KILOMETERS:
                pos = 1;
                total = 0;
                partial = 0;
                if(statistics.statistics[selectedDatePosition].totalWorkingDayDistance!=null){
                    // The percentage string is rounded to an int, e.g. "37.6" gives 38, and
                    // partial copies it, leaving a transparent remainder of 62.
                    total = (int) Math.round(Double.valueOf(statistics.statistics[selectedDatePosition].totalWorkingDayDistancePercentage));
                }
                partial = (int) Math.round(total);
                title = null;
                unit = "Km";
                try {
                    // Distance over 1000 is formatted without decimals, e.g. "12345" becomes "12
                    // Km"; on a parse or format error title stays null.
                    title = String.format("%s %s", formatter.format(Double.valueOf(statistics.statistics[selectedDatePosition].totalWorkingDayDistance)/1000), "Km");
                }catch (Exception e){ }
                break;
            case ROAD_TYPES:
                pos = 2;
                noData = true;
                break;
            case TOTAL_DRIVEN_KILOMETERS:
                pos = 0;
                noData = true;
                break;
            case DRIVING_TIME:
                pos = 3;
                noData = true;
                break;
            default:
                break;
        }

        // The two segments always sum to 100, and the item is given the drill-down container.
        progressBars[pos] = new DrillDownItem(getActivity(), type, total, partial, (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer), new HorizontalSegmentProgressBar.HorizontalSegment[]{new HorizontalSegmentProgressBar.HorizontalSegment(partial, colors), new HorizontalSegmentProgressBar.HorizontalSegment(100 - partial, new int[]{Color.TRANSPARENT, Color.TRANSPARENT})}, mType, unit, noData, null, title, "#####");
    }

    @Override
    public void onDrillDownItemClick(DrillDownItem.DD_ITEM_TYPE type) {
        Intent intent = new Intent(getActivity(), DrillDownDetailsActivity.class);
        intent.putExtra("drilldown_interval_type", interval);
        intent.putExtra("sdata", subtitle.getText().toString());
        intent.putExtra("drilldown_type", type);
        // Label is the TIME_WEEK string, the week-of-weekyear of the period start, then start and
        // end dates as day.month.two-digit-year.
        intent.putExtra("drilldown_period",getActivity().getResources().getString(R.string.TIME_WEEK)+" "+period.first.plusDays(0).toString("ww",locale)+": "+period.first.toString("dd.MM.yy",locale) +" - "+ period.second.toString("dd.MM.yy",locale));
        getActivity().startActivity(intent);
        // Applies the slide animation to the activity switch just started.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
