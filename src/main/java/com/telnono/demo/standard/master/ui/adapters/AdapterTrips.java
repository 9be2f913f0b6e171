/*
 * Shows one row per trip on a vertical timeline: a numbered name, the distance rounded to whole
 * kilometres, the start and end times, and the start date. Rows reuse their views through a
 * ViewHolder in the tag. The first and last rows hide the connector that would run past the ends
 * of the list. Times come from the epoch-millisecond fromDate and toDate strings and are shown in
 * the device's default time zone.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.trips.Trip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AdapterTrips extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<Trip> trips;

    /**
     * Prints only hours and minutes, so a trip that crosses midnight shows an end time earlier
     * than its start.
     */
    private DateTimeFormatter formatter;

    public AdapterTrips(Context context, List<Trip> trips) {
        this.context = context;
        this.trips = trips;
        inflater = LayoutInflater.from(context);
        formatter = DateTimeFormat.forPattern("HH:mm");
    }

    @Override
    public int getCount() {
        if (trips == null) return 0;
        return trips.size();
    }

    @Override
    public Trip getItem(int position) {
        if (trips == null) return null;
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Trip trip = trips.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_trips, parent, false);
            holder = new ViewHolder();

            holder.divider = convertView.findViewById(R.id.viewTripDivider);
            holder.lowerLine = convertView.findViewById(R.id.viewTripLowerLine);
            holder.tripDistance = (TextView) convertView.findViewById(R.id.textViewTripDistance);
            holder.tripDuration = (TextView) convertView.findViewById(R.id.textViewTripDuration);
            holder.tripName = (TextView) convertView.findViewById(R.id.textViewTripName);
            holder.tripRate = (ImageView) convertView.findViewById(R.id.imageViewTripGrade);
            holder.upperLine = convertView.findViewById(R.id.viewTripUpperLine);
            holder.tripDate = (TextView) convertView.findViewById(R.id.textViewTripDate);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        if (trip != null) {

            // Positions 0 to 8 show the fixed prefix and a leading zero, e.g. position 0 ends in
            // "01"; from position 9 on, only the bare number is shown, e.g. "10".
            if (position + 1 >= 1 && position + 1 <= 9) {
                holder.tripName.setText("Viaggio 0" + String.valueOf(position + 1));
            } else {
                holder.tripName.setText(String.valueOf(position + 1));
            }


            // Distance is divided by 1000 and rounded half up, e.g. "2600" gives 3 and "1499"
            // gives 1; anything under 500 rounds to 0 and is raised to 1, so no row shows 0 km.
            long d = Math.round(Double.valueOf(trip.totalDistance) / 1000);
            if (d == 0) d = 1;
            String label = "n/a";
            // Both branches give " km", so the label does not change with the last digit.
            switch ((int) (d % 10)) {
                case 1:
                    label = " km";
                    break;
                default:
                    label = " km";
                    break;
            }

            holder.tripDistance.setText(String.valueOf(d) + label);

            // parsed but not used
            Long.valueOf(trip.timeZone);

            long duration = Long.valueOf(trip.toDate) - Long.valueOf(trip.fromDate);

            // DateTime(long) uses the default zone, so the same trip prints different times on
            // devices set to different zones.
            DateTime startTime = new DateTime(Long.valueOf(trip.fromDate));
            DateTime endTime = new DateTime(Long.valueOf(trip.toDate));

            holder.tripDuration.setText(formatter.print(startTime) + " - " + formatter.print(endTime));

            int maxSpeed = Integer.valueOf(trip.maxSpeed);
            Date date = new Date(Long.valueOf(trip.fromDate));
            // With no locale argument, the month abbreviation follows the device's default locale.
            SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy");

            StringBuilder tripDate = new StringBuilder(df2.format(date));
            holder.tripDate.setText(tripDate);

            // The first row hides its upper connector so the timeline starts at the first trip;
            // other rows reset it to visible because views are recycled.
            if (position == 0) {
                holder.upperLine.setVisibility(View.INVISIBLE);
            } else {
                holder.upperLine.setVisibility(View.VISIBLE);
            }

            // The last row hides its lower connector and divider, and every other row shows
            // both.
            if (position == trips.size() - 1) {
                holder.lowerLine.setVisibility(View.INVISIBLE);
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.lowerLine.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    private class ViewHolder {
        TextView tripName;
        TextView tripDistance;
        TextView tripDuration;
        TextView tripDate;
        ImageView tripRate;

        View upperLine;
        View lowerLine;
        View divider;
    }
}
