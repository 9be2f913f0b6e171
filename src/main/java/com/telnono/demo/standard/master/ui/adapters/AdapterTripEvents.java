/*
 * Lists the events of one trip using two row layouts chosen by each event's listType: an EMPTY
 * placeholder row and an EVENT row. getItemViewType returns the enum ordinal (EMPTY 0, EVENT 1),
 * which matches the two declared view types, so the list only recycles a view into a row of the
 * same kind. For EVENT rows, getView maps the numeric type code to a localized label and pulls a
 * value from the description. It also shows the duration in seconds and prints the time as UTC
 * plus the offset held in timeZone.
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
import com.telnono.demo.standard.master.rest.data.response.trips.Event;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AdapterTripEvents extends BaseAdapter {

    /**
     * The ordinal is used as the view type, so reordering or adding constants changes the view
     * type numbers and must be matched in getViewTypeCount.
     */
    public enum EVENTS_LIST_TYPE {
        EMPTY, EVENT
    }

    private Context context;
    private LayoutInflater inflater;

    private List<Event> events;
    /**
     * Offset in milliseconds added to each UTC event time before printing; the default is one
     * hour, 3,600,000.
     */
    private long timeZone = 1000*60*60;


    public AdapterTripEvents(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
        inflater = LayoutInflater.from(context);
        formatter = DateTimeFormat.forPattern("HH:mm");

        // Labels are resolved once here, so getView does no resource lookups per row.
        braking = context.getResources().getString(R.string.TRIP_EVENT_BRAKING);
        acc = context.getResources().getString(R.string.TRIP_EVENT_ACCELERATION);
        qlc = context.getResources().getString(R.string.TRIP_EVENT_CHANGES);
        cornering = context.getResources().getString(R.string.TRIP_EVENT_CORNERING_NORMAL);
        night = context.getResources().getString(R.string.TRIP_EVENT_NIGHT);
        speeding = context.getResources().getString(R.string.TRIP_EVENT_EXC);
        acceleration = context.getResources().getString(R.string.TRIP_EVENT_ACCELERATION);
    }

    /**
     * Takes effect on rows bound after the call; rows already on screen change only when the owner
     * calls notifyDataSetChanged.
     */
    public void setTimeZone(long timeZone) {
        this.timeZone = timeZone;
    }

    private DateTimeFormatter formatter;

    private String braking;
    private String acc;
    private String qlc;
    private String cornering;
    private String night;
    private String speeding;
    private String acceleration;

    @Override
    public int getCount() {
        if (events == null) return 0;
        return events.size();
    }

    @Override
    public Event getItem(int position) {
        if (events == null) return null;
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * @see BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        return events.get(position).listType.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Event event = events.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            switch (event.listType) {
                case EMPTY:
                    convertView = inflater.inflate(R.layout.list_item_events_empty, parent, false);
                    holder.empty = (TextView) convertView.findViewById(R.id.textViewEventsEmpty);
                    break;

                case EVENT:
                    convertView = inflater.inflate(R.layout.list_item_events, parent, false);
                    holder.lowerLine = convertView.findViewById(R.id.viewEventLowerLine);
                    holder.upperLine = convertView.findViewById(R.id.viewEventUpperLine);
                    holder.event = (TextView) convertView.findViewById(R.id.textViewEventName);
                    holder.eventDuration = (TextView) convertView.findViewById(R.id.textViewEventDuration);
                    holder.eventSeverity = (ImageView) convertView.findViewById(R.id.imageViewEventGrade);
                    holder.eventTime = (TextView) convertView.findViewById(R.id.textViewEventTime);
                    holder.eventValue = (TextView) convertView.findViewById(R.id.textViewEventValue);
                    break;
            }

            convertView.setTag(holder);
        }
        // For a recycled view, the tag was set by a row of the same listType, so only the fields
        // for that layout are non-null.
        holder = (ViewHolder) convertView.getTag();

        DateTime dt;

        switch (event.listType) {
            case EMPTY:
                break;

            case EVENT:
                if (event != null) {

                    if (event.type.equals("0")) {
                        holder.event.setText(speeding);
                        // The value is the text after the first "= ", keeping its leading space,
                        // e.g. "speed = 130" gives " 130"; with no "= ", indexOf returns -1 and
                        // the whole description is shown.
                        holder.eventValue.setText(event.description.substring(event.description.indexOf("= ")+1));
                    } else if (event.type.equals("1")) {
                        holder.event.setText(acc);
                        try {
                            // Acceleration and braking events show the description unchanged.
                            holder.eventValue.setText(event.description);
                        } catch (Exception e) {
                            holder.eventValue.setText("");
                        }
                    } else if (event.type.equals("2")) {
                        holder.event.setText(braking);
                        holder.eventValue.setText(event.description);
                    } else if (event.type.equals("3")) {
                        holder.event.setText(night);
                        try {
                            // Codes 3, 5 and 6 share the same extraction and append " mG"; a null
                            // description is caught and shows an empty value.
                            holder.eventValue.setText(event.description.substring(event.description.indexOf("= ")+1) + " mG");
                        } catch (Exception e) {
                            holder.eventValue.setText("");
                        }
                    } else if (event.type.equals("5")) {
                        holder.event.setText(cornering);
                        try {
                            holder.eventValue.setText(event.description.substring(event.description.indexOf("= ")+1) + " mG");
                        } catch (Exception e) {
                            holder.eventValue.setText("");
                        }
                    } else if (event.type.equals("6")) {
                        holder.event.setText(qlc);
                        try {
                            holder.eventValue.setText(event.description.substring(event.description.indexOf("= ")+1) + " mG");
                        } catch (Exception e) {
                            holder.eventValue.setText("");
                        }
                    }
                    else {
                        // Any other code, including "4", gets a placeholder name and an empty
                        // value.
                        holder.event.setText("n/a");
                        holder.eventValue.setText("");
                    }

                    // Duration is in milliseconds and is truncated by integer division, e.g.
                    // "4500" shows "4 s".
                    holder.eventDuration.setText(String.valueOf(Integer.valueOf(event.duration) / 1000) + " s");
                    dt = new DateTime(Long.valueOf(event.date), DateTimeZone.UTC);

                    // The event time is read as UTC and shifted by timeZone, e.g. 08:30 UTC prints
                    // 09:30 with the default offset; the int cast limits the offset to about 24
                    // days either way.
                    holder.eventTime.setText(formatter.print(dt.plusMillis((int)timeZone)));

                    // The first row hides the upper connector and the last hides the lower one;
                    // both are set every time because rows are recycled.
                    if (position == 0) {
                        holder.upperLine.setVisibility(View.INVISIBLE);
                    } else {
                        holder.upperLine.setVisibility(View.VISIBLE);
                    }

                    if (position == events.size() - 1) {
                        holder.lowerLine.setVisibility(View.INVISIBLE);
                    } else {
                        holder.lowerLine.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView empty;

        TextView event;
        TextView eventDuration;
        ImageView eventSeverity;
        TextView eventTime;
        TextView eventValue;

        View upperLine;
        View lowerLine;
        View divider;
    }

}
