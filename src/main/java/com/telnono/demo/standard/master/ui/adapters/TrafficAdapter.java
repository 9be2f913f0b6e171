/*
 * Shows one row per Traffic entry in the traffic-detail item layout and declares int colour codes
 * from GREY (-1) through BLACK (0) to GREEN (5). getView inflates or reuses a row through its
 * ViewHolder. It labels the row with the entry's startToll, or with its endToll on the last row.
 * It then passes the entry's c and ci values to the left and right side views, together with a
 * last-row flag.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.traffic.Traffic;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescView;

public class TrafficAdapter extends BaseAdapter {

    public static final int BLACK  = 0;
    public static final int RED    = 1;
    public static final int ORANGE = 2;
    public static final int YELLOW = 3;
    public static final int BLUE  = 4;
    public static final int GREEN  = 5;
    public static final int GREY  = -1;

    private LayoutInflater inflater;
    private Traffic[] traffics;
    private int listLenght;

    public TrafficAdapter(Context context, Traffic[] data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        traffics = data;
    }

    @Override
    public int getCount() {
        // The array must be non-null, because its length is read directly.
        return traffics.length;
    }

    @Override
    public Traffic getItem(int position) {
        return traffics[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_traffic_info_details, null);
            holder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            holder.descViewLeft = (TrafficInfoDescView) view.findViewById(R.id.descViewLeft);
            holder.descViewRight = (TrafficInfoDescView) view.findViewById(R.id.descViewRight);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        Traffic traffic = getItem(position);

        // With three entries, rows 0 and 1 show startToll and row 2 shows endToll, so the list
        // ends on the last entry's endToll.
        if (position == getCount()-1)
            holder.textViewTitle.setText(traffic.endToll);
        else
            holder.textViewTitle.setText(traffic.startToll);

        // Both side views get the same flag, which is true only for the final row.
        holder.descViewLeft.setColor        (traffic.c, (position == getCount()-1));
        holder.descViewRight.setColor       (traffic.ci,(position == getCount()-1));

        return view;
    }

    class ViewHolder {
        public TextView textViewTitle;
        public TrafficInfoDescView descViewLeft;
        public TrafficInfoDescView descViewRight;
    }
}
